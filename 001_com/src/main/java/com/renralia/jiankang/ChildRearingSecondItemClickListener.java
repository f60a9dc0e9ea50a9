package com.renralia.jiankang;

import android.content.Intent;
import android.view.View;

/**
 * Opens the child-rearing item in the clicked row, passing its name as "selectName".
 */
class ChildRearingSecondItemClickListener implements View.OnClickListener
{
    private final int position;
    private final ChildRearingSecondListAdapter parent;

    ChildRearingSecondItemClickListener(ChildRearingSecondListAdapter parent, int position)
    {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        intent.putExtra("selectName", (String) parent.data.get(position).get("text"));
        intent.setClass(ChildRearingSecondListAdapter.context, ChildRearingCommonDetailActivity.class);
        ChildRearingSecondListAdapter.context.startActivity(intent);
    }
}
