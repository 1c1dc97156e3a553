/*
 * Lists weather-station nodes as name and value rows with an icon chosen by node id. The value
 * text follows the same rules as the plain real-time adapter, and only the layout and icon differ.
 * Nothing is cached between rows, so each bind sets both the text and the image, and a recycled
 * row never keeps a previous row's icon.
 */
package com.dornera.otherprojrct.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dornera.otherprojrct.R;
import com.dornera.otherprojrct.bean.RealTimeDataBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class RealTimeDataAdapterWeather extends BaseRcvAdapter<RealTimeDataBean> {

    public RealTimeDataAdapterWeather(Context context, List<RealTimeDataBean> dataList) {
        super(context, R.layout.item_layout_realtime_data_otherproject_haveweather, dataList);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, RealTimeDataBean data) {

        holder.setText(R.id.tv_node_name, data.getNodeName());
        // A value found in the description map shows its description and anything else shows raw,
        // so "1" with map {"1":"On"} shows "On". An empty value, or a missing map, gives the raw
        // value, or "--" when empty.
        if (data.getValueDescription() != null && !TextUtils.isEmpty(data.getValue())) {
            String value = data.getValueDescription().containsKey(data.getValue()) ? data.getValueDescription().get(data.getValue()) : data.getValue();
            holder.setText(R.id.tv_node_value, value);
        } else {
            holder.setText(R.id.tv_node_value, TextUtils.isEmpty(data.getValue()) ? "--" : data.getValue());
        }
        // Node ids 0 through 14 each get a fixed icon, e.g. id 1 gets
        // icon_weather_station_wind_speed and id 9 gets icon_weather_station_rainfall. Any other
        // id, including negative ids, falls through to icon_weather_station_default.
        if (data.getNodeId() == 0) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_battery);
        } else if (data.getNodeId() == 1) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_wind_speed);
        } else if (data.getNodeId() == 2) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_wind_direction);
        } else if (data.getNodeId() == 3) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_wind_direction_o);
        } else if (data.getNodeId() == 4) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_temp);
        } else if (data.getNodeId() == 5) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_hum);
        } else if (data.getNodeId() == 6) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_noise);
        } else if (data.getNodeId() == 7) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_airpressure);
        } else if (data.getNodeId() == 8) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_illum);
        } else if (data.getNodeId() == 9) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_rainfall);
        } else if (data.getNodeId() == 10) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_pm25);
        } else if (data.getNodeId() == 11) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_pm10);
        } else if (data.getNodeId() == 12) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_altitude);
        } else if (data.getNodeId() == 13) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_co2);
        } else if (data.getNodeId() == 14) {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_total_solarradiation);
        } else {
            holder.setImageView(R.id.img_node_src, R.mipmap.icon_weather_station_default);
        }
    }
}
