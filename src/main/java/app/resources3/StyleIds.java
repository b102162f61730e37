/*
 * Style and theme resource ids as static, non-final int fields, read at run time and reassignable
 * by any code. Related styles sit in groups, and within a group the declaration order often
 * differs from value order, so fields should be chosen by name.
 */
package app.resources3;

/** App style resources ids */
public abstract class StyleIds {
    /**
     * AppSplashParent, 2131755018, is declared before AppSplash, 2131755017.
     */
    public static int AppSplashParent = 2131755018;
    public static int AppSplash = 2131755017;

    public static int Eson = 2131755284;

    /**
     * Theme_Classic and Theme_Dark hold consecutive values, 2131755762 and 2131755763.
     */
    public static int Theme_Classic = 2131755762;
    public static int Theme_Dark = 2131755763;
    public static int com_talrotia_future_name = 2131756134;
    public static int com_talrotia_future_value = 2131756135;
    public static int com_talrotia_keyboard_numbers = 2131756136;
    public static int com_talrotia_account_summary_card = 2131756133;

    public static int com_talrotia_price_edit_add_name = 2131756137;
    public static int com_talrotia_price_edit_text = 2131756138;
    public static int setting_lv1_item_container = 2131756143;
    public static int setting_lv2_item_container = 2131756144;
    public static int setting_lv2_item_tick = 2131756145;
    public static int setting_lv2_item_tv = 2131756146;

    public static int com_talrotia_warrant_edit_text = 2131756140;
    public static int com_talrotia_price_field_vale = 2131756139;

    /**
     * The bs_ styles come in variants with separate ids, such as bs_spinner and bs_spinner_2,
     * bs_step_btn and bs_step_btn_reverse, and three radiobutton styles, 2131756116 to 2131756118.
     */
    public static int bs_spinner = 2131756121;
    public static int bs_spinner_2 = 2131756122;
    public static int bs_edittext = 2131756115;
    public static int bs_date_text = 2131756114;
    public static int bs_small_text = 2131756120;
    public static int bs_remark = 2131756119;
    public static int bs_text = 2131756127;
    public static int bs_text_grey = 2131756128;
    public static int bs_warning = 2131756129;
    public static int bs_checkbox_theme = 2131756113;
    public static int bs_checkbox = 2131756112;
    public static int bs_radiobutton_theme = 2131756118;
    public static int bs_radiobutton = 2131756116;
    public static int bs_radiobutton_btn = 2131756117;
    public static int bs_subtitle = 2131756125;
    public static int bs_step_btn = 2131756123;
    public static int bs_step_btn_reverse = 2131756124;
    public static int bs_subtitle_step = 2131756126;
    public static int MyCheckBox = 2131755304;
    public static int MyDialog = 2131755305;
    public static int MySpinnerDatePicker = 2131755306;
    public static int MySpinnerDatePickerStyle = 2131755307;
    /**
     * AnimationPopupWindow, 2131755016, sits among the My picker styles but holds a much lower
     * value.
     */
    public static int AnimationPopupWindow = 2131755016;
    public static int MySpinnerTimePickerStyle = 2131755308;
    public static int MyTimeDatePicker = 2131755309;
    /**
     * The three TFA styles are declared loading dialog, button, text, with values 2131755423,
     * 2131755422 and 2131755424.
     */
    public static int TFALoadingDialog = 2131755423;
    public static int TFAButtonStyle = 2131755422;
    public static int TFATextStyle = 2131755424;

    public static int remarks_bar = 2131756142;
}
