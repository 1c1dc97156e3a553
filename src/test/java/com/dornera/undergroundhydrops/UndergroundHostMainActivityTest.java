package com.dornera.undergroundhydrops;

import static com.dornera.testing.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornera.geographyhydrops.R;
import com.dornera.host.BleDeviceStandIn;
import com.dornera.host.VendorServer;
import com.dornera.utils.SpUtils;
import com.dornera.utils.bean.OneparanBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Groundwater RTU host (2002), opened as ConnectDeviceActivity opens it over BLE. */
@RunWith(RobolectricTestRunner.class)
public class UndergroundHostMainActivityTest {
    private BleDeviceStandIn dev;
    private UndergroundHostMainActivity a;
    /**
     * Only importsCloudTemplate starts a server. Keeping it in a field lets close stop it whether
     * or not the test passed.
     */
    private VendorServer server;

    @Before
    public void setUp() {
        dev = device();
        a = open(UndergroundHostMainActivity.class, new Intent());
    }

    @After
    public void close() {
        if (server != null) server.stop();
    }

    /**
     * Looks the parameter fragment up again on every call rather than keeping its view.
     */
    private View params() {
        return tab(a, ParamsSettingFragment.class);
    }

    /**
     * Waits until the total number of written frames equals frames. The list is not cleared in
     * these tests, so callers pass a baseline count plus the number of new frames they expect.
     */
    private void waitWrite(int frames) throws Exception {
        waitFor(() -> dev.written().size() == frames);
    }

    @Test
    public void readsAllParametersInTwoStepsAndSendsThemInSixChunks() throws Exception {
        // The baseline is taken before the read, so n + 2 below means the first read frame plus
        // the follow-up request that the first reply must trigger by itself.
        int n = dev.written().size();
        click(params(), R.id.btn_read);
        assertEquals(19, ids(dev.lastWritten()).length);
        dev.reply(readReply(17, u16(60), 18, u16(120), 19, u16(300), 20, str("rtu.example.com"), 21, u16(8080), 247, u16(5),
                248, f32(3.5f), 250, f32(0.2f), 272, u16(30), 3446, new byte[]{1, 0x10}, 4831, new byte[]{0x20, 0x02},
                4835, str("8986"), 5006, u32(1_700_000_000L), 5606, str("pw"), 5610, u32(470400), 5611, u32(480100),
                5619, u16(600), 6801, u8(200), 6802, u8(5)));
        waitWrite(n + 2);
        int[] second = ids(dev.lastWritten());
        assertEquals(96, second.length);
        // 192 slots hold 96 id-value pairs, three per channel for 32 channels. For example, k = 31
        // gives ids 5713, 5714 and 5942 with values 32, 1 and "通道32", which the assertions below
        // expect on channel 32.
        Object[] items = new Object[192];
        for (int k = 0; k < 32; k++) {
            System.arraycopy(new Object[]{5620 + 3 * k, u16(k + 1), 5621 + 3 * k, u8(k % 2), 5911 + k, str("通道" + (k + 1))}, 0, items, 6 * k, 6);
        }
        dev.reply(readReply(items));
        waitFor(() -> res(com.dornera.utils.R.string.parameter_read_succeeded).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2002", text(params(), R.id.edit_address));
        assertEquals("V1.10", text(params(), R.id.tv_version));
        assertEquals("200", text(params(), R.id.edit_broadcast_volume));
        assertEquals("470400", text(params(), R.id.tv_emission_frequency));
        assertEquals("32", text(params(), R.id.edit_collection_channel32_device_source));
        // Channel 2 is k = 1, whose odd index set its enable value to 1.
        assertTrue(((SwitchCompat) params().findViewById(R.id.switch_collection_channel2_enable)).isChecked());
        assertEquals("通道32", text(params(), R.id.edit_channel32_show_content));

        n = dev.written().size();
        click(params(), R.id.btn_send);
        Map<Integer, byte[]> all = new HashMap<>();
        // Each chunk is awaited, its entries collected, and then acknowledged before the next
        // chunk is expected.
        for (int chunk = 1; chunk <= 6; chunk++) {
            waitWrite(n + chunk);
            all.putAll(entries(dev.lastWritten()));
            dev.reply(ack(dev.lastWritten()));
        }
        waitFor(() -> res(com.dornera.utils.R.string.parameter_delivery_succeeded).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly six frames carry 112 distinct ids. 0x15 (21) is the port read as 8080, 0x15E6
        // (5606) the password padded to eight bytes, and 0x1736 (5942) channel 32's display text.
        assertEquals(n + 6, dev.written().size());
        assertEquals(112, all.size());
        assertArrayEquals(u16(8080), all.get(0x15));
        assertArrayEquals(str("pw      "), all.get(0x15E6));
        assertArrayEquals(str("通道32"), all.get(0x1736));
    }

    @Test
    public void calibratesClockAndRefusesIncompleteSend() {
        // Byte 10 is 0x04 for the clock calibration request, and a reply payload of {0, 0, 0, 0,
        // 1} counts as success.
        click(params(), R.id.image_calibration_action);
        assertEquals(0x04, dev.lastWritten()[10]);
        dev.reply(reply(0x04, new byte[]{0, 0, 0, 0, 1}));
        assertEquals(res(com.dornera.utils.R.string.device_time_successfully_calibrated), toast());
        // Nothing has been read, so the form is incomplete. The send must show the toast and leave
        // the written count unchanged.
        int n = dev.written().size();
        click(params(), R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertEquals(n, dev.written().size());
    }

    @Test
    public void aSourceTooLargeToReadIsRefusedNotSentAsZero() {
        // Every editable field is set to "1" and a frequency group is picked, so the oversized
        // channel 10 source is the only reason to refuse.
        for (View v : params().getTouchables()) if (v instanceof EditText) ((EditText) v).setText("1");
        click(params(), R.id.tv_select_frequency_group);
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), 1);
        type(params(), R.id.edit_collection_channel10_device_source, "99999999999");
        dev.clearWritten();
        click(params(), R.id.btn_send);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
        assertTrue(dev.written().isEmpty());
    }

    @Test
    public void picksPresetAndCustomFrequencies() {
        click(params(), R.id.tv_select_frequency_group);
        // Row 1 of the group list fills both frequencies: 470400 for emission and 480100 for
        // received.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), 1);
        assertEquals("470400", text(params(), R.id.tv_emission_frequency));
        assertEquals("480100", text(params(), R.id.tv_received_frequency));

        click(params(), R.id.tv_received_frequency);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(res(com.dornera.utils.R.string.received_frequency), text(picker.getWindow().getDecorView(), R.id.tv_show_title));
        click(picker.getWindow().getDecorView(), R.id.img_frequency_add);
        confirm("481234");
        // Custom received frequencies persist in SpUtils under key_host_Custom1, so the entry is
        // checked in storage as well as in the list.
        assertEquals("481234", SpUtils.getInstance(a).getFrequencyBeanList("key_host_Custom1").get(0).getValue());
        RecyclerView custom = picker.findViewById(R.id.recyclerview_custom);
        clickRow(custom, 0);
        assertEquals("481234", text(params(), R.id.tv_received_frequency));

        click(params(), R.id.tv_received_frequency);
        // The dialog and list held from the first opening are reused after reopening. Deleting the
        // row and confirming must empty the stored list.
        row(custom, 0).findViewById(R.id.img_frequency_del).performClick();
        confirm(null);
        assertTrue(SpUtils.getInstance(a).getFrequencyBeanList("key_host_Custom1").isEmpty());
    }

    @Test
    public void reopensEmissionPickerAfterDeletingThePickedCustomEntry() {
        click(params(), R.id.tv_emission_frequency);
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.getWindow().getDecorView(), R.id.img_frequency_add);
        confirm("470111");
        click(picker.getWindow().getDecorView(), R.id.img_frequency_add);
        confirm("470222");
        RecyclerView custom = picker.findViewById(R.id.recyclerview_custom);
        clickRow(custom, 1);
        assertEquals("470222", text(params(), R.id.tv_emission_frequency));

        click(params(), R.id.tv_emission_frequency);
        // Deleting the custom entry that is currently picked must not break the next opening: the
        // same dialog must show again with one entry left.
        row(custom, 1).findViewById(R.id.img_frequency_del).performClick();
        confirm(null);
        click(params(), R.id.tv_emission_frequency);
        assertTrue(picker.isShowing());
        assertEquals(1, custom.getAdapter().getItemCount());
    }

    @Test
    public void readsRealTimeDataOfAttachedDevices() {
        click(root(a), R.id.btn_option3);
        View t = tab(a, UndergroundHostRealTimeFragment.class);
        click(t, R.id.btn_read);
        assertEquals(0x09, dev.lastWritten()[10]);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        b.write(0);
        b.write(6);
        int[] values = {1234, 87, 31, 0, 0, 200};
        // Each of the six items ends in its value as two big-endian bytes; for example, 1234
        // becomes 0x04 0xD2. The three bytes before the items are two zeros and the count 6.
        for (int i = 0; i < 6; i++) item(b, i, new byte[]{0, 3, (byte) (values[i] >> 8), (byte) values[i]});
        dev.reply(reply(0x09, b.toByteArray()));
        // A second reply with a zero count adds a second row, shown as offline.
        dev.reply(reply(0x09, new byte[]{0, 0, 0}));
        idle(0);
        RecyclerView rv = t.findViewById(R.id.recyclerview);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("设备1数据", text(row(rv, 0), R.id.tv_item_name));
        assertEquals("1234", text(row(rv, 0), R.id.tv_1value));
        assertEquals("87", text(row(rv, 0), R.id.tv_2value));
        assertEquals("离线", text(row(rv, 1), R.id.tv_1value));
    }

    @Test
    public void readsAndTunesRemoteValues() {
        click(root(a), R.id.btn_option2);
        View t = tab(a, DeviceYaoTiaoParamFragment.class);
        click(t, R.id.btn_read);
        int[] asked = ids(dev.lastWritten());
        assertEquals(32, asked.length);
        // Ids step by 37 from 3609, so the 32nd is 3609 + 37 × 31 = 4756.
        assertEquals(3609 + 37 * 31, asked[31]);
        // A reply holding only id 0x12DF (4831) with {1} must give the module's error toast
        // instead of filling the fields.
        dev.reply(readReply(0x12DF, new byte[]{1}));
        assertEquals(res(R.string.return_error_2002), toast());
        List<Object> items = new ArrayList<>();
        for (int k = 0; k < 32; k++) {
            items.add(3609 + 37 * k);
            items.add(f32(k + 0.5f));
        }
        dev.reply(readReply(items.toArray()));
        assertEquals(res(com.dornera.utils.R.string.parameter_read_succeeded), toast());
        // Field 5 holds k = 4, so f32 4.5 shows as "4.5". Its own button then sends just that one
        // id, 3609 + 148 = 3757.
        assertEquals("4.5", text(t, R.id.edit_5));

        type(t, R.id.edit_5, "12.5");
        click(t, R.id.btn_5);
        Map<Integer, byte[]> e = entries(dev.lastWritten());
        assertEquals(1, e.size());
        assertArrayEquals(f32(12.5f), e.get(3609 + 37 * 4));
        dev.reply(ack(dev.lastWritten()));
        assertEquals(res(com.dornera.utils.R.string.parameter_delivery_succeeded), toast());
        // An emptied field refuses its own send button.
        type(t, R.id.edit_6, "");
        click(t, R.id.btn_6);
        assertEquals(res(com.dornera.utils.R.string.tip_please_complete_the_parameters), toast());
    }

    @Test
    public void importsCloudTemplate() throws Exception {
        server = VendorServer.start();
        click(root(a), R.id.btn_import_set_module);
        confirm("HYDRO2002");
        YunParamSetModuleListActivity list = Robolectric.buildActivity(YunParamSetModuleListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Waits for the groundwater-host template to be listed. The import must then fill the URL,
        // the emission frequency and channel 1's source, switch and display text.
        waitFor(() -> text(root(list), com.dornera.utils.R.id.tv_config_name).contains("地下水主机模板"));
        click(root(list), com.dornera.utils.R.id.tv_import);
        confirm(null);
        assertEquals("参数导入成功", toast());
        assertEquals("rtu.example.com", text(params(), R.id.edit_upload_url));
        assertEquals("470400", text(params(), R.id.tv_emission_frequency));
        assertEquals("9", text(params(), R.id.edit_collection_channel1_device_source));
        assertTrue(((SwitchCompat) params().findViewById(R.id.switch_collection_channel1_enable)).isChecked());
        assertEquals("一号井", text(params(), R.id.edit_channel1_show_content));
    }

    /**
     * Resolves a string resource through the application, so toasts are compared with the text the
     * app shows.
     */
    private static String res(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }


    /**
     * Clicks a list row and idles, so the effects of the pick are in place for the next assertion.
     */
    private static void clickRow(RecyclerView rv, int pos) {
        row(rv, pos).performClick();
        idle(0);
    }

    @Test
    public void reportsCloudRepliesItCannotParse() throws Exception {
        // Runs the shared check for unparseable cloud replies against this module's template list
        // activity.
        com.dornera.testing.BrokenReplies.areReported(YunParamSetModuleListActivity.class);
    }

    @Test
    public void emptyIpHasNoPartsAndABadPartIsSentAsZero() {
        OneparanBean ip = new OneparanBean();
        ip.id = 13;
        ip.dataType = "IP";
        ip.value = "";
        // An empty IP encodes as the two-byte id 13 followed by a zero length.
        assertArrayEquals(new byte[]{0, 13, 0}, BlueToothCodeUtil.getBytes(ip));
        ip.value = "192.168.1.x";
        // A part that is not a number is sent as 0, while the length stays 4.
        assertArrayEquals(new byte[]{0, 13, 4, (byte) 192, (byte) 168, 1, 0}, BlueToothCodeUtil.getBytes(ip));
    }
}
