/*
 * Shows a chosen photo and lets the user type a caption before upload. It returns the photo Uri,
 * the caption and a save-to-gallery flag to the caller with RESULT_OK. On back it returns only the
 * Uri, with RESULT_CANCELED.
 */
package com.melviria.wedsocial.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.util.MultiTracker;

public class CaptionActivity extends BaseActivity {

    public static final String EXTRA_SAVE_TO_GALLERY = CaptionActivity.class.getName() + ".saveToGallery";
    public static final String EXTRA_SAVE_TO_GALLERY_RESULT = CaptionActivity.class.getName() + ".saveToGallery";
    public static final String EXTRA_CAPTION = CaptionActivity.class.getName() + ".caption";

    /**
     * Shared by all instances. Images are cached in memory only, scaled exactly to the view, and
     * turned by their EXIF orientation so rotated photos show upright.
     */
    private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .imageScaleType(ImageScaleType.EXACTLY)
            .considerExifParams(true)
            .build();

    ImageView imageView;
    EditText captionInput;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the screen appears without an opening animation.
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caption);

        ButterKnife.inject(this);

        final Uri photoUri = getIntent().getData();
        if (photoUri != null) {
            ImageLoader.getInstance().displayImage("file://" + photoUri.toString(), imageView, displayOptions);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        MultiTracker.getInstance().trackScreenForWedding(this, "Photo Caption", Preferences.getLastWeddingViewedId(this));
    }

    void onUploadButtonClicked() {

        final Intent resultIntent = new Intent();
        resultIntent.setData(getIntent().getData());
        // Copies the incoming boolean flag into the result, with false as the default when it is
        // absent.
        resultIntent.putExtra(EXTRA_SAVE_TO_GALLERY_RESULT, getIntent().getBooleanExtra(EXTRA_SAVE_TO_GALLERY_RESULT, false));
        resultIntent.putExtra(EXTRA_CAPTION, getEditTextString(captionInput));

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Cancelling still returns the photo Uri, so the caller knows which photo was dropped.
        setResult(RESULT_CANCELED, new Intent().setData(getIntent().getData()));
        super.onBackPressed();
    }
}
