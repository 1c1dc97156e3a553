package com.dornera.gnssdisplancement;

public final class R {
    private R() {
    }

    public static final class array {
        public static int select_485_communicate_baud_rate = 2130903040;
        public static int select_base_station_mode = 2130903061;
        public static int select_channel_gnss = 2130903066;
        public static int select_data_storage_type_gnss = 2130903072;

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
        public static int tab_gnssdevice_menu_othersetting = 2131231036;
        public static int tab_gnssdevice_menu_realtime = 2131231037;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_read_realtime = 2131296435;
        public static int btn_send = 2131296443;
        public static int device_date = 2131296559;
        public static int edit_address = 2131296653;
        public static int edit_auto_measure = 2131296676;
        public static int edit_broadcast_interval = 2131296682;
        public static int edit_copy_content = 2131296834;
        public static int edit_gateway_address = 2131296876;
        public static int edit_high = 2131296883;
        public static int edit_host_id = 2131296887;
        public static int edit_initial_altitude = 2131296894;
        public static int edit_initial_lat = 2131296895;
        public static int edit_initial_lng = 2131296896;
        public static int edit_lat = 2131296910;
        public static int edit_lng = 2131296933;
        public static int edit_modbus_address = 2131296938;
        public static int edit_password = 2131296956;
        public static int edit_pole_high = 2131296959;
        public static int edit_port = 2131296962;
        public static int edit_record_interval = 2131296970;
        public static int edit_staticIP = 2131297159;
        public static int edit_subnet_mask = 2131297164;
        public static int edit_upload_interval = 2131297196;
        public static int edit_url = 2131297201;
        public static int frame_layout = 2131297265;
        public static int image_calibration_action = 2131297294;
        public static int image_initial_send = 2131297296;
        public static int image_scan_address = 2131297297;
        public static int img_back = 2131297304;
        public static int img_tab_basic_info = 2131297401;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_location_config = 2131297409;
        public static int img_tab_realtime_data = 2131297415;
        public static int layout_bottom_bar = 2131297452;
        public static int layout_location_base_station = 2131297465;
        public static int layout_location_measure_station = 2131297466;
        public static int ly_tab_basic_info = 2131297679;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_location_config = 2131297687;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_realtime_data = 2131297696;
        public static int radio_auto = 2131297840;
        public static int radio_manual = 2131297878;
        public static int spinner_485_baud_rate = 2131298080;
        public static int spinner_base_station_mode = 2131298088;
        public static int spinner_channel = 2131298090;
        public static int spinner_data_store_type = 2131298093;
        public static int switch_data_upload = 2131298262;
        public static int title_layout = 2131298371;
        public static int tv_4g_iccid = 2131298694;
        public static int tv_battery_level = 2131298760;
        public static int tv_current_altitude = 2131298789;
        public static int tv_current_lat = 2131298793;
        public static int tv_current_lng = 2131298794;
        public static int tv_current_time = 2131298797;
        public static int tv_device_name = 2131298815;
        public static int tv_device_version = 2131298821;
        public static int tv_gnss_orientation_currect_module = 2131298864;
        public static int tv_gnss_orientation_module_state = 2131298865;
        public static int tv_gnss_orientation_signal = 2131298866;
        public static int tv_location_state = 2131298897;
        public static int tv_lora_data_verify = 2131298898;
        public static int tv_lora_module_state = 2131298899;
        public static int tv_more = 2131298905;
        public static int tv_network_state = 2131298908;
        public static int tv_network_timing_state = 2131298910;
        public static int tv_recognition = 2131298962;
        public static int tv_tab_basic_info = 2131299094;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_location_config = 2131299102;
        public static int tv_tab_realtime_data = 2131299108;
        public static int tv_title = 2131299136;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_base_station_locationconfig = 2131492911;
        public static int activity_gnsstab_main = 2131492925;
        public static int activity_gnsstab_main_2 = 2131492926;
        public static int activity_measure_station_locationconfig = 2131492944;
        public static int fragment_gnss_basic_info_2 = 2131493074;
        public static int fragment_gnss_basic_params = 2131493075;
        public static int fragment_gnss_basic_params_2 = 2131493076;
        public static int fragment_gnss_location_config_2 = 2131493077;
        public static int fragment_gnss_realtimedata = 2131493078;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int gnss_icon_initial_set = 2131689472;
        public static int ic_circle_next = 2131689473;
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;

        private mipmap() {
        }
    }

    public static final class string {
        public static int address_code_2012 = 2131886110;
        public static int app_title_2012 = 2131886152;
        public static int chain_2012 = 2131886220;
        public static int current_altitude_2012 = 2131886256;
        public static int current_latitude_2012 = 2131886260;
        public static int current_longitude_2012 = 2131886262;
        public static int data_frame_interval_2012 = 2131886274;
        public static int device_basic_info_2012 = 2131886297;
        public static int device_basic_param_2012 = 2131886298;
        public static int device_location_setting_2012 = 2131886316;
        public static int device_network_state_2012 = 2131886318;
        public static int device_realtime_data_2012 = 2131886320;
        public static int height_reference_station_2012 = 2131886430;
        public static int initia_altitude_2012 = 2131886465;
        public static int initia_latitude_2012 = 2131886466;
        public static int initia_longitude_2012 = 2131886467;
        public static int initia_position_2012 = 2131886468;
        public static int initial_parameters_measuring_station_2012 = 2131886469;
        public static int initial_position_delivered_successfully_2012 = 2131886470;
        public static int latitude_reference_station_2012 = 2131886479;
        public static int location_state_2012 = 2131886489;
        public static int longitude_reference_station_2012 = 2131886490;
        public static int minimum_measurement_time_2012 = 2131886549;
        public static int real_battery_level_2012 = 2131886769;
        public static int recording_interval_2012 = 2131886841;
        public static int reference_station_broadcast_interval_2012 = 2131886843;
        public static int reference_station_id_2012 = 2131886844;
        public static int reference_station_model_2012 = 2131886846;
        public static int reference_station_parameter_2012 = 2131886848;
        public static int vertical_height_2012 = 2131887031;

        private string() {
        }
    }
}
