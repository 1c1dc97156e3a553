/*
 * Shows a form for the gateway's basic parameters and fills it from a cached config, a device
 * reply or an imported parameter map. It sends the form back as a list of id, value and type
 * entries, which BlueToothCodeUtil turns into bytes. Reads and sends share one loading dialog and
 * one Handler timeout: showDialog opens the dialog, a delayed message closes it after 10 seconds,
 * and closeDialog closes it early and drops that message. Frequency fields are picked from bottom
 * dialogs that list fixed values plus user-added values saved through SpUtils, and shared index
 * and flag fields remember the last pick. The fragment stays registered with EventBus from
 * onCreateView until onDestroy.
 */
package com.dornera.loragateway_128.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.loragateway_128.BlueToothCodeUtil;
import com.dornera.loragateway_128.LoraGateWay128MainActivity;
import com.dornera.loragateway_128.adapter.FrequencyAdapter;
import com.dornera.loragateway_128.adapter.FrequencyGroupAdapter;
import com.dornera.loragateway_128.bean.DeviceConfigSetBean;
import com.dornera.loragateway_128.event.ImportParamsActionEvent;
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
 * Lora网关基本参数的fragment
 */
public class LoraGateWayBasicParamsFragment extends Fragment implements View.OnClickListener {
  private View mContentView;
  /**
   * Set in onAttach and used as the context for every dialog, toast, adapter and SpUtils call in
   * this class, so none of them may run before the fragment is attached.
   */
  private Activity activity;

  /**
   * Receives scanned codes in onActivityResult and is sent as id 4831 with type HEXSTRING.
   * importParam also treats its non-null state as proof that initView has run.
   */
  private EditText edit_host_address;
  /**
   * The eight emission and received views hold frequencies picked in the dialogs or filled by
   * upData and putDataForView. btn_send reads their text as it stands, emission first in each
   * slot's pair of ids.
   */
  private TextView tv_emission_frequency_collect1;
  private TextView tv_received_frequency_collect1;
  private TextView tv_emission_frequency_collect2;
  private TextView tv_received_frequency_collect2;
  private TextView tv_emission_frequency_collect3;
  private TextView tv_received_frequency_collect3;
  private TextView tv_emission_frequency_collect4;
  private TextView tv_received_frequency_collect4;
  private ImageView image_scan_address;
  private EditText edit_modbus_address;
  /**
   * Its selected position is an index into rates, not a baud value itself.
   */
  private Spinner spinner_485_baud_rate;
  private EditText edit_collection_device_time_interval;
  private EditText edit_collection_device_offline_judgment;
  private EditText edit_valve_status_acquisition_interval;
  private EditText edit_valve_offline_judgment_interval;
  private TextView tv_device_time;
  private TextView tv_version;
  private TextView tv_iccid;
  /**
   * Sent as id 5606 after padding to 8 characters; more than 8 characters after trimming blocks
   * the send.
   */
  private EditText edit_password;
  private TextView btn_read;
  private TextView btn_send;
  private TextView tv_timing;

  /**
   * Tags the scanner launched from image_scan_address so that onActivityResult can pick out its
   * result; both sides read this one field.
   */
  private int REQUEST_CODE_SCAN = 111;
  /**
   * Maps spinner positions to baud rates. btn_send sends rates.get(position), and upData and
   * putDataForView turn a baud value back into a position with indexOf. The list holds Long boxes,
   * so both lookups pass a Long, because an Integer never equals a Long.
   */
  private List<Long> rates = new ArrayList<>();

  /**
   * Android recreates fragments through a public no-argument constructor, so this constructor has
   * to stay.
   */
  public LoraGateWayBasicParamsFragment() {
  }

  /**
   * Non-null only while the loading dialog is showing. showDialog and closeDialog both treat null
   * as "nothing open", and that is what keeps a second tap from stacking a second dialog.
   */
  protected Dialog loadingDialog;

  /**
   * Opens the loading dialog only when none is open, so a call while one is showing does nothing.
   * Callers still post a new timeout each time; closeDialog's removeMessages(0) clears all of them
   * together.
   */
  protected void showDialog(Activity activity) {
    if (loadingDialog == null) {
      loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
      loadingDialog.show();
    }
  }

  /**
   * Clearing the reference lets the next showDialog create a fresh dialog. Any pending timeout is
   * dropped as well, so repeated calls only do that once it is null.
   */
  protected void closeDialog() {
    // Removing the timeout matters: a leftover message would otherwise close a dialog that a later
    // read or send opens.
    timeHandler.removeMessages(0);
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }
  /**
   * Casts the host context to Activity, so the fragment must be attached to an Activity or this
   * throws ClassCastException.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    activity = (Activity) context;
  }

  /**
   * Runs in a fixed order: register for events, inflate, reset rates, bind views, load the lists
   * and cached values, then attach listeners. putData must follow initView because its cache fill
   * writes into the views, and initListener needs every view bound.
   */
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The isRegistered guard lets onCreateView run again for the same fragment without EventBus
    // throwing on a second register. Unregistering happens only in onDestroy.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    mContentView = inflater.inflate(com.dornera.loragateway_128.R.layout.fragment_lora_gateway128_basicparams, null, false);
    // Cleared first so that a repeated onCreateView does not append a second copy. The add order
    // below is the mapping from spinner position to baud rate, e.g. position 3 is 9600.
    rates.clear();
    rates.add(1200l);
    rates.add(2400l);
    rates.add(4800l);
    rates.add(9600l);
    rates.add(19200l);
    rates.add(38400l);
    rates.add(57600l);
    rates.add(115200l);
    initView(mContentView);
    putData();
    initListener();
    return mContentView;
  }

  /**
   * Binds each widget by id from the inflated layout. The group selectors for slots 2 to 4 are
   * fields declared further down. A field left null here makes initListener throw when it attaches
   * a listener.
   */
  private void initView(View view) {
    edit_host_address = (EditText) view.findViewById(com.dornera.loragateway_128.R.id.edit_host_address);
    edit_modbus_address = (EditText) view.findViewById(com.dornera.loragateway_128.R.id.edit_modbus_address);
    edit_collection_device_time_interval = (EditText) view.findViewById(com.dornera.loragateway_128.R.id.edit_collection_device_time_interval);
    edit_collection_device_offline_judgment = (EditText) view.findViewById(com.dornera.loragateway_128.R.id.edit_collection_device_offline_judgment);
    edit_valve_status_acquisition_interval = (EditText) view.findViewById(com.dornera.loragateway_128.R.id.edit_valve_status_acquisition_interval);
    edit_valve_offline_judgment_interval = (EditText) view.findViewById(com.dornera.loragateway_128.R.id.edit_valve_offline_judgment_interval);

    image_scan_address = (ImageView) view.findViewById(com.dornera.loragateway_128.R.id.image_scan_address);

    spinner_485_baud_rate = (Spinner) view.findViewById(com.dornera.loragateway_128.R.id.spinner_485_baud_rate);

    tv_select_frequency_group_collect1 = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_select_frequency_group_collect1);
    tv_emission_frequency_collect1 = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_emission_frequency_collect1);
    tv_received_frequency_collect1 = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_received_frequency_collect1);

    tv_select_frequency_group_collect2 = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_select_frequency_group_collect2);
    tv_emission_frequency_collect2 = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_emission_frequency_collect2);
    tv_received_frequency_collect2 = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_received_frequency_collect2);

    tv_select_frequency_group_collect3 = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_select_frequency_group_collect3);
    tv_emission_frequency_collect3 = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_emission_frequency_collect3);
    tv_received_frequency_collect3 = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_received_frequency_collect3);

    tv_select_frequency_group_collect4 = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_select_frequency_group_collect4);
    tv_emission_frequency_collect4 = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_emission_frequency_collect4);
    tv_received_frequency_collect4 = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_received_frequency_collect4);

    tv_device_time = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_device_time);
    tv_version = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_version);
    tv_iccid = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_iccid);

    edit_password = (EditText) view.findViewById(com.dornera.loragateway_128.R.id.edit_password);
    btn_read = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.btn_read);
    btn_send = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.btn_send);
    tv_timing = (TextView) view.findViewById(com.dornera.loragateway_128.R.id.tv_timing);
  }

  /**
   * Rebuilds all twelve frequency lists from scratch. It clears them, adds 32 fixed values to each
   * fixed list, pairs the fixed lists into 32 groups by position, and appends the custom values
   * saved in SpUtils. Clearing first keeps a repeated onCreateView from doubling the entries.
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
    // The second constructor argument runs from 1 to 32, while list positions run from 0 to 31.
    // The dialogs and onClick work with positions, so 479700 is at position 0.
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

    // These 32 values are shown under the emission title in dialogFrequencyShow2Collect.
    // frequencyBeansCollect1 backs the received title in dialogFrequencyShow1Collect.
    frequencyBeansCollect2.add(new FrequencyBean("470100", 1));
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

    // Pairs the lists by position: group i gets frequencyBeansCollect2[i] as its second argument
    // and frequencyBeansCollect1[i] as its third, so group 0 pairs 470100 with 479700. The bound
    // of 32 relies on both lists having exactly the 32 entries added above.
    for (int i = 0; i < 32; i++) {
      frequencyGroupBeansCollect.add(new FrequencyGroupBean(i, frequencyBeansCollect2.get(i).getValue(), frequencyBeansCollect1.get(i).getValue()));
    }
    // Custom values are appended after the fixed ones and are read from SpUtils on every putData,
    // so additions and deletions saved by the dialogs last across restarts. Each list has its own
    // key; swapping two keys would mix the lists.
    frequencyBeansCustomCollect1.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM1_Collect));
    frequencyBeansCustomCollect2.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM2_Collect));
    frequencyCustomGroupBeansCollect.addAll(SpUtils.getInstance(activity).getFrequencyGroupBeanList(KEY_CUSTOMGROUP_Collect));

    frequencyBeansControl1.add(new FrequencyBean("479700", 1));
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

    for (int i = 0; i < 32; i++) {
      frequencyGroupBeansControl.add(new FrequencyGroupBean(i, frequencyBeansControl2.get(i).getValue(), frequencyBeansControl1.get(i).getValue()));
    }
    frequencyBeansCustomControl1.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM1_Control));
    frequencyBeansCustomControl2.addAll(SpUtils.getInstance(activity).getFrequencyBeanList(KEY_CUSTOM2_Control));
    frequencyCustomGroupBeansControl.addAll(SpUtils.getInstance(activity).getFrequencyGroupBeanList(KEY_CUSTOMGROUP_Control));

    // This fills the form from the cached config when one exists. isCache is true, so no toast is
    // shown and the cache is not rewritten.
    if (LoraGateWay128MainActivity.deviceSystemSetBean != null && LoraGateWay128MainActivity.deviceSystemSetBean.getDeviceConfigSetBean() != null) {
      upData(LoraGateWay128MainActivity.deviceSystemSetBean.getDeviceConfigSetBean(), true);
    }
  }

  /**
   * Opens the group dialog for slot 1. The selectors for slots 2 to 4 are declared further down,
   * and onClick maps each selector to its emission and received views.
   */
  private TextView tv_select_frequency_group_collect1;
  /**
   * Both group adapters are created anew each time dialogFrequencyGroupShowCollect runs. The
   * custom one is also used by that dialog's add and delete lambdas, which can only run while the
   * dialog is open.
   */
  private FrequencyGroupAdapter frequencyGroupAdapterCollect;
  private FrequencyGroupAdapter frequencyGroupCustomAdapterCollect;
  /**
   * Holds the 32 fixed groups built in putData; the group picker's fixed list shows these beans.
   */
  private List<FrequencyGroupBean> frequencyGroupBeansCollect = new ArrayList<>();
  private List<FrequencyBean> frequencyBeansCollect1 = new ArrayList<>();
  private List<FrequencyBean> frequencyBeansCollect2 = new ArrayList<>();
  private FrequencyAdapter frequencyAdapterCollect1;
  private FrequencyAdapter frequencyCustomAdapterCollect1;
  private FrequencyAdapter frequencyAdapterCollect2;
  private FrequencyAdapter frequencyCustomAdapterCollect2;
  /**
   * SpUtils keys for the three saved custom collect lists. putData reads under these keys, and the
   * dialogs' add and delete handlers write under the same ones, so each read and write pair must
   * use the same field.
   */
  private final String KEY_CUSTOM1_Collect = "key_point_Custom1_Collect";
  private final String KEY_CUSTOM2_Collect = "key_point_Custom2_Collect";
  private final String KEY_CUSTOMGROUP_Collect = "key_point_CustomGroup_Collect";
  private List<FrequencyBean> frequencyBeansCustomCollect1 = new ArrayList<>();
  private List<FrequencyBean> frequencyBeansCustomCollect2 = new ArrayList<>();
  private List<FrequencyGroupBean> frequencyCustomGroupBeansCollect = new ArrayList<>();
  /**
   * Tell onClick whether selectIDCollect1 and selectIDCollect2 point into the custom list (true)
   * or the fixed list (false). They start true, so before any text match a non-empty custom list
   * has its entry at index 0 marked. onClick sets them from the clicked view's text.
   */
  private boolean isFrequencyCustomSelectedCollect1 = true;
  private boolean isFrequencyCustomSelectedCollect2 = true;
  /**
   * Starts false, so the first group dialog marks fixed group 0. Only the two item-click handlers
   * in dialogFrequencyGroupShowCollect set it; it is not derived from the displayed text.
   */
  private boolean isFrequencyCustomGroupSelectedCollect = false;
  /**
   * Each is assigned when its picker is built, and its item-click lambda uses it to dismiss. A tap
   * can only happen after show, which runs right after the assignment.
   */
  private Dialog dialogFrequencyCollect1;
  private Dialog dialogFrequencyCollect2;
  private Dialog dialogFrequencyGroupCollect;
  /**
   * Last picked positions. One value per role is shared by all four slots, and the matching flag
   * says which list it indexes. For example, picking custom group 2 for slot 1 leaves
   * selectIDGroupCollect at 2 when slot 3 opens its dialog next.
   */
  int selectIDGroupControl;
  int selectIDGroupCollect;
  int selectIDControl1;
  int selectIDControl2;
  int selectIDCollect1;
  int selectIDCollect2;

  /**
   * Builds the received-frequency picker as a full-screen bottom dialog over the fixed
   * frequencyBeansCollect1 and the custom frequencyBeansCustomCollect1, and writes the tapped
   * value into view1. The adapters show the beans' current selection flags, so the caller must set
   * the marks before calling, as onClick does. A new dialog and new adapters are built on every
   * call.
   */
  private void dialogFrequencyShow1Collect(TextView view1) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
    View inflate = LayoutInflater.from(activity).inflate(com.dornera.loragateway_128.R.layout.dialog_select_frequency_point, null);
    TextView tv_show_title = (TextView) inflate.findViewById(com.dornera.loragateway_128.R.id.tv_show_title);
    tv_show_title.setText(getString(R.string.received_frequency));
    ImageView img_frequency_add = (ImageView) inflate.findViewById(com.dornera.loragateway_128.R.id.img_frequency_add);
    // Adds a custom value only when the input is not empty; otherwise the edit dialog stays open.
    // The value is trimmed, appended, saved to SpUtils at once, and then the custom list is
    // refreshed.
    img_frequency_add.setOnClickListener(v -> new EditAlertDialog(activity)
      .setTitleText(getString(R.string.please_enter_the_customized_receiving))
      .setCancelClickListener((sweetAlertDialog, cursorValue) -> sweetAlertDialog.dismiss())
      .setConfirmClickListener((sweetAlertDialog, cursorValue) -> {
        if (!TextUtils.isEmpty(cursorValue)) {
          frequencyBeansCustomCollect1.add(new FrequencyBean(cursorValue.trim(), true));
          SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomCollect1, KEY_CUSTOM1_Collect);
          frequencyCustomAdapterCollect1.notifyDataSetChanged();
          sweetAlertDialog.dismiss();
        }
      })
      .show());
    RecyclerView recyclerview = (RecyclerView) inflate.findViewById(com.dornera.loragateway_128.R.id.recyclerview);
    recyclerview.setLayoutManager(new LinearLayoutManager(activity));
    frequencyAdapterCollect1 = new FrequencyAdapter(activity, frequencyBeansCollect1);
    recyclerview.setAdapter(frequencyAdapterCollect1);
    // Clears every mark in this list, marks the tapped entry and stores its position in the shared
    // selectIDCollect1. The custom list's handler writes the same field, and neither handler sets
    // isFrequencyCustomSelectedCollect1; onClick works both out again from the text on the next
    // open.
    frequencyAdapterCollect1.setOnItemClickListener((view, position) -> {
      for (FrequencyBean frequencyBean : frequencyBeansCollect1) {
        frequencyBean.setSelected(false);
      }
      frequencyBeansCollect1.get(position).setSelected(true);
      selectIDCollect1 = position;
      frequencyAdapterCollect1.notifyDataSetChanged();
      // The picked value goes straight into the caller's view, and btn_send later reads it from
      // that view, not from the bean.
      view1.setText(frequencyBeansCollect1.get(position).getValue());
      dialogFrequencyCollect1.dismiss();
    });
    RecyclerView recyclerview_custom = (RecyclerView) inflate.findViewById(com.dornera.loragateway_128.R.id.recyclerview_custom);
    recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
    frequencyCustomAdapterCollect1 = new FrequencyAdapter(activity, frequencyBeansCustomCollect1);
    recyclerview_custom.setAdapter(frequencyCustomAdapterCollect1);
    // Same steps as for the fixed list, but only the custom list's marks are cleared. A mark left
    // in the fixed list stays until onClick clears both lists before the next open.
    frequencyCustomAdapterCollect1.setOnItemClickListener((view, position) -> {
      for (FrequencyBean frequencyBean : frequencyBeansCustomCollect1) {
        frequencyBean.setSelected(false);
      }
      frequencyBeansCustomCollect1.get(position).setSelected(true);
      selectIDCollect1 = position;
      frequencyCustomAdapterCollect1.notifyDataSetChanged();
      view1.setText(frequencyBeansCustomCollect1.get(position).getValue());
      dialogFrequencyCollect1.dismiss();
    });
    // Asks for confirmation, then removes the entry by position, saves the shorter list and
    // refreshes it. selectIDCollect1 is left as it was; onClick's size check and text match set it
    // again on the next open.
    frequencyCustomAdapterCollect1.setFrequencyDelAction((position, frequencyBean) ->
      new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
        .setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.received_frequency) + "  " + frequencyBean.getValue())
        .showCancelButton(true)
        .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
        .setConfirmClickListener(sweetAlertDialog -> {
          frequencyBeansCustomCollect1.remove(position);
          SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomCollect1, KEY_CUSTOM1_Collect);
          frequencyCustomAdapterCollect1.notifyDataSetChanged();
          sweetAlertDialog.dismiss();
        }).show());
    // create and show run before the window setup. The window calls after show replace the content
    // with the inflated view, stretch it to MATCH_PARENT and anchor it at the bottom. Clearing
    // FLAG_ALT_FOCUSABLE_IM lets an input method show for this dialog's window.
    dialogFrequencyCollect1 = builder.create();
    dialogFrequencyCollect1.show();
    dialogFrequencyCollect1.getWindow().getDecorView().setPadding(0, 0, 0, 0);
    dialogFrequencyCollect1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    dialogFrequencyCollect1.getWindow().setContentView(inflate);
    dialogFrequencyCollect1.getWindow().setGravity(Gravity.BOTTOM);
    dialogFrequencyCollect1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
  }

  /**
   * Same flow as dialogFrequencyShow1Collect but under the emission title. It is backed by
   * frequencyBeansCollect2 and its custom list under KEY_CUSTOM2_Collect, and picks go into
   * selectIDCollect2.
   */
  private void dialogFrequencyShow2Collect(TextView view1) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
    View inflate = LayoutInflater.from(activity).inflate(com.dornera.loragateway_128.R.layout.dialog_select_frequency_point, null);
    TextView tv_show_title = (TextView) inflate.findViewById(com.dornera.loragateway_128.R.id.tv_show_title);
    tv_show_title.setText(getString(R.string.emission_frequency));
    ImageView img_frequency_add = (ImageView) inflate.findViewById(com.dornera.loragateway_128.R.id.img_frequency_add);
    img_frequency_add.setOnClickListener(v -> new EditAlertDialog(activity)
      .setTitleText(getString(R.string.please_enter_the_customized_emission))
      .setCancelClickListener((sweetAlertDialog, cursorValue) -> sweetAlertDialog.dismiss())
      .setConfirmClickListener((sweetAlertDialog, cursorValue) -> {
        if (!TextUtils.isEmpty(cursorValue)) {
          frequencyBeansCustomCollect2.add(new FrequencyBean(cursorValue.trim(), true));
          SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomCollect2, KEY_CUSTOM2_Collect);
          frequencyCustomAdapterCollect2.notifyDataSetChanged();
          sweetAlertDialog.dismiss();
        }
      })
      .show());
    RecyclerView recyclerview = (RecyclerView) inflate.findViewById(com.dornera.loragateway_128.R.id.recyclerview);
    recyclerview.setLayoutManager(new LinearLayoutManager(activity));
    frequencyAdapterCollect2 = new FrequencyAdapter(activity, frequencyBeansCollect2);
    recyclerview.setAdapter(frequencyAdapterCollect2);
    // Records into selectIDCollect2, the same field the custom list's handler below writes;
    // onClick later sets its flag from the text.
    frequencyAdapterCollect2.setOnItemClickListener((view, position) -> {
      for (FrequencyBean frequencyBean : frequencyBeansCollect2) {
        frequencyBean.setSelected(false);
      }
      frequencyBeansCollect2.get(position).setSelected(true);
      selectIDCollect2 = position;
      frequencyAdapterCollect2.notifyDataSetChanged();
      view1.setText(frequencyBeansCollect2.get(position).getValue());
      dialogFrequencyCollect2.dismiss();
    });
    RecyclerView recyclerview_custom = (RecyclerView) inflate.findViewById(com.dornera.loragateway_128.R.id.recyclerview_custom);
    recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
    frequencyCustomAdapterCollect2 = new FrequencyAdapter(activity, frequencyBeansCustomCollect2);
    recyclerview_custom.setAdapter(frequencyCustomAdapterCollect2);
    frequencyCustomAdapterCollect2.setOnItemClickListener((view, position) -> {
      for (FrequencyBean frequencyBean : frequencyBeansCustomCollect2) {
        frequencyBean.setSelected(false);
      }
      frequencyBeansCustomCollect2.get(position).setSelected(true);
      selectIDCollect2 = position;
      frequencyCustomAdapterCollect2.notifyDataSetChanged();
      view1.setText(frequencyBeansCustomCollect2.get(position).getValue());
      dialogFrequencyCollect2.dismiss();
    });
    // Removing by position leaves selectIDCollect2 as it was. On the next open, onClick only marks
    // a custom entry when the index is below the list size.
    frequencyCustomAdapterCollect2.setFrequencyDelAction((position, frequencyBean) ->
      new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
        .setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.emission_frequency) + "  " + frequencyBean.getValue())
        .showCancelButton(true)
        .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
        .setConfirmClickListener(sweetAlertDialog -> {
          frequencyBeansCustomCollect2.remove(position);
          SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomCollect2, KEY_CUSTOM2_Collect);
          frequencyCustomAdapterCollect2.notifyDataSetChanged();
          sweetAlertDialog.dismiss();
        }).show());
    dialogFrequencyCollect2 = builder.create();
    dialogFrequencyCollect2.show();
    dialogFrequencyCollect2.getWindow().getDecorView().setPadding(0, 0, 0, 0);
    dialogFrequencyCollect2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    dialogFrequencyCollect2.getWindow().setContentView(inflate);
    dialogFrequencyCollect2.getWindow().setGravity(Gravity.BOTTOM);
    dialogFrequencyCollect2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
  }

  /**
   * Group picker. One tap writes the group's emission frequency into view1 and its received
   * frequency into view2, and records both the list and the position. Unlike the single pickers,
   * each click handler here sets isFrequencyCustomGroupSelectedCollect, so onClick can restore the
   * mark without matching text.
   */
  private void dialogFrequencyGroupShowCollect(TextView view1, TextView view2) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
    View inflate = LayoutInflater.from(activity).inflate(com.dornera.loragateway_128.R.layout.dialog_select_frequencygroup_point, null);
    ImageView img_frequencygroup_add = (ImageView) inflate.findViewById(com.dornera.loragateway_128.R.id.img_frequencygroup_add);
    img_frequencygroup_add.setOnClickListener(v -> new EditAlertRangeDialog(activity)
      .setTitleText(getString(R.string.please_enter_the_customized_frequency_group))
      .setCancelClickListener((sweetAlertDialog, cursorValue1, cursorValue2) -> sweetAlertDialog.dismiss())
      .setConfirmClickListener((sweetAlertDialog, cursorValue1, cursorValue2) -> {
        // Both halves must be non-empty or the dialog stays open. These values are stored
        // untrimmed, unlike the single-value adds, which call trim.
        if (!TextUtils.isEmpty(cursorValue1) && !TextUtils.isEmpty(cursorValue2)) {
          frequencyCustomGroupBeansCollect.add(new FrequencyGroupBean(cursorValue1, cursorValue2, true));
          SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeansCollect, KEY_CUSTOMGROUP_Collect);
          frequencyGroupCustomAdapterCollect.notifyDataSetChanged();
          sweetAlertDialog.dismiss();
        }
      })
      .show());
    RecyclerView recyclerview = (RecyclerView) inflate.findViewById(com.dornera.loragateway_128.R.id.recyclerview);
    recyclerview.setLayoutManager(new LinearLayoutManager(activity));
    frequencyGroupAdapterCollect = new FrequencyGroupAdapter(activity, frequencyGroupBeansCollect);
    recyclerview.setAdapter(frequencyGroupAdapterCollect);
    frequencyGroupAdapterCollect.setOnItemClickListener((view, position) -> {
      for (FrequencyGroupBean frequencyGroupBean : frequencyGroupBeansCollect) {
        frequencyGroupBean.setSelected(false);
      }
      // Set along with the mark and selectIDGroupCollect, so the flag and the index always point
      // into the same list.
      isFrequencyCustomGroupSelectedCollect = false;
      frequencyGroupBeansCollect.get(position).setSelected(true);
      selectIDGroupCollect = position;
      frequencyGroupAdapterCollect.notifyDataSetChanged();
      view1.setText(frequencyGroupBeansCollect.get(position).getEmissionFrequency());
      view2.setText(frequencyGroupBeansCollect.get(position).getReceivedFrequency());
      dialogFrequencyGroupCollect.dismiss();
    });
    RecyclerView recyclerview_custom = (RecyclerView) inflate.findViewById(com.dornera.loragateway_128.R.id.recyclerview_custom);
    recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
    frequencyGroupCustomAdapterCollect = new FrequencyGroupAdapter(activity, frequencyCustomGroupBeansCollect);
    recyclerview_custom.setAdapter(frequencyGroupCustomAdapterCollect);
    frequencyGroupCustomAdapterCollect.setOnItemClickListener((view, position) -> {
      for (FrequencyGroupBean frequencyGroupBean : frequencyCustomGroupBeansCollect) {
        frequencyGroupBean.setSelected(false);
      }
      isFrequencyCustomGroupSelectedCollect = true;
      frequencyCustomGroupBeansCollect.get(position).setSelected(true);
      selectIDGroupCollect = position;
      frequencyGroupCustomAdapterCollect.notifyDataSetChanged();
      view1.setText(frequencyCustomGroupBeansCollect.get(position).getEmissionFrequency());
      view2.setText(frequencyCustomGroupBeansCollect.get(position).getReceivedFrequency());
      dialogFrequencyGroupCollect.dismiss();
    });
    // The confirmation text names both halves of the group. Removing by position leaves
    // selectIDGroupCollect as it was; onClick marks a custom group only when that index is below
    // the list size.
    frequencyGroupCustomAdapterCollect.setFrequencyGroupDelAction((position, frequencyGroupBean) ->
      new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
        .setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.emission_frequency) + "  " + frequencyGroupBean.getEmissionFrequency()
          + getString(R.string.and) + getString(R.string.received_frequency) + "  " + frequencyGroupBean.getReceivedFrequency())
        .showCancelButton(true)
        .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
        .setConfirmClickListener(sweetAlertDialog -> {
          frequencyCustomGroupBeansCollect.remove(position);
          SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeansCollect, KEY_CUSTOMGROUP_Collect);
          frequencyGroupCustomAdapterCollect.notifyDataSetChanged();
          sweetAlertDialog.dismiss();
        }).show());
    // Same window setup as the single pickers: full-screen, anchored at the bottom, with the
    // inflated layout as content.
    dialogFrequencyGroupCollect = builder.create();
    dialogFrequencyGroupCollect.show();
    dialogFrequencyGroupCollect.getWindow().getDecorView().setPadding(0, 0, 0, 0);
    dialogFrequencyGroupCollect.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    dialogFrequencyGroupCollect.getWindow().setContentView(inflate);
    dialogFrequencyGroupCollect.getWindow().setGravity(Gravity.BOTTOM);
    dialogFrequencyGroupCollect.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
  }

  /**
   * Group selectors for slots 2 to 4, bound in initView and routed in onClick.
   */
  private TextView tv_select_frequency_group_collect2;
  private TextView tv_select_frequency_group_collect3;
  private TextView tv_select_frequency_group_collect4;
  //  下发Control
  private FrequencyGroupAdapter frequencyGroupAdapterControl;
  private FrequencyGroupAdapter frequencyGroupCustomAdapterControl;
  private List<FrequencyBean> frequencyBeansControl1 = new ArrayList<>();
  private List<FrequencyBean> frequencyBeansControl2 = new ArrayList<>();
  private List<FrequencyGroupBean> frequencyGroupBeansControl = new ArrayList<>();
  private FrequencyAdapter frequencyAdapterControl1;
  private FrequencyAdapter frequencyCustomAdapterControl1;
  private FrequencyAdapter frequencyAdapterControl2;
  private FrequencyAdapter frequencyCustomAdapterControl2;
  private final String KEY_CUSTOM1_Control = "key_point_Custom1_Control";
  private final String KEY_CUSTOM2_Control = "key_point_Custom2_Control";
  private final String KEY_CUSTOMGROUP_Control = "key_point_CustomGroup_Control";
  private List<FrequencyBean> frequencyBeansCustomControl1 = new ArrayList<>();
  private List<FrequencyBean> frequencyBeansCustomControl2 = new ArrayList<>();
  private List<FrequencyGroupBean> frequencyCustomGroupBeansControl = new ArrayList<>();
  private boolean isFrequencyCustomSelected1Control1 = true;
  private boolean isFrequencyCustomSelected1Control2 = true;
  private boolean isFrequencyCustomGroupSelectedControl = false;
  private Dialog dialogFrequencyControl1;
  private Dialog dialogFrequencyControl2;
  private Dialog dialogFrequencyShow1Control;

  private void dialogFrequencyShowControl1(TextView view1) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
    View inflate = LayoutInflater.from(activity).inflate(com.dornera.loragateway_128.R.layout.dialog_select_frequency_point, null);
    TextView tv_show_title = (TextView) inflate.findViewById(com.dornera.loragateway_128.R.id.tv_show_title);
    tv_show_title.setText(getString(R.string.received_frequency));
    ImageView img_frequency_add = (ImageView) inflate.findViewById(com.dornera.loragateway_128.R.id.img_frequency_add);
    img_frequency_add.setOnClickListener(v -> new EditAlertDialog(activity)
      .setTitleText(getString(R.string.please_enter_the_customized_receiving))
      .setCancelClickListener((sweetAlertDialog, cursorValue) -> sweetAlertDialog.dismiss())
      .setConfirmClickListener((sweetAlertDialog, cursorValue) -> {
        if (!TextUtils.isEmpty(cursorValue)) {
          frequencyBeansCustomControl1.add(new FrequencyBean(cursorValue.trim(), true));
          SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomControl1, KEY_CUSTOM1_Control);
          frequencyCustomAdapterControl1.notifyDataSetChanged();
          sweetAlertDialog.dismiss();
        }
      })
      .show());
    RecyclerView recyclerview = (RecyclerView) inflate.findViewById(com.dornera.loragateway_128.R.id.recyclerview);
    recyclerview.setLayoutManager(new LinearLayoutManager(activity));
    frequencyAdapterControl1 = new FrequencyAdapter(activity, frequencyBeansControl1);
    recyclerview.setAdapter(frequencyAdapterControl1);
    frequencyAdapterControl1.setOnItemClickListener((view, position) -> {
      for (FrequencyBean frequencyBean : frequencyBeansControl1) {
        frequencyBean.setSelected(false);
      }
      frequencyBeansControl1.get(position).setSelected(true);
      selectIDControl1 = position;
      frequencyAdapterControl1.notifyDataSetChanged();
      view1.setText(frequencyBeansControl1.get(position).getValue());
      dialogFrequencyControl1.dismiss();
    });
    RecyclerView recyclerview_custom = (RecyclerView) inflate.findViewById(com.dornera.loragateway_128.R.id.recyclerview_custom);
    recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
    frequencyCustomAdapterControl1 = new FrequencyAdapter(activity, frequencyBeansCustomControl1);
    recyclerview_custom.setAdapter(frequencyCustomAdapterControl1);
    frequencyCustomAdapterControl1.setOnItemClickListener((view, position) -> {
      for (FrequencyBean frequencyBean : frequencyBeansCustomControl1) {
        frequencyBean.setSelected(false);
      }
      frequencyBeansCustomControl1.get(position).setSelected(true);
      selectIDControl1 = position;
      frequencyCustomAdapterControl1.notifyDataSetChanged();
      view1.setText(frequencyBeansCustomControl1.get(position).getValue());
      dialogFrequencyControl1.dismiss();
    });
    frequencyCustomAdapterControl1.setFrequencyDelAction((position, frequencyBean) ->
      new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
        .setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.received_frequency) + "  " + frequencyBean.getValue())
        .showCancelButton(true)
        .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
        .setConfirmClickListener(sweetAlertDialog -> {
          frequencyBeansCustomControl1.remove(position);
          SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomControl1, KEY_CUSTOM1_Control);
          frequencyCustomAdapterControl1.notifyDataSetChanged();
          sweetAlertDialog.dismiss();
        }).show());
    dialogFrequencyControl1 = builder.create();
    dialogFrequencyControl1.show();
    dialogFrequencyControl1.getWindow().getDecorView().setPadding(0, 0, 0, 0);
    dialogFrequencyControl1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    dialogFrequencyControl1.getWindow().setContentView(inflate);
    dialogFrequencyControl1.getWindow().setGravity(Gravity.BOTTOM);
    dialogFrequencyControl1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
  }

  private void dialogFrequencyShowControl2(TextView view1) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
    View inflate = LayoutInflater.from(activity).inflate(com.dornera.loragateway_128.R.layout.dialog_select_frequency_point, null);
    TextView tv_show_title = (TextView) inflate.findViewById(com.dornera.loragateway_128.R.id.tv_show_title);
    tv_show_title.setText(getString(R.string.emission_frequency));
    ImageView img_frequency_add = (ImageView) inflate.findViewById(com.dornera.loragateway_128.R.id.img_frequency_add);
    img_frequency_add.setOnClickListener(v -> new EditAlertDialog(activity)
      .setTitleText(getString(R.string.please_enter_the_customized_emission))
      .setCancelClickListener((sweetAlertDialog, cursorValue) -> sweetAlertDialog.dismiss())
      .setConfirmClickListener((sweetAlertDialog, cursorValue) -> {
        if (!TextUtils.isEmpty(cursorValue)) {
          frequencyBeansCustomControl2.add(new FrequencyBean(cursorValue.trim(), true));
          SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomControl2, KEY_CUSTOM2_Control);
          frequencyCustomAdapterControl2.notifyDataSetChanged();
          sweetAlertDialog.dismiss();
        }
      })
      .show());
    RecyclerView recyclerview = (RecyclerView) inflate.findViewById(com.dornera.loragateway_128.R.id.recyclerview);
    recyclerview.setLayoutManager(new LinearLayoutManager(activity));
    frequencyAdapterControl2 = new FrequencyAdapter(activity, frequencyBeansControl2);
    recyclerview.setAdapter(frequencyAdapterControl2);
    frequencyAdapterControl2.setOnItemClickListener((view, position) -> {
      for (FrequencyBean frequencyBean : frequencyBeansControl2) {
        frequencyBean.setSelected(false);
      }
      frequencyBeansControl2.get(position).setSelected(true);
      selectIDControl2 = position;
      frequencyAdapterControl2.notifyDataSetChanged();
      view1.setText(frequencyBeansControl2.get(position).getValue());
      dialogFrequencyControl2.dismiss();
    });
    RecyclerView recyclerview_custom = (RecyclerView) inflate.findViewById(com.dornera.loragateway_128.R.id.recyclerview_custom);
    recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
    frequencyCustomAdapterControl2 = new FrequencyAdapter(activity, frequencyBeansCustomControl2);
    recyclerview_custom.setAdapter(frequencyCustomAdapterControl2);
    frequencyCustomAdapterControl2.setOnItemClickListener((view, position) -> {
      for (FrequencyBean frequencyBean : frequencyBeansCustomControl2) {
        frequencyBean.setSelected(false);
      }
      frequencyBeansCustomControl2.get(position).setSelected(true);
      selectIDControl2 = position;
      frequencyCustomAdapterControl2.notifyDataSetChanged();
      view1.setText(frequencyBeansCustomControl2.get(position).getValue());
      dialogFrequencyControl2.dismiss();
    });
    frequencyCustomAdapterControl2.setFrequencyDelAction((position, frequencyBean) ->
      new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
        .setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.emission_frequency) + "  " + frequencyBean.getValue())
        .showCancelButton(true)
        .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
        .setConfirmClickListener(sweetAlertDialog -> {
          frequencyBeansCustomControl2.remove(position);
          SpUtils.getInstance(activity).setFrequencyBeanList(frequencyBeansCustomControl2, KEY_CUSTOM2_Control);
          frequencyCustomAdapterControl2.notifyDataSetChanged();
          sweetAlertDialog.dismiss();
        }).show());
    dialogFrequencyControl2 = builder.create();
    dialogFrequencyControl2.show();
    dialogFrequencyControl2.getWindow().getDecorView().setPadding(0, 0, 0, 0);
    dialogFrequencyControl2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    dialogFrequencyControl2.getWindow().setContentView(inflate);
    dialogFrequencyControl2.getWindow().setGravity(Gravity.BOTTOM);
    dialogFrequencyControl2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
  }

  private void dialogFrequencyGroupShow(TextView view1, TextView view2) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alert_dialog);
    View inflate = LayoutInflater.from(activity).inflate(com.dornera.loragateway_128.R.layout.dialog_select_frequencygroup_point, null);
    ImageView img_frequencygroup_add = (ImageView) inflate.findViewById(com.dornera.loragateway_128.R.id.img_frequencygroup_add);
    img_frequencygroup_add.setOnClickListener(v -> new EditAlertRangeDialog(activity)
      .setTitleText(getString(R.string.please_enter_the_customized_frequency_group))
      .setCancelClickListener((sweetAlertDialog, cursorValue1, cursorValue2) -> sweetAlertDialog.dismiss())
      .setConfirmClickListener((sweetAlertDialog, cursorValue1, cursorValue2) -> {
        if (!TextUtils.isEmpty(cursorValue1) && !TextUtils.isEmpty(cursorValue2)) {
          frequencyCustomGroupBeansControl.add(new FrequencyGroupBean(cursorValue1, cursorValue2, true));
          SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeansControl, KEY_CUSTOMGROUP_Control);
          frequencyGroupCustomAdapterControl.notifyDataSetChanged();
          sweetAlertDialog.dismiss();
        }
      })
      .show());
    RecyclerView recyclerview = (RecyclerView) inflate.findViewById(com.dornera.loragateway_128.R.id.recyclerview);
    recyclerview.setLayoutManager(new LinearLayoutManager(activity));
    frequencyGroupAdapterControl = new FrequencyGroupAdapter(activity, frequencyGroupBeansControl);
    recyclerview.setAdapter(frequencyGroupAdapterControl);
    frequencyGroupAdapterControl.setOnItemClickListener((view, position) -> {
      for (FrequencyGroupBean frequencyGroupBean : frequencyGroupBeansControl) {
        frequencyGroupBean.setSelected(false);
      }
      isFrequencyCustomGroupSelectedControl = false;
      frequencyGroupBeansControl.get(position).setSelected(true);
      selectIDGroupControl = position;
      frequencyGroupAdapterControl.notifyDataSetChanged();
      view1.setText(frequencyGroupBeansControl.get(position).getEmissionFrequency());
      view2.setText(frequencyGroupBeansControl.get(position).getReceivedFrequency());
      dialogFrequencyShow1Control.dismiss();
    });
    RecyclerView recyclerview_custom = (RecyclerView) inflate.findViewById(com.dornera.loragateway_128.R.id.recyclerview_custom);
    recyclerview_custom.setLayoutManager(new LinearLayoutManager(activity));
    frequencyGroupCustomAdapterControl = new FrequencyGroupAdapter(activity, frequencyCustomGroupBeansControl);
    recyclerview_custom.setAdapter(frequencyGroupCustomAdapterControl);
    frequencyGroupCustomAdapterControl.setOnItemClickListener((view, position) -> {
      for (FrequencyGroupBean frequencyGroupBean : frequencyCustomGroupBeansControl) {
        frequencyGroupBean.setSelected(false);
      }
      isFrequencyCustomGroupSelectedControl = true;
      frequencyCustomGroupBeansControl.get(position).setSelected(true);
      selectIDGroupControl = position;
      frequencyGroupCustomAdapterControl.notifyDataSetChanged();
      view1.setText(frequencyCustomGroupBeansControl.get(position).getEmissionFrequency());
      view2.setText(frequencyCustomGroupBeansControl.get(position).getReceivedFrequency());
      dialogFrequencyShow1Control.dismiss();
    });
    frequencyGroupCustomAdapterControl.setFrequencyGroupDelAction((position, frequencyGroupBean) ->
      new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
        .setTitleText(getString(R.string.delete_or_not) + "\n" + getString(R.string.emission_frequency) + "  " + frequencyGroupBean.getEmissionFrequency()
          + getString(R.string.and) + getString(R.string.received_frequency) + "  " + frequencyGroupBean.getReceivedFrequency())
        .showCancelButton(true)
        .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
        .setConfirmClickListener(sweetAlertDialog -> {
          frequencyCustomGroupBeansControl.remove(position);
          SpUtils.getInstance(activity).setFrequencyGroupBeanList(frequencyCustomGroupBeansControl, KEY_CUSTOMGROUP_Control);
          frequencyGroupCustomAdapterControl.notifyDataSetChanged();
          sweetAlertDialog.dismiss();
        }).show());
    dialogFrequencyShow1Control = builder.create();
    dialogFrequencyShow1Control.show();
    dialogFrequencyShow1Control.getWindow().getDecorView().setPadding(0, 0, 0, 0);
    dialogFrequencyShow1Control.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    dialogFrequencyShow1Control.getWindow().setContentView(inflate);
    dialogFrequencyShow1Control.getWindow().setGravity(Gravity.BOTTOM);
    dialogFrequencyShow1Control.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
  }

  /**
   * Sends the four group selectors and eight frequency views to onClick, and wires scan, timing,
   * read and send directly with lambdas. It must run after initView, because it dereferences every
   * target field.
   */
  private void initListener() {
    tv_select_frequency_group_collect1.setOnClickListener(this);
    tv_emission_frequency_collect1.setOnClickListener(this);
    tv_received_frequency_collect1.setOnClickListener(this);

    tv_select_frequency_group_collect2.setOnClickListener(this);
    tv_emission_frequency_collect2.setOnClickListener(this);
    tv_received_frequency_collect2.setOnClickListener(this);

    tv_select_frequency_group_collect3.setOnClickListener(this);
    tv_emission_frequency_collect3.setOnClickListener(this);
    tv_received_frequency_collect3.setOnClickListener(this);

    tv_select_frequency_group_collect4.setOnClickListener(this);
    tv_emission_frequency_collect4.setOnClickListener(this);
    tv_received_frequency_collect4.setOnClickListener(this);

    // Asks for camera and storage permissions through AndPermission and launches the scanner only
    // once they are granted. The scanned text comes back through onActivityResult under
    // REQUEST_CODE_SCAN.
    image_scan_address.setOnClickListener(view -> {
      AndPermission.with(activity)
        .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        .onGranted(permissions -> {
          Intent intent = new Intent(activity, CaptureActivity.class);
          ZxingConfig config = new ZxingConfig();
          config.setFullScreenScan(false);//设为false则只会在扫描框中扫描
          intent.putExtra("zxingConfig", config);
          startActivityForResult(intent, REQUEST_CODE_SCAN);
        })
        .onDenied(permissions -> {
          // Opens this app's system settings page in a new task so permissions can be granted
          // there, then shows a warning. The scan is not retried on its own.
          Uri packageURI = Uri.parse("package:" + activity.getPackageName());
          Intent noticed = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
          noticed.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(noticed);
          ToastUtils.showToastWarningWithIcon(activity, getString(R.string.cannot_scan_without_permission));
        }).start();
    });

    // Sends the time-sync command from BlueToothCodeUtil.timingDevice without opening the loading
    // dialog or posting a timeout. A failure still calls closeDialog, which closes a loading
    // dialog left open by a pending read or send, because they share the one dialog field.
    tv_timing.setOnClickListener(v -> {
      DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128MainActivity.mqttRemote, false, BlueToothCodeUtil.timingDevice(), new DataSendCallBack() {
        @Override
        public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
          // Success only logs on the non-MQTT path; no toast confirms the sync from this code.
          if (!isMqtt) Log.i("total", "--->" + total);
        }

        @Override
        public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
          closeDialog();
          // The toast and log appear only when isMqtt is false. closeDialog runs in either case.
          if (!isMqtt) {
            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.time_calibration_failed_try_again));
            Log.i("exception", "--->" + exception.getDescription());
          }
        }
      });
    });
    btn_read.setOnClickListener(
      view -> {
        showDialog(activity);
        // This is a 10-second fallback that closes the loading dialog if no reply arrives. A reply
        // that arrives first closes it through upData, which also drops this pending timeout.
        timeHandler.sendEmptyMessageDelayed(0, 10000);
        // This requests the current parameters. The reply is expected to reach upData with isCache
        // false.
        DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128MainActivity.mqttRemote, false, BlueToothCodeUtil.callDeviceParam(), new DataSendCallBack() {
          @Override
          public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
            // Logs the written bytes through Arrays.toString on the non-MQTT path. The parameters
            // themselves arrive later through upData.
            if (!isMqtt) Log.i("total", "--->" + Arrays.toString(justWrite));
          }

          @Override
          public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
            // A failure ends the wait at once instead of after the 10-second timeout. Only the
            // non-MQTT path also toasts and logs.
            closeDialog();
            if (!isMqtt) {
              ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
              Log.i("exception", "--->" + exception.getDescription());
            }
          }
        });
      });

    // Checks that all six edit fields and the password are non-empty after trimming; if any is
    // empty, a single "complete the parameters" toast is shown. The eight frequency views are not
    // checked here and are sent as they read.
    btn_send.setOnClickListener(
      view -> {
        if (!TextUtils.isEmpty(edit_host_address.getText().toString().trim())
          && !TextUtils.isEmpty(edit_modbus_address.getText().toString().trim())
          && !TextUtils.isEmpty(edit_collection_device_time_interval.getText().toString().trim())
          && !TextUtils.isEmpty(edit_collection_device_offline_judgment.getText().toString().trim())
          && !TextUtils.isEmpty(edit_valve_status_acquisition_interval.getText().toString().trim())
          && !TextUtils.isEmpty(edit_valve_offline_judgment_interval.getText().toString().trim())
          && !TextUtils.isEmpty(edit_password.getText().toString().trim())) {
          // %-8s below only pads and never truncates, so this check is what caps the length. For
          // example, a 9-character password gets this toast and nothing is sent.
          if (edit_password.getText().toString().trim().length() > 8) {
            ToastUtils.showToastWarningWithIcon(activity, getString(R.string.password_limit_max_8));
          } else {
            // Collects one entry per parameter as id, string value and dataType, and
            // BlueToothCodeUtil.setParams turns the list into the byte payload. putDataForView
            // reads the same ids from imported maps, except 5606, which is only sent.
            List<OneparanBean> oneparanBeans = new ArrayList<>();

            // The address text is sent unchanged with type HEXSTRING, whether it was typed or
            // scanned.
            OneparanBean addressBean = new OneparanBean();
            addressBean.id = 4831;
            addressBean.value = "" + edit_host_address.getText().toString().trim();
            addressBean.dataType = "HEXSTRING";
            oneparanBeans.add(addressBean);

            OneparanBean modbusBean = new OneparanBean();
            modbusBean.id = 42;
            modbusBean.value = "" + edit_modbus_address.getText().toString().trim();
            modbusBean.dataType = "INT8U";
            oneparanBeans.add(modbusBean);

            // Converts the spinner position to a baud value through rates; for example, position 4
            // gives 19200, sent as the string "19200" with INT32U.
            OneparanBean baud_rateBean = new OneparanBean();
            baud_rateBean.id = 3468;
            baud_rateBean.value = "" + rates.get(spinner_485_baud_rate.getSelectedItemPosition());
            baud_rateBean.dataType = "INT32U";
            oneparanBeans.add(baud_rateBean);

            // Each slot's emission and received pair uses consecutive ids: 5610/5611 for slot 1,
            // then 9335/9336, 9339/9340 and 9343/9344.
            OneparanBean emission_frequency_collection1 = new OneparanBean();
            emission_frequency_collection1.id = 5610;
            emission_frequency_collection1.value = "" + tv_emission_frequency_collect1.getText().toString().trim();
            emission_frequency_collection1.dataType = "INT32U";
            oneparanBeans.add(emission_frequency_collection1);

            OneparanBean received_frequency_collection1 = new OneparanBean();
            received_frequency_collection1.id = 5611;
            received_frequency_collection1.value = "" + tv_received_frequency_collect1.getText().toString().trim();
            received_frequency_collection1.dataType = "INT32U";
            oneparanBeans.add(received_frequency_collection1);

            OneparanBean emission_frequency_collection2 = new OneparanBean();
            emission_frequency_collection2.id = 9335;
            emission_frequency_collection2.value = "" + tv_emission_frequency_collect2.getText().toString().trim();
            emission_frequency_collection2.dataType = "INT32U";
            oneparanBeans.add(emission_frequency_collection2);

            OneparanBean received_frequency_collection2 = new OneparanBean();
            received_frequency_collection2.id = 9336;
            received_frequency_collection2.value = "" + tv_received_frequency_collect2.getText().toString().trim();
            received_frequency_collection2.dataType = "INT32U";
            oneparanBeans.add(received_frequency_collection2);

            OneparanBean emission_frequency_collection3 = new OneparanBean();
            emission_frequency_collection3.id = 9339;
            emission_frequency_collection3.value = "" + tv_emission_frequency_collect3.getText().toString().trim();
            emission_frequency_collection3.dataType = "INT32U";
            oneparanBeans.add(emission_frequency_collection3);

            OneparanBean received_frequency_collection3 = new OneparanBean();
            received_frequency_collection3.id = 9340;
            received_frequency_collection3.value = "" + tv_received_frequency_collect3.getText().toString().trim();
            received_frequency_collection3.dataType = "INT32U";
            oneparanBeans.add(received_frequency_collection3);

            OneparanBean emission_frequency_collection4 = new OneparanBean();
            emission_frequency_collection4.id = 9343;
            emission_frequency_collection4.value = "" + tv_emission_frequency_collect4.getText().toString().trim();
            emission_frequency_collection4.dataType = "INT32U";
            oneparanBeans.add(emission_frequency_collection4);

            OneparanBean received_frequency_collection4 = new OneparanBean();
            received_frequency_collection4.id = 9344;
            received_frequency_collection4.value = "" + tv_received_frequency_collect4.getText().toString().trim();
            received_frequency_collection4.dataType = "INT32U";
            oneparanBeans.add(received_frequency_collection4);

            // The four interval fields go out as INT16U under ids 5618, 5619, 5876 and 5877, as
            // typed.
            OneparanBean time_interval = new OneparanBean();
            time_interval.id = 5618;
            time_interval.value = "" + edit_collection_device_time_interval.getText().toString().trim();
            time_interval.dataType = "INT16U";
            oneparanBeans.add(time_interval);

            OneparanBean offlineJudgment = new OneparanBean();
            offlineJudgment.id = 5619;
            offlineJudgment.value = "" + edit_collection_device_offline_judgment.getText().toString().trim();
            offlineJudgment.dataType = "INT16U";
            oneparanBeans.add(offlineJudgment);

            OneparanBean valve_status_acquisition_interval = new OneparanBean();
            valve_status_acquisition_interval.id = 5876;
            valve_status_acquisition_interval.value = "" + edit_valve_status_acquisition_interval.getText().toString().trim();
            valve_status_acquisition_interval.dataType = "INT16U";
            oneparanBeans.add(valve_status_acquisition_interval);

            OneparanBean valve_offline_judgment_interval = new OneparanBean();
            valve_offline_judgment_interval.id = 5877;
            valve_offline_judgment_interval.value = "" + edit_valve_offline_judgment_interval.getText().toString().trim();
            valve_offline_judgment_interval.dataType = "INT16U";
            oneparanBeans.add(valve_offline_judgment_interval);

            // Together with the length check above, the result is always exactly 8 characters:
            // "abc" becomes "abc" plus five spaces, and an 8-character password passes unchanged.
            String password = String.format("%-8s", edit_password.getText().toString().trim());//右侧补空格至8位
            OneparanBean inquire_password = new OneparanBean();
            inquire_password.id = 5606;
            inquire_password.value = password;
            inquire_password.dataType = "PASSWORD";
            oneparanBeans.add(inquire_password);

            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 10000);
            // This shows the loading dialog before sending, so a send failure can close it through
            // closeDialog.
            // A number field that does not parse (e.g. too large) is refused before anything is
            // sent.
            try {
              sendParams(BlueToothCodeUtil.setParams(oneparanBeans));
            } catch (IllegalArgumentException e) {
              closeDialog();
              ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
            }
          }
        } else {
          ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_please_complete_the_parameters));
        }
      });
  }

  /**
   * Closes the loading dialog when a message with what 0 arrives; btn_read and btn_send post it
   * with a 10000 ms delay. Returning false lets Handler.handleMessage run after this callback, and
   * by default it does nothing. The Handler is created with the fragment, so it uses the looper of
   * the thread that constructs the fragment.
   */
  protected Handler timeHandler = new Handler(message -> {
    closeDialog();
    return false;
  });

  /**
   * Offers a reconnect. Confirming posts ActionBleConnectEvent on the default EventBus, so
   * whichever subscriber gets it does the reconnecting; cancelling only dismisses.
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
   * Acts only on scanner results that come back with an Intent. An empty code shows the
   * scan-failed toast; otherwise the text replaces the host address field.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    //扫描二维码/条码回传
    if (data != null && requestCode == REQUEST_CODE_SCAN) {
      // getStringExtra returns null for a missing extra, and TextUtils.isEmpty treats null as
      // empty, so both cases get the failure toast.
      if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.scan_failed_tip));
      } else {
        edit_host_address.setText(data.getStringExtra("codedContent"));
      }
    }
  }

  /**
   * This fills every field from a device config. When isCache is false the bean is a fresh reply, so
   * a success toast is shown and the bean replaces the cached config. When isCache is true the bean
   * comes from the cache itself. A null bean is reported as a failed read.
   */
  public void upData(DeviceConfigSetBean deviceConfigSetBean, boolean isCache) {
    // Closing first ends the wait and drops the timeout on every outcome, including a null bean.
    closeDialog();
    if (deviceConfigSetBean == null) {
      ToastUtils.showToastWarningWithIcon(activity, getString(R.string.tip_parameter_call_failed_please_try_again));
    } else {
      edit_host_address.setText(deviceConfigSetBean.getHostAddress());
      edit_modbus_address.setText(String.valueOf(deviceConfigSetBean.getModbusAddress()));
      // Turns the baud value into a spinner position by boxing it as a Long, because rates holds
      // Long values and indexOf compares with equals; for example, 9600 gives position 3.
      spinner_485_baud_rate.setSelection(rates.indexOf(Long.valueOf(deviceConfigSetBean.getBaud_rate())));
      edit_collection_device_time_interval.setText(String.valueOf(deviceConfigSetBean.getCollectionTimeInterval()));
      edit_collection_device_offline_judgment.setText(String.valueOf(deviceConfigSetBean.getCollectionOfflineJudgment()));
      edit_valve_status_acquisition_interval.setText(String.valueOf(deviceConfigSetBean.getValveStatusAcquisitionInterval()));
      edit_valve_offline_judgment_interval.setText(String.valueOf(deviceConfigSetBean.getValveOfflineJudgmentInterval()));

      // Frequencies are written through String.valueOf, so the pickers' onClick matches them
      // against list values by that exact text.
      tv_emission_frequency_collect1.setText(String.valueOf(deviceConfigSetBean.getEmissionFrequencyCollect1()));
      tv_received_frequency_collect1.setText(String.valueOf(deviceConfigSetBean.getReceivedFrequencyCollect1()));
      tv_emission_frequency_collect2.setText(String.valueOf(deviceConfigSetBean.getEmissionFrequencyCollect2()));
      tv_received_frequency_collect2.setText(String.valueOf(deviceConfigSetBean.getReceivedFrequencyCollect2()));
      tv_emission_frequency_collect3.setText(String.valueOf(deviceConfigSetBean.getEmissionFrequencyCollect3()));
      tv_received_frequency_collect3.setText(String.valueOf(deviceConfigSetBean.getReceivedFrequencyCollect3()));
      tv_emission_frequency_collect4.setText(String.valueOf(deviceConfigSetBean.getEmissionFrequencyCollect4()));
      tv_received_frequency_collect4.setText(String.valueOf(deviceConfigSetBean.getReceivedFrequencyCollect4()));

      tv_device_time.setText(DateUtil.formatDatetime(Long.valueOf(deviceConfigSetBean.getDeviceTime())));
      tv_version.setText(deviceConfigSetBean.getVersion());
      tv_iccid.setText(deviceConfigSetBean.getIccid());

      edit_password.setText(deviceConfigSetBean.getPassword());
      // Only a fresh reply is written back into LoraGateWay128MainActivity.deviceSystemSetBean,
      // which must be non-null at that point or the call throws.
      if (!isCache) {
        ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameter_read_succeeded));
        LoraGateWay128MainActivity.deviceSystemSetBean.setDeviceConfigSetBean(deviceConfigSetBean);
      }
    }
  }

  /**
   * Sends a prebuilt payload over the same channel call used for reads. Success only logs, and the
   * loading dialog stays until sendActionForResult, upData or the 10-second timeout closes it. A
   * failure closes it at once.
   */
  private void sendParams(byte[] paramSend) {
    DataTransmissionManager.getInstance().sendDataToChannel(LoraGateWay128MainActivity.mqttRemote, false, paramSend, new DataSendCallBack() {
      @Override
      public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
        if (!isMqtt) Log.i("total", "--->" + total);
      }

      @Override
      public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
        closeDialog();
        if (!isMqtt) {
          ToastUtils.showToastWarningWithIcon(activity, getString(R.string.command_delivery_failure));
          Log.i("exception", "--->" + exception.getDescription());
        }
      }
    });
  }

  /**
   * This ends the loading wait for a send. isDeviceTypeChanged chooses between the device-type message and the
   * basic-parameter message.
   */
  public void sendActionForResult(boolean isDeviceTypeChanged) {
    // Uses the same close as the failure paths, so success and failure both leave loadingDialog
    // null and no timeout pending for the next showDialog.
    closeDialog();
    if (isDeviceTypeChanged) {
      ToastUtils.showToastSuccessWithIcon(activity, "设备类型修改成功");
    } else {
      ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.parameterbasic_delivery_succeeded));
    }


  }

  /**
   * One click handler for the four group selectors and eight frequency views. Before opening a
   * picker, it clears every mark in both the fixed and custom lists and marks the remembered entry
   * again, because the dialog's adapters show whatever the beans say.
   */
  @Override
  public void onClick(View view) {
    if (view instanceof TextView) {
      TextView textView = (TextView) view;
      int id = ((TextView) view).getId();
      if (id == com.dornera.loragateway_128.R.id.tv_select_frequency_group_collect1
        || id == com.dornera.loragateway_128.R.id.tv_select_frequency_group_collect2
        || id == com.dornera.loragateway_128.R.id.tv_select_frequency_group_collect3
        || id == com.dornera.loragateway_128.R.id.tv_select_frequency_group_collect4) {
        // The final else cannot be reached given the outer check, but Java's definite-assignment
        // rule needs view1 and view2 assigned on every path.
        TextView view1, view2;
        if (view.getId() == com.dornera.loragateway_128.R.id.tv_select_frequency_group_collect1) {
          view1 = tv_emission_frequency_collect1;
          view2 = tv_received_frequency_collect1;
        } else if (view.getId() == com.dornera.loragateway_128.R.id.tv_select_frequency_group_collect2) {
          view1 = tv_emission_frequency_collect2;
          view2 = tv_received_frequency_collect2;
        } else if (view.getId() == com.dornera.loragateway_128.R.id.tv_select_frequency_group_collect3) {
          view1 = tv_emission_frequency_collect3;
          view2 = tv_received_frequency_collect3;
        } else if (view.getId() == com.dornera.loragateway_128.R.id.tv_select_frequency_group_collect4) {
          view1 = tv_emission_frequency_collect4;
          view2 = tv_received_frequency_collect4;
        } else {
          view1 = null;
          view2 = null;
        }
        for (FrequencyGroupBean frequencyGroupBean : frequencyGroupBeansCollect) {
          frequencyGroupBean.setSelected(false);
        }
        for (FrequencyGroupBean frequencyGroupBean : frequencyCustomGroupBeansCollect) {
          frequencyGroupBean.setSelected(false);
        }
        // Marks the remembered group. A custom index is used only while it is below the custom
        // list size, which can shrink after a delete; a fixed index is used as it stands.
        if (isFrequencyCustomGroupSelectedCollect && selectIDGroupCollect < frequencyCustomGroupBeansCollect.size())
          frequencyCustomGroupBeansCollect.get(selectIDGroupCollect).setSelected(true);
        else if (!isFrequencyCustomGroupSelectedCollect)
          frequencyGroupBeansCollect.get(selectIDGroupCollect).setSelected(true);
        dialogFrequencyGroupShowCollect(view1, view2);
      } else if (id == com.dornera.loragateway_128.R.id.tv_emission_frequency_collect1
        || id == com.dornera.loragateway_128.R.id.tv_emission_frequency_collect2
        || id == com.dornera.loragateway_128.R.id.tv_emission_frequency_collect3
        || id == com.dornera.loragateway_128.R.id.tv_emission_frequency_collect4) {
        // Looks up the view's text in the fixed emission list, then in the custom list. Because
        // the custom loop runs second, a value found in both ends up pointing at the custom entry:
        // "470400" matches fixed position 1 with the flag false, but if custom position 0 also
        // holds "470400" the result is index 0 with the flag true. With no match at all, the index
        // and flag keep their earlier values.
        if (!TextUtils.isEmpty(textView.getText().toString().trim())) {
          for (int i = 0; i < frequencyBeansCollect2.size(); i++) {
            frequencyBeansCollect2.get(i).setSelected(false);
            if (textView.getText().toString().trim().equals(frequencyBeansCollect2.get(i).getValue())) {
              selectIDCollect2 = i;
              isFrequencyCustomSelectedCollect2 = false;
            }
          }
          for (int i = 0; i < frequencyBeansCustomCollect2.size(); i++) {
            frequencyBeansCustomCollect2.get(i).setSelected(false);
            if (textView.getText().toString().trim().equals(frequencyBeansCustomCollect2.get(i).getValue())) {
              selectIDCollect2 = i;
              isFrequencyCustomSelectedCollect2 = true;
            }
          }
        } else
          selectIDCollect2 = 0;
        // A mark is set only when the index lies within the chosen list. Otherwise nothing is
        // marked.
        if (isFrequencyCustomSelectedCollect2 && selectIDCollect2 < frequencyBeansCustomCollect2.size())
          frequencyBeansCustomCollect2.get(selectIDCollect2).setSelected(true);
        else if (!isFrequencyCustomSelectedCollect2 && selectIDCollect2 < frequencyBeansCollect2.size())
          frequencyBeansCollect2.get(selectIDCollect2).setSelected(true);
        dialogFrequencyShow2Collect(textView);
      } else if (id == com.dornera.loragateway_128.R.id.tv_received_frequency_collect1
        || id == com.dornera.loragateway_128.R.id.tv_received_frequency_collect2
        || id == com.dornera.loragateway_128.R.id.tv_received_frequency_collect3
        || id == com.dornera.loragateway_128.R.id.tv_received_frequency_collect4) {
        // Same lookup for received frequencies, against frequencyBeansCollect1 and its custom
        // list, updating selectIDCollect1 and its flag.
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
        } else
          selectIDCollect1 = 0;
        if (isFrequencyCustomSelectedCollect1 && selectIDCollect1 < frequencyBeansCustomCollect1.size())
          frequencyBeansCustomCollect1.get(selectIDCollect1).setSelected(true);
        else if (!isFrequencyCustomSelectedCollect1 && selectIDCollect1 < frequencyBeansCollect1.size())
          frequencyBeansCollect1.get(selectIDCollect1).setSelected(true);
        // Passes the clicked view itself, so the pick lands in the same slot that opened the
        // picker.
        dialogFrequencyShow1Collect(textView);
      }
    }
  }

  /**
   * Refills the form from the cached config, on the main thread as ThreadMode.MAIN asks, each time
   * an ImportParamsActionEvent is posted. Without a cached config, nothing changes.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void importAction(ImportParamsActionEvent event) {
    if (LoraGateWay128MainActivity.deviceSystemSetBean != null && LoraGateWay128MainActivity.deviceSystemSetBean.getDeviceConfigSetBean() != null) {
      upData(LoraGateWay128MainActivity.deviceSystemSetBean.getDeviceConfigSetBean(), true);
    }
  }

  /**
   * Applies an imported parameter map only once the views exist, using edit_host_address as the
   * sign that initView has run. Before that, the call is dropped and not queued.
   */
  public void importParam(DeviceParamsModuleBean deviceParamsModuleBean) {
    if (edit_host_address != null) {
      //导入的参数在此处显示
      putDataForView(deviceParamsModuleBean.getParamInfo());
    }
  }

  /**
   * Copies each known id found in the map into its field and leaves the fields of missing ids as
   * they are, so a partial import merges into what is shown. It covers 15 ids; the password id
   * 5606 that btn_send sends is not read here.
   */
  private void putDataForView(Map<Short, String> paramInfo) {
    // The (short) casts are needed because the map's keys are Short. An int literal would box to
    // Integer, which never equals a Short, so containsKey and get would always miss.
    if (paramInfo.containsKey((short) 4831)) {
      edit_host_address.setText(paramInfo.get((short) 4831));
    }
    if (paramInfo.containsKey((short) 42)) {
      edit_modbus_address.setText(paramInfo.get((short) 42));
    }
    if (paramInfo.containsKey((short) 3468)) {
      // Parses the stored text as a long so that indexOf compares Long with Long; for example,
      // "115200" gives position 7.
      spinner_485_baud_rate.setSelection(rates.indexOf(Long.parseLong(paramInfo.get((short) 3468))));
    }

    if (paramInfo.containsKey((short) 5618)) {
      edit_collection_device_time_interval.setText(paramInfo.get((short) 5618));
    }
    if (paramInfo.containsKey((short) 5619)) {
      edit_collection_device_offline_judgment.setText(paramInfo.get((short) 5619));
    }
    if (paramInfo.containsKey((short) 5876)) {
      edit_valve_status_acquisition_interval.setText(paramInfo.get((short) 5876));
    }
    if (paramInfo.containsKey((short) 5877)) {
      edit_valve_offline_judgment_interval.setText(paramInfo.get((short) 5877));
    }
    // Frequency values are copied as text without checking them against the picker lists; onClick
    // later looks them up by exact string match.
    if (paramInfo.containsKey((short) 5610)) {
      tv_emission_frequency_collect1.setText(paramInfo.get((short) 5610));
    }
    if (paramInfo.containsKey((short) 5611)) {
      tv_received_frequency_collect1.setText(paramInfo.get((short) 5611));
    }
    if (paramInfo.containsKey((short) 9335)) {
      tv_emission_frequency_collect2.setText(paramInfo.get((short) 9335));
    }
    if (paramInfo.containsKey((short) 9336)) {
      tv_received_frequency_collect2.setText(paramInfo.get((short) 9336));
    }
    if (paramInfo.containsKey((short) 9339)) {
      tv_emission_frequency_collect3.setText(paramInfo.get((short) 9339));
    }
    if (paramInfo.containsKey((short) 9340)) {
      tv_received_frequency_collect3.setText(paramInfo.get((short) 9340));
    }
    if (paramInfo.containsKey((short) 9343)) {
      tv_emission_frequency_collect4.setText(paramInfo.get((short) 9343));
    }
    if (paramInfo.containsKey((short) 9344)) {
      tv_received_frequency_collect4.setText(paramInfo.get((short) 9344));
    }
  }

  /**
   * Removes every pending message and callback through the null token, closes any open loading
   * dialog, and unregisters from EventBus, ending the registration made in onCreateView.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    timeHandler.removeCallbacksAndMessages(null);
    closeDialog();
    EventBus.getDefault().unregister(this);
  }
}
