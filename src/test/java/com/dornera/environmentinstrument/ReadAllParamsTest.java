/*
 * Checks the read-all button on the settings tab. One press and three idle steps read every group
 * in turn, and the results land in static beans on each screen's class. The test reads those beans
 * directly, without opening any screen. The seeds put values at the first and last entries of the
 * slot and node tables, so the asserts show that all 32 of each arrived.
 */
package com.dornera.environmentinstrument;

import static org.junit.Assert.assertEquals;


import com.dornera.environmentinstrument.activity.BasicParamsActivity;
import com.dornera.environmentinstrument.activity.CircumscribeParamsActivity;
import com.dornera.environmentinstrument.activity.LEDParamsActivity;
import com.dornera.environmentinstrument.activity.MainTabActivity;
import com.dornera.environmentinstrument.activity.NetworkParamsActivity;
import com.dornera.environmentinstrument.activity.NodeParamsActivity;
import com.dornera.environmentinstrument.activity.RelayParamsActivity;
import com.dornera.environmentinstrument.activity.SlotParamsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** "召唤参数" on the system setting tab reads every group in one chain. */
@RunWith(RobolectricTestRunner.class)
public class ReadAllParamsTest {
    EnvDevice device = new EnvDevice();

    @Before
    public void setUp() throws Exception {
        EnvDevice.reset();
    }

    @Test
    public void readsEveryGroupInOrder() {
        // 4727 + 31 is slot 32's address, by the 32-id stride. The value at 4791 + 4 is read back
        // as the data type at index 4.
        device.s(5606, "8765    ").u8(3477, 2).s(20, "iot.example.com").u8(1845, 3).relays()
                .u8(4631, 1).u8(4727 + 31, 9).s(245, "温湿度1").s(1020, "节点末").s(4756 + 35, "%RH").u8(4791 + 4, 15);
        MainTabActivity main = device.openSettings();
        // Cleared after settings opens, so the count of 40 covers the chain alone.
        device.ble.clearWritten();
        main.findViewById(R.id.btn_call_params).performClick();
        EnvDevice.idle(3);

        assertEquals("数据已召唤成功", ShadowToast.getTextOfLatestToast());
        // basic, LED, network, circumscribe, relay, slots in two parts, 32 nodes, slot data types
        assertEquals(40, device.ble.written().size());
        assertEquals("8765", BasicParamsActivity.mBasicParamsBean.getOperationPassWord());
        assertEquals(2, LEDParamsActivity.mLedParamsBean.getWordSize());
        assertEquals("iot.example.com", NetworkParamsActivity.mNetworkParamsBean.getUrl());
        assertEquals(3, CircumscribeParamsActivity.mCircumscribeParams.getChannelResource());
        // getRelayID counts from one: the eighth entry, at index 7, has id 8, hence the minus 1.
        assertEquals(7, RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().get(7).getRelayID() - 1);
        assertEquals(17, RelayParamsActivity.mRelayParamsBean.getRelayConfigBeans().get(7).getStartInterval());
        assertEquals(32, SlotParamsActivity.mSlotParamsBeans.size());
        assertEquals(1, SlotParamsActivity.mSlotParamsBeans.get(0).getSlotEnable());
        assertEquals(9, SlotParamsActivity.mSlotParamsBeans.get(31).getDevice485Address());
        assertEquals(32, NodeParamsActivity.nodeParamsBeans.size());
        assertEquals("温湿度1", NodeParamsActivity.nodeParamsBeans.get(0).getNodeName());
        assertEquals("节点末", NodeParamsActivity.nodeParamsBeans.get(31).getNodeName());
        assertEquals("%RH", NodeParamsActivity.nodeParamsBeans.get(31).getAnalog2Unit());
        assertEquals(15, NodeParamsActivity.slotDataTypeBeans.get(4).getDataType());
    }
}
