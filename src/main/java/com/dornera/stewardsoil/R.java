package com.dornera.stewardsoil;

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
        public static int btn_clear = 2131296407;
        public static int btn_clear_accept_content = 2131296408;
        public static int btn_import_set_module = 2131296425;
        public static int btn_option1 = 2131296430;
        public static int btn_option2 = 2131296431;
        public static int btn_option3 = 2131296432;
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int edit_accept_content = 2131296652;
        public static int edit_baudrate = 2131296679;
        public static int edit_dianchi = 2131296859;
        public static int edit_dianyuan = 2131296860;
        public static int edit_modbus_address = 2131296938;
        public static int edit_pollinginterval = 2131296961;
        public static int edit_port = 2131296962;
        public static int edit_send_content = 2131297000;
        public static int edit_slavenum = 2131297027;
        public static int edit_url = 2131297201;
        public static int frame_layout = 2131297265;
        public static int header = 2131297279;
        public static int layout_485 = 2131297445;
        public static int layout_4g = 2131297446;
        public static int layout_bottom_bar = 2131297452;
        public static int recyclerview = 2131297930;
        public static int refreshLayout = 2131297934;
        public static int switch_location = 2131298303;
        public static int title_layout = 2131298371;
        public static int tv_1name = 2131298472;
        public static int tv_1unit = 2131298473;
        public static int tv_1value = 2131298474;
        public static int tv_2name = 2131298553;
        public static int tv_2unit = 2131298554;
        public static int tv_2value = 2131298555;
        public static int tv_3name = 2131298625;
        public static int tv_3unit = 2131298626;
        public static int tv_3value = 2131298627;
        public static int tv_4name = 2131298696;
        public static int tv_4unit = 2131298697;
        public static int tv_4value = 2131298698;
        public static int tv_address = 2131298710;
        public static int tv_batterylevel = 2131298761;
        public static int tv_device_type = 2131298820;
        public static int tv_empty_hint = 2131298847;
        public static int tv_iccid = 2131298878;
        public static int tv_item_name = 2131298889;
        public static int tv_more = 2131298905;
        public static int tv_network_status = 2131298909;
        public static int tv_powertypes = 2131298947;
        public static int tv_signalstrength = 2131299007;
        public static int tv_version = 2131299153;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_steward_soil_main_tab = 2131492975;
        public static int fragment_soil_realtime_data = 2131493155;
        public static int fragment_stewardsoil_paramsset = 2131493156;
        public static int fragment_transfer = 2131493159;
        public static int item_steward_soil_realtimedata = 2131493226;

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
        public static int app_title_2004 = 2131886145;
        public static int battery_powered_2004 = 2131886180;
        public static int clear_contents_2004 = 2131886227;
        public static int clear_reception_contents_2004 = 2131886228;
        public static int connected_2004 = 2131886248;
        public static int connection_status_2004 = 2131886252;
        public static int data_2004 = 2131886267;
        public static int data_transparent_transmission_succeeded_2004 = 2131886279;
        public static int device_type_2004 = 2131886335;
        public static int device_type_2g_2004 = 2131886336;
        public static int device_type_485_2004 = 2131886337;
        public static int device_type_4g_2004 = 2131886338;
        public static int electric_quantity_2004 = 2131886347;
        public static int enable_base_station_location_2004 = 2131886350;
        public static int enter_the_correct_format_2004 = 2131886359;
        public static int external_power_supply_add_unit_2004 = 2131886366;
        public static int internal_power_supply_add_unit_2004 = 2131886472;
        public static int number_layers_soil_equipment_2004 = 2131886673;
        public static int ooo_2004 = 2131886683;
        public static int power_supply_2004 = 2131886741;
        public static int power_supply_status_2004 = 2131886742;
        public static int realtime_hum_text_2004 = 2131886810;
        public static int realtime_hum_voltage_text_2004 = 2131886811;
        public static int realtime_temp_text_2004 = 2131886830;
        public static int realtime_temp_voltage_text_2004 = 2131886831;
        public static int receive_text_2004 = 2131886833;
        public static int send_action_2004 = 2131886881;
        public static int send_text_2004 = 2131886883;
        public static int signal_value_2004 = 2131886889;
        public static int soil_equipment_inquiry_time_and_unit_2004 = 2131886900;
        public static int tab_device_config_2004 = 2131886941;
        public static int tab_device_history_data_2004 = 2131886944;
        public static int tab_device_setting_2004 = 2131886946;
        public static int tab_measurement_data_2004 = 2131886949;
        public static int tab_through_transmission_2004 = 2131886962;
        public static int unconnected_2004 = 2131887018;

        private string() {
        }
    }
}
