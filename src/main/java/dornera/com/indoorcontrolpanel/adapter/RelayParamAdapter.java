/*
 * Shows one expandable row per relay with its name and the texts shown when it is closed and open,
 * and lets the user edit each of those three texts in a modal dialog. The expansion state lives in
 * a map keyed by row position; the arrow icon toggles it and each bind reads it back. Edits are
 * written straight into the adapter's list and the row is then rebound with notifyItemChanged, so
 * the caller sees a change by reading the same list.
 */
package dornera.com.indoorcontrolpanel.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.indoorcontrolpanel.R;
import dornera.com.indoorcontrolpanel.bean.RelayParamBean;

public class RelayParamAdapter extends BaseRcvAdapter<RelayParamBean> {

    /**
     * Maps a row position to whether the row is expanded. A missing key counts as collapsed
     * because every lookup goes through Boolean.TRUE.equals, which returns false for null.
     */
    private Map<Integer, Boolean> visiabileMap = new HashMap<>();

    private ImageView imgDown;
    private Dialog mDialog;

    public RelayParamAdapter(Context context, List<RelayParamBean> list) {
        super(context, R.layout.item_layout_relay_params_3030, list);
    }

    /**
     * Marks every current row as collapsed but only updates the map; rows already on screen keep
     * their look until they are bound again.
     */
    public void setAllUpAction() {
        for (int i = 0; i < mList.size(); i++) {
            visiabileMap.put(i, false);
        }
    }


    @Override
    public void convert(BaseViewHolder holder, int position, RelayParamBean relayParamBean) {

        holder.setText(R.id.tv_relay_num, "继电器" + (position + 1));
        holder.setText(R.id.tv_relay_name, relayParamBean.name);
        holder.setText(R.id.tv_on_content, relayParamBean.onShowContent);
        holder.setText(R.id.tv_off_content, relayParamBean.offShowContent);

        imgDown = (ImageView) holder.getView(R.id.img_down);
        imgDown.setImageResource(Boolean.TRUE.equals(visiabileMap.get(position)) ?
                com.dornera.utils.R.drawable.round_expand_more_48
                : com.dornera.utils.R.drawable.round_chevron_right_48);
        holder.setVisible(R.id.linear_relay_params, Boolean.TRUE.equals(visiabileMap.get(position)));

        // Flips this row's entry and rebinds only that row, which updates both the icon and
        // whether the parameter panel is visible.
        imgDown.setOnClickListener(v -> {
            boolean visiabile = Boolean.TRUE.equals(visiabileMap.get(position));
            visiabileMap.put(position, !visiabile);
            notifyItemChanged(position);
        });

        holder.getView(R.id.tv_relay_name).setOnClickListener(v -> {
            showEditParamsDialog("继电器" + (position + 1), "继电器名称", relayParamBean.name, (TextView) v, position);
        });
        holder.getView(R.id.tv_on_content).setOnClickListener(v -> {
            showEditParamsDialog("继电器" + (position + 1), "继电器吸合显示内容", relayParamBean.onShowContent, (TextView) v, position);
        });
        holder.getView(R.id.tv_off_content).setOnClickListener(v -> {
            showEditParamsDialog("继电器" + (position + 1), "继电器断开显示内容", relayParamBean.offShowContent, (TextView) v, position);
        });

    }

    private void showEditParamsDialog(String title, String params, String oldValue, TextView v, int i) {
        // Only one edit dialog can be open at a time; a tap while one is showing is ignored.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_params_3030, null);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvParams = view.findViewById(R.id.tv_param_name);
        EditText editParams = view.findViewById(R.id.edit_params);
        tvTitle.setText(title);
        tvParams.setText(params);
        editParams.setText(TextUtils.isEmpty(oldValue) ? "" : oldValue);

        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        TextView btnSure = view.findViewById(R.id.btn_sure);

        btnCancel.setOnClickListener(view1 -> {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

        });

        btnSure.setOnClickListener(view12 -> {

            // The trimmed text is what gets stored, so input made only of spaces becomes an empty
            // string.
            String newMsg = TextUtils.isEmpty(editParams.getText().toString().trim()) ?
                    "" : editParams.getText().toString().trim();

            // the clicked view tells which field of the item is edited
            if (v.getId() == R.id.tv_relay_name) {
                mList.get(i).name = newMsg;
            } else if (v.getId() == R.id.tv_on_content) {
                mList.get(i).onShowContent = newMsg;
            } else if (v.getId() == R.id.tv_off_content) {
                mList.get(i).offShowContent = newMsg;
            }
            // Rebinding the row puts the new text on screen; the tapped TextView is not updated
            // directly.
            notifyItemChanged(i);

            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(view);
        WindowManager.LayoutParams params1 = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        params1.copyFrom(window.getAttributes());
        // The dialog takes the full width, and its height fits the content.
        params1.width = WindowManager.LayoutParams.MATCH_PARENT;
        params1.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.show();
        window.setAttributes(params1);
        // With cancel turned off, the back key and touches outside the dialog do not close it, so
        // it can only be left through the cancel or confirm button.
        mDialog.setCancelable(false);
    }

}
