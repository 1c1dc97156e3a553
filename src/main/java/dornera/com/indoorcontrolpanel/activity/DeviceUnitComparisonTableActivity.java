/*
 * Shows a searchable table of sensor names and their units in a single activity. onCreate builds
 * the views, fills a fixed list of entries into allData, then wires the back button, the search
 * icon and the keyboard search action. The adapter holds a reference to showData, so every filter
 * clears and refills that same list in place and then calls notifyDataSetChanged. Both filters
 * keep every entry of allData whose deviceName contains the trimmed query, case-sensitively, in
 * allData order.
 */
package dornera.com.indoorcontrolpanel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.indoorcontrolpanel.R;
import dornera.com.indoorcontrolpanel.adapter.DeviceUnitShowAdapter;
import dornera.com.indoorcontrolpanel.bean.DeviceUnitBean;

public class DeviceUnitComparisonTableActivity extends AppCompatActivity {
    private ImageView img_back,img_search_name;
    private EditText edit_search_content;
    private RecyclerView recycler_device_unit;
    /**
     * Master copy of all 69 entries, filled once in initData and only read afterwards.
     */
    private List<DeviceUnitBean> allData=new ArrayList<>();
    /**
     * Filtered view handed to the adapter; it must be mutated in place, never reassigned, or the
     * adapter would keep showing the old list.
     */
    private List<DeviceUnitBean> showData=new ArrayList<>();
    private DeviceUnitShowAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_unit_comparison_table);
        // initView must run before initData, because initData calls notifyDataSetChanged on the
        // adapter that initView creates.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        img_search_name = findViewById(R.id.img_search_name);
        edit_search_content = findViewById(R.id.edit_search_content);
        recycler_device_unit = findViewById(R.id.recycler_device_unit);
        // The adapter receives the showData list object itself, which is why later clear and
        // addAll calls on showData change what the RecyclerView shows.
        adapter = new DeviceUnitShowAdapter(this, showData);
        recycler_device_unit.setLayoutManager(new LinearLayoutManager(this));
        recycler_device_unit.setAdapter(adapter);
    }

    /**
     * Entries with an empty unit string carry false as the third argument, and all entries with a
     * unit carry true.
     */
    private void initData() {
        allData.add(new DeviceUnitBean("风速","m/s",true));
        allData.add(new DeviceUnitBean("风力","级",true));
        allData.add(new DeviceUnitBean("风向八方位","",false));
        allData.add(new DeviceUnitBean("风向360度","度",true));
        allData.add(new DeviceUnitBean("土壤温度","℃",true));
        allData.add(new DeviceUnitBean("土壤湿度","%",true));
        allData.add(new DeviceUnitBean("电子水尺水位","cm",true));
        allData.add(new DeviceUnitBean("水温","℃",true));
        allData.add(new DeviceUnitBean("工业EC","us/cm",true));
        allData.add(new DeviceUnitBean("工业PH","",false));
        allData.add(new DeviceUnitBean("水质溶解氧气","%",true));
        allData.add(new DeviceUnitBean("水质浊度","NTU",true));
        allData.add(new DeviceUnitBean("水质氨氮","mg/L",true));
        allData.add(new DeviceUnitBean("水质余氯","mg/L",true));
        allData.add(new DeviceUnitBean("光学雨量","mm",true));
        allData.add(new DeviceUnitBean("日照时数","小时",true));
        allData.add(new DeviceUnitBean("空气温度","℃",true));
        allData.add(new DeviceUnitBean("空气湿度","%",true));
        allData.add(new DeviceUnitBean("噪声","db",true));
        allData.add(new DeviceUnitBean("空气质量（PM2.5&PM10）","ug/m³",true));
        allData.add(new DeviceUnitBean("二氧化碳","ppm",true));
        allData.add(new DeviceUnitBean("大气压力","Kpa",true));
        allData.add(new DeviceUnitBean("光照度","Lux",true));
        allData.add(new DeviceUnitBean("雨雪","",false));
        allData.add(new DeviceUnitBean("紫外线指数","级",true));
        allData.add(new DeviceUnitBean("总辐射","W/㎡",true));
        allData.add(new DeviceUnitBean("光和辐射","umol/㎡·s",true));
        allData.add(new DeviceUnitBean("累计雨量","mm",true));
        allData.add(new DeviceUnitBean("瞬时雨量","mm",true));
        allData.add(new DeviceUnitBean("当前雨量","mm",true));
        allData.add(new DeviceUnitBean("日雨量","mm",true));
        allData.add(new DeviceUnitBean("场降雨量","mm",true));
        allData.add(new DeviceUnitBean("水质COD","mg/L",true));
        allData.add(new DeviceUnitBean("水质ORP","mV",true));
        allData.add(new DeviceUnitBean("亚硝酸根离子","mg/L",true));
        allData.add(new DeviceUnitBean("硝酸根离子","mg/L",true));
        allData.add(new DeviceUnitBean("镁离子","mg/L",true));
        allData.add(new DeviceUnitBean("钠离子","mg/L",true));
        allData.add(new DeviceUnitBean("氯离子","mg/L",true));
        allData.add(new DeviceUnitBean("钙离子","mg/L",true));
        allData.add(new DeviceUnitBean("钾离子","mg/L",true));
        allData.add(new DeviceUnitBean("氨离子","mg/L",true));
        allData.add(new DeviceUnitBean("蒸发量","",false));
        allData.add(new DeviceUnitBean("实时流量","m³/s",true));
        allData.add(new DeviceUnitBean("液位高","mm",true));
        allData.add(new DeviceUnitBean("水量值","m³",true));
        allData.add(new DeviceUnitBean("流速","cm/s",true));
        allData.add(new DeviceUnitBean("土壤EC","us/cm",true));
        allData.add(new DeviceUnitBean("紫外线强度","级",true));
        allData.add(new DeviceUnitBean("光合有效辐射","W/㎡",true));
        allData.add(new DeviceUnitBean("TSP","ug/m³",true));
        allData.add(new DeviceUnitBean("土壤PH","",false));
        allData.add(new DeviceUnitBean("氧气","%Vol",true));
        allData.add(new DeviceUnitBean("一氧化碳","ppm",true));
        allData.add(new DeviceUnitBean("二氧化氮","ppm",true));
        allData.add(new DeviceUnitBean("二氧化硫","ppm",true));
        allData.add(new DeviceUnitBean("硫化氢","ppm",true));
        allData.add(new DeviceUnitBean("氨气","ppm",true));
        allData.add(new DeviceUnitBean("单二氧化碳设备","ppm",true));
        allData.add(new DeviceUnitBean("氢气","ppm",true));
        allData.add(new DeviceUnitBean("甲醛","ppm",true));
        allData.add(new DeviceUnitBean("氮磷钾","mg/kg",true));
        allData.add(new DeviceUnitBean("雨量筒","mm",true));
        allData.add(new DeviceUnitBean("负氧离子","个",true));
        allData.add(new DeviceUnitBean("TVOC","ppb",true));
        allData.add(new DeviceUnitBean("大气能见度（VIS）","m",true));
        allData.add(new DeviceUnitBean("激光雪深","mm",true));
        allData.add(new DeviceUnitBean("投入式液位","cm",true));
        allData.add(new DeviceUnitBean("土壤张力","kPa",true));
        // Starts with the full list visible, so an unfiltered table appears before any search.
        showData.addAll(allData);
        adapter.notifyDataSetChanged();
    }

    private void initListener() {
        img_back.setOnClickListener(view -> finish());
        // Clicking the search icon filters regardless of how the text was entered. For example,
        // the query "EC" matches the industrial and soil EC entries, while "ec" matches nothing
        // because contains is case-sensitive.
        img_search_name.setOnClickListener(view -> {
            showData.clear();
            // Whitespace-only input counts as empty after trim, so it restores all entries rather
            // than matching names that contain a space.
            if(!TextUtils.isEmpty(edit_search_content.getText().toString().trim())){
                for(int i=0;i<allData.size();i++){
                    // The query is re-read and re-trimmed on every iteration; the result is the
                    // same each time, since the text cannot change during the loop.
                    if(allData.get(i).deviceName.contains(edit_search_content.getText().toString().trim())){
                        showData.add(allData.get(i));
                    }
                }
            }else{
                showData.addAll(allData);
            }
            // A full dataset refresh is used because the list may shrink or grow arbitrarily, and
            // no per-item change events are computed.
            adapter.notifyDataSetChanged();
        });
        // Any editor action other than a non-empty search shows the full list again
        edit_search_content.setOnEditorActionListener((v, actionId, event) -> {
            showData.clear();
            // The filter is applied only when the action is IME_ACTION_SEARCH and the trimmed text
            // is non-empty. For example, a query of "PH" keeps the two PH entries, whereas
            // pressing Done with the same text falls through and shows all 69 entries.
            if(actionId==EditorInfo.IME_ACTION_SEARCH&&!TextUtils.isEmpty(v.getText().toString().trim())){
                for(int i=0;i<allData.size();i++){
                    if(allData.get(i).deviceName.contains(v.getText().toString().trim())){
                        showData.add(allData.get(i));
                    }
                }
            }else{
                showData.addAll(allData);
            }
            adapter.notifyDataSetChanged();
            // Returning true consumes the editor action, so the keyboard's default handling for
            // that action does not run.
            return true;
        });
    }
}
