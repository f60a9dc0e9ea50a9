/*
 * Shows a list of discount offers taken from DalteDexPhoneService and runs the chosen offer's
 * action when a row is tapped. The ENABLE_ACTIONBAR preference picks the title source: the system
 * action bar with an up arrow, or a title bar inside the layout whose text closes the screen when
 * tapped. The layout, views and drawable are looked up by resource name at run time, not through
 * generated R constants.
 */
package com.daltedex.smartdialer.discount_info;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.ResUtil;
import com.daltedex.smartdialer_oem_module.sdk.DalteDexPhoneService;
import com.daltedex.smartdialer_oem_module.sdk.element.ExtraService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountInfoActivity extends Activity{
    
    /**
     * Kept as a field so the click listener can index it by row position.
     */
    ExtraService[] discountInfo;
    private String[] infos;
    private ListView discountList;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        boolean enableActionBar = PrefUtil.getKeyBoolean("ENABLE_ACTIONBAR");
        // A window feature must be asked for before the content is set.
        if (!enableActionBar)
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is looked up by name, so it has to exist in the package under exactly this
        // name.
        setContentView(ResUtil.getLayoutId(this, "daltedex_activity_discountinfo"));
                
        if (!enableActionBar)
        {
			// With no action bar, the layout's own title bar, found by the id name "titlebar", is
			// shown in its place.
			int id = this.getResources().getIdentifier("titlebar", "id", this.getPackageName());
			View view = this.findViewById(id);
			view.setVisibility(View.VISIBLE);
        }

		ActionBar actionBar = null;
		// actionBar stays null unless the flag is set, and the title branch below tests the same
		// flag, so it is used only when it was assigned.
		if (enableActionBar) {
			 actionBar = getActionBar();
 			 // The up arrow turned on here sends android.R.id.home, which onOptionsItemSelected
 			 // handles by finishing.
 			 actionBar.setDisplayHomeAsUpEnabled(true);
 			 actionBar.setDisplayShowHomeEnabled(false);
		}
		
		if (enableActionBar) {
			actionBar.setTitle(" 优惠活动");
		}
		else {
			int id = this.getResources().getIdentifier("titlebar_text", "id", this.getPackageName());
			TextView textView = (TextView)this.findViewById(id);
	        textView.setText(" 优惠活动");
	        
	        // In this mode the title text also acts as the back control.
	        textView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                finish();
	            }
	        });
		}
    	
        discountInfo = DalteDexPhoneService.getInstance().getDiscountInfo();

        // infos[i] holds the title of discountInfo[i], so an empty array leads to an empty list.
        infos = new String[discountInfo.length];
        for (int i = 0; i < discountInfo.length; i++ )
        	infos[i]=discountInfo[i].getTitle();
        
        int discount_info_id = ResUtil.getResouceId(this, "discount_info", "id");
        int image_id = ResUtil.getResouceId(this, "discount_image", "id");
        int text_id = ResUtil.getResouceId(this, "discount_text", "id");
        
        discountList = (ListView)findViewById(discount_info_id);
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for(int i = 0; i < discountInfo.length; i++){
            Map<String, Object> listItem = new HashMap<String, Object>();
            // Every row shows the same drawable, and only the text changes from row to row.
            listItem.put("discount_image", ResUtil.getDrawableId(this, "daltedex_discount_listitem_pic"));
            listItem.put("discount_text", infos[i]);
            listItems.add(listItem);
        }
        
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, ResUtil.getLayoutId(this, "daltedex_activity_discount_item"),
            new String[] {"discount_text", "discount_image"}, new int[]{text_id, image_id});

        discountList.setAdapter(simpleAdapter);
        
        discountList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                // Rows were built in discountInfo order, so the clicked position picks the
                // matching ExtraService.
                discountInfo[position].doAction(14);
            }
        });
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		int itemId = item.getItemId();
		// Only the up item is handled here, and every other item goes to the default handling.
		if (itemId == android.R.id.home)
		{
			finish();
		}
		else
		{
			retval = super.onOptionsItemSelected(item);
		}
		return retval;
	}
}
