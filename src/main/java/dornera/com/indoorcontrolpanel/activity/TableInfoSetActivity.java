/*
 * Edits, for one sub-area, what each cell of four table pages shows and in which color, then posts
 * the edited bean back over EventBus. Each page has two lines of sixteen cells, and every cell has
 * a content view and a color view. onCreate reads the bean from the Intent, binds the views into
 * index-ordered lists and requests the 32 channel data types. channelDataTypeResult then builds
 * the content menus and textContentList and requests the 32 custom texts, and txtResult fills
 * every cell once all of them have arrived. A cell keeps its chosen content as a textContentList
 * entry in its view tag, which the save button turns back into indices.
 */
package dornera.com.indoorcontrolpanel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.clj.fastble.exception.BleException;
import com.dornera.utils.ActivityUtil;
import com.dornera.utils.SystemUtil;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;
import com.dornera.utils.view.SweetAlertDialog;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dornera.com.indoorcontrolpanel.BlueToothCodeUtil;
import dornera.com.indoorcontrolpanel.R;
import dornera.com.indoorcontrolpanel.bean.ContentSourceBean;
import dornera.com.indoorcontrolpanel.bean.LedCustomContentBean;
import dornera.com.indoorcontrolpanel.bean.SingleScreenNumSubAreaParamBean;
import dornera.com.indoorcontrolpanel.bean.TableParamInfoBean;
import dornera.com.indoorcontrolpanel.event.ChanelDataTypeEvent;
import dornera.com.indoorcontrolpanel.event.CustomContentEvent;
import dornera.com.indoorcontrolpanel.event.SubAreaParamBeanSaveResultEvent;
import dornera.com.indoorcontrolpanel.pop.TextColorPop;
import dornera.com.indoorcontrolpanel.pop.TextSource1Pop;
import dornera.com.indoorcontrolpanel.pop.TextSource2Pop;
import dornera.com.indoorcontrolpanel.pop.TextSource3Pop;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so that one onClick serves all 256 content and color views of the
 * four pages; onClick tells them apart by checking which of the eight view lists holds the clicked
 * view.
 */
public class TableInfoSetActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Sub-area parameters taken from the "bean" extra. Its four TableParamInfoBean lists, one per
     * page, are read in txtResult to fill the cells and are written in place by the save button,
     * which then posts this same object. Both paths index them 0..31 like the view lists, so each
     * list must hold at least 32 entries.
     */
    private SingleScreenNumSubAreaParamBean mBean;
    /**
     * Read from the "index" extra with default 0; nothing here looks it up, it is only passed back
     * unchanged with the bean in SubAreaParamBeanSaveResultEvent.
     */
    private int subAreaIndex;
    private ImageView img_back;
    /**
     * Page selector: the listener in initListener shows exactly one of linear_1..linear_4 for
     * radio_1..radio_4.
     */
    private RadioGroup radio_group;
    private RadioButton radio_1, radio_2, radio_3, radio_4;
    private LinearLayoutCompat linear_1,
            linear_2,
            linear_3,
            linear_4,
            linear_1_1_1,
            linear_1_1_2,
            linear_1_1_3,
            linear_1_1_4,
            linear_1_1_5,
            linear_1_1_6,
            linear_1_1_7,
            linear_1_1_8,
            linear_1_1_9,
            linear_1_1_10,
            linear_1_1_11,
            linear_1_1_12,
            linear_1_1_13,
            linear_1_1_14,
            linear_1_1_15,
            linear_1_1_16,
            linear_1_2_1,
            linear_1_2_2,
            linear_1_2_3,
            linear_1_2_4,
            linear_1_2_5,
            linear_1_2_6,
            linear_1_2_7,
            linear_1_2_8,
            linear_1_2_9,
            linear_1_2_10,
            linear_1_2_11,
            linear_1_2_12,
            linear_1_2_13,
            linear_1_2_14,
            linear_1_2_15,
            linear_1_2_16,
            linear_2_1_1,
            linear_2_1_2,
            linear_2_1_3,
            linear_2_1_4,
            linear_2_1_5,
            linear_2_1_6,
            linear_2_1_7,
            linear_2_1_8,
            linear_2_1_9,
            linear_2_1_10,
            linear_2_1_11,
            linear_2_1_12,
            linear_2_1_13,
            linear_2_1_14,
            linear_2_1_15,
            linear_2_1_16,
            linear_2_2_1,
            linear_2_2_2,
            linear_2_2_3,
            linear_2_2_4,
            linear_2_2_5,
            linear_2_2_6,
            linear_2_2_7,
            linear_2_2_8,
            linear_2_2_9,
            linear_2_2_10,
            linear_2_2_11,
            linear_2_2_12,
            linear_2_2_13,
            linear_2_2_14,
            linear_2_2_15,
            linear_2_2_16,
            linear_3_1_1,
            linear_3_1_2,
            linear_3_1_3,
            linear_3_1_4,
            linear_3_1_5,
            linear_3_1_6,
            linear_3_1_7,
            linear_3_1_8,
            linear_3_1_9,
            linear_3_1_10,
            linear_3_1_11,
            linear_3_1_12,
            linear_3_1_13,
            linear_3_1_14,
            linear_3_1_15,
            linear_3_1_16,
            linear_3_2_1,
            linear_3_2_2,
            linear_3_2_3,
            linear_3_2_4,
            linear_3_2_5,
            linear_3_2_6,
            linear_3_2_7,
            linear_3_2_8,
            linear_3_2_9,
            linear_3_2_10,
            linear_3_2_11,
            linear_3_2_12,
            linear_3_2_13,
            linear_3_2_14,
            linear_3_2_15,
            linear_3_2_16,
            linear_4_1_1,
            linear_4_1_2,
            linear_4_1_3,
            linear_4_1_4,
            linear_4_1_5,
            linear_4_1_6,
            linear_4_1_7,
            linear_4_1_8,
            linear_4_1_9,
            linear_4_1_10,
            linear_4_1_11,
            linear_4_1_12,
            linear_4_1_13,
            linear_4_1_14,
            linear_4_1_15,
            linear_4_1_16,
            linear_4_2_1,
            linear_4_2_2,
            linear_4_2_3,
            linear_4_2_4,
            linear_4_2_5,
            linear_4_2_6,
            linear_4_2_7,
            linear_4_2_8,
            linear_4_2_9,
            linear_4_2_10,
            linear_4_2_11,
            linear_4_2_12,
            linear_4_2_13,
            linear_4_2_14,
            linear_4_2_15,
            linear_4_2_16;
    /**
     * Content cells use the same page_line_column naming. A cell's text is what the user sees,
     * which for a custom content is the text read from the device. Its tag is the matching
     * textContentList entry, and the save button reads the tag rather than the text.
     */
    private TextView tv_1_1_1_content,
            tv_1_1_2_content,
            tv_1_1_3_content,
            tv_1_1_4_content,
            tv_1_1_5_content,
            tv_1_1_6_content,
            tv_1_1_7_content,
            tv_1_1_8_content,
            tv_1_1_9_content,
            tv_1_1_10_content,
            tv_1_1_11_content,
            tv_1_1_12_content,
            tv_1_1_13_content,
            tv_1_1_14_content,
            tv_1_1_15_content,
            tv_1_1_16_content,
            tv_1_2_1_content,
            tv_1_2_2_content,
            tv_1_2_3_content,
            tv_1_2_4_content,
            tv_1_2_5_content,
            tv_1_2_6_content,
            tv_1_2_7_content,
            tv_1_2_8_content,
            tv_1_2_9_content,
            tv_1_2_10_content,
            tv_1_2_11_content,
            tv_1_2_12_content,
            tv_1_2_13_content,
            tv_1_2_14_content,
            tv_1_2_15_content,
            tv_1_2_16_content;
    private TextView tv_2_1_1_content,
            tv_2_1_2_content,
            tv_2_1_3_content,
            tv_2_1_4_content,
            tv_2_1_5_content,
            tv_2_1_6_content,
            tv_2_1_7_content,
            tv_2_1_8_content,
            tv_2_1_9_content,
            tv_2_1_10_content,
            tv_2_1_11_content,
            tv_2_1_12_content,
            tv_2_1_13_content,
            tv_2_1_14_content,
            tv_2_1_15_content,
            tv_2_1_16_content,
            tv_2_2_1_content,
            tv_2_2_2_content,
            tv_2_2_3_content,
            tv_2_2_4_content,
            tv_2_2_5_content,
            tv_2_2_6_content,
            tv_2_2_7_content,
            tv_2_2_8_content,
            tv_2_2_9_content,
            tv_2_2_10_content,
            tv_2_2_11_content,
            tv_2_2_12_content,
            tv_2_2_13_content,
            tv_2_2_14_content,
            tv_2_2_15_content,
            tv_2_2_16_content;
    private TextView tv_3_1_1_content,
            tv_3_1_2_content,
            tv_3_1_3_content,
            tv_3_1_4_content,
            tv_3_1_5_content,
            tv_3_1_6_content,
            tv_3_1_7_content,
            tv_3_1_8_content,
            tv_3_1_9_content,
            tv_3_1_10_content,
            tv_3_1_11_content,
            tv_3_1_12_content,
            tv_3_1_13_content,
            tv_3_1_14_content,
            tv_3_1_15_content,
            tv_3_1_16_content,
            tv_3_2_1_content,
            tv_3_2_2_content,
            tv_3_2_3_content,
            tv_3_2_4_content,
            tv_3_2_5_content,
            tv_3_2_6_content,
            tv_3_2_7_content,
            tv_3_2_8_content,
            tv_3_2_9_content,
            tv_3_2_10_content,
            tv_3_2_11_content,
            tv_3_2_12_content,
            tv_3_2_13_content,
            tv_3_2_14_content,
            tv_3_2_15_content,
            tv_3_2_16_content;
    private TextView tv_4_1_1_content,
            tv_4_1_2_content,
            tv_4_1_3_content,
            tv_4_1_4_content,
            tv_4_1_5_content,
            tv_4_1_6_content,
            tv_4_1_7_content,
            tv_4_1_8_content,
            tv_4_1_9_content,
            tv_4_1_10_content,
            tv_4_1_11_content,
            tv_4_1_12_content,
            tv_4_1_13_content,
            tv_4_1_14_content,
            tv_4_1_15_content,
            tv_4_1_16_content,
            tv_4_2_1_content,
            tv_4_2_2_content,
            tv_4_2_3_content,
            tv_4_2_4_content,
            tv_4_2_5_content,
            tv_4_2_6_content,
            tv_4_2_7_content,
            tv_4_2_8_content,
            tv_4_2_9_content,
            tv_4_2_10_content,
            tv_4_2_11_content,
            tv_4_2_12_content,
            tv_4_2_13_content,
            tv_4_2_14_content,
            tv_4_2_15_content,
            tv_4_2_16_content;
    /**
     * Color cells hold one of the textColorList labels as plain text with no tag, because the save
     * button converts the visible text back to an index with indexOf.
     */
    private TextView tv_1_1_1_color,
            tv_1_1_2_color,
            tv_1_1_3_color,
            tv_1_1_4_color,
            tv_1_1_5_color,
            tv_1_1_6_color,
            tv_1_1_7_color,
            tv_1_1_8_color,
            tv_1_1_9_color,
            tv_1_1_10_color,
            tv_1_1_11_color,
            tv_1_1_12_color,
            tv_1_1_13_color,
            tv_1_1_14_color,
            tv_1_1_15_color,
            tv_1_1_16_color,
            tv_1_2_1_color,
            tv_1_2_2_color,
            tv_1_2_3_color,
            tv_1_2_4_color,
            tv_1_2_5_color,
            tv_1_2_6_color,
            tv_1_2_7_color,
            tv_1_2_8_color,
            tv_1_2_9_color,
            tv_1_2_10_color,
            tv_1_2_11_color,
            tv_1_2_12_color,
            tv_1_2_13_color,
            tv_1_2_14_color,
            tv_1_2_15_color,
            tv_1_2_16_color;
    private TextView tv_2_1_1_color,
            tv_2_1_2_color,
            tv_2_1_3_color,
            tv_2_1_4_color,
            tv_2_1_5_color,
            tv_2_1_6_color,
            tv_2_1_7_color,
            tv_2_1_8_color,
            tv_2_1_9_color,
            tv_2_1_10_color,
            tv_2_1_11_color,
            tv_2_1_12_color,
            tv_2_1_13_color,
            tv_2_1_14_color,
            tv_2_1_15_color,
            tv_2_1_16_color,
            tv_2_2_1_color,
            tv_2_2_2_color,
            tv_2_2_3_color,
            tv_2_2_4_color,
            tv_2_2_5_color,
            tv_2_2_6_color,
            tv_2_2_7_color,
            tv_2_2_8_color,
            tv_2_2_9_color,
            tv_2_2_10_color,
            tv_2_2_11_color,
            tv_2_2_12_color,
            tv_2_2_13_color,
            tv_2_2_14_color,
            tv_2_2_15_color,
            tv_2_2_16_color;
    private TextView tv_3_1_1_color,
            tv_3_1_2_color,
            tv_3_1_3_color,
            tv_3_1_4_color,
            tv_3_1_5_color,
            tv_3_1_6_color,
            tv_3_1_7_color,
            tv_3_1_8_color,
            tv_3_1_9_color,
            tv_3_1_10_color,
            tv_3_1_11_color,
            tv_3_1_12_color,
            tv_3_1_13_color,
            tv_3_1_14_color,
            tv_3_1_15_color,
            tv_3_1_16_color,
            tv_3_2_1_color,
            tv_3_2_2_color,
            tv_3_2_3_color,
            tv_3_2_4_color,
            tv_3_2_5_color,
            tv_3_2_6_color,
            tv_3_2_7_color,
            tv_3_2_8_color,
            tv_3_2_9_color,
            tv_3_2_10_color,
            tv_3_2_11_color,
            tv_3_2_12_color,
            tv_3_2_13_color,
            tv_3_2_14_color,
            tv_3_2_15_color,
            tv_3_2_16_color;
    private TextView tv_4_1_1_color,
            tv_4_1_2_color,
            tv_4_1_3_color,
            tv_4_1_4_color,
            tv_4_1_5_color,
            tv_4_1_6_color,
            tv_4_1_7_color,
            tv_4_1_8_color,
            tv_4_1_9_color,
            tv_4_1_10_color,
            tv_4_1_11_color,
            tv_4_1_12_color,
            tv_4_1_13_color,
            tv_4_1_14_color,
            tv_4_1_15_color,
            tv_4_1_16_color,
            tv_4_2_1_color,
            tv_4_2_2_color,
            tv_4_2_3_color,
            tv_4_2_4_color,
            tv_4_2_5_color,
            tv_4_2_6_color,
            tv_4_2_7_color,
            tv_4_2_8_color,
            tv_4_2_9_color,
            tv_4_2_10_color,
            tv_4_2_11_color,
            tv_4_2_12_color,
            tv_4_2_13_color,
            tv_4_2_14_color,
            tv_4_2_15_color,
            tv_4_2_16_color;
    private TextView btn_save;
    /**
     * Six color labels filled in channelDataTypeResult. A label's position is the byte kept in
     * TableParamInfoBean.textColor, and txtResult reads the label back with that byte as index. An
     * empty color cell saves as the position of "默认", which is 0.
     */
    private List<String> textColorList = new ArrayList<>();
    /**
     * Every selectable content, in an order that defines showContentKey. Index 0 is "不显示内容" and
     * 1..32 are custom contents 1..32. Indices 33..320 hold nine entries per channel, so channel c
     * starts at 33+9(c-1). Indices 321..384 hold two entries per relay, so relay r starts at
     * 321+2(r-1). The 485 entries follow from 385 in groups of three. The menu index tags point
     * into this list, so the append order in channelDataTypeResult has to stay as it is.
     */
    private List<String> textContentList = new ArrayList<>();
    /**
     * Filled in onCreate with 32 consecutive parameter ids. channelDataTypeResult looks up the
     * reply by these ids, and position i here lines up with position i in channelDataTypeIsTemp.
     */
    List<Short> dictIds = new ArrayList<>();
    /**
     * One flag per channel, in dictIds order. A true flag gives that channel's submenu nine
     * temperature/humidity items, and a false flag gives it three generic items.
     */
    private List<Boolean> channelDataTypeIsTemp = new ArrayList<>();
    /**
     * The 32 texts read from the device, with custom content n at index n-1. The list stays empty
     * until txtResult has received all 32. The save button and the long-press editor both refuse
     * to act while it is empty, and channelDataTypeResult only requests the texts while it is
     * empty.
     */
    private List<String> customContents = new ArrayList<>();
    /**
     * Menu tree behind the content popups: four first-level TextOne entries, TextTwo children
     * under them and TextThree leaves under some children. It is created empty in onCreate and
     * filled by channelDataTypeResult, so the content menus depend on that event having arrived.
     */
    private ContentSourceBean contentSourceBean;
    /**
     * Row containers of each page, 32 per list, in the order described for the linear fields.
     * initUI shows or hides them by index.
     */
    private List<LinearLayoutCompat> linearLayoutCompats1 = new ArrayList<>();
    private List<LinearLayoutCompat> linearLayoutCompats2 = new ArrayList<>();
    private List<LinearLayoutCompat> linearLayoutCompats3 = new ArrayList<>();
    private List<LinearLayoutCompat> linearLayoutCompats4 = new ArrayList<>();
    /**
     * Content and color views of page 1, index-aligned with tableParamInfoBeans1 and
     * linearLayoutCompats1. The lists for pages 2 to 4 below follow the same layout.
     */
    private List<TextView> textViews1_content = new ArrayList<>();
    private List<TextView> textViews1_color = new ArrayList<>();

    private List<TextView> textViews2_content = new ArrayList<>();
    private List<TextView> textViews2_color = new ArrayList<>();

    private List<TextView> textViews3_content = new ArrayList<>();
    private List<TextView> textViews3_color = new ArrayList<>();

    private List<TextView> textViews4_content = new ArrayList<>();
    private List<TextView> textViews4_color = new ArrayList<>();

    /**
     * Non-null exactly while a loading dialog from showDialog is open. closeDialog sets it back to
     * null, which lets the next showDialog create a new dialog.
     */
    protected Dialog loadingDialog;
    /**
     * Timeout for the loading dialog. Requests post what=0 with a delay of 5, 10 or 15 seconds,
     * and any message that arrives closes the dialog. When a reply closes the dialog first,
     * closeDialog removes the pending timeout, so that it cannot later close a dialog opened for
     * another request.
     */
    protected Handler timeHandler = new Handler(message -> {
        closeDialog();
        return false;
    });

    /**
     * Creates and shows a dialog only when none is open. A call while one is showing changes
     * nothing, but its caller still posts another timeout; closeDialog removes all pending what=0
     * timeouts at once.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, getString(com.dornera.utils.R.string.loading));
            loadingDialog.show();
        }
    }

    /**
     * Called from reply handlers, failure callbacks and the timeout itself. With no dialog open it
     * only clears pending timeouts.
     */
    protected void closeDialog() {
        if (timeHandler != null) {
            // Drops the pending timeout so that it does not fire later against a dialog opened by
            // the next request.
            timeHandler.removeMessages(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field is what allows showDialog to open a new dialog for the next
            // request.
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before any request is sent, so the ChanelDataTypeEvent and
        // CustomContentEvent replies can reach the @Subscribe handlers. onDestroy removes it
        // again.
        EventBus.getDefault().register(this);
        // Paired with removeActivity in onDestroy.
        ActivityUtil.getInstance().addActivity(this);
        subAreaIndex = getIntent().getIntExtra("index", 0);
        // From Android 13 the typed getSerializableExtra(String, Class) is used; older versions
        // take the untyped call and a cast. Either way the "bean" extra has to be present, because
        // initUI calls methods on mBean straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mBean = getIntent().getSerializableExtra("bean", SingleScreenNumSubAreaParamBean.class);
        } else {
            mBean = (SingleScreenNumSubAreaParamBean) getIntent().getSerializableExtra("bean");
        }
        // Starts empty; channelDataTypeResult attaches the four menu branches once the channel
        // types are known.
        contentSourceBean = new ContentSourceBean();
        setContentView(R.layout.activity_table_info_set);
        // initView has to run first, because initListener and initUI index the lists it fills.
        // initUI runs after initListener so that checking radio_1 goes through the page listener.
        initView();
        initListener();
        initUI();
        // Parameter ids holding the data types of the 32 channels
        for (int i = 0; i < 32; i++) {
            // i runs 0..31, so the ids are 4791 for channel 1 up to 4822 for channel 32.
            dictIds.add((short) (4791 + i));
        }
        // The dialog stays until channelDataTypeResult or the failure callback closes it, or until
        // the 10 second timeout posted next.
        showDialog();
        timeHandler.sendEmptyMessageDelayed(0, 10000);
        // Sends the request that BlueToothCodeUtil.neatenIDsCall builds from the 32 ids, over the
        // link given by IndoorControlPanelTabActivity.mqttRemote. This callback only reports on
        // the sending; the values themselves are read in channelDataTypeResult, which looks them
        // up by these same ids.
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.neatenIDsCall(dictIds), new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                if (!isMqtt) {
                    Log.i("total", "--->" + total);
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // The dialog closes on any failure callback, but the warning appears only when
                // isMqtt is false.
                closeDialog();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(TableInfoSetActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Hides all 32 rows of each of the four pages, then shows only the columns the sub-area uses,
     * the same set on every page. Only lineCount 1 or 2 shows anything. columnCount has to stay at
     * or below 16 for two lines and at or below 32 for one line, or get() goes past the 32-entry
     * lists.
     */
    private void initUI() {
        for (int i = 0; i < 32; i++) {
            linearLayoutCompats1.get(i).setVisibility(View.GONE);
            linearLayoutCompats2.get(i).setVisibility(View.GONE);
            linearLayoutCompats3.get(i).setVisibility(View.GONE);
            linearLayoutCompats4.get(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < mBean.getColumnCount(); i++) {
            if (mBean.getLineCount() == 1) {
                linearLayoutCompats1.get(i).setVisibility(View.VISIBLE);
                linearLayoutCompats2.get(i).setVisibility(View.VISIBLE);
                linearLayoutCompats3.get(i).setVisibility(View.VISIBLE);
                linearLayoutCompats4.get(i).setVisibility(View.VISIBLE);
            } else if (mBean.getLineCount() == 2) {
                linearLayoutCompats1.get(i).setVisibility(View.VISIBLE);
                linearLayoutCompats2.get(i).setVisibility(View.VISIBLE);
                linearLayoutCompats3.get(i).setVisibility(View.VISIBLE);
                linearLayoutCompats4.get(i).setVisibility(View.VISIBLE);

                linearLayoutCompats1.get(i + 16).setVisibility(View.VISIBLE);
                linearLayoutCompats2.get(i + 16).setVisibility(View.VISIBLE);
                linearLayoutCompats3.get(i + 16).setVisibility(View.VISIBLE);
                linearLayoutCompats4.get(i + 16).setVisibility(View.VISIBLE);
            }
        }
        // Because the page listener is already set, this change of checked state goes through it,
        // which shows page 1 and hides the other three.
        radio_1.setChecked(true);
    }

    /**
     * Sets up the back confirmation, page switching, a shared click handler for every cell, and
     * the save button that writes the cells into mBean.
     */
    private void initListener() {
        // Confirming leaves without saving anything, and cancelling only closes the prompt. Data
        // reaches the bean only through btn_save.
        img_back.setOnClickListener(view -> {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("退出界面前请确定是否需要保存数据").setConfirmText("退出").showCancelButton(true).setCancelText("取消").setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss()).setConfirmClickListener(sweetAlertDialog -> {
                finish();
                sweetAlertDialog.dismiss();
            }).show();
        });
        // All four pages are hidden first, so at most one is visible afterwards; an id that
        // matches no radio leaves every page hidden.
        radio_group.setOnCheckedChangeListener((radioGroup, i) -> {
            linear_1.setVisibility(View.GONE);
            linear_2.setVisibility(View.GONE);
            linear_3.setVisibility(View.GONE);
            linear_4.setVisibility(View.GONE);
            if (i == R.id.radio_1) {
                linear_1.setVisibility(View.VISIBLE);
            } else if (i == R.id.radio_2) {
                linear_2.setVisibility(View.VISIBLE);
            } else if (i == R.id.radio_3) {
                linear_3.setVisibility(View.VISIBLE);
            } else if (i == R.id.radio_4) {
                linear_4.setVisibility(View.VISIBLE);
            }
        });
        // Every content and color view of all four pages, 8 × 32 = 256 views, routes to onClick,
        // which decides by list membership which popup to open.
        for (int i = 0; i < 32; i++) {
            textViews1_content.get(i).setOnClickListener(this);
            textViews1_color.get(i).setOnClickListener(this);

            textViews2_content.get(i).setOnClickListener(this);
            textViews2_color.get(i).setOnClickListener(this);

            textViews3_content.get(i).setOnClickListener(this);
            textViews3_color.get(i).setOnClickListener(this);

            textViews4_content.get(i).setOnClickListener(this);
            textViews4_color.get(i).setOnClickListener(this);
        }
        // Converts every cell of the four pages back into bean fields and posts the bean. Nothing
        // is sent to the device here.
        btn_save.setOnClickListener(view -> {
            // An empty customContents means txtResult never completed, so the cell tags were never
            // set and the index lists may be incomplete; the bean is left untouched and the same
            // warning as a failed parameter call is shown.
            if (customContents.isEmpty()) {
                ToastUtils.showToastWarningWithIcon(TableInfoSetActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                return;
            }
            // These lists belong to mBean and are changed in place, so the posted bean carries the
            // edits.
            List<TableParamInfoBean> tableParamInfoBeans1 = mBean.getTableParamInfoBeans1();
            List<TableParamInfoBean> tableParamInfoBeans2 = mBean.getTableParamInfoBeans2();
            List<TableParamInfoBean> tableParamInfoBeans3 = mBean.getTableParamInfoBeans3();
            List<TableParamInfoBean> tableParamInfoBeans4 = mBean.getTableParamInfoBeans4();
            for (int i = 0; i < 32; i++) {
                // The tag, not the visible text, decides the key. A tag of "自定义内容3" gives 3 even
                // when the cell shows the device's custom text. An empty tag falls back to "不显示内容"
                // and gives 0. A tag not found in the list gives -1 from indexOf.
                tableParamInfoBeans1.get(i).showContentKey = textContentList.indexOf(TextUtils.isEmpty(textViews1_content.get(i).getTag().toString().trim()) ? "不显示内容" : textViews1_content.get(i).getTag().toString().trim());
                tableParamInfoBeans2.get(i).showContentKey = textContentList.indexOf(TextUtils.isEmpty(textViews2_content.get(i).getTag().toString().trim()) ? "不显示内容" : textViews2_content.get(i).getTag().toString().trim());
                tableParamInfoBeans3.get(i).showContentKey = textContentList.indexOf(TextUtils.isEmpty(textViews3_content.get(i).getTag().toString().trim()) ? "不显示内容" : textViews3_content.get(i).getTag().toString().trim());
                tableParamInfoBeans4.get(i).showContentKey = textContentList.indexOf(TextUtils.isEmpty(textViews4_content.get(i).getTag().toString().trim()) ? "不显示内容" : textViews4_content.get(i).getTag().toString().trim());

                // The visible color label is turned back into its position. An empty cell saves as
                // 0, and "报警为红色" saves as 4; the int from indexOf is narrowed to a byte.
                tableParamInfoBeans1.get(i).textColor = (byte) textColorList.indexOf(TextUtils.isEmpty(textViews1_color.get(i).getText().toString().trim()) ? "默认" : textViews1_color.get(i).getText().toString().trim());
                tableParamInfoBeans2.get(i).textColor = (byte) textColorList.indexOf(TextUtils.isEmpty(textViews2_color.get(i).getText().toString().trim()) ? "默认" : textViews2_color.get(i).getText().toString().trim());
                tableParamInfoBeans3.get(i).textColor = (byte) textColorList.indexOf(TextUtils.isEmpty(textViews3_color.get(i).getText().toString().trim()) ? "默认" : textViews3_color.get(i).getText().toString().trim());
                tableParamInfoBeans4.get(i).textColor = (byte) textColorList.indexOf(TextUtils.isEmpty(textViews4_color.get(i).getText().toString().trim()) ? "默认" : textViews4_color.get(i).getText().toString().trim());
            }
            // The same mBean object goes out with subAreaIndex. The screen stays open and only
            // shows a success dialog.
            EventBus.getDefault().post(new SubAreaParamBeanSaveResultEvent(mBean, subAreaIndex));
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE, true).setTitleText("数据保存成功").setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss()).show();
        });
    }

    /**
     * Looks up every view of the layout and fills the index-ordered lists. For each page, the
     * order of the add calls sets the list indices that initUI, the save button and txtResult
     * depend on.
     */
    private void initView() {
        img_back = findViewById(R.id.img_back);
        radio_group = findViewById(R.id.radio_group);
        radio_1 = findViewById(R.id.radio_1);
        radio_2 = findViewById(R.id.radio_2);
        radio_3 = findViewById(R.id.radio_3);
        radio_4 = findViewById(R.id.radio_4);
        linear_1 = findViewById(R.id.linear_1);
        linear_2 = findViewById(R.id.linear_2);
        linear_3 = findViewById(R.id.linear_3);
        linear_4 = findViewById(R.id.linear_4);
        linear_1_1_1 = findViewById(R.id.linear_1_1_1);
        linear_1_1_2 = findViewById(R.id.linear_1_1_2);
        linear_1_1_3 = findViewById(R.id.linear_1_1_3);
        linear_1_1_4 = findViewById(R.id.linear_1_1_4);
        linear_1_1_5 = findViewById(R.id.linear_1_1_5);
        linear_1_1_6 = findViewById(R.id.linear_1_1_6);
        linear_1_1_7 = findViewById(R.id.linear_1_1_7);
        linear_1_1_8 = findViewById(R.id.linear_1_1_8);
        linear_1_1_9 = findViewById(R.id.linear_1_1_9);
        linear_1_1_10 = findViewById(R.id.linear_1_1_10);
        linear_1_1_11 = findViewById(R.id.linear_1_1_11);
        linear_1_1_12 = findViewById(R.id.linear_1_1_12);
        linear_1_1_13 = findViewById(R.id.linear_1_1_13);
        linear_1_1_14 = findViewById(R.id.linear_1_1_14);
        linear_1_1_15 = findViewById(R.id.linear_1_1_15);
        linear_1_1_16 = findViewById(R.id.linear_1_1_16);

        linear_1_2_1 = findViewById(R.id.linear_1_2_1);
        linear_1_2_2 = findViewById(R.id.linear_1_2_2);
        linear_1_2_3 = findViewById(R.id.linear_1_2_3);
        linear_1_2_4 = findViewById(R.id.linear_1_2_4);
        linear_1_2_5 = findViewById(R.id.linear_1_2_5);
        linear_1_2_6 = findViewById(R.id.linear_1_2_6);
        linear_1_2_7 = findViewById(R.id.linear_1_2_7);
        linear_1_2_8 = findViewById(R.id.linear_1_2_8);
        linear_1_2_9 = findViewById(R.id.linear_1_2_9);
        linear_1_2_10 = findViewById(R.id.linear_1_2_10);
        linear_1_2_11 = findViewById(R.id.linear_1_2_11);
        linear_1_2_12 = findViewById(R.id.linear_1_2_12);
        linear_1_2_13 = findViewById(R.id.linear_1_2_13);
        linear_1_2_14 = findViewById(R.id.linear_1_2_14);
        linear_1_2_15 = findViewById(R.id.linear_1_2_15);
        linear_1_2_16 = findViewById(R.id.linear_1_2_16);

        tv_1_1_1_content = findViewById(R.id.tv_1_1_1_content);
        tv_1_1_2_content = findViewById(R.id.tv_1_1_2_content);
        tv_1_1_3_content = findViewById(R.id.tv_1_1_3_content);
        tv_1_1_4_content = findViewById(R.id.tv_1_1_4_content);
        tv_1_1_5_content = findViewById(R.id.tv_1_1_5_content);
        tv_1_1_6_content = findViewById(R.id.tv_1_1_6_content);
        tv_1_1_7_content = findViewById(R.id.tv_1_1_7_content);
        tv_1_1_8_content = findViewById(R.id.tv_1_1_8_content);
        tv_1_1_9_content = findViewById(R.id.tv_1_1_9_content);
        tv_1_1_10_content = findViewById(R.id.tv_1_1_10_content);
        tv_1_1_11_content = findViewById(R.id.tv_1_1_11_content);
        tv_1_1_12_content = findViewById(R.id.tv_1_1_12_content);
        tv_1_1_13_content = findViewById(R.id.tv_1_1_13_content);
        tv_1_1_14_content = findViewById(R.id.tv_1_1_14_content);
        tv_1_1_15_content = findViewById(R.id.tv_1_1_15_content);
        tv_1_1_16_content = findViewById(R.id.tv_1_1_16_content);

        tv_1_2_1_content = findViewById(R.id.tv_1_2_1_content);
        tv_1_2_2_content = findViewById(R.id.tv_1_2_2_content);
        tv_1_2_3_content = findViewById(R.id.tv_1_2_3_content);
        tv_1_2_4_content = findViewById(R.id.tv_1_2_4_content);
        tv_1_2_5_content = findViewById(R.id.tv_1_2_5_content);
        tv_1_2_6_content = findViewById(R.id.tv_1_2_6_content);
        tv_1_2_7_content = findViewById(R.id.tv_1_2_7_content);
        tv_1_2_8_content = findViewById(R.id.tv_1_2_8_content);
        tv_1_2_9_content = findViewById(R.id.tv_1_2_9_content);
        tv_1_2_10_content = findViewById(R.id.tv_1_2_10_content);
        tv_1_2_11_content = findViewById(R.id.tv_1_2_11_content);
        tv_1_2_12_content = findViewById(R.id.tv_1_2_12_content);
        tv_1_2_13_content = findViewById(R.id.tv_1_2_13_content);
        tv_1_2_14_content = findViewById(R.id.tv_1_2_14_content);
        tv_1_2_15_content = findViewById(R.id.tv_1_2_15_content);
        tv_1_2_16_content = findViewById(R.id.tv_1_2_16_content);

        tv_1_1_1_color = findViewById(R.id.tv_1_1_1_color);
        tv_1_1_2_color = findViewById(R.id.tv_1_1_2_color);
        tv_1_1_3_color = findViewById(R.id.tv_1_1_3_color);
        tv_1_1_4_color = findViewById(R.id.tv_1_1_4_color);
        tv_1_1_5_color = findViewById(R.id.tv_1_1_5_color);
        tv_1_1_6_color = findViewById(R.id.tv_1_1_6_color);
        tv_1_1_7_color = findViewById(R.id.tv_1_1_7_color);
        tv_1_1_8_color = findViewById(R.id.tv_1_1_8_color);
        tv_1_1_9_color = findViewById(R.id.tv_1_1_9_color);
        tv_1_1_10_color = findViewById(R.id.tv_1_1_10_color);
        tv_1_1_11_color = findViewById(R.id.tv_1_1_11_color);
        tv_1_1_12_color = findViewById(R.id.tv_1_1_12_color);
        tv_1_1_13_color = findViewById(R.id.tv_1_1_13_color);
        tv_1_1_14_color = findViewById(R.id.tv_1_1_14_color);
        tv_1_1_15_color = findViewById(R.id.tv_1_1_15_color);
        tv_1_1_16_color = findViewById(R.id.tv_1_1_16_color);

        tv_1_2_1_color = findViewById(R.id.tv_1_2_1_color);
        tv_1_2_2_color = findViewById(R.id.tv_1_2_2_color);
        tv_1_2_3_color = findViewById(R.id.tv_1_2_3_color);
        tv_1_2_4_color = findViewById(R.id.tv_1_2_4_color);
        tv_1_2_5_color = findViewById(R.id.tv_1_2_5_color);
        tv_1_2_6_color = findViewById(R.id.tv_1_2_6_color);
        tv_1_2_7_color = findViewById(R.id.tv_1_2_7_color);
        tv_1_2_8_color = findViewById(R.id.tv_1_2_8_color);
        tv_1_2_9_color = findViewById(R.id.tv_1_2_9_color);
        tv_1_2_10_color = findViewById(R.id.tv_1_2_10_color);
        tv_1_2_11_color = findViewById(R.id.tv_1_2_11_color);
        tv_1_2_12_color = findViewById(R.id.tv_1_2_12_color);
        tv_1_2_13_color = findViewById(R.id.tv_1_2_13_color);
        tv_1_2_14_color = findViewById(R.id.tv_1_2_14_color);
        tv_1_2_15_color = findViewById(R.id.tv_1_2_15_color);
        tv_1_2_16_color = findViewById(R.id.tv_1_2_16_color);

        // Line-1 views take indices 0..15 and line-2 views 16..31, matching the positions of the
        // TableParamInfoBean lists. Reordering these adds would link cells to the wrong bean
        // entries.
        textViews1_content.add(tv_1_1_1_content);
        textViews1_content.add(tv_1_1_2_content);
        textViews1_content.add(tv_1_1_3_content);
        textViews1_content.add(tv_1_1_4_content);
        textViews1_content.add(tv_1_1_5_content);
        textViews1_content.add(tv_1_1_6_content);
        textViews1_content.add(tv_1_1_7_content);
        textViews1_content.add(tv_1_1_8_content);
        textViews1_content.add(tv_1_1_9_content);
        textViews1_content.add(tv_1_1_10_content);
        textViews1_content.add(tv_1_1_11_content);
        textViews1_content.add(tv_1_1_12_content);
        textViews1_content.add(tv_1_1_13_content);
        textViews1_content.add(tv_1_1_14_content);
        textViews1_content.add(tv_1_1_15_content);
        textViews1_content.add(tv_1_1_16_content);

        textViews1_content.add(tv_1_2_1_content);
        textViews1_content.add(tv_1_2_2_content);
        textViews1_content.add(tv_1_2_3_content);
        textViews1_content.add(tv_1_2_4_content);
        textViews1_content.add(tv_1_2_5_content);
        textViews1_content.add(tv_1_2_6_content);
        textViews1_content.add(tv_1_2_7_content);
        textViews1_content.add(tv_1_2_8_content);
        textViews1_content.add(tv_1_2_9_content);
        textViews1_content.add(tv_1_2_10_content);
        textViews1_content.add(tv_1_2_11_content);
        textViews1_content.add(tv_1_2_12_content);
        textViews1_content.add(tv_1_2_13_content);
        textViews1_content.add(tv_1_2_14_content);
        textViews1_content.add(tv_1_2_15_content);
        textViews1_content.add(tv_1_2_16_content);

        textViews1_color.add(tv_1_1_1_color);
        textViews1_color.add(tv_1_1_2_color);
        textViews1_color.add(tv_1_1_3_color);
        textViews1_color.add(tv_1_1_4_color);
        textViews1_color.add(tv_1_1_5_color);
        textViews1_color.add(tv_1_1_6_color);
        textViews1_color.add(tv_1_1_7_color);
        textViews1_color.add(tv_1_1_8_color);
        textViews1_color.add(tv_1_1_9_color);
        textViews1_color.add(tv_1_1_10_color);
        textViews1_color.add(tv_1_1_11_color);
        textViews1_color.add(tv_1_1_12_color);
        textViews1_color.add(tv_1_1_13_color);
        textViews1_color.add(tv_1_1_14_color);
        textViews1_color.add(tv_1_1_15_color);
        textViews1_color.add(tv_1_1_16_color);

        textViews1_color.add(tv_1_2_1_color);
        textViews1_color.add(tv_1_2_2_color);
        textViews1_color.add(tv_1_2_3_color);
        textViews1_color.add(tv_1_2_4_color);
        textViews1_color.add(tv_1_2_5_color);
        textViews1_color.add(tv_1_2_6_color);
        textViews1_color.add(tv_1_2_7_color);
        textViews1_color.add(tv_1_2_8_color);
        textViews1_color.add(tv_1_2_9_color);
        textViews1_color.add(tv_1_2_10_color);
        textViews1_color.add(tv_1_2_11_color);
        textViews1_color.add(tv_1_2_12_color);
        textViews1_color.add(tv_1_2_13_color);
        textViews1_color.add(tv_1_2_14_color);
        textViews1_color.add(tv_1_2_15_color);
        textViews1_color.add(tv_1_2_16_color);

        // Rows go in the same order as the text views, so initUI's i and i+16 address the same
        // cells that the save button and txtResult fill.
        linearLayoutCompats1.add(linear_1_1_1);
        linearLayoutCompats1.add(linear_1_1_2);
        linearLayoutCompats1.add(linear_1_1_3);
        linearLayoutCompats1.add(linear_1_1_4);
        linearLayoutCompats1.add(linear_1_1_5);
        linearLayoutCompats1.add(linear_1_1_6);
        linearLayoutCompats1.add(linear_1_1_7);
        linearLayoutCompats1.add(linear_1_1_8);
        linearLayoutCompats1.add(linear_1_1_9);
        linearLayoutCompats1.add(linear_1_1_10);
        linearLayoutCompats1.add(linear_1_1_11);
        linearLayoutCompats1.add(linear_1_1_12);
        linearLayoutCompats1.add(linear_1_1_13);
        linearLayoutCompats1.add(linear_1_1_14);
        linearLayoutCompats1.add(linear_1_1_15);
        linearLayoutCompats1.add(linear_1_1_16);
        linearLayoutCompats1.add(linear_1_2_1);
        linearLayoutCompats1.add(linear_1_2_2);
        linearLayoutCompats1.add(linear_1_2_3);
        linearLayoutCompats1.add(linear_1_2_4);
        linearLayoutCompats1.add(linear_1_2_5);
        linearLayoutCompats1.add(linear_1_2_6);
        linearLayoutCompats1.add(linear_1_2_7);
        linearLayoutCompats1.add(linear_1_2_8);
        linearLayoutCompats1.add(linear_1_2_9);
        linearLayoutCompats1.add(linear_1_2_10);
        linearLayoutCompats1.add(linear_1_2_11);
        linearLayoutCompats1.add(linear_1_2_12);
        linearLayoutCompats1.add(linear_1_2_13);
        linearLayoutCompats1.add(linear_1_2_14);
        linearLayoutCompats1.add(linear_1_2_15);
        linearLayoutCompats1.add(linear_1_2_16);

        linear_2_1_1 = findViewById(R.id.linear_2_1_1);
        linear_2_1_2 = findViewById(R.id.linear_2_1_2);
        linear_2_1_3 = findViewById(R.id.linear_2_1_3);
        linear_2_1_4 = findViewById(R.id.linear_2_1_4);
        linear_2_1_5 = findViewById(R.id.linear_2_1_5);
        linear_2_1_6 = findViewById(R.id.linear_2_1_6);
        linear_2_1_7 = findViewById(R.id.linear_2_1_7);
        linear_2_1_8 = findViewById(R.id.linear_2_1_8);
        linear_2_1_9 = findViewById(R.id.linear_2_1_9);
        linear_2_1_10 = findViewById(R.id.linear_2_1_10);
        linear_2_1_11 = findViewById(R.id.linear_2_1_11);
        linear_2_1_12 = findViewById(R.id.linear_2_1_12);
        linear_2_1_13 = findViewById(R.id.linear_2_1_13);
        linear_2_1_14 = findViewById(R.id.linear_2_1_14);
        linear_2_1_15 = findViewById(R.id.linear_2_1_15);
        linear_2_1_16 = findViewById(R.id.linear_2_1_16);

        linear_2_2_1 = findViewById(R.id.linear_2_2_1);
        linear_2_2_2 = findViewById(R.id.linear_2_2_2);
        linear_2_2_3 = findViewById(R.id.linear_2_2_3);
        linear_2_2_4 = findViewById(R.id.linear_2_2_4);
        linear_2_2_5 = findViewById(R.id.linear_2_2_5);
        linear_2_2_6 = findViewById(R.id.linear_2_2_6);
        linear_2_2_7 = findViewById(R.id.linear_2_2_7);
        linear_2_2_8 = findViewById(R.id.linear_2_2_8);
        linear_2_2_9 = findViewById(R.id.linear_2_2_9);
        linear_2_2_10 = findViewById(R.id.linear_2_2_10);
        linear_2_2_11 = findViewById(R.id.linear_2_2_11);
        linear_2_2_12 = findViewById(R.id.linear_2_2_12);
        linear_2_2_13 = findViewById(R.id.linear_2_2_13);
        linear_2_2_14 = findViewById(R.id.linear_2_2_14);
        linear_2_2_15 = findViewById(R.id.linear_2_2_15);
        linear_2_2_16 = findViewById(R.id.linear_2_2_16);

        tv_2_1_1_content = findViewById(R.id.tv_2_1_1_content);
        tv_2_1_2_content = findViewById(R.id.tv_2_1_2_content);
        tv_2_1_3_content = findViewById(R.id.tv_2_1_3_content);
        tv_2_1_4_content = findViewById(R.id.tv_2_1_4_content);
        tv_2_1_5_content = findViewById(R.id.tv_2_1_5_content);
        tv_2_1_6_content = findViewById(R.id.tv_2_1_6_content);
        tv_2_1_7_content = findViewById(R.id.tv_2_1_7_content);
        tv_2_1_8_content = findViewById(R.id.tv_2_1_8_content);
        tv_2_1_9_content = findViewById(R.id.tv_2_1_9_content);
        tv_2_1_10_content = findViewById(R.id.tv_2_1_10_content);
        tv_2_1_11_content = findViewById(R.id.tv_2_1_11_content);
        tv_2_1_12_content = findViewById(R.id.tv_2_1_12_content);
        tv_2_1_13_content = findViewById(R.id.tv_2_1_13_content);
        tv_2_1_14_content = findViewById(R.id.tv_2_1_14_content);
        tv_2_1_15_content = findViewById(R.id.tv_2_1_15_content);
        tv_2_1_16_content = findViewById(R.id.tv_2_1_16_content);

        tv_2_2_1_content = findViewById(R.id.tv_2_2_1_content);
        tv_2_2_2_content = findViewById(R.id.tv_2_2_2_content);
        tv_2_2_3_content = findViewById(R.id.tv_2_2_3_content);
        tv_2_2_4_content = findViewById(R.id.tv_2_2_4_content);
        tv_2_2_5_content = findViewById(R.id.tv_2_2_5_content);
        tv_2_2_6_content = findViewById(R.id.tv_2_2_6_content);
        tv_2_2_7_content = findViewById(R.id.tv_2_2_7_content);
        tv_2_2_8_content = findViewById(R.id.tv_2_2_8_content);
        tv_2_2_9_content = findViewById(R.id.tv_2_2_9_content);
        tv_2_2_10_content = findViewById(R.id.tv_2_2_10_content);
        tv_2_2_11_content = findViewById(R.id.tv_2_2_11_content);
        tv_2_2_12_content = findViewById(R.id.tv_2_2_12_content);
        tv_2_2_13_content = findViewById(R.id.tv_2_2_13_content);
        tv_2_2_14_content = findViewById(R.id.tv_2_2_14_content);
        tv_2_2_15_content = findViewById(R.id.tv_2_2_15_content);
        tv_2_2_16_content = findViewById(R.id.tv_2_2_16_content);

        tv_2_1_1_color = findViewById(R.id.tv_2_1_1_color);
        tv_2_1_2_color = findViewById(R.id.tv_2_1_2_color);
        tv_2_1_3_color = findViewById(R.id.tv_2_1_3_color);
        tv_2_1_4_color = findViewById(R.id.tv_2_1_4_color);
        tv_2_1_5_color = findViewById(R.id.tv_2_1_5_color);
        tv_2_1_6_color = findViewById(R.id.tv_2_1_6_color);
        tv_2_1_7_color = findViewById(R.id.tv_2_1_7_color);
        tv_2_1_8_color = findViewById(R.id.tv_2_1_8_color);
        tv_2_1_9_color = findViewById(R.id.tv_2_1_9_color);
        tv_2_1_10_color = findViewById(R.id.tv_2_1_10_color);
        tv_2_1_11_color = findViewById(R.id.tv_2_1_11_color);
        tv_2_1_12_color = findViewById(R.id.tv_2_1_12_color);
        tv_2_1_13_color = findViewById(R.id.tv_2_1_13_color);
        tv_2_1_14_color = findViewById(R.id.tv_2_1_14_color);
        tv_2_1_15_color = findViewById(R.id.tv_2_1_15_color);
        tv_2_1_16_color = findViewById(R.id.tv_2_1_16_color);

        tv_2_2_1_color = findViewById(R.id.tv_2_2_1_color);
        tv_2_2_2_color = findViewById(R.id.tv_2_2_2_color);
        tv_2_2_3_color = findViewById(R.id.tv_2_2_3_color);
        tv_2_2_4_color = findViewById(R.id.tv_2_2_4_color);
        tv_2_2_5_color = findViewById(R.id.tv_2_2_5_color);
        tv_2_2_6_color = findViewById(R.id.tv_2_2_6_color);
        tv_2_2_7_color = findViewById(R.id.tv_2_2_7_color);
        tv_2_2_8_color = findViewById(R.id.tv_2_2_8_color);
        tv_2_2_9_color = findViewById(R.id.tv_2_2_9_color);
        tv_2_2_10_color = findViewById(R.id.tv_2_2_10_color);
        tv_2_2_11_color = findViewById(R.id.tv_2_2_11_color);
        tv_2_2_12_color = findViewById(R.id.tv_2_2_12_color);
        tv_2_2_13_color = findViewById(R.id.tv_2_2_13_color);
        tv_2_2_14_color = findViewById(R.id.tv_2_2_14_color);
        tv_2_2_15_color = findViewById(R.id.tv_2_2_15_color);
        tv_2_2_16_color = findViewById(R.id.tv_2_2_16_color);

        textViews2_content.add(tv_2_1_1_content);
        textViews2_content.add(tv_2_1_2_content);
        textViews2_content.add(tv_2_1_3_content);
        textViews2_content.add(tv_2_1_4_content);
        textViews2_content.add(tv_2_1_5_content);
        textViews2_content.add(tv_2_1_6_content);
        textViews2_content.add(tv_2_1_7_content);
        textViews2_content.add(tv_2_1_8_content);
        textViews2_content.add(tv_2_1_9_content);
        textViews2_content.add(tv_2_1_10_content);
        textViews2_content.add(tv_2_1_11_content);
        textViews2_content.add(tv_2_1_12_content);
        textViews2_content.add(tv_2_1_13_content);
        textViews2_content.add(tv_2_1_14_content);
        textViews2_content.add(tv_2_1_15_content);
        textViews2_content.add(tv_2_1_16_content);

        textViews2_content.add(tv_2_2_1_content);
        textViews2_content.add(tv_2_2_2_content);
        textViews2_content.add(tv_2_2_3_content);
        textViews2_content.add(tv_2_2_4_content);
        textViews2_content.add(tv_2_2_5_content);
        textViews2_content.add(tv_2_2_6_content);
        textViews2_content.add(tv_2_2_7_content);
        textViews2_content.add(tv_2_2_8_content);
        textViews2_content.add(tv_2_2_9_content);
        textViews2_content.add(tv_2_2_10_content);
        textViews2_content.add(tv_2_2_11_content);
        textViews2_content.add(tv_2_2_12_content);
        textViews2_content.add(tv_2_2_13_content);
        textViews2_content.add(tv_2_2_14_content);
        textViews2_content.add(tv_2_2_15_content);
        textViews2_content.add(tv_2_2_16_content);

        textViews2_color.add(tv_2_1_1_color);
        textViews2_color.add(tv_2_1_2_color);
        textViews2_color.add(tv_2_1_3_color);
        textViews2_color.add(tv_2_1_4_color);
        textViews2_color.add(tv_2_1_5_color);
        textViews2_color.add(tv_2_1_6_color);
        textViews2_color.add(tv_2_1_7_color);
        textViews2_color.add(tv_2_1_8_color);
        textViews2_color.add(tv_2_1_9_color);
        textViews2_color.add(tv_2_1_10_color);
        textViews2_color.add(tv_2_1_11_color);
        textViews2_color.add(tv_2_1_12_color);
        textViews2_color.add(tv_2_1_13_color);
        textViews2_color.add(tv_2_1_14_color);
        textViews2_color.add(tv_2_1_15_color);
        textViews2_color.add(tv_2_1_16_color);

        textViews2_color.add(tv_2_2_1_color);
        textViews2_color.add(tv_2_2_2_color);
        textViews2_color.add(tv_2_2_3_color);
        textViews2_color.add(tv_2_2_4_color);
        textViews2_color.add(tv_2_2_5_color);
        textViews2_color.add(tv_2_2_6_color);
        textViews2_color.add(tv_2_2_7_color);
        textViews2_color.add(tv_2_2_8_color);
        textViews2_color.add(tv_2_2_9_color);
        textViews2_color.add(tv_2_2_10_color);
        textViews2_color.add(tv_2_2_11_color);
        textViews2_color.add(tv_2_2_12_color);
        textViews2_color.add(tv_2_2_13_color);
        textViews2_color.add(tv_2_2_14_color);
        textViews2_color.add(tv_2_2_15_color);
        textViews2_color.add(tv_2_2_16_color);

        linearLayoutCompats2.add(linear_2_1_1);
        linearLayoutCompats2.add(linear_2_1_2);
        linearLayoutCompats2.add(linear_2_1_3);
        linearLayoutCompats2.add(linear_2_1_4);
        linearLayoutCompats2.add(linear_2_1_5);
        linearLayoutCompats2.add(linear_2_1_6);
        linearLayoutCompats2.add(linear_2_1_7);
        linearLayoutCompats2.add(linear_2_1_8);
        linearLayoutCompats2.add(linear_2_1_9);
        linearLayoutCompats2.add(linear_2_1_10);
        linearLayoutCompats2.add(linear_2_1_11);
        linearLayoutCompats2.add(linear_2_1_12);
        linearLayoutCompats2.add(linear_2_1_13);
        linearLayoutCompats2.add(linear_2_1_14);
        linearLayoutCompats2.add(linear_2_1_15);
        linearLayoutCompats2.add(linear_2_1_16);
        linearLayoutCompats2.add(linear_2_2_1);
        linearLayoutCompats2.add(linear_2_2_2);
        linearLayoutCompats2.add(linear_2_2_3);
        linearLayoutCompats2.add(linear_2_2_4);
        linearLayoutCompats2.add(linear_2_2_5);
        linearLayoutCompats2.add(linear_2_2_6);
        linearLayoutCompats2.add(linear_2_2_7);
        linearLayoutCompats2.add(linear_2_2_8);
        linearLayoutCompats2.add(linear_2_2_9);
        linearLayoutCompats2.add(linear_2_2_10);
        linearLayoutCompats2.add(linear_2_2_11);
        linearLayoutCompats2.add(linear_2_2_12);
        linearLayoutCompats2.add(linear_2_2_13);
        linearLayoutCompats2.add(linear_2_2_14);
        linearLayoutCompats2.add(linear_2_2_15);
        linearLayoutCompats2.add(linear_2_2_16);


        // Page 3 follows the same layout; its lists pair with tableParamInfoBeans3.
        linear_3_1_1 = findViewById(R.id.linear_3_1_1);
        linear_3_1_2 = findViewById(R.id.linear_3_1_2);
        linear_3_1_3 = findViewById(R.id.linear_3_1_3);
        linear_3_1_4 = findViewById(R.id.linear_3_1_4);
        linear_3_1_5 = findViewById(R.id.linear_3_1_5);
        linear_3_1_6 = findViewById(R.id.linear_3_1_6);
        linear_3_1_7 = findViewById(R.id.linear_3_1_7);
        linear_3_1_8 = findViewById(R.id.linear_3_1_8);
        linear_3_1_9 = findViewById(R.id.linear_3_1_9);
        linear_3_1_10 = findViewById(R.id.linear_3_1_10);
        linear_3_1_11 = findViewById(R.id.linear_3_1_11);
        linear_3_1_12 = findViewById(R.id.linear_3_1_12);
        linear_3_1_13 = findViewById(R.id.linear_3_1_13);
        linear_3_1_14 = findViewById(R.id.linear_3_1_14);
        linear_3_1_15 = findViewById(R.id.linear_3_1_15);
        linear_3_1_16 = findViewById(R.id.linear_3_1_16);

        linear_3_2_1 = findViewById(R.id.linear_3_2_1);
        linear_3_2_2 = findViewById(R.id.linear_3_2_2);
        linear_3_2_3 = findViewById(R.id.linear_3_2_3);
        linear_3_2_4 = findViewById(R.id.linear_3_2_4);
        linear_3_2_5 = findViewById(R.id.linear_3_2_5);
        linear_3_2_6 = findViewById(R.id.linear_3_2_6);
        linear_3_2_7 = findViewById(R.id.linear_3_2_7);
        linear_3_2_8 = findViewById(R.id.linear_3_2_8);
        linear_3_2_9 = findViewById(R.id.linear_3_2_9);
        linear_3_2_10 = findViewById(R.id.linear_3_2_10);
        linear_3_2_11 = findViewById(R.id.linear_3_2_11);
        linear_3_2_12 = findViewById(R.id.linear_3_2_12);
        linear_3_2_13 = findViewById(R.id.linear_3_2_13);
        linear_3_2_14 = findViewById(R.id.linear_3_2_14);
        linear_3_2_15 = findViewById(R.id.linear_3_2_15);
        linear_3_2_16 = findViewById(R.id.linear_3_2_16);

        tv_3_1_1_content = findViewById(R.id.tv_3_1_1_content);
        tv_3_1_2_content = findViewById(R.id.tv_3_1_2_content);
        tv_3_1_3_content = findViewById(R.id.tv_3_1_3_content);
        tv_3_1_4_content = findViewById(R.id.tv_3_1_4_content);
        tv_3_1_5_content = findViewById(R.id.tv_3_1_5_content);
        tv_3_1_6_content = findViewById(R.id.tv_3_1_6_content);
        tv_3_1_7_content = findViewById(R.id.tv_3_1_7_content);
        tv_3_1_8_content = findViewById(R.id.tv_3_1_8_content);
        tv_3_1_9_content = findViewById(R.id.tv_3_1_9_content);
        tv_3_1_10_content = findViewById(R.id.tv_3_1_10_content);
        tv_3_1_11_content = findViewById(R.id.tv_3_1_11_content);
        tv_3_1_12_content = findViewById(R.id.tv_3_1_12_content);
        tv_3_1_13_content = findViewById(R.id.tv_3_1_13_content);
        tv_3_1_14_content = findViewById(R.id.tv_3_1_14_content);
        tv_3_1_15_content = findViewById(R.id.tv_3_1_15_content);
        tv_3_1_16_content = findViewById(R.id.tv_3_1_16_content);

        tv_3_2_1_content = findViewById(R.id.tv_3_2_1_content);
        tv_3_2_2_content = findViewById(R.id.tv_3_2_2_content);
        tv_3_2_3_content = findViewById(R.id.tv_3_2_3_content);
        tv_3_2_4_content = findViewById(R.id.tv_3_2_4_content);
        tv_3_2_5_content = findViewById(R.id.tv_3_2_5_content);
        tv_3_2_6_content = findViewById(R.id.tv_3_2_6_content);
        tv_3_2_7_content = findViewById(R.id.tv_3_2_7_content);
        tv_3_2_8_content = findViewById(R.id.tv_3_2_8_content);
        tv_3_2_9_content = findViewById(R.id.tv_3_2_9_content);
        tv_3_2_10_content = findViewById(R.id.tv_3_2_10_content);
        tv_3_2_11_content = findViewById(R.id.tv_3_2_11_content);
        tv_3_2_12_content = findViewById(R.id.tv_3_2_12_content);
        tv_3_2_13_content = findViewById(R.id.tv_3_2_13_content);
        tv_3_2_14_content = findViewById(R.id.tv_3_2_14_content);
        tv_3_2_15_content = findViewById(R.id.tv_3_2_15_content);
        tv_3_2_16_content = findViewById(R.id.tv_3_2_16_content);

        tv_3_1_1_color = findViewById(R.id.tv_3_1_1_color);
        tv_3_1_2_color = findViewById(R.id.tv_3_1_2_color);
        tv_3_1_3_color = findViewById(R.id.tv_3_1_3_color);
        tv_3_1_4_color = findViewById(R.id.tv_3_1_4_color);
        tv_3_1_5_color = findViewById(R.id.tv_3_1_5_color);
        tv_3_1_6_color = findViewById(R.id.tv_3_1_6_color);
        tv_3_1_7_color = findViewById(R.id.tv_3_1_7_color);
        tv_3_1_8_color = findViewById(R.id.tv_3_1_8_color);
        tv_3_1_9_color = findViewById(R.id.tv_3_1_9_color);
        tv_3_1_10_color = findViewById(R.id.tv_3_1_10_color);
        tv_3_1_11_color = findViewById(R.id.tv_3_1_11_color);
        tv_3_1_12_color = findViewById(R.id.tv_3_1_12_color);
        tv_3_1_13_color = findViewById(R.id.tv_3_1_13_color);
        tv_3_1_14_color = findViewById(R.id.tv_3_1_14_color);
        tv_3_1_15_color = findViewById(R.id.tv_3_1_15_color);
        tv_3_1_16_color = findViewById(R.id.tv_3_1_16_color);

        tv_3_2_1_color = findViewById(R.id.tv_3_2_1_color);
        tv_3_2_2_color = findViewById(R.id.tv_3_2_2_color);
        tv_3_2_3_color = findViewById(R.id.tv_3_2_3_color);
        tv_3_2_4_color = findViewById(R.id.tv_3_2_4_color);
        tv_3_2_5_color = findViewById(R.id.tv_3_2_5_color);
        tv_3_2_6_color = findViewById(R.id.tv_3_2_6_color);
        tv_3_2_7_color = findViewById(R.id.tv_3_2_7_color);
        tv_3_2_8_color = findViewById(R.id.tv_3_2_8_color);
        tv_3_2_9_color = findViewById(R.id.tv_3_2_9_color);
        tv_3_2_10_color = findViewById(R.id.tv_3_2_10_color);
        tv_3_2_11_color = findViewById(R.id.tv_3_2_11_color);
        tv_3_2_12_color = findViewById(R.id.tv_3_2_12_color);
        tv_3_2_13_color = findViewById(R.id.tv_3_2_13_color);
        tv_3_2_14_color = findViewById(R.id.tv_3_2_14_color);
        tv_3_2_15_color = findViewById(R.id.tv_3_2_15_color);
        tv_3_2_16_color = findViewById(R.id.tv_3_2_16_color);

        textViews3_content.add(tv_3_1_1_content);
        textViews3_content.add(tv_3_1_2_content);
        textViews3_content.add(tv_3_1_3_content);
        textViews3_content.add(tv_3_1_4_content);
        textViews3_content.add(tv_3_1_5_content);
        textViews3_content.add(tv_3_1_6_content);
        textViews3_content.add(tv_3_1_7_content);
        textViews3_content.add(tv_3_1_8_content);
        textViews3_content.add(tv_3_1_9_content);
        textViews3_content.add(tv_3_1_10_content);
        textViews3_content.add(tv_3_1_11_content);
        textViews3_content.add(tv_3_1_12_content);
        textViews3_content.add(tv_3_1_13_content);
        textViews3_content.add(tv_3_1_14_content);
        textViews3_content.add(tv_3_1_15_content);
        textViews3_content.add(tv_3_1_16_content);

        textViews3_content.add(tv_3_2_1_content);
        textViews3_content.add(tv_3_2_2_content);
        textViews3_content.add(tv_3_2_3_content);
        textViews3_content.add(tv_3_2_4_content);
        textViews3_content.add(tv_3_2_5_content);
        textViews3_content.add(tv_3_2_6_content);
        textViews3_content.add(tv_3_2_7_content);
        textViews3_content.add(tv_3_2_8_content);
        textViews3_content.add(tv_3_2_9_content);
        textViews3_content.add(tv_3_2_10_content);
        textViews3_content.add(tv_3_2_11_content);
        textViews3_content.add(tv_3_2_12_content);
        textViews3_content.add(tv_3_2_13_content);
        textViews3_content.add(tv_3_2_14_content);
        textViews3_content.add(tv_3_2_15_content);
        textViews3_content.add(tv_3_2_16_content);

        textViews3_color.add(tv_3_1_1_color);
        textViews3_color.add(tv_3_1_2_color);
        textViews3_color.add(tv_3_1_3_color);
        textViews3_color.add(tv_3_1_4_color);
        textViews3_color.add(tv_3_1_5_color);
        textViews3_color.add(tv_3_1_6_color);
        textViews3_color.add(tv_3_1_7_color);
        textViews3_color.add(tv_3_1_8_color);
        textViews3_color.add(tv_3_1_9_color);
        textViews3_color.add(tv_3_1_10_color);
        textViews3_color.add(tv_3_1_11_color);
        textViews3_color.add(tv_3_1_12_color);
        textViews3_color.add(tv_3_1_13_color);
        textViews3_color.add(tv_3_1_14_color);
        textViews3_color.add(tv_3_1_15_color);
        textViews3_color.add(tv_3_1_16_color);

        textViews3_color.add(tv_3_2_1_color);
        textViews3_color.add(tv_3_2_2_color);
        textViews3_color.add(tv_3_2_3_color);
        textViews3_color.add(tv_3_2_4_color);
        textViews3_color.add(tv_3_2_5_color);
        textViews3_color.add(tv_3_2_6_color);
        textViews3_color.add(tv_3_2_7_color);
        textViews3_color.add(tv_3_2_8_color);
        textViews3_color.add(tv_3_2_9_color);
        textViews3_color.add(tv_3_2_10_color);
        textViews3_color.add(tv_3_2_11_color);
        textViews3_color.add(tv_3_2_12_color);
        textViews3_color.add(tv_3_2_13_color);
        textViews3_color.add(tv_3_2_14_color);
        textViews3_color.add(tv_3_2_15_color);
        textViews3_color.add(tv_3_2_16_color);

        linearLayoutCompats3.add(linear_3_1_1);
        linearLayoutCompats3.add(linear_3_1_2);
        linearLayoutCompats3.add(linear_3_1_3);
        linearLayoutCompats3.add(linear_3_1_4);
        linearLayoutCompats3.add(linear_3_1_5);
        linearLayoutCompats3.add(linear_3_1_6);
        linearLayoutCompats3.add(linear_3_1_7);
        linearLayoutCompats3.add(linear_3_1_8);
        linearLayoutCompats3.add(linear_3_1_9);
        linearLayoutCompats3.add(linear_3_1_10);
        linearLayoutCompats3.add(linear_3_1_11);
        linearLayoutCompats3.add(linear_3_1_12);
        linearLayoutCompats3.add(linear_3_1_13);
        linearLayoutCompats3.add(linear_3_1_14);
        linearLayoutCompats3.add(linear_3_1_15);
        linearLayoutCompats3.add(linear_3_1_16);
        linearLayoutCompats3.add(linear_3_2_1);
        linearLayoutCompats3.add(linear_3_2_2);
        linearLayoutCompats3.add(linear_3_2_3);
        linearLayoutCompats3.add(linear_3_2_4);
        linearLayoutCompats3.add(linear_3_2_5);
        linearLayoutCompats3.add(linear_3_2_6);
        linearLayoutCompats3.add(linear_3_2_7);
        linearLayoutCompats3.add(linear_3_2_8);
        linearLayoutCompats3.add(linear_3_2_9);
        linearLayoutCompats3.add(linear_3_2_10);
        linearLayoutCompats3.add(linear_3_2_11);
        linearLayoutCompats3.add(linear_3_2_12);
        linearLayoutCompats3.add(linear_3_2_13);
        linearLayoutCompats3.add(linear_3_2_14);
        linearLayoutCompats3.add(linear_3_2_15);
        linearLayoutCompats3.add(linear_3_2_16);

        // Page 4 follows the same layout; its lists pair with tableParamInfoBeans4.
        linear_4_1_1 = findViewById(R.id.linear_4_1_1);
        linear_4_1_2 = findViewById(R.id.linear_4_1_2);
        linear_4_1_3 = findViewById(R.id.linear_4_1_3);
        linear_4_1_4 = findViewById(R.id.linear_4_1_4);
        linear_4_1_5 = findViewById(R.id.linear_4_1_5);
        linear_4_1_6 = findViewById(R.id.linear_4_1_6);
        linear_4_1_7 = findViewById(R.id.linear_4_1_7);
        linear_4_1_8 = findViewById(R.id.linear_4_1_8);
        linear_4_1_9 = findViewById(R.id.linear_4_1_9);
        linear_4_1_10 = findViewById(R.id.linear_4_1_10);
        linear_4_1_11 = findViewById(R.id.linear_4_1_11);
        linear_4_1_12 = findViewById(R.id.linear_4_1_12);
        linear_4_1_13 = findViewById(R.id.linear_4_1_13);
        linear_4_1_14 = findViewById(R.id.linear_4_1_14);
        linear_4_1_15 = findViewById(R.id.linear_4_1_15);
        linear_4_1_16 = findViewById(R.id.linear_4_1_16);

        linear_4_2_1 = findViewById(R.id.linear_4_2_1);
        linear_4_2_2 = findViewById(R.id.linear_4_2_2);
        linear_4_2_3 = findViewById(R.id.linear_4_2_3);
        linear_4_2_4 = findViewById(R.id.linear_4_2_4);
        linear_4_2_5 = findViewById(R.id.linear_4_2_5);
        linear_4_2_6 = findViewById(R.id.linear_4_2_6);
        linear_4_2_7 = findViewById(R.id.linear_4_2_7);
        linear_4_2_8 = findViewById(R.id.linear_4_2_8);
        linear_4_2_9 = findViewById(R.id.linear_4_2_9);
        linear_4_2_10 = findViewById(R.id.linear_4_2_10);
        linear_4_2_11 = findViewById(R.id.linear_4_2_11);
        linear_4_2_12 = findViewById(R.id.linear_4_2_12);
        linear_4_2_13 = findViewById(R.id.linear_4_2_13);
        linear_4_2_14 = findViewById(R.id.linear_4_2_14);
        linear_4_2_15 = findViewById(R.id.linear_4_2_15);
        linear_4_2_16 = findViewById(R.id.linear_4_2_16);

        tv_4_1_1_content = findViewById(R.id.tv_4_1_1_content);
        tv_4_1_2_content = findViewById(R.id.tv_4_1_2_content);
        tv_4_1_3_content = findViewById(R.id.tv_4_1_3_content);
        tv_4_1_4_content = findViewById(R.id.tv_4_1_4_content);
        tv_4_1_5_content = findViewById(R.id.tv_4_1_5_content);
        tv_4_1_6_content = findViewById(R.id.tv_4_1_6_content);
        tv_4_1_7_content = findViewById(R.id.tv_4_1_7_content);
        tv_4_1_8_content = findViewById(R.id.tv_4_1_8_content);
        tv_4_1_9_content = findViewById(R.id.tv_4_1_9_content);
        tv_4_1_10_content = findViewById(R.id.tv_4_1_10_content);
        tv_4_1_11_content = findViewById(R.id.tv_4_1_11_content);
        tv_4_1_12_content = findViewById(R.id.tv_4_1_12_content);
        tv_4_1_13_content = findViewById(R.id.tv_4_1_13_content);
        tv_4_1_14_content = findViewById(R.id.tv_4_1_14_content);
        tv_4_1_15_content = findViewById(R.id.tv_4_1_15_content);
        tv_4_1_16_content = findViewById(R.id.tv_4_1_16_content);

        tv_4_2_1_content = findViewById(R.id.tv_4_2_1_content);
        tv_4_2_2_content = findViewById(R.id.tv_4_2_2_content);
        tv_4_2_3_content = findViewById(R.id.tv_4_2_3_content);
        tv_4_2_4_content = findViewById(R.id.tv_4_2_4_content);
        tv_4_2_5_content = findViewById(R.id.tv_4_2_5_content);
        tv_4_2_6_content = findViewById(R.id.tv_4_2_6_content);
        tv_4_2_7_content = findViewById(R.id.tv_4_2_7_content);
        tv_4_2_8_content = findViewById(R.id.tv_4_2_8_content);
        tv_4_2_9_content = findViewById(R.id.tv_4_2_9_content);
        tv_4_2_10_content = findViewById(R.id.tv_4_2_10_content);
        tv_4_2_11_content = findViewById(R.id.tv_4_2_11_content);
        tv_4_2_12_content = findViewById(R.id.tv_4_2_12_content);
        tv_4_2_13_content = findViewById(R.id.tv_4_2_13_content);
        tv_4_2_14_content = findViewById(R.id.tv_4_2_14_content);
        tv_4_2_15_content = findViewById(R.id.tv_4_2_15_content);
        tv_4_2_16_content = findViewById(R.id.tv_4_2_16_content);

        tv_4_1_1_color = findViewById(R.id.tv_4_1_1_color);
        tv_4_1_2_color = findViewById(R.id.tv_4_1_2_color);
        tv_4_1_3_color = findViewById(R.id.tv_4_1_3_color);
        tv_4_1_4_color = findViewById(R.id.tv_4_1_4_color);
        tv_4_1_5_color = findViewById(R.id.tv_4_1_5_color);
        tv_4_1_6_color = findViewById(R.id.tv_4_1_6_color);
        tv_4_1_7_color = findViewById(R.id.tv_4_1_7_color);
        tv_4_1_8_color = findViewById(R.id.tv_4_1_8_color);
        tv_4_1_9_color = findViewById(R.id.tv_4_1_9_color);
        tv_4_1_10_color = findViewById(R.id.tv_4_1_10_color);
        tv_4_1_11_color = findViewById(R.id.tv_4_1_11_color);
        tv_4_1_12_color = findViewById(R.id.tv_4_1_12_color);
        tv_4_1_13_color = findViewById(R.id.tv_4_1_13_color);
        tv_4_1_14_color = findViewById(R.id.tv_4_1_14_color);
        tv_4_1_15_color = findViewById(R.id.tv_4_1_15_color);
        tv_4_1_16_color = findViewById(R.id.tv_4_1_16_color);

        tv_4_2_1_color = findViewById(R.id.tv_4_2_1_color);
        tv_4_2_2_color = findViewById(R.id.tv_4_2_2_color);
        tv_4_2_3_color = findViewById(R.id.tv_4_2_3_color);
        tv_4_2_4_color = findViewById(R.id.tv_4_2_4_color);
        tv_4_2_5_color = findViewById(R.id.tv_4_2_5_color);
        tv_4_2_6_color = findViewById(R.id.tv_4_2_6_color);
        tv_4_2_7_color = findViewById(R.id.tv_4_2_7_color);
        tv_4_2_8_color = findViewById(R.id.tv_4_2_8_color);
        tv_4_2_9_color = findViewById(R.id.tv_4_2_9_color);
        tv_4_2_10_color = findViewById(R.id.tv_4_2_10_color);
        tv_4_2_11_color = findViewById(R.id.tv_4_2_11_color);
        tv_4_2_12_color = findViewById(R.id.tv_4_2_12_color);
        tv_4_2_13_color = findViewById(R.id.tv_4_2_13_color);
        tv_4_2_14_color = findViewById(R.id.tv_4_2_14_color);
        tv_4_2_15_color = findViewById(R.id.tv_4_2_15_color);
        tv_4_2_16_color = findViewById(R.id.tv_4_2_16_color);

        textViews4_content.add(tv_4_1_1_content);
        textViews4_content.add(tv_4_1_2_content);
        textViews4_content.add(tv_4_1_3_content);
        textViews4_content.add(tv_4_1_4_content);
        textViews4_content.add(tv_4_1_5_content);
        textViews4_content.add(tv_4_1_6_content);
        textViews4_content.add(tv_4_1_7_content);
        textViews4_content.add(tv_4_1_8_content);
        textViews4_content.add(tv_4_1_9_content);
        textViews4_content.add(tv_4_1_10_content);
        textViews4_content.add(tv_4_1_11_content);
        textViews4_content.add(tv_4_1_12_content);
        textViews4_content.add(tv_4_1_13_content);
        textViews4_content.add(tv_4_1_14_content);
        textViews4_content.add(tv_4_1_15_content);
        textViews4_content.add(tv_4_1_16_content);

        textViews4_content.add(tv_4_2_1_content);
        textViews4_content.add(tv_4_2_2_content);
        textViews4_content.add(tv_4_2_3_content);
        textViews4_content.add(tv_4_2_4_content);
        textViews4_content.add(tv_4_2_5_content);
        textViews4_content.add(tv_4_2_6_content);
        textViews4_content.add(tv_4_2_7_content);
        textViews4_content.add(tv_4_2_8_content);
        textViews4_content.add(tv_4_2_9_content);
        textViews4_content.add(tv_4_2_10_content);
        textViews4_content.add(tv_4_2_11_content);
        textViews4_content.add(tv_4_2_12_content);
        textViews4_content.add(tv_4_2_13_content);
        textViews4_content.add(tv_4_2_14_content);
        textViews4_content.add(tv_4_2_15_content);
        textViews4_content.add(tv_4_2_16_content);

        textViews4_color.add(tv_4_1_1_color);
        textViews4_color.add(tv_4_1_2_color);
        textViews4_color.add(tv_4_1_3_color);
        textViews4_color.add(tv_4_1_4_color);
        textViews4_color.add(tv_4_1_5_color);
        textViews4_color.add(tv_4_1_6_color);
        textViews4_color.add(tv_4_1_7_color);
        textViews4_color.add(tv_4_1_8_color);
        textViews4_color.add(tv_4_1_9_color);
        textViews4_color.add(tv_4_1_10_color);
        textViews4_color.add(tv_4_1_11_color);
        textViews4_color.add(tv_4_1_12_color);
        textViews4_color.add(tv_4_1_13_color);
        textViews4_color.add(tv_4_1_14_color);
        textViews4_color.add(tv_4_1_15_color);
        textViews4_color.add(tv_4_1_16_color);

        textViews4_color.add(tv_4_2_1_color);
        textViews4_color.add(tv_4_2_2_color);
        textViews4_color.add(tv_4_2_3_color);
        textViews4_color.add(tv_4_2_4_color);
        textViews4_color.add(tv_4_2_5_color);
        textViews4_color.add(tv_4_2_6_color);
        textViews4_color.add(tv_4_2_7_color);
        textViews4_color.add(tv_4_2_8_color);
        textViews4_color.add(tv_4_2_9_color);
        textViews4_color.add(tv_4_2_10_color);
        textViews4_color.add(tv_4_2_11_color);
        textViews4_color.add(tv_4_2_12_color);
        textViews4_color.add(tv_4_2_13_color);
        textViews4_color.add(tv_4_2_14_color);
        textViews4_color.add(tv_4_2_15_color);
        textViews4_color.add(tv_4_2_16_color);

        linearLayoutCompats4.add(linear_4_1_1);
        linearLayoutCompats4.add(linear_4_1_2);
        linearLayoutCompats4.add(linear_4_1_3);
        linearLayoutCompats4.add(linear_4_1_4);
        linearLayoutCompats4.add(linear_4_1_5);
        linearLayoutCompats4.add(linear_4_1_6);
        linearLayoutCompats4.add(linear_4_1_7);
        linearLayoutCompats4.add(linear_4_1_8);
        linearLayoutCompats4.add(linear_4_1_9);
        linearLayoutCompats4.add(linear_4_1_10);
        linearLayoutCompats4.add(linear_4_1_11);
        linearLayoutCompats4.add(linear_4_1_12);
        linearLayoutCompats4.add(linear_4_1_13);
        linearLayoutCompats4.add(linear_4_1_14);
        linearLayoutCompats4.add(linear_4_1_15);
        linearLayoutCompats4.add(linear_4_1_16);
        linearLayoutCompats4.add(linear_4_2_1);
        linearLayoutCompats4.add(linear_4_2_2);
        linearLayoutCompats4.add(linear_4_2_3);
        linearLayoutCompats4.add(linear_4_2_4);
        linearLayoutCompats4.add(linear_4_2_5);
        linearLayoutCompats4.add(linear_4_2_6);
        linearLayoutCompats4.add(linear_4_2_7);
        linearLayoutCompats4.add(linear_4_2_8);
        linearLayoutCompats4.add(linear_4_2_9);
        linearLayoutCompats4.add(linear_4_2_10);
        linearLayoutCompats4.add(linear_4_2_11);
        linearLayoutCompats4.add(linear_4_2_12);
        linearLayoutCompats4.add(linear_4_2_13);
        linearLayoutCompats4.add(linear_4_2_14);
        linearLayoutCompats4.add(linear_4_2_15);
        linearLayoutCompats4.add(linear_4_2_16);
        btn_save = findViewById(R.id.btn_save);
    }

    /**
     * Opens the color menu anchored at the clicked cell. Each handled position p writes label p-1
     * as the cell text; no tag is set, since saving reads color cells by text. Any click closes
     * the menu.
     */
    private void showCustomTextColorPop(TextView oTextView) {
        TextColorPop mTextColorPop = (TextColorPop) new XPopup.Builder(this).atView(oTextView).hasShadowBg(false).asCustom(new TextColorPop(this)).show();
        mTextColorPop.setItemClickAction(position -> {
            if (position == 1) {
                // Example: position 1 writes textColorList[0] ("默认"), and position 5 writes index
                // 4 ("报警为红色").
                oTextView.setText(textColorList.get(0));
            } else if (position == 2) {
                oTextView.setText(textColorList.get(1));
            } else if (position == 3) {
                oTextView.setText(textColorList.get(2));
            } else if (position == 5) {
                oTextView.setText(textColorList.get(4));
            } else if (position == 6) {
                oTextView.setText(textColorList.get(5));
            }
            mTextColorPop.dismiss();
        });
    }

    /**
     * The most recently opened first-level content menu. It is passed down to the second- and
     * third-level menus so that a final choice can close the whole chain.
     */
    TextSource1Pop mTextSourceParentPop;
    TextView oView;

    /**
     * First level of the content menu for one cell. Choosing "no content" finishes at once, while
     * the other three entries open a second-level list from contentSourceBean, so
     * channelDataTypeResult must already have filled it.
     */
    private void showCustomTextSource1Pop(TextView oTextView) {
        oView = oTextView;
        mTextSourceParentPop = (TextSource1Pop) new XPopup.Builder(this).atView(oTextView).hasShadowBg(false).asCustom(new TextSource1Pop(this)).show();
        mTextSourceParentPop.setItemClickAction(position -> {
            // Text and tag both become entry 0, which the save button turns into showContentKey 0.
            if (position == 1) {
                oTextView.setText(textContentList.get(0));
                oTextView.setTag(textContentList.get(0));
                mTextSourceParentPop.dismiss();
            } else if (position == 2) {
                // Custom contents use the _O variant, which shows the device texts and supports
                // long-press editing; channels and relays below use the plain variant.
                showCustomTextSource2Pop_O(oTextView, mTextSourceParentPop, contentSourceBean.getTextOne2().getTextTwos());
            } else if (position == 3) {
                showCustomTextSource2Pop(oTextView, mTextSourceParentPop, contentSourceBean.getTextOne3().getTextTwos());
            } else if (position == 4) {
                showCustomTextSource2Pop(oTextView, mTextSourceParentPop, contentSourceBean.getTextOne4().getTextTwos());
            }
        });
    }

    /**
     * Second-level list for custom contents. Entries without a next level finish the choice,
     * showing the device text when there is one. A long press on such an entry opens the editor
     * for that custom text.
     */
    private void showCustomTextSource2Pop_O(TextView oTextView, TextSource1Pop mTextSourceParentPop, List<ContentSourceBean.TextTwo> textTwos) {
        // Shifted sideways by SystemUtil.dip2px(160) so that it opens beside the first-level menu
        // instead of over it.
        TextSource2Pop mTextSourcePop = (TextSource2Pop) new XPopup.Builder(this).offsetX(SystemUtil.dip2px(160)).atView(oTextView).hasShadowBg(false).asCustom(new TextSource2Pop(this, textTwos)).show();
        mTextSourcePop.setItemClickAction(position -> {
            // Entries with a next level open the third-level list, passing both open menus along
            // so a final choice can close all of them.
            if (position.isHasNext()) {
                showCustomTextSource3Pop(oTextView, mTextSourceParentPop, mTextSourcePop, position.getTextThrees());
            } else {
                // The visible text prefers otherTxt, which txtResult sets to the device text, but
                // the tag is always the list label, so saving yields the index. Example: custom
                // content 5 holding "ABC" shows "ABC", is tagged "自定义内容5" and saves as key 5.
                oTextView.setText(!TextUtils.isEmpty(position.getOtherTxt()) ? position.getOtherTxt() : textContentList.get(position.getIndexTag()));
                oTextView.setTag(textContentList.get(position.getIndexTag()));
                mTextSourcePop.dismiss();
                mTextSourceParentPop.dismiss();
            }
        });
        // Only leaf entries react, and only once the device texts are loaded. Example: indexTag 5
        // opens the editor for id 7008 titled "自定义内容5" and prefilled with customContents[4].
        mTextSourcePop.setItemLongClickAction(position -> {
            if (!position.isHasNext() && !customContents.isEmpty()) {
                // Custom content n is stored under parameter id 7003 + n
                showEditParamsDialog((short) (7003 + position.getIndexTag()), "自定义内容" + position.getIndexTag(), customContents.get(position.getIndexTag() - 1), mTextSourceParentPop, mTextSourcePop);
            }
        });
    }

    /**
     * Second-level list for channels and relays. Its entries open a third level when they have
     * one; otherwise the list label becomes both text and tag. This variant has no long press.
     */
    private void showCustomTextSource2Pop(TextView oTextView, TextSource1Pop mTextSourceParentPop, List<ContentSourceBean.TextTwo> textTwos) {
        TextSource2Pop mTextSourcePop = (TextSource2Pop) new XPopup.Builder(this).offsetX(SystemUtil.dip2px(160)).atView(oTextView).hasShadowBg(false).asCustom(new TextSource2Pop(this, textTwos)).show();
        mTextSourcePop.setItemClickAction(position -> {
            if (position.isHasNext()) {
                showCustomTextSource3Pop(oTextView, mTextSourceParentPop, mTextSourcePop, position.getTextThrees());
            } else {
                oTextView.setText(textContentList.get(position.getIndexTag()));
                oTextView.setTag(textContentList.get(position.getIndexTag()));
                mTextSourcePop.dismiss();
                mTextSourceParentPop.dismiss();
            }
        });
    }

    /**
     * Final level: a choice writes the label at indexTag as both text and tag, then closes all
     * three open menus. Example: the third temperature item of channel 2 has tag 32+9·1+3 = 44,
     * which is "通道2温度数值".
     */
    private void showCustomTextSource3Pop(TextView oTextView, TextSource1Pop mTextSourceParentPop, TextSource2Pop mTextSourcePop, List<ContentSourceBean.TextThree> textThrees) {
        TextSource3Pop mTextSourceSonPop = (TextSource3Pop) new XPopup.Builder(this).atView(oTextView).hasShadowBg(false).asCustom(new TextSource3Pop(this, textThrees)).show();
        mTextSourceSonPop.setItemClickAction(position -> {
            oTextView.setText(textContentList.get(position.getIndexTag()));
            oTextView.setTag(textContentList.get(position.getIndexTag()));
            mTextSourceSonPop.dismiss();
            mTextSourcePop.dismiss();
            mTextSourceParentPop.dismiss();
        });
    }

    /**
     * The one edit dialog of this screen. It is kept so that showEditParamsDialog can refuse to
     * open a second one while it is showing.
     */
    private Dialog mDialog;

    /**
     * Lets the user rewrite one custom text on the device. The text is sent as a single STRING
     * parameter under dictId, after which the menus and this dialog close.
     */
    private void showEditParamsDialog(short dictId, String title, String content, TextSource1Pop mTextSourceParentPop, TextSource2Pop mTextSourcePop) {
        // Long presses while the editor is open are ignored instead of stacking another dialog.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_params_3030, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_param_name)).setText("内容");
        EditText mEditText = view.findViewById(R.id.edit_params);
        // Prefilled with the device's current text so that the user edits it rather than retyping
        // it.
        mEditText.setText(TextUtils.isEmpty(content) ? "" : content);
        (view.findViewById(R.id.btn_cancel)).setOnClickListener(view1 -> {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });
        (view.findViewById(R.id.btn_sure)).setOnClickListener(view12 -> {
            // The trimmed input is accepted when it is at most 8 chars long, empty included.
            // Example: "ABCDEFGHI" has 9 and is rejected.
            String value = TextUtils.isEmpty(mEditText.getText().toString().trim()) ? "" : mEditText.getText().toString().trim();
            if (value.length() <= 8) {
                // A one-item list with id dictId, the text as value and type "STRING" is encoded
                // by BlueToothCodeUtil.setParams.
                List<OneparanBean> list = new ArrayList<>();
                OneparanBean bean = new OneparanBean();
                bean.id = dictId;
                bean.value = value;
                bean.dataType = "STRING";
                list.add(bean);
                // A 5 second timeout backs the loading dialog. sendDataSuccess only logs, so apart
                // from a failure the dialog closes through closeDialog elsewhere or through that
                // timeout.
                showDialog();
                timeHandler.sendEmptyMessageDelayed(0, 5000);
                DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.setParams(list), new DataSendCallBack() {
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
                            ToastUtils.showToastWarningWithIcon(TableInfoSetActivity.this, getString(com.dornera.utils.R.string.parameter_delivery_failed));
                            Log.i("exception", "--->" + exception.getDescription());
                        }
                    }
                });
                // The menus and the editor close right after sending, without waiting for the
                // result. customContents is not changed here, so the new text only shows after
                // txtResult reloads the texts.
                mTextSourcePop.dismiss();
                mTextSourceParentPop.dismiss();
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } else {
                // The dialog stays open with the input intact so that it can be shortened.
                ToastUtils.showToastWarningWithIcon(TableInfoSetActivity.this, "文本内容长度不超过8");
            }
        });
        mDialog.setContentView(view);
        // The dialog window is made full width with content height, copying the rest of its
        // attributes; the params are applied after show().
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.show();
        window.setAttributes(layoutParams);
        // Not cancelable, so back or a touch outside does not close it; only the cancel and
        // confirm buttons do.
        mDialog.setCancelable(false);
    }

    /**
     * A content cell opens the content menu and a color cell opens the color menu; any other view
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        if (textViews1_content.contains(view) || textViews2_content.contains(view) || textViews3_content.contains(view) || textViews4_content.contains(view)) {
            showCustomTextSource1Pop((TextView) view);
        } else if (textViews1_color.contains(view) || textViews2_color.contains(view) || textViews3_color.contains(view) || textViews4_color.contains(view)) {
            showCustomTextColorPop((TextView) view);
        }
    }

    /**
     * Runs on the main thread when the channel types arrive. It records which channels are
     * temperature/humidity ones, builds textColorList, textContentList and the menu tree, and then
     * requests the custom texts. The index arithmetic below holds only while textContentList
     * starts out empty when this runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void channelDataTypeResult(ChanelDataTypeEvent event) {
        closeDialog();
        // The reply is parsed into a map from parameter id to bytes. requireNonNull throws if any
        // of the 32 ids is missing, and only the first byte of each value is compared.
        Map<Short, byte[]> dataMap = BlueToothCodeUtil.getDataMap(event.getData());
        // Data type 15 marks a temperature/humidity channel
        for (int i = 0; i < dictIds.size(); i++) {
            // Appended in dictIds order, so entry i refers to channel i+1.
            channelDataTypeIsTemp.add(Objects.requireNonNull(dataMap.get(dictIds.get(i)))[0] == (byte) 15);
        }

        // The numeric argument is 0 for all four, and the flag is false only for "不显示内容", which
        // finishes the choice at the first level; the other three open a list.
        ContentSourceBean.TextOne textOne1 = new ContentSourceBean.TextOne(0, "不显示内容", false);
        ContentSourceBean.TextOne textOne2 = new ContentSourceBean.TextOne(0, "自定义内容", true);
        ContentSourceBean.TextOne textOne3 = new ContentSourceBean.TextOne(0, "通道", true);
        ContentSourceBean.TextOne textOne4 = new ContentSourceBean.TextOne(0, "继电器", true);
        // This order fixes the stored color bytes 0..5.
        textColorList.add("默认");
        textColorList.add("红色");
        textColorList.add("绿色");
        textColorList.add("蓝色");
        textColorList.add("报警为红色");
        textColorList.add("报警为绿色");
        // Index 0, the key that saving uses for an empty content tag.
        textContentList.add("不显示内容");
        List<ContentSourceBean.TextTwo> textTwos2 = new ArrayList<>();
        // i runs from 1 because index 0 is already taken, so custom content i lands at list index
        // i and the TextTwo's indexTag i points straight at it.
        for (int i = 1; i <= 32; i++) {
            textContentList.add("自定义内容" + i);
            textTwos2.add(new ContentSourceBean.TextTwo(i, "自定义内容" + i, false));
        }
        textOne2.setTextTwos(textTwos2);
        List<ContentSourceBean.TextTwo> textTwos3 = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            // Nine labels per channel, appended from index 33. Example: channel 1 takes 33..41 and
            // channel 32 takes 312..320.
            textContentList.add("通道" + (i + 1) + "名称O");
            textContentList.add("通道" + (i + 1) + "温度");
            textContentList.add("通道" + (i + 1) + "温度数值");
            textContentList.add("通道" + (i + 1) + "温度单位");
            textContentList.add("通道" + (i + 1) + "温度状态");
            textContentList.add("通道" + (i + 1) + "湿度");
            textContentList.add("通道" + (i + 1) + "湿度数值");
            textContentList.add("通道" + (i + 1) + "湿度单位");
            textContentList.add("通道" + (i + 1) + "湿度状态");
            // indexTag 0 with a next level: choosing a channel only opens its item list and never
            // writes a label itself.
            ContentSourceBean.TextTwo textTwo = new ContentSourceBean.TextTwo(0, "通道" + (i + 1), true);
            List<ContentSourceBean.TextThree> textThrees = new ArrayList<>();
            // The tags 32+9i+k hit the labels just appended. Example: for i=0, k=1 gives 33,
            // channel 1's first label, and k=9 gives 41.
            ContentSourceBean.TextThree textThree1 = new ContentSourceBean.TextThree(32 + 9 * i + 1, "名称O");
            ContentSourceBean.TextThree textThree2 = new ContentSourceBean.TextThree(32 + 9 * i + 2, "温度");
            ContentSourceBean.TextThree textThree3 = new ContentSourceBean.TextThree(32 + 9 * i + 3, "温度数值");
            ContentSourceBean.TextThree textThree4 = new ContentSourceBean.TextThree(32 + 9 * i + 4, "温度单位");
            ContentSourceBean.TextThree textThree5 = new ContentSourceBean.TextThree(32 + 9 * i + 5, "温度状态");
            ContentSourceBean.TextThree textThree6 = new ContentSourceBean.TextThree(32 + 9 * i + 6, "湿度");
            ContentSourceBean.TextThree textThree7 = new ContentSourceBean.TextThree(32 + 9 * i + 7, "湿度数值");
            ContentSourceBean.TextThree textThree8 = new ContentSourceBean.TextThree(32 + 9 * i + 8, "湿度单位");
            ContentSourceBean.TextThree textThree9 = new ContentSourceBean.TextThree(32 + 9 * i + 9, "湿度状态");
            // These tags skip past the relay block into the 485 block. Example: i=0 gives 385, 386
            // and 387, the three "485通道1" labels, so channel c's generic items save as 485 channel
            // c keys.
            ContentSourceBean.TextThree textThree10 = new ContentSourceBean.TextThree(384 + 3 * i + 1, "名称");
            ContentSourceBean.TextThree textThree11 = new ContentSourceBean.TextThree(384 + 3 * i + 2, "数值");
            ContentSourceBean.TextThree textThree12 = new ContentSourceBean.TextThree(384 + 3 * i + 3, "单位");
            // The per-channel flag decides which of the two item sets the submenu lists; the other
            // set is built and dropped.
            if (channelDataTypeIsTemp.get(i)) {
                textThrees.add(textThree1);
                textThrees.add(textThree2);
                textThrees.add(textThree3);
                textThrees.add(textThree4);
                textThrees.add(textThree5);
                textThrees.add(textThree6);
                textThrees.add(textThree7);
                textThrees.add(textThree8);
                textThrees.add(textThree9);
            } else {
                textThrees.add(textThree10);
                textThrees.add(textThree11);
                textThrees.add(textThree12);
            }
            textTwo.setTextThrees(textThrees);
            textTwos3.add(textTwo);
        }
        textOne3.setTextTwos(textTwos3);
        List<ContentSourceBean.TextTwo> textTwos4 = new ArrayList<>();
        // Relay labels follow the channels. Relay 1 takes 321 and 322, and relay 32 takes 383 and
        // 384.
        for (int i = 0; i < 32; i++) {
            textContentList.add("继电器" + (i + 1) + "名称");
            textContentList.add("继电器" + (i + 1) + "状态");
            ContentSourceBean.TextTwo textTwo = new ContentSourceBean.TextTwo(0, "继电器" + (i + 1), true);
            List<ContentSourceBean.TextThree> textThrees = new ArrayList<>();
            // Tags 320+2i+k match those positions. Example: i=0 gives 321 for "名称" and 322 for
            // "状态".
            ContentSourceBean.TextThree textThree1 = new ContentSourceBean.TextThree(320 + 2 * i + 1, "名称");
            ContentSourceBean.TextThree textThree2 = new ContentSourceBean.TextThree(320 + 2 * i + 2, "状态");
            textThrees.add(textThree1);
            textThrees.add(textThree2);
            textTwo.setTextThrees(textThrees);
            textTwos4.add(textTwo);
        }
        textOne4.setTextTwos(textTwos4);
        // The 485 labels come last, three per pass starting at index 385, which is where the
        // generic channel tags point.
        for (int i = 0; i <= 32; i++) {
            textContentList.add("485通道" + (i + 1) + "名称");
            textContentList.add("485通道" + (i + 1) + "数值");
            textContentList.add("485通道" + (i + 1) + "单位");
        }
        // From here on the content menus can be opened.
        contentSourceBean.setTextOne1(textOne1);
        contentSourceBean.setTextOne2(textOne2);
        contentSourceBean.setTextOne3(textOne3);
        contentSourceBean.setTextOne4(textOne4);
        // The texts are requested only while customContents is empty, with a 15 second timeout;
        // txtResult closes the dialog once all 32 have arrived.
        if (customContents.size() == 0) {
            showDialog();
            timeHandler.sendEmptyMessageDelayed(0, 15000);
            getCustomTxt();
        }
    }

    /**
     * Requests the 32 custom texts with BlueToothCodeUtil.callLedCustomContent. txtResult collects
     * the replies into txtDataMap, and this callback only reports failures of the sending.
     */
    private void getCustomTxt() {
        // Cleared first so that the size check in txtResult counts only replies to this request.
        txtDataMap.clear();
        DataTransmissionManager.getInstance().sendDataToChannel(IndoorControlPanelTabActivity.mqttRemote, false, BlueToothCodeUtil.callLedCustomContent(), new DataSendCallBack() {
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
                    ToastUtils.showToastWarningWithIcon(TableInfoSetActivity.this, getString(com.dornera.utils.R.string.tip_parameter_call_failed_please_try_again));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    /**
     * Parsed custom-text entries keyed by parameter id, collected over one or more
     * CustomContentEvents. A repeated id overwrites its entry, so the size counts distinct ids.
     */
    private Map<Short, byte[]> txtDataMap = new HashMap<>();

    /**
     * Main-thread handler for custom-text events. Action 0 adds parsed data, and once 32 distinct
     * ids have arrived it rebuilds customContents, updates the menu texts and fills every cell of
     * the four pages from mBean. Action 1 starts a new fetch. The fill step relies on
     * channelDataTypeResult having built textContentList and textColorList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void txtResult(CustomContentEvent event) {
        if (event.getActionType() == 0) {
            // The texts may arrive split over several events, so nothing is processed until the
            // map holds all 32 ids.
            txtDataMap.putAll(BlueToothCodeUtil.getDataMap(event.getData()));
            if (txtDataMap.size() == 32) {
                closeDialog();
                LedCustomContentBean ledCustomContentBean = BlueToothCodeUtil.getLedCustomContent(txtDataMap);
                // Rebuilt from scratch in txt1..txt32 order, so custom content n sits at index
                // n-1, the offset used by the long-press editor and the cell fill below.
                customContents.clear();
                customContents.add(ledCustomContentBean.txt1);
                customContents.add(ledCustomContentBean.txt2);
                customContents.add(ledCustomContentBean.txt3);
                customContents.add(ledCustomContentBean.txt4);
                customContents.add(ledCustomContentBean.txt5);
                customContents.add(ledCustomContentBean.txt6);
                customContents.add(ledCustomContentBean.txt7);
                customContents.add(ledCustomContentBean.txt8);
                customContents.add(ledCustomContentBean.txt9);
                customContents.add(ledCustomContentBean.txt10);
                customContents.add(ledCustomContentBean.txt11);
                customContents.add(ledCustomContentBean.txt12);
                customContents.add(ledCustomContentBean.txt13);
                customContents.add(ledCustomContentBean.txt14);
                customContents.add(ledCustomContentBean.txt15);
                customContents.add(ledCustomContentBean.txt16);
                customContents.add(ledCustomContentBean.txt17);
                customContents.add(ledCustomContentBean.txt18);
                customContents.add(ledCustomContentBean.txt19);
                customContents.add(ledCustomContentBean.txt20);
                customContents.add(ledCustomContentBean.txt21);
                customContents.add(ledCustomContentBean.txt22);
                customContents.add(ledCustomContentBean.txt23);
                customContents.add(ledCustomContentBean.txt24);
                customContents.add(ledCustomContentBean.txt25);
                customContents.add(ledCustomContentBean.txt26);
                customContents.add(ledCustomContentBean.txt27);
                customContents.add(ledCustomContentBean.txt28);
                customContents.add(ledCustomContentBean.txt29);
                customContents.add(ledCustomContentBean.txt30);
                customContents.add(ledCustomContentBean.txt31);
                customContents.add(ledCustomContentBean.txt32);
                // Gives each custom-content menu entry its device text. Entry i has indexTag i+1
                // and takes customContents[i], which is custom content i+1.
                for (int i = 0; i < contentSourceBean.getTextOne2().getTextTwos().size(); i++) {
                    contentSourceBean.getTextOne2().getTextTwos().get(i).setOtherTxt(customContents.get(i));
                }
                // The stored keys and colors of the four pages, read to fill the cells.
                List<TableParamInfoBean> tableParamInfoBeans1 = mBean.getTableParamInfoBeans1();
                List<TableParamInfoBean> tableParamInfoBeans2 = mBean.getTableParamInfoBeans2();
                List<TableParamInfoBean> tableParamInfoBeans3 = mBean.getTableParamInfoBeans3();
                List<TableParamInfoBean> tableParamInfoBeans4 = mBean.getTableParamInfoBeans4();
                // Keys 1..32 are custom contents, shown with their device text
                for (int i = 0; i < 32; i++) {
                    // Keys 1..32 show the device text at key-1, and other keys show
                    // textContentList at key. The tag is always textContentList at key. Examples:
                    // key 0 shows "不显示内容", key 7 shows customContents[6], key 44 shows "通道2温度数值".
                    // Keys must be valid indices of textContentList and colors must lie in 0..5,
                    // or get() throws.
                    textViews1_content.get(i).setText((tableParamInfoBeans1.get(i).showContentKey >= 1 && tableParamInfoBeans1.get(i).showContentKey <= 32 ? customContents : textContentList).get(tableParamInfoBeans1.get(i).showContentKey + (tableParamInfoBeans1.get(i).showContentKey >= 1 && tableParamInfoBeans1.get(i).showContentKey <= 32 ? -1 : 0)));
                    textViews1_content.get(i).setTag(textContentList.get(tableParamInfoBeans1.get(i).showContentKey));
                    textViews1_color.get(i).setText(textColorList.get(tableParamInfoBeans1.get(i).textColor));

                    textViews2_content.get(i).setText((tableParamInfoBeans2.get(i).showContentKey >= 1 && tableParamInfoBeans2.get(i).showContentKey <= 32 ? customContents : textContentList).get(tableParamInfoBeans2.get(i).showContentKey + (tableParamInfoBeans2.get(i).showContentKey >= 1 && tableParamInfoBeans2.get(i).showContentKey <= 32 ? -1 : 0)));
                    textViews2_content.get(i).setTag(textContentList.get(tableParamInfoBeans2.get(i).showContentKey));
                    textViews2_color.get(i).setText(textColorList.get(tableParamInfoBeans2.get(i).textColor));

                    textViews3_content.get(i).setText((tableParamInfoBeans3.get(i).showContentKey >= 1 && tableParamInfoBeans3.get(i).showContentKey <= 32 ? customContents : textContentList).get(tableParamInfoBeans3.get(i).showContentKey + (tableParamInfoBeans3.get(i).showContentKey >= 1 && tableParamInfoBeans3.get(i).showContentKey <= 32 ? -1 : 0)));
                    textViews3_content.get(i).setTag(textContentList.get(tableParamInfoBeans3.get(i).showContentKey));
                    textViews3_color.get(i).setText(textColorList.get(tableParamInfoBeans3.get(i).textColor));

                    textViews4_content.get(i).setText((tableParamInfoBeans4.get(i).showContentKey >= 1 && tableParamInfoBeans4.get(i).showContentKey <= 32 ? customContents : textContentList).get(tableParamInfoBeans4.get(i).showContentKey + (tableParamInfoBeans4.get(i).showContentKey >= 1 && tableParamInfoBeans4.get(i).showContentKey <= 32 ? -1 : 0)));
                    textViews4_content.get(i).setTag(textContentList.get(tableParamInfoBeans4.get(i).showContentKey));
                    textViews4_color.get(i).setText(textColorList.get(tableParamInfoBeans4.get(i).textColor));
                }
            }
        } else if (event.getActionType() == 1) {
            // Starts a fresh fetch: getCustomTxt clears txtDataMap, and this path opens no loading
            // dialog.
            getCustomTxt();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus deliveries to the finished screen, and removing every
        // handler message drops any pending timeout.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        timeHandler.removeCallbacksAndMessages(null);
        ActivityUtil.getInstance().removeActivity(this);
    }

    /**
     * Starts this screen with the two extras onCreate reads: "index" for subAreaIndex and "bean"
     * for mBean, which onCreate reads back with getSerializableExtra.
     */
    public static void goActivity(Activity mActivity, int subAreaIndex, SingleScreenNumSubAreaParamBean subAreaParamBean) {
        mActivity.startActivity(new Intent(mActivity, TableInfoSetActivity.class).putExtra("index", subAreaIndex).putExtra("bean", subAreaParamBean));
    }
}
