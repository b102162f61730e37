/*
 * Holds style ids in the same mutable public static int form as StringIds. Every value here, from
 * 2131755304 upward, is above every StringIds value, so the two tables never share a number.
 */
package app.resources;

public abstract class StyleIds {
  public static int MyCheckBox = 2131755304;
  public static int Theme_Classic = 2131755762;
  public static int Theme_Dark = 2131755763;
  public static int chart_control_text1 = 2131756130;
  public static int chart_ti_txt_classic_style = 2131756131;
  public static int chart_ti_txt_dark_style = 2131756132;
  public static int com_talrotia_keyboard_numbers = 2131756136;
  public static int commonMenuItem = 2131756141;
  public static int tisetup_editTxt = 2131756147;
  public static int tisetup_largeTxt = 2131756148;
  public static int tisetup_smallTxt = 2131756149;
}
