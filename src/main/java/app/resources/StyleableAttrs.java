/*
 * Groups integer values into four public int arrays and gives each array a set of named index
 * constants that select its entries. Each index set runs from 0 up to its array's length minus
 * one: 0 to 2 for the three AdsAttrs values, 0 for the one HeightConstrainedWebView value, 0 to 6
 * for QuotePackageAwareTextView and 0 to 13 for TestView. The class holds no behaviour.
 */
package app.resources;

/**
 * Every field is public, static and not final, so code anywhere can reassign an index or swap an
 * array.
 */
public abstract class StyleableAttrs {
    public static int AdsAttrs_adSize = 0;
    public static int AdsAttrs_adSizes = 1;
    public static int AdsAttrs_adUnitId = 2;
    public static int HeightConstrainedWebView_max_height = 0;
    public static int QuotePackageAwareTextView_init_actions = 0;
    public static int QuotePackageAwareTextView_message_default = 1;
    public static int QuotePackageAwareTextView_message_hkrt = 2;
    public static int QuotePackageAwareTextView_message_hkst = 3;
    public static int QuotePackageAwareTextView_message_usdl = 4;
    public static int QuotePackageAwareTextView_message_usrt = 5;
    public static int QuotePackageAwareTextView_message_usst = 6;
    /**
     * For example, TestView_text is 10, so TestView[TestView_text] reads the eleventh of the
     * fourteen TestView entries.
     */
    public static int TestView_gravity = 0;
    public static int TestView_ico_tint = 1;
    public static int TestView_iconVisible = 2;
    public static int TestView_icon_tint = 3;
    public static int TestView_isBottomline = 4;
    public static int TestView_isUnderline = 5;
    public static int TestView_listPadding = 6;
    public static int TestView_minTextSize = 7;
    public static int TestView_shadowVisibility = 8;
    public static int TestView_specialMode = 9;
    public static int TestView_text = 10;
    public static int TestView_textColor = 11;
    public static int TestView_textSize = 12;
    public static int TestView_textStyle = 13;

    /**
     * The order of entries in each array is what the index constants above rely on, so reordering
     * an array changes which value every matching constant selects.
     */
    public static int[] AdsAttrs = {2130968614, 2130968615, 2130968616};
    public static int[] HeightConstrainedWebView = {2130970124};
    public static int[] QuotePackageAwareTextView = {2130969920, 2130970128, 2130970129, 2130970130, 2130970131, 2130970132, 2130970133};
    public static int[] TestView = {2130969874, 2130969896, 2130969906, 2130969907, 2130969924, 2130969929, 2130970057, 2130970138, 2130970299, 2130970344, 2130970428, 2130970467, 2130970480, 2130970482};
}
