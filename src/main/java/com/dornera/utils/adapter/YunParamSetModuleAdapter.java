/*
 * Fills two text views per row from a DIctShowBean and adds no listeners of its own, so row taps
 * go only through BaseRcvAdapter's item listeners.
 */
package com.dornera.utils.adapter;

import android.content.Context;

import com.dornera.utils.R;
import com.dornera.utils.bean.DIctShowBean;

import java.util.List;

/**
 * 云端参数模板的参数名和值
 */
public class YunParamSetModuleAdapter extends BaseRcvAdapter<DIctShowBean> {

    public YunParamSetModuleAdapter(Context context, List<DIctShowBean> list) {
        super(context, R.layout.item_layout_yunparamset_module, list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, DIctShowBean item) {
        holder.setText(R.id.tv_dict_name, item.getName());
        holder.setText(R.id.tv_dict_value, item.getValue());
    }
}
