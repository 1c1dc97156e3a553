package dornera.com.vibrationwirecollection;

public final class R {

    public static final class array {
        public static int select_temphum_transducer_2038 = 2130903101;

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
        public static int baseline_edit_road_24 = 2131230844;
        public static int baseline_widgets_24 = 2131230849;
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;
        public static int tab_vibwire_menu_basicparams = 2131231058;
        public static int tab_vibwire_menu_moduleparams = 2131231059;
        public static int tab_vibwire_menu_othersetting = 2131231060;
        public static int tab_vibwire_menu_realtime = 2131231061;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_edit_channel_config = 2131296414;
        public static int btn_export_setting = 2131296417;
        public static int btn_import_local_set = 2131296424;
        public static int btn_import_set_module = 2131296425;
        public static int btn_import_yun_set = 2131296426;
        public static int btn_read = 2131296434;
        public static int btn_read_realtime = 2131296435;
        public static int btn_reset_frequency = 2131296439;
        public static int btn_restart_device = 2131296440;
        public static int btn_send = 2131296443;
        public static int btn_update = 2131296457;
        public static int edit_485_address = 2131296634;
        public static int edit_4g_data_interval = 2131296639;
        public static int edit_4g_ip = 2131296640;
        public static int edit_4g_port = 2131296641;
        public static int edit_address = 2131296653;
        public static int edit_data_update_time = 2131296846;
        public static int edit_excitation_voltage_value = 2131296867;
        public static int edit_initial_temperature = 2131296897;
        public static int edit_lower = 2131296936;
        public static int edit_normal_recording_interval = 2131296947;
        public static int edit_original_frequency = 2131296953;
        public static int edit_password = 2131296956;
        public static int edit_pressure_k = 2131296965;
        public static int edit_pull_k = 2131296966;
        public static int edit_relevance_channel_count = 2131296980;
        public static int edit_temp_calibration_b = 2131297168;
        public static int edit_temp_calibration_k = 2131297169;
        public static int edit_temp_correction = 2131297172;
        public static int edit_upper = 2131297200;
        public static int frame_layout = 2131297265;
        public static int image_calibration_action = 2131297294;
        public static int image_clear_store = 2131297295;
        public static int image_scan_address = 2131297297;
        public static int img_back = 2131297304;
        public static int img_status = 2131297400;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_module_params = 2131297410;
        public static int img_tab_other_setting = 2131297414;
        public static int img_tab_realtime_data = 2131297415;
        public static int layout_basicparam_set = 2131297450;
        public static int layout_bottom_bar = 2131297452;
        public static int layout_channel_one = 2131297455;
        public static int layout_title = 2131297479;
        public static int layout_vibwire_channel_edit = 2131297480;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_module_params = 2131297691;
        public static int ly_tab_other_setting = 2131297695;
        public static int ly_tab_realtime_data = 2131297696;
        public static int radio_store_alltime = 2131297892;
        public static int radio_store_auto = 2131297893;
        public static int radio_store_no = 2131297894;
        public static int recyclerView_realtime_data = 2131297919;
        public static int spinner_temphum_transducer = 2131298175;
        public static int switch_channel_enable = 2131298226;
        public static int switch_relevance_relay = 2131298315;
        public static int title_layout = 2131298371;
        public static int tv3 = 2131298392;
        public static int tv_4g_iccid = 2131298694;
        public static int tv_4g_imei = 2131298695;
        public static int tv_action_record = 2131298709;
        public static int tv_baud_rate_slave485 = 2131298764;
        public static int tv_channel_num = 2131298774;
        public static int tv_chip_status = 2131298777;
        public static int tv_current_store = 2131298796;
        public static int tv_current_time = 2131298797;
        public static int tv_device_address = 2131298809;
        public static int tv_device_date = 2131298810;
        public static int tv_device_network_status = 2131298816;
        public static int tv_device_version = 2131298821;
        public static int tv_more = 2131298905;
        public static int tv_node_name = 2131298914;
        public static int tv_real_value = 2131298952;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_module_params = 2131299103;
        public static int tv_tab_other_setting = 2131299107;
        public static int tv_tab_realtime_data = 2131299108;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_vibrationwire_tab = 2131492991;
        public static int activity_vibwire_basicparams_set = 2131492992;
        public static int activity_vibwire_collection_edit = 2131492993;
        public static int activity_vibwire_collectionchannel_config = 2131492994;
        public static int fragment_vibwire_basicparam_show = 2131493163;
        public static int fragment_vibwire_otherset = 2131493164;
        public static int fragment_vibwire_param_set = 2131493165;
        public static int fragment_vibwire_realtime = 2131493166;
        public static int item_layout_vibwire_realtime_data = 2131493210;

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
        public static int app_title_2038 = 2131886171;
        public static int vibrationwire_basic_param_2038 = 2131887032;
        public static int vibrationwire_module_param_2038 = 2131887033;
        public static int vibrationwire_other_param_2038 = 2131887034;
        public static int vibrationwire_realtime_data_2038 = 2131887035;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_BlueBoothAppProject = 2131952156;

        private style() {
        }
    }

    private R() {
    }
}
