package com.dornera.utils;

/**
 * 设备固件升级
 */
public class UpdateDeviceFirmwareEvent {
}
