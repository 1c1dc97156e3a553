package com.dornera.wormhost;

public final class R {
  private R() {}

  public static final class color {
    public static int black=2131099690;

    /**
     * Default purple
     */
    public static int purple_200=2131100303;

    public static int purple_500=2131100304;

    public static int purple_700=2131100305;

    public static int selector_bottom_tab=2131100320;

    /**
     * Default teal
     */
    public static int teal_200=2131100331;

    public static int teal_700=2131100332;

    public static int white=2131100353;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background=2131230890;

    public static int ic_launcher_foreground=2131230891;

    public static int select_button_on_off_background=2131230995;

    public static int tab_wormhost_menu_basicparams=2131231069;

    public static int tab_wormhost_menu_realtime=2131231070;

    private drawable() {}
  }

  public static final class id {
    /**
     * 刷新按钮
     */
    public static int btn_read=2131296434;

    /**
     * 查询按钮
     */
    public static int btn_read_realtime=2131296435;

    public static int btn_send=2131296443;

    public static int btn_upgrade=2131296458;

    public static int edit_address=2131296653;

    public static int edit_character_device_id=2131296730;

    public static int edit_drying_warehouse_temp_error_scope=2131296864;

    public static int edit_drying_warehouse_temp_upper=2131296865;

    public static int edit_gprs_heartbreat_interval=2131296878;

    public static int edit_gprs_login_interval=2131296879;

    public static int edit_gprs_upload_interval=2131296880;

    public static int edit_insecticidal_warehouse_temp_error_scope=2131296898;

    public static int edit_insecticidal_warehouse_temp_upper=2131296899;

    public static int edit_keepwork_time=2131296908;

    public static int edit_light_trap_keep_duration=2131296919;

    public static int edit_password=2131296956;

    public static int edit_port=2131296962;

    public static int edit_postrain_delay_duration=2131296963;

    public static int edit_tempt_worm_time=2131297179;

    public static int edit_url=2131297201;

    public static int frame_layout=2131297265;

    /**
     * 扫描地址
     */
    public static int image_scan_address=2131297297;

    /**
     * 扫描字符串设备ID
     */
    public static int image_scan_character_device=2131297298;

    public static int img_tab_basic_param=2131297402;

    public static int img_tab_realtime_data=2131297415;

    public static int layout_bottom_bar=2131297452;

    /**
     * 页面点击
     */
    public static int ly_tab_basic_param=2131297680;

    public static int ly_tab_menu=2131297688;

    public static int ly_tab_realtime_data=2131297696;

    /**
     * 烘干参数-内科自动模式
     */
    public static int radio_auto=2131297840;

    /**
     * 烘干参数-内科手动模式
     */
    public static int radio_manual=2131297878;

    /**
     * 光强信号
     */
    public static int switch_light_condition_enable=2131298302;

    /**
     * 下雨信号
     */
    public static int switch_rain_condition_enable=2131298309;

    /**
     * 时间信号
     */
    public static int switch_time_condition_enable=2131298323;

    public static int title_layout=2131298371;

    /**
     * 设备版本号
     */
    public static int tv_device_version=2131298821;

    /**
     * 烘干窗挡板状态
     */
    public static int tv_drying_baffle_status=2131298834;

    /**
     * 烘干控制状态
     */
    public static int tv_drying_control_status=2131298835;

    /**
     * 补光灯开启状态 开/关
     */
    public static int tv_fillin_light_status=2131298856;

    /**
     * 设备标识码ICCID
     */
    public static int tv_iccid=2131298878;

    /**
     * 杀虫窗挡板状态
     */
    public static int tv_killworm_baffle_status=2131298890;

    public static int tv_killworm_control_status=2131298891;

    /**
     * Led开启状态 开/关
     */
    public static int tv_led_lamps_status=2131298892;

    public static int tv_more=2131298905;

    /**
     * 移虫设备状态 正常/停止
     */
    public static int tv_move_worm_device_status=2131298906;

    /**
     * 下雨挡板状态
     */
    public static int tv_rain_baffle_status=2131298949;

    /**
     * 振动器状态
     */
    public static int tv_shake_device_status=2131299003;

    public static int tv_start_time=2131299018;

    public static int tv_tab_basic_param=2131299095;

    public static int tv_tab_realtime_data=2131299108;

    public static int tv_turntable_next=2131299142;

    public static int tv_turntable_restoration=2131299143;

    public static int view_line=2131299203;

    private id() {}
  }

  public static final class layout {
    public static int activity_worm_host_main=2131493003;

    public static int fragment_wormhost_params_set=2131493178;

    /**
     * 继电器
     */
    public static int fragment_wormhost_relay=2131493179;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher=2131689484;

    public static int ic_launcher_round=2131689485;

    private mipmap() {}
  }

  public static final class string {
    public static int app_title_2036=2131886169;

    /**
     * 　目的地址：
     */
    public static int gprs_destination_address_2036=2131886411;

    /**
     * 　目的端口：
     */
    public static int gprs_destination_port_2036=2131886416;

    /**
     * 　心跳包内容：
     */
    public static int gprs_heartbeat_frame_2036=2131886419;

    /**
     * 　登陆包内容：
     */
    public static int gprs_landing_frame_2036=2131886422;

    /**
     * 　上传间隔时间单位：
     */
    public static int gprs_upload_interval_unit_2036=2131886427;

    public static int status_closing_2036=2131886926;

    public static int status_opening_2036=2131886927;

    /**
     * 参数设置
     */
    public static int tab_menu_params_set_2036=2131886954;

    /**
     * 实时数据
     */
    public static int tab_menu_realtime_data_2036=2131886956;

    private string() {}
  }
}
