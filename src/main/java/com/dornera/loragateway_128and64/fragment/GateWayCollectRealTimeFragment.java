/*
 * Shows real-time readings as a RecyclerView list, with three flat RealTimeValue entries per row.
 * updateData slices the incoming list into triples and turns each one into a RealTimeDataBean,
 * taking the display number from numMap. It then refills realTimeDataBeans, the same list instance
 * the adapter was given in initView. Because that list is shared, updateData may run before the
 * view exists; the rows are stored and appear once onCreateView builds the adapter, and onResume
 * refreshes it. numMap is filled both by an instance initializer and in onCreateView, so lookups
 * work from construction on.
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

public class GateWayCollectRealTimeFragment extends Fragment {


    private View mContentView;
    private Activity activity;
    private RecyclerView recyclerView_realtime_data;
    private GateWayRealTimeDataAdapter gateWayRealTimeDataAdapter;
    /**
     * Triples from the last updateData call; each entry is a subList view backed by the list
     * passed in, not a copy.
     */
    List<List<RealTimeValue>> result = new ArrayList<>();
    /**
     * Group size for updateData: entry 0 of a group supplies the id and the last bean argument,
     * entry 1 the electrical text, and entry 2 both the status code and the signal text.
     */
    int limit = 3;
    /**
     * The list the adapter was built on; it is cleared and refilled in place so the adapter keeps
     * seeing the same instance.
     */
    private List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();
    /**
     * Maps a value id to the 1-based number shown in a row label, 256 entries in all.
     */
    private Map<Integer,Integer> numMap = new HashMap<>();

    {
        // Same pairs as listed in onCreateView, so labels built before the view exists are right.
        for (int block = 0; block < 4; block++) {
            // offset takes 64 values, 0 to 189 inclusive, so each block gets numbers block * 64 +
            // 1 through block * 64 + 64.
            for (int offset = 0; offset <= 189; offset += 3) {
                numMap.put(block * 256 + offset, block * 64 + offset / 3 + 1);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager and adapter; the cast throws ClassCastException if the host
        // context is not an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false, because the fragment framework adds the
        // returned view to its container itself.
        this.mContentView = inflater.inflate(R.layout.fragment_lora_gateway128and64_realtime_collect, null, false);

        // Four blocks of 64 ids start at 0, 256, 512 and 768 and step by 3. The number is block
        // index * 64 + offset / 3 + 1. For example, 259 is block 1, offset 3, giving 64 + 1 + 1 =
        // 66, and 957 is block 3, offset 189, giving 192 + 63 + 1 = 256. This runs on every
        // onCreateView, and put overwrites the same pairs, so the map stays the same. For an id
        // not listed, get returns null and the label reads "null".
        numMap.put(0,1);
        numMap.put(3,2);
        numMap.put(6,3);
        numMap.put(9,4);
        numMap.put(12,5);
        numMap.put(15,6);
        numMap.put(18,7);
        numMap.put(21,8);
        numMap.put(24,9);
        numMap.put(27,10);
        numMap.put(30,11);
        numMap.put(33,12);
        numMap.put(36,13);
        numMap.put(39,14);
        numMap.put(42,15);
        numMap.put(45,16);
        numMap.put(48,17);
        numMap.put(51,18);
        numMap.put(54,19);
        numMap.put(57,20);
        numMap.put(60,21);
        numMap.put(63,22);
        numMap.put(66,23);
        numMap.put(69,24);
        numMap.put(72,25);
        numMap.put(75,26);
        numMap.put(78,27);
        numMap.put(81,28);
        numMap.put(84,29);
        numMap.put(87,30);
        numMap.put(90,31);
        numMap.put(93,32);
        numMap.put(96,33);
        numMap.put(99,34);
        numMap.put(102,35);
        numMap.put(105,36);
        numMap.put(108,37);
        numMap.put(111,38);
        numMap.put(114,39);
        numMap.put(117,40);
        numMap.put(120,41);
        numMap.put(123,42);
        numMap.put(126,43);
        numMap.put(129,44);
        numMap.put(132,45);
        numMap.put(135,46);
        numMap.put(138,47);
        numMap.put(141,48);
        numMap.put(144,49);
        numMap.put(147,50);
        numMap.put(150,51);
        numMap.put(153,52);
        numMap.put(156,53);
        numMap.put(159,54);
        numMap.put(162,55);
        numMap.put(165,56);
        numMap.put(168,57);
        numMap.put(171,58);
        numMap.put(174,59);
        numMap.put(177,60);
        numMap.put(180,61);
        numMap.put(183,62);
        numMap.put(186,63);
        numMap.put(189,64);

        numMap.put(256,65);
        numMap.put(259,66);
        numMap.put(262,67);
        numMap.put(265,68);
        numMap.put(268,69);
        numMap.put(271,70);
        numMap.put(274,71);
        numMap.put(277,72);
        numMap.put(280,73);
        numMap.put(283,74);
        numMap.put(286,75);
        numMap.put(289,76);
        numMap.put(292,77);
        numMap.put(295,78);
        numMap.put(298,79);
        numMap.put(301,80);
        numMap.put(304,81);
        numMap.put(307,82);
        numMap.put(310,83);
        numMap.put(313,84);
        numMap.put(316,85);
        numMap.put(319,86);
        numMap.put(322,87);
        numMap.put(325,88);
        numMap.put(328,89);
        numMap.put(331,90);
        numMap.put(334,91);
        numMap.put(337,92);
        numMap.put(340,93);
        numMap.put(343,94);
        numMap.put(346,95);
        numMap.put(349,96);
        numMap.put(352,97);
        numMap.put(355,98);
        numMap.put(358,99);
        numMap.put(361,100);
        numMap.put(364,101);
        numMap.put(367,102);
        numMap.put(370,103);
        numMap.put(373,104);
        numMap.put(376,105);
        numMap.put(379,106);
        numMap.put(382,107);
        numMap.put(385,108);
        numMap.put(388,109);
        numMap.put(391,110);
        numMap.put(394,111);
        numMap.put(397,112);
        numMap.put(400,113);
        numMap.put(403,114);
        numMap.put(406,115);
        numMap.put(409,116);
        numMap.put(412,117);
        numMap.put(415,118);
        numMap.put(418,119);
        numMap.put(421,120);
        numMap.put(424,121);
        numMap.put(427,122);
        numMap.put(430,123);
        numMap.put(433,124);
        numMap.put(436,125);
        numMap.put(439,126);
        numMap.put(442,127);
        numMap.put(445,128);

        numMap.put(512,129);
        numMap.put(515,130);
        numMap.put(518,131);
        numMap.put(521,132);
        numMap.put(524,133);
        numMap.put(527,134);
        numMap.put(530,135);
        numMap.put(533,136);
        numMap.put(536,137);
        numMap.put(539,138);
        numMap.put(542,139);
        numMap.put(545,140);
        numMap.put(548,141);
        numMap.put(551,142);
        numMap.put(554,143);
        numMap.put(557,144);
        numMap.put(560,145);
        numMap.put(563,146);
        numMap.put(566,147);
        numMap.put(569,148);
        numMap.put(572,149);
        numMap.put(575,150);
        numMap.put(578,151);
        numMap.put(581,152);
        numMap.put(584,153);
        numMap.put(587,154);
        numMap.put(590,155);
        numMap.put(593,156);
        numMap.put(596,157);
        numMap.put(599,158);
        numMap.put(602,159);
        numMap.put(605,160);
        numMap.put(608,161);
        numMap.put(611,162);
        numMap.put(614,163);
        numMap.put(617,164);
        numMap.put(620,165);
        numMap.put(623,166);
        numMap.put(626,167);
        numMap.put(629,168);
        numMap.put(632,169);
        numMap.put(635,170);
        numMap.put(638,171);
        numMap.put(641,172);
        numMap.put(644,173);
        numMap.put(647,174);
        numMap.put(650,175);
        numMap.put(653,176);
        numMap.put(656,177);
        numMap.put(659,178);
        numMap.put(662,179);
        numMap.put(665,180);
        numMap.put(668,181);
        numMap.put(671,182);
        numMap.put(674,183);
        numMap.put(677,184);
        numMap.put(680,185);
        numMap.put(683,186);
        numMap.put(686,187);
        numMap.put(689,188);
        numMap.put(692,189);
        numMap.put(695,190);
        numMap.put(698,191);
        numMap.put(701,192);

        numMap.put(768,193);
        numMap.put(771,194);
        numMap.put(774,195);
        numMap.put(777,196);
        numMap.put(780,197);
        numMap.put(783,198);
        numMap.put(786,199);
        numMap.put(789,200);
        numMap.put(792,201);
        numMap.put(795,202);
        numMap.put(798,203);
        numMap.put(801,204);
        numMap.put(804,205);
        numMap.put(807,206);
        numMap.put(810,207);
        numMap.put(813,208);
        numMap.put(816,209);
        numMap.put(819,210);
        numMap.put(822,211);
        numMap.put(825,212);
        numMap.put(828,213);
        numMap.put(831,214);
        numMap.put(834,215);
        numMap.put(837,216);
        numMap.put(840,217);
        numMap.put(843,218);
        numMap.put(846,219);
        numMap.put(849,220);
        numMap.put(852,221);
        numMap.put(855,222);
        numMap.put(858,223);
        numMap.put(861,224);
        numMap.put(864,225);
        numMap.put(867,226);
        numMap.put(870,227);
        numMap.put(873,228);
        numMap.put(876,229);
        numMap.put(879,230);
        numMap.put(882,231);
        numMap.put(885,232);
        numMap.put(888,233);
        numMap.put(891,234);
        numMap.put(894,235);
        numMap.put(897,236);
        numMap.put(900,237);
        numMap.put(903,238);
        numMap.put(906,239);
        numMap.put(909,240);
        numMap.put(912,241);
        numMap.put(915,242);
        numMap.put(918,243);
        numMap.put(921,244);
        numMap.put(924,245);
        numMap.put(927,246);
        numMap.put(930,247);
        numMap.put(933,248);
        numMap.put(936,249);
        numMap.put(939,250);
        numMap.put(942,251);
        numMap.put(945,252);
        numMap.put(948,253);
        numMap.put(951,254);
        numMap.put(954,255);
        numMap.put(957,256);


        // Must follow inflation, since initView looks up the RecyclerView inside mContentView.
        initView(mContentView);

        initListener();
        return mContentView;
    }

    private void initListener() {

    }

    private void initView(View mContentView) {
        recyclerView_realtime_data = (RecyclerView) mContentView.findViewById(R.id.recyclerView_realtime_data);
        recyclerView_realtime_data.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter wraps realTimeDataBeans itself, so rows stored by an earlier updateData call
        // show as soon as the list is attached.
        gateWayRealTimeDataAdapter = new GateWayRealTimeDataAdapter(activity,realTimeDataBeans);
        recyclerView_realtime_data.setAdapter(gateWayRealTimeDataAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes rows that updateData stored while no view was showing. It relies on
        // onCreateView having run, because the adapter is set only in initView.
        gateWayRealTimeDataAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows from a flat list read as consecutive triples. For 6 values the loop makes
     * groups [0,3) and [3,6), which gives two rows. For 7 values it adds a group [6,7) of one
     * entry, and get(2) on that group throws IndexOutOfBoundsException, so the length must be a
     * multiple of three. getString needs the fragment attached, and parseInt throws
     * NumberFormatException when the third value is not an integer.
     */
    public void updateData(List<RealTimeValue> realTimeValues) {
        result.clear();
        for (int i = 0; i < realTimeValues.size(); i += limit) {
            int toIndex = i + limit;
            // Math.min clamps the last group's end to the list size when the size is not a
            // multiple of limit.
            toIndex = Math.min(toIndex, realTimeValues.size());
            result.add(realTimeValues.subList(i, toIndex));
        }
        // Cleared, not replaced, because the adapter holds this exact list instance.
        realTimeDataBeans.clear();
        for (int i = 0; i < result.size(); i++) {
            //状态值 200 对应 2，0 对应 3，其余为 1
            int device_status = Integer.parseInt(result.get(i).get(2).getValue());
            // The label joins the device text, the number numMap gives for entry 0's id, and the
            // state text. The third value serves as both status code and signal text, and entry
            // 0's value is passed as the last argument.
            RealTimeDataBean realTimeDataBean = new RealTimeDataBean(getString(R.string.realtime_device_text_2037) + String.valueOf(numMap.get(Integer.valueOf(result.get(i).get(0).getId()))) + getString(R.string.realtime_state_text_2037),
                    device_status == 200 ?  2 : device_status == 0 ? 3 : 1,
                    getString(R.string.realtime_electrical_value_text_2037) + (result.get(i).get(1).getValue()),
                    getString(R.string.realtime_signal_value_text_2037) + (result.get(i).get(2).getValue()),
                    result.get(i).get(0).getValue()
            );
            realTimeDataBeans.add(realTimeDataBean);
        }
        // The view and the adapter are set together in initView, so this check also guards the
        // adapter; before onCreateView the rows are only stored.
        if (recyclerView_realtime_data != null) {
            gateWayRealTimeDataAdapter.notifyDataSetChanged();
        }
    }
}
