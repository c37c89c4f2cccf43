/*
 * Binds ContactsClass search results to rows that show a name, a phone number and a photo, styled
 * by the theme name stored in preferences. The theme is read again through
 * PreferenceValue.getTheme with the key "THEMENAME" on every bind. A theme change therefore
 * appears as rows rebind, without recreating the adapter. Each known theme name picks a row
 * background drawable and a pair of text colours. The list itself is never modified here.
 */
package com.king.photo.dialer.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.photo.dialer.R;
import com.king.photo.dialer.classes.ContactsClass;
import com.king.photo.dialer.classes.PreferenceValue;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ContactSearchAdapter extends RecyclerView.Adapter<ContactSearchAdapter.ItemViewHolder> {
    private Context context;
    /**
     * Theme name read during the latest bind; it only lives between that read and the comparisons
     * below.
     */
    String theme;
    /**
     * The empty list is replaced by the constructor argument, which the adapter then reads
     * directly, so changes the caller makes to that list show once the adapter is notified.
     */
    private ArrayList<ContactsClass> array_searched_contact = new ArrayList<>();
    /**
     * Item of the row being bound; overwritten on every bind.
     */
    ContactsClass contactsClass;

    public ContactSearchAdapter(Context context, ArrayList<ContactsClass> array_searched_contact) {
        this.context = context;
        this.array_searched_contact = array_searched_contact;
    }

    @Override
    public int getItemCount() {

        return array_searched_contact.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_contact_search_view, parent, false);
        return new ItemViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        contactsClass = array_searched_contact.get(position);
        // Read per row rather than once in the constructor, so the styling follows the stored
        // value at bind time; the value must be non-null for the equals checks below.
        theme = PreferenceValue.getTheme("THEMENAME", context);

        // Both fields are trimmed here, so they must be non-null, and the emptiness checks below
        // then see already trimmed text.
        String name = contactsClass.contact_name.trim();
        String phone_no = contactsClass.contact_phone_no.trim();
        // A null bitmap passed to setImageBitmap clears the image, so a row without a photo does
        // not keep the picture of a recycled row.
        Bitmap pic = contactsClass.contact_image;

        // Blank values clear the text a recycled row still holds. The text is parsed as HTML, so
        // markup in it is rendered rather than shown.
        if (holder.txt_contact_name != null && name != null && name.trim().length() > 0) {
            holder.txt_contact_name.setText(Html.fromHtml(name));
        } else {
            holder.txt_contact_name.setText("");
        }
        if (holder.txt_contact_phone_no != null && phone_no != null && phone_no.trim().length() > 0) {
            holder.txt_contact_phone_no.setText(Html.fromHtml(phone_no));
        } else {
            holder.txt_contact_phone_no.setText("");
        }

        holder.contact_row_user_image.setImageBitmap(pic);
        // Name text is white for every theme except theme3, 4, 6, 7, 8 and 12, which use black
        // names with a light grey phone number. A name outside theme1 to theme15 changes nothing,
        // so the row keeps the background and colours left by its previous bind or by the layout.
        if (theme.equals("theme1")) {
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.select_bg);
            holder.txt_contact_name.setTextColor(Color.parseColor("#ffffff"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#ffffff"));
        } else if (theme.equals("theme2")) {
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.bg2_selector);
            holder.txt_contact_name.setTextColor(Color.parseColor("#ffffff"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#ffffff"));
        } else if (theme.equals("theme3")) {
            // theme3 and theme4 differ only in the background drawable.
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.bg3_selector);
            holder.txt_contact_name.setTextColor(Color.parseColor("#000000"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#c8c8c8"));
        } else if (theme.equals("theme4")) {
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.bg4_selector);
            holder.txt_contact_name.setTextColor(Color.parseColor("#000000"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#c8c8c8"));
        } else if (theme.equals("theme5")) {
            // theme5 and theme6 share the phone colour #BABABA but differ in name colour, white
            // against black.
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.bg5_selector);
            holder.txt_contact_name.setTextColor(Color.parseColor("#ffffff"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#BABABA"));
        } else if (theme.equals("theme6")) {
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.bg6_selector);
            holder.txt_contact_name.setTextColor(Color.parseColor("#000000"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#BABABA"));
        } else if (theme.equals("theme7")) {
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.bg7_selector);
            holder.txt_contact_name.setTextColor(Color.parseColor("#000000"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#D7D7D8"));
        } else if (theme.equals("theme8")) {
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.bg8_selector);
            holder.txt_contact_name.setTextColor(Color.parseColor("#000000"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#D7D7D8"));
        } else if (theme.equals("theme9")) {
            // theme9 is the only case using gradient_bg. From here the drawable number trails the
            // theme number by one, for example theme10 uses bg9_selector and theme14 uses
            // bg13_selector.
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.gradient_bg);
            holder.txt_contact_name.setTextColor(Color.parseColor("#ffffff"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#ffffff"));
        } else if (theme.equals("theme10")) {
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.bg9_selector);
            holder.txt_contact_name.setTextColor(Color.parseColor("#ffffff"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#ffffff"));
        } else if (theme.equals("theme11")) {
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.bg10_selector);
            holder.txt_contact_name.setTextColor(Color.parseColor("#ffffff"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#ffffff"));
        } else if (theme.equals("theme12")) {
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.bg11_selector);
            holder.txt_contact_name.setTextColor(Color.parseColor("#000000"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#D7D7D8"));
        } else if (theme.equals("theme13")) {
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.bg12_selector);
            holder.txt_contact_name.setTextColor(Color.parseColor("#ffffff"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#ffffff"));
        } else if (theme.equals("theme14")) {
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.bg13_selector);
            holder.txt_contact_name.setTextColor(Color.parseColor("#ffffff"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#ffffff"));
        } else if (theme.equals("theme15")) {
            // theme15 jumps to bg15_selector, so no theme here uses bg14_selector.
            holder.contact_row_main_layout.setBackgroundResource(R.drawable.bg15_selector);
            holder.txt_contact_name.setTextColor(Color.parseColor("#ffffff"));
            holder.txt_contact_phone_no.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Holds the four views of one row, looked up once per inflated view instead of on every bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView contact_row_user_image;
        TextView txt_contact_name, txt_contact_phone_no;
        RelativeLayout contact_row_main_layout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The explicit casts require these ids to refer to views of exactly these types in
            // rv_contact_search_view, otherwise construction throws ClassCastException.
            txt_contact_name = (TextView) itemView.findViewById(R.id.contact_row_txt_name);
            txt_contact_phone_no = (TextView) itemView.findViewById(R.id.contact_row_txt_phone_no);
            contact_row_user_image = (CircleImageView) itemView.findViewById(R.id.contact_row_user_image);
            contact_row_main_layout = (RelativeLayout) itemView.findViewById(R.id.contact_row_main_layout);


        }
    }
}
