/*
 * Scans for Bluetooth LE devices for up to ten seconds and returns the one the user taps, giving
 * its address and name as the activity result. startScan checks that the adapter is on and
 * requests permissions that differ by Android version, then clears the list, starts the scanner
 * and schedules stopRunnable. scanCallback passes each result to addDevice, which adds each
 * address only once to the parallel lists devices and names that the adapter reads. The scanning
 * flag makes repeated stopScan calls harmless; stopScan is called on timeout, button toggle, item
 * tap and onDestroy.
 */
package com.dornera.fbparamset.bluebooth.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornera.fbparamset.R;
import com.dornera.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索蓝牙设备：列出搜索到的设备，点选后把设备地址和名称交回 ConnectDeviceActivity
 */
@SuppressLint("MissingPermission")
public class SearchBTActivity extends AppCompatActivity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String EXTRA_DEVICE_NAME = "device_name";
    //单次搜索时长
    private static final long SCAN_PERIOD = 10000;

    private Button buttonSearch;
    private TextView tv_scan_title;
    /**
     * devices and names must stay the same length, because names.get(i) is the label shown for
     * devices.get(i).
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private BaseAdapter adapter;
    private BluetoothLeScanner scanner;
    /**
     * True only between a started scan and stopScan. It stops a second scan from starting and
     * keeps stopScan from stopping a scanner that is not running.
     */
    private boolean scanning;
    /**
     * Uses the main looper so that stopRunnable updates the button and the title on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopRunnable = () -> {
        stopScan();
        // Warns only when the whole period passed without finding any device.
        if (devices.isEmpty()) {
            ToastUtils.showToastWarningWithIcon(this, getString(R.string.waiting_time_becomes_long));
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Prefers the name advertised in the scan record and falls back to the device's own
            // name. That can still be null, which addDevice stores as "".
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            addDevice(device, name != null ? name : device.getName());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchbt);
        buttonSearch = findViewById(R.id.buttonSearch);
        tv_scan_title = findViewById(R.id.tv_scan_title);
        ListView lv_bt = findViewById(R.id.lv_bt);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return devices.size();
            }

            @Override
            public Object getItem(int position) {
                return devices.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a view is inflated only when none is passed in, and both text
                // fields are rewritten for every position.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(com.dornera.utils.R.layout.bt_layout, parent, false);
                }
                ((TextView) convertView.findViewById(com.dornera.utils.R.id.tv_bt_name_item)).setText(names.get(position));
                ((TextView) convertView.findViewById(com.dornera.utils.R.id.tv_bt_address_item)).setText(devices.get(position).getAddress());
                return convertView;
            }
        };
        lv_bt.setAdapter(adapter);
        //点选设备，返回地址和名称
        lv_bt.setOnItemClickListener((parent, view, position, id) -> {
            // Stops the scanner before returning so no further results arrive after a device has
            // been chosen.
            stopScan();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, devices.get(position).getAddress());
            intent.putExtra(EXTRA_DEVICE_NAME, names.get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
        findViewById(R.id.btn_scan_back).setOnClickListener(v -> finish());
        buttonSearch.setOnClickListener(v -> {
            if (scanning) {
                stopScan();
            } else {
                startScan();
            }
        });
        // Scanning starts as soon as the screen opens, without waiting for a button press.
        startScan();
    }

    private void startScan() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // When the phone has no Bluetooth adapter or it is turned off, the user is warned and no
        // permission is requested.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            ToastUtils.showToastWarningWithIcon(this, getString(R.string.please_turn_on_bluetooth_first));
            return;
        }
        // On Android 12 (S) and later, BLE scanning needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT;
        // earlier versions need location permission to get scan results.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        AndPermission.with(this).permission(permissions).onGranted(data -> {
            scanner = bluetoothAdapter.getBluetoothLeScanner();
            // getBluetoothLeScanner can return null if Bluetooth was turned off during the
            // permission prompt. The scanning check stops a second scan and a second timer from
            // starting.
            if (scanner == null || scanning) {
                return;
            }
            // Clears the results from the previous scan and refreshes the list, so the ListView
            // never reads indices that were removed.
            devices.clear();
            names.clear();
            adapter.notifyDataSetChanged();
            scanning = true;
            buttonSearch.setText(R.string.stop_scan);
            tv_scan_title.setText(R.string.hint_for_searching_bluetooth_devices);
            scanner.startScan(scanCallback);
            // stopScan removes this callback, so a timer from an earlier scan cannot cut a later
            // scan short.
            handler.postDelayed(stopRunnable, SCAN_PERIOD);
        }).onDenied(data -> ToastUtils.showToastWarningWithIcon(this, getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? R.string.need_permission_scan_and_communicate : R.string.need_location_search_bluetooth))).start();
    }

    private void stopScan() {
        // Removes the pending timeout even when no scan is running, so stopping early also cancels
        // the ten-second timer.
        handler.removeCallbacks(stopRunnable);
        if (scanning) {
            scanning = false;
            // Stops the scanner only while the adapter is still enabled; the labels are reset in
            // either case.
            if (scanner != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                scanner.stopScan(scanCallback);
            }
            buttonSearch.setText(R.string.start_scan);
            tv_scan_title.setText(R.string.reselect_bluetooth_device);
        }
    }

    private void addDevice(BluetoothDevice device, String name) {
        // Checks addresses one by one, so the first name seen for an address is kept. A later
        // advertisement from the same device with a different name is ignored.
        for (BluetoothDevice d : devices) {
            if (d.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
        names.add(name == null ? "" : name);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Stops any running scan and cancels the timer, so no callback touches views after the
        // activity is gone.
        stopScan();
        super.onDestroy();
    }
}
