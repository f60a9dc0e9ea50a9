/*
 * Routes a tap on a search result. A row whose map has no "into" value has its name saved through
 * HealthData.saveSelectName and opens LaboratoryAssistantCommonDetailActivity. A row with an
 * "into" value opens LaboratoryAssistantSubCommonActivity and saves nothing. In both cases the
 * name is passed on as the "selectName" extra.
 */
package com.renralia.jiankang;

import android.content.Intent;
import android.view.View;

/*
 * 构建子列表项监听器类，处理点击事件
 * */
class SearchItemClickListener implements View.OnClickListener {
    SearchHighlightAdapter adapter;
    int position;
    
    /*构造函数，获取适配器指针和位置信息*/
    SearchItemClickListener(SearchHighlightAdapter ad , int pos) {
        this.adapter = ad;
        this.position = pos;
    }
    
    /*当点击某个子列表项时，启动新的列表*/
    @Override
    public void onClick(View v) {

    	Intent item_intent =new Intent();
        int vid = v.getId();       
        String name = (String) adapter.data.get(position).get("text");    
        item_intent = new Intent();
        item_intent.putExtra("selectName", name); //将分类项名称传递给下一级
        
        // The "into" entry that SearchHighlightAdapter uses to show the icon also decides which
        // screen opens here.
        if(adapter.data.get(position).get("into") == null) {
            HealthData.saveSelectName(name); //将点击的名称保存下来
            item_intent.setClass(SearchHighlightAdapter.context, 
            		LaboratoryAssistantCommonDetailActivity.class);//设定要跳入的Activity
        } else {
        	item_intent.setClass(adapter.context, LaboratoryAssistantSubCommonActivity.class);
        }
        // Started from SearchHighlightAdapter's static context, which the most recently built
        // adapter set.
        SearchHighlightAdapter.context.startActivity(item_intent);        
    } 
}
