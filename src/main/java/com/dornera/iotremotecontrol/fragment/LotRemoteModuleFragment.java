/*
 * Hosts two child pages, one for switch-module and one for percentage-module parameters, swapped
 * by a radio group through hide/show transactions, with the visible page tracked in
 * currentFragment. Read sends the query for whichever module is checked. updateModuleParams then
 * gathers the replies in dataMap until the expected number of entries arrives and passes the whole
 * map to the visible child. Send, the completion callback and imports are forwarded to the
 * children, which hold the parameter handling. A loading dialog with a 20-second timeout covers
 * each read.
 */
package com.dornera.iotremotecontrol.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.dornera.iotremotecontrol.BlueToothCodeUtil;
import com.dornera.iotremotecontrol.LotRemoteControlTabActivity;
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

public class LotRemoteModuleFragment extends Fragment {


    private Activity activity;
    protected Dialog loadingDialog;

    /**
     * Any message closes the dialog. closeDialog here does not remove the pending message, so the
     * read handler clears message 0 itself before posting a new one.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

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

    @Override
    public void onDestroy() {
        // Queued timeouts are dropped before super.onDestroy, so none runs against the torn-down
        // fragment.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        super.onDestroy();
    }

    private View mContentView;
    /**
     * Maps parameter id to raw bytes, built up over the several replies to one read and cleared
     * when the next read starts. A repeated id overwrites its entry, so the size counts distinct
     * ids.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.iotremotecontrol.R.layout.fragment_lotremote_moduleparams, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private LotRemoteModuleSwitchFragment lotRemoteModuleSwitchFragment;
    private LotRemoteModulePercentageFragment lotRemoteModulePercentageFragment;
    private Fragment currentFragment;

    private RadioGroup radio_group;
    private RadioButton radio_switch_module;
    private RadioButton radio_percentage_module;

    private TextView btn_read;
    private TextView btn_send;

    private void initView(View contentView) {
        // Children are built once per instance. After re-creation the child fragment manager may
        // already hold restored children, so findChild reuses them rather than adding duplicates.
        if (lotRemoteModuleSwitchFragment == null) {
            lotRemoteModuleSwitchFragment = findChild(LotRemoteModuleSwitchFragment.class);
            lotRemoteModulePercentageFragment = findChild(LotRemoteModulePercentageFragment.class);
            if (lotRemoteModuleSwitchFragment == null) lotRemoteModuleSwitchFragment = new LotRemoteModuleSwitchFragment();
            if (lotRemoteModulePercentageFragment == null) lotRemoteModulePercentageFragment = new LotRemoteModulePercentageFragment();
        }
        radio_group = contentView.findViewById(com.dornera.iotremotecontrol.R.id.radio_group);
        radio_switch_module = contentView.findViewById(com.dornera.iotremotecontrol.R.id.radio_switch_module);
        radio_percentage_module = contentView.findViewById(com.dornera.iotremotecontrol.R.id.radio_percentage_module);
        btn_read = contentView.findViewById(com.dornera.iotremotecontrol.R.id.btn_read);
        btn_send = contentView.findViewById(com.dornera.iotremotecontrol.R.id.btn_send);
        radio_group = contentView.findViewById(com.dornera.iotremotecontrol.R.id.radio_group);
    }

    private void initListener() {
        radio_group.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == com.dornera.iotremotecontrol.R.id.radio_switch_module) {//开关量模块
                switchFragment(lotRemoteModuleSwitchFragment);
            } else if (checkedId == com.dornera.iotremotecontrol.R.id.radio_percentage_module) {//百分比模块
                switchFragment(lotRemoteModulePercentageFragment);
            }
        });
        // Checked after the listener is set, so the change runs switchFragment and the
        // switch-module page shows first.
        radio_switch_module.setChecked(true);

        btn_read.setOnClickListener(v -> {
            // Entries from an earlier read are cleared so the 64/96 counts start from zero.
            dataMap.clear();
            showDialog(activity);
            // Removing the old timeout first keeps a timer from an earlier tap from closing this
            // read's dialog before its full 20 s.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 20000);
            // The query follows the checked radio button, which also decides currentFragment, the
            // page updateModuleParams tests against.
            DataTransmissionManager.getInstance().sendDataToChannel(LotRemoteControlTabActivity.mqttRemote, false, radio_switch_module.isChecked() ? BlueToothCodeUtil.callSwitchModuleParams() : BlueToothCodeUtil.callPercentageModuleParams(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failed send closes the dialog at once; only BLE failures show a toast.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        btn_send.setOnClickListener(v -> {
            // Sending is handled entirely by the visible child; nothing happens if currentFragment
            // is neither page.
            if (currentFragment == lotRemoteModuleSwitchFragment) {
                lotRemoteModuleSwitchFragment.sendParams();
            } else if (currentFragment == lotRemoteModulePercentageFragment) {
                lotRemoteModulePercentageFragment.sendParams();
            }
        });
    }

    /**
     * Returns an already added child of the given class, or null. A visible one becomes currentFragment.
     */
    private <T extends Fragment> T findChild(Class<T> cls) {
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                if (!f.isHidden()) currentFragment = f;
                return cls.cast(f);
            }
        }
        return null;
    }

    /**
     * There are three cases. With no current child the target is added; a target not yet added is
     * added while the current one is hidden; an added target is shown and the current one hidden.
     * For example, the first start adds the switch page, tapping percentage hides it and adds the
     * percentage page, and tapping switch hides percentage and shows switch again.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment == null) {
            transaction.add(com.dornera.iotremotecontrol.R.id.frame_layout, targetFragment).commit();
        } else if (!targetFragment.isAdded()) {
            transaction.hide(currentFragment).add(com.dornera.iotremotecontrol.R.id.frame_layout, targetFragment).commit();
        } else if (currentFragment != targetFragment) {
            transaction.hide(currentFragment).show(targetFragment).commit();
        }
        // Set in every case, so the next switch hides this child; choosing the page already
        // current commits nothing.
        currentFragment = targetFragment;
    }

    /**
     * Merges each reply into dataMap and finishes only when the count fits the visible page: 64
     * distinct ids for the switch module, 96 for the percentage module. Until then, or while the
     * other page is visible, the dialog stays open until its 20 s timeout.
     */
    public void updateModuleParams(Map<Short, byte[]> parseSdkPackageBluety) {
        dataMap.putAll(parseSdkPackageBluety);
        if (dataMap.size() == 64 && currentFragment == lotRemoteModuleSwitchFragment) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
            lotRemoteModuleSwitchFragment.updateParams(dataMap);
        } else if (dataMap.size() == 96 && currentFragment == lotRemoteModulePercentageFragment) {
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
            lotRemoteModulePercentageFragment.updateParams(dataMap);
        }
    }

    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener((dialog) -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener((dialog) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Forwards the send result to the visible child; no dialog is closed here.
     */
    public void sendParamsComplete() {
        if (currentFragment == lotRemoteModuleSwitchFragment) {
            lotRemoteModuleSwitchFragment.sendParamsResult();
        } else if (currentFragment == lotRemoteModulePercentageFragment) {
            lotRemoteModulePercentageFragment.sendParamsResult();
        }
    }

    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        // The children are created when this page is first shown (initView); before that there
        // is nothing to import into.
        if (lotRemoteModuleSwitchFragment != null) {
            // Both children receive the import, whichever one is visible.
            lotRemoteModuleSwitchFragment.importParam(deviceParamsModuleBean);
            lotRemoteModulePercentageFragment.importParam(deviceParamsModuleBean);
        }
    }
}
