package com.renralia.elauncher.contacts;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.elauncher.ELauncherApplication;
import com.renralia.elauncher.sms.MenuDialog;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a contact ("contacts_type" phone, sim1 or sim2; "number" prefills) or edits the one whose
 * Phone data _ID is "item_id". Phone contacts are saved through ContactsProvider, SIM contacts
 * through SimManagerDelegate.
 */
public class ContactsEditActivity extends Activity implements View.OnClickListener {
	EditText numberEditText;
	private EditText nameEditText;
	private TextView storageText;
	private Contact contact;
	private int type = ContactsSimManager.TYPE_NONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_edit);
		nameEditText = (EditText) findViewById(R.id.contacts_name_edit);
		numberEditText = (EditText) findViewById(R.id.contacts_number_edit);
		storageText = (TextView) findViewById(R.id.contacts_storage);
		numberEditText.setFilters(new InputFilter[] { new NumberLengthFilter(this) });
		numberEditText.addTextChangedListener(new ContactNumberLimitWatcher(this, 14, numberEditText));
		String itemId = getIntent().getStringExtra("item_id");
		if (itemId != null) {
			contact = ContactsProvider.getInstance(this).getContactById(itemId);
		}
		if (contact != null) {
			setTitle(R.string.sms_contact_edit);
			type = SimManagerDelegate.getInstance(this).getContactsType(contact);
			nameEditText.setText(contact.name);
			numberEditText.setText(contact.number);
		} else {
			setTitle(R.string.sms_contact_create);
			String contactsType = getIntent().getStringExtra("contacts_type");
			if ("sim1".equals(contactsType)) {
				switchToSim1();
			} else if ("sim2".equals(contactsType)) {
				switchToSim2();
			} else {
				switchToPhone();
			}
			String number = getIntent().getStringExtra("number");
			if (number != null) {
				numberEditText.setText(number);
			}
			storageText.setOnClickListener(this);
		}
		findViewById(R.id.contacts_save).setOnClickListener(this);
	}

	/**
	 * A short code is a service number: one that begins with 10, 11, 12 or 9 (10086, 95555).
	 * Mobile numbers begin with 13-19 and landlines with 0.
	 */
	static boolean isShortCode(String number) {
		return number != null && number.matches("(1[0-2]|9)\\d*");
	}

	void switchToSim1() {
		type = ContactsSimManager.TYPE_SIM1;
		storageText.setText(R.string.sim_contact_create_sim1);
	}

	void switchToSim2() {
		type = ContactsSimManager.TYPE_SIM2;
		storageText.setText(R.string.sim_contact_create_sim2);
	}

	void switchToPhone() {
		type = ContactsSimManager.TYPE_NONE;
		storageText.setText(R.string.sim_contact_create_phone);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.contacts_storage) {
			List<String> items = new ArrayList<String>();
			items.add(getString(R.string.sim_contact_create_sim1));
			items.add(getString(R.string.sim_contact_create_sim2));
			items.add(getString(R.string.sim_contact_create_phone));
			MenuDialog dialog = new MenuDialog(this);
			dialog.setTitle(getString(R.string.sms_contact_create));
			dialog.setItems(items);
			dialog.setItemClickListener(new EditTabItemClickListener(this, items));
			dialog.show();
		} else {
			save();
		}
	}

	/**
	 * An empty name or number is refused with a toast and nothing is stored.
	 */
	private void save() {
		String name = nameEditText.getText().toString().trim();
		String number = numberEditText.getText().toString().trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
			ToastUtil.makeText(this, R.string.contact_name_number_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		SimManagerDelegate sim = SimManagerDelegate.getInstance(this);
		ContactsProvider provider = ContactsProvider.getInstance(this);
		boolean saved;
		if (contact == null) {
			contact = new Contact();
			contact.name = name;
			contact.number = number;
			if (type == ContactsSimManager.TYPE_NONE) {
				saved = provider.insertContact(contact);
			} else {
				contact.subId = type;
				saved = sim.insertContacts(contact);
			}
			if (!saved) {
				contact = null;
			}
		} else {
			contact.oldName = contact.name;
			contact.oldNumber = contact.number;
			contact.name = name;
			contact.number = number;
			saved = sim.updateContacts(contact) && provider.updateContact(contact, false);
			if (saved) {
				ELauncherApplication.eLauncherApp.getLauncherModel().updateContactItemByName(
						getIntent().getStringExtra("contacts_id"), contact.dataId);
			}
		}
		if (saved) {
			finish();
		}
	}

	/**
	 * The file path of a picked image: a documents-provider uri (4.4 or later) is resolved to its
	 * media row first. Null when the path cannot be read.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		String selection = null;
		String[] args = null;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String id = DocumentsContract.getDocumentId(uri);
			selection = MediaStore.Images.Media._ID + "=?";
			args = new String[] { id.substring(id.indexOf(':') + 1) };
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
		String path = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
