/*
 * Tests the gallery screen through Robolectric using real JPEG files placed in a new DCIM folder
 * for each test. The first test picks photos from the grid and checks the paths and result code
 * sent back. The camera tests drive the whole chain of camera, editor and caption by taking each
 * started-for-result intent and feeding a result back. The caption screen's reply is then
 * forwarded to the gallery, and the test checks the gallery's final result code and intent.
 */
package com.melviria.wedsocial.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.adapter.GalleryAdapter;
import com.melviria.wedsocial.util.StorageOptions;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/**
 * Adding photos: picking from the device's DCIM folders, and taking one with the camera, editing
 * and captioning it. The screens' results are what the feed queues.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private Application app;
    private File folder;
    private GalleryActivity gallery;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix gives each test its own folder on the first storage directory, so
        // photos left by another run cannot show up in the grid.
        folder = new File(StorageOptions.getStorageDirectories()[0], Environment.DIRECTORY_DCIM + "/gallery-test-" + System.nanoTime());
        // mkdirs returns false if the folder was already there, so this also checks that the
        // folder starts empty.
        assertTrue(folder.mkdirs());
    }

    @After
    public void tearDown() {
        // ButterKnife takes clicks again only once the looper runs: leave it taking them for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        // Only plain files are created here, so the folder is empty once they are deleted and the
        // delete below can succeed.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
    }

    @Test
    public void choosingTwoPhotosReturnsTheirPaths() throws Exception {
        String first = photo("first.jpg").getPath();
        String second = photo("second.jpg").getPath();
        // A dot-prefixed file is written alongside the real photos so the loop below can check
        // that the adapter leaves it out.
        photo(".hidden.jpg");
        open();
        GridView grid = (GridView) gallery.findViewById(android.R.id.list);
        GalleryAdapter adapter = (GalleryAdapter) grid.getAdapter();

        for (int i = 0; i < adapter.getCount(); i++) {
            assertTrue(!adapter.getPhotoPath(i).contains(".hidden"));
            if (adapter.getPhotoPath(i).equals(first) || adapter.getPhotoPath(i).equals(second)) {
                // The grid holds child views only for the rows on screen, so the adapter position
                // is shifted by the first visible position to find the cell to click.
                grid.getChildAt(i - grid.getFirstVisiblePosition()).performClick();
            }
        }
        // Presses the choose action on the selection mode directly; the mode argument is null
        // because the call is made without any mode object.
        adapter.onActionItemClicked(null, new RoboMenuItem(R.id.choose));
        // The looper is run so that work the action posted takes effect before the result is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity result = shadowOf(gallery);
        assertEquals(300, result.getResultCode());
        // Both sides are turned into sets because the test does not depend on the order in which
        // the chosen paths are returned.
        assertEquals(new HashSet<>(Arrays.asList(first, second)),
                new HashSet<>(Arrays.asList(result.getResultIntent().getStringArrayExtra("photosPaths"))));
        assertTrue(gallery.isFinishing());
    }

    /** Takes a photo with the camera and passes it through the editor; returns the caption screen's intent. */
    private Intent takeAndEditPhoto() throws Exception {
        IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity that can handle ACTION_IMAGE_CAPTURE with the default category, so
        // the capture intent resolves to something on the emulated device.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.camera", "Camera"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.camera", "Camera"), camera);
        open();

        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.action_camera));
        ShadowActivity.IntentForResult shot = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // Writes a real JPEG at the exact output path the gallery put in the capture intent,
        // because a real camera app would leave its file there.
        File taken = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo(taken.getName());
        // The camera's reply has no data; the gallery learns the file from the output path it
        // chose itself.
        shadowOf(gallery).receiveResult(shot.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult editor = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(taken.getPath(), editor.intent.getData().getPath());
        // The editor's reply carries the edited file as a bare path Uri, and the next started
        // activity is the caption screen.
        shadowOf(gallery).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(taken.getPath())));
        return shadowOf(gallery).getNextStartedActivityForResult().intent;
    }

    @Test
    public void cameraPhotoGoesThroughTheEditorAndComesBackWithItsCaption() throws Exception {
        Intent captionIntent = takeAndEditPhoto();
        CaptionActivity caption = Robolectric.buildActivity(CaptionActivity.class, captionIntent).setup().get();
        ((EditText) caption.findViewById(R.id.cameraStatus)).setText("Cake time!");
        caption.findViewById(R.id.cameraUpload).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(caption).getResultCode());
        // The caption screen was built on its own, so its result is handed to the gallery by hand,
        // with the request intent the gallery used to start it.
        shadowOf(gallery).receiveResult(captionIntent, Activity.RESULT_OK, shadowOf(caption).getResultIntent());

        assertEquals(400, shadowOf(gallery).getResultCode());
        Intent queued = shadowOf(gallery).getResultIntent();
        // The Uri is compared with toString against a plain path, so the gallery is expected to
        // return the path without a file scheme; camera.jpg is the output file that open()
        // supplied.
        assertEquals(new File(folder, "camera.jpg").getPath(), queued.getData().toString());
        assertEquals("Cake time!", queued.getStringExtra(CaptionActivity.EXTRA_CAPTION));
        assertTrue(queued.getBooleanExtra(CaptionActivity.EXTRA_SAVE_TO_GALLERY, false));
    }

    @Test
    public void aCaptionScreenClosedWithoutAReplyEndsTheGalleryWithNothingToQueue() throws Exception {
        Intent captionIntent = takeAndEditPhoto();
        // Cancelled with no data, as happens when the caption screen is closed with back; the test
        // expects result code 401 and the gallery closing.
        shadowOf(gallery).receiveResult(captionIntent, Activity.RESULT_CANCELED, null);
        assertEquals(401, shadowOf(gallery).getResultCode());
        assertTrue(gallery.isFinishing());
    }

    private void open() {
        // The output extra names the file the camera step is asked to write, and it is read back
        // in takeAndEditPhoto.
        Intent intent = new Intent(app, GalleryActivity.class).putExtra("output", Uri.fromFile(new File(folder, "camera.jpg")));
        gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    private File photo(String name) throws Exception {
        File file = new File(folder, name);
        // Writes an 8 by 6 black RGB JPEG so the file decodes as a real image and is not just an
        // empty file with a jpg name.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
