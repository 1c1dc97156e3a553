/*
 * Shows one row per RS485 channel, each pairing a status code with a reading. The host fragment
 * passes two parallel lists to updateData, which rebuilds the bean list in place and refreshes the
 * adapter once the list view exists. onResume refreshes again, so data delivered before the view
 * was built still appears.
 */
package dornera.com.indoorcontrolpanel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.utils.R;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import dornera.com.indoorcontrolpanel.adapter.DeviceState485Adapter;
import dornera.com.indoorcontrolpanel.bean.Device485StateBean;

public class DeviceState485Fragment extends Fragment {

    private View mContentView;
    private RecyclerView recyclerView_channel_485;
    private DeviceState485Adapter adapter;
    /**
     * Handed to the adapter once in initView and afterwards only cleared and refilled, never
     * reassigned.
     */
    private List<Device485StateBean> device485StateBeans = new ArrayList<>();
    private Activity activity;
    protected Dialog loadingDialog;

    /**
     * Creates a dialog only when none is open, so repeated calls leave a single dialog;
     * closeDialog resets the field so a later call can show one again.
     */
    protected void showDialog(Activity context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Removing the pending timeout message first keeps the handler from firing later and closing a
     * dialog opened after this one.
     */
    protected void closeDialog() {
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Message code 0 acts as a timeout: when it is delivered, the loading dialog is closed.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; any other Context throws
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(dornera.com.indoorcontrolpanel.R.layout.fragment_device_status_485_3030, null, false);
        initView(mContentView);
        initListener();
        return mContentView;
    }

    private void initView(View mContentView) {
        recyclerView_channel_485 = (RecyclerView) mContentView.findViewById(dornera.com.indoorcontrolpanel.R.id.recyclerView_channel_485);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView_channel_485.setLayoutManager(linearLayoutManager);
        adapter = new DeviceState485Adapter(activity, device485StateBeans);
        recyclerView_channel_485.setAdapter(adapter);
    }

    private void initListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * Precondition: index i in both lists describes channel i+1. Example: statuses "1","0" with
     * values "12.5","3.0" give two rows, numbered 1 and 2, with status 1 and value "12.5", then
     * status 0 and value "3.0". A status that is not an integer makes parseInt throw, leaving the
     * list partly filled.
     */
    public void updateData(List<RealTimeValue> sourceData485, List<RealTimeValue> sourceData485Value) {

        device485StateBeans.clear();

        // A null activity means the fragment is not attached yet; the list then stays empty.
        if (sourceData485.size() == sourceData485Value.size() && activity != null) {

            for (int i = 0; i < sourceData485.size(); i++) {

                int real_status = Integer.parseInt(sourceData485.get(i).getValue());
                String real_value = sourceData485Value.get(i).getValue();
                Device485StateBean device485StateBean = new Device485StateBean("通道" + (i + 1), real_status, real_value);
                device485StateBeans.add(device485StateBean);

            }

            // The list view is null until onCreateView runs; onResume refreshes it then.
            if (recyclerView_channel_485 != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (recyclerView_channel_485 != null) {
            // The emptied list is shown too, so the rows of an earlier read leave the screen.
            adapter.notifyDataSetChanged();
        }
    }
}
