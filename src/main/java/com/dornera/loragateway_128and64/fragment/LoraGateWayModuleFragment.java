/*
 * Hosts four module-parameter pages as child fragments, switched by a radio group, and drives the
 * reading and writing of their parameters through DataTransmissionManager. A read clears the
 * shared dataMap, shows a loading dialog with a 20-second timeout, and sends a request chosen by
 * the checked radio button. updateModuleParams is called from outside with response values and
 * fills dataMap until the shown page's expected count is reached; collect pages need a second
 * request first. The map is then handed to that page. Writes, send completions and imported beans
 * are also forwarded to the child pages, and currentFragment decides which page receives each
 * call.
 */
package com.dornera.loragateway_128and64.fragment;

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
import com.dornera.loragateway_128and64.BlueToothCodeUtil;
import com.dornera.loragateway_128and64.LoraGateWay128and64MainActivity;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class LoraGateWayModuleFragment extends Fragment {
    private View mContentView;

    /**
     * Non-null only while a read is running. showDialog creates it only when it is null, so
     * repeated reads share one dialog, and closeDialog sets it back to null.
     */
    protected Dialog loadingDialog;
    // Closes the loading dialog when a read times out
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

    /**
     * Removes every pending timeout message (what 0) before dismissing, so a timeout queued by an
     * earlier read cannot close the dialog of a later one. With no dialog open, only the pending
     * messages are cleared.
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
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the dialogs and toasts built in listeners and callbacks; the cast requires the
        // host context to be an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the fragment framework attaches the returned
        // view.
        mContentView = inflater.inflate(com.dornera.loragateway_128and64.R.layout.fragment_lora_gateway128and64_moduleparams, null, false);
        // initView must run first, because initListener uses the views and child pages it assigns.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View view) {
        // Each page is reused from the child fragment manager if one was restored under its class
        // name; otherwise the new instance is used. restored may also set currentFragment.
        loraGateWayModuleCollectFragment = (LoraGateWayModuleCollectFragment) restored(new LoraGateWayModuleCollectFragment());
        loraGateWayModuleCollectFragment2 = (LoraGateWayModuleCollectFragment2) restored(new LoraGateWayModuleCollectFragment2());
        loraGateWayModuleControlFragment = (LoraGateWayModuleControlFragment) restored(new LoraGateWayModuleControlFragment());
        loraGateWayModuleControlFragment2 = (LoraGateWayModuleControlFragment2) restored(new LoraGateWayModuleControlFragment2());
        radio_group = (RadioGroup) view.findViewById(com.dornera.loragateway_128and64.R.id.radio_group);
        radio_collect_module1 = (RadioButton) view.findViewById(com.dornera.loragateway_128and64.R.id.radio_collect_module1);
        radio_collect_module2 = (RadioButton) view.findViewById(com.dornera.loragateway_128and64.R.id.radio_collect_module2);
        radio_control_module1 = (RadioButton) view.findViewById(com.dornera.loragateway_128and64.R.id.radio_control_module1);
        radio_control_module2 = (RadioButton) view.findViewById(com.dornera.loragateway_128and64.R.id.radio_control_module2);
        btn_read = (TextView) view.findViewById(com.dornera.loragateway_128and64.R.id.btn_read);
        btn_send = (TextView) view.findViewById(com.dornera.loragateway_128and64.R.id.btn_send);
    }

    private void initListener() {
        radio_group.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == com.dornera.loragateway_128and64.R.id.radio_collect_module1) {
                switchFragment(loraGateWayModuleCollectFragment);
            } else if (checkedId == com.dornera.loragateway_128and64.R.id.radio_collect_module2) {
                switchFragment(loraGateWayModuleCollectFragment2);
            } else if (checkedId == com.dornera.loragateway_128and64.R.id.radio_control_module1) {
                switchFragment(loraGateWayModuleControlFragment);
            } else if (checkedId == com.dornera.loragateway_128and64.R.id.radio_control_module2) {
                switchFragment(loraGateWayModuleControlFragment2);
            }
        });
        // Checked after the listener is attached, so the change reaches switchFragment and the
        // first collect page becomes the initial page.
        radio_collect_module1.setChecked(true);
        btn_read.setOnClickListener(v -> {
            // Values from an earlier read must not count toward the size thresholds in
            // updateModuleParams.
            dataMap.clear();
            showDialog(activity);
            // Message 0 reaches timeHandler after 20 seconds and closes the dialog if the read has
            // not finished; closeDialog cancels it on success or failure.
            timeHandler.sendEmptyMessageDelayed(0, 20000);
            // The request follows the checked button. The second collect button uses
            // callCollectModuleParams3, and any state not matching the first three buttons falls
            // through to callControlModuleParams2.
            DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128and64MainActivity.mqttRemote, false,
                    radio_collect_module1.isChecked() ? BlueToothCodeUtil.callCollectModuleParams1() :
                            radio_collect_module2.isChecked() ? BlueToothCodeUtil.callCollectModuleParams3() :
                                    radio_control_module1.isChecked() ? BlueToothCodeUtil.callControlModuleParams1() :
                                            BlueToothCodeUtil.callControlModuleParams2(), new DataSendCallBack() {

                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // Only the bytes written over BLE are logged; an MQTT success does nothing
                    // here.
                    if (!isMqtt) {
                        Log.i("total", "--->" + Arrays.toString(justWrite));
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failed send ends the read at once instead of waiting for the timeout. The
                    // exception is read only in the non-MQTT branch.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        btn_send.setOnClickListener(view -> {
            // Writing is delegated to whichever page is current; if no page has been shown yet,
            // the click does nothing.
            if (currentFragment == loraGateWayModuleCollectFragment) {
                loraGateWayModuleCollectFragment.sendParams();
            } else if (currentFragment == loraGateWayModuleCollectFragment2) {
                loraGateWayModuleCollectFragment2.sendParams();
            } else if (currentFragment == loraGateWayModuleControlFragment) {
                loraGateWayModuleControlFragment.sendParams();
            } else if (currentFragment == loraGateWayModuleControlFragment2) {
                loraGateWayModuleControlFragment2.sendParams();
            }
        });
    }


    /**
     * Confirming posts an ActionBleConnectEvent on the default EventBus and closes the dialog;
     * cancelling only closes it.
     */
    public void showBlueDialog() {
        ImgAlertDialog imgAlertDialog2 = new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection)).setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                });
        imgAlertDialog2.show();
    }

    /**
     * The four pages are assigned once in initView and compared by identity against
     * currentFragment throughout.
     */
    private LoraGateWayModuleCollectFragment loraGateWayModuleCollectFragment;
    private LoraGateWayModuleCollectFragment2 loraGateWayModuleCollectFragment2;
    private LoraGateWayModuleControlFragment loraGateWayModuleControlFragment;
    private LoraGateWayModuleControlFragment2 loraGateWayModuleControlFragment2;
    private RadioGroup radio_group;

    private RadioButton radio_collect_module1;
    private RadioButton radio_collect_module2;
    private RadioButton radio_control_module1;
    private RadioButton radio_control_module2;
    private TextView btn_read;
    private TextView btn_send;


    /**
     * The page shown in frame_layout, used to route read results, sends and send completions. It
     * stays null until the first switch, or until restored finds a visible restored page.
     */
    private Fragment currentFragment;

    /**
     * A child page the child fragment manager restored is reused, so no second copy is added
     * beside it; the restored page left shown becomes the current one.
     */
    private Fragment restored(Fragment created) {
        Fragment restored = getChildFragmentManager().findFragmentByTag(created.getClass().getName());
        if (restored == null) return created;
        if (currentFragment == null && !restored.isHidden()) currentFragment = restored;
        return restored;
    }

    /**
     * Adds a page on first use, tagged with its class name so restored can find it again, and
     * hides the old page; a page that is already added is only shown. Example: with collect 1
     * current, choosing control 1 for the first time hides collect 1 and adds control 1. Switching
     * back then hides control 1 and shows collect 1.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment == null) {
            transaction.add(com.dornera.loragateway_128and64.R.id.frame_layout, targetFragment, targetFragment.getClass().getName()).commit();
        } else {
            if (!targetFragment.isAdded()) {
                transaction.hide(currentFragment).add(com.dornera.loragateway_128and64.R.id.frame_layout, targetFragment, targetFragment.getClass().getName()).commit();
            } else {
                // Reselecting the current page commits nothing.
                if (currentFragment != targetFragment) {
                    transaction.hide(currentFragment).show(targetFragment).commit();
                }
            }
        }
        currentFragment = targetFragment;
    }

    /**
     * Keyed by Short, so a key repeated in a later response overwrites its entry instead of adding
     * one; the thresholds below count distinct keys.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    /**
     * Merges each response batch and acts only when the size equals an exact count for the current
     * page. For a collect page, 96 entries after the first request trigger the second request, and
     * 192 entries end the read; a control page finishes at 64. Example: the first batch brings 96
     * new keys, so the second request is sent; when 96 more distinct keys arrive, the size is 192
     * and the page receives the whole map. Any other size waits for more data.
     */
    public void updateModuleParams(Map<Short, byte[]> values) {
        dataMap.putAll(values);
        if (currentFragment == loraGateWayModuleCollectFragment) {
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
        } else if (currentFragment == loraGateWayModuleControlFragment) {
            if (dataMap.size() == 64) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
                loraGateWayModuleControlFragment.updateParams(dataMap);
            }
        } else if (currentFragment == loraGateWayModuleControlFragment2) {
            if (dataMap.size() == 64) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
                loraGateWayModuleControlFragment2.updateParams(dataMap);
            }
        }
    }

    /**
     * Sends the second read request for a collect page, with the same callback handling as the
     * first request; the 20-second timeout started by the read click keeps running.
     */
    private void callParam(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128and64MainActivity.mqttRemote, false, bytes, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + Arrays.toString(justWrite));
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
    }

    /**
     * Routed by currentFragment, so the page shown when the completion arrives receives the
     * result.
     */
    public void sendParamsComplete() {
        if (currentFragment == loraGateWayModuleCollectFragment) {
            loraGateWayModuleCollectFragment.sendParamsResult();
        } else if (currentFragment == loraGateWayModuleCollectFragment2) {
            loraGateWayModuleCollectFragment2.sendParamsResult();
        } else if (currentFragment == loraGateWayModuleControlFragment) {
            loraGateWayModuleControlFragment.sendParamsResult();
        } else if (currentFragment == loraGateWayModuleControlFragment2) {
            loraGateWayModuleControlFragment2.sendParamsResult();
        }
    }

    /**
     * Passes the bean to all four children whether or not they are shown. The children are created
     * in onCreateView; before the view exists there is nothing to import into.
     */
    public void importParam(DeviceParamsModuleBean moduleBean) {
        if (loraGateWayModuleCollectFragment == null) return;//页面未创建，没有可导入的通道
        // All four pages are assigned together in initView, so the null check on the first page
        // covers the others.
        loraGateWayModuleCollectFragment.importParam(moduleBean);
        loraGateWayModuleCollectFragment2.importParam(moduleBean);
        loraGateWayModuleControlFragment.importParam(moduleBean);
        loraGateWayModuleControlFragment2.importParam(moduleBean);
    }


}
