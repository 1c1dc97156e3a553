/*
 * Presents one editable row per relay configuration bean: the relay name, three mutually exclusive
 * radio buttons for action mode 0, 1 or 2, and two integer fields for start interval and start
 * duration. Edits are written straight into the beans of the list passed to the constructor, so
 * the caller reads results from that same list. Each radio click updates its bean and then calls
 * notifyDataSetChanged, which rebuilds every row from the bean data.
 */
package com.dornera.environmentinstrument.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornera.environmentinstrument.R;
import com.dornera.environmentinstrument.bean.RelayConfigBean;
import com.dornera.utils.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RelayConfigAdapter extends BaseAdapter {

    private Context context;
    private List<RelayConfigBean> data = new ArrayList<>();

    public RelayConfigAdapter(List<RelayConfigBean> data, Context context) {
        // Keeps the caller's list reference rather than a copy, so edits made in the rows are
        // visible to the caller.
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so listeners added
        // below never pile up on a recycled row.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_relay_config_layout,parent,false);
        TextView tvRelayName = ViewHolder.get(convertView,R.id.tv_relay_name);
        tvRelayName.setText(data.get(position).getRelayName());

        RadioButton rb1 = ViewHolder.get(convertView,R.id.radio_button1);
        // All three buttons are cleared first; a mode other than 0, 1 or 2 leaves the row with
        // none checked.
        rb1.setChecked(false);
        RadioButton rb2 = ViewHolder.get(convertView,R.id.radio_button2);
        rb2.setChecked(false);
        RadioButton rb3 = ViewHolder.get(convertView,R.id.radio_button3);
        rb3.setChecked(false);
        if (data.get(position).getActionMode()==0){
            rb1.setChecked(true);
        }else if (data.get(position).getActionMode()==1){
            rb2.setChecked(true);
        }else if (data.get(position).getActionMode()==2){
            rb3.setChecked(true);
        }

        final EditText editStartInterval = ViewHolder.get(convertView,R.id.edit_start_interval);
        final EditText editStartDuration = ViewHolder.get(convertView,R.id.edit_start_duration);
        // The fields are filled before the watchers are attached, so this initial setText does not
        // write back into the bean.
        editStartInterval.setText(String.valueOf(data.get(position).getStartInterval()));
        editStartDuration.setText(String.valueOf(data.get(position).getStartDuration()));

        // startInterval
        editStartInterval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text is skipped. Unparsable text such as "1a", or a number beyond int
                // range, is swallowed and the bean keeps its last valid value. "-5" parses and is
                // stored.
                String str = s.toString().trim();
                if (!str.isEmpty()) {
                    try {
                        data.get(position).setStartInterval(Integer.parseInt(str));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        });

        // startDuration
        editStartDuration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same rules as the interval field apply here: blank or unparsable input
                // leaves the stored duration unchanged.
                String str = s.toString().trim();
                if (!str.isEmpty()) {
                    try {
                        data.get(position).setStartDuration(Integer.parseInt(str));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        });

        // Each handler checks its own button and clears the other two, stores its mode index in
        // the bean, then refreshes so every row redraws from the data.
        rb1.setOnClickListener(v -> {
            rb1.setChecked(true);
            rb2.setChecked(false);
            rb3.setChecked(false);
            data.get(position).setActionMode(0);
            notifyDataSetChanged();
        });
        rb2.setOnClickListener(v -> {
            rb2.setChecked(true);
            rb1.setChecked(false);
            rb3.setChecked(false);
            data.get(position).setActionMode(1);
            notifyDataSetChanged();
        });
        rb3.setOnClickListener(v -> {
            rb3.setChecked(true);
            rb2.setChecked(false);
            rb1.setChecked(false);
            data.get(position).setActionMode(2);
            notifyDataSetChanged();
        });
        return convertView;
    }
}
