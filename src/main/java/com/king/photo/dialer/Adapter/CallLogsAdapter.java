/*
 * Binds a list of CallLogsClass records to ListView rows inflated from call_logs_row, reusing rows
 * through a ViewHolder stored as each row's tag. The constructor keeps a reference to the caller's
 * list, so getCount and getItem reflect whatever that list holds when the list view asks. For each
 * row, getView copies the record into shared instance fields, then writes them into the cached
 * views. Blank names and numbers are set to empty text, blank dates and durations hide their
 * views, and both bitmaps are set as they are.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.king.photo.dialer.R;
import com.king.photo.dialer.classes.CallLogsClass;

import java.util.ArrayList;

public class CallLogsAdapter extends BaseAdapter 
{
	private Context context;
	public LayoutInflater mInflater;
	/**
	 * Replaced by the caller's list in the constructor; the empty list is only the starting value.
	 */
	private ArrayList<CallLogsClass> array_class = new ArrayList<CallLogsClass>();
	
	Typeface font_type;
	private CallLogsClass class_data;
	
	/**
	 * Per-row values overwritten on every getView call; they hold the last bound row, not any one
	 * position.
	 */
	String contact_name;
	String contact_number;
	String call_type;
	Bitmap call_type_image;
	String call_date;
	String call_duration;
	Bitmap user_image;
	
	

	/**
	 * Caches the six child views looked up once per inflated row, so recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder 
	{ 
		public TextView txt_contact_name, txt_contact_number, txt_call_date, txt_call_duration;
		public ImageView img_user, img_call_type;
	}

	public CallLogsAdapter(Context c, int textViewResourceId, ArrayList<CallLogsClass> objects) 
	{
		try
		{
			context = c;
			array_class = objects;
			font_type = Typeface.createFromAsset(c.getAssets(), "ROBOTO-MEDIUM.TTF");
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// The row count follows the size of the shared list at the time of the call.
		return array_class.size();
	}

	@Override
	public CallLogsClass getItem(int position) {
		return array_class.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{ 
		ViewHolder holder;
		// A null convertView means no row is available for reuse, so one is inflated and its
		// holder built; otherwise the holder comes back from the tag.
		if (convertView == null) 
		{
			holder = new ViewHolder();			
			convertView = mInflater.inflate(R.layout.call_logs_row, null);			
			
			holder.txt_contact_name = (TextView)convertView.findViewById(R.id.calllog_row_txt_name);
			holder.txt_contact_number = (TextView)convertView.findViewById(R.id.calllog_row_txt_phone_no);
			holder.txt_call_date = (TextView)convertView.findViewById(R.id.calllog_row_txt_call_date_time);
			holder.txt_call_duration = (TextView)convertView.findViewById(R.id.calllog_row_txt_call_duration);
			
			holder.img_user = (ImageView)convertView.findViewById(R.id.calllog_row_user_image);
			holder.img_call_type = (ImageView)convertView.findViewById(R.id.calllog_row_img_call_type);
			
			
			// Storing the holder on the view lets a later getView call with this row as
			// convertView reuse it.
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		class_data = getItem(position);
		
		// Fields start as empty strings in CallLogsClass; trimming here makes a value of only
		// spaces count as blank in the checks below.
		contact_name = class_data.contact_name.trim();
		contact_number = class_data.contact_number.trim();
		call_type = class_data.call_type.trim();
		call_type_image = class_data.call_type_image;
		call_date = class_data.call_date.trim();
		call_duration = class_data.call_duration.trim();
		user_image = class_data.contact_image;
		
		// A null bitmap clears the image, so a recycled row does not keep the previous contact's
		// picture.
		holder.img_user.setImageBitmap(user_image);		

		// Text is parsed as HTML, so "&amp;" shows as "&" and tags are rendered, not printed.
		if (holder.txt_contact_name != null && contact_name != null
				&& contact_name.trim().length() > 0) 
		{
			holder.txt_contact_name.setText(Html.fromHtml(contact_name));
		}
		else
		{
			// a recycled row may still show another call's name
			holder.txt_contact_name.setText("");
		}
		
		if (holder.txt_contact_number != null && contact_number != null
				&& contact_number.trim().length() > 0) 
		{
			holder.txt_contact_number.setText(Html.fromHtml(contact_number));
		}
		else
		{
			holder.txt_contact_number.setText("");
		}

		if (holder.txt_call_date != null && call_date != null
				&& call_date.trim().length() > 0) 
		{
			holder.txt_call_date.setText(Html.fromHtml(call_date));
			// a recycled row may have been hidden before
			holder.txt_call_date.setVisibility(View.VISIBLE);
		}
		else
		{
			// GONE also removes the view's space from the layout, unlike INVISIBLE.
			holder.txt_call_date.setVisibility(View.GONE);
		}
		
		
		if (holder.txt_call_duration != null && call_duration != null
				&& call_duration.trim().length() > 0) 
		{
			holder.txt_call_duration.setText(Html.fromHtml(call_duration));
			holder.txt_call_duration.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.txt_call_duration.setVisibility(View.GONE);
		}
		
		// The call type is shown only through this bitmap; a null bitmap clears the icon.
		holder.img_call_type.setImageBitmap(call_type_image);	


		return convertView;
	}
}
