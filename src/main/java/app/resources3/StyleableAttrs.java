/*
 * Pairs arrays of attribute resource ids with int index constants, so custom views can read their
 * XML attributes through Android's styled-attribute API. A view passes one array, such as
 * PinEditText, to obtainStyledAttributes and reads each value from the returned TypedArray at the
 * matching Prefix_name index. Each index equals the position of its attribute in the array with
 * the same prefix, and this holds for every group here, so the two halves work only while they
 * stay in step.
 */
package app.resources3;

import com.talrotia.deltaasia.R;

public abstract class StyleableAttrs {
    /**
     * Indexes 0 and 1 into AccountSummaryCardView, whose slots hold R.attr.icon and then
     * R.attr.title_string; reading index 1 gives the title_string value.
     */
    public static int AccountSummaryCardView_icon = 0x00000000;
    public static int AccountSummaryCardView_title_string = 0x00000001;
    /**
     * AdsAttrs slots run from 0 to 2 in array order, so adUnitId, listed last, is read at index 2.
     */
    public static int AdsAttrs_adSize = 0x00000000;
    public static int AdsAttrs_adSizes = 0x00000001;
    public static int AdsAttrs_adUnitId = 0x00000002;
    /**
     * AlignTextView, BSCreateAccountExpandableView and CBAlignTextView each hold a single
     * attribute, so their one index is 0.
     */
    public static int AlignTextView_align = 0x00000000;
    public static int BSCreateAccountExpandableView_IndicatorPosition = 0x00000000;
    public static int CBAlignTextView_punctuationConvert = 0x00000000;
    /**
     * Index 0 of CensorableTextView points at the platform attribute android.R.attr.text, so the
     * view reads the standard text value through the same TypedArray as censored_string and
     * is_censored.
     */
    public static int CensorableTextView_android_text = 0x00000000;
    public static int CensorableTextView_censored_string = 0x00000001;
    public static int CensorableTextView_is_censored = 0x00000002;
    /**
     * CircleIndicator uses six slots, 0 to 5, and ci_selected_background at 5 is the last element
     * of its array.
     */
    public static int CircleIndicator_ci_background = 0x00000000;
    public static int CircleIndicator_ci_gravity = 0x00000001;
    public static int CircleIndicator_ci_margin = 0x00000002;
    public static int CircleIndicator_ci_mode = 0x00000003;
    public static int CircleIndicator_ci_radius = 0x00000004;
    public static int CircleIndicator_ci_selected_background = 0x00000005;
    /**
     * MapAttrs spans fourteen slots, 0 through 0x0000000d (13); cameraZoom is 4 because it is the
     * fifth entry of the MapAttrs array.
     */
    public static int MapAttrs_cameraBearing = 0x00000000;
    public static int MapAttrs_cameraTargetLat = 0x00000001;
    public static int MapAttrs_cameraTargetLng = 0x00000002;
    public static int MapAttrs_cameraTilt = 0x00000003;
    public static int MapAttrs_cameraZoom = 0x00000004;
    public static int MapAttrs_mapType = 0x00000005;
    public static int MapAttrs_uiCompass = 0x00000006;
    public static int MapAttrs_uiRotateGestures = 0x00000007;
    public static int MapAttrs_uiScrollGestures = 0x00000008;
    public static int MapAttrs_uiTiltGestures = 0x00000009;
    /**
     * 0x0000000a is 10, and uiZoomControls is the eleventh array entry.
     */
    public static int MapAttrs_uiZoomControls = 0x0000000a;
    public static int MapAttrs_uiZoomGestures = 0x0000000b;
    public static int MapAttrs_useViewLifecycle = 0x0000000c;
    public static int MapAttrs_zOrderOnTop = 0x0000000d;
    public static int MyGridViewLine_my_divider = 0x00000000;
    /**
     * Slot 0 reads R.attr.colorControlActivated, listed here next to the pin attributes; the ten
     * pin attributes follow at 1 to 10 in array order.
     */
    public static int PinEditText_colorControlActivated = 0x00000000;
    public static int PinEditText_pinAnimationType = 0x00000001;
    public static int PinEditText_pinBackgroundDrawable = 0x00000002;
    public static int PinEditText_pinBackgroundIsSquare = 0x00000003;
    public static int PinEditText_pinCharacterMask = 0x00000004;
    public static int PinEditText_pinCharacterSpacing = 0x00000005;
    public static int PinEditText_pinLineColors = 0x00000006;
    public static int PinEditText_pinLineStroke = 0x00000007;
    public static int PinEditText_pinLineStrokeSelected = 0x00000008;
    public static int PinEditText_pinRepeatedHint = 0x00000009;
    /**
     * 0x0000000a (10) is the last PinEditText slot, so the TypedArray for this view has length 11.
     */
    public static int PinEditText_pinTextBottomPadding = 0x0000000a;
    /**
     * ShimmerLayout reads four values at 0 to 3, and shimmer_color at 3 ends its array.
     */
    public static int ShimmerLayout_shimmer_angle = 0x00000000;
    public static int ShimmerLayout_shimmer_animation_duration = 0x00000001;
    public static int ShimmerLayout_shimmer_auto_start = 0x00000002;
    public static int ShimmerLayout_shimmer_color = 0x00000003;
    /**
     * SlidingUpPanelLayout has twelve indices; inserting an attribute in the middle of its array
     * would shift every later one, such as umanoShadowHeight at 0x0000000b (11).
     */
    public static int SlidingUpPanelLayout_umanoAnchorPoint = 0x00000000;
    public static int SlidingUpPanelLayout_umanoClipPanel = 0x00000001;
    public static int SlidingUpPanelLayout_umanoDragView = 0x00000002;
    public static int SlidingUpPanelLayout_umanoFadeColor = 0x00000003;
    public static int SlidingUpPanelLayout_umanoFlingVelocity = 0x00000004;
    public static int SlidingUpPanelLayout_umanoInitialState = 0x00000005;
    public static int SlidingUpPanelLayout_umanoOverlay = 0x00000006;
    public static int SlidingUpPanelLayout_umanoPanelHeight = 0x00000007;
    public static int SlidingUpPanelLayout_umanoParallaxOffset = 0x00000008;
    public static int SlidingUpPanelLayout_umanoScrollInterpolator = 0x00000009;
    public static int SlidingUpPanelLayout_umanoScrollableView = 0x0000000a;
    public static int SlidingUpPanelLayout_umanoShadowHeight = 0x0000000b;
    /**
     * StateProgressBar is the largest group, with fifteen slots from 0 to 0x0000000e (14);
     * currentStateNumber and maxStateNumber come before the spb_ entries.
     */
    public static int StateProgressBar_currentStateNumber = 0x00000000;
    public static int StateProgressBar_maxStateNumber = 0x00000001;
    public static int StateProgressBar_spb_animateToCurrentProgressState = 0x00000002;
    public static int StateProgressBar_spb_animationDuration = 0x00000003;
    public static int StateProgressBar_spb_animationStartDelay = 0x00000004;
    public static int StateProgressBar_spb_checkStateCompleted = 0x00000005;
    public static int StateProgressBar_spb_descriptionTopSpaceDecrementer = 0x00000006;
    public static int StateProgressBar_spb_descriptionTopSpaceIncrementer = 0x00000007;
    public static int StateProgressBar_spb_enableAllStatesCompleted = 0x00000008;
    public static int StateProgressBar_spb_stateDescriptionSize = 0x00000009;
    public static int StateProgressBar_spb_stateLineThickness = 0x0000000a;
    public static int StateProgressBar_spb_stateSize = 0x0000000b;
    public static int StateProgressBar_spb_stateTextSize = 0x0000000c;
    public static int StateProgressBar_stateBackgroundColor = 0x0000000d;
    public static int StateProgressBar_stateForegroundColor = 0x0000000e;
    /**
     * Stopwatch slots 0 to 5 follow the six attributes of its array, from circleWidth to
     * shadowColor.
     */
    public static int Stopwatch_circleWidth = 0x00000000;
    public static int Stopwatch_pinCodeTextSize = 0x00000001;
    public static int Stopwatch_progressTextSize = 0x00000002;
    public static int Stopwatch_ringColor = 0x00000003;
    public static int Stopwatch_ringWidth = 0x00000004;
    public static int Stopwatch_shadowColor = 0x00000005;
    /**
     * TestView uses fourteen slots; ico_tint at 1 and icon_tint at 3 are separate attributes, each
     * with its own index.
     */
    public static int TestView_gravity = 0x00000000;
    public static int TestView_ico_tint = 0x00000001;
    public static int TestView_iconVisible = 0x00000002;
    public static int TestView_icon_tint = 0x00000003;
    public static int TestView_isBottomline = 0x00000004;
    public static int TestView_isUnderline = 0x00000005;
    public static int TestView_listPadding = 0x00000006;
    public static int TestView_minTextSize = 0x00000007;
    public static int TestView_shadowVisibility = 0x00000008;
    public static int TestView_specialMode = 0x00000009;
    /**
     * Index 10 maps to R.attr.text from the imported R, not to the android.R.attr.text used by
     * CensorableTextView.
     */
    public static int TestView_text = 0x0000000a;
    public static int TestView_textColor = 0x0000000b;
    public static int TestView_textSize = 0x0000000c;
    public static int TestView_textStyle = 0x0000000d;
    /**
     * labels_view indices run from 0 to 0x0000000d (13) under the same lower-case prefix as their
     * array.
     */
    public static int labels_view_columnCount = 0x00000000;
    public static int labels_view_fixColumnType = 0x00000001;
    public static int labels_view_labelBackground = 0x00000002;
    public static int labels_view_labelTextColor = 0x00000003;
    public static int labels_view_labelTextPaddingBottom = 0x00000004;
    public static int labels_view_labelTextPaddingLeft = 0x00000005;
    public static int labels_view_labelTextPaddingRight = 0x00000006;
    public static int labels_view_labelTextPaddingTop = 0x00000007;
    public static int labels_view_labelTextSize = 0x00000008;
    public static int labels_view_lineMargin = 0x00000009;
    public static int labels_view_maxLines = 0x0000000a;
    public static int labels_view_maxSelect = 0x0000000b;
    public static int labels_view_selectType = 0x0000000c;
    public static int labels_view_wordMargin = 0x0000000d;
    /**
     * The order of ids here fixes the indices above, because obtainStyledAttributes returns values
     * in the order of the array passed in.
     */
    public static int[] AccountSummaryCardView = new int[]{
            R.attr.icon,
            R.attr.title_string
    };
    /**
     * Positions 0, 1 and 2 here are the values of AdsAttrs_adSize, AdsAttrs_adSizes and
     * AdsAttrs_adUnitId.
     */
    public static int[] AdsAttrs = new int[]{
            R.attr.adSize,
            R.attr.adSizes,
            R.attr.adUnitId
    };
    /**
     * A single-element array still gives a TypedArray of length 1, read at index 0.
     */
    public static int[] AlignTextView = new int[]{
            R.attr.align
    };
    public static int[] BSCreateAccountExpandableView = new int[]{
            R.attr.IndicatorPosition
    };
    public static int[] CBAlignTextView = new int[]{
            R.attr.punctuationConvert
    };
    /**
     * The TypedArray keeps this order, so android.R.attr.text is read at
     * CensorableTextView_android_text (0), ahead of the two app ids.
     */
    public static int[] CensorableTextView = new int[]{
            android.R.attr.text,
            R.attr.censored_string,
            R.attr.is_censored
    };
    public static int[] CircleIndicator = new int[]{
            R.attr.ci_background,
            R.attr.ci_gravity,
            R.attr.ci_margin,
            R.attr.ci_mode,
            R.attr.ci_radius,
            R.attr.ci_selected_background
    };
    /**
     * MapAttrs_zOrderOnTop (13) selects R.attr.zOrderOnTop, the final entry.
     */
    public static int[] MapAttrs = new int[]{
            R.attr.cameraBearing,
            R.attr.cameraTargetLat,
            R.attr.cameraTargetLng,
            R.attr.cameraTilt,
            R.attr.cameraZoom,
            R.attr.mapType,
            R.attr.uiCompass,
            R.attr.uiRotateGestures,
            R.attr.uiScrollGestures,
            R.attr.uiTiltGestures,
            R.attr.uiZoomControls,
            R.attr.uiZoomGestures,
            R.attr.useViewLifecycle,
            R.attr.zOrderOnTop
    };
    public static int[] MyGridViewLine = new int[]{
            R.attr.my_divider
    };
    /**
     * Eleven ids; each PinEditText_ constant above is its attribute's position here.
     */
    public static int[] PinEditText = new int[]{
            R.attr.colorControlActivated,
            R.attr.pinAnimationType,
            R.attr.pinBackgroundDrawable,
            R.attr.pinBackgroundIsSquare,
            R.attr.pinCharacterMask,
            R.attr.pinCharacterSpacing,
            R.attr.pinLineColors,
            R.attr.pinLineStroke,
            R.attr.pinLineStrokeSelected,
            R.attr.pinRepeatedHint,
            R.attr.pinTextBottomPadding
    };
    public static int[] ShimmerLayout = new int[]{
            R.attr.shimmer_angle,
            R.attr.shimmer_animation_duration,
            R.attr.shimmer_auto_start,
            R.attr.shimmer_color
    };
    /**
     * umanoDragView sits third, which matches SlidingUpPanelLayout_umanoDragView (2).
     */
    public static int[] SlidingUpPanelLayout = new int[]{
            R.attr.umanoAnchorPoint,
            R.attr.umanoClipPanel,
            R.attr.umanoDragView,
            R.attr.umanoFadeColor,
            R.attr.umanoFlingVelocity,
            R.attr.umanoInitialState,
            R.attr.umanoOverlay,
            R.attr.umanoPanelHeight,
            R.attr.umanoParallaxOffset,
            R.attr.umanoScrollInterpolator,
            R.attr.umanoScrollableView,
            R.attr.umanoShadowHeight
    };
    /**
     * Fifteen ids in the order of the StateProgressBar_ indices 0 to 14.
     */
    public static int[] StateProgressBar = new int[]{
            R.attr.currentStateNumber,
            R.attr.maxStateNumber,
            R.attr.spb_animateToCurrentProgressState,
            R.attr.spb_animationDuration,
            R.attr.spb_animationStartDelay,
            R.attr.spb_checkStateCompleted,
            R.attr.spb_descriptionTopSpaceDecrementer,
            R.attr.spb_descriptionTopSpaceIncrementer,
            R.attr.spb_enableAllStatesCompleted,
            R.attr.spb_stateDescriptionSize,
            R.attr.spb_stateLineThickness,
            R.attr.spb_stateSize,
            R.attr.spb_stateTextSize,
            R.attr.stateBackgroundColor,
            R.attr.stateForegroundColor
    };
    /**
     * ringColor at 3 and ringWidth at 4 follow the Stopwatch_ index order.
     */
    public static int[] Stopwatch = new int[]{
            R.attr.circleWidth,
            R.attr.pinCodeTextSize,
            R.attr.progressTextSize,
            R.attr.ringColor,
            R.attr.ringWidth,
            R.attr.shadowColor
    };
    /**
     * gravity, text, textColor and the other ids here come from the imported R, not android.R.
     */
    public static int[] TestView = new int[]{
            R.attr.gravity,
            R.attr.ico_tint,
            R.attr.iconVisible,
            R.attr.icon_tint,
            R.attr.isBottomline,
            R.attr.isUnderline,
            R.attr.listPadding,
            R.attr.minTextSize,
            R.attr.shadowVisibility,
            R.attr.specialMode,
            R.attr.text,
            R.attr.textColor,
            R.attr.textSize,
            R.attr.textStyle
    };
    /**
     * Fourteen ids; wordMargin at 13 matches labels_view_wordMargin (0x0000000d).
     */
    public static int[] labels_view = new int[]{
            R.attr.columnCount,
            R.attr.fixColumnType,
            R.attr.labelBackground,
            R.attr.labelTextColor,
            R.attr.labelTextPaddingBottom,
            R.attr.labelTextPaddingLeft,
            R.attr.labelTextPaddingRight,
            R.attr.labelTextPaddingTop,
            R.attr.labelTextSize,
            R.attr.lineMargin,
            R.attr.maxLines,
            R.attr.maxSelect,
            R.attr.selectType,
            R.attr.wordMargin
    };
}
