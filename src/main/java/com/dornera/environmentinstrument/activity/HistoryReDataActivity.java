/*
 * Shows hour, day or month statistics for one node's two analog readings, as a table and as a
 * WebView line chart, and exports them to PDF. The node settings and records come from static
 * lists in HistoryDataActivity. Confirming the filter panel runs neatenData, which sorts the
 * records, keeps the selected node's records inside the picked range and groups them by formatted
 * period. initRowCol then turns each group into a row of max, min, average and a fourth value,
 * createWebCharts sends the averages to the chart page, and a posted message makes mHandler
 * rebuild the table. Export runs menu, storage permission, file-name dialog, then a chart redraw
 * with savePDF set. A call into getJSPDFPngBase64 through the pdfLineChart bridge then writes the
 * chart PNG and builds the PDF on a worker thread. The cells, colTitleArray, selectedCells,
 * selectID and savePDF fields carry state between these steps.
 */
package com.dornera.environmentinstrument.activity;

import android.Manifest;
import android.app.Activity;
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
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;
import com.dornera.environmentinstrument.NodeStartIDContent;
import com.dornera.environmentinstrument.adapter.NodeSelectAdapter;
import com.dornera.environmentinstrument.adapter.StockListDeviceAdapter;
import com.dornera.environmentinstrument.bean.CellChildBean;
import com.dornera.environmentinstrument.bean.CellsBean;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.bean.HistoryDataBean;
import com.dornera.environmentinstrument.bean.ToJsUpdateBaseBean;
import com.dornera.environmentinstrument.bean.ToJsUpdateBean;
import com.dornera.utils.DateUtil;
import com.dornera.utils.R;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.activity.PdfListActivity;
import com.dornera.utils.bean.PdfShowBean;
import com.dornera.utils.view.EditAlertDialog;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.PanelListView;
import com.dornera.utils.view.SweetAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import top.defaults.view.DateTimePickerView;

/**
 * 历史时/日/月数据统计页面，以表格或折线图显示，并可导出 PDF
 */
public class HistoryReDataActivity extends AppCompatActivity {

    /**
     * Both storage permissions are requested together, but only write permission is checked before
     * and after the request.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Request code that onRequestPermissionsResult matches to resume the export; any other code
     * there only gets the permission warning toast.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1010;
    private WebView mWebView;
    private ImageView img_back;
    private TextView tv_title;
    private ImageView img_more;
    private LinearLayout layout_screen;
    private LinearLayout screen_show_layout;
    private TextView btn_cancel;
    private TextView btn_sure;
    private RadioGroup radio_group_way;
    private DateTimePickerView datePickerView1;
    private DateTimePickerView datePickerView2;
    /**
     * Period bounds as text. neatenData formats them per dataType for the range label, and
     * generateImage later overwrites them with full date-times for the PDF header.
     */
    private String beginTime;
    private String endTime;
    /**
     * Shows "begin~end" of the last confirmed range.
     */
    private TextView tv_select_month_data;
    private LinearLayout layout_table_trans;
    private ImageView img_table;
    private RecyclerView recyclerview_node;
    private NodeSelectAdapter nodeSelectAdapter;
    private TextView tv_table_type;
    /**
     * Table view; the handler hides it when a query finds nothing.
     */
    PanelListView panelListView;
    private StockListDeviceAdapter mAdapter;
    /**
     * One row per period bucket, in ascending time. Index 0 is the period label, 1 to 4 are analog
     * 1 max, min, average and fourth value, and 5 to 8 are the same for analog 2, so a row has
     * nine entries when one of the two radio buttons is checked.
     */
    private List<List<CellChildBean>> cells;
    /**
     * 1 means hourly, 2 daily and 3 monthly, matching the titles set in initView; read from the
     * launch intent with 1 as default. Other values leave the title, picker types and date formats
     * unset.
     */
    private int dataType = 1;

    /**
     * Copies of the node settings made in onCreate, so the selected flags set here do not change
     * HistoryDataActivity's beans; NodeSelectAdapter displays this same list.
     */
    private List<DeviceSystemSetBean.NodeParamsBean> nodeParamsBeans = new ArrayList<>();
    /**
     * Holds the same record objects as HistoryDataActivity.historyDataBeans, so the names and
     * alarm flags set in neatenData show there too; neatenData also sorts this list in place.
     */
    private List<HistoryDataBean> historyDataBeans = new ArrayList<>();

    /**
     * Non-null only while the loading dialog is showing; showDialog and closeDialog test it so
     * dialogs never stack.
     */
    private Dialog loadingDialog;

    /**
     * Index into nodeParamsBeans of the chosen node; starts at the first node.
     */
    private int selectID = 0;

    /**
     * Kept equal to nodeParamsBeans.get(selectID) by onCreate and the node click listener; stays
     * null when there are no nodes.
     */
    private DeviceSystemSetBean.NodeParamsBean selectedNodeParamsBean;

    /**
     * Table rows wrapped as CellsBean, rebuilt by mHandler from cells. The PDF table and its total
     * count read this list, not cells.
     */
    private List<CellsBean> selectedCells = new ArrayList<>();
    /**
     * Eight column titles filled by initRowCol: max, min, average and total for analog 1 in slots
     * 0 to 3, then the same for analog 2 in slots 4 to 7.
     */
    private String[] colTitleArray = new String[8];

    /**
     * Built on the main thread, so the sendEmptyMessage in neatenData runs this table rebuild on
     * the main thread after neatenData has returned. The message's what value is not read.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // An empty result hides the table and shows a warning toast instead of an empty grid.
            if (cells.size() > 0 && colTitleArray != null) {
                panelListView.setVisibility(View.VISIBLE);
                // The view and selectedCells are both cleared first so no rows from an earlier
                // query remain.
                panelListView.removeAllViews();
                selectedCells.clear();
                for (int i = 0; i < cells.size(); i++) {
                    List<CellChildBean> cellChildBeans = new ArrayList<>();
                    cellChildBeans.clear();
                    // The inclusive bound copies indexes 0 through 8, nine entries per row: the
                    // period label plus the eight values under colTitleArray.
                    for (int j = 0; j <= colTitleArray.length; j++) {
                        cellChildBeans.add(cells.get(i).get(j));
                    }
                    CellsBean cellsBean = new CellsBean();
                    cellsBean.setValues(cellChildBeans);
                    cellsBean.setSelected(true);
                    selectedCells.add(cellsBean);
                }
                panelListView.setHeaderListData(colTitleArray);
                // Column count is colTitleArray.length + 2, ten, the same count the PDF table
                // uses.
                mAdapter = new StockListDeviceAdapter(HistoryReDataActivity.this, selectedCells, R.layout.item_hisdev, colTitleArray.length + 2);
                mAdapter.setNumberShow(true);
                panelListView.setAdapter(mAdapter);

            } else {
                ToastUtils.showToastWarningWithIcon(HistoryReDataActivity.this, "本次查询记录为0,请重新选择时间段");
                panelListView.setVisibility(View.GONE);
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornera.environmentinstrument.R.layout.activity_history_hour);

        // Chooses hourly, daily or monthly statistics for the whole life of this screen.
        dataType = getIntent().getIntExtra("dataType", 1);

        // Builds a fresh NodeParamsBean per node and copies each setting across one by one. The
        // Dict fields and the YaoTiaoSettingBean are shared by reference, not copied.
        for (DeviceSystemSetBean.NodeParamsBean nodeParamsBean : HistoryDataActivity.nodeParamsBeans) {
            DeviceSystemSetBean.NodeParamsBean nodeParamsBean1 = new DeviceSystemSetBean.NodeParamsBean();
            nodeParamsBean1.setStartID(nodeParamsBean.getStartID());
            nodeParamsBean1.setYaotiaoStartID(nodeParamsBean.getYaotiaoStartID());
            nodeParamsBean1.setId(nodeParamsBean.getId());
            nodeParamsBean1.setNodeName(nodeParamsBean.getNodeName());
            nodeParamsBean1.nodeNameDict = nodeParamsBean.nodeNameDict;
            nodeParamsBean1.setEnable(nodeParamsBean.getEnable());
            nodeParamsBean1.enableDict = nodeParamsBean.enableDict;
            nodeParamsBean1.setDataSource(nodeParamsBean.getDataSource());
            nodeParamsBean1.dataSourceDict = nodeParamsBean.dataSourceDict;
            nodeParamsBean1.setAnalog1Name(nodeParamsBean.getAnalog1Name());
            nodeParamsBean1.analog1NameDict = nodeParamsBean.analog1NameDict;
            nodeParamsBean1.setAnalog1Unit(nodeParamsBean.getAnalog1Unit());
            nodeParamsBean1.analog1UnitDict = nodeParamsBean.analog1UnitDict;
            nodeParamsBean1.setAnalog1A(nodeParamsBean.getAnalog1A());
            nodeParamsBean1.analog1ADict = nodeParamsBean.analog1ADict;
            nodeParamsBean1.setAnalog1B(nodeParamsBean.getAnalog1B());
            nodeParamsBean1.analog1BDict = nodeParamsBean.analog1BDict;
            nodeParamsBean1.setAnalog1AlarmMax(nodeParamsBean.getAnalog1AlarmMax());
            nodeParamsBean1.analog1AlarmMaxDict = nodeParamsBean.analog1AlarmMaxDict;
            nodeParamsBean1.setAnalog1MaxBacklash(nodeParamsBean.getAnalog1MaxBacklash());
            nodeParamsBean1.analog1MaxBacklashDict = nodeParamsBean.analog1MaxBacklashDict;
            nodeParamsBean1.setAnalog1Max_relevancy_relay(nodeParamsBean.getAnalog1Max_relevancy_relay());
            nodeParamsBean1.analog1Max_relevancy_relayDict = nodeParamsBean.analog1Max_relevancy_relayDict;
            nodeParamsBean1.setAnalog1Max_relevancy_alarm(nodeParamsBean.getAnalog1Max_relevancy_alarm());
            nodeParamsBean1.analog1Max_relevancy_alarmDict = nodeParamsBean.analog1Max_relevancy_alarmDict;

            nodeParamsBean1.setAnalog1AlarmMin(nodeParamsBean.getAnalog1AlarmMin());
            nodeParamsBean1.analog1AlarmMinDict = nodeParamsBean.analog1AlarmMinDict;
            nodeParamsBean1.setAnalog1MinBacklash(nodeParamsBean.getAnalog1MinBacklash());
            nodeParamsBean1.analog1MinBacklashDict = nodeParamsBean.analog1MinBacklashDict;
            nodeParamsBean1.setAnalog1Min_relevancy_relay(nodeParamsBean.getAnalog1Min_relevancy_relay());
            nodeParamsBean1.analog1Min_relevancy_relayDict = nodeParamsBean.analog1Min_relevancy_relayDict;
            nodeParamsBean1.setAnalog1Min_relevancy_alarm(nodeParamsBean.getAnalog1Min_relevancy_alarm());
            nodeParamsBean1.analog1Min_relevancy_alarmDict = nodeParamsBean.analog1Min_relevancy_alarmDict;

            nodeParamsBean1.setAnalog2Name(nodeParamsBean.getAnalog2Name());
            nodeParamsBean1.analog2NameDict = nodeParamsBean.analog2NameDict;
            nodeParamsBean1.setAnalog2Unit(nodeParamsBean.getAnalog2Unit());
            nodeParamsBean1.analog2UnitDict = nodeParamsBean.analog2UnitDict;
            nodeParamsBean1.setAnalog2A(nodeParamsBean.getAnalog2A());
            nodeParamsBean1.analog2ADict = nodeParamsBean.analog2ADict;
            nodeParamsBean1.setAnalog2B(nodeParamsBean.getAnalog2B());
            nodeParamsBean1.analog2BDict = nodeParamsBean.analog2BDict;
            nodeParamsBean1.setAnalog2AlarmMax(nodeParamsBean.getAnalog2AlarmMax());
            nodeParamsBean1.analog2AlarmMaxDict = nodeParamsBean.analog2AlarmMaxDict;
            nodeParamsBean1.setAnalog2MaxBacklash(nodeParamsBean.getAnalog2MaxBacklash());
            nodeParamsBean1.analog2MaxBacklashDict = nodeParamsBean.analog2MaxBacklashDict;
            nodeParamsBean1.setAnalog2Max_relevancy_relay(nodeParamsBean.getAnalog2Max_relevancy_relay());
            nodeParamsBean1.analog2Max_relevancy_relayDict = nodeParamsBean.analog2Max_relevancy_relayDict;
            nodeParamsBean1.setAnalog2Max_relevancy_alarm(nodeParamsBean.getAnalog2Max_relevancy_alarm());
            nodeParamsBean1.analog2Max_relevancy_alarmDict = nodeParamsBean.analog2Max_relevancy_alarmDict;

            nodeParamsBean1.setAnalog2AlarmMin(nodeParamsBean.getAnalog2AlarmMin());
            nodeParamsBean1.analog2AlarmMinDict = nodeParamsBean.analog2AlarmMinDict;
            nodeParamsBean1.setAnalog2MinBacklash(nodeParamsBean.getAnalog2MinBacklash());
            nodeParamsBean1.analog2MinBacklashDict = nodeParamsBean.analog2MinBacklashDict;
            nodeParamsBean1.setAnalog2Min_relevancy_relay(nodeParamsBean.getAnalog2Min_relevancy_relay());
            nodeParamsBean1.analog2Min_relevancy_relayDict = nodeParamsBean.analog2Min_relevancy_relayDict;
            nodeParamsBean1.setAnalog2Min_relevancy_alarm(nodeParamsBean.getAnalog2Min_relevancy_alarm());
            nodeParamsBean1.analog2Min_relevancy_alarmDict = nodeParamsBean.analog2Min_relevancy_alarmDict;

            nodeParamsBean1.setYaoTiaoSettingBean(nodeParamsBean.getYaoTiaoSettingBean());

            nodeParamsBeans.add(nodeParamsBean1);
        }

        // With at least one node, the first is preselected so neatenData and the column titles
        // have a node to read.
        if (nodeParamsBeans.size() > 0) {
            nodeParamsBeans.get(selectID).setSelected(true);
            selectedNodeParamsBean = nodeParamsBeans.get(selectID);
        }

        // Takes the list contents at launch; records added to the source list afterwards are not
        // seen here.
        historyDataBeans.addAll(HistoryDataActivity.historyDataBeans);

        // initView must run before initListener, which attaches listeners to the views and adapter
        // created there.
        initView();
        initListener();
    }

    private void initListener() {
        img_back.setOnClickListener(v -> finish());

        img_more.setOnClickListener(v -> showMenu(HistoryReDataActivity.this, img_more));

        // The filter panel opens only when there are records to query.
        layout_screen.setOnClickListener(v -> {
            if (historyDataBeans.size() > 0) {
                screen_show_layout.setVisibility(View.VISIBLE);
            }
        });

        // Switches between table and chart only when records exist. After a switch the icon and
        // label name the other view, the one a further tap returns to; if neither view is visible
        // nothing changes.
        layout_table_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyDataBeans.size() > 0) {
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
                }
            }
        });

        btn_cancel.setOnClickListener(v -> screen_show_layout.setVisibility(View.GONE));

        // Runs the query with the current pickers, radio choice and node, then closes the panel.
        btn_sure.setOnClickListener(v -> {
            neatenData(historyDataBeans);
            screen_show_layout.setVisibility(View.GONE);
        });

        // Only changes which node is selected; the table and chart follow on the next confirm.
        nodeSelectAdapter.setOnItemClickListener((view, position) -> {
            for (DeviceSystemSetBean.NodeParamsBean nodeParamsBean : nodeParamsBeans) {
                nodeParamsBean.setSelected(false);
            }
            nodeParamsBeans.get(position).setSelected(true);
            selectID = position;
            selectedNodeParamsBean = nodeParamsBeans.get(position);
            nodeSelectAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Creates a dialog only when none is showing, so repeated calls do not stack dialogs.
     */
    protected void showDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(activity, getString(R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Nulling the field lets the next showDialog create a new dialog, and makes a second call here
     * do nothing.
     */
    protected void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void initView() {
        // cells is allocated here, before any query can fill it or the export menu can check its
        // size.
        cells = new ArrayList<>();
        tv_title = findViewById(com.dornera.environmentinstrument.R.id.tv_title);
        img_back = findViewById(com.dornera.environmentinstrument.R.id.img_back);
        img_more = findViewById(com.dornera.environmentinstrument.R.id.img_more);
        tv_select_month_data = findViewById(com.dornera.environmentinstrument.R.id.tv_select_month_data);

        layout_table_trans = findViewById(com.dornera.environmentinstrument.R.id.layout_table_trans);

        layout_screen = findViewById(com.dornera.environmentinstrument.R.id.layout_screen);
        img_table = findViewById(com.dornera.environmentinstrument.R.id.img_table);
        tv_table_type = findViewById(com.dornera.environmentinstrument.R.id.tv_table_type);

        screen_show_layout = findViewById(com.dornera.environmentinstrument.R.id.screen_show_layout);

        recyclerview_node = findViewById(com.dornera.environmentinstrument.R.id.recyclerview_node);
        // The adapter shares nodeParamsBeans, so notifyDataSetChanged in the click listener shows
        // the changed selection.
        nodeSelectAdapter = new NodeSelectAdapter(this, nodeParamsBeans);
        recyclerview_node.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_node.setAdapter(nodeSelectAdapter);

        radio_group_way = findViewById(com.dornera.environmentinstrument.R.id.radio_group_way);

        datePickerView1 = findViewById(com.dornera.environmentinstrument.R.id.datePickerView1);
        datePickerView2 = findViewById(com.dornera.environmentinstrument.R.id.datePickerView2);

        // 按数据类型设置日期选择器的精度
        if (dataType == 1) {
            tv_title.setText("时数据");
            datePickerView1.setType(4);
            datePickerView2.setType(4);
        } else if (dataType == 2) {
            tv_title.setText("日数据");
            datePickerView1.setType(3);
            datePickerView2.setType(3);
        } else if (dataType == 3) {
            tv_title.setText("月数据");
            datePickerView1.setType(5);
            datePickerView2.setType(5);
        }

        btn_cancel = findViewById(com.dornera.environmentinstrument.R.id.btn_cancel);
        btn_sure = findViewById(com.dornera.environmentinstrument.R.id.btn_sure);

        panelListView = findViewById(com.dornera.environmentinstrument.R.id.panel_listview);

        // The chart page is loaded here, before any query calls createWebCharts.
        initWebView();
    }

    private void initWebView() {
        mWebView = findViewById(com.dornera.environmentinstrument.R.id.web_view);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持javaScript
        //设置支持通过js打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultFontSize(16);
        webSettings.setAllowFileAccess(true);

        // The bridge is an inner class, so its method reads this activity's savePDF flag and
        // builds paths from its context.
        mWebView.addJavascriptInterface(new HistoryReDataActivity.JSInterface(), "pdfLineChart");//页面通过 pdfLineChart 回传图表图片

        mWebView.loadUrl("file:///android_asset/chartline.html");

    }

    protected void showMenu(Activity activity, View view) {
        //创建一个PopupMenu对象
        ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.MyPopupMenu);
        // PopupMenu does not show item icons by default. The reflection below finds its private
        // mPopup helper and calls setForceShowIcon(true) on it.
        PopupMenu popup = new PopupMenu(ctw, view);
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            // If the field or method is missing, the error is printed and the menu still shows,
            // only without icons.
            e.printStackTrace();
        }

        //将菜单资源加载到popup菜单中
        popup.getMenuInflater().inflate(R.menu.more_history_menu, popup.getMenu());
        //为popup菜单的菜单项单击事件绑定事件监听器
        popup.setOnMenuItemClickListener(item -> {

            int itemId = item.getItemId();
            // Exporting needs query results. The file-name dialog clears savePDF and sets it
            // again only when a name is confirmed.
            if (itemId == R.id.menu_history_export) {
                if (cells.size() > 0) {
                    savePDF = true;
                    verifyStoragePermissions(activity);
                } else {
                    ToastUtils.showToastWarningWithIcon(activity, "请先查询数据");
                }
            } else if (itemId == R.id.menu_history_local) {
                // Opens the list screen for saved PDFs.
                startActivity(new Intent(activity, PdfListActivity.class));
            }
            return false;
        });
        // 使用PopupMenu的show方法显示出弹出菜单
        popup.show();
    }

    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */

    protected void verifyStoragePermissions(Activity activity) {
        // With write permission already granted the file-name dialog opens at once; otherwise the
        // export waits for onRequestPermissionsResult.
        try {
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                savePDF();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // Rechecks write permission instead of reading grantResults; if it is still
                // denied, savePDF is cleared and nothing else happens.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    savePDF();
                } else {
                    savePDF = false;
                }
                break;

            default:
                // Any other request code only shows this warning.
                ToastUtils.showToastWarningWithIcon(this, "保存配置参数文件需要用户同意存储权限");
                break;
        }
    }

    /**
     * Gate for the chart-image callback. savePDF() clears it when the name dialog opens and sets
     * it only after a name is accepted, and getJSPDFPngBase64 clears it again before writing, so
     * one accepted name yields one image-and-PDF run.
     */
    boolean savePDF;

    /*
     * 输入pdf文件名
     * */
    private void savePDF() {
        savePDF = false;
        EditAlertDialog dialog = new EditAlertDialog(this);
        dialog.setTitleText(getString(R.string.export_file_name))
                .setSureText(getString(R.string.confirm_export))
                .setCancelClickListener((eAlertDialog, s) -> eAlertDialog.dismiss())
                .setConfirmClickListener((eAlertDialog, path) -> {
                    // The folder is the first app-specific external Documents directory plus the
                    // app name and "PDF/", the same folder createPdf writes to; mkdir creates only
                    // that last folder.
                    String dirPDF = ContextCompat.getExternalFilesDirs(HistoryReDataActivity.this, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath() + "/" + getString(R.string.app_name) + "PDF/";
                    File filePDF = new File(dirPDF);
                    if (!filePDF.exists()) {//判断文件目录是否存在
                        filePDF.mkdir();
                    }
                    // An empty name does nothing and the dialog stays open.
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(dirPDF + path + ".pdf");
                        // An existing file is never overwritten: the warning shows and the dialog
                        // stays open for another name.
                        if (file.exists()) {
                            ToastUtils.showToastWarningWithIcon(this, getString(R.string.file_already_exists_delete_and_add_again));
                        } else {
                            // createPdf reads fileName later, on its worker thread, to build the
                            // output path.
                            fileName = path;
                            savePDF = true;
                            // Redraws the chart with the flag set; the image that then reaches
                            // getJSPDFPngBase64 becomes the PDF.
                            createWebCharts();
                            eAlertDialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * 整理数据
     */
    public void neatenData(List<HistoryDataBean> historyDataBeanList) {
        // The range label uses the same per-type formatting as the period buckets below.
        if (dataType == 1) {
            beginTime = DateUtil.formatDatetimeHH(datePickerView1.getSelectedDate().getTime().getTime());
            endTime = DateUtil.formatDatetimeHH(datePickerView2.getSelectedDate().getTime().getTime());
        } else if (dataType == 2) {
            beginTime = DateUtil.formatDate(datePickerView1.getSelectedDate().getTime().getTime());
            endTime = DateUtil.formatDate(datePickerView2.getSelectedDate().getTime().getTime());
        } else if (dataType == 3) {
            beginTime = DateUtil.formatMonthDate(datePickerView1.getSelectedDate().getTime().getTime());
            endTime = DateUtil.formatMonthDate(datePickerView2.getSelectedDate().getTime().getTime());
        }
        tv_select_month_data.setText(beginTime + "~" + endTime);

        // All three structures are rebuilt for each query, so rows from an earlier range or node
        // do not linger.
        cells.clear();
        dateValueList.clear();
        mulHisDataListsByDate.clear();
        // Sorts the shared list in place by seconds. Collections.sort is stable, so records in the
        // same second keep their order. Sorting first makes dateValueList, and with it the table
        // rows and chart points, come out in ascending time.
        Collections.sort(historyDataBeanList, Comparator.comparingInt(c -> (int) (c.getDateTime() / 1000)));
        for (HistoryDataBean historyDataBean : historyDataBeanList) {
            // A record is kept only if its node id matches the selected node and DateUtil.between
            // places its time within the two picker dates.
            if (historyDataBean.getNodeId() == nodeParamsBeans.get(selectID).getId() && DateUtil.between(datePickerView1.getSelectedDate().getTime(), datePickerView2.getSelectedDate().getTime(), DateUtil.timeMillisToDate(historyDataBean.getDateTime()))) {

                // Labels each kept record with the node's analog names.
                historyDataBean.setTempName(nodeParamsBeans.get(selectID).getAnalog1Name());
                historyDataBean.setHumName(nodeParamsBeans.get(selectID).getAnalog2Name());

                // A reading strictly above the alarm maximum or strictly below the minimum flags
                // the record; a value equal to either limit does not.
                if (historyDataBean.getTemp() > nodeParamsBeans.get(selectID).getAnalog1AlarmMax() || historyDataBean.getTemp() < nodeParamsBeans.get(selectID).getAnalog1AlarmMin()) {
                    historyDataBean.setAlarm1(true);
                }
                if (historyDataBean.getHum() > nodeParamsBeans.get(selectID).getAnalog2AlarmMax() || historyDataBean.getHum() < nodeParamsBeans.get(selectID).getAnalog2AlarmMin()) {
                    historyDataBean.setAlarm2(true);
                }

                // The bucket key is the record's time formatted at the query's precision, so with
                // hourly data all records in the same hour share one key; with a dataType outside
                // 1 to 3 all records share the empty key.
                String date = "";
                if (dataType == 1) {
                    date = DateUtil.formatDatetimeHH(historyDataBean.getDateTime());
                } else if (dataType == 2) {
                    date = DateUtil.formatDate(historyDataBean.getDateTime());
                } else if (dataType == 3) {
                    date = DateUtil.formatMonthDate(historyDataBean.getDateTime());
                }
                // Only records of the selected node pass the filter above, and every one of them
                // goes into the bucket of its hour, day or month.
                if (mulHisDataListsByDate.get(date) != null) {
                    List<HistoryDataBean> hisData = mulHisDataListsByDate.get(date);
                    hisData.add(historyDataBean);
                    mulHisDataListsByDate.put(date, hisData);
                } else {
                    // A key is appended to dateValueList only the first time it appears, which
                    // keeps keys in sorted order and ties list index i to row i.
                    dateValueList.add(date);
                    List<HistoryDataBean> hisData = new ArrayList<>();
                    hisData.add(historyDataBean);
                    mulHisDataListsByDate.put(date, hisData);
                }
            }
        }

        // Order matters: initRowCol fills cells and colTitleArray, createWebCharts reads cells,
        // and the queued message then rebuilds the table from both.
        initRowCol();

        createWebCharts();

        mHandler.sendEmptyMessage(1);

    }

    /**
     * Turns each bucket into one row, in dateValueList order, so row i describes the bucket under
     * key i.
     */
    private void initRowCol() {
        for (int i = 0; i < mulHisDataListsByDate.size(); i++) {
            List<CellChildBean> cellChildBeans = new ArrayList<>();
            cellChildBeans.add(new CellChildBean(dateValueList.get(i), false, 0));
            // Every bucket holds at least one record, so seeding max and min from its first record
            // always gives a real starting value.
            double maxTemp = mulHisDataListsByDate.get(dateValueList.get(i)).get(0).getTemp();
            double minTemp = mulHisDataListsByDate.get(dateValueList.get(i)).get(0).getTemp();
            double sumTemp = 0;
            double maxHum = mulHisDataListsByDate.get(dateValueList.get(i)).get(0).getHum();
            double minHum = mulHisDataListsByDate.get(dateValueList.get(i)).get(0).getHum();
            double sumHum = 0;
            // One pass collects sums and extremes for both readings; for example temperatures
            // 20.0, 21.0 and 22.5 give max 22.5, min 20.0 and sum 63.5.
            for (HistoryDataBean his : mulHisDataListsByDate.get(dateValueList.get(i))) {
                sumTemp = sumTemp + his.getTemp();
                sumHum = sumHum + his.getHum();
                if (his.getTemp() > maxTemp) {
                    maxTemp = his.getTemp();
                }
                if (his.getTemp() < minTemp) {
                    minTemp = his.getTemp();
                }
                if (his.getHum() > maxHum) {
                    maxHum = his.getHum();
                }
                if (his.getHum() < minHum) {
                    minHum = his.getHum();
                }
            }
            CellChildBean maxTempCellChildBean = new CellChildBean();
            // Going through Double.toString keeps the decimal as printed before rounding half-up
            // to two places, so 23.455 becomes 23.46 rather than following its binary expansion.
            BigDecimal bigDecimal = new BigDecimal(Double.toString(maxTemp));
            maxTempCellChildBean.setDoubleValue(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            maxTempCellChildBean.setStringValue(String.valueOf(maxTempCellChildBean.getDoubleValue()));
            maxTempCellChildBean.setHasValue(true);
            cellChildBeans.add(maxTempCellChildBean);
            CellChildBean minTempCellChildBean = new CellChildBean();
            BigDecimal bigDecimal1 = new BigDecimal(Double.toString(minTemp));
            minTempCellChildBean.setDoubleValue(bigDecimal1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            minTempCellChildBean.setStringValue(String.valueOf(minTempCellChildBean.getDoubleValue()));
            minTempCellChildBean.setHasValue(true);
            cellChildBeans.add(minTempCellChildBean);
            CellChildBean avgTempCellChildBean = new CellChildBean();
            // The average is the sum divided by the bucket size, rounded the same way: the example
            // sum 63.5 over 3 records gives 21.1666… and so 21.17.
            BigDecimal bigDecimal2 = new BigDecimal(Double.toString(sumTemp / mulHisDataListsByDate.get(dateValueList.get(i)).size()));
            avgTempCellChildBean.setDoubleValue(bigDecimal2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            avgTempCellChildBean.setStringValue(String.valueOf(avgTempCellChildBean.getDoubleValue()));
            avgTempCellChildBean.setHasValue(true);
            cellChildBeans.add(avgTempCellChildBean);
            // The fourth analog 1 value follows the radio choice: the same average cell again, or
            // a total derived from the rounded average.
            if (radio_group_way.getCheckedRadioButtonId() == com.dornera.environmentinstrument.R.id.radio_average) {
                cellChildBeans.add(avgTempCellChildBean);
            } else if (radio_group_way.getCheckedRadioButtonId() == com.dornera.environmentinstrument.R.id.radio_gross) {
                CellChildBean sumTempCellChildBean = new CellChildBean();
                if (dataType == 1) {
                    // The hourly total is the average times 60, e.g. 20.5 × 60 = 1230.0; daily
                    // uses × 1440 (20.5 gives 29520.0) and monthly × 43200 (60 × 24 × 30). These
                    // totals are not rounded again.
                    sumTempCellChildBean.setDoubleValue(avgTempCellChildBean.getDoubleValue() * 60);
                } else if (dataType == 2) {
                    sumTempCellChildBean.setDoubleValue(avgTempCellChildBean.getDoubleValue() * 60 * 24);
                } else if (dataType == 3) {
                    sumTempCellChildBean.setDoubleValue(avgTempCellChildBean.getDoubleValue() * 60 * 24 * 30);
                }
                sumTempCellChildBean.setStringValue(String.valueOf(sumTempCellChildBean.getDoubleValue()));
                sumTempCellChildBean.setHasValue(true);
                cellChildBeans.add(sumTempCellChildBean);
            }
            // Analog 2 columns follow the same max, min, average and fourth-value pattern as
            // analog 1.
            CellChildBean maxHumCellChildBean = new CellChildBean();
            BigDecimal bigDecimal3 = new BigDecimal(Double.toString(maxHum));
            maxHumCellChildBean.setDoubleValue(bigDecimal3.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            maxHumCellChildBean.setStringValue(String.valueOf(maxHumCellChildBean.getDoubleValue()));
            maxHumCellChildBean.setHasValue(true);
            cellChildBeans.add(maxHumCellChildBean);
            CellChildBean minHumCellChildBean = new CellChildBean();
            BigDecimal bigDecimal4 = new BigDecimal(Double.toString(minHum));
            minHumCellChildBean.setDoubleValue(bigDecimal4.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            minHumCellChildBean.setStringValue(String.valueOf(minHumCellChildBean.getDoubleValue()));
            minHumCellChildBean.setHasValue(true);
            cellChildBeans.add(minHumCellChildBean);
            CellChildBean avgHumCellChildBean = new CellChildBean();
            BigDecimal bigDecimal5 = new BigDecimal(Double.toString(sumHum / mulHisDataListsByDate.get(dateValueList.get(i)).size()));
            avgHumCellChildBean.setDoubleValue(bigDecimal5.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            avgHumCellChildBean.setStringValue(String.valueOf(avgHumCellChildBean.getDoubleValue()));
            avgHumCellChildBean.setHasValue(true);
            cellChildBeans.add(avgHumCellChildBean);
            // Same radio-dependent fourth value as for analog 1, with the same multipliers.
            if (radio_group_way.getCheckedRadioButtonId() == com.dornera.environmentinstrument.R.id.radio_average) {
                cellChildBeans.add(avgHumCellChildBean);
            } else if (radio_group_way.getCheckedRadioButtonId() == com.dornera.environmentinstrument.R.id.radio_gross) {
                CellChildBean sumHumCellChildBean = new CellChildBean();
                if (dataType == 1) {
                    sumHumCellChildBean.setDoubleValue(avgHumCellChildBean.getDoubleValue() * 60);
                } else if (dataType == 2) {
                    sumHumCellChildBean.setDoubleValue(avgHumCellChildBean.getDoubleValue() * 60 * 24);
                } else if (dataType == 3) {
                    sumHumCellChildBean.setDoubleValue(avgHumCellChildBean.getDoubleValue() * 60 * 24 * 30);
                }
                sumHumCellChildBean.setStringValue(String.valueOf(sumHumCellChildBean.getDoubleValue()));
                sumHumCellChildBean.setHasValue(true);
                cellChildBeans.add(sumHumCellChildBean);
            }
            cells.add(cellChildBeans);
        }

        // Each title joins the analog name, the statistic and, when a unit is set, the unit on a
        // new line in brackets; for example name 温度 with unit ℃ gives "温度最大值\n(℃)". They are
        // rebuilt every query, so a node change renames the columns.
        String maxTempTitle = nodeParamsBeans.get(selectID).getAnalog1Name() + "最大值" + (TextUtils.isEmpty(selectedNodeParamsBean.getAnalog1Unit()) ? "" : "\n(" + selectedNodeParamsBean.getAnalog1Unit() + ")");
        String minTempTitle = nodeParamsBeans.get(selectID).getAnalog1Name() + "最小值" + (TextUtils.isEmpty(selectedNodeParamsBean.getAnalog1Unit()) ? "" : "\n(" + selectedNodeParamsBean.getAnalog1Unit() + ")");
        String avgTempTitle = nodeParamsBeans.get(selectID).getAnalog1Name() + "平均值" + (TextUtils.isEmpty(selectedNodeParamsBean.getAnalog1Unit()) ? "" : "\n(" + selectedNodeParamsBean.getAnalog1Unit() + ")");
        String sumTempTitle = nodeParamsBeans.get(selectID).getAnalog1Name() + "总量值" + (TextUtils.isEmpty(selectedNodeParamsBean.getAnalog1Unit()) ? "" : "\n(" + selectedNodeParamsBean.getAnalog1Unit() + ")");
        String maxHumTitle = nodeParamsBeans.get(selectID).getAnalog2Name() + "最大值" + (TextUtils.isEmpty(selectedNodeParamsBean.getAnalog2Unit()) ? "" : "\n(" + selectedNodeParamsBean.getAnalog2Unit() + ")");
        String minHumTitle = nodeParamsBeans.get(selectID).getAnalog2Name() + "最小值" + (TextUtils.isEmpty(selectedNodeParamsBean.getAnalog2Unit()) ? "" : "\n(" + selectedNodeParamsBean.getAnalog2Unit() + ")");
        String avgHumTitle = nodeParamsBeans.get(selectID).getAnalog2Name() + "平均值" + (TextUtils.isEmpty(selectedNodeParamsBean.getAnalog2Unit()) ? "" : "\n(" + selectedNodeParamsBean.getAnalog2Unit() + ")");
        String sumHumTitle = nodeParamsBeans.get(selectID).getAnalog2Name() + "总量值" + (TextUtils.isEmpty(selectedNodeParamsBean.getAnalog2Unit()) ? "" : "\n(" + selectedNodeParamsBean.getAnalog2Unit() + ")");

        colTitleArray[0] = maxTempTitle;
        colTitleArray[1] = minTempTitle;
        colTitleArray[2] = avgTempTitle;
        colTitleArray[3] = sumTempTitle;
        colTitleArray[4] = maxHumTitle;
        colTitleArray[5] = minHumTitle;
        colTitleArray[6] = avgHumTitle;
        colTitleArray[7] = sumHumTitle;

    }

    /**
     * 将历史数据按日期归类
     */
    final private HashMap<String, List<HistoryDataBean>> mulHisDataListsByDate = new HashMap<>();
    /**
     * Bucket keys in first-seen order; index i here is row i of cells, and initRowCol relies on
     * that to fetch each bucket from mulHisDataListsByDate.
     */
    final private List<String> dateValueList = new ArrayList<>();

    /**
     * Builds two line series, one per analog reading, from the rows in cells and hands them to the
     * page as JSON. Each point pairs the period label, parsed back to epoch milliseconds, with
     * that period's average. Empty cells give two series with no points.
     */
    public void createWebCharts() {

        ToJsUpdateBaseBean toJsUpdateBaseBean = new ToJsUpdateBaseBean();

        List<ToJsUpdateBean> toJsUpdateBeans = new ArrayList<>();
        toJsUpdateBeans.clear();

        ToJsUpdateBean toJsUpdateBean1 = new ToJsUpdateBean();
        // Series names add the unit in brackets only when one is set.
        toJsUpdateBean1.setName(nodeParamsBeans.get(selectID).getAnalog1Name() + (TextUtils.isEmpty(selectedNodeParamsBean.getAnalog1Unit()) ? "" : "(" + selectedNodeParamsBean.getAnalog1Unit() + ")"));
        toJsUpdateBean1.setType("line");
        List<Number[]> data1 = new ArrayList<>();

        data1.clear();

        ToJsUpdateBean toJsUpdateBean2 = new ToJsUpdateBean();
        toJsUpdateBean2.setName(nodeParamsBeans.get(selectID).getAnalog2Name() + (TextUtils.isEmpty(selectedNodeParamsBean.getAnalog2Unit()) ? "" : "(" + selectedNodeParamsBean.getAnalog2Unit() + ")"));
        toJsUpdateBean2.setType("line");
        List<Number[]> data2 = new ArrayList<>();
        data2.clear();

        for (List<CellChildBean> cellChildBeanList : cells) {
            long tempTimes, humTimes;
            // The label is parsed at the same precision it was formatted with; an unknown dataType
            // plots every point at time 0.
            if (dataType == 1) {
                tempTimes = DateUtil.StringDateTimeHH(cellChildBeanList.get(0).getStringValue()).getTime();
                humTimes = DateUtil.StringDateTimeHH(cellChildBeanList.get(0).getStringValue()).getTime();
            } else if (dataType == 2) {
                tempTimes = DateUtil.StringDate(cellChildBeanList.get(0).getStringValue()).getTime();
                humTimes = DateUtil.StringDate(cellChildBeanList.get(0).getStringValue()).getTime();
            } else if (dataType == 3) {
                tempTimes = DateUtil.StringDateTimeMonth(cellChildBeanList.get(0).getStringValue()).getTime();
                humTimes = DateUtil.StringDateTimeMonth(cellChildBeanList.get(0).getStringValue()).getTime();
            } else {
                tempTimes = 0;
                humTimes = 0;
            }
            // Entries 3 and 7 of a row are the analog 1 and analog 2 averages.
            data1.add(new Number[]{tempTimes, cellChildBeanList.get(3).getDoubleValue()});
            data2.add(new Number[]{humTimes, cellChildBeanList.get(7).getDoubleValue()});

        }
        toJsUpdateBean1.setData(data1);
        toJsUpdateBeans.add(toJsUpdateBean1);

        toJsUpdateBean2.setData(data2);
        toJsUpdateBeans.add(toJsUpdateBean2);
        toJsUpdateBaseBean.setToJsUpdateBeans(toJsUpdateBeans);

        // Gson turns both series into the JSON string passed as the third argument of test.
        Gson gson = new Gson();
        String chartDataJson = gson.toJson(toJsUpdateBaseBean, ToJsUpdateBaseBean.class);

        // Logs a form of the call; the string actually evaluated is built on the next line.
        Log.i("toJsUpdateBaseBean", "javascript:test(" + getString(com.dornera.environmentinstrument.R.string.history_chart) + ",," + "'" + chartDataJson + "')");

        // The second argument is an empty string, and the callback ignores the script's return
        // value.
        mWebView.evaluateJavascript("javascript:test('" + getString(com.dornera.environmentinstrument.R.string.history_chart) + "','','" + chartDataJson + "')", new ValueCallback<String>() {//test方法就是html页面里面的
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    /**
     * Registered under the name pdfLineChart. WebView runs bridge methods on its own background
     * thread, not the main thread, which is why the code it reaches posts UI work through
     * runOnUiThread.
     */
    public class JSInterface {
        @JavascriptInterface
        public void getJSPDFPngBase64(String data) {
            // Does nothing unless an export is pending; clearing the flag first means a second
            // image for the same export is ignored.
            if (savePDF) {
                savePDF = false;
                System.out.println("JS调用了Android的hello方法" + data);

                // Keeps only the part from the first comma on, dropping whatever comes before it
                // ahead of decoding.
                int index = data.indexOf(",");
                String content = data.substring(index);

                String dirImg = ContextCompat.getExternalFilesDirs(HistoryReDataActivity.this, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath() + "/" + getString(R.string.app_name) + "PDF/";

                File fileImg = new File(dirImg);
                if (!fileImg.exists()) {//判断文件目录是否存在
                    fileImg.mkdir();
                }
                // Every export writes to the same image file name, replacing the previous chart
                // image.
                File file = new File(dirImg + "1231.png");
                generateImage(content, file.getAbsolutePath());
            }
        }
    }

    /*将图片base64编码内容转成PNG图片*/
    public boolean generateImage(String imgStr, String outPath) {
        // Overwrites the range label strings with full date-times for the PDF header.
        beginTime = DateUtil.formatDatetime(datePickerView1.getSelectedDate().getTime().getTime());
        endTime = DateUtil.formatDatetime(datePickerView2.getSelectedDate().getTime().getTime());
        // Without image data the PDF is still built, only without the chart.
        if (imgStr == null) {
            createPdf("");
            return false;
        }

        try {
            //Base64解码
            byte[] b = Base64.decode(imgStr, Base64.DEFAULT);
            for (int i = 0; i < b.length; ++i) {
                if (b[i] < 0) {//调整异常数据
                    b[i] += 256;
                }
            }
            //生成图片
            OutputStream out = new FileOutputStream(outPath);
            out.write(b);
            out.flush();
            out.close();
            // The PDF is built only after the PNG has been written and closed.
            createPdf(outPath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A decode or write failure shows the save-failure toast on the main thread and skips
            // the PDF.
            runOnUiThread(() -> ToastUtils.showToastWarningWithIcon(HistoryReDataActivity.this, getString(R.string.file_saving_failure)));
            return false;
        }
    }

    /**
     * Builds the PDF on a new thread while a loading dialog shows; each dialog change is posted
     * back to the main thread.
     */
    public void createPdf(String imgPath) {
        runOnUiThread(() -> showDialog(this));
        new Thread(() -> {
            try {
                String dirPDF = ContextCompat.getExternalFilesDirs(HistoryReDataActivity.this, Environment.DIRECTORY_DOCUMENTS)[0].getAbsolutePath() + "/" + getString(R.string.app_name) + "PDF/";
                File filePDF = new File(dirPDF);

                if (!filePDF.exists()) {//判断文件目录是否存在
                    filePDF.mkdir();
                }

                // Uses the name accepted in the name dialog, whose existence check means this path
                // did not exist when the name was accepted.
                File file = new File(dirPDF + fileName + ".pdf");
                PdfWriter writer = new PdfWriter(file.getAbsolutePath());
                PdfDocument pdf = new PdfDocument(writer);
                // B5 pages; the third argument turns on immediate flushing of content as it is
                // added.
                com.itextpdf.layout.Document document = new com.itextpdf.layout.Document(pdf, PageSize.B5, true);

                PdfFont PdfFont = null;
                try {
                    // Loads the bundled SimHei font with Identity-H encoding so the Chinese text
                    // can be drawn.
                    PdfFont = PdfFontFactory.createFont("assets/fonts/simhei.ttf", "Identity-H", false);

                    Paragraph paragraph = new Paragraph("环境数据采集仪");
                    paragraph.setFont(PdfFont);
                    paragraph.setFontColor(new DeviceRgb(38, 50, 56));
                    paragraph.setFontSize(16);
                    paragraph.setTextAlignment(TextAlignment.CENTER);
                    document.add(paragraph);

                } catch (IOException e) {
                    e.printStackTrace();
                    // If the font cannot be read the loading dialog closes, but the document goes
                    // on with PdfFont still null.
                    runOnUiThread(() -> closeDialog());
                }


                // Four columns of 20, 30, 20 and 30 percent hold label-value pairs; the twelve
                // cells below make three full rows, the last ending with an empty pair.
                Table infoTable = new Table(new UnitValue[]{UnitValue.createPercentValue(20), UnitValue.createPercentValue(30), UnitValue.createPercentValue(20), UnitValue.createPercentValue(30)}).setWidth(UnitValue.createPercentValue(100));
                infoTable.addCell(new Cell().add(new Paragraph("设备名称")).setFont(PdfFont));
                infoTable.addCell(new Cell().add(new Paragraph("环境数据采集仪")).setFont(PdfFont));
                infoTable.addCell(new Cell().add(new Paragraph(getString(R.string.start_time))).setFont(PdfFont));
                infoTable.addCell(new Cell().add(new Paragraph(beginTime)).setFont(PdfFont));
                infoTable.addCell(new Cell().add(new Paragraph(getString(R.string.end_time))).setFont(PdfFont));
                infoTable.addCell(new Cell().add(new Paragraph(endTime)).setFont(PdfFont));
                infoTable.addCell(new Cell().add(new Paragraph(getString(R.string.export_time))).setFont(PdfFont));
                infoTable.addCell(new Cell().add(new Paragraph(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()))).setFont(PdfFont));
                infoTable.addCell(new Cell().add(new Paragraph(getString(R.string.total_count))).setFont(PdfFont));
                // The total counts table rows, one per period, not raw records.
                infoTable.addCell(new Cell().add(new Paragraph(String.valueOf(selectedCells.size()))).setFont(PdfFont));
                infoTable.addCell(new Cell().add(new Paragraph()).setFont(PdfFont));
                infoTable.addCell(new Cell().add(new Paragraph()).setFont(PdfFont));

                document.add(infoTable.setHorizontalAlignment(HorizontalAlignment.CENTER));

                Paragraph paragraph_run_time12 = new Paragraph("\n");
                paragraph_run_time12.setTextAlignment(TextAlignment.CENTER);
                document.add(paragraph_run_time12);

                // The chart image and its spacer are added only when a PNG path was passed.
                if (!TextUtils.isEmpty(imgPath)) {
                    Image image = new Image(ImageDataFactory.create(imgPath));
                    Paragraph paragraph = new Paragraph().add(image);
                    document.add(paragraph);

                    Paragraph paragraph_run_time1234 = new Paragraph("\n");
                    paragraph_run_time1234.setTextAlignment(TextAlignment.CENTER);
                    document.add(paragraph_run_time1234);
                }

                // setWidth() 为表格指定宽度,使用 100% 让表格占满整个宽度.
                // setBackgroundColor() 设置表头背景颜色.
                Table table = new Table(colTitleArray.length + 2).setWidth(UnitValue.createPercentValue(100));

                // Header row: device address, record time, then the eight statistic titles, ten
                // cells in all to match the column count.
                table.addCell(new Cell().add(new Paragraph("设备地址")).setFont(PdfFont).setBackgroundColor(new DeviceRgb(221, 234, 238)));
                table.addCell(new Cell().add(new Paragraph(getString(R.string.recordtime)))
                        .setFont(PdfFont).setBackgroundColor(new DeviceRgb(221, 234, 238)));

                for (String s : colTitleArray) {
                    table.addCell(new Cell().add(new Paragraph(s)).setFont(PdfFont).setBackgroundColor(new DeviceRgb(221, 234, 238)));
                }

                // Each row gets the device address followed by its nine values, period label
                // first, filling the ten columns exactly.
                for (CellsBean cellsBean : selectedCells) {
                    table.addCell(new Cell().add(new Paragraph(NodeStartIDContent.deviceAddress)).setFont(PdfFont));
                    for (CellChildBean cellChildBean : cellsBean.getValues()) {
                        table.addCell(new Cell().add(new Paragraph(cellChildBean.getStringValue())).setFont(PdfFont));
                    }
                }

                document.add(table.setHorizontalAlignment(HorizontalAlignment.CENTER));

                // 写入文档 并且关闭文档.
                document.close();
                // The success dialog and the saved record are handled on the main thread after the
                // document is closed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new SweetAlertDialog(HistoryReDataActivity.this, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.save_pdf_in_phone, file.getAbsolutePath())).setConfirmClickListener(SweetAlertDialog::dismiss).show();

                        PdfShowBean pdfShowBean = new PdfShowBean();
                        pdfShowBean.setName(fileName);
                        pdfShowBean.setDeviceName("环境数据采集仪");
                        pdfShowBean.setType("PDF");
                        pdfShowBean.setCreatedDate(DateUtil.currentTimeMillisLong());
                        pdfShowBean.setPdfFileUrl(file.getAbsolutePath());
                        // Stores name, device, type, creation time and path so the export is
                        // recorded with its file location.
                        pdfShowBean.save();
                        closeDialog();
                    }
                });

            } catch (MalformedURLException e) {
                // Only these two checked exceptions are caught; each closes the loading dialog.
                e.printStackTrace();
                runOnUiThread(() -> closeDialog());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                runOnUiThread(() -> closeDialog());
            }
        }).start();
    }

    /**
     * Launch helper; dataType selects hourly (1), daily (2) or monthly (3) statistics.
     */
    public static void goActivity(Activity activity, int dataType) {
        Intent intent = new Intent(activity, HistoryReDataActivity.class);
        intent.putExtra("dataType", dataType);
        activity.startActivity(intent);
    }

    /**
     * Base name of the PDF, set by the name dialog and read by createPdf and the saved
     * PdfShowBean.
     */
    private String fileName;


    /**
     * 清除 BrowserFrame 持有的静态配置回调
     */
    public void releaseAllWebViewCallback() {
        // Looks up the static sConfigCallback field of android.webkit.BrowserFrame and sets it to
        // null. Where that class or field does not exist, the exceptions are swallowed and nothing
        // happens.
        try {
            Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
            if (sConfigCallback != null) {
                sConfigCallback.setAccessible(true);
                sConfigCallback.set(null, null);
            }
        } catch (NoSuchFieldException e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the WebView's history, form data and cache, including disk files, before
        // destroying it, then clears the static callback.
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearCache(true);
        mWebView.destroy();
        releaseAllWebViewCallback();
    }
}
