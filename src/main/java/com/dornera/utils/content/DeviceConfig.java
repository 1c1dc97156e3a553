/*
 * Shared constants for device handling: integer device type codes from 2000 to 2038, fixed HTTP
 * endpoint strings, and BLE UUID strings. Most fields are final compile-time constants.
 * MY_BLE_SERVICE_UUID, MY_BLE_WRITE_UUID and MY_BLE_NOTIFY_UUID are mutable statics that start
 * empty, so they act as process-wide state shared between whatever code assigns them and every
 * reader.
 */
package com.dornera.utils.content;

public class DeviceConfig {
  //专题设备分类常量
  public final static int DEVICE_TYPE_HUANJINGSHUCAYI=2000;//环境数据采集仪Eco205
  public final static int DEVICE_TYPE_JISHUIJIANCE=2001;//集成智能化雨量监测一体站
  public final static int DEVICE_TYPE_DIMAIJISHUIJIANCE_HOST=2002;//地脉集视监测主机
  public final static int DEVICE_TYPE_DIMAIJISHUIJIANCE_POINT=2003;//地脉集视监测测点
  public final static int DEVICE_TYPE_STEWARD_SOIL=2004;//管家表土监测仪
  public final static int DEVICE_TYPE_NOISE_DETECTION=2005;//噪音检测仪
  public final static int DEVICE_TYPE_FIRE_PROOFING=2006;//防火电子徕卡
  public final static int DEVICE_TYPE_WEN_ZHEN=2007;//温振监测仪(12芯)
  public final static int DEVICE_TYPE_WIFI_6_RECORDER=2008;//WIFI-6记录仪
  public final static int DEVICE_TYPE_NETWORK_DEVICE=2009;//网关设备
  public final static int DEVICE_TYPE_WIFI_Y_RECORDER=2010;//记录仪(y)
  public final static int DEVICE_TYPE_NETWORK_DEVICE_WIFI_M=2011;//网关设备(WIFI/M版)
  public final static int DEVICE_TYPE_GNSS_DISPLACEMENT_MONITORING=2012;//GNSS位移监测一体机
  public final static int DEVICE_TYPE_LORA_ANGLE_COLLECTOR=2013;//LORA倾角采集器
  public final static int DEVICE_TYPE_NB_HUMITURE_TRANSDUCER=2014;//N版温湿度传感器
  public final static int DEVICE_TYPE_NB_WANG_HUMITURE_TRANSDUCER=2015;//Nb_威纳温湿度传感器
  public final static int DEVICE_TYPE_LORA_GATEWAY_DEVICE = 2016;//LORA网关
  public final static int DEVICE_TYPE_WIRELESS_WELL_LID_SENSOR = 2017;//无线井盖传感器
  /**
   * Codes are not contiguous: nothing is declared for 2018 or 2019, so a code in that gap matches
   * no constant here.
   */
  public final static int DEVICE_TYPE_ULTRASONIC_WEATHER_STATION = 2020;//超声波气象站
  public final static int DEVICE_TYPE_WIFI_C3 = 2021;//招标wifi板卡
  public final static int DEVICE_TYPE_IOT_REMOTE_CONTROL = 2022;//物联网远程抄表集中器
  public final static int DEVICE_TYPE_NB_BURIED_MEASURE_POINT = 2023;//nb_表埋式数据采集终端_测点
  public final static int DEVICE_TYPE_VOICE_ALARM_CONTROLLER  = 2024;//通用普通话语音播放器(无Tan90)
  public final static int DEVICE_TYPE_NEW_GNSS_DISPLACEMENT_MONITORING=2025;//GNSS位移监测一体机(新)
  public final static int DEVICE_TYPE_4G_NETWORK_DEVICE=2026;//4G网关
  public final static int DEVICE_TYPE_4G_NETWORK_DEVICE_HAS_LOCATION=2027;//u有单元格定位模块版4G网关设备
  public final static int DEVICE_TYPE_WIRELESS_LIQUID_LEVEL=2028;//Lora版无线液位计
  public final static int DEVICE_TYPE_NB_WEN_ZHEN=2029;//nb_温振监测仪
  /**
   * 2031 is declared before 2030, and 2037 before 2033; code compares against the values, not the
   * order of declaration.
   */
  public final static int DEVICE_TYPE_LORA_GATEWAY256_DEVICE=2031;//LORA网关(目前用于本安型-lora接收)
  public final static int DEVICE_TYPE_INDOOR_VOICE_ALARM_CONTROLLER=2030;//室内Lora版通用语音播放器
  public final static int DEVICE_TYPE_GNSS_DATA_MODULE=2032;//GNSS数据采集模块(无屏幕基于贝壳2的显示模块)
  public final static int DEVICE_TYPE_LORA_GATEWAY128AND64_DEVICE=2037;//Lora网关128/64(通用数据接收/转发)
  public final static int DEVICE_TYPE_LORA_HUMITURE_DEVICE=2033;//Lora温湿度采集仪
  public final static int  DEVICE_TYPE_RTU_HOST_DEVICE=2034;//RTU主机
  public final static int  DEVICE_TYPE_XIAOTAI_YUNHE=2035;//小台云和*其他移动数据上云的设备（项目打包定制）
  public final static int  DEVICE_TYPE_WORM_HOST=2036;//蚯蚓主机对接NB-IOT蓝牙中转模块及硬盘缓存uhf
  public final static int DEVICE_TYPE_VIBRATIONWIRE_COLLECTION_CHANNEL=2038;//通用型振弦采集通道(LORA无线版)
  /**
   * Being compile-time constants, these strings are inlined into any class that reads them, so
   * changing one means recompiling those classes too.
   */
  public final static String WEATHER_API_URL="http://weather-live.vendor.example";
  public final static String WEATHER_API_RAINFULL_URL="http://rain.vendor.example/?version=rain";
  /**
   * Not final, unlike the numbered UUID constants, so any code may reassign these and all readers
   * share the one value.
   */
  public static String MY_BLE_SERVICE_UUID = "";
  public static String MY_BLE_WRITE_UUID = "";
  /**
   * UUID_1 and UUID_5 hold the same string, as do UUID_3 and UUID_6. Comparing a UUID against
   * these cannot tell either pair apart, and both members of a pair cannot serve as case labels in
   * one switch.
   */
  public final static String MY_BLE_SERVICE_UUID_1 = "55535343-fe7d-4ae5-8fa9-9fafd205e455";
  public final static String MY_BLE_SERVICE_UUID_2 = "0000fff0-0000-1000-8000-00805f9b34fb";
  public final static String MY_BLE_SERVICE_UUID_3 = "55e405d2-af9f-a98f-e54a-7dfe43535355";
  public final static String MY_BLE_SERVICE_UUID_4 = "0000aaa0-0000-1000-8000-00805f9b34fb";
  public final static String MY_BLE_SERVICE_UUID_5 = "55535343-fe7d-4ae5-8fa9-9fafd205e455";
  public final static String MY_BLE_SERVICE_UUID_6 = "55e405d2-af9f-a98f-e54a-7dfe43535355";
  public final static String MY_BLE_SERVICE_UUID_7 = "00002760-08c2-11e1-9073-0e8ac72e1001";
  public static String MY_BLE_NOTIFY_UUID = "";
  /**
   * Always 0; as a final constant it never changes at runtime.
   */
  public final static int deviceType=0;
  public final static String paramListUrl = "https://data.vendor.example/Api/paramList";
  public final static String paramModuleUrl= "https://config.vendor.example/app/queryParamInfo";
  public final static String deviceConfigurationParamUrl= "https://config.vendor.example/api/DeviceConfig/query";

}
