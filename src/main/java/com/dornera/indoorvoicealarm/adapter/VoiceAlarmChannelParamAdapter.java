/*
 * Binds each ChannelParamSetBean to an expandable row, and lets the user edit the bean's fields in
 * place. convert fills the row's views from the bean and reads the row's expanded state from
 * visiabileMap. It then attaches click handlers that open an EditAlertDialog, a popup list or a
 * switch toggle. Each handler writes accepted input straight into the bean from the list and calls
 * notifyItemChanged, which runs convert again so the row shows the new value. setAllUpAction must
 * run after the list is filled and before rows are bound, because convert expects an entry in
 * visiabileMap for every position.
 */
package com.dornera.indoorvoicealarm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dornera.indoorvoicealarm.R;
import com.dornera.indoorvoicealarm.bean.ChannelParamSetBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.EditAlertDialog;
import com.lxj.xpopup.XPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceAlarmChannelParamAdapter extends BaseRcvAdapter<ChannelParamSetBean> {
    /**
     * Views of the row bound most recently; each convert call overwrites all of them, so the click
     * handlers rely on the captured bean and position rather than on these fields.
     */
    private TextView tv_id, tv_node_num, tv_analog_order, tv_analog1_upper,
            tv_analog1_lower, tv_analog1_supper, tv_analog2_upper, tv_analog2_lower,
            tv_analog2_supper, tv_upper_alarm_content, tv_supper_alarm_content,
            tv_offline_alarm_content;
    private SwitchCompat switch_enable;
    private ImageView imgDown;
    private LinearLayout linearLayout;

    /**
     * Indexed by the bean's analogOrder, so only 0 and 1 can be displayed; the popup list also
     * returns these indexes as the value to store.
     */
    private String[] orders = {"模拟量1在前", "模拟量2在前"};
    /**
     * Maps a row position to its expanded state (true shows the parameter panel). convert unboxes
     * the value directly, so every bound position must already have a key.
     */
    private Map<Integer, Boolean> visiabileMap = new HashMap<>();//key,value key:position,value:是否可见

    public VoiceAlarmChannelParamAdapter(Context context, List<ChannelParamSetBean> list) {
        super(context, R.layout.item_indoor_layout_channel_param_set, list);
    }

    /**
     * 设置所有item为收缩状态
     */
    public void setAllUpAction() {
        // Writes false for each index 0..size-1 and creates the keys convert depends on. Positions
        // added to mList later have no key until this runs again.
        for (int i = 0; i < mList.size(); i++) {
            visiabileMap.put(i, false);
        }
    }

    /**
     * Used as a guard before Integer.parseInt in the confirm handler: "12" gives true, while
     * "1.5", "" and "abc" give false, so the dialog stays open on bad input.
     */
    private static boolean parsesAsInt(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Accepts anything Float.parseFloat accepts, for example "3.5", "-2" or "1e3" (stored as
     * 1000.0). Text such as "abc" returns false and the threshold is left unchanged.
     */
    private static boolean parsesAsFloat(String text) {
        try {
            Float.parseFloat(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Runs on the first bind and again after every notifyItemChanged(position) from a handler
     * below. The full display is rebuilt each time from the bean and visiabileMap, so handlers
     * only need to change that state.
     */
    @Override
    public void convert(BaseViewHolder holder, int position, ChannelParamSetBean channelParamSetBean) {
        tv_id = (TextView) holder.getView(R.id.tv_id);
        tv_node_num = (TextView) holder.getView(R.id.tv_node_num);
        tv_analog_order = (TextView) holder.getView(R.id.tv_analog_order);
        tv_analog1_upper = (TextView) holder.getView(R.id.tv_analog1_upper);
        tv_analog1_lower = (TextView) holder.getView(R.id.tv_analog1_lower);
        tv_analog1_supper = (TextView) holder.getView(R.id.tv_analog1_supper);
        tv_analog2_upper = (TextView) holder.getView(R.id.tv_analog2_upper);
        tv_analog2_lower = (TextView) holder.getView(R.id.tv_analog2_lower);
        tv_analog2_supper = (TextView) holder.getView(R.id.tv_analog2_supper);
        tv_upper_alarm_content = (TextView) holder.getView(R.id.tv_upper_alarm_content);
        tv_supper_alarm_content = (TextView) holder.getView(R.id.tv_supper_alarm_content);
        tv_offline_alarm_content = (TextView) holder.getView(R.id.tv_offline_alarm_content);
        switch_enable = (SwitchCompat) holder.getView(R.id.switch_enable);

        // Channel labels count from 1, so position 0 is shown as channel 1; the dialog titles
        // below use the same numbering.
        holder.setText(R.id.tv_name, "通道" + (position + 1));
        // Only an enable value of exactly 1 shows as checked; 0 or any other byte shows as
        // unchecked.
        switch_enable.setChecked(channelParamSetBean.getEnable() == 1 ? true : false);
        tv_id.setText(channelParamSetBean.getId());
        tv_node_num.setText(String.valueOf(channelParamSetBean.getNum()));
        // A stored analogOrder outside 0..1 would index past the two-element orders array.
        tv_analog_order.setText(orders[channelParamSetBean.getAnalogOrder()]);
        tv_analog1_upper.setText(String.valueOf(channelParamSetBean.getAnalog1upper()));
        tv_analog1_lower.setText(String.valueOf(channelParamSetBean.getAnalog1lower()));
        tv_analog1_supper.setText(String.valueOf(channelParamSetBean.getAnalog1Supper()));
        tv_analog2_upper.setText(String.valueOf(channelParamSetBean.getAnalog2upper()));
        tv_analog2_lower.setText(String.valueOf(channelParamSetBean.getAnalog2lower()));
        tv_analog2_supper.setText(String.valueOf(channelParamSetBean.getAnalog2Supper()));
        tv_upper_alarm_content.setText(channelParamSetBean.getUpperAlarmContent());
        tv_supper_alarm_content.setText(channelParamSetBean.getSupperAlarmContent());
        tv_offline_alarm_content.setText(channelParamSetBean.getOfflineAlarmContent());

        linearLayout = (LinearLayout) holder.getView(R.id.linear_channel_params);
        imgDown = (ImageView) holder.getView(R.id.img_down);
        // Same expanded flag drives both the arrow icon and the panel, so the two cannot disagree
        // after a rebind.
        imgDown.setImageResource(visiabileMap.get(position) ?
                R.drawable.ic_baseline_arrow_drop_down_24 :
                R.drawable.ic_baseline_arrow_right_24);
        linearLayout.setVisibility(visiabileMap.get(position) ?
                View.VISIBLE :
                View.GONE);

        switch_enable.setOnClickListener(v -> {
            // Flips the stored byte rather than reading the switch state: 1 becomes 0, and any
            // other value becomes 1, so an enable of 2 (shown unchecked) becomes 1 on the first
            // tap.
            channelParamSetBean.setEnable((byte) (channelParamSetBean.getEnable() == 1 ? 0 : 1));
            notifyItemChanged(position);
        });

        imgDown.setOnClickListener(v -> {
            // Reads the current flag and stores its inverse. The rebind then swaps both the arrow
            // icon and the panel visibility.
            boolean isChecked = visiabileMap.get(position);
            visiabileMap.put(position, !isChecked);
            notifyItemChanged(position);
        });


        tv_id.setOnClickListener(v -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2030)
                            + "通道" + (position + 1) + "设备ID")
                    .setEditText(channelParamSetBean.getId())
                    .setCancelClickListener((dialog, text) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text) -> {
                        // Empty input leaves the dialog open and the bean unchanged. Only an
                        // accepted value dismisses the dialog and triggers a rebind; Cancel always
                        // just dismisses.
                        if (!TextUtils.isEmpty(text)) {
                            channelParamSetBean.setId(text);
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    })
                    .show();
        });
        tv_node_num.setOnClickListener(v -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2030)
                            + "通道" + (position + 1) + "节点编号")
                    .setEditText(String.valueOf(channelParamSetBean.getNum()))
                    .setCancelClickListener((dialog, text) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text) -> {
                        // Both checks must pass before parsing, so Integer.parseInt here cannot
                        // throw. For "007" the stored num is 7 and the rebind shows "7".
                        if (!TextUtils.isEmpty(text) && parsesAsInt(text)) {
                            channelParamSetBean.setNum(Integer.parseInt(text));
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    })
                    .show();
        });
        tv_analog_order.setOnClickListener(v -> {
            // Attaches a two-item list to the tapped view. The 0, 0 arguments are passed to
            // asAttachList as given.
            new XPopup.Builder(context)
                    .atView(v)
                    .asAttachList(orders, null, (pos, text) -> {
                        ((TextView) v).setText(text);
                        // The list index is the stored value: choosing the second entry stores 1.
                        // The setText just above is overwritten by the rebind with the same text
                        // from orders.
                        channelParamSetBean.setAnalogOrder((byte) pos);
                        notifyItemChanged(position);
                    }, 0, 0)
                    .show();
        });
        tv_analog1_upper.setOnClickListener(v -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2030)
                            + "通道" + (position + 1) + "模拟量1上限")
                    .setEditText(String.valueOf(channelParamSetBean.getAnalog1upper()))
                    .setCancelClickListener((dialog, text) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text) -> {
                        // Same guard pattern as the node number, but for a float; the dialog is
                        // prefilled with String.valueOf of the current float, for example "12.0".
                        if (!TextUtils.isEmpty(text) && parsesAsFloat(text)) {
                            channelParamSetBean.setAnalog1upper(Float.parseFloat(text));
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    })
                    .show();
        });
        tv_analog1_lower.setOnClickListener(v -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2030)
                            + "通道" + (position + 1) + "模拟量1下限")
                    .setEditText(String.valueOf(channelParamSetBean.getAnalog1lower()))
                    .setCancelClickListener((dialog, text) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text) -> {
                        // No ordering between lower, upper and upper-upper limits is enforced
                        // here; each limit is validated only as a parsable float.
                        if (!TextUtils.isEmpty(text) && parsesAsFloat(text)) {
                            channelParamSetBean.setAnalog1lower(Float.parseFloat(text));
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    })
                    .show();
        });
        tv_analog1_supper.setOnClickListener(v -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2030)
                            + "通道" + (position + 1) + "模拟量1上上限")
                    .setEditText(String.valueOf(channelParamSetBean.getAnalog1Supper()))
                    .setCancelClickListener((dialog, text) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text) -> {
                        // Accepted values are stored on the shared bean right away, so whatever
                        // reads mList later sees the edit with no separate save step.
                        if (!TextUtils.isEmpty(text) && parsesAsFloat(text)) {
                            channelParamSetBean.setAnalog1Supper(Float.parseFloat(text));
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    })
                    .show();
        });
        tv_analog2_upper.setOnClickListener(v -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2030)
                            + "通道" + (position + 1) + "模拟量2上限")
                    .setEditText(String.valueOf(channelParamSetBean.getAnalog2upper()))
                    .setCancelClickListener((dialog, text) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text) -> {
                        // Analog 2 limits follow the same flow as analog 1 and use their own
                        // getters and setters.
                        if (!TextUtils.isEmpty(text) && parsesAsFloat(text)) {
                            channelParamSetBean.setAnalog2upper(Float.parseFloat(text));
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    })
                    .show();
        });
        tv_analog2_lower.setOnClickListener(v -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2030)
                            + "通道" + (position + 1) + "模拟量2下限")
                    .setEditText(String.valueOf(channelParamSetBean.getAnalog2lower()))
                    .setCancelClickListener((dialog, text) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text) -> {
                        if (!TextUtils.isEmpty(text) && parsesAsFloat(text)) {
                            channelParamSetBean.setAnalog2lower(Float.parseFloat(text));
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    })
                    .show();
        });
        tv_analog2_supper.setOnClickListener(v -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2030)
                            + "通道" + (position + 1) + "模拟量2上上限")
                    .setEditText(String.valueOf(channelParamSetBean.getAnalog2Supper()))
                    .setCancelClickListener((dialog, text) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text) -> {
                        // Rejected text keeps the dialog open, so the user can correct the value
                        // without reopening it.
                        if (!TextUtils.isEmpty(text) && parsesAsFloat(text)) {
                            channelParamSetBean.setAnalog2Supper(Float.parseFloat(text));
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    })
                    .show();
        });
        tv_upper_alarm_content.setOnClickListener(v -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2030)
                            + "通道" + (position + 1) + "超上限播报内容")
                    .setEditText(channelParamSetBean.getUpperAlarmContent())
                    .setCancelClickListener((dialog, text) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text) -> {
                        // Alarm message texts are stored as typed; only an empty string is
                        // rejected, and there is no numeric check.
                        if (!TextUtils.isEmpty(text)) {
                            channelParamSetBean.setUpperAlarmContent(text);
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    })
                    .show();
        });
        tv_supper_alarm_content.setOnClickListener(v -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2030)
                            + "通道" + (position + 1) + "超上上限播报内容")
                    .setEditText(channelParamSetBean.getSupperAlarmContent())
                    .setCancelClickListener((dialog, text) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text) -> {
                        if (!TextUtils.isEmpty(text)) {
                            channelParamSetBean.setSupperAlarmContent(text);
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    })
                    .show();
        });
        tv_offline_alarm_content.setOnClickListener(v -> {
            new EditAlertDialog(context)
                    .setTitleText(context.getString(R.string.please_fill_in_2030)
                            + "通道" + (position + 1) + "离线播报内容")
                    .setEditText(channelParamSetBean.getOfflineAlarmContent())
                    .setCancelClickListener((dialog, text) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text) -> {
                        // Like the other text fields, an accepted value replaces the bean's string
                        // and the row is rebound to show it.
                        if (!TextUtils.isEmpty(text)) {
                            channelParamSetBean.setOfflineAlarmContent(text);
                            dialog.dismiss();
                            notifyItemChanged(position);
                        }
                    })
                    .show();
        });
    }
}
