/*
 * Stand-in for com.zxinglibrary.bean.ZxingConfig (the yuzhiqiang zxing library is not served): the
 * scan options the screens hand to CaptureActivity in the "zxingConfig" extra.
 */
package com.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    /** true: the whole camera picture is searched; false: only the scan frame in its middle. */
    private boolean fullScreenScan = true;

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
