/*
 * Mutable contact record. The constructor fills only displayName and number; phoneNumber and every
 * other field keep their defaults until a caller assigns them.
 */
package com.renralia.elauncher.model;

public class ContactInfo {
    
    public ContactInfo(String name, String num) {
        displayName = name;
        number = num;
    }
    public String displayName;
    public String number;
    public String phoneNumber;
    public String title = null;
    public double rating = 0.0;
    public String photoPath = null;
    public int type = 0;
    public int labelType = 0;
    public int contactId = 0;
    public String lookupKey = null;
    
    public String email = null;
    public String organization = null;
    public String note = null;
}
