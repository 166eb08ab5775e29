/*
 * Maps configuration names to fixed integer identifiers, one distinct value per name, running
 * consecutively from 2131296256 to 2131296275. Because these are static final compile-time
 * constants, Java inlines them into the code that reads them, so a changed value only takes effect
 * once that code is recompiled.
 */
package app.res.drawable;

public final class ConfigIds {
	/**
	 * Entries are sorted by name, and their values rise by one in that same order. A new entry
	 * needs a value distinct from all of these.
	 */
	public static final int abc_config_activityDefaultDur = 2131296256;
	public static final int abc_config_activityShortDur = 2131296257;
	public static final int activity_anim_fast = 2131296258;
	public static final int activity_anim_normal = 2131296259;
	public static final int block_canary_max_stored_count = 2131296260;
	public static final int cancel_button_image_alpha = 2131296261;
	public static final int config_tooltipAnimTime = 2131296262;
	public static final int google_play_services_version = 2131296263;
	public static final int itemview_list_bottom = 2131296264;
	public static final int itemview_list_line = 2131296265;
	public static final int itemview_list_middle = 2131296266;
	public static final int itemview_list_top = 2131296267;
	public static final int itemview_single = 2131296268;
	public static final int leak_canary_max_stored_leaks = 2131296269;
	public static final int leak_canary_watch_delay_millis = 2131296270;
	public static final int recommendview_list_bottom = 2131296271;
	public static final int recommendview_list_middle = 2131296272;
	public static final int recommendview_list_top = 2131296273;
	public static final int recommendview_single = 2131296274;
	public static final int status_bar_notification_info_maxnum = 2131296275;
}
