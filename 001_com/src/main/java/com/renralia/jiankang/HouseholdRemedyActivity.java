package com.renralia.jiankang;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The household medicine chest: a drug search against the drug-lookup server, and a barcode scan
 * that fills the search field. Touching the field opens the search (SearchInputClickListener); the
 * search button runs it (SearchClickListener); the action button starts the scan
 * (RemedySearchClickListener). A search that finds nothing shows the no-result text.
 */
public class HouseholdRemedyActivity extends Activity implements DrugQuery.DrugQueryErrorListener {

    public static EditText searchInput = null;
    static String searchKeyword = "";
    static List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    static View loadingView = null;
    static TextView noResultText = null;
    static ListView resultListView = null;
    static DrugListAdapter drugListAdapter = null;
    static View searchButton = null;
    static View actionButton = null;

    Toast loadingToast = null;
    Handler scanHandler = new ScanHandler(this);
    Handler updateHandler = new RemedyUpdateHandler(this);
    boolean isSearching = false;
    private DrugQuery dataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_household_remedy);
        listItems = new ArrayList<Map<String, Object>>();
        searchInput = (EditText) findViewById(R.id.search_input);
        loadingView = findViewById(R.id.loading_view);
        noResultText = (TextView) findViewById(R.id.no_result);
        resultListView = (ListView) findViewById(R.id.result_list);
        searchButton = findViewById(R.id.search_button);
        actionButton = findViewById(R.id.action_button);
        dataSource = new DrugQuery(this);
        dataSource.setErrorListener(this);
        searchInput.setOnClickListener(new SearchInputClickListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this, dataSource));
        actionButton.setOnClickListener(new RemedySearchClickListener(this));
    }

    @Override
    protected void onDestroy() {
        dataSource.removeErrorListener(this);
        super.onDestroy();
    }

    /** The server found no drug: message 2 shows the no-result text. */
    @Override
    public void onError(String msg) {
        updateHandler.sendEmptyMessage(2);
    }
}
