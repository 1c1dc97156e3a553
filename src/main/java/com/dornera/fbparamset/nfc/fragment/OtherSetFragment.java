/*
 * Offers the device-settings actions of one screen: exporting the read parameter dictionary to a
 * gzip-compressed .prm file, importing parameters from local, cloud or template lists, and sending
 * NFC restart and time-sync commands. Imports go through the shared result launcher, which decodes
 * the returned data and posts it on the default EventBus for other code to apply. NFC commands are
 * two-step: a button tap sets that button's selected flag and shows a hint dialog, and the next
 * readNfcMessage call with a tag reads the flag, clears it and writes the matching mailbox
 * message. showUpgradeView supplies the device configuration that initView and onStart read, so it
 * must run before those for the buttons to reflect it.
 */
package com.dornera.fbparamset.nfc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dornera.fbparamset.nfc.NFCCodeParamsUtil;
import com.dornera.fbparamset.nfc.activity.ControllerTestActivity;
import com.dornera.fbparamset.nfc.activity.NFCDeviceFirmwareUpdateActivity;
import com.dornera.otherprojrct.activity.YunParamSetModuleListActivity;
import com.dornera.otherprojrct.bean.DeviceParamsDicBean;
import com.dornera.otherprojrct.bean.ExtInfoBean;
import com.dornera.otherprojrct.event.ImportParamsActionEvent;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.DictionaryManager;
import com.dornera.utils.GZIP;
import com.dornera.utils.R;
import com.dornera.utils.SystemUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.DeviceParamsModuleBean;
import com.dornera.utils.bean.DictionaryBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;
import com.st.st25sdk.STException;
import com.st.st25sdk.type5.st25dv.ST25DVTag;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OtherSetFragment extends Fragment {
    private Activity activity;
    private View mContentView;
    private Button btn_export_setting;//导出配置
    private Button btn_import_set_module;//在线参数模板
    private Button btn_import_local_set;//本地导入
    private Button btn_import_yun_set;//云端导入
    private Button btn_restart_device;//重启设备
    private Button btn_update;//设备升级
    private Button btn_timing;//设备校时
    /**
     * Only 0 hides the update button in onStart, and the update click acts only when the value is
     * 1.
     */
    private int upgradeType = 0;//升级类型 0：不升级  1：nfc升级
    private Button btn_valve_test;//阀门测试
    private List<DictionaryBean> dictionaryBeans;
    private List<ExtInfoBean> extInfoBeans;
    private int deviceType = 0;//设备类型
    private String deviceName = "";//设备名称
    /**
     * The valve test button is shown only when this contains "2DH"; null or empty hides it.
     */
    private String rtdCmd = "";//点表命令

    /**
     * Filled in onStart from the "nfc_cmd" config value of an ext info entry; when it stays empty
     * the restart button is hidden.
     */
    private String reStartActionCode = "";//重启命令

    /**
     * Message code that mHandler checks before hiding the action hint dialog.
     */
    private static int MSG_DISMISS_DIALOG = 0;

    Gson gson = new Gson();

    protected Dialog loadingDialog;

    /**
     * Creates a dialog only when none exists, so repeated calls never stack spinners; closeDialog
     * nulls the field so the next call builds a fresh one.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any message closes the loading dialog; readNfcMessage posts one 3000 ms after showing it, so
     * the spinner lasts at most about three seconds. Returning false leaves the default
     * handleMessage to run.
     */
    protected Handler timeHandler = new Handler((Message msg) -> {
        closeDialog();
        return false;
    });


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.otherprojrct.R.layout.fragment_other_set_other_project, null, false);
        // initView must run first, because the listeners read the button fields it assigns.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Visibility is worked out again on every start, so values passed to showUpgradeView after
        // the view was created show up at the next start.
        btn_update.setVisibility(upgradeType == 0 ? View.GONE : View.VISIBLE);


        // Every entry whose type contains "cmd_reboot" is checked in order, so a later entry with
        // "nfc_cmd" replaces an earlier one's command and button text. An entry without "nfc_cmd"
        // is skipped whole, including its "btnText".
        if (extInfoBeans != null && extInfoBeans.size() > 0) {
            for (int i = 0; i < extInfoBeans.size(); i++) {
                if (extInfoBeans.get(i).getType().contains("cmd_reboot")) {
                    if (extInfoBeans.get(i).getConfig() != null && extInfoBeans.get(i).getConfig().containsKey("nfc_cmd")) {
                        if (extInfoBeans.get(i).getConfig().containsKey("nfc_cmd")) {
                            reStartActionCode = extInfoBeans.get(i).getConfig().get("nfc_cmd");
                        }
                        if (extInfoBeans.get(i).getConfig().containsKey("btnText")) {
                            btn_restart_device.setText((CharSequence) extInfoBeans.get(i).getConfig().get("btnText"));
                        }
                    }

                }
            }
        }

        btn_restart_device.setVisibility(TextUtils.isEmpty(reStartActionCode) ? View.GONE : View.VISIBLE);

        // For example, an rtdCmd of "01 2DH 03" shows the button, while "01 03" or null hides it.
        btn_valve_test.setVisibility(TextUtils.isEmpty(rtdCmd) || !rtdCmd.contains("2DH") ? View.GONE : View.VISIBLE);

    }

    private void initView(View contentView){
        btn_export_setting = contentView.findViewById(com.dornera.otherprojrct.R.id.btn_export_setting);
        btn_import_set_module = contentView.findViewById(com.dornera.otherprojrct.R.id.btn_import_set_module);
        btn_import_local_set = contentView.findViewById(com.dornera.otherprojrct.R.id.btn_import_local_set);
        btn_import_yun_set = contentView.findViewById(com.dornera.otherprojrct.R.id.btn_import_yun_set);
        btn_restart_device = contentView.findViewById(com.dornera.otherprojrct.R.id.btn_restart_device);
        btn_update = contentView.findViewById(com.dornera.otherprojrct.R.id.btn_update);
        btn_valve_test = contentView.findViewById(com.dornera.otherprojrct.R.id.btn_valve_test);
        btn_timing = contentView.findViewById(com.dornera.otherprojrct.R.id.btn_timing);
        // Checked once when the view is built; for any other type the layout's own visibility is
        // kept.
        if (deviceType == 1) {
            btn_timing.setVisibility(View.VISIBLE);
        }
    }

    private void initListener(){
        btn_export_setting.setOnClickListener(v -> {
            // An empty dictionary map means no parameters have been read yet, so there is nothing
            // to export.
            if (DictionaryManager.instance().getDictionaryMap().size() > 0) {
                DeviceParamsDicBean bean = new DeviceParamsDicBean();
                bean.setDicMap(DictionaryManager.instance().getDictionaryMap());
                bean.setDeviceType(deviceType);
                bean.setDeviceName(deviceName);
                // Holds plain JSON; compression happens only when it is written to the file.
                String compress = gson.toJson(bean);
                new EditAlertDialog(activity)
                        .setTitleText(getString(R.string.export_file_name))
                        .setSureText(getString(R.string.confirm_export))
                        .setCancelClickListener((dialog1, text) -> {
                            dialog1.dismiss();
                        })
                        .setConfirmClickListener((dialog, text)->{
                            if (!TextUtils.isEmpty(text)) {
                                // Uses the first external Documents directory; for the name
                                // "pump1" the file becomes <Documents>/<app
                                // name>SetParams/pump1.prm. mkdir creates only the last directory
                                // level.
                                String savePath = ContextCompat.getExternalFilesDirs(activity, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath() + "/" + getString(R.string.app_name) + "SetParams/";
                                File saveFilePath = new File(savePath);
                                if (!saveFilePath.exists()) {
                                    saveFilePath.mkdir();
                                }
                                File saveFile = new File(savePath + text + ".prm");
                                // An existing name is refused rather than overwritten, and the
                                // dialog stays open so another name can be entered.
                                if (saveFile.exists()) {
                                    ToastUtils.showToastWarningWithIcon(activity, getString(R.string.file_already_exists_delete_and_add_again));
                                } else {
                                    BufferedWriter out = null;
                                    try {
                                        // Append mode changes nothing here, since the file was
                                        // just found not to exist.
                                        out = new BufferedWriter(new OutputStreamWriter( new FileOutputStream(saveFile, true)));
                                        out.write(GZIP.compress(compress));
                                        out.flush();
                                        // Records the saved file's device name, chosen name, time
                                        // and path so it can be listed later.
                                        new SettingParamsShowBean(deviceName, text, "txt", DateUtil.currentTimeMillisLong(), saveFile.getAbsolutePath()).save();
                                        ToastUtils.showToastSuccessWithIcon(activity, "文件保存成功");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showToastWarningWithIcon(activity, getString(R.string.file_saving_failure));
                                    } finally {
                                        if (out != null) {
                                            try {
                                                out.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                ToastUtils.showToastWarningWithIcon(activity, getString(R.string.file_saving_failure));
                                            }
                                        }
                                    }
                                    // The dialog closes after both a successful and a failed
                                    // write.
                                    dialog.dismiss();
                                }
                            }
                        }).show();
            } else {
                ToastUtils.showToastWarningWithIcon(activity, "请先读取配置参数");
            }
        });


        btn_import_set_module.setOnClickListener(v -> {
            new EditAlertDialog(activity)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, text) -> dialog.dismiss())
                    .setConfirmClickListener((dialog, text) -> {
                        // An empty code is ignored and the dialog stays open.
                        if (!TextUtils.isEmpty(text)) {
                            Intent i = new Intent(activity, YunParamSetModuleListActivity.class);
                            i.putExtra("code", text);
                            i.putExtra("deviceType", deviceType);
                            Bundle bundle = new Bundle();
                            // The list is put in the bundle as a Serializable, which needs its
                            // runtime list type to be serializable.
                            bundle.putSerializable("dictionaryBeans", (Serializable) dictionaryBeans);
                            i.putExtras(bundle);
                            // The chosen template comes back through the launcher callback with
                            // result code 101 or 1.
                            launcher.launch(i);
                            dialog.dismiss();
                        }
                    }).show();

        });


        btn_import_local_set.setOnClickListener(v -> {
            Intent i = new Intent(activity, LocalParamsListActivity.class);
            launcher.launch(i);
        });


        btn_import_yun_set.setOnClickListener(v -> {
            new EditAlertDialog(activity)
                    .setTitleText("请输入提取码")
                    .setCancelClickListener((dialog, text) -> {
                        dialog.dismiss();
                    })
                    .setConfirmClickListener((dialog, text) -> {
                        if (!TextUtils.isEmpty(text)) {
                            Intent i = new Intent(activity, YunParamsListActivity.class);
                            i.putExtra("code", text);
                            launcher.launch(i);
                            dialog.dismiss();
                        }
                    }).show();
        });


        btn_restart_device.setOnClickListener(v -> {
            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE).setTitleText("确定重启当前设备")
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> {
                        sDialog.dismiss();
                    })
                    .setConfirmClickListener(sDialog -> {
                        // Only arms the restart; the command is written when the next tag reaches
                        // readNfcMessage, and the hint dialog asks for the tag.
                        btn_restart_device.setSelected(true);
                        sDialog.dismiss();
                        dialogShow();
                    })

                    .show();
        });

        btn_timing.setOnClickListener(v -> {
            // Time sync is armed at once, with no confirmation step.
            btn_timing.setSelected(true);
            dialogShow();
        });

        //设备升级
        btn_update.setOnClickListener(v->{
            if (upgradeType == 1) {
                Intent intent = new Intent(activity, NFCDeviceFirmwareUpdateActivity.class);
                startActivity(intent);
            }
        });

        //阀门测试
        btn_valve_test.setOnClickListener(v->{
            Intent intent = new Intent(activity, ControllerTestActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is started. Result code 1 carries a gzip-compressed JSON string under
     * "importParams", which is decoded and posted wrapped in ImportParamsActionEvent. Code 101
     * carries a serialized DeviceParamsModuleBean that is posted as is. Any other code, including
     * a cancel, is ignored.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == 1) {
            String str = result.getData().getStringExtra("importParams");
            try {
                String params = GZIP.decompress(str);
                // Gson returns null for empty JSON input, so nothing is posted then; the JSON is
                // parsed again to get the bean.
                if (gson.fromJson(params, DeviceParamsDicBean.class) != null) {
                    DeviceParamsDicBean bean = gson.fromJson(params, DeviceParamsDicBean.class);
                    EventBus.getDefault().post(new ImportParamsActionEvent(bean));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (result.getResultCode() == 101) {
            Bundle bundle = result.getData().getExtras();
            DeviceParamsModuleBean bean = (DeviceParamsModuleBean) bundle.getSerializable("importParams");
            EventBus.getDefault().post(bean);
        }


    });


    /**
     * Only stores the values; views pick them up at the next onCreateView or onStart. The lists
     * are kept by reference.
     */
    public void showUpgradeView(int upgradeType, int deviceType, String deviceName, List<DictionaryBean> dictionaryBeans,String rtdCmd, List<ExtInfoBean> extInfoBeans) {
        this.upgradeType = upgradeType;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.extInfoBeans = extInfoBeans;
        this.dictionaryBeans = dictionaryBeans;
        this.rtdCmd = rtdCmd;

    }


    /**
     * UI work goes through runOnUiThread, so this may be called off the UI thread. It hides the
     * NFC hint dialog and shows the loading spinner before touching the tag.
     */
    public void readNfcMessage(ST25DVTag tag) {


        activity.runOnUiThread(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            showDialog(activity);
            timeHandler.sendEmptyMessageDelayed(0, 3000);
        });


        try {
            // Any pending mailbox message longer than one byte is read out before writing, and
            // only its length is logged.
            if (tag.readMailboxMessageLength() > 1) {
                byte[] bufferAbandon = tag.readMailboxMessage(0, tag.readMailboxMessageLength());
                Log.i("bufferAbandon length", "----"
                        + bufferAbandon.length);
            }

            // One command per call: restart wins if both flags are set. With neither set, the call
            // only drains the mailbox and shows the spinner.
            if (btn_restart_device.isSelected()) {
                btn_restart_device.setSelected(false);
                // Spaces are removed before the hex text is turned into bytes, for example "01 02"
                // becomes "0102".
                tag.writeMailboxMessage(CodeUtils.getBytes(reStartActionCode.replace(" ", "")));

                dialogActionHintShow("重启设备，请退出并等待一段时间重新进入", true);
            } else if (btn_timing.isSelected()) {
                btn_timing.setSelected(false);
                List<OneparanBean> beans = new ArrayList<>();
                OneparanBean bean = new OneparanBean();
                // Parameter 5006 gets the time-zone-adjusted time in whole seconds as an unsigned
                // 32-bit value, for example 1700000000123 ms gives "1700000000".
                bean.id = 5006;
                bean.value = DateUtil.currentTimeZoneMillisLong() / 1000 + "";
                bean.dataType = "INT32U";
                beans.add(bean);

                tag.writeMailboxMessage(NFCCodeParamsUtil.setParams(beans));

                // Success is reported as soon as the write returns without an STException.
                dialogActionHintShow("校时成功", true);
            }

        } catch (STException e) {
            // On failure the spinner closes at once and the error hint stays up, since only
            // success hints are dismissed on a timer.
            activity.runOnUiThread(() -> {
                closeDialog();
                dialogActionHintShow("命令下发失败请重试", false);
            });
        }

    }


    /**
     * Built once by dialogShow and shown again on later taps.
     */
    private Dialog dialog;

    private void dialogShow() {
        if (dialog != null) {
            dialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
            View addView = LayoutInflater.from(activity).inflate(com.dornera.fbparamset.R.layout.dialog_nfc_hint, null);
            Button btn_cancel = addView.findViewById(com.dornera.fbparamset.R.id.btn_cancel);
            dialog = builder.create();
            // Cancel clears both flags so a later tag read sends nothing.
            btn_cancel.setOnClickListener(v -> {
                btn_restart_device.setSelected(false);
                btn_timing.setSelected(false);
                dialog.dismiss();
            });


            // Cannot be cancelled by back or an outside touch, so only the cancel button or
            // readNfcMessage closes it.
            dialog.setCancelable(false);
            dialog.show();
            // The window's size, content and gravity are set after show(), giving a dialog of
            // wrapped width and 200 dp height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, SystemUtil.dip2px(activity, 200));
            dialog.getWindow().setContentView(addView);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }


    private Dialog dialogh;
    private FrameLayout success_frame;
    private FrameLayout error_frame;
    TextView hint_text;


    /**
     * The hint dialog and its views are built once and kept in fields so later calls only update
     * the text and frames. All work runs on the UI thread, so the failure path of readNfcMessage
     * can call this from any thread.
     */
    private void dialogActionHintShow(String msg, boolean isSuccess) {
        activity.runOnUiThread(() -> {
            if (dialogh != null) {
                hint_text.setText(msg);
                success_frame.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                error_frame.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
                dialogh.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                View addView = LayoutInflater.from(activity).inflate(com.dornera.fbparamset.R.layout.dialog_nfc_action_hint, null);
                success_frame = addView.findViewById(com.dornera.fbparamset.R.id.success_frame);
                error_frame = addView.findViewById(com.dornera.fbparamset.R.id.error_frame);
                hint_text = addView.findViewById(com.dornera.fbparamset.R.id.tv_hint);
                hint_text.setText(msg);
                success_frame.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                error_frame.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
                dialogh = builder.create();
                dialogh.show();
                dialogh.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, SystemUtil.dip2px(activity, 200));
                dialogh.getWindow().setContentView(addView);
                dialogh.getWindow().setGravity(Gravity.CENTER);

            }

            // Success hints close themselves after one second through mHandler; error hints stay
            // until dismissed.
            if (isSuccess) {
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1000);
            }
        });

    }


    /**
     * Only MSG_DISMISS_DIALOG is handled, and only a dialog that is still showing is dismissed.
     */
    private Handler mHandler = new Handler((@NonNull Message msg) -> {

        if (MSG_DISMISS_DIALOG == msg.what) {
            if (dialogh != null && dialogh.isShowing()) {
                dialogh.dismiss();
            }
        }

        return false;
    });



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending spinner-close message so it cannot run after destroy, then closes the
        // spinner directly.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
