/*
 * Shows a screen that combines a paged grid of device real-time values, a row of page dots, an
 * hourly weather list and a precipitation line chart. Weather and precipitation come from HTTP
 * requests, and each is cached in SpUtils and reused for up to one hour. Real-time values are
 * requested through DataTransmissionManager. Reply values are then passed to updateRealTimeData,
 * which merges them into the beans by node id and schedules the next request after 60 seconds.
 * updateValueCount must fill the bean list first, because the merge only updates beans that
 * already exist. callRealTimeHandler drives the polling: starting or showing the fragment restarts
 * it, and hiding or destroying it cancels the pending reads.
 */
package com.dornera.otherprojrct.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.Gson;
import com.dornera.otherprojrct.BlueToothCodeUtil;
import com.dornera.otherprojrct.R;
import com.dornera.otherprojrct.activity.OtherProjrctMainActivity;
import com.dornera.otherprojrct.adapter.DotAdapter;
import com.dornera.otherprojrct.adapter.RealTimeDataAdapterWeather;
import com.dornera.otherprojrct.adapter.WeatherApiAdapter;
import com.dornera.otherprojrct.bean.PrecipitationApiBean;
import com.dornera.otherprojrct.bean.RealTimeDataBean;
import com.dornera.otherprojrct.bean.WeatherApiBean;
import com.dornera.otherprojrct.bean.WeatherApiSourceBean;
import com.dornera.utils.DateUtil;
import com.dornera.utils.OkUtils;
import com.dornera.utils.SpUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 实时数据-带天气
 */
public class RealTimeDataFragmentWeather extends RealTimeDataBasicFragment {

    private View mContentView;

    private RecyclerView recyclerView_realtime_data;
    private RecyclerView recyclerView_realtime_dot;
    private RealTimeDataAdapterWeather realTimeDataAdapter;
    private DotAdapter dotAdapter;

    private RecyclerView recyclerView_weather_data;
    private WeatherApiAdapter weatherApiAdapter;
    /**
     * Stays true until the first onStart finishes, so the first start never schedules a real-time
     * read and later starts do.
     */
    boolean isFirst = true;
    private LineChart rainfull_line_chart;
    /**
     * The set and its container are created once in initView and reused by updateLineChart on
     * every refresh.
     */
    LineDataSet lineDataSet;
    LineData lineData;
    LocationManager locationManager;
    private Gson gson = new Gson();

    /**
     * The same list object is shared with realTimeDataAdapter. updateValueCount refills it, and
     * updateRealTimeData overwrites values inside it.
     */
    private final List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();
    /**
     * Holds one flag per grid page, shared with dotAdapter. After a page is selected, only that
     * page's flag is true.
     */
    private final List<Boolean> dots = new ArrayList<>();
    private final List<WeatherApiBean> weatherApiBeans = new ArrayList<>();
    /**
     * Chart entry i is built from item i of this list, and the x-axis formatter reads the same
     * index back to label the time.
     */
    private final List<PrecipitationApiBean.DataDTO> precipitationApiBeanDatas = new ArrayList<>();
    private final List<Entry> entries = new ArrayList<>();

    /**
     * The 3 x 2 grid gives 6 items per page, which is the divisor updateValueCount uses to count
     * pages.
     */
    private int mRows = 3;
    private int mColumns = 2;

    private PagerGridLayoutManager mLayoutManager;
    /**
     * Any message runs readRealTimeData. Only what = 0 is ever posted, so removeMessages(0)
     * cancels every pending read.
     */
    protected Handler callRealTimeHandler = new Handler(msg -> {
        readRealTimeData();
        return false;
    });
    /**
     * Gathers reply values across several updateRealTimeData calls until a full set has arrived.
     * readRealTimeData clears it before each new request.
     */
    List<RealTimeValue> sourceData = new ArrayList<>();

    /**
     * Repeated calls within 2 seconds collapse into one read, because each call removes the
     * pending message before posting a new one.
     */
    public void delayCall() {
        callRealTimeHandler.removeMessages(0);
        callRealTimeHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_realtime_data_other_project_haveweather, null, false);
        // initView must run before initListener, because initListener configures the
        // mLayoutManager that initView creates.
        initView(mContentView);
        initListener();
        return mContentView;
    }

    /**
     * Weather is always refreshed while the fragment is visible. Precipitation also needs both
     * location permissions and a last known passive location. If either is missing, precipitation
     * is skipped with no message.
     */
    private void updateWeatherAction() {
        if (!isHidden()) {
            //位置权限判断
            int fine = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarse = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED) {
                //noinspection MissingPermission
                Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                // getLastKnownLocation returns null when no fix has been recorded yet. In that
                // case the chart keeps whatever it showed before.
                if (location != null) {
                    initPrecipitationApi(location.getLongitude(), location.getLatitude());
                }
            }
            initWeatherApi();
        }
    }

    /**
     * Rebuilds the chart from precipitationApiBeanDatas, using the item index as x and the value
     * times 10 as y. For example, "0.25" becomes 2.5.
     */
    private void updateLineChart() {
        entries.clear();
        for (int i = 0; i < precipitationApiBeanDatas.size(); i++) {
            entries.add(new Entry(i, Float.parseFloat(precipitationApiBeanDatas.get(i).getValue()) * 10));
        }

        lineDataSet.setValues(entries);

        // The old set is cleared before the refilled one is added, so the chart never holds the
        // same set twice.
        lineData.clearValues();
        lineData.addDataSet(lineDataSet);
        rainfull_line_chart.setData(lineData);
        rainfull_line_chart.invalidate();
    }

    /**
     * A request is made when more than 3,600,000 ms have passed since the last successful save, or
     * when there is no cache. For example, with a save at 10:00, a call at 10:30 uses the cache
     * and a call at 11:01 fetches again. The default time of 0 forces a fetch on first use.
     */
    private void initPrecipitationApi(double lng, double lat) {
        long updateTime = (long) SpUtils.getInstance(activity).get("rainfull_updateTime", 0L);
        List<PrecipitationApiBean.DataDTO> precipitationApiBeanDTOs = (List<PrecipitationApiBean.DataDTO>) SpUtils.getInstance(activity).getObject("rainfull_data");

        if ((DateUtil.currentTimeMillisLong() - updateTime) > 1 * 60 * 60 * 1000 || precipitationApiBeanDTOs == null) {
            // The last known longitude and latitude are appended to the query as decimal text.
            OkUtils.getInstance().getAsync("http://precip.weather.example/?version=rain&lng=" + lng + "&lat=" + lat, new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    activity.runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(activity, "降水数据更新中"));
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    String json = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // optInt returns 0 when the key is absent, so a reply without errcode is
                        // handled as a success.
                        if (jsonObject.optInt("errcode") == 0) {
                            PrecipitationApiBean precipitationApiBean = gson.fromJson(json, PrecipitationApiBean.class);
                            // The list refill, chart update and cache write run on the UI thread. The
                            // timestamp is saved only after a successful reply, so a failed
                            // request is retried on the next call.
                            activity.runOnUiThread(() -> {
                                precipitationApiBeanDatas.clear();
                                precipitationApiBeanDatas.addAll(precipitationApiBean.getData());
                                updateLineChart();
                                SpUtils.getInstance(activity).put("rainfull_updateTime", DateUtil.currentTimeMillisLong());
                                SpUtils.getInstance(activity).setObject("rainfull_data", precipitationApiBeanDatas);
                            });
                        } else {
                            // Any other errcode shows the server's errmsg, and the cached data and
                            // timestamp stay unchanged.
                            activity.runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(activity, jsonObject.optString("errmsg")));
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is treated like a failed request.
                        activity.runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(activity, "降水数据更新中"));
                    }
                }
            });
        } else {
            // A cache hit skips the network entirely and redraws the chart from the stored list.
            precipitationApiBeanDatas.clear();
            precipitationApiBeanDatas.addAll(precipitationApiBeanDTOs);
            updateLineChart();
        }
    }

    /**
     * Uses the same one-hour cache rule as initPrecipitationApi, but with its own timestamp and
     * data keys and no location parameters.
     */
    private void initWeatherApi() {
        long updateTime = (long) SpUtils.getInstance(activity).get("weather_updateTime", 0L);
        List<WeatherApiBean> tempWeatherApiBeans = (List<WeatherApiBean>) SpUtils.getInstance(activity).getObject("weather_data");

        if ((DateUtil.currentTimeMillisLong() - updateTime) > 1 * 60 * 60 * 1000 || tempWeatherApiBeans == null) {
            OkUtils.getInstance().getAsync("http://hourly.weather.example", new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    activity.runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(activity, "天气数据更新中"));
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    String json = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.optInt("errcode") == 0) {
                            WeatherApiSourceBean weatherApiSourceBean = gson.fromJson(json, WeatherApiSourceBean.class);
                            activity.runOnUiThread(() -> {
                                weatherApiBeans.clear();
                                // Converts each source hour into a WeatherApiBean. The temperature
                                // becomes a string, and the night flag is true only when
                                // dayOrNight is exactly "N".
                                for (int i = 0; i < weatherApiSourceBean.getHours().size(); i++) {
                                    weatherApiBeans.add(new WeatherApiBean(
                                            weatherApiSourceBean.getHours().get(i).getTime(),
                                            String.valueOf(weatherApiSourceBean.getHours().get(i).getTem()),
                                            weatherApiSourceBean.getHours().get(i).getIcon(),
                                            weatherApiSourceBean.getHours().get(i).getDayOrNight().equals("N")
                                    ));
                                }
                                // Here the timestamp and cache are written before the adapter is
                                // notified, and only after a reply with errcode 0.
                                SpUtils.getInstance(activity).put("weather_updateTime", DateUtil.currentTimeMillisLong());
                                SpUtils.getInstance(activity).setObject("weather_data", weatherApiBeans);
                                weatherApiAdapter.notifyDataSetChanged();
                            });
                        } else {
                            activity.runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(activity, jsonObject.optString("errmsg")));
                        }
                    } catch (JSONException e) {
                        activity.runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(activity, "天气数据更新中"));
                    }
                }
            });
        } else {
            weatherApiBeans.clear();
            weatherApiBeans.addAll(tempWeatherApiBeans);
            // The cached list is copied into the adapter's backing list, and the refresh is posted
            // to the UI thread.
            activity.runOnUiThread(() -> weatherApiAdapter.notifyDataSetChanged());
        }
    }

    /**
     * 请求设备实时数据
     */
    public void readRealTimeData() {
        // Clearing here stops values from an earlier unfinished read from counting toward the
        // completion check in updateRealTimeData.
        sourceData.clear();
        showDialog(activity);
        // Posts a delayed message to the base class's timeHandler 40,000 ms after the request
        // starts. onDestroy removes it.
        timeHandler.sendEmptyMessageDelayed(0, 40000);
        // Sends the callRealTimeData payload, passing OtherProjrctMainActivity.mqttRemote as the
        // first argument. The values themselves do not come back through this callback.
        DataTransmissionManager.getInstance().sendDataToChannel(OtherProjrctMainActivity.mqttRemote, false, BlueToothCodeUtil.callRealTimeData(), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // On success the callback only logs the total, and only when isMqtt is false. The
                // dialog stays open until updateRealTimeData closes it.
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                closeDialog();
                // The warning toast and log appear only when isMqtt is false. The dialog is closed
                // in both cases.
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_failed));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });


    }

    private void initListener() {
        // locationManager is set here, and updateWeatherAction reads it. onStart calls
        // updateWeatherAction only after onCreateView has run this method.
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        mLayoutManager.setChangeSelectInScrolling(true);
        mLayoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {

            }

            @Override
            public void onPageSelect(int pageIndex) {
                // Clears every flag and then marks the selected one. pageIndex must be below
                // dots.size(), which updateValueCount sets from the bean count.
                for (int i = 0; i < dots.size(); i++) {
                    dots.set(i, false);
                }
                dots.set(pageIndex, true);
                dotAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView(View view) {
        mLayoutManager = new PagerGridLayoutManager(mRows, mColumns, 1);

        recyclerView_realtime_data = view.findViewById(R.id.recyclerView_realtime_data);
        recyclerView_realtime_data.setLayoutManager(mLayoutManager);
        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        pageSnapHelper.attachToRecyclerView(recyclerView_realtime_data);
        // Each adapter receives this fragment's own list objects, so later in-place changes appear
        // once the adapter is notified.
        realTimeDataAdapter = new RealTimeDataAdapterWeather(activity, realTimeDataBeans);
        recyclerView_realtime_data.setAdapter(realTimeDataAdapter);

        recyclerView_realtime_dot = view.findViewById(R.id.recyclerView_realtime_dot);
        dotAdapter = new DotAdapter(activity, dots);
        recyclerView_realtime_dot.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView_realtime_dot.setAdapter(dotAdapter);

        recyclerView_weather_data = view.findViewById(R.id.recyclerView_weather_data);
        weatherApiAdapter = new WeatherApiAdapter(activity, weatherApiBeans);
        recyclerView_weather_data.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView_weather_data.setAdapter(weatherApiAdapter);

        rainfull_line_chart = view.findViewById(R.id.rainfull_line_chart);
        rainfull_line_chart.getDescription().setText("");
        rainfull_line_chart.setTouchEnabled(true);
        rainfull_line_chart.setDragEnabled(false);
        // The set wraps the entries list, which updateLineChart clears and refills.
        lineDataSet = new LineDataSet(entries, "降水量(mm)");
        lineDataSet.setLineWidth(5F);
        lineDataSet.setColor(Color.WHITE);
        lineDataSet.setValueTextColor(Color.WHITE);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineData = new LineData(lineDataSet);

        YAxis leftAxis = rainfull_line_chart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        // Both axes start at 0. The scaled rainfall values and the x indices are never negative
        // for the data this chart receives.
        leftAxis.setAxisMinimum(0);
        YAxis rightAxis = rainfull_line_chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(false);

        XAxis xAxis = rainfull_line_chart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisMinimum(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The x value is an index into precipitationApiBeanDatas. For example, with 12
                // items, 3.0 shows item 3's time through formatTimeforMM, and 12.0 or higher falls
                // back to the default number label.
                if (value < precipitationApiBeanDatas.size()) {
                    return DateUtil.formatTimeforMM(DateUtil.stringDateTime(precipitationApiBeanDatas.get((int) value).getTime()).getTime());
                } else {
                    return super.getFormattedValue(value);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Weather is checked on every start. updateWeatherAction does nothing while the fragment
        // is hidden.
        updateWeatherAction();
        if (!isHidden()) {
            if (!isFirst) {
                if (callRealTimeHandler != null) {
                    callRealTimeHandler.removeMessages(0);
                    // After the first start, a visible fragment asks for fresh device values 500
                    // ms later, replacing any read already pending.
                    callRealTimeHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
        }
        isFirst = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding cancels the pending read, so no polling runs while hidden. Showing refreshes the
        // weather and schedules a read 500 ms later.
        if (hidden) {
            if (callRealTimeHandler != null) {
                callRealTimeHandler.removeMessages(0);
            }
        } else {
            updateWeatherAction();
            if (callRealTimeHandler != null) {
                callRealTimeHandler.removeMessages(0);
                callRealTimeHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    /**
     * A null list is ignored. The view null checks allow this method to be called before
     * onCreateView has created the adapters' views.
     */
    public void updateValueCount(List<RealTimeDataBean> realTimeDataBeans) {
        if (realTimeDataBeans != null) {
            this.realTimeDataBeans.clear();
            this.realTimeDataBeans.addAll(realTimeDataBeans);
            if (recyclerView_realtime_data != null) {
                realTimeDataAdapter.notifyDataSetChanged();
            }
            dots.clear();
            // The page count is the bean count divided by 6, rounded up. For example, 13 beans
            // give 2 full pages plus a remainder of 1, so 3 dots. An empty list gives no dots, and
            // nothing is selected.
            int num = realTimeDataBeans.size() % 6;
            int size = realTimeDataBeans.size() / 6;
            if (num != 0) {
                size += 1;
            }
            for (int i = 0; i < size; i++) {
                dots.add(false);
            }
            if (!dots.isEmpty()) {
                dots.set(0, true);
            }
            if (recyclerView_realtime_dot != null) {
                dotAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The merge runs once the gathered count equals either the bean count or total. For example,
     * with 8 beans, replies of 5 and then 3 values complete on the second call.
     */
    public void updateRealTimeData(List<RealTimeValue> realTimeValuesList, short total) {
        sourceData.addAll(realTimeValuesList);

        if (sourceData.size() == realTimeDataBeans.size() || sourceData.size() == total) {
            Map<Integer, RealTimeValue> realTimeValueMap = new HashMap<>();
            for (RealTimeValue realTimeValue : sourceData) {
                // When ids repeat, the value gathered last wins.
                realTimeValueMap.put(realTimeValue.getId(), realTimeValue);
            }
            for (int i = 0; i < realTimeDataBeans.size(); i++) {
                // Beans with no matching id, or whose id maps to a null entry, keep their previous
                // value.
                if (realTimeValueMap.containsKey(realTimeDataBeans.get(i).getNodeId())) {
                    if (realTimeValueMap.get(realTimeDataBeans.get(i).getNodeId()) != null) {
                        realTimeDataBeans.get(i).setValue(realTimeValueMap.get(realTimeDataBeans.get(i).getNodeId()).getValue());
                    }
                }
            }
            realTimeDataAdapter.notifyDataSetChanged();

            closeDialog();
            ToastUtils.showToastSuccessWithIcon(activity, getString(com.dornera.utils.R.string.realtime_data_call_succeed));
            // Scheduling the next read 60 seconds after each completed merge is what keeps the
            // polling going. Unlike delayCall, this post does not remove a message that is already
            // pending.
            callRealTimeHandler.sendEmptyMessageDelayed(0, 60000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All messages on both handlers are removed, so no read or timeout fires after the
        // fragment is destroyed.
        callRealTimeHandler.removeCallbacksAndMessages(null);
        timeHandler.removeCallbacksAndMessages(null);
        closeDialog();
    }
}
