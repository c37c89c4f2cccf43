/*
 * Supplies the host pieces the screens rely on. These are two in-memory content providers
 * registered under the contacts and call-log authorities, an AsyncTask executor that runs each
 * task on the calling thread, and helpers that drain the main looper. The data lives in static
 * lists, so install clears and refills them, and tests edit them directly between screens. Calls
 * extends Contacts, so its insert and delete act on the contacts rows.
 */
package com.king.photo.dialer;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side for tests and the start command: in-memory contacts and call-log providers,
 * background tasks run in place, and waits on the main looper.
 */
public class TestProviders {

    /** Contacts provider: one row a phone number {id, name, number, photo uri}. */
    public static class Contacts extends ContentProvider {
        /**
         * Row layout is {id, name, number, photo uri}; install gives ids 1, 2, 3 and so on, while
         * raw contacts inserted later get list index plus 100.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The same six columns answer every query, whatever projection, selection or order is
            // asked; contact_id and lookup repeat the row id.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "contact_id", "lookup", "display_name", "data1", "photo_uri"});
            // Only a phone-lookup filter URI narrows the rows: its last segment and each number
            // are compared with spaces removed, so a filter of 5550100 matches 555 0100.
            String filter = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())
                    ? uri.getLastPathSegment().replace(" ", "") : null;
            for (String[] row : rows) {
                // Rows without a number are never returned, so a raw contact given no phone stays
                // hidden.
                if (row[2] != null && (filter == null || row[2].replace(" ", "").equals(filter))) {
                    cursor.addRow(new Object[]{row[0], row[0], row[0], row[1], row[2], row[3]});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
                // With three installed rows, the new raw contact has index 3 and id 103; data
                // inserts subtract 100 from that id to find the row again.
                int index = rows.size();
                rows.add(new String[]{String.valueOf(index + 100), null, null, null});
                return ContentUris.withAppendedId(uri, index + 100);
            }
            String[] row = rows.get(values.getAsInteger(ContactsContract.Data.RAW_CONTACT_ID) - 100);
            // A StructuredName row sets the name, and any other mime type writes data1 into the
            // number slot.
            boolean name = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE));
            row[name ? 1 : 2] = values.getAsString("data1");
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            String key = uri.getLastPathSegment();
            // Removes rows whose id equals the URI's last segment and returns how many went.
            rows.removeIf(row -> row[0].equals(key));
            return before - rows.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Call log provider: {name, number, date, duration, type}. */
    public static class Calls extends Contacts {
        /**
         * Each entry is in the cursor's column order; nulls and numbers pass through to the cursor
         * as they are.
         */
        static final List<Object[]> calls = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                    CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE});
            for (Object[] call : calls) {
                cursor.addRow(call);
            }
            return cursor;
        }
    }

    /** Registers both providers with the given contacts as name, number pairs; tasks run in place. */
    public static void install(String... namesAndNumbers) {
        // Both lists are static and shared across providers and tests, so they are emptied before
        // refilling.
        Contacts.rows.clear();
        Calls.calls.clear();
        // Pair i gets row id i+1, so the third pair gets id 3; the photo uri starts null.
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            Contacts.rows.add(new String[]{String.valueOf(i / 2 + 1), namesAndNumbers[i], namesAndNumbers[i + 1], null});
        }
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
        // Tasks run synchronously on the submitting thread, so only their posts to the main looper
        // wait for idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs what is queued on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 6 s for the activity to start another one, and returns its intent. */
    public static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        // Sixty tries 100 ms apart, about 6 s in all, each draining the looper first so any posts
        // now due run; null is returned on timeout.
        for (int i = 0; i < 60; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }
}
