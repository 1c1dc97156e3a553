package com.dornera.wirelesswelllidsensor;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;
        public static int tab_welllid_menu_basicparams = 2131231066;
        public static int tab_welllid_menu_realtime = 2131231067;

        private drawable() {
        }
    }

    public static final class string {
        public static int device_basic_param_2017 = 2131886299;
        public static int device_lng_lat_2017 = 2131886313;
        public static int device_realtime_data_2017 = 2131886321;
        public static int dip_level_calibration_2017 = 2131886341;
        public static int dipangle_calibration_b_2017 = 2131886342;
        public static int dipangle_calibration_k_2017 = 2131886343;
        public static int flood_threshold_value_2017 = 2131886392;
        public static int flooding_condition_2017 = 2131886394;
        public static int have_water_2017 = 2131886428;
        public static int laser_ranging_range_2017 = 2131886475;
        public static int lat_2017 = 2131886476;
        public static int lng_2017 = 2131886485;
        public static int lower_limit_dip_2017 = 2131886508;
        public static int online_or_not_2017 = 2131886680;
        public static int real_time_angle_2017 = 2131886779;
        public static int realtime_device_mode_2017 = 2131886800;
        public static int realtime_empty_height_value_2017 = 2131886809;
        public static int realtime_liquid_level_height_2017 = 2131886812;
        public static int realtime_location_2017 = 2131886814;
        public static int realtime_signal_value_text_2017 = 2131886822;
        public static int residual_power_2017 = 2131886856;
        public static int upper_limit_dip_2017 = 2131887028;
        public static int water_calibration_b_2017 = 2131887046;
        public static int water_calibration_k_2017 = 2131887048;
        public static int anhydrous_2017 = 2131886131;
        public static int calibration_2017 = 2131886206;
        public static int app_title_2017 = 2131886157;

        private string() {
        }
    }

    public static final class id {
        public static int btn_import_set_module = 2131296425;
        public static int btn_upgrade = 2131296458;
        public static int image_calibration_action = 2131297294;
        public static int image_scan_address = 2131297297;
        public static int layout_bottom_bar = 2131297452;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_realtime_data = 2131297415;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_realtime_data = 2131299108;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_realtime_data = 2131297696;
        public static int ly_tab_menu = 2131297688;
        public static int tv_device_version = 2131298821;
        public static int tv_imei = 2131298881;
        public static int tv_device_online_state = 2131298817;
        public static int tv_iccid = 2131298878;
        public static int tv_location = 2131298896;
        public static int frame_layout = 2131297265;
        public static int title_layout = 2131298371;
        public static int tv_water_height = 2131299154;
        public static int tv_horizontal_alignment = 2131298874;
        public static int tv_alignment_state = 2131298716;
        public static int tv_liquidlevel_height = 2131298895;
        public static int view_line = 2131299203;
        public static int tv_device_waterout_state = 2131298822;
        public static int tv_x = 2131299167;
        public static int tv_current_time = 2131298797;
        public static int tv_device_date = 2131298810;
        public static int tv_signalvalue = 2131299008;
        public static int tv_batterylevel = 2131298761;
        public static int tv_more = 2131298905;
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int edit_url = 2131297201;
        public static int edit_address = 2131296653;
        public static int edit_port = 2131296962;
        public static int edit_x_b = 2131297222;
        public static int edit_x_k = 2131297223;
        public static int edit_dipangle_min = 2131296862;
        public static int edit_dipangle_max = 2131296861;
        public static int edit_laser_ranging_range = 2131296909;
        public static int edit_water_level_calibrationvalue_k = 2131297210;
        public static int edit_water_out_threshold_value = 2131297213;
        public static int edit_water_level_calibrationvalue_b = 2131297209;
        public static int edit_lat = 2131296910;
        public static int edit_lng = 2131296933;
        public static int img_location_alignment = 2131297370;
        public static int edit_password = 2131296956;
        public static int edit_normal_record_interval = 2131296946;
        public static int edit_alarm_record_interval = 2131296663;

        private id() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;

        private mipmap() {
        }
    }

    public static final class layout {
        public static int activity_well_lid_sensor_tab_main = 2131492996;
        public static int fragment_well_lid_realtimedata = 2131493171;
        public static int fragment_welllid_params_set = 2131493172;

        private layout() {
        }
    }

    public static final class color {
        public static int black = 2131099690;
        public static int teal_700 = 2131100332;
        public static int teal_200 = 2131100331;
        public static int white = 2131100353;
        public static int purple_500 = 2131100304;
        public static int purple_200 = 2131100303;
        public static int purple_700 = 2131100305;

        private color() {
        }
    }
}
