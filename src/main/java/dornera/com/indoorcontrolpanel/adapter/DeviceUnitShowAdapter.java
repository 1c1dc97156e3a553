/*
 * Lists device names with their unit and lets the user copy a unit to the system clipboard. The
 * copy button is shown only for devices that have a unit.
 */
package dornera.com.indoorcontrolpanel.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dornera.utils.ToastUtils;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

import dornera.com.indoorcontrolpanel.R;
import dornera.com.indoorcontrolpanel.bean.DeviceUnitBean;

public class DeviceUnitShowAdapter extends BaseRcvAdapter<DeviceUnitBean> {

    ClipboardManager clipboardManager;


    public DeviceUnitShowAdapter(Context context, List<DeviceUnitBean> list) {
        super(context, R.layout.item_layout_device_nuit, list);
        // The clipboard service is looked up once here and reused by every row's copy button.
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

    }

    @Override
    public void convert(BaseViewHolder holder, int position, DeviceUnitBean deviceUnitBean) {

        holder.setText(R.id.tv_device_name, deviceUnitBean.deviceName);
        // A device without a unit shows fixed placeholder text and hides the copy button, so the
        // clipboard handler can only be reached when hasUnit is true.
        holder.setText(R.id.tv_unit_value, deviceUnitBean.hasUnit ? deviceUnitBean.unit : "无单位");
        holder.setVisible(R.id.tv_copy_action, deviceUnitBean.hasUnit);
        holder.getView(R.id.tv_copy_action).setOnClickListener(v -> {
            // 创建一个新的文本clip对象
            ClipData clipData = ClipData.newPlainText("label", deviceUnitBean.unit);
            // 把clip对象放在剪切板中
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils.showToastSuccessWithIcon(context, "复制成功");
        });
    }
}
