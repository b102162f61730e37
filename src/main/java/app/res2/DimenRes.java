/*
 * Publishes dimension identifiers as mutable public static ints, in two name groups whose values
 * each run without gaps in declaration order.
 */
package app.res2;

/**
 * Abstract so no instance is made; callers read the static fields directly.
 */
public abstract class DimenRes {
	/**
	 * The seven compat_ values run from 0x7F070097 to 0x7F07009D, each one above the field before
	 * it.
	 */
	public static int compat_button_inset_horizontal_material = 0x7F070097;
	public static int compat_button_inset_vertical_material = 0x7F070098;
	public static int compat_button_padding_horizontal_material = 0x7F070099;
	public static int compat_button_padding_vertical_material = 0x7F07009A;
	public static int compat_control_corner_material = 0x7F07009B;
	public static int compat_notification_large_icon_max_height = 0x7F07009C;
	public static int compat_notification_large_icon_max_width = 0x7F07009D;
	
	/**
	 * The fifteen notification_ values are also consecutive, from 0x7F070268 to 0x7F070276, so
	 * each field's offset from this one equals its position in the list:
	 * notification_large_icon_height is fifth, offset 4, and 0x7F070268 + 4 gives its 0x7F07026C.
	 */
	public static int notification_action_icon_size = 0x7F070268;
	public static int notification_action_text_size = 0x7F070269;
	public static int notification_big_circle_margin = 0x7F07026A;
	public static int notification_content_margin_start = 0x7F07026B;
	public static int notification_large_icon_height = 0x7F07026C;
	public static int notification_large_icon_width = 0x7F07026D;
	public static int notification_main_column_padding_top = 0x7F07026E;
	public static int notification_media_narrow_margin = 0x7F07026F;
	public static int notification_right_icon_size = 0x7F070270;
	public static int notification_right_side_padding_top = 0x7F070271;
	public static int notification_small_icon_background_padding = 0x7F070272;
	public static int notification_small_icon_size_as_large = 0x7F070273;
	public static int notification_subtext_size = 0x7F070274;
	public static int notification_top_pad = 0x7F070275;
	public static int notification_top_pad_large_text = 0x7F070276;
}
