/*
 * Fetches one drug's details on a background thread for DrugItemClickListener. It asks DrugQuery
 * for the record of the listener's id, parses it as JSON and copies its fields into
 * DrugListAdapter's static fields. It then sets DrugListAdapter.fetched, and the listener polls
 * that flag.
 */
package com.renralia.jiankang;

import android.util.Log;

import org.json.JSONObject;

class DrugInfoThread extends Thread
{

    private final DrugItemClickListener parent;

    DrugInfoThread(DrugItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        DrugListAdapter.drugInfo = DrugQuery.getDrugInfo(parent.id);
        Log.d("chiplua", "druginfomation is " + DrugListAdapter.drugInfo);
        try
        {
            // If the reply is not a JSON object, or a key is missing or not a string, the
            // exception is caught and logged. Fetched then stays false, so the waiting listener
            // stops when this thread ends.
            DrugListAdapter.drugInfoJson = new JSONObject(DrugListAdapter.drugInfo);
            DrugListAdapter.drugName = (String) DrugListAdapter.drugInfoJson.get("tb_namecn");
            DrugListAdapter.companyName = (String) DrugListAdapter.drugInfoJson
                .get("tb_refdrugcompanyname");
            DrugListAdapter.mainTreatment = (String) DrugListAdapter.drugInfoJson
                .get("tb_gongneng");
            DrugListAdapter.usageQuantity = (String) DrugListAdapter.drugInfoJson
                .get("tb_usage");
            DrugListAdapter.avoid = (String) DrugListAdapter.drugInfoJson
                .get("tb_contraindication");
            DrugListAdapter.attention = (String) DrugListAdapter.drugInfoJson.get("tb_note");
            DrugListAdapter.untowardEffect = (String) DrugListAdapter.drugInfoJson
                .get("tb_adr");
            DrugListAdapter.attribute = (String) DrugListAdapter.drugInfoJson
                .get("tb_drugattribute");
            // The unit goes on a new line only when the attribute is non-empty. For example,
            // attribute "" and unit "box" give "box", while attribute "A" gives "A\nbox".
            if (DrugListAdapter.attribute.equals(""))
            {
                DrugListAdapter.attribute = DrugListAdapter.attribute
                        + (String) DrugListAdapter.drugInfoJson.get("tb_unit");
            }
            else
            {
                DrugListAdapter.attribute = DrugListAdapter.attribute + "\n"
                        + (String) DrugListAdapter.drugInfoJson.get("tb_unit");
            }
            // This is set last, after every field, because the polling loop reads the fields as
            // soon as it sees true.
            DrugListAdapter.fetched = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
