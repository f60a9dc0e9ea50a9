/*
 * Handles a tap on a LaboratoryAssistantCommonSubListAdapter row. It reads the row's "text" from
 * the adapter's data at the stored position, records the name through HealthData.saveSelectName,
 * and starts an activity with the name as the "selectName" extra. A name listed in
 * HealthData.getLaboratoryCategories() opens LaboratoryAssistantSubCommonActivity; any other name
 * opens LaboratoryAssistantCommonDetailActivity.
 */
package com.renralia.jiankang;

import android.content.Intent;
import android.view.View;

/*
 * 构建子列表项监听器类，处理点击事件
 * */
class CommonSubItemClickListener implements View.OnClickListener {
    LaboratoryAssistantCommonSubListAdapter adapter;
    int position;
    
    /*构造函数，获取适配器指针和位置信息*/

    CommonSubItemClickListener(LaboratoryAssistantCommonSubListAdapter ad , int pos)
    {
        this.adapter = ad;
        this.position = pos;
    }
    
    /*当点击某个子列表项时，启动新的列表*/
    
    @Override
    public void onClick(View v) {

    	Intent item_intent =new Intent();
        int vid = v.getId();
        
        // The position was fixed when getView built this listener, and it is looked up in the data
        // list as it stands at click time.
        String name = (String)adapter.data.get(position).get("text");
       
        
        HealthData.saveSelectName(name); //将点击的名称保存下来
    
        item_intent = new Intent();
        item_intent.putExtra("selectName", name); //将分类项名称传递给下一级
        // A category name among the favourites opens its list, as the lab-assistant list does.
        item_intent.setClass(adapter.context, HealthData.getLaboratoryCategories().contains(name)
                ? LaboratoryAssistantSubCommonActivity.class : LaboratoryAssistantCommonDetailActivity.class);//设定要跳入的Activity

        // Started from the static context, which the most recently constructed
        // LaboratoryAssistantCommonSubListAdapter set.
        LaboratoryAssistantCommonSubListAdapter.context.startActivity(item_intent);
        
    } 
}
