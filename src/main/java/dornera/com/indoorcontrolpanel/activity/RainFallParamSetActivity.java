/*
 * Lets the user read, edit and write the settings of up to four parameter sections of a rainfall
 * module (total, instant, current and day), and lets them ask the host to clear its rainfall data.
 * The four Intent flags set by goActivity decide which sections are shown, and every read, check,
 * build and fill step acts only on the shown sections. A read sends a list of dictionary ids, then
 * gathers the replies, which arrive as RainFallEvent on the main thread, into dataMap until each
 * requested id has an answer. A write builds one list of typed beans, splits it into packets of
 * about 200 bytes, and sends the next packet each time a type-1 event arrives. One loading dialog,
 * paired with the timeHandler timeout, marks an operation as running; once the dialog is closed,
 * later write acknowledgements stop the packet chain.
 */
package dornera.com.indoorcontrolpanel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActivityUtil;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.bean.RainFallParamBean;
import dornera.com.indoorcontrolpanel.event.RainFallEvent;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 雨量测试模块设置
 */
public class RainFallParamSetActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView tv_more;
    private LinearLayoutCompat linear_total, linear_instant, linear_current, linear_day;
    /**
     * Read once from the Intent in initView and never changed afterwards; these flags choose which
     * sections are visible, which ids are read, which fields are checked and which beans are sent.
     */
    private boolean isShowTotal, isShowInstant, isShowCurrent, isShowDay;
    private ImageView img_total_unit_go, img_instant_unit_go, img_current_unit_go, img_day_unit_go;
    private EditText edit_total_name, edit_total_c_a, edit_total_c_b, edit_total_unit_value, edit_total_decimal, edit_total_upper, edit_total_lower, edit_total_hysteresiserror;
    private EditText edit_instant_name, edit_instant_c_a, edit_instant_c_b, edit_instant_unit_value, edit_instant_decimal, edit_instant_upper, edit_instant_lower, edit_instant_hysteresiserror;
    private EditText edit_current_name, edit_current_c_a, edit_current_c_b, edit_current_unit_value, edit_current_decimal, edit_current_upper, edit_current_lower, edit_current_hysteresiserror;
    private EditText edit_day_name, edit_day_c_a, edit_day_c_b, edit_day_unit_value, edit_day_decimal, edit_day_upper, edit_day_lower, edit_day_hysteresiserror;
    private TextView btn_read, btn_send;
    /**
     * Each relay view keeps its chosen index into itemsRelay as an Integer tag. initView sets the
     * tag to 0, and a popup pick or a finished read replaces it. The send builder turns the tag
     * into text.
     */
    private TextView tv_total_upper_relay, tv_total_lower_relay, tv_instant_upper_relay, tv_instant_lower_relay
            , tv_current_upper_relay, tv_current_lower_relay, tv_day_upper_relay, tv_day_lower_relay;
    /**
     * Labels for the relay choices. A popup position and a relay value returned by a read both
     * index this same array, so the tag and the shown label stay in step.
     */
    String[] itemsRelay;

    /**
     * Ids asked for by the latest read. Its size is the number of entries dataMap must reach
     * before the form is filled.
     */
    List<Short> dictIds = new ArrayList<>();
    /**
     * Read replies keyed by id and merged across several events, because the answer to one request
     * can arrive in parts. A repeated id overwrites its earlier entry and does not raise the
     * count.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();
    /**
     * Position in sendQueue of the packet now waiting for acknowledgement. It is reset to 0 before
     * the first packet and moved forward only by sendActionForResult.
     */
    private int sendIndex = 0;
    /**
     * Packets for the current write, each a subList view over the single bean list built in the
     * send handler.
     */
    List<List<OneparanBean>> sendQueue = new ArrayList<>();

    /**
     * Non-null only while an operation is shown as running. showDialog and sendActionForResult
     * both test it to decide what to do.
     */
    protected Dialog loadingDialog;
    /**
     * Acts as the timeout for every operation: each caller posts an empty message with what = 0
     * and a delay (8 s for clear, 20 s for read, 30 s for write), and when it is handled the
     * dialog closes. The Handler is created during construction on the main thread, so it uses
     * that thread's looper.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    /**
     * A new dialog is made only when none exists, so a second start while one operation runs keeps
     * the first dialog instead of stacking another.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(RainFallParamSetActivity.this, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        // Drops any pending timeout so a delayed message from one operation cannot close the
        // dialog of a later one.
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Setting the field to null is what later tells showDialog and sendActionForResult
            // that no operation is running.
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for RainFallEvent so read, write and clear results reach actionResult. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        ActivityUtil.getInstance().addActivity(this);
        setContentView(dornera.com.indoorcontrolpanel.R.layout.activity_rainfall_param);
        // Loaded before initListener and before any read can finish, because popups and read
        // results index into this array.
        itemsRelay = getResources().getStringArray(dornera.com.indoorcontrolpanel.R.array.select_temp_correlation_relay_3030);
        // initView must run first: it reads the Intent flags and finds the views that initListener
        // attaches listeners to.
        initView();
        initListener();
    }

    private void initListener() {
        img_back.setOnClickListener(v -> {
            finish();
        });
        tv_more.setOnClickListener(v -> {
            // Asks for confirmation first; nothing is sent unless the user confirms.
            SweetAlertDialog pDialog = new SweetAlertDialog(RainFallParamSetActivity.this)
                    .showCancelButton(true)
                    .setTitleText("是否清除主机雨量数据")
                    .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // The clear request is a single bean, id 50 with value "1" as INT8U,
                        // encoded by setParams.
                        List<OneparanBean> list = new ArrayList<>();
                        OneparanBean oneparanBean = new OneparanBean();
                        oneparanBean.id = 50;
                        oneparanBean.value = "1";
                        oneparanBean.dataType = "INT8U";
                        list.add(oneparanBean);
                        showDialog();
                        // The clear waits up to 8 s. Success is reported later as an action type 2
                        // event, not through sendDataSuccess, so the dialog stays open until that
                        // event or the timeout.
                        timeHandler.sendEmptyMessageDelayed(0, 8000);
                        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.setParams(list), new DataSendCallBack() {
                            @Override
                            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                // A transport success only logs. It does not finish the operation,
                                // because the device's answer comes back as an event.
                                if (!isMqtt) {
                                    Log.i("total", "--->" + total);
                                }
                            }

                            @Override
                            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                // A send failure ends the wait at once. The warning toast appears
                                // only on the non-MQTT path; an MQTT failure just closes the
                                // dialog.
                                closeDialog();
                                if (!isMqtt) {
                                    ToastUtils.showToastWarningWithIcon(RainFallParamSetActivity.this, getString(R.string.parameter_delivery_failed));
                                    Log.i("exception", "--->" + exception.getDescription());
                                }
                            }
                        });
                    });
            pDialog.show();

        });
        // All four unit buttons open the same unit table screen and pass no extras.
        img_total_unit_go.setOnClickListener(v -> {
            startActivity(new Intent(this, DeviceUnitComparisonTableActivity.class));
        });
        img_instant_unit_go.setOnClickListener(v -> {
            startActivity(new Intent(this, DeviceUnitComparisonTableActivity.class));
        });
        img_current_unit_go.setOnClickListener(v -> {
            startActivity(new Intent(this, DeviceUnitComparisonTableActivity.class));
        });
        img_day_unit_go.setOnClickListener(v -> {
            startActivity(new Intent(this, DeviceUnitComparisonTableActivity.class));
        });
        // All eight relay views share this activity's onClick, which shows the choice popup.
        tv_total_upper_relay.setOnClickListener(this);
        tv_total_lower_relay.setOnClickListener(this);
        tv_instant_upper_relay.setOnClickListener(this);
        tv_instant_lower_relay.setOnClickListener(this);
        tv_current_upper_relay.setOnClickListener(this);
        tv_current_lower_relay.setOnClickListener(this);
        tv_day_upper_relay.setOnClickListener(this);
        tv_day_lower_relay.setOnClickListener(this);
        btn_read.setOnClickListener(v -> {
            // dictIds is rebuilt on each read so the completion count in actionResult matches only
            // this request.
            dictIds.clear();
            // Each shown section adds ten ids. For example, with day and total shown the request
            // holds 20 ids, and the form is filled once dataMap holds 20 entries. The order of the
            // ids does not matter for completion, because completion is checked by count.
            if (isShowDay) {
                dictIds.add((short) 948);
                dictIds.add((short) 949);
                dictIds.add((short) 950);
                dictIds.add((short) 951);
                dictIds.add((short) 952);
                dictIds.add((short) 953);
                dictIds.add((short) 954);
                dictIds.add((short) 957);
                dictIds.add((short) 958);
                dictIds.add((short) 3592);
            }
            if (isShowCurrent) {
                dictIds.add((short) 973);
                dictIds.add((short) 974);
                dictIds.add((short) 975);
                dictIds.add((short) 976);
                dictIds.add((short) 977);
                dictIds.add((short) 978);
                dictIds.add((short) 979);
                dictIds.add((short) 982);
                dictIds.add((short) 983);
                dictIds.add((short) 3596);
            }
            if (isShowInstant) {
                dictIds.add((short) 998);
                dictIds.add((short) 999);
                dictIds.add((short) 1000);
                dictIds.add((short) 1001);
                dictIds.add((short) 1002);
                dictIds.add((short) 1003);
                dictIds.add((short) 1004);
                dictIds.add((short) 1007);
                dictIds.add((short) 1008);
                dictIds.add((short) 3600);
            }
            if (isShowTotal) {
                dictIds.add((short) 1023);
                dictIds.add((short) 1024);
                dictIds.add((short) 1025);
                dictIds.add((short) 1026);
                dictIds.add((short) 1027);
                dictIds.add((short) 1028);
                dictIds.add((short) 1029);
                dictIds.add((short) 1032);
                dictIds.add((short) 1033);
                dictIds.add((short) 3604);
            }
            // Clears leftovers from an earlier read so they cannot count toward this read's
            // completion.
            dataMap.clear();
            showDialog();
            // A read waits up to 20 s. If not every id has been answered by then, the dialog
            // closes and the form stays as it was.
            timeHandler.sendEmptyMessageDelayed(0, 20000);
            // neatenIDsCall encodes the id list into a single request. The replies arrive as
            // action type 0 events.
            DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.neatenIDsCall(dictIds), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(RainFallParamSetActivity.this, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });
        btn_send.setOnClickListener(v -> {
            // The checks start true so a hidden section never blocks sending.
            boolean check_total = true, check_instant = true, check_current = true, check_day = true;
            if (isShowTotal) {
                // Each field of a shown section must be non-empty after trimming. Only emptiness
                // is checked here; whether a number parses is found out later by the trial
                // setParams call.
                check_total = !(TextUtils.isEmpty(edit_total_name.getText().toString().trim())
                        || TextUtils.isEmpty(edit_total_c_a.getText().toString().trim())
                        || TextUtils.isEmpty(edit_total_c_b.getText().toString().trim())
                        || TextUtils.isEmpty(edit_total_unit_value.getText().toString().trim())
                        || TextUtils.isEmpty(edit_total_decimal.getText().toString().trim())
                        || TextUtils.isEmpty(edit_total_upper.getText().toString().trim())
                        || TextUtils.isEmpty(edit_total_lower.getText().toString().trim())
                        || TextUtils.isEmpty(edit_total_hysteresiserror.getText().toString().trim()));
            }
            if (isShowInstant) {
                check_instant = !(TextUtils.isEmpty(edit_instant_name.getText().toString().trim())
                        || TextUtils.isEmpty(edit_instant_c_a.getText().toString().trim())
                        || TextUtils.isEmpty(edit_instant_c_b.getText().toString().trim())
                        || TextUtils.isEmpty(edit_instant_unit_value.getText().toString().trim())
                        || TextUtils.isEmpty(edit_instant_decimal.getText().toString().trim())
                        || TextUtils.isEmpty(edit_instant_upper.getText().toString().trim())
                        || TextUtils.isEmpty(edit_instant_lower.getText().toString().trim())
                        || TextUtils.isEmpty(edit_instant_hysteresiserror.getText().toString().trim()));
            }
            if (isShowCurrent) {
                check_current = !(TextUtils.isEmpty(edit_current_name.getText().toString().trim())
                        || TextUtils.isEmpty(edit_current_c_a.getText().toString().trim())
                        || TextUtils.isEmpty(edit_current_c_b.getText().toString().trim())
                        || TextUtils.isEmpty(edit_current_unit_value.getText().toString().trim())
                        || TextUtils.isEmpty(edit_current_decimal.getText().toString().trim())
                        || TextUtils.isEmpty(edit_current_upper.getText().toString().trim())
                        || TextUtils.isEmpty(edit_current_lower.getText().toString().trim())
                        || TextUtils.isEmpty(edit_current_hysteresiserror.getText().toString().trim()));
            }
            if (isShowDay) {
                check_day = !(TextUtils.isEmpty(edit_day_name.getText().toString().trim())
                        || TextUtils.isEmpty(edit_day_c_a.getText().toString().trim())
                        || TextUtils.isEmpty(edit_day_c_b.getText().toString().trim())
                        || TextUtils.isEmpty(edit_day_unit_value.getText().toString().trim())
                        || TextUtils.isEmpty(edit_day_decimal.getText().toString().trim())
                        || TextUtils.isEmpty(edit_day_upper.getText().toString().trim())
                        || TextUtils.isEmpty(edit_day_lower.getText().toString().trim())
                        || TextUtils.isEmpty(edit_day_hysteresiserror.getText().toString().trim()));
            }
            // Beans are built only when every shown section passed. Otherwise the same toast as
            // for a parse failure is shown and nothing is sent.
            if (check_total && check_instant && check_current && check_day) {
                List<OneparanBean> list = new ArrayList<>();
                // Each shown section adds eleven beans in a fixed order: the eight edit-text
                // values, one fixed value, then the upper and lower relay tags. The dataType
                // string tells setParams how to encode each value.
                if (isShowTotal) {
                    OneparanBean oneparanBean1028 = new OneparanBean();
                    oneparanBean1028.id = 1028;
                    oneparanBean1028.value = edit_total_name.getText().toString().trim() + "";
                    oneparanBean1028.dataType = "STRING";
                    list.add(oneparanBean1028);

                    OneparanBean oneparanBean1026 = new OneparanBean();
                    oneparanBean1026.id = 1026;
                    oneparanBean1026.value = edit_total_c_a.getText().toString().trim() + "";
                    oneparanBean1026.dataType = "FLOAT";
                    list.add(oneparanBean1026);

                    OneparanBean oneparanBean1027 = new OneparanBean();
                    oneparanBean1027.id = 1027;
                    oneparanBean1027.value = edit_total_c_b.getText().toString().trim() + "";
                    oneparanBean1027.dataType = "FLOAT";
                    list.add(oneparanBean1027);

                    OneparanBean oneparanBeanValuePerDigit = new OneparanBean();
                    oneparanBeanValuePerDigit.id = 1029;
                    oneparanBeanValuePerDigit.value = edit_total_unit_value.getText().toString().trim() + "";
                    oneparanBeanValuePerDigit.dataType = "STRING";
                    list.add(oneparanBeanValuePerDigit);

                    OneparanBean oneparanBeanDecimalPlaces = new OneparanBean();
                    oneparanBeanDecimalPlaces.id = 3604;
                    oneparanBeanDecimalPlaces.value = edit_total_decimal.getText().toString().trim() + "";
                    oneparanBeanDecimalPlaces.dataType = "INT8U";
                    list.add(oneparanBeanDecimalPlaces);

                    OneparanBean oneparanBean1023 = new OneparanBean();
                    oneparanBean1023.id = 1023;
                    oneparanBean1023.value = edit_total_upper.getText().toString().trim() + "";
                    oneparanBean1023.dataType = "FLOAT";
                    list.add(oneparanBean1023);

                    OneparanBean oneparanBean1024 = new OneparanBean();
                    oneparanBean1024.id = 1024;
                    oneparanBean1024.value = edit_total_lower.getText().toString().trim() + "";
                    oneparanBean1024.dataType = "FLOAT";
                    list.add(oneparanBean1024);

                    OneparanBean oneparanBean1025 = new OneparanBean();
                    oneparanBean1025.id = 1025;
                    oneparanBean1025.value = edit_total_hysteresiserror.getText().toString().trim() + "";
                    oneparanBean1025.dataType = "FLOAT";
                    list.add(oneparanBean1025);

                    // This section always sends the constant "4" under id 4822, whatever the
                    // input. That id is not among the ids requested by a read.
                    OneparanBean oneparanBean4822 = new OneparanBean();
                    oneparanBean4822.id = 4822;
                    oneparanBean4822.value = "4";
                    oneparanBean4822.dataType = "INT8U";
                    list.add(oneparanBean4822);

                    OneparanBean oneparanBean1032 = new OneparanBean();
                    oneparanBean1032.id = 1032;
                    // The tag is an Integer, so string concatenation gives its decimal text; for
                    // example, relay position 2 is sent as "2".
                    oneparanBean1032.value = tv_total_upper_relay.getTag() + "";
                    oneparanBean1032.dataType = "INT8U";
                    list.add(oneparanBean1032);

                    OneparanBean oneparanBean1033 = new OneparanBean();
                    oneparanBean1033.id = 1033;
                    oneparanBean1033.value = tv_total_lower_relay.getTag() + "";
                    oneparanBean1033.dataType = "INT8U";
                    list.add(oneparanBean1033);
                }
                // Same eleven-bean pattern for the instant section, with its own ids and the
                // constant "0" under id 4821.
                if (isShowInstant) {
                    OneparanBean oneparanBean1003 = new OneparanBean();
                    oneparanBean1003.id = 1003;
                    oneparanBean1003.value = edit_instant_name.getText().toString().trim() + "";
                    oneparanBean1003.dataType = "STRING";
                    list.add(oneparanBean1003);

                    OneparanBean oneparanBean1001 = new OneparanBean();
                    oneparanBean1001.id = 1001;
                    oneparanBean1001.value = edit_instant_c_a.getText().toString().trim() + "";
                    oneparanBean1001.dataType = "FLOAT";
                    list.add(oneparanBean1001);

                    OneparanBean oneparanBean1002 = new OneparanBean();
                    oneparanBean1002.id = 1002;
                    oneparanBean1002.value = edit_instant_c_b.getText().toString().trim() + "";
                    oneparanBean1002.dataType = "FLOAT";
                    list.add(oneparanBean1002);

                    OneparanBean oneparanBean1004 = new OneparanBean();
                    oneparanBean1004.id = 1004;
                    oneparanBean1004.value = edit_instant_unit_value.getText().toString().trim() + "";
                    oneparanBean1004.dataType = "STRING";
                    list.add(oneparanBean1004);

                    OneparanBean oneparanBean3600 = new OneparanBean();
                    oneparanBean3600.id = 3600;
                    oneparanBean3600.value = edit_instant_decimal.getText().toString().trim() + "";
                    oneparanBean3600.dataType = "INT8U";
                    list.add(oneparanBean3600);

                    OneparanBean oneparanBean998 = new OneparanBean();
                    oneparanBean998.id = 998;
                    oneparanBean998.value = edit_instant_upper.getText().toString().trim() + "";
                    oneparanBean998.dataType = "FLOAT";
                    list.add(oneparanBean998);

                    OneparanBean oneparanBean999 = new OneparanBean();
                    oneparanBean999.id = 999;
                    oneparanBean999.value = edit_instant_lower.getText().toString().trim() + "";
                    oneparanBean999.dataType = "FLOAT";
                    list.add(oneparanBean999);

                    OneparanBean oneparanBean1000 = new OneparanBean();
                    oneparanBean1000.id = 1000;
                    oneparanBean1000.value = edit_instant_hysteresiserror.getText().toString().trim() + "";
                    oneparanBean1000.dataType = "FLOAT";
                    list.add(oneparanBean1000);

                    // Constant value sent with each instant write. Id 4821 is not among the ids
                    // the read requests.
                    OneparanBean oneparanBean4821 = new OneparanBean();
                    oneparanBean4821.id = 4821;
                    oneparanBean4821.value = "0";
                    oneparanBean4821.dataType = "INT8U";
                    list.add(oneparanBean4821);

                    OneparanBean oneparanBean1007 = new OneparanBean();
                    oneparanBean1007.id = 1007;
                    oneparanBean1007.value = tv_instant_upper_relay.getTag() + "";
                    oneparanBean1007.dataType = "INT8U";
                    list.add(oneparanBean1007);

                    OneparanBean oneparanBean1008 = new OneparanBean();
                    oneparanBean1008.id = 1008;
                    oneparanBean1008.value = tv_instant_lower_relay.getTag() + "";
                    oneparanBean1008.dataType = "INT8U";
                    list.add(oneparanBean1008);
                }
                // Same eleven-bean pattern for the current section, with the constant "0" under id
                // 4820.
                if (isShowCurrent) {
                    OneparanBean oneparanBean978 = new OneparanBean();
                    oneparanBean978.id = 978;
                    oneparanBean978.value = edit_current_name.getText().toString().trim() + "";
                    oneparanBean978.dataType = "STRING";
                    list.add(oneparanBean978);

                    OneparanBean oneparanBean976 = new OneparanBean();
                    oneparanBean976.id = 976;
                    oneparanBean976.value = edit_current_c_a.getText().toString().trim() + "";
                    oneparanBean976.dataType = "FLOAT";
                    list.add(oneparanBean976);

                    OneparanBean oneparanBean977 = new OneparanBean();
                    oneparanBean977.id = 977;
                    oneparanBean977.value = edit_current_c_b.getText().toString().trim() + "";
                    oneparanBean977.dataType = "FLOAT";
                    list.add(oneparanBean977);

                    OneparanBean oneparanBean979 = new OneparanBean();
                    oneparanBean979.id = 979;
                    oneparanBean979.value = edit_current_unit_value.getText().toString().trim() + "";
                    oneparanBean979.dataType = "STRING";
                    list.add(oneparanBean979);

                    OneparanBean oneparanBean3596 = new OneparanBean();
                    oneparanBean3596.id = 3596;
                    oneparanBean3596.value = edit_current_decimal.getText().toString().trim() + "";
                    oneparanBean3596.dataType = "INT8U";
                    list.add(oneparanBean3596);

                    OneparanBean oneparanBean973 = new OneparanBean();
                    oneparanBean973.id = 973;
                    oneparanBean973.value = edit_current_upper.getText().toString().trim() + "";
                    oneparanBean973.dataType = "FLOAT";
                    list.add(oneparanBean973);

                    OneparanBean oneparanBean974 = new OneparanBean();
                    oneparanBean974.id = 974;
                    oneparanBean974.value = edit_current_lower.getText().toString().trim() + "";
                    oneparanBean974.dataType = "FLOAT";
                    list.add(oneparanBean974);

                    OneparanBean oneparanBean975 = new OneparanBean();
                    oneparanBean975.id = 975;
                    oneparanBean975.value = edit_current_hysteresiserror.getText().toString().trim() + "";
                    oneparanBean975.dataType = "FLOAT";
                    list.add(oneparanBean975);

                    // Constant value sent with each current write. Id 4820 is not read back.
                    OneparanBean oneparanBean4820 = new OneparanBean();
                    oneparanBean4820.id = 4820;
                    oneparanBean4820.value = "0";
                    oneparanBean4820.dataType = "INT8U";
                    list.add(oneparanBean4820);

                    OneparanBean oneparanBean982 = new OneparanBean();
                    oneparanBean982.id = 982;
                    oneparanBean982.value = tv_current_upper_relay.getTag() + "";
                    oneparanBean982.dataType = "INT8U";
                    list.add(oneparanBean982);

                    OneparanBean oneparanBean983 = new OneparanBean();
                    oneparanBean983.id = 983;
                    oneparanBean983.value = tv_current_lower_relay.getTag() + "";
                    oneparanBean983.dataType = "INT8U";
                    list.add(oneparanBean983);
                }
                // Same eleven-bean pattern for the day section, with the constant "0" under id
                // 4819.
                if (isShowDay) {
                    OneparanBean oneparanBean953 = new OneparanBean();
                    oneparanBean953.id = 953;
                    oneparanBean953.value = edit_day_name.getText().toString().trim() + "";
                    oneparanBean953.dataType = "STRING";
                    list.add(oneparanBean953);

                    OneparanBean oneparanBean951 = new OneparanBean();
                    oneparanBean951.id = 951;
                    oneparanBean951.value = edit_day_c_a.getText().toString().trim() + "";
                    oneparanBean951.dataType = "FLOAT";
                    list.add(oneparanBean951);

                    OneparanBean oneparanBean952 = new OneparanBean();
                    oneparanBean952.id = 952;
                    oneparanBean952.value = edit_day_c_b.getText().toString().trim() + "";
                    oneparanBean952.dataType = "FLOAT";
                    list.add(oneparanBean952);

                    OneparanBean oneparanBean954 = new OneparanBean();
                    oneparanBean954.id = 954;
                    oneparanBean954.value = edit_day_unit_value.getText().toString().trim() + "";
                    oneparanBean954.dataType = "STRING";
                    list.add(oneparanBean954);

                    OneparanBean oneparanBean3592 = new OneparanBean();
                    oneparanBean3592.id = 3592;
                    oneparanBean3592.value = edit_day_decimal.getText().toString().trim() + "";
                    oneparanBean3592.dataType = "INT8U";
                    list.add(oneparanBean3592);

                    OneparanBean oneparanBean948 = new OneparanBean();
                    oneparanBean948.id = 948;
                    oneparanBean948.value = edit_day_upper.getText().toString().trim() + "";
                    oneparanBean948.dataType = "FLOAT";
                    list.add(oneparanBean948);

                    OneparanBean oneparanBean949 = new OneparanBean();
                    oneparanBean949.id = 949;
                    oneparanBean949.value = edit_day_lower.getText().toString().trim() + "";
                    oneparanBean949.dataType = "FLOAT";
                    list.add(oneparanBean949);

                    OneparanBean oneparanBean950 = new OneparanBean();
                    oneparanBean950.id = 950;
                    oneparanBean950.value = edit_day_hysteresiserror.getText().toString().trim() + "";
                    oneparanBean950.dataType = "FLOAT";
                    list.add(oneparanBean950);

                    // Constant value sent with each day write. Id 4819 is not read back.
                    OneparanBean oneparanBean4819 = new OneparanBean();
                    oneparanBean4819.id = 4819;
                    oneparanBean4819.value = "0";
                    oneparanBean4819.dataType = "INT8U";
                    list.add(oneparanBean4819);

                    OneparanBean oneparanBean957 = new OneparanBean();
                    oneparanBean957.id = 957;
                    oneparanBean957.value = tv_day_upper_relay.getTag() + "";
                    oneparanBean957.dataType = "INT8U";
                    list.add(oneparanBean957);

                    OneparanBean oneparanBean958 = new OneparanBean();
                    oneparanBean958.id = 958;
                    oneparanBean958.value = tv_day_lower_relay.getTag() + "";
                    oneparanBean958.dataType = "INT8U";
                    list.add(oneparanBean958);
                }
                // A number field that does not parse (e.g. a lone "-") is refused before anything is sent.
                try {
                    // Encodes the whole list only to find out whether it encodes. The result is
                    // discarded, and the real packets are encoded later one by one.
                    BlueToothCodeUtil.setParams(list);
                } catch (IllegalArgumentException e) {
                    ToastUtils.showToastWarningWithIcon(RainFallParamSetActivity.this, getString(R.string.tip_please_complete_the_parameters));
                    return;
                }
                // 按每包不超过 200 字节拆分参数，listIndex 记录每包的结束下标
                List<Integer> listIndex = new ArrayList<>();
                // length holds the encoded size of the packet being filled, and each listIndex
                // entry is an exclusive end index. Example with bean sizes 120, 90, 50: at i = 1,
                // 120 + 90 = 210 > 200, so 1 is recorded and length restarts at 90; at i = 2, 90 +
                // 50 = 140 fits and it is the last bean, so 3 is recorded, giving packets [0,1)
                // and [1,3).
                for (int i = 0, length = 0; i < list.size(); i++) {
                    OneparanBean oneparanBean = list.get(i);

                    // The last bean closes the final packet when it still fits within 200 bytes.
                    if (length <= 200 && (length + BlueToothCodeUtil.getBytes(oneparanBean).length) <= 200 && i == list.size() - 1) {
                        listIndex.add(i + 1);
                    } else if ((length + BlueToothCodeUtil.getBytes(oneparanBean).length) > 200) {
                        // The i > 0 check keeps a single oversized first bean from producing an
                        // empty packet that ends at index 0.
                        if (i > 0) {
                            listIndex.add(i);
                        }
                        length = 0;
                        // When the last bean starts a new packet, that packet is closed right away
                        // with the bean alone in it.
                        if (i == list.size() - 1) {
                            listIndex.add(i + 1);
                        }
                    }
                    // Added after the reset so an overflowing bean becomes the first bytes counted
                    // in its new packet.
                    length += BlueToothCodeUtil.getBytes(oneparanBean).length;
                }
                // Clears packets from an earlier write. The subList views share the current list,
                // so that list must not change while the packets are being sent.
                sendQueue.clear();
                for (int k = 0; k < listIndex.size(); k++) {
                    if (k == 0) {
                        // The first packet starts at 0; each later packet starts where the
                        // previous one ended.
                        sendQueue.add(list.subList(0, listIndex.get(k)));
                    } else {
                        sendQueue.add(list.subList(listIndex.get(k - 1), listIndex.get(k)));
                    }
                }
                // The chain restarts at the first packet, and the single 30 s timeout covers every
                // packet of the write. The timeout is not posted again for each later packet.
                sendIndex = 0;
                showDialog();
                timeHandler.sendEmptyMessageDelayed(0, 30000);
                // Only the first packet is sent here. Each following packet is sent by
                // sendActionForResult when the device confirms the one before it.
                sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
            } else {
                ToastUtils.showToastWarningWithIcon(RainFallParamSetActivity.this, getString(R.string.tip_please_complete_the_parameters));
            }
        });
    }

    /**
     * Besides finding views, this reads the four flags from the Intent (missing extras mean false)
     * and removes hidden sections from the layout with GONE.
     */
    private void initView() {
        img_back = findViewById(dornera.com.indoorcontrolpanel.R.id.img_back);
        tv_more = findViewById(dornera.com.indoorcontrolpanel.R.id.tv_more);
        isShowTotal = getIntent().getBooleanExtra("isShowTotal", false);
        isShowInstant = getIntent().getBooleanExtra("isShowInstant", false);
        isShowCurrent = getIntent().getBooleanExtra("isShowCurrent", false);
        isShowDay = getIntent().getBooleanExtra("isShowDay", false);
        linear_total = findViewById(dornera.com.indoorcontrolpanel.R.id.linear_total);
        linear_instant = findViewById(dornera.com.indoorcontrolpanel.R.id.linear_instant);
        linear_current = findViewById(dornera.com.indoorcontrolpanel.R.id.linear_current);
        linear_day = findViewById(dornera.com.indoorcontrolpanel.R.id.linear_day);
        linear_total.setVisibility(isShowTotal ? View.VISIBLE : View.GONE);
        linear_instant.setVisibility(isShowInstant ? View.VISIBLE : View.GONE);
        linear_current.setVisibility(isShowCurrent ? View.VISIBLE : View.GONE);
        linear_day.setVisibility(isShowDay ? View.VISIBLE : View.GONE);

        edit_total_name = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_total_name);
        edit_total_c_a = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_total_c_a);
        edit_total_c_b = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_total_c_b);
        edit_total_unit_value = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_total_unit_value);
        edit_total_decimal = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_total_decimal);
        edit_total_upper = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_total_upper);
        edit_total_lower = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_total_lower);
        edit_total_hysteresiserror = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_total_hysteresiserror);
        img_total_unit_go = findViewById(dornera.com.indoorcontrolpanel.R.id.img_total_unit_go);
        tv_total_upper_relay = findViewById(dornera.com.indoorcontrolpanel.R.id.tv_total_upper_relay);
        tv_total_lower_relay = findViewById(dornera.com.indoorcontrolpanel.R.id.tv_total_lower_relay);
        // Relay tags start at 0, so a write made before any popup pick or read sends "0" for each
        // relay.
        tv_total_upper_relay.setTag(0);
        tv_total_lower_relay.setTag(0);

        edit_instant_name = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_instant_name);
        edit_instant_c_a = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_instant_c_a);
        edit_instant_c_b = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_instant_c_b);
        edit_instant_unit_value = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_instant_unit_value);
        edit_instant_decimal = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_instant_decimal);
        edit_instant_upper = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_instant_upper);
        edit_instant_lower = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_instant_lower);
        edit_instant_hysteresiserror = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_instant_hysteresiserror);
        img_instant_unit_go = findViewById(dornera.com.indoorcontrolpanel.R.id.img_instant_unit_go);
        tv_instant_upper_relay = findViewById(dornera.com.indoorcontrolpanel.R.id.tv_instant_upper_relay);
        tv_instant_lower_relay = findViewById(dornera.com.indoorcontrolpanel.R.id.tv_instant_lower_relay);
        tv_instant_upper_relay.setTag(0);
        tv_instant_lower_relay.setTag(0);

        edit_current_name = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_current_name);
        edit_current_c_a = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_current_c_a);
        edit_current_c_b = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_current_c_b);
        edit_current_unit_value = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_current_unit_value);
        edit_current_decimal = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_current_decimal);
        edit_current_upper = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_current_upper);
        edit_current_lower = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_current_lower);
        edit_current_hysteresiserror = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_current_hysteresiserror);
        img_current_unit_go = findViewById(dornera.com.indoorcontrolpanel.R.id.img_current_unit_go);
        tv_current_upper_relay = findViewById(dornera.com.indoorcontrolpanel.R.id.tv_current_upper_relay);
        tv_current_lower_relay = findViewById(dornera.com.indoorcontrolpanel.R.id.tv_current_lower_relay);
        tv_current_upper_relay.setTag(0);
        tv_current_lower_relay.setTag(0);

        edit_day_name = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_day_name);
        edit_day_c_a = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_day_c_a);
        edit_day_c_b = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_day_c_b);
        edit_day_unit_value = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_day_unit_value);
        edit_day_decimal = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_day_decimal);
        edit_day_upper = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_day_upper);
        edit_day_lower = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_day_lower);
        edit_day_hysteresiserror = findViewById(dornera.com.indoorcontrolpanel.R.id.edit_day_hysteresiserror);
        img_day_unit_go = findViewById(dornera.com.indoorcontrolpanel.R.id.img_day_unit_go);
        tv_day_upper_relay = findViewById(dornera.com.indoorcontrolpanel.R.id.tv_day_upper_relay);
        tv_day_lower_relay = findViewById(dornera.com.indoorcontrolpanel.R.id.tv_day_lower_relay);
        tv_day_upper_relay.setTag(0);
        tv_day_lower_relay.setTag(0);
        // The read and send buttons are found here, but their handlers are attached in
        // initListener.
        btn_read = findViewById(dornera.com.indoorcontrolpanel.R.id.btn_read);
        btn_send = findViewById(dornera.com.indoorcontrolpanel.R.id.btn_send);

    }

    /**
     * @param event 发布事件 接口
     *              状态  action：0 读取参数数据（执行结果）1 设置参数（执行结果） 2 清除雨量数据（执行结果）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionResult(RainFallEvent event) {
        // Action type 0 carries read replies. getDataMap turns the event payload into id-to-bytes
        // entries, which are merged with the entries already received.
        if (event.getActionType() == 0) {
            dataMap.putAll(BlueToothCodeUtil.getDataMap(event.getData()));
            // The form is filled only when the merged count equals the requested count. Until then
            // the dialog stays open for the next reply or the timeout.
            if (dataMap.size() == dictIds.size()) {
                // getRainFallParamBean decodes the collected entries, using the same flags, into
                // one bean holding every shown section's values.
                RainFallParamBean rainFallLocationParamBean = BlueToothCodeUtil.getRainFallParamBean(dataMap, isShowTotal, isShowInstant, isShowCurrent, isShowDay);
                if (isShowTotal) {
                    edit_total_name.setText(rainFallLocationParamBean.total_name);
                    edit_total_c_a.setText(rainFallLocationParamBean.total_cA + "");
                    edit_total_c_b.setText(rainFallLocationParamBean.total_cB + "");
                    edit_total_unit_value.setText(rainFallLocationParamBean.total_unit);
                    edit_total_decimal.setText(rainFallLocationParamBean.total_decimalPlace + "");
                    edit_total_upper.setText(rainFallLocationParamBean.total_upper + "");
                    edit_total_lower.setText(rainFallLocationParamBean.total_lower + "");
                    edit_total_hysteresiserror.setText(rainFallLocationParamBean.total_error + "");

                    // The relay value both picks the label and becomes the tag, so an immediate
                    // write sends the read relay settings back unchanged.
                    tv_total_upper_relay.setText(itemsRelay[rainFallLocationParamBean.total_upper_relay]);
                    tv_total_lower_relay.setText(itemsRelay[rainFallLocationParamBean.total_lower_relay]);
                    tv_total_upper_relay.setTag(rainFallLocationParamBean.total_upper_relay);
                    tv_total_lower_relay.setTag(rainFallLocationParamBean.total_lower_relay);
                }
                if (isShowInstant) {
                    edit_instant_name.setText(rainFallLocationParamBean.instant_name);
                    edit_instant_c_a.setText(rainFallLocationParamBean.instant_cA + "");
                    edit_instant_c_b.setText(rainFallLocationParamBean.instant_cB + "");
                    edit_instant_unit_value.setText(rainFallLocationParamBean.instant_unit);
                    edit_instant_decimal.setText(rainFallLocationParamBean.instant_decimalPlace + "");
                    edit_instant_upper.setText(rainFallLocationParamBean.instant_upper + "");
                    edit_instant_lower.setText(rainFallLocationParamBean.instant_lower + "");
                    edit_instant_hysteresiserror.setText(rainFallLocationParamBean.instant_error + "");
                    tv_instant_upper_relay.setText(itemsRelay[rainFallLocationParamBean.instant_upper_relay]);
                    tv_instant_lower_relay.setText(itemsRelay[rainFallLocationParamBean.instant_lower_relay]);
                    tv_instant_upper_relay.setTag(rainFallLocationParamBean.instant_upper_relay);
                    tv_instant_lower_relay.setTag(rainFallLocationParamBean.instant_lower_relay);
                }
                if (isShowCurrent) {
                    edit_current_name.setText(rainFallLocationParamBean.current_name);
                    edit_current_c_a.setText(rainFallLocationParamBean.current_cA + "");
                    edit_current_c_b.setText(rainFallLocationParamBean.current_cB + "");
                    edit_current_unit_value.setText(rainFallLocationParamBean.current_unit);
                    edit_current_decimal.setText(rainFallLocationParamBean.current_decimalPlace + "");
                    edit_current_upper.setText(rainFallLocationParamBean.current_upper + "");
                    edit_current_lower.setText(rainFallLocationParamBean.current_lower + "");
                    edit_current_hysteresiserror.setText(rainFallLocationParamBean.current_error + "");
                    tv_current_upper_relay.setText(itemsRelay[rainFallLocationParamBean.current_upper_relay]);
                    tv_current_lower_relay.setText(itemsRelay[rainFallLocationParamBean.current_lower_relay]);
                    tv_current_upper_relay.setTag(rainFallLocationParamBean.current_upper_relay);
                    tv_current_lower_relay.setTag(rainFallLocationParamBean.current_lower_relay);
                }
                if (isShowDay) {
                    edit_day_name.setText(rainFallLocationParamBean.day_name);
                    edit_day_c_a.setText(rainFallLocationParamBean.day_cA + "");
                    edit_day_c_b.setText(rainFallLocationParamBean.day_cB + "");
                    edit_day_unit_value.setText(rainFallLocationParamBean.day_unit);
                    edit_day_decimal.setText(rainFallLocationParamBean.day_decimalPlace + "");
                    edit_day_upper.setText(rainFallLocationParamBean.day_upper + "");
                    edit_day_lower.setText(rainFallLocationParamBean.day_lower + "");
                    edit_day_hysteresiserror.setText(rainFallLocationParamBean.day_error + "");
                    tv_day_upper_relay.setText(itemsRelay[rainFallLocationParamBean.day_upper_relay]);
                    tv_day_lower_relay.setText(itemsRelay[rainFallLocationParamBean.day_lower_relay]);
                    tv_day_upper_relay.setTag(rainFallLocationParamBean.day_upper_relay);
                    tv_day_lower_relay.setTag(rainFallLocationParamBean.day_lower_relay);
                }
                // The dialog closes, and success is reported, only after a complete read; a
                // partial reply never reaches here.
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(RainFallParamSetActivity.this, getString(R.string.parameter_read_succeeded));
            }
        } else if (event.getActionType() == 1) {
            // Action type 1 means one written packet was acknowledged, which moves the packet
            // chain forward.
            sendActionForResult();
        } else if (event.getActionType() == 2) {
            // Action type 2 confirms the clear request sent from the more menu.
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(RainFallParamSetActivity.this, "主机清除雨量数据成功");
        }

    }

    /**
     * Sends one encoded packet and logs it as hex. A transport success only logs; the chain moves
     * on only when the type-1 event arrives.
     */
    private void sendParams(byte[] bytesParams) {
        Log.i("show", CodeUtils.getHexString(bytesParams, " "));
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, bytesParams, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed packet ends the write at once. Closing the dialog makes any later
                // acknowledgement fall into the else branch of sendActionForResult.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(RainFallParamSetActivity.this, getString(R.string.parameter_delivery_failed));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Moves the write chain forward after each acknowledgement, but only while the loading dialog
     * is showing.
     */
    private void sendActionForResult() {
        // If the dialog is gone, the write has already ended through timeout or failure, so this
        // ack only shows a notice and sends nothing more.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            sendIndex++;
            // Example with three packets: the acknowledgements raise sendIndex to 1, then 2, then
            // 3. The first two send packets 1 and 2; at 3 it equals the queue size, so the write
            // is reported as done.
            if (sendIndex == sendQueue.size()) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(RainFallParamSetActivity.this, getString(R.string.parameter_delivery_succeeded));
            } else if (sendIndex < sendQueue.size()) {
                sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
            }
        } else {
            ToastUtils.showToast(RainFallParamSetActivity.this, "任务结束");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the relay TextViews are registered with this listener. The instanceof check guards
        // the cast used in the popup callback.
        if (v instanceof TextView) {
            new XPopup.Builder(RainFallParamSetActivity.this)
                    .atView(v)
                    .asAttachList(itemsRelay, null,
                            (position, text) -> {
                                ((TextView) v).setText(text);
                                // Stores the chosen position as an Integer tag. The send handler
                                // turns this tag into the relay value it sends.
                                v.setTag(position);
                            }, 0, 0)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // Any open dialog is dismissed while the activity's window still exists. The timeout
        // messages are removed and EventBus is unregistered afterwards so no timeout or result
        // reaches a destroyed activity.
        closeDialog();
        super.onDestroy();
        timeHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        ActivityUtil.getInstance().removeActivity(RainFallParamSetActivity.this);
    }

    /**
     * Starts this screen with the four section flags, which initView reads back under the same
     * extra keys.
     */
    public static void goActivity(Activity context, boolean isShowTotal, boolean isShowInstant, boolean isShowCurrent, boolean isShowDay) {
        Intent intent = new Intent(context, RainFallParamSetActivity.class);
        intent.putExtra("isShowTotal", isShowTotal);
        intent.putExtra("isShowInstant", isShowInstant);
        intent.putExtra("isShowCurrent", isShowCurrent);
        intent.putExtra("isShowDay", isShowDay);
        context.startActivity(intent);
    }
}
