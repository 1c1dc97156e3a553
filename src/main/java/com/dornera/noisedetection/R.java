package com.dornera.noisedetection;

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
        public static int btn_cancel = 2131296406;
        public static int btn_import_set_module = 2131296425;
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int btn_sure = 2131296451;
        public static int datePickerView1 = 2131296544;
        public static int datePickerView2 = 2131296545;
        public static int edit_address = 2131296653;
        public static int edit_alarm_delay = 2131296655;
        public static int edit_alarm_max_limit = 2131296657;
        public static int edit_data_frame = 2131296843;
        public static int edit_led_title = 2131296917;
        public static int edit_noise_back_poor = 2131296944;
        public static int edit_noise_deviation_value = 2131296945;
        public static int edit_password = 2131296956;
        public static int edit_upload_port = 2131297197;
        public static int edit_upload_url = 2131297199;
        public static int edit_voice_alarm_keeptime = 2131297206;
        public static int edit_working_time_max1 = 2131297216;
        public static int edit_working_time_max2 = 2131297217;
        public static int edit_working_time_max3 = 2131297218;
        public static int edit_working_time_max4 = 2131297219;
        public static int edit_working_time_max5 = 2131297220;
        public static int image_calibration_action = 2131297294;
        public static int img_edit_name1 = 2131297356;
        public static int img_edit_name2 = 2131297357;
        public static int img_edit_name3 = 2131297358;
        public static int img_edit_name4 = 2131297359;
        public static int img_edit_name5 = 2131297360;
        public static int layout_bottom_bar = 2131297452;
        public static int switch_relay = 2131298311;
        public static int switch_working_1 = 2131298328;
        public static int switch_working_2 = 2131298329;
        public static int switch_working_3 = 2131298330;
        public static int switch_working_4 = 2131298331;
        public static int switch_working_5 = 2131298332;
        public static int title_layout = 2131298371;
        public static int tv_current_time = 2131298797;
        public static int tv_device_date = 2131298810;
        public static int tv_device_version = 2131298821;
        public static int tv_iccid = 2131298878;
        public static int tv_more = 2131298905;
        public static int tv_time_bucket_1 = 2131299129;
        public static int tv_time_bucket_2 = 2131299130;
        public static int tv_time_bucket_3 = 2131299131;
        public static int tv_time_bucket_4 = 2131299132;
        public static int tv_time_bucket_5 = 2131299133;
        public static int tv_working_1 = 2131299157;
        public static int tv_working_1_name = 2131299158;
        public static int tv_working_2 = 2131299159;
        public static int tv_working_2_name = 2131299160;
        public static int tv_working_3 = 2131299161;
        public static int tv_working_3_name = 2131299162;
        public static int tv_working_4 = 2131299163;
        public static int tv_working_4_name = 2131299164;
        public static int tv_working_5 = 2131299165;
        public static int tv_working_5_name = 2131299166;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_noise_detection_main = 2131492956;
        public static int dialog_select_timequantum = 2131493050;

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
        public static int alarm_delay_2005 = 2131886116;
        public static int alarm_upper_limit_2005 = 2131886123;
        public static int alarm_working_time_and_unit_2005 = 2131886124;
        public static int app_title_2005 = 2131886146;
        public static int deviation_2005 = 2131886293;
        public static int disconnect_or_pull_the_relay_2005 = 2131886344;
        public static int gprs_data_frame_2005 = 2131886405;
        public static int gprs_destination_address_2005 = 2131886407;
        public static int gprs_destination_port_2005 = 2131886412;
        public static int led_screen_header_content_2005 = 2131886483;
        public static int return_error_2005 = 2131886860;
        public static int select_time = 2131886875;
        public static int time_quantum_limit_max_2005 = 2131886993;
        public static int work_time_quantum_1_2005 = 2131887060;
        public static int work_time_quantum_2_2005 = 2131887063;
        public static int work_time_quantum_3_2005 = 2131887066;
        public static int work_time_quantum_4_2005 = 2131887069;
        public static int work_time_quantum_5_2005 = 2131887072;

        private string() {
        }
    }
}
