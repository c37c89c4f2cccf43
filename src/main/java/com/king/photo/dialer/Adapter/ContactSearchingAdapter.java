/*
 * Fills contacts_row views with the name, phone number and picture from a ContactsClass list, for
 * showing contact search results. The list passed to the constructor is held by reference, so its
 * current contents drive getCount and getItem. getView inflates a row only when no reusable one is
 * given, caches its views in a ViewHolder tag, then clears or sets each field so recycled rows
 * never keep stale text or images.
 */
package com.king.photo.dialer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.photo.dialer.R;
import com.king.photo.dialer.classes.ContactsClass;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public class ContactSearchingAdapter extends BaseAdapter 
{
	private Context context;
	public LayoutInflater mInflater;
	private ArrayList<ContactsClass> array_class = new ArrayList<ContactsClass>();
	
	Typeface font_type;
	private ContactsClass class_data;

	/**
	 * The holder lives on the row as its tag and is rebuilt only when a row is inflated.
	 */
	public class ViewHolder {
		public TextView txt_contact_name, txt_contact_phone_no;
		public CircularImageView img_user;
	}

	public ContactSearchingAdapter(Context c, int textViewResourceId, ArrayList<ContactsClass> objects) {
		try{
			context = c;
			array_class = objects;
			font_type = Typeface.createFromAsset(c.getAssets(),
					"ROBOTO-MEDIUM.TTF");
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return array_class.size();
	}

	@Override
	public ContactsClass getItem(int position) {
		return array_class.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A constant 0 for every position, so position, not id, identifies the match.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		
		
		
		ViewHolder holder;
		// With no recycled view, the row is inflated and its views looked up; later reuse takes
		// the holder from getTag.
		if (convertView == null) {
			holder = new ViewHolder();			
			convertView = mInflater.inflate(R.layout.contacts_row, null);			
			
			holder.txt_contact_name = (TextView)convertView.findViewById(R.id.contact_row_txt_name);
			holder.txt_contact_phone_no = (TextView)convertView.findViewById(R.id.contact_row_txt_phone_no);
			
			holder.img_user = (CircularImageView)convertView.findViewById(R.id.contact_row_user_image);
			
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		class_data = getItem(position);
		
		
		// Trimming first means a value of only spaces falls into the clearing branch below.
		String contact_name = class_data.contact_name.trim();
		String contact_phone_no = class_data.contact_phone_no.trim();
		Bitmap user_image = class_data.contact_image;		


		if (holder.txt_contact_name != null && contact_name != null
				&& contact_name.trim().length() > 0) 
		{
			holder.txt_contact_name.setText(Html.fromHtml(contact_name));
		}
		else
		{
			// a recycled row may still show another contact's name
			holder.txt_contact_name.setText("");
		}
		
		if (holder.txt_contact_phone_no != null && contact_phone_no != null
				&& contact_phone_no.trim().length() > 0) 
		{
			// Html.fromHtml renders entities and tags in the number rather than showing them
			// literally.
			holder.txt_contact_phone_no.setText(Html.fromHtml(contact_phone_no));
		}
		else
		{
			holder.txt_contact_phone_no.setText("");
		}
		
		// Setting the bitmap even when null resets the image on a reused row.
		holder.img_user.setImageBitmap(user_image);

		return convertView;
	}
}
