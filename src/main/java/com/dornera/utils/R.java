package com.dornera.utils;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int dialog_scale_in = 2130771996;
        public static int dialog_scale_out = 2130771997;
        public static int error_frame_in = 2130771998;
        public static int error_x_in = 2130771999;
        public static int fragment_second_3d_reversal_enter = 2130772001;
        public static int fragment_second_3d_reversal_exit = 2130772002;
        public static int loading_auto = 2130772007;
        public static int scale = 2130772017;
        public static int success_bow_roate = 2130772018;
        public static int success_mask_layout = 2130772019;
        public static int update_loading_progressbar_anim = 2130772022;

        private anim() {
        }
    }

    public static final class attr {
        public static int animationDuration = 2130968628;
        public static int cctext = 2130968737;
        public static int circleColor = 2130968775;
        public static int closeColor = 2130968789;
        public static int closeText = 2130968798;
        public static int colorEdgeEffect = 2130968820;
        public static int colorHint = 2130968823;
        public static int columnPadding = 2130968858;
        public static int columnTitleName = 2130968859;
        public static int columnTitleWidth = 2130968860;
        public static int countOfY = 2130968901;
        public static int entries = 2130968987;
        public static int entrySummaries = 2130968988;
        public static int fromDeg = 2130969083;
        public static int galleryStyle = 2130969084;
        public static int gravity = 2130969088;
        public static int lineStyle = 2130969262;
        public static int lineType = 2130969263;
        public static int maxOfVisible = 2130969340;
        public static int moveViewWidth = 2130969405;
        public static int needClickHint = 2130969414;
        public static int needEdgeEffect = 2130969415;
        public static int openColor = 2130969429;
        public static int openText = 2130969430;
        public static int pivotX = 2130969458;
        public static int pivotY = 2130969459;
        public static int radarColor = 2130969484;
        public static int rollType = 2130969502;
        public static int spacing = 2130969561;
        public static int tailColor = 2130969703;
        public static int titleBgColor = 2130969802;
        public static int titleItemHeight = 2130969806;
        public static int titleLayoutRes = 2130969807;
        public static int titleTextColor = 2130969816;
        public static int titleTextSize = 2130969818;
        public static int toDeg = 2130969820;
        public static int unselectedAlpha = 2130969857;
        public static int xyColor = 2130969889;
        public static int xySize = 2130969890;

        private attr() {
        }
    }

    public static final class color {
        public static int backgroundColor = 2131099684;
        public static int backgroundColor_o = 2131099685;
        public static int black = 2131099690;
        public static int blue_btn_bg_color = 2131099691;
        public static int blue_btn_bg_pressed_color = 2131099692;
        public static int button_text_color = 2131099701;
        public static int colorAccent = 2131099706;
        public static int colorPrimary = 2131099707;
        public static int colorPrimaryDark = 2131099708;
        public static int contents_text = 2131099709;
        public static int cornflowerblue = 2131099710;
        public static int dGray = 2131099711;
        public static int darkorchid = 2131099712;
        public static int defaultColor = 2131099713;
        public static int dialog_windowBackground = 2131099752;
        public static int encode_view = 2131099757;
        public static int error_stroke_color = 2131099760;
        public static int float_transparent = 2131099761;
        public static int gray_btn_bg_color = 2131099764;
        public static int gray_btn_bg_pressed_color = 2131099765;
        public static int lightred = 2131099768;
        public static int mediumpurple = 2131100234;
        public static int mediumslateblue = 2131100235;
        public static int possible_result_points = 2131100294;
        public static int purple_200 = 2131100303;
        public static int purple_500 = 2131100304;
        public static int purple_700 = 2131100305;
        public static int react = 2131100306;
        public static int red_btn_bg_color = 2131100307;
        public static int red_btn_bg_pressed_color = 2131100308;
        public static int result_minor_text = 2131100309;
        public static int result_points = 2131100310;
        public static int result_text = 2131100311;
        public static int result_view = 2131100312;
        public static int scanLineColor = 2131100315;
        public static int status_text = 2131100323;
        public static int success_stroke_color = 2131100324;
        public static int teal_200 = 2131100331;
        public static int teal_700 = 2131100332;
        public static int text_green = 2131100333;
        public static int text_red = 2131100334;
        public static int text_tab_noselected = 2131100335;
        public static int text_tab_selected = 2131100336;
        public static int themeAlYellow = 2131100337;
        public static int themeBlack = 2131100338;
        public static int themeBlue = 2131100339;
        public static int themeGray = 2131100340;
        public static int themeGreen = 2131100341;
        public static int themeRightGray = 2131100342;
        public static int themeSecBlue = 2131100343;
        public static int themeThrBlue = 2131100344;
        public static int themeWhite = 2131100345;
        public static int themeYellow = 2131100346;
        public static int trans_success_stroke_color = 2131100349;
        public static int transparent = 2131100350;
        public static int viewfinder_mask = 2131100351;
        public static int warning_stroke_color = 2131100352;
        public static int white = 2131100353;
        public static int whitesmoke = 2131100354;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int fab_margin = 2131165332;
        public static int toolBarHeight = 2131165893;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int baseline_expand_more_24 = 2131230845;
        public static int baseline_fiber_manual_record_24 = 2131230846;
        public static int baseline_radio_button_checked_24 = 2131230847;
        public static int baseline_radio_button_unchecked_24 = 2131230848;
        public static int blue_button_background = 2131230850;
        public static int bottom_item_layout_4 = 2131230851;
        public static int bottombar_corner_6 = 2131230852;
        public static int btn_corner = 2131230857;
        public static int btn_corner_nuenable = 2131230858;
        public static int btn_corner_pressed = 2131230859;
        public static int btn_selector = 2131230864;
        public static int error_center_x = 2131230874;
        public static int error_circle = 2131230875;
        public static int garyhoce_corner_4 = 2131230876;
        public static int ic_baseline_add_24 = 2131230878;
        public static int ic_baseline_check_box_24 = 2131230881;
        public static int ic_baseline_check_box_outline_blank_24 = 2131230882;
        public static int ic_baseline_delete_24 = 2131230883;
        public static int ic_baseline_fiber_manual_record_24 = 2131230884;
        public static int ic_baseline_my_location_24 = 2131230885;
        public static int ic_close = 2131230888;
        public static int ic_open = 2131230899;
        public static int ic_photo = 2131230900;
        public static int ic_qr_code = 2131230901;
        public static int icon_ble_reconnect = 2131230903;
        public static int icon_bluetooth_disconnect = 2131230904;
        public static int icon_gantanhao = 2131230905;
        public static int icon_img_loading = 2131230906;
        public static int icon_search_ble = 2131230907;
        public static int img_selected_selecter = 2131230908;
        public static int img_selected_selecter_all = 2131230909;
        public static int item_box_selecter = 2131230910;
        public static int item_option_box_selecter = 2131230911;
        public static int left_conner_pressed = 2131230912;
        public static int leftright_conner_pressed = 2131230913;
        public static int progress_bar = 2131230986;
        public static int progressbar = 2131230987;
        public static int red_button_background = 2131230990;
        public static int right_conner_pressed = 2131230991;
        public static int round_chevron_right_48 = 2131230992;
        public static int round_expand_more_48 = 2131230993;
        public static int round_help_48 = 2131230994;
        public static int shape_button_background_5 = 2131230997;
        public static int shape_dot_round = 2131230998;
        public static int shape_dotted_corner = 2131230999;
        public static int shape_dotted_line = 2131231000;
        public static int shape_edit_background = 2131231001;
        public static int shape_edit_background_o = 2131231002;
        public static int shape_edit_background_oo = 2131231003;
        public static int shape_edit_background_un = 2131231004;
        public static int shape_edit_login = 2131231005;
        public static int shape_gray_dotted_corner_20 = 2131231006;
        public static int shape_gray_dotted_corner_4 = 2131231007;
        public static int shape_gray_dotted_corner_8 = 2131231008;
        public static int shape_login_background_8 = 2131231009;
        public static int shape_round_garden_ring_gray_4 = 2131231010;
        public static int shape_thumb_round = 2131231011;
        public static int shape_title_background = 2131231012;
        public static int success_bow = 2131231013;
        public static int success_circle = 2131231014;
        public static int switch_common_track_selected = 2131231015;
        public static int switch_common_track_unselected = 2131231016;
        public static int switch_thumb = 2131231017;
        public static int switch_track_style = 2131231018;
        public static int tab_button_menu_basicparams = 2131231023;
        public static int tab_button_menu_devicedebug = 2131231024;
        public static int tab_button_menu_floorarams = 2131231025;
        public static int tab_button_menu_otherset = 2131231026;
        public static int tab_button_menu_realtime = 2131231027;
        public static int tab_button_menu_slotparams = 2131231028;
        public static int tab_device_menu_text = 2131231029;
        public static int tab_menu_infrared_remote_control = 2131231044;
        public static int tab_menu_text = 2131231047;
        public static int top_center_conner_pressed = 2131231074;
        public static int top_conner_pressed = 2131231075;
        public static int top_item_layout_4 = 2131231077;
        public static int warning_circle = 2131231078;
        public static int warning_sigh = 2131231079;
        public static int white_corner_4 = 2131231080;
        public static int white_corner_8 = 2131231081;
        public static int whiteshoce_corner_4 = 2131231082;

        private drawable() {
        }
    }

    public static final class id {
        public static int albumIv = 2131296334;
        public static int albumLayout = 2131296335;
        public static int backIv = 2131296353;
        public static int bottomLayout = 2131296361;
        public static int btn_del = 2131296412;
        public static int btn_import = 2131296423;
        public static int btn_share = 2131296446;
        public static int btn_stop = 2131296450;
        public static int cancel_button = 2131296468;
        public static int confirm_button = 2131296523;
        public static int content_text = 2131296529;
        public static int curve = 2131296537;
        public static int custom_image = 2131296540;
        public static int dashed = 2131296542;
        public static int dialog_view = 2131296561;
        public static int ed_code_value = 2131296584;
        public static int edit_searchcontent = 2131296999;
        public static int edit_text = 2131297181;
        public static int edit_text1 = 2131297182;
        public static int edit_text2 = 2131297183;
        public static int error_frame = 2131297238;
        public static int error_x = 2131297239;
        public static int flashLightIv = 2131297258;
        public static int flashLightLayout = 2131297259;
        public static int flashLightTv = 2131297260;
        public static int glide_tag = 2131297272;
        public static int headerLayout = 2131297280;
        public static int hint_text = 2131297283;
        public static int img = 2131297300;
        public static int img_back = 2131297304;
        public static int img_search_action = 2131297378;
        public static int img_selected = 2131297381;
        public static int img_view = 2131297425;
        public static int iv_draw_right = 2131297435;
        public static int iv_short_type = 2131297437;
        public static int line = 2131297484;
        public static int linear_progress = 2131297627;
        public static int loading = 2131297673;
        public static int mask_left = 2131297705;
        public static int mask_right = 2131297706;
        public static int menu_action_export = 2131297732;
        public static int menu_action_import_local = 2131297733;
        public static int menu_action_import_set_module = 2131297734;
        public static int menu_action_import_yun = 2131297735;
        public static int menu_history_export = 2131297736;
        public static int menu_history_local = 2131297737;
        public static int move_layout = 2131297748;
        public static int pdfView = 2131297809;
        public static int preview_view = 2131297819;
        public static int progress_horizontal = 2131297821;
        public static int pull_to_load_footer_content = 2131297823;
        public static int pull_to_load_footer_hint_textview = 2131297824;
        public static int pull_to_load_footer_progressbar = 2131297825;
        public static int pull_to_refresh_header_arrow = 2131297826;
        public static int pull_to_refresh_header_content = 2131297827;
        public static int pull_to_refresh_header_hint_textview = 2131297828;
        public static int pull_to_refresh_header_progressbar = 2131297829;
        public static int pull_to_refresh_header_text = 2131297830;
        public static int pull_to_refresh_header_time = 2131297831;
        public static int pull_to_refresh_last_update_time_text = 2131297832;
        public static int recyclerView = 2131297912;
        public static int recyclerView_basic_param = 2131297913;
        public static int recycler_option = 2131297927;
        public static int recyclerview = 2131297930;
        public static int segment = 2131298050;
        public static int solid = 2131298068;
        public static int statusbarutil_fake_status_bar_view = 2131298201;
        public static int statusbarutil_translucent_view = 2131298202;
        public static int success_frame = 2131298207;
        public static int success_tick = 2131298208;
        public static int tiptextview = 2131298368;
        public static int title = 2131298369;
        public static int title_layout = 2131298371;
        public static int title_text = 2131298373;
        public static int tv_1 = 2131298394;
        public static int tv_all_clear = 2131298717;
        public static int tv_authcode = 2131298757;
        public static int tv_bt_address_item = 2131298766;
        public static int tv_bt_name_item = 2131298767;
        public static int tv_call_version = 2131298768;
        public static int tv_cancel = 2131298769;
        public static int tv_closed = 2131298778;
        public static int tv_config_name = 2131298781;
        public static int tv_copy_action = 2131298788;
        public static int tv_datetime = 2131298804;
        public static int tv_devicename = 2131298823;
        public static int tv_dict_name = 2131298827;
        public static int tv_dict_value = 2131298828;
        public static int tv_download_firmware = 2131298830;
        public static int tv_file_storagelife = 2131298853;
        public static int tv_fileformat = 2131298854;
        public static int tv_filename = 2131298855;
        public static int tv_hint = 2131298872;
        public static int tv_import = 2131298882;
        public static int tv_length = 2131298893;
        public static int tv_name = 2131298907;
        public static int tv_pdf_name = 2131298941;
        public static int tv_remote_assistance = 2131298973;
        public static int tv_residue_count = 2131298974;
        public static int tv_restart = 2131298975;
        public static int tv_send_firmware = 2131298999;
        public static int tv_stock_1 = 2131299020;
        public static int tv_stock_10 = 2131299021;
        public static int tv_stock_11 = 2131299022;
        public static int tv_stock_12 = 2131299023;
        public static int tv_stock_13 = 2131299024;
        public static int tv_stock_14 = 2131299025;
        public static int tv_stock_15 = 2131299026;
        public static int tv_stock_16 = 2131299027;
        public static int tv_stock_17 = 2131299028;
        public static int tv_stock_18 = 2131299029;
        public static int tv_stock_19 = 2131299030;
        public static int tv_stock_2 = 2131299031;
        public static int tv_stock_20 = 2131299032;
        public static int tv_stock_21 = 2131299033;
        public static int tv_stock_22 = 2131299034;
        public static int tv_stock_23 = 2131299035;
        public static int tv_stock_24 = 2131299036;
        public static int tv_stock_25 = 2131299037;
        public static int tv_stock_26 = 2131299038;
        public static int tv_stock_27 = 2131299039;
        public static int tv_stock_28 = 2131299040;
        public static int tv_stock_29 = 2131299041;
        public static int tv_stock_3 = 2131299042;
        public static int tv_stock_30 = 2131299043;
        public static int tv_stock_31 = 2131299044;
        public static int tv_stock_32 = 2131299045;
        public static int tv_stock_33 = 2131299046;
        public static int tv_stock_34 = 2131299047;
        public static int tv_stock_35 = 2131299048;
        public static int tv_stock_36 = 2131299049;
        public static int tv_stock_37 = 2131299050;
        public static int tv_stock_38 = 2131299051;
        public static int tv_stock_39 = 2131299052;
        public static int tv_stock_4 = 2131299053;
        public static int tv_stock_40 = 2131299054;
        public static int tv_stock_41 = 2131299055;
        public static int tv_stock_42 = 2131299056;
        public static int tv_stock_43 = 2131299057;
        public static int tv_stock_44 = 2131299058;
        public static int tv_stock_45 = 2131299059;
        public static int tv_stock_46 = 2131299060;
        public static int tv_stock_47 = 2131299061;
        public static int tv_stock_48 = 2131299062;
        public static int tv_stock_49 = 2131299063;
        public static int tv_stock_5 = 2131299064;
        public static int tv_stock_50 = 2131299065;
        public static int tv_stock_51 = 2131299066;
        public static int tv_stock_52 = 2131299067;
        public static int tv_stock_53 = 2131299068;
        public static int tv_stock_54 = 2131299069;
        public static int tv_stock_55 = 2131299070;
        public static int tv_stock_56 = 2131299071;
        public static int tv_stock_57 = 2131299072;
        public static int tv_stock_58 = 2131299073;
        public static int tv_stock_59 = 2131299074;
        public static int tv_stock_6 = 2131299075;
        public static int tv_stock_60 = 2131299076;
        public static int tv_stock_61 = 2131299077;
        public static int tv_stock_62 = 2131299078;
        public static int tv_stock_63 = 2131299079;
        public static int tv_stock_64 = 2131299080;
        public static int tv_stock_65 = 2131299081;
        public static int tv_stock_7 = 2131299082;
        public static int tv_stock_8 = 2131299083;
        public static int tv_stock_9 = 2131299084;
        public static int tv_supportstaff_num = 2131299088;
        public static int tv_title = 2131299136;
        public static int tv_title_name = 2131299137;
        public static int viewfinder_view = 2131299210;
        public static int vv_divider = 2131299213;
        public static int warning_frame = 2131299214;
        public static int x = 2131299223;
        public static int y = 2131299229;
        public static int z = 2131299234;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_capture = 2131492913;
        public static int activity_device_update_firmware = 2131492919;
        public static int activity_params_list = 2131492961;
        public static int activity_pdf_list = 2131492962;
        public static int activity_pdf_look = 2131492963;
        public static int activity_remote_assistance_ui = 2131492967;
        public static int activity_yunparamsst_module = 2131493005;
        public static int alert_custom_list_dialog = 2131493006;
        public static int alert_dialog = 2131493007;
        public static int alert_edit_dialog = 2131493008;
        public static int alert_edit_range_dialog = 2131493011;
        public static int alert_hint_dialog = 2131493012;
        public static int alert_img_dialog = 2131493013;
        public static int bt_layout = 2131493014;
        public static int dialog_loading_layout = 2131493040;
        public static int dialog_remote_loading_layout = 2131493043;
        public static int item_hisdev = 2131493186;
        public static int item_layout_alert_option = 2131493189;
        public static int item_layout_yunparamset_module = 2131493213;
        public static int item_pdf_show_layout = 2131493222;
        public static int item_setting_show_layout = 2131493224;
        public static int item_yunsetting_show_layout = 2131493228;
        public static int layout_default_sort_header = 2131493229;
        public static int pull_to_load_footer = 2131493298;
        public static int pull_to_load_footer_small = 2131493299;
        public static int pull_to_refresh_header = 2131493300;
        public static int toast_has_icon = 2131493307;
        public static int toast_success_bottom_icon = 2131493308;
        public static int toast_success_icon = 2131493309;
        public static int toast_warning_icon = 2131493310;
        public static int toastciew = 2131493311;
        public static int xpop_bottom_list_skip_position_layout = 2131493313;

        private layout() {
        }
    }

    public static final class menu {
        public static int more_history_menu = 2131623936;
        public static int more_menu = 2131623937;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_eye_off_outline = 2131689482;
        public static int ic_eye_outline = 2131689483;
        public static int ic_launcher = 2131689484;
        public static int ic_launcher_round = 2131689485;
        public static int icon_back = 2131689495;
        public static int icon_calibration = 2131689497;
        public static int icon_clear = 2131689500;
        public static int icon_closed = 2131689501;
        public static int icon_code_read = 2131689502;
        public static int icon_connect_background = 2131689503;
        public static int icon_connect_background_bottom = 2131689504;
        public static int icon_connect_background_purecolor = 2131689505;
        public static int icon_connect_background_top = 2131689506;
        public static int icon_conter = 2131689507;
        public static int icon_default_page = 2131689508;
        public static int icon_edit = 2131689509;
        public static int icon_excel = 2131689510;
        public static int icon_exclamationpoint = 2131689511;
        public static int icon_list_reveste = 2131689513;
        public static int icon_more_horiz = 2131689514;
        public static int icon_next = 2131689516;
        public static int icon_nfc = 2131689517;
        public static int icon_no_select_all = 2131689518;
        public static int icon_noselected = 2131689520;
        public static int icon_pdf = 2131689521;
        public static int icon_remote_assistance = 2131689523;
        public static int icon_remote_assistance1 = 2131689524;
        public static int icon_remote_assistance2 = 2131689525;
        public static int icon_remote_assistance3 = 2131689526;
        public static int icon_remote_assistance4 = 2131689527;
        public static int icon_remote_control_no_selected = 2131689528;
        public static int icon_remote_control_selected = 2131689529;
        public static int icon_round_ble_device = 2131689530;
        public static int icon_scan = 2131689531;
        public static int icon_search = 2131689533;
        public static int icon_select_all = 2131689534;
        public static int icon_selected = 2131689535;
        public static int icon_success = 2131689537;
        public static int icon_successful = 2131689538;
        public static int icon_tab_basicparam = 2131689539;
        public static int icon_tab_basicparam_no = 2131689540;
        public static int icon_tab_device_debug = 2131689541;
        public static int icon_tab_device_debug_no = 2131689542;
        public static int icon_tab_floorparam = 2131689543;
        public static int icon_tab_floorparam_no = 2131689544;
        public static int icon_tab_moduleparam = 2131689545;
        public static int icon_tab_moduleparam_no = 2131689546;
        public static int icon_tab_network = 2131689547;
        public static int icon_tab_network_no = 2131689548;
        public static int icon_tab_othersetting = 2131689549;
        public static int icon_tab_othersetting_no = 2131689550;
        public static int icon_tab_realtime = 2131689551;
        public static int icon_tab_realtime_no = 2131689552;
        public static int icon_txt = 2131689554;
        public static int icon_warning = 2131689555;
        public static int publicloading = 2131689585;
        public static int relayicon = 2131689586;
        public static int rise_img = 2131689587;
        public static int stocksign = 2131689588;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int beep = 2131820544;
        public static int hintdingdong = 2131820545;
        public static int messge = 2131820546;

        private raw() {
        }
    }

    public static final class string {
        public static int IP_obtaining_mode = 2131886080;
        public static int abnormal = 2131886108;
        public static int alarm_enable = 2131886117;
        public static int alarm_notification = 2131886118;
        public static int alarm_recording_interval = 2131886119;
        public static int alarm_recording_interval_m = 2131886120;
        public static int alarm_recording_interval_s = 2131886121;
        public static int and = 2131886129;
        public static int app_exit_tip_hint = 2131886138;
        public static int app_name = 2131886139;
        public static int app_name_nfc = 2131886141;
        public static int app_update_date = 2131886173;
        public static int app_update_description = 2131886174;
        public static int auto = 2131886176;
        public static int automatic_time_correction = 2131886177;
        public static int average_value = 2131886178;
        public static int baud_rate_485 = 2131886182;
        public static int blueBoothFault = 2131886183;
        public static int button_ok = 2131886204;
        public static int button_scan = 2131886205;
        public static int call_dict_failed = 2131886214;
        public static int call_dict_successful = 2131886215;
        public static int call_params = 2131886216;
        public static int cancel = 2131886217;
        public static int cannot_scan_without_permission = 2131886219;
        public static int chooseTime = 2131886226;
        public static int close_flash = 2131886231;
        public static int command_delivery_failure = 2131886236;
        public static int communication_parity_check_485 = 2131886237;
        public static int confirm_export = 2131886246;
        public static int connecting_device = 2131886249;
        public static int connecting_device_yanzheng = 2131886250;
        public static int connecting_printer = 2131886251;
        public static int current_date_time = 2131886258;
        public static int custom_frequency = 2131886265;
        public static int custom_frequency_group = 2131886266;
        public static int data_check_failure = 2131886273;
        public static int data_reading = 2131886276;
        public static int data_storage_mode = 2131886278;
        public static int data_upload_interval_m = 2131886280;
        public static int data_upload_interval_s = 2131886281;
        public static int del_all_hint = 2131886285;
        public static int delete = 2131886291;
        public static int delete_or_not = 2131886292;
        public static int device_address = 2131886294;
        public static int device_address_8 = 2131886295;
        public static int device_address_code = 2131886296;
        public static int device_config = 2131886304;
        public static int device_name = 2131886317;
        public static int device_time_successfully_calibrated = 2131886334;
        public static int download_firmware = 2131886346;
        public static int emission_frequency = 2131886348;
        public static int emission_frequency_and_unit = 2131886349;
        public static int enable_text = 2131886353;
        public static int enable_the_nfc_function_in_system_settings = 2131886354;
        public static int end_time = 2131886356;
        public static int endtime = 2131886357;
        public static int enquiry_realtime_data_succeeded = 2131886358;
        public static int exit_and_wait_for_a_period_of_time_to_re_enter = 2131886362;
        public static int export_file_name = 2131886363;
        public static int export_time = 2131886364;
        public static int failed = 2131886373;
        public static int failed_to_restart_the_device = 2131886374;
        public static int failed_to_send_the_command_please_try_again = 2131886375;
        public static int file_already_exists_delete_and_add_again = 2131886376;
        public static int file_saving_failure = 2131886377;
        public static int firmware_downloaded_ok_next_transferred = 2131886378;
        public static int firmware_name = 2131886379;
        public static int firmware_transferred_can_upgraded = 2131886380;
        public static int firmware_upgrade = 2131886381;
        public static int firmware_upgrade_code = 2131886382;
        public static int firmware_upgrade_port = 2131886383;
        public static int firmware_upgrade_url = 2131886390;
        public static int firmware_verification_failed = 2131886391;
        public static int frequency = 2131886396;
        public static int frequency_group = 2131886397;
        public static int gallery = 2131886398;
        public static int gateway_address = 2131886399;
        public static int get_version_number = 2131886401;
        public static int hint = 2131886434;
        public static int hint_delete = 2131886435;
        public static int hint_firmware_download_code_specification = 2131886436;
        public static int hum_deviation_setting = 2131886447;
        public static int iccid_text = 2131886458;
        public static int imei_text = 2131886461;
        public static int label_is_not_in_sensing_area = 2131886474;
        public static int leave = 2131886482;
        public static int loading = 2131886488;
        public static int mac_address = 2131886520;
        public static int manual = 2131886521;
        public static int max_value = 2131886544;
        public static int max_value_p = 2131886545;
        public static int me = 2131886546;
        public static int min_value = 2131886547;
        public static int min_value_p = 2131886548;
        public static int msg_camera_framework_bug = 2131886571;
        public static int newest_version = 2131886657;
        public static int noChooseTime = 2131886658;
        public static int noConnect = 2131886659;
        public static int noData = 2131886660;
        public static int none_found = 2131886662;
        public static int none_paired = 2131886663;
        public static int normal = 2131886664;
        public static int normal_data_upload_interval = 2131886665;
        public static int normal_data_upload_interval_m = 2131886666;
        public static int normal_data_upload_interval_s = 2131886667;
        public static int normal_recording_interval = 2131886668;
        public static int normal_recording_interval_m = 2131886669;
        public static int normal_recording_interval_s = 2131886670;
        public static int not_enable_text = 2131886671;
        public static int off_line = 2131886674;
        public static int online = 2131886679;
        public static int open_flash = 2131886684;
        public static int out_limit_data_upload_interval = 2131886686;
        public static int out_limit_data_upload_interval_m = 2131886687;
        public static int out_limit_data_upload_interval_s = 2131886688;
        public static int parameter_delivery_failed = 2131886689;
        public static int parameter_delivery_succeeded = 2131886690;
        public static int parameter_read_succeeded = 2131886691;
        public static int parameterbasic_delivery_succeeded = 2131886692;
        public static int password = 2131886703;
        public static int password_limit_max_8 = 2131886705;
        public static int please_check_status_of_bluetooth_printer = 2131886721;
        public static int please_enter_the_customized_emission = 2131886725;
        public static int please_enter_the_customized_frequency_group = 2131886726;
        public static int please_enter_the_customized_receiving = 2131886727;
        public static int please_leave_and_approach_again = 2131886736;
        public static int please_location_search_bluetooth = 2131886737;
        public static int printMode = 2131886743;
        public static int printMode_min = 2131886744;
        public static int progress_wating_hint = 2131886747;
        public static int pull_to_refresh_footer_hint_ready = 2131886748;
        public static int pull_to_refresh_header_hint_loading = 2131886749;
        public static int pull_to_refresh_header_hint_normal = 2131886750;
        public static int pull_to_refresh_header_hint_normal2 = 2131886751;
        public static int pull_to_refresh_header_hint_ready = 2131886752;
        public static int pull_to_refresh_header_last_time = 2131886753;
        public static int pull_to_refresh_network_error = 2131886754;
        public static int pull_to_refresh_no_more_data = 2131886755;
        public static int pull_to_refresh_refreshing_label = 2131886756;
        public static int read = 2131886761;
        public static int read_failed = 2131886762;
        public static int read_failed_please_try_again = 2131886763;
        public static int read_realtime_data = 2131886765;
        public static int read_successful = 2131886766;
        public static int real_device_date = 2131886772;
        public static int real_device_version = 2131886773;
        public static int realtime_data_call_failed = 2131886796;
        public static int realtime_data_call_succeed = 2131886797;
        public static int received_frequency = 2131886834;
        public static int received_frequency_and_unit = 2131886835;
        public static int recently_one_day = 2131886836;
        public static int recently_one_hour = 2131886837;
        public static int recently_one_month = 2131886838;
        public static int recently_seven_day = 2131886839;
        public static int record_report = 2131886840;
        public static int recordtime = 2131886842;
        public static int restart_device = 2131886858;
        public static int save = 2131886861;
        public static int saveSuccess = 2131886862;
        public static int save_pdf_in_phone = 2131886863;
        public static int scan_code = 2131886865;
        public static int scan_failed_tip = 2131886866;
        public static int scanning = 2131886867;
        public static int select_device = 2131886873;
        public static int select_frequency_group = 2131886874;
        public static int select_time_error = 2131886878;
        public static int send_params = 2131886882;
        public static int sending_the_command_succeeded_the_current_controller = 2131886884;
        public static int setPreview = 2131886885;
        public static int start_time = 2131886922;
        public static int starttime = 2131886923;
        public static int static_ip = 2131886924;
        public static int stored_dat_upload = 2131886932;
        public static int subnet_mask = 2131886933;
        public static int succeed = 2131886934;
        public static int success_or_failure = 2131886935;
        public static int sure = 2131886936;
        public static int target_address = 2131886963;
        public static int target_port = 2131886964;
        public static int temp_deviation_setting = 2131886972;
        public static int terminal_address = 2131886985;
        public static int the_device_does_not_support_nfc = 2131886986;
        public static int the_password_is_inconsistent_with_the_device = 2131886987;
        public static int time_calibration_failed_try_again = 2131886989;
        public static int tip_bluetooth_disconnected_please_reconnect = 2131886996;
        public static int tip_connect_failed = 2131886997;
        public static int tip_connect_succeeded = 2131886998;
        public static int tip_disconnect = 2131886999;
        public static int tip_disconnect_from_the_device = 2131887000;
        public static int tip_file_no_empty = 2131887001;
        public static int tip_parameter_call_failed_please_try_again = 2131887002;
        public static int tip_please_call_params_first = 2131887003;
        public static int tip_please_complete_the_parameters = 2131887004;
        public static int tip_reconnection = 2131887005;
        public static int title_other_devices = 2131887014;
        public static int title_paired_devices = 2131887015;
        public static int total_count = 2131887016;
        public static int transmission_firmware = 2131887017;
        public static int upgrade = 2131887020;
        public static int upgrade_firmware_download_failed_try_again = 2131887021;
        public static int upgrade_firmware_downloaded_successfully = 2131887022;
        public static int upgrading = 2131887023;
        public static int upgrading_reconnect_device_later = 2131887024;
        public static int upload_interval_unit = 2131887025;
        public static int upload_target_address = 2131887026;
        public static int upload_target_port = 2131887027;
        public static int voice_alarm_interval_s = 2131887036;
        public static int whether_to_upgrade_firmware = 2131887055;
        public static int wifi_account = 2131887056;
        public static int wifi_password = 2131887057;
        public static int you_can_print_directly_Do_you_want_to_connect_the_printer = 2131887089;

        private string() {
        }
    }

    public static final class style {
        public static int AppTransparentTheme = 2131951625;
        public static int MyPopupMenu = 2131951923;
        public static int TopTileStyle = 2131952348;
        public static int alert_dialog = 2131952722;
        public static int black_14 = 2131952723;
        public static int c666_16 = 2131952724;
        public static int c999_16 = 2131952725;
        public static int cfa5f45_20 = 2131952726;
        public static int checkbox = 2131952727;
        public static int dialog = 2131952728;
        public static int notAnimation = 2131952729;
        public static int setting_spinner = 2131952731;
        public static int setting_spinner_14 = 2131952732;
        public static int tab_menu_bgnum = 2131952733;
        public static int tab_menu_text = 2131952734;
        public static int white_16 = 2131952735;
        public static int white_18 = 2131952736;
        public static int white_22 = 2131952737;

        private style() {
        }
    }

    public static final class styleable {
        public static int AbsSpinner_entries;
        public static int CCRefreshLayout_cctext;
        public static int CustomSwitch_closeColor;
        public static int CustomSwitch_closeText = 1;
        public static int CustomSwitch_openColor = 2;
        public static int CustomSwitch_openText = 3;
        public static int Gallery_animationDuration;
        public static int Gallery_gravity = 1;
        public static int Gallery_spacing = 2;
        public static int Gallery_unselectedAlpha = 3;
        public static int IjkListPreference_entrySummaries;
        public static int PanelListView_columnPadding;
        public static int PanelListView_columnTitleName = 1;
        public static int PanelListView_columnTitleWidth = 2;
        public static int PanelListView_moveViewWidth = 3;
        public static int PanelListView_titleBgColor = 4;
        public static int PanelListView_titleItemHeight = 5;
        public static int PanelListView_titleLayoutRes = 6;
        public static int PanelListView_titleTextColor = 7;
        public static int PanelListView_titleTextSize = 8;
        public static int RadarScanView_circleColor;
        public static int RadarScanView_radarColor = 1;
        public static int RadarScanView_tailColor = 2;
        public static int Rotate3dAnimation_fromDeg;
        public static int Rotate3dAnimation_pivotX = 1;
        public static int Rotate3dAnimation_pivotY = 2;
        public static int Rotate3dAnimation_rollType = 3;
        public static int Rotate3dAnimation_toDeg = 4;
        public static int[] AbsSpinner = {2130968987};
        public static int[] CCRefreshLayout = {2130968737};
        public static int[] CustomSwitch = {2130968789, 2130968798, 2130969429, 2130969430};
        public static int[] Gallery = {2130968628, 2130969088, 2130969561, 2130969857};
        public static int[] IjkListPreference = {2130968988};
        public static int[] PanelListView = {2130968858, 2130968859, 2130968860, 2130969405, 2130969802, 2130969806,
                2130969807, 2130969816, 2130969818};
        public static int[] RadarScanView = {2130968775, 2130969484, 2130969703};
        public static int[] Rotate3dAnimation = {2130969083, 2130969458, 2130969459, 2130969502, 2130969820};
        public static int suitlines_colorEdgeEffect;
        public static int suitlines_colorHint = 1;
        public static int suitlines_countOfY = 2;
        public static int suitlines_lineStyle = 3;
        public static int suitlines_lineType = 4;
        public static int suitlines_maxOfVisible = 5;
        public static int suitlines_needClickHint = 6;
        public static int suitlines_needEdgeEffect = 7;
        public static int suitlines_xyColor = 8;
        public static int suitlines_xySize = 9;
        public static int[] suitlines = {2130968820, 2130968823, 2130968901, 2130969262, 2130969263, 2130969340,
                2130969414, 2130969415, 2130969889, 2130969890};

        private styleable() {
        }
    }

    public static final class xml {
        public static int device_filter = 2132082688;
        public static int filter_nfc = 2132082689;
        public static int network_config = 2132082690;
        public static int provider_paths = 2132082691;

        private xml() {
        }
    }
}
