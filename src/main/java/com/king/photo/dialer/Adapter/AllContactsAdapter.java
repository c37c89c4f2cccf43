/*
 * Shows a list of ContactVO entries as swipeable rows. One swipe action shares a contact as plain
 * text; another deletes it from the device and from the list. Two list fields hold the data:
 * contactVOList is what is displayed, and filterList is the source the name filter searches. Both
 * start as the same list passed to the constructor. A filter result then replaces contactVOList
 * while filterList stays the source, and getItemCount and onBindViewHolder read only
 * contactVOList.
 */
package com.king.photo.dialer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alexandrius.accordionswipelayout.library.SwipeLayout;
import com.king.photo.dialer.R;
import com.king.photo.dialer.classes.ContactHelper;
import com.king.photo.dialer.classes.ContactVO;

import java.util.ArrayList;
import java.util.List;

public class AllContactsAdapter extends RecyclerView.Adapter<AllContactsAdapter.ContactViewHolder> {
    /**
     * Rows currently shown; replaced by each filter result in publishResults.
     */
    List<ContactVO> contactVOList;
    ContactVO contactVO;
    /**
     * Set by the swipe handler just before use and shared by all rows, so a share whose row has no
     * adapter position reuses the values from the previous swipe.
     */
    String name,number;
    CustomFilter filter;
    /**
     * Full list the filter searches; deletions are applied to it too, so a later filter does not
     * bring back a removed contact.
     */
    ArrayList<ContactVO> filterList;

    private Context mContext;

    public AllContactsAdapter(ArrayList<ContactVO> contactVOS, Context mContext) {
        this.contactVOList = contactVOS;
        this.filterList = contactVOS;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_contact_view, viewGroup, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder contactViewHolder, int i) {
        contactVO = contactVOList.get(i);
        contactViewHolder.tvContactName.setText(contactVO.getContactName());
        contactViewHolder.tvPhoneNumber.setText(contactVO.getContactNumber());

        ((SwipeLayout) contactViewHolder.itemView).setItemState(2, false);
    }

    @Override
    public int getItemCount() {
        return contactVOList.size();
    }


    /**
     * Creates the filter on first use and returns that same instance on every later call.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomFilter();
        }
        return filter;
    }

    //INNER CLASS
    public class ContactViewHolder extends RecyclerView.ViewHolder implements SwipeLayout.OnSwipeItemClickListener {
        TextView tvContactName, tvPhoneNumber;
        ImageView ivContactImage;
        RelativeLayout layout_txt;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            ivContactImage = itemView.findViewById(R.id.ivContactImage);
            tvContactName = itemView.findViewById(R.id.tvContactName);
            tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);

            ((SwipeLayout) itemView).setOnSwipeItemClickListener(this);
        }

        @Override
        public void onSwipeItemClick(boolean isLeft, int position) {
            // Swipe item 0 shares the contact through ACTION_SEND and item 1 deletes it; isLeft is
            // not consulted, so the same index means the same action on either side.
            if (position == 0) {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    name = contactVOList.get(pos).getContactName();
                    number = contactVOList.get(pos).getContactNumber();
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // For name Ann and number 555 the text is "Contact Name:Ann", a newline, then
                // "Contact Number:555".
                String shareBody = "Contact Name:" + name + "\nContact Number:" + number;
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                mContext.startActivity(intent);
            } else if (position == 1) {
                // The position indexes the shown list, so while a filter is active it refers to
                // the filtered rows, not to filterList.
                int pos = getAdapterPosition();
                number = contactVOList.get(pos).getContactNumber();
                // The contact is removed from the device first, then from the shown list and the
                // filter source, and then all rows are redrawn.
                ContactHelper.deleteContact(mContext.getContentResolver(), number);
                filterList.remove(contactVOList.remove(pos));
                // The whole list is refreshed rather than sending a single-item removal notice, so
                // every visible row rebinds.
                notifyDataSetChanged();
                Log.d("Size", String.valueOf(contactVOList.size()));
                Toast.makeText(itemView.getContext(), "Contact Remove....", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //INNER CLASS
    public class CustomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            if (charSequence != null && charSequence.length() > 0) {
                // Both sides are uppercased, so the match ignores case: the query "an" becomes
                // "AN" and matches both "Ann" and "Dan".
                charSequence = charSequence.toString().toUpperCase();
                ArrayList<ContactVO> filteredContacts = new ArrayList<ContactVO>();
                // Filter calls this on a worker thread; the scan is linear in the size of
                // filterList.
                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getContactName().toUpperCase().contains(charSequence)) {
                        // Matches are the source entries, so a row deleted while filtered can be
                        // removed from the source too.
                        filteredContacts.add(filterList.get(i));
                    }
                }
                results.count = filteredContacts.size();
                results.values = filteredContacts;
            } else {
                results.count = filterList.size();
                // Null or empty queries return the source list itself, not a copy, so after
                // publishing, contactVOList and filterList are again the same object.
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread; the cast holds because both branches above store an
            // ArrayList.
            contactVOList = (ArrayList<ContactVO>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
