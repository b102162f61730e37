/*
 * Keeps a flat table of named int values in static fields of an abstract class, so callers read
 * them as DimenResources.name without any instance. The fields are not final, so they are not
 * compile-time constants: each read fetches the current stored value, and any code may reassign
 * one.
 */
package app.resources.compat;

public abstract class DimenResources {

    /**
     * Values within one name prefix ascend by one, e.g. the two browser_actions entries end in 269
     * and 270, while gaps appear between prefix groups.
     */
    public static int browser_actions_context_menu_max_width = 2131165269;
    public static int browser_actions_context_menu_min_padding = 2131165270;
    public static int compat_button_inset_horizontal_material = 2131165335;
    public static int compat_button_inset_vertical_material = 2131165336;
    public static int compat_button_padding_horizontal_material = 2131165337;
    public static int compat_button_padding_vertical_material = 2131165338;
    public static int compat_control_corner_material = 2131165339;
    public static int compat_notification_large_icon_max_height = 2131165340;
    public static int compat_notification_large_icon_max_width = 2131165341;
    /**
     * The notification group holds fifteen consecutive values, from 2131165800 to 2131165814.
     */
    public static int notification_action_icon_size = 2131165800;
    public static int notification_action_text_size = 2131165801;
    public static int notification_big_circle_margin = 2131165802;
    public static int notification_content_margin_start = 2131165803;
    public static int notification_large_icon_height = 2131165804;
    public static int notification_large_icon_width = 2131165805;
    public static int notification_main_column_padding_top = 2131165806;
    public static int notification_media_narrow_margin = 2131165807;
    public static int notification_right_icon_size = 2131165808;
    public static int notification_right_side_padding_top = 2131165809;
    public static int notification_small_icon_background_padding = 2131165810;
    public static int notification_small_icon_size_as_large = 2131165811;
    public static int notification_subtext_size = 2131165812;
    public static int notification_top_pad = 2131165813;
    public static int notification_top_pad_large_text = 2131165814;
}
