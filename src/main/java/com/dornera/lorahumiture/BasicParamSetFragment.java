/*
 * Shows a device parameter form and sends its values to a device, or asks the device for them,
 * through DataTransmissionManager, using frames built by BlueToothCodeUtil. onAttach stores the
 * host Activity first, because initView needs it as the context for SpUtils; onCreateView then
 * runs initView before initListener, because the listeners read the views and lists that initView
 * fills. The receive and emission pickers, and the paired-group picker, share a fixed list of 32
 * points plus custom lists saved through SpUtils. Which row is marked is held in the selectID
 * fields and the custom flags. Read and send each show one loading dialog, and timeHandler closes
 * it after 10 seconds unless upDateParams or a failure callback closes it first.
 */
package com.dornera.lorahumiture;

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
import android.widget.Spinner;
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
import com.yanzhenjie.permission.AndPermission;
import com.zxinglibrary.android.CaptureActivity;
import com.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

/**
 * 基本参数设置
 */
public class BasicParamSetFragment extends Fragment {
    /**
     * The host Activity, set in onAttach. It is the context for every dialog, toast, intent and
     * SpUtils call here, so it must be set before onCreateView runs initView.
     */
    private Activity activity;
    private View mContentView;
    /**
     * Holds the most recent disconnect dialog. showBlueDialog replaces it on each call, so
     * closeBlueDialog can dismiss only the latest one.
     */
    private ImgAlertDialog imgDisConnectedDialog;
    /**
     * Null means no loading dialog is showing. showDialog creates it only while it is null, and
     * closeDialog sets it back to null, so the field doubles as a "request in progress" flag.
     */
    protected Dialog loadingDialog;

    private EditText edit_address, edit_slave_address, edit_temp_deviation, edit_hum_deviation,
            edit_upload_interval, edit_data_update_interval, edit_password;
    private TextView tv_select_frequency_group, tv_emission_frequency, tv_received_frequency, tv_device_version,
            tv_device_date, btn_read, btn_send, btn_upgrade;
    View view_line;
    private ImageView image_scan_address;
    private Spinner spinner_lora_communication_protocol;
    /**
     * Request code for the QR scanner. onActivityResult compares against it to tell the scan
     * result apart from other results.
     */
    private int REQUEST_CODE_SCAN = 111;
    /**
     * The 32 built-in receive points. Index i lines up with index i of frequencyBeans2 when
     * initView builds frequencyGroupBeans.
     */
    private List<FrequencyBean> frequencyBeans1 = new ArrayList<>();
    /**
     * The 32 built-in emission points, kept in the same index order as frequencyBeans1.
     */
    private List<FrequencyBean> frequencyBeans2 = new ArrayList<>();

    /**
     * Entry i pairs emission point i with receive point i, so choosing one row fills both
     * frequency text views at once.
     */
    private List<FrequencyGroupBean> frequencyGroupBeans = new ArrayList<>();   //频段模式下的频点集合

    /**
     * Each picker dialog, and the adapters it creates, is built on the first tap and reused after
     * that. The listeners refresh the adapters only once the dialog exists, because until then the
     * adapters are null.
     */
    private Dialog dialogFrequency1;
    private FrequencyAdapter frequencyAdapter1;
    private Dialog dialogFrequency2;
    private FrequencyAdapter frequencyAdapter2;
    private Dialog dialogFrequencyGroup;
    private FrequencyGroupAdapter frequencyGroupAdapter;
    /**
     * Indexes of the marked row. Each flag says whether the index refers to the built-in list or
     * the custom list, so the same number can point into either list.
     */
    int selectID1, selectID2, selectIDGroup;

    /**
     * The SpUtils keys under which the custom lists are loaded in initView and written back in
     * full after every add or delete.
     */
    private final String KEY_CUSTOM1 = "key_point_Custom1";     //自定义接收频点存储键
    private final String KEY_CUSTOM2 = "key_point_Custom2";     //自定义发射频点存储键
    private final String KEY_CUSTOMGROUP = "key_point_CustomGroup";     //自定义频段存储键
    /**
     * User-added receive points. Rows are appended by the add dialog and removed by position
     * through the delete action of frequencyCustomAdapter1.
     */
    private List<FrequencyBean> frequencyBeansCustom1 = new ArrayList<>();      //自定义频点，接收
    private FrequencyAdapter frequencyCustomAdapter1;
    /**
     * User-added emission points, managed the same way as frequencyBeansCustom1 but stored under
     * KEY_CUSTOM2.
     */
    private List<FrequencyBean> frequencyBeansCustom2 = new ArrayList<>();      //自定义频点，发射
    private FrequencyAdapter frequencyCustomAdapter2;
    private FrequencyGroupAdapter frequencyGroupCustomAdapter;        //自定义频段
    /**
     * User-added emission/receive pairs. Removing a row here can shift selectIDGroup, as the
     * delete handler in dialogFrequencyGroupShow shows.
     */
    private List<FrequencyGroupBean> frequencyCustomGroupBeans = new ArrayList<>();  //自定义频段集合

    //选中的是否为自定义频点 单点模式，默认选中自定义的频段
    private boolean isFrequencyCustomSelected1 = true, isFrequencyCustomSelected2 = true;
    //选中的是否为自定义频段 频段模式，默认频点模式
    private boolean isFrequencyCustomGroupSelected = false;

    /**
     * The cast assumes the fragment is hosted by an Activity. Any other Context would throw
     * ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * 显示加载框
     */
    protected void showDialog(Activity act) {
        // Repeated taps on read or send do not stack dialogs. Each tap still posts a new timeout
        // message, though, and the first one that fires closes the shared dialog.
        if (loadingDialog == null) {
            // The dialog is shown with the act argument as its context, while its text comes from
            // this fragment's getString.
            loadingDialog = LoadingDialog.createLoadingDialog(act, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            // Removing every pending message with what 0 means a timeout left over from an earlier
            // request cannot close a dialog opened later. It only runs while a dialog is set.
            timeHandler.removeMessages(0);
        }
    }

    /**
     * Builds the screen: inflate, then bind views and data, then wire the listeners. The order
     * matters because each listener reads fields that initView sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the root view gets no layout params from container.
        mContentView = inflater.inflate(R.layout.fragment_lora_humiture_basic_param, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /**
     * Attaches click handlers to the three frequency pickers, the upgrade button, the QR scan
     * icon, and the read and send buttons.
     */
    private void initListener() {
        //频段选择
        tv_select_frequency_group.setOnClickListener(v -> {
            //初始化是默认选择
            for (FrequencyGroupBean bean : frequencyGroupBeans)
                bean.setSelected(false);
            // Both group lists are cleared so that exactly one row, in one of the two lists, is
            // marked when the dialog opens.
            for (FrequencyGroupBean bean : frequencyCustomGroupBeans)
                bean.setSelected(false);
            // If the custom flag is set but the custom list is now empty, the same selectIDGroup
            // index is marked in the built-in list instead.
            if (isFrequencyCustomGroupSelected && frequencyCustomGroupBeans.size() > 0)
                frequencyCustomGroupBeans.get(selectIDGroup).setSelected(true);
            else frequencyGroupBeans.get(selectIDGroup).setSelected(true);
            // The first tap builds the dialog, which also creates both adapters. Later taps only
            // refresh the adapters and show the dialog again.
            if (dialogFrequencyGroup == null)
                dialogFrequencyGroupShow();
            else {
                frequencyGroupAdapter.notifyDataSetChanged();
                frequencyGroupCustomAdapter.notifyDataSetChanged();
                dialogFrequencyGroup.show();
            }
        });
        //发射频率选择
        tv_emission_frequency.setOnClickListener(v -> {
            //根据已选的频点来初始化一下
            if (!TextUtils.isEmpty(tv_emission_frequency.getText().toString().trim())) {
                //系统
                for (int i = 0; i < frequencyBeans2.size(); i++) {
                    // Finds the current text in the built-in list. Because the custom loop runs
                    // after this one, a value present in both lists ends up pointing to the custom
                    // entry. Example: text "479700" matches built-in index 0, giving selectID2 = 0
                    // with the custom flag false.
                    frequencyBeans2.get(i).setSelected(false);      //先重置，再选择
                    if (tv_emission_frequency.getText().toString().trim().equals(frequencyBeans2.get(i).getValue())) {
                        selectID2 = i;
                        isFrequencyCustomSelected2 = false;
                    }
                }
                //自定义
                for (int i = 0; i < frequencyBeansCustom2.size(); i++) {
                    frequencyBeansCustom2.get(i).setSelected(false);
                    if (tv_emission_frequency.getText().toString().trim().equals(frequencyBeansCustom2.get(i).getValue())) {
                        selectID2 = i;
                        isFrequencyCustomSelected2 = true;
                    }
                }
            } else
                selectID2 = 0;      //默认选中第一个
            // The size check skips marking when the custom list has shrunk below the stored index.
            // If the text is empty and the flag is still true (its default), nothing is marked
            // when the custom list is empty.
            if (isFrequencyCustomSelected2 && selectID2 < frequencyBeansCustom2.size())
                frequencyBeansCustom2.get(selectID2).setSelected(true);
            else if (!isFrequencyCustomSelected2)
                frequencyBeans2.get(selectID2).setSelected(true);

            // Same lazy build-or-refresh pattern as the group picker, here for the emission
            // dialog.
            if (dialogFrequency2 == null) {
                dialogFrequencyShow2();
            } else {
                frequencyAdapter2.notifyDataSetChanged();
                frequencyCustomAdapter2.notifyDataSetChanged();
                dialogFrequency2.show();
            }
        });
        //接收频率选择
        tv_received_frequency.setOnClickListener(v -> {
            //根据已选的频点来初始化一下
            if (!TextUtils.isEmpty(tv_received_frequency.getText().toString().trim())) {
                //系统
                for (int i = 0; i < frequencyBeans1.size(); i++) {
                    // Mirrors the emission handler for the receive point, using frequencyBeans1
                    // and frequencyBeansCustom1.
                    frequencyBeans1.get(i).setSelected(false);
                    if (tv_received_frequency.getText().toString().trim().equals(frequencyBeans1.get(i).getValue())) {
                        selectID1 = i;
                        isFrequencyCustomSelected1 = false;
                    }
                }
                //自定义
                for (int i = 0; i < frequencyBeansCustom1.size(); i++) {
                    frequencyBeansCustom1.get(i).setSelected(false);
                    if (tv_received_frequency.getText().toString().trim().equals(frequencyBeansCustom1.get(i).getValue())) {
                        selectID1 = i;
                        isFrequencyCustomSelected1 = true;
                    }
                }
            } else
                selectID1 = 0;      //默认选中第一个
            // As on the emission side, a custom index outside the current custom list leaves every
            // row unmarked rather than throwing.
            if (isFrequencyCustomSelected1 && selectID1 < frequencyBeansCustom1.size())
                //初始化是默认选择
                frequencyBeansCustom1.get(selectID1).setSelected(true);
            else if (!isFrequencyCustomSelected1)
                //初始化是默认选择
                frequencyBeans1.get(selectID1).setSelected(true);

            // The first open builds dialogFrequency1 and its two adapters; later opens refresh
            // them.
            if (dialogFrequency1 == null) {
                dialogFrequencyShow1();
            } else {
                frequencyAdapter1.notifyDataSetChanged();
                frequencyCustomAdapter1.notifyDataSetChanged();
                dialogFrequency1.show();
            }
        });
        //固件远程升级
        btn_upgrade.setOnClickListener(v -> {
            //跳转到远程升级页面
            startActivity(new Intent(activity, DeviceFirmwareUpdateActivityO.class));
        });
        //扫码设置主机识别码
        image_scan_address.setOnClickListener(v -> {
            // Both camera and storage permission are requested together. Only when both are
            // granted does the scanner open; otherwise onDenied runs.
            AndPermission.with(activity)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setFullScreenScan(false);    //是否全屏扫描  默认为true  设为false则只会在扫描框中扫描
                        intent.putExtra("zxingConfig", config);
                        // The scanned text comes back through onActivityResult with
                        // REQUEST_CODE_SCAN and is put into edit_address.
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    })
                    .onDenied(permissions -> {
                        // A "package:" URI for this app opens its system app-details screen, where
                        // the user can grant the permissions by hand.
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        // Starting the settings screen as a new task keeps it out of this app's
                        // back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.cannot_scan_without_permission));
                    })
                    .start();

        });
        //读取参数
        btn_read.setOnClickListener(v -> {
            // Shows the loading dialog and arms a 10-second timeout. On success the dialog stays
            // open until upDateParams receives the parameters or the timeout closes it.
            showDialog(activity);
            // Message what 0 is the value closeDialog removes, so a reply that arrives in time
            // cancels this timeout.
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // Sends the parameter-request frame from BlueToothCodeUtil.callDeviceParam(). The
            // first argument is the shared mqttRemote flag from LoraHumitureMainActivity.
            DataTransmissionManager.getInstance().sendDataToChannel(LoraHumitureMainActivity.mqttRemote,
                    false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                        @Override
                        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                            // The success callback only logs the total when isMqtt is false; it
                            // does not close the dialog.
                            if (!isMqtt) {
                                Log.i("total", "--->" + total);
                            }
                        }

                        @Override
                        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                            // On failure the loading dialog always closes. The warning toast and
                            // the log line only appear when isMqtt is false.
                            closeDialog();
                            if (!isMqtt) {
                                ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                                Log.i("exception", "--->" + exception.getDescription());
                            }
                        }
                    });
        });
        //发送参数
        btn_send.setOnClickListener(v -> {
            // All nine inputs must be non-empty after trimming before anything is built. Values
            // are not otherwise validated here and go out as typed text; text that does not read
            // as a number is refused with a warning.
            if (!TextUtils.isEmpty(edit_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_slave_address.getText().toString().trim()) &&
                    !TextUtils.isEmpty(tv_emission_frequency.getText().toString().trim()) &&
                    !TextUtils.isEmpty(tv_received_frequency.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_temp_deviation.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_hum_deviation.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_upload_interval.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_data_update_interval.getText().toString().trim()) &&
                    !TextUtils.isEmpty(edit_password.getText().toString().trim())) {
                // The password may have at most 8 characters after trimming. Together with the
                // %-8s padding below, the value sent is always exactly 8 characters.
                if (edit_password.getText().toString().trim().length() > 8) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.password_limit_max_8));
                } else {
                    // Builds one OneparanBean per field: an id, the trimmed text as the value, and
                    // a type tag for BlueToothCodeUtil.setParams to encode. Ten beans are added in
                    // a fixed order.
                    List<OneparanBean> changeParamList = new ArrayList<>();
                    OneparanBean bean = new OneparanBean();
                    // The host address is the only value tagged HEXSTRING. putDataForView does not
                    // fill in this id.
                    bean.id = 0x12DF;
                    bean.value = edit_address.getText().toString().trim() + "";
                    bean.dataType = "HEXSTRING";
                    changeParamList.add(bean);

                    OneparanBean bean2 = new OneparanBean();
                    // The slave address uses id 0x1DDD, the same key putDataForView reads when
                    // importing.
                    bean2.id = 0x1DDD;
                    bean2.value = edit_slave_address.getText().toString().trim() + "";
                    bean2.dataType = "INT16U";
                    changeParamList.add(bean2);

                    OneparanBean beanTran = new OneparanBean();
                    // The emission and receive points come from their text views, which the picker
                    // dialogs, upDateParams or putDataForView fill. They go out under ids 0x15EA
                    // and 0x15EB.
                    beanTran.id = 0x15EA;
                    beanTran.value = tv_emission_frequency.getText().toString().trim();
                    beanTran.dataType = "INT32U";
                    changeParamList.add(beanTran);

                    OneparanBean beanRev = new OneparanBean();
                    beanRev.id = 0x15EB;
                    beanRev.value = tv_received_frequency.getText().toString().trim();
                    beanRev.dataType = "INT32U";
                    changeParamList.add(beanRev);

                    OneparanBean bean4 = new OneparanBean();
                    // The upload interval goes out under id 0x29, and the data update interval
                    // under 0x38 just below; both are tagged INT16U.
                    bean4.id = 0x29;
                    bean4.value = edit_upload_interval.getText().toString().trim() + "";
                    bean4.dataType = "INT16U";
                    changeParamList.add(bean4);

                    OneparanBean bean3 = new OneparanBean();
                    bean3.id = 0x38;
                    bean3.value = edit_data_update_interval.getText().toString().trim() + "";
                    bean3.dataType = "INT16U";
                    changeParamList.add(bean3);

                    OneparanBean bean5 = new OneparanBean();
                    // The temperature and humidity deviations are sent as FLOAT under ids 0xFC and
                    // 0x107, taken from the text as typed.
                    bean5.id = 0xFC;
                    bean5.value = edit_temp_deviation.getText().toString().trim() + "";
                    bean5.dataType = "FLOAT";
                    changeParamList.add(bean5);

                    OneparanBean bean6 = new OneparanBean();
                    bean6.id = 0x107;
                    bean6.value = edit_hum_deviation.getText().toString().trim() + "";
                    bean6.dataType = "FLOAT";
                    changeParamList.add(bean6);

                    OneparanBean bean7 = new OneparanBean();
                    // The spinner position itself is the protocol value. upDateParams and
                    // putDataForView reverse this by passing the number to setSelection.
                    bean7.id = 0x12B6;
                    bean7.value = spinner_lora_communication_protocol.getSelectedItemPosition() + "";
                    bean7.dataType = "INT8U";
                    changeParamList.add(bean7);

                    // %-8s left-justifies and pads with spaces to a width of 8. For example "1234"
                    // becomes "1234    ". When the form shows it again, the send path trims the
                    // trailing spaces, so repeated sends do not keep adding padding.
                    String pwd = String.format("%-8s", edit_password.getText().toString().trim());
                    OneparanBean bean8 = new OneparanBean();
                    bean8.id = 0x15E6;
                    bean8.value = pwd;
                    bean8.dataType = "PASSWORD";
                    changeParamList.add(bean8);

                    // Same loading dialog and 10-second timeout as the read button, armed before
                    // the frame is built.
                    showDialog(activity);
                    timeHandler.sendEmptyMessageDelayed(0, 10000);
                    // A number field that does not parse (e.g. too large) is refused before anything is sent.
                    try {
                        DataTransmissionManager.getInstance().sendDataToChannel(LoraHumitureMainActivity.mqttRemote,
                                false, BlueToothCodeUtil.setParams(changeParamList), new DataSendCallBack() {
                                    @Override
                                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                        if (!isMqtt) {
                                            Log.i("total", "--->" + total);
                                        }
                                    }

                                    @Override
                                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                        // The dialog closes on every failure. The toast only appears
                                        // when isMqtt is false.
                                        closeDialog();
                                        if (!isMqtt) {
                                            ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                                            Log.i("exception", "--->" + exception.getDescription());
                                        }
                                    }
                                });
                    } catch (IllegalArgumentException e) {
                        // Closing here also removes the timeout just posted, so it cannot fire
                        // later against another request.
                        closeDialog();
                        ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                    }
                }
            } else ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
        });
    }

    /**
     * Binds the views, builds the two 32-entry built-in lists and their 32 pairs, and then appends
     * the saved custom lists.
     */
    private void initView(View view) {
        edit_address = view.findViewById(R.id.edit_address);
        edit_slave_address = view.findViewById(R.id.edit_slave_address);
        edit_temp_deviation = view.findViewById(R.id.edit_temp_deviation);
        edit_hum_deviation = view.findViewById(R.id.edit_hum_deviation);
        edit_upload_interval = view.findViewById(R.id.edit_upload_interval);
        edit_data_update_interval = view.findViewById(R.id.edit_data_update_interval);
        edit_password = view.findViewById(R.id.edit_password);

        tv_select_frequency_group = view.findViewById(R.id.tv_select_frequency_group);
        tv_emission_frequency = view.findViewById(R.id.tv_emission_frequency);
        tv_received_frequency = view.findViewById(R.id.tv_received_frequency);
        tv_device_version = view.findViewById(R.id.tv_device_version);
        tv_device_date = view.findViewById(R.id.tv_device_date);

        image_scan_address = view.findViewById(R.id.image_scan_address);
        spinner_lora_communication_protocol = view.findViewById(R.id.spinner_lora_communication_protocol);
        btn_read = view.findViewById(R.id.btn_read);
        btn_send = view.findViewById(R.id.btn_send);

        view_line = view.findViewById(R.id.view_line);
        btn_upgrade = view.findViewById(R.id.btn_upgrade);

        //频率 32个
        frequencyBeans1.add(new FrequencyBean("470100", 1));
        // Receive points rise by 300 from 470100. Entry n is 470100 + 300 × (n − 1), so entry 32
        // is 470100 + 9300 = 479400.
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
        //频率 32个
        frequencyBeans2.add(new FrequencyBean("479700", 1));
        // Emission entries 3 to 32 rise by 300 from 480300 to 489000 (480300 + 29 × 300). The
        // first two entries are 479700 and 480100.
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
        //频点模式中获取频点 32个组合
        for (int i = 0; i < 32; i++)
            frequencyGroupBeans.add(new FrequencyGroupBean(i, frequencyBeans2.get(i).getValue(), frequencyBeans1.get(i).getValue()));
        //自定义的频点
        frequencyBeansCustom1.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM1));
        // Custom receive, emission and group lists are read from SpUtils under their keys. They
        // are appended to lists that initView itself never clears.
        frequencyBeansCustom2.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM2));
        frequencyCustomGroupBeans.addAll(SpUtils.getInstance(activity).getFrequencyGroupBeanList(KEY_CUSTOMGROUP));
    }

    /**
     * 更新当前界面上的参数
     *
     * @param setBean
     */
    public void upDateParams(DeviceConfigSetBean setBean) {
        // A null bean is ignored. Otherwise the loading dialog is closed first, which also cancels
        // the pending timeout, and then every field is overwritten and a success toast is shown.
        if (setBean != null) {
            closeDialog();
            edit_address.setText(setBean.getHostAddress());
            edit_slave_address.setText(String.valueOf(setBean.getSlaveAddress()));
            edit_temp_deviation.setText(String.valueOf(setBean.getTempDeviationValue()));
            edit_hum_deviation.setText(String.valueOf(setBean.getHumDeviationValue()));
            edit_upload_interval.setText(String.valueOf(setBean.getUploadInterval()));
            edit_data_update_interval.setText(String.valueOf(setBean.getDataUpdateInterval()));
            tv_emission_frequency.setText(String.valueOf(setBean.getEmissionFrequency()));
            tv_received_frequency.setText(String.valueOf(setBean.getReceivedFrequency()));
            // getDeviceDate must be text of a decimal number, because Long.valueOf throws
            // NumberFormatException on anything else.
            tv_device_date.setText(DateUtil.formatDatetime(Long.valueOf(setBean.getDeviceDate())));
            // The protocol number is used directly as the spinner position, the inverse of how
            // bean7 is built.
            spinner_lora_communication_protocol.setSelection(setBean.getCommunicationProtocol());
            tv_device_version.setText(setBean.getVersion());
            // The password is shown as received. Any trailing padding is removed by trim when the
            // form is sent again.
            edit_password.setText(setBean.getPassword());
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.parameter_read_succeeded));
        }
    }

    /**
     * 导入参数
     *
     * @param paramsBean
     */
    public void importParam(DeviceParamsModuleBean paramsBean) {
        // edit_address is null until initView has run, so an import before the view exists is
        // skipped instead of failing on the views.
        if (edit_address != null) {
            putDataForView(paramsBean.getParamInfo());
        }
    }

    /**
     * Only the keys present in the map are applied, so the fields left out keep their current
     * text. The host address and password ids are not read here. The keys are cast to short so
     * that they autobox to Short and match the map's keys; an int literal would box to Integer and
     * never match.
     */
    private void putDataForView(Map<Short, String> paramInfo) {
        if (paramInfo.containsKey((short) 0x1DDD))
            edit_slave_address.setText(paramInfo.get((short) 0x1DDD));
        if (paramInfo.containsKey((short) 0xFC))
            edit_temp_deviation.setText(paramInfo.get((short) 0xFC));
        if (paramInfo.containsKey((short) 0x107))
            edit_hum_deviation.setText(paramInfo.get((short) 0x107));
        if (paramInfo.containsKey((short) 0x29))
            edit_upload_interval.setText(paramInfo.get((short) 0x29));
        if (paramInfo.containsKey((short) 0x38))
            edit_data_update_interval.setText(paramInfo.get((short) 0x38));
        if (paramInfo.containsKey((short) 0x15EA))
            tv_emission_frequency.setText(paramInfo.get((short) 0x15EA));
        if (paramInfo.containsKey((short) 0x15EB))
            tv_received_frequency.setText(paramInfo.get((short) 0x15EB));
        if (paramInfo.containsKey((short) 0x12B6))
            spinner_lora_communication_protocol.setSelection(Byte.parseByte(paramInfo.get((short) 0x12B6)));
    }

    /**
     * 显示蓝牙断开弹框
     */
    public void showBlueDialog() {
        // A new dialog is built on every call. Only the newest reference is kept, which is what
        // closeBlueDialog dismisses.
        imgDisConnectedDialog = new ImgAlertDialog(activity)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener((sDialog) -> {
                    // Reconnecting is handed off by posting ActionBleConnectEvent on the default
                    // EventBus for any subscriber to act on.
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sDialog.dismiss();
                }).setCancelClickListener(sDialog -> sDialog.dismiss());
        imgDisConnectedDialog.show();
    }

    /**
     * 关闭蓝牙断开弹框
     */
    public void closeBlueDialog() {
        if (imgDisConnectedDialog != null)
            imgDisConnectedDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent is ignored, and resultCode is not checked, so only the request code
        // and the codedContent extra decide what happens.
        if (data != null) {
            //二维码扫描回调
            if (requestCode == REQUEST_CODE_SCAN) {
                // A missing or empty codedContent extra produces a warning toast and leaves the
                // address unchanged.
                if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.scan_failed_tip));
                } else {
                    edit_address.setText(data.getStringExtra("codedContent"));
                }
            }
        }
    }

    /**
     * 接受频点选择中
     */
    private void dialogFrequencyShow1() {
        // Builds the receive-point dialog once, with a built-in list, a custom list, and an add
        // button for custom points.
        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity, com.dornera.utils.R.style.alert_dialog);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_select_frequency_point, null);
        ((TextView) inflate.findViewById(R.id.tv_show_title)).setText(getString(com.dornera.utils.R.string.received_frequency));
        ((ImageView) inflate.findViewById(R.id.img_frequency_add)).setOnClickListener(v -> {
            //添加自定义频率
            new EditAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.please_enter_the_customized_receiving))
                    .setCancelClickListener((sDialog, content) -> {
                        sDialog.dismiss();
                    })
                    .setConfirmClickListener((sDialog, content) -> {
                        if (!TextUtils.isEmpty(content)) {
                            // The content is trimmed and appended with no duplicate or number
                            // check. The whole custom list is then written back under KEY_CUSTOM1
                            // before the adapter refreshes.
                            frequencyBeansCustom1.add(new FrequencyBean(content.trim(), true));
                            SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom1, KEY_CUSTOM1);
                            frequencyCustomAdapter1.notifyDataSetChanged();
                            sDialog.dismiss();
                        }
                    }).show();
        });
        //系统
        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        frequencyAdapter1 = new FrequencyAdapter(activity, frequencyBeans1);
        recyclerView.setAdapter(frequencyAdapter1);
        // Choosing a built-in row sets selectID1 and the text, but leaves
        // isFrequencyCustomSelected1 as it was. The next open of the picker recomputes the flag by
        // matching the text.
        frequencyAdapter1.setOnItemClickListener((view, position) -> {
            for (FrequencyBean bean : frequencyBeans1)
                bean.setSelected(false);
            frequencyBeans1.get(position).setSelected(true);
            selectID1 = position;
            frequencyAdapter1.notifyDataSetChanged();
            tv_received_frequency.setText(frequencyBeans1.get(position).getValue());
            dialogFrequency1.dismiss();
        });
        //自定义频点
        RecyclerView recyclerView_custom = inflate.findViewById(R.id.recyclerview_custom);
        recyclerView_custom.setLayoutManager(new LinearLayoutManager(activity));
        frequencyCustomAdapter1 = new FrequencyAdapter(activity, frequencyBeansCustom1);
        recyclerView_custom.setAdapter(frequencyCustomAdapter1);
        // Choosing a custom row clears only the custom marks. The built-in marks are reset the
        // next time the picker opens.
        frequencyCustomAdapter1.setOnItemClickListener((view, position) -> {
            for (FrequencyBean bean : frequencyBeansCustom1)
                bean.setSelected(false);
            frequencyBeansCustom1.get(position).setSelected(true);
            selectID1 = position;
            frequencyCustomAdapter1.notifyDataSetChanged();
            tv_received_frequency.setText(frequencyBeansCustom1.get(position).getValue());
            dialogFrequency1.dismiss();
        });
        // Deletion waits for confirmation. It then removes the row by position, saves the shorter
        // list, and refreshes the adapter; selectID1 is not adjusted.
        frequencyCustomAdapter1.setFrequencyDelAction((position, bean) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(com.dornera.utils.R.string.delete_or_not) + "\n" + getString(com.dornera.utils.R.string.received_frequency) + "  " + bean.getValue())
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
        // create the AlertDialog object and show it
        dialogFrequency1 = builder2.create();
        dialogFrequency1.show();
        dialogFrequency1.getWindow()
                .getDecorView()
                .setPadding(0, 0, 0, 0);
        dialogFrequency1.getWindow()
                .setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        dialogFrequency1.getWindow()
                .setContentView(inflate);
        dialogFrequency1.getWindow()
                .setGravity(Gravity.BOTTOM);
        // AlertDialog may set FLAG_ALT_FOCUSABLE_IM; clearing it lets views in this window
        // interact with the soft keyboard.
        dialogFrequency1.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 发射频点选择中
     */
    private void dialogFrequencyShow2() {
        // Same build as dialogFrequencyShow1, but for emission points, using frequencyBeans2,
        // frequencyBeansCustom2 and KEY_CUSTOM2.
        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity, com.dornera.utils.R.style.alert_dialog);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_select_frequency_point, null);
        ((TextView) inflate.findViewById(R.id.tv_show_title)).setText(getString(com.dornera.utils.R.string.emission_frequency));
        ((ImageView) inflate.findViewById(R.id.img_frequency_add)).setOnClickListener(v -> {
            //添加自定义频率
            new EditAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.please_enter_the_customized_emission))
                    .setCancelClickListener((sDialog, content) -> {
                        sDialog.dismiss();
                    })
                    .setConfirmClickListener((sDialog, content) -> {
                        if (!TextUtils.isEmpty(content)) {
                            // Trimmed content is appended with no duplicate check, and the full
                            // list is saved under KEY_CUSTOM2.
                            frequencyBeansCustom2.add(new FrequencyBean(content.trim(), true));
                            SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustom2, KEY_CUSTOM2);
                            frequencyCustomAdapter2.notifyDataSetChanged();
                            sDialog.dismiss();
                        }
                    }).show();
        });
        //系统
        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        frequencyAdapter2 = new FrequencyAdapter(activity, frequencyBeans2);
        recyclerView.setAdapter(frequencyAdapter2);
        // A built-in pick updates selectID2 and the emission text. The custom flag is recomputed
        // from the text on the next open.
        frequencyAdapter2.setOnItemClickListener((view, position) -> {
            for (FrequencyBean bean : frequencyBeans2)
                bean.setSelected(false);
            frequencyBeans2.get(position).setSelected(true);
            selectID2 = position;
            frequencyAdapter2.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyBeans2.get(position).getValue());
            dialogFrequency2.dismiss();
        });
        //自定义频点
        RecyclerView recyclerView_custom = inflate.findViewById(R.id.recyclerview_custom);
        recyclerView_custom.setLayoutManager(new LinearLayoutManager(activity));
        frequencyCustomAdapter2 = new FrequencyAdapter(activity, frequencyBeansCustom2);
        recyclerView_custom.setAdapter(frequencyCustomAdapter2);
        frequencyCustomAdapter2.setOnItemClickListener((view, position) -> {
            for (FrequencyBean bean : frequencyBeansCustom2)
                bean.setSelected(false);
            frequencyBeansCustom2.get(position).setSelected(true);
            selectID2 = position;
            frequencyCustomAdapter2.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyBeansCustom2.get(position).getValue());
            dialogFrequency2.dismiss();
        });
        // A confirmed delete removes the row by position and saves the list; selectID2 is not
        // adjusted.
        frequencyCustomAdapter2.setFrequencyDelAction((position, bean) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(com.dornera.utils.R.string.delete_or_not) + "\n" + getString(com.dornera.utils.R.string.emission_frequency) + "  " + bean.getValue())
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
        // create the AlertDialog object and show it
        dialogFrequency2 = builder2.create();
        dialogFrequency2.show();
        dialogFrequency2.getWindow()
                .getDecorView()
                .setPadding(0, 0, 0, 0);
        dialogFrequency2.getWindow()
                .setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        dialogFrequency2.getWindow()
                .setContentView(inflate);
        dialogFrequency2.getWindow()
                .setGravity(Gravity.BOTTOM);
        dialogFrequency2.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 频段选择中
     */
    private void dialogFrequencyGroupShow() {
        // Builds the pair picker, which uses its own layout. Choosing any row sets both the
        // emission and the receive text.
        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity, com.dornera.utils.R.style.alert_dialog);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_select_frequencygroup_point, null);
        ((ImageView) inflate.findViewById(R.id.img_frequencygroup_add)).setOnClickListener(v -> {
            //添加自定义频率
            new EditAlertRangeDialog(activity).setTitleText(getString(com.dornera.utils.R.string.please_enter_the_customized_frequency_group))
                    .setCancelClickListener((sDialog, content1, content2) -> {
                        sDialog.dismiss();
                    })
                    .setConfirmClickListener((sDialog, content1, content2) -> {
                        // Both values must be non-empty before the pair is stored. The full custom
                        // group list is then saved under KEY_CUSTOMGROUP.
                        if (!TextUtils.isEmpty(content1) && !TextUtils.isEmpty(content2)) {
                            //自定义频段
                            frequencyCustomGroupBeans.add(new FrequencyGroupBean(content1, content2, true));
                            SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeans, KEY_CUSTOMGROUP);
                            frequencyGroupCustomAdapter.notifyDataSetChanged();
                            sDialog.dismiss();
                        }
                    }).show();
        });
        //系统
        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        frequencyGroupAdapter = new FrequencyGroupAdapter(activity, frequencyGroupBeans);
        recyclerView.setAdapter(frequencyGroupAdapter);
        // Choosing a built-in pair clears the custom-group flag. The listener for the
        // frequency-group text view reads that flag to decide which list selectIDGroup indexes.
        frequencyGroupAdapter.setOnItemClickListener((view, position) -> {
            for (FrequencyGroupBean bean : frequencyGroupBeans)
                bean.setSelected(false);
            isFrequencyCustomGroupSelected = false;
            frequencyGroupBeans.get(position).setSelected(true);
            selectIDGroup = position;
            frequencyGroupAdapter.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyGroupBeans.get(position).getEmissionFrequency());
            tv_received_frequency.setText(frequencyGroupBeans.get(position).getReceivedFrequency());
            dialogFrequencyGroup.dismiss();
        });
        //自定义频段
        RecyclerView recyclerView_custom = inflate.findViewById(R.id.recyclerview_custom);
        recyclerView_custom.setLayoutManager(new LinearLayoutManager(activity));
        frequencyGroupCustomAdapter = new FrequencyGroupAdapter(activity, frequencyCustomGroupBeans);
        recyclerView_custom.setAdapter(frequencyGroupCustomAdapter);
        // Choosing a custom pair sets the flag, so the next open marks frequencyCustomGroupBeans
        // at selectIDGroup.
        frequencyGroupCustomAdapter.setOnItemClickListener((view, position) -> {
            for (FrequencyGroupBean bean : frequencyCustomGroupBeans)
                bean.setSelected(false);
            isFrequencyCustomGroupSelected = true;
            frequencyCustomGroupBeans.get(position).setSelected(true);
            selectIDGroup = position;
            frequencyGroupCustomAdapter.notifyDataSetChanged();
            tv_emission_frequency.setText(frequencyCustomGroupBeans.get(position).getEmissionFrequency());
            tv_received_frequency.setText(frequencyCustomGroupBeans.get(position).getReceivedFrequency());
            dialogFrequencyGroup.dismiss();
        });
        frequencyGroupCustomAdapter.setFrequencyGroupDelAction((position, bean) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(com.dornera.utils.R.string.delete_or_not) + "\n" + getString(com.dornera.utils.R.string.emission_frequency) + "  " + bean.getEmissionFrequency()
                            + getString(com.dornera.utils.R.string.and) + getString(com.dornera.utils.R.string.received_frequency) + "  " + bean.getReceivedFrequency())
                    .showCancelButton(true)
                    .setCancelClickListener((sDialog) -> {
                        sDialog.dismiss();
                    })
                    .setConfirmClickListener((sDialog) -> {
                        // Removal, persistence and refresh happen in that order. selectIDGroup is
                        // shifted back so it stays within the shorter list.
                        frequencyCustomGroupBeans.remove(position);
                        // Example: with custom rows [A, B, C] and C (index 2) selected, deleting
                        // index 0 gives 1, which still points to C. Deleting C itself also gives
                        // 1, now B. With index 0 selected and deleted, the index stays 0 because
                        // of the > 0 check.
                        if (isFrequencyCustomGroupSelected && position <= selectIDGroup && selectIDGroup > 0)
                            selectIDGroup--;
                        SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeans, KEY_CUSTOMGROUP);
                        frequencyGroupCustomAdapter.notifyDataSetChanged();
                        sDialog.dismiss();
                    })
                    .show();
        });
        // create the AlertDialog object and show it
        dialogFrequencyGroup = builder2.create();
        dialogFrequencyGroup.show();
        dialogFrequencyGroup.getWindow()
                .getDecorView()
                .setPadding(0, 0, 0, 0);
        dialogFrequencyGroup.getWindow()
                .setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        dialogFrequencyGroup.getWindow()
                .setContentView(inflate);
        dialogFrequencyGroup.getWindow()
                .setGravity(Gravity.BOTTOM);
        dialogFrequencyGroup.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Shows the divider and the upgrade button. Nothing in this class hides them again.
     */
    public void showUpgradeView() {
        view_line.setVisibility(View.VISIBLE);
        btn_upgrade.setVisibility(View.VISIBLE);
    }

    /**
     * 读取设置参数超时
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog and drops pending timeout messages so nothing runs after
        // the fragment is gone.
        closeDialog();
        // Unlike closeDialog, this clears pending messages even when no loading dialog is set.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
