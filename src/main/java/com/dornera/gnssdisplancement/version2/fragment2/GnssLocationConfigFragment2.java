/*
 * Shows the connected device's name and opens the base-station or measurement-station location
 * setup screen, passing that name along. The name may arrive before or after the view exists:
 * initView applies a stored non-empty name, and setDeviceName updates the label directly once it
 * is bound.
 */
package com.dornera.gnssdisplancement.version2.fragment2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.dornera.gnssdisplancement.R;
import com.dornera.gnssdisplancement.version2.activity.BaseStationLocationConfigActivity;
import com.dornera.gnssdisplancement.version2.activity.MeasureStationLocationConfigActivity;
import com.dornera.utils.ActionBleConnectEvent;
import com.dornera.utils.view.ImgAlertDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Des:基站和测量站的定位设置
 **/
public class GnssLocationConfigFragment2 extends Fragment {

    private Activity activity;
    private View mContentView;
    private TextView tv_device_name;
    private LinearLayoutCompat layout_location_base_station,layout_location_measure_station;
    /**
     * Kept so it outlives view creation and is passed to whichever setup screen is opened; null
     * until setDeviceName is called.
     */
    private String deviceName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = ((Activity) context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContentView = inflater.inflate(R.layout.fragment_gnss_location_config_2, null, false);

        initView(mContentView);

        initListener();
        return mContentView;
    }

    private void initView(View view) {

        tv_device_name = view.findViewById(R.id.tv_device_name);
        if (!TextUtils.isEmpty(deviceName)) {
            tv_device_name.setText(deviceName);
        }

        layout_location_base_station = view.findViewById(R.id.layout_location_base_station);
        layout_location_measure_station = view.findViewById(R.id.layout_location_measure_station);
    }

    private void initListener() {
        // Each click reads deviceName at that moment, so a name set after the view was built is
        // still passed.
        layout_location_base_station.setOnClickListener(v -> BaseStationLocationConfigActivity.goActivity(activity, deviceName));
        layout_location_measure_station.setOnClickListener(v -> MeasureStationLocationConfigActivity.goActivity(activity,deviceName));
    }

    /**
     * Reconnect prompt: confirming posts an ActionBleConnectEvent on the default EventBus, and
     * either button dismisses.
     */
    public void showBlueDialog() {
        new ImgAlertDialog(activity).setTitleText(getString(com.dornera.utils.R.string.tip_bluetooth_disconnected_please_reconnect))
                .setSureText(getString(com.dornera.utils.R.string.tip_reconnection)).setConfirmClickListener(dialog -> {
                    EventBus.getDefault().post(new ActionBleConnectEvent());
                    dialog.dismiss();
                })
                .setCancelClickListener(dialog -> dialog.dismiss())
                .show();
    }

    /**
     * Stores the name and shows it at once if the label is bound; otherwise initView shows it when
     * the view is created.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName=deviceName;
        if (tv_device_name!=null) {
            tv_device_name.setText(this.deviceName);
        }
    }
}
