/*
 * Reads live values from the device over the shared USB connection in App and shows them in a list
 * of RealTimeDataBean rows. updateValueCount sets which rows exist. A button tap sends a request,
 * collects the reply packets on a background thread, and then writes the values into the matching
 * rows on the UI thread. A loading dialog covers the read. It is closed either by a successful
 * update or by a 20-second timeout message posted to timeHandler.
 */
package com.dornera.fbparamset.usb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.fbparamset.App;
import com.dornera.fbparamset.usb.UsbCodeUtil;
import com.dornera.otherprojrct.adapter.RealTimeDataAdapter;
import com.dornera.otherprojrct.bean.RealTimeDataBean;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeDataFragment extends Fragment {

    private View mContentView;

    private Activity activity;

    private Button btn_read_realtime;
    private RecyclerView recyclerView_realtime_data;

    /**
     * The adapter keeps this same list, so it is changed in place and never replaced.
     */
    private List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();

    private RealTimeDataAdapter realTimeDataAdapter;

    protected Dialog loadingDialog;

    /**
     * Creates the dialog only when none is showing, so repeated taps do not stack dialogs.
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
            // Setting the field to null lets the next showDialog create a new dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(com.dornera.fbparamset.R.layout.fragment_realtime_data_usb_project, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initListener() {
        btn_read_realtime.setOnClickListener(v -> {
            showDialog(activity);
            // Removing the pending message restarts the 20-second timeout from this tap.
            timeHandler.removeMessages(0);
            timeHandler.sendEmptyMessageDelayed(0, 20000);
            // Filled on the worker thread and read on the UI thread only after the loop ends.
            List<RealTimeValue> realTimeValueList = new ArrayList<>();
            new Thread(() -> {
                App.connection.bulkTransfer(App.epOut, UsbCodeUtil.callDeviceRealTimeData(), 64, 500);
                //读取返回数据
                int flag = 0;
                int capacity = 0;
                // The loop adds up the counts found at byte 5 of each packet until they reach the
                // total read from bytes 3 and 4. With a total of 150 and counts of 58, 58 and 34,
                // the running sum is 58, 116 and then 150, so the loop stops after the third
                // packet.
                while (flag == 0) {
                    byte[] buf = new byte[64];
                    App.connection.bulkTransfer(App.epIn, buf, buf.length, 500);
                    capacity += buf[5];
                    flag = (capacity >= CodeUtils.getShortBigU(buf, 3)) ? 1 : 0;
                    List<RealTimeValue> returnData = UsbCodeUtil.readRealTimeData(buf);
                    realTimeValueList.addAll(returnData);
                }
                // A result that arrives after the user left the screen is dropped.
                activity.runOnUiThread(() -> {
                    if (isAdded()) {
                        updateRealTimeData(realTimeValueList);
                    }
                });
            }).start();
        });
    }

    private void initView(View mContentView) {
        recyclerView_realtime_data = mContentView.findViewById(com.dornera.fbparamset.R.id.recyclerView_realtime_data);
        recyclerView_realtime_data.setLayoutManager(new LinearLayoutManager(activity));
        realTimeDataAdapter = new RealTimeDataAdapter(activity, realTimeDataBeans);
        recyclerView_realtime_data.setAdapter(realTimeDataAdapter);
        btn_read_realtime = mContentView.findViewById(com.dornera.fbparamset.R.id.btn_read_realtime);

    }

    public void updateValueCount(List<RealTimeDataBean> beans) {
        if (beans != null) {
            // Replaces the rows in place. A null list is ignored. The adapter is told only once
            // the view exists, and initView shows the current list when it is created later.
            realTimeDataBeans.clear();
            realTimeDataBeans.addAll(beans);
            if (recyclerView_realtime_data != null) {
                realTimeDataAdapter.notifyDataSetChanged();
            }
        }
    }

    public void updateRealTimeData(List<RealTimeValue> realTimeValues) {
        // Values are applied only when their count matches the row count. Otherwise nothing
        // changes, and the dialog stays until the 20-second timeout closes it.
        if (realTimeValues.size() == realTimeDataBeans.size()) {
            Map<Integer, RealTimeValue> valueMap = new HashMap<>();
            for (RealTimeValue item : realTimeValues
            ) {
                // Values are matched by id, and a duplicate id keeps the last value. A bean whose
                // node id does not appear here keeps its old value.
                valueMap.put(item.getId(), item);
            }
            for (int i = 0; i < realTimeDataBeans.size(); i++) {
                if (valueMap.containsKey(realTimeDataBeans.get(i).getNodeId())) {
                    realTimeDataBeans.get(i).setValue(valueMap.get(realTimeDataBeans.get(i).getNodeId()).getValue());
                }
            }
            realTimeDataAdapter.notifyDataSetChanged();
            // Closing the dialog here leaves the pending timeout message to run later, when it
            // finds no dialog and does nothing.
            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(R.string.realtime_data_call_succeed));
        }
    }

    /**
     * Created while the fragment is built on the main thread, so its messages run there. Any
     * message closes the loading dialog.
     */
    protected Handler timeHandler = new Handler(msg -> {
        closeDialog();
        return false;
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so it cannot run after the fragment is gone.
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
