/*
 * Lets the user read and write a base station's position settings over the shared data channel.
 * Read sends a config request and waits for a BaseStationConfigBean on EventBus, whose values
 * upData copies into the fields. Send packs the fields into seven id/value/type entries and waits
 * for a type-1 SendActionForResultEvent. Each request shows one loading dialog and posts a
 * 10-second timeout on timeHandler. closeDialog runs on a reply, a send failure or the timeout,
 * and dismisses the dialog and drops the pending timeout. A recognition button fills latitude and
 * longitude from a pasted coordinate pair, and EventBus registration in onCreate is undone in
 * onDestroy.
 */
package com.dornera.gnssdisplancement.version2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.exception.BleException;
import com.dornera.gnssdisplancement.BlueToothCodeUtil;
import com.dornera.gnssdisplancement.version2.GNSSTabMainActivity2;
import com.dornera.gnssdisplancement.version2.bean.BaseStationConfigBean;
import com.dornera.gnssdisplancement.version2.bean.SendActionForResultEvent;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基站位置配置
 */
public class BaseStationLocationConfigActivity extends AppCompatActivity {
  private ImageView img_back;
  private TextView tv_title;
  private EditText edit_copy_content;
  private TextView tv_recognition;
  private EditText edit_lng;
  private EditText edit_lat;
  private EditText edit_high;
  private EditText edit_pole_high;
  private EditText edit_auto_measure;
  private EditText edit_broadcast_interval;
  private RadioButton radio_manual;
  private RadioButton radio_auto;
  private TextView btn_read;
  private TextView btn_send;

  /**
   * The one loading dialog shared by read and send. Null means none is showing, which showDialog
   * and closeDialog use as their guard.
   */
  protected Dialog loadingDialog;
  /**
   * Any message closes the dialog. Each request posts what=0 with a 10000 ms delay, so an
   * unanswered request stops the spinner after 10 seconds.
   */
  protected Handler timeHandler = new Handler(msg -> {
    closeDialog();
    return false;
  });

  protected void showDialog(Activity activity) {
    // A second request while the dialog is up reuses it instead of stacking another. The extra
    // timeout it posts is cleared by the next closeDialog together with the first.
    if (loadingDialog == null) {
      loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
      loadingDialog.show();
    }
  }

  protected void closeDialog() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      // Nulling the field lets the next showDialog create a fresh dialog.
      loadingDialog = null;
      // Removing the pending timeout keeps an old delay from closing a dialog opened by a later
      // request.
      timeHandler.removeMessages(0);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the unregister in onDestroy. While registered, replies arriving on EventBus
    // reach upData and sendCodeForResult.
    EventBus.getDefault().register(this);
    setContentView(com.dornera.gnssdisplancement.R.layout.activity_base_station_locationconfig);
    // initView must run before initListener, which attaches handlers to the views it looks up.
    initView();
    initListener();
  }

  private void initListener() {
    img_back.setOnClickListener(v -> {
      finish();
    });
    tv_recognition.setOnClickListener(v -> {
      String content = edit_copy_content.getText().toString().trim();
      // Expects two space-separated tokens, each a number followed by a hemisphere mark, e.g.
      // "30.5°N 120.25°E". Text without a space is refused with a warning.
      if (!TextUtils.isEmpty(content) && content.contains(" ")) {
        String[] strings = content.split(" ");
        // Each token is matched against all four marks, so the order of latitude and longitude
        // does not matter. For example, "30.5°S 120.25°W" sets lat to -30.5 and lng to -120.25. A
        // token with no mark leaves the fields unchanged, and the text before the mark is copied
        // without being parsed as a number.
        if (strings[0].contains("°N")) {
          edit_lat.setText(strings[0].trim().substring(0, strings[0].trim().indexOf("°N")));
        } else if (strings[0].contains("°S")) {
          edit_lat.setText("-" + strings[0].trim().substring(0, strings[0].trim().indexOf("°S")));
        } else if (strings[0].contains("°E")) {
          edit_lng.setText(strings[0].trim().substring(0, strings[0].trim().indexOf("°E")));
        } else if (strings[0].contains("°W")) {
          edit_lng.setText("-" + strings[0].trim().substring(0, strings[0].trim().indexOf("°W")));
        }
        // The second token goes through the same four checks. If both tokens carry a latitude
        // mark, this one overwrites the first.
        if (strings[1].contains("°N")) {
          edit_lat.setText(strings[1].trim().substring(0, strings[1].trim().indexOf("°N")));
        } else if (strings[1].contains("°S")) {
          edit_lat.setText("-" + strings[1].trim().substring(0, strings[1].trim().indexOf("°S")));
        } else if (strings[1].contains("°E")) {
          edit_lng.setText(strings[1].trim().substring(0, strings[1].trim().indexOf("°E")));
        } else if (strings[1].contains("°W")) {
          edit_lng.setText("-" + strings[1].trim().substring(0, strings[1].trim().indexOf("°W")));
        }
      } else {
        ToastUtils.showToastWarningWithIcon(this, "请按照格式规范填写");
      }
    });
    btn_read.setOnClickListener(v -> {
      showDialog(BaseStationLocationConfigActivity.this);
      // Starts the 10-second fallback that closes the dialog if no BaseStationConfigBean arrives.
      timeHandler.sendEmptyMessageDelayed(0, 10000);
      // The request only asks for the config. The values come back later through upData, not
      // through this callback.
      DataTransmissionManager.getInstance()
          .sendDataToChannel(GNSSTabMainActivity2.mqttRemote, false,
              BlueToothCodeUtil.callBaseStationConfig2(), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total,
                    byte[] justWrite, IMqttToken asyncActionToken) {
                  // Success here means the bytes were written, not that the station answered, so
                  // the dialog stays open.
                  if (!isMqtt) {
                    Log.i("total", "--->" + Arrays.toString(justWrite));
                  }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception,
                    IMqttToken asyncActionToken, Throwable throwable) {
                  // A failed write ends the wait at once. The warning and log appear only on the
                  // non-MQTT path, whose BleException carries the description.
                  closeDialog();
                  if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(BaseStationLocationConfigActivity.this,
                        getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                  }
                }
              });
    });
    btn_send.setOnClickListener(v -> {
      // All six fields must be non-empty after trimming. The values are otherwise sent as typed,
      // with no range check here; text that does not read as a number is refused.
      if (!TextUtils.isEmpty(edit_lng.getText().toString().trim()) && !TextUtils.isEmpty(
          edit_lat.getText().toString().trim()) && !TextUtils.isEmpty(
          edit_high.getText().toString().trim()) && !TextUtils.isEmpty(
          edit_pole_high.getText().toString().trim()) && !TextUtils.isEmpty(
          edit_auto_measure.getText().toString().trim()) && !TextUtils.isEmpty(
          edit_broadcast_interval.getText().toString().trim())) {
        // Each entry is a parameter id, its value as text, and its wire type. The list order is
        // the order handed to setParams.
        List<OneparanBean> list = new ArrayList<>();
        OneparanBean bean1 = new OneparanBean();
        bean1.id = 5109;
        bean1.value = "" + edit_auto_measure.getText().toString().trim();
        bean1.dataType = "INT32U";
        list.add(bean1);
        OneparanBean bean2 = new OneparanBean();
        bean2.id = 5110;
        bean2.value = "" + edit_lng.getText().toString().trim();
        bean2.dataType = "DOUBLE";
        list.add(bean2);
        OneparanBean bean3 = new OneparanBean();
        bean3.id = 5111;
        bean3.value = "" + edit_lat.getText().toString().trim();
        bean3.dataType = "DOUBLE";
        list.add(bean3);
        OneparanBean bean4 = new OneparanBean();
        bean4.id = 5112;
        bean4.value = "" + edit_high.getText().toString().trim();
        bean4.dataType = "DOUBLE";
        list.add(bean4);
        OneparanBean bean5 = new OneparanBean();
        bean5.id = 5113;
        bean5.value = "" + edit_pole_high.getText().toString().trim();
        bean5.dataType = "FLOAT";
        list.add(bean5);
        OneparanBean bean6 = new OneparanBean();
        bean6.id = 41;
        bean6.value = "" + edit_broadcast_interval.getText().toString().trim();
        bean6.dataType = "INT16U";
        list.add(bean6);
        // Mode comes from radio_auto alone: checked gives "1", anything else "0". This matches how
        // upData maps 1 to auto and 0 to manual.
        OneparanBean bean7 = new OneparanBean();
        bean7.id = 5108;
        bean7.value = radio_auto.isChecked() ? "1" : "0";
        bean7.dataType = "INT8U";
        list.add(bean7);
        // The dialog is shown before the try so the catch below has one to close.
        showDialog(BaseStationLocationConfigActivity.this);
        timeHandler.sendEmptyMessageDelayed(0, 10000);
        // Success is confirmed by a SendActionForResultEvent of type 1, handled in
        // sendCodeForResult.
        // A number field that does not parse (e.g. too large) is refused before anything is sent.
        try {
          DataTransmissionManager.getInstance()
              .sendDataToChannel(GNSSTabMainActivity2.mqttRemote, false,
                  BlueToothCodeUtil.setParams(list), new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total,
                        byte[] justWrite, IMqttToken asyncActionToken) {
                      if (!isMqtt) {
                        Log.i("total", "--->" + Arrays.toString(justWrite));
                      }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception,
                        IMqttToken asyncActionToken, Throwable throwable) {
                      closeDialog();
                      if (!isMqtt) {
                        ToastUtils.showToastWarningWithIcon(BaseStationLocationConfigActivity.this,
                            getString(R.string.command_delivery_failure));
                        Log.i("exception", "--->" + exception.getDescription());
                      }
                    }
                  });
        } catch (IllegalArgumentException e) {
          // Closing here also clears the 10-second timeout just posted.
          closeDialog();
          ToastUtils.showToastWarningWithIcon(this,
              getString(R.string.tip_please_complete_the_parameters));
        }
      } else {
        ToastUtils.showToastWarningWithIcon(this,
            getString(R.string.tip_please_complete_the_parameters));
      }
    });
  }

  private void initView() {
    img_back = (ImageView) findViewById(com.dornera.gnssdisplancement.R.id.img_back);
    tv_title = (TextView) findViewById(com.dornera.gnssdisplancement.R.id.tv_title);
    tv_title.setText(getIntent().getStringExtra("title"));
    tv_recognition = (TextView) findViewById(com.dornera.gnssdisplancement.R.id.tv_recognition);
    edit_copy_content = (EditText) findViewById(com.dornera.gnssdisplancement.R.id.edit_copy_content);
    edit_lng = (EditText) findViewById(com.dornera.gnssdisplancement.R.id.edit_lng);
    edit_lat = (EditText) findViewById(com.dornera.gnssdisplancement.R.id.edit_lat);
    edit_high = (EditText) findViewById(com.dornera.gnssdisplancement.R.id.edit_high);
    edit_pole_high = (EditText) findViewById(com.dornera.gnssdisplancement.R.id.edit_pole_high);
    edit_auto_measure = (EditText) findViewById(com.dornera.gnssdisplancement.R.id.edit_auto_measure);
    edit_broadcast_interval = (EditText) findViewById(com.dornera.gnssdisplancement.R.id.edit_broadcast_interval);
    radio_manual = (RadioButton) findViewById(com.dornera.gnssdisplancement.R.id.radio_manual);
    radio_auto = (RadioButton) findViewById(com.dornera.gnssdisplancement.R.id.radio_auto);
    btn_read = (TextView) findViewById(com.dornera.gnssdisplancement.R.id.btn_read);
    btn_send = (TextView) findViewById(com.dornera.gnssdisplancement.R.id.btn_send);
  }

  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void upData(BaseStationConfigBean baseStationConfigBean) {
    // ASYNC delivery runs on a background thread, so view updates are posted to the UI thread.
    runOnUiThread(() -> {
      // Any reply, even a null one, ends the read wait.
      closeDialog();
      if (baseStationConfigBean != null) {
        edit_lng.setText(String.valueOf(baseStationConfigBean.getBaseStationLng()));
        edit_lat.setText(String.valueOf(baseStationConfigBean.getBaseStationLat()));
        edit_high.setText(String.valueOf(baseStationConfigBean.getBaseStationHigh()));
        edit_pole_high.setText(String.valueOf(baseStationConfigBean.getPoleHigh()));
        edit_auto_measure.setText(
            String.valueOf(baseStationConfigBean.getAutoMeasureMode_shortest_MeasuringTime()));
        edit_broadcast_interval.setText(
            String.valueOf(baseStationConfigBean.getBaseStationBroadcastInterval()));
        // Mode 0 checks manual and 1 checks auto. Any other value leaves both unchecked.
        radio_manual.setChecked(baseStationConfigBean.getBaseStationMode() == 0);
        radio_auto.setChecked(baseStationConfigBean.getBaseStationMode() == 1);
        ToastUtils.showToastSuccessWithIcon(BaseStationLocationConfigActivity.this,
            getString(R.string.parameter_read_succeeded));
      } else {
        ToastUtils.showToastWarningWithIcon(BaseStationLocationConfigActivity.this,
            getString(R.string.tip_parameter_call_failed_please_try_again));
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void sendCodeForResult(SendActionForResultEvent event) {
    // Only type 1 closes the dialog here. Other types are ignored, leaving the wait to the
    // timeout.
    if (event.getType() == 1) {
      runOnUiThread(() -> {
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(BaseStationLocationConfigActivity.this,
            getString(R.string.parameter_delivery_succeeded));
      });
    }
  }

  @Override protected void onDestroy() {
    // Dropping queued timeouts keeps the handler from calling closeDialog on a destroyed activity.
    // Unregistering stops further EventBus deliveries to it.
    timeHandler.removeCallbacksAndMessages(null);
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * Starts this screen with the title that initView shows, using the caller's activity as the
   * Intent context.
   */
  public static void goActivity(Activity context, String title) {
    Intent intent = new Intent(context, BaseStationLocationConfigActivity.class);
    intent.putExtra("title", title);
    context.startActivity(intent);
  }
}
