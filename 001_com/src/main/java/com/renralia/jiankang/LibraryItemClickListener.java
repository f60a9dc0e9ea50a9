/*
 * Opens a library section chosen by the tapped row's position: 0 household remedies, 1 common
 * diseases, 2 child rearing, 3 laboratory assistant and 4 first aid. Any other position does
 * nothing. The mapping depends on the order of entries in the list given to LibraryListAdapter.
 */
package com.renralia.jiankang;

import android.content.Intent;
import android.view.View;

class LibraryItemClickListener implements View.OnClickListener
{

    private final int position;
    private final LibraryListAdapter adapter;

    LibraryItemClickListener(LibraryListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        int id = v.getId();
        switch (position)
        {
        // Each case starts its activity through LibraryListAdapter's static context, which the
        // most recently built adapter set.
        case 0:
            intent.setClass(LibraryListAdapter.context, HouseholdRemedyActivity.class);
            LibraryListAdapter.context.startActivity(intent);
            break;
        case 1:
            intent.setClass(LibraryListAdapter.context, CommonDiseaseActivity.class);
            LibraryListAdapter.context.startActivity(intent);
            break;
        case 2:
            intent.setClass(LibraryListAdapter.context, ChildRearingActivity.class);
            LibraryListAdapter.context.startActivity(intent);
            break;
        case 3:
            intent.setClass(LibraryListAdapter.context, LaboratoryAssistantActivity.class);
            LibraryListAdapter.context.startActivity(intent);
            break;
        case 4:
            intent.setClass(LibraryListAdapter.context, FirstAidActivity.class);
            LibraryListAdapter.context.startActivity(intent);
            break;
        }
    }
}
