/*
 * Static int fields that are not final, so they are read at run time and can be reassigned; the
 * two swipe ids, 2130771992 and 2130771993, are declared last but hold the lowest values.
 */
package app.resources3;

/** Animation resources ids */
public abstract class AnimationIds {
    public static int push_down_out = 2130772002;
    
    public static int push_left_in = 2130772003;
    public static int push_left_out = 2130772004;
    public static int push_right_in = 2130772005;
    public static int push_right_out = 2130772006;
    public static int push_up_in = 2130772007;

    public static int rotating = 2130772008;

    public static int com_talrotia_future_swipe_left = 2130771992;
    public static int com_talrotia_future_swipe_right = 2130771993;

}
