/*
 * Base fragment for real-time data screens. It gives subclasses a single loading dialog and a
 * handler that closes it when any message arrives, plus a Bluetooth-disconnected prompt whose
 * reconnect button posts ActionBleConnectEvent.
 */
package com.dornera.otherprojrct.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.R;
import com.dornera.utils.view.ImgAlertDialog;
import com.dornera.utils.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public class RealTimeDataBasicFragment extends Fragment {
    protected Activity activity;
    protected Dialog loadingDialog;

    /**
     * Every message closes the loading dialog. A delayed what=0 message therefore works as a
     * timeout, and closeDialog removes any such message still pending.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    //显示加载框
    protected void showDialog(Activity activity) {
        // At most one loading dialog exists; a call made while one is showing does nothing.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();

        }
    }

    //关闭加载框
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next showDialog create a fresh dialog.
            loadingDialog = null;
            timeHandler.removeMessages(0);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(R.string.tip_bluetooth_disconnected_please_reconnect)).setSureText(getString(R.string.tip_reconnection))
                .setConfirmClickListener(sweetAlertDialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    sweetAlertDialog.dismiss();
                })
                .setCancelClickListener(Dialog::dismiss)
                .show();
    }
}
