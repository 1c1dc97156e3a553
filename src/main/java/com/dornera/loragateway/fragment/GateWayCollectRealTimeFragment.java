/*
 * Shows one row of real-time readings per collection device in a RecyclerView. onAttach keeps the
 * hosting activity, which is then used for the layout manager and the adapter. onCreateView builds
 * the list over realTimeDataBeans, the same list that updateData later clears and refills.
 * updateData splits a flat value list into groups of three, turns each group into one row bean and
 * notifies the adapter once the view exists. onResume notifies again, so rows filled before the
 * view was shown get drawn.
 */
package com.dornera.loragateway.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.loragateway.GateWayRealTimeDataAdapter;
import com.dornera.loragateway.R;
import com.dornera.loragateway.bean.RealTimeDataBean;
import com.dornera.utils.bean.RealTimeValue;

import java.util.ArrayList;
import java.util.List;

public class GateWayCollectRealTimeFragment extends Fragment {
    private RecyclerView recyclerView_realtime_data;
    private View mContentView;
    private GateWayRealTimeDataAdapter gateWayRealTimeDataAdapter;
    private Activity activity;
    /**
     * Groups of `limit` consecutive values, one group per device, rebuilt on each updateData call.
     */
    List<List<RealTimeValue>> result = new ArrayList();

    /**
     * Each device contributes three values: address at position 0, electrical value at 1,
     * state/signal at 2.
     */
    int limit = 3;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is always hosted by an Activity.
        activity = (Activity) context;
    }

    private List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_lora_gateway_realtime_collect, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View contentView) {
        recyclerView_realtime_data = (RecyclerView) contentView.findViewById(R.id.recyclerView_realtime_data);
        recyclerView_realtime_data.setLayoutManager(new LinearLayoutManager(activity));
        gateWayRealTimeDataAdapter = new GateWayRealTimeDataAdapter(activity, realTimeDataBeans);
        recyclerView_realtime_data.setAdapter(gateWayRealTimeDataAdapter);
    }

    private void initListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        gateWayRealTimeDataAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds every row from scratch. For example, 9 values become the groups [0..2], [3..5] and
     * [6..8], which give three rows titled device 1 to 3.
     */
    public void updateData(List<RealTimeValue> realTimeValues) {
        result.clear();
        for (int i = 0; i < realTimeValues.size(); i += limit) {
            final int toIndex = Math.min(i + limit, realTimeValues.size());
            result.add(realTimeValues.subList(i, toIndex));
        }
        realTimeDataBeans.clear();
        int state = 0;
        for (int i = 0; i < result.size(); i++) {
            // The state code and the signal text both come from the third value of the group.
            state = Integer.parseInt(result.get(i).get(2).getValue());

            String title = getString(R.string.realtime_device_text_2016) + (i + 1) + getString(R.string.realtime_state_text_2016);

            // The state code maps as follows: 0 gives 3, 200 gives 2, and any other number gives
            // 1. For example, "200" yields 2.
            int stateInt = state == 0 ? 3 : state == 200 ? 2 : 1;

            String gatway_electrica_text_2016 = getString(R.string.realtime_electrical_value_text_2016) + result.get(i).get(1).getValue();

            String signaltext = getString(R.string.realtime_signal_value_text_2016) + result.get(i).get(2).getValue();
            String bleAddressText = result.get(i).get(0).getValue();

            RealTimeDataBean realTimeDataBean = new RealTimeDataBean(title, stateInt, gatway_electrica_text_2016, signaltext, bleAddressText);
            realTimeDataBeans.add(realTimeDataBean);
        }

        // The view is non-null only after onCreateView has run, so data that arrives earlier is
        // stored and only shown by onResume.
        if (recyclerView_realtime_data != null) {
            gateWayRealTimeDataAdapter.notifyDataSetChanged();

        }

    }
}
