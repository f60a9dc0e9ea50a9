/*
 * Opens the detail screen for a tapped drug row. When the row's name is in
 * DrugListAdapter.commonDrugNames, the drug's fields come from local common-drug data; otherwise
 * DrugInfoThread fetches them over the network. Both paths write the same static fields on
 * DrugListAdapter, and onClick packs those into the Intent extras for DrugSearchDetail. The
 * network path blocks the click handler, polling DrugListAdapter.fetched until the thread sets it
 * or finishes.
 */
package com.renralia.jiankang;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.renralia.haolauncher.R;

import java.util.Arrays;
import java.util.Map;

class DrugItemClickListener implements View.OnClickListener
{

    /**
     * DrugInfoThread sends this drug id to DrugQuery, and it is also passed on as the drugID
     * extra.
     */
    final String id;
    final DrugListAdapter adapter;
    /**
     * The position indexes adapter.items to find the row's name.
     */
    final int position;

    DrugItemClickListener(DrugListAdapter adapter, String id, int position)
    {
        this.adapter = adapter;
        this.id = id;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        Log.d("HOUSEHOLDREMEDYLISTVIEWADAPTER", "id = " + id);
        Intent intent = new Intent();
        DrugListAdapter.selectedName = (String) adapter.items.get(position).get("name");
        // This is an exact-match linear search over the thirteen common names. A match is served
        // from local data without any network check.
        if (Arrays.asList(DrugListAdapter.commonDrugNames).contains(
                DrugListAdapter.selectedName))
        {
            Log.d("chiplua", "name is " + DrugListAdapter.selectedName);
            // The map is used without a null check, so this path relies on findDrugByName
            // returning a map for every name in commonDrugNames.
            Map drug = CommonDrugParser.findDrugByName(
                    DrugListAdapter.context, DrugListAdapter.selectedName);
            DrugListAdapter.drugName = (String) drug.get("name");
            DrugListAdapter.companyName = (String) drug.get("company");
            DrugListAdapter.mainTreatment = (String) drug.get("mainTreatment");
            DrugListAdapter.usageQuantity = (String) drug.get("usageQuantity");

            DrugListAdapter.avoid = (String) drug.get("avoid");
            DrugListAdapter.attention = (String) drug.get("attention");
            DrugListAdapter.untowardEffect = (String) drug.get("untowardEffect");
            // The value is read under the key attibute. The attribute and standard are joined as
            // in DrugInfoThread, with a newline only when the attribute is non-empty.
            DrugListAdapter.attribute = (String) drug.get("attibute");
            String standard = (String) drug.get("standard");

            if (DrugListAdapter.attribute.equals(""))
            {
                DrugListAdapter.attribute = DrugListAdapter.attribute + standard;
            }
            else
            {
                DrugListAdapter.attribute = DrugListAdapter.attribute + "\n" + standard;
            }
        }
        else
        {
            // With no network, the user gets a centered short toast and nothing opens.
            if (!JiankangActivity.isNetworkAvailable(DrugListAdapter.context))
            {
                Toast toast = Toast
                    .makeText(DrugListAdapter.context,
                            DrugListAdapter.context.getString(R.string.please_connect_net),
                            Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // 等待本次查询完成，而不是沿用上一次的结果
            DrugListAdapter.fetched = false;
            Thread getDrugInfoThread = new DrugInfoThread(this);
            getDrugInfoThread.start();
            // Polls every 100 ms until DrugInfoThread sets fetched or ends without setting it; only
            // a completed fetch opens the detail screen, so the extras below hold this drug's data.
            while (!DrugListAdapter.fetched && getDrugInfoThread.isAlive())
            {
                try
                {
                    // An interrupt is only logged, and polling continues.
                    Thread.sleep(100);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // This is reached when the thread ended without setting fetched, which happens when
            // its parsing threw. The click then opens nothing.
            if (!DrugListAdapter.fetched)
            {
                return;
            }
        }

        // The extras are read from the static fields, so whichever path ran must have filled them
        // for this drug by now.
        intent.putExtra("drugID", id);
        intent.putExtra("drugName", DrugListAdapter.drugName);
        intent.putExtra("companyName", DrugListAdapter.companyName);
        intent.putExtra("gongnengContent", DrugListAdapter.mainTreatment);
        intent.putExtra("usageContent", DrugListAdapter.usageQuantity);
        intent.putExtra("contraindicationContent", DrugListAdapter.avoid);
        intent.putExtra("noteContent", DrugListAdapter.attention);
        intent.putExtra("adrContent", DrugListAdapter.untowardEffect);
        intent.putExtra("attributeUnitContent", DrugListAdapter.attribute);
        intent.setClass(DrugListAdapter.context, DrugSearchDetail.class);
        DrugListAdapter.context.startActivity(intent);
    }
}
