/*
 * Supplies the rows of a call-record list backed by a list of SimCardInfo, reusing row views
 * through a view holder kept in each row's tag. Each row shows a type icon or unread count chosen
 * from the record type, the label or number as its name, and the record text as its time. It also
 * shows a selection mark, visible only while PhoneListActivity.isEditMode is set, and a SIM icon
 * when SettingsPrefs.ENABLE_HIDDEN_APPS is on. Incoming and missed icons switch to the interrupt
 * icon when the "harassing_phone_calls" preferences hold true under the record's number, the entry
 * CallStateHandler writes when it flags a call.
 */
package com.renralia.elauncher.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

public class CallRecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's own list object, so rows reflect
     * whatever the owner later adds to or removes from it.
     */
    private List<SimCardInfo> records = new ArrayList<SimCardInfo>();
    /**
     * Codes compared with record.getType() in getView; a type with no case here, such as 4, leaves
     * the icon and unread views as the reused row had them.
     */
    private static final int TYPE_INCOMING = 1;
    private static final int TYPE_OUTGOING = 2;
    private static final int TYPE_MISSED = 3;
    private static final int TYPE_SENT = 5;
    SharedPreferences prefs;

    public CallRecordAdapter(Context context, List<SimCardInfo> records) {
        this.context = context;
        this.records = records;
        inflater = LayoutInflater.from(context);
        // Same file and key scheme (phone number mapped to true) that CallStateHandler writes for
        // flagged callers.
        prefs =
                this.context.getSharedPreferences("harassing_phone_calls", Context.MODE_PRIVATE);
    }

    private void bindRecord(SimCardInfo record, int unreadCount) {
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallRecordHolder holder = null;
        // A new row is inflated only when there is no view to reuse; its child lookups are done
        // once and cached in the holder stored as the tag.
        if (convertView == null) {
            // Inflated without a parent, so the row's root layout parameters from XML are not
            // applied by this call.
            convertView = inflater.inflate(R.layout.item_phone_list, null);
            holder = new CallRecordHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.text_record_name);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.image_outgo_ico);
            holder.unreadView = (TextView) convertView.findViewById(R.id.text_unread_count);
            holder.timeView = (TextView) convertView.findViewById(R.id.text_record_time);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.image_select);
            holder.simIcon = (ImageView) convertView.findViewById(R.id.imageview_sim);

            convertView.setTag(holder);
        } else {
            holder = (CallRecordHolder) convertView.getTag();
        }

        SimCardInfo record = records.get(position);
        switch (record.getType()) {
            case TYPE_INCOMING:
                holder.typeIcon.setVisibility(View.VISIBLE);
                // A missing key reads as false, so numbers never flagged keep the normal incoming
                // icon.
                if (prefs.getBoolean(record.getNumber(), false)) {
                    holder.typeIcon.setImageResource(R.drawable.phone_list_interrupt_ico);
                } else {
                    holder.typeIcon.setImageResource(R.drawable.phone_list_incom_ico);
                }
                holder.unreadView.setVisibility(View.GONE);
                break;
            case TYPE_OUTGOING:
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.phone_list_outgo_ico);
                holder.unreadView.setVisibility(View.GONE);
                break;
            case TYPE_MISSED:
                // A missed record with a non-zero send count shows that count in place of the
                // icon; for example, a count of 3 hides the type icon and shows "3".
                if (record.getSendCount() != 0) {
                    holder.typeIcon.setVisibility(View.GONE);
                    holder.unreadView.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadView.setVisibility(View.GONE);
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    if (prefs.getBoolean(record.getNumber(), false)) {
                        holder.typeIcon.setImageResource(R.drawable.phone_list_interrupt_ico);
                    } else {
                        holder.typeIcon.setImageResource(R.drawable.phone_list_missed_ico);
                    }
                }
                break;
            case TYPE_SENT:
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.phone_list_outgo_ico);
                holder.unreadView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // A null label falls back to the raw number as the displayed name.
        if (record.getLabel() == null)
            holder.nameView.setText(record.getNumber());
        else
            holder.nameView.setText(record.getLabel());
        // The count text is set for every row, but it is visible only where the type switch made
        // the unread view visible.
        holder.unreadView.setText(String.valueOf(record.getSendCount()));
        holder.timeView.setText(record.getText());

        // The mark's image follows the record's checked flag even outside edit mode, so it is
        // already correct when edit mode shows it.
        if (record.checked == true) {
            holder.selectIcon.setImageResource(R.drawable.mms_list_selected_ico);
        } else {
            holder.selectIcon.setImageResource(R.drawable.mms_list_noselected_ico);
        }

        if (PhoneListActivity.isEditMode) {
            holder.selectIcon.setVisibility(ImageView.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(ImageView.GONE);
        }


        // State 0 picks the first SIM icon and state 1 the second; any other state hides the icon,
        // as does the switch being off.
        if (SettingsPrefs.ENABLE_HIDDEN_APPS) {
            if (record.getState() == 0) {
                holder.simIcon.setImageResource(R.drawable.ic_sim_icon_1);
                holder.simIcon.setVisibility(View.VISIBLE);
            } else if (record.getState() == 1) {
                holder.simIcon.setImageResource(R.drawable.ic_sim_icon_2);
                holder.simIcon.setVisibility(View.VISIBLE);
            } else{
                holder.simIcon.setVisibility(View.GONE);
            }
        } else {
            holder.simIcon.setVisibility(View.GONE);
        }


        return convertView;
    }


    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    class CallRecordHolder {
        TextView nameView;
        ImageView typeIcon;
        TextView unreadView;
        TextView timeView;

        ImageView selectIcon;
        ImageView simIcon;
    }
}
