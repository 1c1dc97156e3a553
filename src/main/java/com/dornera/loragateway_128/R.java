package com.dornera.loragateway_128;

public final class R {

    private R() {
    }

    public static final class array {

        private array() {
        }

        public static int select_485_communicate_baud_rate_2031 = 2130903046;
        public static int select_485_communication_protocol_2031 = 2130903057;
        public static int select_led_enable_2031 = 2130903082;
    }

    public static final class color {

        private color() {
        }

        public static int black = 2131099690;
        public static int purple_200 = 2131100303;
        public static int purple_500 = 2131100304;
        public static int purple_700 = 2131100305;
        public static int selector_radio_tab = 2131100321;
        public static int teal_200 = 2131100331;
        public static int teal_700 = 2131100332;
        public static int white = 2131100353;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int ic_baseline_arrow_drop_down_24 = 2131230879;
        public static int ic_baseline_arrow_right_24 = 2131230880;
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;
        public static int tab_gateway_menu_basicparams = 2131231030;
        public static int tab_gateway_menu_moduleparams = 2131231031;
        public static int tab_gateway_menu_networkparams = 2131231032;
        public static int tab_gateway_menu_othersetting = 2131231033;
        public static int tab_gateway_menu_realtime = 2131231034;
    }

    public static final class id {

        private id() {
        }

        public static int btn_call_data_action = 2131296402;
        public static int btn_export_setting = 2131296417;
        public static int btn_import_local_set = 2131296424;
        public static int btn_import_set_module = 2131296425;
        public static int btn_import_yun_set = 2131296426;
        public static int btn_read = 2131296434;
        public static int btn_read_realtime_data = 2131296436;
        public static int btn_send = 2131296443;
        public static int edit_collection_device_offline_judgment = 2131296766;
        public static int edit_collection_device_time_interval = 2131296767;
        public static int edit_gateway_address = 2131296876;
        public static int edit_host_address = 2131296885;
        public static int edit_modbus_address = 2131296938;
        public static int edit_password = 2131296956;
        public static int edit_sourceport = 2131297156;
        public static int edit_staticIP = 2131297159;
        public static int edit_subnet_mask = 2131297164;
        public static int edit_upload_interval = 2131297196;
        public static int edit_upload_port = 2131297197;
        public static int edit_upload_url = 2131297199;
        public static int edit_valve_offline_judgment_interval = 2131297203;
        public static int edit_valve_status_acquisition_interval = 2131297204;
        public static int frame_layout = 2131297265;
        public static int image_scan_address = 2131297297;
        public static int img_down = 2131297321;
        public static int img_frequency = 2131297361;
        public static int img_frequency_add = 2131297362;
        public static int img_frequency_del = 2131297363;
        public static int img_frequencygroup = 2131297364;
        public static int img_frequencygroup_add = 2131297365;
        public static int img_frequencygroup_del = 2131297366;
        public static int img_status = 2131297400;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_module_params = 2131297410;
        public static int img_tab_network_param = 2131297411;
        public static int img_tab_other_setting = 2131297414;
        public static int img_tab_realtime_data = 2131297415;
        public static int layout_bottom_bar = 2131297452;
        public static int linear_channel_params = 2131297622;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_module_params = 2131297691;
        public static int ly_tab_network_param = 2131297692;
        public static int ly_tab_other_setting = 2131297695;
        public static int ly_tab_realtime_data = 2131297696;
        public static int radio_auto = 2131297840;
        public static int radio_collect_module1 = 2131297852;
        public static int radio_collect_module2 = 2131297853;
        public static int radio_collect_module3 = 2131297854;
        public static int radio_collect_module4 = 2131297855;
        public static int radio_group = 2131297867;
        public static int radio_manual = 2131297878;
        public static int recyclerView_collect_data = 2131297916;
        public static int recyclerView_realtime_data = 2131297919;
        public static int recyclerview = 2131297930;
        public static int recyclerview_custom = 2131297931;
        public static int spinner_485_baud_rate = 2131298080;
        public static int switch_enable = 2131298264;
        public static int title_layout = 2131298371;
        public static int tv_device_source = 2131298818;
        public static int tv_device_time = 2131298819;
        public static int tv_emission_frequency_collect1 = 2131298840;
        public static int tv_emission_frequency_collect2 = 2131298841;
        public static int tv_emission_frequency_collect3 = 2131298842;
        public static int tv_emission_frequency_collect4 = 2131298843;
        public static int tv_factor_source = 2131298848;
        public static int tv_frequency = 2131298858;
        public static int tv_frequency_emission = 2131298859;
        public static int tv_frequency_received = 2131298860;
        public static int tv_iccid = 2131298878;
        public static int tv_more = 2131298905;
        public static int tv_name = 2131298907;
        public static int tv_param_title = 2131298936;
        public static int tv_param_value1 = 2131298938;
        public static int tv_param_value2 = 2131298939;
        public static int tv_param_value3 = 2131298940;
        public static int tv_received_frequency_collect1 = 2131298955;
        public static int tv_received_frequency_collect2 = 2131298956;
        public static int tv_received_frequency_collect3 = 2131298957;
        public static int tv_received_frequency_collect4 = 2131298958;
        public static int tv_select_frequency_group_collect1 = 2131298984;
        public static int tv_select_frequency_group_collect2 = 2131298985;
        public static int tv_select_frequency_group_collect3 = 2131298986;
        public static int tv_select_frequency_group_collect4 = 2131298987;
        public static int tv_show_title = 2131299004;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_module_params = 2131299103;
        public static int tv_tab_network_param = 2131299104;
        public static int tv_tab_other_setting = 2131299107;
        public static int tv_tab_realtime_data = 2131299108;
        public static int tv_timing = 2131299135;
        public static int tv_version = 2131299153;
    }

    public static final class layout {

        private layout() {
        }

        public static int activity_lora_gate_way128_main = 2131492934;
        public static int dialog_select_frequency_point = 2131493046;
        public static int dialog_select_frequencygroup_point = 2131493048;
        public static int fragment_lora_gateway128_basicparams = 2131493086;
        public static int fragment_lora_gateway128_module_collect = 2131493087;
        public static int fragment_lora_gateway128_moduleparams = 2131493088;
        public static int fragment_lora_gateway128_networkparams = 2131493089;
        public static int fragment_lora_gateway128_other_setting = 2131493090;
        public static int fragment_lora_gateway128_realtime = 2131493091;
        public static int fragment_lora_gateway128_realtime_collect = 2131493092;
        public static int item_layout_frequency_point = 2131493201;
        public static int item_layout_frequencygroup_point = 2131493203;
        public static int item_lora_gateway_realtime_data = 2131493214;
        public static int item_module_collect_layout = 2131493215;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;
    }

    public static final class string {

        private string() {
        }

        public static int app_title_2031 = 2131886166;
        public static int call_collect_data_2031 = 2131886209;
        public static int call_control_data_2031 = 2131886212;
        public static int communication_protocol_2031 = 2131886238;
        public static int controller_2031 = 2131886254;
        public static int device_source_2031 = 2131886332;
        public static int factor_source_2031 = 2131886370;
        public static int firmware_upgrade_succeed_2031 = 2131886388;
        public static int host_address_2031 = 2131886443;
        public static int import_template_2031 = 2131886463;
        public static int lora_gateway_basic_param_2031 = 2131886494;
        public static int lora_gateway_module_param_2031 = 2131886497;
        public static int lora_gateway_network_param_2031 = 2131886499;
        public static int lora_gateway_other_param_2031 = 2131886502;
        public static int lora_gateway_realtime_data_2031 = 2131886505;
        public static int modbus_address_2031 = 2131886553;
        public static int module_collect_2031 = 2131886558;
        public static int module_collect_channel128_2031 = 2131886560;
        public static int module_collect_channel_2031 = 2131886562;
        public static int module_control_2031 = 2131886565;
        public static int module_control_channel_2031 = 2131886568;
        public static int off_line_judgment_time_and_unit_2031 = 2131886677;
        public static int please_fill_in_2031 = 2131886732;
        public static int realtime_call_collect_data_succeed_2031 = 2131886787;
        public static int realtime_call_control_data_succeed_2031 = 2131886790;
        public static int realtime_device_text_2031 = 2131886803;
        public static int realtime_electrical_value_text_2031 = 2131886807;
        public static int realtime_signal_value_text_2031 = 2131886825;
        public static int realtime_state_text_2031 = 2131886828;
        public static int source_port_2031 = 2131886902;
        public static int time_interval_and_unit_2031 = 2131886991;
        public static int tip_wait_restart_device_successfully_2031 = 2131887012;
    }
}
