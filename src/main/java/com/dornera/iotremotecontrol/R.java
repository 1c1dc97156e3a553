package com.dornera.iotremotecontrol;

public final class R {
    private R() {}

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
        public static int radio_corner = 2131230988;
        public static int radio_corner_selected = 2131230989;
        public static int selector_radio_background = 2131230996;
        public static int tab_lotremote_menu_basicparams = 2131231041;
        public static int tab_lotremote_menu_moduleparams = 2131231042;
    }

    public static final class id {
        private id() {}

        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int edit_channel_num = 2131296729;
        public static int edit_closeallrelay_delay = 2131296731;
        public static int edit_device_name = 2131296858;
        public static int edit_password = 2131296956;
        public static int edit_port = 2131296962;
        public static int edit_terminal_address = 2131297180;
        public static int edit_upload_interval = 2131297196;
        public static int edit_url = 2131297201;
        public static int frame_layout = 2131297265;
        public static int img_down = 2131297321;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_module_params = 2131297410;
        public static int layout_bottom_bar = 2131297452;
        public static int linear_channel_params = 2131297622;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_module_params = 2131297691;
        public static int radio_enable = 2131297860;
        public static int radio_group = 2131297867;
        public static int radio_no = 2131297880;
        public static int radio_percentage_module = 2131297884;
        public static int radio_switch_module = 2131297895;
        public static int radio_unenable = 2131297898;
        public static int radio_yes = 2131297901;
        public static int recyclerView_percentage_data = 2131297918;
        public static int recyclerView_switch_data = 2131297922;
        public static int title_layout = 2131298371;
        public static int tv_channe_name_text = 2131298770;
        public static int tv_channel_enable_text = 2131298771;
        public static int tv_channel_name_value = 2131298773;
        public static int tv_device_version = 2131298821;
        public static int tv_fan_relay_num_text = 2131298850;
        public static int tv_fan_relay_num_value = 2131298851;
        public static int tv_iccid = 2131298878;
        public static int tv_ispercentage_text = 2131298888;
        public static int tv_more = 2131298905;
        public static int tv_name = 2131298907;
        public static int tv_one_way_time_text = 2131298927;
        public static int tv_one_way_time_value = 2131298928;
        public static int tv_relay_enable_text = 2131298967;
        public static int tv_relay_name_text = 2131298969;
        public static int tv_relay_name_value = 2131298970;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_module_params = 2131299103;
        public static int tv_zheng_relay_num_text = 2131299194;
        public static int tv_zheng_relay_num_value = 2131299195;
    }

    public static final class layout {
        private layout() {}

        public static int activity_lotremotecontrol_tab = 2131492938;
        public static int fragment_basic_param = 2131493056;
        public static int fragment_lotremote_module_percentage = 2131493112;
        public static int fragment_lotremote_module_switch = 2131493113;
        public static int fragment_lotremote_moduleparams = 2131493114;
        public static int item_module_percentage_layout = 2131493217;
        public static int item_module_switch_layout = 2131493218;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;
    }

    public static final class string {
        private string() {}

        public static int app_title_2022 = 2131886159;
        public static int basic_param_2022 = 2131886179;
        public static int close_all_relay_delay_2022 = 2131886230;
        public static int gprs_destination_address_2022 = 2131886409;
        public static int gprs_destination_port_2022 = 2131886414;
        public static int gprs_upload_interval_unit_2022 = 2131886423;
        public static int module_param_2022 = 2131886570;
        public static int num_channels_enabled_2022 = 2131886672;
        public static int percentage_and_positive_inversion_2022 = 2131886711;
        public static int please_fill_in_2022 = 2131886729;
        public static int switching_value_2022 = 2131886937;
    }
}
