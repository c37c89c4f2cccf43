package com.king.photo.dialer.myphotophonedialer;

import android.Manifest;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.king.photo.dialer.Adapter.AllContactsAdapter;
import com.king.photo.dialer.R;
import com.king.photo.dialer.classes.ContactVO;

import java.util.ArrayList;

/**
 * Contacts tab: every phone number in the contacts provider, sorted by name, in swipeable rows
 * (share, delete). The search box filters the rows by name as you type.
 */
public class AllContactsFragment extends Fragment {

    View fragment_view;
    EditText edt_search;
    RecyclerView rv_contacts;
    AllContactsAdapter all_contacts_adapter;
    ArrayList<ContactVO> array_contacts = new ArrayList<ContactVO>();

    public static AllContactsFragment newInstance() {
        AllContactsFragment fragment = new AllContactsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_contacts, container, false);
        fragment_view = view;

        edt_search = view.findViewById(R.id.edt_search);
        rv_contacts = view.findViewById(R.id.rv_contacts);
        rv_contacts.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter keeps this list by reference, so the load below fills the shown rows.
        all_contacts_adapter = new AllContactsAdapter(array_contacts, getActivity());
        rv_contacts.setAdapter(all_contacts_adapter);

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                all_contacts_adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Reading needs READ_CONTACTS and the delete action WRITE_CONTACTS. When they are denied
        // the list stays empty.
        TedPermission.with(getActivity())
                .setPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        getAllContacts();
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    }
                })
                .check();

        return view;
    }

    /**
     * Reads one entry per phone number, sorted by name. A contact with two numbers gives two rows.
     */
    private void getAllContacts() {
        if (getActivity() == null) {
            return;
        }
        array_contacts.clear();
        Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (phones != null) {
            int name_index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int number_index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (phones.moveToNext()) {
                String name = phones.getString(name_index);
                String number = phones.getString(number_index);
                if (number == null) {
                    continue;
                }
                // A contact without a name is listed under its number.
                array_contacts.add(new ContactVO(name != null ? name : number, number));
            }
            phones.close();
        }
        all_contacts_adapter.notifyDataSetChanged();
        // Keeps any text already typed applied to the new list.
        if (edt_search.getText().length() > 0) {
            all_contacts_adapter.getFilter().filter(edt_search.getText());
        }
    }
}
