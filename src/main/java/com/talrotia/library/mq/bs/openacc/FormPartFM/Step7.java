/*
 * Runs the address-proof page, which shows the stored address text and either a placeholder box or
 * the uploaded proof image. Taps on the upload area or the image are forwarded to an
 * AddressBoxListener set through setOnImageBoxClickedListener. The page has no input of its own,
 * so isViewDataValid accepts any state and retrieveAccRegFormUI returns the form unchanged.
 * updateUIData shows whatever address and image path the form object currently holds.
 */
package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talrotia.Rene.UploadImageBoxLayout;
import com.talrotia.deltaasia.R;
import com.talrotia.library.mq.bs.openacc.Common.BSWebAPI;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormObject;
import com.squareup.picasso.Picasso;

public class Step7 extends FormPart {
    /**
     * Callback for a tap on the upload area or on the shown image. It receives no view or data.
     */
    public interface AddressBoxListener {
        void onAddressBoxClicked();
    }

    private UploadImageBoxLayout imageBox;
    /**
     * May be null, in which case taps do nothing. The click handler reads this field at tap time,
     * so it can be set before or after onViewReactionSet.
     */
    private AddressBoxListener listener;
    private AppCompatTextView addressText;
    private AppCompatImageView uploadImage;
    private View uploadAddressView;
    private float screenDensity = Resources.getSystem().getDisplayMetrics().density;

    public Step7(Context c, AttributeSet a) {
        super(c, a);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bs_accreg_step6;
    }

    @Override
    public boolean isViewDataValid(Context c) {
        boolean noError = true;
        return noError;
    }

    // View initialize
    @Override
    public void onViewInit(Context c, View step) {
        addressText = step.findViewById(R.id.tv_address);
        uploadAddressView = step.findViewById(R.id.upload_address);
        uploadImage = step.findViewById(R.id.tv_upload_address_img);
        imageBox = step.findViewById(R.id.hint);
        imageBox.setText(R.string.accreg_address_upload_text);
    }

    @Override
    public void onViewReactionSet(Context c, View step) {
        // One handler is shared by both views, so tapping either one has the same effect.
        View.OnClickListener buttonClicks = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( listener != null )
                    listener.onAddressBoxClicked();
            }
        };

        if( uploadAddressView != null )
            uploadAddressView.setOnClickListener(buttonClicks);

        if( uploadImage != null )
            uploadImage.setOnClickListener(buttonClicks);
    }

    @Override
    public AccRegFormObject retrieveAccRegFormUI(AccRegFormObject regForm) {
        return regForm;
    }

    @Override
    public void updateUIData(AccRegFormObject regForm) {
        // Updates only when the first address line is non-empty, otherwise the view keeps its
        // previous text. The four lines are appended in order 1 to 4 with nothing inserted between
        // them.
        if (!TextUtils.isEmpty(regForm.getAddr1()) && addressText != null) {
            String address = "";
            address += regForm.getAddr1();
            address += regForm.getAddr2();
            address += regForm.getAddr3();
            address += regForm.getAddr4();

            addressText.setText(address);
        }

        // An empty or null path shows the placeholder box and hides and empties the image view.
        // Otherwise the box is hidden and the image is loaded from the image server base followed
        // by this path.
        if(TextUtils.isEmpty(regForm.getImgAddressProofPath())) {
            if( imageBox != null )
                imageBox.setVisibility(View.VISIBLE);
            if( uploadImage != null ) {
                uploadImage.setVisibility(View.GONE);
                uploadImage.setImageDrawable(null);
            }
        } else {
            if( imageBox != null )
                imageBox.setVisibility(View.GONE);
            if( uploadImage != null ) {
                // A square box of 200 density units, for example 600 by 600 pixels at density 3.0.
                // centerInside keeps the whole image inside the box.
                int sampleSize = Math.round(200 * screenDensity);
                uploadImage.setVisibility(View.VISIBLE);

                Picasso.get()
                        .load(BSWebAPI.getBsImgServer() + regForm.getImgAddressProofPath())
                        .resize(sampleSize, sampleSize)
                        .centerInside()
                        .into(uploadImage);
            }
        }
    }

    public void setOnImageBoxClickedListener(AddressBoxListener l) {
        listener = l;
    }
}
