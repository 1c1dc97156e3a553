package com.dornera.rtuhostdevice;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131099690;
        public static int purple_200 = 2131100303;
        public static int purple_500 = 2131100304;
        public static int purple_700 = 2131100305;
        public static int teal_200 = 2131100331;
        public static int teal_700 = 2131100332;
        public static int white = 2131100353;

        private color() {}
    }

    public static final class drawable {
        public static int ic_baseline_arrow_drop_down_24 = 2131230879;
        public static int ic_baseline_arrow_right_24 = 2131230880;
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;
        public static int tab_rtuhost_menu_basicparams = 2131231054;
        public static int tab_rtuhost_menu_node = 2131231055;

        private drawable() {}
    }

    public static final class id {
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int edit_address = 2131296653;
        public static int edit_broadcast_interval = 2131296682;
        public static int edit_broadcast_speed = 2131296683;
        public static int edit_broadcast_volume = 2131296684;
        public static int edit_channel1_alarm_delay = 2131296701;
        public static int edit_channel1_analog1_deviation = 2131296702;
        public static int edit_channel1_analog1_upper = 2131296704;
        public static int edit_gprs_heartbreat_interval = 2131296878;
        public static int edit_gprs_login_interval = 2131296879;
        public static int edit_gprs_upload_interval = 2131296880;
        public static int edit_host_led_refresh_interval = 2131296888;
        public static int edit_module_update_port = 2131296939;
        public static int edit_module_update_url = 2131296940;
        public static int edit_password = 2131296956;
        public static int edit_subarea1_fixed_text = 2131297160;
        public static int edit_subarea2_fixed_text = 2131297161;
        public static int edit_subarea3_fixed_text = 2131297162;
        public static int edit_subarea4_fixed_text = 2131297163;
        public static int edit_upload_port = 2131297197;
        public static int edit_upload_url = 2131297199;
        public static int frame_layout = 2131297265;
        public static int image_scan_address = 2131297297;
        public static int img_down = 2131297321;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_node_param = 2131297413;
        public static int layout_bottom_bar = 2131297452;
        public static int linear_channel_params = 2131297622;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_node_param = 2131297694;
        public static int recyclerView_channel_param = 2131297915;
        public static int switch_enable = 2131298264;
        public static int title_layout = 2131298371;
        public static int tv_data_type = 2131298803;
        public static int tv_device_version = 2131298821;
        public static int tv_iccid = 2131298878;
        public static int tv_id = 2131298879;
        public static int tv_more = 2131298905;
        public static int tv_name = 2131298907;
        public static int tv_node_analog1_name = 2131298912;
        public static int tv_node_analog1_unit = 2131298913;
        public static int tv_node_num = 2131298915;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_node_param = 2131299106;

        private id() {}
    }

    public static final class layout {
        public static int activity_rtuhost_device_main = 2131492968;
        public static int fragment_rtuhost_basic_param = 2131493153;
        public static int fragment_rtuhost_channel_param = 2131493154;
        public static int item_layout_rtuhost_channel_param_set = 2131493208;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;

        private mipmap() {}
    }

    public static final class string {
        public static int app_title_2034 = 2131886168;
        public static int broadcast_speed_2034 = 2131886198;
        public static int broadcast_volume_2034 = 2131886203;
        public static int gprs_destination_address_2034 = 2131886410;
        public static int gprs_destination_port_2034 = 2131886415;
        public static int gprs_heartbeat_frame_2034 = 2131886418;
        public static int gprs_landing_frame_2034 = 2131886421;
        public static int gprs_upload_interval_unit_2034 = 2131886426;
        public static int please_fill_in_2034 = 2131886733;
        public static int tab_menu_node_param_2034 = 2131886951;
        public static int tab_menu_params_set_2034 = 2131886953;

        private string() {}
    }
}
