package com.dornera.ultrasonicweatherstation;

public final class R {

    private R() {
    }

    public static final class array {
        public static int select_485_communicate_baud_rate_2020 = 2130903041;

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
        public static int tab_ultrasonicw_menu_basicparams = 2131231056;
        public static int tab_ultrasonicw_menu_realtime = 2131231057;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int btn_upgrade = 2131296458;
        public static int edit_address = 2131296653;
        public static int edit_data_frame = 2131296843;
        public static int edit_password = 2131296956;
        public static int edit_port = 2131296962;
        public static int edit_url = 2131297201;
        public static int frame_layout = 2131297265;
        public static int image_scan_address = 2131297297;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_realtime_data = 2131297415;
        public static int layout_bottom_bar = 2131297452;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_realtime_data = 2131297696;
        public static int rela_network_state = 2131298002;
        public static int spinner_485_baud_rate = 2131298080;
        public static int title_layout = 2131298371;
        public static int tv_air_pressure = 2131298712;
        public static int tv_device_version = 2131298821;
        public static int tv_humidity = 2131298876;
        public static int tv_iccid = 2131298878;
        public static int tv_illumination = 2131298880;
        public static int tv_more = 2131298905;
        public static int tv_network_state = 2131298908;
        public static int tv_noise = 2131298918;
        public static int tv_pm10 = 2131298942;
        public static int tv_pm25 = 2131298943;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_realtime_data = 2131299108;
        public static int tv_temperature = 2131299122;
        public static int tv_wind_direction = 2131299155;
        public static int tv_wind_speed = 2131299156;
        public static int view_line = 2131299203;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_ultrasonic_weather_main = 2131492980;
        public static int fragment_ultrasonicw_params_set = 2131493160;
        public static int fragment_ultrasonicw_realtime_data = 2131493161;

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
        public static int air_pressure_2020 = 2131886113;
        public static int app_title_2020 = 2131886158;
        public static int device_basic_param_2020 = 2131886300;
        public static int device_realtime_data_2020 = 2131886322;
        public static int gprs_data_frame_2020 = 2131886406;
        public static int gprs_destination_address_2020 = 2131886408;
        public static int gprs_destination_port_2020 = 2131886413;
        public static int humidity_2020 = 2131886457;
        public static int illumination_2020 = 2131886460;
        public static int network_state_2020 = 2131886655;
        public static int noise_2020 = 2131886661;
        public static int pm10_2020 = 2131886739;
        public static int pm25_2020 = 2131886740;
        public static int temperature_2020 = 2131886984;
        public static int wind_direction_2020 = 2131887058;
        public static int wind_speed_2020 = 2131887059;

        private string() {
        }
    }
}
