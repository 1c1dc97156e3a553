/*
 * Hosts two tabs, RS485 channel state and relay state, as child fragments swapped inside one
 * frame, plus a button that requests real-time data. Replies arrive through updateRealTimeData,
 * possibly in several chunks; they are gathered in sourceData until the expected count is reached,
 * then split by id range and handed to both children. A loading dialog covers the request and
 * closes on the complete reply, on a send failure, or after ten seconds. Relay command results are
 * forwarded to the relay tab only while it is the one shown.
 */
package dornera.com.indoorcontrolpanel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.activity.IndoorControlPanelTabActivity;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public class DeviceStateFragment extends Fragment {

    private View mContentView;
    /**
     * Null until the first tab switch; switchFragment uses it to hide the previous tab, and
     * sendActionForResult uses it to decide where results go.
     */
    private Fragment currentFragment;
    private DeviceState485Fragment deviceState485Fragment;
    private DeviceStateRelayFragment deviceStateRelayFragment;
    private RadioGroup radio_group;
    private RadioButton radio_button_485, radio_button_relay;
    private Button btn_read_realtime;
    private Activity activity;

    protected Dialog loadingDialog;


    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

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
     * Message code 0 is the request timeout; closeDialog also removes it once a reply or failure
     * arrives first.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(dornera.com.indoorcontrolpanel.R.layout.fragment_device_status_3030, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /**
     * Both child fragments are created once per view, or taken back from the child manager when
     * it restored them, and reused when switching tabs.
     */
    private void initView(View mContentView) {
        deviceState485Fragment = new DeviceState485Fragment();
        deviceStateRelayFragment = new DeviceStateRelayFragment();
        // After a state restore the child manager already holds instances; adopting them keeps
        // these fields pointing at the fragments that are actually added, not fresh unattached
        // copies.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof DeviceState485Fragment) {
                deviceState485Fragment = (DeviceState485Fragment) f;
            } else if (f instanceof DeviceStateRelayFragment) {
                deviceStateRelayFragment = (DeviceStateRelayFragment) f;
            }
        }
        radio_group = (RadioGroup) mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.radio_group);
        radio_button_485 = (RadioButton) mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.radio_button_485);
        radio_button_relay = (RadioButton) mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.radio_button_relay);
        btn_read_realtime = (Button) mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.btn_read_realtime);
    }

    private void initListener() {
        radio_group.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == dornera.com.indoorcontrolpanel.R.id.radio_button_485) {
                //RS485通道状态
                switchFragment(deviceState485Fragment);
            } else if (checkedId == dornera.com.indoorcontrolpanel.R.id.radio_button_relay) {
                //继电器状态
                switchFragment(deviceStateRelayFragment);
            }
        });
        // Set after the listener is registered so that, when this changes the checked state, the
        // listener shows the RS485 tab.
        radio_button_485.setChecked(true);


        btn_read_realtime.setOnClickListener(v -> {

            // Drops chunks from an earlier request so the count check in updateRealTimeData starts
            // from zero.
            sourceData.clear();

            showDialog(activity);

            // 10000 ms: if neither the full reply nor a failure arrives within ten seconds, the
            // handler closes the dialog.
            timeHandler.sendEmptyMessageDelayed(0, 10000);

            // The success callback only logs; the dialog stays open until updateRealTimeData has
            // collected every value or the timeout fires.
            DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // The dialog closes on either transport, but the warning toast and the
                    // exception log appear only on the non-MQTT path.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.realtime_data_call_failed));
                        Log.i("exception", "--->" + exception.getDescription());
                    }

                }

            });


        });

    }


    /**
     * The first call adds the fragment, or, if it was restored, shows it and hides the other
     * restored one. Later calls hide the current one and then add or show the
     * target, so child fragments keep their state. Picking the tab already shown commits nothing.
     */
    private void switchFragment(Fragment fragment) {

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if (currentFragment == null) {
            if (!fragment.isAdded()) {
                ft.add(dornera.com.indoorcontrolpanel.R.id.frame_layout, fragment).commit();
            } else {
                for (Fragment f : getChildFragmentManager().getFragments()) {
                    if (f != fragment) {
                        ft.hide(f);
                    }
                }
                ft.show(fragment).commit();
            }
        } else {
            if (!fragment.isAdded()) { // 先判断是否被add过
                ft.hide(currentFragment).add(dornera.com.indoorcontrolpanel.R.id.frame_layout, fragment).commit(); // 隐藏当前的fragment，add下一个到frame_layout中
            } else {
                if (currentFragment != fragment) {
                    ft.hide(currentFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
                }
            }
        }

        // Updated even when nothing was committed, so choosing the shown tab again leaves it
        // current.
        currentFragment = fragment;
    }


    /**
     * sourceData builds up across calls; the other three lists are rebuilt from it each time it
     * becomes complete.
     */
    List<RealTimeValue> sourceData = new ArrayList<>();
    List<RealTimeValue> sourceData485 = new ArrayList<>();
    List<RealTimeValue> sourceData485State = new ArrayList<>();
    List<RealTimeValue> sourceDataRelay = new ArrayList<>();

    /**
     * size is the total number of values expected. Each call appends its chunk, and work starts
     * only when the running total equals size: with size 96 delivered as three chunks of 32, the
     * third call does the split. A null chunk is ignored.
     */
    public void updateRealTimeData(List<RealTimeValue> data, int size) {
        if (data != null) {
            sourceData.addAll(data);

            if (sourceData.size() == size) {
                sourceData485.clear();
                sourceData485State.clear();
                sourceDataRelay.clear();

                //根据id排序，小的在前面
                Collections.sort(sourceData, (o1, o2) -> o1.getId() - o2.getId());

                for (int i = 0; i < sourceData.size(); i++) {
                    // Ids 0–31 are channel statuses, 32–63 channel values, and 15000–15031 relays,
                    // so each list holds at most 32 entries; other ids are skipped.
                    if (sourceData.get(i).getId() >= 0 && sourceData.get(i).getId() <= 31) {
                        sourceData485State.add(sourceData.get(i));
                    }

                    if (sourceData.get(i).getId() >= 32 && sourceData.get(i).getId() <= 63) {
                        sourceData485.add(sourceData.get(i));
                    }


                    if (sourceData.get(i).getId() >= 15000 && sourceData.get(i).getId() <= 15031) {
                        sourceDataRelay.add(sourceData.get(i));
                    }

                }


                // Statuses go first and values second, matching the parameter order of
                // DeviceState485Fragment.updateData.
                deviceState485Fragment.updateData(sourceData485State, sourceData485);

                deviceStateRelayFragment.updateData(sourceDataRelay);

                // Also cancels the ten-second timeout, since closeDialog removes message 0.
                closeDialog();

                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.realtime_data_call_succeed));


            }
        }

    }


    /**
     * On confirm, posts ActionBleConnectEvent on the default EventBus for a subscriber to handle
     * reconnection, then dismisses; cancel only dismisses.
     */
    public void showBlueDialog() {

        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                .show();
    }

    /**
     * While the RS485 tab is shown, the result is dropped here, and the relay tab's dialog closes
     * only through its own timeout.
     */
    public void sendActionForResult(int num, boolean success, int action) {
        if (currentFragment == deviceStateRelayFragment) {
            deviceStateRelayFragment.sendActionForResult(num, success, action);
        }
    }
}
