package com.dornera.indoorvoicealarm;

public final class R {

    public static final class array {
        public static int select_485_communicate_baud_rate_2030 = 2130903045;
        public static int select_485_communicate_parity_check_2030 = 2130903054;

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
        public static int ic_baseline_arrow_drop_down_24 = 2131230879;
        public static int ic_baseline_arrow_right_24 = 2131230880;
        public static int ic_baseline_fiber_manual_record_24 = 2131230884;
        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;
        public static int tab_voice_menu_basicparams = 2131231062;
        public static int tab_voice_menu_moduleparams = 2131231063;
        public static int tab_voice_menu_othersetting = 2131231064;
        public static int tab_voice_menu_realtime = 2131231065;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_cancel = 2131296406;
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_read_realtime = 2131296435;
        public static int btn_restart_device = 2131296440;
        public static int btn_send = 2131296443;
        public static int btn_sure = 2131296451;
        public static int btn_update = 2131296457;
        public static int datePickerView1 = 2131296544;
        public static int datePickerView2 = 2131296545;
        public static int ed_code_value = 2131296584;
        public static int edit_485_poll_interval = 2131296636;
        public static int edit_485_timeout = 2131296637;
        public static int edit_address = 2131296653;
        public static int edit_alarm_phone1 = 2131296658;
        public static int edit_alarm_phone2 = 2131296659;
        public static int edit_alarm_phone3 = 2131296660;
        public static int edit_alarm_phone4 = 2131296661;
        public static int edit_alarm_phone5 = 2131296662;
        public static int edit_broadcast_content = 2131296680;
        public static int edit_broadcast_count = 2131296681;
        public static int edit_broadcast_interval = 2131296682;
        public static int edit_broadcast_speed = 2131296683;
        public static int edit_broadcast_volume = 2131296684;
        public static int edit_communication_server_port = 2131296832;
        public static int edit_communication_server_url = 2131296833;
        public static int edit_first_upload_delay = 2131296870;
        public static int edit_network_inquiry_interval = 2131296942;
        public static int edit_password = 2131296956;
        public static int edit_upload_interval = 2131297196;
        public static int edit_upload_port = 2131297197;
        public static int edit_upload_url = 2131297199;
        public static int frame_layout = 2131297265;
        public static int image_scan_address = 2131297297;
        public static int img_back = 2131297304;
        public static int img_down = 2131297321;
        public static int img_edit_name1 = 2131297356;
        public static int img_edit_name2 = 2131297357;
        public static int img_edit_name3 = 2131297358;
        public static int img_edit_name4 = 2131297359;
        public static int img_edit_name5 = 2131297360;
        public static int img_status = 2131297400;
        public static int img_tab_basic_param = 2131297402;
        public static int img_tab_module_params = 2131297410;
        public static int img_tab_other_setting = 2131297414;
        public static int img_tab_realtime_data = 2131297415;
        public static int layout_bottom_bar = 2131297452;
        public static int linear_channel_params = 2131297622;
        public static int ly_tab_basic_param = 2131297680;
        public static int ly_tab_menu = 2131297688;
        public static int ly_tab_module_params = 2131297691;
        public static int ly_tab_other_setting = 2131297695;
        public static int ly_tab_realtime_data = 2131297696;
        public static int recyclerView_channel_param = 2131297915;
        public static int recyclerView_realtime_data = 2131297919;
        public static int rela_txt_color = 2131298003;
        public static int spinner_485_baud_rate = 2131298080;
        public static int spinner_485_parity_check = 2131298084;
        public static int switch_circulation_num_enable = 2131298227;
        public static int switch_enable = 2131298264;
        public static int switch_voice_enable = 2131298327;
        public static int switch_working_1 = 2131298328;
        public static int switch_working_2 = 2131298329;
        public static int switch_working_3 = 2131298330;
        public static int switch_working_4 = 2131298331;
        public static int switch_working_5 = 2131298332;
        public static int title_layout = 2131298371;
        public static int tv_4g_iccid = 2131298694;
        public static int tv_analog1_lower = 2131298722;
        public static int tv_analog1_supper = 2131298724;
        public static int tv_analog1_upper = 2131298727;
        public static int tv_analog2_lower = 2131298733;
        public static int tv_analog2_supper = 2131298735;
        public static int tv_analog2_upper = 2131298738;
        public static int tv_analog_order = 2131298746;
        public static int tv_device_version = 2131298821;
        public static int tv_id = 2131298879;
        public static int tv_more = 2131298905;
        public static int tv_name = 2131298907;
        public static int tv_node_num = 2131298915;
        public static int tv_offline_alarm_content = 2131298925;
        public static int tv_param_title = 2131298936;
        public static int tv_param_value1 = 2131298938;
        public static int tv_param_value2 = 2131298939;
        public static int tv_supper_alarm_content = 2131299087;
        public static int tv_tab_basic_param = 2131299095;
        public static int tv_tab_module_params = 2131299103;
        public static int tv_tab_other_setting = 2131299107;
        public static int tv_tab_realtime_data = 2131299108;
        public static int tv_time_bucket_1 = 2131299129;
        public static int tv_time_bucket_2 = 2131299130;
        public static int tv_time_bucket_3 = 2131299131;
        public static int tv_time_bucket_4 = 2131299132;
        public static int tv_time_bucket_5 = 2131299133;
        public static int tv_upper_alarm_content = 2131299148;
        public static int tv_working_1_name = 2131299158;
        public static int tv_working_2_name = 2131299160;
        public static int tv_working_3_name = 2131299162;
        public static int tv_working_4_name = 2131299164;
        public static int tv_working_5_name = 2131299166;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_indoor_voice_alarm_main = 2131492929;
        public static int activity_update_deviceprocedure_indoor = 2131492985;
        public static int dialog_select_timequantum = 2131493050;
        public static int fragment_indoor_voice_basic_param = 2131493079;
        public static int fragment_indoor_voice_channel_param = 2131493080;
        public static int fragment_indoor_voice_other_set = 2131493081;
        public static int fragment_indoor_voice_realtime_data = 2131493082;
        public static int item_indoor_layout_channel_param_set = 2131493187;
        public static int item_indoor_layout_voice_realtime_data = 2131493188;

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
        public static int app_title_2030 = 2131886165;
        public static int broadcast_content_2030 = 2131886193;
        public static int broadcast_speed_2030 = 2131886197;
        public static int broadcast_volume_2030 = 2131886202;
        public static int communication_server_port_2030 = 2131886241;
        public static int communication_server_url_2030 = 2131886243;
        public static int firmware_upgrade_succeed_2030 = 2131886387;
        public static int gprs_upload_interval_unit_2030 = 2131886425;
        public static int please_fill_in_2030 = 2131886731;
        public static int select_time_2030 = 2131886877;
        public static int tip_wait_restart_device_successfully_2030 = 2131887011;
        public static int voice_basic_param_2030 = 2131887038;
        public static int voice_module_param_2030 = 2131887040;
        public static int voice_other_param_2030 = 2131887042;
        public static int voice_realtime_data_2030 = 2131887044;
        public static int work_time_quantum_1_2030 = 2131887062;
        public static int work_time_quantum_2_2030 = 2131887065;
        public static int work_time_quantum_3_2030 = 2131887068;
        public static int work_time_quantum_4_2030 = 2131887071;
        public static int work_time_quantum_5_2030 = 2131887074;

        private string() {
        }
    }

    private R() {
    }
}
