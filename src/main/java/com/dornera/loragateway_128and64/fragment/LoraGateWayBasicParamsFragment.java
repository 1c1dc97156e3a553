/*
 * Shows a device's basic parameters, fills them from a DeviceConfigSetBean or an imported
 * id-to-value map, and turns the form into OneparanBean entries that BlueToothCodeUtil.setParams
 * encodes. Read, send and time-sync pass a command to DataTransmissionManager with the main
 * activity's static mqttRemote flag. Read and send share one loading dialog, which timeHandler
 * closes after 10 seconds unless upData or sendActionForResult closes it first. Each frequency
 * view opens a picker of 32 fixed points or pairs, plus a custom list saved to SpUtils on every
 * change. onAttach must run first, because dialogs, toasts and storage all use the stored
 * activity.
 */
package com.dornera.loragateway_128and64.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.loragateway_128and64.BlueToothCodeUtil;
import com.dornera.loragateway_128and64.LoraGateWay128and64MainActivity;
import com.dornera.loragateway_128and64.adapter.FrequencyAdapter;
import com.dornera.loragateway_128and64.adapter.FrequencyGroupAdapter;
import com.dornera.loragateway_128and64.bean.DeviceConfigSetBean;
import com.dornera.loragateway_128and64.event.ImportParamsActionEvent;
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
import com.yanzhenjie.permission.AndPermission;
import com.zxinglibrary.android.CaptureActivity;
import com.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
*
* lora128and64网关-基本参数页面
*/
public class LoraGateWayBasicParamsFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity captured in onAttach. Dialogs, toasts, SpUtils, permission requests and
     * getPackageName all go through it, so nothing here works before attachment.
     */
    private Activity activity;
    private View mContentView;
    /**
     * Request code that tags the scanner launch so onActivityResult can pick out its result.
     * Results with any other code are ignored there.
     */
    private int REQUEST_CODE_SCAN = 111;
    /**
     * Text inputs read by the send button. All six must be non-empty after trim before a command
     * is built, and the trimmed text of each is sent as the value of one parameter.
     */
    private EditText edit_host_address, //主机地址
            edit_modbus_address, //modbus地址
            edit_collection_device_time_interval, //采集器时间间隔
            edit_collection_device_offline_judgment, //采集器掉线判断
            edit_valve_status_acquisition_interval, //阀门状态采集间隔
            edit_valve_offline_judgment_interval;//阀门掉线判断间隔
    /**
     * Icon beside the host address. Tapping it requests permissions and opens the QR scanner,
     * whose result replaces the host address text.
     */
    private ImageView image_scan_address;

    /**
     * Group trigger for the first collector channel. Tapping it opens the pair picker, and the
     * chosen pair is written into the emission and received views of the same channel.
     */
    private TextView tv_select_frequency_group_collect1; //采集器频点组1
    private TextView tv_emission_frequency_collect1; //采集器发射频率1
    private TextView tv_received_frequency_collect1; //采集器接收频率1

    /**
     * Second collector channel. It shares the default and custom point lists, selection index and
     * custom flag with the first, so both channels open with the same remembered state.
     */
    private TextView tv_select_frequency_group_collect2; //采集器频点组2
    private TextView tv_emission_frequency_collect2; //采集器发射频率2
    private TextView tv_received_frequency_collect2; //采集器接收频率2

    /**
     * Controller channels mirror the collector ones but use their own lists, keys and indexes, so
     * a choice on one side never changes the highlight on the other.
     */
    private TextView tv_select_frequency_group_control1; //控制器频点组1
    private TextView tv_emission_frequency_control1; //控制器发射频率1
    private TextView tv_received_frequency_control1; //控制器接收频率1

    private TextView tv_select_frequency_group_control2; //控制器频点组2
    private TextView tv_emission_frequency_control2; //控制器发射频率2
    private TextView tv_received_frequency_control2; //控制器接收频率2

    /**
     * Display-only fields filled only by upData. They are not part of the send list or of an
     * import.
     */
    private TextView tv_device_time, tv_version, tv_iccid; //设备时间、软件版本、ICCID

    /**
     * Password input. Send refuses more than 8 trimmed characters and right-pads shorter ones with
     * spaces to exactly 8.
     */
    private EditText edit_password; //密码
    /**
     * Read sends the parameter query and waits for upData. Send validates the form and writes all
     * parameters in one command.
     */
    private TextView btn_read, btn_send;
    /**
     * The selected position is used directly as an index into rates, so the spinner entries must
     * be in the same order as that list.
     */
    private Spinner spinner_485_baud_rate; // 485波特率
    /**
     * Baud rates in ascending order, filled in onCreateView. Position 3 maps to 9600, and upData
     * and putDataForView look a rate up by value to move the spinner.
     */
    private List<Long> rates = new ArrayList<>();


    /**
     * Recreated each time the received-point picker opens. The field keeps the latest adapter for
     * the item-click handler.
     */
    private FrequencyAdapter frequencyAdapterCollect1;
    /**
     * Fixed received points for collectors, 32 entries. They also supply the received half of
     * every default collector group.
     */
    private List<FrequencyBean> frequencyBeansCollect1 = new ArrayList<>();

    private FrequencyAdapter frequencyAdapterCollect2;
    /**
     * Fixed emission points for collectors, 32 entries. Both collector channels' emission pickers
     * use them, and they supply the emission half of each default group.
     */
    private List<FrequencyBean> frequencyBeansCollect2 = new ArrayList<>();

    /**
     * Controller group dialog. It is assigned in dialogFrequencyGroupShow and dismissed by both of
     * that dialog's item-click handlers.
     */
    private Dialog dialogFrequencyShow1Control;
    private FrequencyGroupAdapter frequencyGroupAdapterControl;
    /**
     * Default controller pairs, built in putData by joining index i of the controller emission and
     * received lists.
     */
    private List<FrequencyGroupBean> frequencyGroupBeansControl = new ArrayList<>();

    /**
     * Each field holds the most recently created picker so the lambdas inside it can dismiss it
     * after a pick. Every open replaces the reference with a new dialog.
     */
    private Dialog dialogFrequencyCollect1, dialogFrequencyCollect2, dialogFrequencyControl1, dialogFrequencyControl2, dialogFrequencyGroupCollect;


    private FrequencyAdapter frequencyAdapterControl1;
    private List<FrequencyBean> frequencyBeansControl1 = new ArrayList<>();

    private FrequencyAdapter frequencyAdapterControl2;
    private List<FrequencyBean> frequencyBeansControl2 = new ArrayList<>();
    /**
     * Default collector pairs, one per index 0 to 31, built in putData from the emission and
     * received lists at the same index.
     */
    private FrequencyGroupAdapter frequencyGroupAdapterCollect;
    private List<FrequencyGroupBean> frequencyGroupBeansCollect = new ArrayList<>();

    /**
     * Time-sync trigger. It sends its command without the loading dialog or the timeout.
     */
    private TextView tv_timing;//校时


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is attached to an Activity; any other Context type fails
        // here with ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again when the view is rebuilt while the fragment lives on.
        // Registration is guarded so EventBus does not reject a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        mContentView = inflater.inflate(com.dornera.loragateway_128and64.R.layout.fragment_lora_gateway128and64_basicparams, null, false);
        // Cleared first so a rebuilt view does not append a second copy of the eight rates.
        rates.clear();
        rates.add(1200L);
        rates.add(2400L);
        rates.add(4800L);
        rates.add(9600L);
        rates.add(19200L);
        rates.add(38400L);
        rates.add(57600L);
        rates.add(115200L);
        // Order matters. initView binds the views that putData may fill through upData, and
        // initListener needs those same views before the form becomes interactive.
        initView(mContentView);
        putData();
        initListener();
        return mContentView;
    }

    //初始化view
    private void initView(View view) {
        // Binds every widget. Later methods assume these fields are non-null, and importParam
        // treats a non-null edit_host_address as proof that this has run.
        edit_host_address = view.findViewById(com.dornera.loragateway_128and64.R.id.edit_host_address);
        edit_modbus_address = view.findViewById(com.dornera.loragateway_128and64.R.id.edit_modbus_address);
        edit_collection_device_time_interval = view.findViewById(com.dornera.loragateway_128and64.R.id.edit_collection_device_time_interval);
        edit_collection_device_offline_judgment = view.findViewById(com.dornera.loragateway_128and64.R.id.edit_collection_device_offline_judgment);
        edit_valve_status_acquisition_interval = view.findViewById(com.dornera.loragateway_128and64.R.id.edit_valve_status_acquisition_interval);
        edit_valve_offline_judgment_interval = view.findViewById(com.dornera.loragateway_128and64.R.id.edit_valve_offline_judgment_interval);
        image_scan_address = view.findViewById(com.dornera.loragateway_128and64.R.id.image_scan_address);
        spinner_485_baud_rate = view.findViewById(com.dornera.loragateway_128and64.R.id.spinner_485_baud_rate);
        tv_select_frequency_group_collect1 = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_select_frequency_group_collect1);
        tv_emission_frequency_collect1 = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_emission_frequency_collect1);
        tv_received_frequency_collect1 = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_received_frequency_collect1);
        tv_select_frequency_group_collect2 = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_select_frequency_group_collect2);
        tv_emission_frequency_collect2 = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_emission_frequency_collect2);
        tv_received_frequency_collect2 = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_received_frequency_collect2);
        tv_select_frequency_group_control1 = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_select_frequency_group_control1);
        tv_emission_frequency_control1 = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_emission_frequency_control1);
        tv_received_frequency_control1 = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_received_frequency_control1);
        tv_select_frequency_group_control2 = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_select_frequency_group_control2);
        tv_emission_frequency_control2 = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_emission_frequency_control2);
        tv_received_frequency_control2 = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_received_frequency_control2);
        tv_device_time = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_device_time);
        tv_version = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_version);
        tv_iccid = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_iccid);
        edit_password = view.findViewById(com.dornera.loragateway_128and64.R.id.edit_password);
        btn_read = view.findViewById(com.dornera.loragateway_128and64.R.id.btn_read);
        btn_send = view.findViewById(com.dornera.loragateway_128and64.R.id.btn_send);
        tv_timing = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_timing);
    }


    //初始化数据
    private void putData() {
        // Every list is cleared first, so a rebuilt view starts from the fixed points and a fresh
        // load from SpUtils instead of doubling entries. The collector received points follow: 32
        // strings, each with a second argument running from 1 to 32.
        frequencyBeansCollect1.clear();
        frequencyBeansCollect2.clear();
        frequencyGroupBeansCollect.clear();
        frequencyBeansCustomCollect1.clear();
        frequencyBeansCustomCollect2.clear();
        frequencyCustomGroupBeansCollect.clear();
        frequencyBeansControl1.clear();
        frequencyBeansControl2.clear();
        frequencyGroupBeansControl.clear();
        frequencyBeansCustomControl1.clear();
        frequencyBeansCustomControl2.clear();
        frequencyCustomGroupBeansControl.clear();
        //采集器频率点
        //接收频率
        frequencyBeansCollect1.add(new FrequencyBean("479700", 1));
        frequencyBeansCollect1.add(new FrequencyBean("480100", 2));
        frequencyBeansCollect1.add(new FrequencyBean("480300", 3));
        frequencyBeansCollect1.add(new FrequencyBean("480600", 4));
        frequencyBeansCollect1.add(new FrequencyBean("480900", 5));
        frequencyBeansCollect1.add(new FrequencyBean("481200", 6));
        frequencyBeansCollect1.add(new FrequencyBean("481500", 7));
        frequencyBeansCollect1.add(new FrequencyBean("481800", 8));
        frequencyBeansCollect1.add(new FrequencyBean("482100", 9));
        frequencyBeansCollect1.add(new FrequencyBean("482400", 10));
        frequencyBeansCollect1.add(new FrequencyBean("482700", 11));
        frequencyBeansCollect1.add(new FrequencyBean("483000", 12));
        frequencyBeansCollect1.add(new FrequencyBean("483300", 13));
        frequencyBeansCollect1.add(new FrequencyBean("483600", 14));
        frequencyBeansCollect1.add(new FrequencyBean("483900", 15));
        frequencyBeansCollect1.add(new FrequencyBean("484200", 16));
        frequencyBeansCollect1.add(new FrequencyBean("484500", 17));
        frequencyBeansCollect1.add(new FrequencyBean("484800", 18));
        frequencyBeansCollect1.add(new FrequencyBean("485100", 19));
        frequencyBeansCollect1.add(new FrequencyBean("485400", 20));
        frequencyBeansCollect1.add(new FrequencyBean("485700", 21));
        frequencyBeansCollect1.add(new FrequencyBean("486000", 22));
        frequencyBeansCollect1.add(new FrequencyBean("486300", 23));
        frequencyBeansCollect1.add(new FrequencyBean("486600", 24));
        frequencyBeansCollect1.add(new FrequencyBean("486900", 25));
        frequencyBeansCollect1.add(new FrequencyBean("487200", 26));
        frequencyBeansCollect1.add(new FrequencyBean("487500", 27));
        frequencyBeansCollect1.add(new FrequencyBean("487800", 28));
        frequencyBeansCollect1.add(new FrequencyBean("488100", 29));
        frequencyBeansCollect1.add(new FrequencyBean("488400", 30));
        frequencyBeansCollect1.add(new FrequencyBean("488700", 31));
        frequencyBeansCollect1.add(new FrequencyBean("489000", 32));

        //发射频率
        frequencyBeansCollect2.add(new FrequencyBean("470100", 1));
        // The collector emission list holds 32 strings rising in steps of 300 from 470100 to
        // 479400.
        frequencyBeansCollect2.add(new FrequencyBean("470400", 2));
        frequencyBeansCollect2.add(new FrequencyBean("470700", 3));
        frequencyBeansCollect2.add(new FrequencyBean("471000", 4));
        frequencyBeansCollect2.add(new FrequencyBean("471300", 5));
        frequencyBeansCollect2.add(new FrequencyBean("471600", 6));
        frequencyBeansCollect2.add(new FrequencyBean("471900", 7));
        frequencyBeansCollect2.add(new FrequencyBean("472200", 8));
        frequencyBeansCollect2.add(new FrequencyBean("472500", 9));
        frequencyBeansCollect2.add(new FrequencyBean("472800", 10));
        frequencyBeansCollect2.add(new FrequencyBean("473100", 11));
        frequencyBeansCollect2.add(new FrequencyBean("473400", 12));
        frequencyBeansCollect2.add(new FrequencyBean("473700", 13));
        frequencyBeansCollect2.add(new FrequencyBean("474000", 14));
        frequencyBeansCollect2.add(new FrequencyBean("474300", 15));
        frequencyBeansCollect2.add(new FrequencyBean("474600", 16));
        frequencyBeansCollect2.add(new FrequencyBean("474900", 17));
        frequencyBeansCollect2.add(new FrequencyBean("475200", 18));
        frequencyBeansCollect2.add(new FrequencyBean("475500", 19));
        frequencyBeansCollect2.add(new FrequencyBean("475800", 20));
        frequencyBeansCollect2.add(new FrequencyBean("476100", 21));
        frequencyBeansCollect2.add(new FrequencyBean("476400", 22));
        frequencyBeansCollect2.add(new FrequencyBean("476700", 23));
        frequencyBeansCollect2.add(new FrequencyBean("477000", 24));
        frequencyBeansCollect2.add(new FrequencyBean("477300", 25));
        frequencyBeansCollect2.add(new FrequencyBean("477600", 26));
        frequencyBeansCollect2.add(new FrequencyBean("477900", 27));
        frequencyBeansCollect2.add(new FrequencyBean("478200", 28));
        frequencyBeansCollect2.add(new FrequencyBean("478500", 29));
        frequencyBeansCollect2.add(new FrequencyBean("478800", 30));
        frequencyBeansCollect2.add(new FrequencyBean("479100", 31));
        frequencyBeansCollect2.add(new FrequencyBean("479400", 32));

        // Pairs emission and received points by position. Group 0 joins 470100 with 479700, and
        // group 31 joins 479400 with 489000. Both lists must hold at least 32 entries, or get(i)
        // throws.
        for (int i = 0; i < 32; i++) {
            frequencyGroupBeansCollect.add(new FrequencyGroupBean(i, frequencyBeansCollect2.get(i).getValue(), frequencyBeansCollect1.get(i).getValue()));
        }

        // Custom entries saved by the pickers are restored from SpUtils under per-list keys. They
        // live beside the fixed lists, not inside them.
        frequencyBeansCustomCollect1.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM1_Collect));
        frequencyBeansCustomCollect2.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM2_Collect));
        frequencyCustomGroupBeansCollect.addAll(SpUtils.getInstance(activity).getFrequencyGroupBeanList(KEY_CUSTOMGROUP_Collect));

        //控制器频率点
        //接收频率
        frequencyBeansControl1.add(new FrequencyBean("479700", 1));
        // Controller lists repeat the collector values as separate objects, so selected flags set
        // on one side never show up in the other side's dialog.
        frequencyBeansControl1.add(new FrequencyBean("480100", 2));
        frequencyBeansControl1.add(new FrequencyBean("480300", 3));
        frequencyBeansControl1.add(new FrequencyBean("480600", 4));
        frequencyBeansControl1.add(new FrequencyBean("480900", 5));
        frequencyBeansControl1.add(new FrequencyBean("481200", 6));
        frequencyBeansControl1.add(new FrequencyBean("481500", 7));
        frequencyBeansControl1.add(new FrequencyBean("481800", 8));
        frequencyBeansControl1.add(new FrequencyBean("482100", 9));
        frequencyBeansControl1.add(new FrequencyBean("482400", 10));
        frequencyBeansControl1.add(new FrequencyBean("482700", 11));
        frequencyBeansControl1.add(new FrequencyBean("483000", 12));
        frequencyBeansControl1.add(new FrequencyBean("483300", 13));
        frequencyBeansControl1.add(new FrequencyBean("483600", 14));
        frequencyBeansControl1.add(new FrequencyBean("483900", 15));
        frequencyBeansControl1.add(new FrequencyBean("484200", 16));
        frequencyBeansControl1.add(new FrequencyBean("484500", 17));
        frequencyBeansControl1.add(new FrequencyBean("484800", 18));
        frequencyBeansControl1.add(new FrequencyBean("485100", 19));
        frequencyBeansControl1.add(new FrequencyBean("485400", 20));
        frequencyBeansControl1.add(new FrequencyBean("485700", 21));
        frequencyBeansControl1.add(new FrequencyBean("486000", 22));
        frequencyBeansControl1.add(new FrequencyBean("486300", 23));
        frequencyBeansControl1.add(new FrequencyBean("486600", 24));
        frequencyBeansControl1.add(new FrequencyBean("486900", 25));
        frequencyBeansControl1.add(new FrequencyBean("487200", 26));
        frequencyBeansControl1.add(new FrequencyBean("487500", 27));
        frequencyBeansControl1.add(new FrequencyBean("487800", 28));
        frequencyBeansControl1.add(new FrequencyBean("488100", 29));
        frequencyBeansControl1.add(new FrequencyBean("488400", 30));
        frequencyBeansControl1.add(new FrequencyBean("488700", 31));
        frequencyBeansControl1.add(new FrequencyBean("489000", 32));

        //发射频率
        frequencyBeansControl2.add(new FrequencyBean("470100", 1));
        frequencyBeansControl2.add(new FrequencyBean("470400", 2));
        frequencyBeansControl2.add(new FrequencyBean("470700", 3));
        frequencyBeansControl2.add(new FrequencyBean("471000", 4));
        frequencyBeansControl2.add(new FrequencyBean("471300", 5));
        frequencyBeansControl2.add(new FrequencyBean("471600", 6));
        frequencyBeansControl2.add(new FrequencyBean("471900", 7));
        frequencyBeansControl2.add(new FrequencyBean("472200", 8));
        frequencyBeansControl2.add(new FrequencyBean("472500", 9));
        frequencyBeansControl2.add(new FrequencyBean("472800", 10));
        frequencyBeansControl2.add(new FrequencyBean("473100", 11));
        frequencyBeansControl2.add(new FrequencyBean("473400", 12));
        frequencyBeansControl2.add(new FrequencyBean("473700", 13));
        frequencyBeansControl2.add(new FrequencyBean("474000", 14));
        frequencyBeansControl2.add(new FrequencyBean("474300", 15));
        frequencyBeansControl2.add(new FrequencyBean("474600", 16));
        frequencyBeansControl2.add(new FrequencyBean("474900", 17));
        frequencyBeansControl2.add(new FrequencyBean("475200", 18));
        frequencyBeansControl2.add(new FrequencyBean("475500", 19));
        frequencyBeansControl2.add(new FrequencyBean("475800", 20));
        frequencyBeansControl2.add(new FrequencyBean("476100", 21));
        frequencyBeansControl2.add(new FrequencyBean("476400", 22));
        frequencyBeansControl2.add(new FrequencyBean("476700", 23));
        frequencyBeansControl2.add(new FrequencyBean("477000", 24));
        frequencyBeansControl2.add(new FrequencyBean("477300", 25));
        frequencyBeansControl2.add(new FrequencyBean("477600", 26));
        frequencyBeansControl2.add(new FrequencyBean("477900", 27));
        frequencyBeansControl2.add(new FrequencyBean("478200", 28));
        frequencyBeansControl2.add(new FrequencyBean("478500", 29));
        frequencyBeansControl2.add(new FrequencyBean("478800", 30));
        frequencyBeansControl2.add(new FrequencyBean("479100", 31));
        frequencyBeansControl2.add(new FrequencyBean("479400", 32));

        // Same pairing as for collectors, over the controller lists.
        for (int i = 0; i < 32; i++) {
            frequencyGroupBeansControl.add(new FrequencyGroupBean(i, frequencyBeansControl2.get(i).getValue(), frequencyBeansControl1.get(i).getValue()));
        }

        // Controller custom entries use their own three keys, so collector and controller customs
        // are stored apart.
        frequencyBeansCustomControl1.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM1_Control));
        frequencyBeansCustomControl2.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM2_Control));
        frequencyCustomGroupBeansControl.addAll(SpUtils.getInstance(activity).getFrequencyGroupBeanList(KEY_CUSTOMGROUP_Control));
        // The form is first filled from the main activity's cached config when one exists.
        // isCache=true keeps this refresh silent and stops upData writing the same bean back.
        if (LoraGateWay128and64MainActivity.deviceSystemSetBean != null && LoraGateWay128and64MainActivity.deviceSystemSetBean.getDeviceConfigSetBean() != null) {
            upData(LoraGateWay128and64MainActivity.deviceSystemSetBean.getDeviceConfigSetBean(), true);
        }
    }

    //初始化点击事件
    private void initListener() {
        //点击选择频率组
        tv_select_frequency_group_collect1.setOnClickListener(this);
        // All twelve frequency views share this fragment's onClick, which picks the dialog from
        // the view id.
        tv_emission_frequency_collect1.setOnClickListener(this);
        tv_received_frequency_collect1.setOnClickListener(this);

        tv_select_frequency_group_collect2.setOnClickListener(this);
        tv_emission_frequency_collect2.setOnClickListener(this);
        tv_received_frequency_collect2.setOnClickListener(this);

        tv_select_frequency_group_control1.setOnClickListener(this);
        tv_emission_frequency_control1.setOnClickListener(this);
        tv_received_frequency_control1.setOnClickListener(this);

        tv_select_frequency_group_control2.setOnClickListener(this);
        tv_emission_frequency_control2.setOnClickListener(this);
        tv_received_frequency_control2.setOnClickListener(this);


        image_scan_address.setOnClickListener(v -> {
            // Camera and storage permissions are requested together, and the scanner starts only
            // once both are granted.
            AndPermission.with(activity)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        // The scanner is told not to scan full-screen. Its result comes back to
                        // onActivityResult under REQUEST_CODE_SCAN.
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    })
                    .onDenied(permissions -> {
                        // On refusal, the app's own settings page opens so the user can grant the
                        // permissions by hand, and a warning toast explains why scanning stopped.
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.cannot_scan_without_permission));
                    }).start();

        });

        //校时
        tv_timing.setOnClickListener(v -> {
            // Sends the time-sync command built by BlueToothCodeUtil.timingDevice over the same
            // channel that read and send use.
            DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128and64MainActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    // The callbacks are passed an isMqtt flag. Logging and the failure toast
                    // only happen when it is false.
                    if (!isMqtt) {
                        Log.i("total", "--->" + total);
                    }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // closeDialog also drops any loading dialog and pending timeout left by a read
                    // or send that is still in progress.
                    closeDialog();
                    if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.time_calibration_failed_try_again));
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                }
            });
        });


        btn_read.setOnClickListener(v -> {
            showDialog(activity);
            // This is a 10-second fallback. If no reply arrives, timeHandler closes the loading
            // dialog. A reply closes it earlier through upData or sendActionForResult, and the
            // pending timeout is dropped along with it.
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // The device reply does not come back through this callback. Success only logs the
            // written bytes, and the form is filled when upData is called with the parsed bean.
            DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128and64MainActivity.mqttRemote,false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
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
                        ToastUtils.showToastWarningWithIcon(activity,getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                    }

                }
            });
        });
        // Seven inputs must be non-empty after trim. The eight frequency views are not checked and
        // are sent with whatever text they show.
        btn_send.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(edit_host_address.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_modbus_address.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_collection_device_time_interval.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_collection_device_offline_judgment.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_valve_status_acquisition_interval.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_valve_offline_judgment_interval.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_password.getText().toString().trim())) { //数据完善才发送设置指令
                // Length is checked on the trimmed text, so eight characters with surrounding
                // spaces still pass.
                if (edit_password.getText().toString().trim().length() > 8) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.password_limit_max_8));
                } else {
                    // Each entry pairs a numeric parameter id with a text value and a dataType
                    // name. The same ids are the keys putDataForView reads from an imported map.
                    // The list order built here is the order handed to setParams.
                    List<OneparanBean> list = new ArrayList<>();
                    OneparanBean one1 = new OneparanBean();
                    one1.id = 4831;
                    one1.value = "" + edit_host_address.getText().toString().trim();
                    one1.dataType = "HEXSTRING";
                    list.add(one1);
                    OneparanBean one2 = new OneparanBean();
                    one2.id = 42;
                    one2.value = "" + edit_modbus_address.getText().toString().trim();
                    one2.dataType = "INT8U";
                    list.add(one2);
                    OneparanBean one3 = new OneparanBean();
                    one3.id = 3468;
                    // Sends the numeric rate, not the spinner position; for example, position 4
                    // sends 19200.
                    one3.value = "" + rates.get(spinner_485_baud_rate.getSelectedItemPosition());
                    one3.dataType = "INT32U";
                    list.add(one3);

                    //采集器频率
                    //发射频率
                    OneparanBean one4 = new OneparanBean();
                    one4.id = 5610;
                    // Frequencies come from the text views, which hold whatever a picker, upData
                    // or an import last wrote.
                    one4.value = tv_emission_frequency_collect1.getText().toString().trim();
                    one4.dataType = "INT32U";
                    list.add(one4);
                    //接收频率
                    OneparanBean one5 = new OneparanBean();
                    one5.id = 5611;
                    one5.value = tv_received_frequency_collect1.getText().toString().trim();
                    one5.dataType = "INT32U";
                    list.add(one5);

                    //发射频率
                    OneparanBean one8 = new OneparanBean();
                    one8.id = 9335;
                    one8.value = tv_emission_frequency_collect2.getText().toString().trim();
                    one8.dataType = "INT32U";
                    list.add(one8);
                    //接收频率
                    OneparanBean one9 = new OneparanBean();
                    one9.id = 9336;
                    one9.value = tv_received_frequency_collect2.getText().toString().trim();
                    one9.dataType = "INT32U";
                    list.add(one9);

                    //控制器频率
                    //发射频率
                    OneparanBean one6 = new OneparanBean();
                    one6.id = 5614;
                    one6.value = tv_emission_frequency_control1.getText().toString().trim();
                    one6.dataType = "INT32U";
                    list.add(one6);
                    //接收频率
                    OneparanBean one7 = new OneparanBean();
                    one7.id = 5615;
                    one7.value = tv_received_frequency_control1.getText().toString().trim();
                    one7.dataType = "INT32U";
                    list.add(one7);

                    //发射频率
                    OneparanBean one10 = new OneparanBean();
                    one10.id = 9347;
                    one10.value = tv_emission_frequency_control2.getText().toString().trim();
                    one10.dataType = "INT32U";
                    list.add(one10);
                    //接收频率
                    OneparanBean one11 = new OneparanBean();
                    one11.id = 9348;
                    one11.value = tv_received_frequency_control2.getText().toString().trim();
                    one11.dataType = "INT32U";
                    list.add(one11);

                    OneparanBean one12 = new OneparanBean();
                    one12.id = 5618;
                    one12.value = "" + edit_collection_device_time_interval.getText().toString().trim();
                    one12.dataType = "INT16U";
                    list.add(one12);

                    OneparanBean one13 = new OneparanBean();
                    one13.id = 5619;
                    one13.value = "" + edit_collection_device_offline_judgment.getText().toString().trim();
                    one13.dataType = "INT16U";
                    list.add(one13);

                    OneparanBean one14 = new OneparanBean();
                    one14.id = 5876;
                    one14.value = "" + edit_valve_status_acquisition_interval.getText().toString().trim();
                    one14.dataType = "INT16U";
                    list.add(one14);

                    OneparanBean one15 = new OneparanBean();
                    one15.id = 5877;
                    one15.value = "" + edit_valve_offline_judgment_interval.getText().toString().trim();
                    one15.dataType = "INT16U";
                    list.add(one15);

                    // %-8s left-justifies in a field of 8, so abc becomes abc followed by five
                    // spaces, while an 8-character password is unchanged.
                    String pwd = String.format("%-8s", edit_password.getText().toString().trim());
                    OneparanBean one16 = new OneparanBean();
                    one16.id = 5606;
                    one16.value = pwd;
                    one16.dataType = "PASSWORD";
                    list.add(one16);


                    // The loading dialog stays up after a successful write. Only
                    // sendActionForResult, a send failure or the 10-second timeout closes it.
                    showDialog(activity);
                    timeHandler.sendEmptyMessageDelayed(0, 10000);
                    // A number field that does not parse (e.g. too large) is refused before
                    // anything is sent.
                    try {
                        sendParams(BlueToothCodeUtil.setParams(list));
                    } catch (IllegalArgumentException e) {
                        closeDialog();
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                    }

                }
            } else {
                // Shown when any of the seven required inputs is empty; nothing is sent.
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            }
        });
    }

    /**
     * 显示蓝牙连接断开
     */
    public void showBlueDialog() {
        // Confirming posts ActionBleConnectEvent on EventBus and leaves the reconnect to its
        // subscribers. Cancel only dismisses.
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(alertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    alertDialog.dismiss();
                })
                .setCancelClickListener(alertDialog -> alertDialog.dismiss())
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scanner's request code is handled, and resultCode is not consulted. Any
        // returned Intent with non-empty codedContent replaces the host address.
        if (data != null && requestCode == REQUEST_CODE_SCAN) {
            String content = data.getStringExtra("codedContent");
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.scan_failed_tip));
            } else {
                edit_host_address.setText(data.getStringExtra("codedContent"));
            }
        }
    }

    /**
     * 接收到的数据包
     */
    public void upData(DeviceConfigSetBean deviceConfigSetBean, boolean isCache) {
        // Closes the loading dialog and its timeout first, so a reply, a cache refill and a null
        // bean all end the waiting state.
        closeDialog();
        // A null bean shows a failure toast and leaves every field as it was.
        if (deviceConfigSetBean == null) {
            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
        } else {
            //主机地址
            edit_host_address.setText(deviceConfigSetBean.getHostAddress());
            // Numeric fields are shown via String.valueOf. The baud rate is looked up by value in
            // rates, so 9600 selects position 3.
            edit_modbus_address.setText(String.valueOf(deviceConfigSetBean.getModbusAddress()));
            //波特率
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.valueOf(deviceConfigSetBean.getBaud_rate())));

            edit_collection_device_time_interval.setText(String.valueOf(deviceConfigSetBean.getCollectionTimeInterval()));
            edit_collection_device_offline_judgment.setText(String.valueOf(deviceConfigSetBean.getCollectionOfflineJudgment()));
            edit_valve_status_acquisition_interval.setText(String.valueOf(deviceConfigSetBean.getValveStatusAcquisitionInterval()));
            edit_valve_offline_judgment_interval.setText(String.valueOf(deviceConfigSetBean.getValveOfflineJudgmentInterval()));

            // Frequencies are shown as text so that onClick can later match them against the
            // picker lists and highlight the same entry.
            tv_emission_frequency_collect1.setText(String.valueOf(deviceConfigSetBean.getEmissionFrequencyCollect1()));
            tv_received_frequency_collect1.setText(String.valueOf(deviceConfigSetBean.getReceivedFrequencyCollect1()));

            tv_emission_frequency_collect2.setText(String.valueOf(deviceConfigSetBean.getEmissionFrequencyCollect2()));
            tv_received_frequency_collect2.setText(String.valueOf(deviceConfigSetBean.getReceivedFrequencyCollect2()));

            tv_emission_frequency_control1.setText(String.valueOf(deviceConfigSetBean.getEmissionFrequencyControl1()));
            tv_received_frequency_control1.setText(String.valueOf(deviceConfigSetBean.getReceivedFrequencyControl1()));

            tv_emission_frequency_control2.setText(String.valueOf(deviceConfigSetBean.getEmissionFrequencyControl2()));
            tv_received_frequency_control2.setText(String.valueOf(deviceConfigSetBean.getReceivedFrequencyControl2()));

            // Device time is converted to a Long and formatted by DateUtil for display only.
            tv_device_time.setText(DateUtil.formatDatetime(Long.valueOf(deviceConfigSetBean.getDeviceTime())));
            tv_version.setText(deviceConfigSetBean.getVersion());
            tv_iccid.setText(deviceConfigSetBean.getIccid());
            // The password fills the input as returned; a later send trims and pads it again.
            edit_password.setText(deviceConfigSetBean.getPassword());
            // isCache separates a local refill from a device reply. Only a reply (false) shows the
            // success toast and replaces the cached config in the main activity. That cache is
            // what putData and importAction read from.
            if (!isCache) {
                ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
                LoraGateWay128and64MainActivity.deviceSystemSetBean.setDeviceConfigSetBean(deviceConfigSetBean);
            }
        }
    }

    /**
     * 发送设置
     */
    private void sendParams(byte[] data) {
        // Writes an encoded parameter command. Success is only logged, and the loading dialog
        // waits for sendActionForResult.
        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128and64MainActivity.mqttRemote, false, data, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // A failed write ends the wait at once instead of leaving it to the timeout. The
                // toast appears only on the non-MQTT path.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity,getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * 发送成功后的回调
     */
    public void sendActionForResult(boolean isDeviceTypeChanged) {
        // Ends the wait started by the send button and picks the toast. The device-type message is
        // shown when isDeviceTypeChanged is true, and the basic-parameter message otherwise.
        closeDialog();
        if (isDeviceTypeChanged) {//设备类型的修改
            ToastUtils.showToastSuccessWithIcon(activity, "设备类型修改成功");
        } else {
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameterbasic_delivery_succeeded));
        }
    }


    //采集器频率点

    private final String KEY_CUSTOM1_Collect = "key_point_Custom1_Collect";
    /**
     * SpUtils keys for the collector custom lists. Renaming any of them loses the entries saved
     * under the old name.
     */
    private final String KEY_CUSTOM2_Collect = "key_point_Custom2_Collect";
    private final String KEY_CUSTOMGROUP_Collect = "key_point_CustomGroup_Collect";
    /**
     * Remembered positions for each collector picker. Whether an index points into the default
     * list or the custom list depends on the matching custom flag, so an index means nothing on
     * its own.
     */
    int selectIDCollect1, selectIDCollect2, selectIDGroupCollect;
    //自定义
    private FrequencyAdapter frequencyCustomAdapterCollect1, frequencyCustomAdapterCollect2;
    /**
     * User-added points, loaded in putData and saved in full after every add or delete.
     */
    private List<FrequencyBean> frequencyBeansCustomCollect1 = new ArrayList<>();
    private List<FrequencyBean> frequencyBeansCustomCollect2 = new ArrayList<>();
    private FrequencyGroupAdapter frequencyGroupCustomAdapterCollect;
    private List<FrequencyGroupBean> frequencyCustomGroupBeansCollect = new ArrayList<>();

    /**
     * Flags saying which list the remembered index points into. The point flags start true and are
     * recomputed from the text on each open. The group flag starts false, so index 0 of the
     * default groups is highlighted at first.
     */
    private boolean isFrequencyCustomSelectedCollect1 = true;
    private boolean isFrequencyCustomSelectedCollect2 = true;
    private boolean isFrequencyCustomGroupSelectedCollect = false;


    /**
     * 频率点dialog
     */
    private void dialogFrequencyShow1Collect(TextView textView) {
        // Builds the received-point picker for the given view, with defaults and customs in two
        // lists. A pick marks only the clicked entry, writes its value into textView and closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.loragateway_128and64.R.layout.dialog_select_frequency_point, null);
        TextView tv_show_title = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_show_title);
        tv_show_title.setText(getString(R.string.received_frequency));
        ImageView img_frequency_add = view.findViewById(com.dornera.loragateway_128and64.R.id.img_frequency_add);
        // Adds a trimmed custom point, saves the whole list to SpUtils and refreshes the custom
        // adapter. An empty entry keeps the input dialog open.
        img_frequency_add.setOnClickListener(v -> {
            new EditAlertDialog(activity)
                    .setTitleText(getString(R.string.please_enter_the_customized_receiving))
                    .setCancelClickListener((alertDialog, s) -> alertDialog.dismiss())
                    .setConfirmClickListener((alertDialog, s) -> {
                        if (!TextUtils.isEmpty(s)) {
                            frequencyBeansCustomCollect1.add(new FrequencyBean(s.trim(), true));
                            SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomCollect1,KEY_CUSTOM1_Collect);
                            frequencyCustomAdapterCollect1.notifyDataSetChanged();
                            alertDialog.dismiss();
                        }
                    }).show();
        });
        //默认
        RecyclerView recyclerview = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        // A new adapter is created on every open, and the field is overwritten so later handlers
        // refer to the adapter now on screen.
        recyclerview.setAdapter(frequencyAdapterCollect1 = new FrequencyAdapter(activity, frequencyBeansCollect1));
        // Clears every flag before setting one, so the list never shows two highlighted points.
        frequencyAdapterCollect1.setOnItemClickListener((v, position) -> {
            for (FrequencyBean bean : frequencyBeansCollect1) {
                bean.setSelected(false);
            }
            frequencyBeansCollect1.get(position).setSelected(true);
            // The custom flag is not changed here; onClick recomputes it from the text the next
            // time the picker opens.
            selectIDCollect1 = position;
            frequencyAdapterCollect1.notifyDataSetChanged();
            textView.setText(frequencyBeansCollect1.get(position).getValue());
            dialogFrequencyCollect1.dismiss();
        });

        //自定义
        RecyclerView recyclerview_custom = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerview_custom);
        recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview_custom.setAdapter(frequencyCustomAdapterCollect1 = new FrequencyAdapter(activity, frequencyBeansCustomCollect1));
        // Custom picks reuse selectIDCollect1 as a position in the custom list.
        frequencyCustomAdapterCollect1.setOnItemClickListener((v, position) -> {
            for (FrequencyBean bean : frequencyBeansCustomCollect1) {
                bean.setSelected(false);
            }
            frequencyBeansCustomCollect1.get(position).setSelected(true);
            selectIDCollect1 = position;
            frequencyCustomAdapterCollect1.notifyDataSetChanged();
            textView.setText(frequencyBeansCustomCollect1.get(position).getValue());
            dialogFrequencyCollect1.dismiss();
        });
        //自定义删除
        frequencyCustomAdapterCollect1.setFrequencyDelAction((position, value) -> {
            // Asks for confirmation before deleting, with the point's value in the title.
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.received_frequency) + "  " + value.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> sDialog.dismiss())
                    .setConfirmClickListener(sDialog -> {
                        // Removes by adapter position, then saves the shortened list. A remembered
                        // index past the new end is skipped by the size check in onClick.
                        frequencyBeansCustomCollect1.remove(position);
                        SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomCollect1,KEY_CUSTOM1_Collect);
                    	frequencyCustomAdapterCollect1.notifyDataSetChanged();
                        sDialog.dismiss();
                    })
                    .show();
        });
        // The dialog is created and shown before its window is sized and given its view.
        // setContentView replaces whatever the builder held, and the window fills the screen,
        // anchored to the bottom.
        dialogFrequencyCollect1 = builder.create();
        dialogFrequencyCollect1.show();
        dialogFrequencyCollect1.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequencyCollect1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialogFrequencyCollect1.getWindow().setContentView(view);
        dialogFrequencyCollect1.getWindow().setGravity(Gravity.BOTTOM);
        // 允许弹出输入法
        dialogFrequencyCollect1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 频率点dialog
     */
    private void dialogFrequencyShow2Collect(TextView textView) {
        // Same layout and flow as the received picker, over the emission lists, selectIDCollect2
        // and KEY_CUSTOM2_Collect.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.loragateway_128and64.R.layout.dialog_select_frequency_point, null);
        TextView tv_show_title = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_show_title);
        tv_show_title.setText(getString(R.string.emission_frequency));
        ImageView img_frequency_add = view.findViewById(com.dornera.loragateway_128and64.R.id.img_frequency_add);
        img_frequency_add.setOnClickListener(v -> {
            new EditAlertDialog(activity)
                    .setTitleText(getString(R.string.please_enter_the_customized_emission))
                    .setCancelClickListener((alertDialog, s) -> alertDialog.dismiss())
                    .setConfirmClickListener((alertDialog, s) -> {
                        if (!TextUtils.isEmpty(s)) {
                            // The trimmed emission value is appended and the whole list saved
                            // under KEY_CUSTOM2_Collect.
                            frequencyBeansCustomCollect2.add(new FrequencyBean(s.trim(), true));
                            SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomCollect2,KEY_CUSTOM2_Collect);
                            frequencyCustomAdapterCollect2.notifyDataSetChanged();
                            alertDialog.dismiss();
                        }
                    }).show();
        });

        //默认
        RecyclerView recyclerview = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setAdapter(frequencyAdapterCollect2 = new FrequencyAdapter(activity, frequencyBeansCollect2));
        frequencyAdapterCollect2.setOnItemClickListener((v, position) -> {
            for (FrequencyBean bean : frequencyBeansCollect2) {
                bean.setSelected(false);
            }
            frequencyBeansCollect2.get(position).setSelected(true);
            selectIDCollect2 = position;
            frequencyAdapterCollect2.notifyDataSetChanged();
            textView.setText(frequencyBeansCollect2.get(position).getValue());
            dialogFrequencyCollect2.dismiss();
        });


        //自定义
        RecyclerView recyclerview_custom = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerview_custom);
        recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview_custom.setAdapter(frequencyCustomAdapterCollect2 = new FrequencyAdapter(activity, frequencyBeansCustomCollect2));
        frequencyCustomAdapterCollect2.setOnItemClickListener((v, position) -> {
            for (FrequencyBean bean : frequencyBeansCustomCollect2) {
                bean.setSelected(false);
            }
            frequencyBeansCustomCollect2.get(position).setSelected(true);
            selectIDCollect2 = position;
            frequencyCustomAdapterCollect2.notifyDataSetChanged();
            textView.setText(frequencyBeansCustomCollect2.get(position).getValue());
            dialogFrequencyCollect2.dismiss();
        });
        // Deletes from the emission custom list and saves it under KEY_CUSTOM2_Collect.
        frequencyCustomAdapterCollect2.setFrequencyDelAction((position, value) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.emission_frequency) + "  " + value.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> sDialog.dismiss())
                    .setConfirmClickListener(sDialog -> {
                        frequencyBeansCustomCollect2.remove(position);
                        SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomCollect2,KEY_CUSTOM2_Collect);
                        frequencyCustomAdapterCollect2.notifyDataSetChanged();
                        sDialog.dismiss();
                    })
                    .show();
        });
        // Window set-up mirrors the received picker.
        dialogFrequencyCollect2 = builder.create();
        dialogFrequencyCollect2.show();
        dialogFrequencyCollect2.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequencyCollect2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialogFrequencyCollect2.getWindow().setContentView(view);
        dialogFrequencyCollect2.getWindow().setGravity(Gravity.BOTTOM);
        // 允许弹出输入法
        dialogFrequencyCollect2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 频率组dialog
     */
    private void dialogFrequencyGroupShowCollect(TextView tvEmissionFrequency, TextView tvReceivedFrequency) {
        // Pair picker for a collector channel. A pick writes both frequencies into the two views
        // passed in, so one tap sets emission and received together.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.loragateway_128and64.R.layout.dialog_select_frequencygroup_point, null);
        ImageView img_frequencygroup_add = view.findViewById(com.dornera.loragateway_128and64.R.id.img_frequencygroup_add);
        img_frequencygroup_add.setOnClickListener(v -> {
            new EditAlertRangeDialog(activity)
                    .setTitleText(getString(R.string.please_enter_the_customized_frequency_group))
                    .setCancelClickListener((alertDialog, s, ss) -> alertDialog.dismiss())
                    .setConfirmClickListener((alertDialog, s, ss) -> {
                        // Both halves must be non-empty. Unlike single points, they are stored
                        // without trimming.
                        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(ss)) {
                            frequencyCustomGroupBeansCollect.add(new FrequencyGroupBean(s, ss, true));
                            SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeansCollect,KEY_CUSTOMGROUP_Collect);
                            frequencyGroupCustomAdapterCollect.notifyDataSetChanged();
                            alertDialog.dismiss();
                        }
                    }).show();
        });
        //默认
        RecyclerView recyclerview = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        // The default list holds the 32 pairs built in putData.
        recyclerview.setAdapter(frequencyGroupAdapterCollect = new FrequencyGroupAdapter(activity, frequencyGroupBeansCollect));
        frequencyGroupAdapterCollect.setOnItemClickListener((v, position) -> {
            for (FrequencyGroupBean bean : frequencyGroupBeansCollect) {
                bean.setSelected(false);
            }
            // Records that the remembered group index now points into the default pairs.
            isFrequencyCustomGroupSelectedCollect = false;
            frequencyGroupBeansCollect.get(position).setSelected(true);
            selectIDGroupCollect = position;
            frequencyGroupAdapterCollect.notifyDataSetChanged();
            tvEmissionFrequency.setText(frequencyGroupBeansCollect.get(position).getEmissionFrequency());
            tvReceivedFrequency.setText(frequencyGroupBeansCollect.get(position).getReceivedFrequency());
            dialogFrequencyGroupCollect.dismiss();
        });

        //自定义
        RecyclerView recyclerview_custom = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerview_custom);
        recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview_custom.setAdapter(frequencyGroupCustomAdapterCollect = new FrequencyGroupAdapter(activity, frequencyCustomGroupBeansCollect));
        // Same as the default handler, but marks the index as belonging to the custom pairs.
        frequencyGroupCustomAdapterCollect.setOnItemClickListener((v, position) -> {
            for (FrequencyGroupBean bean : frequencyCustomGroupBeansCollect) {
                bean.setSelected(false);
            }
            isFrequencyCustomGroupSelectedCollect = true;
            frequencyCustomGroupBeansCollect.get(position).setSelected(true);
            selectIDGroupCollect = position;
            frequencyGroupCustomAdapterCollect.notifyDataSetChanged();
            tvEmissionFrequency.setText(frequencyCustomGroupBeansCollect.get(position).getEmissionFrequency());
            tvReceivedFrequency.setText(frequencyCustomGroupBeansCollect.get(position).getReceivedFrequency());
            dialogFrequencyGroupCollect.dismiss();
        });
        // The confirmation title shows both halves of the pair before deletion.
        frequencyGroupCustomAdapterCollect.setFrequencyGroupDelAction((position, value) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.emission_frequency) + "  " + value.getEmissionFrequency() + getString(R.string.and)+getString(R.string.received_frequency)+"  "+value.getReceivedFrequency())
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> sDialog.dismiss())
                    .setConfirmClickListener(sDialog -> {
                        // After a removal, onClick resets a custom index that now falls past the
                        // end back to default group 0.
                        frequencyCustomGroupBeansCollect.remove(position);
                        SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeansCollect,KEY_CUSTOMGROUP_Collect);
                        frequencyGroupCustomAdapterCollect.notifyDataSetChanged();
                        sDialog.dismiss();
                    })
                    .show();
        });
        // Full-width bottom window, as for the point pickers.
        dialogFrequencyGroupCollect = builder.create();
        dialogFrequencyGroupCollect.show();
        dialogFrequencyGroupCollect.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequencyGroupCollect.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialogFrequencyGroupCollect.getWindow().setContentView(view);
        dialogFrequencyGroupCollect.getWindow().setGravity(Gravity.BOTTOM);
        // 允许弹出输入法
        dialogFrequencyGroupCollect.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }






/////////////////////////////////////控制器频率点







    //控制器频率点

    private final String KEY_CUSTOM1_Control = "key_point_Custom1_Control";
    private final String KEY_CUSTOM2_Control = "key_point_Custom2_Control";
    private final String KEY_CUSTOMGROUP_Control = "key_point_CustomGroup_Control";
    int selectIDControl1, selectIDControl2, selectIDGroupControl;
    //自定义
    private FrequencyAdapter frequencyCustomAdapterControl1, frequencyCustomAdapterControl2;
    private List<FrequencyBean> frequencyBeansCustomControl1 = new ArrayList<>();
    private List<FrequencyBean> frequencyBeansCustomControl2 = new ArrayList<>();
    private FrequencyGroupAdapter frequencyGroupCustomAdapterControl;
    private List<FrequencyGroupBean> frequencyCustomGroupBeansControl = new ArrayList<>();

    private boolean isFrequencyCustomSelected1Control1 = true;
    private boolean isFrequencyCustomSelected1Control2 = true;
    private boolean isFrequencyCustomGroupSelectedControl = false;


    /**
     * 频率点dialog
     */
    private void dialogFrequencyShowControl1(TextView textView) {
        // Controller received-point picker. It mirrors dialogFrequencyShow1Collect over the
        // controller lists, selectIDControl1 and KEY_CUSTOM1_Control.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.loragateway_128and64.R.layout.dialog_select_frequency_point, null);
        TextView tv_show_title = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_show_title);
        tv_show_title.setText(getString(R.string.received_frequency));
        ImageView img_frequency_add = view.findViewById(com.dornera.loragateway_128and64.R.id.img_frequency_add);
        img_frequency_add.setOnClickListener(v -> {
            new EditAlertDialog(activity)
                    .setTitleText(getString(R.string.please_enter_the_customized_receiving))
                    .setCancelClickListener((alertDialog, s) -> alertDialog.dismiss())
                    .setConfirmClickListener((alertDialog, s) -> {
                        if (!TextUtils.isEmpty(s)) {
                            frequencyBeansCustomControl1.add(new FrequencyBean(s.trim(), true));
                            SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomControl1,KEY_CUSTOM1_Control);
                            frequencyCustomAdapterControl1.notifyDataSetChanged();
                            alertDialog.dismiss();
                        }
                    }).show();
        });
        //默认
        RecyclerView recyclerview = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setAdapter(frequencyAdapterControl1 = new FrequencyAdapter(activity, frequencyBeansControl1));
        // A default controller pick stores its position in selectIDControl1 without touching the
        // controller custom flag.
        frequencyAdapterControl1.setOnItemClickListener((v, position) -> {
            for (FrequencyBean bean : frequencyBeansControl1) {
                bean.setSelected(false);
            }
            frequencyBeansControl1.get(position).setSelected(true);
            selectIDControl1 = position;
            frequencyAdapterControl1.notifyDataSetChanged();
            textView.setText(frequencyBeansControl1.get(position).getValue());
            dialogFrequencyControl1.dismiss();
        });
        //自定义
        RecyclerView recyclerview_custom = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerview_custom);
        recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview_custom.setAdapter(frequencyCustomAdapterControl1 = new FrequencyAdapter(activity, frequencyBeansCustomControl1));
        frequencyCustomAdapterControl1.setOnItemClickListener((v, position) -> {
            for (FrequencyBean bean : frequencyBeansCustomControl1) {
                bean.setSelected(false);
            }
            frequencyBeansCustomControl1.get(position).setSelected(true);
            selectIDControl1 = position;
            frequencyCustomAdapterControl1.notifyDataSetChanged();
            textView.setText(frequencyBeansCustomControl1.get(position).getValue());
            dialogFrequencyControl1.dismiss();
        });
        // Controller received customs are saved under KEY_CUSTOM1_Control after each delete.
        frequencyCustomAdapterControl1.setFrequencyDelAction((position, value) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.received_frequency) + "  " + value.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> sDialog.dismiss())
                    .setConfirmClickListener(sDialog -> {
                        frequencyBeansCustomControl1.remove(position);
                        SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomControl1,KEY_CUSTOM1_Control);
                        frequencyCustomAdapterControl1.notifyDataSetChanged();
                        sDialog.dismiss();
                    })
                    .show();
        });
        dialogFrequencyControl1 = builder.create();
        dialogFrequencyControl1.show();
        dialogFrequencyControl1.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequencyControl1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialogFrequencyControl1.getWindow().setContentView(view);
        dialogFrequencyControl1.getWindow().setGravity(Gravity.BOTTOM);
        // 允许弹出输入法
        dialogFrequencyControl1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 频率点dialog
     */
    private void dialogFrequencyShowControl2(TextView textView) {
        // Controller emission-point picker. It mirrors the collector emission picker, using
        // selectIDControl2 and KEY_CUSTOM2_Control.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.loragateway_128and64.R.layout.dialog_select_frequency_point, null);
        TextView tv_show_title = view.findViewById(com.dornera.loragateway_128and64.R.id.tv_show_title);
        tv_show_title.setText(getString(R.string.emission_frequency));
        ImageView img_frequency_add = view.findViewById(com.dornera.loragateway_128and64.R.id.img_frequency_add);
        img_frequency_add.setOnClickListener(v -> {
            new EditAlertDialog(activity)
                    .setTitleText(getString(R.string.please_enter_the_customized_emission))
                    .setCancelClickListener((alertDialog, s) -> alertDialog.dismiss())
                    .setConfirmClickListener((alertDialog, s) -> {
                        if (!TextUtils.isEmpty(s)) {
                            // New controller emission customs are saved under KEY_CUSTOM2_Control.
                            frequencyBeansCustomControl2.add(new FrequencyBean(s.trim(), true));
                            SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomControl2,KEY_CUSTOM2_Control);
                            frequencyCustomAdapterControl2.notifyDataSetChanged();
                            alertDialog.dismiss();
                        }
                    }).show();
        });

        //默认
        RecyclerView recyclerview = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setAdapter(frequencyAdapterControl2 = new FrequencyAdapter(activity, frequencyBeansControl2));
        frequencyAdapterControl2.setOnItemClickListener((v, position) -> {
            for (FrequencyBean bean : frequencyBeansControl2) {
                bean.setSelected(false);
            }
            frequencyBeansControl2.get(position).setSelected(true);
            selectIDControl2 = position;
            frequencyAdapterControl2.notifyDataSetChanged();
            textView.setText(frequencyBeansControl2.get(position).getValue());
            dialogFrequencyControl2.dismiss();
        });

        //自定义
        RecyclerView recyclerview_custom = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerview_custom);
        recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview_custom.setAdapter(frequencyCustomAdapterControl2 = new FrequencyAdapter(activity, frequencyBeansCustomControl2));
        frequencyCustomAdapterControl2.setOnItemClickListener((v, position) -> {
            for (FrequencyBean bean : frequencyBeansCustomControl2) {
                bean.setSelected(false);
            }
            frequencyBeansCustomControl2.get(position).setSelected(true);
            selectIDControl2 = position;
            frequencyCustomAdapterControl2.notifyDataSetChanged();
            textView.setText(frequencyBeansCustomControl2.get(position).getValue());
            dialogFrequencyControl2.dismiss();
        });
        frequencyCustomAdapterControl2.setFrequencyDelAction((position, value) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.emission_frequency) + "  " + value.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> sDialog.dismiss())
                    .setConfirmClickListener(sDialog -> {
                        frequencyBeansCustomControl2.remove(position);
                        SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomControl2,KEY_CUSTOM2_Control);
                        frequencyCustomAdapterControl2.notifyDataSetChanged();
                        sDialog.dismiss();
                    })
                    .show();
        });
        dialogFrequencyControl2 = builder.create();
        dialogFrequencyControl2.show();
        dialogFrequencyControl2.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequencyControl2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialogFrequencyControl2.getWindow().setContentView(view);
        dialogFrequencyControl2.getWindow().setGravity(Gravity.BOTTOM);
        // 允许弹出输入法
        dialogFrequencyControl2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 频率组dialog
     */
    private void dialogFrequencyGroupShow(TextView tvEmissionFrequency, TextView tvReceivedFrequency) {
        // Controller pair picker. It keeps its dialog in dialogFrequencyShow1Control, which both
        // item-click handlers dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.loragateway_128and64.R.layout.dialog_select_frequencygroup_point, null);
        ImageView img_frequencygroup_add = view.findViewById(com.dornera.loragateway_128and64.R.id.img_frequencygroup_add);
        img_frequencygroup_add.setOnClickListener(v -> {
            new EditAlertRangeDialog(activity)
                    .setTitleText(getString(R.string.please_enter_the_customized_frequency_group))
                    .setCancelClickListener((alertDialog, s, ss) -> alertDialog.dismiss())
                    .setConfirmClickListener((alertDialog, s, ss) -> {
                        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(ss)) {
                            frequencyCustomGroupBeansControl.add(new FrequencyGroupBean(s, ss, true));
                            SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeansControl,KEY_CUSTOMGROUP_Control);
                            frequencyGroupCustomAdapterControl.notifyDataSetChanged();
                            alertDialog.dismiss();
                        }
                    }).show();
        });
        //默认
        RecyclerView recyclerview = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setAdapter(frequencyGroupAdapterControl = new FrequencyGroupAdapter(activity, frequencyGroupBeansControl));
        frequencyGroupAdapterControl.setOnItemClickListener((v, position) -> {
            for (FrequencyGroupBean bean : frequencyGroupBeansControl) {
                bean.setSelected(false);
            }
            // Marks the remembered controller group index as a default-pair position.
            isFrequencyCustomGroupSelectedControl = false;
            frequencyGroupBeansControl.get(position).setSelected(true);
            selectIDGroupControl = position;
            frequencyGroupAdapterControl.notifyDataSetChanged();
            tvEmissionFrequency.setText(frequencyGroupBeansControl.get(position).getEmissionFrequency());
            tvReceivedFrequency.setText(frequencyGroupBeansControl.get(position).getReceivedFrequency());
            dialogFrequencyShow1Control.dismiss();
        });

        //自定义
        RecyclerView recyclerview_custom = view.findViewById(com.dornera.loragateway_128and64.R.id.recyclerview_custom);
        recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview_custom.setAdapter(frequencyGroupCustomAdapterControl = new FrequencyGroupAdapter(activity, frequencyCustomGroupBeansControl));
        frequencyGroupCustomAdapterControl.setOnItemClickListener((v, position) -> {
            for (FrequencyGroupBean bean : frequencyCustomGroupBeansControl) {
                bean.setSelected(false);
            }
            // Marks the remembered controller group index as a custom-pair position.
            isFrequencyCustomGroupSelectedControl = true;
            frequencyCustomGroupBeansControl.get(position).setSelected(true);
            selectIDGroupControl = position;
            frequencyGroupCustomAdapterControl.notifyDataSetChanged();
            tvEmissionFrequency.setText(frequencyCustomGroupBeansControl.get(position).getEmissionFrequency());
            tvReceivedFrequency.setText(frequencyCustomGroupBeansControl.get(position).getReceivedFrequency());
            dialogFrequencyShow1Control.dismiss();
        });
        frequencyGroupCustomAdapterControl.setFrequencyGroupDelAction((position, value) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.emission_frequency) + "  " + value.getEmissionFrequency() + getString(R.string.and)+getString(R.string.received_frequency)+"  "+value.getReceivedFrequency())
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> sDialog.dismiss())
                    .setConfirmClickListener(sDialog -> {
                        frequencyCustomGroupBeansControl.remove(position);
                        SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeansControl,KEY_CUSTOMGROUP_Control);
                        frequencyGroupCustomAdapterControl.notifyDataSetChanged();
                        sDialog.dismiss();
                    })
                    .show();
        });
        // Window set-up matches the other pickers.
        dialogFrequencyShow1Control = builder.create();
        dialogFrequencyShow1Control.show();
        dialogFrequencyShow1Control.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogFrequencyShow1Control.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialogFrequencyShow1Control.getWindow().setContentView(view);
        dialogFrequencyShow1Control.getWindow().setGravity(Gravity.BOTTOM);
        // 允许弹出输入法
        dialogFrequencyShow1Control.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }


    @Override
    public void onClick(View v) {
        // Every registered view is a TextView; the cast gives the picker a view to write into.
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            // Both collector group triggers share one remembered group selection. The id only
            // decides which pair of views receives the result.
            if (v.getId() == com.dornera.loragateway_128and64.R.id.tv_select_frequency_group_collect1 || v.getId() == com.dornera.loragateway_128and64.R.id.tv_select_frequency_group_collect2) { //选择频率组
                TextView tvEmissionFrequency = null;
                TextView tvReceivedFrequency = null;
                if (v.getId() == com.dornera.loragateway_128and64.R.id.tv_select_frequency_group_collect1) {
                    tvEmissionFrequency = tv_emission_frequency_collect1;
                    tvReceivedFrequency = tv_received_frequency_collect1;
                } else if (v.getId() == com.dornera.loragateway_128and64.R.id.tv_select_frequency_group_collect2) {
                    tvEmissionFrequency = tv_emission_frequency_collect2;
                    tvReceivedFrequency = tv_received_frequency_collect2;
                }

                // The group highlight comes from the remembered index, not from the current text,
                // so both lists are cleared before one entry is marked.
                for (FrequencyGroupBean bean : frequencyGroupBeansCollect) {
                    bean.setSelected(false);
                }
                for (FrequencyGroupBean bean : frequencyCustomGroupBeansCollect) {
                    bean.setSelected(false);
                }
                // A custom index that no longer exists, for example after a delete, falls back to
                // default group 0.
                if (isFrequencyCustomGroupSelectedCollect && selectIDGroupCollect >= frequencyCustomGroupBeansCollect.size()) {
                    isFrequencyCustomGroupSelectedCollect = false;
                    selectIDGroupCollect = 0;
                }
                // Example: with the custom flag true, 2 custom pairs and index 1, the second
                // custom pair is marked. Otherwise the default pair at the index is marked.
                if (isFrequencyCustomGroupSelectedCollect && frequencyCustomGroupBeansCollect.size() > 0) {
                    frequencyCustomGroupBeansCollect.get(selectIDGroupCollect).setSelected(true);
                } else {
                    frequencyGroupBeansCollect.get(selectIDGroupCollect).setSelected(true);
                }
                dialogFrequencyGroupShowCollect(tvEmissionFrequency, tvReceivedFrequency);
            } else if (v.getId() == com.dornera.loragateway_128and64.R.id.tv_emission_frequency_collect1 || v.getId() == com.dornera.loragateway_128and64.R.id.tv_emission_frequency_collect2) {
                // For non-empty text, every default point is cleared, and a matching value sets
                // the index and marks it as default. For example, 470400 gives index 1 with the
                // flag false.
                if (!TextUtils.isEmpty(textView.getText().toString().trim())) {
                    for (int i = 0; i < frequencyBeansCollect2.size(); i++) {
                        frequencyBeansCollect2.get(i).setSelected(false);
                        if (textView.getText().toString().trim().equals(frequencyBeansCollect2.get(i).getValue())) {
                            selectIDCollect2 = i;
                            isFrequencyCustomSelectedCollect2 = false;
                        }
                    }
                    // The custom loop runs second, so a value present in both lists ends up as
                    // custom. If neither list matches, the index and flag keep their previous
                    // values.
                    for (int i = 0; i < frequencyBeansCustomCollect2.size(); i++) {
                        frequencyBeansCustomCollect2.get(i).setSelected(false);
                        if (textView.getText().toString().trim().equals(frequencyBeansCustomCollect2.get(i).getValue())) {
                            selectIDCollect2 = i;
                            isFrequencyCustomSelectedCollect2 = true;
                        }
                    }
                } else {
                    // Empty text falls back to index 0 with the flag unchanged. Only non-empty
                    // text clears the earlier highlight flags.
                    selectIDCollect2 = 0;
                }


                // With the flag true, the custom entry is marked only if the index is still in
                // range; an out-of-range index then leaves nothing marked.
                if (isFrequencyCustomSelectedCollect2 && selectIDCollect2 < frequencyBeansCustomCollect2.size()) {
                    frequencyBeansCustomCollect2.get(selectIDCollect2).setSelected(true);
                } else if (!isFrequencyCustomSelectedCollect2) {
                    frequencyBeansCollect2.get(selectIDCollect2).setSelected(true);
                }
                dialogFrequencyShow2Collect(textView);
            } else if (v.getId() == com.dornera.loragateway_128and64.R.id.tv_received_frequency_collect1 || v.getId() == com.dornera.loragateway_128and64.R.id.tv_received_frequency_collect2) {
                // Received-point branch: the same matching as above, against the collector
                // received lists and selectIDCollect1.
                if (!TextUtils.isEmpty(textView.getText().toString().trim())) {
                    for (int i = 0; i < frequencyBeansCollect1.size(); i++) {
                        frequencyBeansCollect1.get(i).setSelected(false);
                        if (textView.getText().toString().trim().equals(frequencyBeansCollect1.get(i).getValue())) {
                            selectIDCollect1 = i;
                            isFrequencyCustomSelectedCollect1 = false;
                        }
                    }
                    for (int i = 0; i < frequencyBeansCustomCollect1.size(); i++) {
                        frequencyBeansCustomCollect1.get(i).setSelected(false);
                        if (textView.getText().toString().trim().equals(frequencyBeansCustomCollect1.get(i).getValue())) {
                            selectIDCollect1 = i;
                            isFrequencyCustomSelectedCollect1 = true;
                        }
                    }
                } else {
                    selectIDCollect1 = 0;
                }


                if (isFrequencyCustomSelectedCollect1 && selectIDCollect1 < frequencyBeansCustomCollect1.size()) {
                    frequencyBeansCustomCollect1.get(selectIDCollect1).setSelected(true);
                } else if (!isFrequencyCustomSelectedCollect1) {
                    frequencyBeansCollect1.get(selectIDCollect1).setSelected(true);
                }
                dialogFrequencyShow1Collect(textView);
            } else if (v.getId() == com.dornera.loragateway_128and64.R.id.tv_select_frequency_group_control1 || v.getId() == com.dornera.loragateway_128and64.R.id.tv_select_frequency_group_control2) { //选择频率组
                // Controller group triggers, handled like the collector ones with the controller
                // lists, flag and index.
                TextView tvEmissionFrequency = null;
                TextView tvReceivedFrequency = null;
                if (v.getId() == com.dornera.loragateway_128and64.R.id.tv_select_frequency_group_control1) {
                    tvEmissionFrequency = tv_emission_frequency_control1;
                    tvReceivedFrequency = tv_received_frequency_control1;
                } else if (v.getId() == com.dornera.loragateway_128and64.R.id.tv_select_frequency_group_control2) {
                    tvEmissionFrequency = tv_emission_frequency_control2;
                    tvReceivedFrequency = tv_received_frequency_control2;
                }

                for (FrequencyGroupBean bean : frequencyGroupBeansControl) {
                    bean.setSelected(false);
                }
                for (FrequencyGroupBean bean : frequencyCustomGroupBeansControl) {
                    bean.setSelected(false);
                }
                // Falls back to default controller group 0 when the remembered custom index is
                // past the end.
                if (isFrequencyCustomGroupSelectedControl && selectIDGroupControl >= frequencyCustomGroupBeansControl.size()) {
                    isFrequencyCustomGroupSelectedControl = false;
                    selectIDGroupControl = 0;
                }
                if (isFrequencyCustomGroupSelectedControl && frequencyCustomGroupBeansControl.size() > 0) {
                    frequencyCustomGroupBeansControl.get(selectIDGroupControl).setSelected(true);
                } else {
                    frequencyGroupBeansControl.get(selectIDGroupControl).setSelected(true);
                }
                dialogFrequencyGroupShow(tvEmissionFrequency, tvReceivedFrequency);
            } else if (v.getId() == com.dornera.loragateway_128and64.R.id.tv_emission_frequency_control1 || v.getId() == com.dornera.loragateway_128and64.R.id.tv_emission_frequency_control2) {
                // Controller emission branch: matches the text against the controller emission
                // lists, with customs checked last.
                if (!TextUtils.isEmpty(textView.getText().toString().trim())) {
                    for (int i = 0; i < frequencyBeansControl2.size(); i++) {
                        frequencyBeansControl2.get(i).setSelected(false);
                        if (textView.getText().toString().trim().equals(frequencyBeansControl2.get(i).getValue())) {
                            selectIDControl2 = i;
                            isFrequencyCustomSelected1Control2 = false;
                        }
                    }
                    for (int i = 0; i < frequencyBeansCustomControl2.size(); i++) {
                        frequencyBeansCustomControl2.get(i).setSelected(false);
                        if (textView.getText().toString().trim().equals(frequencyBeansCustomControl2.get(i).getValue())) {
                            selectIDControl2 = i;
                            isFrequencyCustomSelected1Control2 = true;
                        }
                    }
                } else {
                    selectIDControl2 = 0;
                }


                if (isFrequencyCustomSelected1Control2 && selectIDControl2 < frequencyBeansCustomControl2.size()) {
                    frequencyBeansCustomControl2.get(selectIDControl2).setSelected(true);
                } else if (!isFrequencyCustomSelected1Control2) {
                    frequencyBeansControl2.get(selectIDControl2).setSelected(true);
                }
                dialogFrequencyShowControl2(textView);
            } else if (v.getId() == com.dornera.loragateway_128and64.R.id.tv_received_frequency_control1 || v.getId() == com.dornera.loragateway_128and64.R.id.tv_received_frequency_control2) {
                // Controller received branch, using the same matching against the controller
                // received lists.
                if (!TextUtils.isEmpty(textView.getText().toString().trim())) {
                    for (int i = 0; i < frequencyBeansControl1.size(); i++) {
                        frequencyBeansControl1.get(i).setSelected(false);
                        if (textView.getText().toString().trim().equals(frequencyBeansControl1.get(i).getValue())) {
                            selectIDControl1 = i;
                            isFrequencyCustomSelected1Control1 = false;
                        }
                    }
                    for (int i = 0; i < frequencyBeansCustomControl1.size(); i++) {
                        frequencyBeansCustomControl1.get(i).setSelected(false);
                        if (textView.getText().toString().trim().equals(frequencyBeansCustomControl1.get(i).getValue())) {
                            selectIDControl1 = i;
                            isFrequencyCustomSelected1Control1 = true;
                        }
                    }
                } else {
                    selectIDControl1 = 0;
                }


                if (isFrequencyCustomSelected1Control1 && selectIDControl1 < frequencyBeansCustomControl1.size()) {
                    frequencyBeansCustomControl1.get(selectIDControl1).setSelected(true);
                } else if (!isFrequencyCustomSelected1Control1) {
                    frequencyBeansControl1.get(selectIDControl1).setSelected(true);
                }
                dialogFrequencyShowControl1(textView);
            }
        }
    }


    /**
     * 导入参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importAction(ImportParamsActionEvent event) {
        // Runs on the main thread. When a cached config exists, it refills the form from the main
        // activity's cache silently.
        if (LoraGateWay128and64MainActivity.deviceSystemSetBean != null && LoraGateWay128and64MainActivity.deviceSystemSetBean.getDeviceConfigSetBean() != null) {
            upData(LoraGateWay128and64MainActivity.deviceSystemSetBean.getDeviceConfigSetBean(), true);
        }
    }


    /**
     * 导入参数
     */
    public void importParam(DeviceParamsModuleBean paramsModuleBean) {
        // Views exist only after onCreateView; before that, the imported map is ignored.
        if (edit_host_address != null) {
            putDataForView(paramsModuleBean.getParamInfo());
        }
    }

    /**
     * 根据解析结构赋值给view
     */
    private void putDataForView(Map<Short, String> paramsMap) {
        // Copies only the ids present in the map, keyed by the same numbers the send list uses.
        // Password, device time, version and ICCID are not imported.
        if (paramsMap.containsKey((short) 4831)) {
            edit_host_address.setText(paramsMap.get((short) 4831));
        }

        if (paramsMap.containsKey((short) 42)) {
            edit_modbus_address.setText(paramsMap.get((short) 42));
        }

        if (paramsMap.containsKey((short) 3468)) {
            // The value must parse as a long; its position in rates then moves the spinner.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.parseLong(paramsMap.get((short) 3468))));
        }

        if (paramsMap.containsKey((short) 5618)) {
            edit_collection_device_time_interval.setText(paramsMap.get((short) 5618));
        }

        if (paramsMap.containsKey((short) 5619)) {
            edit_collection_device_offline_judgment.setText(paramsMap.get((short) 5619));
        }

        if (paramsMap.containsKey((short) 5876)) {
            edit_valve_status_acquisition_interval.setText(paramsMap.get((short) 5876));
        }

        if (paramsMap.containsKey((short) 5877)) {
            edit_valve_offline_judgment_interval.setText(paramsMap.get((short) 5877));
        }


        // Frequencies are set as text, so the pickers will match them the next time they open.
        if (paramsMap.containsKey((short) 5610)) {
            tv_emission_frequency_collect1.setText(paramsMap.get((short) 5610));
        }

        if (paramsMap.containsKey((short) 5611)) {
            tv_received_frequency_collect1.setText(paramsMap.get((short) 5611));
        }

        if (paramsMap.containsKey((short) 9335)) {
            tv_emission_frequency_collect2.setText(paramsMap.get((short) 9335));
        }

        if (paramsMap.containsKey((short) 9336)) {
            tv_received_frequency_collect2.setText(paramsMap.get((short) 9336));
        }

        if (paramsMap.containsKey((short) 5614)) {
            tv_emission_frequency_control1.setText(paramsMap.get((short) 5614));
        }

        if (paramsMap.containsKey((short) 5615)) {
            tv_received_frequency_control1.setText(paramsMap.get((short) 5615));
        }

        if (paramsMap.containsKey((short) 9347)) {
            tv_emission_frequency_control2.setText(paramsMap.get((short) 9347));
        }

        if (paramsMap.containsKey((short) 9348)) {
            tv_received_frequency_control2.setText(paramsMap.get((short) 9348));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message, not just the timeout, before the dialog is closed.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        // Paired with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }



    /**
     * The one loading dialog shared by read and send; it is null whenever nothing is waiting.
     */
    protected Dialog loadingDialog;

    protected void showDialog(Activity activity) {
        // A second press while a dialog is up reuses it instead of stacking another. The caller
        // still queues one more timeout message, and closeDialog removes them all.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        // Removing what=0 messages first stops a queued timeout from closing a dialog that a later
        // request opens.
        timeHandler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Every timeout message closes the loading dialog. Returning false lets the Handler's own
     * handleMessage run too, which does nothing here. The Handler binds to the looper of the
     * thread that constructs the fragment.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });


}
