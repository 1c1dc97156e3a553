/*
 * Presents a gateway's basic parameters as an editable form, reads them from the device and writes
 * edited values back through DataTransmissionManager. Reading and writing show a loading dialog
 * guarded by a ten-second timeout. The device's answers come back through the public upData and
 * sendParamsComplete methods, which fill the form or confirm the write and close that dialog. Four
 * frequency TextViews, two for the collect section and two for the control section, are set one at
 * a time or in pairs from picker dialogs that combine fixed 32-entry lists with user lists
 * persisted through SpUtils. Values can also come from the main activity's shared config bean,
 * from an EventBus import event, or from a map of parameter ids passed to importParam.
 */
package com.dornera.loragateway.fragment;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.loragateway.BlueToothCodeUtil;
import com.dornera.loragateway.LoraGateWayMainActivity;
import com.dornera.loragateway.adapter.FrequencyAdapter;
import com.dornera.loragateway.adapter.FrequencyGroupAdapter;
import com.dornera.loragateway.bean.DeviceConfigSetBean;
import com.dornera.loragateway.event.ImportParamsActionEvent;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps two parallel sets of picker state, one for the collect section and one for the control
 * section. Each set has built-in and custom lists for single frequencies and for frequency groups,
 * the index of the current choice, flags saying which list that index points into, and dialogs
 * that are built on first use and then reused.
 */
public class LoraGateWayBasicParamsFragment extends Fragment {

    /**
     * All fourteen of these fields must be non-empty after trimming before btn_send builds a
     * parameter list. Apart from the password, which is padded, each one's trimmed text is sent as
     * a string value.
     */
    private EditText edit_upload_url, edit_upload_port, edit_upload_interval, edit_sourceport,
            edit_staticIP, edit_subnet_mask, edit_gateway_address, edit_host_address, edit_modbus_address,
            edit_timing_interval_collect, edit_offline_judgment_interval_collect,
            edit_timing_interval_control, edit_offline_judgment_interval_control, edit_password;
    private ImageView image_scan_address;
    /**
     * Only radio_auto is read when sending. upData and putDataForView set both buttons from the
     * same number.
     */
    private RadioButton radio_auto, radio_manual;
    /**
     * The position of spinner_485_baud_rate is used as an index into rates, while the position of
     * spinner_more_address_enable is sent as the value itself.
     */
    private Spinner spinner_485_baud_rate, spinner_more_address_enable;
    /**
     * The four emission and received TextViews both display the current choice and supply the
     * values sent. The picker handlers read their text back to find which list entry to highlight.
     * tv_timing acts as a button, and tv_device_time, tv_version and tv_iccid are filled only by
     * upData.
     */
    private TextView tv_select_frequency_group_collect, tv_emission_frequency_collect, tv_received_frequency_collect, tv_timing,
            tv_select_frequency_group_control, tv_emission_frequency_control, tv_received_frequency_control, tv_device_time,
            tv_version, tv_iccid;
    private TextView btn_read, btn_send;

    /**
     * Each adapter is created inside the method that builds its dialog, so it stays null until
     * that dialog is first opened. The open handlers call notifyDataSetChanged on them only when
     * the matching dialog field is non-null, and by then the adapters exist.
     */
    private FrequencyAdapter frequencyAdapterCollect1, frequencyAdapterCollect2, frequencyCustomAdapterCollect1,
            frequencyCustomAdapterCollect2, frequencyAdapterControl1, frequencyAdapterControl2, frequencyCustomAdapterControl1, frequencyCustomAdapterControl2;
    private FrequencyGroupAdapter frequencyGroupAdapterCollect, frequencyGroupAdapterControl,
            frequencyGroupCustomAdapterCollect, frequencyGroupCustomAdapterControl;
    private Activity activity;
    private View mContentView;
    /**
     * Request code passed to startActivityForResult for the scanner and matched again in
     * onActivityResult.
     */
    private int REQUEST_CODE_SCAN = 111;

    /**
     * At most one loading dialog exists at a time. showDialog does nothing while this is non-null,
     * and closeDialog nulls it so the next request creates a fresh one.
     */
    protected Dialog loadingDialog;
    // Closes the loading dialog when a request gets no answer in time
    protected Handler timeHandler = new Handler(message -> {
        // Runs for message 0, which btn_read and btn_send post with a 10000 ms delay. Returning
        // false leaves the message to the handler's own handleMessage as well.
        closeDialog();
        return false;
    });

    /**
     * Creates and shows the dialog only when none is open, so repeated taps on read or send do not
     * stack several dialogs.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is open. The timeout, the failure callbacks, upData and
     * sendParamsComplete can therefore all call it without checking whether one of the others
     * already closed it.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    /**
     * Baud rates in spinner order. When sending, the position selected in spinner_485_baud_rate
     * indexes this list; upData and putDataForView turn a device value back into a position with
     * indexOf. For example, 9600 sits at index 3, so selecting position 3 sends "9600".
     */
    private List<Long> rates = new ArrayList<>();
    /**
     * Built-in choices for the collect section. List 1 backs the received-frequency picker, list 2
     * backs the emission-frequency picker, and the group list pairs their entries by index.
     * putData refills all three with the same values on each call.
     */
    private List<FrequencyBean> frequencyBeansCollect1 = new ArrayList<>();
    private List<FrequencyBean> frequencyBeansCollect2 = new ArrayList<>();
    private List<FrequencyGroupBean> frequencyGroupBeansCollect = new ArrayList<>();
    /**
     * Keys under which SpUtils stores the collect section's custom lists. The control section uses
     * a separate set of keys, so custom entries added in one section do not appear in the other
     * section's pickers.
     */
    private final String KEY_CUSTOM1_Collect = "key_point_Custom1_Collect";
    private final String KEY_CUSTOM2_Collect = "key_point_Custom2_Collect";
    private final String KEY_CUSTOMGROUP_Collect = "key_point_CustomGroup_Collect";
    /**
     * Custom choices loaded from SpUtils in putData. Each add or delete in a picker writes the
     * whole list back under its key.
     */
    private List<FrequencyBean> frequencyBeansCustomCollect1 = new ArrayList<>();
    private List<FrequencyBean> frequencyBeansCustomCollect2 = new ArrayList<>();
    private List<FrequencyGroupBean> frequencyCustomGroupBeansCollect = new ArrayList<>();
    /**
     * Each flag tells which list the matching selectID field indexes: true means the custom list,
     * false the built-in one. The single-frequency flags are re-derived when a picker opens and
     * its TextView text matches an entry. The group flag changes only on clicks in the group
     * picker and on deletion of a custom group.
     */
    private boolean isFrequencyCustomSelectedCollect1 = true, isFrequencyCustomSelectedCollect2 = true, isFrequencyCustomGroupSelectedCollect = false
            ;
    /**
     * Index of the current choice in whichever list the flags above select; these start at 0.
     */
    int selectIDCollect1, selectIDCollect2, selectIDGroupCollect;
    /**
     * Built once by the dialog…Show methods and reused afterwards, which keeps each adapter bound
     * to the same list object.
     */
    private Dialog dialogFrequencyCollect1, dialogFrequencyCollect2, dialogFrequencyGroupCollect;

    /**
     * Control-section counterparts of the collect lists, filled with the same built-in values and
     * backed by their own custom keys.
     */
    private List<FrequencyBean> frequencyBeansControl1 = new ArrayList<>();
    private List<FrequencyBean> frequencyBeansControl2 = new ArrayList<>();
    private List<FrequencyGroupBean> frequencyGroupBeansControl = new ArrayList<>();
    private final String KEY_CUSTOM1_Control = "key_point_Custom1_Control";
    private final String KEY_CUSTOM2_Control = "key_point_Custom2_Control";
    private final String KEY_CUSTOMGROUP_Control = "key_point_CustomGroup_Control";
    private List<FrequencyBean> frequencyBeansCustomControl1 = new ArrayList<>();
    private List<FrequencyBean> frequencyBeansCustomControl2 = new ArrayList<>();
    private List<FrequencyGroupBean> frequencyCustomGroupBeansControl = new ArrayList<>();
    /**
     * Same meaning as the collect flags, applied to the control section's pickers.
     */
    private boolean isFrequencyCustomSelected1Control1 = true, isFrequencyCustomSelected1Control2 = true,
            isFrequencyCustomGroupSelectedControl = false;
    int selectIDControl1, selectIDControl2, selectIDGroupControl;
    /**
     * dialogFrequencyShow1Control holds the control section's group picker, built by
     * dialogFrequencyGroupShow.
     */
    private Dialog dialogFrequencyControl1, dialogFrequencyControl2, dialogFrequencyShow1Control;

    /**
     * The Activity stored here is used for every dialog, toast and SpUtils call. onAttach runs
     * before onCreateView, so putData can already read the custom lists with it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }
    /**
     * EventBus registration is guarded by isRegistered because this method can run again while the
     * same instance is still registered; onDestroy undoes the registration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContentView = inflater.inflate(com.dornera.loragateway.R.layout.fragment_lora_gateway_basicparams, null, false);
        // rates must be filled before putData, because putData may call upData, which looks up the
        // device's baud rate in this list.
        rates.add(1200L);
        rates.add(2400L);
        rates.add(4800L);
        rates.add(9600L);
        rates.add(19200L);
        rates.add(38400L);
        rates.add(57600L);
        rates.add(115200L);
        // Order matters here. Views are bound first so that putData's call into upData has fields
        // to write. Listeners are attached last, after the lists they read have been filled.
        initView(mContentView);
        putData();
        initListener();
        return mContentView;
    }

    /**
     * Only looks up views. Layout ids come from the gateway module's R class, while the strings
     * and styles used elsewhere come from the utils module's R.
     */
    private void initView(View view) {
        edit_upload_url = view.findViewById(com.dornera.loragateway.R.id.edit_upload_url);
        edit_upload_port = view.findViewById(com.dornera.loragateway.R.id.edit_upload_port);
        edit_upload_interval = view.findViewById(com.dornera.loragateway.R.id.edit_upload_interval);
        edit_sourceport = view.findViewById(com.dornera.loragateway.R.id.edit_sourceport);
        edit_staticIP = view.findViewById(com.dornera.loragateway.R.id.edit_staticIP);
        edit_subnet_mask = view.findViewById(com.dornera.loragateway.R.id.edit_subnet_mask);
        edit_gateway_address = view.findViewById(com.dornera.loragateway.R.id.edit_gateway_address);
        edit_host_address = view.findViewById(com.dornera.loragateway.R.id.edit_host_address);
        edit_modbus_address = view.findViewById(com.dornera.loragateway.R.id.edit_modbus_address);
        image_scan_address = view.findViewById(com.dornera.loragateway.R.id.image_scan_address);
        radio_auto = view.findViewById(com.dornera.loragateway.R.id.radio_auto);
        radio_manual = view.findViewById(com.dornera.loragateway.R.id.radio_manual);
        spinner_485_baud_rate = view.findViewById(com.dornera.loragateway.R.id.spinner_485_baud_rate);
        spinner_more_address_enable = view.findViewById(com.dornera.loragateway.R.id.spinner_more_address_enable);
        tv_select_frequency_group_collect = view.findViewById(com.dornera.loragateway.R.id.tv_select_frequency_group_collect);
        tv_emission_frequency_collect = view.findViewById(com.dornera.loragateway.R.id.tv_emission_frequency_collect);
        tv_received_frequency_collect = view.findViewById(com.dornera.loragateway.R.id.tv_received_frequency_collect);
        tv_timing = view.findViewById(com.dornera.loragateway.R.id.tv_timing);
        edit_timing_interval_collect = view.findViewById(com.dornera.loragateway.R.id.edit_timing_interval_collect);
        edit_offline_judgment_interval_collect = view.findViewById(com.dornera.loragateway.R.id.edit_offline_judgment_interval_collect);
        tv_select_frequency_group_control = view.findViewById(com.dornera.loragateway.R.id.tv_select_frequency_group_control);
        tv_emission_frequency_control = view.findViewById(com.dornera.loragateway.R.id.tv_emission_frequency_control);
        tv_received_frequency_control = view.findViewById(com.dornera.loragateway.R.id.tv_received_frequency_control);
        edit_timing_interval_control = view.findViewById(com.dornera.loragateway.R.id.edit_timing_interval_control);
        edit_offline_judgment_interval_control = view.findViewById(com.dornera.loragateway.R.id.edit_offline_judgment_interval_control);
        tv_device_time = view.findViewById(com.dornera.loragateway.R.id.tv_device_time);
        tv_version = view.findViewById(com.dornera.loragateway.R.id.tv_version);
        tv_iccid = view.findViewById(com.dornera.loragateway.R.id.tv_iccid);
        edit_password = view.findViewById(com.dornera.loragateway.R.id.edit_password);
        btn_read = view.findViewById(com.dornera.loragateway.R.id.btn_read);
        btn_send = view.findViewById(com.dornera.loragateway.R.id.btn_send);
    }

    /**
     * Clears all twelve lists before filling them, so running it again does not append duplicates.
     * The built-in lists get fixed values, the custom lists are reloaded from SpUtils, and the
     * form is filled from the shared config when one exists.
     */
    private void putData() {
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
        // Each entry carries a value string plus a second argument counting from 1 to 32. The
        // pickers compare only the value string against TextView text.
        frequencyBeansCollect1.add(new FrequencyBean("479700",1));
        frequencyBeansCollect1.add(new FrequencyBean("480100",2));
        frequencyBeansCollect1.add(new FrequencyBean("480300",3));
        frequencyBeansCollect1.add(new FrequencyBean("480600",4));
        frequencyBeansCollect1.add(new FrequencyBean("480900",5));
        frequencyBeansCollect1.add(new FrequencyBean("481200",6));
        frequencyBeansCollect1.add(new FrequencyBean("481500",7));
        frequencyBeansCollect1.add(new FrequencyBean("481800",8));
        frequencyBeansCollect1.add(new FrequencyBean("482100",9));
        frequencyBeansCollect1.add(new FrequencyBean("482400",10));
        frequencyBeansCollect1.add(new FrequencyBean("482700",11));
        frequencyBeansCollect1.add(new FrequencyBean("483000",12));
        frequencyBeansCollect1.add(new FrequencyBean("483300",13));
        frequencyBeansCollect1.add(new FrequencyBean("483600",14));
        frequencyBeansCollect1.add(new FrequencyBean("483900",15));
        frequencyBeansCollect1.add(new FrequencyBean("484200",16));
        frequencyBeansCollect1.add(new FrequencyBean("484500",17));
        frequencyBeansCollect1.add(new FrequencyBean("484800",18));
        frequencyBeansCollect1.add(new FrequencyBean("485100",19));
        frequencyBeansCollect1.add(new FrequencyBean("485400",20));
        frequencyBeansCollect1.add(new FrequencyBean("485700",21));
        frequencyBeansCollect1.add(new FrequencyBean("486000",22));
        frequencyBeansCollect1.add(new FrequencyBean("486300",23));
        frequencyBeansCollect1.add(new FrequencyBean("486600",24));
        frequencyBeansCollect1.add(new FrequencyBean("486900",25));
        frequencyBeansCollect1.add(new FrequencyBean("487200",26));
        frequencyBeansCollect1.add(new FrequencyBean("487500",27));
        frequencyBeansCollect1.add(new FrequencyBean("487800",28));
        frequencyBeansCollect1.add(new FrequencyBean("488100",29));
        frequencyBeansCollect1.add(new FrequencyBean("488400",30));
        frequencyBeansCollect1.add(new FrequencyBean("488700",31));
        frequencyBeansCollect1.add(new FrequencyBean("489000",32));

        frequencyBeansCollect2.add(new FrequencyBean("470100",1));
        frequencyBeansCollect2.add(new FrequencyBean("470400",2));
        frequencyBeansCollect2.add(new FrequencyBean("470700",3));
        frequencyBeansCollect2.add(new FrequencyBean("471000",4));
        frequencyBeansCollect2.add(new FrequencyBean("471300",5));
        frequencyBeansCollect2.add(new FrequencyBean("471600",6));
        frequencyBeansCollect2.add(new FrequencyBean("471900",7));
        frequencyBeansCollect2.add(new FrequencyBean("472200",8));
        frequencyBeansCollect2.add(new FrequencyBean("472500",9));
        frequencyBeansCollect2.add(new FrequencyBean("472800",10));
        frequencyBeansCollect2.add(new FrequencyBean("473100",11));
        frequencyBeansCollect2.add(new FrequencyBean("473400",12));
        frequencyBeansCollect2.add(new FrequencyBean("473700",13));
        frequencyBeansCollect2.add(new FrequencyBean("474000",14));
        frequencyBeansCollect2.add(new FrequencyBean("474300",15));
        frequencyBeansCollect2.add(new FrequencyBean("474600",16));
        frequencyBeansCollect2.add(new FrequencyBean("474900",17));
        frequencyBeansCollect2.add(new FrequencyBean("475200",18));
        frequencyBeansCollect2.add(new FrequencyBean("475500",19));
        frequencyBeansCollect2.add(new FrequencyBean("475800",20));
        frequencyBeansCollect2.add(new FrequencyBean("476100",21));
        frequencyBeansCollect2.add(new FrequencyBean("476400",22));
        frequencyBeansCollect2.add(new FrequencyBean("476700",23));
        frequencyBeansCollect2.add(new FrequencyBean("477000",24));
        frequencyBeansCollect2.add(new FrequencyBean("477300",25));
        frequencyBeansCollect2.add(new FrequencyBean("477600",26));
        frequencyBeansCollect2.add(new FrequencyBean("477900",27));
        frequencyBeansCollect2.add(new FrequencyBean("478200",28));
        frequencyBeansCollect2.add(new FrequencyBean("478500",29));
        frequencyBeansCollect2.add(new FrequencyBean("478800",30));
        frequencyBeansCollect2.add(new FrequencyBean("479100",31));
        frequencyBeansCollect2.add(new FrequencyBean("479400",32));

        // Builds group i from entry i of each list. The first value comes from
        // frequencyBeansCollect2 and the second from frequencyBeansCollect1, so group 0 pairs
        // "470100" with "479700". The bound of 32 matches the number of entries added above to
        // each list.
        for (int i = 0; i < 32; i++) {
            frequencyGroupBeansCollect.add(new FrequencyGroupBean(i,frequencyBeansCollect2.get(i).getValue(),frequencyBeansCollect1.get(i).getValue()));
        }

        // addAll appends whatever SpUtils returns for each key. Entries added or removed later in
        // the pickers are written back under the same key.
        frequencyBeansCustomCollect1.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM1_Collect));
        frequencyBeansCustomCollect2.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM2_Collect));
        frequencyCustomGroupBeansCollect.addAll(SpUtils.getInstance(activity).getFrequencyGroupBeanList(KEY_CUSTOMGROUP_Collect));

        // The control section gets its own bean objects with the same values, so a selected flag
        // set in one section's picker does not show up in the other's.
        frequencyBeansControl1.add(new FrequencyBean("479700",1));
        frequencyBeansControl1.add(new FrequencyBean("480100",2));
        frequencyBeansControl1.add(new FrequencyBean("480300",3));
        frequencyBeansControl1.add(new FrequencyBean("480600",4));
        frequencyBeansControl1.add(new FrequencyBean("480900",5));
        frequencyBeansControl1.add(new FrequencyBean("481200",6));
        frequencyBeansControl1.add(new FrequencyBean("481500",7));
        frequencyBeansControl1.add(new FrequencyBean("481800",8));
        frequencyBeansControl1.add(new FrequencyBean("482100",9));
        frequencyBeansControl1.add(new FrequencyBean("482400",10));
        frequencyBeansControl1.add(new FrequencyBean("482700",11));
        frequencyBeansControl1.add(new FrequencyBean("483000",12));
        frequencyBeansControl1.add(new FrequencyBean("483300",13));
        frequencyBeansControl1.add(new FrequencyBean("483600",14));
        frequencyBeansControl1.add(new FrequencyBean("483900",15));
        frequencyBeansControl1.add(new FrequencyBean("484200",16));
        frequencyBeansControl1.add(new FrequencyBean("484500",17));
        frequencyBeansControl1.add(new FrequencyBean("484800",18));
        frequencyBeansControl1.add(new FrequencyBean("485100",19));
        frequencyBeansControl1.add(new FrequencyBean("485400",20));
        frequencyBeansControl1.add(new FrequencyBean("485700",21));
        frequencyBeansControl1.add(new FrequencyBean("486000",22));
        frequencyBeansControl1.add(new FrequencyBean("486300",23));
        frequencyBeansControl1.add(new FrequencyBean("486600",24));
        frequencyBeansControl1.add(new FrequencyBean("486900",25));
        frequencyBeansControl1.add(new FrequencyBean("487200",26));
        frequencyBeansControl1.add(new FrequencyBean("487500",27));
        frequencyBeansControl1.add(new FrequencyBean("487800",28));
        frequencyBeansControl1.add(new FrequencyBean("488100",29));
        frequencyBeansControl1.add(new FrequencyBean("488400",30));
        frequencyBeansControl1.add(new FrequencyBean("488700",31));
        frequencyBeansControl1.add(new FrequencyBean("489000",32));

        frequencyBeansControl2.add(new FrequencyBean("470100",1));
        frequencyBeansControl2.add(new FrequencyBean("470400",2));
        frequencyBeansControl2.add(new FrequencyBean("470700",3));
        frequencyBeansControl2.add(new FrequencyBean("471000",4));
        frequencyBeansControl2.add(new FrequencyBean("471300",5));
        frequencyBeansControl2.add(new FrequencyBean("471600",6));
        frequencyBeansControl2.add(new FrequencyBean("471900",7));
        frequencyBeansControl2.add(new FrequencyBean("472200",8));
        frequencyBeansControl2.add(new FrequencyBean("472500",9));
        frequencyBeansControl2.add(new FrequencyBean("472800",10));
        frequencyBeansControl2.add(new FrequencyBean("473100",11));
        frequencyBeansControl2.add(new FrequencyBean("473400",12));
        frequencyBeansControl2.add(new FrequencyBean("473700",13));
        frequencyBeansControl2.add(new FrequencyBean("474000",14));
        frequencyBeansControl2.add(new FrequencyBean("474300",15));
        frequencyBeansControl2.add(new FrequencyBean("474600",16));
        frequencyBeansControl2.add(new FrequencyBean("474900",17));
        frequencyBeansControl2.add(new FrequencyBean("475200",18));
        frequencyBeansControl2.add(new FrequencyBean("475500",19));
        frequencyBeansControl2.add(new FrequencyBean("475800",20));
        frequencyBeansControl2.add(new FrequencyBean("476100",21));
        frequencyBeansControl2.add(new FrequencyBean("476400",22));
        frequencyBeansControl2.add(new FrequencyBean("476700",23));
        frequencyBeansControl2.add(new FrequencyBean("477000",24));
        frequencyBeansControl2.add(new FrequencyBean("477300",25));
        frequencyBeansControl2.add(new FrequencyBean("477600",26));
        frequencyBeansControl2.add(new FrequencyBean("477900",27));
        frequencyBeansControl2.add(new FrequencyBean("478200",28));
        frequencyBeansControl2.add(new FrequencyBean("478500",29));
        frequencyBeansControl2.add(new FrequencyBean("478800",30));
        frequencyBeansControl2.add(new FrequencyBean("479100",31));
        frequencyBeansControl2.add(new FrequencyBean("479400",32));

        // Pairs the control lists the same way as the collect groups: group i is
        // frequencyBeansControl2[i] with frequencyBeansControl1[i].
        for (int i = 0; i < 32; i++) {
            frequencyGroupBeansControl.add(new FrequencyGroupBean(i,frequencyBeansControl2.get(i).getValue(),frequencyBeansControl1.get(i).getValue()));
        }

        frequencyBeansCustomControl1.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM1_Control));
        frequencyBeansCustomControl2.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM2_Control));
        frequencyCustomGroupBeansControl.addAll(SpUtils.getInstance(activity).getFrequencyGroupBeanList(KEY_CUSTOMGROUP_Control));

        // Both the shared bean and its config must be non-null. isRead is false, so the config is
        // shown without being written back to the shared bean.
        if (LoraGateWayMainActivity.deviceSystemSetBean != null && LoraGateWayMainActivity.deviceSystemSetBean.getDeviceConfigSetBean() != null){
            upData(LoraGateWayMainActivity.deviceSystemSetBean.getDeviceConfigSetBean(),false);
        }
    }

    /**
     * Wires the click handlers. Each picker handler clears highlights, marks the current choice,
     * and then either builds the dialog or refreshes and reshows it.
     */
    private void initListener() {
        // Clears highlights in both group lists and marks one entry. If the custom flag is set and
        // that list has items, the custom group at selectIDGroupCollect is marked; otherwise the
        // built-in group at that index is. For example, after picking custom group 2 the flag is
        // true and index 2 is highlighted.
        tv_select_frequency_group_collect.setOnClickListener(view -> {
            for (FrequencyGroupBean bean:frequencyGroupBeansCollect) {
                bean.setSelected(false);
            }
            for (FrequencyGroupBean bean:frequencyCustomGroupBeansCollect) {
                bean.setSelected(false);
            }
            if (isFrequencyCustomGroupSelectedCollect && frequencyCustomGroupBeansCollect.size()>0){
                frequencyCustomGroupBeansCollect.get(selectIDGroupCollect).setSelected(true);
            } else {
                frequencyGroupBeansCollect.get(selectIDGroupCollect).setSelected(true);
            }
            // The first open builds the dialog and its adapters. Later opens only refresh the
            // adapters so the new highlights appear, then reshow the same dialog.
            if (dialogFrequencyGroupCollect == null){
                dialogFrequencyGroupShowCollect();
            } else {
                frequencyGroupAdapterCollect.notifyDataSetChanged();
                frequencyGroupCustomAdapterCollect.notifyDataSetChanged();
                dialogFrequencyGroupCollect.show();
            }

        });

        // Finds the entry whose value equals the displayed text. The built-in list is scanned
        // first and the custom list second, so a value present in both ends up pointing into the
        // custom list. When nothing matches, selectIDCollect2 and its flag keep their earlier
        // values; an empty text resets only the index, to 0.
        tv_emission_frequency_collect.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(tv_emission_frequency_collect.getText().toString().trim())){
                for (int i = 0; i < frequencyBeansCollect2.size(); i++) {
                    frequencyBeansCollect2.get(i).setSelected(false);
                    if (tv_emission_frequency_collect.getText().toString().trim().equals(frequencyBeansCollect2.get(i).getValue())){
                        selectIDCollect2 = i;
                        isFrequencyCustomSelectedCollect2 = false;
                    }
                }
                for (int i = 0; i < frequencyBeansCustomCollect2.size(); i++) {
                    frequencyBeansCustomCollect2.get(i).setSelected(false);
                    if (tv_emission_frequency_collect.getText().toString().trim().equals(frequencyBeansCustomCollect2.get(i).getValue())){
                        selectIDCollect2 = i;
                        isFrequencyCustomSelectedCollect2 = true;
                    }
                }
            } else {
                selectIDCollect2 = 0;
            }

            // A custom index is highlighted only while it is still inside its list, since
            // deletions in the custom list do not adjust it; a built-in index is used directly.
            // For example, text "470400" matches built-in entry 1, so the flag becomes false and
            // frequencyBeansCollect2[1] is marked.
            if (isFrequencyCustomSelectedCollect2 && selectIDCollect2 < frequencyBeansCustomCollect2.size()){
                frequencyBeansCustomCollect2.get(selectIDCollect2).setSelected(true);
            } else if (!isFrequencyCustomSelectedCollect2) {
                frequencyBeansCollect2.get(selectIDCollect2).setSelected(true);
            }
            // As with the group picker, the first tap builds the dialog and its two adapters;
            // later taps refresh both adapters and reshow it.
            if (dialogFrequencyCollect2 == null){
                dialogFrequencyShow2Collect();
            } else {
                frequencyAdapterCollect2.notifyDataSetChanged();
                frequencyCustomAdapterCollect2.notifyDataSetChanged();
                dialogFrequencyCollect2.show();
            }
        });

        // Sends the command built by BlueToothCodeUtil.timingDevice, passing the same first two
        // arguments as the read and send buttons. No loading dialog or timeout is started here. On
        // the non-MQTT path, success is only logged and failure shows a toast.
        tv_timing.setOnClickListener(view -> {
            DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWayMainActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt,int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt){
                        Log.i("total","--->"+total);
                    }
                }
                @Override
                public void sendDataFailure(boolean isMqtt,BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // A failure closes any open loading dialog first. The toast and the
                    // BleException description are used only when isMqtt is false.
                    closeDialog();
                    if (!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity, activity.getString(R.string.time_calibration_failed_try_again));
                        Log.i("exception","--->"+exception.getDescription());
                    }
                }
            });
        });

        // Same lookup as the emission picker above, but against frequencyBeansCollect1 and its
        // custom list. It writes selectIDCollect1 and its flag.
        tv_received_frequency_collect.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(tv_received_frequency_collect.getText().toString().trim())){
                for (int i = 0; i < frequencyBeansCollect1.size(); i++) {
                    frequencyBeansCollect1.get(i).setSelected(false);
                    if (tv_received_frequency_collect.getText().toString().trim().equals(frequencyBeansCollect1.get(i).getValue())){
                        selectIDCollect1 = i;
                        isFrequencyCustomSelectedCollect1 = false;
                    }
                }
                for (int i = 0; i < frequencyBeansCustomCollect1.size(); i++) {
                    frequencyBeansCustomCollect1.get(i).setSelected(false);
                    if (tv_received_frequency_collect.getText().toString().trim().equals(frequencyBeansCustomCollect1.get(i).getValue())){
                        selectIDCollect1 = i;
                        isFrequencyCustomSelectedCollect1 = true;
                    }
                }
            } else {
                selectIDCollect1 = 0;
            }

            if (isFrequencyCustomSelectedCollect1 && selectIDCollect1 < frequencyBeansCustomCollect1.size()){
                frequencyBeansCustomCollect1.get(selectIDCollect1).setSelected(true);
            } else if (!isFrequencyCustomSelectedCollect1) {
                frequencyBeansCollect1.get(selectIDCollect1).setSelected(true);
            }

            if (dialogFrequencyCollect1 == null){
                dialogFrequencyShow1Collect();
            } else {
                frequencyAdapterCollect1.notifyDataSetChanged();
                frequencyCustomAdapterCollect1.notifyDataSetChanged();
                dialogFrequencyCollect1.show();
            }
        });
/******************************************************通讯控制模块*****************************************************************/
        tv_select_frequency_group_control.setOnClickListener(view -> {
            // Control-section group picker. It follows the same steps as the collect group
            // handler, using the control lists, selectIDGroupControl, its flag and
            // dialogFrequencyShow1Control.
            for (FrequencyGroupBean bean:frequencyGroupBeansControl) {
                bean.setSelected(false);
            }
            for (FrequencyGroupBean bean:frequencyCustomGroupBeansControl) {
                bean.setSelected(false);
            }
            if (isFrequencyCustomGroupSelectedControl && frequencyCustomGroupBeansControl.size()>0){
                frequencyCustomGroupBeansControl.get(selectIDGroupControl).setSelected(true);
            } else {
                frequencyGroupBeansControl.get(selectIDGroupControl).setSelected(true);
            }
            if (dialogFrequencyShow1Control == null){
                dialogFrequencyGroupShow();
            } else {
                frequencyGroupAdapterControl.notifyDataSetChanged();
                frequencyGroupCustomAdapterControl.notifyDataSetChanged();
                dialogFrequencyShow1Control.show();
            }
        });

        // Control emission picker. It mirrors the collect emission handler with
        // frequencyBeansControl2, its custom list and selectIDControl2.
        tv_emission_frequency_control.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(tv_emission_frequency_control.getText().toString().trim())){
                for (int i = 0; i < frequencyBeansControl2.size(); i++) {
                    frequencyBeansControl2.get(i).setSelected(false);
                    if (tv_emission_frequency_control.getText().toString().trim().equals(frequencyBeansControl2.get(i).getValue())){
                        selectIDControl2 = i;
                        isFrequencyCustomSelected1Control2 = false;
                    }
                }
                for (int i = 0; i < frequencyBeansCustomControl2.size(); i++) {
                    frequencyBeansCustomControl2.get(i).setSelected(false);
                    if (tv_emission_frequency_control.getText().toString().trim().equals(frequencyBeansCustomControl2.get(i).getValue())){
                        selectIDControl2 = i;
                        isFrequencyCustomSelected1Control2 = true;
                    }
                }
            } else {
                selectIDControl2 = 0;
            }

            // Same range check as the collect pickers: a custom index past the end of its list
            // highlights nothing rather than reading beyond it.
            if (isFrequencyCustomSelected1Control2 && selectIDControl2 < frequencyBeansCustomControl2.size()){
                frequencyBeansCustomControl2.get(selectIDControl2).setSelected(true);
            } else if (!isFrequencyCustomSelected1Control2) {
                frequencyBeansControl2.get(selectIDControl2).setSelected(true);
            }
            if (dialogFrequencyControl2 == null){
                dialogFrequencyShowControl2();
            } else {
                frequencyAdapterControl2.notifyDataSetChanged();
                frequencyCustomAdapterControl2.notifyDataSetChanged();
                dialogFrequencyControl2.show();
            }
        });

        // Control received picker. It mirrors the collect received handler with
        // frequencyBeansControl1, its custom list and selectIDControl1.
        tv_received_frequency_control.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(tv_received_frequency_control.getText().toString().trim())){
                for (int i = 0; i < frequencyBeansControl1.size(); i++) {
                    frequencyBeansControl1.get(i).setSelected(false);
                    if (tv_received_frequency_control.getText().toString().trim().equals(frequencyBeansControl1.get(i).getValue())){
                        selectIDControl1 = i;
                        isFrequencyCustomSelected1Control1 = false;
                    }
                }
                for (int i = 0; i < frequencyBeansCustomControl1.size(); i++) {
                    frequencyBeansCustomControl1.get(i).setSelected(false);
                    if (tv_received_frequency_control.getText().toString().trim().equals(frequencyBeansCustomControl1.get(i).getValue())){
                        selectIDControl1 = i;
                        isFrequencyCustomSelected1Control1 = true;
                    }
                }
            } else {
                selectIDControl1 = 0;
            }

            if (isFrequencyCustomSelected1Control1 && selectIDControl1 < frequencyBeansCustomControl1.size()){
                frequencyBeansCustomControl1.get(selectIDControl1).setSelected(true);
            } else if (!isFrequencyCustomSelected1Control1) {
                frequencyBeansControl1.get(selectIDControl1).setSelected(true);
            }
            if (dialogFrequencyControl1 == null){
                dialogFrequencyShowControl1();
            } else {
                frequencyAdapterControl1.notifyDataSetChanged();
                frequencyCustomAdapterControl1.notifyDataSetChanged();
                dialogFrequencyControl1.show();
            }
        });

        // Requests camera and external-storage read permission through AndPermission. If granted,
        // it opens the scanner with full-screen scanning turned off and waits for
        // REQUEST_CODE_SCAN in onActivityResult. If denied, it opens this app's system settings
        // page and shows a toast saying that scanning needs the permission.
        image_scan_address.setOnClickListener(view -> {
            AndPermission.with(activity).permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setFullScreenScan(false);
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    })
                    .onDenied(deniedPermissions -> {
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.cannot_scan_without_permission));
                    })
                    .start();
        });

        // Starts a read. The success callback only logs; the parameters arrive later through
        // upData, which closes the dialog. If they never arrive, the timeout message closes it.
        btn_read.setOnClickListener(view -> {
            showDialog(activity);
            // The pending timeout is removed before a new one is posted, so only one timeout is
            // queued per request.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0,10000);

            DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWayMainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt,int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                    if (!isMqtt){
                        Log.i("total","--->"+total);
                    }
                }
                @Override
                public void sendDataFailure(boolean isMqtt,BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                    // On failure the dialog closes at once instead of waiting for the timeout. The
                    // warning toast appears only when isMqtt is false.
                    closeDialog();
                    if (!isMqtt){
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
                        Log.i("exception","--->"+exception.getDescription());
                    }
                }
            });
        });
        // Validation has two steps. Any empty field stops the send with a toast; then a trimmed
        // password longer than 8 characters stops it with another toast. In either case nothing is
        // shown in the loading dialog and nothing is sent.
        btn_send.setOnClickListener(view -> {
            if (TextUtils.isEmpty(edit_upload_url.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_port.getText().toString().trim())
                    || TextUtils.isEmpty(edit_upload_interval.getText().toString().trim())
                    || TextUtils.isEmpty(edit_sourceport.getText().toString().trim())
                    || TextUtils.isEmpty(edit_staticIP.getText().toString().trim())
                    || TextUtils.isEmpty(edit_subnet_mask.getText().toString().trim())
                    || TextUtils.isEmpty(edit_gateway_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_host_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_modbus_address.getText().toString().trim())
                    || TextUtils.isEmpty(edit_timing_interval_collect.getText().toString().trim())
                    || TextUtils.isEmpty(edit_offline_judgment_interval_collect.getText().toString().trim())
                    || TextUtils.isEmpty(edit_timing_interval_control.getText().toString().trim())
                    || TextUtils.isEmpty(edit_offline_judgment_interval_control.getText().toString().trim())
                    || TextUtils.isEmpty(edit_password.getText().toString().trim())){
                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            } else {
                if (edit_password.getText().toString().trim().length()>8){
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.password_limit_max_8));
                } else {

                    // Each OneparanBean carries a numeric parameter id, the value as a string and
                    // a dataType name. Beans are added in a fixed order, and
                    // BlueToothCodeUtil.setParams receives the list in that order. putDataForView
                    // reads back the same ids, except 5606.
                    List<OneparanBean> list = new ArrayList<>();
                    OneparanBean bean = new OneparanBean();
                    bean.id = 4831;
                    bean.value = ""+edit_host_address.getText().toString().trim();
                    bean.dataType = "HEXSTRING";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 20;
                    bean.value = ""+edit_upload_url.getText().toString().trim();
                    bean.dataType = "STRING";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 21;
                    bean.value = ""+edit_upload_port.getText().toString().trim();
                    bean.dataType = "INT16U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 19;
                    bean.value = ""+edit_upload_interval.getText().toString().trim();
                    bean.dataType = "INT16U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 3;
                    bean.value = ""+edit_sourceport.getText().toString().trim();
                    bean.dataType = "INT16U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 13;
                    bean.value = ""+edit_staticIP.getText().toString().trim();
                    bean.dataType = "IP";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 14;
                    bean.value = ""+edit_subnet_mask.getText().toString().trim();
                    bean.dataType = "IP";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 15;
                    bean.value = ""+edit_gateway_address.getText().toString().trim();
                    bean.dataType = "IP";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 16;
                    // Only radio_auto decides this value, so "0" is sent both when radio_manual is
                    // checked and when neither button is.
                    bean.value = radio_auto.isChecked() ? "1" : "0";
                    bean.dataType = "INT8U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 42;
                    bean.value = ""+edit_modbus_address.getText().toString().trim();
                    bean.dataType = "INT8U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 3468;
                    // The spinner position indexes rates, so position 0 sends "1200" and position
                    // 7 sends "115200".
                    bean.value = ""+String.valueOf(rates.get(spinner_485_baud_rate.getSelectedItemPosition()));
                    bean.dataType = "INT32U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 46;
                    // The position itself is the value: position 0 sends "0" and position 1 sends
                    // "1".
                    bean.value = ""+spinner_more_address_enable.getSelectedItemPosition();
                    bean.dataType = "INT8U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 5610;
                    // The four frequency values come from the picker TextViews, which the
                    // emptiness check above does not cover. Their trimmed text is sent as shown.
                    bean.value = tv_emission_frequency_collect.getText().toString().trim();
                    bean.dataType = "INT32U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 5611;
                    bean.value = tv_received_frequency_collect.getText().toString().trim();
                    bean.dataType = "INT32U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 5614;
                    bean.value = tv_emission_frequency_control.getText().toString().trim();
                    bean.dataType = "INT32U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 5615;
                    bean.value = tv_received_frequency_control.getText().toString().trim();
                    bean.dataType = "INT32U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 5618;
                    bean.value = ""+edit_timing_interval_collect.getText().toString().trim();
                    bean.dataType = "INT16U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 5619;
                    bean.value = ""+edit_offline_judgment_interval_collect.getText().toString().trim();
                    bean.dataType = "INT16U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 5876;
                    bean.value = ""+edit_timing_interval_control.getText().toString().trim();
                    bean.dataType = "INT16U";
                    list.add(bean);

                    bean = new OneparanBean();
                    bean.id = 5877;
                    bean.value = ""+edit_offline_judgment_interval_control.getText().toString().trim();
                    bean.dataType = "INT16U";
                    list.add(bean);

                    // The device expects the password padded to 8 characters
                    String passwordNew = String.format("%-8s",edit_password.getText().toString().trim());
                    // For example, a password "abc" becomes "abc" followed by five spaces. %-8s
                    // pads but never truncates, so the length check above is what keeps the value
                    // at 8 characters.
                    bean = new OneparanBean();
                    bean.id = 5606;
                    bean.value = passwordNew;
                    bean.dataType = "PASSWORD";
                    list.add(bean);

                    // The dialog and timeout start before the send call, so the catch below has to
                    // close the dialog itself.
                    showDialog(activity);
                    // As in btn_read, any earlier timeout is dropped before the new 10000 ms one
                    // is posted.
                    timeHandler.removeMessages(0);
                    timeHandler.sendEmptyMessageDelayed(0,10000);
                    // A number field that does not parse (e.g. too large) is refused before anything is sent.
                    try {
                        // Success only logs on the non-MQTT path. Completion is reported
                        // separately through sendParamsComplete, and the timeout closes the dialog
                        // if that never happens.
                        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWayMainActivity.mqttRemote, false, BlueToothCodeUtil.setParams(list), new DataSendCallBack() {
                            @Override
                            public void sendDataSuccess(boolean isMqtt,int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                if (!isMqtt){
                                    Log.i("total","--->"+total);
                                }
                            }
                            @Override
                            public void sendDataFailure(boolean isMqtt,BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                closeDialog();
                                if (!isMqtt){
                                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.parameter_delivery_failed));
                                    Log.i("exception","--->"+exception.getDescription());
                                }
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        // No callback follows this exception, so the dialog shown above is closed
                        // here and the user is asked to complete the parameters.
                        closeDialog();
                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
                    }
                }
            }
        });
    }
    /**
     * Offers a reconnect prompt. Confirming posts an ActionBleConnectEvent on EventBus and
     * dismisses; cancelling only dismisses.
     */
    public void showBlueDialog(){
        new ImgAlertDialog(activity)
                .setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
        }).show();
    }

    /**
     * Returns early when the result carries no Intent, then handles only the scanner's request
     * code. Scanned text under "codedContent" replaces the host address field; an empty or missing
     * result shows a failure toast and leaves the field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN) {
                String content = data.getStringExtra("codedContent");
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.scan_failed_tip));
                } else {
                    edit_host_address.setText(data.getStringExtra("codedContent"));
                }
        }
    }

    /**
     * Fills each form field from a device config and closes the loading dialog. A null config
     * changes nothing and leaves the dialog to the timeout. When isRead is true, the config also
     * replaces the one held by LoraGateWayMainActivity.deviceSystemSetBean, which putData and
     * importAction display later. The success toast shows for either value of isRead.
     */
    public void upData(DeviceConfigSetBean configSetBean, boolean isRead){

        if (configSetBean != null){
            closeDialog();
            edit_upload_url.setText(configSetBean.getUrl());
            edit_upload_port.setText(String.valueOf(configSetBean.getPort()));
            edit_upload_interval.setText(String.valueOf(configSetBean.getDataUploadInterval()));
            edit_sourceport.setText(String.valueOf(configSetBean.getSourcePort()));
            edit_staticIP.setText(configSetBean.getStaticIP());
            edit_subnet_mask.setText(configSetBean.getSubnetMask());
            edit_gateway_address.setText(configSetBean.getGatewayAddress());
            edit_host_address.setText(configSetBean.getHostAddress());
            edit_modbus_address.setText(String.valueOf(configSetBean.getModbusAddress()));
            // ipFrom 1 checks radio_auto and ipFrom 0 checks radio_manual; any other value leaves
            // both unchecked.
            radio_auto.setChecked(configSetBean.getIpFrom()==1);
            radio_manual.setChecked(configSetBean.getIpFrom()==0);

            // indexOf maps the device's baud rate back to a spinner position, for example 19200 to
            // 4. A rate not listed in rates gives -1.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.valueOf(configSetBean.getBaud_rate())));
            // Math.max clamps negative values to 0, so -1 selects the first entry.
            spinner_more_address_enable.setSelection(Math.max(configSetBean.getMoreAddressEnable(), 0));

            // String.valueOf turns the config values into text that the pickers later compare with
            // list values. If the config holds 470100, the text becomes "470100", which the
            // emission picker matches to built-in entry 0.
            tv_emission_frequency_collect.setText(String.valueOf(configSetBean.getEmissionFrequencyCollect()));
            tv_received_frequency_collect.setText(String.valueOf(configSetBean.getReceivedFrequencyCollect()));
            edit_timing_interval_collect.setText(String.valueOf(configSetBean.getTimingIntervalCollect()));
            edit_offline_judgment_interval_collect.setText(String.valueOf(configSetBean.getOfflineJudgmentIntervalCollect()));

            tv_emission_frequency_control.setText(String.valueOf(configSetBean.getEmissionFrequencyControl()));
            tv_received_frequency_control.setText(String.valueOf(configSetBean.getReceivedFrequencyControl()));
            edit_timing_interval_control.setText(String.valueOf(configSetBean.getTimingIntervalControl()));
            edit_offline_judgment_interval_control.setText(String.valueOf(configSetBean.getOfflineJudgmentIntervalControl()));

            tv_device_time.setText(DateUtil.formatDatetime(Long.valueOf(configSetBean.getDeviceTime())));
            tv_version.setText(configSetBean.getVersion());
            tv_iccid.setText(configSetBean.getIccid());
            edit_password.setText(configSetBean.getPassword());
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
            if (isRead){
                // Requires LoraGateWayMainActivity.deviceSystemSetBean to be non-null, since it is
                // used here without a check.
                LoraGateWayMainActivity.deviceSystemSetBean.setDeviceConfigSetBean(configSetBean);
            }
        }
    }

    /**
     * Closes the loading dialog opened by btn_send and shows the write-success toast; the send
     * callback itself does neither.
     */
    public void sendParamsComplete(){
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameterbasic_delivery_succeeded));
    }

    /**
     * Builds the collect received-frequency picker: a built-in list and a custom list, each in its
     * own RecyclerView, plus an add button. Picking an entry writes its value to
     * tv_received_frequency_collect and dismisses the dialog. The index and flag are re-derived
     * from that text the next time the picker opens, so these handlers leave the custom flag
     * alone.
     */
    private void dialogFrequencyShow1Collect() {
        AlertDialog.Builder buider = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.loragateway.R.layout.dialog_select_frequency_point, null);
        TextView tv_show_title = view.findViewById(com.dornera.loragateway.R.id.tv_show_title);
        tv_show_title.setText(getString(R.string.received_frequency));
        ImageView img_frequency_add = view.findViewById(com.dornera.loragateway.R.id.img_frequency_add);
        img_frequency_add.setOnClickListener(view1 -> {
            new EditAlertDialog(activity)
                    .setTitleText(getString(R.string.please_enter_the_customized_receiving))
                    .setCancelClickListener((sweetAlertDialog, input) -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener((sweetAlertDialog, input) -> {
                        // Empty input keeps the prompt open. Otherwise the trimmed value is
                        // appended, the whole custom list is saved under KEY_CUSTOM1_Collect, and
                        // the adapter refreshes.
                        if (!TextUtils.isEmpty(input)){
                            frequencyBeansCustomCollect1.add(new FrequencyBean(input.trim(),true));
                            SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomCollect1,KEY_CUSTOM1_Collect);
                            frequencyCustomAdapterCollect1.notifyDataSetChanged();
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        });
        RecyclerView recyclerView = view.findViewById(com.dornera.loragateway.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(frequencyAdapterCollect1 = new FrequencyAdapter(activity, frequencyBeansCollect1));
        frequencyAdapterCollect1.setOnItemClickListener((view1, position) -> {
            // Selection is cleared only in this list. The other list's highlight is cleared by the
            // open handler before the next show.
            for (FrequencyBean bean:frequencyBeansCollect1) {
                bean.setSelected(false);
            }
            frequencyBeansCollect1.get(position).setSelected(true);
            selectIDCollect1 = position;
            frequencyAdapterCollect1.notifyDataSetChanged();
            tv_received_frequency_collect.setText(frequencyBeansCollect1.get(selectIDCollect1).getValue());
            dialogFrequencyCollect1.dismiss();
        });

        RecyclerView recyclerView_custom = view.findViewById(com.dornera.loragateway.R.id.recyclerview_custom);
        recyclerView_custom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView_custom.setAdapter(frequencyCustomAdapterCollect1 = new FrequencyAdapter(activity, frequencyBeansCustomCollect1));
        frequencyCustomAdapterCollect1.setOnItemClickListener((view1, position) -> {
            for (FrequencyBean bean:frequencyBeansCustomCollect1) {
                bean.setSelected(false);
            }
            frequencyBeansCustomCollect1.get(position).setSelected(true);
            selectIDCollect1 = position;
            frequencyCustomAdapterCollect1.notifyDataSetChanged();
            tv_received_frequency_collect.setText(frequencyBeansCustomCollect1.get(selectIDCollect1).getValue());
            dialogFrequencyCollect1.dismiss();
        });
        // Asks for confirmation, then removes the entry by adapter position and saves the
        // shortened list. selectIDCollect1 is not adjusted here, because the open handler
        // recomputes it and range-checks custom indexes.
        frequencyCustomAdapterCollect1.setFrequencyDelAction((position, frequencyBean) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not)+"\n"+getString(R.string.received_frequency)+"  "+frequencyBean.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        frequencyBeansCustomCollect1.remove(position);
                        SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomCollect1, KEY_CUSTOM1_Collect);
                        frequencyCustomAdapterCollect1.notifyDataSetChanged();
                        sweetAlertDialog.dismiss();
                    })
                    .show();
        });

        // The dialog is shown first and then its window is configured. The inflated view replaces
        // the window content, the window fills the screen, sits at the bottom with no decor
        // padding, and clearing FLAG_ALT_FOCUSABLE_IM lets its views work with the input method.
        dialogFrequencyCollect1 = buider.create();
        dialogFrequencyCollect1.show();
        Window dialogWindow = dialogFrequencyCollect1.getWindow();
        dialogFrequencyCollect1.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogFrequencyCollect1.getWindow().setContentView(view);
        dialogFrequencyCollect1.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequencyCollect1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Emission-frequency counterpart of dialogFrequencyShow1Collect. It works on
     * frequencyBeansCollect2, its custom list saved under KEY_CUSTOM2_Collect, selectIDCollect2
     * and tv_emission_frequency_collect.
     */
    private void dialogFrequencyShow2Collect() {
        AlertDialog.Builder buider = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.loragateway.R.layout.dialog_select_frequency_point, null);
        TextView tv_show_title = view.findViewById(com.dornera.loragateway.R.id.tv_show_title);
        tv_show_title.setText(getString(R.string.emission_frequency));
        ImageView img_frequency_add = view.findViewById(com.dornera.loragateway.R.id.img_frequency_add);
        img_frequency_add.setOnClickListener(view1 -> {
            new EditAlertDialog(activity)
                    .setTitleText(getString(R.string.please_enter_the_customized_emission))
                    .setCancelClickListener((sweetAlertDialog, input) -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener((sweetAlertDialog, input) -> {
                        if (!TextUtils.isEmpty(input)){
                            frequencyBeansCustomCollect2.add(new FrequencyBean(input.trim(),true));
                            SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomCollect2,KEY_CUSTOM2_Collect);
                            frequencyCustomAdapterCollect2.notifyDataSetChanged();
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        });

        RecyclerView recyclerView = view.findViewById(com.dornera.loragateway.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(frequencyAdapterCollect2 = new FrequencyAdapter(activity, frequencyBeansCollect2));
        frequencyAdapterCollect2.setOnItemClickListener((view1, position) -> {
            for (FrequencyBean bean:frequencyBeansCollect2) {
                bean.setSelected(false);
            }
            frequencyBeansCollect2.get(position).setSelected(true);
            selectIDCollect2 = position;
            frequencyAdapterCollect2.notifyDataSetChanged();
            tv_emission_frequency_collect.setText(frequencyBeansCollect2.get(selectIDCollect2).getValue());
            dialogFrequencyCollect2.dismiss();
        });

        RecyclerView recyclerView_custom = view.findViewById(com.dornera.loragateway.R.id.recyclerview_custom);
        recyclerView_custom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView_custom.setAdapter(frequencyCustomAdapterCollect2 = new FrequencyAdapter(activity, frequencyBeansCustomCollect2));
        frequencyCustomAdapterCollect2.setOnItemClickListener((view1, position) -> {
            for (FrequencyBean bean:frequencyBeansCustomCollect2) {
                bean.setSelected(false);
            }
            frequencyBeansCustomCollect2.get(position).setSelected(true);
            selectIDCollect2 = position;
            frequencyCustomAdapterCollect2.notifyDataSetChanged();
            tv_emission_frequency_collect.setText(frequencyBeansCustomCollect2.get(selectIDCollect2).getValue());
            dialogFrequencyCollect2.dismiss();
        });
        frequencyCustomAdapterCollect2.setFrequencyDelAction((position, frequencyBean) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not)+"\n"+getString(R.string.emission_frequency)+"  "+frequencyBean.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        frequencyBeansCustomCollect2.remove(position);
                        SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomCollect2, KEY_CUSTOM2_Collect);
                        frequencyCustomAdapterCollect2.notifyDataSetChanged();
                        sweetAlertDialog.dismiss();
                    })
                    .show();
        });
        dialogFrequencyCollect2 = buider.create();
        dialogFrequencyCollect2.show();
        Window dialogWindow = dialogFrequencyCollect2.getWindow();
        dialogFrequencyCollect2.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogFrequencyCollect2.getWindow().setContentView(view);
        dialogFrequencyCollect2.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequencyCollect2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Builds the collect group picker. Unlike the single-frequency pickers, a click here sets both
     * collect TextViews and records which list selectIDGroupCollect belongs to in
     * isFrequencyCustomGroupSelectedCollect, because the open handler reads that flag instead of
     * matching text.
     */
    private void dialogFrequencyGroupShowCollect() {
        AlertDialog.Builder buider = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.loragateway.R.layout.dialog_select_frequencygroup_point, null);
        ImageView img_frequencygroup_add = view.findViewById(com.dornera.loragateway.R.id.img_frequencygroup_add);
        img_frequencygroup_add.setOnClickListener(view1 -> {
            new EditAlertRangeDialog(activity)
                    .setTitleText(getString(R.string.please_enter_the_customized_frequency_group))
                    .setCancelClickListener((sweetAlertDialog, input1,input2) -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener((sweetAlertDialog, input1,input2) -> {
                        // Both inputs must be non-empty. They are stored untrimmed as a new custom
                        // group in the order the range dialog returns them, and the whole list is
                        // saved under KEY_CUSTOMGROUP_Collect.
                        if (!TextUtils.isEmpty(input1) && !TextUtils.isEmpty(input2)){
                            frequencyCustomGroupBeansCollect.add(new FrequencyGroupBean(input1,input2,true));
                            SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeansCollect,KEY_CUSTOMGROUP_Collect);
                            frequencyGroupCustomAdapterCollect.notifyDataSetChanged();
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        });

        RecyclerView recyclerView = view.findViewById(com.dornera.loragateway.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(frequencyGroupAdapterCollect = new FrequencyGroupAdapter(activity, frequencyGroupBeansCollect));
        frequencyGroupAdapterCollect.setOnItemClickListener((view1, position) -> {
            for (FrequencyGroupBean bean:frequencyGroupBeansCollect) {
                bean.setSelected(false);
            }
            // A built-in click sets the flag false so the next open highlights this list; the
            // custom-list click below sets it true.
            isFrequencyCustomGroupSelectedCollect = false;
            frequencyGroupBeansCollect.get(position).setSelected(true);
            selectIDGroupCollect = position;
            frequencyGroupAdapterCollect.notifyDataSetChanged();
            // The emission TextView takes getEmissionFrequency and the received one takes
            // getReceivedFrequency, so one click replaces both single choices.
            tv_emission_frequency_collect.setText(frequencyGroupBeansCollect.get(selectIDGroupCollect).getEmissionFrequency());
            tv_received_frequency_collect.setText(frequencyGroupBeansCollect.get(selectIDGroupCollect).getReceivedFrequency());
            dialogFrequencyGroupCollect.dismiss();
        });

        RecyclerView recyclerView_custom = view.findViewById(com.dornera.loragateway.R.id.recyclerview_custom);
        recyclerView_custom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView_custom.setAdapter(frequencyGroupCustomAdapterCollect = new FrequencyGroupAdapter(activity, frequencyCustomGroupBeansCollect));
        frequencyGroupCustomAdapterCollect.setOnItemClickListener((view1, position) -> {
            for (FrequencyGroupBean bean:frequencyCustomGroupBeansCollect) {
                bean.setSelected(false);
            }
            isFrequencyCustomGroupSelectedCollect = true;
            frequencyCustomGroupBeansCollect.get(position).setSelected(true);
            selectIDGroupCollect = position;
            frequencyGroupCustomAdapterCollect.notifyDataSetChanged();
            tv_emission_frequency_collect.setText(frequencyCustomGroupBeansCollect.get(selectIDGroupCollect).getEmissionFrequency());
            tv_received_frequency_collect.setText(frequencyCustomGroupBeansCollect.get(selectIDGroupCollect).getReceivedFrequency());
            dialogFrequencyGroupCollect.dismiss();
        });
        frequencyGroupCustomAdapterCollect.setFrequencyGroupDelAction((position, frequencyGroupBean) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not)+"\n"+getString(R.string.emission_frequency)+"  "+frequencyGroupBean.getEmissionFrequency()+getString(R.string.and)+getString(R.string.received_frequency)+"  "+frequencyGroupBean.getReceivedFrequency())
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        frequencyCustomGroupBeansCollect.remove(position);
                        SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeansCollect, KEY_CUSTOMGROUP_Collect);
                        // Keeps the stored group selection inside the custom list: if it now
                        // points past the end, the selection falls back to built-in group 0. For
                        // example, with three custom groups and index 2 selected, deleting any one
                        // leaves size 2, so 2 >= 2 triggers the reset. The TextViews keep their
                        // text.
                        if (isFrequencyCustomGroupSelectedCollect && selectIDGroupCollect >= frequencyCustomGroupBeansCollect.size()){
                            isFrequencyCustomGroupSelectedCollect = false;
                            selectIDGroupCollect = 0;
                        }
                        frequencyGroupCustomAdapterCollect.notifyDataSetChanged();
                        sweetAlertDialog.dismiss();
                    })
                    .show();
        });
        dialogFrequencyGroupCollect = buider.create();
        dialogFrequencyGroupCollect.show();
        Window dialogWindow = dialogFrequencyGroupCollect.getWindow();
        dialogFrequencyGroupCollect.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogFrequencyGroupCollect.getWindow().setContentView(view);
        dialogFrequencyGroupCollect.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequencyGroupCollect.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
/******************************************************通讯控制模块****************************************************************/
    private void dialogFrequencyShowControl1() {
        // Control-section received picker with the same structure as dialogFrequencyShow1Collect.
        // It is bound to frequencyBeansControl1, its custom list under KEY_CUSTOM1_Control,
        // selectIDControl1 and tv_received_frequency_control.
        AlertDialog.Builder buider = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.loragateway.R.layout.dialog_select_frequency_point, null);
        TextView tv_show_title = view.findViewById(com.dornera.loragateway.R.id.tv_show_title);
        tv_show_title.setText(getString(R.string.received_frequency));
        ImageView img_frequency_add = view.findViewById(com.dornera.loragateway.R.id.img_frequency_add);
        img_frequency_add.setOnClickListener(view1 -> {
            new EditAlertDialog(activity)
                    .setTitleText(getString(R.string.please_enter_the_customized_receiving))
                    .setCancelClickListener((sweetAlertDialog, input) -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener((sweetAlertDialog, input) -> {
                        if (!TextUtils.isEmpty(input)){
                            frequencyBeansCustomControl1.add(new FrequencyBean(input.trim(),true));
                            SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomControl1,KEY_CUSTOM1_Control);
                            frequencyCustomAdapterControl1.notifyDataSetChanged();
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        });
        RecyclerView recyclerView = view.findViewById(com.dornera.loragateway.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(frequencyAdapterControl1 = new FrequencyAdapter(activity, frequencyBeansControl1));
        frequencyAdapterControl1.setOnItemClickListener((view1, position) -> {
            for (FrequencyBean bean:frequencyBeansControl1) {
                bean.setSelected(false);
            }
            frequencyBeansControl1.get(position).setSelected(true);
            selectIDControl1 = position;
            frequencyAdapterControl1.notifyDataSetChanged();
            tv_received_frequency_control.setText(frequencyBeansControl1.get(selectIDControl1).getValue());
            dialogFrequencyControl1.dismiss();
        });

        RecyclerView recyclerView_custom = view.findViewById(com.dornera.loragateway.R.id.recyclerview_custom);
        recyclerView_custom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView_custom.setAdapter(frequencyCustomAdapterControl1 = new FrequencyAdapter(activity, frequencyBeansCustomControl1));
        frequencyCustomAdapterControl1.setOnItemClickListener((view1, position) -> {
            for (FrequencyBean bean:frequencyBeansCustomControl1) {
                bean.setSelected(false);
            }
            frequencyBeansCustomControl1.get(position).setSelected(true);
            selectIDControl1 = position;
            frequencyCustomAdapterControl1.notifyDataSetChanged();
            tv_received_frequency_control.setText(frequencyBeansCustomControl1.get(selectIDControl1).getValue());
            dialogFrequencyControl1.dismiss();
        });
        frequencyCustomAdapterControl1.setFrequencyDelAction((position, frequencyBean) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not)+"\n"+getString(R.string.received_frequency)+"  "+frequencyBean.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        frequencyBeansCustomControl1.remove(position);
                        SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomControl1, KEY_CUSTOM1_Control);
                        frequencyCustomAdapterControl1.notifyDataSetChanged();
                        sweetAlertDialog.dismiss();
                    })
                    .show();
        });

        dialogFrequencyControl1 = buider.create();
        dialogFrequencyControl1.show();
        Window dialogWindow = dialogFrequencyControl1.getWindow();
        dialogFrequencyControl1.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogFrequencyControl1.getWindow().setContentView(view);
        dialogFrequencyControl1.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequencyControl1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private void dialogFrequencyShowControl2() {
        // Control-section emission picker that mirrors dialogFrequencyShow2Collect. It uses
        // frequencyBeansControl2, KEY_CUSTOM2_Control, selectIDControl2 and
        // tv_emission_frequency_control.
        AlertDialog.Builder buider = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.loragateway.R.layout.dialog_select_frequency_point, null);
        TextView tv_show_title = view.findViewById(com.dornera.loragateway.R.id.tv_show_title);
        tv_show_title.setText(getString(R.string.emission_frequency));
        ImageView img_frequency_add = view.findViewById(com.dornera.loragateway.R.id.img_frequency_add);
        img_frequency_add.setOnClickListener(view1 -> {
            new EditAlertDialog(activity)
                    .setTitleText(getString(R.string.please_enter_the_customized_emission))
                    .setCancelClickListener((sweetAlertDialog, input) -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener((sweetAlertDialog, input) -> {
                        if (!TextUtils.isEmpty(input)){
                            frequencyBeansCustomControl2.add(new FrequencyBean(input.trim(),true));
                            SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomControl2,KEY_CUSTOM2_Control);
                            frequencyCustomAdapterControl2.notifyDataSetChanged();
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        });

        RecyclerView recyclerView = view.findViewById(com.dornera.loragateway.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(frequencyAdapterControl2 = new FrequencyAdapter(activity, frequencyBeansControl2));
        frequencyAdapterControl2.setOnItemClickListener((view1, position) -> {
            for (FrequencyBean bean:frequencyBeansControl2) {
                bean.setSelected(false);
            }
            frequencyBeansControl2.get(position).setSelected(true);
            selectIDControl2 = position;
            frequencyAdapterControl2.notifyDataSetChanged();
            tv_emission_frequency_control.setText(frequencyBeansControl2.get(selectIDControl2).getValue());
            dialogFrequencyControl2.dismiss();
        });

        RecyclerView recyclerView_custom = view.findViewById(com.dornera.loragateway.R.id.recyclerview_custom);
        recyclerView_custom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView_custom.setAdapter(frequencyCustomAdapterControl2 = new FrequencyAdapter(activity, frequencyBeansCustomControl2));
        frequencyCustomAdapterControl2.setOnItemClickListener((view1, position) -> {
            for (FrequencyBean bean:frequencyBeansCustomControl2) {
                bean.setSelected(false);
            }
            frequencyBeansCustomControl2.get(position).setSelected(true);
            selectIDControl2 = position;
            frequencyCustomAdapterControl2.notifyDataSetChanged();
            tv_emission_frequency_control.setText(frequencyBeansCustomControl2.get(selectIDControl2).getValue());
            dialogFrequencyControl2.dismiss();
        });
        frequencyCustomAdapterControl2.setFrequencyDelAction((position, frequencyBean) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not)+"\n"+getString(R.string.emission_frequency)+"  "+frequencyBean.getValue())
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        frequencyBeansCustomControl2.remove(position);
                        SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomControl2, KEY_CUSTOM2_Control);
                        frequencyCustomAdapterControl2.notifyDataSetChanged();
                        sweetAlertDialog.dismiss();
                    })
                    .show();
        });
        dialogFrequencyControl2 = buider.create();
        dialogFrequencyControl2.show();
        Window dialogWindow = dialogFrequencyControl2.getWindow();
        dialogFrequencyControl2.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogFrequencyControl2.getWindow().setContentView(view);
        dialogFrequencyControl2.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequencyControl2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Control-section group picker that mirrors dialogFrequencyGroupShowCollect. Its dialog is
     * stored in dialogFrequencyShow1Control and its custom groups under KEY_CUSTOMGROUP_Control.
     */
    private void dialogFrequencyGroupShow() {
        AlertDialog.Builder buider = new AlertDialog.Builder(activity, R.style.alert_dialog);
        View view = LayoutInflater.from(activity).inflate(com.dornera.loragateway.R.layout.dialog_select_frequencygroup_point, null);

        ImageView img_frequencygroup_add = view.findViewById(com.dornera.loragateway.R.id.img_frequencygroup_add);
        img_frequencygroup_add.setOnClickListener(view1 -> {
            new EditAlertRangeDialog(activity)
                    .setTitleText(getString(R.string.please_enter_the_customized_frequency_group))
                    .setCancelClickListener((sweetAlertDialog, input1,input2) -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener((sweetAlertDialog, input1,input2) -> {
                        if (!TextUtils.isEmpty(input1) && !TextUtils.isEmpty(input2)){
                            // As in the collect group picker, both inputs must be non-empty before
                            // a control group is added and the list is saved.
                            frequencyCustomGroupBeansControl.add(new FrequencyGroupBean(input1,input2,true));
                            SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeansControl,KEY_CUSTOMGROUP_Control);
                            frequencyGroupCustomAdapterControl.notifyDataSetChanged();
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        });

        RecyclerView recyclerView = view.findViewById(com.dornera.loragateway.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(frequencyGroupAdapterControl = new FrequencyGroupAdapter(activity, frequencyGroupBeansControl));
        frequencyGroupAdapterControl.setOnItemClickListener((view1, position) -> {
            for (FrequencyGroupBean bean:frequencyGroupBeansControl) {
                bean.setSelected(false);
            }
            // Clears the custom flag so the next open of this picker highlights the built-in list
            // at the clicked position.
            isFrequencyCustomGroupSelectedControl = false;
            frequencyGroupBeansControl.get(position).setSelected(true);
            selectIDGroupControl = position;
            frequencyGroupAdapterControl.notifyDataSetChanged();
            tv_emission_frequency_control.setText(frequencyGroupBeansControl.get(selectIDGroupControl).getEmissionFrequency());
            tv_received_frequency_control.setText(frequencyGroupBeansControl.get(selectIDGroupControl).getReceivedFrequency());
            dialogFrequencyShow1Control.dismiss();
        });

        RecyclerView recyclerView_custom = view.findViewById(com.dornera.loragateway.R.id.recyclerview_custom);
        recyclerView_custom.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView_custom.setAdapter(frequencyGroupCustomAdapterControl = new FrequencyGroupAdapter(activity, frequencyCustomGroupBeansControl));
        frequencyGroupCustomAdapterControl.setOnItemClickListener((view1, position) -> {
            for (FrequencyGroupBean bean:frequencyCustomGroupBeansControl) {
                bean.setSelected(false);
            }
            isFrequencyCustomGroupSelectedControl = true;
            frequencyCustomGroupBeansControl.get(position).setSelected(true);
            selectIDGroupControl = position;
            frequencyGroupCustomAdapterControl.notifyDataSetChanged();
            tv_emission_frequency_control.setText(frequencyCustomGroupBeansControl.get(selectIDGroupControl).getEmissionFrequency());
            tv_received_frequency_control.setText(frequencyCustomGroupBeansControl.get(selectIDGroupControl).getReceivedFrequency());
            dialogFrequencyShow1Control.dismiss();
        });
        frequencyGroupCustomAdapterControl.setFrequencyGroupDelAction((position, frequencyGroupBean) -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_or_not)+"\n"+getString(R.string.emission_frequency)+"  "+frequencyGroupBean.getEmissionFrequency()+getString(R.string.and)+getString(R.string.received_frequency)+"  "+frequencyGroupBean.getReceivedFrequency())
                    .showCancelButton(true)
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        frequencyCustomGroupBeansControl.remove(position);
                        SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeansControl, KEY_CUSTOMGROUP_Control);
                        // Same fallback as in the collect group picker: an index past the end of
                        // the shortened custom list resets to built-in group 0.
                        if (isFrequencyCustomGroupSelectedControl && selectIDGroupControl >= frequencyCustomGroupBeansControl.size()){
                            isFrequencyCustomGroupSelectedControl = false;
                            selectIDGroupControl = 0;
                        }
                        frequencyGroupCustomAdapterControl.notifyDataSetChanged();
                        sweetAlertDialog.dismiss();
                    })
                    .show();
        });
        dialogFrequencyShow1Control = buider.create();
        dialogFrequencyShow1Control.show();
        Window dialogWindow = dialogFrequencyShow1Control.getWindow();
        dialogFrequencyShow1Control.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogFrequencyShow1Control.getWindow().setContentView(view);
        dialogFrequencyShow1Control.getWindow().setGravity(Gravity.BOTTOM);
        dialogFrequencyShow1Control.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Runs on the main thread when an ImportParamsActionEvent is posted and shows the config
     * currently held by the main activity. isRead is false, so nothing is written back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void importAction(ImportParamsActionEvent event){
        if (LoraGateWayMainActivity.deviceSystemSetBean != null && LoraGateWayMainActivity.deviceSystemSetBean.getDeviceConfigSetBean() != null){
            upData(LoraGateWayMainActivity.deviceSystemSetBean.getDeviceConfigSetBean(),false);
        }
    }

    /**
     * radio_auto stays null until initView has run, so an import that arrives before the view
     * exists is ignored instead of writing to unbound fields.
     */
    public void importParam(DeviceParamsModuleBean paramsModuleBean){
        if (radio_auto != null){
            putDataForView(paramsModuleBean.getParamInfo());
        }
    }

    /**
     * Each parameter id is the one btn_send uses for the same field. Only ids present in the map
     * overwrite a field; missing ids leave the current text. Id 5606 is not read here, and text
     * values are shown as given.
     */
    private void putDataForView(Map<Short, String> paramInfo){
        if (paramInfo.containsKey((short) 20)){
            edit_upload_url.setText(paramInfo.get((short) 20));
        }
        if (paramInfo.containsKey((short) 21)){
            edit_upload_port.setText(paramInfo.get((short) 21));
        }
        if (paramInfo.containsKey((short) 19)){
            edit_upload_interval.setText(paramInfo.get((short) 19));
        }
        if (paramInfo.containsKey((short) 13)){
            edit_staticIP.setText(paramInfo.get((short) 13));
        }
        if (paramInfo.containsKey((short) 14)){
            edit_subnet_mask.setText(paramInfo.get((short) 14));
        }
        if (paramInfo.containsKey((short) 15)){
            edit_gateway_address.setText(paramInfo.get((short) 15));
        }
        if (paramInfo.containsKey((short) 16)){
            //0手动 1自动
            radio_auto.setChecked(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 16)))==1);
            radio_manual.setChecked(Integer.parseInt(Objects.requireNonNull(paramInfo.get((short) 16)))==0);
        }
        if (paramInfo.containsKey((short) 3)){
            edit_sourceport.setText(paramInfo.get((short) 3));
        }
        if (paramInfo.containsKey((short) 4831)){
            edit_host_address.setText(paramInfo.get((short) 4831));
        }
        if (paramInfo.containsKey((short) 42)){
            edit_modbus_address.setText(paramInfo.get((short) 42));
        }
        if (paramInfo.containsKey((short) 3468)){
            // The text is parsed as a long and looked up in rates; for example, "38400" gives
            // position 5. An unparseable value throws NumberFormatException.
            spinner_485_baud_rate.setSelection(rates.indexOf(Long.parseLong(paramInfo.get((short) 3468))));
        }
        if (paramInfo.containsKey((short) 46)){
            // Parsed as an int; negative values are clamped to position 0.
            spinner_more_address_enable.setSelection(Math.max(Integer.parseInt(paramInfo.get((short) 46)), 0));
        }
        if (paramInfo.containsKey((short) 5610)){
            tv_emission_frequency_collect.setText(paramInfo.get((short) 5610));
        }
        if (paramInfo.containsKey((short) 5611)){
            tv_received_frequency_collect.setText(paramInfo.get((short) 5611));
        }
        if (paramInfo.containsKey((short) 5618)){
            edit_timing_interval_collect.setText(paramInfo.get((short) 5618));
        }
        if (paramInfo.containsKey((short) 5619)){
            edit_offline_judgment_interval_collect.setText(paramInfo.get((short) 5619));
        }
        if (paramInfo.containsKey((short) 5614)){
            tv_emission_frequency_control.setText(paramInfo.get((short) 5614));
        }
        if (paramInfo.containsKey((short) 5615)){
            tv_received_frequency_control.setText(paramInfo.get((short) 5615));
        }
        if (paramInfo.containsKey((short) 5876)){
            edit_timing_interval_control.setText(paramInfo.get((short) 5876));
        }
        if (paramInfo.containsKey((short) 5877)){
            edit_offline_judgment_interval_control.setText(paramInfo.get((short) 5877));
        }
    }
    /**
     * Removes every pending timeout message so the handler does not run closeDialog after
     * destruction. It then closes any open loading dialog and ends the EventBus registration made
     * in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        EventBus.getDefault().unregister(this);
    }
}
