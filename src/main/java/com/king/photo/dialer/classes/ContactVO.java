package com.king.photo.dialer.classes;

/**
 * A contact's name and phone number, as listed on the contacts tab.
 */
public class ContactVO {
    private String contactName;
    private String contactNumber;

    public ContactVO(String contactName, String contactNumber) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }
}
