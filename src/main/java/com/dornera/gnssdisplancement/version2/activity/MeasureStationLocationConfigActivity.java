/*
 * Lets the user read a measuring station's position settings and write its mode over the shared
 * data channel. Read requests the config and waits for a MeasureStationConfigBean on EventBus,
 * which upData copies into the mode radios and the three initial-position fields. Send writes only
 * the mode, and the initial-send image writes a single fixed parameter; both wait for a type-2
 * SendActionForResultEvent. Each request shows one loading dialog with a 10-second timeout on
 * timeHandler. closeDialog runs on a reply, a send failure or the timeout, and dismisses the
 * dialog and drops the pending timeout.
 */
package com.dornera.gnssdisplancement.version2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.exception.BleException;
import com.dornera.gnssdisplancement.BlueToothCodeUtil;
import com.dornera.gnssdisplancement.version2.GNSSTabMainActivity2;
import com.dornera.gnssdisplancement.version2.bean.MeasureStationConfigBean;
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
 * 测量站位置配置
 */
public class MeasureStationLocationConfigActivity extends AppCompatActivity {

  private ImageView img_back;
  private TextView tv_title;
  private RadioButton radio_manual;
  private RadioButton radio_auto;
  private ImageView image_initial_send;
  private EditText edit_initial_lng;
  private EditText edit_initial_lat;
  private EditText edit_initial_altitude;
  private TextView btn_read;
  private TextView btn_send;

  /**
   * The single shared loading dialog. Null means none is showing, which showDialog and closeDialog
   * check before acting.
   */
  protected Dialog loadingDialog;
  /**
   * Any message closes the dialog. Requests post what=0 after 10000 ms as the fallback when no
   * reply comes.
   */
  protected Handler timeHandler = new Handler(msg -> {
    closeDialog();
    return false;
  });

  protected void showDialog(Activity activity) {
    // A request while the dialog is up reuses it. Its extra timeout is cleared together with the
    // first by the next closeDialog.
    if (loadingDialog == null) {
      loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
      loadingDialog.show();
    }
  }

  protected void closeDialog() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
      // Clears the pending timeout so it cannot close a dialog opened by a later request.
      timeHandler.removeMessages(0);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the unregister in onDestroy. While registered, upData and sendCodeForResult
    // receive the station's replies.
    EventBus.getDefault().register(this);
    setContentView(com.dornera.gnssdisplancement.R.layout.activity_measure_station_locationconfig);
    initView();
    // Views must be looked up before initListener attaches handlers to them.
    initListener();
  }

  private void initView() {
    img_back = (ImageView) findViewById(com.dornera.gnssdisplancement.R.id.img_back);
    tv_title = (TextView) findViewById(com.dornera.gnssdisplancement.R.id.tv_title);
    tv_title.setText(getIntent().getStringExtra("title"));
    radio_manual = (RadioButton) findViewById(com.dornera.gnssdisplancement.R.id.radio_manual);
    radio_auto = (RadioButton) findViewById(com.dornera.gnssdisplancement.R.id.radio_auto);
    image_initial_send = (ImageView) findViewById(com.dornera.gnssdisplancement.R.id.image_initial_send);
    edit_initial_lng = (EditText) findViewById(com.dornera.gnssdisplancement.R.id.edit_initial_lng);
    edit_initial_lat = (EditText) findViewById(com.dornera.gnssdisplancement.R.id.edit_initial_lat);
    edit_initial_altitude = (EditText) findViewById(com.dornera.gnssdisplancement.R.id.edit_initial_altitude);
    btn_read = (TextView) findViewById(com.dornera.gnssdisplancement.R.id.btn_read);
    btn_send = (TextView) findViewById(com.dornera.gnssdisplancement.R.id.btn_send);
  }

  private void initListener() {
    img_back.setOnClickListener(v -> {
      finish();
    });
    image_initial_send.setOnClickListener(v -> {
      // A one-entry list: parameter 5508 set to "1" as INT8U, taking no input from the fields.
      List<OneparanBean> list = new ArrayList<>();
      OneparanBean oneparanBean = new OneparanBean();
      oneparanBean.id = 5508;
      oneparanBean.value = "1";
      oneparanBean.dataType = "INT8U";
      list.add(oneparanBean);
      //发送
      showDialog(MeasureStationLocationConfigActivity.this);
      // The wait ends on a send failure, a type-2 result event, or this 10-second timeout,
      // whichever comes first.
      timeHandler.sendEmptyMessageDelayed(0, 10000);
      DataTransmissionManager.getInstance()
          .sendDataToChannel(GNSSTabMainActivity2.mqttRemote, false,
              BlueToothCodeUtil.setParams(list), new DataSendCallBack() {
                @Override
                public void sendDataSuccess(boolean isMqtt, int current, int total,
                    byte[] justWrite, IMqttToken asyncActionToken) {
                  // Success here only means the bytes were written. The dialog keeps waiting for
                  // the result event.
                  if (!isMqtt) {
                    Log.i("total", "--->" + Arrays.toString(justWrite));
                  }
                }

                @Override
                public void sendDataFailure(boolean isMqtt, BleException exception,
                    IMqttToken asyncActionToken, Throwable throwable) {
                  // A failed write ends the wait. The warning and the BleException description
                  // appear only on the non-MQTT path.
                  closeDialog();
                  if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(MeasureStationLocationConfigActivity.this,
                        "初始位置下发失败");
                    Log.i("exception", "--->" + exception.getDescription());
                  }
                }
              });
    });
    btn_read.setOnClickListener(v -> {
      showDialog(MeasureStationLocationConfigActivity.this);
      timeHandler.sendEmptyMessageDelayed(0, 10000);
      // Only requests the config. The values arrive later through upData, not through this
      // callback.
      DataTransmissionManager.getInstance()
          .sendDataToChannel(GNSSTabMainActivity2.mqttRemote, false,
              BlueToothCodeUtil.callMeasureStationConfig2(), new DataSendCallBack() {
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
                  // Same failure handling as the other sends, but with the read-failure message.
                  closeDialog();
                  if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(MeasureStationLocationConfigActivity.this,
                        getString(R.string.tip_parameter_call_failed_please_try_again));
                    Log.i("exception", "--->" + exception.getDescription());
                  }
                }
              });
    });
    btn_send.setOnClickListener(v -> {
      // Sends the mode only: "1" when radio_auto is checked, "0" otherwise. The initial-position
      // fields are filled on read but are not sent from here.
      List<OneparanBean> list = new ArrayList<>();
      OneparanBean bean1 = new OneparanBean();
      bean1.id = 5000;
      bean1.value = radio_auto.isChecked() ? "1" : "0";
      bean1.dataType = "INT8U";
      list.add(bean1);
      //发送
      showDialog(MeasureStationLocationConfigActivity.this);
      timeHandler.sendEmptyMessageDelayed(0, 10000);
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
                    ToastUtils.showToastWarningWithIcon(MeasureStationLocationConfigActivity.this,
                        getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                  }
                }
              });
    });
  }

  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void upData(MeasureStationConfigBean measureStationConfigBean) {
    // ASYNC delivery runs off the UI thread, so the update is posted to it.
    runOnUiThread(() -> {
      // Any reply, null included, ends the read wait.
      closeDialog();
      if (measureStationConfigBean != null) {
        edit_initial_lng.setText(String.valueOf(measureStationConfigBean.getLngInitial()));
        edit_initial_lat.setText(String.valueOf(measureStationConfigBean.getLatInitial()));
        edit_initial_altitude.setText(String.valueOf(measureStationConfigBean.getAltitudeInitial()));
        // Mode 0 checks manual and 1 checks auto. Any other value leaves both unchecked.
        radio_manual.setChecked(measureStationConfigBean.getMeasureStationMode() == 0);
        radio_auto.setChecked(measureStationConfigBean.getMeasureStationMode() == 1);
        ToastUtils.showToastSuccessWithIcon(MeasureStationLocationConfigActivity.this,
            getString(R.string.parameter_read_succeeded));
      } else {
        ToastUtils.showToastWarningWithIcon(MeasureStationLocationConfigActivity.this,
            getString(R.string.tip_parameter_call_failed_please_try_again));
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void sendCodeForResult(SendActionForResultEvent event) {
    // Only type 2 closes the dialog here. Other types are ignored, leaving the wait to the
    // timeout.
    if (event.getType() == 2) {
      runOnUiThread(() -> {
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(MeasureStationLocationConfigActivity.this,
            getString(R.string.parameter_delivery_succeeded));
      });
    }
  }

  @Override protected void onDestroy() {
    // Dropping queued timeouts keeps closeDialog from running after destroy. Unregistering stops
    // further event delivery.
    timeHandler.removeCallbacksAndMessages(null);
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * Opens this screen with the title that initView puts in tv_title.
   */
  public static void goActivity(Activity context, String title) {
    Intent intent = new Intent(context, MeasureStationLocationConfigActivity.class);
    intent.putExtra("title", title);
    context.startActivity(intent);
  }
}
