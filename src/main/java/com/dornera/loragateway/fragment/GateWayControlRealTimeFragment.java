/*
 * Shows one row per controller with electrical value, state and switch position, built from a flat
 * real-time value list. The wiring matches the collect fragment: the activity comes from onAttach,
 * onCreateView builds the adapter over realTimeDataBeans, and onResume notifies it. updateData
 * reads pairs from the front of the list and switch values from position 64 onward.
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

public class GateWayControlRealTimeFragment extends Fragment {
    private RecyclerView recyclerView_realtime_data;
    private View mContentView;
    private GateWayRealTimeDataAdapter gateWayRealTimeDataAdapter;
    private Activity activity;
    List<List<RealTimeValue>> result = new ArrayList();

    /**
     * Each controller contributes two values: the electrical value at position 0 and the
     * state/signal at 1.
     */
    int limit = 2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    private List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_lora_gateway_realtime_control, null, false);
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
     * The last 32 values are not grouped into pairs. With 96 values, positions 0 to 63 form 32
     * pairs, giving 32 rows, and positions 64 to 95 hold one switch value per row. Lists of 32
     * values or fewer produce no rows.
     */
    public void updateData(List<RealTimeValue> realTimeValues) {
        result.clear();

        for (int i = 0; i < realTimeValues.size() - 32; i += limit) {
            final int toIndex = Math.min(i + limit, realTimeValues.size());
            result.add(realTimeValues.subList(i, toIndex));
        }
        realTimeDataBeans.clear();

        int state = 0;
        // Rows are rebuilt only after onAttach has set activity, because getString needs an
        // attached fragment. Before that, the beans stay cleared and the adapter is not notified.
        if (activity != null){
            for (int i = 0; i < result.size(); i++) {
                state = Integer.parseInt(result.get(i).get(1).getValue());

                String title = getString(R.string.controller_2016) + (i + 1) + getString(R.string.realtime_device_text_2016);
                // The state code maps as follows: 0 gives 3, 200 gives 2, and any other number
                // gives 1.
                int stateInt = state == 0 ? 3 : state == 200 ? 2 : 1;
                String gatway_electrica_text_2016 = getString(R.string.realtime_electrical_value_text_2016) + result.get(i).get(0).getValue();
                String signaltext = getString(R.string.realtime_signal_value_text_2016) + result.get(i).get(1).getValue();
                // The switch value for row i sits at 64 + i. For example, row 0 reads position 64
                // and row 31 reads position 95.
                int index = 64 + i;
                // The value 1 selects the first fixed label, and any other number selects the
                // second.
                String switchText = Integer.parseInt(realTimeValues.get(index).getValue()) == 1 ? "\u6253\u5f00" : "\u5173\u95ed";
                RealTimeDataBean realTimeDataBean = new RealTimeDataBean(title, stateInt, gatway_electrica_text_2016, signaltext, switchText);
                realTimeDataBeans.add(realTimeDataBean);
            }


            if (recyclerView_realtime_data != null) {
                gateWayRealTimeDataAdapter.notifyDataSetChanged();

            }
        }

    }
}
