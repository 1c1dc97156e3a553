/*
 * Hosts four collect-module parameter pages behind a radio group and reads their parameters from
 * the gateway in two requests. The read button clears dataMap, shows a loading dialog with a
 * 20-second timeout, and sends the first-half request for the checked module. Incoming entries
 * reach updateModuleParams, which requests the second half at 96 entries and, at 192, closes the
 * dialog and hands the map to the current page. currentFragment, kept by switchFragment, decides
 * which page gets sends, send results and read data. Pages the child fragment manager restored are
 * reused through their class-name tags.
 */
package com.dornera.loragateway_128.fragment;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.exception.BleException;
import com.dornera.loragateway_128.BlueToothCodeUtil;
import com.dornera.loragateway_128.LoraGateWay128MainActivity;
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
    private Activity activity;
    private View mContentView;
    private RadioGroup radio_group;
    private RadioButton radio_collect_module1, radio_collect_module2, radio_collect_module3, radio_collect_module4;
    private TextView btn_read, btn_send;
    protected Dialog loadingDialog;
    /**
     * Runs on the looper of the thread that creates the fragment. Any message it receives closes
     * the loading dialog; the read button posts what=0 to it as a 20-second timeout.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    /**
     * Creates a dialog only when none is open, so a second read press reuses the open one while
     * still queuing another timeout.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Removing every what=0 message first keeps a pending timeout from closing a dialog opened by
     * a later read. Nulling the field lets showDialog create a fresh dialog next time.
     */
    protected void closeDialog() {
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Collects the entries of one read across both halves, keyed by a short, and is cleared at the
     * start of each read. Its size counts distinct keys only, so a repeated key does not move the
     * 96/192 checks.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    /**
     * The page shown in frame_layout, compared by identity to route sends, results and read data.
     * It stays null until the first switch, unless a shown page was restored.
     */
    private Fragment currentFragment;

    private LoraGateWayModuleCollectFragment loraGateWayModuleCollectFragment;
    private LoraGateWayModuleCollectFragment2 loraGateWayModuleCollectFragment2;
    private LoraGateWayModuleCollectFragment3 loraGateWayModuleCollectFragment3;
    private LoraGateWayModuleCollectFragment4 loraGateWayModuleCollectFragment4;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host context to be an Activity, or the cast throws ClassCastException. The
        // stored activity is used for dialogs and toasts.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.loragateway_128.R.layout.fragment_lora_gateway128_moduleparams, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mView) {
        // Each page is looked up under its class name, the same tag switchFragment adds it with. A
        // found fragment therefore has the same class as the new one, so the casts hold.
        loraGateWayModuleCollectFragment = (LoraGateWayModuleCollectFragment) restored(new LoraGateWayModuleCollectFragment());
        loraGateWayModuleCollectFragment2 = (LoraGateWayModuleCollectFragment2) restored(new LoraGateWayModuleCollectFragment2());
        loraGateWayModuleCollectFragment3 = (LoraGateWayModuleCollectFragment3) restored(new LoraGateWayModuleCollectFragment3());
        loraGateWayModuleCollectFragment4 = (LoraGateWayModuleCollectFragment4) restored(new LoraGateWayModuleCollectFragment4());

        radio_group = mView.findViewById(com.dornera.loragateway_128.R.id.radio_group);
        radio_collect_module1 = mView.findViewById(com.dornera.loragateway_128.R.id.radio_collect_module1);
        radio_collect_module2 = mView.findViewById(com.dornera.loragateway_128.R.id.radio_collect_module2);
        radio_collect_module3 = mView.findViewById(com.dornera.loragateway_128.R.id.radio_collect_module3);
        radio_collect_module4 = mView.findViewById(com.dornera.loragateway_128.R.id.radio_collect_module4);

        btn_read = mView.findViewById(com.dornera.loragateway_128.R.id.btn_read);
        btn_send = mView.findViewById(com.dornera.loragateway_128.R.id.btn_send);
    }

    private void initListener() {
        // Radio ids map one-to-one to the four pages; an unknown id changes nothing.
        radio_group.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == com.dornera.loragateway_128.R.id.radio_collect_module1) {
                switchFragment(loraGateWayModuleCollectFragment);
            } else if (i == com.dornera.loragateway_128.R.id.radio_collect_module2) {
                switchFragment(loraGateWayModuleCollectFragment2);
            } else if (i == com.dornera.loragateway_128.R.id.radio_collect_module3) {
                switchFragment(loraGateWayModuleCollectFragment3);
            } else if (i == com.dornera.loragateway_128.R.id.radio_collect_module4) {
                switchFragment(loraGateWayModuleCollectFragment4);
            }
        });
        // Checked after the listener is attached so that, when this changes the check state, the
        // first page is added at start.
        radio_collect_module1.setChecked(true);
        btn_read.setOnClickListener(view -> {
            // Clearing before sending keeps entries of an earlier or unfinished read out of the
            // counts.
            dataMap.clear();
            showDialog(activity);
            // Timeout: if no reply completes the read and no failure closes it within 20 seconds,
            // the handler closes the dialog.
            timeHandler.sendEmptyMessageDelayed(0, 20000);
            // Picks the first-half request for the checked module: module 1 sends Params1, module
            // 2 Params3, module 3 Params5, and any other state Params7. The matching even-numbered
            // second halves are sent from updateModuleParams.
            DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128MainActivity.mqttRemote, false, radio_collect_module1.isChecked() ? BlueToothCodeUtil.callCollectModuleParams1() : (radio_collect_module2.isChecked() ? BlueToothCodeUtil.callCollectModuleParams3() :
                    (radio_collect_module3.isChecked() ? BlueToothCodeUtil.callCollectModuleParams5() : BlueToothCodeUtil.callCollectModuleParams7())), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt)
                        Log.i("total", "--->" + total);
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // The dialog closes on every failure. The warning toast appears only when
                    // isMqtt is false.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        btn_send.setOnClickListener(view -> {
            // Only the current page sends; nothing happens if no page has been switched to.
            if (currentFragment == loraGateWayModuleCollectFragment) {
                loraGateWayModuleCollectFragment.sendParams();
            } else if (currentFragment == loraGateWayModuleCollectFragment2) {
                loraGateWayModuleCollectFragment2.sendParams();
            } else if (currentFragment == loraGateWayModuleCollectFragment3) {
                loraGateWayModuleCollectFragment3.sendParams();
            } else if (currentFragment == loraGateWayModuleCollectFragment4) {
                loraGateWayModuleCollectFragment4.sendParams();
            }
        });
    }


    /**
     * Confirm posts an ActionBleConnectEvent on the default EventBus and dismisses; cancel only
     * dismisses. The fragment must be attached, since activity and getString are used.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener((dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                }))
                .setCancelClickListener(dialog -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * A child page the child fragment manager restored is reused, so no second copy is added
     * beside it; the restored page left shown becomes the current one.
     */
    private Fragment restored(Fragment created) {
        Fragment restored = getChildFragmentManager().findFragmentByTag(created.getClass().getName());
        if (restored == null) return created;
        // Only the first restored page found not hidden becomes current; later ones leave it as it
        // is.
        if (currentFragment == null && !restored.isHidden()) currentFragment = restored;
        return restored;
    }

    /**
     * Handles three cases. With no current page, the target is added. A target not yet added is
     * added under its class-name tag while the current page is hidden. An added target that
     * differs from the current page is swapped in with hide/show. Switching to the current page
     * commits nothing.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment == null) {
            transaction.add(com.dornera.loragateway_128.R.id.frame_layout, targetFragment, targetFragment.getClass().getName()).commit();
        } else if (!targetFragment.isAdded()) {
            transaction.hide(currentFragment).add(com.dornera.loragateway_128.R.id.frame_layout, targetFragment, targetFragment.getClass().getName()).commit();
        } else if (currentFragment != targetFragment) {
            transaction.hide(currentFragment).show(targetFragment).commit();
        }
        // Set in every case, so the next switch hides this page.
        currentFragment = targetFragment;
    }


    public void updateModuleParams(Map<Short, byte[]> mDataMap) {
        // Merges rather than replaces, so the second reply's entries join the first's; an entry
        // for a key already present does not raise the size.
        dataMap.putAll(mDataMap);
        // Parameters arrive in two parts: after the first 96 entries, request the second part
        if (currentFragment == loraGateWayModuleCollectFragment) {
            // Example: a first reply of 96 distinct keys triggers Params2, and a second reply of
            // 96 new keys brings the size to 192 and completes the read. A size that skips past 96
            // or 192 never matches, and the 20-second timeout closes the dialog instead.
            if (dataMap.size() == 96) {
                callParam(BlueToothCodeUtil.callCollectModuleParams2());
            } else if (dataMap.size() == 192) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
                loraGateWayModuleCollectFragment.updateParams(dataMap);
            }
        } else if (currentFragment == loraGateWayModuleCollectFragment2) {
            if (dataMap.size() == 96) {
                callParam(BlueToothCodeUtil.callCollectModuleParams4());
            } else if (dataMap.size() == 192) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
                loraGateWayModuleCollectFragment2.updateParams(dataMap);
            }
        } else if (currentFragment == loraGateWayModuleCollectFragment3) {
            if (dataMap.size() == 96) {
                callParam(BlueToothCodeUtil.callCollectModuleParams6());
            } else if (dataMap.size() == 192) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
                loraGateWayModuleCollectFragment3.updateParams(dataMap);
            }
        } else if (currentFragment == loraGateWayModuleCollectFragment4) {
            if (dataMap.size() == 96) {
                callParam(BlueToothCodeUtil.callCollectModuleParams8());
            } else if (dataMap.size() == 192) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
                loraGateWayModuleCollectFragment4.updateParams(dataMap);
            }
        }
    }

    /**
     * Sends a follow-up request on the same channel, with the same failure handling as the read
     * button. A failure closes the dialog, which also drops the pending timeout.
     */
    private void callParam(byte[] param) {
        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128MainActivity.mqttRemote, false, param, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt)
                    Log.i("total", "--->" + total);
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
    }

    /**
     * Forwards a send result to the current page only; with no current page it does nothing.
     */
    public void sendParamsComplete() {
        if (currentFragment == loraGateWayModuleCollectFragment) {
            loraGateWayModuleCollectFragment.sendParamsResult();
        } else if (currentFragment == loraGateWayModuleCollectFragment2) {
            loraGateWayModuleCollectFragment2.sendParamsResult();
        } else if (currentFragment == loraGateWayModuleCollectFragment3) {
            loraGateWayModuleCollectFragment3.sendParamsResult();
        } else if (currentFragment == loraGateWayModuleCollectFragment4) {
            loraGateWayModuleCollectFragment4.sendParamsResult();
        }
    }

    public void importParam(DeviceParamsModuleBean deviceParamsBean) {
        if (loraGateWayModuleCollectFragment == null) return;//页面未创建，没有可导入的通道
        // Imports the same bean into all four pages, whichever one is shown.
        loraGateWayModuleCollectFragment.importParam(deviceParamsBean);
        loraGateWayModuleCollectFragment2.importParam(deviceParamsBean);
        loraGateWayModuleCollectFragment3.importParam(deviceParamsBean);
        loraGateWayModuleCollectFragment4.importParam(deviceParamsBean);
    }

}
