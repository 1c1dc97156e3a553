package com.dornera.newgnssdisplancement;

public final class R {
    private R() {
    }

    public static final class array {
        public static int select_485_communicate_baud_rate_2027 = 2130903044;
        public static int select_base_station_mode_2027 = 2130903062;
        public static int select_channel_2027 = 2130903064;
        public static int select_data_storage_type_2027 = 2130903070;

        private array() {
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

    public static final class drawable {
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;
        public static int tab_gnssdevice_menu_basicparams = 2131231035;
        public static int tab_gnssdevice_menu_realtime = 2131231037;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_read_realtime = 2131296435;
        public static int btn_send = 2131296443;
        public static int edit_address = 2131296653;
        public static int edit_device_name = 2131296858;
        public static int edit_high = 2131296883;
        public static int edit_host_id = 2131296887;
        public static int edit_lat = 2131296910;
        public static int edit_lng = 2131296933;
        public static int edit_modbus_address = 2131296938;
        public static int edit_password = 2131296956;
        public static int edit_port = 2131296962;
        public static int edit_upload_interval = 2131297196;
        public static int edit_url = 2131297201;
        public static int frame_layout = 2131297265;
        public static int image_calibration_action = 2131297294;
        public static int image_scan_address = 2131297297;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_realtime_data = 2131297415;
        public static int layout_bottom_bar = 2131297452;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_realtime_data = 2131297696;
        public static int spinner_485_baud_rate = 2131298080;
        public static int title_layout = 2131298371;
        public static int tv_battery_level = 2131298760;
        public static int tv_current_altitude = 2131298789;
        public static int tv_current_lat = 2131298793;
        public static int tv_current_lng = 2131298794;
        public static int tv_current_time = 2131298797;
        public static int tv_device_date = 2131298810;
        public static int tv_device_version = 2131298821;
        public static int tv_gnss_data_state = 2131298862;
        public static int tv_gnss_module_state = 2131298863;
        public static int tv_h_displacement = 2131298868;
        public static int tv_iccid = 2131298878;
        public static int tv_more = 2131298905;
        public static int tv_network_state = 2131298908;
        public static int tv_network_timing_state = 2131298910;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_realtime_data = 2131299108;
        public static int tv_v_displacement = 2131299150;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_new_gnssdisplancement = 2131492951;
        public static int fragment_new_gnss_basic_params = 2131493133;
        public static int fragment_new_gnss_realtimedata = 2131493134;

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
        public static int app_title_2027 = 2131886162;
        public static int baud_rate_2027 = 2131886181;
        public static int current_altitude_2027 = 2131886257;
        public static int current_latitude_2027 = 2131886261;
        public static int current_longitude_2027 = 2131886263;
        public static int data_frame_interval_2027 = 2131886275;
        public static int device_basic_param_2027 = 2131886302;
        public static int device_network_state_2025 = 2131886319;
        public static int device_realtime_data_2027 = 2131886324;
        public static int gnss_data_state_2025 = 2131886402;
        public static int gnss_module_state_2025 = 2131886403;
        public static int height_reference_station_2027 = 2131886431;
        public static int horizontal_displacement_2025 = 2131886440;
        public static int initial_position_delivered_successfully_2027 = 2131886471;
        public static int latitude_reference_station_2027 = 2131886480;
        public static int longitude_reference_station_2027 = 2131886491;
        public static int modbus_address = 2131886551;
        public static int network_timing_state_2025 = 2131886656;
        public static int real_battery_level_2025 = 2131886770;
        public static int reference_station_id_2027 = 2131886845;
        public static int reference_station_model_2027 = 2131886847;
        public static int reference_station_parameter_2027 = 2131886849;
        public static int vertical_displacement_2025 = 2131887030;

        private string() {
        }
    }
}
