/*
 * Lets the user type hex text, converts it to bytes, wraps them with
 * BlueToothCodeUtil.unvarnishedTransmissionAction and sends them through DataTransmissionManager
 * on the channel picked by OtherProjrctMainActivity.mqttRemote. Each send opens a loading dialog
 * and posts a 10-second timeout. The dialog closes on whichever comes first: the timeout, a send
 * failure, a TransmissionEvent reply, or a BleDisconnectEvent. A reply is shown as space-separated
 * hex in the receive box. EventBus registration happens in onCreate and is undone in onDestroy, so
 * the subscriber methods only receive events between those two calls.
 */
package com.dornera.otherprojrct.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.exception.BleException;
import com.dornera.otherprojrct.BlueToothCodeUtil;
import com.dornera.otherprojrct.R;
import com.dornera.otherprojrct.event.TransmissionEvent;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherDeviceTransmissionActivity extends AppCompatActivity {
    private ImageView img_back;
    private EditText edit_send_content;
    private EditText edit_accept_content;
    private TextView btn_clear;
    private TextView btn_send;
    private TextView btn_clear_accept_content;

    //dialog
    private ProgressDialog jnrsLoadingDialog;
    //时间到没关闭就关闭dialog
    protected Dialog loadingDialog;
    /**
     * Any message, whatever its what value, closes the send dialog. The send button posts one with
     * what 0 and a 10 000 ms delay to act as the timeout.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    //显示数据下发dialog
    protected void showDialog() {
        // The null check stops a second tap from stacking a new dialog over the first. closeDialog
        // resets the field to null so the next send can create a fresh one.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, "下发中");
            loadingDialog.show();
        }
    }

    //关闭数据下发dialog
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_transmission);
        // The progress dialog is built once here and reused by showProgressDialog. It must exist
        // before the reconnect path in showBlueDialog runs, and bleDisconnect and onDestroy
        // dismiss this same instance.
        jnrsLoadingDialog = new ProgressDialog(this);
        initView();
        initListener();
    }

    //设置等待框
    public void showProgressDialog(String msg) {
        jnrsLoadingDialog.setMessage(msg);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        edit_send_content = (EditText) findViewById(R.id.edit_send_content);
        edit_accept_content = (EditText) findViewById(R.id.edit_accept_content);
        btn_clear = (TextView) findViewById(R.id.btn_clear);
        btn_send = (TextView) findViewById(R.id.btn_send);
        btn_clear_accept_content = (TextView) findViewById(R.id.btn_clear_accept_content);
    }

    private void initListener() {
        //退出
        img_back.setOnClickListener(view -> finish());
        //清楚要发送的内容
        btn_clear.setOnClickListener(view -> edit_send_content.setText(""));
        //清除接收的内容
        btn_clear_accept_content.setOnClickListener(view -> edit_accept_content.setText(""));
        //数据下发
        btn_send.setOnClickListener(view -> {
            // The emptiness test uses the trimmed text, so whitespace-only input gets the same
            // warning as empty input.
            if (!TextUtils.isEmpty(edit_send_content.getText().toString().trim())) {
                // Every space and newline is stripped, so "0A 1B\n2C" becomes "0A1B2C" before it
                // is converted to bytes.
                String send_content = edit_send_content.getText().toString().trim().replace(" ", "").replace("\n", "");
                // An odd length such as "0A1" (3 characters) cannot split into two-character
                // pairs, so it is rejected before anything is sent.
                if (send_content.length() % 2 != 0) {
                    ToastUtils.showToastWarningWithIcon(this, "请输入正确的格式");
                } else {
                    showDialog();
                    // If no TransmissionEvent arrives within 10 s, the handler closes the dialog;
                    // a timeout shows no toast.
                    timeHandler.sendEmptyMessageDelayed(0, 10000);
                    // The dialog stays open after sendDataSuccess. Only onResult, a failure, a
                    // disconnect or the timeout close it.
                    DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false,
                            BlueToothCodeUtil.unvarnishedTransmissionAction(CodeUtils.getBytes(send_content)), new DataSendCallBack() {

                                @Override
                                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                    // Logs the hex of each sent chunk only while isMqtt is
                                    // false.
                                    if (!isMqtt) {
                                        Log.i("total", "--->" + CodeUtils.getHexString(justWrite, " "));
                                    }
                                }

                                @Override
                                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                    // Any failure closes the dialog, but the warning toast shows
                                    // only when isMqtt is false.
                                    closeDialog();
                                    if (!isMqtt) {
                                        ToastUtils.showToastWarningWithIcon(OtherDeviceTransmissionActivity.this,
                                                getString(com.dornera.utils.R.string.parameter_delivery_failed));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                }
                            });
                }
            } else {
                ToastUtils.showToastWarningWithIcon(this, "请输入正确的格式");
            }
        });
    }

    /**
     * 数据透传结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResult(TransmissionEvent result) {
        // The pending timeout is removed here so it cannot close a dialog opened by a later send.
        timeHandler.removeMessages(0);
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(this, "数据透传成功");
        // The reply bytes are joined as hex with a space between them, e.g. two bytes give "XX
        // YY". An empty result clears the receive box rather than keeping the previous reply.
        String messsage = CodeUtils.getHexString(result.getBytes(), " ");
        if (!TextUtils.isEmpty(messsage)) {
            edit_accept_content.setText(messsage);
        } else {
            edit_accept_content.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleDisconnect(BleDisconnectEvent disconnectEvent) {
        // Type 2 offers a reconnect dialog. Type 1 only dismisses the connecting progress dialog
        // that showBlueDialog opened. Any other type just closes the send dialog.
        closeDialog();
        if (disconnectEvent.getType() == 2) {
            //蓝牙断开 提示重连
            showBlueDialog();
        } else if (disconnectEvent.getType() == 1) {
            if (jnrsLoadingDialog != null) {
                jnrsLoadingDialog.dismiss();
            }
        }
    }

    public void showBlueDialog() {
        new ImgAlertDialog(this)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    // The progress dialog shows the stored device's name before
                    // ActionBleConnectEvent is posted. Within this class, only a type 1
                    // BleDisconnectEvent or onDestroy dismisses it.
                    showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    //重连蓝牙
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timeout messages are dropped so closeDialog does not run after the activity is
        // gone. Both dialogs are then dismissed so no window outlives the activity.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        if (jnrsLoadingDialog != null) {
            jnrsLoadingDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }
}
