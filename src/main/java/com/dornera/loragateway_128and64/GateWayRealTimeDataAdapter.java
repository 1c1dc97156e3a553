/*
 * Binds each RealTimeDataBean to one row of the real-time list, picking the status icon tint and
 * the three value texts from the bean's status code.
 */
package com.dornera.loragateway_128and64;

import android.content.Context;
import android.text.TextUtils;

import com.dornera.loragateway_128and64.bean.RealTimeDataBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class GateWayRealTimeDataAdapter extends BaseRcvAdapter<RealTimeDataBean> {

    public GateWayRealTimeDataAdapter(Context context, List<RealTimeDataBean> data) {
        super(context,R.layout.item_lora_gateway_realtime_data,data);
    }

    @Override
    public void convert(BaseViewHolder holder, int pos, RealTimeDataBean item) {
        // Only status 1 gets the green tint; every other status, including unknown codes, is gray.
        holder.setImageTintListColor(R.id.img_status,item.getStatus()==1 ?com.dornera.utils.R.color.themeGreen: com.dornera.utils.R.color.themeGray);
        holder.setText(R.id.tv_param_title , item.getNodeName());
        // Status 3 (not enabled) and status 2 (offline) show fixed zero battery and signal texts
        // plus a label. Status 1 shows the bean's own values, with empty ones as blank. Any other
        // status blanks all three, so a recycled row never keeps an earlier item's text.
        if (item.getStatus()==3){
            holder.setText(R.id.tv_param_value1 , "电量值：0" );
            holder.setText(R.id.tv_param_value2 , "信号值：0" );
            holder.setText(R.id.tv_param_value3 , "未启用");
        }else if(item.getStatus()==2){
            holder.setText(R.id.tv_param_value1 , "电量值：0" );
            holder.setText(R.id.tv_param_value2 , "信号值：0" );
            holder.setText(R.id.tv_param_value3 , "离线");
        }else if(item.getStatus()==1){
            holder.setText(R.id.tv_param_value1 , TextUtils.isEmpty(item.getValue1())?"":item.getValue1());
            holder.setText(R.id.tv_param_value2 , TextUtils.isEmpty(item.getValue2())?"":item.getValue2());
            holder.setText(R.id.tv_param_value3 ,!TextUtils.isEmpty( item.getValue3())? item.getValue3():"");
        }else{
            holder.setText(R.id.tv_param_value1 , "");
            holder.setText(R.id.tv_param_value2 , "");
            holder.setText(R.id.tv_param_value3 , "");
        }
    }
}
