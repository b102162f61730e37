/*
 * Shows the front and back images of an identity document for one form step, flags each side that
 * has no image, and forwards taps on the two upload boxes to a listener. onViewInit binds the
 * views and sets a title with an empty identity number. onViewReactionSet wires the box clicks.
 * updateUIData then fills the title and, for each side, either shows an image loaded from
 * BSWebAPI.getBsImgServer() plus the stored path, or shows the hint and clears the image.
 * isViewDataValid depends on that clearing, because it treats a side with no drawable as missing.
 */
package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talrotia.deltaasia.R;
import com.talrotia.library.mq.bs.openacc.Common.BSWebAPI;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormObject;
import com.squareup.picasso.Picasso;

public class Step8 extends FormPart {
    private AppCompatTextView titleText;
    private View idFrontHint;
    private View idFrontBox;
    private AppCompatImageView idFrontImage;
    private View idBackHint;
    private View idBackBox;
    private AppCompatImageView idBackImage;
    /**
     * Receives taps on the upload boxes; it may stay null, in which case taps do nothing.
     */
    private ImageBoxClickListener imageBoxListener;

    @Override
    public int getLayoutRes() {
        return R.layout.bs_accreg_step7;
    }

    @Override
    public boolean isViewDataValid(Context context) {
        boolean isResultVaild = true;

        // Both sides are checked without returning early, so a missing front and a missing back
        // are each passed to reportErrorField in one call. A view that was not found in the layout
        // is skipped and never fails validation.
        if (idFrontImage != null && idFrontImage.getDrawable() == null) {
            isResultVaild = false;
            reportErrorField(idFrontImage);
        }

        if (idBackImage != null && idBackImage.getDrawable() == null) {
            isResultVaild = false;
            reportErrorField(idBackImage);
        }

        return isResultVaild;
    }

    @Override
    public AccRegFormObject retrieveAccRegFormUI(AccRegFormObject accRegFormObject) {
        // This step writes nothing into the form object; the image paths arrive through
        // updateUIData and are not read back from the views.
        return accRegFormObject;
    }

    @Override
    public void onViewInit(Context context, View view) {
        // Any id that is absent from the layout yields null, which is why every later use of these
        // fields checks for null first.
        titleText = view.findViewById(R.id.tv_id_title);
        idFrontHint = view.findViewById(R.id.hint_1);
        idFrontBox = view.findViewById(R.id.tv_upload_id_front);
        idFrontImage = view.findViewById(R.id.tv_upload_id_front_img);
        idBackHint = view.findViewById(R.id.hint_2);
        idBackBox = view.findViewById(R.id.tv_upload_id_back);
        idBackImage = view.findViewById(R.id.tv_upload_id_back_img);

        // The title starts with an empty identity number until updateUIData supplies one.
        if (titleText != null) titleText.setText(getContext().getString(R.string.accreg_id_title, ""));
    }

    @Override
    public void onViewReactionSet(Context context, View view) {
        if (idFrontBox != null)
            idFrontBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at tap time, so a listener set after onViewReactionSet
                    // still receives clicks.
                    if (imageBoxListener != null) imageBoxListener.onIDFrontBoxClicked();
                }
            });

        if (idBackBox != null)
            idBackBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (imageBoxListener != null) imageBoxListener.onIDBackBoxClicked();
                }
            });
    }

    @Override
    public void updateUIData(AccRegFormObject newData) {
        if (titleText != null) {
            String identityNumber = "";
            // A null or empty identity number leaves the format argument as an empty string, which
            // matches the text set in onViewInit.
            if (!TextUtils.isEmpty(newData.getIdentityNumber()))
                identityNumber = newData.getIdentityNumber();

            titleText.setText(getContext().getString(R.string.accreg_id_title, identityNumber));
        }
        if (!TextUtils.isEmpty(newData.getImgHKIDFrontPath())) {
            if (idFrontHint != null) idFrontHint.setVisibility(GONE);

            if (idFrontImage != null) {
                idFrontImage.setVisibility(VISIBLE);
                // The URL is the image server value with the stored path appended directly; no
                // separator is added here.
                Picasso.get().load(BSWebAPI.getBsImgServer() + newData.getImgHKIDFrontPath()).into(idFrontImage);
            }

        } else {
            if (idFrontHint != null) idFrontHint.setVisibility(VISIBLE);

            if (idFrontImage != null) {
                idFrontImage.setVisibility(GONE);
                // Clearing the drawable makes isViewDataValid report this side as missing once its
                // path becomes empty.
                idFrontImage.setImageDrawable(null);
            }
        }


        // The back side follows the same rule as the front: a non-empty path shows the image and
        // hides the hint, and an empty path does the reverse.
        if (!TextUtils.isEmpty(newData.getImgHKIDBackPath())) {
            if (idBackHint != null) idBackHint.setVisibility(GONE);

            if (idBackImage != null) {
                idBackImage.setVisibility(VISIBLE);
                Picasso.get().load(BSWebAPI.getBsImgServer() + newData.getImgHKIDBackPath()).into(idBackImage);
            }
        } else {
            if (idBackHint != null) idBackHint.setVisibility(VISIBLE);
            if (idBackImage != null) {
                idBackImage.setVisibility(GONE);
                idBackImage.setImageDrawable(null);
            }
        }
    }

    public Step8(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being forwarded.
     */
    public void setOnImageBoxClickedListener(ImageBoxClickListener listener) {
        imageBoxListener = listener;
    }

    public interface ImageBoxClickListener {
        void onIDFrontBoxClicked();

        void onIDBackBoxClicked();
    }


}
