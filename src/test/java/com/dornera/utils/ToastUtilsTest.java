package com.dornera.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void toastFromAWorkerThreadIsShownOnTheMainThread() throws Exception {
        Thread worker = new Thread(() -> ToastUtils.showToastWarningWithIcon(RuntimeEnvironment.getApplication(), "提取码错误"));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("提取码错误", ShadowToast.getTextOfLatestToast());
    }
}
