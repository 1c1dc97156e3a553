package com.dornera.buriedwaterpoint;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;
        public static int tab_nbburied_menu_basicparams = 2131231048;
        public static int tab_nbburied_menu_realtime = 2131231049;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;

        private mipmap() {
        }
    }

    public static final class id {
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int btn_upgrade = 2131296458;
        public static int edit_address = 2131296653;
        public static int edit_alarm_record_interval = 2131296663;
        public static int edit_lat = 2131296910;
        public static int edit_lng = 2131296933;
        public static int edit_normal_record_interval = 2131296946;
        public static int edit_password = 2131296956;
        public static int edit_port = 2131296962;
        public static int edit_url = 2131297201;
        public static int edit_water_level_calibrationvalue_b = 2131297209;
        public static int edit_water_level_calibrationvalue_k = 2131297210;
        public static int edit_water_out_threshold_value = 2131297213;
        public static int frame_layout = 2131297265;
        public static int image_calibration_action = 2131297294;
        public static int image_scan_address = 2131297297;
        public static int img_location_alignment = 2131297370;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_realtime_data = 2131297415;
        public static int layout_bottom_bar = 2131297452;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_realtime_data = 2131297696;
        public static int title_layout = 2131298371;
        public static int tv_batterylevel = 2131298761;
        public static int tv_current_time = 2131298797;
        public static int tv_device_date = 2131298810;
        public static int tv_device_online_state = 2131298817;
        public static int tv_device_version = 2131298821;
        public static int tv_device_waterout_state = 2131298822;
        public static int tv_iccid = 2131298878;
        public static int tv_imei = 2131298881;
        public static int tv_liquidlevel_height = 2131298895;
        public static int tv_location = 2131298896;
        public static int tv_more = 2131298905;
        public static int tv_signalvalue = 2131299008;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_realtime_data = 2131299108;
        public static int view_line = 2131299203;

        private id() {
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

    public static final class string {
        public static int anhydrous_2023 = 2131886132;
        public static int app_title_2023 = 2131886160;
        public static int device_basic_param_2023 = 2131886301;
        public static int device_lng_lat_2023 = 2131886314;
        public static int device_realtime_data_2023 = 2131886323;
        public static int flood_threshold_value_2023 = 2131886393;
        public static int flooding_condition_2023 = 2131886395;
        public static int have_water_2023 = 2131886429;
        public static int lat_2023 = 2131886477;
        public static int lng_2023 = 2131886486;
        public static int online_or_not_2023 = 2131886681;
        public static int realtime_device_mode_2023 = 2131886801;
        public static int realtime_liquid_level_height_2023 = 2131886813;
        public static int realtime_location_2023 = 2131886815;
        public static int realtime_signal_value_text_2023 = 2131886823;
        public static int residual_power_2023 = 2131886857;
        public static int water_calibration_b_2023 = 2131887047;
        public static int water_calibration_k_2023 = 2131887049;

        private string() {
        }
    }

    public static final class layout {
        public static int activity_nbburied_measuring_tab = 2131492945;
        public static int fragment_nbburied_params_set = 2131493116;
        public static int fragment_nbburied_realtimedata = 2131493117;

        private layout() {
        }
    }
}
