/*
 * Shows and edits four source-type settings, each picked from a fixed list of thirteen names, and
 * exchanges them with a device through DataTransmissionManager. Picking a name from a popup stores
 * its list index as the view's tag. Sending turns each tagged field into an INT16U parameter with
 * a fixed id (245, 270, 295, 320), and a read reply is mapped back onto the fields by the same
 * four ids. Read and send share one loading dialog and queue a 10-second timeout message that
 * closes it. The dialog also closes on a send failure, or when a reply is passed to upData or
 * sendActionForResult.
 */
package dornera.com.irrigatedautovalve.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dornera.com.irrigatedautovalve.AutoValveMainTabActivity;
import dornera.com.irrigatedautovalve.BlueToothCodeUtil;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * 水源设置
 */
public class AutoValveSourceSetFragment extends Fragment implements View.OnClickListener {

    private View mContentView;
    /**
     * Tapping one of these opens the list chooser; its tag holds the chosen index, which is what
     * btn_send sends, while the text is only for display.
     */
    private TextView edit_1, edit_2, edit_3, edit_4;
    private TextView btn_read, btn_send;

    private Activity activity;
    /**
     * Null whenever no dialog is shown; showDialog and closeDialog use that null as the flag, so
     * at most one dialog is open at a time.
     */
    protected Dialog loadingDialog; // 加载动画
    /**
     * The index in this array is the value sent and read for every field: index 0 is the first
     * name and 12 the last, and upData skips any read value of 13 or more.
     */
    private String[] dataSources = {"闸前电子水尺", "闸前雷达水位计", "闸前投入式液位计",
            "闸前多普勒流量计", "闸前测流箱", "闸前雷达流量计",
            "闸后电子水尺", "闸后雷达水位计", "闸后投入式液位计",
            "闸后多普勒流量计", "闸后测流箱", "闸后雷达流量计",
            "水工法"};

    /**
     * Any message closes the dialog; only what 0 is ever posted, as the 10-second timeout.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Does nothing if a dialog is already open, so repeated taps reuse it, though each tap still
     * queues its own timeout.
     */
    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    // 关闭加载等待框
    protected void closeDialog() {
        // Clears every pending timeout first, so a stale one cannot close a dialog opened later.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; this reference is used for the dialog, the
        // toasts and the alert.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container.
        mContentView = inflater.inflate(dornera.com.irrigatedautovalve.R.layout.fragment_auto_valve_sourceset, null, false);
        initView(mContentView);
        // Must follow initView, since it registers listeners on the views found there.
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        edit_1 = view.findViewById(dornera.com.irrigatedautovalve.R.id.edit_1);
        edit_2 = view.findViewById(dornera.com.irrigatedautovalve.R.id.edit_2);
        edit_3 = view.findViewById(dornera.com.irrigatedautovalve.R.id.edit_3);
        edit_4 = view.findViewById(dornera.com.irrigatedautovalve.R.id.edit_4);
        btn_read = view.findViewById(dornera.com.irrigatedautovalve.R.id.btn_read);
        btn_send = view.findViewById(dornera.com.irrigatedautovalve.R.id.btn_send);
    }

    private void initListener() {
        edit_1.setOnClickListener(this);
        edit_2.setOnClickListener(this);
        edit_3.setOnClickListener(this);
        edit_4.setOnClickListener(this);
        btn_read.setOnClickListener(view -> {
            showDialog(activity);
            // If no reply or failure arrives first, the timeout closes the dialog after 10 s.
            timeHandler.sendEmptyMessageDelayed(0, 1000 * 10);
            // Sends the read request over the channel chosen by
            // AutoValveMainTabActivity.mqttRemote; success here only logs the progress count, and
            // the dialog stays open until a reply reaches upData or the timeout fires.
            DataTransmissionManager.getInstance().sendDataToChannel(AutoValveMainTabActivity.mqttRemote, false, BlueToothCodeUtil.callSourceSetParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt)
                        Log.i("total", "--->" + total);
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // The dialog closes on either channel, but the toast and exception log run
                    // only on the non-MQTT path, where exception is read.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        btn_send.setOnClickListener(view -> {
            List<OneparanBean> paramList = new ArrayList<>();
            // A field is sent only if it has a tag, set either by the chooser or by a read, and
            // non-empty text; with tag 6 this adds id 245 with value "6".
            if (edit_1.getTag() != null && !TextUtils.isEmpty(edit_1.getText().toString())) {
                OneparanBean oneparanBean = new OneparanBean();
                oneparanBean.id = 245;
                oneparanBean.value = edit_1.getTag() + "";
                oneparanBean.dataType = "INT16U";
                paramList.add(oneparanBean);
            }
            if (edit_2.getTag() != null && !TextUtils.isEmpty(edit_2.getText().toString())) {
                OneparanBean oneparanBean = new OneparanBean();
                oneparanBean.id = 270;
                oneparanBean.value = edit_2.getTag() + "";
                oneparanBean.dataType = "INT16U";
                paramList.add(oneparanBean);
            }
            if (edit_3.getTag() != null && !TextUtils.isEmpty(edit_3.getText().toString())) {
                OneparanBean oneparanBean = new OneparanBean();
                oneparanBean.id = 295;
                oneparanBean.value = edit_3.getTag() + "";
                oneparanBean.dataType = "INT16U";
                paramList.add(oneparanBean);
            }
            if (edit_4.getTag() != null && !TextUtils.isEmpty(edit_4.getText().toString())) {
                OneparanBean oneparanBean = new OneparanBean();
                oneparanBean.id = 320;
                oneparanBean.value = edit_4.getTag() + "";
                oneparanBean.dataType = "INT16U";
                paramList.add(oneparanBean);
            }
            // When no field qualifies, nothing is sent and no dialog appears.
            if (paramList.size() > 0) {
                showDialog(activity);
                timeHandler.sendEmptyMessageDelayed(0, 1000 * 10);
                // All qualifying fields go into one setParams frame; the device's confirmation is
                // handled by sendActionForResult, not by sendDataSuccess.
                DataTransmissionManager.getInstance().sendDataToChannel(AutoValveMainTabActivity.mqttRemote, false, BlueToothCodeUtil.setParams(paramList), new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt)
                            Log.i("total", "--->" + total);
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        // Same failure handling as the read request, but with a delivery-failed
                        // message.
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
            }
        });
    }

    /**
     * 更新UI
     */
    public void upData(Map<Short, byte[]> map) {
        // Closes the dialog whatever the reply holds.
        closeDialog();
        // A reply with anything other than exactly four entries counts as a failed read and leaves
        // every field unchanged.
        if (map.size() == 4) {
            // Skips any missing id, empty value or unknown source code, leaving that field as it was.
            if (map.containsKey((short) 245) && Objects.requireNonNull(map.get((short) 245)).length > 0
                    && CodeUtils.getShortBigU(map.get((short) 245), 0) < dataSources.length) {
                // Example: a value of 6 under id 245 shows dataSources[6] and sets tag 6, so a
                // later send returns the same code.
                edit_1.setText(dataSources[CodeUtils.getShortBigU(map.get((short) 245), 0)]);
                edit_1.setTag(CodeUtils.getShortBigU(map.get((short) 245), 0));
            }

            if (map.containsKey((short) 270) && Objects.requireNonNull(map.get((short) 270)).length > 0
                    && CodeUtils.getShortBigU(map.get((short) 270), 0) < dataSources.length) {
                edit_2.setText(dataSources[CodeUtils.getShortBigU(map.get((short) 270), 0)]);
                edit_2.setTag(CodeUtils.getShortBigU(map.get((short) 270), 0));
            }

            if (map.containsKey((short) 295) && Objects.requireNonNull(map.get((short) 295)).length > 0
                    && CodeUtils.getShortBigU(map.get((short) 295), 0) < dataSources.length) {
                edit_3.setText(dataSources[CodeUtils.getShortBigU(map.get((short) 295), 0)]);
                edit_3.setTag(CodeUtils.getShortBigU(map.get((short) 295), 0));
            }

            if (map.containsKey((short) 320) && Objects.requireNonNull(map.get((short) 320)).length > 0
                    && CodeUtils.getShortBigU(map.get((short) 320), 0) < dataSources.length) {
                edit_4.setText(dataSources[CodeUtils.getShortBigU(map.get((short) 320), 0)]);
                edit_4.setTag(CodeUtils.getShortBigU(map.get((short) 320), 0));
            }
            // The success toast shows even if some entries were skipped.
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
        } else {
            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
        }
    }

    /**
     * 发送参数成功
     */
    public void sendActionForResult() {
        // Called when the device confirms the parameters; it ends the wait started by btn_send.
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
    }

    @Override
    public void onClick(View view) {
        // Only the four fields are registered here; the chosen position becomes the tag that
        // btn_send reads.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Attaches the chooser to the tapped view with no dimmed background, and lets touches
            // pass through to views below.
            new XPopup.Builder(getContext()).isTouchThrough(true).atView(view)
                    .hasShadowBg(false)
                    .asAttachList(dataSources
                            , null,
                            (position, text) -> {
                                view.setTag(position);
                                textView.setText(text);
                            })
                    .show();
        }
    }

    /**
     * Confirming posts ActionBleConnectEvent on the default EventBus, leaving the reconnect to its
     * subscribers; both buttons dismiss the dialog.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                }).setCancelClickListener(dialog -> dialog.dismiss())
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending timeouts before closeDialog runs, so none fires after the fragment is
        // destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
