package com.king.photo.dialer.classes;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Contact changes in the contacts provider.
 */
public class ContactHelper {

    /**
     * Deletes every contact that has the given phone number. The number is looked up through
     * PhoneLookup, and each match is deleted by its lookup key, which removes its raw contacts
     * and data as well. Returns how many contacts were deleted.
     */
    public static int deleteContact(ContentResolver contentResolver, String number) {
        int deleted = 0;
        Uri lookup_uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = contentResolver.query(lookup_uri, new String[]{ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null);
        if (cursor == null) {
            return deleted;
        }
        try {
            while (cursor.moveToNext()) {
                String lookup_key = cursor.getString(0);
                if (lookup_key != null) {
                    Uri contact_uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup_key);
                    deleted += contentResolver.delete(contact_uri, null, null);
                }
            }
        } finally {
            cursor.close();
        }
        return deleted;
    }
}
