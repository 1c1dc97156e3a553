/*
 * Fragment that reads and writes 32 per-channel adjustment values of a device. Channel i pairs
 * edits[i] with the button at BUTTON_IDS[i] and the parameter ID 3609 + 37 * i. The read button
 * sends one call command and refreshData fills the fields from the reply; each channel button
 * sends only its own value, and sendResult answers it. Every request shows one shared loading
 * dialog and arms a 4-second timeout on timeHandler, and closeDialog both hides the dialog and
 * cancels that timeout, so the dialog ends on reply, failure or timeout, whichever comes first.
 */
package com.dornera.undergroundhydrops;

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
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * 参数遥调ui：32个通道的遥调值，读取全部，逐个通道下发
 */
public class DeviceYaoTiaoParamFragment extends Fragment {
    private View mContentView;
    private Activity activity;
    private TextView btn_read;
    /**
     * Index i holds the field for channel i; initView fills it in EDIT_IDS order, so the two
     * arrays must stay aligned.
     */
    private final EditText[] edits = new EditText[32];
    /**
     * Exactly 32 entries; entry i is the field for channel i, and reordering them would send a
     * value under the wrong parameter ID.
     */
    private static final int[] EDIT_IDS = {
            com.dornera.geographyhydrops.R.id.edit_1, com.dornera.geographyhydrops.R.id.edit_2,
            com.dornera.geographyhydrops.R.id.edit_3, com.dornera.geographyhydrops.R.id.edit_4,
            com.dornera.geographyhydrops.R.id.edit_5, com.dornera.geographyhydrops.R.id.edit_6,
            com.dornera.geographyhydrops.R.id.edit_7, com.dornera.geographyhydrops.R.id.edit_8,
            com.dornera.geographyhydrops.R.id.edit_9, com.dornera.geographyhydrops.R.id.edit_10,
            com.dornera.geographyhydrops.R.id.edit_11, com.dornera.geographyhydrops.R.id.edit_12,
            com.dornera.geographyhydrops.R.id.edit_13, com.dornera.geographyhydrops.R.id.edit_14,
            com.dornera.geographyhydrops.R.id.edit_15, com.dornera.geographyhydrops.R.id.edit_16,
            com.dornera.geographyhydrops.R.id.edit_17, com.dornera.geographyhydrops.R.id.edit_18,
            com.dornera.geographyhydrops.R.id.edit_19, com.dornera.geographyhydrops.R.id.edit_20,
            com.dornera.geographyhydrops.R.id.edit_21, com.dornera.geographyhydrops.R.id.edit_22,
            com.dornera.geographyhydrops.R.id.edit_23, com.dornera.geographyhydrops.R.id.edit_24,
            com.dornera.geographyhydrops.R.id.edit_25, com.dornera.geographyhydrops.R.id.edit_26,
            com.dornera.geographyhydrops.R.id.edit_27, com.dornera.geographyhydrops.R.id.edit_28,
            com.dornera.geographyhydrops.R.id.edit_29, com.dornera.geographyhydrops.R.id.edit_30,
            com.dornera.geographyhydrops.R.id.edit_31, com.dornera.geographyhydrops.R.id.edit_32};
    /**
     * Entry i is the send button for channel i, matched to EDIT_IDS by position.
     */
    private static final int[] BUTTON_IDS = {
            com.dornera.geographyhydrops.R.id.btn_1, com.dornera.geographyhydrops.R.id.btn_2,
            com.dornera.geographyhydrops.R.id.btn_3, com.dornera.geographyhydrops.R.id.btn_4,
            com.dornera.geographyhydrops.R.id.btn_5, com.dornera.geographyhydrops.R.id.btn_6,
            com.dornera.geographyhydrops.R.id.btn_7, com.dornera.geographyhydrops.R.id.btn_8,
            com.dornera.geographyhydrops.R.id.btn_9, com.dornera.geographyhydrops.R.id.btn_10,
            com.dornera.geographyhydrops.R.id.btn_11, com.dornera.geographyhydrops.R.id.btn_12,
            com.dornera.geographyhydrops.R.id.btn_13, com.dornera.geographyhydrops.R.id.btn_14,
            com.dornera.geographyhydrops.R.id.btn_15, com.dornera.geographyhydrops.R.id.btn_16,
            com.dornera.geographyhydrops.R.id.btn_17, com.dornera.geographyhydrops.R.id.btn_18,
            com.dornera.geographyhydrops.R.id.btn_19, com.dornera.geographyhydrops.R.id.btn_20,
            com.dornera.geographyhydrops.R.id.btn_21, com.dornera.geographyhydrops.R.id.btn_22,
            com.dornera.geographyhydrops.R.id.btn_23, com.dornera.geographyhydrops.R.id.btn_24,
            com.dornera.geographyhydrops.R.id.btn_25, com.dornera.geographyhydrops.R.id.btn_26,
            com.dornera.geographyhydrops.R.id.btn_27, com.dornera.geographyhydrops.R.id.btn_28,
            com.dornera.geographyhydrops.R.id.btn_29, com.dornera.geographyhydrops.R.id.btn_30,
            com.dornera.geographyhydrops.R.id.btn_31, com.dornera.geographyhydrops.R.id.btn_32};
    /**
     * At most one dialog exists at a time; null means none is showing.
     */
    protected Dialog loadingDialog;

    protected void showDialog(Activity activity) {
        // The null check keeps repeated taps from stacking dialogs; a request made while one is
        // showing reuses it.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        // The pending timeout is cancelled first, so an old timeout cannot later close a dialog
        // opened by a newer request.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so that the next showDialog builds a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * Any message it receives closes the dialog; message 0 sent with a 4000 ms delay serves as the
     * request timeout.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context throws ClassCastException
        // here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the fragment framework adds the returned view
        // itself.
        mContentView = inflater.inflate(com.dornera.geographyhydrops.R.layout.fragment_yaotiao_2002, null, false);
        // initView must run before initListener, which uses btn_read, edits and mContentView.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        btn_read = view.findViewById(com.dornera.geographyhydrops.R.id.btn_read);
        for (int i = 0; i < 32; i++) {
            edits[i] = view.findViewById(EDIT_IDS[i]);
        }
    }

    private void initListener() {
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            // The timeout is armed before sending, so a request that never gets an answer still
            // clears the dialog after 4 seconds.
            timeHandler.sendEmptyMessageDelayed(0, 4000);
            // This only sends the command; the values arrive later through refreshData.
            callParams(BlueToothCodeUtil.callYaoTiaoParam(), getString(R.string.tip_parameter_call_failed_please_try_again));
        });
        for (int i = 0; i < 32; i++) {
            final int channel = i;
            mContentView.findViewById(BUTTON_IDS[i]).setOnClickListener(v -> {
                // Whitespace-only input counts as empty, so nothing is sent and no dialog appears.
                if (TextUtils.isEmpty(edits[channel].getText().toString().trim())) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                    return;
                }
                //通道遥调值，ID 3609 + 37 * 通道序号
                List<OneparanBean> list = new ArrayList<>();
                OneparanBean oneparanBean = new OneparanBean();
                // Example: channel 0 gives 3609, channel 1 gives 3646 and channel 31 gives 4756,
                // all within short range.
                oneparanBean.id = (short) (3609 + 37 * channel);
                oneparanBean.value = edits[channel].getText().toString().trim();
                // setParams receives the value as text together with this FLOAT tag.
                oneparanBean.dataType = "FLOAT";
                list.add(oneparanBean);
                // The dialog and timeout are set up before the encoding call, so the catch below
                // has to undo them.
                showDialog(activity);
                timeHandler.sendEmptyMessageDelayed(0, 4000);
                // A value that does not parse (e.g. a lone "-") is refused before anything is sent.
                try {
                    callParams(BlueToothCodeUtil.setParams(list), getString(R.string.command_delivery_failure));
                } catch (IllegalArgumentException e) {
                    // closeDialog also removes the timeout armed above.
                    closeDialog();
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                }
            });
        }
    }

    private void callParams(byte[] bytes, String failure) {
        // Each call passes a new callback that carries its own failure message.
        DataTransmissionManager.getInstance().sendDataToChannel(UndergroundHostMainActivity.mqttRemote, false, bytes, new DataSendCallBack<IMqttToken>() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // Success only logs, and only on the non-MQTT path; the dialog stays open until a
                // reply, a failure or the timeout.
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // The dialog closes on any failure, but the toast and the log appear only on the
                // non-MQTT path.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, failure);
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * 召测返回（30 05）：填入返回的各通道遥调值
     */
    public void refreshData(byte[] data) {
        closeDialog();
        // Keys are parameter IDs as shorts, looked up below with the same 3609 + 37 * i formula
        // used when sending.
        Map<Short, byte[]> map = BlueToothCodeUtil.getDataMap(data);
        int count = 0;
        for (int i = 0; i < 32; i++) {
            byte[] value = map.get((short) (3609 + 37 * i));
            // Only 4-byte values are used; a missing or wrong-length entry leaves that field's
            // current text untouched.
            if (value != null && value.length == 4) {
                // Decoded with CodeUtils.getFloatBig from offset 0 and shown through
                // String.valueOf, so a whole value such as 2 appears as 2.0.
                edits[i].setText(String.valueOf(CodeUtils.getFloatBig(value, 0)));
                count++;
            }
        }
        // One filled channel is enough for the success toast; the warning shows only when no
        // channel matched.
        if (count > 0) {
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
        } else {
            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.geographyhydrops.R.string.return_error_2002));
        }
    }

    /**
     * 下发返回（30 06）
     */
    public void sendResult() {
        // No payload is checked; every call here counts as a success.
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
    }

    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    // This dialog only posts the event; the reconnection is left to whoever
                    // handles ActionBleConnectEvent.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                }).setCancelClickListener(dialog -> dialog.dismiss()).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so it cannot run closeDialog after the fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
