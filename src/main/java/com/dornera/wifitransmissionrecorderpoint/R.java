package com.dornera.wifitransmissionrecorderpoint;

/**
 * Wrapper class for accessing resources defined in this project's
 * resource files.
 */
public final class R {
    private R() {}
    public static final class layout {
        public static int activity_wifi_temp_point_main = 2131492999;
        private layout() {}
    }

    public static final class array {
        public static int select_data_storage_type = 2130903069;
        private array() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;
        private mipmap() {}
    }

    public static final class id {
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int edit_address = 2131296653;
        public static int edit_alarm_record_interval = 2131296663;
        public static int edit_gateway_address = 2131296876;
        public static int edit_mac_address = 2131296937;
        public static int edit_module_upgrade_url = 2131296941;
        public static int edit_normal_record_interval = 2131296946;
        public static int edit_password = 2131296956;
        public static int edit_port = 2131296962;
        public static int edit_screen_light_up_time = 2131296997;
        public static int edit_sensor1_hum_calibration = 2131297001;
        public static int edit_sensor1_hum_max = 2131297002;
        public static int edit_sensor1_hum_min = 2131297003;
        public static int edit_sensor1_temp_calibration = 2131297004;
        public static int edit_sensor1_temp_max = 2131297005;
        public static int edit_sensor1_temp_min = 2131297006;
        public static int edit_sensor2_hum_calibration = 2131297007;
        public static int edit_sensor2_hum_max = 2131297008;
        public static int edit_sensor2_hum_min = 2131297009;
        public static int edit_sensor2_temp_calibration = 2131297010;
        public static int edit_sensor2_temp_max = 2131297011;
        public static int edit_sensor2_temp_min = 2131297012;
        public static int edit_sensor3_hum_calibration = 2131297013;
        public static int edit_sensor3_hum_max = 2131297014;
        public static int edit_sensor3_hum_min = 2131297015;
        public static int edit_sensor3_temp_calibration = 2131297016;
        public static int edit_sensor3_temp_max = 2131297017;
        public static int edit_sensor3_temp_min = 2131297018;
        public static int edit_sensor4_hum_calibration = 2131297019;
        public static int edit_sensor4_hum_max = 2131297020;
        public static int edit_sensor4_hum_min = 2131297021;
        public static int edit_sensor4_temp_calibration = 2131297022;
        public static int edit_sensor4_temp_max = 2131297023;
        public static int edit_sensor4_temp_min = 2131297024;
        public static int edit_staticIP = 2131297159;
        public static int edit_subnet_mask = 2131297164;
        public static int edit_upload_interval = 2131297196;
        public static int edit_url = 2131297201;
        public static int edit_wifi_account = 2131297214;
        public static int edit_wifi_password = 2131297215;
        public static int image_calibration_action = 2131297294;
        public static int image_scan_address = 2131297297;
        public static int layout_bottom_bar = 2131297452;
        public static int radio_auto = 2131297840;
        public static int radio_manual = 2131297878;
        public static int spinner_data_store_type = 2131298093;
        public static int switch_alarm_enable = 2131298223;
        public static int switch_auto_timing = 2131298224;
        public static int switch_data_upload = 2131298262;
        public static int title_layout = 2131298371;
        public static int tv_current_time = 2131298797;
        public static int tv_device_date = 2131298810;
        public static int tv_device_version = 2131298821;
        public static int tv_firmware_version = 2131298857;
        public static int tv_more = 2131298905;
        private id() {}
    }

    public static final class string {
        public static int app_title_2010 = 2131886150;
        public static int hum_calibration_2010 = 2131886446;
        public static int hum_max_limit_2010 = 2131886451;
        public static int hum_min_limit_2010 = 2131886454;
        public static int probe_2010 = 2131886746;
        public static int screen_lighting_time_s_2010 = 2131886868;
        public static int temp_calibration_2010 = 2131886968;
        public static int temp_max_limit_2010 = 2131886976;
        public static int temp_min_limit_2010 = 2131886979;
        private string() {}
    }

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
}
