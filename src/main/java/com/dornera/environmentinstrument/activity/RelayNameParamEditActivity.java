/*
 * Reads and writes the names of eight relays. The read button sends the callDeviceRelayNames
 * command, and the reply arrives as an UpdateRelayNamesEvent on the main thread, where setData
 * fills the eight fields. The send button turns the eight fields into OneparanBean entries and
 * sends them through BlueToothCodeUtil.setParams. Unlike the network screen, this one keeps no
 * copy of the names between visits, so the fields are filled only by a read reply.
 */
package com.dornera.environmentinstrument.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.exception.BleException;
import com.dornera.environmentinstrument.BlueToothCodeUtil;
import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.bean.RelayNameBean;
import com.dornera.environmentinstrument.event.UpdateRelayNamesEvent;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 继电器名称编辑页面
 */
public class RelayNameParamEditActivity extends BaseActivity {

    private ImageView img_back;
    /**
     * The eight name fields are read in order for relays 1 to 8, and each maps to one parameter id
     * in the send list.
     */
    private EditText edit_relay1_name;
    private EditText edit_relay2_name;
    private EditText edit_relay3_name;
    private EditText edit_relay4_name;
    private EditText edit_relay5_name;
    private EditText edit_relay6_name;
    private EditText edit_relay7_name;
    private EditText edit_relay8_name;
    private TextView btn_read;
    private TextView btn_send;

    @Override
    protected void onCreateActivity() {
        setContentView(R.layout.activity_edit_relay_name);
        // No refresh is done at startup, because this screen holds no stored names to show.
        initView();
        initListener();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        edit_relay1_name = (EditText) findViewById(R.id.edit_relay1_name);
        edit_relay2_name = (EditText) findViewById(R.id.edit_relay2_name);
        edit_relay3_name = (EditText) findViewById(R.id.edit_relay3_name);
        edit_relay4_name = (EditText) findViewById(R.id.edit_relay4_name);
        edit_relay5_name = (EditText) findViewById(R.id.edit_relay5_name);
        edit_relay6_name = (EditText) findViewById(R.id.edit_relay6_name);
        edit_relay7_name = (EditText) findViewById(R.id.edit_relay7_name);
        edit_relay8_name = (EditText) findViewById(R.id.edit_relay8_name);
        btn_read = (TextView) findViewById(R.id.btn_read);
        btn_send = (TextView) findViewById(R.id.btn_send);
    }

    private void initListener() {
        img_back.setOnClickListener(view -> finish());
        // Opens a dialog and schedules message 0 on timeHandler 10 s later. The dialog is closed
        // by setData when the reply arrives, or by the failure callback.
        btn_read.setOnClickListener(view -> {
            showDialog(this);
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            // Success only logs total for non-MQTT sends. The reply itself comes back through the
            // UpdateRelayNamesEvent handled in setData.
            DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote,false,BlueToothCodeUtil.callDeviceRelayNames(), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(RelayNameParamEditActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });

        });
        // Send has no validation and needs no prior read. A blank field sends "", so all eight
        // names are always sent, each trimmed of surrounding spaces.
        btn_send.setOnClickListener(view -> {
            List<OneparanBean> data = new ArrayList<>();
            OneparanBean oneparanBean = new OneparanBean();
            // Relay 1 uses id 6534, and each later relay adds 2, so relay 8 is 6548. Every entry
            // is typed "STRING".
            oneparanBean.id = 6534;
            oneparanBean.value = TextUtils.isEmpty(edit_relay1_name.getText().toString().trim()) ? "" : edit_relay1_name.getText().toString().trim();
            oneparanBean.dataType = "STRING";
            data.add(oneparanBean);

            OneparanBean oneparanBean1 = new OneparanBean();
            oneparanBean1.id = 6536;
            oneparanBean1.value = TextUtils.isEmpty(edit_relay2_name.getText().toString().trim()) ? "" : edit_relay2_name.getText().toString().trim();
            oneparanBean1.dataType = "STRING";
            data.add(oneparanBean1);

            OneparanBean oneparanBean2 = new OneparanBean();
            oneparanBean2.id = 6538;
            oneparanBean2.value = TextUtils.isEmpty(edit_relay3_name.getText().toString().trim()) ? "" : edit_relay3_name.getText().toString().trim();
            oneparanBean2.dataType = "STRING";
            data.add(oneparanBean2);

            OneparanBean oneparanBean3 = new OneparanBean();
            oneparanBean3.id = 6540;
            oneparanBean3.value = TextUtils.isEmpty(edit_relay4_name.getText().toString().trim()) ? "" : edit_relay4_name.getText().toString().trim();
            oneparanBean3.dataType = "STRING";
            data.add(oneparanBean3);

            OneparanBean oneparanBean4 = new OneparanBean();
            oneparanBean4.id = 6542;
            oneparanBean4.value = TextUtils.isEmpty(edit_relay5_name.getText().toString().trim()) ? "" : edit_relay5_name.getText().toString().trim();
            oneparanBean4.dataType = "STRING";
            data.add(oneparanBean4);

            OneparanBean oneparanBean5 = new OneparanBean();
            oneparanBean5.id = 6544;
            oneparanBean5.value = TextUtils.isEmpty(edit_relay6_name.getText().toString().trim()) ? "" : edit_relay6_name.getText().toString().trim();
            oneparanBean5.dataType = "STRING";
            data.add(oneparanBean5);

            OneparanBean oneparanBean6 = new OneparanBean();
            oneparanBean6.id = 6546;
            oneparanBean6.value = TextUtils.isEmpty(edit_relay7_name.getText().toString().trim()) ? "" : edit_relay7_name.getText().toString().trim();
            oneparanBean6.dataType = "STRING";
            data.add(oneparanBean6);

            OneparanBean oneparanBean7 = new OneparanBean();
            oneparanBean7.id = 6548;
            oneparanBean7.value = TextUtils.isEmpty(edit_relay8_name.getText().toString().trim()) ? "" : edit_relay8_name.getText().toString().trim();
            oneparanBean7.dataType = "STRING";
            data.add(oneparanBean7);

            // The dialog and timer start only after the whole list is built, just before sending.
            showDialog(this);
            timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            // The list is passed to setParams in relay order, together with the value 20000. As on
            // the read path, success only logs total and does not close the dialog.
            DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote,false, BlueToothCodeUtil.setParams(data,20000), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    closeDialog();
                    // The dialog closes on any failure, but the warning toast is shown only when
                    // isMqtt is false.
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(RelayNameParamEditActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(UpdateRelayNamesEvent event) {
        // The bean can be null. In that case the fields keep their current text and a failure
        // toast is shown.
        RelayNameBean relayNameBean = event.getRelayNameBean();
        // The dialog is closed before the bean is checked, so it closes whether the reply carried
        // names or not.
        closeDialog();
        if (relayNameBean != null) {
            edit_relay1_name.setText(relayNameBean.getName1());
            edit_relay2_name.setText(relayNameBean.getName2());
            edit_relay3_name.setText(relayNameBean.getName3());
            edit_relay4_name.setText(relayNameBean.getName4());
            edit_relay5_name.setText(relayNameBean.getName5());
            edit_relay6_name.setText(relayNameBean.getName6());
            edit_relay7_name.setText(relayNameBean.getName7());
            edit_relay8_name.setText(relayNameBean.getName8());
            ToastUtils.showToastSuccessWithIcon(this, "参数召唤成功");
        } else {
            ToastUtils.showToastWarningWithIcon(this, "参数召唤失败");
        }
    }

    public static void goActivity(Activity activity) {
        // Opens this screen from the given activity, with no extras.
        activity.startActivity(new Intent(activity, RelayNameParamEditActivity.class));
    }

    @Override
    protected void onDestroyActivity() {
        // Removes any pending timer message 0, then unregisters from EventBus so relay-name events
        // no longer reach this destroyed instance.
        timeHandler.removeMessages(0);
        EventBus.getDefault().unregister(this);
    }
}
