/*
 * Adapts drug search results to list rows. Each result is a map with name, company and id, and
 * each row shows the name with the search keyword colored and the company below it. Static fields
 * hold the context and the selected drug's details, which DrugItemClickListener and DrugInfoThread
 * write and read. Each new adapter replaces the static context and keyword for every instance.
 */
package com.renralia.jiankang;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DrugListAdapter extends BaseAdapter
{
    private static final String logTag = "HOUSEHOLDREMEDYLISTVIEWADAPTER";
    private LayoutInflater inflater;
    /**
     * DrugItemClickListener uses this for toasts and for starting activities; the last constructed
     * adapter's context is the one used.
     */
    static Context context = null;
    List<Map<String, Object>> items;
    /**
     * These are the selected drug's detail fields, filled by DrugInfoThread or
     * DrugItemClickListener and copied into the detail Intent. One set exists for the whole
     * process.
     */
    static String drugInfo = null;
    static JSONObject drugInfoJson = null;
    static String drugName = null;
    static String companyName = null;
    static String mainTreatment = null;
    static String usageQuantity = null;
    static String avoid = null;
    static String attention = null;
    static String untowardEffect = null;
    static String attribute = null;
    static String selectedName = null;

    private static String keyword = null;
    /**
     * True once DrugInfoThread has filled the fields for the current request.
     * DrugItemClickListener resets it to false before each fetch.
     */
    static boolean fetched = false;
    /**
     * Drugs with these names are served from local data instead of the network. Membership is
     * checked by exact string match.
     */
    static String[] commonDrugNames = { "硝苯地平片", "安乃近片", "云南白药膏(跌打损伤型)", "维C银翘片", "胃痛宁片", "复方黄连素片", "风寒感冒颗粒",
            "双黄连口服液", "头痛宁胶囊", "板蓝根颗粒", "正天丸", "速效救心丸", "阿司匹林片" };
    private static boolean loaded = false;

    public DrugListAdapter(Context context, List<Map<String, Object>> items, String keyword)
    {
        DrugListAdapter.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(DrugListAdapter.context);
        DrugListAdapter.keyword = keyword;
    }

    public final class ViewHolder
    {
        public TextView drugNameView;
        public TextView companyView;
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

        // A recycled row's ViewHolder is taken from its tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.household_remedy_listview_items, null);

            viewHolder.drugNameView = (TextView) convertView.findViewById(R.id.drug_name);
            viewHolder.companyView = (TextView) convertView.findViewById(R.id.company_name);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String name = (String) items.get(position).get("name");
        // Only the first occurrence of the keyword is highlighted, and keyword must not be null.
        // For example, name 板蓝根颗粒 with keyword 板蓝根 gives k 0 and end 3. With no match, k is -1 and
        // no span is set.
        int k = name.indexOf(keyword);
        int end = k + keyword.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(name); // 将要修改的文本传入SpannableStringBuilder构造器中构造builder
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(16, 133, 233));
        if (k >= 0)
        { // 如果有高亮的文字
            builder.setSpan(colorSpan, k, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        viewHolder.drugNameView.setText(builder);
        viewHolder.companyView.setText((String) items.get(position).get("company"));
        String id = (String) items.get(position).get("id");

        // A new listener is bound on every call, so a recycled view opens the row it now shows.
        convertView.setOnClickListener(new DrugItemClickListener(this, id, position));

        return convertView;
    }
}
