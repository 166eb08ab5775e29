/*
 * Maps drawable resource names to int ids for code that asks the Android resource system for an
 * image, shape or selector, one public static final int per name. The class holds no state and
 * runs no logic. Every value lies in the 0x7f07xxxx range, and reading down the file each value is
 * exactly one more than the one above it, from 0x7f070000 to 0x7f0701bc, 445 ids in all. Each
 * field is a constant variable in the Java sense, so callers compile the number itself into their
 * own class files instead of reading this class at run time, and this class and every caller must
 * therefore be compiled as one set.
 */
package com.brivanix.kuaiya.web;

/**
 * Drawable resource ids.
 */
public final class R$drawable {
    private R$drawable() {
        // prevent instantiation
    }

    /**
     * Ids follow the platform's 0xPPTTEEEE layout: 0x7f is the package byte, 0x07 is the type byte
     * shared by every field in this class, and the low 16 bits are the entry index, here 0. Logs
     * and debuggers often print ids in decimal, where this first value reads 2131165184
     * (0x7f000000 = 2130706432 plus 0x070000 = 458752), and each later field adds its entry index
     * to that base.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070000;
    public static final int abc_action_bar_item_background_material = 0x7f070001;
    public static final int abc_btn_borderless_material = 0x7f070002;
    public static final int abc_btn_check_material = 0x7f070003;
    /**
     * A name and its _anim twin are separate drawables with separate ids, 0x7f070003 and
     * 0x7f070004 here. Nothing in the class links them beyond their sitting next to each other, so
     * code must pick the exact field it wants.
     */
    public static final int abc_btn_check_material_anim = 0x7f070004;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070005;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070006;
    public static final int abc_btn_colored_material = 0x7f070007;
    public static final int abc_btn_default_mtrl_shape = 0x7f070008;
    public static final int abc_btn_radio_material = 0x7f070009;
    public static final int abc_btn_radio_material_anim = 0x7f07000a;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000b;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07000c;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07000d;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07000e;
    public static final int abc_cab_background_internal_bg = 0x7f07000f;
    public static final int abc_cab_background_top_material = 0x7f070010;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070011;
    public static final int abc_control_background_material = 0x7f070012;
    public static final int abc_dialog_material_background = 0x7f070013;
    public static final int abc_edit_text_material = 0x7f070014;
    public static final int abc_ic_ab_back_material = 0x7f070015;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070016;
    public static final int abc_ic_clear_material = 0x7f070017;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070018;
    public static final int abc_ic_go_search_api_material = 0x7f070019;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001a;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001b;
    public static final int abc_ic_menu_overflow_material = 0x7f07001c;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07001d;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07001e;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07001f;
    public static final int abc_ic_search_api_material = 0x7f070020;
    public static final int abc_ic_star_black_16dp = 0x7f070021;
    public static final int abc_ic_star_black_36dp = 0x7f070022;
    public static final int abc_ic_star_black_48dp = 0x7f070023;
    public static final int abc_ic_star_half_black_16dp = 0x7f070024;
    public static final int abc_ic_star_half_black_36dp = 0x7f070025;
    public static final int abc_ic_star_half_black_48dp = 0x7f070026;
    public static final int abc_ic_voice_search_api_material = 0x7f070027;
    public static final int abc_item_background_holo_dark = 0x7f070028;
    public static final int abc_item_background_holo_light = 0x7f070029;
    public static final int abc_list_divider_material = 0x7f07002a;
    public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;
    public static final int abc_list_focused_holo = 0x7f07002c;
    public static final int abc_list_longpressed_holo = 0x7f07002d;
    public static final int abc_list_pressed_holo_dark = 0x7f07002e;
    public static final int abc_list_pressed_holo_light = 0x7f07002f;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070033;
    public static final int abc_list_selector_holo_dark = 0x7f070034;
    public static final int abc_list_selector_holo_light = 0x7f070035;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;
    public static final int abc_popup_background_mtrl_mult = 0x7f070037;
    public static final int abc_ratingbar_indicator_material = 0x7f070038;
    public static final int abc_ratingbar_material = 0x7f070039;
    public static final int abc_ratingbar_small_material = 0x7f07003a;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;
    public static final int abc_seekbar_thumb_material = 0x7f070040;
    public static final int abc_seekbar_tick_mark_material = 0x7f070041;
    public static final int abc_seekbar_track_material = 0x7f070042;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;
    public static final int abc_spinner_textfield_background_material = 0x7f070044;
    public static final int abc_switch_thumb_material = 0x7f070045;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070046;
    public static final int abc_tab_indicator_material = 0x7f070047;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f070048;
    public static final int abc_text_cursor_material = 0x7f070049;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004a;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004b;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f07004c;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f07004d;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f07004e;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f07004f;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070050;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070051;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070052;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070053;
    public static final int abc_textfield_search_material = 0x7f070054;
    /**
     * This is the last of the abc_ prefixed entries, at entry 0x55 = 85, so those 86 ids fill
     * 0x7f070000 through 0x7f070055 with no gaps.
     */
    public static final int abc_vector_test = 0x7f070055;
    /**
     * The ids are dense and in sequence, so a name inserted anywhere above the end of the list
     * would push every later field up by one when the list is rebuilt, for example this one from
     * 0x7f070056 to 0x7f070057. Callers hold inlined copies of the old numbers, so any caller not
     * recompiled with the new class would resolve to whichever drawable now holds its stale
     * number.
     */
    public static final int admob_send_button_bg = 0x7f070056;
    public static final int bottomview_button_blue_bg = 0x7f070057;
    public static final int bottomview_button_red_bg = 0x7f070058;
    public static final int bottomview_button_white_bg = 0x7f070059;
    public static final int btn_checkbox_checked_mtrl = 0x7f07005a;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07005b;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f07005c;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f07005d;
    public static final int btn_radio_off_mtrl = 0x7f07005e;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f07005f;
    public static final int btn_radio_on_mtrl = 0x7f070060;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070061;
    /**
     * Twelve comm_bg__ entries follow, 0x7f070062 through 0x7f07006d (entries 98 to 109). The
     * double underscore is a legal part of a Java identifier and belongs to the resource name, so
     * every reference must keep it.
     */
    public static final int comm_bg__amber100_amber200 = 0x7f070062;
    public static final int comm_bg__black100_black300 = 0x7f070063;
    public static final int comm_bg__black200_black300 = 0x7f070064;
    public static final int comm_bg__black200_black400 = 0x7f070065;
    public static final int comm_bg__black50_black300 = 0x7f070066;
    public static final int comm_bg__black900_black = 0x7f070067;
    public static final int comm_bg__blue500_blue700 = 0x7f070068;
    public static final int comm_bg__orange800_orange900 = 0x7f070069;
    public static final int comm_bg__red500_red700 = 0x7f07006a;
    public static final int comm_bg__red800_red900 = 0x7f07006b;
    public static final int comm_bg__white_black200 = 0x7f07006c;
    public static final int comm_bg__white_black300 = 0x7f07006d;
    public static final int comm_btn_shaixuan = 0x7f07006e;
    public static final int comm_btn_sort = 0x7f07006f;
    public static final int comm_button_blue_bg = 0x7f070070;
    public static final int comm_button_blue_gradient_bg = 0x7f070071;
    public static final int comm_button_grey_gradient_bg = 0x7f070072;
    public static final int comm_button_orange_gradient_bg = 0x7f070073;
    public static final int comm_button_red_bg = 0x7f070074;
    public static final int comm_button_red_gradient_bg = 0x7f070075;
    public static final int comm_button_rz_gradient_bg = 0x7f070076;
    public static final int comm_button_white_gradient_bg = 0x7f070077;
    /**
     * Each card position (bottom, middle, top) gets three independent ids for bg, normal and
     * pressed; for bottom these are 0x7f070078, 0x7f070079 and 0x7f07007a. The class records no
     * relation among the three beyond their names.
     */
    public static final int comm_card_bottom_bg = 0x7f070078;
    public static final int comm_card_bottom_normal = 0x7f070079;
    public static final int comm_card_bottom_pressed = 0x7f07007a;
    public static final int comm_card_middle_bg = 0x7f07007b;
    public static final int comm_card_middle_normal = 0x7f07007c;
    public static final int comm_card_middle_pressed = 0x7f07007d;
    /**
     * Single cards come in 13 forms, 0x7f07007e to 0x7f07008a. The colour suffix is spelled two
     * ways, once as blue_500 and once as blue500_blue700, and these are different fields with
     * different ids, so a reference must match the spelling exactly.
     */
    public static final int comm_card_single_bg = 0x7f07007e;
    public static final int comm_card_single_black = 0x7f07007f;
    public static final int comm_card_single_blue500_blue700 = 0x7f070080;
    public static final int comm_card_single_blue_500 = 0x7f070081;
    public static final int comm_card_single_bluegrey500_bluegrey700 = 0x7f070082;
    public static final int comm_card_single_brown500_brown700 = 0x7f070083;
    public static final int comm_card_single_deeporange500_deeporange700 = 0x7f070084;
    public static final int comm_card_single_normal = 0x7f070085;
    public static final int comm_card_single_normal_nopadding = 0x7f070086;
    public static final int comm_card_single_orange500_orange700 = 0x7f070087;
    public static final int comm_card_single_pressed = 0x7f070088;
    public static final int comm_card_single_red_500 = 0x7f070089;
    public static final int comm_card_single_teal500_teal700 = 0x7f07008a;
    public static final int comm_card_top_bg = 0x7f07008b;
    public static final int comm_card_top_normal = 0x7f07008c;
    public static final int comm_card_top_pressed = 0x7f07008d;
    public static final int comm_edittext_bg = 0x7f07008e;
    public static final int comm_edittext_cursor_bg = 0x7f07008f;
    public static final int comm_griditem_num_bg = 0x7f070090;
    public static final int comm_griditem_select_imageview = 0x7f070091;
    public static final int comm_griditem_select_imageview_unselected = 0x7f070092;
    public static final int comm_input_bottom_normal_bg = 0x7f070093;
    public static final int comm_input_middle_normal_bg = 0x7f070094;
    public static final int comm_input_single_normal_bg = 0x7f070095;
    public static final int comm_input_top_normal_bg = 0x7f070096;
    public static final int comm_recyclerview_scrollbarthumb_vertical_cardstyle = 0x7f070097;
    public static final int comm_recyclerview_scrollbarthumb_vertical_normal = 0x7f070098;
    public static final int comm_scrollbarthumb_vertical = 0x7f070099;
    public static final int comm_select_imageview = 0x7f07009a;
    public static final int comm_switch_thumb = 0x7f07009b;
    public static final int comm_switch_track = 0x7f07009c;
    public static final int comm_textview_num_badge_blue_bg = 0x7f07009d;
    public static final int comm_textview_num_badge_red_bg = 0x7f07009e;
    /**
     * Dialog buttons cover four positions (left, middle, right, single) times three styles (plain,
     * blue, red), giving twelve ids from 0x7f07009f to 0x7f0700aa. Within each position the order
     * is plain, blue, red, so left_blue is left plus one with these values, but nothing here
     * promises that offset, so each id should be referenced by name.
     */
    public static final int dialog_button_left_bg = 0x7f07009f;
    public static final int dialog_button_left_blue_bg = 0x7f0700a0;
    public static final int dialog_button_left_red_bg = 0x7f0700a1;
    public static final int dialog_button_middle_bg = 0x7f0700a2;
    public static final int dialog_button_middle_blue_bg = 0x7f0700a3;
    public static final int dialog_button_middle_red_bg = 0x7f0700a4;
    public static final int dialog_button_right_bg = 0x7f0700a5;
    public static final int dialog_button_right_blue_bg = 0x7f0700a6;
    public static final int dialog_button_right_red_bg = 0x7f0700a7;
    public static final int dialog_button_single_bg = 0x7f0700a8;
    public static final int dialog_button_single_blue_bg = 0x7f0700a9;
    public static final int dialog_button_single_red_bg = 0x7f0700aa;
    public static final int dialog_edittext_bg = 0x7f0700ab;
    public static final int dialog_gifspeed_button_bg = 0x7f0700ac;
    public static final int dialog_menu_button_bg = 0x7f0700ad;
    public static final int dialog_menu_title_bg = 0x7f0700ae;
    public static final int dialog_progress_bg = 0x7f0700af;
    public static final int dialog_titleview = 0x7f0700b0;
    public static final int divider_black200_1dp = 0x7f0700b1;
    public static final int divider_recyclerview_black200 = 0x7f0700b2;
    public static final int divider_recyclerview_white = 0x7f0700b3;
    public static final int divider_white_1dp = 0x7f0700b4;
    public static final int dot_black_400_bg = 0x7f0700b5;
    public static final int dot_blue_bg = 0x7f0700b6;
    public static final int dot_icon = 0x7f0700b7;
    public static final int dot_red_bg = 0x7f0700b8;
    public static final int dot_white_bg = 0x7f0700b9;
    public static final int editview_button_blue_bg = 0x7f0700ba;
    public static final int editview_button_orange_bg = 0x7f0700bb;
    public static final int editview_button_pink_bg = 0x7f0700bc;
    public static final int editview_button_white_bg = 0x7f0700bd;
    /**
     * Thirteen fab_ backgrounds follow, 0x7f0700be to 0x7f0700ca. A colour with and without
     * _white_stroke, such as black850 or red850, gives two ids, and code must choose one of them
     * explicitly.
     */
    public static final int fab_black800_bg = 0x7f0700be;
    public static final int fab_black850_bg = 0x7f0700bf;
    public static final int fab_black850_white_stroke_bg = 0x7f0700c0;
    public static final int fab_black_bg = 0x7f0700c1;
    public static final int fab_blue_bg = 0x7f0700c2;
    public static final int fab_green_bg = 0x7f0700c3;
    public static final int fab_orange800_bg = 0x7f0700c4;
    public static final int fab_red850_bg = 0x7f0700c5;
    public static final int fab_red850_white_stroke_bg = 0x7f0700c6;
    public static final int fab_red_bg = 0x7f0700c7;
    public static final int fab_rz_bg = 0x7f0700c8;
    public static final int fab_sendapp_rec_bg = 0x7f0700c9;
    public static final int fab_white_bg = 0x7f0700ca;
    public static final int flaticon_pdf_dummy = 0x7f0700cb;
    public static final int freeshare_white_button_bg = 0x7f0700cc;
    /**
     * The ic_ entries start at 0x7f0700cd. ico_transfer at 0x7f0700df comes after every ic_ name,
     * which is consistent with ordering by character code, where the underscore (0x5F) precedes
     * the letter o (0x6F).
     */
    public static final int ic_auth_wait = 0x7f0700cd;
    public static final int ic_car = 0x7f0700ce;
    public static final int ic_comm_doc_other = 0x7f0700cf;
    public static final int ic_comm_doc_txt = 0x7f0700d0;
    public static final int ic_comm_select = 0x7f0700d1;
    public static final int ic_comm_star = 0x7f0700d2;
    public static final int ic_comm_star_fill = 0x7f0700d3;
    public static final int ic_comm_switch_track_check = 0x7f0700d4;
    public static final int ic_comm_switch_track_disable = 0x7f0700d5;
    public static final int ic_comm_switch_track_uncheck = 0x7f0700d6;
    public static final int ic_fab_bg = 0x7f0700d7;
    /**
     * ic_launcher is entry 0xd8 = 216, so in decimal it reads 2131165184 + 216 = 2131165400. To
     * map a decimal id seen in a log back to a field, subtract that base and find the field whose
     * low bits match.
     */
    public static final int ic_launcher = 0x7f0700d8;
    public static final int ic_left = 0x7f0700d9;
    public static final int ic_pdfviewpager = 0x7f0700da;
    public static final int ic_recapp_minishare = 0x7f0700db;
    public static final int ic_right = 0x7f0700dc;
    public static final int ic_scan_rect = 0x7f0700dd;
    public static final int ic_scan_white = 0x7f0700de;
    public static final int ico_transfer = 0x7f0700df;
    /**
     * The four sdcard step images take consecutive ids 0x7f0700e0 to 0x7f0700e3, so with the
     * values shown, step n equals step_1 plus n - 1 for n from 1 to 4. Nothing in the class
     * enforces that spacing, and any name that sorts between two steps would break it.
     */
    public static final int img_auth_sdcard_step_1 = 0x7f0700e0;
    public static final int img_auth_sdcard_step_2 = 0x7f0700e1;
    public static final int img_auth_sdcard_step_3 = 0x7f0700e2;
    public static final int img_auth_sdcard_step_4 = 0x7f0700e3;
    public static final int img_camera_empty = 0x7f0700e4;
    public static final int img_gif_empty = 0x7f0700e5;
    /**
     * The three guide images likewise sit at 0x7f0700e6, 0x7f0700e7 and 0x7f0700e8. Any
     * index-based use must stay within those three, because 0x7f0700e9 already belongs to
     * img_linked_4g.
     */
    public static final int img_guide_1 = 0x7f0700e6;
    public static final int img_guide_2 = 0x7f0700e7;
    public static final int img_guide_3 = 0x7f0700e8;
    /**
     * Each linked-mode image comes as a pair: a base form, then a _phone form on the next id. The
     * four modes are 4g, hotspot, wlan_cloud and wlan_local, giving eight ids from 0x7f0700e9 to
     * 0x7f0700f0.
     */
    public static final int img_linked_4g = 0x7f0700e9;
    public static final int img_linked_4g_phone = 0x7f0700ea;
    public static final int img_linked_hotspot = 0x7f0700eb;
    public static final int img_linked_hotspot_phone = 0x7f0700ec;
    public static final int img_linked_wlan_cloud = 0x7f0700ed;
    public static final int img_linked_wlan_cloud_phone = 0x7f0700ee;
    public static final int img_linked_wlan_local = 0x7f0700ef;
    public static final int img_linked_wlan_local_phone = 0x7f0700f0;
    public static final int img_splash = 0x7f0700f1;
    public static final int itemview_left_bottom_bg = 0x7f0700f2;
    public static final int itemview_left_top_bg = 0x7f0700f3;
    public static final int itemview_right_bottom_bg = 0x7f0700f4;
    public static final int itemview_right_top_bg = 0x7f0700f5;
    public static final int itemview_rightbutton_bg = 0x7f0700f6;
    public static final int link_white_button_bg = 0x7f0700f7;
    public static final int menudialog_item_bg = 0x7f0700f8;
    public static final int message_receive_textview_bg = 0x7f0700f9;
    public static final int message_send_button_bg = 0x7f0700fa;
    public static final int message_send_fail_bg = 0x7f0700fb;
    public static final int message_send_textview_bg = 0x7f0700fc;
    public static final int notification_action_background = 0x7f0700fd;
    public static final int notification_bg = 0x7f0700fe;
    public static final int notification_bg_low = 0x7f0700ff;
    /**
     * At 0x7f070100 the entry index reaches 256 and spills into the third hex digit. The 16-bit
     * entry field holds up to 65536 entries (0x0000 to 0xffff) per type, so the 445 ids here use
     * well under one percent of it and leave the 0x07 type byte unchanged.
     */
    public static final int notification_bg_low_normal = 0x7f070100;
    public static final int notification_bg_low_pressed = 0x7f070101;
    public static final int notification_bg_normal = 0x7f070102;
    public static final int notification_bg_normal_pressed = 0x7f070103;
    public static final int notification_icon_background = 0x7f070104;
    public static final int notification_template_icon_bg = 0x7f070105;
    public static final int notification_template_icon_low_bg = 0x7f070106;
    public static final int notification_tile_bg = 0x7f070107;
    public static final int notify_panel_notification_icon_bg = 0x7f070108;
    public static final int popupwindow_dmlist_item_bottom_bg = 0x7f070109;
    public static final int popupwindow_dmlist_title_bg = 0x7f07010a;
    public static final int qrstep_white_button_bg = 0x7f07010b;
    public static final int ratingbar_progress = 0x7f07010c;
    public static final int recapp_button_bg = 0x7f07010d;
    public static final int recommendview_button_bg = 0x7f07010e;
    public static final int recommendview_button_recapp_bg = 0x7f07010f;
    public static final int recyclerview_item_tag_bg = 0x7f070110;
    public static final int scan_line = 0x7f070111;
    /**
     * screen_record_point_bg (0x7f070112) and screenrecord_duration (0x7f070113) are different
     * names whose prefixes differ only by an underscore, so a reference must use the exact
     * spelling.
     */
    public static final int screen_record_point_bg = 0x7f070112;
    public static final int screenrecord_duration = 0x7f070113;
    public static final int searchview_button_bg = 0x7f070114;
    public static final int searchview_edittext_bg = 0x7f070115;
    public static final int shadow = 0x7f070116;
    public static final int share_view_btn_bg = 0x7f070117;
    public static final int splash_window_bg = 0x7f070118;
    public static final int tabview_dot_red_bg = 0x7f070119;
    /**
     * The inner layout background exists in four styles (plain, blue, orange, pink), 0x7f07011a to
     * 0x7f07011d, while the tabs below add a fifth, fz. There is no
     * titletabview_layout_inner_fz_bg field, so code that uses the fz tab style has no matching
     * inner layout id here.
     */
    public static final int titletabview_layout_inner_bg = 0x7f07011a;
    public static final int titletabview_layout_inner_blue_bg = 0x7f07011b;
    public static final int titletabview_layout_inner_orange_bg = 0x7f07011c;
    public static final int titletabview_layout_inner_pink_bg = 0x7f07011d;
    /**
     * Tab ids cover three positions (left, middle, right) times five styles (plain, blue, fz,
     * orange, pink), fifteen ids from 0x7f07011e to 0x7f07012c. The five for each position appear
     * in that style order.
     */
    public static final int titletabview_tab_left_bg = 0x7f07011e;
    public static final int titletabview_tab_left_blue_bg = 0x7f07011f;
    public static final int titletabview_tab_left_fz_bg = 0x7f070120;
    public static final int titletabview_tab_left_orange_bg = 0x7f070121;
    public static final int titletabview_tab_left_pink_bg = 0x7f070122;
    public static final int titletabview_tab_middle_bg = 0x7f070123;
    public static final int titletabview_tab_middle_blue_bg = 0x7f070124;
    public static final int titletabview_tab_middle_fz_bg = 0x7f070125;
    public static final int titletabview_tab_middle_orange_bg = 0x7f070126;
    public static final int titletabview_tab_middle_pink_bg = 0x7f070127;
    public static final int titletabview_tab_right_bg = 0x7f070128;
    public static final int titletabview_tab_right_blue_bg = 0x7f070129;
    public static final int titletabview_tab_right_fz_bg = 0x7f07012a;
    public static final int titletabview_tab_right_orange_bg = 0x7f07012b;
    public static final int titletabview_tab_right_pink_bg = 0x7f07012c;
    /**
     * Title view ids come in three sets whose colours do not line up. bg has black, blue, orange,
     * rz and white (0x7f07012d to 0x7f070131); button adds red, for six ids (0x7f070132 to
     * 0x7f070137); shadow has plain, black, blue, orange and pink (0x7f070138 to 0x7f07013c).
     * Picking one colour for all three sets works only for black, blue and orange.
     */
    public static final int titleview_bg_black = 0x7f07012d;
    public static final int titleview_bg_blue = 0x7f07012e;
    public static final int titleview_bg_orange = 0x7f07012f;
    public static final int titleview_bg_rz = 0x7f070130;
    public static final int titleview_bg_white = 0x7f070131;
    public static final int titleview_button_black_bg = 0x7f070132;
    public static final int titleview_button_blue_bg = 0x7f070133;
    public static final int titleview_button_orange_bg = 0x7f070134;
    public static final int titleview_button_red_bg = 0x7f070135;
    public static final int titleview_button_rz_bg = 0x7f070136;
    public static final int titleview_button_white_bg = 0x7f070137;
    public static final int titleview_shadow_bg = 0x7f070138;
    public static final int titleview_shadow_black_bg = 0x7f070139;
    public static final int titleview_shadow_blue_bg = 0x7f07013a;
    public static final int titleview_shadow_orange_bg = 0x7f07013b;
    public static final int titleview_shadow_pink_bg = 0x7f07013c;
    /**
     * The two tooltip frames, dark and light, take 0x7f07013d and 0x7f07013e, the last ids before
     * the vc_ block. Any name inserted ahead of them would move the whole vc_ block up by one.
     */
    public static final int tooltip_frame_dark = 0x7f07013d;
    public static final int tooltip_frame_light = 0x7f07013e;
    /**
     * The vc_ prefixed entries start here at entry 0x13f = 319 and run to vc_userguide_other at
     * 0x7f0701b9, entry 441, making 123 ids in one unbroken block.
     */
    public static final int vc_admob_ad_badge = 0x7f07013f;
    public static final int vc_admob_ad_badge_teal = 0x7f070140;
    public static final int vc_cameraview_expand = 0x7f070141;
    public static final int vc_cameraview_flash_off = 0x7f070142;
    public static final int vc_cameraview_flash_on = 0x7f070143;
    public static final int vc_cameraview_small = 0x7f070144;
    public static final int vc_comm_android = 0x7f070145;
    public static final int vc_comm_apk = 0x7f070146;
    public static final int vc_comm_arrow_down = 0x7f070147;
    public static final int vc_comm_arrow_right = 0x7f070148;
    public static final int vc_comm_arrow_right_grey = 0x7f070149;
    public static final int vc_comm_arrow_right_white = 0x7f07014a;
    public static final int vc_comm_arrow_top = 0x7f07014b;
    public static final int vc_comm_bluetooth = 0x7f07014c;
    public static final int vc_comm_brush = 0x7f07014d;
    public static final int vc_comm_camera = 0x7f07014e;
    public static final int vc_comm_camera2 = 0x7f07014f;
    public static final int vc_comm_circle = 0x7f070150;
    public static final int vc_comm_circle_grey = 0x7f070151;
    public static final int vc_comm_circle_thin = 0x7f070152;
    public static final int vc_comm_clear = 0x7f070153;
    public static final int vc_comm_close = 0x7f070154;
    public static final int vc_comm_copy = 0x7f070155;
    public static final int vc_comm_delete = 0x7f070156;
    public static final int vc_comm_detail = 0x7f070157;
    public static final int vc_comm_gallery = 0x7f070158;
    public static final int vc_comm_gif = 0x7f070159;
    public static final int vc_comm_help = 0x7f07015a;
    public static final int vc_comm_image = 0x7f07015b;
    public static final int vc_comm_inbox = 0x7f07015c;
    public static final int vc_comm_menu = 0x7f07015d;
    public static final int vc_comm_mine = 0x7f07015e;
    public static final int vc_comm_more = 0x7f07015f;
    public static final int vc_comm_more_black500 = 0x7f070160;
    public static final int vc_comm_open = 0x7f070161;
    public static final int vc_comm_password = 0x7f070162;
    public static final int vc_comm_pause = 0x7f070163;
    public static final int vc_comm_play = 0x7f070164;
    public static final int vc_comm_plus = 0x7f070165;
    public static final int vc_comm_potrait = 0x7f070166;
    public static final int vc_comm_print = 0x7f070167;
    public static final int vc_comm_qrcode = 0x7f070168;
    public static final int vc_comm_record = 0x7f070169;
    public static final int vc_comm_refresh = 0x7f07016a;
    public static final int vc_comm_refresh_2 = 0x7f07016b;
    public static final int vc_comm_remove = 0x7f07016c;
    public static final int vc_comm_rename = 0x7f07016d;
    public static final int vc_comm_search = 0x7f07016e;
    public static final int vc_comm_send = 0x7f07016f;
    public static final int vc_comm_setting = 0x7f070170;
    public static final int vc_comm_share = 0x7f070171;
    public static final int vc_comm_single_select = 0x7f070172;
    public static final int vc_comm_single_select_blue = 0x7f070173;
    public static final int vc_comm_star = 0x7f070174;
    public static final int vc_comm_thumb_up = 0x7f070175;
    public static final int vc_comm_unselect = 0x7f070176;
    public static final int vc_comm_unzip_file = 0x7f070177;
    public static final int vc_comm_zip_file = 0x7f070178;
    public static final int vc_creategif_empty = 0x7f070179;
    /**
     * The document-type icons vc_doc_pdf, ppt, word and xls take 0x7f07017a to 0x7f07017d. The
     * vc_file_ set right after them is a separate group of sixteen ids, 0x7f07017e to 0x7f07018d.
     */
    public static final int vc_doc_pdf = 0x7f07017a;
    public static final int vc_doc_ppt = 0x7f07017b;
    public static final int vc_doc_word = 0x7f07017c;
    public static final int vc_doc_xls = 0x7f07017d;
    public static final int vc_file_album = 0x7f07017e;
    public static final int vc_file_all = 0x7f07017f;
    public static final int vc_file_apk = 0x7f070180;
    public static final int vc_file_app = 0x7f070181;
    public static final int vc_file_audio = 0x7f070182;
    public static final int vc_file_document = 0x7f070183;
    public static final int vc_file_facebook = 0x7f070184;
    public static final int vc_file_folder = 0x7f070185;
    public static final int vc_file_image = 0x7f070186;
    public static final int vc_file_messenger = 0x7f070187;
    public static final int vc_file_other = 0x7f070188;
    public static final int vc_file_recent = 0x7f070189;
    public static final int vc_file_video = 0x7f07018a;
    public static final int vc_file_wechat = 0x7f07018b;
    public static final int vc_file_whatsapp = 0x7f07018c;
    public static final int vc_file_zip = 0x7f07018d;
    public static final int vc_filter_common = 0x7f07018e;
    public static final int vc_folder_goto_parent = 0x7f07018f;
    public static final int vc_guide_start = 0x7f070190;
    /**
     * The inbox and mine tabs each have three ids, plain, selected and selected_link: 0x7f070191
     * to 0x7f070193 for inbox and 0x7f070194 to 0x7f070196 for mine. The send tab at 0x7f070197
     * has a single id with no selected form.
     */
    public static final int vc_home_tab_inbox = 0x7f070191;
    public static final int vc_home_tab_inbox_selected = 0x7f070192;
    public static final int vc_home_tab_inbox_selected_link = 0x7f070193;
    public static final int vc_home_tab_mine = 0x7f070194;
    public static final int vc_home_tab_mine_selected = 0x7f070195;
    public static final int vc_home_tab_mine_selected_link = 0x7f070196;
    public static final int vc_home_tab_send = 0x7f070197;
    public static final int vc_inbox_progressview_error = 0x7f070198;
    public static final int vc_language = 0x7f070199;
    public static final int vc_link_4g = 0x7f07019a;
    public static final int vc_link_close = 0x7f07019b;
    public static final int vc_link_exit = 0x7f07019c;
    public static final int vc_link_exit_page = 0x7f07019d;
    public static final int vc_link_start = 0x7f07019e;
    public static final int vc_link_wifiap = 0x7f07019f;
    public static final int vc_link_wifidirect = 0x7f0701a0;
    public static final int vc_link_wlan = 0x7f0701a1;
    public static final int vc_message_pc = 0x7f0701a2;
    public static final int vc_message_phone = 0x7f0701a3;
    public static final int vc_message_send = 0x7f0701a4;
    public static final int vc_mine_clean = 0x7f0701a5;
    public static final int vc_mine_gif = 0x7f0701a6;
    public static final int vc_phonelink = 0x7f0701a7;
    public static final int vc_recapp_gift = 0x7f0701a8;
    public static final int vc_router = 0x7f0701a9;
    public static final int vc_scan_flash = 0x7f0701aa;
    public static final int vc_screenshare = 0x7f0701ab;
    public static final int vc_searchview_sort = 0x7f0701ac;
    public static final int vc_select_sure = 0x7f0701ad;
    public static final int vc_send_clean_sdcard = 0x7f0701ae;
    public static final int vc_send_message = 0x7f0701af;
    public static final int vc_sendartist_empty = 0x7f0701b0;
    public static final int vc_share_apk = 0x7f0701b1;
    public static final int vc_share_link = 0x7f0701b2;
    public static final int vc_sort_by_name = 0x7f0701b3;
    public static final int vc_sort_by_size = 0x7f0701b4;
    public static final int vc_sort_by_time = 0x7f0701b5;
    public static final int vc_titleview_back = 0x7f0701b6;
    public static final int vc_titleview_edit_profile = 0x7f0701b7;
    public static final int vc_titleview_privacy = 0x7f0701b8;
    public static final int vc_userguide_other = 0x7f0701b9;
    public static final int webpage_progress = 0x7f0701ba;
    public static final int white_radius = 0x7f0701bb;
    /**
     * This last field holds entry 0x1bc = 444, so the class defines 445 ids, and its decimal value
     * is 2131165184 + 444 = 2131165628. Under the one-more-per-line rule, appending a name after
     * this one is the only change that leaves every existing value, and so every inlined copy in
     * callers, still correct.
     */
    public static final int zapya_icon = 0x7f0701bc;
}
