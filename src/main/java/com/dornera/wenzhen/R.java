package com.dornera.wenzhen;

/** Application-specific resources. */
public final class R {
  private R() {
  }

  public static final class color {
    private color() {
    }

    public static int black = 2131099690;

    public static int purple_200 = 2131100303;

    public static int purple_500 = 2131100304;

    public static int purple_700 = 2131100305;

    public static int teal_200 = 2131100331;

    public static int teal_700 = 2131100332;

    public static int white = 2131100353;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int ic_launcher_background = 2131230890;

    public static int ic_launcher_foreground = 2131230891;
  }

  public static final class id {
    private id() {
    }

    public static int btn_import_set_module = 2131296425;

    public static int btn_option1 = 2131296430;

    public static int btn_option2 = 2131296431;

    public static int btn_read = 2131296434;

    public static int btn_send = 2131296443;

    public static int btn_temp_demarcate_send = 2131296453;

    public static int btn_upgrade = 2131296458;

    public static int edit_device_id = 2131296857;

    public static int edit_host_device_address = 2131296886;

    public static int edit_password = 2131296956;

    public static int edit_temp_coefficient_b = 2131297171;

    public static int edit_temp_demarcate = 2131297173;

    public static int edit_upload_time_interval = 2131297198;

    public static int edit_x_v_coefficient_a = 2131297224;

    public static int edit_x_v_coefficient_b = 2131297225;

    public static int edit_y_v_coefficient_a = 2131297227;

    public static int edit_y_v_coefficient_b = 2131297228;

    public static int edit_z_v_coefficient_a = 2131297229;

    public static int edit_z_v_coefficient_b = 2131297230;

    public static int frame_layout = 2131297265;

    public static int img_frequency = 2131297361;

    public static int img_frequency_add = 2131297362;

    public static int img_frequency_del = 2131297363;

    public static int img_frequencygroup = 2131297364;

    public static int img_frequencygroup_add = 2131297365;

    public static int img_frequencygroup_del = 2131297366;

    public static int layout_bottom_bar = 2131297452;

    public static int recyclerview = 2131297930;

    public static int recyclerview_custom = 2131297931;

    public static int title_layout = 2131298371;

    public static int tv_batterylevel = 2131298761;

    public static int tv_device_date = 2131298810;

    public static int tv_device_name = 2131298815;

    public static int tv_device_version = 2131298821;

    public static int tv_emission_frequency = 2131298838;

    public static int tv_frequency = 2131298858;

    public static int tv_frequency_emission = 2131298859;

    public static int tv_frequency_received = 2131298860;

    public static int tv_more = 2131298905;

    public static int tv_received_frequency = 2131298953;

    public static int tv_select_frequency_group = 2131298982;

    public static int tv_show_title = 2131299004;

    public static int tv_temp_coefficient_a = 2131299120;

    public static int tv_temp_value = 2131299121;

    public static int tv_x_velocity = 2131299170;

    public static int tv_y_velocity = 2131299174;

    public static int tv_z_velocity = 2131299193;

    public static int view_line = 2131299203;
  }

  public static final class layout {
    private layout() {
    }

    public static int activity_wen_zhen_main = 2131492997;

    public static int dialog_select_frequency_point = 2131493046;

    public static int dialog_select_frequencygroup_point = 2131493048;

    public static int fragment_wenzhen_params_set = 2131493173;

    public static int fragment_wenzhen_realtime = 2131493174;

    public static int item_layout_frequency_point = 2131493201;

    public static int item_layout_frequencygroup_point = 2131493203;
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

    public static int app_title_2007 = 2131886148;

    public static int default_upload_time_2007 = 2131886283;

    public static int device_id_2007 = 2131886312;

    public static int device_realtime_info_2007 = 2131886325;

    public static int device_realtime_mode_2007 = 2131886328;

    public static int gateway_address_code_2007 = 2131886400;

    public static int params_configuration_2007 = 2131886694;

    public static int real_battery_level_2007 = 2131886768;

    public static int real_temp_coefficient_a_2007 = 2131886774;

    public static int real_temp_demarcate_2007 = 2131886775;

    public static int real_temp_value_2007 = 2131886777;

    public static int real_x_velocity_2007 = 2131886780;

    public static int real_y_velocity_2007 = 2131886782;

    public static int real_z_velocity_2007 = 2131886784;

    public static int realtime_data_2007 = 2131886793;

    public static int send_2007 = 2131886879;

    public static int temp_coefficient_b_2007 = 2131886970;

    public static int x_v_coefficient_a_2007 = 2131887075;

    public static int x_v_coefficient_b_2007 = 2131887077;

    public static int y_v_coefficient_a_2007 = 2131887085;

    public static int y_v_coefficient_b_2007 = 2131887087;

    public static int z_v_coefficient_a_2007 = 2131887090;

    public static int z_v_coefficient_b_2007 = 2131887092;
  }
}
