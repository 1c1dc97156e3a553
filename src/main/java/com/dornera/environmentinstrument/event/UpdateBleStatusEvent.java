/*
 * Has no fields, so the event itself carries no status value.
 */
package com.dornera.environmentinstrument.event;

//更新蓝牙连接状态
public class UpdateBleStatusEvent {
   public UpdateBleStatusEvent(){}
}
