/*
 * Edits the basic parameters of a vibrating-wire collector. The read button sends
 * BlueToothCodeUtil.callDeviceParam through DataTransmissionManager, and the send button encodes
 * the form into OneparanBean entries for BlueToothCodeUtil.setParams. Both buttons show a loading
 * dialog and post a 10-second message to timeHandler, which closes the dialog if no reply arrives.
 * Replies come back over EventBus to basicParamsResult, which closes the dialog, decodes read
 * replies into the shared static bean and refreshes the form from it. The activity registers with
 * EventBus and ActivityUtil in onCreate and undoes both in onDestroy.
 */
package dornera.com.vibrationwirecollection.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActivityUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.CustomListOptionAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dornera.com.vibrationwirecollection.BlueToothCodeUtil;
import dornera.com.vibrationwirecollection.VibrationWireCollectionActivity;
import dornera.com.vibrationwirecollection.bean.DeviceConfigParamBean;
import dornera.com.vibrationwirecollection.event.BasicParamsSetEvent;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基本参数配置：设备编号、密码、485地址及波特率、采集间隔、存储方式、上传间隔、服务器地址和端口
 * Device replies reach this screen as BasicParamsSetEvent: action 1 a read reply, action 2 a write
 * acknowledgement (see ParamsSetFragment).
 */
public class BasicParamsSetActivity extends AppCompatActivity {

    /**
     * Last values read or imported; kept after the screen closes, so a new visit shows them.
     */
    public static DeviceConfigParamBean staticDeviceConfigParamBean;

    private ImageView img_back;
    private EditText edit_address, edit_password, edit_485_address, edit_normal_recording_interval,
            edit_4g_data_interval, edit_4g_ip, edit_4g_port;
    private TextView tv_baud_rate_slave485, btn_read, btn_send;
    private RadioButton radio_store_auto, radio_store_alltime, radio_store_no;
    /**
     * These are the baud choices for the picker. The picker preselects the index of the current
     * label text, or index 0 (1200) when the text matches none of them, for example when it is
     * empty or holds a read value not in this list.
     */
    private final List<String> rates = Arrays.asList("1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200");

    protected Dialog loadingDialog;
    /**
     * Any message closes the dialog. Only message 0 is posted, 10 s after a read or send, so a
     * missing reply still ends the wait.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * A dialog is created only when none is open, so a second tap while waiting does not stack
     * dialogs, though it still posts another timeout and sends again. closeDialog resets the field
     * to null so that the next call can show a new dialog.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        // The pending timeout is removed first, so a stale message cannot close a later request's
        // dialog early.
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets basicParamsResult receive replies. onDestroy undoes it; without that,
        // EventBus would keep a reference to this activity.
        EventBus.getDefault().register(this);
        ActivityUtil.getInstance().addActivity(this);
        setContentView(dornera.com.vibrationwirecollection.R.layout.activity_vibwire_basicparams_set);
        initView();
        // refreshData runs after initView because it writes into the views. When nothing has been
        // read yet, it returns at once and the form stays as laid out.
        refreshData();
        initListener();
    }

    private void initView() {
        img_back = findViewById(dornera.com.vibrationwirecollection.R.id.img_back);
        edit_address = findViewById(dornera.com.vibrationwirecollection.R.id.edit_address);
        edit_password = findViewById(dornera.com.vibrationwirecollection.R.id.edit_password);
        edit_485_address = findViewById(dornera.com.vibrationwirecollection.R.id.edit_485_address);
        tv_baud_rate_slave485 = findViewById(dornera.com.vibrationwirecollection.R.id.tv_baud_rate_slave485);
        edit_normal_recording_interval = findViewById(dornera.com.vibrationwirecollection.R.id.edit_normal_recording_interval);
        radio_store_auto = findViewById(dornera.com.vibrationwirecollection.R.id.radio_store_auto);
        radio_store_alltime = findViewById(dornera.com.vibrationwirecollection.R.id.radio_store_alltime);
        radio_store_no = findViewById(dornera.com.vibrationwirecollection.R.id.radio_store_no);
        edit_4g_data_interval = findViewById(dornera.com.vibrationwirecollection.R.id.edit_4g_data_interval);
        edit_4g_ip = findViewById(dornera.com.vibrationwirecollection.R.id.edit_4g_ip);
        edit_4g_port = findViewById(dornera.com.vibrationwirecollection.R.id.edit_4g_port);
        btn_read = findViewById(dornera.com.vibrationwirecollection.R.id.btn_read);
        btn_send = findViewById(dornera.com.vibrationwirecollection.R.id.btn_send);
    }

    private void initListener() {
        img_back.setOnClickListener(v -> finish());
        tv_baud_rate_slave485.setOnClickListener(v -> new CustomListOptionAlertDialog(this)
                .setTitleText("485波特率")
                .setCancelText(getString(R.string.cancel))
                .setSureText(getString(R.string.sure))
                .setSingleChoiceItems(rates, Math.max(rates.indexOf(tv_baud_rate_slave485.getText().toString()), 0))
                .setCancelClickListener((dialog, which) -> dialog.dismiss())
                .setConfirmClickListener((dialog, which) -> {
                    // which is the chosen index into rates, so after a pick the label always holds
                    // one of the eight listed rates.
                    tv_baud_rate_slave485.setText(rates.get(which));
                    dialog.dismiss();
                })
                .show());

        btn_read.setOnClickListener(v -> {
            showDialog();
            // The timeout is posted before the send, so even a send that never calls back releases
            // the dialog after 10 000 ms.
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // The reply to this request arrives as action 1 in basicParamsResult, not in this
            // callback, which only reports whether the frame was sent.
            DataTransmissionManager.getInstance().sendDataToChannel(VibrationWireCollectionActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // Success only logs, and only on the non-MQTT path; the dialog stays open
                    // until the reply event or the timeout.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Failure closes the dialog on both paths, but only the non-MQTT path shows a
                    // toast; an MQTT failure closes without a message.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(BasicParamsSetActivity.this, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        btn_send.setOnClickListener(v -> {
            // Every field must be non-blank after trimming; any empty one stops the send before a
            // dialog is shown.
            if (TextUtils.isEmpty(edit_address.getText().toString().trim()) || TextUtils.isEmpty(edit_password.getText().toString().trim())
                    || TextUtils.isEmpty(edit_485_address.getText().toString().trim()) || TextUtils.isEmpty(tv_baud_rate_slave485.getText().toString().trim())
                    || TextUtils.isEmpty(edit_normal_recording_interval.getText().toString().trim()) || TextUtils.isEmpty(edit_4g_data_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_4g_ip.getText().toString().trim()) || TextUtils.isEmpty(edit_4g_port.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(this, getString(R.string.tip_please_complete_the_parameters));
                return;
            }
            // Passwords of up to 8 characters pass. The check runs on the trimmed text, which is
            // the same text padded below.
            if (edit_password.getText().toString().trim().length() > 8) {
                ToastUtils.showToastWarningWithIcon(this, getString(R.string.password_limit_max_8));
                return;
            }
            // Same ids and types that callDeviceParam reads and getDeviceConfigParamBean decodes.
            List<OneparanBean> list = new ArrayList<>();
            list.add(param(9370, edit_address.getText().toString().trim(), "BCD"));
            // %-8s right-pads with spaces to 8 characters, so "abc" becomes "abc" plus five
            // spaces; refreshData trims them off again when the value is read back.
            list.add(param(5606, String.format("%-8s", edit_password.getText().toString().trim()), "PASSWORD"));
            list.add(param(42, edit_485_address.getText().toString().trim(), "INT8U"));
            list.add(param(4839, tv_baud_rate_slave485.getText().toString().trim(), "INT32U"));
            list.add(param(38, edit_normal_recording_interval.getText().toString().trim(), "INT16U"));
            // 存储方式：自动 3，一直存储 2，不存储 1
            list.add(param(40, radio_store_auto.isChecked() ? "3" : radio_store_alltime.isChecked() ? "2" : "1", "INT8U"));
            list.add(param(19, edit_4g_data_interval.getText().toString().trim(), "INT16U"));
            list.add(param(20, edit_4g_ip.getText().toString().trim(), "STRING"));
            list.add(param(21, edit_4g_port.getText().toString().trim(), "INT16U"));
            showDialog();
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // A number field that does not parse (e.g. too large) is refused before anything is sent.
            try {
                DataTransmissionManager.getInstance().sendDataToChannel(VibrationWireCollectionActivity.mqttRemote, false, BlueToothCodeUtil.setParams(list), new DataSendCallBack() {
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
                            ToastUtils.showToastWarningWithIcon(BasicParamsSetActivity.this, getString(R.string.command_delivery_failure));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                // The dialog and timeout were set up before setParams ran, so this path has to
                // close them itself.
                closeDialog();
                ToastUtils.showToastWarningWithIcon(this, getString(R.string.tip_please_complete_the_parameters));
            }
        });
    }

    /**
     * Builds one entry for setParams. The id is narrowed to short, which keeps any id up to 32767
     * unchanged.
     */
    private OneparanBean param(int id, String value, String dataType) {
        OneparanBean bean = new OneparanBean();
        bean.id = (short) id;
        bean.value = value;
        bean.dataType = dataType;
        return bean;
    }

    /**
     * Action 1 is a read reply holding the ids of callDeviceParam, action 2 a write acknowledgement.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void basicParamsResult(BasicParamsSetEvent event) {
        // Both branches close the dialog and cancel the timeout; any other action is ignored, and
        // its dialog is left to time out.
        if (event.getAction() == 1) {
            closeDialog();
            // getDataMap splits the frame into an id map, which is then mapped to a new bean. The
            // old bean is replaced whole, not merged.
            staticDeviceConfigParamBean = BlueToothCodeUtil.getDeviceConfigParamBean(BlueToothCodeUtil.getDataMap(event.getBytes()));
            refreshData();
            ToastUtils.showToastSuccessWithIcon(this, getString(R.string.parameter_read_succeeded));
        } else if (event.getAction() == 2) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(this, getString(R.string.parameter_delivery_succeeded));
        }
    }

    private void refreshData() {
        // Nothing has been read yet, so the fields keep their layout defaults.
        if (staticDeviceConfigParamBean == null) {
            return;
        }
        edit_address.setText(staticDeviceConfigParamBean.getDeviceAddress());
        // Trims the space padding added when sending, and treats a null password as empty.
        edit_password.setText(staticDeviceConfigParamBean.getPassWord() == null ? "" : staticDeviceConfigParamBean.getPassWord().trim());
        edit_485_address.setText(String.valueOf(staticDeviceConfigParamBean.getAddress_485()));
        tv_baud_rate_slave485.setText(String.valueOf(staticDeviceConfigParamBean.getBaudRateSlave485()));
        edit_normal_recording_interval.setText(String.valueOf(staticDeviceConfigParamBean.getRecordDataInterval()));
        // Exactly one radio is checked for modes 1 to 3. Any other mode value unchecks all three,
        // and a later send then encodes 1.
        radio_store_auto.setChecked(staticDeviceConfigParamBean.getStoreMode() == 3);
        radio_store_alltime.setChecked(staticDeviceConfigParamBean.getStoreMode() == 2);
        radio_store_no.setChecked(staticDeviceConfigParamBean.getStoreMode() == 1);
        edit_4g_data_interval.setText(String.valueOf(staticDeviceConfigParamBean.getUploadInterval()));
        edit_4g_ip.setText(staticDeviceConfigParamBean.getUrl());
        edit_4g_port.setText(String.valueOf(staticDeviceConfigParamBean.getPort()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so it cannot fire on a destroyed screen, before closeDialog
        // dismisses the dialog.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
        ActivityUtil.getInstance().removeActivity(this);
    }
}
