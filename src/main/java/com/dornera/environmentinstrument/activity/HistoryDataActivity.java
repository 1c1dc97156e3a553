/*
 * Fetches a device's stored history over the shared data channel, then shows it as a table and a
 * line chart and exports it to PDF. The call-history button sends the first node-parameter
 * request, and every reply comes back through setData as an UpdateHistoryEvent, which drives the
 * next request in turn: node parameters, slot types, record count, batch reset, then repeated
 * batch reads. When the reads end, upHis corrects the values, neatenData filters and groups them,
 * initRowCol builds the columns, createWebCharts feeds the WebView chart, and mHandler fills the
 * table. Export runs from the menu through the permission check and the file-name dialog; the
 * page's callback then writes a PNG and createPdf builds the file.
 */
package com.dornera.environmentinstrument.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;
import com.dornera.environmentinstrument.BlueToothCodeUtil;
import com.dornera.environmentinstrument.HistoryLoadingDialog;
import com.dornera.environmentinstrument.NodeStartIDContent;
import com.dornera.environmentinstrument.adapter.NodeSelectAdapter;
import com.dornera.environmentinstrument.adapter.StockListDeviceAdapter;
import com.dornera.environmentinstrument.bean.CellChildBean;
import com.dornera.environmentinstrument.bean.CellsBean;
import com.dornera.environmentinstrument.bean.ColTitleBean;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.bean.HistoryDataBean;
import com.dornera.environmentinstrument.bean.ShowNodeType;
import com.dornera.environmentinstrument.bean.SlotDataTypeBean;
import com.dornera.environmentinstrument.bean.ToJsUpdateBaseBean;
import com.dornera.environmentinstrument.bean.ToJsUpdateBean;
import com.dornera.environmentinstrument.bean.YaoTiaoSettingBean;
import com.dornera.environmentinstrument.event.UpdateHistoryEvent;
import com.dornera.utils.DateUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.PdfListActivity;
import com.dornera.utils.bean.PdfShowBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.MultiLineRadioGroup;
import com.dornera.utils.view.PanelListView;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.defaults.view.DateTimePickerView;

//历史数据展示界面
public class HistoryDataActivity extends AppCompatActivity {

    private TextView tv_select_hour_data, tv_select_day_data,tv_select_month_data,tv_table_type, tv_select_node;
    private LinearLayout layout_table_trans,layout_screen;
    private ImageView img_table,img_more;
    private WebView mWebView;
    private TextView btn_cancel,btn_sure,btn_call_history;
    private Dialog dialogNode;
    private RadioGroup radiogroup_datastatus;
    private MultiLineRadioGroup radiogroup_lasttime;
    private DateTimePickerView datePickerView1, datePickerView2;
    private LinearLayout screen_show_layout;
    private PanelListView panelListView;
    /**
     * Table rows built by initRowCol. Each row starts with a record-time cell, followed by one
     * cell per entry of colTitles in the same order; absent values are "--" cells with hasValue
     * false.
     */
    private List<List<CellChildBean>> cells;
    /**
     * One title per displayed channel of each enabled, selected node. Its order fixes the column
     * order of cells, selectedCells and both PDF tables.
     */
    private List<ColTitleBean> colTitles;
    /**
     * Copy of the colTitles names given to the table header. It stays null until initRowCol first
     * runs with data, and mHandler checks for that before building the table.
     */
    private String[] colTitleArray;
    /**
     * Rows handed to the table adapter. createPdf reads them as well, for the max/min statistics,
     * the record total and the data table, so the PDF reflects the table as last built.
     */
    private List<CellsBean> selectedCells = new ArrayList<>();//右侧部分数据内容
    private StockListDeviceAdapter mAdapter;
    /**
     * Created on first use in showDialog and reused after that. Its stop button sets
     * isStopHistory, which ends the batch loop when the next batch arrives.
     */
    private HistoryLoadingDialog loadingDialog;
    /**
     * Record total reported by the device for the current fetch. addData keeps requesting batches
     * until historyDataBeans holds at least this many.
     */
    private long mCount;
    /**
     * Static holder for every record of the last fetch, cleared by each count callback. The filter
     * confirm button rebuilds the view from this list without asking the device again.
     */
    public static List<HistoryDataBean> historyDataBeans = new ArrayList<>();
    /**
     * Static list of the 32 node parameter beans, in position order 0..31. Records look up their
     * node here by getNodeId as the list index, so a record's node id must lie within the list
     * size.
     */
    public static List<DeviceSystemSetBean.NodeParamsBean> nodeParamsBeans = new ArrayList<>();
    DeviceSystemSetBean deviceSystemSetBean = new DeviceSystemSetBean();
    /**
     * Raw parameter replies, merged by key. The entry count decides which request goes out next. A
     * repeated key does not increase the size, so a duplicate reply cannot advance the sequence.
     * The map is cleared on each call-history click.
     */
    private Map<Short, byte[]> nodeDataMap = new HashMap<>();
    /**
     * Step size of the parameter sequence: the next request is sent each time nodeDataMap's size
     * reaches a multiple of this value.
     */
    private final int callnum = 61;
    /**
     * Slot types copied from the last slot-type callback. A node whose data source is 31 or less
     * takes its node type from the entry at that index.
     */
    private List<SlotDataTypeBean> slotDataTypeBeans = new ArrayList<>();
    private Handler mHandler;
    /**
     * Timeout watchdog, using message 0. The start of a fetch arms it for 20 s, and each batch
     * that still leaves records to fetch re-arms it for 10 s; when it fires it closes the loading
     * dialog if that dialog is still open.
     */
    protected Handler timeHandler;
    /**
     * Message 0 closes progressDialog if it is still showing. closeProgressDialog removes any
     * pending message 0 before it dismisses the dialog.
     */
    protected Handler progressHandler;
    /**
     * Set by the loading dialog's stop button and reset in updateCount, so a stop applies only to
     * the fetch that is running.
     */
    private boolean isStopHistory = false;
    /**
     * Gate for the chart-image callback. It is set only once a file name is confirmed, and the
     * callback clears it, so one confirmation yields at most one PDF.
     */
    boolean savePDF;
    /**
     * Non-null only while it is shown. closeProgressDialog nulls it, so the next
     * showProgressDialog creates a new one.
     */
    protected Dialog progressDialog;

    /**
     * Request code that onRequestPermissionsResult matches to resume the export.
     */
    protected static final int REQUEST_EXTERNAL_STORAGE = 1010;
    protected static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Name confirmed in the save dialog. createPdf builds "<rootPath><fileName>.pdf" from it, and
     * the saved PdfShowBean uses it as its name.
     */
    private String fileName;
    /**
     * Both times are formatted from the two custom-range pickers in generateImage, whatever
     * time-range button is checked, and the PDF summary table prints them.
     */
    private String beginTime;
    private String endTime;

    /**
     * Layout, EventBus registration, then views and listeners. The registration is undone in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.environmentinstrument.R.layout.activity_historydata);
        EventBus.getDefault().register(this);

        initView();
        initListener();

    }

    /**
     * Routes device replies by action code: 1 count, 2 batch reset, 3 record batch, 4 parameter
     * block, 5 slot types. Any other code is ignored. MAIN thread mode lets each branch touch
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(UpdateHistoryEvent updateHistoryEvent) {
        if (updateHistoryEvent.getAction() == 1) {
            //历史数据条数回调
            updateCount(updateHistoryEvent.getSize());
        } else if (updateHistoryEvent.getAction() == 2) {
            //批量数据重置回调
            resetDeviceBatchData();
        } else if (updateHistoryEvent.getAction() == 3) {
            //历史数据回调
            addData(updateHistoryEvent.getDataBeans());
        } else if (updateHistoryEvent.getAction() == 4) {
            //节点参数回调
            updateNodeParams(updateHistoryEvent.getMap());
        } else if (updateHistoryEvent.getAction() == 5) {
            //槽数据类型回调
            updateDateSlotDataType(updateHistoryEvent.getDatas());
        }
    }

    /**
     * Each reply is merged first; then the size picks the next step. Starting from the button's
     * request (245, 3609), reaching 61·k entries for k = 1..31 sends the pair for block k, each
     * pair 25 and 37 above the one before. At 122 entries, for example, it sends (295, 3683). A
     * size between multiples sends nothing, and the watchdog then ends the wait. At 61·32 = 1952
     * entries all 32 nodes are parsed.
     */
    public void updateNodeParams(Map<Short,byte[]> map) {
        nodeDataMap.putAll(map);
        if (nodeDataMap.size() == 61) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(270,3646));
        } else if (nodeDataMap.size() == callnum * 2) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(295,3683));
        } else if (nodeDataMap.size() == callnum * 3) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(320,3720));
        } else if (nodeDataMap.size() == callnum * 4) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(345,3757));
        } else if (nodeDataMap.size() == callnum * 5) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(370,3794));
        } else if (nodeDataMap.size() == callnum * 6) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(395,3831));
        } else if (nodeDataMap.size() == callnum * 7) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(420,3868));
        } else if (nodeDataMap.size() == callnum * 8) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(445,3905));
        } else if (nodeDataMap.size() == callnum * 9) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(470,3942));
        } else if (nodeDataMap.size() == callnum * 10) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(495,3979));
        } else if (nodeDataMap.size() == callnum * 11) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(520,4016));
        } else if (nodeDataMap.size() == callnum * 12) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(545,4053));
        } else if (nodeDataMap.size() == callnum * 13) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(570,4090));
        } else if (nodeDataMap.size() == callnum * 14) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(595,4127));
        } else if (nodeDataMap.size() == callnum * 15) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(620,4164));
        }else if (nodeDataMap.size() == callnum * 16) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(645,4201));
        } else if (nodeDataMap.size() == callnum * 17) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(670,4238));
        } else if (nodeDataMap.size() == callnum * 18) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(695,4275));
        } else if (nodeDataMap.size() == callnum * 19) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(720,4312));
        } else if (nodeDataMap.size() == callnum * 20) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(745,4349));
        } else if (nodeDataMap.size() == callnum * 21) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(770,4386));
        } else if (nodeDataMap.size() == callnum * 22) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(795,4423));
        } else if (nodeDataMap.size() == callnum * 23) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(820,4460));
        } else if (nodeDataMap.size() == callnum * 24) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(845,4497));
        } else if (nodeDataMap.size() == callnum * 25) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(870,4534));
        } else if (nodeDataMap.size() == callnum * 26) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(895,4571));
        } else if (nodeDataMap.size() == callnum * 27) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(920,4608));
        } else if (nodeDataMap.size() == callnum * 28) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(945,4645));
        } else if (nodeDataMap.size() == callnum * 29) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(970,4682));
        } else if (nodeDataMap.size() == callnum * 30) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(995,4719));
        } else if (nodeDataMap.size() == callnum * 31) {
            callParams(BlueToothCodeUtil.callDeviceNodeParams(1020,4756));
        } else if (nodeDataMap.size() == callnum * 32) {
            // Rebuilt in position order so that list index equals node position, which every
            // getNodeId lookup elsewhere relies on. Each call passes the same (start, end) pair
            // that requested that block.
            nodeParamsBeans.clear();

            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 0,245, 3609));

            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 1,270, 3646));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 2,295, 3683));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 3,320, 3720));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 4,345, 3757));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 5,370, 3794));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 6,395, 3831));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 7,420, 3868));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 8,445, 3905));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 9,470, 3942));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 10,495, 3979));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 11,520, 4016));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 12,545, 4053));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 13,570, 4090));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 14,595, 4127));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 15,620, 4164));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 16,645, 4201));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 17,670, 4238));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 18,695, 4275));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 19,720, 4312));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 20,745, 4349));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 21,770, 4386));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 22,795, 4423));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 23,820, 4460));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 24,845, 4497));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 25,870, 4534));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 26,895, 4571));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 27,920, 4608));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 28,945, 4645));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 29,970, 4682));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 30,995, 4719));
            nodeParamsBeans.add(BlueToothCodeUtil.getDeviceNodeParams(nodeDataMap, 31,1020, 4756));

            // deviceSystemSetBean is handed this same list object, not a copy, so later changes to
            // selection or node type also appear through it.
            deviceSystemSetBean.setNodeParamsBean(nodeParamsBeans);
            // The first five nodes start out selected; they decide the initial columns and chart
            // series. The selection dialog keeps at least one selected and lets a fifth be added
            // only while fewer than four are selected.
            nodeParamsBeans.get(0).setSelected(true);
            nodeParamsBeans.get(1).setSelected(true);
            nodeParamsBeans.get(2).setSelected(true);
            nodeParamsBeans.get(3).setSelected(true);
            nodeParamsBeans.get(4).setSelected(true);

            // Next step of the chain: the reply comes back as action 5 and is handled by
            // updateDateSlotDataType.
            callParams(BlueToothCodeUtil.callDeviceSlotTypeForNodeSource());
        }
    }

    /**
     * Replaces the slot list, then sets each node's type from the slot at its data source, or to 0
     * when the source is above 31. The slot list needs an entry at every data source index in use.
     * Finally it requests the record count, which arrives as action 1.
     */
    public void updateDateSlotDataType(List<SlotDataTypeBean> slotDataTypeBeans) {
        this.slotDataTypeBeans.clear();
        this.slotDataTypeBeans.addAll(slotDataTypeBeans);
        deviceSystemSetBean.setSlotDataTypeBean(this.slotDataTypeBeans);

        for (int i = 0; i < nodeParamsBeans.size(); i++) {
            if (nodeParamsBeans.get(i).getDataSource() <= 31) {
                nodeParamsBeans.get(i).setNodeType(this.slotDataTypeBeans.get(nodeParamsBeans.get(i).getDataSource()).getDataType());
            } else {
                nodeParamsBeans.get(i).setNodeType((short) 0);
            }
        }

        //闪存数据条数
        callParams(BlueToothCodeUtil.callDeviceStoredDataCount());
    }

    /**
     * Created once and reused. The progress bar stays hidden until updateCount learns how many
     * records to expect.
     */
    protected void showDialog(Activity mContext) {
        if (loadingDialog == null) {
            loadingDialog = new HistoryLoadingDialog(mContext);
            loadingDialog.setStopListener(() -> isStopHistory = true);
        }
        loadingDialog.show();
        loadingDialog.setProgressVisibility(false);
    }

    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Does nothing while a dialog already exists, so repeated calls during one export show a
     * single dialog.
     */
    protected void showProgressDialog(Activity mContext) {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.createLoadingDialog(mContext,getString(R.string.loading));
            progressDialog.show();
        }
    }

    /**
     * Removes the pending progress timeout first, so a late message cannot act on a dialog created
     * for a later export.
     */
    protected void closeProgressDialog() {
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Starts a new fetch. It clears the records and the stop flag, then asks the device to reset
     * its batch position. With a count of 0 nothing more is requested, and the loading dialog
     * stays open until the timeout message closes it.
     */
    public void updateCount(long mCount) {
        this.mCount = mCount;
        isStopHistory = false;
        historyDataBeans.clear();
        if (mCount > 0) {
            if(loadingDialog != null){
                loadingDialog.setProgressVisibility(true);
                loadingDialog.setProgress(0L,mCount);
            }

            //历史数据
            callParams(BlueToothCodeUtil.resetDeviceBatchData());
        }
    }

    /**
     * Called once the reset is acknowledged (action 2); the batch reply arrives as action 3 in
     * addData.
     */
    public void resetDeviceBatchData(){
        //历史数据
        callParams(BlueToothCodeUtil.callDeviceBatchData());
    }

    /**
     * Batches that arrive once the list has reached mCount are ignored. Example: mCount 100 with
     * batches of 30. At 30, 60 and 90 records it re-arms the 10 s watchdog and requests another
     * batch; at 120 it closes the dialog and processes all 120. A stop makes the next batch end
     * the loop with partial data.
     */
    public void addData(List<HistoryDataBean> datas) {
        if (historyDataBeans.size() < mCount) {
            historyDataBeans.addAll(datas);
            if(loadingDialog != null){
                loadingDialog.setProgress(historyDataBeans.size(), mCount);
            }
            //没拿完或者没停止历史记录
            if ((historyDataBeans.size() < mCount) && !isStopHistory) {
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                callParams(BlueToothCodeUtil.callDeviceBatchData());
            } else {
                //已经拿完或者停止请求了
                closeDialog();

                //数据修正
                upHis(historyDataBeans);

                //整理历史数据
                neatenData(historyDataBeans);
            }
        }
    }

    //数据修正
    public void upHis(List<HistoryDataBean> datas) {
        // Each channel gets the linear correction value·A + B from its node's parameters, then is
        // rounded to 2 decimals. Example: raw 25.0, A 1.1, B −0.5 gives 27.000000000000004, stored
        // as 27.0. The values are overwritten in place, so this must run once per fetch; the
        // filter button reruns neatenData but not this method.
        for (HistoryDataBean dataBean : datas) {
            //温度
            dataBean.setTemp(dataBean.getTemp() * nodeParamsBeans.get(dataBean.getNodeId()).getAnalog1A() + nodeParamsBeans.get(dataBean.getNodeId()).getAnalog1B());

            //湿度
            dataBean.setHum(dataBean.getHum() * nodeParamsBeans.get(dataBean.getNodeId()).getAnalog2A() + nodeParamsBeans.get(dataBean.getNodeId()).getAnalog2B());

            // Double.toString feeds BigDecimal the shortest decimal form of the double, not its
            // full binary expansion, so HALF_UP rounds the digits as they would be printed.
            BigDecimal tembigDecimal = new BigDecimal(Double.toString(dataBean.getTemp()));
            dataBean.setTemp(tembigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

            BigDecimal humbigDecimal = new BigDecimal(Double.toString(dataBean.getHum()));
            dataBean.setHum(humbigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

        }
    }

    /**
     * Records that passed the status and time filters, rebuilt by each neatenData call. Export is
     * refused while it is empty, and the chart is drawn from it.
     */
    List<HistoryDataBean> queryData = new ArrayList<>();

    //整理历史数据
    public void neatenData(List<HistoryDataBean> datas) {
        // Every derived collection is cleared first, so both a new fetch and a filter change
        // rebuild the views from scratch.
        dateValueList.clear();
        queryData.clear();
        mulHisDataListsByDate.clear();

        // Sorting by time first means groups, table rows and chart points all come out in
        // ascending time order, since each is built in one pass over the sorted list.
        Collections.sort(datas,new Comparator<HistoryDataBean>(){
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                return (int)(o1.getDateTime()/1000)-(int)(o2.getDateTime()/1000);
            }
        });

        // Each record's channel names, alarm flags and display strings are set from its node,
        // whether or not it passes the filters.
        for (HistoryDataBean data : datas) {
            data.setTempName(nodeParamsBeans.get(data.getNodeId()).getAnalog1Name());
            data.setHumName(nodeParamsBeans.get(data.getNodeId()).getAnalog2Name());

            // A record alarms only when strictly above the max or strictly below the min; a value
            // equal to a limit is not an alarm.
            if (data.getTemp() > nodeParamsBeans.get(data.getNodeId()).getAnalog1AlarmMax() || data.getTemp() < nodeParamsBeans.get(data.getNodeId()).getAnalog1AlarmMin()) {
                data.setAlarm1(true);
            }
            if (data.getHum() > nodeParamsBeans.get(data.getNodeId()).getAnalog2AlarmMax() || data.getHum() < nodeParamsBeans.get(data.getNodeId()).getAnalog2AlarmMin()) {
                data.setAlarm2(true);
            }

            //数值
            BigDecimal tembigDecimal = new BigDecimal(Double.toString(data.getTemp()));
            data.setTempValue(tembigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());

            BigDecimal humbigDecimal = new BigDecimal(Double.toString(data.getHum()));
            data.setHumValue(humbigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());

            //全部状态
            if (radiogroup_datastatus.getCheckedRadioButtonId() == com.dornera.environmentinstrument.R.id.radio_all_status) {
                queryDataWay(data,queryData);
            }
            //正常状态
            else if (radiogroup_datastatus.getCheckedRadioButtonId() == com.dornera.environmentinstrument.R.id.radio_nomal_status) {
                if (!data.isAlarm1() && !data.isAlarm2() && !data.isTrouble1() && !data.isTrouble2()) {
                    queryDataWay(data,queryData);
                }
            }
            //报警状态
            else if (radiogroup_datastatus.getCheckedRadioButtonId() == com.dornera.environmentinstrument.R.id.radio_alarm_status) {
                // A record that has both an alarm and a fault counts only under the fault filter.
                if (data.isAlarm1() || data.isAlarm2()) {
                    if(!data.isTrouble1() &&!data.isTrouble2()) {
                        queryDataWay(data,queryData);
                    }
                }
            }
            //故障状态
            else if (radiogroup_datastatus.getCheckedRadioButtonId() == com.dornera.environmentinstrument.R.id.radio_malfunction_status) {
                //是故障状态
                if (data.isTrouble1() || data.isTrouble2()) {
                    queryDataWay(data,queryData);
                }
            }

            //如果是摇条，找到对应的名字，直接显示名字
            if (data.getNodeType() == 14) {
                YaoTiaoSettingBean yaoTiaoSettingBean = nodeParamsBeans.get(data.getNodeId()).getYaoTiaoSettingBean();
                if (data.getTemp() == yaoTiaoSettingBean.s1) {
                    data.setTempValue(yaoTiaoSettingBean.sc1);
                } else if (data.getTemp() == yaoTiaoSettingBean.s2) {
                    data.setTempValue(yaoTiaoSettingBean.sc2);
                } else if (data.getTemp() == yaoTiaoSettingBean.s3) {
                    data.setTempValue(yaoTiaoSettingBean.sc3);
                } else if (data.getTemp() == yaoTiaoSettingBean.s4) {
                    data.setTempValue(yaoTiaoSettingBean.sc4);
                } else if (data.getTemp() == yaoTiaoSettingBean.s5) {
                    data.setTempValue(yaoTiaoSettingBean.sc5);
                } else if (data.getTemp() == yaoTiaoSettingBean.s6) {
                    data.setTempValue(yaoTiaoSettingBean.sc6);
                } else if (data.getTemp() == yaoTiaoSettingBean.s7) {
                    data.setTempValue(yaoTiaoSettingBean.sc7);
                } else if (data.getTemp() == yaoTiaoSettingBean.s8) {
                    data.setTempValue(yaoTiaoSettingBean.sc8);
                } else if (data.getTemp() == yaoTiaoSettingBean.s9) {
                    data.setTempValue(yaoTiaoSettingBean.sc9);
                } else if (data.getTemp() == yaoTiaoSettingBean.s10) {
                    data.setTempValue(yaoTiaoSettingBean.sc10);
                } else if (data.getTemp() == yaoTiaoSettingBean.s11) {
                    data.setTempValue(yaoTiaoSettingBean.sc11);
                } else if (data.getTemp() == yaoTiaoSettingBean.s12) {
                    data.setTempValue(yaoTiaoSettingBean.sc12);
                } else if (data.getTemp() == yaoTiaoSettingBean.s13) {
                    data.setTempValue(yaoTiaoSettingBean.sc13);
                } else if (data.getTemp() == yaoTiaoSettingBean.s14) {
                    data.setTempValue(yaoTiaoSettingBean.sc14);
                } else if (data.getTemp() == yaoTiaoSettingBean.s15) {
                    data.setTempValue(yaoTiaoSettingBean.sc15);
                } else if (data.getTemp() == yaoTiaoSettingBean.s16) {
                    data.setTempValue(yaoTiaoSettingBean.sc16);
                } else if (data.getTemp() == yaoTiaoSettingBean.s17) {
                    data.setTempValue(yaoTiaoSettingBean.sc17);
                }
            }
        }

        // Groups the filtered records by record time. Only the first record per node is kept for
        // each time. Example: records at time T from nodes 0, 1 and 0 give [node 0, node 1].
        // dateValueList records each new time in first-seen order, and that order becomes the row
        // order.
        for (HistoryDataBean data : queryData) {
            //记录每个界面的每一行
            if (mulHisDataListsByDate.get(data.getRecordTime()) != null) {
                String key = data.getRecordTime();
                List<HistoryDataBean> dateList = mulHisDataListsByDate.get(key);
                boolean hasFalse = true;
                for (int i = 0; i < dateList.size(); i++) {
                    if (data.getNodeId() == dateList.get(i).getNodeId()) {
                        hasFalse = false;
                    }
                }
                if (hasFalse) {
                    dateList.add(data);
                }
                mulHisDataListsByDate.put(key, dateList);
            } else {
                //不存在，新创建为一条
                dateValueList.add(data.getRecordTime());
                List<HistoryDataBean> dateList = new ArrayList<>();
                dateList.add(data);
                mulHisDataListsByDate.put(data.getRecordTime(), dateList);
            }
        }

        // Columns and rows, then the chart, then message 1 on mHandler, which fills the table from
        // the rows just built.
        initRowCol();

        //生成折线图
        createWebCharts(queryData);

        mHandler.sendEmptyMessage(1);
    }

    /**
     * Adds the record if it falls in the checked window. The preset windows run from now minus one
     * hour, one day, seven days or one calendar month, lower bound inclusive, with no upper bound.
     * Custom asks DateUtil.between with the two picker dates. With no window button checked,
     * nothing is added.
     */
    private void queryDataWay(HistoryDataBean data,List<HistoryDataBean> queryData) {
        if (radiogroup_lasttime.getCheckedRadioButtonId() == com.dornera.environmentinstrument.R.id.radio_last_hour) {
            //1小时以内
            if (data.getDateTime() >= DateUtil.DateAddHour(DateUtil.timeMillisToDate(DateUtil.currentTimeMillisLong()), -1).getTime()){
                queryData.add(data);
            }
        } else if (radiogroup_lasttime.getCheckedRadioButtonId() == com.dornera.environmentinstrument.R.id.radio_last_day) {
            //1天以内
            if (data.getDateTime() >= DateUtil.DateAddDay(DateUtil.timeMillisToDate(DateUtil.currentTimeMillisLong()), -1).getTime()) {
                queryData.add(data);
            }
        } else if (radiogroup_lasttime.getCheckedRadioButtonId() == com.dornera.environmentinstrument.R.id.radio_last_week) {
            //7天以内
            if (data.getDateTime() >= DateUtil.DateAddDay(DateUtil.timeMillisToDate(DateUtil.currentTimeMillisLong()), -7).getTime()) {
                queryData.add(data);
            }
        } else if (radiogroup_lasttime.getCheckedRadioButtonId() == com.dornera.environmentinstrument.R.id.radio_last_month) {
            //1个月以内
            if (data.getDateTime() >= DateUtil.DateAddMonth(DateUtil.timeMillisToDate(DateUtil.currentTimeMillisLong()), -1).getTime()) {
                queryData.add(data);
            }
        } else if (radiogroup_lasttime.getCheckedRadioButtonId() == com.dornera.environmentinstrument.R.id.radio_custom) {
            DateUtil.formatDatetime(datePickerView1.getSelectedDate().getTime().getTime());
            //起始时间，时间段内部
            if (DateUtil.between(datePickerView1.getSelectedDate().getTime(), datePickerView2.getSelectedDate().getTime(), DateUtil.timeMillisToDate(data.getDateTime()))) {
                queryData.add(data);
            }
        }
    }

    /**
     * Rebuilds the column titles, the per-node display flags and the rows from the current
     * grouping and node selection. With no groups, everything is left empty and colTitleArray
     * keeps its previous value.
     */
    public void initRowCol() {
        colTitles.clear();
        cells.clear();
        showNodeTypes.clear();

        if (mulHisDataListsByDate.size() > 0) {

            //要展示的节点
            for (DeviceSystemSetBean.NodeParamsBean nodeParamsBean : nodeParamsBeans) {
                // Only nodes that are enabled (value 1) and selected give columns, in
                // nodeParamsBeans order.
                if (nodeParamsBean != null) {
                    if (nodeParamsBean.getEnable() == 1 && nodeParamsBean.isSelected()) {

                        ShowNodeType showNodeType = new ShowNodeType();
                        showNodeType.setNodeid(nodeParamsBean.getNodeType());
                        showNodeType.setNodePos(nodeParamsBean.getId());

                        // Column rules from the node's data source and type. Source 31 or less:
                        // type 15 gives both channels, type 2 or above gives channel 1, lower
                        // types give channel 2. Source 64 gives both channels; sources 65 to 90
                        // give channel 1. Any other source adds no column but still adds its
                        // ShowNodeType.
                        if (nodeParamsBean.getDataSource() <= 31) {
                            //校验槽
                            if (nodeParamsBean.getNodeType() != 15) {
                                if (nodeParamsBean.getNodeType() >= 2) {
                                    showNodeType.setShowTem(true);
                                    showNodeType.setShowHum(false);
                                    // Title: channel name, plus "\n(unit)" when the unit is not
                                    // empty. Example: name "T" with unit "C" gives "T\n(C)"; with
                                    // an empty unit it stays "T".
                                    colTitles.add(new ColTitleBean(nodeParamsBean.getNodeName(), nodeParamsBean.getAnalog1Name() + (TextUtils.isEmpty(nodeParamsBean.getAnalog1Unit())? "": "\n(" + nodeParamsBean.getAnalog1Unit() + ")"), nodeParamsBean.getId(), 1));
                                } else {
                                    showNodeType.setShowTem(false);
                                    showNodeType.setShowHum(true);
                                    colTitles.add(new ColTitleBean(nodeParamsBean.getNodeName(), nodeParamsBean.getAnalog2Name() + (TextUtils.isEmpty(nodeParamsBean.getAnalog2Unit())? "": "\n(" + nodeParamsBean.getAnalog2Unit() + ")"), nodeParamsBean.getId(), 2));
                                }
                            } else if (nodeParamsBean.getNodeType() == 15) {
                                showNodeType.setShowHum(true);
                                showNodeType.setShowTem(true);
                                colTitles.add(new ColTitleBean(nodeParamsBean.getNodeName(), nodeParamsBean.getAnalog1Name() + (TextUtils.isEmpty(nodeParamsBean.getAnalog1Unit())? "": "\n(" + nodeParamsBean.getAnalog1Unit() + ")"), nodeParamsBean.getId(), 1));
                                colTitles.add(new ColTitleBean(nodeParamsBean.getNodeName(), nodeParamsBean.getAnalog2Name() + (TextUtils.isEmpty(nodeParamsBean.getAnalog2Unit())? "": "\n(" + nodeParamsBean.getAnalog2Unit() + ")"), nodeParamsBean.getId(), 2));
                            } else {
                                showNodeType.setShowHum(false);
                                showNodeType.setShowTem(false);
                            }
                        } else if (nodeParamsBean.getDataSource() == 64) {
                            showNodeType.setShowHum(true);
                            showNodeType.setShowTem(true);
                            colTitles.add(new ColTitleBean(nodeParamsBean.getNodeName(), nodeParamsBean.getAnalog1Name() + (TextUtils.isEmpty(nodeParamsBean.getAnalog1Unit())? "": "\n(" + nodeParamsBean.getAnalog1Unit() + ")"), nodeParamsBean.getId(), 1));
                            colTitles.add(new ColTitleBean(nodeParamsBean.getNodeName(), nodeParamsBean.getAnalog2Name() + (TextUtils.isEmpty(nodeParamsBean.getAnalog2Unit())? "": "\n(" + nodeParamsBean.getAnalog2Unit() + ")"), nodeParamsBean.getId(), 2));
                        } else if (nodeParamsBean.getDataSource() >= 65 && nodeParamsBean.getDataSource() <= 90) {
                            //节点
                            showNodeType.setShowTem(true);
                            showNodeType.setShowHum(false);
                            colTitles.add(new ColTitleBean(nodeParamsBean.getNodeName(), nodeParamsBean.getAnalog1Name() + (TextUtils.isEmpty(nodeParamsBean.getAnalog1Unit())? "": "\n(" + nodeParamsBean.getAnalog1Unit() + ")"), nodeParamsBean.getId(), 1));
                        }

                        showNodeTypes.add(showNodeType);
                    }
                }
            }

            //构造显示数据
            for (int i = 0; i < mulHisDataListsByDate.size(); i++) {
                List<CellChildBean> rowCells = new ArrayList<>();
                rowCells.add(new CellChildBean(dateValueList.get(i), false,0));

                // For each displayed node, in column order, it appends that node's record values
                // at this time, or "--" placeholders. The row then has 1 + colTitles.size() cells
                // as long as the display flags match the titles added above.
                for (int j = 0; j < showNodeTypes.size(); j++) {
                    boolean haveDevice = false;
                    for (HistoryDataBean historyDataBean : mulHisDataListsByDate.get(dateValueList.get(i))) {
                        if (showNodeTypes.get(j).getNodePos() == historyDataBean.getNodeId()) {

                            //每个通道是显示的
                            if (showNodeTypes.get(j).isShowTem()) {
                                CellChildBean cellChild1 = new CellChildBean();
                                // Keeps the numeric value for the PDF max/min, and the display
                                // string, which may be a label, for the cells.
                                cellChild1.setDoubleValue(historyDataBean.getTemp());
                                cellChild1.setStringValue(historyDataBean.getTempValue());
                                cellChild1.setTrouble(historyDataBean.isTrouble1());
                                cellChild1.setAlarm(historyDataBean.isAlarm1());
                                cellChild1.setHasValue(true);
                                rowCells.add(cellChild1);
                            }
                            if (showNodeTypes.get(j).isShowHum()) {
                                CellChildBean cellChild2 = new CellChildBean();
                                cellChild2.setDoubleValue(historyDataBean.getHum());
                                cellChild2.setStringValue(historyDataBean.getHumValue());
                                cellChild2.setTrouble(historyDataBean.isTrouble2());
                                cellChild2.setAlarm(historyDataBean.isAlarm2());
                                cellChild2.setHasValue(true);
                                rowCells.add(cellChild2);
                            }


                            haveDevice = true;
                        }
                    }

                    //没有就给个默认数据
                    if (!haveDevice) {
                        if (showNodeTypes.get(j).isShowTem()) {
                            CellChildBean cellChild1 = new CellChildBean();
                            cellChild1.setDoubleValue(0);
                            cellChild1.setStringValue("--");
                            cellChild1.setHasValue(false);
                            rowCells.add(cellChild1);
                        }
                        if (showNodeTypes.get(j).isShowHum()) {
                            CellChildBean cellChild2 = new CellChildBean();
                            cellChild2.setDoubleValue(0);
                            cellChild2.setStringValue("--");
                            cellChild2.setHasValue(false);
                            rowCells.add(cellChild2);
                        }
                    }
                }

                cells.add(rowCells);
            }
            // Header names in column order, given to panelListView and used by mHandler to decide
            // how many cells to copy per row.
            colTitleArray = new String[colTitles.size()];
            for (int i = 0; i < colTitles.size(); i++) {
                colTitleArray[i] = colTitles.get(i).getTitleName();
            }
        }
    }

    /**
     * Wires the buttons: fetch, the three summary screens, the table/chart switch, the filter
     * panel, node selection and the more menu.
     */
    private void initListener() {

        //调用历史记录
        btn_call_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the map restarts the parameter sequence at zero, so a new fetch does
                // not count blocks left from an earlier one.
                nodeDataMap.clear();

                //弹出进度条
                showDialog(HistoryDataActivity.this);

                // Arms the 20 s watchdog for the first reply; addData later replaces it with the
                // 10 s batch timeout.
                timeHandler.removeMessages(0);
                timeHandler.sendEmptyMessageDelayed(0, 20 * 1000);
                // Sets the shared NodeStartIDContent.CALL_TYPE before the first request goes out.
                NodeStartIDContent.CALL_TYPE = NodeStartIDContent.CALL_HISTORY_PAGE;

                //读节点参数
                callParams(BlueToothCodeUtil.callDeviceNodeParams(245, 3609));
            }
        });

        //点击显示小时数据
        tv_select_hour_data.setOnClickListener(v -> {
            // Opens HistoryReDataActivity with mode 1, 2 or 3, one per button.
            HistoryReDataActivity.goActivity(HistoryDataActivity.this, 1);
        });

        tv_select_day_data.setOnClickListener(v -> {
            HistoryReDataActivity.goActivity(HistoryDataActivity.this, 2);
        });

        tv_select_month_data.setOnClickListener(v -> {
            HistoryReDataActivity.goActivity(HistoryDataActivity.this, 3);
        });

        // Swaps between table and chart. The label and icon then name the view the next tap will
        // switch to.
        layout_table_trans.setOnClickListener(v -> {
            //在两种之间切换
            if (panelListView.getVisibility() == View.VISIBLE) {
                panelListView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);

                img_table.setImageResource(com.dornera.environmentinstrument.R.mipmap.icon_table);
                tv_table_type.setText("表格图");

            } else if (mWebView.getVisibility() == View.VISIBLE) {
                mWebView.setVisibility(View.GONE);
                panelListView.setVisibility(View.VISIBLE);

                img_table.setImageResource(com.dornera.environmentinstrument.R.mipmap.icon_chart);
                tv_table_type.setText("折线图");
            }
        });

        // Refreshes the node summary text before showing the filter panel, so it matches the
        // current selection.
        layout_screen.setOnClickListener(v -> {
            setSelectNodeText();
            screen_show_layout.setVisibility(View.VISIBLE);
        });

        //选择节点，多选
        tv_select_node.setOnClickListener(v -> dialogNodeShow());

        //取消
        btn_cancel.setOnClickListener(v -> screen_show_layout.setVisibility(View.GONE));

        //确定
        btn_sure.setOnClickListener(v -> {
            // Re-filters the records already fetched, using the panel's current settings; the
            // device is not asked again.
            neatenData(historyDataBeans);
            screen_show_layout.setVisibility(View.GONE);
        });

        // 更多菜单
        img_more.setOnClickListener(v -> showMenu(this, v));
    }

    /**
     * colTitles and cells must exist before any event reaches initRowCol. The WebView is set up
     * last.
     */
    private void initView() {

        colTitles = new ArrayList<>();
        cells = new ArrayList<>();

        img_more = findViewById(com.dornera.environmentinstrument.R.id.img_more);
        btn_call_history = findViewById(com.dornera.environmentinstrument.R.id.btn_call_history);
        tv_select_hour_data = findViewById(com.dornera.environmentinstrument.R.id.tv_select_hour_data);
        tv_select_day_data = findViewById(com.dornera.environmentinstrument.R.id.tv_select_day_data);
        tv_select_month_data = findViewById(com.dornera.environmentinstrument.R.id.tv_select_month_data);
        layout_table_trans = findViewById(com.dornera.environmentinstrument.R.id.layout_table_trans);
        layout_screen = findViewById(com.dornera.environmentinstrument.R.id.layout_screen);
        img_table = findViewById(com.dornera.environmentinstrument.R.id.img_table);
        tv_table_type = findViewById(com.dornera.environmentinstrument.R.id.tv_table_type);
        screen_show_layout = findViewById(com.dornera.environmentinstrument.R.id.screen_show_layout);
        tv_select_node = findViewById(com.dornera.environmentinstrument.R.id.tv_select_node);
        radiogroup_datastatus = findViewById(com.dornera.environmentinstrument.R.id.radiogroup_datastatus);
        radiogroup_lasttime = findViewById(com.dornera.environmentinstrument.R.id.radiogroup_lasttime);
        datePickerView1 = findViewById(com.dornera.environmentinstrument.R.id.datePickerView1);
        datePickerView2 = findViewById(com.dornera.environmentinstrument.R.id.datePickerView2);

        btn_cancel = findViewById(com.dornera.environmentinstrument.R.id.btn_cancel);
        btn_sure = findViewById(com.dornera.environmentinstrument.R.id.btn_sure);
        panelListView = findViewById(com.dornera.environmentinstrument.R.id.panel_listview);
        initWebView();
    }

    /**
     * Loads the local chart page. JavaScript must be on both for the chart and for the
     * "pdfLineChart" bridge the page uses to return the chart image.
     */
    private void initWebView() {
        mWebView = findViewById(com.dornera.environmentinstrument.R.id.web_view);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);

        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);         //加载缓存否则网络
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //设置UI渲染方式
        mWebSettings.setDisplayZoomControls(true);
        mWebSettings.setDefaultFontSize(16);
        mWebSettings.setAllowFileAccess(true);
        mWebView.addJavascriptInterface(new JSInterface(), "pdfLineChart");
        mWebView.loadUrl("file:///android_asset/chartline.html");
    }

    /**
     * More menu: export to PDF, or open the list of saved PDFs. The listener returns false for
     * every item.
     */
    protected void showMenu(Activity mContext, View v) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mContext, R.style.MyPopupMenu);
        PopupMenu menu = new PopupMenu(wrapper, v);
        menu.getMenuInflater().inflate(R.menu.more_history_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.menu_history_export) {
                // Export needs a non-empty filtered result. The file-name dialog clears the flag
                // and sets it again only when a name is confirmed.
                if (queryData.size() > 0) {
                    savePDF = true;
                    verifyStoragePermissions(mContext);
                } else {
                    ToastUtils.showToastWarningWithIcon(mContext, "请先查询数据");
                }
            } else if (itemId == R.id.menu_history_local) {
                startActivity(new Intent(HistoryDataActivity.this, PdfListActivity.class));
            }
            return false;
        });
        menu.show();
    }

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */
    protected void verifyStoragePermissions(Activity activity) {
        // With the write permission already granted it goes straight to the file-name dialog;
        // otherwise the request result resumes in onRequestPermissionsResult.
        try {
            // Check if we have write permission
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            } else {
                // We have permission do whatever you want to do
                savePDF();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only results carrying REQUEST_EXTERNAL_STORAGE are handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //请求权限的返回结果
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Re-checks the write permission itself instead of reading grantResults. A denial
            // clears savePDF and writes nothing.
            int permission = ActivityCompat.checkSelfPermission(HistoryDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                savePDF();
            } else {
                savePDF = false;
                ToastUtils.showToastWarningWithIcon(HistoryDataActivity.this, "保存配置参数文件需要用户同意存储权限");
            }
        }
    }

    /**
     * 保存PDF
     */
    private void savePDF() {
        // The flag is cleared until a name is confirmed, so a chart redraw while the dialog is
        // open cannot trigger an export.
        savePDF = false;
        EditAlertDialog editAlertDialog = new EditAlertDialog(this);
        editAlertDialog.setTitleText(getString(R.string.export_file_name))
                .setSureText(getString(R.string.confirm_export))
                .setCancelClickListener((sweetAlertDialog, editName) -> sweetAlertDialog.dismiss())
                .setConfirmClickListener((sweetAlertDialog, editName) -> {
                    // Output folder "<app name>PDF/" under the first external Documents directory.
                    // mkdir creates only this last level.
                    String rootPath = ContextCompat.getExternalFilesDirs(HistoryDataActivity.this, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath()+  "/" + getString(R.string.app_name)+"PDF/";
                    File file = new File(rootPath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // An empty name does nothing and the dialog stays open. An existing file shows
                    // a warning and keeps the dialog open, so no file is overwritten.
                    if (!TextUtils.isEmpty(editName)) {
                        File file1 = new File(rootPath + editName + ".pdf");
                        if (file1.exists()) {
                            ToastUtils.showToastWarningWithIcon(HistoryDataActivity.this, getString(R.string.file_already_exists_delete_and_add_again));
                        } else {
                            // Sets the name and the flag, then redraws the chart from the current
                            // result; the export itself goes on only when the page calls
                            // getJSPDFPngBase64.
                            fileName = editName;
                            savePDF = true;
                            //生成我们的折线图
                            createWebCharts(queryData);
                            sweetAlertDialog.dismiss();
                        }

                    }
                }).show();
    }

    /**
     * Node selection works directly on the shared beans. oldList snapshots the selected ids so
     * that cancel can restore them.
     */
    private void dialogNodeShow() {
        List<Integer> oldList = new ArrayList<>();
        for (DeviceSystemSetBean.NodeParamsBean nodeParamsBean : nodeParamsBeans) {
            if (nodeParamsBean.isSelected()) {
                oldList.add(nodeParamsBean.getId());
            }
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HistoryDataActivity.this, R.style.alert_dialog);
        LayoutInflater inflater = LayoutInflater.from(HistoryDataActivity.this);
        View popView = inflater.inflate(com.dornera.environmentinstrument.R.layout.dialog_select_slot, null);
        NodeSelectAdapter nodeSelectAdapter = new NodeSelectAdapter(HistoryDataActivity.this, nodeParamsBeans);
        RecyclerView recyclerView = (RecyclerView) popView.findViewById(com.dornera.environmentinstrument.R.id.recyclerview_slot);
        recyclerView.setLayoutManager(new LinearLayoutManager(HistoryDataActivity.this));
        recyclerView.setAdapter(nodeSelectAdapter);
        // Example: with the five default nodes selected, the count is 5, so a tap on an unselected
        // node is refused (5 ≥ 4), while a tap on a selected node deselects it. The last selected
        // node cannot be deselected.
        nodeSelectAdapter.setOnItemClickListener((view, pos) -> {
            int nodeCount = 0;
            for (DeviceSystemSetBean.NodeParamsBean node : nodeParamsBeans) {
                if (node.isSelected()) {
                    nodeCount += 1;
                }
            }
            //最少1个 最多4个节点要选择
            if (nodeCount == 1 && nodeParamsBeans.get(pos).isSelected()) {
                //就剩1个显示了，不能再取消显示啦
                ToastUtils.showToastWarningWithIcon(HistoryDataActivity.this, getString(R.string.printMode_min));
                return;
            } else if (nodeCount >= 4 && !nodeParamsBeans.get(pos).isSelected()) {
                //之前已经4个了，不能再选择了
                ToastUtils.showToastWarningWithIcon(HistoryDataActivity.this, getString(R.string.printMode));
                return;
            }
            nodeParamsBeans.get(pos).setSelected(!nodeParamsBeans.get(pos).isSelected());
            nodeSelectAdapter.notifyDataSetChanged();
        });
        TextView tv_show_title = popView.findViewById(com.dornera.environmentinstrument.R.id.tv_show_title);
        tv_show_title.setText("选择节点");
        TextView tv_select_item_cancel = popView.findViewById(com.dornera.environmentinstrument.R.id.tv_select_item_cancel);
        tv_select_item_cancel.setVisibility(View.VISIBLE);
        // Cancel restores each node's selection by id from the snapshot, which undoes every toggle
        // made in the dialog.
        tv_select_item_cancel.setOnClickListener(v -> {
            //取消直接设置回原值
            for (DeviceSystemSetBean.NodeParamsBean nodeParamsBean : nodeParamsBeans) {
                if (oldList.contains(nodeParamsBean.getId())) {
                    nodeParamsBean.setSelected(true);
                } else {
                    nodeParamsBean.setSelected(false);
                }
            }
            dialogNode.dismiss();
        });
        TextView tv_select_item_sure = popView.findViewById(com.dornera.environmentinstrument.R.id.tv_select_item_sure);
        tv_select_item_sure.setVisibility(View.VISIBLE);
        // Confirm rebuilds columns, chart and table from queryData, which already holds every
        // node's filtered records, so showing a new node needs no re-filter.
        tv_select_item_sure.setOnClickListener(v -> {

            // Confirm rebuilds the columns, the table and the chart from the current filter
            // result; nothing is re-fetched.
            setSelectNodeText();

            //还要刷新
            //如果之前是折线图状态，要刷新
            //如果之前是表格状态，也要刷新
            initRowCol();
            createWebCharts(queryData);
            mHandler.sendEmptyMessage(1);

            dialogNode.dismiss();
        });
        dialogNode = alertDialogBuilder.create();
        // Not cancelable, so the dialog closes only through the two buttons, and an unconfirmed
        // toggle cannot stay in place without the restore.
        dialogNode.setCancelable(false);
        dialogNode.show();
        // The window is adjusted and given its content after show(), laid out full-size at the
        // bottom.
        dialogNode.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogNode.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogNode.getWindow().setContentView(popView);
        dialogNode.getWindow().setGravity(Gravity.BOTTOM);
        dialogNode.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Joins selected names with "、" and drops the trailing separator; "A、B、" becomes "A、B". With
     * nothing selected the old text stays.
     */
    private void setSelectNodeText() {
        StringBuffer nodeNames = new StringBuffer();
        for (DeviceSystemSetBean.NodeParamsBean nodeParamsBean : nodeParamsBeans) {
            if (nodeParamsBean.isSelected()) {
                nodeNames.append(nodeParamsBean.getNodeName()).append("、");
            }
        }
        if (!TextUtils.isEmpty(nodeNames.toString())) {
            tv_select_node.setText(nodeNames.toString().substring(0, nodeNames.length() - 1));
        }
    }

    /**
     * Every device request goes through here, passing MainTabActivity.mqttRemote as the first
     * argument to sendDataToChannel. A failure closes the loading dialog; the failure toast and
     * log are shown only when isMqtt is false. Success is only logged.
     */
    private void callParams(byte[] resultdata) {
        DataTransmissionManager.getInstance().sendDataToChannel(MainTabActivity.mqttRemote, false, resultdata, new DataSendCallBack() {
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
                    ToastUtils.showToastWarningWithIcon(HistoryDataActivity.this, getString(R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Record-time keys in first-seen order; index i matches row i of cells.
     */
    private List<String> dateValueList = new ArrayList<>();
    /**
     * One entry per enabled, selected node, in nodeParamsBeans order; its flags say which of the
     * node's columns appear.
     */
    private List<ShowNodeType> showNodeTypes = new ArrayList<>();

    /**
     * Node id to that node's filtered records, rebuilt for each chart; integers holds the selected
     * node ids.
     */
    Map<Integer, List<HistoryDataBean>> showMap = new HashMap<>();
    List<Integer> integers = new ArrayList<>();

    /**
     * Groups the filtered records by selected node and turns each group into up to two line
     * series. It serializes them with Gson and passes the JSON to the page's test function. An
     * empty result sends an empty series list.
     */
    public void createWebCharts(List<HistoryDataBean> queryData) {
        integers.clear();
        for (int i = 0; i < nodeParamsBeans.size(); i++) {
            if (nodeParamsBeans.get(i).isSelected()) {
                integers.add(nodeParamsBeans.get(i).getId());
            }
        }

        showMap.clear();

        //需要先对数据进行分类
        for (HistoryDataBean historyDataBean : queryData) {
            if (integers.contains(historyDataBean.getNodeId())) {
                //首先检查是否有
                if (showMap.get(historyDataBean.getNodeId()) != null) {
                    //有的话，找到那个数据
                    int key = historyDataBean.getNodeId();
                    List<HistoryDataBean> dateList = showMap.get(key);
                    dateList.add(historyDataBean);
                    showMap.put(key, dateList);
                } else {
                    //不存在，新创建为一条
                    List<HistoryDataBean> dateList = new ArrayList<>();
                    dateList.add(historyDataBean);
                    showMap.put(historyDataBean.getNodeId(), dateList);
                }
            }
        }

        ToJsUpdateBaseBean toJsUpdateBaseBean = new ToJsUpdateBaseBean();
        List<ToJsUpdateBean> toJsUpdateBeans = new ArrayList<>();
        toJsUpdateBeans.clear();
        // HashMap iteration order sets the series order, which need not follow node order.
        for (Map.Entry<Integer, List<HistoryDataBean>> entry : showMap.entrySet()) {
            ToJsUpdateBean toJsUpdateBeantem = new ToJsUpdateBean();
            // Series names come from the first record of each node, named from its channel names
            // in neatenData. Each point is [dateTime ms, value].
            toJsUpdateBeantem.setName(entry.getValue().get(0).getTempName());
            toJsUpdateBeantem.setType("line");
            List<Number[]> datateatTmps = new ArrayList<>();
            datateatTmps.clear();

            ToJsUpdateBean toJsUpdateBeanhum = new ToJsUpdateBean();
            toJsUpdateBeanhum.setName(entry.getValue().get(0).getHumName());
            toJsUpdateBeanhum.setType("line");
            List<Number[]> datateatHums = new ArrayList<>();
            datateatHums.clear();
            boolean hasTempData = false;
            boolean hasHumData = false;

            // Series rules: a node type of 31 or less draws channel 1 when the type is above 2,
            // and channel 2 for types 0, 1 and 15. Type 2 draws neither, and type 15 draws both.
            // Above 31, node type 64 draws both and types 65..90 draw channel 1. A series is added
            // only if at least one point went into it.
            for (HistoryDataBean historyDataBean : entry.getValue()) {
                //判断这个数据能否显示
                if(historyDataBean.getNodeType()<=31){
                    //校验槽
                    //温湿度
                    if (historyDataBean.getNodeType() > 2) {
                        datateatTmps.add(new Number[]{historyDataBean.getDateTime(), historyDataBean.getTemp()});
                        hasTempData = true;
                    }
                    if (historyDataBean.getNodeType() == 0 || historyDataBean.getNodeType() == 1
                            || historyDataBean.getNodeType() == 15) {
                        datateatHums.add(new Number[]{historyDataBean.getDateTime(), historyDataBean.getHum()});
                        hasHumData = true;
                    }
                }else{
                    //节点
                    if(historyDataBean.getNodeType() == 64){
                        //8路
                        datateatTmps.add(new Number[]{historyDataBean.getDateTime(), historyDataBean.getTemp()});
                        datateatHums.add(new Number[]{historyDataBean.getDateTime(), historyDataBean.getHum()});
                        hasTempData = true;
                        hasHumData = true;
                    }else if(historyDataBean.getNodeType() >= 65 && historyDataBean.getNodeType() <= 90){
                        //1定时通道
                        datateatTmps.add(new Number[]{historyDataBean.getDateTime(), historyDataBean.getTemp()});
                        hasTempData = true;
                    }
                }
            }
            toJsUpdateBeantem.setData(datateatTmps);
            if(hasTempData){
                toJsUpdateBeans.add(toJsUpdateBeantem);
            }

            toJsUpdateBeanhum.setData(datateatHums);
            if(hasHumData){
                toJsUpdateBeans.add(toJsUpdateBeanhum);
            }
        }

        toJsUpdateBaseBean.setToJsUpdateBeans(toJsUpdateBeans);
        Gson gsontem = new Gson();
        // The JSON is placed inside single quotes as the third argument of test(title, '', json).
        // The first line only writes the call to the log.
        String s = gsontem.toJson(toJsUpdateBaseBean, ToJsUpdateBaseBean.class);
        Log.i("toJsUpdateBaseBean", "javascript:test(" + getString(com.dornera.environmentinstrument.R.string.history_chart) + ",," + "'" + s + "'" + ")");
        mWebView.evaluateJavascript("javascript:test(" + "'" + getString(com.dornera.environmentinstrument.R.string.history_chart) + "'," + "''," + "'" + s + "'" + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }


    //保存PDF
    public class JSInterface {
        /**
         * Bridge method the page calls with the chart image, on a WebView background thread, not
         * the UI thread; that is why the later toasts go through runOnUiThread. It acts only while
         * savePDF is set and clears it first.
         */
        @JavascriptInterface
        public void getJSPDFPngBase64(String data) {
            if (savePDF) {
                savePDF = false;
                System.out.println("JS调用了Android的hello方法" + data.toString());
                // Keeps the text from the first comma on, which drops the data-URL header before
                // decoding.
                String content = data.substring(data.indexOf(","));
                //保存png到SD卡
                String rootPath = ContextCompat.getExternalFilesDirs(HistoryDataActivity.this, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath()+  "/" + getString(R.string.app_name)+"PDF/";
                File file = new File(rootPath);
                if (!file.exists()) {
                    file.mkdir();
                }
                // Every export uses the same PNG path in the same folder, so each export
                // overwrites the previous image.
                File picfile = new File(rootPath + "1231" + ".png");
                generateImage(content, picfile.getAbsolutePath());
            }
        }
    }

    /**
     * Writes the decoded image to path, then builds the PDF with it. A null image string produces
     * a PDF without the chart. Any exception shows a save-failure toast and returns false.
     */
    public boolean generateImage(String imgStr, String path) {
//         imgStr  需要转成图片的字符串 图形推送过来通常是以BASE64位的
//         path  生成的路径
        beginTime = DateUtil.formatDatetime(datePickerView1.getSelectedDate().getTime().getTime());
        endTime = DateUtil.formatDatetime(datePickerView2.getSelectedDate().getTime().getTime());
        if (imgStr == null) { // 图像数据为空
            createPdf("");
            return false;
        }
        try { // Base64解码
            byte[] b = Base64.decode(imgStr, Base64.DEFAULT);

            for (int i = 0; i < b.length; ++i) {
                // 调整异常数据
                if (b[i] < 0) {
                    b[i] += 256;
                }
            }
            // 生成图片
            OutputStream out = new FileOutputStream(path);
            out.write(b);
            out.flush();
            out.close();
            createPdf(path);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(HistoryDataActivity.this, getString(R.string.file_saving_failure)));
            return false;
        }
    }

    //使用iText生成PDF文件
    public void createPdf(final String path) {
        // Shows the progress dialog on the UI thread, then builds the PDF on a new thread so
        // layout and writing stay off the UI thread.
        runOnUiThread(() -> showProgressDialog(HistoryDataActivity.this));
        new Thread(() -> {
            try {
                final File file;

                String rootPath = ContextCompat.getExternalFilesDirs(HistoryDataActivity.this, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath()+  "/" + getString(R.string.app_name)+"PDF/";
                File file1 = new File(rootPath);
                if (!file1.exists()) {
                    file1.mkdir();
                }
                // Same folder rule as the save dialog; the name comes from fileName set at
                // confirmation.
                file = new File(rootPath + fileName + ".pdf");

                PdfDocument pdfDocument = new PdfDocument(new PdfWriter(file.getAbsolutePath()));
                // B5 pages; the third argument asks iText to flush content as it is added.
                Document document = new Document(pdfDocument, PageSize.B5, true);
                //设置字体
                // 设置中文字体
                PdfFont pdfFont = null;
                try {
                    // Embedded font from the app assets with Identity-H encoding, so the Chinese
                    // text renders. If loading fails, the progress dialog closes but the build
                    // carries on with a null font.
                    pdfFont = PdfFontFactory.createFont("assets/fonts/simhei.ttf", "Identity-H", false);
                    Paragraph paragraph = new Paragraph("环境数据采集仪");
                    paragraph.setFont(pdfFont);
                    paragraph.setFontColor(new DeviceRgb(38, 50, 56));
                    paragraph.setFontSize(16);
                    paragraph.setTextAlignment(TextAlignment.CENTER);
                    document.add(paragraph);

                } catch (IOException e) {
                    e.printStackTrace();
                    HistoryDataActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                        }
                    });
                }
                // Four columns of 20/30/20/30 % hold label/value pairs, two pairs per row.
                UnitValue[] pointColumnWidths = {UnitValue.createPercentValue(20), UnitValue.createPercentValue(30), UnitValue.createPercentValue(20), UnitValue.createPercentValue(30)};

                Table table = new Table(pointColumnWidths).setWidth(UnitValue.createPercentValue(100));
                table.addCell(new Cell().add(new Paragraph(getString(R.string.device_name))).setFont(pdfFont));
                table.addCell(new Cell().add(new Paragraph("环境数据采集仪")).setFont(pdfFont));

                table.addCell(new Cell().add(new Paragraph(getString(R.string.start_time))).setFont(pdfFont));
                table.addCell(new Cell().add(new Paragraph(beginTime)).setFont(pdfFont));

                table.addCell(new Cell().add(new Paragraph(getString(R.string.end_time))).setFont(pdfFont));
                table.addCell(new Cell().add(new Paragraph(endTime)).setFont(pdfFont));

                table.addCell(new Cell().add(new Paragraph(getString(R.string.export_time))).setFont(pdfFont));
                table.addCell(new Cell().add(new Paragraph(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()))).setFont(pdfFont));

                //统计最大值、最小值
                for (int j = 0; j < colTitles.size(); j++) {
                    List<Double> valueList = new ArrayList<>();
                    valueList.clear();
                    for (CellsBean cellsBean : selectedCells) {
                        if (cellsBean.getValues().get(j + 1).isHasValue()) {
                            valueList.add(cellsBean.getValues().get(j + 1).getDoubleValue());
                        }
                    }
                    table.addCell(new Cell().add(new Paragraph(colTitles.get(j).getNodeName() + colTitles.get(j).getTitleName() + getString(R.string.max_value))).setFont(pdfFont));
                    table.addCell(new Cell().add(new Paragraph(String.valueOf((valueList.size() > 0) ? (double) Collections.max(valueList) : 0))).setFont(pdfFont));

                    table.addCell(new Cell().add(new Paragraph(colTitles.get(j).getNodeName() + colTitles.get(j).getTitleName() + getString(R.string.min_value))).setFont(pdfFont));
                    table.addCell(new Cell().add(new Paragraph(String.valueOf((valueList.size() > 0) ? (double) Collections.min(valueList) : 0))).setFont(pdfFont));
                }

                // Record total is the number of table rows, not the number of records fetched.
                table.addCell(new Cell().add(new Paragraph(getString(R.string.total_count))).setFont(pdfFont));
                table.addCell(new Cell().add(new Paragraph(String.valueOf(selectedCells.size()))).setFont(pdfFont));

                // The total takes two of the row's four cells, so two empty cells complete the
                // last row.
                table.addCell(new Cell().add(new Paragraph()).setFont(pdfFont));
                table.addCell(new Cell().add(new Paragraph()).setFont(pdfFont));


                document.add(table.setHorizontalAlignment(HorizontalAlignment.CENTER));

                Paragraph paragraph = new Paragraph("\n");
                paragraph.setTextAlignment(TextAlignment.CENTER);
                document.add(paragraph);


                String imagePath = path;
                if (!TextUtils.isEmpty(imagePath)) {
                    Image imgae = new Image(ImageDataFactory.create(imagePath));
                    document.add(new Paragraph().add(imgae));
                    Paragraph paragraph1 = new Paragraph("\n");
                    paragraph1.setTextAlignment(TextAlignment.CENTER);
                    document.add(paragraph1);
                }

                //顶部数据个数
                int count = 2 + colTitles.size();
                Table panelTable = new Table(count).setWidth(UnitValue.createPercentValue(100));
                panelTable.addCell(new Cell().add(new Paragraph("设备地址")).setFont(pdfFont).setBackgroundColor(new DeviceRgb(221, 234, 238)));
                panelTable.addCell(new Cell().add(new Paragraph(getString(R.string.recordtime))).setFont(pdfFont).setBackgroundColor(new DeviceRgb(221, 234, 238)));

                for (ColTitleBean colTitleBean : colTitles) {
                    panelTable.addCell(new Cell().add(new Paragraph(colTitleBean.getTitleName())).setFont(pdfFont).setBackgroundColor(new DeviceRgb(221, 234, 238)));
                }

                //行
                for (CellsBean cellsBean : selectedCells) {
                    panelTable.addCell(new Cell().add(new Paragraph(NodeStartIDContent.deviceAddress)).setFont(pdfFont));
                    //第一个时间
                    for (CellChildBean cellChild : cellsBean.getValues()) {
                        panelTable.addCell(new Cell().add(new Paragraph(cellChild.getStringValue())).setFont(pdfFont));
                    }
                }

                document.add(panelTable.setHorizontalAlignment(HorizontalAlignment.CENTER));

                // Closing the document writes the file; only after that does the UI thread report
                // success and store the record.
                document.close();

                HistoryDataActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the saved path, persists a PdfShowBean record with the name, path
                        // and time, then closes the progress dialog.
                        new SweetAlertDialog(HistoryDataActivity.this, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.save_pdf_in_phone, file.getAbsolutePath())).setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                        }).show();
                        PdfShowBean pdfShowBean = new PdfShowBean();
                        pdfShowBean.setName(fileName);
                        pdfShowBean.setDeviceName("环境数据采集仪");
                        pdfShowBean.setType("PDF");
                        pdfShowBean.setCreatedDate(DateUtil.currentTimeMillisLong());
                        pdfShowBean.setPdfFileUrl(file.getAbsolutePath());
                        pdfShowBean.save();
                        closeProgressDialog();
                    }
                });

            } catch (MalformedURLException e) {
                e.printStackTrace();
                HistoryDataActivity.this.runOnUiThread(this::closeProgressDialog);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                HistoryDataActivity.this.runOnUiThread(this::closeProgressDialog);
            }


        }).start();
    }

    /**
     * Uses reflection to null a static field in android.webkit.BrowserFrame; if that class or
     * field is not present, the exception is caught and nothing happens.
     */
    public void releaseAllWebViewCallback() {
        try {
            Class<?> sConfigCallback = Class.forName("android.webkit.BrowserFrame");
            Field sConfigCallbackField = sConfigCallback.getDeclaredField("sConfigCallback");
            if (sConfigCallbackField != null) {
                sConfigCallbackField.setAccessible(true);
                sConfigCallbackField.set(null, null);
            }
        } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
        }
    }

    /**
     * Drops pending timeout messages so none runs against a destroyed activity, then unregisters
     * from EventBus and clears and destroys the WebView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timeHandler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacksAndMessages(null);

        EventBus.getDefault().unregister(this);
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearCache(true);
        mWebView.destroy();
        releaseAllWebViewCallback();
    }

    /**
     * Record time to the records shown at that time, one per node; filled in neatenData, read in
     * initRowCol.
     */
    private HashMap<String, List<HistoryDataBean>> mulHisDataListsByDate = new HashMap<>();

    {
        // Handlers created in the instance initializer, before onCreate, using the looper of the
        // thread that builds the activity, which in normal use is the main thread. Message 1 turns
        // cells into adapter rows, copying the first colTitleArray.length + 1 cells of each, with
        // every row marked selected.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (cells.size() > 0 && colTitleArray != null) {
                    //由于更新 需要先设置位置
                    panelListView.setVisibility(View.VISIBLE);
                    panelListView.removeAllViews();

                    selectedCells.clear();
                    for (int i = 0; i < cells.size(); i++) {
                        List<CellChildBean> tem = new ArrayList<>();
                        tem.clear();
                        for (int j = 0; j <= colTitleArray.length; j++) {
                            tem.add(cells.get(i).get(j));
                        }
                        CellsBean cellsBean = new CellsBean();
                        cellsBean.setValues(tem);
                        cellsBean.setSelected(true);
                        selectedCells.add(cellsBean);
                    }

                    panelListView.setHeaderListData(colTitleArray);
                    // The adapter gets colTitleArray.length + 2 as its column count and has number
                    // display on.
                    mAdapter = new StockListDeviceAdapter(HistoryDataActivity.this, selectedCells, R.layout.item_hisdev, colTitleArray.length + 2);
                    //显示序号
                    mAdapter.setNumberShow(true);
                    panelListView.setAdapter(mAdapter);

                } else {
                    ToastUtils.showToastWarningWithIcon(HistoryDataActivity.this, "本次查询记录为0,请重新选择时间段");
                    //数据是空的，就不显示表格了
                    panelListView.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Acts only while the loading dialog is still showing, so a timeout left over from a fetch
        // that has already finished does nothing visible.
        timeHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    closeDialog();
                    ToastUtils.showToastWarningWithIcon(HistoryDataActivity.this, "超时");
                }
                return false;
            }
        });

        // Same guard for the PDF progress dialog; closeProgressDialog removes this message once
        // the export finishes.
        progressHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    closeProgressDialog();
                    ToastUtils.showToastWarningWithIcon(HistoryDataActivity.this, "超时");
                }
                return false;
            }
        });

    }
}
