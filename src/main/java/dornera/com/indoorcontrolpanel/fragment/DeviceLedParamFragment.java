/*
 * Lets the user read a block of LED screen parameters from a device and send an edited block back,
 * using DataTransmissionManager for both directions. A read click clears dataMap, opens a loading
 * dialog with a 40-second timeout and sends the request built by
 * BlueToothCodeUtil.callLedTotalParam. Replies reach updateParam, which gathers them until 21
 * distinct ids are present, then fills the form and sets isRead. A send click is refused until
 * isRead is true; it builds a list of OneparanBean entries from the form and encodes it with
 * BlueToothCodeUtil.setParams. It then sends the result with a 20-second timeout, and
 * sendActionForResult reports the outcome. The loading dialog, its timeout handler, dataMap and
 * isRead are the state that these paths share.
 */
package dornera.com.indoorcontrolpanel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.CustomSwitch;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.activity.EditCustomContentActivity;
import dornera.com.indoorcontrolpanel.activity.IndoorControlPanelTabActivity;
import dornera.com.indoorcontrolpanel.activity.ScreenNumSubAreaActivity;
import dornera.com.indoorcontrolpanel.bean.LedBasicTotalParamBean;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * Holds the views found in initView so that updateParam can fill them and the send handler can
 * read them back. The screen fields form eight parallel triples (edit_screen_N_group,
 * edit_screen_N_id, switch_action_N), one for each screen entry. The four switch_action_numN
 * switches together make up one combined enable word.
 */
public class DeviceLedParamFragment extends Fragment {

    private View mContentView;
    private EditText edit_led_width;
    private EditText edit_led_height;
    private EditText edit_led_spam_interval;
    private EditText edit_led_alter_interval;
    private TextView tv_single_screen_subarea;
    private TextView tv_edit_custom_content;
    private CustomSwitch switch_action_num1;
    private CustomSwitch switch_action_num2;
    private CustomSwitch switch_action_num3;
    private CustomSwitch switch_action_num4;
    private EditText edit_screen_1_group;
    private EditText edit_screen_2_group;
    private EditText edit_screen_3_group;
    private EditText edit_screen_4_group;
    private EditText edit_screen_5_group;
    private EditText edit_screen_6_group;
    private EditText edit_screen_7_group;
    private EditText edit_screen_8_group;
    private EditText edit_screen_1_id;
    private EditText edit_screen_2_id;
    private EditText edit_screen_3_id;
    private EditText edit_screen_4_id;
    private EditText edit_screen_5_id;
    private EditText edit_screen_6_id;
    private EditText edit_screen_7_id;
    private EditText edit_screen_8_id;
    private CustomSwitch switch_action_1;
    private CustomSwitch switch_action_2;
    private CustomSwitch switch_action_3;
    private CustomSwitch switch_action_4;
    private CustomSwitch switch_action_5;
    private CustomSwitch switch_action_6;
    private CustomSwitch switch_action_7;
    private CustomSwitch switch_action_8;
    private TextView btn_read;
    private TextView btn_send;

    /**
     * Stays false until updateParam has seen a complete set of 21 parameter ids, and the send
     * button refuses to send while it is false. Nothing in this class sets it back to false, so
     * one successful read unlocks sending for the life of the fragment.
     */
    private boolean isRead;

    /**
     * Raw reply bytes keyed by short parameter id. It is cleared on each read click and filled by
     * putAll in updateParam, so a repeated id overwrites its earlier entry instead of growing the
     * map. Completion is therefore counted in distinct ids.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();
    /**
     * Timeout for the loading dialog: any message that reaches this callback just closes the
     * dialog. A read posts what=0 after 40000 ms and a send after 20000 ms. closeDialog removes
     * pending what=0 messages, so a timeout left over from an earlier request cannot fire later.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            closeDialog();
            return false;
        }
    });

    /**
     * Null whenever no loading dialog is showing. showDialog creates one only in that state, so
     * repeated clicks during a request do not stack dialogs, though each click still posts its own
     * timeout message.
     */
    protected Dialog loadingDialog;

    /**
     * Creates and shows the loading dialog only when none is open; otherwise it does nothing.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog =
                    LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Cancels every pending what=0 timeout before dismissing, so a stale timeout cannot close a
     * dialog opened for a later request. Setting the field to null lets the next showDialog build
     * a fresh dialog. Once both are cleared, repeated calls do nothing. It is reached from the
     * timeout, both failure callbacks, a completed read and sendActionForResult.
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
     * Host activity kept from onAttach. All dialogs, toasts and activity launches here use it, so
     * those need the fragment to have been attached first.
     */
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root and attachToRoot false, so layout parameters on the XML root
        // are not resolved against the container. initView must run before initListener, because
        // the listeners dereference the fields that initView assigns.
        mContentView = inflater.inflate(dornera.com.indoorcontrolpanel.R.layout.fragment_led_params_3030, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /**
     * Every id looked up here must exist in fragment_led_params_3030. Otherwise the field stays
     * null, and the listener setup or a later read or send throws NullPointerException.
     */
    private void initView(View view) {
        edit_led_width = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_led_width);
        edit_led_height = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_led_height);
        edit_led_spam_interval = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_led_spam_interval);
        edit_led_alter_interval = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_led_alter_interval);
        tv_single_screen_subarea = view.findViewById(dornera.com.indoorcontrolpanel.R.id.tv_single_screen_subarea);
        tv_edit_custom_content = view.findViewById(dornera.com.indoorcontrolpanel.R.id.tv_edit_custom_content);
        switch_action_num1 = view.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_action_num1);
        switch_action_num2 = view.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_action_num2);
        switch_action_num3 = view.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_action_num3);
        switch_action_num4 = view.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_action_num4);
        edit_screen_1_group = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_1_group);
        edit_screen_2_group = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_2_group);
        edit_screen_3_group = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_3_group);
        edit_screen_4_group = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_4_group);
        edit_screen_5_group = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_5_group);
        edit_screen_6_group = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_6_group);
        edit_screen_7_group = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_7_group);
        edit_screen_8_group = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_8_group);
        edit_screen_1_id = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_1_id);
        edit_screen_2_id = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_2_id);
        edit_screen_3_id = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_3_id);
        edit_screen_4_id = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_4_id);
        edit_screen_5_id = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_5_id);
        edit_screen_6_id = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_6_id);
        edit_screen_7_id = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_7_id);
        edit_screen_8_id = view.findViewById(dornera.com.indoorcontrolpanel.R.id.edit_screen_8_id);
        switch_action_1 = view.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_action_1);
        switch_action_2 = view.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_action_2);
        switch_action_3 = view.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_action_3);
        switch_action_4 = view.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_action_4);
        switch_action_5 = view.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_action_5);
        switch_action_6 = view.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_action_6);
        switch_action_7 = view.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_action_7);
        switch_action_8 = view.findViewById(dornera.com.indoorcontrolpanel.R.id.switch_action_8);
        btn_read = view.findViewById(dornera.com.indoorcontrolpanel.R.id.btn_read);
        btn_send = view.findViewById(dornera.com.indoorcontrolpanel.R.id.btn_send);
    }

    private void initListener() {

        // Passes the current width field to the screen-partition activity as an int. Empty text
        // after trimming becomes 0; otherwise the trimmed text goes through Integer.parseInt,
        // which throws NumberFormatException for text that is not an int.
        tv_single_screen_subarea.setOnClickListener(v -> {
            //进入屏号分区
            ScreenNumSubAreaActivity.goActivity(activity, TextUtils.isEmpty(edit_led_width.getText().toString().trim()) ? 0 : Integer.parseInt(edit_led_width.getText().toString().trim()));
        });

        // Starts EditCustomContentActivity with a bare Intent carrying no extras.
        tv_edit_custom_content.setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, EditCustomContentActivity.class));
        });

        btn_read.setOnClickListener(v -> {

            // Clearing first makes updateParam count only replies to this request. If stale
            // entries from an earlier read stayed in the map, the 21-id check could pass before
            // the new data had arrived.
            dataMap.clear();
            //设备读取参数
            showDialog(activity);
            // If the full set of 21 ids never arrives within 40 seconds, the dialog is closed and
            // isRead keeps whatever value it had before.
            timeHandler.sendEmptyMessageDelayed(0, 40000);
            // The success callback only logs the total. The dialog stays open until updateParam
            // has collected all replies or the timeout fires, so a successful write of the request
            // does not count as a completed read.
            DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.callLedTotalParam(), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });

        btn_send.setOnClickListener(v -> {

            // Sending is allowed only after a complete read, so the form holds device values
            // rather than blank defaults before any entry is built from it.
            if (isRead) {

                // Entries are added in a fixed order: the four numeric fields, then up to eight
                // screen ids, then the eight per-screen flags, then the combined enable word.
                // setParams receives them in this order.
                List<OneparanBean> list = new ArrayList<>();
                // Width goes under id 0x1C9E as INT16U. An empty field is left out of the list, so
                // no entry with that id is sent. The "" prefix only ensures a String and does not
                // change the trimmed text.
                OneparanBean widthBean = new OneparanBean();
                widthBean.id = 0x1C9E;
                widthBean.value = "" + edit_led_width.getText().toString().trim();
                widthBean.dataType = "INT16U";
                if (!TextUtils.isEmpty(widthBean.value)) {
                    list.add(widthBean);
                }

                // Height goes under id 0x1C9F as INT16U, with the same rule of omitting an empty
                // field.
                OneparanBean heightBean = new OneparanBean();
                heightBean.id = 0x1C9F;
                heightBean.value = "" + edit_led_height.getText().toString().trim();
                heightBean.dataType = "INT16U";
                if (!TextUtils.isEmpty(heightBean.value)) {
                    list.add(heightBean);
                }

                // The alter interval uses id 0x1CA0, one before the spam interval's 0x1CA1, even
                // though the spam field is found first in initView.
                OneparanBean alterIntervalBean = new OneparanBean();
                alterIntervalBean.id = 0x1CA0;
                alterIntervalBean.value = "" + edit_led_alter_interval.getText().toString().trim();
                alterIntervalBean.dataType = "INT16U";
                if (!TextUtils.isEmpty(alterIntervalBean.value)) {
                    list.add(alterIntervalBean);
                }

                OneparanBean spamIntervalBean = new OneparanBean();
                spamIntervalBean.id = 0x1CA1;
                spamIntervalBean.value = "" + edit_led_spam_interval.getText().toString().trim();
                spamIntervalBean.dataType = "INT16U";
                if (!TextUtils.isEmpty(spamIntervalBean.value)) {
                    list.add(spamIntervalBean);
                }

                // A screen id entry is added only when both its group and its id field are
                // non-empty; if either is blank, that screen gets no id entry, but its flag below
                // is still sent. Each part is left-padded with one "0" when shorter than two
                // characters. For example, group "3" and id "12" give "0312", which is sent as
                // BCD. Longer input is kept as typed, so "123" and "4" give "12304".
                if (!TextUtils.isEmpty(edit_screen_1_group.getText().toString().trim()) && !TextUtils.isEmpty(edit_screen_1_id.getText().toString().trim())) {

                    // Repeats getText().toString().trim() for each use. The padding decision and
                    // the value both come from the trimmed text, so surrounding spaces never reach
                    // the value.
                    String targetGroup1 = edit_screen_1_group.getText().toString().trim().length() < 2 ? "0" + edit_screen_1_group.getText().toString().trim() : edit_screen_1_group.getText().toString().trim();
                    String targetId1 = edit_screen_1_id.getText().toString().trim().length() < 2 ? "0" + edit_screen_1_id.getText().toString().trim() : edit_screen_1_id.getText().toString().trim();

                    OneparanBean targetScreenId1 = new OneparanBean();
                    targetScreenId1.id = 0x1CA3;
                    targetScreenId1.value = targetGroup1 + targetId1;
                    targetScreenId1.dataType = "BCD";
                    list.add(targetScreenId1);
                }

                // Same rule as screen 1. The id entries step by 2 from 0x1CA3 to 0x1CB1 (0x1CA3,
                // 0x1CA5, ...), interleaved with the flag ids 0x1CA2 to 0x1CB0 added further down.
                if (!TextUtils.isEmpty(edit_screen_2_group.getText().toString().trim()) && !TextUtils.isEmpty(edit_screen_2_id.getText().toString().trim())) {

                    String targetGroup2 = edit_screen_2_group.getText().toString().trim().length() < 2 ? "0" + edit_screen_2_group.getText().toString().trim() : edit_screen_2_group.getText().toString().trim();
                    String targetId2 = edit_screen_2_id.getText().toString().trim().length() < 2 ? "0" + edit_screen_2_id.getText().toString().trim() : edit_screen_2_id.getText().toString().trim();

                    OneparanBean targetScreenId2 = new OneparanBean();
                    targetScreenId2.id = 0x1CA5;
                    targetScreenId2.value = targetGroup2 + targetId2;
                    targetScreenId2.dataType = "BCD";
                    list.add(targetScreenId2);
                }

                // Screen 3 id entry under 0x1CA7, built with the same padding and
                // both-fields-present rule.
                if (!TextUtils.isEmpty(edit_screen_3_group.getText().toString().trim()) && !TextUtils.isEmpty(edit_screen_3_id.getText().toString().trim())) {

                    String targetGroup3 = edit_screen_3_group.getText().toString().trim().length() < 2 ? "0" + edit_screen_3_group.getText().toString().trim() : edit_screen_3_group.getText().toString().trim();
                    String targetId3 = edit_screen_3_id.getText().toString().trim().length() < 2 ? "0" + edit_screen_3_id.getText().toString().trim() : edit_screen_3_id.getText().toString().trim();

                    OneparanBean targetScreenId3 = new OneparanBean();
                    targetScreenId3.id = 0x1CA7;
                    targetScreenId3.value = targetGroup3 + targetId3;
                    targetScreenId3.dataType = "BCD";
                    list.add(targetScreenId3);
                }

                if (!TextUtils.isEmpty(edit_screen_4_group.getText().toString().trim()) && !TextUtils.isEmpty(edit_screen_4_id.getText().toString().trim())) {

                    String targetGroup4 = edit_screen_4_group.getText().toString().trim().length() < 2 ? "0" + edit_screen_4_group.getText().toString().trim() : edit_screen_4_group.getText().toString().trim();
                    String targetId4 = edit_screen_4_id.getText().toString().trim().length() < 2 ? "0" + edit_screen_4_id.getText().toString().trim() : edit_screen_4_id.getText().toString().trim();

                    OneparanBean targetScreenId4 = new OneparanBean();
                    targetScreenId4.id = 0x1CA9;
                    targetScreenId4.value = targetGroup4 + targetId4;
                    targetScreenId4.dataType = "BCD";
                    list.add(targetScreenId4);
                }

                // Screens 5 to 8 follow the same pattern, with ids 0x1CAB, 0x1CAD, 0x1CAF and
                // 0x1CB1.
                if (!TextUtils.isEmpty(edit_screen_5_group.getText().toString().trim()) && !TextUtils.isEmpty(edit_screen_5_id.getText().toString().trim())) {

                    String targetGroup5 = edit_screen_5_group.getText().toString().trim().length() < 2 ? "0" + edit_screen_5_group.getText().toString().trim() : edit_screen_5_group.getText().toString().trim();
                    String targetId5 = edit_screen_5_id.getText().toString().trim().length() < 2 ? "0" + edit_screen_5_id.getText().toString().trim() : edit_screen_5_id.getText().toString().trim();

                    OneparanBean targetScreenId5 = new OneparanBean();
                    targetScreenId5.id = 0x1CAB;
                    targetScreenId5.value = targetGroup5 + targetId5;
                    targetScreenId5.dataType = "BCD";
                    list.add(targetScreenId5);
                }

                if (!TextUtils.isEmpty(edit_screen_6_group.getText().toString().trim()) && !TextUtils.isEmpty(edit_screen_6_id.getText().toString().trim())) {

                    String targetGroup6 = edit_screen_6_group.getText().toString().trim().length() < 2 ? "0" + edit_screen_6_group.getText().toString().trim() : edit_screen_6_group.getText().toString().trim();
                    String targetId6 = edit_screen_6_id.getText().toString().trim().length() < 2 ? "0" + edit_screen_6_id.getText().toString().trim() : edit_screen_6_id.getText().toString().trim();

                    OneparanBean targetScreenId6 = new OneparanBean();
                    targetScreenId6.id = 0x1CAD;
                    targetScreenId6.value = targetGroup6 + targetId6;
                    targetScreenId6.dataType = "BCD";
                    list.add(targetScreenId6);
                }

                if (!TextUtils.isEmpty(edit_screen_7_group.getText().toString().trim()) && !TextUtils.isEmpty(edit_screen_7_id.getText().toString().trim())) {

                    String targetGroup7 = edit_screen_7_group.getText().toString().trim().length() < 2 ? "0" + edit_screen_7_group.getText().toString().trim() : edit_screen_7_group.getText().toString().trim();
                    String targetId7 = edit_screen_7_id.getText().toString().trim().length() < 2 ? "0" + edit_screen_7_id.getText().toString().trim() : edit_screen_7_id.getText().toString().trim();

                    OneparanBean targetScreenId7 = new OneparanBean();
                    targetScreenId7.id = 0x1CAF;
                    targetScreenId7.value = targetGroup7 + targetId7;
                    targetScreenId7.dataType = "BCD";
                    list.add(targetScreenId7);
                }

                if (!TextUtils.isEmpty(edit_screen_8_group.getText().toString().trim()) && !TextUtils.isEmpty(edit_screen_8_id.getText().toString().trim())) {

                    String targetGroup8 = edit_screen_8_group.getText().toString().trim().length() < 2 ? "0" + edit_screen_8_group.getText().toString().trim() : edit_screen_8_group.getText().toString().trim();
                    String targetId8 = edit_screen_8_id.getText().toString().trim().length() < 2 ? "0" + edit_screen_8_id.getText().toString().trim() : edit_screen_8_id.getText().toString().trim();

                    OneparanBean targetScreenId8 = new OneparanBean();
                    targetScreenId8.id = 0x1CB1;
                    targetScreenId8.value = targetGroup8 + targetId8;
                    targetScreenId8.dataType = "BCD";
                    list.add(targetScreenId8);
                }

                // The eight per-screen flags are always added as "1" or "0" INT8U values, whatever
                // the state of the matching group and id fields. Each flag id sits one below its
                // screen's id entry; for example, 0x1CA2 pairs with 0x1CA3.
                OneparanBean paramValid1Bean = new OneparanBean();
                paramValid1Bean.id = 0x1CA2;
                paramValid1Bean.value = switch_action_1.isChecked() ? "1" : "0";
                paramValid1Bean.dataType = "INT8U";
                list.add(paramValid1Bean);

                OneparanBean paramValid2Bean = new OneparanBean();
                paramValid2Bean.id = 0x1CA4;
                paramValid2Bean.value = switch_action_2.isChecked() ? "1" : "0";
                paramValid2Bean.dataType = "INT8U";
                list.add(paramValid2Bean);

                OneparanBean paramValid3Bean = new OneparanBean();
                paramValid3Bean.id = 0x1CA6;
                paramValid3Bean.value = switch_action_3.isChecked() ? "1" : "0";
                paramValid3Bean.dataType = "INT8U";
                list.add(paramValid3Bean);

                OneparanBean paramValid4Bean = new OneparanBean();
                paramValid4Bean.id = 0x1CA8;
                paramValid4Bean.value = switch_action_4.isChecked() ? "1" : "0";
                paramValid4Bean.dataType = "INT8U";
                list.add(paramValid4Bean);

                OneparanBean paramValid5Bean = new OneparanBean();
                paramValid5Bean.id = 0x1CAA;
                paramValid5Bean.value = switch_action_5.isChecked() ? "1" : "0";
                paramValid5Bean.dataType = "INT8U";
                list.add(paramValid5Bean);

                OneparanBean paramValid6Bean = new OneparanBean();
                paramValid6Bean.id = 0x1CAC;
                paramValid6Bean.value = switch_action_6.isChecked() ? "1" : "0";
                paramValid6Bean.dataType = "INT8U";
                list.add(paramValid6Bean);

                OneparanBean paramValid7Bean = new OneparanBean();
                paramValid7Bean.id = 0x1CAE;
                paramValid7Bean.value = switch_action_7.isChecked() ? "1" : "0";
                paramValid7Bean.dataType = "INT8U";
                list.add(paramValid7Bean);

                OneparanBean paramValid8Bean = new OneparanBean();
                paramValid8Bean.id = 0x1CB0;
                paramValid8Bean.value = switch_action_8.isChecked() ? "1" : "0";
                paramValid8Bean.dataType = "INT8U";
                list.add(paramValid8Bean);

                // Builds a four-byte array whose bytes are each 0 or 1, ordered num4, num3, num2,
                // num1. CodeUtils.getIntBigU turns it into a number from offset 0, and that number
                // is sent as INT32U decimal text under id 0x1CB2. The byte order here must stay
                // the reverse of the switch numbering for the word to be built as it is now.
                OneparanBean paramEnableBean = new OneparanBean();
                paramEnableBean.id = 0x1CB2;
                paramEnableBean.value = "" + CodeUtils.getIntBigU(new byte[]{(byte) (switch_action_num4.isChecked() ? 1 : 0), (byte) (switch_action_num3.isChecked() ? 1 : 0), (byte) (switch_action_num2.isChecked() ? 1 : 0), (byte) (switch_action_num1.isChecked() ? 1 : 0)}, 0);
                paramEnableBean.dataType = "INT32U";
                list.add(paramEnableBean);

                // A number field that does not parse (e.g. too large) is refused before anything is sent.
                byte[] bytes;
                try {
                    // The IllegalArgumentException is caught before the dialog and the timeout are
                    // set up. A refused list therefore leaves no loading dialog or pending timeout
                    // behind, and nothing is sent.
                    bytes = BlueToothCodeUtil.setParams(list);
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                    return;
                }
                // 打开等待框
                // 下发参数
                showDialog(activity);
                // The send waits up to 20 seconds, half the read timeout. Completion is reported
                // through sendActionForResult rather than through updateParam.
                timeHandler.sendEmptyMessageDelayed(0, 20000);
                // As with the read, success only logs the total. The dialog is closed by
                // sendActionForResult, by a failure callback or by the timeout.
                DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, bytes, new DataSendCallBack() {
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
                            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });

            } else {
                // Reached whenever no complete read has happened yet. No list is built and nothing
                // is sent.
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_call_params_first));
            }
        });
    }

    /**
     * Nothing in this class calls it. Each call merges the given entries into dataMap, and the
     * form is filled only when the map holds exactly 21 distinct ids. For example, replies of 10
     * and 11 new ids fill the form on the second call. Because the test is equality, a map that
     * grows past 21 does not fill the form again until the next read clears it. It updates views
     * directly, so it must be called on the main thread.
     */
    public void updateParam(Map<Short, byte[]> params) {
        dataMap.putAll(params);
        if (dataMap.size() == 21) {
            // BlueToothCodeUtil.getLedBasicTotalParamBean decodes the whole 21-entry map at once.
            // None of the fields are set from partial data.
            LedBasicTotalParamBean ledBasicTotalParamBean = BlueToothCodeUtil.getLedBasicTotalParamBean(dataMap);
            edit_led_width.setText(String.valueOf(ledBasicTotalParamBean.getLedScreenW()));
            edit_led_height.setText(String.valueOf(ledBasicTotalParamBean.getLedScreenH()));
            edit_led_spam_interval.setText(String.valueOf(ledBasicTotalParamBean.getLedScreenSpamInterval()));
            edit_led_alter_interval.setText(String.valueOf(ledBasicTotalParamBean.getLedScreenAlterInterval()));
            // Only a value of exactly 1 checks a switch; 0 or any other value leaves it unchecked.
            switch_action_num1.setChecked(ledBasicTotalParamBean.paramEnable1 == 1);
            switch_action_num2.setChecked(ledBasicTotalParamBean.paramEnable2 == 1);
            switch_action_num3.setChecked(ledBasicTotalParamBean.paramEnable3 == 1);
            switch_action_num4.setChecked(ledBasicTotalParamBean.paramEnable4 == 1);
            // Each screen id byte is signed, so negatives get 256 added to map them into 0..255
            // before hex formatting. For example, byte -86 becomes 170 and displays as "aa", while
            // byte 7 shows as "7" with no leading zero. On send, "7" is padded back to "07", so a
            // read-then-send round trip keeps the same two hex digits. Index 0 fills the group
            // field and index 1 the id field.
            edit_screen_1_group.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean1().screeGID[0] < 0 ? ledBasicTotalParamBean.getScreenParamBean1().screeGID[0] + 256 : ledBasicTotalParamBean.getScreenParamBean1().screeGID[0]));
            edit_screen_1_id.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean1().screeGID[1] < 0 ? ledBasicTotalParamBean.getScreenParamBean1().screeGID[1] + 256 : ledBasicTotalParamBean.getScreenParamBean1().screeGID[1]));
            // A flag checks its switch only when screenEnable equals 1.
            switch_action_1.setChecked(ledBasicTotalParamBean.getScreenParamBean1().screenEnable == 1);
            edit_screen_2_group.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean2().screeGID[0] < 0 ? ledBasicTotalParamBean.getScreenParamBean2().screeGID[0] + 256 : ledBasicTotalParamBean.getScreenParamBean2().screeGID[0]));
            edit_screen_2_id.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean2().screeGID[1] < 0 ? ledBasicTotalParamBean.getScreenParamBean2().screeGID[1] + 256 : ledBasicTotalParamBean.getScreenParamBean2().screeGID[1]));
            switch_action_2.setChecked(ledBasicTotalParamBean.getScreenParamBean2().screenEnable == 1);
            edit_screen_3_group.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean3().screeGID[0] < 0 ? ledBasicTotalParamBean.getScreenParamBean3().screeGID[0] + 256 : ledBasicTotalParamBean.getScreenParamBean3().screeGID[0]));
            edit_screen_3_id.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean3().screeGID[1] < 0 ? ledBasicTotalParamBean.getScreenParamBean3().screeGID[1] + 256 : ledBasicTotalParamBean.getScreenParamBean3().screeGID[1]));
            switch_action_3.setChecked(ledBasicTotalParamBean.getScreenParamBean3().screenEnable == 1);
            edit_screen_4_group.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean4().screeGID[0] < 0 ? ledBasicTotalParamBean.getScreenParamBean4().screeGID[0] + 256 : ledBasicTotalParamBean.getScreenParamBean4().screeGID[0]));
            edit_screen_4_id.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean4().screeGID[1] < 0 ? ledBasicTotalParamBean.getScreenParamBean4().screeGID[1] + 256 : ledBasicTotalParamBean.getScreenParamBean4().screeGID[1]));
            switch_action_4.setChecked(ledBasicTotalParamBean.getScreenParamBean4().screenEnable == 1);
            edit_screen_5_group.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean5().screeGID[0] < 0 ? ledBasicTotalParamBean.getScreenParamBean5().screeGID[0] + 256 : ledBasicTotalParamBean.getScreenParamBean5().screeGID[0]));
            edit_screen_5_id.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean5().screeGID[1] < 0 ? ledBasicTotalParamBean.getScreenParamBean5().screeGID[1] + 256 : ledBasicTotalParamBean.getScreenParamBean5().screeGID[1]));
            switch_action_5.setChecked(ledBasicTotalParamBean.getScreenParamBean5().screenEnable == 1);
            edit_screen_6_group.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean6().screeGID[0] < 0 ? ledBasicTotalParamBean.getScreenParamBean6().screeGID[0] + 256 : ledBasicTotalParamBean.getScreenParamBean6().screeGID[0]));
            edit_screen_6_id.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean6().screeGID[1] < 0 ? ledBasicTotalParamBean.getScreenParamBean6().screeGID[1] + 256 : ledBasicTotalParamBean.getScreenParamBean6().screeGID[1]));
            switch_action_6.setChecked(ledBasicTotalParamBean.getScreenParamBean6().screenEnable == 1);
            edit_screen_7_group.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean7().screeGID[0] < 0 ? ledBasicTotalParamBean.getScreenParamBean7().screeGID[0] + 256 : ledBasicTotalParamBean.getScreenParamBean7().screeGID[0]));
            edit_screen_7_id.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean7().screeGID[1] < 0 ? ledBasicTotalParamBean.getScreenParamBean7().screeGID[1] + 256 : ledBasicTotalParamBean.getScreenParamBean7().screeGID[1]));
            switch_action_7.setChecked(ledBasicTotalParamBean.getScreenParamBean7().screenEnable == 1);
            edit_screen_8_group.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean8().screeGID[0] < 0 ? ledBasicTotalParamBean.getScreenParamBean8().screeGID[0] + 256 : ledBasicTotalParamBean.getScreenParamBean8().screeGID[0]));
            edit_screen_8_id.setText(Integer.toHexString(ledBasicTotalParamBean.getScreenParamBean8().screeGID[1] < 0 ? ledBasicTotalParamBean.getScreenParamBean8().screeGID[1] + 256 : ledBasicTotalParamBean.getScreenParamBean8().screeGID[1]));
            switch_action_8.setChecked(ledBasicTotalParamBean.getScreenParamBean8().screenEnable == 1);
            // The dialog is closed here, which also cancels the 40-second timeout. isRead is set
            // last, after every field has been filled.
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
            isRead = true;
        }
    }

    /**
     * 回写结果
     */
    public void sendActionForResult(boolean status) {
        // Posts its work with runOnUiThread, so it may be called from any thread. Closing the
        // dialog also removes the pending 20-second timeout.
        activity.runOnUiThread(() -> {
            closeDialog();
            if (status) {
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(R.string.parameterbasic_delivery_succeeded));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.parameter_delivery_failed));
            }
        });
    }

    /**
     * 显示重连
     */
    public void showBlueDialog() {
        // Reconnect prompt. Confirming posts an ActionBleConnectEvent on the default EventBus and
        // then dismisses the dialog, so any reconnect work is done by whichever subscriber
        // receives that event. Cancel only dismisses.
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog1 -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog1.dismiss();
                })
                .setCancelClickListener(dialog1 -> dialog1.dismiss())
                .show();
    }

    public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {

    }
}
