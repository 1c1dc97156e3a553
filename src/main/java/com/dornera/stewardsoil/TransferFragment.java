/*
 * Sends hex bytes that the user types to a device, and shows the bytes that come back. The send
 * button removes spaces and line breaks from the input and requires an even digit count. It then
 * converts the text to bytes, wraps them with BlueToothCodeUtil.unvarnishedTransmissionAction and
 * sends them through DataTransmissionManager on the channel chosen by
 * StewardSoilMainTabActivity.mqttRemote. The host pushes received bytes in through onResult, which
 * rewrites the receive box. The Activity captured in onAttach is the context for every toast and
 * dialog.
 */
package com.dornera.stewardsoil;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class TransferFragment extends Fragment {


    private View mContentView;
    private EditText edit_send_content, edit_accept_content;
    private TextView btn_clear, btn_send,btn_clear_accept_content;
    /**
     * Set by casting the attach context, so a host context that is not an Activity throws
     * ClassCastException in onAttach.
     */
    private Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_transfer, null, false);
        // initView must run before initListener, because the listeners use the view fields that
        // initView binds.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_clear.setOnClickListener(view -> edit_send_content.setText(""));
        btn_clear_accept_content.setOnClickListener(view -> edit_accept_content.setText(""));
        btn_send.setOnClickListener(view -> {
            // Input that is blank or only whitespace gets the same format warning as odd-length
            // input, through the else branch below.
            if (!TextUtils.isEmpty(edit_send_content.getText().toString().trim())) {
                // Hex input: strip spaces and line breaks, must be an even number of digits
                String data = edit_send_content.getText().toString().trim().replace(" ", "").replace("\n", "");
                // Example: "0A 1B\n2C" becomes "0A1B2C", six digits and three bytes, and is sent;
                // "ABC" has three digits and only shows the warning. Only parity is checked here;
                // turning the characters into bytes is left to CodeUtils.getBytes.
                if (data.length() % 2 != 0) {
                    ToastUtils.showToastWarningWithIcon(activity,getString(R.string.enter_the_correct_format_2004));
                } else {
                            // The send result comes back through the callback, and its isMqtt flag
                            // tells which path reported it.
                            DataTransmissionManager.getInstance().sendDataToChannel(StewardSoilMainTabActivity.mqttRemote, false,
                                    BlueToothCodeUtil.unvarnishedTransmissionAction(CodeUtils.getBytes(data)), new DataSendCallBack() {
                                @Override
                                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                    // A successful non-MQTT send only logs the total count, and an
                                    // MQTT success does nothing visible.
                                    if (!isMqtt) {
                                        Log.i("total", "--->" + total);
                                    }
                                }

                                @Override
                                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                    // A failure on the MQTT path is silent. On the other path the
                                    // user gets a toast and the BleException description is
                                    // logged, which assumes exception is non-null there.
                                    if (!isMqtt) {
                                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                                        Log.i("exception", "--->" + exception.getDescription());
                                    }
                                }
                            });
                        }
            } else {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.enter_the_correct_format_2004));
            }
        });
    }

    private void initView(View view) {
        edit_send_content = view.findViewById(R.id.edit_send_content);
        edit_accept_content = view.findViewById(R.id.edit_accept_content);
        btn_clear = view.findViewById(R.id.btn_clear);
        btn_send = view.findViewById(R.id.btn_send);
        btn_clear_accept_content=view.findViewById(R.id.btn_clear_accept_content);
    }

    /**
     * Replaces the receive box rather than appending to it, and clears it when the hex text is
     * empty; it must not be called before onCreateView has bound the views.
     */
    public void onResult(byte[] data) {
        String hex = CodeUtils.getHexString(data, " ");
        if (!TextUtils.isEmpty(hex)) {
            edit_accept_content.setText(hex);
        } else {
            edit_accept_content.setText("");
        }

    }

    /**
     * The reconnect button posts an ActionBleConnectEvent for any EventBus subscriber to handle,
     * then closes the dialog; cancel only closes it.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection)).setConfirmClickListener((dialog) -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                }).setCancelClickListener((dialog) -> {
                    dialog.dismiss();
                }).show();
    }
}
