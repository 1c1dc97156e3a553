package com.dornera.wifitransmissionrecorder_c3;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;

        private mipmap() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;

        private drawable() {
        }
    }

    public static final class color {
        public static int black = 2131099690;
        public static int purple_200 = 2131100303;
        public static int purple_500 = 2131100304;
        public static int purple_700 = 2131100305;
        public static int teal_200 = 2131100331;
        public static int teal_700 = 2131100332;
        public static int white = 2131100353;

        private color() {
        }
    }

    public static final class array {
        public static int select_data_storage_type = 2130903069;
        public static int select_temp_correlation_relay = 2130903099;

        private array() {
        }
    }

    public static final class layout {
        public static int activity_wifitransmission_tab_main = 2131493001;

        private layout() {
        }
    }

    public static final class id {
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int edit_address = 2131296653;
        public static int edit_alarm_record_interval = 2131296663;
        public static int edit_device_name = 2131296858;
        public static int edit_gateway_address = 2131296876;
        public static int edit_hum_calibration = 2131296890;
        public static int edit_hum_max = 2131296892;
        public static int edit_hum_min = 2131296893;
        public static int edit_module_upgrade_url = 2131296941;
        public static int edit_normal_record_interval = 2131296946;
        public static int edit_password = 2131296956;
        public static int edit_port = 2131296962;
        public static int edit_staticIP = 2131297159;
        public static int edit_subnet_mask = 2131297164;
        public static int edit_temp_calibration = 2131297167;
        public static int edit_temp_max = 2131297175;
        public static int edit_temp_min = 2131297176;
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
        public static int switch_data_upload = 2131298262;
        public static int title_layout = 2131298371;
        public static int tv_current_time = 2131298797;
        public static int tv_device_date = 2131298810;
        public static int tv_device_version = 2131298821;
        public static int tv_firmware_version = 2131298857;
        public static int tv_mac_address = 2131298902;
        public static int tv_more = 2131298905;

        private id() {
        }
    }

    public static final class string {
        public static int app_title_2008 = 2131886149;
        public static int hum_calibration_2008 = 2131886445;
        public static int hum_error_2008 = 2131886448;
        public static int hum_lower_relay_2008 = 2131886449;
        public static int hum_max_limit_2008 = 2131886450;
        public static int hum_min_limit_2008 = 2131886453;
        public static int hum_upper_relay_2008 = 2131886456;
        public static int relay1_status_2008 = 2131886850;
        public static int relay2_status_2008 = 2131886851;
        public static int temp_calibration_2008 = 2131886967;
        public static int temp_error_2008 = 2131886973;
        public static int temp_lower_relay_2008 = 2131886974;
        public static int temp_max_limit_2008 = 2131886975;
        public static int temp_min_limit_2008 = 2131886978;
        public static int temp_upper_relay_2008 = 2131886983;

        private string() {
        }
    }
}
