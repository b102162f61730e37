package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talrotia.library.mq.bs.openacc.Common.LockableScrollView;
import com.talrotia.library.mq.bs.openacc.Common.TouchPositionCallBackView;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormObject;
import com.talrotia.library.mq.bs.openacc.Object.TelCountryCode;

import java.util.ArrayList;
import java.util.List;

import app.resources3.StringIds;

/**
 * The account registration form: its steps one page at a time, with previous and next buttons.
 * "Next" checks the shown step and takes its input into the form object before moving on; "next"
 * on the last step finishes the activity, which then submits the completed form. Leaving earlier
 * saves the form as a draft. The page reached is kept in the form, so a saved form reopens there.
 */
public class RegisterFormFragment extends Fragment {
    private static final String ARG_FORM = "form";
    private static final String ARG_COUNTRY_CODES = "country_codes";

    private AccRegFormObject formObject;
    private ArrayList<TelCountryCode> countryCodes;
    private final List<FormPart> parts = new ArrayList<>();
    private StepContainer stepContainer;
    private LockableScrollView scrollView;
    private TextView titleText;
    private TextView prevButton;
    private TextView nextButton;
    private View loadingView;
    /**
     * Set once the last step has been checked and taken in; only then is the form submitted.
     */
    private volatile boolean completed = false;

    public static RegisterFormFragment newInstance(AccRegFormObject formObject, ArrayList<TelCountryCode> countryCodes) {
        RegisterFormFragment fragment = new RegisterFormFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_FORM, formObject);
        args.putSerializable(ARG_COUNTRY_CODES, countryCodes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            formObject = args.getParcelable(ARG_FORM);
            countryCodes = (ArrayList<TelCountryCode>) args.getSerializable(ARG_COUNTRY_CODES);
        }
        if (formObject == null) {
            formObject = new AccRegFormObject();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        column.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        scrollView = new LockableScrollView(context, null);
        stepContainer = new StepContainer(context, null);
        parts.clear();
        parts.add(new Step1(context, null));
        parts.add(new Step2(context, null));
        parts.add(new Step3(context, null));
        parts.add(new Step4(context, null));
        parts.add(new Step5(context, null));
        parts.add(new Step6(context, null));
        parts.add(new Step7(context, null));
        parts.add(new Step8(context, null));
        for (FormPart part : parts) {
            part.initView();
            part.updateUIData(formObject);
            stepContainer.addView(part);
        }
        if (countryCodes != null) {
            ((Step2) parts.get(1)).updateCountryCodeOption(formObject, countryCodes);
        }
        lockScrollWhileSigning(parts.get(5));
        scrollView.addView(stepContainer);
        column.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        prevButton = newButton(context, StringIds.accreg_form_prevstep);
        nextButton = newButton(context, StringIds.accreg_form_nextstep);
        buttons.addView(prevButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(nextButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        column.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        loadingView.setClickable(true);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        prevButton.setOnClickListener(v -> showPage(stepContainer.getDisplayedChild() - 1));
        nextButton.setOnClickListener(v -> onNextClicked());
        stepContainer.setOnStepChangeListener(new StepContainer.StepChangeListener() {
            @Override
            public void onBeforePageChangeStart(int fromIndex, int toIndex) {
                updateNavigation(toIndex);
            }

            @Override
            public void onPageChanged(int fromIndex, int toIndex) {
                formObject.setPreviousViewPosition(String.valueOf(fromIndex));
                formObject.setCureentViewPosition(String.valueOf(toIndex));
            }
        });

        int startPage = 0;
        try {
            startPage = Integer.parseInt(formObject.getCureentViewPosition());
        } catch (Exception e) {
        }
        startPage = Math.max(0, Math.min(parts.size() - 1, startPage));
        stepContainer.setDisplayedChild(startPage);
        stepContainer.currentPage = startPage;
        updateNavigation(startPage);
        return root;
    }

    private static TextView newButton(Context context, int textRes) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setText(textRes);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /**
     * While a finger is on the signature pad, the page does not scroll, so the stroke is drawn.
     */
    private void lockScrollWhileSigning(View view) {
        if (view instanceof TouchPositionCallBackView) {
            ((TouchPositionCallBackView) view).setOnTouchCallBackListener(new TouchPositionCallBackView.TouchCallBackListener() {
                @Override
                public void OnTouchStart() {
                    scrollView.setScrollingEnabled(false);
                }

                @Override
                public void OnTouchFinish() {
                    scrollView.setScrollingEnabled(true);
                }
            });
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                lockScrollWhileSigning(group.getChildAt(i));
            }
        }
    }

    private void onNextClicked() {
        int index = stepContainer.getDisplayedChild();
        FormPart part = parts.get(index);
        part.clearErrorFields();
        if (!part.isViewDataValid(requireContext())) return;
        formObject = part.retrieveAccRegFormUI(formObject);
        if (index < parts.size() - 1) {
            showPage(index + 1);
        } else {
            completed = true;
            FragmentActivity activity = getActivity();
            if (activity != null) activity.finish();
        }
    }

    private void showPage(int index) {
        if (index < 0 || index >= parts.size()) return;
        formObject = parts.get(stepContainer.getDisplayedChild()).retrieveAccRegFormUI(formObject);
        parts.get(index).updateUIData(formObject);
        stepContainer.setDisplayedChild(index);
        scrollView.scrollTo(0, 0);
    }

    private void updateNavigation(int index) {
        if (titleText != null) {
            titleText.setText(getString(StringIds.accreg_form_title) + " (" + (index + 1) + "/" + parts.size() + ")");
        }
        if (prevButton != null) {
            prevButton.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The form with every step's current input taken in.
     */
    public AccRegFormObject collectFormObject() {
        AccRegFormObject collected = formObject;
        for (FormPart part : parts) {
            collected = part.retrieveAccRegFormUI(collected);
        }
        formObject = collected;
        return collected;
    }

    /**
     * True once the user has gone through the last step; before that the form is only saved.
     */
    public boolean isSubmittable() {
        return completed;
    }

    /**
     * May be called from any thread; the change is made on the main thread.
     */
    public void setLoadingVisibility(final boolean visible) {
        final View view = loadingView;
        if (view == null) return;
        view.post(() -> view.setVisibility(visible ? View.VISIBLE : View.GONE));
    }
}
