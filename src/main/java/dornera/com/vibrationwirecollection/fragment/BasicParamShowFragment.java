/*
 * Shows a device's basic parameters and sends three commands to it: read device information,
 * calibrate its time, and clear its storage. Each command goes through DataTransmissionManager
 * with VibrationWireCollectionActivity.mqttRemote and a payload built by BlueToothCodeUtil.
 * Reading shows a loading dialog and arms a 10-second timeout on timeHandler. The dialog stays
 * open until refreshData receives the response bytes, a send fails, or the timeout fires. The host
 * activity captured in onAttach and the single loadingDialog field are shared by the listeners,
 * send callbacks and public result methods. Views are bound in onCreateView, so refreshData and
 * the listeners depend on it having run first.
 */
package dornera.com.vibrationwirecollection.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.DateUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;

import java.util.Map;

import dornera.com.vibrationwirecollection.BlueToothCodeUtil;
import dornera.com.vibrationwirecollection.VibrationWireCollectionActivity;
import dornera.com.vibrationwirecollection.bean.DeviceShowConfigBean;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class BasicParamShowFragment extends Fragment {
    /**
     * Single loading dialog shared by the read command, the timeout handler, the failure callbacks
     * and refreshData; null means none is showing.
     */
    protected Dialog loadingDialog;

    /**
     * Builds and shows a dialog only when none exists, so repeated taps keep the one already open
     * instead of stacking new ones.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Clearing the reference lets the next showDialog build a fresh dialog; when the field is
     * already null this does nothing.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any message delivered here closes the loading dialog; the read button posts an empty message
     * 10 seconds ahead as a timeout for a reply that never reaches refreshData.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeDialog();
            return false;
        }
    });

    /**
     * Host activity captured in onAttach, used as the context for dialogs and toasts, including
     * inside the send callbacks.
     */
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the fragment to be attached to an Activity context.
        activity = (Activity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initListener runs, because it attaches handlers to btn_read
        // and the two images.
        mContentView = inflater.inflate(dornera.com.vibrationwirecollection.R.layout.fragment_vibwire_basicparam_show, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        //读取设备信息
        btn_read.setOnClickListener(v -> {
            // Dialog first, then the timeout is reset and the data is sent. Clearing pending
            // messages restarts the full window on each tap: tapping at 0 s and again at 6 s
            // closes the dialog at 16 s, not 10 s.
            showDialog(activity);
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            // A successful send only means the bytes went out; the dialog stays up until
            // refreshData or the timeout closes it.
            DataTransmissionManager.getInstance().sendDataToChannel(VibrationWireCollectionActivity.mqttRemote, false, BlueToothCodeUtil.callBasicShowParam(),
                    new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // On a failed send the dialog closes at once rather than waiting for
                            // the timeout. The toast is shown and the BleException description is
                            // read only on the non-MQTT path.
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.realtime_data_call_failed));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });
        //校时
        image_calibration_action.setOnClickListener(v -> {
            // Time calibration sends without a loading dialog or timeout, and nothing is shown to
            // the user when it succeeds.
            DataTransmissionManager.getInstance().sendDataToChannel(VibrationWireCollectionActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(),
                    new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // Because loadingDialog is shared, this also dismisses a read dialog
                            // still open from btn_read.
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });
        //清空存储
        image_clear_store.setOnClickListener(v -> {
            // Destructive command, so it is sent only after the user confirms the warning; cancel
            // just dismisses the dialog.
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("删除会清空设备内的存储数据\n请谨慎操作")
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // Success is only logged here; the success or failure toast for the clear
                        // comes from clearStoreActionResult when it is given the device's result
                        // byte.
                        DataTransmissionManager.getInstance().sendDataToChannel(VibrationWireCollectionActivity.mqttRemote, false,
                                BlueToothCodeUtil.deviceAction((short) 49, (byte) 1), new DataSendCallBack() {
                                    @Override
                                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                        if (!isMqtt) {
                                            Log.i("total", "--->" + total);
                                        }
                                    }

                                    @Override
                                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                        closeDialog();
                                        if (!isMqtt) {
                                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                                            Log.i("exception", "--->" + exception.getDescription());
                                        }
                                    }
                                });
                    }).show();
        });
    }

    private View mContentView;
    /**
     * btn_read is a TextView used as the read button.
     */
    private TextView tv_device_address, tv_device_version, tv_device_date, tv_current_time, tv_chip_status,
            tv_current_store, tv_4g_iccid, tv_4g_imei,
            btn_read, tv_device_network_status;

    private ImageView image_calibration_action, image_clear_store;

    /**
     * Binds every view field from the inflated layout. It must run before initListener and before
     * any refreshData call.
     */
    private void initView(View contentView) {
        tv_device_address = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.tv_device_address);
        tv_device_version = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.tv_device_version);
        tv_device_date = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.tv_device_date);
        tv_current_time = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.tv_current_time);
        tv_chip_status = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.tv_chip_status);

        tv_current_store = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.tv_current_store);
        tv_4g_iccid = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.tv_4g_iccid);
        tv_4g_imei = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.tv_4g_imei);
        tv_device_network_status = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.tv_device_network_status);
        image_calibration_action = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.image_calibration_action);
        image_clear_store = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.image_clear_store);
        btn_read = contentView.findViewById(dornera.com.vibrationwirecollection.R.id.btn_read);
    }

    /**
     * Parses the response bytes into a map, then into a DeviceShowConfigBean, and fills every text
     * view from it.
     */
    public void refreshData(byte[] bytes) {
        Map dataMap = BlueToothCodeUtil.getDataMap(bytes);
        DeviceShowConfigBean basicConfigBean = BlueToothCodeUtil.getDeviceShowConfigBean(dataMap);
        tv_device_address.setText(basicConfigBean.getDeviceAddress());
        tv_device_version.setText(basicConfigBean.getVersion());
        // The device's own date is shown next to the phone's current time on the following line,
        // both formatted by DateUtil.formatDatetime.
        tv_device_date.setText(DateUtil.formatDatetime(Long.valueOf(basicConfigBean.getDeviceDate())));
        tv_current_time.setText(DateUtil.formatDatetime(Long.valueOf(DateUtil.currentTimeMillisLong())));

        // A status code of 0 shows abnormal, and any other value shows normal; for example, both 1
        // and 2 read as normal.
        tv_chip_status.setText(basicConfigBean.getStoreStatus() == 0 ? getString(R.string.abnormal) : getString(R.string.normal));
        tv_current_store.setText(String.valueOf(basicConfigBean.getStoreCount()));
        tv_4g_iccid.setText(basicConfigBean.getIccid());
        tv_4g_imei.setText(basicConfigBean.getImei());
        tv_device_network_status.setText(basicConfigBean.getNetworkStatus() == 0 ? getString(R.string.abnormal) : getString(R.string.normal));
        // The success toast and closeDialog end the read. The timeout message still pending later
        // calls closeDialog, which then does nothing because the field is null.
        ToastUtils.showToastSuccessWithIcon(getActivity(), "召唤设备信息成功");
        closeDialog();
    }

    /**
     * Only a result of 1 counts as success; any other byte, for example 0, shows the failure
     * toast.
     */
    public void clearStoreActionResult(byte result) {
        if (result == 1) {
            ToastUtils.showToastSuccessWithIcon(activity, "存储数据清除成功");
        } else {
            ToastUtils.showToastWarningWithIcon(activity, "存储数据清除失败");
        }
    }

    /**
     * Confirm posts an ActionBleConnectEvent on the default EventBus for a subscriber to reconnect
     * and then dismisses the dialog; cancel only dismisses it.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    //重连
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                }).show();
    }

    @Override
    public void onDestroy() {
        // Drops any pending timeout message and dismisses the dialog, so neither outlives the
        // fragment.
        super.onDestroy();
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
