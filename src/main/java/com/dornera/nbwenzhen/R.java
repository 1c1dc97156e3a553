package com.dornera.nbwenzhen;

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

    public static final class string {
        public static int acceleration_sensor_status_2029 = 2131886109;
        public static int app_title_2029 = 2131886164;
        public static int device_lng_lat_2029 = 2131886315;
        public static int device_realtime_info_2029 = 2131886326;
        public static int device_realtime_mode_2029 = 2131886329;
        public static int lat_2029 = 2131886478;
        public static int lng_2029 = 2131886487;
        public static int online_or_not_2029 = 2131886682;
        public static int params_configuration_2029 = 2131886696;
        public static int real_battery_level_2029 = 2131886771;
        public static int real_temp_demarcate_2029 = 2131886776;
        public static int real_temp_value_2029 = 2131886778;
        public static int real_x_velocity_2029 = 2131886781;
        public static int real_y_velocity_2029 = 2131886783;
        public static int real_z_velocity_2029 = 2131886785;
        public static int realtime_data_2029 = 2131886794;
        public static int realtime_location_2029 = 2131886816;
        public static int realtime_signal_value_text_2029 = 2131886824;
        public static int send_2029 = 2131886880;
        public static int temp_coefficient_a_2029 = 2131886969;
        public static int temp_coefficient_b_2029 = 2131886971;
        public static int temp_standardization_2029 = 2131886981;
        public static int x_v_coefficient_a_2029 = 2131887076;
        public static int x_v_coefficient_b_2029 = 2131887078;
        public static int y_v_coefficient_a_2029 = 2131887086;
        public static int y_v_coefficient_b_2029 = 2131887088;
        public static int z_v_coefficient_a_2029 = 2131887091;
        public static int z_v_coefficient_b_2029 = 2131887093;

        private string() {
        }
    }

    public static final class layout {
        public static int activity_nbwenzhen_tab = 2131492948;
        public static int fragment_nbwenzhen_params_set = 2131493118;
        public static int fragment_nbwenzhen_realtime = 2131493119;

        private layout() {
        }
    }

    public static final class id {
        public static int btn_import_set_module = 2131296425;
        public static int btn_option1 = 2131296430;
        public static int btn_option2 = 2131296431;
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int btn_upgrade = 2131296458;
        public static int edit_address = 2131296653;
        public static int edit_lat = 2131296910;
        public static int edit_lng = 2131296933;
        public static int edit_normal_record_interval = 2131296946;
        public static int edit_password = 2131296956;
        public static int edit_port = 2131296962;
        public static int edit_temp_coefficient_a = 2131297170;
        public static int edit_temp_coefficient_b = 2131297171;
        public static int edit_temp_standardization = 2131297177;
        public static int edit_url = 2131297201;
        public static int edit_x_v_coefficient_a = 2131297224;
        public static int edit_x_v_coefficient_b = 2131297225;
        public static int edit_y_v_coefficient_a = 2131297227;
        public static int edit_y_v_coefficient_b = 2131297228;
        public static int edit_z_v_coefficient_a = 2131297229;
        public static int edit_z_v_coefficient_b = 2131297230;
        public static int frame_layout = 2131297265;
        public static int image_calibration_action = 2131297294;
        public static int image_scan_address = 2131297297;
        public static int img_location_alignment = 2131297370;
        public static int layout_bottom_bar = 2131297452;
        public static int title_layout = 2131298371;
        public static int tv_acceleration_sensor_status = 2131298708;
        public static int tv_batterylevel = 2131298761;
        public static int tv_current_time = 2131298797;
        public static int tv_device_date = 2131298810;
        public static int tv_device_online_state = 2131298817;
        public static int tv_device_version = 2131298821;
        public static int tv_iccid = 2131298878;
        public static int tv_imei = 2131298881;
        public static int tv_location = 2131298896;
        public static int tv_more = 2131298905;
        public static int tv_signalvalue = 2131299008;
        public static int tv_temp_value = 2131299121;
        public static int tv_x_velocity = 2131299170;
        public static int tv_y_velocity = 2131299174;
        public static int tv_z_velocity = 2131299193;
        public static int view_line = 2131299203;

        private id() {
        }
    }
}
