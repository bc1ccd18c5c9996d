/*
 * Runs the same suite once per editor. Each parameter row names the start-screen button, the
 * editor and save-screen classes, the word the editor's text view shows, and the asset folder of
 * its first sticker category. Each test starts at NewDesbord and drives the editor through clicks
 * and synthetic touches. It plays the system permission dialog, the camera app and the gallery by
 * answering the editor's pending activity requests. AsyncTasks run inline, and a content provider
 * under the MediaStore authority serves the gallery photo. settle and waitFor idle the main looper
 * until loading spinners close and Glide has drawn the photo, and the checks compare centre pixels
 * of solid-colour pictures.
 */
package com.pro.stylt.menhairstyleapp;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pro.stylt.menhairstyleapp.EyeLence.EyeLenceImageEditingActivity;
import com.pro.stylt.menhairstyleapp.EyeLence.EyeLenceImageSaveFinalActivity;
import com.pro.stylt.menhairstyleapp.Goggles.GogglesImageEditingActivity;
import com.pro.stylt.menhairstyleapp.Goggles.GogglesImageSaveFinalActivity;
import com.pro.stylt.menhairstyleapp.LongHair.LongHairImageEditingActivity;
import com.pro.stylt.menhairstyleapp.LongHair.LongHairImageSaveFinalActivity;
import com.pro.stylt.menhairstyleapp.Neckless.NecklessImageEditingActivity;
import com.pro.stylt.menhairstyleapp.Neckless.NecklessImageSaveFinalActivity;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.StickerAdapter;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.progressview.LoadingDialog;
import com.pro.stylt.menhairstyleapp.utility.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Each job of the four editors, run as a user would: from the launcher, through clicks, touches and
 * the answers of the device's camera and gallery apps, which the tests play.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EditorTest {
    /**
     * The test photo is one solid colour at 40 by 20. Any centre pixel therefore tells whether it,
     * or a lookup colour, is shown, and the 2:1 shape is checked after saving.
     */
    private static final int PHOTO_COLOR = Color.rgb(200, 120, 40);
    private static final int PHOTO_WIDTH = 40;
    private static final int PHOTO_HEIGHT = 20;
    private static final String ACTION_REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Parameters(name = "{0}")
    public static List<Object[]> editors() {
        // Row order matches the constructor: name, start-screen button id, editor class,
        // save-screen class, expected tool-bar text, and first sticker asset folder.
        return Arrays.asList(new Object[][]{
                {"EyeLence", R.id.btn_eye_lence, EyeLenceImageEditingActivity.class, EyeLenceImageSaveFinalActivity.class, "Beard", "beard"},
                {"Goggles", R.id.btn_goggles, GogglesImageEditingActivity.class, GogglesImageSaveFinalActivity.class, "Goggles", "sun"},
                {"LongHair", R.id.btn_long_hair, LongHairImageEditingActivity.class, LongHairImageSaveFinalActivity.class, "Hair", "hair"},
                {"Neckless", R.id.btn_neckless, NecklessImageEditingActivity.class, NecklessImageSaveFinalActivity.class, "Mustche", "mustche"},
        });
    }

    private final int buttonId;
    private final Class<? extends Activity> editorClass;
    private final Class<? extends Activity> saveClass;
    private final String stickerWord;
    private final String firstStickerFolder;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the camera test can recreate the editor. editor is then replaced with the new
     * instance.
     */
    private ActivityController<? extends Activity> controller;
    private Activity editor;

    public EditorTest(String name, int buttonId, Class<? extends Activity> editorClass,
                      Class<? extends Activity> saveClass, String stickerWord, String firstStickerFolder) {
        this.buttonId = buttonId;
        this.editorClass = editorClass;
        this.saveClass = saveClass;
        this.stickerWord = stickerWord;
        this.firstStickerFolder = firstStickerFolder;
    }

    @Before
    public void setUp() {
        // AsyncTasks run their background part at once, so a test waits only for the image loaders.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // The loader is a process-wide singleton, so destroying it lets the next test's editor
        // configure it again. Clearing photoPath keeps one test's gallery photo out of the next
        // test.
        ImageLoader.getInstance().destroy();
        GalleryProvider.photoPath = null;
    }

    // Job 1: the launcher opens NewDesbord, whose button opens the editor.
    @Test
    public void launcherOpensTheStartScreenAndItsButtonTheEditor() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launcher entry is NewDesbord, not any editor.
        assertEquals(NewDesbord.class.getName(), launch.getComponent().getClassName());
        startEditor();
        assertEquals(editorClass, editor.getClass());
    }

    // Job 2
    @Test
    public void editorOpensWithThePhotoSourceDialogAndItsToolBar() {
        startEditor();
        Dialog source = sourceDialog();
        assertTrue(source.isShowing());
        // The editor opens by showing the source dialog with its camera button. The theme bar is
        // visible, while the effects and overlay lists start hidden.
        assertEquals("Camera", ((TextView) source.findViewById(R.id.btn_camera)).getText().toString());
        assertEquals(stickerWord, ((TextView) editor.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_Select_Theme).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.effects_hor).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.grid_overlay).getVisibility());
    }

    // Job 3
    @Test
    public void galleryPhotoIsShownAndBecomesTheSourceOnceReadAccessIsGranted() throws Exception {
        startEditor();
        sourceDialog().findViewById(R.id.btn_gallery).performClick();
        PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        // The gallery button asks for read access with request code 5 before opening any picker.
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // The grant is recorded before the answer arrives, so the permission state and the answer
        // agree. A result of 0 is PERMISSION_GRANTED.
        answerPermissions(READ_EXTERNAL_STORAGE, 0);
        answerGallery();
        assertShown(PHOTO_COLOR);
        // After a gallery pick, effect row 2 is applied to the picked photo itself, at its own 40
        // by 20 size.
        assertEffectAppliesToThePhoto(2);
    }

    // Job 4
    @Test
    public void cameraPhotoIsShownAndBecomesTheSource() throws Exception {
        startEditor();
        registerCameraApp();
        sourceDialog().findViewById(R.id.btn_camera).performClick();
        PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        // The camera asks for write and camera access together, in that order, with request code
        // 4.
        assertEquals(4, request.requestCode);
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, CAMERA), Arrays.asList(request.requestedPermissions));

        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        answerPermissions(request.requestedPermissions, 0, 0);
        IntentForResult capture = nextStarted(MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals(1, capture.requestCode);
        // The capture request's output URI is a file in the app folder's Camera subfolder. The
        // test writes the photo there, as a camera app would.
        File output = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), FileUtils.FOLDER_NAME + "/Camera"), output.getParentFile());
        writePhoto(output);
        // The system may recreate the editor while the camera app is in front.
        controller.recreate();
        editor = controller.get();
        // The result carries an empty intent, so the recreated editor has only the output file to
        // find the photo by.
        shadowOf(editor).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, new Intent());
        settle();
        assertShown(PHOTO_COLOR);
        // Effect row 4 then filters the camera photo.
        assertEffectAppliesToThePhoto(4);
    }

    // Job 5
    @Test
    public void overlayListPutsEachPictureOnTheOverlayLayer() throws Exception {
        // The overlay list is expected to hold 10 pictures after a first row that clears the
        // layer. Row i shows drawable f followed by i, checked at rows 3 and 10.
        assertLayerList(R.id.iv_overlay, R.id.grid_overlay, R.id.iv_Overlay, "f", 10);
    }

    // Job 6
    @Test
    public void waterListPutsEachPictureOnTheWaterLayer() throws Exception {
        // Same checks for the water list: 9 pictures named w followed by the row number, checked
        // at rows 3 and 9.
        assertLayerList(R.id.iv_water, R.id.grid_water, R.id.iv_Water, "w", 9);
    }

    // Job 7
    @Test
    public void effectsBarAppliesLookupTablesToTheSourcePhoto() throws Exception {
        startEditor();
        pickGalleryPhoto();
        editor.findViewById(R.id.imgGpuEffct).performClick();
        settle();
        ViewGroup effects = editor.findViewById(R.id.effects_layout);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.effects_hor).getVisibility());
        // The bar has 21 rows, the last labelled filter_20. Tapping row i shows the photo
        // recoloured to the centre colour of drawable lookup followed by i.
        assertEquals(21, effects.getChildCount());
        assertEquals("filter_20", ((TextView) effects.getChildAt(20)).getText().toString());
        tapRow(effects, 1);
        Bitmap first = shownBitmap();
        assertEquals(lookupColor(1), first.getPixel(PHOTO_WIDTH / 2, PHOTO_HEIGHT / 2));
        tapRow(effects, 3);
        Bitmap second = shownBitmap();
        // A second effect gives a new bitmap whose colour is lookup3's alone and whose width stays
        // 40, so it is computed from the source photo.
        assertNotEquals(first, second);
        assertEquals(lookupColor(3), second.getPixel(PHOTO_WIDTH / 2, PHOTO_HEIGHT / 2));
        assertEquals(PHOTO_WIDTH, second.getWidth());
    }

    // Job 8
    @Test
    public void stickersAreTickedAcrossCategoriesAddedOnDoneAndEditedByTouch() throws Exception {
        startEditor();
        editor.findViewById(R.id.iv_text).performClick();
        Dialog picker = shownDialogWith(R.id.gvStickerlist);
        GridView grid = picker.findViewById(R.id.gvStickerlist);
        StickerAdapter stickers = (StickerAdapter) grid.getAdapter();
        assertEquals(app.getAssets().list(firstStickerFolder).length, stickers.getCount());
        assertTrue(stickers.getItem(0).path.startsWith("assets://" + firstStickerFolder + "/"));
        // Ticks row 0, switches to the eye category and ticks row 1 there. The done button must
        // then add both ticked stickers, across the two categories.
        grid.performItemClick(null, 0, 0);
        picker.findViewById(R.id.ryemoj2).performClick();
        assertTrue(stickers.getItem(0).path.startsWith("assets://eye/"));
        grid.performItemClick(null, 1, 1);
        assertTrue(stickers.getItem(1).selected);
        picker.findViewById(R.id.rydone).performClick();
        assertFalse(picker.isShowing());

        ViewGroup layer = editor.findViewById(R.id.img_sticker_edit);
        // Stickers reach the layer asynchronously, so the test waits until both are there.
        waitFor(() -> layer.getChildCount() == 2);
        settle();
        View older = layer.getChildAt(0);
        // Both stickers lie in the middle; the point just inside their top left corner is on the
        // delete corner of the one in edit, which is the newest.
        float cornerX = (layer.getWidth() - 64) / 2f + 2;
        float cornerY = (layer.getHeight() - 64) / 2f + 2;
        // The first tap deletes the newest sticker, which is in edit. The second lands on the
        // older one, which is not in edit, so StickerView skips the delete check and calls onEdit.
        // The third tap then hits its delete corner.
        tap(layer, cornerX, cornerY);
        assertEquals(1, layer.getChildCount());
        assertEquals(older, layer.getChildAt(0));
        tap(layer, cornerX, cornerY);
        assertEquals("a touch puts the other sticker in edit", 1, layer.getChildCount());
        tap(layer, cornerX, cornerY);
        assertEquals(0, layer.getChildCount());
    }

    // Job 9
    @Test
    public void photoMovesAndScalesByTouchUntilTheLockSwitchesItsHandling() {
        startEditor();
        ImageView photo = editor.findViewById(R.id.iv_img);
        // A drag from (10, 10) to (30, 40) translates the photo by 20 and 30.
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 30, 40);
        touch(photo, MotionEvent.ACTION_UP, 30, 40);
        assertEquals(20f, photo.getTranslationX(), 0.01f);
        assertEquals(30f, photo.getTranslationY(), 0.01f);
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down as pointer index 1 at x 200, 100 pixels from the first.
        // Moving it to 300 doubles the spacing, and so the scale goes from 1 to 2.
        pinch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200);
        pinch(photo, MotionEvent.ACTION_MOVE, 300);
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(2f, photo.getScaleY(), 0.01f);

        // After the lock toggle, the same drag leaves the translation at 20.
        editor.findViewById(R.id.img_lock).performClick();
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 60, 60);
        touch(photo, MotionEvent.ACTION_UP, 60, 60);
        assertEquals("unlocked, the photo stays put", 20f, photo.getTranslationX(), 0.01f);
    }

    // Job 10
    @Test
    public void saveWritesTheTrimmedPictureAndOpensTheSaveScreenShowingIt() throws Exception {
        startEditor();
        File folder = new File(Environment.getExternalStorageDirectory(), FileUtils.FOLDER_NAME);
        editor.findViewById(R.id.iv_Save).performClick();
        // Saving with no photo only shows a warning toast and keeps the editor open.
        assertEquals("Image is not selected ", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        pickGalleryPhoto();
        editor.findViewById(R.id.imgGpuEffct).performClick();
        settle();
        tapRow(editor.findViewById(R.id.effects_layout), 1);
        View frame = editor.findViewById(R.id.main_frm);
        editor.findViewById(R.id.iv_Save).performClick();
        // Saving asks for write access. Once it is granted the save runs, and nextStarted must
        // find no gallery pick request.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(editor).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        answerPermissions(WRITE_EXTERNAL_STORAGE, 0);
        assertNull("granting write access saves and opens no gallery", nextStarted(Intent.ACTION_PICK));

        // Exactly one JPEG lands in the app folder, holding the lookup1 effect.
        File[] saved = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The 2:1 photo fills the frame's width; the transparent rows above and below are cut.
        assertEquals(frame.getWidth(), picture.getWidth());
        assertEquals(frame.getWidth() / 2f, picture.getHeight(), 2);
        // JPEG is lossy, so the colour is compared within a small distance rather than exactly.
        assertColorNear(lookupColor(1), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertTrue(editor.isFinishing());

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(saveClass.getName(), next.getComponent().getClassName());
        // The save screen is built from the intent the editor started. It reads the editor's
        // static field, so its sizes must match the saved file's.
        Activity saveScreen = Robolectric.buildActivity(saveClass, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) saveScreen.findViewById(R.id.iv_saved)).getDrawable()).getBitmap();
        assertEquals(picture.getWidth(), shown.getWidth());
        assertEquals(picture.getHeight(), shown.getHeight());
    }

    // Job 11
    @Test
    public void backAsksBeforeReturningToTheStartScreen() {
        startEditor();
        editor.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());
        // The negative button closes the dialog and keeps the editor. The positive one, tried
        // next, starts NewDesbord and finishes the editor.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewDesbord.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void permissionResultsFollowTheirBranches() {
        startEditor();
        registerCameraApp();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        sourceDialog().findViewById(R.id.btn_camera).performClick();
        // An empty answer, as the platform gives when a request is interrupted, must open no
        // camera.
        answerPermissions(new String[0]);
        assertNull("an interrupted request opens nothing", nextStarted(MediaStore.ACTION_IMAGE_CAPTURE));

        editor.findViewById(R.id.iv_camera).performClick();
        sourceDialog().findViewById(R.id.btn_camera).performClick();
        // With the rationale flag set, a denial shows a dialog whose OK asks for camera access
        // again with request code 4.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answerPermissions(CAMERA, -1);
        assertNull(nextStarted(MediaStore.ACTION_IMAGE_CAPTURE));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest again = shadowOf(editor).getLastRequestedPermission();
        assertEquals(4, again.requestCode);
        assertArrayEquals("the rationale's OK asks again", new String[]{CAMERA}, again.requestedPermissions);

        // Without a rationale, a denial shows the settings toast and opens nothing.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        answerPermissions(CAMERA, -1);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(MediaStore.ACTION_IMAGE_CAPTURE));

        editor.findViewById(R.id.iv_camera).performClick();
        sourceDialog().findViewById(R.id.btn_gallery).performClick();
        ShadowToast.reset();
        // A denied read gives the same toast, with no new request and no picker.
        answerPermissions(READ_EXTERNAL_STORAGE, -1);
        assertNull("a denied read is not asked again", nextStarted(ACTION_REQUEST_PERMISSIONS));
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(Intent.ACTION_PICK));
    }

    private void startEditor() {
        // Starts from the real start screen and builds the editor from the intent its button
        // started, so the editor gets what a user's launch gives it.
        Activity home = Robolectric.buildActivity(NewDesbord.class).setup().get();
        home.findViewById(buttonId).performClick();
        // setup runs create, start and resume and makes the editor visible. settle then waits for
        // its first loads.
        controller = Robolectric.buildActivity(editorClass, shadowOf(home).getNextStartedActivity()).setup();
        editor = controller.get();
        settle();
    }

    private void assertLayerList(int toolId, int listId, int layerId, String picture, int count) throws Exception {
        startEditor();
        View list = editor.findViewById(listId);
        ImageView layer = editor.findViewById(layerId);
        editor.findViewById(toolId).performClick();
        settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        // There is one more child than pictures, because row 0 clears the layer.
        assertEquals(count + 1, ((ViewGroup) list).getChildCount());
        tapRow((ViewGroup) list, 3);
        assertEquals(pictureColor(picture + 3), shownColor(layer));
        tapRow((ViewGroup) list, 0);
        assertNull(layer.getDrawable());
        // Drag the list to its end, then tap the last row.
        touch(list, MotionEvent.ACTION_DOWN, 300, 10);
        // The first move, 100 pixels, passes the touch slop and scrolls 100. The second adds 800,
        // well past the end, and onLayout clamps that so the last row is on screen.
        touch(list, MotionEvent.ACTION_MOVE, 200, 10);
        touch(list, MotionEvent.ACTION_MOVE, -600, 10);
        touch(list, MotionEvent.ACTION_UP, -600, 10);
        settle();
        tapRow((ViewGroup) list, count);
        assertEquals(pictureColor(picture + count), shownColor(layer));

        // A second click on the tool hides the list again.
        editor.findViewById(toolId).performClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    private void answerGallery() throws Exception {
        // The pick must use request code 2. The photo is written to the cache and its path handed
        // to GalleryProvider. A media URI with row id 7 is then sent back as the picked data.
        IntentForResult pick = nextStarted(Intent.ACTION_PICK);
        assertEquals(2, pick.requestCode);
        File photo = writePhoto(new File(app.getCacheDir(), "gallery.png"));
        GalleryProvider.photoPath = photo.getPath();
        Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        // receiveResult routes the answer to the matching pending request, as the gallery app
        // would.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        settle();
    }

    private void pickGalleryPhoto() throws Exception {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        sourceDialog().findViewById(R.id.btn_gallery).performClick();
        answerGallery();
    }

    private void assertEffectAppliesToThePhoto(int entry) throws Exception {
        editor.findViewById(R.id.imgGpuEffct).performClick();
        settle();
        tapRow(editor.findViewById(R.id.effects_layout), entry);
        Bitmap filtered = shownBitmap();
        assertEquals(PHOTO_WIDTH, filtered.getWidth());
        assertEquals(PHOTO_HEIGHT, filtered.getHeight());
        assertEquals(lookupColor(entry), filtered.getPixel(PHOTO_WIDTH / 2, PHOTO_HEIGHT / 2));
    }

    /** Answers the editor's pending permission request as the system's dialog does. */
    private void answerPermissions(String permission, int result) {
        answerPermissions(new String[]{permission}, result);
    }

    private void answerPermissions(String[] permissions, int... results) {
        // Plays the system's answer. The editor's permission request started an activity with the
        // REQUEST_PERMISSIONS action, and the names and results in these extras reach its
        // onRequestPermissionsResult.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // A permission request must be pending here, or nextStarted returns null.
        shadowOf(editor).receiveResult(nextStarted(ACTION_REQUEST_PERMISSIONS).intent, Activity.RESULT_OK, answer);
    }

    /** The next activity the editor started for a result with this action; null if none. */
    private IntentForResult nextStarted(String action) {
        IntentForResult next;
        do {
            // Each call removes one started intent. Intents with other actions are discarded on
            // the way, so a later search will not see them.
            next = shadowOf(editor).getNextStartedActivityForResult();
        } while (next != null && !action.equals(next.intent.getAction()));
        return next;
    }

    private void registerCameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.packageName = camera.activityInfo.applicationInfo.packageName = "device.camera";
        camera.activityInfo.name = "device.camera.Capture";
        // Makes the capture intent resolve to an activity on the test device.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private static File writePhoto(File file) throws IOException {
        Bitmap photo = Bitmap.createBitmap(PHOTO_WIDTH, PHOTO_HEIGHT, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO_COLOR);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the colour exact, so the shown photo's centre pixel equals PHOTO_COLOR.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Dialog sourceDialog() {
        return shownDialogWith(R.id.btn_camera);
    }

    private static Dialog shownDialogWith(int viewId) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Of several matching dialogs the last shown one wins, and the result is null when no
            // showing dialog has this view.
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                found = dialog;
            }
        }
        return found;
    }

    private Bitmap shownBitmap() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_img)).getDrawable()).getBitmap();
    }

    private void assertShown(int color) {
        Bitmap shown = shownBitmap();
        assertEquals(color, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    private static int shownColor(ImageView layer) {
        Bitmap bitmap = ((BitmapDrawable) layer.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int pictureColor(String name) {
        // getIdentifier looks the drawable up by name and gives 0 when there is no such name.
        Bitmap picture = BitmapFactory.decodeResource(app.getResources(),
                app.getResources().getIdentifier(name, "drawable", app.getPackageName()));
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    private int lookupColor(int index) {
        return pictureColor("lookup" + index);
    }

    private static void assertColorNear(int expected, int actual) {
        // Sums the channel differences and ignores alpha. Being off by (10, 3, 0) gives 13, which
        // fails, since the sum must stay under 12.
        int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue("colour " + Integer.toHexString(actual) + " far from " + Integer.toHexString(expected), distance < 12);
    }

    private void tapRow(ViewGroup list, int position) {
        View row = list.getChildAt(position);
        float x = (row.getLeft() + row.getRight()) / 2f;
        // The row's centre must be inside the list, so a row scrolled off screen fails here
        // instead of tapping its neighbour.
        assertTrue("row " + position + " on screen", x >= 0 && x < list.getWidth());
        // A down and an up at one point never pass the touch slop, so AdapterView treats them as a
        // tap.
        touch(list, MotionEvent.ACTION_DOWN, x, 10);
        touch(list, MotionEvent.ACTION_UP, x, 10);
        settle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        // Both times are 0 and there is no meta state. The event is recycled once it has been
        // dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A second finger on the line y = 100, the first at (100, 100). */
    private static void pinch(View view, int action, float secondX) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 100 : secondX;
            coords[i].y = 100;
        }
        // Two pointers with precision 1; all other fields are zero.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Waits until no load shows its spinner and Glide has drawn the photo it was given. */
    private void settle() {
        ImageView photo = editor.findViewById(R.id.iv_img);
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                    return false;
                }
            }
            // Glide keeps its Request in the view's tag. No Request there, or a finished one,
            // means nothing is left to draw.
            return !(photo.getTag() instanceof Request) || ((Request) photo.getTag()).isComplete();
        });
    }

    private static void waitFor(BooleanSupplier done) {
        // Runs up to 1000 rounds. Each round advances the main looper's clock by 20 ms and sleeps
        // 10 ms of real time so loader threads can finish. The final check fails the test with
        // "timed out".
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue("timed out", done.getAsBoolean());
    }
}
