/*
 * Screen for the eight numbered sub-areas of one display. It loads, edits and writes their
 * parameters over the shared data channel. Each area's parameter ids are built from fixed base ids
 * plus per-area offsets. The enable flag of every area is read when the screen opens. A full read
 * of one area is split into id requests of up to 90, and the replies collect in a map until all
 * 333 ids are present. A write packs the area's values into packets of up to 200 bytes; each
 * acknowledgement event sends the next packet. A loading dialog and a timeout handler guard every
 * exchange.
 */
package dornera.com.indoorcontrolpanel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActivityUtil;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.adapter.ScreenNumSubAreaParamAdapter;
import dornera.com.indoorcontrolpanel.bean.SingleScreenNumSubAreaParamBean;
import dornera.com.indoorcontrolpanel.bean.TableColumnWidthBean;
import dornera.com.indoorcontrolpanel.bean.TableParamInfoBean;
import dornera.com.indoorcontrolpanel.event.SingleScreenNumSubAreaEvent;
import dornera.com.indoorcontrolpanel.event.SubAreaParamBeanSaveResultEvent;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Replies from the device arrive as EventBus events, so the activity registers in onCreate and
 * unregisters in onDestroy; paramResult routes them by action type.
 */
public class ScreenNumSubAreaActivity extends AppCompatActivity {

    private ImageView img_back;
    private TextView tv_title;
    private RecyclerView recycler_num_subarea_info;
    /**
     * The same list object is handed to the adapter, so filling or changing it here and then
     * calling notify refreshes the rows. It stays empty until initData adds its eight entries.
     */
    private List<SingleScreenNumSubAreaParamBean> paramBeans = new ArrayList<>();
    private ScreenNumSubAreaParamAdapter adapter;
    /**
     * A null value means no dialog is up. sendActionForResult checks this to decide whether a
     * write sequence is still running, so the timeout closing the dialog also stops further
     * packets.
     */
    protected Dialog loadingDialog;
    /**
     * Pixel width of the display, taken from the launching intent. It is 0 when the extra is
     * missing, and 0 turns off the automatic column widths in sendAction.
     */
    private int ledWidth;

    /**
     * Does nothing while a dialog already exists, so repeated calls never stack dialogs. Every
     * caller arms timeHandler afterwards so the dialog cannot stay up forever.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.loading));
            loadingDialog.show();
        }

    }

    /**
     * Drops any pending timeout first, so an old timeout cannot close a dialog that a later
     * exchange opens.
     */
    protected void closeDialog() {
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Resetting to null lets showDialog create a fresh dialog next time and tells
            // sendActionForResult that no exchange is active.
            loadingDialog = null;
        }
    }

    /**
     * Enable ids of all eight areas, filled once in initData and sent as a single read request
     * whose reply arrives as action type 2.
     */
    List<Short> enableDictIds = new ArrayList<>();


    /**
     * Builds the list and adapter with an empty list, then defers the data setup through
     * addDataHandler so the first frame is drawn before the work starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before any request is sent, so no reply event can arrive before the
        // subscriber methods are live.
        EventBus.getDefault().register(this);

        ActivityUtil.getInstance().addActivity(this);

        // The key must match the one written by goActivity.
        ledWidth = getIntent().getIntExtra("ledWidth", 0);

        setContentView(dornera.com.indoorcontrolpanel.R.layout.activity_single_screen_param);

        tv_title = findViewById(dornera.com.indoorcontrolpanel.R.id.tv_title);

        img_back = findViewById(dornera.com.indoorcontrolpanel.R.id.img_back);

        recycler_num_subarea_info = findViewById(dornera.com.indoorcontrolpanel.R.id.recycler_num_subarea_info);

        recycler_num_subarea_info.setLayoutManager(new LinearLayoutManager(this));

        // The adapter holds paramBeans by reference, so the list must never be reassigned, only
        // filled or changed in place.
        adapter = new ScreenNumSubAreaParamAdapter(this, paramBeans);

        recycler_num_subarea_info.setAdapter(adapter);

        initListener();

        // This timeout fires about one second after start and only runs closeDialog; initData
        // later cancels it and arms its own 8 second timeout.
        timeHandler.sendEmptyMessageDelayed(0, 1000);

        // Starts initData after 500 ms on the main thread; the handler message is removed in
        // onDestroy so initData cannot start after the screen is gone.
        addDataHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Creates the eight area beans with their parameter ids, shows them, then asks the device for
     * every area's enable flag. It runs once per onCreate through addDataHandler.
     */
    private void initData() {

        // The beans are built off the main thread. Only the adapter calls and the network request
        // are moved back with runOnUiThread.
        new Thread(() -> {
            // Area index i runs 0 to 7. Every id below shifts by a fixed stride per area, so area
            // i has ids that do not overlap with any other area's.
            for (int i = 0; i < 8; i++) {
                SingleScreenNumSubAreaParamBean info = new SingleScreenNumSubAreaParamBean();
                // Enable and height ids are interleaved in pairs. For i = 1 these are 0x1CB5 and
                // 0x1CB6; for i = 0 they are 0x1CB3 and 0x1CB4.
                info.enable_dict = (short) (0x1CB3 + i * 2);
                info.areaHigh_dict = (short) (0x1CB4 + i * 2);
                // The display and content settings use a stride of 22 per area. For i = 1 the
                // show-mode id is 0x1CC3 + 22 = 0x1CD9.
                info.areaShowMode_dict = (short) (0x1CC3 + i * 22);
                info.lineCount_dict = (short) (0x1CC4 + i * 22);
                info.columnCount_dict = (short) (0x1CC5 + i * 22);
                info.tableShow_dict = (short) (0x1CC6 + i * 22);
                // The width-enable id steps by 1 per area, unlike its neighbours, so the eight
                // areas take 0x1D74 through 0x1D7B.
                info.tableWidthEnable_dict = (short) (0x1D74 + i);
                info.contentMode_dict = (short) (0x1CD3 + i * 22);
                info.complexClockEnable_dict = (short) (0x1CD4 + i * 22);
                info.fixedTxt_dict = (short) (0x1CD5 + i * 22);

                info.multiRowEnable_dict = (short) (0x1CD6 + i * 22);

                info.contentMoveEnable_dict = (short) (0x1CD7 + i * 22);

                info.fixedTxtColor_dict = (short) (0x1CD8 + i * 22);

                List<TableParamInfoBean> tableParamInfoBeans1 = new ArrayList<>();
                List<TableParamInfoBean> tableParamInfoBeans2 = new ArrayList<>();
                List<TableParamInfoBean> tableParamInfoBeans3 = new ArrayList<>();
                List<TableParamInfoBean> tableParamInfoBeans4 = new ArrayList<>();
                // Four tables of 32 rows each. Every row holds a pair of ids: the first argument
                // is stored as the text colour id and the second as the content key id (see
                // sendAction). The four tables start 0x20 apart, and each area moves them by 128,
                // which is 4 × 32. So the row ids of one area never overlap.
                for (int j = 0; j < 32; j++) {
                    // Example for i = 1 and j = 0: the ids are 0x2DE7 + 128 = 0x2E67 and 0x29E7 +
                    // 128 = 0x2A67.
                    tableParamInfoBeans1.add(new TableParamInfoBean((short) (0x2DE7 + j + i * 128), (short) (0x29E7 + j + i * 128)));
                    tableParamInfoBeans2.add(new TableParamInfoBean((short) (0x2E07 + j + i * 128), (short) (0x2A07 + j + i * 128)));
                    tableParamInfoBeans3.add(new TableParamInfoBean((short) (0x2E27 + j + i * 128), (short) (0x2A27 + j + i * 128)));
                    tableParamInfoBeans4.add(new TableParamInfoBean((short) (0x2E47 + j + i * 128), (short) (0x2A47 + j + i * 128)));
                }
                info.setTableParamInfoBeans1(tableParamInfoBeans1);
                info.setTableParamInfoBeans2(tableParamInfoBeans2);
                info.setTableParamInfoBeans3(tableParamInfoBeans3);
                info.setTableParamInfoBeans4(tableParamInfoBeans4);

                List<TableColumnWidthBean> tableColumnWidthBeans1 = new ArrayList<>();
                List<TableColumnWidthBean> tableColumnWidthBeans2 = new ArrayList<>();
                List<TableColumnWidthBean> tableColumnWidthBeans3 = new ArrayList<>();
                List<TableColumnWidthBean> tableColumnWidthBeans4 = new ArrayList<>();
                // Four column-width tables of 16 entries each, spaced 0x10 apart. The per-area
                // stride is 64, which is 4 × 16.
                for (int j = 0; j < 16; j++) {
                    // Example for i = 2 and j = 3: 0x31E7 + 3 + 128 = 0x326D.
                    tableColumnWidthBeans1.add(new TableColumnWidthBean((short) (0x31E7 + j + 64 * i)));
                    tableColumnWidthBeans2.add(new TableColumnWidthBean((short) (0x31F7 + j + 64 * i)));
                    tableColumnWidthBeans3.add(new TableColumnWidthBean((short) (0x3207 + j + 64 * i)));
                    tableColumnWidthBeans4.add(new TableColumnWidthBean((short) (0x3217 + j + 64 * i)));
                }
                info.setTableColumnWidthBeans1(tableColumnWidthBeans1);
                info.setTableColumnWidthBeans2(tableColumnWidthBeans2);
                info.setTableColumnWidthBeans3(tableColumnWidthBeans3);
                info.setTableColumnWidthBeans4(tableColumnWidthBeans4);

                // The list is filled from this background thread, and the adapter is only notified
                // afterwards on the main thread.
                paramBeans.add(info);
            }

            // Everything below touches views or the dialog, so it must run on the main thread.
            runOnUiThread(() -> {
                // The adapter method called here is not shown, so its effect is not described.
                adapter.setAllUpAction();
                adapter.notifyDataSetChanged();

                // Repeats the enable-id formula from the loop above so the eight ids can go out in
                // one request.
                for (int j = 0; j < 8; j++) {
                    enableDictIds.add((short) (0x1CB3 + j * 2));
                }

                // showDialog is followed by an 8 second timeout. If no type-2 reply arrives in
                // that time, the dialog closes and the enable switches keep their defaults.
                showDialog();

                // Removing the earlier one-second message makes sure only this 8 second timeout
                // stays pending.
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 8000);
                // Only the send itself is reported here; the values come back later as a
                // SingleScreenNumSubAreaEvent with action type 0, 1 or 2.
                DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote,
                        false, BlueToothCodeUtil.neatenIDsCall(enableDictIds), new DataSendCallBack() {
                            @Override
                            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                                if (!isMqtt) {
                                    Log.i("total", "--->" + total);
                                }
                            }

                            @Override
                            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                                // On a failed send the dialog closes at once instead of waiting
                                // for the timeout. The warning toast is shown only when the
                                // failure is not an MQTT failure.
                                closeDialog();
                                if (!isMqtt) {
                                    ToastUtils.showToastWarningWithIcon(ScreenNumSubAreaActivity.this, getString(R.string.tip_parameter_call_failed_please_try_again));
                                    Log.i("exception", "--->" + exception.getDescription());
                                }
                            }
                        });
            });

        }).start();

    }

    /**
     * Timeout for every request. Its message 0 is posted with a delay of 1, 8 or 30 seconds, and
     * closeDialog removes it when an exchange ends early.
     */
    Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Closing the dialog here also ends any write sequence, because sendActionForResult
            // only continues while the dialog is showing.
            closeDialog();

            return false;
        }
    });

    /**
     * Delays initData; the Handler is created during field initialisation, so it runs on the
     * thread that builds the activity.
     */
    Handler addDataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            initData();

            return false;
        }
    });


    /**
     * Wires the back button and the four adapter actions: write, read, and the two editor screens.
     */
    private void initListener() {
        img_back.setOnClickListener(view -> {
            finish();
        });

        // Every callback gets an adapter position from 0 to 7 and works on the bean at that
        // position in paramBeans.
        adapter.setActionClick(new ScreenNumSubAreaParamAdapter.ActionClick() {
            @Override
            public void sendAction(int position, SingleScreenNumSubAreaParamBean paramBean) {
                // Collects the area's parameters as id, text value and data type entries in a
                // fixed order. Scalar settings come first, then the table rows, then the column
                // widths. The list is then split into packets.
                List<OneparanBean> sendData = new ArrayList<>();

                // Each entry follows the same pattern: the id comes from the bean, the value is
                // the getter result turned into text, and the type names the device field size.
                OneparanBean info1 = new OneparanBean();
                info1.id = paramBean.enable_dict;
                info1.value = "" + paramBean.getEnable();
                info1.dataType = "INT8U";
                if (!TextUtils.isEmpty(info1.value)) {
                    sendData.add(info1);
                }

                OneparanBean info2 = new OneparanBean();
                info2.id = paramBean.areaHigh_dict;
                info2.value = "" + paramBean.getAreaHigh();
                info2.dataType = "INT16U";
                if (!TextUtils.isEmpty(info2.value)) {
                    sendData.add(info2);
                }

                OneparanBean info3 = new OneparanBean();
                info3.id = paramBean.areaShowMode_dict;
                info3.value = "" + paramBean.getAreaShowMode();
                info3.dataType = "INT8U";
                if (!TextUtils.isEmpty(info3.value)) {
                    sendData.add(info3);
                }

                OneparanBean info4 = new OneparanBean();
                info4.id = paramBean.lineCount_dict;
                info4.value = "" + paramBean.getLineCount();
                info4.dataType = "INT8U";
                if (!TextUtils.isEmpty(info4.value)) {
                    sendData.add(info4);
                }

                OneparanBean info5 = new OneparanBean();
                info5.id = paramBean.columnCount_dict;
                info5.value = "" + paramBean.getColumnCount();
                info5.dataType = "INT8U";
                if (!TextUtils.isEmpty(info5.value)) {
                    sendData.add(info5);
                }

                OneparanBean info6 = new OneparanBean();
                info6.id = paramBean.tableShow_dict;
                info6.value = "" + paramBean.getTableShow();
                info6.dataType = "INT8U";
                if (!TextUtils.isEmpty(info6.value)) {
                    sendData.add(info6);
                }

                OneparanBean info7 = new OneparanBean();
                info7.id = paramBean.tableWidthEnable_dict;
                info7.value = "" + paramBean.getTableWidthEnable();
                info7.dataType = "INT8U";
                if (!TextUtils.isEmpty(info7.value)) {
                    sendData.add(info7);
                }

                OneparanBean info8 = new OneparanBean();
                info8.id = paramBean.contentMode_dict;
                info8.value = "" + paramBean.getContentMode();
                info8.dataType = "INT8U";
                if (!TextUtils.isEmpty(info8.value)) {
                    sendData.add(info8);
                }

                OneparanBean info9 = new OneparanBean();
                info9.id = paramBean.complexClockEnable_dict;
                info9.value = "" + paramBean.getComplexClockEnable();
                info9.dataType = "INT8U";
                if (!TextUtils.isEmpty(info9.value)) {
                    sendData.add(info9);
                }


                // The fixed text is the only STRING entry and is added without the empty check
                // used for the others.
                OneparanBean info10 = new OneparanBean();
                info10.id = paramBean.fixedTxt_dict;
                info10.value = "" + paramBean.getFixedTxt();
                info10.dataType = "STRING";
                sendData.add(info10);

                OneparanBean info11 = new OneparanBean();
                info11.id = paramBean.fixedTxtColor_dict;
                info11.value = "" + paramBean.getFixedTxtColor();
                info11.dataType = "INT8U";
                if (!TextUtils.isEmpty(info11.value)) {
                    sendData.add(info11);
                }

                // The cast to byte keeps only the low 8 bits, so a text id of 256 or more wraps
                // around.
                byte txtId = (byte) paramBean.getTxtId();


                // Maps the vertical mode to two flag bits: 0 gives {0,0}, 1 gives {0,1} and 2
                // gives {1,0}. Any other mode leaves the array at its default {0,0}.
                byte[] heightEnables = new byte[2];
                if (paramBean.getVerticalDirectionMode() == 0) {
                    heightEnables[0] = 0;
                    heightEnables[1] = 0;
                } else if (paramBean.getVerticalDirectionMode() == 1) {
                    heightEnables[0] = 0;
                    heightEnables[1] = 1;
                } else if (paramBean.getVerticalDirectionMode() == 2) {
                    heightEnables[0] = 1;
                    heightEnables[1] = 0;
                }

                // Same mapping for the horizontal mode; paramResult reads these bits back from the
                // low byte of the same id.
                byte[] widthEnables = new byte[2];
                if (paramBean.getHorizontalDirectionMode() == 0) {
                    widthEnables[0] = 0;
                    widthEnables[1] = 0;
                } else if (paramBean.getHorizontalDirectionMode() == 1) {
                    widthEnables[0] = 0;
                    widthEnables[1] = 1;
                } else if (paramBean.getHorizontalDirectionMode() == 2) {
                    widthEnables[0] = 1;
                    widthEnables[1] = 0;
                }


                // Bit flags: direction modes, fixed bit, multi-row enable
                byte[] data = new byte[8];
                data[0] = widthEnables[0];
                data[1] = widthEnables[1];
                data[2] = heightEnables[0];
                data[3] = heightEnables[1];
                data[4] = 0;
                data[5] = 1;
                data[6] = paramBean.getMultiRowEnable();
                data[7] = 0;


                // Packs the eight flags into one byte, which becomes the low half of the 16-bit
                // value sent under the multi-row id.
                byte content = CodeUtils.bitToByte(data);


                OneparanBean info12 = new OneparanBean();

                info12.id = paramBean.multiRowEnable_dict;
                // High byte: text id, low byte: flags
                byte[] dataHighLow = new byte[]{txtId, content};
                info12.value = "" + CodeUtils.getShortBigU(dataHighLow, 0);

                info12.dataType = "INT16U";
                sendData.add(info12);


                // Content-move enable has its own id and is sent as an 8-bit value after the
                // packed text id and flags entry.
                OneparanBean info13 = new OneparanBean();
                info13.id = paramBean.contentMoveEnable_dict;
                info13.value = "" + paramBean.getContentMoveEnable();
                info13.dataType = "INT8U";
                if (!TextUtils.isEmpty(info13.value)) {
                    sendData.add(info13);
                }


                // The write loop reads indexes 0 to 31, so each of these lists must hold at least
                // 32 rows, as initData creates them.
                List<TableParamInfoBean> tableParamInfoBeans1 = paramBean.getTableParamInfoBeans1();
                List<TableParamInfoBean> tableParamInfoBeans2 = paramBean.getTableParamInfoBeans2();
                List<TableParamInfoBean> tableParamInfoBeans3 = paramBean.getTableParamInfoBeans3();
                List<TableParamInfoBean> tableParamInfoBeans4 = paramBean.getTableParamInfoBeans4();
                // For each row index j, eight entries are added: colour then content key, for
                // tables 1 to 4 in turn. So the 32 rows add 256 entries.
                for (int j = 0; j < 32; j++) {
                    OneparanBean infoA = new OneparanBean();
                    infoA.id = tableParamInfoBeans1.get(j).textColor_dict;
                    infoA.value = "" + tableParamInfoBeans1.get(j).textColor;
                    infoA.dataType = "INT8U";
                    if (!TextUtils.isEmpty(infoA.value)) {
                        sendData.add(infoA);
                    }

                    OneparanBean infoB = new OneparanBean();
                    infoB.id = tableParamInfoBeans1.get(j).showContentKey_dict;
                    infoB.value = "" + tableParamInfoBeans1.get(j).showContentKey;
                    infoB.dataType = "INT16U";
                    if (!TextUtils.isEmpty(infoB.value)) {
                        sendData.add(infoB);
                    }

                    OneparanBean infoC = new OneparanBean();
                    infoC.id = tableParamInfoBeans2.get(j).textColor_dict;
                    infoC.value = "" + tableParamInfoBeans2.get(j).textColor;
                    infoC.dataType = "INT8U";
                    if (!TextUtils.isEmpty(infoC.value)) {
                        sendData.add(infoC);
                    }

                    OneparanBean infoD = new OneparanBean();
                    infoD.id = tableParamInfoBeans2.get(j).showContentKey_dict;
                    infoD.value = "" + tableParamInfoBeans2.get(j).showContentKey;
                    infoD.dataType = "INT16U";
                    if (!TextUtils.isEmpty(infoD.value)) {
                        sendData.add(infoD);
                    }

                    OneparanBean infoE = new OneparanBean();
                    infoE.id = tableParamInfoBeans3.get(j).textColor_dict;
                    infoE.value = "" + tableParamInfoBeans3.get(j).textColor;
                    infoE.dataType = "INT8U";
                    if (!TextUtils.isEmpty(infoE.value)) {
                        sendData.add(infoE);
                    }

                    OneparanBean infoF = new OneparanBean();
                    infoF.id = tableParamInfoBeans3.get(j).showContentKey_dict;
                    infoF.value = "" + tableParamInfoBeans3.get(j).showContentKey;
                    infoF.dataType = "INT16U";
                    if (!TextUtils.isEmpty(infoF.value)) {
                        sendData.add(infoF);
                    }

                    OneparanBean infoG = new OneparanBean();
                    infoG.id = tableParamInfoBeans4.get(j).textColor_dict;
                    infoG.value = "" + tableParamInfoBeans4.get(j).textColor;
                    infoG.dataType = "INT8U";
                    if (!TextUtils.isEmpty(infoG.value)) {
                        sendData.add(infoG);
                    }

                    OneparanBean infoH = new OneparanBean();
                    infoH.id = tableParamInfoBeans4.get(j).showContentKey_dict;
                    infoH.value = "" + tableParamInfoBeans4.get(j).showContentKey;
                    infoH.dataType = "INT16U";
                    if (!TextUtils.isEmpty(infoH.value)) {
                        sendData.add(infoH);
                    }


                }

                // Automatic widths need a divisor and a display width, so the whole column-width
                // block is skipped when either is 0. No width ids are then sent at all.
                if (paramBean.getColumnCount() != 0 && ledWidth != 0) {

                    // Integer division drops any remainder. For ledWidth 192 and 3 columns, each
                    // column is 64; for 100 and 3 it is 33, leaving one pixel unused.
                    int showWidth = ledWidth / paramBean.getColumnCount();

                    List<TableColumnWidthBean> tableColumnWidthBeans1 = paramBean.getTableColumnWidthBeans1();
                    List<TableColumnWidthBean> tableColumnWidthBeans2 = paramBean.getTableColumnWidthBeans2();
                    List<TableColumnWidthBean> tableColumnWidthBeans3 = paramBean.getTableColumnWidthBeans3();
                    List<TableColumnWidthBean> tableColumnWidthBeans4 = paramBean.getTableColumnWidthBeans4();
                    for (int j = 0; j < 16; j++) {

                        // Width-enable 0 means automatic widths: the first columnCount entries get
                        // showWidth and the rest get 0. Any other value sends the widths stored in
                        // the bean.
                        boolean isAutoTableWidth = paramBean.getTableWidthEnable() == 0;

                        OneparanBean info14 = new OneparanBean();
                        info14.id = tableColumnWidthBeans1.get(j).tableColumn_dict;
                        // Example with 3 columns and showWidth 64: entries j = 0, 1 and 2 send
                        // "64", and j = 3 to 15 send "0". Each of the four tables gets the same
                        // values.
                        info14.value = isAutoTableWidth ? (j < paramBean.getColumnCount() ? String.valueOf(showWidth) : "0") : "" + tableColumnWidthBeans1.get(j).tableColumn;
                        info14.dataType = "INT16U";

                        if (!TextUtils.isEmpty(info14.value)) {
                            sendData.add(info14);
                        }

                        isAutoTableWidth = paramBean.getTableWidthEnable() == 0;

                        OneparanBean info15 = new OneparanBean();
                        info15.id = tableColumnWidthBeans2.get(j).tableColumn_dict;
                        info15.value = isAutoTableWidth ? (j < paramBean.getColumnCount() ? String.valueOf(showWidth) : "0") : "" + tableColumnWidthBeans2.get(j).tableColumn;
                        info15.dataType = "INT16U";
                        if (!TextUtils.isEmpty(info15.value)) {
                            sendData.add(info15);
                        }

                        isAutoTableWidth = paramBean.getTableWidthEnable() == 0;

                        OneparanBean info16 = new OneparanBean();
                        info16.id = tableColumnWidthBeans3.get(j).tableColumn_dict;
                        info16.value = isAutoTableWidth ? (j < paramBean.getColumnCount() ? String.valueOf(showWidth) : "0") : "" + tableColumnWidthBeans3.get(j).tableColumn;
                        info16.dataType = "INT16U";
                        if (!TextUtils.isEmpty(info16.value)) {
                            sendData.add(info16);
                        }

                        isAutoTableWidth = paramBean.getTableWidthEnable() == 0;

                        OneparanBean info17 = new OneparanBean();
                        info17.id = tableColumnWidthBeans4.get(j).tableColumn_dict;
                        info17.value = isAutoTableWidth ? (j < paramBean.getColumnCount() ? String.valueOf(showWidth) : "0") : "" + tableColumnWidthBeans4.get(j).tableColumn;
                        info17.dataType = "INT16U";
                        if (!TextUtils.isEmpty(info17.value)) {
                            sendData.add(info17);
                        }
                    }
                }

                // Split the parameters into packets of at most 200 bytes
                List<Integer> indexOfSendData = new ArrayList<>();
                // Running byte count of the packet being filled; BlueToothCodeUtil.getBytes gives
                // each entry's encoded size.
                int sumBytes = 0;
                for (int i = 0; i < sendData.size(); i++) {
                    OneparanBean bean = sendData.get(i);
                    // The last entry closes the final packet when it still fits: the boundary is
                    // size(), so the last sub-list ends at the list's end.
                    if ((sumBytes <= 200) && (((sumBytes + BlueToothCodeUtil.getBytes(bean).length) <= 200)) && (i == sendData.size() - 1)) {
                        indexOfSendData.add(i + 1);
                    } else if ((sumBytes > 0) && (((sumBytes + BlueToothCodeUtil.getBytes(bean).length) > 200))) {
                        indexOfSendData.add(i);
                        if (i == sendData.size() - 1) {
                            indexOfSendData.add(i + 1);
                        }
                        sumBytes = 0;
                    }

                    // A lone entry larger than 200 bytes is never split: it fills a packet by
                    // itself, and the next entry starts a new packet.
                    sumBytes += BlueToothCodeUtil.getBytes(bean).length;

                }

                // sendQueue holds sub-list views of sendData, so sendData must not be changed
                // while the queue is in use.
                sendQueue.clear();
                // Consecutive boundaries turn into ranges: the first packet starts at 0, and each
                // later one starts at the previous boundary.
                for (int i = 0; i < indexOfSendData.size(); i++) {
                    if (i == 0) {
                        List<OneparanBean> subList = sendData.subList(0, indexOfSendData.get(i));
                        sendQueue.add(subList);
                    } else {
                        List<OneparanBean> subList = sendData.subList(indexOfSendData.get(i - 1), indexOfSendData.get(i));
                        sendQueue.add(subList);
                    }
                }

                // sendActionForResult moves this index forward after each type-1 acknowledgement
                // until it reaches the queue size.
                sendIndex = 0;

                showDialog();
                // The 30 second timeout covers the whole write; when it fires, the dialog closes
                // and no further packets go out.
                timeHandler.sendEmptyMessageDelayed(0, 30000);
                // Only the first packet is sent here; each later packet goes out only after the
                // device acknowledges the one before.
                sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
            }

            // Requests every parameter of one area in chunks. The replies are gathered in dataMap
            // and applied by paramResult.
            @Override
            public void readAction(int position) {
                // Both are cleared so ids and values left from an earlier read do not count toward
                // this read's completion check.
                requestQueue.clear();
                dataMap.clear();

                // paramResult uses this position to decide which bean receives the values read
                // back.
                currentPosition = position;

                showDialog();
                timeHandler.sendEmptyMessageDelayed(0, 30000);

                // The id order here follows the write order only loosely; only the set of ids
                // matters, because replies are matched by id in dataMap.
                SingleScreenNumSubAreaParamBean paramBean = paramBeans.get(position);
                List<Short> ids = new ArrayList<>();
                ids.add(paramBean.enable_dict);
                ids.add(paramBean.areaHigh_dict);
                ids.add(paramBean.areaShowMode_dict);
                ids.add(paramBean.lineCount_dict);
                ids.add(paramBean.columnCount_dict);
                ids.add(paramBean.tableShow_dict);
                ids.add(paramBean.tableWidthEnable_dict);
                ids.add(paramBean.contentMode_dict);
                ids.add(paramBean.complexClockEnable_dict);
                ids.add(paramBean.fixedTxt_dict);

                ids.add(paramBean.multiRowEnable_dict);
                ids.add(paramBean.contentMoveEnable_dict);

                ids.add(paramBean.fixedTxtColor_dict);


                // The four row tables add 4 × 32 × 2 = 256 ids to the 13 scalar ids.
                for (int a = 0; a < paramBean.getTableParamInfoBeans1().size(); a++) {
                    ids.add(paramBean.getTableParamInfoBeans1().get(a).textColor_dict);
                    ids.add(paramBean.getTableParamInfoBeans1().get(a).showContentKey_dict);
                }

                for (int b = 0; b < paramBean.getTableParamInfoBeans2().size(); b++) {
                    ids.add(paramBean.getTableParamInfoBeans2().get(b).textColor_dict);
                    ids.add(paramBean.getTableParamInfoBeans2().get(b).showContentKey_dict);
                }

                for (int c = 0; c < paramBean.getTableParamInfoBeans3().size(); c++) {
                    ids.add(paramBean.getTableParamInfoBeans3().get(c).textColor_dict);
                    ids.add(paramBean.getTableParamInfoBeans3().get(c).showContentKey_dict);
                }

                for (int d = 0; d < paramBean.getTableParamInfoBeans4().size(); d++) {
                    ids.add(paramBean.getTableParamInfoBeans4().get(d).textColor_dict);
                    ids.add(paramBean.getTableParamInfoBeans4().get(d).showContentKey_dict);
                }

                // The four width tables add 4 × 16 = 64 more, for a total of 13 + 256 + 64 = 333,
                // the size paramResult waits for.
                for (int e = 0; e < paramBean.getTableColumnWidthBeans1().size(); e++) {
                    ids.add(paramBean.getTableColumnWidthBeans1().get(e).tableColumn_dict);
                }

                for (int f = 0; f < paramBean.getTableColumnWidthBeans2().size(); f++) {
                    ids.add(paramBean.getTableColumnWidthBeans2().get(f).tableColumn_dict);
                }

                for (int g = 0; g < paramBean.getTableColumnWidthBeans3().size(); g++) {
                    ids.add(paramBean.getTableColumnWidthBeans3().get(g).tableColumn_dict);
                }

                for (int h = 0; h < paramBean.getTableColumnWidthBeans4().size(); h++) {
                    ids.add(paramBean.getTableColumnWidthBeans4().get(h).tableColumn_dict);
                }


                // Chunks of 90 ids: 333 ids give four requests of 90, 90, 90 and 63.
                for (int i = 0; i < ids.size(); i = i + requestCountLimit) {
                    List<Short> subList = ids.subList(i, Math.min(i + requestCountLimit, ids.size()));
                    requestQueue.add(subList);
                }

                // requestIndex counts from 1, so it also equals the number of requests already
                // sent; paramResult compares it with the map size.
                requestIndex = 1;
                callParams(requestQueue.get(requestIndex - 1));

            }

            // The two editor screens get the area's current bean. An edited bean comes back
            // through subAreaParamBeanSaveResult.
            @Override
            public void tableWidthSet(int position) {
                TableWidthSetActivity.goActivity(ScreenNumSubAreaActivity.this, position, paramBeans.get(position));
            }

            @Override
            public void tableInfoSet(int position) {
                TableInfoSetActivity.goActivity(ScreenNumSubAreaActivity.this, position, paramBeans.get(position));
            }
        });
    }

    /**
     * Values read back, keyed by parameter id. Repeated ids overwrite each other, so the size
     * counts distinct ids only.
     */
    private Map<Short, byte[]> dataMap = new HashMap<>();
    /**
     * Largest number of ids per read request; it also sets the per-request step in the completion
     * check of paramResult.
     */
    private final int requestCountLimit = 90;
    private int requestIndex = 0;
    /**
     * Chunks of ids for one area read, built in readAction and walked by paramResult.
     */
    private List<List<Short>> requestQueue = new ArrayList<>();
    private int sendIndex = 0;
    /**
     * Packets for one area write, built in sendAction; each packet is a view into that call's
     * parameter list.
     */
    List<List<OneparanBean>> sendQueue = new ArrayList<>();
    private int currentPosition = 0;

    /**
     * Sends one read request for the given ids; the reply is handled in paramResult as action type
     * 0.
     */
    private void callParams(List<Short> ids) {
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote,
                false, BlueToothCodeUtil.neatenIDsCall(ids), new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(ScreenNumSubAreaActivity.this, getString(R.string.tip_parameter_call_failed_please_try_again));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
    }

    /**
     * Runs on the main thread, so it may touch the adapter, the dialog and the toasts directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paramResult(SingleScreenNumSubAreaEvent event) {
        // Type 0 holds read values, type 1 acknowledges a written packet and type 2 holds the
        // enable flags requested by initData.
        if (event.getActionType() == 0) {
            Map<Short, byte[]> newProtocolMap = BlueToothCodeUtil.getDataMap(event.getData());
            dataMap.putAll(newProtocolMap);
            // 333 is the number of ids that readAction requests for one area, so the area is
            // decoded only when every id has arrived.
            if (dataMap.size() == 333) {

                SingleScreenNumSubAreaParamBean paramBean = paramBeans.get(currentPosition);
                // Each lookup throws if its id is missing. 8-bit fields take byte 0, and 16-bit
                // fields are built from two bytes with getShortBigU.
                paramBean.setEnable(Objects.requireNonNull(dataMap.get(paramBean.enable_dict))[0]);
                paramBean.setAreaHigh(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(paramBean.areaHigh_dict)), 0));
                paramBean.setAreaShowMode(Objects.requireNonNull(dataMap.get(paramBean.areaShowMode_dict))[0]);
                paramBean.setLineCount(Objects.requireNonNull(dataMap.get(paramBean.lineCount_dict))[0]);
                paramBean.setColumnCount(Objects.requireNonNull(dataMap.get(paramBean.columnCount_dict))[0]);
                paramBean.setTableShow(Objects.requireNonNull(dataMap.get(paramBean.tableShow_dict))[0]);
                paramBean.setTableWidthEnable(Objects.requireNonNull(dataMap.get(paramBean.tableWidthEnable_dict))[0]);
                paramBean.setContentMode(Objects.requireNonNull(dataMap.get(paramBean.contentMode_dict))[0]);
                paramBean.setComplexClockEnable(Objects.requireNonNull(dataMap.get(paramBean.complexClockEnable_dict))[0]);
                // The fixed text bytes are decoded as GBK. UnsupportedEncodingException is
                // rethrown unchecked.
                try {
                    paramBean.setFixedTxt(new String(dataMap.get(paramBean.fixedTxt_dict), "GBK"));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                paramBean.setFixedTxtColor(Objects.requireNonNull(dataMap.get(paramBean.fixedTxtColor_dict))[0]);

                // The low byte of the packed value holds the flags that sendAction built with
                // bitToByte; this array is read back with the indexes below.
                byte[] boo16Array = CodeUtils.getBooleanArray(Objects.requireNonNull(dataMap.get(paramBean.multiRowEnable_dict))[1]);

                paramBean.setMultiRowEnable(boo16Array[1]);

                // Two flag bits are joined into a binary string. "01" parses to 1 and "10" parses
                // to 2, matching the modes that sendAction encodes.
                paramBean.setHorizontalDirectionMode(Byte.parseByte(boo16Array[7] + "" + boo16Array[6], 2));
                paramBean.setVerticalDirectionMode(Byte.parseByte(boo16Array[5] + "" + boo16Array[4], 2));

                // The high byte is the text id. A negative byte has 256 added to restore 0 to 255;
                // for example, -56 becomes 200.
                paramBean.setTxtId((short) (Objects.requireNonNull(dataMap.get(paramBean.multiRowEnable_dict))[0] < 0 ? dataMap.get(paramBean.multiRowEnable_dict)[0] + 256 : dataMap.get(paramBean.multiRowEnable_dict)[0]));

                paramBean.setContentMoveEnable(Objects.requireNonNull(dataMap.get(paramBean.contentMoveEnable_dict))[0]);

                // Column widths are stored as decoded, even when the area uses automatic widths.
                List<TableColumnWidthBean> tableColumnWidthBeans1 = paramBean.getTableColumnWidthBeans1();
                for (int a = 0; a < tableColumnWidthBeans1.size(); a++) {
                    tableColumnWidthBeans1.get(a).tableColumn = CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(tableColumnWidthBeans1.get(a).tableColumn_dict)), 0);
                }

                List<TableColumnWidthBean> tableColumnWidthBeans2 = paramBean.getTableColumnWidthBeans2();
                for (int b = 0; b < tableColumnWidthBeans2.size(); b++) {
                    tableColumnWidthBeans2.get(b).tableColumn = CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(tableColumnWidthBeans2.get(b).tableColumn_dict)), 0);
                }

                List<TableColumnWidthBean> tableColumnWidthBeans3 = paramBean.getTableColumnWidthBeans3();
                for (int c = 0; c < tableColumnWidthBeans3.size(); c++) {
                    tableColumnWidthBeans3.get(c).tableColumn = CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(tableColumnWidthBeans3.get(c).tableColumn_dict)), 0);
                }

                List<TableColumnWidthBean> tableColumnWidthBeans4 = paramBean.getTableColumnWidthBeans4();
                for (int d = 0; d < tableColumnWidthBeans4.size(); d++) {
                    tableColumnWidthBeans4.get(d).tableColumn = CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(tableColumnWidthBeans4.get(d).tableColumn_dict)), 0);
                }


                // Row colours take byte 0 of the value and content keys take two bytes, the same
                // sizes as in sendAction.
                List<TableParamInfoBean> tableParamInfoBeans1 = paramBean.getTableParamInfoBeans1();
                for (int s = 0; s < tableParamInfoBeans1.size(); s++) {
                    tableParamInfoBeans1.get(s).textColor = dataMap.get(tableParamInfoBeans1.get(s).textColor_dict)[0];
                    tableParamInfoBeans1.get(s).showContentKey = CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(tableParamInfoBeans1.get(s).showContentKey_dict)), 0);
                }

                List<TableParamInfoBean> tableParamInfoBeans2 = paramBean.getTableParamInfoBeans2();
                for (int t = 0; t < tableParamInfoBeans2.size(); t++) {
                    tableParamInfoBeans2.get(t).textColor = dataMap.get(tableParamInfoBeans2.get(t).textColor_dict)[0];
                    tableParamInfoBeans2.get(t).showContentKey = CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(tableParamInfoBeans2.get(t).showContentKey_dict)), 0);
                }

                List<TableParamInfoBean> tableParamInfoBeans3 = paramBean.getTableParamInfoBeans3();
                for (int s = 0; s < tableParamInfoBeans3.size(); s++) {
                    tableParamInfoBeans3.get(s).textColor = dataMap.get(tableParamInfoBeans3.get(s).textColor_dict)[0];
                    tableParamInfoBeans3.get(s).showContentKey = CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(tableParamInfoBeans3.get(s).showContentKey_dict)), 0);
                }

                List<TableParamInfoBean> tableParamInfoBeans4 = paramBean.getTableParamInfoBeans4();
                for (int t = 0; t < tableParamInfoBeans4.size(); t++) {
                    tableParamInfoBeans4.get(t).textColor = dataMap.get(tableParamInfoBeans4.get(t).textColor_dict)[0];
                    tableParamInfoBeans4.get(t).showContentKey = CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(tableParamInfoBeans4.get(t).showContentKey_dict)), 0);
                }

                // The dialog is closed before the success toast, which also cancels the pending 30
                // second timeout.
                closeDialog();

                // The payload 0 makes this a partial item update instead of a full rebind.
                adapter.notifyItemChanged(currentPosition, 0);

                ToastUtils.showToastSuccessWithIcon(this, getString(R.string.parameter_read_succeeded));
            } else {
                // Sends the next chunk only when the map holds exactly requestIndex × 90 ids. With
                // 90 ids after the first reply, request 2 goes out. A reply short of that size
                // sends nothing more, and the 30 second timeout then ends the read.
                if (dataMap.size() == requestIndex * requestCountLimit) {
                    requestIndex++;
                    callParams(requestQueue.get(requestIndex - 1));
                }
            }
        } else if (event.getActionType() == 1) {
            // Each acknowledgement sends the next write packet, or ends the write when none are
            // left.
            sendActionForResult();
        } else if (event.getActionType() == 2) {
            // Each bean's enable id must be in the reply, because a missing id makes get return
            // null and the index throws.
            Map<Short, byte[]> readMap = BlueToothCodeUtil.getDataMap(event.getData());
            for (int i = 0; i < paramBeans.size(); i++) {
                paramBeans.get(i).setEnable(readMap.get(paramBeans.get(i).enable_dict)[0]);
            }
            closeDialog();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Logs the packet in hex and sends it; a failed send closes the dialog, which stops the write
     * chain.
     */
    private void sendParams(byte[] data) {
        Log.i("show", CodeUtils.getHexString(data, " "));
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote,
                false, data, new DataSendCallBack() {
                    @Override
                    public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                        if (!isMqtt) {
                            Log.i("total", "--->" + total);
                        }
                    }

                    @Override
                    public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                        closeDialog();
                        if (!isMqtt) {
                            ToastUtils.showToastWarningWithIcon(ScreenNumSubAreaActivity.this, getString(R.string.parameter_delivery_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
    }

    /**
     * Moves to the next packet of the current write. sendIndex equal to the queue size means every
     * packet was acknowledged.
     */
    public void sendActionForResult() {
        // An acknowledgement that arrives after the timeout or a failure finds no dialog, so it
        // only shows a short toast and sends nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            sendIndex++;
            if (sendIndex == sendQueue.size()) {
                closeDialog();
                ToastUtils.showToastSuccessWithIcon(this, getString(R.string.parameter_delivery_succeeded));
            } else if (sendIndex < sendQueue.size()) {
                sendParams(BlueToothCodeUtil.setParams(sendQueue.get(sendIndex)));
            }
        } else {
            // Shown when no write is in progress.
            ToastUtils.showToast(this, "任务结束");
        }
    }


    /**
     * Takes an edited bean and its index from an event and puts it into the list in place of the
     * old one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subAreaParamBeanSaveResult(SubAreaParamBeanSaveResultEvent event) {
        SingleScreenNumSubAreaParamBean bean = event.getBean();
        // The bean object itself is replaced, not copied field by field, so the adapter shows the
        // new instance.
        paramBeans.set(event.getIndex(), bean);
        adapter.notifyItemChanged(event.getIndex());
    }

    /**
     * Copies one area's settings onto the areas the user checked, when the result code is 20011.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 20011) {

            // The copy runs on a background thread, and the list is refreshed on the main thread
            // afterwards.
            new Thread(() -> {

                // The source area index; it defaults to 0 when the extra is missing.
                int fromIndex = data.getIntExtra("position", 0);

                // Read by index for every area, so the list must have at least paramBeans.size()
                // entries, where 1 marks a checked area.
                ArrayList<Integer> checkboxSelected = data.getIntegerArrayListExtra("checkboxSelected");

                for (int i = 0; i < paramBeans.size(); i++) {

                    // The source area is skipped, so checking it has no effect.
                    if (checkboxSelected.get(i) == 1 && i != fromIndex) {
                        SingleScreenNumSubAreaParamBean toBean = paramBeans.get(i);
                        SingleScreenNumSubAreaParamBean fromBean = paramBeans.get(fromIndex);
                        toBean.setEnable(fromBean.getEnable());
                        toBean.setAreaHigh(fromBean.getAreaHigh());
                        toBean.setAreaShowMode(fromBean.getAreaShowMode());
                        toBean.setLineCount(fromBean.getLineCount());
                        toBean.setColumnCount(fromBean.getColumnCount());
                        toBean.setTableShow(fromBean.getTableShow());
                        toBean.setTableWidthEnable(fromBean.getTableWidthEnable());
                        toBean.setContentMode(fromBean.getContentMode());
                        toBean.setComplexClockEnable(fromBean.getComplexClockEnable());
                        toBean.setFixedTxt(fromBean.getFixedTxt());
                        toBean.setFixedTxtColor(fromBean.getFixedTxtColor());
                        toBean.setMultiRowEnable(fromBean.getMultiRowEnable());
                        toBean.setHorizontalDirectionMode(fromBean.getHorizontalDirectionMode());
                        toBean.setVerticalDirectionMode(fromBean.getVerticalDirectionMode());
                        toBean.setTxtId(fromBean.getTxtId());
                        toBean.setContentMoveEnable(fromBean.getContentMoveEnable());


                        // Only values are copied into the target's own table entries; the target
                        // keeps its ids, so a later write still sends to its own area.
                        for (int column = 0; column < 16; column++) {
                            toBean.getTableColumnWidthBeans1().get(column).tableColumn = fromBean.getTableColumnWidthBeans1().get(column).tableColumn;
                            toBean.getTableColumnWidthBeans2().get(column).tableColumn = fromBean.getTableColumnWidthBeans2().get(column).tableColumn;
                            toBean.getTableColumnWidthBeans3().get(column).tableColumn = fromBean.getTableColumnWidthBeans3().get(column).tableColumn;
                            toBean.getTableColumnWidthBeans4().get(column).tableColumn = fromBean.getTableColumnWidthBeans4().get(column).tableColumn;
                        }

                        for (int item = 0; item < 32; item++) {
                            toBean.getTableParamInfoBeans1().get(item).textColor = fromBean.getTableParamInfoBeans1().get(item).textColor;
                            toBean.getTableParamInfoBeans1().get(item).showContentKey = fromBean.getTableParamInfoBeans1().get(item).showContentKey;

                            toBean.getTableParamInfoBeans2().get(item).textColor = fromBean.getTableParamInfoBeans2().get(item).textColor;
                            toBean.getTableParamInfoBeans2().get(item).showContentKey = fromBean.getTableParamInfoBeans2().get(item).showContentKey;

                            toBean.getTableParamInfoBeans3().get(item).textColor = fromBean.getTableParamInfoBeans3().get(item).textColor;
                            toBean.getTableParamInfoBeans3().get(item).showContentKey = fromBean.getTableParamInfoBeans3().get(item).showContentKey;

                            toBean.getTableParamInfoBeans4().get(item).textColor = fromBean.getTableParamInfoBeans4().get(item).textColor;
                            toBean.getTableParamInfoBeans4().get(item).showContentKey = fromBean.getTableParamInfoBeans4().get(item).showContentKey;
                        }
                    }
                }

                // notifyDataSetChanged must run on the main thread, so it is posted back there.
                runOnUiThread(() -> {
                    adapter.notifyDataSetChanged();
                });
            }).start();
        }
    }

    /**
     * Stops timers, pending initData and EventBus delivery, so no callback reaches a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDialog();
        // Passing null removes every pending message and callback on the handler, including a
        // timeout that has not fired yet.
        timeHandler.removeCallbacksAndMessages(null);
        addDataHandler.removeCallbacksAndMessages(null);
        // Unregistering here matches the register call in onCreate.
        EventBus.getDefault().unregister(this);

        ActivityUtil.getInstance().removeActivity(this);
    }

    /**
     * Launcher for this screen; a ledWidth of 0 turns off the automatic column widths.
     */
    public static void goActivity(Activity activity, int ledWidth) {
        Intent intent = new Intent(activity, ScreenNumSubAreaActivity.class);

        intent.putExtra("ledWidth", ledWidth);

        activity.startActivity(intent);
    }
}
