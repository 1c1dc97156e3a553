/*
 * Fills each forecast row with its time text, its temperature with a degree sign appended, and a
 * weather icon chosen from the bean's icon code. The night flag wins over the code. Otherwise the
 * code is matched against groups of values that share one drawable. Any code outside the listed
 * groups falls back to the same icon as codes 3 and 40.
 */
package com.dornera.otherprojrct.adapter;

import android.content.Context;

import com.dornera.otherprojrct.R;
import com.dornera.otherprojrct.bean.WeatherApiBean;
import com.dornera.utils.adapter.BaseRcvAdapter;
import com.dornera.utils.adapter.BaseViewHolder;

import java.util.List;

public class WeatherApiAdapter extends BaseRcvAdapter<WeatherApiBean> {
    public WeatherApiAdapter(Context context, List<WeatherApiBean> datas) {
        super(context, R.layout.item_layout_weather_api_show_ui, datas);
    }

    @Override
    public void convert(BaseViewHolder holder, int pos, WeatherApiBean bean) {
        holder.setText(R.id.tv_datetime, bean.getDateTime());
        // temp is a String, so this concatenates; "23" becomes "23°", and a null temp shows as
        // "null°".
        holder.setText(R.id.tv_temp_value, bean.getTemp() + "°");
        //处理天气图标
        if (bean.isNight()) {
            // Checked first, so a night row gets the night icon whatever its code is.
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_night);
        } else if (bean.getWtIcon() == 3 || bean.getWtIcon() == 40) {
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_3);
        } else if (bean.getWtIcon() == 4 || bean.getWtIcon() == 47) {
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_4);
        } else if (bean.getWtIcon() == 5 || bean.getWtIcon() == 7) {
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_5);
        } else if (bean.getWtIcon() == 6) {
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_6);
        } else if (bean.getWtIcon() == 8 || bean.getWtIcon() == 9 || bean.getWtIcon() == 10 || bean.getWtIcon() == 11 || bean.getWtIcon() == 12 || bean.getWtIcon() == 39 || bean.getWtIcon() == 45) {
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_8);
        } else if (bean.getWtIcon() == 13 || bean.getWtIcon() == 14 || bean.getWtIcon() == 15 || bean.getWtIcon() == 16 || bean.getWtIcon() == 42 || bean.getWtIcon() == 43) {
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_13);
        } else if (bean.getWtIcon() == 19) {
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_19);
        } else if (bean.getWtIcon() == 20) {
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_20);
        } else if (bean.getWtIcon() == 21 || bean.getWtIcon() == 22) {
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_21);
        } else if (bean.getWtIcon() == 24 || bean.getWtIcon() == 26 || bean.getWtIcon() == 27 || bean.getWtIcon() == 28 || bean.getWtIcon() == 29 || bean.getWtIcon() == 30) {
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_24);
        } else if (bean.getWtIcon() == 31 || bean.getWtIcon() == 32 || bean.getWtIcon() == 33 || bean.getWtIcon() == 34) {
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_31);
        } else if (bean.getWtIcon() == 37 || bean.getWtIcon() == 38) {
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_37);
        } else {
            // Codes not listed above, such as 1, 17, 25 or 41, reach this branch and share the
            // icon used for 3 and 40.
            holder.setImageView(R.id.img_w_icon, R.mipmap.icon_weather_api_3);
        }
    }
}
