/*
 * Binds each relay entry to a list row that shows its name and the description of its current
 * state, and lets the user change, send or mark that relay. Tapping the value area opens a
 * single-choice dialog built from the relay's description map. Confirming writes the chosen key
 * back into the same bean as a byte and redraws the row. The send button passes the relay id and
 * state to the registered listener, and the selection image passes the row position and the
 * toggled flag; both do nothing while no listener is set.
 */
package com.dornera.otherprojrct.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dornera.otherprojrct.R;
import com.dornera.otherprojrct.bean.RelayControlBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;
import com.dornera.utils.view.CustomListOptionAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class RelayControlAdapter extends BaseRcvAdapter<RelayControlBean> {

    private ConstraintLayout layout_relay_value;
    private TextView tv_send_action;
    private ImageView selectedImg;
    int select = 0;
    /**
     * stringList gets the map keys (state values) and items gets the matching descriptions in the
     * same order, so dialog index i maps back to key i; both lists are cleared and refilled each
     * time a dialog opens.
     */
    List<String> stringList = new ArrayList<>();
    List<String> items = new ArrayList<>();
    private AlertDialog alertDialog;
    private OnActionClickListener actionClickListener;

    public RelayControlAdapter(Context context, List<RelayControlBean> datas) {
        super(context, R.layout.item_layout_relay_control_otherproject, datas);
    }

    public void setActionClickListener(OnActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    @Override
    public void convert(BaseViewHolder holder, int pos, RelayControlBean bean) {
        holder.setText(R.id.tv_relay_name, bean.getRelayName());
        //根据key取对应的名字
        holder.setText(R.id.tv_relay_state, bean.getValueDescription().get(String.valueOf(bean.getState())));
        // These views are looked up again on every bind, so each field holds the views of
        // whichever row was bound last.
        layout_relay_value = holder.getView(R.id.layout_relay_value);
        tv_send_action = holder.getView(R.id.tv_send_action);
        selectedImg = holder.getView(R.id.img_selected);
        layout_relay_value.setOnClickListener(view -> showSingleAlertDialog(bean, pos));//切换选择值，只修改原有的对象即可
        tv_send_action.setOnClickListener(view -> {
            if (actionClickListener != null) {
                notifyItemChanged(pos);
                actionClickListener.relaySendAction(bean.getRelayId(), bean.getState());
            }
        });//发送选择的继电器和选择状态，调用之前更新view
        // The image shows the bean's flag as it was at bind time; the click does not flip it here,
        // so it only changes after the bean is updated and the row is rebound.
        selectedImg.setSelected(bean.isSelect());
        selectedImg.setOnClickListener(view -> {
            if (actionClickListener != null) {
                actionClickListener.relaySelectAction(pos, !bean.isSelect());
            }
        });//切换选中状态，交由监听处理
    }

    /**
     * The preselected index is the position of the current state's text among the keys; for
     * example, keys "0","1","2" with state 2 give index 2, and a state that is not a key gives -1
     * from indexOf.
     */
    public void showSingleAlertDialog(RelayControlBean bean, int position) {
        stringList.clear();
        items.clear();
        for (String key : bean.getValueDescription().keySet()) {
            stringList.add(key);
            items.add(bean.getValueDescription().get(key));
        }
        new CustomListOptionAlertDialog(context)
                .setTitleText(bean.getRelayName())
                .setCancelText(context.getString(com.dornera.utils.R.string.cancel))
                .setSureText(context.getString(com.dornera.utils.R.string.sure))
                .setSingleChoiceItems(items, stringList.indexOf(String.valueOf(bean.getState())))
                .setCancelClickListener((dialog, which) -> dialog.dismiss())
                .setConfirmClickListener((dialog, which) -> {
                    select = which;
                    // Byte.parseByte throws NumberFormatException if a key is not a decimal number
                    // in -128..127.
                    bean.setState(Byte.parseByte(stringList.get(select)));
                    notifyItemChanged(position);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Callbacks through which the adapter reports sends and selection toggles to its owner.
     */
    public interface OnActionClickListener {
        void relaySendAction(short relayId, byte state);

        void relaySelectAction(int position, boolean isSelected);
    }
}
