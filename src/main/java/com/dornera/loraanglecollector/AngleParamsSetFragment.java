/*
 * Shows a device's radio and reporting settings in a fragment and lets the user read or write
 * them. The read button sends a parameter request, and the send button turns the form into a list
 * of id, value and type entries; both go out through DataTransmissionManager. Replies come back
 * through refreshData, importParam or resultForSend, which fill the form or confirm delivery. Both
 * requests share one loading dialog, which is closed by a reply, a send failure or a 10-second
 * Handler timeout. Frequencies are picked in three bottom dialogs, each listing fixed entries
 * beside a user list saved through SpUtils.
 */
package com.dornera.loraanglecollector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.DateUtil;
import com.dornera.utils.SpUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.DeviceFirmwareUpdateActivityO;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.FrequencyBean;
import com.dornera.utils.bean.FrequencyGroupBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.EditAlertRangeDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * Needs to be attached to an Activity: onAttach casts the context, and every dialog, toast and
 * SpUtils call goes through that reference. The public methods refreshData, importParam,
 * resultForSend, showBlueDialog, closeBlueDialog and showUpgradeView are the ways other code
 * drives this screen.
 */
public class AngleParamsSetFragment extends Fragment {
    private View mContentView;
    private Activity activity;
    private TextView btn_read, btn_send, btn_upgrade;
    private EditText edit_host_device_address, edit_device_id, edit_upload_time_interval, edit_password;
    private TextView tv_device_name, tv_select_frequency_group, tv_emission_frequency, tv_received_frequency, tv_temp_value,
            tv_x_angle, tv_y_angle, tv_z_angle, tv_battery_level, tv_device_version, tv_device_time;
    private RadioButton radio_horizontal, radio_vertical;
    private ImgAlertDialog imgDisConnectedDialog;
    /**
     * Shown together with btn_upgrade by showUpgradeView.
     */
    View view_line;

    /**
     * Each dialog is built on its first open by its dialogFrequencyShow method and then kept;
     * later clicks only refresh its lists and show it again.
     */
    private Dialog dialogFrequency1, dialogFrequency2, dialogFrequencyGroup;
    /**
     * These are created inside the dialog builders, so they stay null until the matching dialog
     * has been opened once. The click handlers call notifyDataSetChanged on them only when the
     * dialog field is non-null, which is what keeps those calls valid.
     */
    private FrequencyAdapter frequencyAdapter1, frequencyCustomAdapter1, frequencyAdapter2, frequencyCustomAdapter2;
    private FrequencyGroupAdapter frequencyGroupAdapter, frequencyGroupCustomAdapter;
    /**
     * Index of the current pick, into the built-in list or the custom list depending on the
     * matching flag (isFrequencyCustomSelected1 or 2, or isFrequencyCustomGroupSelected for the
     * group index). All three start at 0.
     */
    int selectID1, selectID2, selectIDGroup;
    /**
     * The built-in lists hold 32 entries each and are filled in initView; the group list pairs
     * entries of the other two by index.
     */
    private List<FrequencyBean> frequencyBeans1 = new ArrayList<>();
    private List<FrequencyBean> frequencyBeans2 = new ArrayList<>();
    private List<FrequencyGroupBean> frequencyGroupBeans = new ArrayList<>();

    /**
     * Keys under which SpUtils stores the custom lists. Each list is saved whole after every add
     * or delete and is reloaded in initView.
     */
    private final String KEY_CUSTOM1 = "key_point_Custom1";
    private final String KEY_CUSTOM2 = "key_point_Custom2";
    private final String KEY_CUSTOMGROUP = "key_point_CustomGroup";
    private List<FrequencyBean> frequencyBeansCustom1 = new ArrayList<>();
    private List<FrequencyBean> frequencyBeansCustom2 = new ArrayList<>();
    private List<FrequencyGroupBean> frequencyCustomGroupBeans = new ArrayList<>();
    /**
     * These start true, so until a value is matched the field handlers treat the index as pointing
     * into the custom list. The group flag starts false and points at the built-in groups.
     */
    private boolean isFrequencyCustomSelected1 = true;
    private boolean isFrequencyCustomSelected2 = true;
    private boolean isFrequencyCustomGroupSelected = false;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public AngleParamsSetFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        this.activity=(Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against
        // container. initListener runs after initView because its listeners use the views that
        // initView looks up.
        mContentView=inflater.inflate(R.layout.fragment_angle_paramset,null,false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /**
     * Set by showDialog and cleared by closeDialog. While it is non-null, further showDialog calls
     * do nothing.
     */
    protected Dialog loadingDialog;
    protected void showDialog(Activity mActivity) {
        if (loadingDialog == null) {
            // Drops any pending timeout from an earlier request so it cannot close this new dialog
            // early. This happens only when no dialog is open; if one is already showing, the old
            // timeout stays queued and the caller adds a second one.
            timeHandler.removeMessages(0);
            loadingDialog = LoadingDialog.createLoadingDialog(mActivity, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any message on this handler closes the loading dialog; callers post what 0 with a 10000 ms
     * delay as the timeout. Returning false lets the Handler's own handleMessage run afterwards.
     * The handler is bound to the looper of the thread that constructs the fragment.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });
    private void initListener() {
        // Opens the firmware update activity; the button is reachable only after showUpgradeView
        // has made it visible.
        btn_upgrade.setOnClickListener(v -> {
            Intent intent = new Intent(activity, DeviceFirmwareUpdateActivityO.class);
            startActivity(intent);
        });

        // Clears the mark on every built-in and custom group, then marks only the entry at
        // selectIDGroup in the list the group flag names. If the flag is set but the custom list
        // is empty, the built-in group at selectIDGroup is marked instead; for example, after
        // every custom group has been deleted, built-in group 0 is marked.
        tv_select_frequency_group.setOnClickListener(v -> {
            for (FrequencyGroupBean groupBean : frequencyGroupBeans) {
                groupBean.setSelected(false);
            }
            for (FrequencyGroupBean groupBean : frequencyCustomGroupBeans) {
                groupBean.setSelected(false);
            }
            if (isFrequencyCustomGroupSelected && frequencyCustomGroupBeans.size() > 0) {
                frequencyCustomGroupBeans.get(selectIDGroup).setSelected(true);
            } else {
                frequencyGroupBeans.get(selectIDGroup).setSelected(true);
            }
            // The first open builds the dialog and both adapters. Later opens refresh both lists
            // so the marks set above show.
            if (dialogFrequencyGroup == null) {
                dialogFrequencyGroupShow();
            } else {
                frequencyGroupAdapter.notifyDataSetChanged();
                frequencyGroupCustomAdapter.notifyDataSetChanged();
                dialogFrequencyGroup.show();
            }
        });

        // Re-derives selectID2 and isFrequencyCustomSelected2 from the shown text, unmarking every
        // row along the way. The built-in list is scanned first and the custom list second, and a
        // later match overwrites an earlier one, so a custom value equal to a built-in one selects
        // the custom row. Example: text 480100 matches built-in index 1, giving selectID2 = 1 with
        // the flag false.
        tv_emission_frequency.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(tv_emission_frequency.getText().toString().trim())) {
                for (int i = 0; i < frequencyBeans2.size(); i++) {
                    frequencyBeans2.get(i).setSelected(false);
                    if (tv_emission_frequency.getText().toString().trim().equals(frequencyBeans2.get(i).getValue())) {
                        selectID2 = i;
                        isFrequencyCustomSelected2 = false;
                    }
                }
                for (int i = 0; i < frequencyBeansCustom2.size(); i++) {
                    frequencyBeansCustom2.get(i).setSelected(false);
                    if (tv_emission_frequency.getText().toString().trim().equals(frequencyBeansCustom2.get(i).getValue())) {
                        selectID2 = i;
                        isFrequencyCustomSelected2 = true;
                    }
                }
            } else {
                selectID2 = 0;
            }
            // Only the list the flag points at gets a mark. With the flag set and selectID2
            // outside the custom list, nothing is marked.
            if (isFrequencyCustomSelected2 && selectID2 < frequencyBeansCustom2.size()) {
                frequencyBeansCustom2.get(selectID2).setSelected(true);
            } else if (!isFrequencyCustomSelected2){
                frequencyBeans2.get(selectID2).setSelected(true);
            }
            if (dialogFrequency2 == null) {
                dialogFrequencyShow2();
            } else {
                frequencyAdapter2.notifyDataSetChanged();
                frequencyCustomAdapter2.notifyDataSetChanged();
                dialogFrequency2.show();
            }
        });
        // Same lookup as the emission field, applied to the received lists, selectID1 and
        // isFrequencyCustomSelected1. Example: text 470400 is index 1 of the built-in received
        // list.
        tv_received_frequency.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(tv_received_frequency.getText().toString().trim())) {
                for (int i = 0; i < frequencyBeans1.size(); i++) {
                    frequencyBeans1.get(i).setSelected(false);
                    if (tv_received_frequency.getText().toString().trim().equals(frequencyBeans1.get(i).getValue())) {
                        selectID1 = i;
                        isFrequencyCustomSelected1 = false;
                    }
                }
                for (int i = 0; i < frequencyBeansCustom1.size(); i++) {
                    frequencyBeansCustom1.get(i).setSelected(false);
                    if (tv_received_frequency.getText().toString().trim().equals(frequencyBeansCustom1.get(i).getValue())) {
                        selectID1 = i;
                        isFrequencyCustomSelected1 = true;
                    }
                }
            } else {
                selectID1 = 0;
            }
            if (isFrequencyCustomSelected1 && selectID1 < frequencyBeansCustom1.size()) {
                frequencyBeansCustom1.get(selectID1).setSelected(true);
            } else if (!isFrequencyCustomSelected1){
                frequencyBeans1.get(selectID1).setSelected(true);
            }
            if (dialogFrequency1 == null) {
                dialogFrequencyShow1();
            } else {
                frequencyAdapter1.notifyDataSetChanged();
                frequencyCustomAdapter1.notifyDataSetChanged();
                dialogFrequency1.show();
            }
        });

        // The loading dialog is shown and the 10-second timeout armed before the request goes out,
        // so a request that never gets an answer still releases the screen.
        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // callDeviceParam builds the request, and the route depends on the activity's static
            // mqttRemote. Success only logs the non-MQTT progress total; the dialog stays up until
            // refreshData closes it or the timeout fires.
            DataTransmissionManager.getInstance().sendDataToChannel(LoraAngleCollectorTabMainActivity.mqttRemote,false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if(!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // Any failure closes the dialog at once. The toast and the log, which read the
                    // BleException, run only on the non-MQTT path.
                    closeDialog();
                    if(!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        // Checks run in order: any of the six required fields empty, then a password longer than 8
        // characters. Either one stops with a toast before the dialog is shown or anything is
        // built. The device name is not checked.
        btn_send.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edit_device_id.getText().toString().trim())
                    || TextUtils.isEmpty(edit_host_device_address.getText().toString().trim())
                    || TextUtils.isEmpty(tv_emission_frequency.getText().toString().trim())
                    || TextUtils.isEmpty(tv_received_frequency.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_time_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                return;
            }
            if (edit_password.getText().toString().trim().length()>8){
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.password_limit_max_8));
                return;
            }

            // Each entry carries a parameter id, the text value and a type tag naming its
            // encoding. Apart from the password, the same ids are the keys putDataForView reads
            // back, for example 0x15EA for the emission frequency.
            List<OneparanBean> oneparanBeans = new ArrayList<>();

            OneparanBean hostID = new OneparanBean();
            hostID.id = 0x12DF;
            hostID.value = edit_host_device_address.getText().toString().trim() + "";
            hostID.dataType = "HEXSTRING";
            oneparanBeans.add(hostID);

            OneparanBean selfID = new OneparanBean();
            selfID.id = 0x15F4;
            selfID.value = edit_device_id.getText().toString().trim() + "";
            selfID.dataType = "INT16U";
            oneparanBeans.add(selfID);

            OneparanBean sendFrequency = new OneparanBean();
            sendFrequency.id = 0x15EA;
            sendFrequency.value = tv_emission_frequency.getText().toString().trim();
            sendFrequency.dataType = "INT32U";
            oneparanBeans.add(sendFrequency);

            OneparanBean receiveFrequency = new OneparanBean();
            receiveFrequency.id = 0x15EB;
            receiveFrequency.value = tv_received_frequency.getText().toString().trim();
            receiveFrequency.dataType = "INT32U";
            oneparanBeans.add(receiveFrequency);

            OneparanBean collectionInterval = new OneparanBean();
            collectionInterval.id = 0x0029;
            collectionInterval.value = edit_upload_time_interval.getText().toString().trim() + "";
            collectionInterval.dataType = "INT16U";
            oneparanBeans.add(collectionInterval);

            OneparanBean installMode = new OneparanBean();
            installMode.id = 0x002C;
            // Vertical checked gives "1"; anything else, including neither button checked, gives
            // "0".
            installMode.value = radio_vertical.isChecked() ? "1" : "0";
            installMode.dataType = "INT8U";
            oneparanBeans.add(installMode);

            // Pads on the right with spaces to 8 characters: "1234" becomes "1234" followed by
            // four spaces. Longer input never reaches this point because of the length check
            // above.
            String password = String.format("%-8s", edit_password.getText().toString().trim());
            OneparanBean paramPassword = new OneparanBean();
            paramPassword.id = 0x15E6;
            paramPassword.value = password;
            paramPassword.dataType = "PASSWORD";
            oneparanBeans.add(paramPassword);

            // Shown before the send so the catch below can close it. Unlike the read button, the
            // timeout is armed only after the request has been handed off.
            showDialog(activity);
            // A number field that does not parse (e.g. an interval too large) is refused before
            // anything is sent.
            try {
                // setParams encodes the whole list into one request. Success again only logs; the
                // dialog is closed by resultForSend or by the timeout.
                DataTransmissionManager.getInstance().sendDataToChannel(LoraAngleCollectorTabMainActivity.mqttRemote,false, BlueToothCodeUtil.setParams(oneparanBeans), new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if(!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        closeDialog();
                        if(!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                closeDialog();
                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                return;
            }
            //10秒内未收到返回数据则关闭加载框
            timeHandler.sendEmptyMessageDelayed(0, 10000);
        });
    }

    /**
     * Looks up every view, fills the built-in frequency and group lists, and loads the saved
     * custom lists. It reads SpUtils through activity, so it relies on onAttach having run, which
     * the fragment lifecycle ensures before onCreateView.
     */
    private void initView(View mContentView) {
        tv_device_name = (TextView) mContentView.findViewById(R.id.tv_device_name);
        tv_select_frequency_group = (TextView) mContentView.findViewById(R.id.tv_select_frequency_group);
        tv_emission_frequency = (TextView) mContentView.findViewById(R.id.tv_emission_frequency);
        tv_received_frequency = (TextView) mContentView.findViewById(R.id.tv_received_frequency);
        tv_temp_value = (TextView) mContentView.findViewById(R.id.tv_temp_value);
        tv_x_angle = (TextView) mContentView.findViewById(R.id.tv_x_angle);
        tv_y_angle = (TextView) mContentView.findViewById(R.id.tv_y_angle);
        tv_z_angle = (TextView) mContentView.findViewById(R.id.tv_z_angle);
        tv_battery_level = (TextView) mContentView.findViewById(R.id.tv_battery_level);
        tv_device_version = (TextView) mContentView.findViewById(R.id.tv_device_version);
        tv_device_time = (TextView) mContentView.findViewById(R.id.tv_device_time);

        edit_host_device_address = (EditText) mContentView.findViewById(R.id.edit_host_device_address);
        edit_device_id = (EditText) mContentView.findViewById(R.id.edit_device_id);
        edit_upload_time_interval = (EditText) mContentView.findViewById(R.id.edit_upload_time_interval);
        edit_password = (EditText) mContentView.findViewById(R.id.edit_password);

        radio_horizontal = (RadioButton) mContentView.findViewById(R.id.radio_horizontal);
        radio_vertical = (RadioButton) mContentView.findViewById(R.id.radio_vertical);

        btn_read = (TextView) mContentView.findViewById(R.id.btn_read);
        btn_send = (TextView) mContentView.findViewById(R.id.btn_send);

        view_line =  mContentView.findViewById(R.id.view_line);
        btn_upgrade = (TextView) mContentView.findViewById(R.id.btn_upgrade);

        //接收频率，共32组
        frequencyBeans1.add(new FrequencyBean("470100", 1));
        // Values rise by 300, from 470100 to 479400, and the second argument counts from 1 to 32.
        frequencyBeans1.add(new FrequencyBean("470400", 2));
        frequencyBeans1.add(new FrequencyBean("470700", 3));
        frequencyBeans1.add(new FrequencyBean("471000", 4));
        frequencyBeans1.add(new FrequencyBean("471300", 5));
        frequencyBeans1.add(new FrequencyBean("471600", 6));
        frequencyBeans1.add(new FrequencyBean("471900", 7));
        frequencyBeans1.add(new FrequencyBean("472200", 8));
        frequencyBeans1.add(new FrequencyBean("472500", 9));
        frequencyBeans1.add(new FrequencyBean("472800", 10));
        frequencyBeans1.add(new FrequencyBean("473100", 11));
        frequencyBeans1.add(new FrequencyBean("473400", 12));
        frequencyBeans1.add(new FrequencyBean("473700", 13));
        frequencyBeans1.add(new FrequencyBean("474000", 14));
        frequencyBeans1.add(new FrequencyBean("474300", 15));
        frequencyBeans1.add(new FrequencyBean("474600", 16));
        frequencyBeans1.add(new FrequencyBean("474900", 17));
        frequencyBeans1.add(new FrequencyBean("475200", 18));
        frequencyBeans1.add(new FrequencyBean("475500", 19));
        frequencyBeans1.add(new FrequencyBean("475800", 20));
        frequencyBeans1.add(new FrequencyBean("476100", 21));
        frequencyBeans1.add(new FrequencyBean("476400", 22));
        frequencyBeans1.add(new FrequencyBean("476700", 23));
        frequencyBeans1.add(new FrequencyBean("477000", 24));
        frequencyBeans1.add(new FrequencyBean("477300", 25));
        frequencyBeans1.add(new FrequencyBean("477600", 26));
        frequencyBeans1.add(new FrequencyBean("477900", 27));
        frequencyBeans1.add(new FrequencyBean("478200", 28));
        frequencyBeans1.add(new FrequencyBean("478500", 29));
        frequencyBeans1.add(new FrequencyBean("478800", 30));
        frequencyBeans1.add(new FrequencyBean("479100", 31));
        frequencyBeans1.add(new FrequencyBean("479400", 32));

        //发射频率，共32组
        frequencyBeans2.add(new FrequencyBean("479700", 1));
        // Index i of this list pairs with index i of the received list when the groups are built
        // below.
        frequencyBeans2.add(new FrequencyBean("480100", 2));
        frequencyBeans2.add(new FrequencyBean("480300", 3));
        frequencyBeans2.add(new FrequencyBean("480600", 4));
        frequencyBeans2.add(new FrequencyBean("480900", 5));
        frequencyBeans2.add(new FrequencyBean("481200", 6));
        frequencyBeans2.add(new FrequencyBean("481500", 7));
        frequencyBeans2.add(new FrequencyBean("481800", 8));
        frequencyBeans2.add(new FrequencyBean("482100", 9));
        frequencyBeans2.add(new FrequencyBean("482400", 10));
        frequencyBeans2.add(new FrequencyBean("482700", 11));
        frequencyBeans2.add(new FrequencyBean("483000", 12));
        frequencyBeans2.add(new FrequencyBean("483300", 13));
        frequencyBeans2.add(new FrequencyBean("483600", 14));
        frequencyBeans2.add(new FrequencyBean("483900", 15));
        frequencyBeans2.add(new FrequencyBean("484200", 16));
        frequencyBeans2.add(new FrequencyBean("484500", 17));
        frequencyBeans2.add(new FrequencyBean("484800", 18));
        frequencyBeans2.add(new FrequencyBean("485100", 19));
        frequencyBeans2.add(new FrequencyBean("485400", 20));
        frequencyBeans2.add(new FrequencyBean("485700", 21));
        frequencyBeans2.add(new FrequencyBean("486000", 22));
        frequencyBeans2.add(new FrequencyBean("486300", 23));
        frequencyBeans2.add(new FrequencyBean("486600", 24));
        frequencyBeans2.add(new FrequencyBean("486900", 25));
        frequencyBeans2.add(new FrequencyBean("487200", 26));
        frequencyBeans2.add(new FrequencyBean("487500", 27));
        frequencyBeans2.add(new FrequencyBean("487800", 28));
        frequencyBeans2.add(new FrequencyBean("488100", 29));
        frequencyBeans2.add(new FrequencyBean("488400", 30));
        frequencyBeans2.add(new FrequencyBean("488700", 31));
        frequencyBeans2.add(new FrequencyBean("489000", 32));

        //频道组
        for (int i = 0; i < 32; i++) {
            // Group i gets id i (0 to 31) and pairs emission entry i with received entry i. For
            // example, group 0 is 479700 for emission and 470100 for received. The fixed count of
            // 32 relies on both lists holding at least that many entries.
            frequencyGroupBeans.add(new FrequencyGroupBean(i, frequencyBeans2.get(i).getValue(), frequencyBeans1.get(i).getValue()));
        }

        //本地自定义频率组
        frequencyBeansCustom1.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM1));
        // The saved entries are copied into the field lists, and each later add or delete writes
        // the whole field list back under the same key.
        frequencyBeansCustom2.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM2));
        frequencyCustomGroupBeans.addAll(SpUtils.getInstance(activity).getFrequencyGroupBeanList(KEY_CUSTOMGROUP));
    }

    /**
     * Builds a new dialog on every call and keeps only the latest in imgDisConnectedDialog, which
     * is the one closeBlueDialog dismisses. Reconnect posts an ActionBleConnectEvent on the
     * default EventBus for whatever subscriber handles reconnection, then dismisses.
     */
    public void showBlueDialog() {
        imgDisConnectedDialog = new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sDialog.dismiss();
                }).setCancelClickListener(sDialog -> sDialog.dismiss());
        imgDisConnectedDialog.show();
    }

    public void closeBlueDialog() {
        // Does nothing if showBlueDialog has never been called.
        if (imgDisConnectedDialog != null) {
            imgDisConnectedDialog.dismiss();
        }
    }

    public void showUpgradeView() {
        // Nothing in this fragment hides these views again once shown.
        view_line.setVisibility(View.VISIBLE);
        btn_upgrade.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the received-frequency dialog, stores it in dialogFrequency1 and shows it. The layout
     * holds two lists, built-in frequencyBeans1 and editable frequencyBeansCustom1, and each
     * list's adapter is kept in a field for later refreshes.
     */
    private void dialogFrequencyShow1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.dornera.utils.R.style.alert_dialog);
        View view_frequency_point = LayoutInflater.from(activity).inflate(R.layout.dialog_select_frequency_point, null);
        TextView tv_show_title = (TextView) view_frequency_point.findViewById(R.id.tv_show_title);
        tv_show_title.setText(getString(com.dornera.utils.R.string.received_frequency));

        ImageView img_frequency_add = (ImageView) view_frequency_point.findViewById(R.id.img_frequency_add);
        // Confirm with text appends the trimmed value, saves the whole custom list under
        // KEY_CUSTOM1 and refreshes the custom rows. Confirm with empty text leaves the input
        // dialog open. Duplicate values are appended as new rows.
        img_frequency_add.setOnClickListener(v -> {
            EditAlertDialog frequencyAddDialog = new EditAlertDialog(activity);
            frequencyAddDialog.setTitleText(getString(com.dornera.utils.R.string.please_enter_the_customized_receiving)).setCancelClickListener((sDialog, s) -> {
                sDialog.dismiss();
            }).setConfirmClickListener((sDialog, s) -> {
                if (!TextUtils.isEmpty(s)) {
                    frequencyBeansCustom1.add(new FrequencyBean(s.trim(), true));
                    SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom1, KEY_CUSTOM1);
                    frequencyCustomAdapter1.notifyDataSetChanged();
                    sDialog.dismiss();
                }
            }).show();
        });

        RecyclerView recyclerView = (RecyclerView) view_frequency_point.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(frequencyAdapter1 = new FrequencyAdapter(activity, frequencyBeans1));
        // A built-in pick marks only this list, sets selectID1, shows the value and closes the
        // dialog. isFrequencyCustomSelected1 is not touched; the field's click handler re-derives
        // it from the text on the next open.
        frequencyAdapter1.setOnItemClickListener((view1, position) -> {
            for (FrequencyBean frequencyBean1 : frequencyBeans1) {
                frequencyBean1.setSelected(false);
            }
            frequencyBeans1.get(position).setSelected(true);
            selectID1 = position;
            frequencyAdapter1.notifyDataSetChanged();
            tv_received_frequency.setText(frequencyBeans1.get(position).getValue());
            dialogFrequency1.dismiss();
        });

        RecyclerView recyclerViewCustom = (RecyclerView) view_frequency_point.findViewById(R.id.recyclerview_custom);
        recyclerViewCustom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewCustom.setAdapter(frequencyCustomAdapter1 = new FrequencyAdapter(activity, frequencyBeansCustom1));
        // Same as a built-in pick, but on the custom list.
        frequencyCustomAdapter1.setOnItemClickListener((view12, position) -> {
            for (FrequencyBean frequencyBean : frequencyBeansCustom1) {
                frequencyBean.setSelected(false);
            }
            frequencyBeansCustom1.get(position).setSelected(true);
            selectID1 = position;
            frequencyCustomAdapter1.notifyDataSetChanged();
            tv_received_frequency.setText(frequencyBeansCustom1.get(position).getValue());
            dialogFrequency1.dismiss();
        });
        // After confirmation, removes the row at position, saves the list and refreshes it.
        // selectID1 is not adjusted here; the next open recomputes it from the field text.
        frequencyCustomAdapter1.setFrequencyDelAction((position, bean) -> {
            SweetAlertDialog sweetDelAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
            sweetDelAlertDialog.setTitleText(getString(com.dornera.utils.R.string.delete_or_not) + "\n"
                    + getString(com.dornera.utils.R.string.received_frequency) + "  " + bean.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> sDialog.dismiss())
                    .setConfirmClickListener(sDialog -> {
                        frequencyBeansCustom1.remove(position);
                        SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom1, KEY_CUSTOM1);
                        frequencyCustomAdapter1.notifyDataSetChanged();
                        sDialog.dismiss();
                    })
                    .show();
        });

        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, so setting the window content afterwards puts the inflated layout in place.
        // Zero decor padding, a full-size layout and bottom gravity make the dialog fill the
        // screen from the bottom.
        dialogFrequency1 = builder.create();
        dialogFrequency1.show();
        dialogFrequency1.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequency1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialogFrequency1.getWindow().setContentView(view_frequency_point);
        dialogFrequency1.getWindow().setGravity(Gravity.BOTTOM);
        // AlertDialog sets this flag when it finds no text input view, which keeps the soft
        // keyboard from this window; clearing it lets the keyboard work here.
        dialogFrequency1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Same construction as dialogFrequencyShow1, bound to the emission lists, dialogFrequency2,
     * KEY_CUSTOM2 and selectID2.
     */
    private void dialogFrequencyShow2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.dornera.utils.R.style.alert_dialog);
        View view_frequency_point = LayoutInflater.from(activity).inflate(R.layout.dialog_select_frequency_point, null);
        TextView tv_show_title = (TextView) view_frequency_point.findViewById(R.id.tv_show_title);
        tv_show_title.setText(getString(com.dornera.utils.R.string.emission_frequency));

        ImageView img_frequency_add = (ImageView) view_frequency_point.findViewById(R.id.img_frequency_add);
        img_frequency_add.setOnClickListener(v -> {
            EditAlertDialog frequencyAddDialog = new EditAlertDialog(activity);
            frequencyAddDialog.setTitleText(getString(com.dornera.utils.R.string.please_enter_the_customized_emission)).setCancelClickListener((sDialog, s) -> {
                sDialog.dismiss();
            }).setConfirmClickListener((sDialog, s) -> {
                if (!TextUtils.isEmpty(s)) {
                    frequencyBeansCustom2.add(new FrequencyBean(s.trim(), true));
                    SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom2, KEY_CUSTOM2);
                    frequencyCustomAdapter2.notifyDataSetChanged();
                    sDialog.dismiss();
                }
            }).show();
        });

        RecyclerView recyclerView = (RecyclerView) view_frequency_point.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(frequencyAdapter2 = new FrequencyAdapter(activity, frequencyBeans2));
        // Writes the chosen emission value into the field; the flag is re-derived from that text
        // on the next open.
        frequencyAdapter2.setOnItemClickListener((view12, position) -> {
            for (FrequencyBean frequencyBean : frequencyBeans2) {
                frequencyBean.setSelected(false);
            }
            frequencyBeans2.get(position).setSelected(true);
            selectID2 = position;
            frequencyAdapter2.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyBeans2.get(position).getValue());
            dialogFrequency2.dismiss();
        });

        RecyclerView recyclerViewCustom = (RecyclerView) view_frequency_point.findViewById(R.id.recyclerview_custom);
        recyclerViewCustom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewCustom.setAdapter(frequencyCustomAdapter2 = new FrequencyAdapter(activity, frequencyBeansCustom2));
        frequencyCustomAdapter2.setOnItemClickListener((view13, position) -> {
            for (FrequencyBean frequencyBean : frequencyBeansCustom2) {
                frequencyBean.setSelected(false);
            }
            frequencyBeansCustom2.get(position).setSelected(true);
            selectID2 = position;
            frequencyCustomAdapter2.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyBeansCustom2.get(position).getValue());
            dialogFrequency2.dismiss();
        });
        // Removal leaves selectID2 as is; the emission field handler recomputes it from the text
        // and skips marking when the index is past the custom list.
        frequencyCustomAdapter2.setFrequencyDelAction((position, bean) -> {
            SweetAlertDialog sweetDelAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
            sweetDelAlertDialog.setTitleText(getString(com.dornera.utils.R.string.delete_or_not) + "\n"
                    + getString(com.dornera.utils.R.string.emission_frequency) + "  " + bean.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> sDialog.dismiss())
                    .setConfirmClickListener(sDialog -> {
                        frequencyBeansCustom2.remove(position);
                        SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom2, KEY_CUSTOM2);
                        frequencyCustomAdapter2.notifyDataSetChanged();
                        sDialog.dismiss();
                    })
                    .show();
        });

        dialogFrequency2 = builder.create();
        dialogFrequency2.show();
        dialogFrequency2.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequency2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialogFrequency2.getWindow().setContentView(view_frequency_point);
        dialogFrequency2.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequency2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Builds the group dialog, in which one pick fills both frequency fields at once; the
     * single-frequency dialogs later match those values by text. Custom groups come from a
     * two-field input dialog and are saved under KEY_CUSTOMGROUP.
     */
    private void dialogFrequencyGroupShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.dornera.utils.R.style.alert_dialog);
        View view_frequencygroup_point = LayoutInflater.from(activity).inflate(R.layout.dialog_select_frequencygroup_point, null);

        ImageView img_frequencygroup_add = (ImageView) view_frequencygroup_point.findViewById(R.id.img_frequencygroup_add);
        img_frequencygroup_add.setOnClickListener(v -> {
            EditAlertRangeDialog frequencyAddRangeDialog = new EditAlertRangeDialog(activity);
            frequencyAddRangeDialog.setTitleText(getString(com.dornera.utils.R.string.please_enter_the_customized_frequency_group))
                    .setCancelClickListener((sDialog, s1, s2) -> {
                        sDialog.dismiss();
                    }).setConfirmClickListener((sDialog, s1, s2) -> {
                // Both values must be non-empty, or the input dialog stays open. The new group is
                // appended, saved and shown.
                if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)) {
                    frequencyCustomGroupBeans.add(new FrequencyGroupBean(s1, s2, true));
                    SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeans, KEY_CUSTOMGROUP);
                    frequencyGroupCustomAdapter.notifyDataSetChanged();
                    sDialog.dismiss();
                }
            }).show();
        });

        RecyclerView recyclerView = (RecyclerView) view_frequencygroup_point.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(frequencyGroupAdapter = new FrequencyGroupAdapter(activity, frequencyGroupBeans));
        // Choosing a built-in group clears the custom flag, marks the group and writes its two
        // values into the fields; for example, position 1 writes 480100 as emission and 470400 as
        // received.
        frequencyGroupAdapter.setOnItemClickListener((view12, position) -> {
            for (FrequencyGroupBean groupBean : frequencyGroupBeans) {
                groupBean.setSelected(false);
            }
            isFrequencyCustomGroupSelected = false;
            frequencyGroupBeans.get(position).setSelected(true);
            selectIDGroup = position;
            frequencyGroupAdapter.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyGroupBeans.get(position).getEmissionFrequency());
            tv_received_frequency.setText(frequencyGroupBeans.get(position).getReceivedFrequency());
            dialogFrequencyGroup.dismiss();
        });

        RecyclerView recyclerViewCustom = (RecyclerView) view_frequencygroup_point.findViewById(R.id.recyclerview_custom);
        recyclerViewCustom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewCustom.setAdapter(frequencyGroupCustomAdapter = new FrequencyGroupAdapter(activity, frequencyCustomGroupBeans));
        // Choosing a custom group sets the flag so the next open of this dialog marks the row in
        // the custom list.
        frequencyGroupCustomAdapter.setOnItemClickListener((view13, position) -> {
            for (FrequencyGroupBean groupBean : frequencyCustomGroupBeans) {
                groupBean.setSelected(false);
            }
            isFrequencyCustomGroupSelected = true;
            frequencyCustomGroupBeans.get(position).setSelected(true);
            selectIDGroup = position;
            frequencyGroupCustomAdapter.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyCustomGroupBeans.get(position).getEmissionFrequency());
            tv_received_frequency.setText(frequencyCustomGroupBeans.get(position).getReceivedFrequency());
            dialogFrequencyGroup.dismiss();
        });
        frequencyGroupCustomAdapter.setFrequencyGroupDelAction((position, bean) -> {
            SweetAlertDialog sweetDelAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
            sweetDelAlertDialog.setTitleText(getString(com.dornera.utils.R.string.delete_or_not)
                    + "\n" + getString(com.dornera.utils.R.string.emission_frequency)
                    + "  " + bean.getEmissionFrequency()
                    + getString(com.dornera.utils.R.string.and)
                    + getString(com.dornera.utils.R.string.received_frequency)
                    + "  " + bean.getReceivedFrequency())
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> sDialog.dismiss())
                    .setConfirmClickListener(sDialog -> {
                        // After removal, a custom selection past the new end falls back to 0.
                        // Example: with three custom groups and index 2 selected, deleting any row
                        // leaves size 2, so selectIDGroup becomes 0. Once the list is empty, the
                        // opening handler marks built-in group 0 instead.
                        frequencyCustomGroupBeans.remove(position);
                        if (isFrequencyCustomGroupSelected && selectIDGroup >= frequencyCustomGroupBeans.size()) selectIDGroup = 0;
                        SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeans, KEY_CUSTOMGROUP);
                        frequencyGroupCustomAdapter.notifyDataSetChanged();
                        sDialog.dismiss();
                    })
                    .show();
        });

        dialogFrequencyGroup = builder.create();
        dialogFrequencyGroup.show();
        dialogFrequencyGroup.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequencyGroup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialogFrequencyGroup.getWindow().setContentView(view_frequencygroup_point);
        dialogFrequencyGroup.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequencyGroup.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * tv_device_name serves as a sign that initView has run. Before that, the call does nothing,
     * and the data is not kept for later.
     */
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        if(tv_device_name != null) {
            putDataForView(deviceParamsModuleBean.getParamInfo());
        }
    }

    /**
     * Keys are Short, so each id is cast to short; an int literal would box to Integer and never
     * match. Only ids present in the map overwrite a field, and the others keep their current
     * text.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        if (paramInfo.containsKey((short) 0x00FD)) {
            tv_device_name.setText(paramInfo.get((short) 0x00FD));
        }
        if (paramInfo.containsKey((short) 0x15EA)) {
            tv_emission_frequency.setText(paramInfo.get((short) 0x15EA));
        }
        if (paramInfo.containsKey((short) 0x15EB)) {
            tv_received_frequency.setText(paramInfo.get((short) 0x15EB));
        }
        if (paramInfo.containsKey((short) 0x15F4)) {
            edit_device_id.setText(paramInfo.get((short) 0x15F4));
        }
        if (paramInfo.containsKey((short) 0x12DF)) {
            edit_host_device_address.setText(paramInfo.get((short) 0x12DF));
        }
        if (paramInfo.containsKey((short) 0x0029)) {
            edit_upload_time_interval.setText(paramInfo.get((short) 0x0029));
        }
        if (paramInfo.containsKey((short) 0x002C)) {
            // The value must parse as a decimal integer: 0 checks horizontal, 1 checks vertical,
            // and any other number unchecks both.
            radio_horizontal.setChecked(Integer.parseInt(paramInfo.get((short) 0x002C)) == 0);
            radio_vertical.setChecked(Integer.parseInt(paramInfo.get((short) 0x002C)) == 1);
        }
    }

    /**
     * Fills every field from a read reply, including read-only status values such as the angles,
     * battery level and device time, then toasts success. A null bean is ignored, leaving the
     * dialog to the timeout.
     */
    public void refreshData(DeviceConfigSetBean deviceConfigSetBean) {
        if (deviceConfigSetBean != null) {
            // Closing here does not remove the queued timeout. When it fires it finds no dialog,
            // and a newer dialog is protected because showDialog clears pending messages.
            closeDialog();
            tv_device_name.setText(deviceConfigSetBean.getDeviceBleName().trim());
            edit_device_id.setText(String.valueOf(deviceConfigSetBean.getDeviceID()));
            edit_host_device_address.setText(deviceConfigSetBean.getHostAddress());
            tv_emission_frequency.setText(String.valueOf(deviceConfigSetBean.getEmissionFrequency()));
            tv_received_frequency.setText(String.valueOf(deviceConfigSetBean.getReceivedFrequency()));
            edit_upload_time_interval.setText(String.valueOf(deviceConfigSetBean.getDefaultUploadTime()));
            tv_temp_value.setText(String.valueOf(deviceConfigSetBean.getTempValue()));
            tv_x_angle.setText(String.valueOf(deviceConfigSetBean.getxAngle()));
            tv_y_angle.setText(String.valueOf(deviceConfigSetBean.getyAngle()));
            tv_z_angle.setText(String.valueOf(deviceConfigSetBean.getzAngle()));
            tv_battery_level.setText(String.valueOf(deviceConfigSetBean.getBatteryLevel()));
            tv_device_version.setText(deviceConfigSetBean.getVersion());
            tv_device_time.setText(DateUtil.formatDatetime(Long.valueOf(deviceConfigSetBean.getDeviceTime())));
            edit_password.setText(deviceConfigSetBean.getPassword());
            // Same orientation mapping as putDataForView: 0 is horizontal and 1 is vertical.
            radio_horizontal.setChecked(deviceConfigSetBean.getOrientation() == 0);
            radio_vertical.setChecked(deviceConfigSetBean.getOrientation() == 1);
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
        }
    }

    /**
     * Closes the loading dialog and shows the delivery success toast. It is the only success path
     * for the send button, whose callback only logs.
     */
    public void resultForSend() {
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_succeeded));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message, so a pending timeout cannot run after
        // the fragment is gone. Any open loading dialog is then closed.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
