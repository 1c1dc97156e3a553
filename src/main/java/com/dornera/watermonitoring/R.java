package com.dornera.watermonitoring;

public final class R {
    private R() {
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

    public static final class drawable {
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int edit_address = 2131296653;
        public static int edit_broadcast_content = 2131296680;
        public static int edit_broadcast_speed = 2131296683;
        public static int edit_broadcast_volume = 2131296684;
        public static int edit_channel1_analog1_unit = 2131296703;
        public static int edit_delay_time = 2131296855;
        public static int edit_led_content = 2131296912;
        public static int edit_password = 2131296956;
        public static int edit_upload_interval = 2131297196;
        public static int edit_upload_port = 2131297197;
        public static int edit_upload_url = 2131297199;
        public static int edit_voice_alarm_interval = 2131297205;
        public static int edit_water_back_poor = 2131297207;
        public static int edit_water_level_deviation = 2131297211;
        public static int edit_water_level_threshold = 2131297212;
        public static int img_selected_address = 2131297382;
        public static int img_selected_alarm_interval = 2131297383;
        public static int img_selected_all = 2131297384;
        public static int img_selected_back_poor = 2131297385;
        public static int img_selected_broadcast_content = 2131297386;
        public static int img_selected_broadcast_speed = 2131297387;
        public static int img_selected_broadcast_volume = 2131297388;
        public static int img_selected_delay_time = 2131297389;
        public static int img_selected_deviation = 2131297390;
        public static int img_selected_iccid = 2131297391;
        public static int img_selected_led_content = 2131297392;
        public static int img_selected_password = 2131297393;
        public static int img_selected_port = 2131297394;
        public static int img_selected_threshold = 2131297395;
        public static int img_selected_unit = 2131297396;
        public static int img_selected_upload_interval = 2131297397;
        public static int img_selected_url = 2131297398;
        public static int img_selected_version = 2131297399;
        public static int layout_bottom_bar = 2131297452;
        public static int title_layout = 2131298371;
        public static int tv_device_version = 2131298821;
        public static int tv_iccid = 2131298878;
        public static int tv_more = 2131298905;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main_jishui = 2131492943;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_title_2001 = 2131886142;
        public static int broadcast_content_2001 = 2131886191;
        public static int broadcast_speed_2001 = 2131886194;
        public static int broadcast_volume_2001 = 2131886199;
        public static int delay_time_2001 = 2131886289;
        public static int water_level_deviation_value_2001 = 2131887051;
        public static int water_level_return_2001 = 2131887052;
        public static int water_level_threshold_2001 = 2131887053;

        private string() {
        }
    }
}
