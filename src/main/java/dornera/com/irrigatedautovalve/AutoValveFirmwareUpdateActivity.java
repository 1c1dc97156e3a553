/*
 * Lets a user enter a firmware download code, fetches the matching parameter record from a cloud
 * endpoint, and after confirmation writes the firmware server host, port and file path to the
 * connected autovalve over BLE. The HTTP callback checks the record's device type against the
 * intent's deviceType. It then unpacks the parameter data into a FirmwareInfoBean and splits its
 * download URL into url_value, port_value and file_value, which the confirm listener reads later.
 * EventBus, registered in onCreate and unregistered in onDestroy, delivers firmware-update and
 * Bluetooth-disconnect events to the two subscriber methods.
 */
package dornera.com.irrigatedautovalve;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.BleDisconnectEvent;
import com.dornera.utils.BlueBoothInfo;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.GZIP;
import com.dornera.utils.OkUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.UpdateDeviceFirmwareEvent;
import com.dornera.utils.bean.FirmwareInfoBean;
import com.dornera.utils.bean.HttpResultBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.YunSettingParamsShowBean;
import com.dornera.utils.content.DeviceConfig;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoValveFirmwareUpdateActivity extends AppCompatActivity {

    private EditText ed_code_value;
    private Button btn_send;
    /**
     * Host, port and path parsed from the firmware download URL; set in the HTTP callback and read
     * later by the confirm dialog's listener.
     */
    private String  url_value,port_value,file_value;
    /**
     * Device type from the launching intent, 0 when the extra is absent; compared as text against
     * the cloud record's type.
     */
    private  int deviceType;

    /**
     * Non-cancelable spinner shown while Bluetooth reconnects, dismissed by a type 1 disconnect
     * event.
     */
    private ProgressDialog jnrsLoadingDialog;
    /**
     * Loading dialog for the cloud request; null whenever none is showing, which lets showDialog
     * and closeDialog be called repeatedly.
     */
    protected Dialog loadingDialog;
    private    ImageView img_back;

    /**
     * Any message on this handler closes the loading dialog, so a delayed message acts as a
     * timeout for the cloud request.
     */
    protected   Handler timeHandler=new Handler(message -> {
        closeDialog();
        return false;
    });

    /**
     * Creates and shows a dialog only if none is open, so a second tap during a request does not
     * stack dialogs.
     */
    protected   void showDialog(Activity context) {
        if (this.loadingDialog == null) {
            this.loadingDialog = LoadingDialog.createLoadingDialog(context, this.getString(com.dornera.utils.R.string.loading));
            this.loadingDialog.show();
        }
    }

    protected   void closeDialog() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            // Clearing the reference lets the next showDialog create a fresh dialog and makes
            // extra calls, such as a timeout firing after the response, do nothing.
            this.loadingDialog = null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can arrive; with the unregister in onDestroy, the two
        // @Subscribe methods run only while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_update_deviceprocedure_autovalve);
        jnrsLoadingDialog=new ProgressDialog(this);
        deviceType=getIntent().getIntExtra("deviceType",0);
        initView();
        initListener();
    }



    public void showProgressDialog(String msg){
        jnrsLoadingDialog.setMessage(msg);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }

    private  void initListener(){


        img_back.setOnClickListener(view -> finish());
        btn_send.setOnClickListener(view -> {
          // Only a non-blank trimmed code starts the request; otherwise a hint about the code
          // format is shown.
          if (   !TextUtils.isEmpty(ed_code_value.getText().toString().trim())){

              showDialog(AutoValveFirmwareUpdateActivity.this);
              // Removing a pending timeout first restarts the 6-second window on each send, so an
              // earlier timeout cannot close this request's dialog early.
              timeHandler.removeMessages(0);
              timeHandler.sendEmptyMessageDelayed(0,6000);

              // The trimmed code goes with the request; both callbacks run off the main thread, so
              // their UI work is wrapped in runOnUiThread.
              OkUtils.getInstance().getAsync("https://dc.device-cloud.example/Api/paramList", ed_code_value.getText().toString().trim(), new Callback() {
                  @Override
                  public void onFailure(Call call, IOException e) {
                      runOnUiThread(() -> {
                          closeDialog();
                          ToastUtils.showToastWarningWithIcon(AutoValveFirmwareUpdateActivity.this,"升级信息获取失败");
                      });

                  }

                  @Override
                  public void onResponse(Call call, Response response) throws IOException {
                      // The body is read on the callback thread, before switching to the UI
                      // thread; with no body, result is null and only the dialog is closed.
                      final String result = response.body() != null ? response.body().string() : null;
                      runOnUiThread(() -> {
                          closeDialog();
                          if (result != null) {
                              if (!TextUtils.isEmpty(result)) {
                                  HttpResultBean<YunSettingParamsShowBean> informationBean = new Gson().fromJson(result, HttpResultBean.class);
                                  // Code 1000 with data present counts as success; any other
                                  // result shows the server message, or a wrong-code warning if
                                  // the message is blank.
                                  if (informationBean.getCode() == 1000 && informationBean.getData() != null) {
                                      // Only the first data entry is used; its device type must
                                      // equal deviceType as text, for example "3" for 3, before
                                      // the firmware is offered.
                                      if (!String.valueOf(deviceType).equals(informationBean.getData().get(0).getDeviceType())) {
                                          ToastUtils.showToastWarningWithIcon(AutoValveFirmwareUpdateActivity.this, "设备类型不匹配");
                                      } else {
                                          String param = informationBean.getData().get(0).getParamData();
                                          try {
                                              // GZIP.decompress turns paramData into the JSON that
                                              // is parsed as a FirmwareInfoBean.
                                              String json = GZIP.decompress(param);
                                              FirmwareInfoBean firmwareInfoBean = new Gson().fromJson(json, FirmwareInfoBean.class);

                                              String url = firmwareInfoBean.getDownLoadUrl().contains("http://") ? firmwareInfoBean.getDownLoadUrl().substring(7).replace(":", "/") : "";//设置0 服务器地址 IP
                                              String[] urls = url.split("/", 3);

                                              url_value = urls.length > 0 ? urls[0] : "";
                                              port_value = urls.length > 1 ? urls[1] : "";
                                              file_value = urls.length > 2 ? urls[2] : "";

                                              // All three parts must be non-empty; a URL without a
                                              // port or path ends in the complete-the-parameters
                                              // warning instead of the confirm dialog.
                                              if (!TextUtils.isEmpty(url_value) && !TextUtils.isEmpty(port_value) && !TextUtils.isEmpty(file_value)) {
                                                  new SweetAlertDialog(AutoValveFirmwareUpdateActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                          .setTitleText(AutoValveFirmwareUpdateActivity.this.getString(com.dornera.utils.R.string.whether_to_upgrade_firmware))
                                                          .showCancelButton(true)
                                                          .setCancelClickListener(Dialog::dismiss)
                                                          .setConfirmClickListener(sDialog -> {
                                                              // Parameter ids 5607, 5608 and 5609 carry host, port
                                                              // and path; the port is typed INT16U and the other
                                                              // two STRING.
                                                              List<OneparanBean> oneparanBeanList = new ArrayList<>();
                                                              OneparanBean urlparamsBean = new OneparanBean();
                                                              urlparamsBean.id = 5607;
                                                              urlparamsBean.value = url_value;
                                                              urlparamsBean.dataType = "STRING";
                                                              oneparanBeanList.add(urlparamsBean);
                                                              OneparanBean urlparamsBean2 = new OneparanBean();
                                                              urlparamsBean2.id = 5608;
                                                              urlparamsBean2.value = port_value;
                                                              urlparamsBean2.dataType = "INT16U";
                                                              oneparanBeanList.add(urlparamsBean2);
                                                              OneparanBean urlparamsBean3 = new OneparanBean();
                                                              urlparamsBean3.id = 5609;
                                                              urlparamsBean3.value = file_value;
                                                              urlparamsBean3.dataType = "STRING";
                                                              oneparanBeanList.add(urlparamsBean3);
                                                              // A port that does not read as a number is refused before anything is sent.
                                                              try {
                                                                  BleManager.getInstance().write(
                                                                          new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                                                                          DeviceConfig.MY_BLE_SERVICE_UUID,
                                                                          DeviceConfig.MY_BLE_WRITE_UUID,
                                                                          BlueToothCodeUtil.setParams(oneparanBeanList),
                                                                          new BleWriteCallback() {
                                                                              @Override
                                                                              public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                                                                  Log.i("total", "--->" + total);
                                                                              }

                                                                              @Override
                                                                              public void onWriteFailure(BleException e) {
                                                                                  ToastUtils.showToastWarningWithIcon(AutoValveFirmwareUpdateActivity.this,
                                                                                          "固件升级命令下发失败");
                                                                                  Log.i("exception", "--->" + e.getDescription());
                                                                              }
                                                                          });
                                                              } catch (IllegalArgumentException e) {
                                                                  ToastUtils.showToastWarningWithIcon(AutoValveFirmwareUpdateActivity.this, AutoValveFirmwareUpdateActivity.this.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));
                                                              }
                                                              // The confirm dialog closes whether the write was
                                                              // started or refused.
                                                              sDialog.dismiss();
                                                          })
                                                          .show();
                                              } else {
                                                  ToastUtils.showToastWarningWithIcon(AutoValveFirmwareUpdateActivity.this, AutoValveFirmwareUpdateActivity.this.getString(com.dornera.utils.R.string.tip_please_complete_the_parameters));

                                              }
                                          } catch (UnsupportedEncodingException e) {
                                              // Wrapped as unchecked because the Runnable cannot
                                              // throw a checked exception, so it propagates out of
                                              // the UI-thread callback.
                                              throw new RuntimeException(e);
                                          }

                                      }


                                  } else {
                                      ToastUtils.showToastWarningWithIcon(AutoValveFirmwareUpdateActivity.this, TextUtils.isEmpty(informationBean.getMessage())? "提取码错误": informationBean.getMessage());

                                  }
                              }
                          }

                      });
                  }
              });

          }else {
              ToastUtils.showToastWarningWithIcon(AutoValveFirmwareUpdateActivity.this,
                      AutoValveFirmwareUpdateActivity.this.getString(com.dornera.utils.R.string.hint_firmware_download_code_specification));

          }

        });
    }


    private String upgradeCode="";
    private void initView() {
        // The code written by upDateAction comes from the intent, not from the edit box.
        upgradeCode=getIntent().getStringExtra("upgradeCode");

        img_back = (ImageView) findViewById(R.id.img_back);
        ed_code_value = (EditText)findViewById(R.id.ed_code_value);
        btn_send = (Button) findViewById(R.id.btn_send);

    }

    /**
     * @方法名称 upDateAction
     * @描述 升级固件
     * @参数 [updateDeviceFirmwareEvent]
     * @返回值 void
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateAction(UpdateDeviceFirmwareEvent updateDeviceFirmwareEvent) {
        // Sends upgradeCode, with its spaces removed and converted by CodeUtils.getBytes, to the
        // same BLE service and write characteristic as the parameter write; only a failure is
        // shown to the user.
        BleManager.getInstance().write(
                new BleDevice(BlueBoothInfo.getInstance().getDevice()),
                DeviceConfig.MY_BLE_SERVICE_UUID,
                DeviceConfig.MY_BLE_WRITE_UUID,
                CodeUtils.getBytes(upgradeCode.replace(" ","")),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // 发送数据到设备成功
                        Log.i("total", "--->" + total);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        // 发送数据到设备失败
                        ToastUtils.showToastWarningWithIcon(AutoValveFirmwareUpdateActivity.this,
                                "升级设备操作失败");
                        Log.i("exception", "--->" + exception.getDescription());
                    }
                });
    }


    /**
     * @方法名称 bleDisconnect
     * @描述 蓝牙断开连接
     * @参数 [bleDisconnectEvent]
     * @返回值 void
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleDisconnect(BleDisconnectEvent bleDisconnectEvent) {
        // The loading dialog closes for every disconnect type; type 2 asks the user to reconnect,
        // type 1 clears the reconnect spinner, and other types do nothing more.
        closeDialog();
        if (bleDisconnectEvent.getType() == 2) {
            showBlueDialog();

        } else if (bleDisconnectEvent.getType() == 1) {


            if (jnrsLoadingDialog != null) {
                jnrsLoadingDialog.dismiss();


            }


        }
    }

    public void showBlueDialog() {


        new ImgAlertDialog(AutoValveFirmwareUpdateActivity.this)
                .setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {

                    // The spinner shows the stored device's name and stays until a type 1
                    // disconnect event; ActionBleConnectEvent is posted for a subscriber that
                    // performs the reconnection.
                    showProgressDialog(getString(com.dornera.utils.R.string.connecting_device_yanzheng) + "\n" + BlueBoothInfo.getInstance().getDevice().getName());
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                }).setCancelClickListener(Dialog::dismiss)
                .show();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timeout messages are dropped so closeDialog does not run after the activity is
        // gone.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
        // Unregistering stops EventBus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
