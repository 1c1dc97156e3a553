/*
 * Shows controller rows in a RecyclerView, each built from a pair of flat RealTimeValue entries
 * plus one entry of a second list. updateData slices the first list into pairs, maps entry 0's id
 * to a display number through numMap, and refills realTimeDataBeans, the list instance the adapter
 * holds. numMap is filled only in onCreateView, so rows built before that carry the text "null" as
 * their number.
 */
package com.dornera.loragateway_128and64.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.loragateway_128and64.GateWayRealTimeDataAdapter;
import com.dornera.loragateway_128and64.R;
import com.dornera.loragateway_128and64.bean.RealTimeDataBean;
import com.dornera.utils.bean.RealTimeValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GateWayControlRealTimeFragment extends Fragment {


    private View mContentView;
    private Activity activity;
    private RecyclerView recyclerView_realtime_data;
    private GateWayRealTimeDataAdapter gateWayRealTimeDataAdapter;
    List<List<RealTimeValue>> result = new ArrayList<>();
    /**
     * Group size: entry 0 gives the id and the electrical text, and entry 1 gives the status code
     * and the signal text.
     */
    int limit = 2;
    private List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();
    /**
     * Filled only in onCreateView: ids 192 to 254 and 448 to 510, in steps of 2, map to 1 to 32
     * and 33 to 64.
     */
    private Map<Integer,Integer> numMap = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContentView = inflater.inflate(R.layout.fragment_lora_gateway128and64_realtime_control, null, false);


        // Within each block the number is (id - block start) / 2 + first number; for example 450
        // gives (450 - 448) / 2 + 33 = 34. Re-running onCreateView puts the same pairs again.
        numMap.put(192,1);
        numMap.put(194,2);
        numMap.put(196,3);
        numMap.put(198,4);
        numMap.put(200,5);
        numMap.put(202,6);
        numMap.put(204,7);
        numMap.put(206,8);
        numMap.put(208,9);
        numMap.put(210,10);
        numMap.put(212,11);
        numMap.put(214,12);
        numMap.put(216,13);
        numMap.put(218,14);
        numMap.put(220,15);
        numMap.put(222,16);
        numMap.put(224,17);
        numMap.put(226,18);
        numMap.put(228,19);
        numMap.put(230,20);
        numMap.put(232,21);
        numMap.put(234,22);
        numMap.put(236,23);
        numMap.put(238,24);
        numMap.put(240,25);
        numMap.put(242,26);
        numMap.put(244,27);
        numMap.put(246,28);
        numMap.put(248,29);
        numMap.put(250,30);
        numMap.put(252,31);
        numMap.put(254,32);

        numMap.put(448,33);
        numMap.put(450,34);
        numMap.put(452,35);
        numMap.put(454,36);
        numMap.put(456,37);
        numMap.put(458,38);
        numMap.put(460,39);
        numMap.put(462,40);
        numMap.put(464,41);
        numMap.put(466,42);
        numMap.put(468,43);
        numMap.put(470,44);
        numMap.put(472,45);
        numMap.put(474,46);
        numMap.put(476,47);
        numMap.put(478,48);
        numMap.put(480,49);
        numMap.put(482,50);
        numMap.put(484,51);
        numMap.put(486,52);
        numMap.put(488,53);
        numMap.put(490,54);
        numMap.put(492,55);
        numMap.put(494,56);
        numMap.put(496,57);
        numMap.put(498,58);
        numMap.put(500,59);
        numMap.put(502,60);
        numMap.put(504,61);
        numMap.put(506,62);
        numMap.put(508,63);
        numMap.put(510,64);

        initView(mContentView);

        initListener();
        return mContentView;
    }

    private void initListener() {

    }

    private void initView(View mContentView) {
        recyclerView_realtime_data = (RecyclerView) mContentView.findViewById(R.id.recyclerView_realtime_data);
        recyclerView_realtime_data.setLayoutManager(new LinearLayoutManager(activity));
        gateWayRealTimeDataAdapter = new GateWayRealTimeDataAdapter(activity,realTimeDataBeans);
        recyclerView_realtime_data.setAdapter(gateWayRealTimeDataAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on the view having been created, since the adapter is set only in initView.
        gateWayRealTimeDataAdapter.notifyDataSetChanged();
    }

    /**
     * Reads realTimeValues as consecutive pairs and rele by row index, so rele needs at least one
     * entry per pair. An odd-length first list leaves a last pair of one entry, and get(1) on it
     * throws IndexOutOfBoundsException. For 4 values, groups [0,2) and [2,4) give two rows that
     * read rele.get(0) and rele.get(1).
     */
    public void updateData(List<RealTimeValue> realTimeValues,List<RealTimeValue> rele) {
        result.clear();
        for (int i = 0; i < realTimeValues.size(); i += limit) {
            int toIndex = i + limit;
            toIndex = Math.min(toIndex, realTimeValues.size());
            result.add(realTimeValues.subList(i, toIndex));
        }
        // Clearing runs before the activity check, so when activity is null the rows end up empty
        // rather than keeping old data.
        realTimeDataBeans.clear();
        // activity is set in onAttach, and getString needs an attached fragment, so rows are built
        // only after the first attach.
        if(activity!=null) {
            for (int i = 0; i < result.size(); i++) {
                //状态值 200 对应 2，0 对应 3，其余为 1
                int device_status = Integer.parseInt(result.get(i).get(1).getValue());
                // The label joins the controller text, the number for entry 0's id, and the device
                // text. A rele value of 1 selects the first literal as the last argument, and any
                // other integer selects the second.
                RealTimeDataBean realTimeDataBean = new RealTimeDataBean(getString(R.string.controller_2037) + String.valueOf(numMap.get(Integer.valueOf(result.get(i).get(0).getId()))) + getString(R.string.realtime_device_text_2037),
                        device_status == 200 ? 2 : device_status == 0 ? 3 : 1,
                        getString(R.string.realtime_electrical_value_text_2037) + (result.get(i).get(0).getValue()),
                        getString(R.string.realtime_signal_value_text_2037) + (result.get(i).get(1).getValue()),
                        Integer.parseInt(rele.get(i).getValue()) == 1 ? "打开":"关闭"
                );
                realTimeDataBeans.add(realTimeDataBean);
            }
            // Before onCreateView the view and the adapter are both null, so the rows are only
            // stored until initView runs.
            if (recyclerView_realtime_data != null) {
                gateWayRealTimeDataAdapter.notifyDataSetChanged();
            }
        }

    }
}
