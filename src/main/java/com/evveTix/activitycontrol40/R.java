package com.evveTix.activitycontrol40;

public final class R {
    public static final class anim {
        public static final int zoom_in = 2130771968;
        public static final int zoom_out = 2130771969;
    }

    public static final class attr {
        public static final int font = 2130837504;
        public static final int fontProviderAuthority = 2130837505;
        public static final int fontProviderCerts = 2130837506;
        public static final int fontProviderFetchStrategy = 2130837507;
        public static final int fontProviderFetchTimeout = 2130837508;
        public static final int fontProviderPackage = 2130837509;
        public static final int fontProviderQuery = 2130837510;
        public static final int fontStyle = 2130837511;
        public static final int fontVariationSettings = 2130837512;
        public static final int fontWeight = 2130837513;
        public static final int ttcIndex = 2130837514;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        public static final int btn_solid_normal = 2130968576;
        public static final int btn_solid_pressed = 2130968577;
        public static final int btn_stroke_normal = 2130968578;
        public static final int btn_stroke_pressed = 2130968579;
        public static final int colorPrimaryDark = 2130968580;
        public static final int dialog_body_bg = 2130968581;
        public static final int dialog_body_txt = 2130968582;
        public static final int dialog_title_bg = 2130968583;
        public static final int dialog_title_txt = 2130968584;
        public static final int dialog_translucent_gray = 2130968585;
        public static final int dialog_translucent_white = 2130968586;
        public static final int listView_txt = 2130968587;
        public static final int notification_action_color_filter = 2130968588;
        public static final int notification_gray = 2130968589;
        public static final int notification_icon_bg_color = 2130968590;
        public static final int ripple_material_light = 2130968591;
        public static final int secondary_text_default_material_light = 2130968592;
        public static final int title_end = 2130968593;
        public static final int title_start = 2130968594;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034112;
        public static final int activity_vertical_margin = 2131034113;
        public static final int btn_height = 2131034114;
        public static final int btn_width = 2131034115;
        public static final int compat_button_inset_horizontal_material = 2131034116;
        public static final int compat_button_inset_vertical_material = 2131034117;
        public static final int compat_button_padding_horizontal_material = 2131034118;
        public static final int compat_button_padding_vertical_material = 2131034119;
        public static final int compat_control_corner_material = 2131034120;
        public static final int corner_radius = 2131034121;
        public static final int dialog_width = 2131034122;
        public static final int edTxt_height = 2131034123;
        public static final int edTxt_width = 2131034124;
        public static final int horizontal_page_margin = 2131034125;
        public static final int icon_large_height = 2131034126;
        public static final int icon_large_width = 2131034127;
        public static final int icon_normal_height = 2131034128;
        public static final int icon_normal_width = 2131034129;
        public static final int icon_notification_height = 2131034130;
        public static final int icon_notification_width = 2131034131;
        public static final int icon_small_height = 2131034132;
        public static final int icon_small_width = 2131034133;
        public static final int icon_title_img_width = 2131034134;
        public static final int listView_sectionLine_width = 2131034135;
        public static final int margin_huge = 2131034136;
        public static final int margin_large = 2131034137;
        public static final int margin_medium = 2131034138;
        public static final int margin_normal = 2131034139;
        public static final int margin_small = 2131034140;
        public static final int margin_tiny = 2131034141;
        public static final int margin_xlarge = 2131034142;
        public static final int margin_xxlarge = 2131034143;
        public static final int margin_xxlarge_plus3 = 2131034144;
        public static final int notification_action_icon_size = 2131034145;
        public static final int notification_action_text_size = 2131034146;
        public static final int notification_big_circle_margin = 2131034147;
        public static final int notification_content_margin_start = 2131034148;
        public static final int notification_large_icon_height = 2131034149;
        public static final int notification_large_icon_width = 2131034150;
        public static final int notification_main_column_padding_top = 2131034151;
        public static final int notification_media_narrow_margin = 2131034152;
        public static final int notification_right_icon_size = 2131034153;
        public static final int notification_right_side_padding_top = 2131034154;
        public static final int notification_small_icon_background_padding = 2131034155;
        public static final int notification_small_icon_size_as_large = 2131034156;
        public static final int notification_subtext_size = 2131034157;
        public static final int notification_top_pad = 2131034158;
        public static final int notification_top_pad_large_text = 2131034159;
        public static final int padding_normal = 2131034160;
        public static final int padding_small = 2131034161;
        public static final int stroke_width = 2131034162;
        public static final int title_bar_height = 2131034163;
        public static final int txt_large = 2131034164;
        public static final int txt_normal = 2131034165;
        public static final int txt_small = 2131034166;
        public static final int vertical_page_margin = 2131034167;
    }

    public static final class drawable {
        public static final int about = 2131099648;
        public static final int box_bg = 2131099649;
        public static final int btn_bg = 2131099650;
        public static final int btn_normal = 2131099651;
        public static final int btn_pressed = 2131099652;
        public static final int button_style_border_orange = 2131099653;
        public static final int close = 2131099654;
        public static final int custom_radio = 2131099655;
        public static final int device_rx = 2131099656;
        public static final int device_tx_animation_1 = 2131099657;
        public static final int device_tx_animation_2 = 2131099658;
        public static final int device_tx_animation_3 = 2131099659;
        public static final int device_tx_animation_4 = 2131099660;
        public static final int edit_style_gray = 2131099661;
        public static final int exit_btn = 2131099662;
        public static final int help = 2131099663;
        public static final int i3 = 2131099664;
        public static final int ic_connect = 2131099665;
        public static final int ic_exit = 2131099666;
        public static final int ic_exit_pressed = 2131099667;
        public static final int ic_ground_1 = 2131099668;
        public static final int ic_ground_2 = 2131099669;
        public static final int ic_help_normal = 2131099670;
        public static final int ic_help_pressed = 2131099671;
        public static final int ic_launcher = 2131099672;
        public static final int ic_notification_large = 2131099673;
        public static final int ic_pause = 2131099674;
        public static final int ic_pause_disable = 2131099675;
        public static final int ic_pause_pressed = 2131099676;
        public static final int ic_play = 2131099677;
        public static final int ic_play_disable = 2131099678;
        public static final int ic_play_pressed = 2131099679;
        public static final int ic_radio_btn_checked = 2131099680;
        public static final int ic_radio_btn_checked_pressed = 2131099681;
        public static final int ic_radio_btn_normal = 2131099682;
        public static final int ic_radio_btn_normal_pressed = 2131099683;
        public static final int ic_settings_normal = 2131099684;
        public static final int ic_settings_p = 2131099685;
        public static final int ic_settings_pressed = 2131099686;
        public static final int ic_stop = 2131099687;
        public static final int ic_stop_disable = 2131099688;
        public static final int ic_stop_pressed = 2131099689;
        public static final int notification_action_background = 2131099690;
        public static final int notification_bg = 2131099691;
        public static final int notification_bg_low = 2131099692;
        public static final int notification_bg_low_normal = 2131099693;
        public static final int notification_bg_low_pressed = 2131099694;
        public static final int notification_bg_normal = 2131099695;
        public static final int notification_bg_normal_pressed = 2131099696;
        public static final int notification_icon_background = 2131099697;
        public static final int notification_template_icon_bg = 2131099698;
        public static final int notification_template_icon_low_bg = 2131099699;
        public static final int notification_tile_bg = 2131099700;
        public static final int notify_panel_notification_icon_bg = 2131099701;
        public static final int pause_btn = 2131099702;
        public static final int play_btn = 2131099703;
        public static final int radio_active = 2131099704;
        public static final int radio_active_disabled = 2131099705;
        public static final int radio_btn = 2131099706;
        public static final int radio_hover = 2131099707;
        public static final int radio_inactive = 2131099708;
        public static final int radio_inactive_disabled = 2131099709;
        public static final int round_shape = 2131099710;
        public static final int screencapture_activity_bg = 2131099711;
        public static final int settings = 2131099712;
        public static final int settingsic = 2131099713;
        public static final int setupip = 2131099714;
        public static final int shadow = 2131099715;
        public static final int shadow_dialog = 2131099716;
        public static final int syncast = 2131099717;
        public static final int window_title_bg = 2131099718;
        public static final int window_title_dropshadow = 2131099719;
        public static final int window_title_shadow = 2131099720;
    }

    public static final class id {
        public static final int LinearLayout1 = 2131165184;
        public static final int Loginclose = 2131165185;
        public static final int about = 2131165186;
        public static final int action_container = 2131165187;
        public static final int action_divider = 2131165188;
        public static final int action_image = 2131165189;
        public static final int action_settings = 2131165190;
        public static final int action_text = 2131165191;
        public static final int actions = 2131165192;
        public static final int async = 2131165193;
        public static final int audioSwitch = 2131165194;
        public static final int blocking = 2131165195;
        public static final int btnCancelLogin = 2131165196;
        public static final int btnLogin = 2131165197;
        public static final int btnSettings = 2131165198;
        public static final int btn_encoder_ok = 2131165199;
        public static final int button_exit = 2131165200;
        public static final int button_start_record = 2131165201;
        public static final int chronometer = 2131165202;
        public static final int compress_mode = 2131165203;
        public static final int connect_to_a_device = 2131165204;
        public static final int device_ip = 2131165205;
        public static final int device_name = 2131165206;
        public static final int encoder_close = 2131165207;
        public static final int etIP = 2131165208;
        public static final int etLoginCode = 2131165209;
        public static final int forever = 2131165210;
        public static final int hw_encoder = 2131165211;
        public static final int ic_ground_2 = 2131165212;
        public static final int icon = 2131165213;
        public static final int icon_group = 2131165214;
        public static final int icon_iv = 2131165215;
        public static final int info = 2131165216;
        public static final int italic = 2131165217;
        public static final int line1 = 2131165218;
        public static final int line3 = 2131165219;
        public static final int ll_pmp_item_info = 2131165220;
        public static final int loginImg = 2131165221;
        public static final int loginLayout_content = 2131165222;
        public static final int loginLayout_root = 2131165223;
        public static final int lv_pmp_list = 2131165224;
        public static final int normal = 2131165225;
        public static final int notification_background = 2131165226;
        public static final int notification_main_column = 2131165227;
        public static final int notification_main_column_container = 2131165228;
        public static final int right_icon = 2131165229;
        public static final int right_side = 2131165230;
        public static final int server_spinner = 2131165231;
        public static final int setip = 2131165232;
        public static final int signal_animation = 2131165233;
        public static final int spinner_encoder = 2131165234;
        public static final int sw_encoder = 2131165235;
        public static final int tableRow1 = 2131165236;
        public static final int tag_transition_group = 2131165237;
        public static final int text = 2131165238;
        public static final int text2 = 2131165239;
        public static final int textView = 2131165240;
        public static final int textView1 = 2131165241;
        public static final int textView2 = 2131165242;
        public static final int time = 2131165243;
        public static final int title = 2131165244;
        public static final int title_goto = 2131165245;
        public static final int title_setting = 2131165246;
        public static final int titleimg = 2131165247;
        public static final int titletext = 2131165248;
        public static final int tvIpContent = 2131165249;
        public static final int tvLoginContent = 2131165250;
        public static final int tvLoginDescription = 2131165251;
        public static final int tvSettingsTitle = 2131165252;
        public static final int tv_icon = 2131165253;
        public static final int tv_icon1 = 2131165254;
        public static final int tv_ip = 2131165255;
        public static final int tv_name = 2131165256;
        public static final int txtDiaTitle = 2131165257;
        public static final int txt_audio = 2131165258;
        public static final int txt_hardware = 2131165259;
        public static final int txt_softdware = 2131165260;
        public static final int version_number = 2131165261;
        public static final int view_notification_layout = 2131165262;
        public static final int warningImg = 2131165263;
        public static final int warningLayout_content = 2131165264;
        public static final int warningLayout_root = 2131165265;
        public static final int warning_close = 2131165266;
        public static final int warning_message = 2131165267;
        public static final int warning_message1 = 2131165268;
        public static final int warning_message2 = 2131165269;
        public static final int warning_message3 = 2131165270;
        public static final int warning_message4 = 2131165271;
        public static final int warning_ok = 2131165272;
        public static final int warning_title = 2131165273;
        public static final int warningexLayout_root = 2131165274;
    }

    public static final class integer {
        public static final int alpha0 = 2131230720;
        public static final int alpha1 = 2131230721;
        public static final int duration = 2131230722;
        public static final int loginCode_maxLength = 2131230723;
        public static final int status_bar_notification_info_maxnum = 2131230724;
    }

    public static final class layout {
        public static final int activity_login = 2131296256;
        public static final int activity_loginip = 2131296257;
        public static final int activity_main = 2131296258;
        public static final int activity_main_landscape = 2131296259;
        public static final int activity_screencapture = 2131296260;
        public static final int activity_settings = 2131296261;
        public static final int dialog_setting = 2131296262;
        public static final int notification_action = 2131296263;
        public static final int notification_action_tombstone = 2131296264;
        public static final int notification_template_custom_big = 2131296265;
        public static final int notification_template_icon_group = 2131296266;
        public static final int notification_template_part_chronometer = 2131296267;
        public static final int notification_template_part_time = 2131296268;
        public static final int server_list_item = 2131296269;
        public static final int view_dialog_box = 2131296270;
        public static final int view_dialog_encoder = 2131296271;
        public static final int view_notification = 2131296272;
        public static final int warning = 2131296273;
        public static final int warningex = 2131296274;
        public static final int window_title = 2131296275;
    }

    public static final class menu {
        public static final int main = 2131361792;
    }

    public static final class string {
        public static final int Capture_Compression = 2131427328;
        public static final int ScreenCapture = 2131427329;
        public static final int User_denied_screen_sharing_permission = 2131427330;
        public static final int action_settings = 2131427331;
        public static final int app_is_running = 2131427332;
        public static final int app_name = 2131427333;
        public static final int audio = 2131427334;
        public static final int cancel = 2131427335;
        public static final int connect = 2131427336;
        public static final int connect_to_a_device = 2131427337;
        public static final int encoder = 2131427338;
        public static final int error_rx_message1 = 2131427339;
        public static final int error_rx_message2 = 2131427340;
        public static final int error_rx_message3 = 2131427341;
        public static final int error_rx_message4 = 2131427342;
        public static final int exit = 2131427343;
        public static final int hardware = 2131427344;
        public static final int ip = 2131427345;
        public static final int kpmserrormessage_authenticationfailed_warning = 2131427346;
        public static final int kpmserrormessage_command_handlernotfound_warning = 2131427347;
        public static final int kpmserrormessage_command_parseerror_warning = 2131427348;
        public static final int kpmserrormessage_default_warning = 2131427349;
        public static final int kpmserrormessage_featurenotsupport_warning = 2131427350;
        public static final int kpmserrormessage_other_error_warning = 2131427351;
        public static final int kpmserrormessage_peernotaccept_joinerexist_warning = 2131427352;
        public static final int kpmserrormessage_peernotaccept_maxclient_warning = 2131427353;
        public static final int kpmserrormessage_peernotaccept_notallow_warning = 2131427354;
        public static final int kpmserrormessage_peernotaccept_notcompatible_warning = 2131427355;
        public static final int kpmserrormessage_peernotaccept_warning = 2131427356;
        public static final int kpmserrormessage_peerunreachable_warning = 2131427357;
        public static final int loginCode = 2131427358;
        public static final int login_failed = 2131427359;
        public static final int no_device_warning = 2131427360;
        public static final int ok = 2131427361;
        public static final int please_enter_the_IP = 2131427362;
        public static final int please_enter_the_login_code = 2131427363;
        public static final int preview = 2131427364;
        public static final int search_ip = 2131427365;
        public static final int select_server = 2131427366;
        public static final int settings = 2131427367;
        public static final int software = 2131427368;
        public static final int status_bar_notification_info_overflow = 2131427369;
        public static final int title_name = 2131427370;
        public static final int warning = 2131427371;
    }

    public static final class style {
        public static final int AnimZoom = 2131492864;
        public static final int AppBaseTheme = 2131492865;
        public static final int AppTheme = 2131492866;
        public static final int CustomDialog = 2131492867;
        public static final int CustomRadioBtn = 2131492868;
        public static final int CustomTitleBar = 2131492869;
        public static final int CustomTitleBarBg = 2131492870;
        public static final int TextAppearance_Compat_Notification = 2131492871;
        public static final int TextAppearance_Compat_Notification_Info = 2131492872;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492873;
        public static final int TextAppearance_Compat_Notification_Time = 2131492874;
        public static final int TextAppearance_Compat_Notification_Title = 2131492875;
        public static final int Theme_Base = 2131492876;
        public static final int Theme_Sample = 2131492877;
        public static final int Theme_Transparent = 2131492878;
        public static final int Widget = 2131492879;
        public static final int Widget_Compat_NotificationActionContainer = 2131492880;
        public static final int Widget_Compat_NotificationActionText = 2131492881;
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130837505, 2130837506, 2130837507, 2130837508, 2130837509, 2130837510};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130837504, 2130837511, 2130837512, 2130837513, 2130837514};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }

    public static final class xml {
        public static final int functions = 2131623936;
    }
}
