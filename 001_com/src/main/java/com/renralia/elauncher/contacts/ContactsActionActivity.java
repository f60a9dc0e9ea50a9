/*
 * Shows one contact's name, number and photo, with buttons to edit the contact, add it to or
 * remove it from the desktop, send an SMS and call. Intent extras name the contact by desktop icon
 * name, contact id or phone number. onCreate and loadIntentExtras turn these into iconName,
 * contactId, contactRecord and inDesktop through ContactsProvider and the launcher model. onResume
 * reloads the extras and calls refreshViews, which picks the title, button label and which views
 * show from that shared state. Click handling lives in separate listener classes that each receive
 * this activity.
 */
package com.renralia.elauncher.contacts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.ELauncher;
import com.renralia.elauncher.ELauncherApplication;
import com.renralia.elauncher.ELauncherModel;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.haolauncher.R;

public class ContactsActionActivity extends Activity  {
	ELauncherModel model = null;
	String contactId;
	private String iconName;
	Button primaryButton = null;
	/**
	 * True when the launcher model already holds a desktop item keyed by iconName; it drives the
	 * primary button's label.
	 */
	boolean inDesktop = false;
	
	/**
	 * Contact found by phone number or id; null when nothing matches, which refreshViews shows as
	 * an empty screen.
	 */
	Contact contactRecord ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		model = ELauncherApplication.eLauncherApp.getLauncherModel();
		iconName = getIntent().getStringExtra("iconame_id");
		contactId = getIntent().getStringExtra("contact_id");
		// With a contact id, the icon name from the extras is used as given. Otherwise the contact
		// is found by phone number and its dataId becomes the icon name.
		if (contactId != null) 
		{
		  inDesktop = model.hasContactItem(iconName);
		}
		else
		{
		  String number = getIntent().getStringExtra("number");
		    contactRecord = ContactsProvider.getInstance(this).getContactByPhone(number);
		  if(contactRecord != null)
		  {
		      iconName = contactRecord.dataId;
		      inDesktop = model.hasContactItem(iconName);
		  }
		}
		// Listeners are attached once here; refreshViews later only changes labels and visibility.
		setContentView(R.layout.activity_contacts_action);
		findViewById(R.id.contacts_edit).setOnClickListener(new EditClickListener(this));
		findViewById(android.R.id.button1).setOnClickListener(new AddToDeskClickListener(this));
		
		findViewById(android.R.id.button2).setOnClickListener(new OpenSmsClickListener(this));
		findViewById(android.R.id.button3).setOnClickListener(new CallClickListener(this));
	}
	
    public static final String ACTION_CALL_EMERGENCY = "android.intent.action.CALL_EMERGENCY";
    /**
     * Before encoding, P becomes a comma and T a semicolon, so "12P34T5" dials as "12,34;5". The
     * number is then percent-encoded into a tel: URI. When grapeDialerPad is set, the intent names
     * one dialer component instead of letting the system resolve ACTION_CALL.
     */
    final void callEmergency(String number) {
        Log.d("devtest", "callEmergency");
        final Intent intent = new Intent();
        if(ELauncher.grapeDialerPad){
        	intent.setComponent(new ComponentName("so.contacts.hub" , "so.contacts.hub.ui.MainToDialerActivity"));
        }
        intent.setAction(android.content.Intent.ACTION_CALL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        number = number.replace('P', ',').replace('T', ';');
        intent.setData(Uri.parse("tel:" + Uri.encode(number)));
        startActivity(intent);
    }    
	
    /**
     * Unlike onCreate, this branches on iconName rather than contactId. A phone-number match fills
     * both iconName and contactId with dataId, so refreshViews then takes its edit path. It runs
     * on every resume after onCreate, so its values replace the ones onCreate set.
     */
    private void loadIntentExtras() {
        iconName = getIntent().getStringExtra("iconame_id");
        contactId = getIntent().getStringExtra("contact_id");
        if (iconName != null)
        {
          inDesktop = model.hasContactItem(iconName);
        }
        else
        {
          String number = getIntent().getStringExtra("number");
            contactRecord = ContactsProvider.getInstance(this).getContactByPhone(number);

          if(contactRecord != null)
          {
              iconName = contactRecord.dataId;
              contactId = contactRecord.dataId;
              inDesktop = model.hasContactItem(iconName);
          }
        }
        
    }    
	
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call.
        com.umeng.analytics.MobclickAgent.onResume(this);
        
        loadIntentExtras();
        
        refreshViews();
    }    

    private void refreshViews() {
        TextView nameTextView = (TextView) findViewById(R.id.name_textview);
        TextView numberTextView = (TextView) findViewById(R.id.number_textview);
        primaryButton = (Button) findViewById(android.R.id.button1);
        // The label follows inDesktop: remove when on the desktop, add otherwise.
        if(inDesktop) {
           primaryButton.setText(R.string.contact_remove_deskitem);
        } else {
           primaryButton.setText(R.string.contact_add_deskitem);
        }
        
        // No contact id means create mode: the number extra is shown and the desktop button
        // hidden. A phone match then replaces the shown number with the contact's name and number.
        if(contactId == null)
        {
            this.setTitle(R.string.sms_contact_create);
            String number = getIntent().getStringExtra("number");
            nameTextView.setText(number);
            primaryButton.setVisibility(View.GONE);
            contactRecord = ContactsProvider.getInstance(this).getContactByPhone(number);
            if (contactRecord != null)
            {
                nameTextView.setText(contactRecord.name);
                numberTextView.setText(contactRecord.number);
                ImageView imageView = (ImageView) findViewById(R.id.imageview);
                if(contactRecord.photo != null){
                    // The contact photo is masked onto the cover drawable by composeMaskedIcon,
                    // using the sizes passed here.
                    Bitmap icon = LauncherUtilities.composeMaskedIcon(this, getResources().getDrawable(R.drawable.hll_ico_def_cover),  contactRecord.photo, 480, 520);
                    imageView.setImageBitmap(icon);
                }else
                {
                    imageView.setImageResource(R.drawable.contact_def_contact_face);
                }
                
            }
            
        }else
        {
            this.setTitle(R.string.sms_contact_edit);
             // Without an icon name there is no desktop item to act on, so the contact is looked
             // up by id and the desktop button is hidden.
             if(iconName == null)
             {
                 contactRecord = ContactsProvider.getInstance(this).getContactById(contactId);
                 primaryButton.setVisibility(View.GONE);
             }else
             {
                 contactRecord = ContactsProvider.getInstance(this).getContactById(iconName);
             }   
            // Because this compares against the label set above, the button stays visible only
            // when the contact is already on the desktop, where it offers removal.
            if (primaryButton.getText().equals(getResources().getString(R.string.contact_add_deskitem)))
            {
                primaryButton.setVisibility(View.GONE);
            }
            // For an unknown contact the fields are cleared and SMS and call are hidden. Nothing
            // in this class sets these views visible again, so they stay hidden on later resumes.
            if(contactRecord == null)
            {
                nameTextView.setText("");
                numberTextView.setText("");
                ImageView imageView = (ImageView) findViewById(R.id.imageview);
                imageView.setImageResource(R.drawable.contact_def_contact_face);
                this.findViewById(android.R.id.button2).setVisibility(View.GONE);
                this.findViewById(android.R.id.button3).setVisibility(View.GONE);
                return;
            }
            
            nameTextView.setText(contactRecord.name);
            numberTextView.setText(contactRecord.number);
            ImageView imageView = (ImageView) findViewById(R.id.imageview);
            
            if(contactRecord.photo != null){
                Bitmap icon = LauncherUtilities.composeMaskedIcon(this, getResources().getDrawable(R.drawable.hll_ico_def_cover),  contactRecord.photo, 480, 520);
                imageView.setImageBitmap(icon);
            }else
            {
                imageView.setImageResource(R.drawable.contact_def_contact_face);
            }
        }
        
    }
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();


        return super.onOptionsItemSelected(item);
    }
	

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }    
}
