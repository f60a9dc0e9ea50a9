package com.renralia.elauncher.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renralia.elauncher.ELauncherApplication;
import com.renralia.elauncher.ELauncherModel;
import com.renralia.elauncher.model.ItemInfo;
import com.renralia.elauncher.sms.SMSPersonActivity;
import com.renralia.haolauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
	private Application app;
	private ContactsProvider provider;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		HostProvider.install();
		provider = ContactsProvider.getInstance(app);
	}

	private Contact add(String name, String number) {
		Contact contact = new Contact();
		contact.name = name;
		contact.number = number;
		assertTrue(provider.insertContact(contact));
		return provider.getContactByPhone(number);
	}

	private static List<String> texts(ListView list, int from, int id) {
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = from; i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void listShowsHostContactsByNameBelowTheSearchRow() {
		add("Alice", "13800000001");
		add("张三", "13800000002");
		add("李四", "13800000003");
		ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		ListView view = (ListView) list.findViewById(R.id.contacts_listview);
		List<String> names = texts(view, 1, R.id.name_textview);
		assertEquals(3, names.size());
		assertTrue(names.containsAll(java.util.Arrays.asList("Alice", "张三", "李四")));

		shadowOf(view).performItemClick(0);
		assertEquals(ContactsSearchActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchFilesContactsUnderPinyinInitialsAndALetterNarrowsThem() {
		add("张三", "13800000001");
		add("赵六", "13800000002");
		add("李四", "13800000003");
		add("alice", "13800000004");
		add(null, "10086");
		ContactsSearchActivity search = Robolectric.buildActivity(ContactsSearchActivity.class,
				new Intent().putExtra("shortcut_id", "7")).setup().get();
		ListView index = (ListView) search.findViewById(R.id.contacts_listview);
		assertEquals(java.util.Arrays.asList("1", "A", "L", "Z"), texts(index, 0, R.id.pinyin_view));

		shadowOf(index).performItemClick(3);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals("Z", next.getStringExtra("filter_key"));
		assertEquals("7", next.getStringExtra("shortcut_id"));
		ContactsFilterListActivity filtered = Robolectric.buildActivity(ContactsFilterListActivity.class, next)
				.setup().get();
		List<String> names = texts((ListView) filtered.findViewById(R.id.contacts_listview), 0,
				R.id.text_contact_name);
		assertEquals(2, names.size());
		assertTrue(names.containsAll(java.util.Arrays.asList("张三", "赵六")));
	}

	@Test
	public void editorSavesANewContactAndRefusesAnEmptyName() {
		ContactsEditActivity editor = Robolectric.buildActivity(ContactsEditActivity.class).setup().get();
		EditText name = (EditText) editor.findViewById(R.id.contacts_name_edit);
		editor.numberEditText.setText("13912345678");
		editor.findViewById(R.id.contacts_save).performClick();
		assertFalse(editor.isFinishing());
		assertEquals(app.getString(R.string.contact_name_number_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(provider.getContacts().isEmpty());

		name.setText("王五");
		editor.findViewById(R.id.contacts_save).performClick();
		assertTrue(editor.isFinishing());
		assertEquals("王五", provider.getContactByPhone("13912345678").name);
		assertEquals(1, provider.getContacts().size());
	}

	@Test
	public void aContactThatTheSimRefusedIsSavedToThePhoneOnTheNextSave() {
		ContactsEditActivity editor = Robolectric.buildActivity(ContactsEditActivity.class,
				new Intent().putExtra("contacts_type", "sim1")).setup().get();
		((EditText) editor.findViewById(R.id.contacts_name_edit)).setText("王五");
		editor.numberEditText.setText("13912345678");
		editor.findViewById(R.id.contacts_save).performClick();
		assertFalse(editor.isFinishing());

		editor.switchToPhone();
		editor.findViewById(R.id.contacts_save).performClick();
		assertTrue(editor.isFinishing());
		assertEquals("王五", provider.getContactByPhone("13912345678").name);
	}

	@Test
	public void theCallKeyDialsTheHighlightedContactOnce() {
		add("张三", "13800000001");
		ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		ListView view = (ListView) list.findViewById(R.id.contacts_listview);
		list.selection = 1;
		view.requestFocus();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL));
		assertEquals("tel:13800000001", shadowOf(list).getNextStartedActivity().getDataString());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void numberFieldKeepsSixCharactersForAShortCodeAndFourteenOtherwise() {
		ContactsEditActivity editor = Robolectric.buildActivity(ContactsEditActivity.class).setup().get();
		editor.numberEditText.setText("100861234");
		assertEquals("100861", editor.numberEditText.getText().toString());
		editor.numberEditText.setText("138001380001234");
		assertEquals("13800138000123", editor.numberEditText.getText().toString());
		assertTrue(ContactsEditActivity.isShortCode("95555"));
		assertFalse(ContactsEditActivity.isShortCode("13800138000"));
		assertFalse(ContactsEditActivity.isShortCode("02088886666"));
	}

	@Test
	public void editorChangesTheNumberOfAnExistingContact() {
		Contact old = add("张三", "13800000001");
		Intent intent = new Intent().putExtra("item_id", old.dataId).putExtra("contacts_id", old.dataId);
		ContactsEditActivity editor = Robolectric.buildActivity(ContactsEditActivity.class, intent).setup().get();
		assertEquals("13800000001", editor.numberEditText.getText().toString());
		editor.numberEditText.setText("13800000009");
		editor.findViewById(R.id.contacts_save).performClick();
		assertTrue(editor.isFinishing());
		assertEquals("13800000009", provider.getContactById(old.dataId).number);
		assertEquals("张三", provider.getContactById(old.dataId).name);
	}

	@Test
	public void confirmedDeleteFromTheLongPressMenuRemovesTheContact() {
		add("张三", "13800000001");
		add("李四", "13800000002");
		ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		ListView view = (ListView) list.findViewById(R.id.contacts_listview);
		String first = ((Contact) list.adapter.getItem(1)).name;
		view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 1);
		list.itemClickListener.onItemClick(null, null, 1, 1);
		new DeleteConfirmListener((ContactsClickListener) list.itemClickListener)
				.onClick(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, provider.getContacts().size());
		assertFalse(texts(view, 1, R.id.name_textview).contains(first));
	}

	@Test
	public void cardCallsAndTextsTheNumberOfTheContactFoundForIt() {
		Contact contact = add("张三", "13800000001");
		ContactsActionActivity card = Robolectric.buildActivity(ContactsActionActivity.class,
				new Intent().putExtra("number", "13800000001")).setup().get();
		assertEquals("张三", ((TextView) card.findViewById(R.id.name_textview)).getText().toString());

		card.findViewById(android.R.id.button3).performClick();
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		card.findViewById(android.R.id.button2).performClick();
		Intent sms = shadowOf(card).getNextStartedActivity();
		assertEquals(SMSPersonActivity.class.getName(), sms.getComponent().getClassName());
		// The id the card hands on is the Phone row id that the list and the provider use.
		assertEquals(provider.getContacts().get(0).dataId, sms.getStringExtra("contacts_id"));
		assertEquals(contact.dataId, sms.getStringExtra("contacts_id"));
	}

	/** The desktop's own load (LoaderTask.loadWorkspace) fills the model from the launcher database. */
	private ELauncherModel loadDesktop() throws Exception {
		ELauncherModel model = ELauncherApplication.eLauncherApp.getLauncherModel();
		Class<?> task = Class.forName(ELauncherModel.class.getName() + "$LoaderTask");
		Constructor<?> ctor = task.getDeclaredConstructor(ELauncherModel.class, Context.class, boolean.class);
		ctor.setAccessible(true);
		Method load = task.getDeclaredMethod("loadWorkspace");
		load.setAccessible(true);
		load.invoke(ctor.newInstance(model, app, true));
		return model;
	}

	@Test
	public void cardHidesTheRemoveButtonOnceTheContactLeftTheDesktopElsewhere() throws Exception {
		Contact contact = add("张三", "13800000001");
		ELauncherModel model = loadDesktop();
		model.findContactItemById("1").uri = contact.dataId;
		ActivityController<ContactsActionActivity> card = Robolectric.buildActivity(ContactsActionActivity.class,
				new Intent().putExtra("contact_id", contact.dataId).putExtra("iconame_id", contact.dataId)).setup();
		View button = card.get().findViewById(android.R.id.button1);
		assertEquals(View.VISIBLE, button.getVisibility());

		model.removeContactItemById("1");
		card.pause().resume();
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void aContactPickedForAnEmptyDesktopSlotIsStoredInThatSlot() throws Exception {
		Contact contact = add("张三", "13800000001");
		ELauncherModel model = loadDesktop();
		ItemInfo slot = model.findContactItemById("1");
		assertEquals(8, slot.itemType);
		assertNull(slot.uri);

		Intent pick = new Intent().putExtra("filter_key", "Z").putExtra("shortcut_id", "1");
		ContactsFilterListActivity filtered = Robolectric.buildActivity(ContactsFilterListActivity.class, pick)
				.setup().get();
		shadowOf((ListView) filtered.findViewById(R.id.contacts_listview)).performItemClick(0);
		assertEquals(contact.dataId, slot.uri);
		assertEquals("张三", slot.title.toString());
		assertTrue(model.hasContactItem(contact.dataId));
		assertTrue(filtered.isFinishing());
	}
}
