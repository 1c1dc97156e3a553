/*
 * Shows one real-time reading from a pressure device and drives a single read round-trip. A click
 * on the read button opens a loading dialog, queues a 2-second timeout message on timeHandler, and
 * posts ActionEvent(5) on the default EventBus. The reply is expected through refreshData, which
 * cancels the timeout, closes the dialog and either fills the five text views or shows a failure
 * toast. The shared loadingDialog field is the only record of whether a dialog is open, so
 * showDialog and closeDialog are the only places that change it.
 */
package com.dornera.fbparamset.usb.otherusb.pressure.fragment;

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
    private View mContentView;
    private TextView tv_sensor_original_value;
    private TextView tv_numerical_value;
    private TextView tv_electric_quantity;
    private TextView tv_signal_intensity;
    private TextView tv_number_current_storage;
    private TextView btn_read_realtime;
    private Activity activity;
    /**
     * Unit labels, indexed directly by the unit codes in RealTimeDataBean; the list stays empty
     * until onCreateView replaces it.
     */
    private List<String> units = new ArrayList<>();

    /**
     * Non-null only while a dialog made by showDialog is still open; both dialog helpers use it as
     * their guard.
     */
    protected Dialog loadingDialog;


    /**
     * 显示dialog
     */
    protected void showDialog(Activity activity) {
        // A dialog is created only when none exists, so a second click while a read is pending
        // does not stack another dialog.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }


    /**
     * 关闭dialog
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next showDialog build a new dialog instead of skipping.
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws; the reference is later used
        // for dialogs, resources and runOnUiThread.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_otherusb_realtime_data, null, false);
        // Units are loaded before any refresh can run, because refreshData indexes this list.
        units = Arrays.asList(activity.getResources().getStringArray(com.dornera.wirelessliquidlevel.R.array.select_unit_p_2028));
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_read_realtime.setOnClickListener(v -> {
            showDialog(activity);
            // Timeout: if no refreshData arrives within 2000 ms, message 0 reaches timeHandler and
            // closes the dialog.
            timeHandler.sendEmptyMessageDelayed(0, 2000);

            // Posting from a new thread means subscribers delivered on the posting thread do their
            // work off the UI thread.
            new Thread(() -> EventBus.getDefault().post(new ActionEvent(5))).start();

        });
    }

    private void initView(View mContentView) {
        tv_sensor_original_value = mContentView.findViewById(com.dornera.fbparamset.R.id.tv_sensor_original_value);
        tv_numerical_value = mContentView.findViewById(com.dornera.fbparamset.R.id.tv_numerical_value);
        tv_electric_quantity = mContentView.findViewById(com.dornera.fbparamset.R.id.tv_electric_quantity);
        tv_signal_intensity = mContentView.findViewById(com.dornera.fbparamset.R.id.tv_signal_intensity);
        tv_number_current_storage = mContentView.findViewById(com.dornera.fbparamset.R.id.tv_number_current_storage);
        btn_read_realtime = mContentView.findViewById(com.dornera.fbparamset.R.id.btn_read_realtime);
    }

    public void refreshData(RealTimeDataBean realTimeDataBean) {
        // refreshData may be called from any thread; all dialog and view work is moved onto the UI
        // thread.
        activity.runOnUiThread(() -> {

            // The pending timeout is cancelled first, so it cannot later close a dialog opened by
            // the next click.
            timeHandler.removeMessages(0);
            closeDialog();
            if (realTimeDataBean != null) {

                // Each value gets the label at its unit code, e.g. code 1 appends units.get(1); a
                // code outside the list throws.
                tv_sensor_original_value.setText(realTimeDataBean.getOriginalValue() + units.get(realTimeDataBean.getOriginalUnit()));
                tv_numerical_value.setText(realTimeDataBean.getPressureValue() + units.get(realTimeDataBean.getPressureUnit()));
                tv_electric_quantity.setText(realTimeDataBean.getElectricQuantity() + "");
                tv_signal_intensity.setText(realTimeDataBean.getSignalIntensity() + "");
                tv_number_current_storage.setText(realTimeDataBean.getCurrentStorageCount() + "");

                ToastUtils.showToastSuccessWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.realtime_data_read_successfully_2028));
            } else {

                // A null bean counts as a failed read; the text views keep whatever they showed
                // before.
                ToastUtils.showToastWarningWithIcon(activity, activity.getString(com.dornera.wirelessliquidlevel.R.string.realtime_data_read_failed_2028));
            }
        });
    }

    /**
     * Any message closes the dialog; the Handler is bound to the Looper of the thread that
     * constructs the fragment.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    @Override
    public void onDestroy() {
        super.onDestroy();


        // A null token removes every pending message, so the timeout cannot fire after the
        // fragment is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
