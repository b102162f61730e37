/*
 * Publishes view and tag identifiers as mutable public static ints, listed in alphabetical name
 * order by character code, with values rising along that order but not always by one.
 */
package app.res2;

/**
 * Abstract so it is never instantiated; the fields are read statically.
 */
public abstract class IdRes {
	/**
	 * This field and the 32 custom action entries below fill the unbroken run 0x7F090047 to
	 * 0x7F090067, 33 values in all.
	 */
	public static int accessibility_action_clickable_span = 0x7F090047;
	/**
	 * Custom actions are sorted by name as text, not by number: 0, 1, 10 to 19, 2, 20 to 29, 3,
	 * 30, 31, then 4 to 9. The value therefore cannot be computed from n. For example,
	 * accessibility_custom_action_2 is 0x7F090054 while accessibility_custom_action_10 is
	 * 0x7F09004A, so look fields up by name.
	 */
	public static int accessibility_custom_action_0 = 0x7F090048;
	public static int accessibility_custom_action_1 = 0x7F090049;
	public static int accessibility_custom_action_10 = 0x7F09004A;
	public static int accessibility_custom_action_11 = 0x7F09004B;
	public static int accessibility_custom_action_12 = 0x7F09004C;
	public static int accessibility_custom_action_13 = 0x7F09004D;
	public static int accessibility_custom_action_14 = 0x7F09004E;
	public static int accessibility_custom_action_15 = 0x7F09004F;
	public static int accessibility_custom_action_16 = 0x7F090050;
	public static int accessibility_custom_action_17 = 0x7F090051;
	public static int accessibility_custom_action_18 = 0x7F090052;
	public static int accessibility_custom_action_19 = 0x7F090053;
	public static int accessibility_custom_action_2 = 0x7F090054;
	public static int accessibility_custom_action_20 = 0x7F090055;
	public static int accessibility_custom_action_21 = 0x7F090056;
	public static int accessibility_custom_action_22 = 0x7F090057;
	public static int accessibility_custom_action_23 = 0x7F090058;
	public static int accessibility_custom_action_24 = 0x7F090059;
	public static int accessibility_custom_action_25 = 0x7F09005A;
	public static int accessibility_custom_action_26 = 0x7F09005B;
	public static int accessibility_custom_action_27 = 0x7F09005C;
	public static int accessibility_custom_action_28 = 0x7F09005D;
	public static int accessibility_custom_action_29 = 0x7F09005E;
	public static int accessibility_custom_action_3 = 0x7F09005F;
	public static int accessibility_custom_action_30 = 0x7F090060;
	public static int accessibility_custom_action_31 = 0x7F090061;
	public static int accessibility_custom_action_4 = 0x7F090062;
	public static int accessibility_custom_action_5 = 0x7F090063;
	public static int accessibility_custom_action_6 = 0x7F090064;
	public static int accessibility_custom_action_7 = 0x7F090065;
	public static int accessibility_custom_action_8 = 0x7F090066;
	public static int accessibility_custom_action_9 = 0x7F090067;
	/**
	 * From here the values leave gaps, for example action_container 0x7F090096 and action_divider
	 * 0x7F090098, so neighbouring fields must not be treated as adjacent numbers.
	 */
	public static int action_container = 0x7F090096;
	public static int action_divider = 0x7F090098;
	public static int action_image = 0x7F09009A;
	public static int action_text = 0x7F0900A0;
	public static int actions = 0x7F0900A1;
	public static int async = 0x7F090109;
	public static int blocking = 0x7F090153;
	public static int chronometer = 0x7F090238;
	
	public static int dialog_button = 0x7F0902C6;
	
	public static int edit_text_id = 0x7F090319;
	
	public static int forever = 0x7F090414;
	
	public static int hide_ime_id = 0x7F09047F;
	
	public static int icon = 0x7F0904BA;
	public static int icon_group = 0x7F0904C4;
	public static int info = 0x7F090507;
	public static int italic = 0x7F090526;
	
	/**
	 * line1 and line3 differ by 2, and no field here holds 0x7F09057B between them.
	 */
	public static int line1 = 0x7F09057A;
	public static int line3 = 0x7F09057C;
	
	public static int normal = 0x7F0906A0;
	public static int notification_background = 0x7F0906A6;
	public static int notification_main_column = 0x7F0906A8;
	public static int notification_main_column_container = 0x7F0906A9;
	
	public static int right_icon = 0x7F09082C;
	public static int right_side = 0x7F090831;
	
	/**
	 * The tag_ values run from 0x7F090959 to 0x7F09095C, jump to 0x7F090962 through 0x7F090969,
	 * then skip to 0x7F09096B for the last one.
	 */
	public static int tag_accessibility_actions = 0x7F090959;
	public static int tag_accessibility_clickable_spans = 0x7F09095A;
	public static int tag_accessibility_heading = 0x7F09095B;
	public static int tag_accessibility_pane_title = 0x7F09095C;
	public static int tag_on_apply_window_listener = 0x7F090962;
	public static int tag_on_receive_content_listener = 0x7F090963;
	public static int tag_on_receive_content_mime_types = 0x7F090964;
	public static int tag_screen_reader_focusable = 0x7F090965;
	public static int tag_state_description = 0x7F090966;
	public static int tag_transition_group = 0x7F090967;
	public static int tag_unhandled_key_event_manager = 0x7F090968;
	public static int tag_unhandled_key_listeners = 0x7F090969;
	public static int tag_window_insets_animation_callback = 0x7F09096B;
	public static int text = 0x7F090976;
	public static int text2 = 0x7F090978;
	public static int time = 0x7F090A26;
	public static int title = 0x7F090A36;
}
