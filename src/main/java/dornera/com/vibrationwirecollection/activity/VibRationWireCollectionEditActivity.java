/*
 * Shows three device parameters, lets the user edit them, and exchanges them with the device
 * through DataTransmissionManager on the channel that VibrationWireCollectionActivity.mqttRemote
 * selects. Read sends a parameter call. The reply reaches getEventBus as an event with action 1;
 * its bytes are decoded into the static staticDataMap, and updateConfig copies them into the
 * fields. Send packs the two text fields and the spinner position into OneparanBean entries and
 * writes them, and an event with action 2 confirms delivery. Each read and send shows a loading
 * dialog with a ten-second timeout, which the reply, a failure callback or the timeout closes.
 */
package dornera.com.vibrationwirecollection.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActivityUtil;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dornera.com.vibrationwirecollection.BlueToothCodeUtil;
import dornera.com.vibrationwirecollection.VibrationWireCollectionActivity;
import dornera.com.vibrationwirecollection.event.VibWireCollectionEditEvent;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 振弦编辑页面
 */
public class VibRationWireCollectionEditActivity extends AppCompatActivity {
    private ImageView img_back;
    private EditText edit_excitation_voltage_value;//激励电压输出长度
    private EditText edit_data_update_time;//数据更新时间
    private Spinner spinner_temphum_transducer;//温度传感器
    private Button btn_reset_frequency;//复位频率值
    private Button btn_edit_channel_config;//通道参数
    private TextView btn_send;
    private TextView btn_read;
    /**
     * Non-null only while the dialog is showing, so showDialog and closeDialog also use it as the
     * "busy" flag.
     */
    protected Dialog loadingDialog;//提示框

    /**
     * Static, so the last values read outlive this activity and a newly created instance can show
     * them at once. Written by getEventBus on action 1 and read by updateConfig.
     */
    public static Map<Short, byte[]> staticDataMap = null;

    /**
     * Does nothing if a dialog is already up, so a second tap cannot stack dialogs or leak the
     * first one.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, this.getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Also drops the pending timeout message, so a later read does not lose its new dialog to an
     * earlier timer. Does nothing when no dialog is showing.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Any message closes the dialog. The read and send buttons post message 0 with a 10000 ms
     * delay as the timeout.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any request can be sent, so reply events delivered on the main thread
        // reach getEventBus; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ActivityUtil.getInstance().addActivity(this);
        setContentView(dornera.com.vibrationwirecollection.R.layout.activity_vibwire_collection_edit);
        initView();
        // Must run after initView because it writes into the views. It passes false so values left
        // from an earlier read fill the fields without a success toast.
        updateConfig(false);
        initListener();
    }

    private void initView() {
        img_back = findViewById(dornera.com.vibrationwirecollection.R.id.img_back);
        edit_excitation_voltage_value = findViewById(dornera.com.vibrationwirecollection.R.id.edit_excitation_voltage_value);
        edit_data_update_time = findViewById(dornera.com.vibrationwirecollection.R.id.edit_data_update_time);
        spinner_temphum_transducer = findViewById(dornera.com.vibrationwirecollection.R.id.spinner_temphum_transducer);
        btn_reset_frequency = findViewById(dornera.com.vibrationwirecollection.R.id.btn_reset_frequency);
        btn_edit_channel_config = findViewById(dornera.com.vibrationwirecollection.R.id.btn_edit_channel_config);
        btn_read = findViewById(dornera.com.vibrationwirecollection.R.id.btn_read);
        btn_send = findViewById(dornera.com.vibrationwirecollection.R.id.btn_send);
    }

    private void initListener() {
        img_back.setOnClickListener(view -> {
            this.finish();
        });
        btn_reset_frequency.setOnClickListener(view -> {
            // Sends device action 0x01 on item 0x299e. No dialog is shown for this command, so
            // only the failure toast is visible.
            DataTransmissionManager.getInstance().sendDataToChannel(VibrationWireCollectionActivity.mqttRemote, false, BlueToothCodeUtil.deviceAction((short) 0x299e, (byte) 0x01), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // Success only logs the packet count on the Bluetooth path; the dialog, if
                    // any, stays up.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    // exception is only read on the non-MQTT path; for MQTT, failure just closes
                    // the dialog without a toast.
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(VibRationWireCollectionEditActivity.this, VibRationWireCollectionEditActivity.this.getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        btn_edit_channel_config.setOnClickListener(view -> {
            //通道参数界面
            startActivity(new Intent(VibRationWireCollectionEditActivity.this, VIbWireCollectionChannelConfigActivity.class));
        });
        btn_read.setOnClickListener(view -> {
            // The dialog closes when action 1 arrives through updateConfig(true), when the send
            // fails, or when the 10 s timeout fires.
            showDialog();
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            DataTransmissionManager.getInstance().sendDataToChannel(VibrationWireCollectionActivity.mqttRemote, false, BlueToothCodeUtil.callVibWireCollectionParam(), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(VibRationWireCollectionEditActivity.this, VibRationWireCollectionEditActivity.this.getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        btn_send.setOnClickListener(view -> {
            // Both text fields must be non-empty after trimming; otherwise nothing is shown or
            // sent. The spinner is not checked.
            if (TextUtils.isEmpty(edit_excitation_voltage_value.getText().toString().trim()) || TextUtils.isEmpty(edit_data_update_time.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(VibRationWireCollectionEditActivity.this, this.getString(R.string.tip_please_complete_the_parameters));
                return;
            }
            // The ids match the keys updateConfig reads, so values just read can be sent back
            // unchanged. For example "12.5" goes as FLOAT 0x29a6, "60" as INT32U 0x249d and
            // spinner position 1 as "1" INT16U 0x29a7.
            List<OneparanBean> oneparanBeans = new ArrayList<>();
            OneparanBean bean0 = new OneparanBean();
            bean0.id = 0x29a6;
            bean0.value = edit_excitation_voltage_value.getText().toString().trim() + "";
            bean0.dataType = "FLOAT";
            oneparanBeans.add(bean0);
            OneparanBean bean1 = new OneparanBean();
            bean1.id = 0x249d;
            bean1.value = edit_data_update_time.getText().toString().trim() + "";
            bean1.dataType = "INT32U";
            oneparanBeans.add(bean1);
            OneparanBean bean2 = new OneparanBean();
            bean2.id = 0x29a7;
            bean2.value = spinner_temphum_transducer.getSelectedItemPosition() + "";
            bean2.dataType = "INT16U";
            oneparanBeans.add(bean2);
            // A successful send callback does not close this dialog; it stays until an action 2
            // event or the timeout.
            showDialog();
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // A number field that does not parse (e.g. too large) is refused before anything is sent.
            try {
                DataTransmissionManager.getInstance().sendDataToChannel(VibrationWireCollectionActivity.mqttRemote, false, BlueToothCodeUtil.setParams(oneparanBeans), new DataSendCallBack() {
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
                            ToastUtils.showToastWarningWithIcon(VibRationWireCollectionEditActivity.this, VibRationWireCollectionEditActivity.this.getString(R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                closeDialog();
                ToastUtils.showToastWarningWithIcon(VibRationWireCollectionEditActivity.this, this.getString(R.string.tip_please_complete_the_parameters));
            }
        });
    }

    /**
     * Action 1 carries parameter bytes; action 2 reports that a write was delivered. Any other
     * action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(VibWireCollectionEditEvent event) {
        if (event.getAction() == 1) {
            staticDataMap = BlueToothCodeUtil.getDataMap(event.getBytes());
            updateConfig(true);
        } else if (event.getAction() == 2) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(VibRationWireCollectionEditActivity.this, VibRationWireCollectionEditActivity.this.getString(R.string.parameter_delivery_succeeded));
        }
    }

    /**
     * Each of the three keys is applied only when present with a non-null value, and a missing key
     * leaves its view unchanged. If the map is null, nothing happens and an open dialog waits for
     * its timeout.
     */
    private void updateConfig(boolean showSuccess) {
        if (staticDataMap != null) {
            if (staticDataMap.containsKey((short) 0x29a6)) {
                if (staticDataMap.get((short) 0x29a6) != null) {
                    //激励电压输出长度
                    edit_excitation_voltage_value.setText(String.valueOf(CodeUtils.getFloatBig(staticDataMap.get((short) 0x29a6), 0)));
                }
            }
            if (staticDataMap.containsKey((short) 0x29a7)) {
                if (staticDataMap.get((short) 0x29a7) != null) {
                    //温度传感器
                    spinner_temphum_transducer.setSelection(Math.min(CodeUtils.getShortBigU(staticDataMap.get((short) 0x29a7), 0), 1));
                }
            }
            if (staticDataMap.containsKey((short) 0x249d)) {
                if (staticDataMap.get((short) 0x249d) != null) {
                    //数据更新时间
                    edit_data_update_time.setText(String.valueOf(CodeUtils.getIntBigU(staticDataMap.get((short) 0x249d), 0)));
                }
            }
            // Only the event path passes true, so the toast and closing follow a real read reply
            // and never onCreate.
            if (showSuccess) {
                ToastUtils.showToastSuccessWithIcon(VibRationWireCollectionEditActivity.this, this.getString(R.string.parameter_read_succeeded));
                closeDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDialog();
        // Repeated because closeDialog only clears messages while a dialog exists, and a timer
        // left behind would fire after the activity is gone.
        timeHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        ActivityUtil.getInstance().removeActivity(this);
    }
}
