/*
 * Lists relay states and lets the user switch one relay. Tapping a row builds a one-relay action,
 * sends it through the data transmission manager and shows a loading dialog with a two-second
 * timeout. The device's answer comes back through sendActionForResult, which closes the dialog and
 * updates just that row. updateData replaces every row after a real-time read.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneRelayActionBean;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.activity.IndoorControlPanelTabActivity;
import dornera.com.indoorcontrolpanel.adapter.DeviceStateRelayAdapter;
import dornera.com.indoorcontrolpanel.bean.DeviceRelayStateBean;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public class DeviceStateRelayFragment extends Fragment {

    private View mContentView;
    private RecyclerView recyclerView_relay_control;
    private DeviceStateRelayAdapter adapter;
    /**
     * Filled by updateData in id order, so row i corresponds to relay id 15000 + i.
     */
    private List<DeviceRelayStateBean> deviceRelayStateBeans = new ArrayList<>();
    private Activity activity;
    protected Dialog loadingDialog;

    /**
     * Creates a dialog only when none is open, so repeated taps leave a single dialog.
     */
    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Removing the pending timeout first keeps it from closing a dialog opened after this one.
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
        mContentView = inflater.inflate(dornera.com.indoorcontrolpanel.R.layout.fragment_device_status_relay_3030, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        recyclerView_relay_control = (RecyclerView) mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.recyclerView_relay_control);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView_relay_control.setLayoutManager(linearLayoutManager);
        adapter = new DeviceStateRelayAdapter(activity, deviceRelayStateBeans);
        recyclerView_relay_control.setAdapter(adapter);
    }

    private void initListener() {
        // num and value come from the tapped row; the action is wrapped in a one-element list
        // because setRelayAction takes a list.
        adapter.setActionClickListener((num, value) -> {
            List<OneRelayActionBean> oneRelayActionBeans = new ArrayList<>();
            OneRelayActionBean oneRelayActionBean = new OneRelayActionBean();
            oneRelayActionBean.num = num;
            oneRelayActionBean.value = value;
            oneRelayActionBean.keepTime = 0;
            oneRelayActionBeans.add(oneRelayActionBean);
            showDialog(activity);
            // 2000 ms: if no result arrives within two seconds, the handler closes the dialog.
            timeHandler.sendEmptyMessageDelayed(0, 2000);
            sendParams(BlueToothCodeUtil.setRelayAction(oneRelayActionBeans));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }


    public void updateData(List<RealTimeValue> relayValue) {
        deviceRelayStateBeans.clear();
        // A value that is not an integer makes parseInt throw, leaving the rows partly rebuilt;
        // rows are numbered from 1.
        for (int i = 0; i < relayValue.size(); i++) {

            int real_relay_status = Integer.parseInt(relayValue.get(i).getValue());

            DeviceRelayStateBean deviceRelayStateBean = new DeviceRelayStateBean("继电器" + (i + 1), real_relay_status);
            deviceRelayStateBeans.add(deviceRelayStateBean);
        }

        // Skipped before the view or host exists; onResume refreshes the list then.
        if (recyclerView_relay_control != null && activity != null) {
            adapter.notifyDataSetChanged();
        }
    }


    private void sendParams(byte[] sendData) {

        // Success only logs; the dialog closes when sendActionForResult runs or the timeout fires.
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, sendData, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // The dialog closes on either transport, but the warning toast and exception log
                // appear only on the non-MQTT path.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                    Log.i("exception", "--->" + exception.getDescription());
                }

            }

        });

    }

    /**
     * num is a relay id and num − 15000 is its row, so 15003 updates the fourth row. This needs
     * updateData to have filled at least that many rows; otherwise get throws
     * IndexOutOfBoundsException. On success, action is stored as that row's new state.
     */
    public void sendActionForResult(int num, boolean success, int action) {
        closeDialog();

        if (success) {
            deviceRelayStateBeans.get(num - 15000).setState(action);
            adapter.notifyItemChanged(num - 15000);
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
        } else {
            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
        }

    }
}
