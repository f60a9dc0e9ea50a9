/*
 * Adapts the library's menu entries to list rows. Each entry is a map of resource ids under image,
 * text and into, shown as an icon, a label and an arrow. Each row gets a LibraryItemClickListener
 * bound to its position, and that listener picks the section to open. The adapter keeps its
 * context in a static field so the listener can start activities.
 */
package com.renralia.jiankang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.util.List;
import java.util.Map;

public class LibraryListAdapter extends BaseAdapter
{
    private static final String logTag = "JIANKANGLIBRARYLISTVIEWADAPTER";
    /**
     * This is static so LibraryItemClickListener can reach it, and each new adapter replaces it.
     */
    static Context context = null;
    private LayoutInflater inflater;
    private List<Map<String, Object>> items;

    public final class ViewHolder
    {
        public ImageView imageView;
        public TextView nameView;
        public ImageView arrowView;
    }

    public LibraryListAdapter(Context context, List<Map<String, Object>> items)
    {
        LibraryListAdapter.context = context;
        this.items = items;
        inflater = LayoutInflater.from(LibraryListAdapter.context);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;

        // The three child views are inflated and cached in a ViewHolder tag only for a new row;
        // recycled rows reuse them.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.list_item, null);

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_item);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.library_name);
            viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.into_item);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The values are unboxed as Integer resource ids. Each map needs drawable ids under image
        // and into and a string id under text, because a missing key throws when unboxed.
        viewHolder.imageView.setBackgroundResource((Integer) items.get(position).get("image"));
        viewHolder.nameView.setText((Integer) items.get(position).get("text"));
        viewHolder.arrowView.setBackgroundResource((Integer) items.get(position).get("into"));
        // The listener is rebound on every call, so a recycled row opens the section for its
        // current position.
        convertView.setOnClickListener(new LibraryItemClickListener(this, position));
        return convertView;
    }
}
