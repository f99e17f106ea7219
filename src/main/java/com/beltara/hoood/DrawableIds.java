/*
 * Maps drawable names to fixed integer identifiers as public static final int fields, so other
 * code can refer to a drawable by name instead of by a raw number. The class has no methods and
 * holds no state beyond these values. Most fields are initialised inline and so are compile-time
 * constants. Five are blank finals assigned in the static block at the end, so they are ordinary
 * static fields whose values are read when the class is initialised.
 */
package com.beltara.hoood;

/**
 * Declared final, so the table cannot be subclassed. No constructor is written, so Java supplies a
 * default public one, although every member is static and an instance would carry nothing.
 */
public final class DrawableIds {
   /**
    * Values rise strictly in declaration order through the whole class, including the five
    * assigned in the static block, so every name maps to a different integer. An added entry must
    * take a value not already used here, or two names would share one identifier.
    */
   public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
   public static final int abc_action_bar_item_background_material = 2131165191;
   public static final int abc_btn_borderless_material = 2131165192;
   public static final int abc_btn_check_material = 2131165193;
   /**
    * The sequence skips 2131165194 between abc_btn_check_material and this entry, so a value
    * cannot be derived from its neighbour by adding one; read each one by name.
    */
   public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
   public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
   public static final int abc_btn_colored_material = 2131165197;
   public static final int abc_btn_default_mtrl_shape = 2131165198;
   public static final int abc_btn_radio_material = 2131165199;
   public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
   public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
   public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
   public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
   public static final int abc_cab_background_internal_bg = 2131165205;
   public static final int abc_cab_background_top_material = 2131165206;
   public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
   public static final int abc_control_background_material = 2131165208;
   public static final int abc_dialog_material_background = 2131165209;
   public static final int abc_edit_text_material = 2131165210;
   public static final int abc_ic_ab_back_material = 2131165211;
   public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
   public static final int abc_ic_clear_material = 2131165213;
   public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
   public static final int abc_ic_go_search_api_material = 2131165215;
   public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
   public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
   public static final int abc_ic_menu_overflow_material = 2131165218;
   public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
   public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
   public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
   public static final int abc_ic_search_api_material = 2131165222;
   public static final int abc_ic_voice_search_api_material = 2131165223;
   public static final int abc_item_background_holo_dark = 2131165224;
   public static final int abc_item_background_holo_light = 2131165225;
   public static final int abc_list_divider_material = 2131165226;
   public static final int abc_list_divider_mtrl_alpha = 2131165227;
   public static final int abc_list_focused_holo = 2131165228;
   public static final int abc_list_longpressed_holo = 2131165229;
   public static final int abc_list_pressed_holo_dark = 2131165230;
   public static final int abc_list_pressed_holo_light = 2131165231;
   public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
   public static final int abc_list_selector_background_transition_holo_light = 2131165233;
   public static final int abc_list_selector_disabled_holo_dark = 2131165234;
   public static final int abc_list_selector_disabled_holo_light = 2131165235;
   public static final int abc_list_selector_holo_dark = 2131165236;
   public static final int abc_list_selector_holo_light = 2131165237;
   public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
   public static final int abc_popup_background_mtrl_mult = 2131165239;
   public static final int abc_ratingbar_indicator_material = 2131165240;
   public static final int abc_ratingbar_material = 2131165241;
   public static final int abc_ratingbar_small_material = 2131165242;
   public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
   public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
   public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
   public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
   public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
   public static final int abc_seekbar_thumb_material = 2131165248;
   public static final int abc_seekbar_tick_mark_material = 2131165249;
   public static final int abc_seekbar_track_material = 2131165250;
   public static final int abc_spinner_mtrl_am_alpha = 2131165251;
   public static final int abc_spinner_textfield_background_material = 2131165252;
   /**
    * Another gap: 2131165253 and 2131165254 are absent between
    * abc_spinner_textfield_background_material and this field.
    */
   public static final int abc_switch_thumb_material = 2131165255;
   public static final int abc_switch_track_mtrl_alpha = 2131165256;
   public static final int abc_tab_indicator_material = 2131165257;
   public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
   public static final int abc_text_cursor_material = 2131165259;
   /**
    * Values 2131165260 to 2131165262 are skipped after abc_text_cursor_material.
    */
   public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
   public static final int abc_textfield_default_mtrl_alpha = 2131165264;
   public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
   public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
   public static final int abc_textfield_search_material = 2131165267;
   public static final int abc_vector_test = 2131165268;
   public static final int arrow_down = 2131165269;
   public static final int arrow_up = 2131165271;
   /**
    * arrow_up sits at 2131165271 and this entry at 2131165283, which leaves eleven values unused
    * in between.
    */
   public static final int common_full_open_on_phone = 2131165283;
   /**
    * The sign-in button drawables run without gaps from 2131165284 to 2131165301. They form an
    * icon group and a text group of nine entries each: plain, focused, normal and
    * normal_background forms for dark and for light, plus one disabled entry.
    */
   public static final int common_google_signin_btn_icon_dark = 2131165284;
   public static final int common_google_signin_btn_icon_dark_focused = 2131165285;
   public static final int common_google_signin_btn_icon_dark_normal = 2131165286;
   public static final int common_google_signin_btn_icon_dark_normal_background = 2131165287;
   public static final int common_google_signin_btn_icon_disabled = 2131165288;
   public static final int common_google_signin_btn_icon_light = 2131165289;
   public static final int common_google_signin_btn_icon_light_focused = 2131165290;
   public static final int common_google_signin_btn_icon_light_normal = 2131165291;
   public static final int common_google_signin_btn_icon_light_normal_background = 2131165292;
   public static final int common_google_signin_btn_text_dark = 2131165293;
   public static final int common_google_signin_btn_text_dark_focused = 2131165294;
   public static final int common_google_signin_btn_text_dark_normal = 2131165295;
   public static final int common_google_signin_btn_text_dark_normal_background = 2131165296;
   public static final int common_google_signin_btn_text_disabled = 2131165297;
   public static final int common_google_signin_btn_text_light = 2131165298;
   public static final int common_google_signin_btn_text_light_focused = 2131165299;
   public static final int common_google_signin_btn_text_light_normal = 2131165300;
   public static final int common_google_signin_btn_text_light_normal_background = 2131165301;
   public static final int googleg_disabled_color_18 = 2131165308;
   public static final int googleg_standard_color_18 = 2131165309;
   /**
    * Blank final: it has no initializer here, so Java requires the static block to assign it
    * exactly once, and compilation fails if that assignment is removed or repeated. Its value,
    * 2131165339, keeps the ascending order between googleg_standard_color_18 and
    * notification_action_background.
    */
   public static final int ic_notification_small;
   public static final int notification_action_background = 2131165367;
   public static final int notification_bg = 2131165368;
   public static final int notification_bg_low = 2131165369;
   public static final int notification_bg_low_normal = 2131165370;
   public static final int notification_bg_low_pressed = 2131165371;
   public static final int notification_bg_normal = 2131165372;
   public static final int notification_bg_normal_pressed = 2131165373;
   public static final int notification_icon_background = 2131165374;
   public static final int notification_template_icon_bg = 2131165375;
   public static final int notification_template_icon_low_bg = 2131165376;
   public static final int notification_tile_bg = 2131165377;
   public static final int notify_panel_notification_icon_bg = 2131165378;
   /**
    * Like ic_notification_small, this field and the next two are blank finals. The static block
    * gives them 2131165379 to 2131165381, directly after notify_panel_notification_icon_bg.
    */
   public static final int beltara_multimessage_arrow_next;
   public static final int beltara_multimessage_arrow_previous;
   public static final int beltara_multimessage_indicator;
   /**
    * Assigned 2131165382 in the static block, one below placeholder_round, which is initialised
    * inline.
    */
   public static final int placeholder;
   public static final int placeholder_round = 2131165383;
   public static final int tooltip_frame_dark = 2131165395;
   public static final int tooltip_frame_light = 2131165396;

   static {
      // Runs once during class initialisation, before any outside code can read these five fields.
      // They are not constant expressions, so they cannot be used as switch case labels, and other
      // classes read the field at run time instead of having the number copied in, unlike the
      // inline-initialised fields.
      ic_notification_small = 2131165339;
      beltara_multimessage_arrow_next = 2131165379;
      beltara_multimessage_arrow_previous = 2131165380;
      beltara_multimessage_indicator = 2131165381;
      placeholder = 2131165382;
   }
}
