/*
 * Reads and writes the system contacts database through ContentResolver queries and
 * ContentProviderOperation batches, turning rows into Contact objects. getContacts and
 * getContactById turn each phone data row into one Contact. getContactByPhone resolves a number
 * through PhoneLookup and then finds the matching phone row. The insert, update and delete methods
 * each send their changes as a single batch. One shared instance holds the context from its first
 * getInstance call; edits and deletes also go through SimManagerDelegate, and photos are written
 * as PNG bytes and read back by decoding content streams.
 */
package com.renralia.elauncher.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通讯录数据操作提供器 提供各种通讯录数据操作
 * 1。插入数据到通讯录接口 {@link ContactsProvider#insertContact(Contact)}
 *  2。更新通讯录码数据接口{@link ContactsProvider#updateContact(Contact, boolean)}
 *  3。获取所有通讯录数据接口 {@link ContactsProvider#getContacts()}
 *  4。根据电话号码从通讯录获取联系人接口 {@link ContactsProvider#getContactByPhone(String)}
 *  5。从DB里面获取联系人信息(需要这个联系人在DB里面有记录 {@link ContactsProvider#getContactById(String)}
 *  6。删除联系人接口 {@link ContactsProvider#deleteContact(Contact)}
 *
 */
public class ContactsProvider {
	private Context context;
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static ContactsProvider instance;
	private Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");

	// 调用系统并对其输出的结果进行封装和排序(用于显示)
	private final static String projection[] = {
			CommonDataKinds.Phone._ID,// 联系人id
			CommonDataKinds.Phone.DISPLAY_NAME, // 联系人姓名
			CommonDataKinds.Phone.NUMBER, // 联系人号码 手机: 普通电话:
			CommonDataKinds.Phone.RAW_CONTACT_ID,
			CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.Contacts.LOOKUP_KEY,
			CommonDataKinds.Phone.PHONETIC_NAME,
			CommonDataKinds.Phone.SORT_KEY_PRIMARY,
			CommonDataKinds.Photo.PHOTO_ID,
			RawContacts.ACCOUNT_TYPE,
			RawContacts.ACCOUNT_NAME
			};

	private final static String nameAndNumberProjection[] = {
			CommonDataKinds.Phone.NUMBER,
			CommonDataKinds.Phone.DISPLAY_NAME };

	private ContactsProvider(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's context is kept, and contexts passed in later calls are ignored.
	 */
	public static ContactsProvider getInstance(Context context) {
		if (instance == null) {
			instance = new ContactsProvider(context);
		}
		return instance;
	}

	/**
	 * 根据电话号码获取联系人接口
	 * @param phone  联系人号码
	 * @return
	 */
	public Contact getContactByPhone(String phone) {
		Log.d("contacts", "getContactsForPhone for:" + phone);
		// The number is URI-encoded so that characters such as + or spaces stay inside one path
		// segment.
		Uri personUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phone));
		String lookupProjection[] = { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME,
				PhoneLookup.NUMBER, PhoneLookup._ID, PhoneLookup.PHOTO_ID };
		Cursor lookupCursor = context.getContentResolver().query(personUri, lookupProjection, null,
				null, null);

		Contact contact = null;
		String lookupId = null;
		String name, number, photoId;
		if (lookupCursor != null) {
			lookupCursor.getCount();
			
			
			// Only the first lookup match is used.
			if (lookupCursor.moveToNext()) {
				lookupId = lookupCursor.getString(lookupCursor.getColumnIndex(PhoneLookup._ID));
				name = lookupCursor.getString(lookupCursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
				number = lookupCursor.getString(lookupCursor.getColumnIndex(PhoneLookup.NUMBER));
				photoId = lookupCursor.getString(lookupCursor.getColumnIndex(PhoneLookup.PHOTO_ID));

				// data1 holds the number on phone rows, so this finds the phone data row whose
				// number text equals what the lookup returned.
				String where = "data1= ?";
				Cursor cursor = context.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { Phone._ID }, where,
						new String[] { String.valueOf(number) },
						Phone.DISPLAY_NAME + " ASC");
				// If no phone row has that exact text, contact stays null.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					contact = new Contact();
					contact.name = name;
					contact.number = number;
					contact.dataId = lookupId;
					contact.photoId = photoId;
					// Replaces the lookup id with the phone data row _ID, which is the dataId that
					// update and delete select on.
					contact.dataId = cursor.getString(cursor
							.getColumnIndex(Phone._ID));
				}
				if (cursor != null) {
					cursor.close();
				}
			}

			lookupCursor.close();
		}
		// lookupId is set only when the lookup matched.
		if (lookupId == null) {
			Log.d("contacts", "getContactsForPhone  error :"
					+ " for " + phone);
			contact =  null;
		}else {
			Log.d("contacts", "getContactsForPhone for:" + phone
					+ " name:" + contact.name);
		}

		return contact;
	}

	/**
	 * 根据电话号码获取联系人姓名接口
	 * @param phone  联系人号码
	 * @return
	 */
	public String getContactName(String phone) {
		Log.d("contacts", "getContactName for:" + phone);
		// A null contact means no match, so the name is null as well.
		Contact contact = getContactByPhone(phone);
		if (contact != null) {
			return contact.name;
		}
		return null;
	}

	/**
	 * 获取所有通讯录数据接口
	 * @return
	 */
	public List<Contact> getContacts() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();

		// 按照sort_key升序查詢
		Cursor cursor = context.getContentResolver().query(
				CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
				CommonDataKinds.Phone.SORT_KEY_PRIMARY + " ASC");
		int nameIndex;
		int phoneNumIndex;
		int phoneIdIndex;
		int rawContactIdIndex;
		int contactIdIndex;
		int photoIdIndex;
		int accountTypeIndex;
		int accountNameIndex;

		String name, number, dataId, rawContactId, photoId, accountType, accountName;
		int index = 0;
		// Column indexes are resolved once. Each phone row then becomes one Contact, so a person
		// with two numbers appears twice, and a null or empty cursor yields an empty list.
		if (cursor != null && cursor.getCount() > 0) {
			nameIndex = cursor
					.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);
			phoneNumIndex = cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);
			phoneIdIndex = cursor.getColumnIndex(CommonDataKinds.Phone._ID);
			rawContactIdIndex = cursor
					.getColumnIndex(CommonDataKinds.Phone.RAW_CONTACT_ID);
			contactIdIndex = cursor
					.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID);
			photoIdIndex = cursor.getColumnIndex(CommonDataKinds.Photo.PHOTO_ID);
			accountTypeIndex = cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE);
			accountNameIndex = cursor.getColumnIndex(RawContacts.ACCOUNT_NAME);
			// 遍历查询所有用户信息
			while (cursor.moveToNext()) {
				name = cursor.getString(nameIndex);
				number = cursor.getString(phoneNumIndex);
				dataId = cursor.getString(phoneIdIndex);
				rawContactId = cursor.getString(rawContactIdIndex);
				String contactId = cursor.getString(contactIdIndex);
				photoId = cursor.getString(photoIdIndex);
				accountType = cursor.getString(accountTypeIndex);
				accountName = cursor.getString(accountNameIndex);
				Contact contact = new Contact();

				contact.name = name;
				contact.number = number;
				contact.dataId = dataId;
				contact.rawContactId = rawContactId;
				contact.photoId = photoId;
				contact.accountType = accountType;
				contact.accountName = accountName;
				contact.contactId = contactId;
				// The sort fields start as copies of the name and number.
				contact.sortName = contact.name;
				contact.sortNumber = contact.number;
				// index follows the SORT_KEY_PRIMARY order, so the first row in that order gets 0.
				contact.index = index++;

				Log.d("contacts",
						"getContactsList :" + name + ", " + number + " , "
								+ dataId + " ," + photoId + "  contact_id:"
								+ contactId
				);

				contacts.add(contact);
			}

		}
		if (cursor != null) {
			cursor.close();
		}
		return contacts;
	}

	/**
	 * 获取联系人photo
	 * @param photoId
	 * @return
	 */
	public Bitmap getPhoto(long photoId) {
		// Appends photoId to the Data content URI and decodes what that URI streams. A missing
		// entry gives null through the FileNotFoundException branch, and data that cannot be
		// decoded gives null from BitmapFactory.
		Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, photoId);
		Bitmap bm;
		try {
			bm = decodeAndClose(uri);
			Log.d("contacts", "getPhotoerror  sucess");
			return bm;
		} catch (FileNotFoundException e) {
			Log.d("contacts", "getPhotoerror ", e);
			Log.d("contacts", "getPhotoerror  error");
			return null;
		}
	}

	/**
	 * 更新通讯录某条数据操作入口
	 * @param contact 某条记录对象
	 * @param photoToSet 更新photo标志位
	 * @return
	 */
	public boolean updateContact(Contact contact, boolean photoToSet) {
		// A contact that SimManagerDelegate cannot edit returns false with nothing written.
		if (! SimManagerDelegate.getInstance(context).canEditContact(contact) ) {
			return false;
		}
		boolean result = false;
		ArrayList<ContentProviderOperation> operationDataList = new ArrayList<ContentProviderOperation>();
		ContentValues value = new ContentValues();

		// First operation: sets the number on the phone data row chosen by dataId, with the phone
		// MIME type also required to match.
		value.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.number);
		value.put(ContactsContract.CommonDataKinds.Phone.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

		Builder builder;
		builder = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI);
		builder.withValues(value);
		String where = ContactsContract.Data._ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + "=?";
		builder.withSelection(where,
				new String[] { contact.dataId,
						CommonDataKinds.Phone.CONTENT_ITEM_TYPE });
		operationDataList.add(builder.build());

		value.clear();

		// Second operation: rewrites the raw contact's structured-name row with the new display
		// name and blank family, given and middle names.
		value.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
				contact.name);
		value.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
				"");
		value.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
				"");
		value.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, "");
		value.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

		builder = ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI);
		builder.withValues(value);
		String where2 = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
				+ ContactsContract.Data.MIMETYPE + "=?";
		builder.withSelection(where2,
				new String[] { contact.rawContactId, StructuredName.CONTENT_ITEM_TYPE });
		operationDataList.add(builder.build());

		// The photo is touched only when photoToSet is true. An existing photo row gets the new
		// bytes, or is deleted when contact.photo is null; with no photoId, a photo row is
		// inserted for the raw contact.
		if (photoToSet) {
			value.clear();
			byte[] data = null;
			if (contact.photo != null) {
				data = toPngBytes(contact.photo);
			}
			value.put(ContactsContract.CommonDataKinds.Photo.PHOTO, data);
			value.put(ContactsContract.CommonDataKinds.Photo.MIMETYPE,
					ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			if (contact.photoId != null) {
				if (data != null) {
					builder = ContentProviderOperation
							.newUpdate(ContactsContract.Data.CONTENT_URI);
					builder.withValues(value);
					builder.withSelection(ContactsContract.Data._ID + "=?",
							new String[] { contact.photoId });
				} else {
					builder = ContentProviderOperation
							.newDelete(ContactsContract.Data.CONTENT_URI);
					builder.withSelection(ContactsContract.Data._ID + "=?",
							new String[] { contact.photoId });
					// These fields are cleared while the batch is being built, before it is
					// applied, so they stay cleared even if the batch throws.
					contact.photoId = null;
					contact.photo = null;
				}
			} else {
				builder = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValues(value);

				// The new photo row is tied directly to the raw contact, since that contact
				// already exists.
				builder
						.withValue(
								ContactsContract.Data.RAW_CONTACT_ID,
								contact.rawContactId);
			}

			operationDataList.add(builder.build());
		}

			// Returns true only when applyBatch returns normally; any exception is logged and
			// gives false.
			try {
				context.getContentResolver().applyBatch(
						ContactsContract.AUTHORITY, operationDataList);
				result = true;
			} catch (Exception e) {
				Log.d("contacts",
						"udpate error ", e);
				e.printStackTrace();
			}
		return result;
	}

	public boolean deleteContact(Contact contact) {

		// The SimManagerDelegate removal runs first, before the provider rows are checked.
		SimManagerDelegate.getInstance(context).deleteContacts(contact);
		// Counts the phone rows on this raw contact to decide how much to delete.
		Cursor cursor = context.getContentResolver().query(
				CommonDataKinds.Phone.CONTENT_URI,
				projection,
				CommonDataKinds.Phone.RAW_CONTACT_ID + " = "
						+ contact.rawContactId, null,
				CommonDataKinds.Phone.SORT_KEY_PRIMARY + " ASC");
		// If this number is the raw contact's only phone row, the whole raw contact is removed.
		// With two numbers only this phone row is deleted, and the person remains with the other
		// number.
		if (cursor != null && cursor.getCount() == 1) {
			cursor.close();
			return deleteRawContact(contact);
		}
		if (cursor != null) {
			cursor.close();
		}
		ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
		// new Long parses dataId, so a non-numeric id throws NumberFormatException here, outside
		// the try.
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newDelete(ContentUris.withAppendedId(
						CommonDataKinds.Phone.CONTENT_URI,
						new Long(contact.dataId)));

		list.add(builder.build());
		boolean result = false;
		// A provider failure is swallowed and shows only as a false result.
		try {
			context.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, list);
			result = true;
		} catch (Exception e1) {
		}
		return result;
	}

	public boolean deleteRawContact(Contact contact) {
		ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
		// Deletes the raw contact row by its id, which must parse as a long.
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newDelete(ContentUris.withAppendedId(RawContacts.CONTENT_URI,
						new Long(contact.rawContactId)));

		list.add(builder.build());
		boolean result = false;
		try {
			context.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, list);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public boolean insertContact(Contact contact) {
		boolean result = false;
		ContentValues values = new ContentValues();
        ArrayList<ContentProviderOperation> operationDataList = new ArrayList<ContentProviderOperation>();

        // index is 0, the position of the raw-contact insert in the batch, so the later rows
        // receive its new id through back references.
        int index = operationDataList.size();
        //RawContacts

        Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
        // The raw contact is inserted with no values, so it gets no account name or type.
        builder.withValues(values);
        operationDataList.add(builder.build());

        //添加数据

        values.clear();

        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.number);
        //内容类型
        values.put(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

        //插入
        builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        builder.withValues(values);
        // Back reference to the raw-contact insert at position index.
        builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, index);

        operationDataList.add(builder.build());
        values.clear();

        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.name);
        //内容类型
        values.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);


        //插入
        builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        builder.withValues(values);
        builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, index);

        operationDataList.add(builder.build());


	        // A photo row is added only when a bitmap is set.
	        if (contact.photo != null) {
	        	 values.clear();
	        	byte[] data = toPngBytes(contact.photo);
	        	values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, data);

	            //内容类型
	            values.put(ContactsContract.CommonDataKinds.Photo.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

	            //插入
	            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
	            builder.withValues(values);
	            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, index);

	            operationDataList.add(builder.build());
	        }

        // Only RemoteException and OperationApplicationException are caught, and either one gives
        // false.
        try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationDataList);
			result = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Looks up one phone data row by its _ID, the value that getContacts stores as dataId, and
	 * returns null when no row matches.
	 */
	public Contact getContactById(String dataId) {
		Contact contact = null;

		Cursor cursor = context.getContentResolver().query(
				CommonDataKinds.Phone.CONTENT_URI,
				projection,
				CommonDataKinds.Phone._ID + "=" + dataId,
				null,
				CommonDataKinds.Phone.SORT_KEY_PRIMARY + " ASC");
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				String name = cursor.getString(cursor
						.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
				String number = cursor.getString(cursor
						.getColumnIndex(CommonDataKinds.Phone.NUMBER));
				String id = cursor.getString(cursor
						.getColumnIndex(CommonDataKinds.Phone._ID));
				String rawId = cursor
						.getString(cursor
								.getColumnIndex(CommonDataKinds.Phone.RAW_CONTACT_ID));
				String photoId = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Photo.PHOTO_ID));
				String accountType = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE));
				String accountName = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_NAME));
				String contactId = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
				contact = new Contact();

				contact.name = name;
				contact.number = number;
				contact.dataId = id;
				contact.rawContactId = rawId;
				contact.photoId = photoId;
				contact.accountType = accountType;
				contact.contactId = contactId;
				contact.accountName = accountName;
				contact.sortNumber = contact.number;
				contact.sortName = contact.name;

				// The photo comes from the raw contact's display photo rather than from the
				// photoId row, and rawContactId must parse as an int.
				if (photoId != null) {
					contact.photo = getDisplayPhoto(Integer.parseInt(contact.rawContactId));
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return contact;

	}
	/**
	 * The stream is presized at four bytes per pixel, the uncompressed ARGB size, so a 100x100
	 * bitmap reserves 40000 bytes. PNG is lossless, so the quality of 100 has no effect, and an
	 * IOException leaves the result null.
	 */
	private byte[] toPngBytes(Bitmap bm) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream(
				bm.getWidth() * bm.getHeight() * 4);
		byte[] bytes = null;
		try {
			bm.compress(CompressFormat.PNG, 100, stream);
			stream.flush();
			stream.close();

			bytes = stream.toByteArray();
		} catch (IOException e) {
		}
		return bytes;
	}

	/**
	 * The stream is closed in finally whether or not decoding succeeds. A failed decode gives
	 * null, while a FileNotFoundException from opening the stream reaches the caller.
	 */
	private Bitmap decodeAndClose(Uri uri) throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Builds the raw contact's display-photo URI; a raw contact without such a photo ends in the
	 * FileNotFoundException branch and returns null.
	 */
	public Bitmap getDisplayPhoto(int rawContactId) {
		Uri rawContactUri = ContentUris.withAppendedId(
				ContactsContract.RawContacts.CONTENT_URI, rawContactId);

		Uri displayPhotoUri = Uri.withAppendedPath(rawContactUri,
				ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);

		try {
			return decodeAndClose(displayPhotoUri);
		} catch (FileNotFoundException e) {
			Log.d("contacts", "getContactDisplayPhoto error :", e);
		}
		Log.d("contacts", "getContactDisplayPhoto null");
		return null;
	}
}
