/*
 * Hosts two child fragments, one for the collect module and one for the control module, switched
 * by a radio group, and runs the read and send buttons for whichever child is shown. A read clears
 * dataMap and sends a request; replies come in through updateModuleParams, which merges them until
 * the expected count is reached and then passes the full map to the visible child. A collect read
 * takes two requests: reaching 96 values sends the second, and reaching 192 finishes the read.
 * Send requests and their completions go to the visible child, and a 10 s timeout message closes
 * the loading dialog if it is still open.
 */
package com.dornera.loragateway.fragment;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.exception.BleException;
import com.dornera.loragateway.BlueToothCodeUtil;
import com.dornera.loragateway.LoraGateWayMainActivity;
import com.dornera.loragateway.event.ImportTemplateTextEvent;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class LoraGateWayModuleFragment extends Fragment {

    protected Dialog loadingDialog;

    /**
     * Any message closes the dialog; the read button posts what=0 to fire after 10 s as the read
     * timeout.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            closeDialog();

            return false;
        }
    });


    /**
     * At most one dialog exists; a call made while it is showing does nothing.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private View mContentView;
    private Activity activity;
    private LoraGateWayModuleCollectFragment loraGateWayModuleCollectFragment;
    private LoraGateWayModuleControlFragment loraGateWayModuleControlFragment;
    private RadioGroup radio_group;
    private RadioButton radio_collect_module, radio_control_module;
    private TextView btn_read, btn_send;
    private Fragment currentFragment;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onDestroyView() {
        // The pending timeout is cancelled and the dialog closed before the view goes, so the
        // timeout cannot run once the screen is gone.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.loragateway.R.layout.fragment_lora_gateway_moduleparams, null, false);

        initView(mContentView);
        initListener();

        return mContentView;
    }

    private void initView(View mContentView) {

        // Children kept by the child fragment manager are reused; new instances are made only when missing.
        loraGateWayModuleCollectFragment = null;
        loraGateWayModuleControlFragment = null;
        currentFragment = null;
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof LoraGateWayModuleCollectFragment) {
                loraGateWayModuleCollectFragment = (LoraGateWayModuleCollectFragment) child;
            } else if (child instanceof LoraGateWayModuleControlFragment) {
                loraGateWayModuleControlFragment = (LoraGateWayModuleControlFragment) child;
            } else {
                continue;
            }
            // The child that is not hidden becomes currentFragment, so after recreation the
            // buttons act on the child the user sees.
            if (!child.isHidden()) currentFragment = child;
        }
        // Both children are non-null after these two lines, which lets importParam check only one
        // of them.
        if (loraGateWayModuleCollectFragment == null) loraGateWayModuleCollectFragment = new LoraGateWayModuleCollectFragment();
        if (loraGateWayModuleControlFragment == null) loraGateWayModuleControlFragment = new LoraGateWayModuleControlFragment();
        radio_group = (RadioGroup) mContentView.findViewById(com.dornera.loragateway.R.id.radio_group);
        radio_collect_module = (RadioButton) mContentView.findViewById(com.dornera.loragateway.R.id.radio_collect_module);
        radio_control_module = (RadioButton) mContentView.findViewById(com.dornera.loragateway.R.id.radio_control_module);

        btn_read = (TextView) mContentView.findViewById(com.dornera.loragateway.R.id.btn_read);
        btn_send = (TextView) mContentView.findViewById(com.dornera.loragateway.R.id.btn_send);

    }

    /**
     * Reply values merged across calls to updateModuleParams, keyed by parameter id and cleared at
     * the start of each read.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    private void initListener() {

        // Each switch also posts ImportTemplateTextEvent, with true for the collect module and
        // false for the control module.
        radio_group.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == com.dornera.loragateway.R.id.radio_collect_module) {
                switchFragment(loraGateWayModuleCollectFragment);

                EventBus.getDefault().post(new ImportTemplateTextEvent(true));


            } else if (checkedId == com.dornera.loragateway.R.id.radio_control_module) {
                switchFragment(loraGateWayModuleControlFragment);

                EventBus.getDefault().post(new ImportTemplateTextEvent(false));

            }
        });

        // The button is checked after the listener is attached, so that when this changes the
        // checked state the listener shows the collect child.
        radio_collect_module.setChecked(true);

        btn_read.setOnClickListener(v -> {
            // Clearing first makes the counts in updateModuleParams start from zero for this read.
            dataMap.clear();
            showDialog(activity);
            // Every pending message is removed, not only what=0, before a fresh 10 s timeout
            // starts.
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // The request is chosen from the radio button, while replies are routed by
            // currentFragment; the radio listener keeps the two matched.
            DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWayMainActivity.mqttRemote, false, radio_collect_module.isChecked() ? BlueToothCodeUtil.callCollectModuleParams1() : BlueToothCodeUtil.callControlModuleParams(), new DataSendCallBack() {

                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {

                    // Any failed write ends the read by closing the dialog; the warning and the
                    // BleException log apply only to the non-MQTT path.
                    closeDialog();

                    if (!isMqtt) {

                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });

        });

        btn_send.setOnClickListener(v -> {

            // The visible child builds, chunks and writes its own parameters; nothing is sent if
            // neither child is current.
            if (currentFragment == loraGateWayModuleCollectFragment) {

                loraGateWayModuleCollectFragment.sendParams();

            } else if (currentFragment == loraGateWayModuleControlFragment) {

                loraGateWayModuleControlFragment.sendParams();

            }

        });

    }

    public void showBlueDialog() {
        // Confirming posts ActionBleConnectEvent and then closes the dialog; cancelling only
        // closes it.
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(R.string.tip_reconnection)).setConfirmClickListener(dialog -> {

            EventBus.getDefault().post(new ActionBleConnectEvent());
            dialog.dismiss();
        }).setCancelClickListener(dialog -> dialog.dismiss()).show();
    }

    /**
     * 切换到某一个Fragment
     */
    private void switchFragment(Fragment fragment) {

        // Handles four cases: with nothing shown the target is added; a target not yet added is
        // added while the current child is hidden; an added, different target is shown while the
        // current one is hidden; the same target needs no commit. currentFragment is set in every
        // case.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        if (currentFragment == null) {
            fragmentTransaction.add(com.dornera.loragateway.R.id.frame_layout, fragment).commit();
        } else {
            if (!fragment.isAdded()) {
                fragmentTransaction.hide(currentFragment).add(com.dornera.loragateway.R.id.frame_layout, fragment).commit();

            } else {
                if (currentFragment != fragment) {
                    fragmentTransaction.hide(currentFragment).show(fragment).commit();

                }
            }

        }
        currentFragment = fragment;
    }

    public void updateModuleParams(Map<Short, byte[]> allData) {
        // putAll overwrites repeated keys, so the size counts distinct parameter ids across all
        // replies since the last read.
        dataMap.putAll(allData);

        // A control read is complete at 64 values. For a collect read, exactly 96 values means the
        // first request has been answered and the second is sent, and 192 completes the read; any
        // other size waits for more replies or for the timeout.
        if (dataMap.size() == 64 && currentFragment == loraGateWayModuleControlFragment) {

            closeDialog();

            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));

            // The same map object is passed, and the control child sorts and pairs these 64 values
            // into channels.
            loraGateWayModuleControlFragment.updateParams(dataMap);
        } else if (dataMap.size() == 96 && currentFragment == loraGateWayModuleCollectFragment) {
            // The dialog stays open and the 10 s timeout is not restarted, so both collect
            // requests share one timeout window.
            DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWayMainActivity.mqttRemote, false, BlueToothCodeUtil.callCollectModuleParams2(), new DataSendCallBack() {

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

        } else if (dataMap.size() == 192 && currentFragment == loraGateWayModuleCollectFragment) {
            closeDialog();

            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));

            loraGateWayModuleCollectFragment.updateParams(dataMap);
        }
    }

    /**
     * Template import is applied only while the collect child is shown.
     */
    public void importTemplateAction(int code) {
        if (currentFragment == loraGateWayModuleCollectFragment) {

            loraGateWayModuleCollectFragment.importTemplateAction(code);

        }
    }

    /**
     * Each call lets the visible child write its next chunk or finish its send.
     */
    public void sendParamsComplete() {
        if (currentFragment == loraGateWayModuleCollectFragment) {

            loraGateWayModuleCollectFragment.sendParamsResult();

        } else if (currentFragment == loraGateWayModuleControlFragment) {

            loraGateWayModuleControlFragment.sendParamsResult();

        }
    }

    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {

        if (loraGateWayModuleCollectFragment == null) return;//页面未创建，没有可导入的通道
        // Both children get the same imported parameters, whichever one is shown.
        loraGateWayModuleCollectFragment.importParam(deviceParamsModuleBean);
        loraGateWayModuleControlFragment.importParam(deviceParamsModuleBean);

    }

}
