/*
 * Shows a form with the dial pad number prefilled and a name field. The save button requires a
 * non-blank name and hands the name and number to SaveContact. SaveContact writes them to the
 * contacts provider in one batch and closes the screen only when the batch succeeds.
 */
package com.king.photo.dialer;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Saves the number typed on the dial pad (AppHelper.add_contact_no) as a new contact under the
 * name the user enters.
 */
public class AddContactActivity extends Activity {

	String TAG = "AddContactActivity ::";
	public static Typeface font_type;

	TextView txt_header;
	EditText et_number, et_name;
	Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which setview calls; requesting a window feature after
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setview();
	}

	private void setview() {
		try {
			setContentView(R.layout.activity_add_contact);
			font_type = Typeface.createFromAsset(getAssets(),
					"ROBOTO-MEDIUM.TTF");

			txt_header = (TextView) findViewById(R.id.add_contact_txt_header);
			et_number = (EditText) findViewById(R.id.add_contact_et_number);
			et_name = (EditText) findViewById(R.id.add_contact_et_name);
			btn_save = (Button) findViewById(R.id.add_contact_btn_save);

			txt_header.setTypeface(font_type);
			txt_header.setText("Add Contact");
			et_number.setTypeface(font_type);
			et_name.setTypeface(font_type);
			btn_save.setTypeface(font_type);

			// This is only a starting value: the saved number is whatever the field holds when
			// Save is tapped, trimmed.
			et_number.setText(AppHelper.add_contact_no);

			btn_save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Trimming makes a name of only spaces count as empty, so "  " becomes "" and
					// gets the toast instead of a save.
					String name = et_name.getText().toString().trim();
					if (name.length() == 0) {
						Toast.makeText(getApplicationContext(),
								"Please enter name!", Toast.LENGTH_SHORT).show();
					} else {
						// The number is not checked, so an empty field is saved as an empty phone
						// number.
						SaveContact(name, et_number.getText().toString().trim());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts one raw contact with its name and phone rows in a single batch; the data rows
	 * refer back to the raw contact inserted by operation 0.
	 */
	private void SaveContact(String name, String number) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Null account type and name leave the raw contact unattached to any sync account, so it
		// is stored on the device only.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());
		// Back reference 0 is the index of the raw contact insert in ops, so that insert must stay
		// first in the list.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
				.build());
		// The phone row is always typed as mobile, whatever the number is.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
				.build());
		try {
			// On failure the catch shows a toast and the screen stays open with its fields filled,
			// so Save can be tapped again.
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			Toast.makeText(getApplicationContext(), "Contact saved",
					Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Contact not saved!",
					Toast.LENGTH_SHORT).show();
		}
	}
}
