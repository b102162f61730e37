/*
 * Text view that picks its text or visibility at inflation from a comma-separated "init_actions"
 * attribute. Each alias maps to an InitAction. The actions are tried in order, and processing
 * stops at the first one that succeeds. Streaming, RTSS or DLSS actions succeed only when
 * QuoteTypes reports that quote type for this view and the matching message attribute is set.
 * "default" succeeds when its message is set, and "hide" always succeeds.
 */
package com.talrotia.android.iq.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.resources.StyleableAttrs;

import java.util.ArrayList;
import java.util.HashMap;

import app.trade.QuoteType;
import app.trade.QuoteTypes;

public class QuotePackageAwareTextView extends androidx.appcompat.widget.AppCompatTextView implements QuoteType {

    /**
     * The styleable attribute set read from XML; the indexes used below belong to this array.
     */
    public static final int[] STYLEABLE_ATTRS = StyleableAttrs.QuotePackageAwareTextView;

    enum InitAction {
        TRY_USING_HK_STREAMING_MESSAGE("hkst"),
        TRY_USING_HK_RTSS_MESSAGE("hkrt"),
        TRY_USING_US_STREAMING_MESSAGE("usst"),
        TRY_USING_US_RTSS_MESSAGE("usrt"),
        TRY_USING_US_DLSS_MESSAGE("usdl"),
        USE_DEFAULT_MESSAGE("default"),
        HIDE_VIEW("hide");

        /**
         * Enum static fields are initialised after the constants, so values() is complete when
         * this map is built.
         */
        private static final HashMap<String, InitAction> ALIASES = buildAliasMap();

        final String alias;

        InitAction(String alias) {
            this.alias = alias;
        }

        private static HashMap<String, InitAction> buildAliasMap() {
            final HashMap<String, InitAction> map = new HashMap<>();

            for (InitAction action : values()) {
                map.put(action.alias, action);
            }

            return map;
        }

        /**
         * Lookup is exact and case-sensitive; an unknown alias such as "HKST" returns null.
         */
        public static InitAction fromAlias(String alias) {
            return ALIASES.get(alias);
        }
    }

    public QuotePackageAwareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAttributes(context, attrs);
    }

    public QuotePackageAwareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAttributes(context, attrs);
    }

    private void setupAttributes(Context ctx, AttributeSet attrs) {
        if (ctx == null) {
            return;
        }

        if (attrs != null) {
            applyAttributes(ctx, attrs);
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        applyInitActions(context, attrs);
    }

    /**
     * Example: "usst,default" on a view that is not US streaming fails usst, then shows
     * message_default if it is set. If no action succeeds, the XML text stays.
     */
    private void applyInitActions(Context context, AttributeSet attrs) {
        final TypedArray arr = context.obtainStyledAttributes(attrs, STYLEABLE_ATTRS);

        for (InitAction action : parseActions(arr.getString(StyleableAttrs.QuotePackageAwareTextView_init_actions))) {
            // Starts as true, and each case sets it to false when its quote type doesn't match or
            // its message is missing.
            boolean actionHandled = true;

            switch (action) {
                case TRY_USING_HK_STREAMING_MESSAGE:
                {
                    if (isHkStreaming()) {
                        String message = arr.getString(StyleableAttrs.QuotePackageAwareTextView_message_hkst);

                        if (message != null) {
                            this.setText(message);
                        } else {
                            actionHandled = false;
                        }
                    } else {
                        actionHandled = false;
                    }

                    break;
                }
                case TRY_USING_HK_RTSS_MESSAGE:
                {
                    if (isHkRtss()) {
                        String message = arr.getString(StyleableAttrs.QuotePackageAwareTextView_message_hkrt);

                        if (message != null) {
                            this.setText(message);
                        } else {
                            actionHandled = false;
                        }
                    } else {
                        actionHandled = false;
                    }

                    break;
                }
                case TRY_USING_US_STREAMING_MESSAGE:
                {
                    if (isUsStreaming()) {
                        String message = arr.getString(StyleableAttrs.QuotePackageAwareTextView_message_usst);

                        if (message != null) {
                            this.setText(message);
                        } else {
                            actionHandled = false;
                        }
                    } else {
                        actionHandled = false;
                    }

                    break;
                }
                case TRY_USING_US_RTSS_MESSAGE:
                {
                    if (isUsRtss()) {
                        String message = arr.getString(StyleableAttrs.QuotePackageAwareTextView_message_usrt);

                        if (message != null) {
                            this.setText(message);
                        } else {
                            actionHandled = false;
                        }
                    } else {
                        actionHandled = false;
                    }

                    break;
                }
                case TRY_USING_US_DLSS_MESSAGE:
                {
                    if (isUsDlss()) {
                        String message = arr.getString(StyleableAttrs.QuotePackageAwareTextView_message_usdl);

                        if (message != null) {
                            this.setText(message);
                        } else {
                            actionHandled = false;
                        }
                    } else {
                        actionHandled = false;
                    }

                    break;
                }
                case USE_DEFAULT_MESSAGE:
                {
                    String message = arr.getString(StyleableAttrs.QuotePackageAwareTextView_message_default);

                    if (message != null) {
                        this.setText(message);
                    } else {
                        actionHandled = false;
                    }

                    break;
                }
                case HIDE_VIEW:
                {
                    // Needs no attribute, so it always counts as handled and ends the loop.
                    this.setVisibility(GONE);
                    break;
                }
                default:
                {
                    actionHandled = false;
                }
            }

            if (actionHandled) {
                // Stop processing once an action is executed successfully.
                break;
            }
        }

        // The TypedArray is released only after all reads, since the cases read messages from it
        // inside the loop.
        arr.recycle();
    }

    /**
     * Splits on commas without trimming, so " default" with a space matches no alias and is
     * dropped. Null input gives an empty list, and duplicates are kept.
     */
    private static Iterable<InitAction> parseActions(String initActions) {
        final ArrayList<InitAction> result = new ArrayList<>();

        if (initActions == null) {
            return result;
        }

        for (String initAction : initActions.split(",")) {
            InitAction action = InitAction.fromAlias(initAction);

            if (action != null) {
                result.add(action);
            }
        }

        return result;
    }

    @Override
    public boolean isHkRtss() {
        // Each check passes this view to QuoteTypes, which decides the quote type for it.
        return QuoteTypes.isHkBmpOrRealtime(this);
    }

    @Override
    public boolean isHkStreaming() {
        return QuoteTypes.isHkSsOrMobileSs(this);
    }

    @Override
    public boolean isUsDlss() {
        return QuoteTypes.isUsDelayed(this);
    }

    @Override
    public boolean isUsRtss() {
        return QuoteTypes.isUsRealtime(this);
    }

    @Override
    public boolean isUsStreaming() {
        return QuoteTypes.isUsSs(this);
    }

}
