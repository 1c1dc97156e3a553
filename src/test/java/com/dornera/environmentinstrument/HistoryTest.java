/*
 * Checks the history screens against EnvDevice. setUp describes three nodes and queues two 03
 * batches, all timed from the start of the current hour. fetch() opens the history page and calls
 * the records in, and the tests then read table rows, the chart script sent to the WebView, filter
 * results, hourly and monthly statistics and PDF exports. Rows and cells are read through the
 * PanelListView's inner ListView adapter. Exports are completed by calling the WebView's
 * JavaScript interface with a fixed image, then waiting for the saved PdfShowBean in LitePal.
 */
package com.dornera.environmentinstrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornera.environmentinstrument.activity.HistoryDataActivity;
import com.dornera.environmentinstrument.activity.HistoryReDataActivity;
import com.dornera.environmentinstrument.activity.MainTabActivity;
import com.dornera.utils.DateUtil;
import com.dornera.utils.activity.PdfListActivity;
import com.dornera.utils.bean.PdfShowBean;
import com.dornera.utils.view.PanelListView;
import com.dornera.testing.Support;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** History records: fetched in stages, filtered, shown as table and chart, exported to PDF; hourly/daily/monthly statistics. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * A fixed image data URL handed to the page as the chart picture; its content is never
     * checked.
     */
    static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    EnvDevice device = new EnvDevice();
    /**
     * Start of the current local hour in milliseconds, set in setUp.
     */
    long hour;

    @Before
    public void setUp() throws Exception {
        EnvDevice.reset();
        // node 1: temperature and humidity on slot 1 (type 15), both scaled by 0.1; node 2: one value on slot 2;
        // node 3: two values from data source 64
        device.s(245, "温湿度1").u8(246, 1).u16(247, 0).s(248, "温度").s(249, "℃").f(250, 0.1f).f(252, 50f).f(256, -10f)
                .s(3609 + 34, "湿度").s(3609 + 35, "%RH").f(260, 0.1f).f(262, 90f).u8(4791, 15)
                .s(270, "温度2").u8(271, 1).u16(272, 1).s(273, "温度").f(275, 1f).f(277, 30f).u8(4792, 4)
                .s(295, "八路").u8(296, 1).u16(297, 64).s(298, "开关").f(300, 1f).f(302, 100f).f(310, 1f).f(312, 100f);
        // Zeroing minutes, seconds and milliseconds puts the records at one and two minutes past
        // the hour into the same hourly bucket.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        hour = c.getTimeInMillis();
        // Reported for the 02 request, it matches the five records queued in the two batches.
        device.storedCount = 5;
        // Record fields are node, type, epoch milliseconds, value 1, value 2 and trouble bits, all
        // at 2 h 55 min before the hour. With the 0.1 scale, 200 and 500 show as 20.00 and 50.00.
        device.batches.add(EnvDevice.batch(new long[]{0, 15, hour - 3 * 3600000L + 300000, 200, 500, 0},
                new long[]{1, 4, hour - 3 * 3600000L + 300000, 35, 0, 0}, new long[]{2, 64, hour - 3 * 3600000L + 300000, 5, 6, 0}));
        // Two readings of the first node at one and two minutes past the hour scale to 25.0/60.0
        // and 30.0/70.0. These feed the hourly averages checked later.
        device.batches.add(EnvDevice.batch(new long[]{0, 15, hour + 60000, 250, 600, 0},
                new long[]{0, 15, hour + 120000, 300, 700, 0}));
    }

    HistoryDataActivity fetch() {
        MainTabActivity main = device.open();
        main.findViewById(R.id.img_history).performClick();
        HistoryDataActivity history = EnvDevice.next(main, HistoryDataActivity.class);
        // Clearing the written list makes the count below cover only the history call.
        device.ble.clearWritten();
        history.findViewById(R.id.btn_call_history).performClick();
        EnvDevice.idle(3);
        // 32 node blocks, slot data types, stored count, transfer start, two batches
        assertEquals(37, device.ble.written().size());
        // Indices 0 to 33 are the 32 node reads, the slot type read and the stored-count read, so
        // index 34 must be transfer start; the two batch requests follow at 35 and 36.
        assertEquals(0x07, device.ble.written().get(34)[10]);
        return history;
    }

    /**
     * The list is the second child of the panel's first child group. Passing a null convertView
     * builds a fresh row from the current data.
     */
    static View row(Activity a, int i) {
        PanelListView panel = a.findViewById(R.id.panel_listview);
        ListView list = (ListView) ((ViewGroup) panel.getChildAt(0)).getChildAt(1);
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Cells are tv_stock_1, tv_stock_2 and so on, found by name at run time; cell 1 holds the
     * time.
     */
    static String cell(View row, int n) {
        return ((TextView) row.findViewById(row.getResources().getIdentifier("tv_stock_" + n, "id", row.getContext().getPackageName()))).getText().toString();
    }

    static int rows(Activity a) {
        PanelListView panel = a.findViewById(R.id.panel_listview);
        return ((ListView) ((ViewGroup) panel.getChildAt(0)).getChildAt(1)).getAdapter().getCount();
    }

    /** Exports the page to PDF as the chart page answers with its image, and returns the file. */
    static File exportPdf(Activity a, int count) throws Exception {
        return exportPdf(a, count, false);
    }

    /** As above; onItsOwnThread answers as a real WebView does, from a thread of its own. */
    static File exportPdf(Activity a, int count, boolean onItsOwnThread) throws Exception {
        // The export uses external storage, so write permission is granted before the menu is
        // used.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.img_more).performClick();
        EnvDevice.menu(com.dornera.utils.R.id.menu_history_export);
        EnvDevice.enter("pdf" + count);
        // The chart page's JavaScript object is taken from the WebView, and getJSPDFPngBase64 is
        // called by reflection with the fixed image.
        Object page = shadowOf((WebView) a.findViewById(R.id.web_view)).getJavascriptInterface("pdfLineChart");
        java.lang.reflect.Method answer = page.getClass().getMethod("getJSPDFPngBase64", String.class);
        if (onItsOwnThread) {
            // The thread is joined, so the callback has returned before waiting. The PDF may still
            // be written later, and waitFor covers that.
            Thread t = new Thread(() -> {
                try {
                    answer.invoke(page, PNG);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            });
            t.start();
            t.join();
        } else {
            answer.invoke(page, PNG);
        }
        // count is the total number of saved PDFs expected. A second export in the same test waits
        // for 2 and reads the last record.
        Support.waitFor(() -> LitePal.findAll(PdfShowBean.class).size() == count);
        File pdf = new File(LitePal.findAll(PdfShowBean.class).get(count - 1).getPdfFileUrl());
        // ISO-8859-1 maps each byte to one char, so the binary PDF can be searched as text for its
        // header and embedded font name.
        String content = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(content.startsWith("%PDF") && content.contains("BousungEG-Light-GB"));
        return pdf;
    }

    @Test
    public void fetchesFiltersChartsAndExports() throws Exception {
        HistoryDataActivity history = fetch();
        // The three records sharing the first time form one row, and each later time forms its
        // own, giving three rows.
        assertEquals(3, rows(history));
        View first = row(history, 0);
        assertEquals(DateUtil.formatDatetime(hour - 3 * 3600000L + 300000), cell(first, 1));
        assertEquals("20.00", cell(first, 2));
        assertEquals("50.00", cell(first, 3));
        assertEquals("35.00", cell(first, 4));
        // An opaque red marks the second node's 35 in column 4.
        assertEquals(0xFFE53935, ((TextView) first.findViewById(com.dornera.utils.R.id.tv_stock_4)).getCurrentTextColor());
        assertEquals("5.00", cell(first, 5));
        assertEquals("6.00", cell(first, 6));

        WebView web = history.findViewById(R.id.web_view);
        // The chart is the bundled chartline.html asset, which receives its data as a javascript:
        // call to test() with the series in JSON.
        assertEquals("file:///android_asset/chartline.html", shadowOf(web).getLastLoadedUrl());
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:test('历史数据曲线',''") && js.contains("\"name\":\"湿度\"") && js.contains("\"name\":\"开关\""));

        // only the alarm records: node 2 above its 30 limit
        history.findViewById(R.id.layout_screen).performClick();
        history.findViewById(R.id.radio_alarm_status).performClick();
        history.findViewById(R.id.btn_sure).performClick();
        EnvDevice.idle(1);
        assertEquals(1, rows(history));
        // alarm records of the last hour: none
        history.findViewById(R.id.layout_screen).performClick();
        history.findViewById(R.id.radio_last_hour).performClick();
        history.findViewById(R.id.btn_sure).performClick();
        EnvDevice.idle(1);
        assertEquals("本次查询记录为0,请重新选择时间段", ShadowToast.getTextOfLatestToast());

        history.findViewById(R.id.radio_all_status).performClick();
        history.findViewById(R.id.radio_last_day).performClick();
        history.findViewById(R.id.btn_sure).performClick();
        EnvDevice.idle(1);
        exportPdf(history, 1);
        history.findViewById(R.id.img_more).performClick();
        EnvDevice.menu(com.dornera.utils.R.id.menu_history_local);
        // The local PDF list is only checked as the next started activity; it is not built.
        assertEquals(PdfListActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hourlyAndMonthlyStatistics() throws Exception {
        HistoryDataActivity history = fetch();
        history.findViewById(R.id.tv_select_hour_data).performClick();
        HistoryReDataActivity hourly = EnvDevice.next(history, HistoryReDataActivity.class);
        assertEquals("时数据", ((TextView) hourly.findViewById(R.id.tv_title)).getText().toString());
        statistics(hourly);
        // One row is the hour 2 h 55 min back; the current hour is row 1.
        assertEquals(2, rows(hourly));
        View row = row(hourly, 1);
        assertEquals(DateUtil.formatDatetimeHH(hour), cell(row, 1));
        // temperature max, min, average, average; humidity max, min, average, average
        assertEquals("30.0", cell(row, 2));
        assertEquals("25.0", cell(row, 3));
        assertEquals("27.5", cell(row, 4));
        assertEquals("65.0", cell(row, 8));
        String js = shadowOf((WebView) hourly.findViewById(R.id.web_view)).getLastEvaluatedJavascript();
        // The chart data ends its points with the same averages as the table.
        assertTrue(js, js.contains("," + 27.5 + "]") && js.contains("," + 65.0 + "]"));
        exportPdf(hourly, 1);

        history.findViewById(R.id.tv_select_month_data).performClick();
        HistoryReDataActivity monthly = EnvDevice.next(history, HistoryReDataActivity.class);
        assertEquals("月数据", ((TextView) monthly.findViewById(R.id.tv_title)).getText().toString());
        // radio_gross is selected before the range is applied, so the monthly rows are computed
        // with that option.
        monthly.findViewById(R.id.radio_gross).performClick();
        statistics(monthly);
        View last = row(monthly, rows(monthly) - 1);
        assertEquals(DateUtil.formatMonthDate(hour), cell(last, 1));
        // Cell 5 of the current month is only bounded from below, by 43200 times 20, which is
        // 864000.
        assertTrue(cell(last, 5), Double.parseDouble(cell(last, 5)) > 43200 * 20);
    }

    @Test
    public void exportsPdfWhenTheChartPageAnswersOnItsOwnThread() throws Exception {
        HistoryDataActivity history = fetch();
        // Both exports answer from a thread of their own; the second one expects two saved PDFs in
        // total.
        exportPdf(history, 1, true);
        history.findViewById(R.id.tv_select_hour_data).performClick();
        HistoryReDataActivity hourly = EnvDevice.next(history, HistoryReDataActivity.class);
        statistics(hourly);
        exportPdf(hourly, 2, true);
    }

    /** Picks the last day as range and confirms the filter (node 1 is selected). */
    static void statistics(HistoryReDataActivity page) {
        // The range runs from one day back to two hours ahead, which covers every record queued in
        // setUp.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -1);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.HOUR_OF_DAY, 2);
        page.findViewById(R.id.layout_screen).performClick();
        ((top.defaults.view.DateTimePickerView) page.findViewById(R.id.datePickerView1)).setSelectedDate(from);
        ((top.defaults.view.DateTimePickerView) page.findViewById(R.id.datePickerView2)).setSelectedDate(to);
        page.findViewById(R.id.btn_sure).performClick();
        EnvDevice.idle(1);
    }
}
