/*
 * On a tap, reads the row's "text" from LaboratoryAssistantListAdapter's data at the stored
 * position and saves it through HealthData.saveSelectName. It then opens
 * LaboratoryAssistantSubCommonActivity with the name as the "selectName" extra, for every name
 * alike.
 */
package com.renralia.jiankang;

import android.content.Intent;
import android.view.View;

/*
 * 构建列表项监听器类，处理点击事件
 * */
class LaboratoryAssistantItemClickListener implements View.OnClickListener {

    LaboratoryAssistantListAdapter adapter;
    int position;

    
    /*构造函数，获取适配器指针和位置信息*/
 
    LaboratoryAssistantItemClickListener(LaboratoryAssistantListAdapter ad , int pos)
    {
        this.adapter = ad;
        this.position = pos;
    }
    
    /*当点击某个子列表项时，启动新的列表*/
    @Override
    public void onClick(View v) {

    	Intent item_intent =new Intent();
        int vid = v.getId();
        
        String name = (String)adapter.data.get(position).get("text");
       
        
        HealthData.saveSelectName(name); //将点击的名称保存下来
    
        item_intent = new Intent();
        item_intent.putExtra("selectName", name); //将分类项名称传递给下一级
        item_intent.setClass(adapter.context, LaboratoryAssistantSubCommonActivity.class);//设定要跳入的Activity

        // Uses the adapter class's static context, which the most recently constructed
        // LaboratoryAssistantListAdapter set.
        LaboratoryAssistantListAdapter.context.startActivity(item_intent);
        
    }
}
