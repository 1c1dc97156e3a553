/*
 * Reads live values from a wireless liquid-level device and shows them. The button shows a loading
 * dialog, starts a 2-second timer that closes it, and posts ActionEvent(5) on EventBus from a new
 * thread. When refreshData is called, it closes the dialog on the UI thread and either fills the
 * five value views or shows a failure toast for a null bean. The dialog is closed by whichever
 * comes first: refreshData, the timer, or onDestroy.
 */
package com.dornera.fbparamset.usb.otherusb.liquidlevel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornera.fbparamset.usb.otherusb.ActionEvent;
import com.dornera.fbparamset.usb.otherusb.bean.RealTimeDataBean;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RealTimeDataFragment extends Fragment {
    /**
     * Holds at most one dialog at a time; null means none is showing, and closeDialog resets it so
     * the next showDialog can create a new one.
     */
    protected Dialog loadingDialog;
    private View mContentView;
    private Activity activity;

    private TextView tv_sensor_original_value;
    private TextView tv_numerical_value;
    private TextView tv_electric_quantity;
    private TextView tv_signal_intensity;
    private TextView tv_number_current_storage;
    private TextView btn_read_realtime;

    private List<String> units = new ArrayList<>();

    /**
     * Does nothing while a dialog already exists, so repeated clicks never stack dialogs.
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
     * Acts as a fallback timeout: any message closes the dialog, even if no data ever arrives;
     * returning false leaves the message unhandled for any further processing.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_otherusb_realtime_data, null, false);
        // The position of each entry in this array is the unit code the device sends, so index 0
        // is the first listed unit.
        units = Arrays.asList(activity.getResources().getStringArray(com.dornera.wirelessliquidlevel.R.array.select_unit_2028));
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_read_realtime.setOnClickListener(view -> {
            showDialog(activity);
            // Removing before sending restarts the timeout: two clicks one second apart close the
            // dialog two seconds after the second click, not after the first.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 2000);
            // Posting from a new thread keeps the click handler from running subscriber code on
            // the UI thread.
            new Thread(() -> EventBus.getDefault().post(new ActionEvent(5))).start();
        });
    }

    private void initView(View view) {
        tv_sensor_original_value = view.findViewById(com.dornera.fbparamset.R.id.tv_sensor_original_value);
        tv_numerical_value = view.findViewById(com.dornera.fbparamset.R.id.tv_numerical_value);
        tv_electric_quantity = view.findViewById(com.dornera.fbparamset.R.id.tv_electric_quantity);
        tv_signal_intensity = view.findViewById(com.dornera.fbparamset.R.id.tv_signal_intensity);
        tv_number_current_storage = view.findViewById(com.dornera.fbparamset.R.id.tv_number_current_storage);
        btn_read_realtime = view.findViewById(com.dornera.fbparamset.R.id.btn_read_realtime);
    }

    public void refreshData(RealTimeDataBean bean) {
        // refreshData can be called from any thread; the UI updates always run on the activity's
        // UI thread.
        activity.runOnUiThread(() -> {
            closeDialog();
            if (bean != null) {
                // Unit codes are used directly as indexes into units, so they must fall within the
                // array's range.
                tv_sensor_original_value.setText(bean.getOriginalValue() + units.get(bean.getOriginalUnit()));
                tv_numerical_value.setText(bean.getPressureValue() + units.get(bean.getPressureUnit()));
                tv_electric_quantity.setText(String.valueOf(bean.getElectricQuantity()));  //电量
                tv_signal_intensity.setText(String.valueOf(bean.getSignalIntensity()));  //信号强度
                tv_number_current_storage.setText(String.valueOf(bean.getCurrentStorageCount()));  //当前储存数量
                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.realtime_data_read_successfully_2028));
            } else {
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.realtime_data_read_failed_2028));
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清除 timeHandler 中的所有消息
        timeHandler.removeCallbacksAndMessages(null);
        // Dismisses any dialog still open so it is not left attached after the fragment is
        // destroyed.
        closeDialog();
    }
}
