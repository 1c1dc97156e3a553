/*
 * Reads, edits and writes the settings of a connected host device through one long form: general
 * fields, a pair of frequencies, and 32 channels that each have a source number, an enable switch
 * and a display text. Reading sends a first request through DataTransmissionManager and merges the
 * EventBus replies into dataMap. When the map holds 19 keys it sends a second request, and at 115
 * keys it parses them, after which refreshData copies the parsed bean into the views. Writing
 * refuses any blank field, turns the form into 112 id, value and type records, and splits them
 * into chunks of 20. It sends the first chunk at once and each later chunk when a
 * SendDeviceParamsEvent arrives. Frequencies come from preset lists or from user lists stored
 * through SpUtils, picked in three bottom dialogs that are built on first use, while a shared
 * loading dialog is closed by a timeout on timeHandler, by a failure callback or by the step that
 * finishes the action.
 */
package com.dornera.undergroundhydrops;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.DateUtil;
import com.dornera.utils.R;
import com.dornera.utils.SpUtils;
import com.dornera.utils.ToastUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 参数设置ui
 */
public class ParamsSettingFragment extends Fragment {


    /**
     * Form fields, looked up by initView from the inflated layout and null until onCreateView has
     * run, which is why importParam tests edit_address before touching any of them. Each channel k
     * from 1 to 32 has a device-source field and a show-content field. A send refuses to start
     * while any of these, or any general field, is empty after trimming.
     */
    private EditText edit_address, edit_upload_url, edit_upload_port, edit_login_frame, edit_heartbeat_frame, edit_data_frame, edit_broadcast_volume,
            edit_broadcast_speed, edit_alarm_delay, edit_alarm_max_limit, edit_water_back_poor, edit_voice_alarm_interval,
            edit_password, edit_offline_judgment_interval, edit_collection_channel1_device_source, edit_channel1_show_content,
            edit_collection_channel2_device_source, edit_channel2_show_content, edit_collection_channel3_device_source,
            edit_channel3_show_content, edit_collection_channel4_device_source, edit_channel4_show_content, edit_collection_channel5_device_source,
            edit_channel5_show_content, edit_collection_channel6_device_source, edit_channel6_show_content, edit_collection_channel7_device_source,
            edit_channel7_show_content, edit_collection_channel8_device_source, edit_channel8_show_content, edit_collection_channel9_device_source,
            edit_channel9_show_content, edit_collection_channel10_device_source, edit_channel10_show_content, edit_collection_channel11_device_source,
            edit_channel11_show_content, edit_collection_channel12_device_source, edit_channel12_show_content, edit_collection_channel13_device_source,
            edit_channel13_show_content, edit_collection_channel14_device_source, edit_channel14_show_content, edit_collection_channel15_device_source,
            edit_channel15_show_content, edit_collection_channel16_device_source, edit_channel16_show_content, edit_collection_channel17_device_source,
            edit_channel17_show_content, edit_collection_channel18_device_source, edit_channel18_show_content, edit_collection_channel19_device_source,
            edit_channel19_show_content, edit_collection_channel20_device_source, edit_channel20_show_content, edit_collection_channel21_device_source,
            edit_channel21_show_content, edit_collection_channel22_device_source, edit_channel22_show_content, edit_collection_channel23_device_source,
            edit_channel23_show_content, edit_collection_channel24_device_source, edit_channel24_show_content, edit_collection_channel25_device_source,
            edit_channel25_show_content, edit_collection_channel26_device_source, edit_channel26_show_content, edit_collection_channel27_device_source,
            edit_channel27_show_content, edit_collection_channel28_device_source, edit_channel28_show_content, edit_collection_channel29_device_source,
            edit_channel29_show_content, edit_collection_channel30_device_source, edit_channel30_show_content, edit_collection_channel31_device_source,
            edit_channel31_show_content, edit_collection_channel32_device_source, edit_channel32_show_content;

    /**
     * tv_version, tv_iccid, device_date and tv_current_time are written only by refreshData.
     * tv_emission_frequency and tv_received_frequency hold the chosen frequency text: the send
     * reads it, and the picker listeners match it against list values to decide which row to mark.
     * btn_read and btn_send are plain TextViews that act as buttons through their click listeners.
     */
    private TextView tv_version, tv_iccid, device_date, tv_current_time, tv_select_frequency_group, tv_emission_frequency, tv_received_frequency,
            btn_read, btn_send;
    /**
     * Tapping it sends the device timing command. It takes no part in reading or sending the form
     * and shows no loading dialog.
     */
    private ImageView image_calibration_action;
    /**
     * One enable switch per channel. A send writes each one as the string "1" when checked and "0"
     * otherwise, and refreshData and putDataForView both check a switch only for the value 1.
     */
    private SwitchCompat switch_collection_channel1_enable, switch_collection_channel2_enable, switch_collection_channel3_enable,
            switch_collection_channel4_enable, switch_collection_channel5_enable, switch_collection_channel6_enable, switch_collection_channel7_enable,
            switch_collection_channel8_enable, switch_collection_channel9_enable, switch_collection_channel10_enable, switch_collection_channel11_enable,
            switch_collection_channel12_enable, switch_collection_channel13_enable, switch_collection_channel14_enable, switch_collection_channel15_enable,
            switch_collection_channel16_enable, switch_collection_channel17_enable, switch_collection_channel18_enable, switch_collection_channel19_enable,
            switch_collection_channel20_enable, switch_collection_channel21_enable, switch_collection_channel22_enable, switch_collection_channel23_enable,
            switch_collection_channel24_enable, switch_collection_channel25_enable, switch_collection_channel26_enable, switch_collection_channel27_enable,
            switch_collection_channel28_enable, switch_collection_channel29_enable, switch_collection_channel30_enable, switch_collection_channel31_enable,
            switch_collection_channel32_enable;

    /**
     * Result of parsing dataMap after the second read step. It is written on an EventBus
     * background thread and then read inside the UI-thread runnable that refreshData posts. It
     * stays null until the first complete read, and while it is null refreshData changes no field.
     */
    private DeviceConfigSetBean deviceConfigSetBean;
    /**
     * Root view returned from onCreateView; initView finds every widget under it.
     */
    private View mContentView;
    /**
     * Host activity stored in onAttach and used as the context for dialogs, toasts, SpUtils and
     * runOnUiThread throughout the class.
     */
    private Activity activity;
    /**
     * Reply payloads gathered across both read steps, keyed by a Short id. A repeated key replaces
     * its entry and does not raise the count that updateData compares with 19 and 115. The read
     * button clears the map on the UI thread while updateData merges into it on EventBus threads,
     * so both synchronize on the map itself.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();

    /**
     * Built fresh by initView with 32 presets. The receive picker's preset adapter shows this
     * list, and the group list copies its values.
     */
    private List<FrequencyBean> frequencyBeans1 = new ArrayList<>(); //接收频率
    private List<FrequencyBean> frequencyBeans2 = new ArrayList<>(); //发射频率
    /**
     * 32 preset pairs built in initView; entry i joins entry i of frequencyBeans2 with entry i of
     * frequencyBeans1.
     */
    private List<FrequencyGroupBean> frequencyGroupBeans = new ArrayList<>(); //频率组
    /**
     * Picker dialogs, each created the first time its field is tapped and reused afterwards. The
     * click listeners test them for null to decide whether to build the dialog or only show it
     * again.
     */
    private Dialog dialogFrequency1, dialogFrequency2, dialogFrequencyGroup;
    /**
     * Positions of the marked row in a picker. selectID1 and selectID2 can index either the preset
     * or the custom list, as the matching isFrequencyCustomSelected flag says, and selectIDGroup
     * does the same with isFrequencyCustomGroupSelected. All three start at 0.
     */
    int selectID1, selectID2, selectIDGroup;
    /**
     * Adapters for the two single-frequency pickers. They are created inside dialogFrequencyShow1
     * and dialogFrequencyShow2 and stay null until that dialog is first built, which is why the
     * listeners only notify them in the branch where the dialog already exists.
     */
    private FrequencyAdapter frequencyAdapter1, frequencyAdapter2, frequencyCustomAdapter1, frequencyCustomAdapter2;
    /**
     * Group adapters, created by dialogFrequencyGroupShow together with dialogFrequencyGroup, so
     * they are non-null exactly when that dialog is.
     */
    private FrequencyGroupAdapter frequencyGroupAdapter, frequencyGroupCustomAdapter;

    /**
     * Storage keys for the three custom lists. initView loads under them, and every add or delete
     * saves the whole list back under the same key, so each load and save pair must keep using one
     * identical key.
     */
    private final String KEY_CUSTOM1 = "key_host_Custom1";//本地存储的key
    private final String KEY_CUSTOM2 = "key_host_Custom2";//本地存储的key
    private final String KEY_CUSTOMGROUP = "key_host_CustomGroup";//本地存储的key
    /**
     * User-added frequencies. They are loaded once in initView, and each add or delete in a picker
     * rewrites them to storage. Entries are stored trimmed and may repeat.
     */
    private List<FrequencyBean> frequencyBeansCustom1 = new ArrayList<>(); //自定义接收频率
    private List<FrequencyBean> frequencyBeansCustom2 = new ArrayList<>(); //自定义发射频率
    private List<FrequencyGroupBean> frequencyCustomGroupBeans = new ArrayList<>(); //自定义频率组
    /**
     * Both single-frequency flags start true. On a first opening with an empty field and an empty
     * custom list, the size test then marks no row; with one custom entry, that entry is marked
     * instead.
     */
    private boolean isFrequencyCustomSelected1 = true; //选中接收频率是不是是自定义
    private boolean isFrequencyCustomSelected2 = true;//选中发射频率是不是是自定义
    /**
     * Set only by the group dialog's item clicks: false after a preset group is tapped and true
     * after a custom one. It is never recomputed from the field text, unlike the two
     * single-frequency flags.
     */
    private boolean isFrequencyCustomGroupSelected = false;//选中发射和接收频率组是不是是自定义

    //loading加载框
    protected Dialog loadingDialog;


    /**
     * Creates and shows the dialog only when none exists. Back-to-back read or send taps therefore
     * keep one dialog instead of stacking several. The context argument is used only in the branch
     * that creates a new dialog.
     */
    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            //loading加载框
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Dismisses the dialog and drops the reference so the next showDialog builds a fresh one. With
     * nothing showing it does nothing, which lets every failure callback and refreshData call it
     * without checking.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Timeout for the loading dialog: any message, whatever its what value, closes it. Created
     * with the field, the Handler uses the looper of the thread that constructs the fragment.
     * Returning false also passes the message on to Handler.handleMessage.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity. The reference is kept for the whole life of the fragment.
        activity = (Activity) context;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and without attaching, because the fragment framework
        // attaches the returned view itself.
        mContentView = inflater.inflate(com.dornera.geographyhydrops.R.layout.fragment_jishuihostparams_set, null, false);
        // EventBus refuses to register a subscriber twice. The check lets onCreateView run again
        // for the same fragment, and the registration lasts until onDestroy rather than until the
        // view is destroyed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before initListener, because the listeners are set on widgets that
        // initView looks up.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        // Opening the group picker first clears the mark on every preset group and every custom
        // group, then marks at most one row, chosen by selectIDGroup.
        tv_select_frequency_group.setOnClickListener(view -> {
            for (FrequencyGroupBean bean : frequencyGroupBeans
            ) {
                bean.setSelected(false);
            }
            for (FrequencyGroupBean bean : frequencyCustomGroupBeans
            ) {
                bean.setSelected(false);
            }
            // selectIDGroup indexes whichever list the flag names. Both are changed together only
            // by the item clicks in dialogFrequencyGroupShow. With the flag false, the index
            // points into the 32 presets, starting at 0. The index test keeps a shrunken custom
            // list from being indexed; in that case no row is marked.
            if (isFrequencyCustomGroupSelected && selectIDGroup < frequencyCustomGroupBeans.size()) {
                frequencyCustomGroupBeans.get(selectIDGroup).setSelected(true);
            } else if (!isFrequencyCustomGroupSelected) {
                frequencyGroupBeans.get(selectIDGroup).setSelected(true);
            }

            // The first tap builds and shows the dialog, which also creates both group adapters.
            // Later taps only refresh those adapters so the marks set above are drawn, then show
            // the same dialog.
            if (dialogFrequencyGroup == null) {
                dialogFrequencyGroupShow();
            } else {
                frequencyGroupAdapter.notifyDataSetChanged();
                frequencyGroupCustomAdapter.notifyDataSetChanged();
                dialogFrequencyGroup.show();
            }
        });
        // Opening the transmit picker recomputes the mark from the current text. The presets are
        // scanned first and the custom list second, so when both hold the text the custom entry
        // wins. For example, text "470700" with no such custom entry gives selectID2 = 2 and the
        // flag false, and preset row 2 is marked. Text found in neither list leaves selectID2 and
        // the flag as they were.
        tv_emission_frequency.setOnClickListener(view -> {
            // The match is exact on trimmed text, so "470700.0" or any other spelling of the same
            // number matches no entry.
            if (!TextUtils.isEmpty(tv_emission_frequency.getText().toString().trim())) {
                // Every preset mark is cleared in the same pass that looks for a match, so no
                // stale preset mark survives the opening.
                for (int i = 0; i < frequencyBeans2.size(); i++) {
                    frequencyBeans2.get(i).setSelected(false);
                    if (tv_emission_frequency.getText().toString().trim().equals(frequencyBeans2.get(i).getValue())) {
                        selectID2 = i;
                        isFrequencyCustomSelected2 = false;
                    }
                }
                // Custom entries are cleared and matched after the presets, which gives them
                // priority when both lists contain the text.
                for (int i = 0; i < frequencyBeansCustom2.size(); i++) {
                    frequencyBeansCustom2.get(i).setSelected(false);
                    if (tv_emission_frequency.getText().toString().trim().equals(frequencyBeansCustom2.get(i).getValue())) {
                        selectID2 = i;
                        isFrequencyCustomSelected2 = true;
                    }
                }
            } else {
                // An empty field points at position 0 but keeps the previous custom flag, so the
                // row marked is position 0 of whichever list that flag names.
                selectID2 = 0;
            }
            // The size test keeps a custom index from running past a custom list that a delete has
            // shortened; in that case no row is marked.
            if (isFrequencyCustomSelected2 && selectID2 < frequencyBeansCustom2.size()) {
                frequencyBeansCustom2.get(selectID2).setSelected(true);
            } else if (!isFrequencyCustomSelected2) {
                frequencyBeans2.get(selectID2).setSelected(true);
            }
            // Built on first use. On later openings both transmit adapters are refreshed so the
            // marks set above appear before the dialog shows again.
            if (dialogFrequency2 == null) {
                dialogFrequencyShow2();
            } else {
                frequencyAdapter2.notifyDataSetChanged();
                frequencyCustomAdapter2.notifyDataSetChanged();
                dialogFrequency2.show();

            }
        });
        // Same steps as the transmit picker, applied to the receive lists, selectID1 and
        // isFrequencyCustomSelected1, with the custom list again scanned last.
        tv_received_frequency.setOnClickListener(view -> {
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
                // An empty receive field points at position 0 of whichever list the current flag
                // names.
                selectID1 = 0;
            }
            // As on the transmit side, a custom index past the end of a shortened custom list
            // marks nothing.
            if (isFrequencyCustomSelected1 && selectID1 < frequencyBeansCustom1.size()) {
                frequencyBeansCustom1.get(selectID1).setSelected(true);
            } else if (!isFrequencyCustomSelected1) {
                frequencyBeans1.get(selectID1).setSelected(true);
            }

            // On the first tap dialogFrequencyShow1 creates frequencyAdapter1 and
            // frequencyCustomAdapter1. Later taps only refresh them.
            if (dialogFrequency1 == null) {
                dialogFrequencyShow1();
            } else {
                frequencyAdapter1.notifyDataSetChanged();
                frequencyCustomAdapter1.notifyDataSetChanged();
                dialogFrequency1.show();

            }
        });
        // The calibration tap sends BlueToothCodeUtil.timingDevice() at once, with no loading
        // dialog and no timeout, and only a failure is reported to the user.
        image_calibration_action.setOnClickListener(v -> {
            // Every send in this class passes UndergroundHostMainActivity.mqttRemote and false as
            // its first two arguments, followed by the bytes and a callback.
            DataTransmissionManager.getInstance().sendDataToChannel(UndergroundHostMainActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack<IMqttToken>() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // Success is only logged, and only when the callback reports isMqtt as false.
                    if (!isMqtt) {
                        //发送消息成功，未完成，显示发送进度
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // This action opened no loading dialog, so this call closes only a dialog left
                    // open by a read or send running at the same time, and does nothing otherwise.
                    closeDialog();
                    // The warning appears only when the failure reports isMqtt as false.
                    if (!isMqtt) {
                        //发送消息失败，未完成，提示失败
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        // Read, first step: the map is emptied under its lock so that entries left from an earlier
        // read cannot count toward the 19 and 115 thresholds in updateData.
        btn_read.setOnClickListener(v -> {//读取参数
            synchronized (dataMap) {
                dataMap.clear();
            }
            // The loading dialog goes up before the request is sent, so it is already showing when
            // replies begin to arrive.
            showDialog(activity);
            // Removing pending messages first stops a timeout left from an earlier action from
            // closing this dialog early. The new message then closes it after 4000 ms whether or
            // not the read has finished, and the same timeout also covers the second request.
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler.sendEmptyMessageDelayed(0, 4000);

            // Only the first request is sent here; updateData sends the second one when the merged
            // replies reach 19 keys.
            DataTransmissionManager.getInstance().sendDataToChannel(UndergroundHostMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack<IMqttToken>() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        //发送消息成功，未完成，显示发送进度
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failed first request ends the read: the dialog closes, and no second
                    // request follows because no replies arrive to trigger it.
                    closeDialog();
                    if (!isMqtt) {
                        //发送消息失败，未完成，提示失败
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        // Send: every text field and both frequency fields, trimmed, must be non-empty. Otherwise
        // a warning shows and the method returns before result or index are touched. The switches
        // are not tested because they always have a checked state.
        btn_send.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edit_address.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_upload_url.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_upload_port.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_login_frame.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_heartbeat_frame.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_data_frame.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_alarm_delay.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_alarm_max_limit.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_water_back_poor.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_voice_alarm_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_password.getText().toString().trim()) ||
                    TextUtils.isEmpty(tv_emission_frequency.getText().toString().trim()) ||
                    TextUtils.isEmpty(tv_received_frequency.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_offline_judgment_interval.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_broadcast_volume.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_broadcast_speed.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel1_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel2_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel3_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel4_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel5_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel6_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel7_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel8_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel9_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel10_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel11_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel12_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel13_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel14_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel15_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel16_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel17_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel18_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel19_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel20_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel21_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel22_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel23_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel24_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel25_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel26_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel27_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel28_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel29_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel30_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel31_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_collection_channel32_device_source.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel1_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel2_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel3_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel4_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel5_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel6_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel7_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel8_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel9_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel10_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel11_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel12_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel13_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel14_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel15_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel16_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel17_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel18_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel19_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel20_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel21_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel22_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel23_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel24_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel25_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel26_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel27_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel28_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel29_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel30_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel31_show_content.getText().toString().trim()) ||
                    TextUtils.isEmpty(edit_channel32_show_content.getText().toString().trim())
            ) {
                // On this early return no chunk is built and the loading dialog is not opened.
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                return;
            }

            // Records are appended in a fixed order: 16 general fields, then 32 source fields, 32
            // enable switches and 32 content texts, 112 in all. This order decides which chunk
            // each record lands in, so inserting a record shifts every later chunk boundary.
            List<OneparanBean> oneparanBeans = new ArrayList<>();
            OneparanBean oneparanBean1 = new OneparanBean();
            // Each id here matches one that putDataForView looks up, except this one and the
            // password id, which importParam never fills.
            oneparanBean1.id = 0x12df;
            // Appending an empty string after trim adds no characters, so the value is the trimmed
            // field text.
            oneparanBean1.value = edit_address.getText().toString().trim() + "";
            // The dataType string goes to setParams together with the id and value. Each record in
            // this listener carries one of HEXSTRING, STRING, INT8U, INT16U, INT32U, FLOAT or
            // PASSWORD.
            oneparanBean1.dataType = "HEXSTRING";
            oneparanBeans.add(oneparanBean1);

            OneparanBean param_upload_url = new OneparanBean();
            // The upload address is the only general record besides the address and password whose
            // value is not tagged with a number type; it goes as STRING.
            param_upload_url.id = 0x0014;
            param_upload_url.value = edit_upload_url.getText().toString().trim() + "";
            param_upload_url.dataType = "STRING";
            oneparanBeans.add(param_upload_url);

            OneparanBean param_upload_port = new OneparanBean();
            // From the port through the data frame, the values keep the exact text typed in the
            // fields, and only setParams decides how that text is read.
            param_upload_port.id = 0x0015;
            param_upload_port.value = edit_upload_port.getText().toString().trim() + "";
            param_upload_port.dataType = "INT16U";
            oneparanBeans.add(param_upload_port);

            OneparanBean param_login_frame = new OneparanBean();
            param_login_frame.id = 0x0011;
            param_login_frame.value = edit_login_frame.getText().toString().trim() + "";
            param_login_frame.dataType = "INT16U";
            oneparanBeans.add(param_login_frame);

            OneparanBean param_heartbeat_frame = new OneparanBean();
            param_heartbeat_frame.id = 0x0012;
            param_heartbeat_frame.value = edit_heartbeat_frame.getText().toString().trim() + "";
            param_heartbeat_frame.dataType = "INT16U";
            oneparanBeans.add(param_heartbeat_frame);

            OneparanBean param_data_frame = new OneparanBean();
            param_data_frame.id = 0x0013;
            param_data_frame.value = edit_data_frame.getText().toString().trim() + "";
            param_data_frame.dataType = "INT16U";
            oneparanBeans.add(param_data_frame);

            OneparanBean param_broadcast_volume = new OneparanBean();
            // Volume and speed are the only general records tagged INT8U, the same tag the enable
            // switches use.
            param_broadcast_volume.id = 0x1a91;
            param_broadcast_volume.value = edit_broadcast_volume.getText().toString().trim() + "";
            param_broadcast_volume.dataType = "INT8U";
            oneparanBeans.add(param_broadcast_volume);

            OneparanBean param_broadcast_speed = new OneparanBean();
            param_broadcast_speed.id = 0x1a92;
            param_broadcast_speed.value = edit_broadcast_speed.getText().toString().trim() + "";
            param_broadcast_speed.dataType = "INT8U";
            oneparanBeans.add(param_broadcast_speed);

            OneparanBean param_alarm_delay = new OneparanBean();
            param_alarm_delay.id = 0x00f7;
            param_alarm_delay.value = edit_alarm_delay.getText().toString().trim() + "";
            param_alarm_delay.dataType = "INT16U";
            oneparanBeans.add(param_alarm_delay);

            OneparanBean param_alarm_max_limit = new OneparanBean();
            // The two FLOAT records are this one and the next. Their text is sent as typed, so a
            // value read back and shown by refreshData is sent again as that same text.
            param_alarm_max_limit.id = 0x00f8;
            param_alarm_max_limit.value = edit_alarm_max_limit.getText().toString().trim() + "";
            param_alarm_max_limit.dataType = "FLOAT";
            oneparanBeans.add(param_alarm_max_limit);

            OneparanBean param_water_back_poor = new OneparanBean();
            param_water_back_poor.id = 0x00fa;
            param_water_back_poor.value = edit_water_back_poor.getText().toString().trim() + "";
            param_water_back_poor.dataType = "FLOAT";
            oneparanBeans.add(param_water_back_poor);

            OneparanBean param_voice_alarm_interval = new OneparanBean();
            // Last INT16U record before the password, which is the one record built from
            // reformatted rather than raw text.
            param_voice_alarm_interval.id = 0x0110;
            param_voice_alarm_interval.value = edit_voice_alarm_interval.getText().toString().trim() + "";
            param_voice_alarm_interval.dataType = "INT16U";
            oneparanBeans.add(param_voice_alarm_interval);

            // %-8s left-justifies and pads with spaces to at least eight characters, so "1234"
            // becomes "1234" followed by four spaces. A longer password keeps its full length
            // because the format sets no maximum. The padding is added after trimming and never
            // appears in the field itself.
            String passwordToString = String.format("%-8s", edit_password.getText().toString().trim());
            OneparanBean param_password = new OneparanBean();
            param_password.id = 0x15e6;
            param_password.value = passwordToString;
            param_password.dataType = "PASSWORD";
            oneparanBeans.add(param_password);

            // Both frequency records take the TextView text, whichever list, group or import last
            // set it. The INT32U tag applies to the text exactly as shown.
            OneparanBean emission_frequency = new OneparanBean();
            emission_frequency.id = 0x15ea;
            emission_frequency.value = tv_emission_frequency.getText().toString().trim() + "";
            emission_frequency.dataType = "INT32U";
            oneparanBeans.add(emission_frequency);

            OneparanBean received_frequency = new OneparanBean();
            received_frequency.id = 0x15eb;
            received_frequency.value = tv_received_frequency.getText().toString().trim() + "";
            received_frequency.dataType = "INT32U";
            oneparanBeans.add(received_frequency);

            // Sixteenth and last general record, at list position 15. Positions 0 to 15 all fall
            // in the first chunk.
            OneparanBean param_offline_judgment_interval = new OneparanBean();
            param_offline_judgment_interval.id = 0x15f3;
            param_offline_judgment_interval.value = edit_offline_judgment_interval.getText().toString().trim() + "";
            param_offline_judgment_interval.dataType = "INT16U";
            oneparanBeans.add(param_offline_judgment_interval);

            // Channel 1's source is list position 16, still in the first chunk. Source ids rise by
            // 3 per channel, from 0x15f4 here to 0x1651 for channel 32.
            OneparanBean collection_channel1_device_source = new OneparanBean();
            collection_channel1_device_source.id = 0x15f4;
            collection_channel1_device_source.value = edit_collection_channel1_device_source.getText().toString().trim() + "";
            collection_channel1_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel1_device_source);

            // Channel 2 sits at position 17. Sources 1 to 4, at positions 16 to 19, fill the end
            // of the first chunk.
            OneparanBean collection_channel2_device_source = new OneparanBean();
            collection_channel2_device_source.id = 0x15f7;
            collection_channel2_device_source.value = edit_collection_channel2_device_source.getText().toString().trim() + "";
            collection_channel2_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel2_device_source);

            OneparanBean collection_channel3_device_source = new OneparanBean();
            collection_channel3_device_source.id = 0x15fa;
            collection_channel3_device_source.value = edit_collection_channel3_device_source.getText().toString().trim() + "";
            collection_channel3_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel3_device_source);

            OneparanBean collection_channel4_device_source = new OneparanBean();
            collection_channel4_device_source.id = 0x15fd;
            collection_channel4_device_source.value = edit_collection_channel4_device_source.getText().toString().trim() + "";
            collection_channel4_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel4_device_source);

            // Channel 5's source is position 20, the first record of the second chunk, which holds
            // sources 5 to 24.
            OneparanBean collection_channel5_device_source = new OneparanBean();
            collection_channel5_device_source.id = 0x1600;
            collection_channel5_device_source.value = edit_collection_channel5_device_source.getText().toString().trim() + "";
            collection_channel5_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel5_device_source);

            OneparanBean collection_channel6_device_source = new OneparanBean();
            collection_channel6_device_source.id = 0x1603;
            collection_channel6_device_source.value = edit_collection_channel6_device_source.getText().toString().trim() + "";
            collection_channel6_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel6_device_source);

            OneparanBean collection_channel7_device_source = new OneparanBean();
            collection_channel7_device_source.id = 0x1606;
            collection_channel7_device_source.value = edit_collection_channel7_device_source.getText().toString().trim() + "";
            collection_channel7_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel7_device_source);

            OneparanBean collection_channel8_device_source = new OneparanBean();
            collection_channel8_device_source.id = 0x1609;
            collection_channel8_device_source.value = edit_collection_channel8_device_source.getText().toString().trim() + "";
            collection_channel8_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel8_device_source);

            OneparanBean collection_channel9_device_source = new OneparanBean();
            collection_channel9_device_source.id = 0x160c;
            collection_channel9_device_source.value = edit_collection_channel9_device_source.getText().toString().trim() + "";
            collection_channel9_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel9_device_source);

            OneparanBean collection_channel10_device_source = new OneparanBean();
            collection_channel10_device_source.id = 0x160f;
            collection_channel10_device_source.value = edit_collection_channel10_device_source.getText().toString().trim() + "";
            collection_channel10_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel10_device_source);

            OneparanBean collection_channel11_device_source = new OneparanBean();
            collection_channel11_device_source.id = 0x1612;
            collection_channel11_device_source.value = edit_collection_channel11_device_source.getText().toString().trim() + "";
            collection_channel11_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel11_device_source);

            OneparanBean collection_channel12_device_source = new OneparanBean();
            collection_channel12_device_source.id = 0x1615;
            collection_channel12_device_source.value = edit_collection_channel12_device_source.getText().toString().trim() + "";
            collection_channel12_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel12_device_source);

            OneparanBean collection_channel13_device_source = new OneparanBean();
            collection_channel13_device_source.id = 0x1618;
            collection_channel13_device_source.value = edit_collection_channel13_device_source.getText().toString().trim() + "";
            collection_channel13_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel13_device_source);

            OneparanBean collection_channel14_device_source = new OneparanBean();
            collection_channel14_device_source.id = 0x161b;
            collection_channel14_device_source.value = edit_collection_channel14_device_source.getText().toString().trim() + "";
            collection_channel14_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel14_device_source);

            // Channel 15 is position 30, in the middle of the second chunk; source k is always at
            // position 15 + k.
            OneparanBean collection_channel15_device_source = new OneparanBean();
            collection_channel15_device_source.id = 0x161e;
            collection_channel15_device_source.value = edit_collection_channel15_device_source.getText().toString().trim() + "";
            collection_channel15_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel15_device_source);

            OneparanBean collection_channel16_device_source = new OneparanBean();
            collection_channel16_device_source.id = 0x1621;
            collection_channel16_device_source.value = edit_collection_channel16_device_source.getText().toString().trim() + "";
            collection_channel16_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel16_device_source);

            OneparanBean collection_channel17_device_source = new OneparanBean();
            collection_channel17_device_source.id = 0x1624;
            collection_channel17_device_source.value = edit_collection_channel17_device_source.getText().toString().trim() + "";
            collection_channel17_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel17_device_source);

            OneparanBean collection_channel18_device_source = new OneparanBean();
            collection_channel18_device_source.id = 0x1627;
            collection_channel18_device_source.value = edit_collection_channel18_device_source.getText().toString().trim() + "";
            collection_channel18_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel18_device_source);

            OneparanBean collection_channel19_device_source = new OneparanBean();
            collection_channel19_device_source.id = 0x162a;
            collection_channel19_device_source.value = edit_collection_channel19_device_source.getText().toString().trim() + "";
            collection_channel19_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel19_device_source);

            OneparanBean collection_channel20_device_source = new OneparanBean();
            collection_channel20_device_source.id = 0x162d;
            collection_channel20_device_source.value = edit_collection_channel20_device_source.getText().toString().trim() + "";
            collection_channel20_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel20_device_source);

            OneparanBean collection_channel21_device_source = new OneparanBean();
            collection_channel21_device_source.id = 0x1630;
            collection_channel21_device_source.value = edit_collection_channel21_device_source.getText().toString().trim() + "";
            collection_channel21_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel21_device_source);

            OneparanBean collection_channel22_device_source = new OneparanBean();
            collection_channel22_device_source.id = 0x1633;
            collection_channel22_device_source.value = edit_collection_channel22_device_source.getText().toString().trim() + "";
            collection_channel22_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel22_device_source);

            OneparanBean collection_channel23_device_source = new OneparanBean();
            collection_channel23_device_source.id = 0x1636;
            collection_channel23_device_source.value = edit_collection_channel23_device_source.getText().toString().trim() + "";
            collection_channel23_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel23_device_source);

            // Channel 24's source is position 39, the last record of the second chunk.
            OneparanBean collection_channel24_device_source = new OneparanBean();
            collection_channel24_device_source.id = 0x1639;
            collection_channel24_device_source.value = edit_collection_channel24_device_source.getText().toString().trim() + "";
            collection_channel24_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel24_device_source);

            // Channel 25's source is position 40 and starts the third chunk, which holds sources
            // 25 to 32 followed by enables 1 to 12.
            OneparanBean collection_channel25_device_source = new OneparanBean();
            collection_channel25_device_source.id = 0x163c;
            collection_channel25_device_source.value = edit_collection_channel25_device_source.getText().toString().trim() + "";
            collection_channel25_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel25_device_source);

            OneparanBean collection_channel26_device_source = new OneparanBean();
            collection_channel26_device_source.id = 0x163f;
            collection_channel26_device_source.value = edit_collection_channel26_device_source.getText().toString().trim() + "";
            collection_channel26_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel26_device_source);

            OneparanBean collection_channel27_device_source = new OneparanBean();
            collection_channel27_device_source.id = 0x1642;
            collection_channel27_device_source.value = edit_collection_channel27_device_source.getText().toString().trim() + "";
            collection_channel27_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel27_device_source);

            OneparanBean collection_channel28_device_source = new OneparanBean();
            collection_channel28_device_source.id = 0x1645;
            collection_channel28_device_source.value = edit_collection_channel28_device_source.getText().toString().trim() + "";
            collection_channel28_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel28_device_source);

            OneparanBean collection_channel29_device_source = new OneparanBean();
            collection_channel29_device_source.id = 0x1648;
            collection_channel29_device_source.value = edit_collection_channel29_device_source.getText().toString().trim() + "";
            collection_channel29_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel29_device_source);

            OneparanBean collection_channel30_device_source = new OneparanBean();
            collection_channel30_device_source.id = 0x164b;
            collection_channel30_device_source.value = edit_collection_channel30_device_source.getText().toString().trim() + "";
            collection_channel30_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel30_device_source);

            OneparanBean collection_channel31_device_source = new OneparanBean();
            collection_channel31_device_source.id = 0x164e;
            collection_channel31_device_source.value = edit_collection_channel31_device_source.getText().toString().trim() + "";
            collection_channel31_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel31_device_source);

            // Channel 32's source is position 47, the last source record.
            OneparanBean collection_channel32_device_source = new OneparanBean();
            collection_channel32_device_source.id = 0x1651;
            collection_channel32_device_source.value = edit_collection_channel32_device_source.getText().toString().trim() + "";
            collection_channel32_device_source.dataType = "INT16U";
            oneparanBeans.add(collection_channel32_device_source);

            // Enable of channel 1 is position 48, still in the third chunk. Each enable id is its
            // channel's source id plus one, here 0x15f5 after 0x15f4.
            OneparanBean collection_channel1_enable = new OneparanBean();
            collection_channel1_enable.id = 0x15f5;
            collection_channel1_enable.value = switch_collection_channel1_enable.isChecked() ? "1" : "0";
            collection_channel1_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel1_enable);

            OneparanBean collection_channel2_enable = new OneparanBean();
            collection_channel2_enable.id = 0x15f8;
            collection_channel2_enable.value = switch_collection_channel2_enable.isChecked() ? "1" : "0";
            collection_channel2_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel2_enable);

            OneparanBean collection_channel3_enable = new OneparanBean();
            collection_channel3_enable.id = 0x15fb;
            collection_channel3_enable.value = switch_collection_channel3_enable.isChecked() ? "1" : "0";
            collection_channel3_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel3_enable);

            OneparanBean collection_channel4_enable = new OneparanBean();
            collection_channel4_enable.id = 0x15fe;
            collection_channel4_enable.value = switch_collection_channel4_enable.isChecked() ? "1" : "0";
            collection_channel4_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel4_enable);

            OneparanBean collection_channel5_enable = new OneparanBean();
            collection_channel5_enable.id = 0x1601;
            collection_channel5_enable.value = switch_collection_channel5_enable.isChecked() ? "1" : "0";
            collection_channel5_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel5_enable);

            OneparanBean collection_channel6_enable = new OneparanBean();
            collection_channel6_enable.id = 0x1604;
            collection_channel6_enable.value = switch_collection_channel6_enable.isChecked() ? "1" : "0";
            collection_channel6_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel6_enable);

            OneparanBean collection_channel7_enable = new OneparanBean();
            collection_channel7_enable.id = 0x1607;
            collection_channel7_enable.value = switch_collection_channel7_enable.isChecked() ? "1" : "0";
            collection_channel7_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel7_enable);

            OneparanBean collection_channel8_enable = new OneparanBean();
            collection_channel8_enable.id = 0x160a;
            collection_channel8_enable.value = switch_collection_channel8_enable.isChecked() ? "1" : "0";
            collection_channel8_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel8_enable);

            OneparanBean collection_channel9_enable = new OneparanBean();
            collection_channel9_enable.id = 0x160d;
            collection_channel9_enable.value = switch_collection_channel9_enable.isChecked() ? "1" : "0";
            collection_channel9_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel9_enable);

            OneparanBean collection_channel10_enable = new OneparanBean();
            collection_channel10_enable.id = 0x1610;
            collection_channel10_enable.value = switch_collection_channel10_enable.isChecked() ? "1" : "0";
            collection_channel10_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel10_enable);

            OneparanBean collection_channel11_enable = new OneparanBean();
            collection_channel11_enable.id = 0x1613;
            collection_channel11_enable.value = switch_collection_channel11_enable.isChecked() ? "1" : "0";
            collection_channel11_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel11_enable);

            // Enable 12 is position 59, the last record of the third chunk; enable k is at
            // position 47 + k.
            OneparanBean collection_channel12_enable = new OneparanBean();
            collection_channel12_enable.id = 0x1616;
            collection_channel12_enable.value = switch_collection_channel12_enable.isChecked() ? "1" : "0";
            collection_channel12_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel12_enable);

            // Enable 13 is position 60 and starts the fourth chunk, which holds enables 13 to 32.
            OneparanBean collection_channel13_enable = new OneparanBean();
            collection_channel13_enable.id = 0x1619;
            collection_channel13_enable.value = switch_collection_channel13_enable.isChecked() ? "1" : "0";
            collection_channel13_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel13_enable);

            OneparanBean collection_channel14_enable = new OneparanBean();
            collection_channel14_enable.id = 0x161c;
            collection_channel14_enable.value = switch_collection_channel14_enable.isChecked() ? "1" : "0";
            collection_channel14_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel14_enable);

            OneparanBean collection_channel15_enable = new OneparanBean();
            collection_channel15_enable.id = 0x161f;
            collection_channel15_enable.value = switch_collection_channel15_enable.isChecked() ? "1" : "0";
            collection_channel15_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel15_enable);

            OneparanBean collection_channel16_enable = new OneparanBean();
            collection_channel16_enable.id = 0x1622;
            collection_channel16_enable.value = switch_collection_channel16_enable.isChecked() ? "1" : "0";
            collection_channel16_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel16_enable);

            OneparanBean collection_channel17_enable = new OneparanBean();
            collection_channel17_enable.id = 0x1625;
            collection_channel17_enable.value = switch_collection_channel17_enable.isChecked() ? "1" : "0";
            collection_channel17_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel17_enable);

            OneparanBean collection_channel18_enable = new OneparanBean();
            collection_channel18_enable.id = 0x1628;
            collection_channel18_enable.value = switch_collection_channel18_enable.isChecked() ? "1" : "0";
            collection_channel18_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel18_enable);

            OneparanBean collection_channel19_enable = new OneparanBean();
            collection_channel19_enable.id = 0x162b;
            collection_channel19_enable.value = switch_collection_channel19_enable.isChecked() ? "1" : "0";
            collection_channel19_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel19_enable);

            OneparanBean collection_channel20_enable = new OneparanBean();
            collection_channel20_enable.id = 0x162e;
            collection_channel20_enable.value = switch_collection_channel20_enable.isChecked() ? "1" : "0";
            collection_channel20_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel20_enable);

            OneparanBean collection_channel21_enable = new OneparanBean();
            collection_channel21_enable.id = 0x1631;
            collection_channel21_enable.value = switch_collection_channel21_enable.isChecked() ? "1" : "0";
            collection_channel21_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel21_enable);

            OneparanBean collection_channel22_enable = new OneparanBean();
            collection_channel22_enable.id = 0x1634;
            collection_channel22_enable.value = switch_collection_channel22_enable.isChecked() ? "1" : "0";
            collection_channel22_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel22_enable);

            OneparanBean collection_channel23_enable = new OneparanBean();
            collection_channel23_enable.id = 0x1637;
            collection_channel23_enable.value = switch_collection_channel23_enable.isChecked() ? "1" : "0";
            collection_channel23_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel23_enable);

            OneparanBean collection_channel24_enable = new OneparanBean();
            collection_channel24_enable.id = 0x163a;
            collection_channel24_enable.value = switch_collection_channel24_enable.isChecked() ? "1" : "0";
            collection_channel24_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel24_enable);

            OneparanBean collection_channel25_enable = new OneparanBean();
            collection_channel25_enable.id = 0x163d;
            collection_channel25_enable.value = switch_collection_channel25_enable.isChecked() ? "1" : "0";
            collection_channel25_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel25_enable);

            OneparanBean collection_channel26_enable = new OneparanBean();
            collection_channel26_enable.id = 0x1640;
            collection_channel26_enable.value = switch_collection_channel26_enable.isChecked() ? "1" : "0";
            collection_channel26_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel26_enable);

            OneparanBean collection_channel27_enable = new OneparanBean();
            collection_channel27_enable.id = 0x1643;
            collection_channel27_enable.value = switch_collection_channel27_enable.isChecked() ? "1" : "0";
            collection_channel27_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel27_enable);

            OneparanBean collection_channel28_enable = new OneparanBean();
            collection_channel28_enable.id = 0x1646;
            collection_channel28_enable.value = switch_collection_channel28_enable.isChecked() ? "1" : "0";
            collection_channel28_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel28_enable);

            OneparanBean collection_channel29_enable = new OneparanBean();
            collection_channel29_enable.id = 0x1649;
            collection_channel29_enable.value = switch_collection_channel29_enable.isChecked() ? "1" : "0";
            collection_channel29_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel29_enable);

            OneparanBean collection_channel30_enable = new OneparanBean();
            collection_channel30_enable.id = 0x164c;
            collection_channel30_enable.value = switch_collection_channel30_enable.isChecked() ? "1" : "0";
            collection_channel30_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel30_enable);

            OneparanBean collection_channel31_enable = new OneparanBean();
            collection_channel31_enable.id = 0x164f;
            collection_channel31_enable.value = switch_collection_channel31_enable.isChecked() ? "1" : "0";
            collection_channel31_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel31_enable);

            // Enable 32 is position 79, the last record of the fourth chunk.
            OneparanBean collection_channel32_enable = new OneparanBean();
            collection_channel32_enable.id = 0x1652;
            collection_channel32_enable.value = switch_collection_channel32_enable.isChecked() ? "1" : "0";
            collection_channel32_enable.dataType = "INT8U";
            oneparanBeans.add(collection_channel32_enable);

            // Content of channel 1 is position 80 and starts the fifth chunk, which holds contents
            // 1 to 20. Content ids rise by 1 from 0x1717 to 0x1736.
            OneparanBean channel1_show_content = new OneparanBean();
            channel1_show_content.id = 0x1717;
            channel1_show_content.value = edit_channel1_show_content.getText().toString().trim() + "";
            channel1_show_content.dataType = "STRING";
            oneparanBeans.add(channel1_show_content);

            OneparanBean channel2_show_content = new OneparanBean();
            channel2_show_content.id = 0x1718;
            channel2_show_content.value = edit_channel2_show_content.getText().toString().trim() + "";
            channel2_show_content.dataType = "STRING";
            oneparanBeans.add(channel2_show_content);

            OneparanBean channel3_show_content = new OneparanBean();
            channel3_show_content.id = 0x1719;
            channel3_show_content.value = edit_channel3_show_content.getText().toString().trim() + "";
            channel3_show_content.dataType = "STRING";
            oneparanBeans.add(channel3_show_content);

            OneparanBean channel4_show_content = new OneparanBean();
            channel4_show_content.id = 0x171a;
            channel4_show_content.value = edit_channel4_show_content.getText().toString().trim() + "";
            channel4_show_content.dataType = "STRING";
            oneparanBeans.add(channel4_show_content);

            OneparanBean channel5_show_content = new OneparanBean();
            channel5_show_content.id = 0x171b;
            channel5_show_content.value = edit_channel5_show_content.getText().toString().trim() + "";
            channel5_show_content.dataType = "STRING";
            oneparanBeans.add(channel5_show_content);

            OneparanBean channel6_show_content = new OneparanBean();
            channel6_show_content.id = 0x171c;
            channel6_show_content.value = edit_channel6_show_content.getText().toString().trim() + "";
            channel6_show_content.dataType = "STRING";
            oneparanBeans.add(channel6_show_content);

            OneparanBean channel7_show_content = new OneparanBean();
            channel7_show_content.id = 0x171d;
            channel7_show_content.value = edit_channel7_show_content.getText().toString().trim() + "";
            channel7_show_content.dataType = "STRING";
            oneparanBeans.add(channel7_show_content);

            OneparanBean channel8_show_content = new OneparanBean();
            channel8_show_content.id = 0x171e;
            channel8_show_content.value = edit_channel8_show_content.getText().toString().trim() + "";
            channel8_show_content.dataType = "STRING";
            oneparanBeans.add(channel8_show_content);

            OneparanBean channel9_show_content = new OneparanBean();
            channel9_show_content.id = 0x171f;
            channel9_show_content.value = edit_channel9_show_content.getText().toString().trim() + "";
            channel9_show_content.dataType = "STRING";
            oneparanBeans.add(channel9_show_content);

            OneparanBean channel10_show_content = new OneparanBean();
            channel10_show_content.id = 0x1720;
            channel10_show_content.value = edit_channel10_show_content.getText().toString().trim() + "";
            channel10_show_content.dataType = "STRING";
            oneparanBeans.add(channel10_show_content);

            OneparanBean channel11_show_content = new OneparanBean();
            channel11_show_content.id = 0x1721;
            channel11_show_content.value = edit_channel11_show_content.getText().toString().trim() + "";
            channel11_show_content.dataType = "STRING";
            oneparanBeans.add(channel11_show_content);

            OneparanBean channel12_show_content = new OneparanBean();
            channel12_show_content.id = 0x1722;
            channel12_show_content.value = edit_channel12_show_content.getText().toString().trim() + "";
            channel12_show_content.dataType = "STRING";
            oneparanBeans.add(channel12_show_content);

            OneparanBean channel13_show_content = new OneparanBean();
            channel13_show_content.id = 0x1723;
            channel13_show_content.value = edit_channel13_show_content.getText().toString().trim() + "";
            channel13_show_content.dataType = "STRING";
            oneparanBeans.add(channel13_show_content);

            OneparanBean channel14_show_content = new OneparanBean();
            channel14_show_content.id = 0x1724;
            channel14_show_content.value = edit_channel14_show_content.getText().toString().trim() + "";
            channel14_show_content.dataType = "STRING";
            oneparanBeans.add(channel14_show_content);

            OneparanBean channel15_show_content = new OneparanBean();
            channel15_show_content.id = 0x1725;
            channel15_show_content.value = edit_channel15_show_content.getText().toString().trim() + "";
            channel15_show_content.dataType = "STRING";
            oneparanBeans.add(channel15_show_content);

            OneparanBean channel16_show_content = new OneparanBean();
            channel16_show_content.id = 0x1726;
            channel16_show_content.value = edit_channel16_show_content.getText().toString().trim() + "";
            channel16_show_content.dataType = "STRING";
            oneparanBeans.add(channel16_show_content);

            OneparanBean channel17_show_content = new OneparanBean();
            channel17_show_content.id = 0x1727;
            channel17_show_content.value = edit_channel17_show_content.getText().toString().trim() + "";
            channel17_show_content.dataType = "STRING";
            oneparanBeans.add(channel17_show_content);

            OneparanBean channel18_show_content = new OneparanBean();
            channel18_show_content.id = 0x1728;
            channel18_show_content.value = edit_channel18_show_content.getText().toString().trim() + "";
            channel18_show_content.dataType = "STRING";
            oneparanBeans.add(channel18_show_content);

            OneparanBean channel19_show_content = new OneparanBean();
            channel19_show_content.id = 0x1729;
            channel19_show_content.value = edit_channel19_show_content.getText().toString().trim() + "";
            channel19_show_content.dataType = "STRING";
            oneparanBeans.add(channel19_show_content);

            // Content 20 is position 99, the last record of the fifth chunk.
            OneparanBean channel20_show_content = new OneparanBean();
            channel20_show_content.id = 0x172a;
            channel20_show_content.value = edit_channel20_show_content.getText().toString().trim() + "";
            channel20_show_content.dataType = "STRING";
            oneparanBeans.add(channel20_show_content);

            // Content 21 is position 100 and starts the sixth and last chunk, which holds only the
            // 12 contents 21 to 32.
            OneparanBean channel21_show_content = new OneparanBean();
            channel21_show_content.id = 0x172b;
            channel21_show_content.value = edit_channel21_show_content.getText().toString().trim() + "";
            channel21_show_content.dataType = "STRING";
            oneparanBeans.add(channel21_show_content);

            OneparanBean channel22_show_content = new OneparanBean();
            channel22_show_content.id = 0x172c;
            channel22_show_content.value = edit_channel22_show_content.getText().toString().trim() + "";
            channel22_show_content.dataType = "STRING";
            oneparanBeans.add(channel22_show_content);

            OneparanBean channel23_show_content = new OneparanBean();
            channel23_show_content.id = 0x172d;
            channel23_show_content.value = edit_channel23_show_content.getText().toString().trim() + "";
            channel23_show_content.dataType = "STRING";
            oneparanBeans.add(channel23_show_content);

            OneparanBean channel24_show_content = new OneparanBean();
            channel24_show_content.id = 0x172e;
            channel24_show_content.value = edit_channel24_show_content.getText().toString().trim() + "";
            channel24_show_content.dataType = "STRING";
            oneparanBeans.add(channel24_show_content);

            OneparanBean channel25_show_content = new OneparanBean();
            channel25_show_content.id = 0x172f;
            channel25_show_content.value = edit_channel25_show_content.getText().toString().trim() + "";
            channel25_show_content.dataType = "STRING";
            oneparanBeans.add(channel25_show_content);

            OneparanBean channel26_show_content = new OneparanBean();
            channel26_show_content.id = 0x1730;
            channel26_show_content.value = edit_channel26_show_content.getText().toString().trim() + "";
            channel26_show_content.dataType = "STRING";
            oneparanBeans.add(channel26_show_content);

            OneparanBean channel27_show_content = new OneparanBean();
            channel27_show_content.id = 0x1731;
            channel27_show_content.value = edit_channel27_show_content.getText().toString().trim() + "";
            channel27_show_content.dataType = "STRING";
            oneparanBeans.add(channel27_show_content);

            OneparanBean channel28_show_content = new OneparanBean();
            channel28_show_content.id = 0x1732;
            channel28_show_content.value = edit_channel28_show_content.getText().toString().trim() + "";
            channel28_show_content.dataType = "STRING";
            oneparanBeans.add(channel28_show_content);

            OneparanBean channel29_show_content = new OneparanBean();
            channel29_show_content.id = 0x1733;
            channel29_show_content.value = edit_channel29_show_content.getText().toString().trim() + "";
            channel29_show_content.dataType = "STRING";
            oneparanBeans.add(channel29_show_content);

            OneparanBean channel30_show_content = new OneparanBean();
            channel30_show_content.id = 0x1734;
            channel30_show_content.value = edit_channel30_show_content.getText().toString().trim() + "";
            channel30_show_content.dataType = "STRING";
            oneparanBeans.add(channel30_show_content);

            OneparanBean channel31_show_content = new OneparanBean();
            channel31_show_content.id = 0x1735;
            channel31_show_content.value = edit_channel31_show_content.getText().toString().trim() + "";
            channel31_show_content.dataType = "STRING";
            oneparanBeans.add(channel31_show_content);

            // Channel 32's content is position 111, the last of the 112 records.
            OneparanBean channel32_show_content = new OneparanBean();
            channel32_show_content.id = 0x1736;
            channel32_show_content.value = edit_channel32_show_content.getText().toString().trim() + "";
            channel32_show_content.dataType = "STRING";
            oneparanBeans.add(channel32_show_content);

            // A number field that does not parse (e.g. too large) is refused before any chunk is sent.
            try {
                // The whole list is encoded once here only to test that it encodes. These bytes
                // are discarded, and each chunk is encoded again just before it is sent.
                BlueToothCodeUtil.setParams(oneparanBeans);
            } catch (IllegalArgumentException e) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                return;
            }
            // Clearing first stops a new send from keeping chunks from a previous one.
            result.clear();
            // With 112 records and limit 20 the loop makes six chunks: positions 0-19, 20-39,
            // 40-59, 60-79, 80-99 and 100-111, the last holding 12.
            for (int i = 0; i < oneparanBeans.size(); i += limit) {
                // toIndex is capped at the list size, so the final chunk is shorter instead of
                // running past the end; at i = 100 it is 112, not 120.
                int toIndex = i + limit > oneparanBeans.size() ? oneparanBeans.size() : i + limit;
                // subList returns views backed by oneparanBeans. This listener does not change
                // that list after this point, and each tap builds a new one.
                result.add(oneparanBeans.subList(i, toIndex));
            }
            // Restarting at 0 makes resultForSend count replies from the first chunk of this send.
            index = 0; //拆包，并标示拆包次数
            //传输第一包
            showDialog(activity);
            timeHandler.removeCallbacksAndMessages(null);
            // Pending messages are dropped and ten seconds are allowed for the whole send, against
            // four for a read. When the timeout fires, the dialog closes, but the remaining chunks
            // still go out on later events.
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // Only the first chunk is sent here; each later chunk goes out from resultForSend when
            // the previous one is answered.
            callParams(BlueToothCodeUtil.setParams(result.get(index)));
        });
    }

    /**
     * Called from updateData on an EventBus background thread, so all view work is posted to the
     * UI thread.
     */
    private void refreshData() {//更新控件
        activity.runOnUiThread(() -> {
            // The loading dialog closes before the null test, so a read whose parse gave null
            // still clears it. In that case no field changes and no success toast appears.
            closeDialog();

            if (deviceConfigSetBean != null) {
                // Version and ICCID are read-only here: no send record carries them, and
                // putDataForView never sets them.
                tv_version.setText(deviceConfigSetBean.getVersion());
                tv_iccid.setText(deviceConfigSetBean.getIccid());
                // device_date shows the time the parsed bean reports, and tv_current_time shows
                // the phone's clock at the moment of refresh, so the two can be compared on
                // screen.
                device_date.setText(DateUtil.formatDatetime(deviceConfigSetBean.getDeviceDate()));
                tv_current_time.setText(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()));
                edit_address.setText(deviceConfigSetBean.getDeviceAddress());
                edit_upload_url.setText(deviceConfigSetBean.getUploadUrl());
                // If a getter returned an int, setText would take it as a resource id. Passing it
                // through String.valueOf always hands setText text.
                edit_upload_port.setText(String.valueOf(deviceConfigSetBean.getUploadPort()));
                edit_login_frame.setText(String.valueOf(deviceConfigSetBean.getLoginFrame()));
                edit_heartbeat_frame.setText(String.valueOf(deviceConfigSetBean.getHeartbeatFrame()));
                edit_data_frame.setText(String.valueOf(deviceConfigSetBean.getDataFrame()));
                edit_broadcast_volume.setText(String.valueOf(deviceConfigSetBean.getVolume()));
                edit_broadcast_speed.setText(String.valueOf(deviceConfigSetBean.getSpeed()));
                edit_alarm_delay.setText(String.valueOf(deviceConfigSetBean.getAlarmDelay()));
                edit_alarm_max_limit.setText(String.valueOf(deviceConfigSetBean.getAlarmMaxLimit()));
                edit_water_back_poor.setText(String.valueOf(deviceConfigSetBean.getWaterBackPoor()));
                edit_voice_alarm_interval.setText(String.valueOf(deviceConfigSetBean.getVoiceAlarmInterval()));
                // The password field receives the parsed value as text. A send trims it and pads
                // it again to at least eight characters.
                edit_password.setText(String.valueOf(deviceConfigSetBean.getPassword()));
                // The frequency fields get plain text here, without a list lookup. The next picker
                // opening matches this text against the preset and custom values.
                tv_emission_frequency.setText(String.valueOf(deviceConfigSetBean.getEmissionFrequency()));
                tv_received_frequency.setText(String.valueOf(deviceConfigSetBean.getReceivedFrequency()));
                edit_offline_judgment_interval.setText(String.valueOf(deviceConfigSetBean.getOfflineJudgmentInterval()));
                // Source fields for channels 1 to 32 are filled in order. Each holds the number as
                // text, which a later send passes back unchanged.
                edit_collection_channel1_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel1DeviceSource()));
                edit_collection_channel2_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel2DeviceSource()));
                edit_collection_channel3_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel3DeviceSource()));
                edit_collection_channel4_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel4DeviceSource()));
                edit_collection_channel5_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel5DeviceSource()));
                edit_collection_channel6_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel6DeviceSource()));
                edit_collection_channel7_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel7DeviceSource()));
                edit_collection_channel8_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel8DeviceSource()));
                edit_collection_channel9_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel9DeviceSource()));
                edit_collection_channel10_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel10DeviceSource()));
                edit_collection_channel11_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel11DeviceSource()));
                edit_collection_channel12_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel12DeviceSource()));
                edit_collection_channel13_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel13DeviceSource()));
                edit_collection_channel14_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel14DeviceSource()));
                edit_collection_channel15_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel15DeviceSource()));
                edit_collection_channel16_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel16DeviceSource()));
                edit_collection_channel17_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel17DeviceSource()));
                edit_collection_channel18_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel18DeviceSource()));
                edit_collection_channel19_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel19DeviceSource()));
                edit_collection_channel20_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel20DeviceSource()));
                edit_collection_channel21_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel21DeviceSource()));
                edit_collection_channel22_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel22DeviceSource()));
                edit_collection_channel23_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel23DeviceSource()));
                edit_collection_channel24_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel24DeviceSource()));
                edit_collection_channel25_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel25DeviceSource()));
                edit_collection_channel26_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel26DeviceSource()));
                edit_collection_channel27_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel27DeviceSource()));
                edit_collection_channel28_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel28DeviceSource()));
                edit_collection_channel29_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel29DeviceSource()));
                edit_collection_channel30_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel30DeviceSource()));
                edit_collection_channel31_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel31DeviceSource()));
                edit_collection_channel32_device_source.setText(String.valueOf(deviceConfigSetBean.getChannel32DeviceSource()));
                // A switch is checked only for an enable value of exactly 1; 0 or any other value
                // leaves it unchecked.
                switch_collection_channel1_enable.setChecked(deviceConfigSetBean.getChannel1Enable() == 1);
                switch_collection_channel2_enable.setChecked(deviceConfigSetBean.getChannel2Enable() == 1);
                switch_collection_channel3_enable.setChecked(deviceConfigSetBean.getChannel3Enable() == 1);
                switch_collection_channel4_enable.setChecked(deviceConfigSetBean.getChannel4Enable() == 1);
                switch_collection_channel5_enable.setChecked(deviceConfigSetBean.getChannel5Enable() == 1);
                switch_collection_channel6_enable.setChecked(deviceConfigSetBean.getChannel6Enable() == 1);
                switch_collection_channel7_enable.setChecked(deviceConfigSetBean.getChannel7Enable() == 1);
                switch_collection_channel8_enable.setChecked(deviceConfigSetBean.getChannel8Enable() == 1);
                switch_collection_channel9_enable.setChecked(deviceConfigSetBean.getChannel9Enable() == 1);
                switch_collection_channel10_enable.setChecked(deviceConfigSetBean.getChannel10Enable() == 1);
                switch_collection_channel11_enable.setChecked(deviceConfigSetBean.getChannel11Enable() == 1);
                switch_collection_channel12_enable.setChecked(deviceConfigSetBean.getChannel12Enable() == 1);
                switch_collection_channel13_enable.setChecked(deviceConfigSetBean.getChannel13Enable() == 1);
                switch_collection_channel14_enable.setChecked(deviceConfigSetBean.getChannel14Enable() == 1);
                switch_collection_channel15_enable.setChecked(deviceConfigSetBean.getChannel15Enable() == 1);
                switch_collection_channel16_enable.setChecked(deviceConfigSetBean.getChannel16Enable() == 1);
                switch_collection_channel17_enable.setChecked(deviceConfigSetBean.getChannel17Enable() == 1);
                switch_collection_channel18_enable.setChecked(deviceConfigSetBean.getChannel18Enable() == 1);
                switch_collection_channel19_enable.setChecked(deviceConfigSetBean.getChannel19Enable() == 1);
                switch_collection_channel20_enable.setChecked(deviceConfigSetBean.getChannel20Enable() == 1);
                switch_collection_channel21_enable.setChecked(deviceConfigSetBean.getChannel21Enable() == 1);
                switch_collection_channel22_enable.setChecked(deviceConfigSetBean.getChannel22Enable() == 1);
                switch_collection_channel23_enable.setChecked(deviceConfigSetBean.getChannel23Enable() == 1);
                switch_collection_channel24_enable.setChecked(deviceConfigSetBean.getChannel24Enable() == 1);
                switch_collection_channel25_enable.setChecked(deviceConfigSetBean.getChannel25Enable() == 1);
                switch_collection_channel26_enable.setChecked(deviceConfigSetBean.getChannel26Enable() == 1);
                switch_collection_channel27_enable.setChecked(deviceConfigSetBean.getChannel27Enable() == 1);
                switch_collection_channel28_enable.setChecked(deviceConfigSetBean.getChannel28Enable() == 1);
                switch_collection_channel29_enable.setChecked(deviceConfigSetBean.getChannel29Enable() == 1);
                switch_collection_channel30_enable.setChecked(deviceConfigSetBean.getChannel30Enable() == 1);
                switch_collection_channel31_enable.setChecked(deviceConfigSetBean.getChannel31Enable() == 1);
                switch_collection_channel32_enable.setChecked(deviceConfigSetBean.getChannel32Enable() == 1);
                // Content texts are set as the parsed bean returns them. A blank one fails the
                // empty-field test on the next send.
                edit_channel1_show_content.setText(deviceConfigSetBean.getChannel1Content());
                edit_channel2_show_content.setText(deviceConfigSetBean.getChannel2Content());
                edit_channel3_show_content.setText(deviceConfigSetBean.getChannel3Content());
                edit_channel4_show_content.setText(deviceConfigSetBean.getChannel4Content());
                edit_channel5_show_content.setText(deviceConfigSetBean.getChannel5Content());
                edit_channel6_show_content.setText(deviceConfigSetBean.getChannel6Content());
                edit_channel7_show_content.setText(deviceConfigSetBean.getChannel7Content());
                edit_channel8_show_content.setText(deviceConfigSetBean.getChannel8Content());
                edit_channel9_show_content.setText(deviceConfigSetBean.getChannel9Content());
                edit_channel10_show_content.setText(deviceConfigSetBean.getChannel10Content());
                edit_channel11_show_content.setText(deviceConfigSetBean.getChannel11Content());
                edit_channel12_show_content.setText(deviceConfigSetBean.getChannel12Content());
                edit_channel13_show_content.setText(deviceConfigSetBean.getChannel13Content());
                edit_channel14_show_content.setText(deviceConfigSetBean.getChannel14Content());
                edit_channel15_show_content.setText(deviceConfigSetBean.getChannel15Content());
                edit_channel16_show_content.setText(deviceConfigSetBean.getChannel16Content());
                edit_channel17_show_content.setText(deviceConfigSetBean.getChannel17Content());
                edit_channel18_show_content.setText(deviceConfigSetBean.getChannel18Content());
                edit_channel19_show_content.setText(deviceConfigSetBean.getChannel19Content());
                edit_channel20_show_content.setText(deviceConfigSetBean.getChannel20Content());
                edit_channel21_show_content.setText(deviceConfigSetBean.getChannel21Content());
                edit_channel22_show_content.setText(deviceConfigSetBean.getChannel22Content());
                edit_channel23_show_content.setText(deviceConfigSetBean.getChannel23Content());
                edit_channel24_show_content.setText(deviceConfigSetBean.getChannel24Content());
                edit_channel25_show_content.setText(deviceConfigSetBean.getChannel25Content());
                edit_channel26_show_content.setText(deviceConfigSetBean.getChannel26Content());
                edit_channel27_show_content.setText(deviceConfigSetBean.getChannel27Content());
                edit_channel28_show_content.setText(deviceConfigSetBean.getChannel28Content());
                edit_channel29_show_content.setText(deviceConfigSetBean.getChannel29Content());
                edit_channel30_show_content.setText(deviceConfigSetBean.getChannel30Content());
                edit_channel31_show_content.setText(deviceConfigSetBean.getChannel31Content());
                edit_channel32_show_content.setText(deviceConfigSetBean.getChannel32Content());
                // The success toast shows only when a bean was parsed.
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
            }
        });

    }


    /**
     * 回调线程  因为要子线程滤包 所以用ASYNC
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void updateData(ActionEvent event) {
        // The count is taken inside the same lock as the merge, so the thresholds below are tested
        // against the size right after this event's entries were added.
        int size;
        synchronized (dataMap) {
            // Every event's map is merged, whatever its action type; only type 1 can move the read
            // forward.
            dataMap.putAll(event.getDataMap());
            size = dataMap.size();
        }
        // The counts are matched exactly. The second request goes out only on the event whose
        // merge leaves exactly 19 keys, and parsing happens only at exactly 115. For example, 18
        // keys plus an event bringing 2 new ones gives 20, which matches neither test.
        if (event.getActionType() == 1 && size == 19) {//第一步收齐19包 请求第二步
            // Sent from the EventBus background thread. No new timeout is set, so the 4000 ms one
            // started by the read button still covers this step.
            DataTransmissionManager.getInstance().sendDataToChannel(UndergroundHostMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam2(), new DataSendCallBack<IMqttToken>() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt) {
                        //发送消息成功，未完成，显示发送进度
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failed second request closes the dialog, and the map keeps its 19 entries
                    // until the next read clears it.
                    closeDialog();
                    if (!isMqtt) {
                        //发送消息失败，未完成，提示失败
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        } else if (event.getActionType() == 1 && size == 115) {//第二步115包
            //解析滤包
            deviceConfigSetBean = BlueToothCodeUtil.getDeviceParam(dataMap);
            refreshData();
        }
    }

    /**
     * Position of the chunk last sent in result. The send button sets it to 0, and resultForSend
     * advances it; both run on the UI thread.
     */
    private int index;
    /**
     * Chunks of the current send, rebuilt on each send tap and read one at a time by
     * resultForSend.
     */
    List<List<OneparanBean>> result = new ArrayList<>();
    /**
     * Maximum records per chunk. It sets how many replies a send needs: six at 20 for the 112
     * records, four at 30.
     */
    int limit = 20;//每包写入的最大条数

    /**
     * Each SendDeviceParamsEvent is taken as the reply to the chunk just sent. The work is posted
     * to the UI thread, the same thread on which btn_send resets index and result.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void resultForSend(SendDeviceParamsEvent event) {
        activity.runOnUiThread(() -> {
            // Example with six chunks: the first five replies raise index to 1 through 5, and each
            // sends the chunk at that position. The sixth raises it to 6, equal to result.size(),
            // and ends the send.
            index++;
            if (index == result.size()) {
                //最后一包
                closeDialog();
                // The dialog closes and the success toast shows only on the reply to the last
                // chunk.
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_delivery_succeeded));
            } else {
                // Events that arrive after the end raise index past the size, so neither branch
                // acts on them.
                if (index < result.size()) {
                    //发送下一包
                    callParams(BlueToothCodeUtil.setParams(result.get(index)));
                }
            }
        });

    }


    /**
     * Sends one encoded chunk. Success does not advance anything; the next chunk waits for a
     * SendDeviceParamsEvent.
     */
    private void callParams(byte[] bytes) {
        DataTransmissionManager.getInstance().sendDataToChannel(UndergroundHostMainActivity.mqttRemote, false, bytes, new DataSendCallBack<IMqttToken>() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    //发送消息成功，未完成，显示发送进度
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed chunk closes the loading dialog, and index stays where it is. No chunk
                // follows unless a SendDeviceParamsEvent still arrives.
                closeDialog();
                if (!isMqtt) {
                    //发送消息失败，未完成，提示失败
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Looks up every widget and rebuilds the frequency lists. It must run before initListener sets
     * listeners, and before importParam can write to any field.
     */
    private void initView(View view) {
        // findViewById returns null for an id missing from the inflated layout. Later setText or
        // listener calls on that field would then throw NullPointerException.
        tv_version = view.findViewById(com.dornera.geographyhydrops.R.id.tv_version);
        tv_iccid = view.findViewById(com.dornera.geographyhydrops.R.id.tv_iccid);
        device_date = view.findViewById(com.dornera.geographyhydrops.R.id.device_date);
        tv_current_time = view.findViewById(com.dornera.geographyhydrops.R.id.tv_current_time);
        image_calibration_action = view.findViewById(com.dornera.geographyhydrops.R.id.image_calibration_action);
        edit_address = view.findViewById(com.dornera.geographyhydrops.R.id.edit_address);
        edit_upload_url = view.findViewById(com.dornera.geographyhydrops.R.id.edit_upload_url);
        edit_upload_port = view.findViewById(com.dornera.geographyhydrops.R.id.edit_upload_port);
        edit_login_frame = view.findViewById(com.dornera.geographyhydrops.R.id.edit_login_frame);
        edit_heartbeat_frame = view.findViewById(com.dornera.geographyhydrops.R.id.edit_heartbeat_frame);
        edit_data_frame = view.findViewById(com.dornera.geographyhydrops.R.id.edit_data_frame);
        edit_broadcast_volume = view.findViewById(com.dornera.geographyhydrops.R.id.edit_broadcast_volume);
        edit_broadcast_speed = view.findViewById(com.dornera.geographyhydrops.R.id.edit_broadcast_speed);
        edit_alarm_delay = view.findViewById(com.dornera.geographyhydrops.R.id.edit_alarm_delay);
        edit_alarm_max_limit = view.findViewById(com.dornera.geographyhydrops.R.id.edit_alarm_max_limit);
        edit_water_back_poor = view.findViewById(com.dornera.geographyhydrops.R.id.edit_water_back_poor);
        edit_voice_alarm_interval = view.findViewById(com.dornera.geographyhydrops.R.id.edit_voice_alarm_interval);
        edit_password = view.findViewById(com.dornera.geographyhydrops.R.id.edit_password);
        tv_select_frequency_group = view.findViewById(com.dornera.geographyhydrops.R.id.tv_select_frequency_group);
        tv_emission_frequency = view.findViewById(com.dornera.geographyhydrops.R.id.tv_emission_frequency);
        tv_received_frequency = view.findViewById(com.dornera.geographyhydrops.R.id.tv_received_frequency);
        edit_offline_judgment_interval = view.findViewById(com.dornera.geographyhydrops.R.id.edit_offline_judgment_interval);
        // The 32 source fields are looked up in channel order, matching the order in which the
        // send and refresh steps use them.
        edit_collection_channel1_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel1_device_source);
        edit_collection_channel2_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel2_device_source);
        edit_collection_channel3_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel3_device_source);
        edit_collection_channel4_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel4_device_source);
        edit_collection_channel5_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel5_device_source);
        edit_collection_channel6_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel6_device_source);
        edit_collection_channel7_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel7_device_source);
        edit_collection_channel8_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel8_device_source);
        edit_collection_channel9_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel9_device_source);
        edit_collection_channel10_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel10_device_source);
        edit_collection_channel11_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel11_device_source);
        edit_collection_channel12_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel12_device_source);
        edit_collection_channel13_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel13_device_source);
        edit_collection_channel14_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel14_device_source);
        edit_collection_channel15_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel15_device_source);
        edit_collection_channel16_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel16_device_source);
        edit_collection_channel17_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel17_device_source);
        edit_collection_channel18_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel18_device_source);
        edit_collection_channel19_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel19_device_source);
        edit_collection_channel20_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel20_device_source);
        edit_collection_channel21_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel21_device_source);
        edit_collection_channel22_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel22_device_source);
        edit_collection_channel23_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel23_device_source);
        edit_collection_channel24_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel24_device_source);
        edit_collection_channel25_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel25_device_source);
        edit_collection_channel26_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel26_device_source);
        edit_collection_channel27_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel27_device_source);
        edit_collection_channel28_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel28_device_source);
        edit_collection_channel29_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel29_device_source);
        edit_collection_channel30_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel30_device_source);
        edit_collection_channel31_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel31_device_source);
        edit_collection_channel32_device_source = view.findViewById(com.dornera.geographyhydrops.R.id.edit_collection_channel32_device_source);
        // The 32 content fields follow the same order and end up in the last two chunks of a send.
        edit_channel1_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel1_show_content);
        edit_channel2_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel2_show_content);
        edit_channel3_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel3_show_content);
        edit_channel4_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel4_show_content);
        edit_channel5_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel5_show_content);
        edit_channel6_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel6_show_content);
        edit_channel7_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel7_show_content);
        edit_channel8_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel8_show_content);
        edit_channel9_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel9_show_content);
        edit_channel10_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel10_show_content);
        edit_channel11_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel11_show_content);
        edit_channel12_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel12_show_content);
        edit_channel13_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel13_show_content);
        edit_channel14_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel14_show_content);
        edit_channel15_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel15_show_content);
        edit_channel16_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel16_show_content);
        edit_channel17_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel17_show_content);
        edit_channel18_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel18_show_content);
        edit_channel19_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel19_show_content);
        edit_channel20_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel20_show_content);
        edit_channel21_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel21_show_content);
        edit_channel22_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel22_show_content);
        edit_channel23_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel23_show_content);
        edit_channel24_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel24_show_content);
        edit_channel25_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel25_show_content);
        edit_channel26_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel26_show_content);
        edit_channel27_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel27_show_content);
        edit_channel28_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel28_show_content);
        edit_channel29_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel29_show_content);
        edit_channel30_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel30_show_content);
        edit_channel31_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel31_show_content);
        edit_channel32_show_content = view.findViewById(com.dornera.geographyhydrops.R.id.edit_channel32_show_content);
        // The 32 enable switches: only their checked state is read, and only the value 1 checks
        // them.
        switch_collection_channel1_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel1_enable);
        switch_collection_channel2_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel2_enable);
        switch_collection_channel3_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel3_enable);
        switch_collection_channel4_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel4_enable);
        switch_collection_channel5_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel5_enable);
        switch_collection_channel6_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel6_enable);
        switch_collection_channel7_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel7_enable);
        switch_collection_channel8_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel8_enable);
        switch_collection_channel9_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel9_enable);
        switch_collection_channel10_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel10_enable);
        switch_collection_channel11_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel11_enable);
        switch_collection_channel12_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel12_enable);
        switch_collection_channel13_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel13_enable);
        switch_collection_channel14_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel14_enable);
        switch_collection_channel15_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel15_enable);
        switch_collection_channel16_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel16_enable);
        switch_collection_channel17_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel17_enable);
        switch_collection_channel18_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel18_enable);
        switch_collection_channel19_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel19_enable);
        switch_collection_channel20_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel20_enable);
        switch_collection_channel21_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel21_enable);
        switch_collection_channel22_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel22_enable);
        switch_collection_channel23_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel23_enable);
        switch_collection_channel24_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel24_enable);
        switch_collection_channel25_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel25_enable);
        switch_collection_channel26_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel26_enable);
        switch_collection_channel27_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel27_enable);
        switch_collection_channel28_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel28_enable);
        switch_collection_channel29_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel29_enable);
        switch_collection_channel30_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel30_enable);
        switch_collection_channel31_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel31_enable);
        switch_collection_channel32_enable = view.findViewById(com.dornera.geographyhydrops.R.id.switch_collection_channel32_enable);
        // The read and send controls come last; initListener sets their listeners right after this
        // method returns.
        btn_read = view.findViewById(com.dornera.geographyhydrops.R.id.btn_read);
        btn_send = view.findViewById(com.dornera.geographyhydrops.R.id.btn_send);

        // Clearing first keeps a repeated onCreateView from doubling every list. The preset beans
        // are new objects, so earlier marks are dropped as well.
        frequencyBeans1.clear();
        frequencyBeans2.clear();
        frequencyGroupBeans.clear();
        frequencyBeansCustom1.clear();
        frequencyBeansCustom2.clear();
        frequencyCustomGroupBeans.clear();
        //装入频率 预存32个
        //接收频率
        frequencyBeans1.add(new FrequencyBean("479700", 0x01));
        frequencyBeans1.add(new FrequencyBean("480100", 0x02));
        frequencyBeans1.add(new FrequencyBean("480300", 0x03));
        frequencyBeans1.add(new FrequencyBean("480600", 0x04));
        frequencyBeans1.add(new FrequencyBean("480900", 0x05));
        frequencyBeans1.add(new FrequencyBean("481200", 0x06));
        frequencyBeans1.add(new FrequencyBean("481500", 0x07));
        frequencyBeans1.add(new FrequencyBean("481800", 0x08));
        frequencyBeans1.add(new FrequencyBean("482100", 0x09));
        frequencyBeans1.add(new FrequencyBean("482400", 0x0A));
        frequencyBeans1.add(new FrequencyBean("482700", 0x0B));
        frequencyBeans1.add(new FrequencyBean("483000", 0x0C));
        frequencyBeans1.add(new FrequencyBean("483300", 0x0D));
        frequencyBeans1.add(new FrequencyBean("483600", 0x0E));
        frequencyBeans1.add(new FrequencyBean("483900", 0x0F));
        frequencyBeans1.add(new FrequencyBean("484200", 0x10));
        frequencyBeans1.add(new FrequencyBean("484500", 0x11));
        frequencyBeans1.add(new FrequencyBean("484800", 0x12));
        frequencyBeans1.add(new FrequencyBean("485100", 0x13));
        frequencyBeans1.add(new FrequencyBean("485400", 0x14));
        frequencyBeans1.add(new FrequencyBean("485700", 0x15));
        frequencyBeans1.add(new FrequencyBean("486000", 0x16));
        frequencyBeans1.add(new FrequencyBean("486300", 0x17));
        frequencyBeans1.add(new FrequencyBean("486600", 0x18));
        frequencyBeans1.add(new FrequencyBean("486900", 0x19));
        frequencyBeans1.add(new FrequencyBean("487200", 0x1A));
        frequencyBeans1.add(new FrequencyBean("487500", 0x1B));
        frequencyBeans1.add(new FrequencyBean("487800", 0x1C));
        frequencyBeans1.add(new FrequencyBean("488100", 0x1D));
        frequencyBeans1.add(new FrequencyBean("488400", 0x1E));
        frequencyBeans1.add(new FrequencyBean("488700", 0x1F));
        // Position 31, the last receive preset. The group loop below reads positions 0 to 31 of
        // both lists, so each must hold at least 32 entries.
        frequencyBeans1.add(new FrequencyBean("489000", 0x20));

        //发射频率
        frequencyBeans2.add(new FrequencyBean("470100", 0x01));
        frequencyBeans2.add(new FrequencyBean("470400", 0x02));
        frequencyBeans2.add(new FrequencyBean("470700", 0x03));
        frequencyBeans2.add(new FrequencyBean("471000", 0x04));
        frequencyBeans2.add(new FrequencyBean("471300", 0x05));
        frequencyBeans2.add(new FrequencyBean("471600", 0x06));
        frequencyBeans2.add(new FrequencyBean("471900", 0x07));
        frequencyBeans2.add(new FrequencyBean("472200", 0x08));
        frequencyBeans2.add(new FrequencyBean("472500", 0x09));
        frequencyBeans2.add(new FrequencyBean("472800", 0x0A));
        frequencyBeans2.add(new FrequencyBean("473100", 0x0B));
        frequencyBeans2.add(new FrequencyBean("473400", 0x0C));
        frequencyBeans2.add(new FrequencyBean("473700", 0x0D));
        frequencyBeans2.add(new FrequencyBean("474000", 0x0E));
        frequencyBeans2.add(new FrequencyBean("474300", 0x0F));
        frequencyBeans2.add(new FrequencyBean("474600", 0x10));
        frequencyBeans2.add(new FrequencyBean("474900", 0x11));
        frequencyBeans2.add(new FrequencyBean("475200", 0x12));
        frequencyBeans2.add(new FrequencyBean("475500", 0x13));
        frequencyBeans2.add(new FrequencyBean("475800", 0x14));
        frequencyBeans2.add(new FrequencyBean("476100", 0x15));
        frequencyBeans2.add(new FrequencyBean("476400", 0x16));
        frequencyBeans2.add(new FrequencyBean("476700", 0x17));
        frequencyBeans2.add(new FrequencyBean("477000", 0x18));
        frequencyBeans2.add(new FrequencyBean("477300", 0x19));
        frequencyBeans2.add(new FrequencyBean("477600", 0x1A));
        frequencyBeans2.add(new FrequencyBean("477900", 0x1B));
        frequencyBeans2.add(new FrequencyBean("478200", 0x1C));
        frequencyBeans2.add(new FrequencyBean("478500", 0x1D));
        frequencyBeans2.add(new FrequencyBean("478800", 0x1E));
        frequencyBeans2.add(new FrequencyBean("479100", 0x1F));
        // Position 31, the last transmit preset.
        frequencyBeans2.add(new FrequencyBean("479400", 0x20));
        //频率组
        for (int i = 0; i < 32; i++) {
            frequencyGroupBeans.add(new FrequencyGroupBean(i, frequencyBeans2.get(i).getValue(), frequencyBeans1.get(i).getValue()));
        }

        //添加本地保存自定义
        frequencyBeansCustom1.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM1));
        frequencyBeansCustom2.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM2));
        frequencyCustomGroupBeans.addAll(SpUtils.getInstance(activity).getFrequencyGroupBeanList(KEY_CUSTOMGROUP));
    }

    /**
     * Builds the receive picker: one layout with a preset list, a custom list and an add button
     * for custom values. Tapping an item writes its text to tv_received_frequency and closes the
     * dialog.
     */
    private void dialogFrequencyShow1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.geographyhydrops.R.layout.dialog_select_frequency_host, null);
        ((TextView) view.findViewById(com.dornera.geographyhydrops.R.id.tv_show_title)).setText(getString(R.string.received_frequency));
        ImageView img_frequency_add = view.findViewById(com.dornera.geographyhydrops.R.id.img_frequency_add);
        // Adding asks for a value in an EditAlertDialog. Cancel only closes that dialog.
        img_frequency_add.setOnClickListener(v -> {
            new EditAlertDialog(activity).setTitleText(getString(R.string.please_enter_the_customized_receiving))
                    .setCancelClickListener((sweetAlertDialog, content) -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener((sweetAlertDialog, content) -> {
                        // Empty input keeps the entry dialog open. Nothing checks for duplicates,
                        // so the same value can be stored twice. The value is trimmed before it is
                        // stored, which matters because the picker matches trimmed text.
                        if (!TextUtils.isEmpty(content)) {
                            frequencyBeansCustom1.add(new FrequencyBean(content.trim(), true));
                            // The whole list is saved after each add, then the adapter is
                            // refreshed so the new row shows at once.
                            SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom1, KEY_CUSTOM1);
                            frequencyCustomAdapter1.notifyDataSetChanged();
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        });

        RecyclerView recyclerview = view.findViewById(com.dornera.geographyhydrops.R.id.recyclerview);
        RecyclerView recyclerview_custom = view.findViewById(com.dornera.geographyhydrops.R.id.recyclerview_custom);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        frequencyAdapter1 = new FrequencyAdapter(activity, frequencyBeans1);
        recyclerview.setAdapter(frequencyAdapter1);
        // A preset tap marks only that row among the presets; custom marks stay as they were. The
        // custom flag is not changed here either, because the next opening recomputes both from
        // the field text.
        frequencyAdapter1.setOnItemClickListener((view1, position) -> {
            for (FrequencyBean bean : frequencyBeans1) {
                bean.setSelected(false);
            }
            frequencyBeans1.get(position).setSelected(true);
            selectID1 = position;
            frequencyAdapter1.notifyDataSetChanged();
            tv_received_frequency.setText(frequencyBeans1.get(selectID1).getValue());
            dialogFrequency1.dismiss();
        });
        recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
        frequencyCustomAdapter1 = new FrequencyAdapter(activity, frequencyBeansCustom1);
        recyclerview_custom.setAdapter(frequencyCustomAdapter1);
        // A custom tap works the same way on the custom list; only the text written to the field
        // tells the next opening which list to mark.
        frequencyCustomAdapter1.setOnItemClickListener((view1, position) -> {
            for (FrequencyBean bean : frequencyBeansCustom1) {
                bean.setSelected(false);
            }
            frequencyBeansCustom1.get(position).setSelected(true);
            selectID1 = position;
            frequencyCustomAdapter1.notifyDataSetChanged();
            tv_received_frequency.setText(frequencyBeansCustom1.get(selectID1).getValue());
            dialogFrequency1.dismiss();
        });
        // Delete asks for confirmation, removes the entry at the position the adapter reports, and
        // saves the shorter list.
        frequencyCustomAdapter1.setFrequencyDelAction((position, bean) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.received_frequency) + "  " + bean.getValue()).showCancelButton(true).setCancelClickListener(dialog -> {
                dialog.dismiss();
            }).setConfirmClickListener(dialog -> {
                frequencyBeansCustom1.remove(position);
                SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom1, KEY_CUSTOM1);
                frequencyCustomAdapter1.notifyDataSetChanged();
                dialog.dismiss();
            }).show();
        });
        // The window is adjusted after show(): no decor padding, full width and height, the
        // content replaced by the inflated view, and gravity set to bottom.
        dialogFrequency1 = builder.create();
        dialogFrequency1.show();
        dialogFrequency1.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequency1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialogFrequency1.getWindow().setContentView(view);
        dialogFrequency1.getWindow().setGravity(Gravity.BOTTOM);
        // AlertDialog can set FLAG_ALT_FOCUSABLE_IM when it finds no text editor in its content.
        // Clearing it lets this window use the input method.
        dialogFrequency1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Transmit counterpart of dialogFrequencyShow1, working on frequencyBeans2,
     * frequencyBeansCustom2, KEY_CUSTOM2, selectID2 and tv_emission_frequency.
     */
    private void dialogFrequencyShow2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.geographyhydrops.R.layout.dialog_select_frequency_host, null);
        ((TextView) view.findViewById(com.dornera.geographyhydrops.R.id.tv_show_title)).setText(getString(R.string.emission_frequency));
        ImageView img_frequency_add = view.findViewById(com.dornera.geographyhydrops.R.id.img_frequency_add);
        img_frequency_add.setOnClickListener(v -> {
            new EditAlertDialog(activity).setTitleText(getString(R.string.please_enter_the_customized_emission))
                    .setCancelClickListener((sweetAlertDialog, content) -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener((sweetAlertDialog, content) -> {
                        // As on the receive side, empty input keeps the entry dialog open, and a
                        // repeated value is stored again.
                        if (!TextUtils.isEmpty(content)) {
                            frequencyBeansCustom2.add(new FrequencyBean(content.trim(), true));
                            SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom2, KEY_CUSTOM2);
                            frequencyCustomAdapter2.notifyDataSetChanged();
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        });

        RecyclerView recyclerview = view.findViewById(com.dornera.geographyhydrops.R.id.recyclerview);
        RecyclerView recyclerview_custom = view.findViewById(com.dornera.geographyhydrops.R.id.recyclerview_custom);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        frequencyAdapter2 = new FrequencyAdapter(activity, frequencyBeans2);

        recyclerview.setAdapter(frequencyAdapter2);
        // A preset tap sets selectID2 but leaves isFrequencyCustomSelected2 alone; the next
        // opening of the field derives both from its text.
        frequencyAdapter2.setOnItemClickListener((view1, position) -> {
            for (FrequencyBean bean : frequencyBeans2) {
                bean.setSelected(false);
            }
            frequencyBeans2.get(position).setSelected(true);
            selectID2 = position;
            frequencyAdapter2.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyBeans2.get(selectID2).getValue());
            dialogFrequency2.dismiss();
        });
        recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
        frequencyCustomAdapter2 = new FrequencyAdapter(activity, frequencyBeansCustom2);
        recyclerview_custom.setAdapter(frequencyCustomAdapter2);
        frequencyCustomAdapter2.setOnItemClickListener((view1, position) -> {
            for (FrequencyBean bean : frequencyBeansCustom2) {
                bean.setSelected(false);
            }
            frequencyBeansCustom2.get(position).setSelected(true);
            selectID2 = position;
            frequencyCustomAdapter2.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyBeansCustom2.get(selectID2).getValue());
            dialogFrequency2.dismiss();
        });
        // A deletion removes by position and saves at once; the title shows the value being
        // removed.
        frequencyCustomAdapter2.setFrequencyDelAction((position, bean) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.emission_frequency) + "  " + bean.getValue()).showCancelButton(true).setCancelClickListener(dialog -> {
                dialog.dismiss();
            }).setConfirmClickListener(dialog -> {
                frequencyBeansCustom2.remove(position);
                SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom2, KEY_CUSTOM2);
                frequencyCustomAdapter2.notifyDataSetChanged();
                dialog.dismiss();
            }).show();
        });
        // The window settings after show() match those of the receive picker.
        dialogFrequency2 = builder.create();
        dialogFrequency2.show();
        dialogFrequency2.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequency2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialogFrequency2.getWindow().setContentView(view);
        dialogFrequency2.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequency2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Builds the group picker. Unlike the single-frequency pickers, a tap fills both frequency
     * fields at once and sets isFrequencyCustomGroupSelected.
     */
    private void dialogFrequencyGroupShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.geographyhydrops.R.layout.dialog_select_frequencygroup_host, null);
        ImageView img_frequencygroup_add = view.findViewById(com.dornera.geographyhydrops.R.id.img_frequencygroup_add);
        img_frequencygroup_add.setOnClickListener(v -> {
            new EditAlertRangeDialog(activity).setTitleText(getString(R.string.please_enter_the_customized_frequency_group))
                    .setCancelClickListener((sweetAlertDialog, emission_f, reception_f) -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener((sweetAlertDialog, emission_f, reception_f) -> {
                        // Both values must be non-empty, or the entry dialog stays open. Each
                        // value is stored as typed, without the trim the single-frequency add
                        // applies.
                        if (!TextUtils.isEmpty(emission_f) && !TextUtils.isEmpty(reception_f)) {
                            frequencyCustomGroupBeans.add(new FrequencyGroupBean(emission_f, reception_f, true));
                            SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeans, KEY_CUSTOMGROUP);
                            frequencyGroupCustomAdapter.notifyDataSetChanged();
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        });
        RecyclerView recyclerview = view.findViewById(com.dornera.geographyhydrops.R.id.recyclerview);
        RecyclerView recyclerview_custom = view.findViewById(com.dornera.geographyhydrops.R.id.recyclerview_custom);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        frequencyGroupAdapter = new FrequencyGroupAdapter(activity, frequencyGroupBeans);
        recyclerview.setAdapter(frequencyGroupAdapter);
        frequencyGroupAdapter.setOnItemClickListener((view1, position) -> {
            for (FrequencyGroupBean bean : frequencyGroupBeans) {
                bean.setSelected(false);
            }
            // Marks a preset group: the flag becomes false so the next opening marks this row
            // among the presets.
            isFrequencyCustomGroupSelected = false;
            frequencyGroupBeans.get(position).setSelected(true);
            selectIDGroup = position;
            frequencyGroupAdapter.notifyDataSetChanged();
            // Both fields are overwritten. The separate transmit and receive pickers will then
            // find the matching preset values at this same position.
            tv_emission_frequency.setText(frequencyGroupBeans.get(selectIDGroup).getEmissionFrequency());
            tv_received_frequency.setText(frequencyGroupBeans.get(selectIDGroup).getReceivedFrequency());
            dialogFrequencyGroup.dismiss();
        });
        recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
        frequencyGroupCustomAdapter = new FrequencyGroupAdapter(activity, frequencyCustomGroupBeans);
        recyclerview_custom.setAdapter(frequencyGroupCustomAdapter);
        frequencyGroupCustomAdapter.setOnItemClickListener((view1, position) -> {
            for (FrequencyGroupBean bean : frequencyCustomGroupBeans) {
                bean.setSelected(false);
            }
            // Marks a custom group; the flag becomes true and selectIDGroup now indexes
            // frequencyCustomGroupBeans.
            isFrequencyCustomGroupSelected = true;
            frequencyCustomGroupBeans.get(position).setSelected(true);
            selectIDGroup = position;
            frequencyGroupCustomAdapter.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyCustomGroupBeans.get(selectIDGroup).getEmissionFrequency());
            tv_received_frequency.setText(frequencyCustomGroupBeans.get(selectIDGroup).getReceivedFrequency());
            dialogFrequencyGroup.dismiss();
        });
        frequencyGroupCustomAdapter.setFrequencyGroupDelAction((position, bean) -> {
            // The confirmation text shows both values of the group being deleted. After removal
            // the list is saved and the adapter refreshed.
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.emission_frequency) + "  " + bean.getEmissionFrequency() + getString(R.string.and) + getString(R.string.received_frequency) + "  " + bean.getReceivedFrequency()).showCancelButton(true).setCancelClickListener(dialog -> {
                dialog.dismiss();
            }).setConfirmClickListener(dialog -> {
                frequencyCustomGroupBeans.remove(position);
                SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeans, KEY_CUSTOMGROUP);
                frequencyGroupCustomAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }).show();
        });


        // The window settings after show() match those of the two single-frequency pickers.
        dialogFrequencyGroup = builder.create();
        dialogFrequencyGroup.show();
        dialogFrequencyGroup.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequencyGroup.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialogFrequencyGroup.getWindow().setContentView(view);
        dialogFrequencyGroup.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequencyGroup.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }


    /***
     * 显示蓝牙连接dialog
     */
    public void showBlueDialog() {
        //显示连接蓝牙Dialog
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(R.string.tip_reconnection)).setConfirmClickListener(sweetAlertDialog -> {
            //重新连接
            EventBus.getDefault().post(new ActionBleConnectEvent());
            // Confirm posts ActionBleConnectEvent before dismissing; this class subscribes to no
            // such event. Cancel only dismisses.
            sweetAlertDialog.dismiss();
        }).setCancelClickListener(sweetAlertDialog -> {
            //取消连接
            sweetAlertDialog.dismiss();
        }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timeouts are removed so none can call closeDialog after the fragment is gone.
        // Unregistering then ends the EventBus deliveries that onCreateView set up.
        timeHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /***导入参数**/
    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
        // Before onCreateView the widgets are null, so the call is ignored then; edit_address
        // stands in for all of them.
        if (edit_address != null) {
            putDataForView(deviceParamsModuleBean.getParamInfo());
        }
    }

    /**
     * Fills only the fields whose id is present in the map; every other field keeps its text. The
     * address and password ids are not read here.
     */
    private void putDataForView(Map<Short, String> map) {
        // The (short) casts are needed because the map keys are Short. An int literal would box to
        // Integer and never equal a Short key.
        if (map.containsKey((short) 0x0014)) {
            edit_upload_url.setText(map.get((short) 0x0014));
        }
        if (map.containsKey((short) 0x0015)) {
            edit_upload_port.setText(map.get((short) 0x0015));
        }

        if (map.containsKey((short) 0x0011)) {
            edit_login_frame.setText(map.get((short) 0x0011));
        }
        if (map.containsKey((short) 0x0012)) {
            edit_heartbeat_frame.setText(map.get((short) 0x0012));
        }
        if (map.containsKey((short) 0x0013)) {
            edit_data_frame.setText(map.get((short) 0x0013));
        }
        if (map.containsKey((short) 0x1a91)) {
            edit_broadcast_volume.setText(map.get((short) 0x1a91));
        }
        if (map.containsKey((short) 0x1a92)) {
            edit_broadcast_speed.setText(map.get((short) 0x1a92));
        }
        if (map.containsKey((short) 0x00f7)) {
            edit_alarm_delay.setText(map.get((short) 0x00f7));
        }
        if (map.containsKey((short) 0x00f8)) {
            edit_alarm_max_limit.setText(map.get((short) 0x00f8));
        }
        if (map.containsKey((short) 0x00fa)) {
            edit_water_back_poor.setText(map.get((short) 0x00fa));
        }
        if (map.containsKey((short) 0x0110)) {
            edit_voice_alarm_interval.setText(map.get((short) 0x0110));
        }
        if (map.containsKey((short) 0x15f3)) {
            edit_offline_judgment_interval.setText(map.get((short) 0x15f3));
        }
        // Frequencies are set as plain text, without a list lookup. The next opening of a picker
        // marks whichever preset or custom entry equals that text.
        if (map.containsKey((short) 0x15ea)) {
            tv_emission_frequency.setText(map.get((short) 0x15ea));
        }
        if (map.containsKey((short) 0x15eb)) {
            tv_received_frequency.setText(map.get((short) 0x15eb));
        }
        // Channel blocks follow in channel order: the source id, then the enable id one above it.
        if (map.containsKey((short) 0x15f4)) {
            edit_collection_channel1_device_source.setText(map.get((short) 0x15f4));
        }
        if (map.containsKey((short) 0x15f5)) {
            // Integer.parseInt throws NumberFormatException on text that is not a whole number.
            // "1" checks the switch, and any other number unchecks it.
            switch_collection_channel1_enable.setChecked(Integer.parseInt(map.get((short) 0x15f5)) == 1);
        }
        if (map.containsKey((short) 0x15f7)) {
            edit_collection_channel2_device_source.setText(map.get((short) 0x15f7));
        }
        if (map.containsKey((short) 0x15f8)) {
            switch_collection_channel2_enable.setChecked(Integer.parseInt(map.get((short) 0x15f8)) == 1);
        }

        if (map.containsKey((short) 0x15fa)) {
            edit_collection_channel3_device_source.setText(map.get((short) 0x15fa));
        }
        if (map.containsKey((short) 0x15fb)) {
            switch_collection_channel3_enable.setChecked(Integer.parseInt(map.get((short) 0x15fb)) == 1);
        }
        if (map.containsKey((short) 0x15fd)) {
            edit_collection_channel4_device_source.setText(map.get((short) 0x15fd));
        }
        if (map.containsKey((short) 0x15fe)) {
            switch_collection_channel4_enable.setChecked(Integer.parseInt(map.get((short) 0x15fe)) == 1);
        }
        if (map.containsKey((short) 0x1600)) {
            edit_collection_channel5_device_source.setText(map.get((short) 0x1600));
        }
        if (map.containsKey((short) 0x1601)) {
            switch_collection_channel5_enable.setChecked(Integer.parseInt(map.get((short) 0x1601)) == 1);
        }
        if (map.containsKey((short) 0x1603)) {
            edit_collection_channel6_device_source.setText(map.get((short) 0x1603));
        }

        if (map.containsKey((short) 0x1604)) {
            switch_collection_channel6_enable.setChecked(Integer.parseInt(map.get((short) 0x1604)) == 1);
        }
        if (map.containsKey((short) 0x1606)) {
            edit_collection_channel7_device_source.setText(map.get((short) 0x1606));
        }
        if (map.containsKey((short) 0x1607)) {
            switch_collection_channel7_enable.setChecked(Integer.parseInt(map.get((short) 0x1607)) == 1);
        }
        if (map.containsKey((short) 0x1609)) {
            edit_collection_channel8_device_source.setText(map.get((short) 0x1609));
        }
        if (map.containsKey((short) 0x160a)) {
            switch_collection_channel8_enable.setChecked(Integer.parseInt(map.get((short) 0x160a)) == 1);
        }
        if (map.containsKey((short) 0x160c)) {
            edit_collection_channel9_device_source.setText(map.get((short) 0x160c));
        }

        if (map.containsKey((short) 0x160d)) {
            switch_collection_channel9_enable.setChecked(Integer.parseInt(map.get((short) 0x160d)) == 1);
        }
        if (map.containsKey((short) 0x160f)) {
            edit_collection_channel10_device_source.setText(map.get((short) 0x160f));
        }
        if (map.containsKey((short) 0x1610)) {
            switch_collection_channel10_enable.setChecked(Integer.parseInt(map.get((short) 0x1610)) == 1);
        }


        // From channel 11 on, the pattern is unchanged: source ids step by 3 and each enable id is
        // its source id plus one.
        if (map.containsKey((short) 0x1612)) {
            edit_collection_channel11_device_source.setText(map.get((short) 0x1612));
        }
        if (map.containsKey((short) 0x1613)) {
            switch_collection_channel11_enable.setChecked(Integer.parseInt(map.get((short) 0x1613)) == 1);
        }

        if (map.containsKey((short) 0x1615)) {
            edit_collection_channel12_device_source.setText(map.get((short) 0x1615));
        }
        if (map.containsKey((short) 0x1616)) {
            switch_collection_channel12_enable.setChecked(Integer.parseInt(map.get((short) 0x1616)) == 1);
        }

        if (map.containsKey((short) 0x1618)) {
            edit_collection_channel13_device_source.setText(map.get((short) 0x1618));
        }
        if (map.containsKey((short) 0x1619)) {
            switch_collection_channel13_enable.setChecked(Integer.parseInt(map.get((short) 0x1619)) == 1);
        }
        if (map.containsKey((short) 0x161b)) {
            edit_collection_channel14_device_source.setText(map.get((short) 0x161b));
        }
        if (map.containsKey((short) 0x161c)) {
            switch_collection_channel14_enable.setChecked(Integer.parseInt(map.get((short) 0x161c)) == 1);
        }

        if (map.containsKey((short) 0x161e)) {
            edit_collection_channel15_device_source.setText(map.get((short) 0x161e));
        }
        if (map.containsKey((short) 0x161f)) {
            switch_collection_channel15_enable.setChecked(Integer.parseInt(map.get((short) 0x161f)) == 1);
        }
        if (map.containsKey((short) 0x1621)) {
            edit_collection_channel16_device_source.setText(map.get((short) 0x1621));
        }
        if (map.containsKey((short) 0x1622)) {
            switch_collection_channel16_enable.setChecked(Integer.parseInt(map.get((short) 0x1622)) == 1);
        }
        if (map.containsKey((short) 0x1624)) {
            edit_collection_channel17_device_source.setText(map.get((short) 0x1624));
        }
        if (map.containsKey((short) 0x1625)) {
            switch_collection_channel17_enable.setChecked(Integer.parseInt(map.get((short) 0x1625)) == 1);
        }
        if (map.containsKey((short) 0x1627)) {
            edit_collection_channel18_device_source.setText(map.get((short) 0x1627));
        }
        if (map.containsKey((short) 0x1628)) {
            switch_collection_channel18_enable.setChecked(Integer.parseInt(map.get((short) 0x1628)) == 1);
        }
        if (map.containsKey((short) 0x162a)) {
            edit_collection_channel19_device_source.setText(map.get((short) 0x162a));
        }
        if (map.containsKey((short) 0x162b)) {
            switch_collection_channel19_enable.setChecked(Integer.parseInt(map.get((short) 0x162b)) == 1);
        }
        if (map.containsKey((short) 0x162d)) {
            edit_collection_channel20_device_source.setText(map.get((short) 0x162d));
        }
        if (map.containsKey((short) 0x162e)) {
            switch_collection_channel20_enable.setChecked(Integer.parseInt(map.get((short) 0x162e)) == 1);
        }

        if (map.containsKey((short) 0x1630)) {
            edit_collection_channel21_device_source.setText(map.get((short) 0x1630));
        }
        if (map.containsKey((short) 0x1631)) {
            switch_collection_channel21_enable.setChecked(Integer.parseInt(map.get((short) 0x1631)) == 1);
        }

        if (map.containsKey((short) 0x1633)) {
            edit_collection_channel22_device_source.setText(map.get((short) 0x1633));
        }
        if (map.containsKey((short) 0x1634)) {
            switch_collection_channel22_enable.setChecked(Integer.parseInt(map.get((short) 0x1634)) == 1);
        }
        if (map.containsKey((short) 0x1636)) {
            edit_collection_channel23_device_source.setText(map.get((short) 0x1636));
        }
        if (map.containsKey((short) 0x1637)) {
            switch_collection_channel23_enable.setChecked(Integer.parseInt(map.get((short) 0x1637)) == 1);
        }

        if (map.containsKey((short) 0x1639)) {
            edit_collection_channel24_device_source.setText(map.get((short) 0x1639));
        }
        if (map.containsKey((short) 0x163a)) {
            switch_collection_channel24_enable.setChecked(Integer.parseInt(map.get((short) 0x163a)) == 1);
        }
        if (map.containsKey((short) 0x163c)) {
            edit_collection_channel25_device_source.setText(map.get((short) 0x163c));
        }
        if (map.containsKey((short) 0x163d)) {
            switch_collection_channel25_enable.setChecked(Integer.parseInt(map.get((short) 0x163d)) == 1);
        }

        if (map.containsKey((short) 0x163f)) {
            edit_collection_channel26_device_source.setText(map.get((short) 0x163f));
        }
        if (map.containsKey((short) 0x1640)) {
            switch_collection_channel26_enable.setChecked(Integer.parseInt(map.get((short) 0x1640)) == 1);
        }

        if (map.containsKey((short) 0x1642)) {
            edit_collection_channel27_device_source.setText(map.get((short) 0x1642));
        }
        if (map.containsKey((short) 0x1643)) {
            switch_collection_channel27_enable.setChecked(Integer.parseInt(map.get((short) 0x1643)) == 1);
        }
        if (map.containsKey((short) 0x1645)) {
            edit_collection_channel28_device_source.setText(map.get((short) 0x1645));
        }
        if (map.containsKey((short) 0x1646)) {
            switch_collection_channel28_enable.setChecked(Integer.parseInt(map.get((short) 0x1646)) == 1);
        }

        if (map.containsKey((short) 0x1648)) {
            edit_collection_channel29_device_source.setText(map.get((short) 0x1648));
        }
        if (map.containsKey((short) 0x1649)) {
            switch_collection_channel29_enable.setChecked(Integer.parseInt(map.get((short) 0x1649)) == 1);
        }

        if (map.containsKey((short) 0x164b)) {
            edit_collection_channel30_device_source.setText(map.get((short) 0x164b));
        }
        if (map.containsKey((short) 0x164c)) {
            switch_collection_channel30_enable.setChecked(Integer.parseInt(map.get((short) 0x164c)) == 1);
        }

        if (map.containsKey((short) 0x164e)) {
            edit_collection_channel31_device_source.setText(map.get((short) 0x164e));
        }
        if (map.containsKey((short) 0x164f)) {
            switch_collection_channel31_enable.setChecked(Integer.parseInt(map.get((short) 0x164f)) == 1);
        }

        if (map.containsKey((short) 0x1651)) {
            edit_collection_channel32_device_source.setText(map.get((short) 0x1651));
        }
        // Channel 32's enable, the last switch id, 0x1652.
        if (map.containsKey((short) 0x1652)) {
            switch_collection_channel32_enable.setChecked(Integer.parseInt(map.get((short) 0x1652)) == 1);
        }

        // The content texts are looked up by ids 0x1717 to 0x1736, one per channel, and set as
        // given, even when empty.
        if (map.containsKey((short) 0x1717)) {
            edit_channel1_show_content.setText(map.get((short) 0x1717));
        }
        if (map.containsKey((short) 0x1718)) {
            edit_channel2_show_content.setText(map.get((short) 0x1718));
        }
        if (map.containsKey((short) 0x1719)) {
            edit_channel3_show_content.setText(map.get((short) 0x1719));
        }
        if (map.containsKey((short) 0x171a)) {
            edit_channel4_show_content.setText(map.get((short) 0x171a));
        }
        if (map.containsKey((short) 0x171b)) {
            edit_channel5_show_content.setText(map.get((short) 0x171b));
        }
        if (map.containsKey((short) 0x171c)) {
            edit_channel6_show_content.setText(map.get((short) 0x171c));
        }
        if (map.containsKey((short) 0x171d)) {
            edit_channel7_show_content.setText(map.get((short) 0x171d));
        }
        if (map.containsKey((short) 0x171e)) {
            edit_channel8_show_content.setText(map.get((short) 0x171e));
        }
        if (map.containsKey((short) 0x171f)) {
            edit_channel9_show_content.setText(map.get((short) 0x171f));
        }
        if (map.containsKey((short) 0x1720)) {
            edit_channel10_show_content.setText(map.get((short) 0x1720));
        }
        if (map.containsKey((short) 0x1721)) {
            edit_channel11_show_content.setText(map.get((short) 0x1721));
        }
        if (map.containsKey((short) 0x1722)) {
            edit_channel12_show_content.setText(map.get((short) 0x1722));
        }
        if (map.containsKey((short) 0x1723)) {
            edit_channel13_show_content.setText(map.get((short) 0x1723));
        }
        if (map.containsKey((short) 0x1724)) {
            edit_channel14_show_content.setText(map.get((short) 0x1724));
        }
        if (map.containsKey((short) 0x1725)) {
            edit_channel15_show_content.setText(map.get((short) 0x1725));
        }
        if (map.containsKey((short) 0x1726)) {
            edit_channel16_show_content.setText(map.get((short) 0x1726));
        }
        if (map.containsKey((short) 0x1727)) {
            edit_channel17_show_content.setText(map.get((short) 0x1727));
        }
        if (map.containsKey((short) 0x1728)) {
            edit_channel18_show_content.setText(map.get((short) 0x1728));
        }
        if (map.containsKey((short) 0x1729)) {
            edit_channel19_show_content.setText(map.get((short) 0x1729));
        }
        if (map.containsKey((short) 0x172a)) {
            edit_channel20_show_content.setText(map.get((short) 0x172a));
        }
        if (map.containsKey((short) 0x172b)) {
            edit_channel21_show_content.setText(map.get((short) 0x172b));
        }
        if (map.containsKey((short) 0x172c)) {
            edit_channel22_show_content.setText(map.get((short) 0x172c));
        }
        if (map.containsKey((short) 0x172d)) {
            edit_channel23_show_content.setText(map.get((short) 0x172d));
        }
        if (map.containsKey((short) 0x172e)) {
            edit_channel24_show_content.setText(map.get((short) 0x172e));
        }
        if (map.containsKey((short) 0x172f)) {
            edit_channel25_show_content.setText(map.get((short) 0x172f));
        }
        if (map.containsKey((short) 0x1730)) {
            edit_channel26_show_content.setText(map.get((short) 0x1730));
        }
        if (map.containsKey((short) 0x1731)) {
            edit_channel27_show_content.setText(map.get((short) 0x1731));
        }
        if (map.containsKey((short) 0x1732)) {
            edit_channel28_show_content.setText(map.get((short) 0x1732));
        }
        if (map.containsKey((short) 0x1733)) {
            edit_channel29_show_content.setText(map.get((short) 0x1733));
        }
        if (map.containsKey((short) 0x1734)) {
            edit_channel30_show_content.setText(map.get((short) 0x1734));
        }
        if (map.containsKey((short) 0x1735)) {
            edit_channel31_show_content.setText(map.get((short) 0x1735));
        }
        // Last lookup; an import that lacks any of these ids leaves the current form values in
        // place for the next send.
        if (map.containsKey((short) 0x1736)) {
            edit_channel32_show_content.setText(map.get((short) 0x1736));
        }
    }

}
