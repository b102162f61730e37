package com.talrotia.android.iq.trade.account_summary;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrotia.deltaasia.R;
import com.talrotia.library.components.CensorableTextView;
import com.talrotia.library.mq.market.cnapp.ExpandCollapseAnimation;
import com.google.android.material.card.MaterialCardView;

/**
 * Card showing an account's asset value and today's profit or loss, with a details area that
 * expands and collapses from a switch icon. Icon and title may be given through
 * AccountSummaryCardView XML attributes.
 */
public class AccountSummaryView extends MaterialCardView {
    public static final int[] ATTRIBUTES = R.styleable.AccountSummaryCardView;

    /**
     * -1 means no icon attribute was given, so init leaves the layout's own icon in place.
     */
    private int iconResId = -1;

    private String title;

    private ImageView iconView;
    private TextView titleView;
    private CensorableTextView assetValueView;
    private CensorableTextView profitLossView;
    private ImageView expandSwitchView;

    private FrameLayout expandableContentView;

    private DetailsCallback callback;

    public AccountSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Animates a change to the visibility of the expandableContentView.
     */
    private void animateExpandableContent(boolean isShowDetails) {
        ExpandCollapseAnimation animation = new ExpandCollapseAnimation(expandableContentView, isShowDetails ? ExpandCollapseAnimation.EXPAND : ExpandCollapseAnimation.COLLAPSE);
        animation.setDuration(100);
        expandableContentView.startAnimation(animation);
    }

    /**
     * Performs View initialization.
     */
    private void init(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }

        if (attrs != null) {
            readAttributes(context, attrs);
        }

        // Attributes are read before inflating, but applied only after bindViews, because the
        // target views exist only once the layout is inflated into this card.
        FrameLayout.inflate(context, R.layout.com_talrotia_cl_trade_account_card, this);
        bindViews();

        // init values
        if(iconResId != -1) {
            // Only reached when the attribute held a resource id; getResourceId returns the -1
            // fallback otherwise.
            setIconDrawable(context.getDrawable(iconResId));
        }
        if (title != null) {
            titleView.setText(title);
        }

        expandSwitchView.setOnClickListener(view -> onExpandClick(view));
    }

    /**
     * Binds view widgets defined in XML to member field variables.
     */
    private void bindViews() {
        iconView = findViewById(R.id.account_card_icon_iv);
        titleView = findViewById(R.id.account_card_title_tv);
        assetValueView = findViewById(R.id.account_card_asset_value_ctv);
        profitLossView = findViewById(R.id.account_card_today_profit_loss_ctv);
        expandSwitchView = findViewById(R.id.account_card_expand_switch_iv);
        expandableContentView = findViewById(R.id.account_card_expandable_content_fl);
    }

    /**
     * Reads AccountSummaryCardView attributes in XML.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRIBUTES);
        // Indexes 0 and 1 follow the attribute order in R.styleable.AccountSummaryCardView;
        // reordering the styleable changes what these read.
        iconResId = typedArray.getResourceId(0, -1);
        title = typedArray.getString(1);
        // The TypedArray must be recycled once the values are copied out; both values are read
        // before this call.
        typedArray.recycle();
    }

    /**
     * Rotates the expansion switch icon indicating the current state.
     */
    private void rotateExpandSwitch(boolean isShowDetails) {
        if (isShowDetails) {
            // Both branches take the same 100 ms as the content animation so the arrow and the
            // panel move together. The start angle is fixed rather than read from the view.
            ObjectAnimator.ofFloat(expandSwitchView, "rotation", 0f, 180f)
                    .setDuration(100)
                    .start();
        } else {
            ObjectAnimator.ofFloat(expandSwitchView, "rotation", 180f, 0f)
                    .setDuration(100)
                    .start();
        }
    }

    /**
     * Sets the net asset value text after formatting it for display.
     */
    public void setNetAssetValueString(String string) {
        assetValueView.setContentString(AccountSummaryFormatter.displayFormat(string));
        // Refreshes after setting the content so the view's hidden or shown state applies to the
        // new string.
        assetValueView.refreshContentVisibility();
    }

    /**
     * Sets the String value of Today's Profit and Loss to profitLossView (TextView)
     */
    public void setProfitAndLossString(String string) {
        profitLossView.setContentString(AccountSummaryFormatter.displayFormat(string));
        profitLossView.refreshContentVisibility();
    }

    /**
     * Toggles the visibility of the expandableContentView.
     *
     * @param isShowDetails whether the details are expanded
     */
    public void showDetails(boolean isShowDetails) {
        animateExpandableContent(isShowDetails);
        rotateExpandSwitch(isShowDetails);

        // The callback fires only on expansion, never on collapse, and also fires when the view is
        // already expanded and showDetails(true) is called again.
        if (isShowDetails && callback != null) {
            callback.onDetailsExpanded();
        }
    }

    /**
     * Callback fired on the expand switch view.
     */
    private void onExpandClick(View view) {
        toggleShowDetails();
    }

    /**
     * Sets the DetailsCallback to listen to showDetails changes to this AccountSummaryView.
     */
    public void setCallback(DetailsCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets the icon of this view.
     *
     * @param drawable Drawable for the icon
     */
    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    /**
     * Sets the Title text of this view.
     *
     * @param string title text
     */
    public void setTitleString(String string) {
        titleView.setText(string);
    }

    /**
     * Toggles the visibility of the expandableContentView.
     */
    public void toggleShowDetails() {
        // The current visibility is the only state kept, so the target is whatever the content is
        // not now showing.
        showDetails(expandableContentView.getVisibility() != View.VISIBLE);
    }

    /**
     * A callback to listen to the state change of this AccountSummaryView.
     */
    public interface DetailsCallback {
        /**
         * Triggered when showDetails() expands the details.
         */
        void onDetailsExpanded();
    }
}
