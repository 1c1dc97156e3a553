package com.dornera.fbparamset;

public final class R {
  private R() {}

  public static final class array {
    public static int select_handheldrecorder_baud_rate = 0x7f030026;

    public static int select_handheldrecorder_device_type = 0x7f030027;

    private array() {}
  }

  public static final class drawable {
    public static int ic_launcher_background = 0x7f0800aa;

    public static int ic_launcher_foreground = 0x7f0800ab;

    private drawable() {}
  }

  public static final class id {
    public static int btn_bluetooth = 0x7f090091;

    public static int btn_call_dic = 0x7f090093;

    public static int btn_cancel = 0x7f090096;

    public static int btn_close = 0x7f090099;

    public static int btn_enquiry_collect_action = 0x7f09009f;

    public static int btn_enquiry_control_action = 0x7f0900a0;

    public static int btn_import_set_module = 0x7f0900a9;

    public static int btn_nfc = 0x7f0900ac;

    public static int btn_open = 0x7f0900ad;

    public static int btn_read = 0x7f0900b2;

    public static int btn_read_realtime = 0x7f0900b3;

    public static int btn_scan_back = 0x7f0900ba;

    public static int btn_send = 0x7f0900bb;

    public static int btn_sure = 0x7f0900c3;

    public static int btn_update = 0x7f0900c9;

    public static int btn_upgrade = 0x7f0900ca;

    public static int btn_usb = 0x7f0900cb;

    public static int buttonSearch = 0x7f0900d0;

    public static int ed_code_value = 0x7f090148;

    public static int edit_address = 0x7f09018d;

    public static int edit_alarm_recording_interval = 0x7f090198;

    public static int edit_apn_name = 0x7f0901a1;

    public static int edit_apn_password = 0x7f0901a2;

    public static int edit_automatic_shutdown_time = 0x7f0901a5;

    public static int edit_backlight_time = 0x7f0901a6;

    public static int edit_calibration = 0x7f0901ad;

    public static int edit_coefficient_a = 0x7f0901dc;

    public static int edit_coefficient_b = 0x7f0901dd;

    public static int edit_data_step_value = 0x7f09024c;

    public static int edit_display_interval = 0x7f09025f;

    public static int edit_fault_tolerant_num = 0x7f090265;

    public static int edit_high_alarm_set = 0x7f090274;

    public static int edit_liquid_density = 0x7f0902a4;

    public static int edit_low_alarm_set = 0x7f0902a7;

    public static int edit_normal_recording_interval = 0x7f0902b3;

    public static int edit_password = 0x7f0902bc;

    public static int edit_polling_interval = 0x7f0902c0;

    public static int edit_port = 0x7f0902c2;

    public static int edit_range_set_begin = 0x7f0902c8;

    public static int edit_range_set_end = 0x7f0902c9;

    public static int edit_slave_address = 0x7f090302;

    public static int edit_time_out = 0x7f0903a0;

    public static int edit_url = 0x7f0903b1;

    public static int edit_username = 0x7f0903b2;

    public static int error_frame = 0x7f0903d6;

    public static int error_x = 0x7f0903d7;

    public static int et_device_connectpassword = 0x7f0903d8;

    public static int frame_layout = 0x7f0903f1;

    public static int image_calibration_action = 0x7f09040e;

    public static int img_back = 0x7f090418;

    public static int img_earth = 0x7f09044b;

    public static int img_nfcicon = 0x7f09045c;

    public static int img_remote_customer = 0x7f090460;

    public static int img_select_all = 0x7f090464;

    public static int img_tab_basic_param = 0x7f09047a;

    public static int img_tab_channel_params = 0x7f09047b;

    public static int img_tab_history_data = 0x7f09047f;

    public static int img_tab_network_params = 0x7f090484;

    public static int img_tab_other_setting = 0x7f090486;

    public static int img_tab_realtime_data = 0x7f090487;

    public static int img_tab_relay_params = 0x7f090488;

    public static int img_top = 0x7f09048f;

    public static int layout_bottom_bar = 0x7f0904ac;

    public static int layout_enquiry_action = 0x7f0904b1;

    public static int layout_nfc_hint = 0x7f0904bc;

    public static int layout_submit = 0x7f0904c4;

    public static int lv_bt = 0x7f09058b;

    public static int ly_export_excel = 0x7f09058c;

    public static int ly_export_pdf = 0x7f09058d;

    public static int ly_export_txt = 0x7f09058e;

    public static int ly_tab_basic_param = 0x7f090590;

    public static int ly_tab_channel_params = 0x7f090591;

    public static int ly_tab_history_data = 0x7f090595;

    public static int ly_tab_menu = 0x7f090598;

    public static int ly_tab_network_params = 0x7f09059d;

    public static int ly_tab_other_setting = 0x7f09059f;

    public static int ly_tab_realtime_data = 0x7f0905a0;

    public static int ly_tab_relay_params = 0x7f0905a1;

    public static int mask_left = 0x7f0905a9;

    public static int mask_right = 0x7f0905aa;

    public static int re_layout = 0x7f090675;

    public static int recyclerView_basic_param = 0x7f090679;

    public static int recyclerView_realtime_data = 0x7f09067f;

    public static int recyclerView_relay_control = 0x7f090681;

    public static int recycler_history = 0x7f090685;

    public static int rl_title = 0x7f0906da;

    public static int spinner_data_collect_interval = 0x7f09072c;

    public static int spinner_data_store_type = 0x7f09072d;

    public static int spinner_device_type = 0x7f09072f;

    public static int spinner_modbus_baud_rate = 0x7f090735;

    public static int spinner_normal_save_interval = 0x7f090738;

    public static int spinner_normal_upload_interval = 0x7f090739;

    public static int spinner_outlimit_save_interval = 0x7f09073a;

    public static int spinner_outlimit_upload_interval = 0x7f09073b;

    public static int spinner_unit = 0x7f090780;

    public static int success_frame = 0x7f09079f;

    public static int success_tick = 0x7f0907a0;

    public static int switch_alarm_enable = 0x7f0907af;

    public static int switch_lcd = 0x7f0907fc;

    public static int switch_record_enable = 0x7f090806;

    public static int switch_sound_enable = 0x7f09080f;

    public static int switch_step_upload = 0x7f090811;

    public static int switch_upload_4g = 0x7f090815;

    public static int title_layout = 0x7f090843;

    public static int tv_1 = 0x7f09085a;

    public static int tv_2 = 0x7f0908ab;

    public static int tv_agreement = 0x7f090997;

    public static int tv_alarm_enable = 0x7f090999;

    public static int tv_alarm_recording_interval = 0x7f09099a;

    public static int tv_automatic_shutdown_time = 0x7f0909c7;

    public static int tv_battery_level = 0x7f0909c8;

    public static int tv_coefficient_a = 0x7f0909db;

    public static int tv_coefficient_b = 0x7f0909dc;

    public static int tv_config_name = 0x7f0909dd;

    public static int tv_connect_device = 0x7f0909df;

    public static int tv_connect_device_sure = 0x7f0909e0;

    public static int tv_connect_submit = 0x7f0909e1;

    public static int tv_current_date = 0x7f0909e6;

    public static int tv_current_device_version = 0x7f0909e7;

    public static int tv_data_acquisition_interval = 0x7f0909f2;

    public static int tv_del_storage = 0x7f0909f8;

    public static int tv_device_date = 0x7f0909fa;

    public static int tv_device_type = 0x7f090a04;

    public static int tv_device_version = 0x7f090a05;

    public static int tv_display_interval = 0x7f090a0d;

    public static int tv_electric_quantity = 0x7f090a15;

    public static int tv_factory_default_unit = 0x7f090a21;

    public static int tv_fault_tolerant_num = 0x7f090a24;

    public static int tv_hardware_version = 0x7f090a35;

    public static int tv_high_alarm_set = 0x7f090a37;

    public static int tv_hint = 0x7f090a38;

    public static int tv_hint_1 = 0x7f090a39;

    public static int tv_iccid = 0x7f090a3e;

    public static int tv_imei = 0x7f090a41;

    public static int tv_import = 0x7f090a42;

    public static int tv_line_v = 0x7f090a4e;

    public static int tv_low_alarm_set = 0x7f090a54;

    public static int tv_modbus_baud_rate = 0x7f090a58;

    public static int tv_nfc_hint = 0x7f090a5f;

    public static int tv_normal_data_upload_interval = 0x7f090a67;

    public static int tv_normal_recording_interval = 0x7f090a68;

    public static int tv_number_current_storage = 0x7f090a6a;

    public static int tv_numerical_value = 0x7f090a6b;

    public static int tv_out_limit_data_upload_interval = 0x7f090a75;

    public static int tv_polling_interval = 0x7f090a80;

    public static int tv_privacy = 0x7f090a84;

    public static int tv_range_begin = 0x7f090a86;

    public static int tv_range_end = 0x7f090a87;

    public static int tv_reconnect_device = 0x7f090a93;

    public static int tv_record_enable = 0x7f090a94;

    public static int tv_scan_title = 0x7f090aa1;

    public static int tv_sensor_original_value = 0x7f090ab8;

    public static int tv_signal_intensity = 0x7f090abe;

    public static int tv_slave_address = 0x7f090ac3;

    public static int tv_software_version = 0x7f090ac6;

    public static int tv_sound_enable = 0x7f090ac7;

    public static int tv_storage_count = 0x7f090b0d;

    public static int tv_tab_basic_param = 0x7f090b17;

    public static int tv_tab_channel_params = 0x7f090b18;

    public static int tv_tab_history_data = 0x7f090b1c;

    public static int tv_tab_network_params = 0x7f090b21;

    public static int tv_tab_other_setting = 0x7f090b23;

    public static int tv_tab_realtime_data = 0x7f090b24;

    public static int tv_tab_relay_params = 0x7f090b25;

    public static int tv_time_out = 0x7f090b3e;

    public static int tv_title = 0x7f090b40;

    public static int tv_upgrade = 0x7f090b4b;

    public static int tv_version = 0x7f090b51;

    public static int view_line = 0x7f090b83;

    private id() {}
  }

  public static final class layout {
    public static int activity_agreement = 0x7f0c002d;

    public static int activity_connect_bluetooth_device = 0x7f0c0034;

    public static int activity_nfc_controltest = 0x7f0c0058;

    public static int activity_nfc_device_verification = 0x7f0c0059;

    public static int activity_nfc_project_main = 0x7f0c005a;

    public static int activity_otherusb_handheldrecorder = 0x7f0c005e;

    public static int activity_otherusb_handheldrecorder_parammodule = 0x7f0c005f;

    public static int activity_otherusb_pressureliquid_main = 0x7f0c0060;

    public static int activity_privacy = 0x7f0c0064;

    public static int activity_searchbt = 0x7f0c0069;

    public static int activity_select_deviceconnect_mode = 0x7f0c006a;

    public static int activity_usb_login = 0x7f0c007c;

    public static int activity_usb_project_main = 0x7f0c007d;

    public static int activity_usbdevice_upgrade_firmware = 0x7f0c007e;

    public static int dialog_hint_private = 0x7f0c00ab;

    public static int dialog_nfc_action_hint = 0x7f0c00b1;

    public static int dialog_nfc_hint = 0x7f0c00b2;

    public static int fragment_basic_param_nfc_project = 0x7f0c00c2;

    public static int fragment_basic_param_usb_project = 0x7f0c00c4;

    public static int fragment_otherusb_handheldrecorder_channelparams = 0x7f0c0111;

    public static int fragment_otherusb_handheldrecorder_deviceconfig = 0x7f0c0112;

    public static int fragment_otherusb_handheldrecorder_historydata = 0x7f0c0113;

    public static int fragment_otherusb_handheldrecorder_otherset = 0x7f0c0114;

    public static int fragment_otherusb_liquid_params_set = 0x7f0c0115;

    public static int fragment_otherusb_network_params = 0x7f0c0116;

    public static int fragment_otherusb_pressure_params_set = 0x7f0c0117;

    public static int fragment_otherusb_realtime_data = 0x7f0c0118;

    public static int fragment_realtime_data_nfc_project = 0x7f0c011a;

    public static int fragment_realtime_data_usb_project = 0x7f0c011d;

    public static int fragment_relay_control_nfc_project = 0x7f0c011e;

    public static int fragment_relay_control_usb_project = 0x7f0c0120;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0f000c;

    public static int ic_launcher_round = 0x7f0f000d;

    public static int icon_app = 0x7f0f0016;

    private mipmap() {}
  }

  public static final class string {
    public static int agreement_context = 0x7f12001f;

    public static int agreement_hint = 0x7f120020;

    public static int check_device_connection_and_try_again = 0x7f120091;

    public static int close_to_the_equipment = 0x7f120098;

    public static int confirm_connection = 0x7f1200a5;

    public static int connect_device = 0x7f1200a7;

    public static int device_connect_inputPassword = 0x7f1200e1;

    public static int device_has_been_connected = 0x7f1200e4;

    public static int device_has_been_connected_pressure = 0x7f1200e5;

    public static int device_has_been_disconnected = 0x7f1200e6;

    public static int device_has_been_disconnected_pressure = 0x7f1200e7;

    public static int hint_for_searching_bluetooth_devices = 0x7f120165;

    public static int hint_reconnect_bluetooth = 0x7f120166;

    public static int need_location_search_bluetooth = 0x7f12022a;

    public static int need_permission_scan_and_communicate = 0x7f12022b;

    public static int please_enter_correct_password = 0x7f120282;

    public static int please_enter_the_correct_password = 0x7f120284;

    public static int please_turn_on_bluetooth_first = 0x7f120292;

    public static int privacy_context = 0x7f120299;

    public static int reselect_bluetooth_device = 0x7f120307;

    public static int scan_and_connect_the_device_first = 0x7f120310;

    public static int start_scan = 0x7f120349;

    public static int stop_scan = 0x7f120353;

    public static int tip_use_privacy = 0x7f12039e;

    public static int tip_user_agreement_and_about = 0x7f12039f;

    public static int usb_communication_authorized_connection = 0x7f1203b5;

    public static int waiting_time_becomes_long = 0x7f1203c5;

    private string() {}
  }
}
