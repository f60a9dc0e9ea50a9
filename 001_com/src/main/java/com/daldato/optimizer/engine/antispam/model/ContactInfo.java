/*
 * Holds a contact's id and name, with ContactNumber adding one phone number read from a cursor
 * row.
 */
package com.daldato.optimizer.engine.antispam.model;

import android.database.Cursor;

public abstract class ContactInfo {

    public long id;
    public String name;

    public static class ContactNumber extends ContactInfo {

        public String number;

        public static ContactNumber fromCursor(Cursor cursor) {

            final ContactNumber contactNumber = new ContactNumber();
            // The projection order must be id, name, number: number is read from position 2 even
            // though it is set before name.
            contactNumber.id = cursor.getInt(0);
            contactNumber.number = cursor.getString(2);
            contactNumber.name = cursor.getString(1);

            return contactNumber;
        }

        @Override
        public String toString() {

            return "ContactNumber [id=" + id + ", name=" + name + ", number=" + number + "]";
        }
    }
}
