package com.talrotia.library.mq.basefragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;


import com.squareup.picasso.Picasso;

/**
 * Base activity that can pick a photo for a caller: from the gallery or files, or taken with the
 * camera. cameraPhotoHandler is the picker that screens hand to their views; the picked photo
 * comes back as a bitmap through the caller's PhotoCallback, tagged with the caller's purpose.
 */
public abstract class PhotoPickerActivity extends ProgressOverlayFragment {
    private static final int REQUEST_PICK_PHOTO = 0x5044;

    /**
     * Only one pick runs at a time; a new pick replaces a pending one, which then never answers.
     */
    private BaseThemeActivity.PhotoCallback pendingCallback;
    private int pendingPurpose;

    protected final BaseThemeActivity.PhotoPicker cameraPhotoHandler = new BaseThemeActivity.PhotoPicker() {
        @Override
        public void pickPhoto(int purpose, BaseThemeActivity.PhotoCallback callback) {
            pendingPurpose = purpose;
            pendingCallback = callback;
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            Intent chooser = Intent.createChooser(pick, null);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            startActivityForResult(chooser, REQUEST_PICK_PHOTO);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PHOTO) return;
        BaseThemeActivity.PhotoCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A picked file is decoded by Picasso; PhotoTarget keeps itself reachable until the
            // bitmap (or a null on failure) reaches the callback.
            Picasso.get().load(data.getData()).into(PhotoTarget.obtain(pendingPurpose, callback));
        } else if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            // The camera returns its picture in the "data" extra.
            callback.onPhotoResult(pendingPurpose, (Bitmap) data.getExtras().get("data"));
        } else {
            callback.onPhotoResult(pendingPurpose, null);
        }
    }
}
