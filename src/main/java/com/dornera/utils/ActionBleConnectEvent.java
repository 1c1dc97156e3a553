package com.dornera.utils;

/**
 * 蓝牙连接
 */
public class ActionBleConnectEvent {
}
