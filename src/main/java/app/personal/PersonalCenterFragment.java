/*
 * Builds the personal-center screen from one layout that holds a main menu and an option area.
 * Tapping certain menu rows swaps the menu for a child fragment in the option area and retitles
 * the screen; back returns to the menu. Which rows appear (account, timeout, two-factor
 * cancellation, fingerprint) depends on login state, which initViews reads once when the view is
 * built; onSettingResult rebuilds the screen by recreating the activity. A five-page user guide
 * runs in a reusable dialog, and a hidden debug panel showing the push token opens after a fast
 * run of taps on the version text. The inOption flag and the optionFragment field are the shared
 * state: turnToOption sets them, and exitOption, the back arrow and onBackPressed read them.
 */
package app.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.components.CircleIndicator;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.notification.NotificationUtils;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingActivity;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;
import java.util.List;

import app.trade.ui.ErrorDialogFragment;

import app.core.TradeLoginManager;
import app.core.VersionChecker;
import com.talrotia.delta_asia.DeltaAsiaWebViewFragment;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;
import app.talrotia.storage.QuoteItem;
import fingerprint.FingerprintDialog;
import gateway.ApiRequestCallbacks;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.IntegerIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.StyleIds;
import app.resources3.ViewIds;
import app.tfa.TfaHelper;
import tfa.SessionRequest;
import tfa.TfaRevokeRequest;

public class PersonalCenterFragment extends BaseFragment {
    private LinearLayout guideLayout;
    private ViewPager guidePager;
    /**
     * configChangeByThemeSavaData dismisses both this dialog fragment's dialog and alertDialog
     * when it runs.
     */
    ErrorDialogFragment dialogFragment;
    AlertDialog alertDialog;
    /**
     * The child fragment now in the option area. turnToOption sets it and exitOption removes it,
     * so exitOption expects turnToOption to have run first.
     */
    private Fragment optionFragment;
    /**
     * Parallel lists of the guide page views and the ImageView inside each page, indexed by page
     * position. The first showUserGuide call creates them and later calls reuse them; they are raw
     * Lists, so the adapter casts every element.
     */
    private List guideViews;
    private List guideImages;
    /**
     * Close button shown only on the last guide page, in place of guideLayout.
     */
    private Button lastCloseButton;
    private View mainContent;
    private View optionContent;
    private TransTextView titleText;
    /**
     * True while a child fragment fills the option area; it decides whether back leaves the option
     * or the whole screen.
     */
    private boolean inOption;
    private Dialog guideDialog;
    private LayoutInflater inflater;
    /**
     * Guide page now selected. The next button moves to currentPage + 1, and the page listener
     * keeps this in sync when the user swipes.
     */
    private int currentPage;
    private TransTextView versionText;
    /**
     * Enter and exit animation pair, used in openSettings as elements 0 and 1. onCreateView fills
     * it, so openSettings needs the view to have been created.
     */
    private int[] activityAnim;

    /**
     * Registered in a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires. Every return from the settings screen reaches
     * onSettingResult.
     */
    private final ActivityResultLauncher<Intent> settingLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onSettingResult
    );

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for showUserGuide, which inflates the guide pages and dialog content later with
        // this inflater.
        this.inflater = inflater;
        final View v = inflater.inflate(LayoutIds.com_talrotia_personal_base_main, container, false);
        // Read before initViews wires the settings row, which uses these animations.
        activityAnim = SettingHelper.getActivityAnim(AuxiliaryUtil.getCurActivity());
        initViews(v);
        return v;
    }

    @Override
    public void configChangeByThemeSavaData() {
        // getDialog can be null when the dialog fragment has no dialog, so it is checked before
        // dismissing.
        if (dialogFragment != null && dialogFragment.getDialog() != null) {
            dialogFragment.getDialog().dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * This screen ignores quote updates from the base class; the UI message hook below does
     * nothing either.
     */
    @Override
    public void _refresh(List<QuoteItem> quoteItems) {

    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the press was used to leave the option view; false lets the caller
        // handle back itself.
        if (inOption) {
            exitOption();
            return true;
        }
        return false;
    }

    // Debug mode
    private View debugPanel;
    /**
     * Tap state for countDebugTap: the count of fast taps and the times, in milliseconds, of the
     * latest and previous taps.
     */
    private int tapCount = 0;
    private long lastTapTime = 0;
    private long previousTapTime = 0;

    /**
     * Counts fast taps on the version text. A tap more than 1000 ms after the one before resets
     * the count to 0. Otherwise the count rises by one up to 10, and the next fast tap resets it
     * and opens the panel. From a fresh start, tap 1 sees previousTapTime 0, a gap far above 1000,
     * so the count stays 0; taps 2 to 11 raise it to 10; tap 12 turns debugging on.
     */
    private void countDebugTap() {
        previousTapTime = lastTapTime;
        lastTapTime = System.currentTimeMillis();
        if (lastTapTime - previousTapTime > 1000) {
            tapCount = 0;
        } else if (tapCount == 10) {
            tapCount = 0;
            // The flag lives on SettingHelper, not on this fragment, so initDebugPanel shows the
            // panel again when this view is rebuilt.
            SettingHelper.isDebugging = true;
            debugPanel.setVisibility(View.VISIBLE);
        } else {
            tapCount++;
        }
    }

    /**
     * Wires the debug panel: close hides it, copy puts the shown text on the clipboard, and
     * version taps feed countDebugTap. It uses versionText, so it must run after initViews has
     * assigned that field, which is why initViews calls it last.
     */
    private void initDebugPanel(View v) {
        debugPanel = v.findViewById(ViewIds.center_debug);
        TextView token = (TextView) v.findViewById(ViewIds.center_debug_token);

        v.findViewById(ViewIds.center_debug_close).setOnClickListener(this::hideDebugPanel);

        // Shows the panel again if debugging was switched on earlier.
        if (SettingHelper.isDebugging) {
            debugPanel.setVisibility(View.VISIBLE);
        }

        String regId = NotificationUtils.getRegId();
        // The panel text holds the product id and the registration token on two lines. regId also
        // goes to copyToken, but only to choose the toast message.
        token.setText("PID: " + NotificationUtils.getProductID() + "\nToken: " + regId);
        v.findViewById(ViewIds.center_debug_copy).setOnClickListener(o -> copyToken(token, regId, o));
        versionText.setOnClickListener(this::onVersionClick);
    }

    /**
     * Builds and shows the user guide as a five-page ViewPager in a full-width dialog with a page
     * indicator. The page views and the Dialog object are reused, but every call rebuilds the
     * pager, the adapter and the button listeners and sets currentPage back to 0.
     */
    private void showUserGuide() {

        if (guideViews == null) {
            guideViews = new ArrayList();
            guideImages = new ArrayList();
            // This count must match the five entries of pageImageIds and the last-page index 4
            // that onPageSelected checks.
            int pages = 5;
            for (int i = 0; i < pages; i++) {
                // Inflated with no parent because the adapter adds each page to the pager itself.
                View pages_view = inflater.inflate(LayoutIds.com_talrotia_setting_userguide_detail, null);
                ImageView imageView = (ImageView) pages_view.findViewById(ViewIds.img_guide);
                guideImages.add(imageView);
                guideViews.add(pages_view);
            }
        }
        View content = inflater.inflate(LayoutIds.com_talrotia_setting_userguide, null);
        guidePager = (ViewPager) content.findViewById(ViewIds.userGuideViewpager);
        currentPage = 0;
        Button next = (Button) content.findViewById(ViewIds.next);
        Button close = (Button) content.findViewById(ViewIds.close);
        lastCloseButton = (Button) content.findViewById(ViewIds.thelastone_close);
        guideLayout = (LinearLayout) content.findViewById(ViewIds.guide_linear);
        AuxiliaryUtil.reSizeView(guideLayout, ViewGroup.LayoutParams.MATCH_PARENT, 60);
        next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the last page this asks for position 5. ViewPager clamps that to the last
                // valid page, so the tap then has no effect.
                guidePager.setCurrentItem(currentPage + 1);
            }
        });
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both close buttons dismiss only a dialog that is showing, and they reset
                // currentPage so the next run starts from the first page.
                if (guideDialog.isShowing()) {
                    guideDialog.dismiss();
                    currentPage = 0;
                }
            }
        });
        lastCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (guideDialog.isShowing()) {
                    guideDialog.dismiss();
                    currentPage = 0;
                }
            }
        });
        PagerAdapter pagerAdapter = new PagerAdapter() {
            // One drawable per page, indexed by position; all five pages now use the same image.
            private int[] pageImageIds = new int[]{
                    DrawableIds.com_talrotia_welcome,
                    DrawableIds.com_talrotia_welcome,
                    DrawableIds.com_talrotia_welcome,
                    DrawableIds.com_talrotia_welcome,
                    DrawableIds.com_talrotia_welcome
            };

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns each page view as its own key, so comparing identity is
                // enough here.
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "title";
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

            // Decodes the page image again each time a page is created, because destroyItem
            // recycles the old bitmap. RGB_565 stores 2 bytes per pixel instead of the 4 used by
            // ARGB_8888.
            void showImage(ImageView view, int resId) {
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeResource(AuxiliaryUtil.getGlobalResources(), resId, decodeOptions);
                view.setImageBitmap(bitmap);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A cached page view may still hang in the pager of an earlier dialog, and a view
                // can have only one parent. Each view is detached first; otherwise addView would
                // throw IllegalStateException.
                View view = (View) guideViews.get(position);
                ViewParent vp = view.getParent();
                if (vp != null && (vp instanceof ViewGroup)) {
                    ((ViewGroup) vp).removeView(view);
                }
                container.addView((View) guideViews.get(position));
                showImage((ImageView) guideImages.get(position), pageImageIds[position]);
                return guideViews.get(position);
            }

            @Override
            public int getCount() {
                return guideViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Recycles the page's bitmap when the pager drops the page, which frees its pixel
                // memory; instantiateItem decodes a new one if the page returns. The cast relies
                // on showImage having set the image through setImageBitmap, which yields a
                // BitmapDrawable.
                BitmapDrawable bd = (BitmapDrawable) ((ImageView) guideImages.get(position)).getDrawable();
                if (bd != null) {
                    Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                container.removeView((View) guideViews.get(position));
            }
        };
        guidePager.setAdapter(pagerAdapter);
        CircleIndicator indicator = content.findViewById(ViewIds.indicator);
        AuxiliaryUtil.reSizeView(indicator, ViewGroup.LayoutParams.MATCH_PARENT, 40);
        indicator.setViewPager(guidePager);
        // The dialog object survives between calls and only its content view is replaced. The
        // isShowing checks in the close buttons and below therefore refer to the same instance.
        if (guideDialog == null) {
            guideDialog = new Dialog(AuxiliaryUtil.getCurActivity(), StyleIds.MyDialog);
        }
        guideDialog.setContentView(content);
        Window w = guideDialog.getWindow();
        if (w != null) {
            WindowManager.LayoutParams lp = w.getAttributes();
            // Stretches the dialog to full width and to the app screen height that AuxiliaryUtil
            // reports.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = AuxiliaryUtil.getAppScreenHeight();
            lp.height = height;
            w.setAttributes(lp);
        }
        guidePager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Index 4 is the fifth and last page. There the last-page close button replaces
                // guideLayout; every other page brings guideLayout back.
                if (position == 4) {
                    lastCloseButton.setVisibility(View.VISIBLE);
                    guideLayout.setVisibility(View.GONE);
                } else {
                    lastCloseButton.setVisibility(View.GONE);
                    guideLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (!guideDialog.isShowing()) {
            guideDialog.show();
        }
    }

    private void hideDebugPanel(View v) {
        // Clears the shared flag too, so the panel stays hidden when the view is rebuilt.
        SettingHelper.isDebugging = false;
        debugPanel.setVisibility(View.GONE);
    }

    /**
     * Copies the whole debug text, product id line included, not just the token. Any exception is
     * caught and ignored, for example a null getActivity() when the fragment is detached, so the
     * copy then fails with no message.
     */
    private void copyToken(TextView token, String regId, View v) {
        try {
            ClipboardManager cb = (ClipboardManager) getActivity().getSystemService(Service.CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText("token", token.getText());
            cb.setPrimaryClip(cd);
            // A null or empty regId gives a warning toast instead of the confirmation, but the
            // clipboard has been set either way.
            Toast.makeText(requireContext(), regId == null || regId.equals("") ? "Token is null or empty!" : "Token Copied", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    private void onVersionClick(View v) {
        countDebugTap();
    }

    /**
     * Starts the settings screen through settingLauncher so that its return reaches
     * onSettingResult. Does nothing while the fragment has no activity.
     */
    private void openSettings(View v) {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.overridePendingTransition(activityAnim[0], activityAnim[1]);
        settingLauncher.launch(new Intent(activity, SettingActivity.class));
    }

    private void openAccountDeletion(View v) {
        turnToOption(7);
    }

    private void openTimeout(View v) {
        turnToOption(5);
    }

    /**
     * Recreates the host activity on every return from settings, whatever the result code. The
     * menu, which reads login and quote settings only when built, is therefore built again.
     */
    private void onSettingResult(ActivityResult result) {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.recreate();
    }

    /**
     * Goes back from a child option to the menu: restores the settings title, swaps visibility
     * back and removes the option fragment. commitAllowingStateLoss lets the removal commit even
     * after the state has been saved.
     */
    private void exitOption() {
        inOption = false;
        titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_setting));
        mainContent.setVisibility(View.VISIBLE);
        optionContent.setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().remove(optionFragment).commitAllowingStateLoss();
        AppUtil.setSelectedRefresh(null);
    }

    /**
     * Looks up and wires every row of the menu. Several rows depend on LibraryFacade.isLoginOn()
     * and on the user id that TfaHelper decrypts, both read here only once. It ends with
     * initDebugPanel, which needs versionText to be set already.
     */
    private void initViews(View v) {
        mainContent = v.findViewById(ViewIds.main_content);
        optionContent = v.findViewById(ViewIds.option_content);
        titleText = (TransTextView) v.findViewById(ViewIds.title_top);
        ImageView back = (ImageView) v.findViewById(ViewIds.center_back);

        AuxiliaryUtil.reSizeView(back, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        LinearLayout accountLinear = (LinearLayout) v.findViewById(ViewIds.account_ll);
        ImageView accountImg = (ImageView) v.findViewById(ViewIds.center_user_icon);
        TransTextView accountText = (TransTextView) v.findViewById(ViewIds.center_login_title);
        TransTextView loginOut = (TransTextView) v.findViewById(ViewIds.center_login_out);

        AuxiliaryUtil.reSizeView(accountImg, AuxiliaryUtil.loginIconSize, AuxiliaryUtil.loginIconSize);
        // The account icon has one drawable for logged in and another for logged out.
        if (LibraryFacade.isLoginOn()) {
            AuxiliaryUtil.setBackgroundDrawable(accountImg, AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_nav_account_af));
        } else {
            AuxiliaryUtil.setBackgroundDrawable(accountImg, AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_nav_account_bf));
        }
        LinearLayout newsLinear = (LinearLayout) v.findViewById(ViewIds.center_news_layout);
        LinearLayout alertLinear = (LinearLayout) v.findViewById(ViewIds.center_alert_layout);
        LinearLayout settingLinear = (LinearLayout) v.findViewById(ViewIds.center_setting_layout);
        LinearLayout timeoutLinear = (LinearLayout) v.findViewById(ViewIds.center_timeout_layout);
        LinearLayout userGuideLinear = (LinearLayout) v.findViewById(ViewIds.center_guide_layout);
        LinearLayout voiceLinear = (LinearLayout) v.findViewById(ViewIds.center_voice_layout);
        LinearLayout updateLinear = (LinearLayout) v.findViewById(ViewIds.center_update_type_layout);
        LinearLayout dataUsageLinear = (LinearLayout) v.findViewById(ViewIds.center_data_usage_layout);
        LinearLayout talrotiaStatementLinear = (LinearLayout) v.findViewById(ViewIds.center_statement_layout);
        LinearLayout fingerprintLinear = (LinearLayout) v.findViewById(ViewIds.fingerprint_layout);
        LinearLayout cancelFaLinear = v.findViewById(ViewIds.cancel_fa_reg_layout);
        versionText = (TransTextView) v.findViewById(ViewIds.center_version);

        ImageView newsImg = (ImageView) v.findViewById(ViewIds.center_notify_news);
        ImageView notifyAlert = (ImageView) v.findViewById(ViewIds.center_notify_alert);
        View newsLy = v.findViewById(ViewIds.news_ly);
        View alertLy = v.findViewById(ViewIds.alert_ly);
        ImageView settingImg = (ImageView) v.findViewById(ViewIds.center_setting_iv);
        ImageView dmiImg = (ImageView) v.findViewById(ViewIds.center_authenticationweb_iv);
        ImageView timeoutImg = (ImageView) v.findViewById(ViewIds.center_timeout_iv);
        ImageView guideImg = (ImageView) v.findViewById(ViewIds.center_guide_iv);
        ImageView voiceImg = (ImageView) v.findViewById(ViewIds.center_voice_iv);
        ImageView updateImg = (ImageView) v.findViewById(ViewIds.center_update_type_iv);
        ImageView dataUsageImg = (ImageView) v.findViewById(ViewIds.center_data_usage_iv);
        ImageView talrotiaStatementImg = (ImageView) v.findViewById(ViewIds.center_statement_iv);
        ImageView fingerImg = (ImageView) v.findViewById(ViewIds.fingerprint_iv);
        ImageView cancelFaImg = (ImageView) v.findViewById(ViewIds.cancel_fa_reg_iv);
        // Every menu icon is sized square, taking one integer resource value for both width and
        // height.
        AuxiliaryUtil.reSizeView(newsImg, AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon), AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon));
        AuxiliaryUtil.reSizeView(notifyAlert, AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon), AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon));
        AuxiliaryUtil.reSizeView(dmiImg, AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon), AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon));
        AuxiliaryUtil.reSizeView(settingImg, AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon), AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon));
        AuxiliaryUtil.reSizeView(timeoutImg, AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon), AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon));
        AuxiliaryUtil.reSizeView(guideImg, AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon), AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon));
        AuxiliaryUtil.reSizeView(voiceImg, AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon), AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon));
        AuxiliaryUtil.reSizeView(updateImg, AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon), AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon));
        AuxiliaryUtil.reSizeView(dataUsageImg, AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon), AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon));
        AuxiliaryUtil.reSizeView(talrotiaStatementImg, AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon), AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon));
        AuxiliaryUtil.reSizeView(fingerImg, AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon), AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon));
        AuxiliaryUtil.reSizeView(cancelFaImg, AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon), AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon));

        // Shows the news badge from the count stored under GCM_NEWS_NUM.
        NotificationUtils.handleAlertCount(newsLy, "GCM_NEWS_NUM");
        v.findViewById(ViewIds.etn_statement).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                turnToOption(6);
            }
        });

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From an option view, the back arrow only returns to the menu; from the menu it
                // closes the activity.
                if (inOption) {
                    exitOption();
                    return;
                }

                // When SettingHelper.enableFlag is set, the flag is cleared and the menu-changed
                // callback's changeLan runs before the activity closes.
                if (SettingHelper.enableFlag) {

                    SettingHelper.enableFlag = false;
                    LibUiUtils.getMenuChangedCallback().changeLan();

                }

                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // When logged out, the whole account row opens the login dialog; when logged in, only the
        // user-name text does, as does the separate loginOut text.
        if (!LibraryFacade.isLoginOn()) {
            accountLinear.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LoginDialog.show(AuxiliaryUtil.getCurActivity());
                }
            });
        } else {
            accountText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LoginDialog.show(AuxiliaryUtil.getCurActivity());
                }
            });
        }
        newsLinear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening news resets the unread count in memory, then in the setup preferences,
                // then in the badge, before the activity starts.
                NotificationUtils.newsNum = 0;
                SettingHelper.getSetupPref().edit().putInt("GCM_NEWS_NUM", NotificationUtils.newsNum).apply();
                AppUtil.startCommonAct(9991);
                NotificationUtils.updateAlertCount("GCM_NEWS_NUM", NotificationUtils.newsNum);
            }
        });

        settingLinear.setOnClickListener(this::openSettings);

        userGuideLinear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showUserGuide();
            }
        });

        dataUsageLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToOption(1);

            }
        });

        voiceLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToOption(2);
            }
        });

        talrotiaStatementLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToOption(3);
            }
        });

        LinearLayout accountDeletionLinear = (LinearLayout) v.findViewById(ViewIds.center_account_deletion_layout);
        ImageView accountDeletionImg = (ImageView) v.findViewById(ViewIds.center_account_deletion_iv);
        View accountDeletionLayoutSeparator = (View) v.findViewById(ViewIds.account_deletion_layout_separator);

        AuxiliaryUtil.reSizeView(accountDeletionImg, AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon), AuxiliaryUtil.getGlobalResources().getInteger(IntegerIds.com_talrotia_acc_section_item_icon));

        accountDeletionLinear.setOnClickListener(this::openAccountDeletion);


        // A result equal to DECRYPT_FAILED hides both the two-factor cancellation row and the
        // fingerprint row, just as being logged out does.
        String userId = TfaHelper.decryptUserId(AuxiliaryUtil.getGlobalContext());
        boolean decryptFailed = "DECRYPT_FAILED".equals(userId);

        if (LibraryFacade.isLoginOn() && !decryptFailed) {
            cancelFaLinear.setVisibility(View.VISIBLE);
            // Cancelling two-factor registration takes two confirmations: a two-button dialog,
            // then a notice with only a confirm button. TfaRevokeRequest is sent with the current
            // session id only when that notice is confirmed; cancel on the first dialog just
            // dismisses it.
            cancelFaLinear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    final TradeMsgDialog finalTfaDialog = new TradeMsgDialog(TradeMsgDialog.BOTH_BTN);
                    finalTfaDialog.setMsg(AuxiliaryUtil.getString(StringIds.tfa_unreg_alert_content));
                    finalTfaDialog.setConfirmListener(new TradeMsgDialog.ConfirmListener() {
                        @Override
                        public void doConfirm() {
                            TradeMsgDialog notificationDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
                            notificationDialog.setMsg(AuxiliaryUtil.getString(StringIds.tfa_unreg_alert_complete));
                            notificationDialog.setConfirmListener(new TradeMsgDialog.ConfirmListener() {
                                @Override
                                public void doConfirm() {
                                    TfaRevokeRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<BasicGatewayResponse>() {
                                        @Override
                                        public void onError(BasicGatewayResponse resp, String errCode) {
                                            // Each failure path shows a confirm-only message and
                                            // dismisses the notice. A gateway error shows its
                                            // error code; a bad server response or a network error
                                            // shows the RTN00001 string.
                                            new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN).showMsg(errCode);
                                            notificationDialog.dismiss();
                                        }

                                        @Override
                                        public void onBadServerResponse() {
                                            new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN).showMsg(AuxiliaryUtil.getString(StringIds.RTN00001));
                                            notificationDialog.dismiss();
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN).showMsg(AuxiliaryUtil.getString(StringIds.RTN00001));
                                            notificationDialog.dismiss();
                                        }

                                        @Override
                                        public void onSuccess(BasicGatewayResponse resp) {
                                            // On success, the local two-factor data is cleared
                                            // before logout, then the notice is dismissed.
                                            TfaHelper.cleanDataForTFARevoke(AuxiliaryUtil.getGlobalContext());
                                            LibraryFacade.goToLogout();
                                            notificationDialog.dismiss();
                                        }
                                    }, new SessionRequest(TradeLoginManager.getValue("sessionId")));
                                }
                            });
                            notificationDialog.show();
                        }
                    });
                    finalTfaDialog.setCancelListener(new TradeMsgDialog.CancelListener() {
                        @Override
                        public void doCancel() {
                            finalTfaDialog.dismiss();
                        }
                    });
                    finalTfaDialog.show();
                }
            });
        } else {
            cancelFaLinear.setVisibility(View.GONE);
            // Hides this row and its separator.
            v.findViewById(ViewIds.cancel_fa_reg_layout).setVisibility(View.GONE);
            v.findViewById(ViewIds.cancel_fa_reg_layout_separator).setVisibility(View.GONE);
        }


        // The fingerprint row needs login, TfaHelper.fingerprintAvailable and a user id that
        // decrypted.
        if (LibraryFacade.isLoginOn() && TfaHelper.fingerprintAvailable && !decryptFailed) {
            fingerprintLinear.setVisibility(View.VISIBLE);
            final SwitchCompat fingerprint = (SwitchCompat) v.findViewById(ViewIds.fingerprint_switch);
            fingerprint.setChecked(TfaHelper.fingerprintEnabled);
            Logger.debug("t__est", "IS_OPEN_FINGERPRINT : " + TfaHelper.fingerprintEnabled);
            fingerprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {

                    // Turning the switch on saves nothing until a fingerprint check succeeds;
                    // turning it off saves at once. A failed check calls setChecked(!isOpen),
                    // which flips the switch back off. That calls this listener again with isOpen
                    // false, which stores false.
                    if (isOpen) {
                        final FingerprintDialog fingerprintDialog = new FingerprintDialog(getContext());
                        fingerprintDialog.setAuthenticateCallback(new FingerprintDialog.FingerprintCallback() {
                            @Override
                            public void onAuthenticateCallback(int errorCode) {
                                // An error code of 0 counts as a successful check; any other value
                                // reverts the switch.
                                if (errorCode == 0) {
                                    fingerprintDialog.dismissFingerprint();

                                    TfaHelper.storeBooleanDataToTFASharedPreferences(AuxiliaryUtil.getGlobalContext(), "isOpenFingerprintKey", isOpen);
                                    TfaHelper.fingerprintEnabled = isOpen;
                                } else {
                                    fingerprint.setChecked(!isOpen);
                                }
                            }

                            @Override
                            public void onCheckSecureKeyPasswordCallback(int errorCode) {
                                fingerprint.setChecked(!isOpen);
                            }
                        });
                        fingerprintDialog.showFingerprint(1);
                    } else {
                        TfaHelper.storeBooleanDataToTFASharedPreferences(AuxiliaryUtil.getGlobalContext(), "isOpenFingerprintKey", isOpen);
                        TfaHelper.fingerprintEnabled = isOpen;
                    }
                }
            });
        } else {
            fingerprintLinear.setVisibility(View.GONE);
            v.findViewById(ViewIds.fingerprint_layout_separator).setVisibility(View.GONE);
        }

        // The version label is the version string with VersionChecker's version name appended.
        versionText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_version) + VersionChecker.getVersionName());

        if (LibraryFacade.isLoginOn()) {
            accountText.setText(LibraryFacade.getUserName());
            loginOut.setVisibility(View.VISIBLE);
            loginOut.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginDialog.show(AuxiliaryUtil.getCurActivity());
                }
            });
            // The timeout row and its divider appear only when logged in; otherwise they stay in
            // their layout state.
            timeoutLinear.setVisibility(View.VISIBLE);
            timeoutLinear.setOnClickListener(this::openTimeout);
            v.findViewById(ViewIds.center_timeout_divider).setVisibility(View.VISIBLE);
        }


        View rightLy = v.findViewById(ViewIds.right_frame_layout);
        // The quote-rights area is always shown. The HK label takes the first match among full,
        // mobile and real time (with the user count), else delay; the US label takes the first
        // match among its two types, else delay.
        rightLy.setVisibility(View.VISIBLE);
        AppCompatTextView hkSsText = (AppCompatTextView) v.findViewById(ViewIds.hk_right_tv);
        AppCompatTextView usSsText = (AppCompatTextView) v.findViewById(ViewIds.us_right_tv);

        if (ConfigurationUtils.isHkQuoteTypeFullSs()) {
            hkSsText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_ss));
        } else if (ConfigurationUtils.isHkQuoteTypeMobileSs()) {
            hkSsText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_ss_mobile));
        } else if (ConfigurationUtils.isHkQuoteTypeRT()) {
            hkSsText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_realtime_with_count, LibUiUtils.getUserCount()));
        } else {
            hkSsText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_delay));
        }
        if (ConfigurationUtils.isUSQuoteTypeSs()) {
            usSsText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_ss));
        } else if (ConfigurationUtils.isUSQuoteTypeRT()) {
            usSsText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_bmp));
        } else {
            usSsText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_delay));
        }
        // When logged into the account but not into quotes, the unknown-rights note is added in
        // parentheses after both labels and coloured.
        if (!LoginManager.quoteLoggedIn && LibraryFacade.isLoginOn()) {
            String noRightText = AuxiliaryUtil.getString(StringIds.com_talrotia_unknow_right);
            try {
                Spannable sp = new SpannableString(hkSsText.getText().toString() + "(" + noRightText + ")");
                // The span covers only the note, inside the parentheses. For a 5-character label
                // and a 7-character note, the text is label, then "(", then note, then ")". The
                // note sits at indices 6 to 12, so the span runs from 6 to 13, end excluded.
                sp.setSpan(new ForegroundColorSpan(LibUiUtils.getColor(ColorIds.com_talrotia_c_a_share)), hkSsText.getText().toString().length() + 1, hkSsText.getText().toString().length() + noRightText.length() + 1
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hkSsText.setText(sp);
                Spannable sp2 = new SpannableString(usSsText.getText().toString() + "(" + noRightText + ")");
                sp2.setSpan(new ForegroundColorSpan(LibUiUtils.getColor(ColorIds.com_talrotia_c_a_share)), usSsText.getText().toString().length() + 1, usSsText.getText().toString().length() + noRightText.length() + 1
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hkSsText.setText(sp);
                usSsText.setText(sp2);
            } catch (Exception e) {
                // The fallback shows the same text without colour.
                hkSsText.setText(hkSsText.getText().toString() + "(" + noRightText + ")");
                usSsText.setText(usSsText.getText().toString() + "(" + noRightText + ")");
            }

        }


        initDebugPanel(v);

    }

    /**
     * Shows an option in the option area: sets inOption, sets the title, creates the child
     * fragment, hides the menu and puts the fragment in option_content. Index 1 is
     * DataUsageFragment, 2 VoiceInputFragment, 3 DisclaimerFragment, 4 DataUpdateFragment, 5
     * TimeoutFragment, 6 DisclaimerFragment built with the setting disclaimer text, and 7 a web
     * view at the account-deletion URL.
     */
    private void turnToOption(int index) {
        inOption = true;
        switch (index) {
            case 1:
                titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_center_data_usage));
                optionFragment = new DataUsageFragment();
                break;
            case 2:
                titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_center_voice));
                optionFragment = new VoiceInputFragment();
                break;
            case 3:
                titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_center_statement));
                optionFragment = new DisclaimerFragment();
                break;
            case 4:
                titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_center_update_type));
                optionFragment = new DataUpdateFragment();
                break;
            case 5:
                titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_center_timeout));
                optionFragment = new TimeoutFragment();
                break;
            case 6:
                titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_disclaimer));
                optionFragment = DisclaimerFragment.newInstance(AuxiliaryUtil.getString(StringIds.com_talrotia_setting_disclaimer));
                break;
            case 7:
                titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_center_account_deletion));
                optionFragment = DeltaAsiaWebViewFragment.newInstance(DeltaAsiaWebViewUrl.getDeleteAccountUrl());
                break;
        }
        mainContent.setVisibility(View.GONE);
        optionContent.setVisibility(View.VISIBLE);
        // replace drops whatever fragment was in the option area, so only one child is ever
        // attached there.
        getChildFragmentManager().beginTransaction().replace(ViewIds.option_content, optionFragment).commitAllowingStateLoss();
    }
}
