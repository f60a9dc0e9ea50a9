/*
 * Menu dialog that lists either a ListAdapter supplied by the caller or the label and listener
 * pairs added with addItem. The fields are only stored until show, where initViews inflates the
 * layout, hides the title row when no title is set, and picks the list source; the window then
 * takes the display width. For added items, MenuAdapter builds rows with separate top, middle and
 * bottom layouts. It gives each row a MenuItemClickListener that runs the item's listener and then
 * cancels this dialog.
 */
package com.renralia.elauncher.gallery.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

public class ListMenuDialog extends Dialog {
    
    private Context context = null;
    /**
     * Row types are 0 for the first row and 2 for the last; getItemViewType uses the literal 1 for
     * every row between them.
     */
    private static final int VIEW_TYPE_TOP = 0;
    private static final int VIEW_TYPE_BOTTOM = 2;
    private String title = null;
    private List<MenuItem2> items = new ArrayList<MenuItem2>();
    private ListAdapter adapter = null;

    public ListMenuDialog(Context context) {
        super(context, R.style.MenuDialog);
        this.context = context;
        setCanceledOnTouchOutside(true);
        
    }

    private void initViews() {
        
        setContentView(getLayoutInflater().inflate(R.layout.syvaria_widget_menu_dialog, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // The title text is only filled in when a title exists; otherwise the whole title layout
        // is hidden.
        if (TextUtils.isEmpty(title)) {
            findViewById(R.id.dialog_title_layout).setVisibility(View.GONE);
        } else {
            TextView titleView = (TextView)findViewById(R.id.dialog_title);
            titleView.setText(title);
        }
        
        ListView menuView = (ListView)findViewById(R.id.listview_menu);
        ViewGroup contentView = (ViewGroup)findViewById(R.id.layout_content_view);
        // A non-null adapter from setAdapter wins over added items, which are then ignored. With
        // neither an adapter nor items, the list is hidden.
        if (null != adapter) {
            menuView.setVisibility(View.VISIBLE);
            menuView.setAdapter(adapter);
        } else if (items.size() > 0) {
            menuView.setAdapter(new MenuAdapter());
            menuView.setVisibility(View.VISIBLE);
        } else {
            menuView.setVisibility(View.GONE);
        }
        
        // The extra content area is hidden in every case.
        contentView.setVisibility(View.GONE);
    }
    
    /**
     * Items keep insertion order, which becomes the row order; duplicate labels are kept as
     * separate rows.
     */
    public void addItem(String label, View.OnClickListener listener) {
        MenuItem2 item = new MenuItem2();
        item.label = label;
        item.clickListener = listener;
        items.add(item);
    }
    
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }
    
    public void setMenuTitle(String title) {
        this.title = title;
    }
    
    public void show() {
        initViews();
        super.show();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.width = context.getResources()
                .getDisplayMetrics().widthPixels ;
        getWindow().setAttributes(params);
    }
    
    class MenuAdapter extends BaseAdapter {
        final ListMenuDialog dialog;
        MenuAdapter() {
            dialog = ListMenuDialog.this;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * With one item, position 0 is both first and last but gets the top type because that test
         * runs first. With three items the types are 0, 1 and 2.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType = 1;
            if (position == 0) {
                viewType = VIEW_TYPE_TOP;
            } else if (position == (getCount() - 1) ) {
                viewType = VIEW_TYPE_BOTTOM;
            }
            return viewType;
        }
        
        /**
         * Declaring three types means the ListView recycles a row only into a position that needs
         * the same layout. That lets getView reuse convertView without checking its type.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            if (convertView == null) {
                int viewType = getItemViewType(position);
                LayoutInflater inflater = LayoutInflater.from(context);
                switch (viewType) {
                    case VIEW_TYPE_BOTTOM:
                        itemView = inflater.inflate(R.layout.syvaria_item_bottom_menu_dialog, null);
                        break;
                    case VIEW_TYPE_TOP:
                        itemView = inflater.inflate(R.layout.syvaria_item_top_menu_dialog, null);
                        break;
                    default:
                        itemView = inflater.inflate(R.layout.syvaria_item_menu_dialog, null);
                        break;
                }
            } else {
                itemView = convertView;
            }
            MenuItem2 item = (MenuItem2)getItem(position);
            // A new listener is bound on every call because a recycled row may have belonged to
            // another item.
            itemView.setOnClickListener(new MenuItemClickListener(this, item));
            TextView titleView = (TextView)itemView.findViewById(R.id.text_title);
            titleView.setText(item.label);
            return itemView;
        }

    }
    
    /**
     * Holder for one added entry; MenuItemClickListener calls its clickListener when the row is
     * tapped.
     */
    static class MenuItem2 {
        public View.OnClickListener clickListener;
        public String label;
    }
}
