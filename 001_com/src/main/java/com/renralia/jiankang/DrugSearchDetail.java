/*
 * Shows one drug's details, all taken from string extras of the starting intent. The drug and
 * company names always appear. Six sections follow, read from "gongnengContent", "usageContent",
 * "contraindicationContent", "noteContent", "adrContent" and "attributeUnitContent". Each section
 * has a wrapper row, a title and a content view. An empty extra hides all three with GONE;
 * otherwise the title gets its string resource and the content gets the extra's text. The sections
 * follow the same pattern one after another and do not depend on each other.
 */
package com.renralia.jiankang;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import org.json.JSONObject;

public class DrugSearchDetail extends Activity {
    private static final int DEFAULT_VALUE = 0;
    private static final String TAG = "DRUGSEARCHDETAIL";
    /**
     * View fields belong to each instance; the static fields below are shared by every instance
     * and overwritten on each onCreate.
     */
    private ImageButton backButton = null;
    /**
     * Looked up once in onCreate; each section has a title view and a content view, and its
     * wrapper row is looked up only when the section is hidden.
     */
    private TextView titleView = null;
    private TextView drugNameView = null;
    private TextView companyNameView = null;
    private TextView functionTitleView = null;
    private TextView functionContentView = null;
    private TextView usageTitleView = null;
    private TextView usageContentView = null;
    private TextView contraindicationTitleView = null;
    private TextView contraindicationContentView = null;
    private TextView noteTitleView = null;
    private TextView noteContentView = null;
    private TextView adrTitleView = null;
    private TextView adrContentView = null;
    private TextView attributeTitleView = null;
    private TextView attributeContentView = null;
    private static String drugName = null;
    private static String companyName = null;
    private static String functionContent = null;
    private static String usageContent = null;
    private static String contraindicationContent = null;
    private static String noteContent = null;
    private static String adrContent = null;
    private static String attributeUnitContent = null;
    private static String spareText = null;
    private static JSONObject detailJson = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_search_detail);
        Log.d("chiplua", "DrugSearchDetail");
        drugNameView = (TextView)findViewById(R.id.drug_name);
        companyNameView = (TextView)findViewById(R.id.company_name);
        /*
        functionTitleView ref node: gongneng_zhuzhi_title
         */
        functionTitleView = (TextView)findViewById(R.id.gongneng_zhuzhi_title);
        functionContentView = (TextView)findViewById(R.id.gongneng_zhuzhi_content);
        usageTitleView = (TextView)findViewById(R.id.usage_title);
        usageContentView = (TextView)findViewById(R.id.usage_content);
        contraindicationTitleView = (TextView)findViewById(R.id.contraindication_title);
        contraindicationContentView = (TextView)findViewById(R.id.contraindication_content);
        noteTitleView = (TextView)findViewById(R.id.note_title);
        noteContentView = (TextView)findViewById(R.id.note_content);
        adrTitleView = (TextView)findViewById(R.id.adr_title);
        adrContentView = (TextView)findViewById(R.id.adr_content);
        attributeTitleView = (TextView)findViewById(R.id.attribute_unit_title);
        attributeContentView = (TextView)findViewById(R.id.attribute_unit_content);
        // Each section extra must be present, even as an empty string. A missing extra comes back
        // null, and the equals check on it then throws NullPointerException.
        drugName = getIntent().getStringExtra("drugName");
        companyName = getIntent().getStringExtra("companyName");
        functionContent = getIntent().getStringExtra("gongnengContent");
        usageContent = getIntent().getStringExtra("usageContent");
        contraindicationContent = getIntent().getStringExtra("contraindicationContent");
        noteContent = getIntent().getStringExtra("noteContent");
        adrContent = getIntent().getStringExtra("adrContent");
        attributeUnitContent = getIntent().getStringExtra("attributeUnitContent");

        // TextView shows null as empty text, so missing name or company extras leave these views
        // blank.
        drugNameView.setText(drugName);
        companyNameView.setText(companyName);

        // Each extra is logged before its check, so its value, including null, appears in the log.
        Log.d(TAG, "gongnengContent = " + functionContent);
        // Hiding the wrapper row along with both text views collapses the whole section; GONE,
        // unlike INVISIBLE, also frees its layout space.
        if(functionContent.equals("")){
            /*
             set node to gone
             */
            findViewById(R.id.gongneng_zhuzhi_title_linear).
                    setVisibility(View.GONE);
            functionTitleView.setVisibility(View.GONE);
            functionContentView.setVisibility(View.GONE);
        } else{
            // Titles are filled from string resources only for sections that are shown.
            functionTitleView.setText(R.string.gongneng);
            functionContentView.setText(functionContent);
        }
        Log.d(TAG, "usageContent = " + usageContent);
        if (usageContent.equals("")){
            findViewById(R.id.usage_title_linear).setVisibility(View.GONE);
            usageTitleView.setVisibility(View.GONE);
            usageContentView.setVisibility(View.GONE);
        } else {
            usageTitleView.setText(R.string.usage);
            usageContentView.setText(usageContent);
        }

        Log.d(TAG, "contraindicationContent = " + contraindicationContent);
        // Only the exact empty string hides a section. A value of " " is not equal to "", so it
        // shows the section with a blank body.
        if (contraindicationContent.equals("")){
            findViewById(R.id.contraindication_title_linear).setVisibility(View.GONE);
            contraindicationTitleView.setVisibility(View.GONE);
            contraindicationContentView.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "contarxxxxxxx is " + contraindicationContent);
            contraindicationTitleView.setText(R.string.contraindication);
            contraindicationContentView.setText(contraindicationContent);
        }

        Log.d(TAG, "noteContent = " + noteContent);
        if (noteContent.equals("")){
            findViewById(R.id.note_title_linear).setVisibility(View.GONE);
            noteTitleView.setVisibility(View.GONE);
            noteContentView.setVisibility(View.GONE);
        } else {
            noteTitleView.setText(R.string.note);
            noteContentView.setText(noteContent);
        }

        Log.d(TAG, "adrContent = " + adrContent);
        if (adrContent.equals("")){
            findViewById(R.id.adr_title_linear).setVisibility(View.GONE);
            adrTitleView.setVisibility(View.GONE);
            adrContentView.setVisibility(View.GONE);
        } else {
            adrTitleView.setText(R.string.adr);
            adrContentView.setText(adrContent);
        }

        Log.d(TAG, "attributeUnitContent = " + attributeUnitContent);
        // The attribute-unit section is the last one; its content view shows the extra unchanged,
        // with no trimming or formatting.
        if (attributeUnitContent.equals("")){
            findViewById(R.id.attribute_unit_title_linear).setVisibility(View.GONE);
            attributeTitleView.setVisibility(View.GONE);
            attributeContentView.setVisibility(View.GONE);
        } else {
            attributeTitleView.setText(R.string.attibute_unit);
            attributeContentView.setText(attributeUnitContent);
        }
    }


    /**
     * Returns true without adding any items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Consumes the settings item with no action and passes every other item to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
