/*
 * Lets the user read and write the remote-command name and its on and off contents on a device
 * over the channel that `DataTransmissionManager` picks. Tapping read sends a query, and tapping
 * send sends four parameters. The device's answers do not come through the send callbacks; they
 * arrive later as `TeleCommandEvent`s on the main thread. The loading dialog ties the two halves
 * together. It is opened before each send, closed by a 20-second timer, a send failure or a
 * matching event, and its presence decides whether a write confirmation is acknowledged.
 */
package dornera.com.indoorcontrolpanel.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActivityUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.bean.TeleCommandParamBean;
import dornera.com.indoorcontrolpanel.event.TeleCommandEvent;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 远程控制指令
 */

public class TeleCommandParamSetActivity extends AppCompatActivity {

    private ImageView img_back;
    private EditText edit_tele_name,edit_on_content,edit_off_content;
    private TextView btn_read,btn_send;

    /**
     * Non-null only while a read or write is outstanding; `actionResult` checks it to decide
     * whether a write confirmation still belongs to a pending request.
     */
    protected Dialog loadingDialog;//加载动画
    /**
     * Message 0 serves as the request timeout: when it fires, the dialog is closed whatever the
     * device has done.
     */
    protected android.os.Handler timeHandler = new android.os.Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Creates the dialog only when none exists, so a second tap while waiting reuses the open one
     * instead of stacking another.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        // Removing the pending timeout first keeps an old timer from closing a dialog opened later
        // by the next request.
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
        // Must be registered before any reply can arrive; `onDestroy` unregisters to balance it.
        EventBus.getDefault().register(this);
        ActivityUtil.getInstance().addActivity(this);
        // Layout and view ids come from this app's `R`, while strings come from the utils
        // library's `R` imported above.
        setContentView(dornera.com.indoorcontrolpanel.R.layout.activity_telecommamd_param);
        initView();
        initListener();
    }

    private void initListener() {
        img_back.setOnClickListener(view -> {
            finish();
        });

        //读取
        btn_read.setOnClickListener(view -> {
            showDialog();
            // Arms a 20-second timeout; the actual read result is delivered as a
            // `TeleCommandEvent` with action type 0.
            timeHandler.sendEmptyMessageDelayed(0,20000);
            DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.callTeleCommandParamBean(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // A successful write only means the bytes went out, so the dialog stays open
                    // until the reply event or the timeout.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Any failure ends the wait; the warning toast and the exception description
                    // are shown only on the non-MQTT path.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(TeleCommandParamSetActivity.this, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        //配置
        btn_send.setOnClickListener(view -> {
            // All three trimmed fields must be non-empty, otherwise nothing is sent and a warning
            // toast asks for complete input.
            if (!TextUtils.isEmpty(edit_tele_name.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_on_content.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_off_content.getText().toString().trim())) {
                // Four entries are sent in one message: the three user texts as `STRING` under
                // fixed ids, plus a constant `INT8U` entry with value "13".
                List<OneparanBean> oneparanBeans = new ArrayList<>();
                OneparanBean oneparanBean_telecommand_name = new OneparanBean();
                oneparanBean_telecommand_name.id = 928;
                oneparanBean_telecommand_name.value = "" + edit_tele_name.getText().toString().trim();
                oneparanBean_telecommand_name.dataType = "STRING";
                oneparanBeans.add(oneparanBean_telecommand_name);

                OneparanBean oneparanBean_conent_on = new OneparanBean();
                oneparanBean_conent_on.id = 4606;
                oneparanBean_conent_on.value = "" + edit_on_content.getText().toString().trim();
                oneparanBean_conent_on.dataType = "STRING";
                oneparanBeans.add(oneparanBean_conent_on);

                OneparanBean oneparanBean_conent_off = new OneparanBean();
                oneparanBean_conent_off.id = 4607;
                oneparanBean_conent_off.value = "" + edit_off_content.getText().toString().trim();
                oneparanBean_conent_off.dataType = "STRING";
                oneparanBeans.add(oneparanBean_conent_off);

                OneparanBean oneparanBean_type = new OneparanBean();
                oneparanBean_type.id = 4818;
                oneparanBean_type.value = "13";
                oneparanBean_type.dataType = "INT8U";
                oneparanBeans.add(oneparanBean_type);

                showDialog();
                // Same 20-second timeout as the read; success is signalled by a `TeleCommandEvent`
                // with action type 1.
                timeHandler.sendEmptyMessageDelayed(0,20000);
                DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.setParams(oneparanBeans), new DataSendCallBack() {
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
                            ToastUtils.showToastWarningWithIcon(TeleCommandParamSetActivity.this, getString(R.string.parameter_delivery_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
            } else {
                ToastUtils.showToastWarningWithIcon(this, getString(R.string.tip_please_complete_the_parameters));
            }
        });
    }

    private void initView() {
        img_back = findViewById(dornera.com.indoorcontrolpanel.R.id.img_back);
        edit_tele_name = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_tele_name);
        edit_on_content = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_on_content);
        edit_off_content = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_off_content);
        btn_read = findViewById(dornera.com.indoorcontrolpanel.R.id.btn_read);
        btn_send = findViewById(dornera.com.indoorcontrolpanel.R.id.btn_send);
    }

    //结果回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionResult(TeleCommandEvent event){
        // Type 0 is a read reply: the event bytes are turned into a parameter map, then into a
        // bean, and its three strings overwrite the edit fields.
        if (event.getActionType() == 0) {
            TeleCommandParamBean teleCommandParamBean = BlueToothCodeUtil.getTeleCommandParamBean(BlueToothCodeUtil.getDataMap(event.getData()));
            edit_tele_name.setText(teleCommandParamBean.tele_name);
            edit_on_content.setText(teleCommandParamBean.tele_on_content);
            edit_off_content.setText(teleCommandParamBean.tele_off_content);
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(this, getString(R.string.parameter_read_succeeded));
        } else if(event.getActionType() == 1) {
            // Acknowledged only while the dialog is still showing, so a confirmation arriving
            // after the timeout or a failure is ignored without a toast.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(this, getString(R.string.parameter_delivery_succeeded));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so it cannot touch a dialog after the activity is gone.
        timeHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        ActivityUtil.getInstance().removeActivity(this);
    }
}
