/*
 * Runs the signature page, which shows either a SignView for drawing or an ImageView with a
 * signature already stored on the image server. updateUIData picks which one is visible from
 * imgSignPath, and the clear control switches back to an empty drawing pad. Validation and
 * getUserSignature only consider the SignView while it is visible, so a page showing a stored
 * image passes and gives no bitmap. retrieveAccRegFormUI writes nothing, so a drawn signature
 * leaves this page only as the bitmap returned by getUserSignature.
 */
package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.talrotia.deltaasia.R;
import com.talrotia.library.mq.bs.openacc.Common.BSWebAPI;
import com.talrotia.library.mq.bs.openacc.Common.SignView;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormObject;
import com.squareup.picasso.Picasso;

public class Step6 extends FormPart {
    private SignView signView;
    private AppCompatTextView clearButton;
    private ImageView signImage;
    /**
     * Comes from the system display metrics rather than the view's context. It is used to size the
     * loaded image.
     */
    private float screenDensity = Resources.getSystem().getDisplayMetrics().density;

    public Step6(Context c, AttributeSet a) {
        super(c, a);
    }

    /**
     * Get the SignView bitmap to upload
     *
     * @return Bitmap to upload, null if failed
     */
    public Bitmap getUserSignature(Context c) {
        // Runs validation first, which may show the fill-in toast. Returns null when validation
        // fails or when the pad is missing or hidden.
        if( isViewDataValid(c) ) {
            if( signView != null && signView.getVisibility() == View.VISIBLE ) {
                return signView.getViewByBitmap();
            }
        }
        return null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bs_accreg_step_sign;
    }

    @Override
    public boolean isViewDataValid(Context c) {
        boolean signValid = true;
        // A hidden or missing SignView leaves signValid true. Only a visible pad has to hold a
        // drawing that SignView.isValid accepts.
        if( signView != null && signView.getVisibility() == View.VISIBLE ) {
            signValid = signView.isValid();
        }
        if( ! signValid ) {
            reportErrorField(signView);
            Toast.makeText(c, c.getString(R.string.need_write_alert), Toast.LENGTH_LONG).show();
        }
        return signValid;
    }

    // View initialize
    @Override
    public void onViewInit(Context c, View step) {
        signView = step.findViewById(R.id.sign);
        signImage = step.findViewById(R.id.sign_img);
        clearButton = step.findViewById(R.id.clear);
    }

    @Override
    public void onViewReactionSet(Context c, View step) {
        if( clearButton != null ) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides and empties the stored image and resets the pad, so the user redraws
                    // from blank and validation applies to the pad again.
                    if( signImage != null ) {
                        signImage.setVisibility(View.GONE);
                        signImage.setImageDrawable(null);
                    }
                    if( signView != null ) {
                        signView.resetCanvas();
                        signView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public AccRegFormObject retrieveAccRegFormUI(AccRegFormObject regForm) {
        return regForm;
    }

    @Override
    public void updateUIData(AccRegFormObject regForm) {
        // An empty or null path shows the pad. Otherwise the image is loaded from the image server
        // base followed by this path.
        if(TextUtils.isEmpty(regForm.getImgSignPath())) {
            if( signView != null )
                signView.setVisibility(View.VISIBLE);
            if( signImage != null ) {
                signImage.setVisibility(View.GONE);
                signImage.setImageDrawable(null);
            }
        } else {
            if( signView != null )
                signView.setVisibility(View.GONE);
            if( signImage != null ) {
                // The target box is 200 density units square. For example, density 2.0 gives a 400
                // by 400 pixel box, and centerInside fits the whole image inside it without
                // cropping.
                int sampleSize = Math.round(200 * screenDensity);
                signImage.setVisibility(View.VISIBLE);

                Picasso.get()
                        .load(BSWebAPI.getBsImgServer() + regForm.getImgSignPath())
                        .resize(sampleSize, sampleSize)
                        .centerInside()
                        .into(signImage);
            }
        }
    }
}
