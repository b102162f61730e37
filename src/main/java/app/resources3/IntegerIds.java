/*
 * Integer resource ids as static, non-final int fields; three names also appear in DimenIds with
 * different values, so the class name selects the id.
 */
package app.resources3;

/** Integer resources ids */
public abstract class IntegerIds {
    public static int activity_anim_duration = 2131361794;

    public static int com_talrotia_remark_tv = 2131361802;
    public static int com_talrotia_acc_item_tv = 2131361798;
    public static int com_talrotia_acc_section_item_icon = 2131361799;
    public static int com_talrotia_news_time_tv = 2131361800;
    public static int com_talrotia_news_title_tv = 2131361801;
}
