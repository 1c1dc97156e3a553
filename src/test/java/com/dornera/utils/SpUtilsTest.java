package com.dornera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dornera.utils.bean.FrequencyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void firstRunFlagCustomFrequenciesAndCachedObjectsPersist() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(SpUtils.getInstance(context).isFirst());
        SpUtils.getInstance(context).putFirst();
        assertFalse(SpUtils.getInstance(context).isFirst());

        assertTrue(SpUtils.getInstance(context).getFrequencyBeanList("custom1").isEmpty());
        SpUtils.getInstance(context).setFrequencyBeanList(new ArrayList<>(Arrays.asList(new FrequencyBean("470300", true))), "custom1");
        List<FrequencyBean> saved = SpUtils.getInstance(context).getFrequencyBeanList("custom1");
        assertEquals("470300", saved.get(0).getValue());
        assertTrue(saved.get(0).isCustom());

        assertNull(SpUtils.getInstance(context).getObject("weather_data"));
        assertEquals(0L, SpUtils.getInstance(context).get("weather_updateTime", 0L));
        SpUtils.getInstance(context).setObject("weather_data", new ArrayList<>(Arrays.asList("晴", "雨")));
        SpUtils.getInstance(context).put("weather_updateTime", 1234L);
        assertEquals(Arrays.asList("晴", "雨"), SpUtils.getInstance(context).getObject("weather_data"));
        assertEquals(1234L, SpUtils.getInstance(context).get("weather_updateTime", 0L));
    }
}
