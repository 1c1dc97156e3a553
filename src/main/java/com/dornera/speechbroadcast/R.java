package com.dornera.speechbroadcast;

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
        public static int btn_read = 2131296434;
        public static int btn_send = 2131296443;
        public static int btn_send_voice_file = 2131296445;
        public static int btn_tts_play = 2131296455;
        public static int btn_upgrade = 2131296458;
        public static int edit_alarm_interval = 2131296656;
        public static int edit_device_id = 2131296857;
        public static int edit_password = 2131296956;
        public static int edit_polling_interval = 2131296960;
        public static int img_back = 2131297304;
        public static int layout_bottom_bar = 2131297452;
        public static int seekbar_speed = 2131298048;
        public static int seekbar_volume = 2131298049;
        public static int title_layout = 2131298371;
        public static int tts_compound = 2131298386;
        public static int tts_send = 2131298387;
        public static int tts_text = 2131298388;
        public static int tv_1 = 2131298394;
        public static int tv_more = 2131298905;
        public static int tv_test = 2131299124;
        public static int tv_title = 2131299136;
        public static int tv_value_speed = 2131299151;
        public static int tv_value_volume = 2131299152;
        public static int view_line = 2131299203;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_create_voice_file = 2131492917;
        public static int activity_speech_broadcast_tab = 2131492974;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;

        private mipmap() {
        }
    }
}
