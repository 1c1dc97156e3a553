/*
 * Provides a shared base for the instrument's parameter screens. onCreate registers each instance
 * with ActivityCollector and EventBus, then hands setup to the subclass through onCreateActivity.
 * onDestroy undoes this after calling onDestroyActivity. One loading dialog at a time is opened by
 * showDialog and closed by closeDialog, which also cancels the pending message that timeHandler
 * uses as a reply timeout. showMenu offers export, local import and cloud import: export goes
 * through saveSettingFile, which writes a GZIP-compressed JSON file, and both imports return to
 * the subclass's onActivityResult.
 */
package com.dornera.environmentinstrument.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dornera.environmentinstrument.NodeStartIDContent;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.bean.ParamSetBean;
import com.dornera.environmentinstrument.event.SendActionForResultEvent;
import com.dornera.environmentinstrument.event.UpdateBleStatusEvent;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.ActivityCollector;
import com.dornera.utils.DateUtil;
import com.dornera.utils.GZIP;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.LocalParamsListActivity;
import com.dornera.utils.activity.YunParamsListActivity;
import com.dornera.utils.bean.SettingParamsShowBean;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    protected static final int REQUEST_EXTERNAL_STORAGE = 1010;
    /**
     * Holds the one open loading dialog and is null whenever none is open; that null check is what
     * lets showDialog skip creating a second dialog.
     */
    protected Dialog loadingDialog;
    Gson gson = new Gson();
    /**
     * Reused by every export: saveSettingFile overwrites its fields each time before serializing
     * it.
     */
    ParamSetBean paramSetBean = new ParamSetBean();
    /**
     * Subclasses fill this with their current section and pass it to showMenu, so an export
     * carries whatever the subclass has set on it.
     */
    DeviceSystemSetBean bean = new DeviceSystemSetBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // Registering here succeeds for every subclass because this class itself declares
        // @Subscribe methods; CircumscribeParamsActivity ends the registration in its
        // onDestroyActivity.
        EventBus.getDefault().register(this);
        // Each new screen resets this shared static to CALL_ONE_PAGE before the subclass builds
        // its views.
        NodeStartIDContent.CALL_TYPE = NodeStartIDContent.CALL_ONE_PAGE;
        // Runs last, so the subclass's setup already has EventBus registration in place.
        onCreateActivity();
    }

    protected abstract void onCreateActivity();

    /**
     * Calling this while a dialog is already open does nothing, so repeated calls never stack
     * dialogs; callers arm their own timeout on timeHandler afterwards.
     */
    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Removes the timeout message 0 before dismissing, so a stale timeout cannot show its warning
     * after a reply has closed the dialog; with no dialog open only the message removal happens.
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
     * Every disconnect event opens a new prompt; confirming posts ActionBleConnectEvent for
     * whichever subscriber performs the reconnect, and cancelling only closes the prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBle(UpdateBleStatusEvent updateBleStatusEvent) {
        new ImgAlertDialog(this).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(dialog -> {
                    dialog.dismiss();
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                })
                .setCancelClickListener(dialog -> dialog.dismiss()).show();
    }

    /**
     * Every instance still registered receives this event, so each live screen closes its loading
     * dialog and timeout and shows the success toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendForResult(SendActionForResultEvent event) {
        closeDialog();
        ToastUtils.showToastSuccessWithIcon(getApplicationContext(), getString(R.string.parameter_delivery_succeeded));
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread constructing the
     * activity; subclasses send message 0 with a delay as the reply timeout.
     */
    protected Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Acts only while the dialog is still showing, so a timeout arriving after the dialog
            // was closed has no effect.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                closeDialog();
                ToastUtils.showToastWarningWithIcon(getApplicationContext(), "超时");
            }
            return false;
        }
    });

    /**
     * 弹出菜单选项
     */
    protected void showMenu(Activity context, View view, DeviceSystemSetBean bean) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.MyPopupMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, view);
        try {
            // Reflection reaches the mPopup helper of android.widget.PopupMenu and calls its
            // setForceShowIcon(true) so item icons are drawn; if the field or method is absent,
            // the exception is only printed and the menu still opens without forced icons.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.getMenuInflater()
                .inflate(R.menu.more_menu, popupMenu.getMenu());
        // Returning false leaves the click unconsumed; each branch starts its own action.
        popupMenu.setOnMenuItemClickListener(item -> {
            int menuId = item.getItemId();
            if (menuId == R.id.menu_action_export) {
                // Export only proceeds with a non-null bean; otherwise a warning asks for the
                // parameters to be read first.
                if (bean != null) {
                    saveSettingFile(context, bean);
                } else
                    ToastUtils.showToastWarningWithIcon(context, "请先召唤参数");
            } else if (menuId == R.id.menu_action_import_local) {
                // Both import paths start a list activity for a result; the chosen parameters come
                // back to the subclass's onActivityResult under the matching request code.
                LocalParamsListActivity.goResultForActivity(context, LocalParamsListActivity.LOCALPARAMS_REQUESTCODE);
            } else if (menuId == R.id.menu_action_import_yun) {
                EditAlertDialog editAlertDialog = new EditAlertDialog(context);
                editAlertDialog.setTitleText("请输入提取码")
                        .setCancelClickListener((dialog, editText) -> dialog.dismiss())
                        .setConfirmClickListener((dialog, editText) -> {
                            // An empty extraction code leaves the dialog open and starts nothing.
                            if (!TextUtils.isEmpty(editText)) {
                                YunParamsListActivity.goResultForActivity(context, editText, YunParamsListActivity.YUNPARAMS_REQUESTCODE);
                                dialog.dismiss();
                            }
                        }).show();
            }
            return false;
        });
        popupMenu.show();
    }

    /**
     * 保存数据到文件
     */
    protected void saveSettingFile(Activity context, DeviceSystemSetBean bean) {
        // Tags the settings with device type 2000 and a fixed device name. The JSON is built here,
        // before the name dialog opens, so changes to bean after this call are not written to the
        // file.
        paramSetBean.setDeviceSystemSetBean(bean);
        paramSetBean.setDeviceType(2000);
        paramSetBean.setDeviceName("环境数据采集仪");
        String jsonString = gson.toJson(paramSetBean);
        EditAlertDialog editAlertDialog = new EditAlertDialog(context);
        editAlertDialog.setTitleText(getString(R.string.export_file_name))
                .setSureText(getString(R.string.confirm_export))
                .setCancelClickListener((dialog, editText) -> dialog.dismiss())
                .setConfirmClickListener((dialog, editText) -> {
                    // An empty name keeps the dialog open.
                    if (!TextUtils.isEmpty(editText)) {
                        // Uses the first, primary entry of the app-specific Documents directories;
                        // mkdir creates only the last folder. For example, the name "a" gives
                        // <documents dir>/<app name>SetParams/a.prm.
                        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(context, Environment.DIRECTORY_DOCUMENTS);
                        File primaryExternalStorage = externalFilesDirs[0];
                        String filePath = primaryExternalStorage.getAbsolutePath() + "/" + getString(R.string.app_name) + "SetParams/";
                        File dir = new File(filePath);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        File savePathFile = new File(filePath + editText + ".prm");
                        // An existing file is never overwritten: the warning shows and the dialog
                        // stays open so another name can be entered.
                        if (savePathFile.exists()) {
                            ToastUtils.showToastWarningWithIcon(context, getString(R.string.file_already_exists_delete_and_add_again));
                        } else {
                            BufferedWriter writer = null;
                            try {
                                // Append mode changes nothing here because the file was just
                                // checked to be absent, so a new file is created.
                                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(savePathFile, true)));
                                writer.write(GZIP.compress(jsonString));
                                writer.flush();
                                // The record and the success toast follow the flush, so buffered
                                // data has reached the file before they are made.
                                SettingParamsShowBean settingParamsShowBean = new SettingParamsShowBean("环境数据采集仪", editText, "txt", DateUtil.currentTimeMillisLong(), savePathFile.getAbsolutePath());
                                // Saves a record of the export with its name and absolute path; an
                                // exception here also reaches the catch below.
                                settingParamsShowBean.save();
                                ToastUtils.showToastSuccessWithIcon(context, "文件保存成功");
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToastWarningWithIcon(context, getString(R.string.file_saving_failure));
                            } finally {
                                // Close runs whether or not writing succeeded; a close failure
                                // shows the failure warning as well.
                                if (writer != null) {
                                    try {
                                        writer.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        ToastUtils.showToastWarningWithIcon(context, getString(R.string.file_saving_failure));
                                    }
                                }
                            }
                            // The dialog closes after any write attempt, success or failure, but
                            // stays open when the file already existed.
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        // Closing first dismisses the dialog and drops the pending timeout. onDestroyActivity then
        // lets the subclass release its own resources, and only after that does the instance leave
        // ActivityCollector.
        closeDialog();
        super.onDestroy();
        onDestroyActivity();
        ActivityCollector.removeActivity(this);
    }

    protected abstract void onDestroyActivity();
}
