package com.renralia.jiankang;

import android.content.Intent;
import android.view.View;

/**
 * Opens the detail of the disease in the clicked row, passing its name as "selectName".
 */
class CommonDiseaseItemClickListener implements View.OnClickListener
{
    private final int position;
    private final CommonDiseaseListAdapter parent;

    CommonDiseaseItemClickListener(CommonDiseaseListAdapter parent, int position)
    {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        intent.putExtra("selectName", (String) parent.data.get(position).get("text"));
        intent.setClass(CommonDiseaseListAdapter.context, CommonDiseaseDetailCommonActivity.class);
        CommonDiseaseListAdapter.context.startActivity(intent);
    }
}
