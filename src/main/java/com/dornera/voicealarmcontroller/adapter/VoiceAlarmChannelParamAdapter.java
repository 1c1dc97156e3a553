/*
 * Binds each channel's settings to a list row and lets the user edit them in place. Every edit is
 * written straight back into that row's ChannelParamSetBean. Each row has a header with an arrow
 * and a body section, which is shown or hidden from visiabileMap, keyed by row position. Switch
 * taps flip a 0/1 byte in the bean. Taps on the ID, the node number and the three message texts
 * open an EditAlertDialog prefilled with the current value. After any change the row is rebound
 * with notifyItemChanged, so the screen is read back from the bean and the map, not from the
 * widgets' own state.
 */
package com.dornera.voicealarmcontroller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.voicealarmcontroller.R;
import com.dornera.voicealarmcontroller.bean.ChannelParamSetBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceAlarmChannelParamAdapter extends BaseRcvAdapter<ChannelParamSetBean> {
    /**
     * Expanded state per row position: true shows the parameter body and the down arrow, false
     * hides it. convert unboxes get(position) directly, so every bound position needs an entry
     * here; a missing key returns null and throws NullPointerException on unboxing.
     */
    private Map<Integer,Boolean> visiabileMap = new HashMap<>();
    public VoiceAlarmChannelParamAdapter(Context context, List<ChannelParamSetBean> aListBean) {
        super(context, R.layout.item_layout_channel_param_set, aListBean);
    }

    /**
     * Puts false for every index of the current list, which collapses all rows and creates the
     * entries convert needs, e.g. a list of 3 gives keys 0, 1 and 2. Call it once the list is
     * filled or has grown, before rows are bound. It does not notify the adapter, so rows already
     * on screen keep their look until they are rebound.
     */
    public void setAllUpAction(){
        for(int i=0;i<mList.size();i++){
            visiabileMap.put(i,false);
        }
    }

    /**
     * Shared by all rows: convert reassigns these to the views of the row being bound, so outside
     * convert they point at the last bound row. The click lambdas read itemData and position, not
     * these fields.
     */
    private TextView tv_id;
    private LinearLayout linearLayout;
    private ImageView imgDown;
    private SwitchCompat switch_enable,switch_upper_alarm_enable,switch_lower_alarm_enable,
            switch_offline_alarm_enable;
    private TextView tv_node_num,tv_upper_alarm_content,tv_lower_alarm_content,tv_offline_alarm_content;
    @Override
    public void convert(BaseViewHolder holder, int position, ChannelParamSetBean itemData) {
        tv_id = holder.getView(R.id.tv_id);
        tv_node_num = holder.getView(R.id.tv_node_num);
        tv_upper_alarm_content = holder.getView(R.id.tv_upper_alarm_content);
        tv_lower_alarm_content = holder.getView(R.id.tv_lower_alarm_content);
        tv_offline_alarm_content = holder.getView(R.id.tv_offline_alarm_content);
        switch_enable = holder.getView(R.id.switch_enable);
        switch_upper_alarm_enable = holder.getView(R.id.switch_upper_alarm_enable);
        switch_lower_alarm_enable = holder.getView(R.id.switch_lower_alarm_enable);
        switch_offline_alarm_enable = holder.getView(R.id.switch_offline_alarm_enable);

        // Row label is 通道 plus the one-based position, so position 0 shows 通道1; the dialog titles
        // below use the same numbering.
        holder.setText(R.id.tv_name,"通道"+(position+1));
        // A flag counts as on only when it is exactly 1; any other byte shows the switch off.
        switch_enable.setChecked(itemData.getEnable()==1);
        tv_id.setText(itemData.getId());
        tv_node_num.setText(String.valueOf(itemData.getNum()));
        switch_upper_alarm_enable.setChecked(itemData.getUpperAlarmEnable()==1);
        switch_lower_alarm_enable.setChecked(itemData.getLowerAlarmEnable()==1);
        switch_offline_alarm_enable.setChecked(itemData.getOfflineAlarmEnable()==1);
        tv_upper_alarm_content.setText(itemData.getUpperAlarmContent());
        tv_lower_alarm_content.setText(itemData.getLowerAlarmContent());
        tv_offline_alarm_content.setText(itemData.getOfflineAlarmContent());

        linearLayout = holder.getView(R.id.linear_channel_params);
        imgDown = holder.getView(R.id.img_down);
        // Arrow and body follow the same map entry: true gives the drop-down arrow and a visible
        // body, false gives the right arrow and GONE, which also removes the body's space from the
        // layout.
        imgDown.setImageResource(visiabileMap.get(position)?R.drawable.ic_baseline_arrow_drop_down_24:R.drawable.ic_baseline_arrow_right_24);
        linearLayout.setVisibility(visiabileMap.get(position)? View.VISIBLE: View.GONE);
        // Flips the flag in the bean instead of reading the switch: 1 becomes 0 and anything else
        // becomes 1, so a stored 2 turns into 1. The rebind then sets the switch from the bean.
        switch_enable.setOnClickListener(v->{
            itemData.setEnable((byte)(itemData.getEnable()==1?0:1));
            notifyItemChanged(position);
        });
        // Inverts this position's flag and rebinds the row so the arrow and the body visibility
        // are redrawn.
        imgDown.setOnClickListener(v->{
            boolean b = visiabileMap.get(position);
            visiabileMap.put(position,!b);
            notifyItemChanged(position);
        });
        // Opens a dialog titled with the please_fill_in_2024 string, the channel label and 设备ID,
        // prefilled with the current ID. Cancel only dismisses and leaves the bean untouched.
        tv_id.setOnClickListener(v->new EditAlertDialog(context).setTitleText(context.getString(R.string.please_fill_in_2024)+"通道"+(position+1)+"设备ID").setEditText(itemData.getId()).setCancelClickListener((dialog,s)-> dialog.dismiss()).setConfirmClickListener((dialog,
                                                                                                                                                                                                                                                                                                  s)->{
            // Null or empty input is ignored and the dialog stays open. Otherwise the text is
            // stored as is, the dialog closes and the row is rebound to show it.
            if(!TextUtils.isEmpty(s)){
                itemData.setId(s);
                dialog.dismiss();
                notifyItemChanged(position);
            }
        }).show());
        // The lower and offline alarm switches below use the same 0/1 flip and rebind as the
        // enable switch.
        switch_upper_alarm_enable.setOnClickListener(v->{
            itemData.setUpperAlarmEnable((byte)(itemData.getUpperAlarmEnable()==1?0:1));
            notifyItemChanged(position);
        });
        switch_lower_alarm_enable.setOnClickListener(v->{
            itemData.setLowerAlarmEnable((byte)(itemData.getLowerAlarmEnable()==1?0:1));
            notifyItemChanged(position);
        });
        switch_offline_alarm_enable.setOnClickListener(v->{
            itemData.setOfflineAlarmEnable((byte)(itemData.getOfflineAlarmEnable()==1?0:1));
            notifyItemChanged(position);
        });
        // Same dialog flow for the node number, prefilled with the int shown as decimal text.
        tv_node_num.setOnClickListener(v->new EditAlertDialog(context).setTitleText(context.getString(R.string.please_fill_in_2024)+"通道"+(position+1)+"节点编号").setEditText(String.valueOf(itemData.getNum())).setCancelClickListener((dialog,s)-> dialog.dismiss()).setConfirmClickListener((dialog,
                                                                                                                                                                                                                                                                                                  s)->{
            if(!TextUtils.isEmpty(s)){
                // Input must be a decimal int, for example "12" gives 12. Anything else keeps the
                // dialog open and the old value.
                try {
                    // parseInt accepts a leading sign, so "-3" is stored as -3 and "+3" as 3.
                    itemData.setNum(Integer.parseInt(s));
                } catch (NumberFormatException e) {
                    return;
                }
                dialog.dismiss();
                notifyItemChanged(position);
            }
        }).show());
        // The three message dialogs share this flow; only the title suffix and the bean field
        // differ, and any non-empty text is stored unchanged.
        tv_upper_alarm_content.setOnClickListener(v->new EditAlertDialog(context).setTitleText(context.getString(R.string.please_fill_in_2024)+"通道"+(position+1)+"超上限播报内容").setEditText(itemData.getUpperAlarmContent()).setCancelClickListener((dialog,s)-> dialog.dismiss()).setConfirmClickListener((dialog,
                                                                                                                                                                                                                                                                                                             s)->{
            if(!TextUtils.isEmpty(s)){
                itemData.setUpperAlarmContent(s);
                dialog.dismiss();
                notifyItemChanged(position);
            }
        }).show());
        tv_lower_alarm_content.setOnClickListener(v->new EditAlertDialog(context).setTitleText(context.getString(R.string.please_fill_in_2024)+"通道"+(position+1)+"超下限播报内容").setEditText(itemData.getLowerAlarmContent()).setCancelClickListener((dialog,s)-> dialog.dismiss()).setConfirmClickListener((dialog,
                                                                                                                                                                                                                                                                                                             s)->{
            if(!TextUtils.isEmpty(s)){
                itemData.setLowerAlarmContent(s);
                dialog.dismiss();
                notifyItemChanged(position);
            }
        }).show());

        tv_offline_alarm_content.setOnClickListener(v->new EditAlertDialog(context).setTitleText(context.getString(R.string.please_fill_in_2024)+"通道"+(position+1)+"离线播报内容").setEditText(itemData.getOfflineAlarmContent()).setCancelClickListener((dialog,s)-> dialog.dismiss()).setConfirmClickListener((dialog,
                                                                                                                                                                                                                                                                                                             s)->{
            if(!TextUtils.isEmpty(s)){
                itemData.setOfflineAlarmContent(s);
                dialog.dismiss();
                notifyItemChanged(position);
            }
        }).show());
    }
}
