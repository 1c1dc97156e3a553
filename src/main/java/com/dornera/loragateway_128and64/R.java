package com.dornera.loragateway_128and64;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int select_485_communicate_baud_rate_2037 = 2130903048;

        public static int select_485_communication_protocol_2037 = 2130903058;

        public static int select_led_enable_2037 = 2130903083;
    }

    public static final class color {
        private color() {}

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
        private drawable() {}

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
        private id() {}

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

        public static int radio_collect_module = 2131297851;

        public static int radio_collect_module1 = 2131297852;

        public static int radio_collect_module2 = 2131297853;

        public static int radio_control_module = 2131297856;

        public static int radio_control_module1 = 2131297857;

        public static int radio_control_module2 = 2131297858;

        public static int radio_group = 2131297867;

        public static int radio_manual = 2131297878;

        public static int recyclerView_collect_data = 2131297916;

        public static int recyclerView_control_data = 2131297917;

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

        public static int tv_emission_frequency_control1 = 2131298845;

        public static int tv_emission_frequency_control2 = 2131298846;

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

        public static int tv_received_frequency_control1 = 2131298960;

        public static int tv_received_frequency_control2 = 2131298961;

        public static int tv_select_frequency_group_collect1 = 2131298984;

        public static int tv_select_frequency_group_collect2 = 2131298985;

        public static int tv_select_frequency_group_control1 = 2131298989;

        public static int tv_select_frequency_group_control2 = 2131298990;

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
        private layout() {}

        public static int activity_lora_gate_way128and64_main = 2131492935;

        public static int dialog_select_frequency_point = 2131493046;

        public static int dialog_select_frequencygroup_point = 2131493048;

        public static int fragment_lora_gateway128and64_basicparams = 2131493093;

        public static int fragment_lora_gateway128and64_module_collect = 2131493094;

        public static int fragment_lora_gateway128and64_module_control = 2131493095;

        public static int fragment_lora_gateway128and64_moduleparams = 2131493096;

        public static int fragment_lora_gateway128and64_networkparams = 2131493097;

        public static int fragment_lora_gateway128and64_other_setting = 2131493098;

        public static int fragment_lora_gateway128and64_realtime = 2131493099;

        public static int fragment_lora_gateway128and64_realtime_collect = 2131493100;

        public static int fragment_lora_gateway128and64_realtime_control = 2131493101;

        public static int item_layout_frequency_point = 2131493201;

        public static int item_layout_frequencygroup_point = 2131493203;

        public static int item_lora_gateway_realtime_data = 2131493214;

        public static int item_module_collect_layout = 2131493215;

        public static int item_module_control_layout = 2131493216;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689484;

        public static int ic_launcher_round = 2131689485;
    }

    public static final class string {
        private string() {}

        public static int app_title_2037 = 2131886170;

        public static int call_collect_data_2037 = 2131886210;

        public static int call_control_data_2037 = 2131886213;

        public static int communication_protocol_2037 = 2131886239;

        public static int controller_2037 = 2131886255;

        public static int device_source_2037 = 2131886333;

        public static int factor_source_2037 = 2131886371;

        public static int firmware_upgrade_succeed_2037 = 2131886389;

        public static int host_address_2037 = 2131886444;

        public static int import_template_2037 = 2131886464;

        public static int lora_gateway_basic_param_2037 = 2131886495;

        public static int lora_gateway_module_param_2037 = 2131886498;

        public static int lora_gateway_network_param_2037 = 2131886500;

        public static int lora_gateway_other_param_2037 = 2131886503;

        public static int lora_gateway_realtime_data_2037 = 2131886506;

        public static int modbus_address_2037 = 2131886554;

        public static int module_collect_2037 = 2131886559;

        public static int module_collect_channel_2037 = 2131886563;

        public static int module_control_2037 = 2131886566;

        public static int module_control_channel_2037 = 2131886569;

        public static int off_line_judgment_time_and_unit_2037 = 2131886678;

        public static int please_fill_in_2037 = 2131886734;

        public static int realtime_call_collect_data_succeed_2037 = 2131886788;

        public static int realtime_call_control_data_succeed_2037 = 2131886791;

        public static int realtime_device_text_2037 = 2131886804;

        public static int realtime_electrical_value_text_2037 = 2131886808;

        public static int realtime_signal_value_text_2037 = 2131886826;

        public static int realtime_state_text_2037 = 2131886829;

        public static int source_port_2037 = 2131886903;

        public static int time_interval_and_unit_2037 = 2131886992;

        public static int tip_wait_restart_device_successfully_2037 = 2131887013;
    }
}
