/*
 * Hosts three parameter pages under a radio group and passes calls from the host on to them.
 * Selecting a radio button hides the current page and then shows or adds the chosen one in the
 * same container, so each page keeps its state. Read answers, send results and activity results go
 * to whichever page is current. Rain-fall data, timing results and parameter imports each go to
 * one fixed page, whether or not it is visible.
 */
package dornera.com.indoorcontrolpanel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DeviceParamSetFragment extends Fragment {
    private Activity activity;
    private View mContentView;

    /**
     * The page now in the container; it stays null until the first selection, which is how
     * switchFragment tells the first transaction apart from a switch.
     */
    private Fragment currentFragment;   // 当前的Fragment
    private DeviceParamNetAndOtherFragment deviceParamNetAndOtherFragment;
    private DeviceParamChannelFragment deviceParamChannelFragment;
    private DeviceParamRelayFragment deviceParamRelayFragment;

    private RadioGroup radio_group;
    private RadioButton radio_net_and_other, radio_channel_param, radio_relay_param;
    protected Dialog loadingDialog;

    /**
     * Any message closes the dialog; closeDialog removes only pending messages with what 0.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeDialog();
            return false;
        }
    });

    /**
     * Creates and shows a dialog only when none exists, so repeated calls keep a single dialog.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContentView = inflater.inflate(dornera.com.indoorcontrolpanel.R.layout.fragment_basic_params_3030, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        // The three pages are created once per view, or taken back from the child manager when it
        // restored them, and then hidden or shown, never replaced, so their fields keep their
        // values across tab switches.
        deviceParamNetAndOtherFragment = new DeviceParamNetAndOtherFragment();
        deviceParamChannelFragment = new DeviceParamChannelFragment();
        deviceParamRelayFragment = new DeviceParamRelayFragment();
        // Pages that the child manager restored after a recreation replace the new instances, so a
        // second copy of a page is never added to the container.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof DeviceParamNetAndOtherFragment) {
                deviceParamNetAndOtherFragment = (DeviceParamNetAndOtherFragment) f;
            } else if (f instanceof DeviceParamChannelFragment) {
                deviceParamChannelFragment = (DeviceParamChannelFragment) f;
            } else if (f instanceof DeviceParamRelayFragment) {
                deviceParamRelayFragment = (DeviceParamRelayFragment) f;
            }
        }
        radio_group = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.radio_group);
        radio_net_and_other = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.radio_net_and_other);
        radio_channel_param = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.radio_channel_param);
        radio_relay_param = mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.radio_relay_param);
    }

    private void initListener() {
        // Each checked id maps to exactly one page; any other id is ignored.
        radio_group.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == dornera.com.indoorcontrolpanel.R.id.radio_net_and_other) {
                switchFragment(deviceParamNetAndOtherFragment);
            } else if (checkedId == dornera.com.indoorcontrolpanel.R.id.radio_channel_param) {
                switchFragment(deviceParamChannelFragment);
            } else if (checkedId == dornera.com.indoorcontrolpanel.R.id.radio_relay_param) {
                switchFragment(deviceParamRelayFragment);
            }
        });

        // The listener has to be set before this check for the check to put the first page on
        // screen.
        radio_net_and_other.setChecked(true);
    }

    /**
     * The first call adds a page, or, if it was restored, shows it and hides the other restored
     * pages. Later calls hide the current page and either add the new
     * one or show it again. Choosing the page already shown commits nothing.
     */
    private void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment == null) {
            if (!fragment.isAdded()) {
                transaction.add(dornera.com.indoorcontrolpanel.R.id.frame_layout, fragment).commit();
            } else {
                for (Fragment f : getChildFragmentManager().getFragments()) {
                    if (f != fragment) {
                        transaction.hide(f);
                    }
                }
                transaction.show(fragment).commit();
            }
        } else {
            if (!fragment.isAdded()) {    // 先判断是否被add过
                transaction.hide(currentFragment).add(dornera.com.indoorcontrolpanel.R.id.frame_layout, fragment).commit(); // 隐藏当前的fragment，add下一个
            } else if (currentFragment != fragment) {
                transaction.hide(currentFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
        // Assigned even when the page did not change, so the routing methods always compare
        // against the page on screen.
        currentFragment = fragment;
    }

    /**
     * Always sent to the channel page, even while another page is visible.
     */
    public void refreshChannelRainFall(Map<Short, byte[]> data) {
        deviceParamChannelFragment.refreshChannelRainFall(data);
    }

    /**
     * Only the visible page receives read answers; data that arrives after the user switched away
     * from the reading page is dropped here.
     */
    public void refreshData(Map<Short, byte[]> data) {
        if (currentFragment == deviceParamNetAndOtherFragment) {
            deviceParamNetAndOtherFragment.setData(data);
        } else if (currentFragment == deviceParamChannelFragment) {
            deviceParamChannelFragment.setData(data);
        } else if (currentFragment == deviceParamRelayFragment) {
            deviceParamRelayFragment.setData(data);
        }
    }

    /**
     * Always sent to the network-and-other page, whichever page is visible.
     */
    public void timingForResult(boolean success) {
        deviceParamNetAndOtherFragment.timingForResult(success);
    }

    /**
     * Uses the same routing as refreshData; for the relay page this drives its chunk queue.
     */
    public void resultForSend(boolean success) {
        if (currentFragment == deviceParamNetAndOtherFragment) {
            deviceParamNetAndOtherFragment.sendActionForResult(success);
        } else if (currentFragment == deviceParamChannelFragment) {
            deviceParamChannelFragment.sendActionForResult(success);
        } else if (currentFragment == deviceParamRelayFragment) {
            deviceParamRelayFragment.sendActionForResult(success);
        }
    }

    public void onActivityResultO(int requestCode, int resultCode, Intent data) {
        // Only result code 10011 is forwarded, and only while the channel page is visible.
        if (resultCode == 10011) {
            if (currentFragment == deviceParamChannelFragment) {
                deviceParamChannelFragment.onActivityResultO(requestCode, resultCode, data);
            }
        }
    }

    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Guarded because the field is null until initView has run.
        if (deviceParamNetAndOtherFragment != null)
            deviceParamNetAndOtherFragment.importParam(deviceParamsModuleBean);

    }

    /**
     * Confirm posts an ActionBleConnectEvent on the default EventBus for whichever subscriber
     * handles reconnecting, then closes the dialog; cancel only closes it.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> {
                    dialog.dismiss();
                })
                .show();
    }
}
