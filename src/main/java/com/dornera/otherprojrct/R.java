package com.dornera.otherprojrct;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;

        private drawable() {
        }
    }

    public static final class string {
        public static int tab_basic_param = 2131886938;
        public static int tab_device_debug = 2131886942;
        public static int tab_other_setting = 2131886957;
        public static int tab_realtime_data = 2131886958;
        public static int tab_relay_control = 2131886959;
        public static int tab_study_air_control = 2131886960;

        private string() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;
        public static int icon_weather_api_13 = 2131689556;
        public static int icon_weather_api_19 = 2131689557;
        public static int icon_weather_api_20 = 2131689558;
        public static int icon_weather_api_21 = 2131689559;
        public static int icon_weather_api_24 = 2131689560;
        public static int icon_weather_api_3 = 2131689561;
        public static int icon_weather_api_31 = 2131689562;
        public static int icon_weather_api_37 = 2131689563;
        public static int icon_weather_api_4 = 2131689564;
        public static int icon_weather_api_5 = 2131689565;
        public static int icon_weather_api_6 = 2131689566;
        public static int icon_weather_api_8 = 2131689567;
        public static int icon_weather_api_night = 2131689568;
        public static int icon_weather_station_airpressure = 2131689569;
        public static int icon_weather_station_altitude = 2131689570;
        public static int icon_weather_station_battery = 2131689571;
        public static int icon_weather_station_co2 = 2131689572;
        public static int icon_weather_station_default = 2131689573;
        public static int icon_weather_station_hum = 2131689574;
        public static int icon_weather_station_illum = 2131689575;
        public static int icon_weather_station_noise = 2131689576;
        public static int icon_weather_station_pm10 = 2131689577;
        public static int icon_weather_station_pm25 = 2131689578;
        public static int icon_weather_station_rainfall = 2131689579;
        public static int icon_weather_station_temp = 2131689580;
        public static int icon_weather_station_total_solarradiation = 2131689581;
        public static int icon_weather_station_wind_direction = 2131689582;
        public static int icon_weather_station_wind_direction_o = 2131689583;
        public static int icon_weather_station_wind_speed = 2131689584;

        private mipmap() {
        }
    }

    public static final class layout {
        public static int activity_infrare_backups = 2131492931;
        public static int activity_other_projrct_main = 2131492957;
        public static int activity_transmission = 2131492979;
        public static int activity_update_deviceprocedure_other = 2131492986;
        public static int dialog_input_params = 2131493036;
        public static int dialog_select_timequantum = 2131493050;
        public static int fragment_basic_param_other_project = 2131493059;
        public static int fragment_device_debug_other_project = 2131493066;
        public static int fragment_mult_studyair_controller = 2131493115;
        public static int fragment_other_set_other_project = 2131493136;
        public static int fragment_realtime_data_other_project = 2131493147;
        public static int fragment_realtime_data_other_project_haveweather = 2131493148;
        public static int fragment_relay_control_other_project = 2131493151;
        public static int item_layout_basci_param_otherproject = 2131493191;
        public static int item_layout_dot = 2131493198;
        public static int item_layout_realtime_data_otherproject = 2131493204;
        public static int item_layout_realtime_data_otherproject_haveweather = 2131493205;
        public static int item_layout_relay_control_otherproject = 2131493206;
        public static int item_layout_weather_api_show_ui = 2131493212;

        private layout() {
        }
    }

    public static final class id {
        public static int btn_backup = 2131296400;
        public static int btn_cancel = 2131296406;
        public static int btn_clear = 2131296407;
        public static int btn_clear_accept_content = 2131296408;
        public static int btn_custom_send = 2131296410;
        public static int btn_custom_study = 2131296411;
        public static int btn_device_initialize = 2131296413;
        public static int btn_enquiry_collect_action = 2131296415;
        public static int btn_enquiry_control_action = 2131296416;
        public static int btn_export_setting = 2131296417;
        public static int btn_heating_send = 2131296421;
        public static int btn_heating_study = 2131296422;
        public static int btn_import_local_set = 2131296424;
        public static int btn_import_set_module = 2131296425;
        public static int btn_import_yun_set = 2131296426;
        public static int btn_read = 2131296434;
        public static int btn_read_realtime = 2131296435;
        public static int btn_refrigeration_send = 2131296437;
        public static int btn_refrigeration_study = 2131296438;
        public static int btn_restart_device = 2131296440;
        public static int btn_send = 2131296443;
        public static int btn_shutdown_send = 2131296447;
        public static int btn_shutdown_study = 2131296448;
        public static int btn_snow_depth_zero_adjusting = 2131296449;
        public static int btn_sure = 2131296451;
        public static int btn_timing = 2131296454;
        public static int btn_unvarnished_transmission = 2131296456;
        public static int btn_update = 2131296457;
        public static int btn_valve_test = 2131296460;
        public static int btn_zero_calibration = 2131296461;
        public static int constraintlayout_channel_spinner = 2131296525;
        public static int datePickerView1 = 2131296544;
        public static int datePickerView2 = 2131296545;
        public static int edit_accept_content = 2131296652;
        public static int edit_params = 2131296955;
        public static int edit_send_content = 2131297000;
        public static int frame_layout = 2131297265;
        public static int ed_code_value = 2131296584;
        public static int img_back = 2131297304;
        public static int img_dot = 2131297320;
        public static int img_node_src = 2131297373;
        public static int img_option_down = 2131297374;
        public static int img_param_exaction = 2131297375;
        public static int img_select_all = 2131297380;
        public static int img_selected = 2131297381;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_device_debug = 2131297404;
        public static int img_tab_other_setting = 2131297414;
        public static int img_tab_realtime_data = 2131297415;
        public static int img_tab_relay_params = 2131297416;
        public static int img_tab_study_air_control = 2131297420;
        public static int img_w_icon = 2131297426;
        public static int layout1 = 2131297442;
        public static int layout_bottom_bar = 2131297452;
        public static int layout_channel = 2131297453;
        public static int layout_channel_content = 2131297454;
        public static int layout_enquiry_action = 2131297457;
        public static int layout_input = 2131297458;
        public static int layout_param_value = 2131297470;
        public static int layout_relay_value = 2131297472;
        public static int layout_switch_show = 2131297477;
        public static int layout_title = 2131297479;
        public static int loading = 2131297673;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_device_debug = 2131297682;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_other_setting = 2131297695;
        public static int ly_tab_realtime_data = 2131297696;
        public static int ly_tab_relay_params = 2131297697;
        public static int ly_tab_study_air_control = 2131297701;
        public static int rainfull_line_chart = 2131297904;
        public static int recyclerView_basic_param = 2131297913;
        public static int recyclerView_realtime_data = 2131297919;
        public static int recyclerView_realtime_dot = 2131297920;
        public static int recyclerView_relay_control = 2131297921;
        public static int recyclerView_weather_data = 2131297923;
        public static int switch_location_enable = 2131298304;
        public static int switch_show = 2131298316;
        public static int switch_snow_depth_measure_enable = 2131298318;
        public static int title_layout = 2131298371;
        public static int tv_1 = 2131298394;
        public static int tv_channel_num = 2131298774;
        public static int tv_channel_txt = 2131298776;
        public static int tv_datetime = 2131298804;
        public static int tv_device_high = 2131298811;
        public static int tv_device_initialization_state = 2131298813;
        public static int tv_di1 = 2131298824;
        public static int tv_di2 = 2131298825;
        public static int tv_di3 = 2131298826;
        public static int tv_dr1 = 2131298831;
        public static int tv_dr2 = 2131298832;
        public static int tv_dr3 = 2131298833;
        public static int tv_infrared_code_export = 2131298883;
        public static int tv_infrared_code_import = 2131298884;
        public static int tv_more = 2131298905;
        public static int tv_node_name = 2131298914;
        public static int tv_node_value = 2131298917;
        public static int tv_param_name = 2131298935;
        public static int tv_param_value = 2131298937;
        public static int tv_relay_name = 2131298968;
        public static int tv_relay_state = 2131298972;
        public static int tv_send_action = 2131298998;
        public static int tv_snow_depth_calibration_state = 2131299013;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_device_debug = 2131299097;
        public static int tv_tab_other_setting = 2131299107;
        public static int tv_tab_realtime_data = 2131299108;
        public static int tv_tab_relay_params = 2131299109;
        public static int tv_tab_study_air_control = 2131299113;
        public static int tv_temp_value = 2131299121;
        public static int tv_title = 2131299136;

        private id() {
        }
    }
}
