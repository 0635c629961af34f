/*
 * Lets a user pick a photo from every storage root's DCIM folder, or take a new one, and returns
 * the result to the caller. onCreate gathers the JPEGs by walking the folders, sorts them with the
 * FileUtils comparator and hands them to the grid adapter. A new photo moves through a chain of
 * requests: the camera (200), then the photo editor (201), then the caption screen (203). The
 * caption reply finishes the screen with result 400 or 401. While the screen is resumed, a local
 * broadcast on galleryImagesKey finishes it with result 300, passing the broadcast intent as the
 * result data.
 */
package com.melviria.wedsocial.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.adobe.creativesdk.aviary.internal.filters.ToolLoaderFactory.Tools;
import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.adapter.GalleryAdapter;
import com.melviria.wedsocial.fragment.GuestFeedFragment;
import com.melviria.wedsocial.util.CameraUtils;
import com.melviria.wedsocial.util.FileUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.StorageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryActivity extends BaseActivity {

  /**
   * Action name of the local broadcast that ends the screen; it is built from the simple class
   * name.
   */
  public static final String galleryImagesKey = GalleryActivity.class.getSimpleName() + ".galleryImages";

  GridView     gridView;
  private GalleryAdapter adapter;
  /**
   * Taken from the "output" extra. The camera writes the full-size photo to this location, and its
   * path becomes the editor's input.
   */
  private Uri            outputUri;
  /**
   * Set to -1 when the intent has no feed id. It is used only as the feed id reported with the
   * editor screen.
   */
  private long           feedId;

  /**
   * Whatever intent is broadcast becomes the result data, paired with result code 300.
   */
  private final BroadcastReceiver imageReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      finishWithResult(intent);
    }
  };

  /**
   * The only tools the photo editor offers.
   */
  private static final Tools[] toolList = new Tools[] { Tools.BLEMISH, Tools.CROP, Tools.DRAW, Tools.EFFECTS, Tools.ENHANCE, Tools.FOCUS, Tools.FRAMES, Tools.LIGHTING, Tools.MEME, Tools.ORIENTATION, Tools.REDEYE, Tools.SHARPNESS, Tools.WHITEN};

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gallery);
    ButterKnife.inject(this);

    feedId = getIntent().getLongExtra(GuestFeedFragment.feedIdKey, -1L);

    setupToolbar(getString(R.string.gallery), true);
    // getExtras() is dereferenced directly here, so the intent must carry extras.
    if (getIntent().getExtras().containsKey("output")) {
      outputUri = getIntent().getParcelableExtra("output");
    }

    // The order comes entirely from FileUtils.lastModifiedComparator.
    List<File> images = findImagesInRoots(StorageOptions.getStorageDirectories());
    Collections.sort(images, FileUtils.lastModifiedComparator);

    // The adapter receives the saved bundle so it can restore what saveState stored.
    adapter = new GalleryAdapter(savedInstanceState, this, images);
    adapter.setGridView(gridView);
  }

  private List<File> findImagesInRoots(String[] roots) {
    List<File> images = new ArrayList<File>();

    for (String root : roots) {
      // For a root "/storage/emulated/0" this checks "/storage/emulated/0/DCIM". Roots without a
      // readable DCIM folder are skipped.
      File file = new File(root + '/' + Environment.DIRECTORY_DCIM);
      if (file.canRead()) {
        images.addAll(findImagesInDir(file));
      }
    }

    return images;
  }

  @Override protected void onResume() {
    super.onResume();
    // The receiver is registered only while resumed, so broadcasts sent while the screen is paused
    // are not seen.
    registerLocalReceiver(imageReceiver, new IntentFilter(galleryImagesKey));

  }

  @Override protected void onPause() {
    super.onPause();
    unregisterLocalReceiver(imageReceiver);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_gallery, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;

    switch (item.getItemId()) {
      case R.id.action_camera:
        launchCamera();
        break;

      default:
        result = false;
        break;
    }

    return result;
  }

  /**
   * Walks the tree depth-first. A hidden entry is skipped along with everything inside it.
   */
  private List<File> findImagesInDir(File file) {
    List<File> images = new ArrayList<File>();

    File[] children = file.listFiles();
    // listFiles() returns null for directories that cannot be listed
    if (children == null) {
      return images;
    }

    for (File child : children) {
      if (! child.isHidden()) {
        if (child.isFile()) {
          // The suffix test is case-sensitive, so "IMG_1.JPG" and any non-JPEG file are left out.
          if (isJpeg(child.getPath())) {
            images.add(child);
          }
        }
        else {
          images.addAll(findImagesInDir(child));
        }
      }
    }

    return images;
  }

  private boolean isJpeg(String path) {
    return path.endsWith(".jpeg") || path.endsWith(".jpg");
  }

  private void launchCamera() {
    // The photo is written to outputUri through EXTRA_OUTPUT, and request 200 is resolved in
    // onActivityResult.
    if (CameraUtils.hasCameraApp(this)) {
      MultiTracker.getInstance().trackEventForGuest(this, "GuestFeed", "Take A Photo", Preferences.getLastWeddingViewedId(this));
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
      startActivityForResult(intent, 200);
    }
    else {
      Toast.makeText(this, getString(R.string.no_camera_app), Toast.LENGTH_LONG).show();
    }
  }

  private void finishWithResult(Intent intent) {
    // 300 is this screen's own result code for the broadcast path.
    setResult(300, intent);
    finish();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    File localOutputFile;

    switch (requestCode) {
      case 200:
        if (resultCode == RESULT_OK) {
          //noinspection ConstantConditions
          launchPhotoEditor(outputUri.getPath());
        }

        break;

      case 201:
        if (resultCode == RESULT_OK) {
          // Every ".jpg" in the returned URI string becomes "Edited.jpg", matching the output name
          // set in launchPhotoEditor. For example, "/x/IMG_1.jpg" becomes "/x/IMG_1Edited.jpg".
          localOutputFile = new File(data.getData().toString().replace(".jpg", "Edited.jpg"));
          // When the editor reports no change, the caption uses the original file and the edited
          // copy is deleted.
          if (! data.getBooleanExtra("bitmap-changed", false)) {
            localOutputFile = new File(data.getData().getPath());
            new File(data.getData().toString().replace(".jpg", "Edited.jpg")).delete();
          }
          openCaption(localOutputFile, true);
        }
        break;

      case 203:
        // Caption reply: with data, RESULT_OK returns 400 with the data and any other result
        // deletes the file. Without data, or with no reply intent, it returns 401. The screen
        // finishes in every case.
        if (data != null && data.getData() != null) {
          localOutputFile = new File(data.getData().toString());

          if (resultCode == RESULT_OK) {
            setResult(400, data);
          }
          else {
            localOutputFile.delete();
          }
        }
        else {
          setResult(401);
        }

        // This runs for every caption reply, so the screen never returns to the grid after a
        // caption.
        finish();
        break;

      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  /**
   * The file's path string is parsed as the data URI, and the caption screen's reply arrives as
   * request 203.
   */
  private void openCaption(File file, boolean shouldSaveToGallery) {
    //Start caption here
    Intent captionActivityIntent = new Intent(this, CaptionActivity.class);
    captionActivityIntent.setData(Uri.parse(file.toString()));
    captionActivityIntent.putExtra(CaptionActivity.EXTRA_SAVE_TO_GALLERY, shouldSaveToGallery);
    startActivityForResult(captionActivityIntent, 203);
  }

  private void launchPhotoEditor(String photoPath) {
    // The edited image is saved as a 5-megapixel JPEG at quality 100, next to the source with
    // "Edited" before ".jpg".
    Intent imageEditorIntent = new AdobeImageIntent.Builder(this).setData(Uri.parse(photoPath))
      .withOutput(Uri.parse(photoPath.replace(".jpg", "Edited.jpg")))
      .withOutputFormat(Bitmap.CompressFormat.JPEG)
      .withOutputSize(MegaPixels.Mp5)
      .withOutputQuality(100)
      .withToolList(toolList)
      .build();

    MultiTracker.getInstance().trackScreenForWedding(this, "Photo Filter", feedId);
    startActivityForResult(imageEditorIntent, 201);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Must run so the adapter's state survives recreation; onCreate passes the bundle back to the
    // adapter.
    adapter.saveState(outState);
  }
}
