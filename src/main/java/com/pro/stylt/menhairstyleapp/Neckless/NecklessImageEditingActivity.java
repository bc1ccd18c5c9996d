/*
 * Lets the user pick a photo from the camera or the gallery and compose an image over it: a frame
 * overlay and a water overlay from two horizontal pickers, movable sticker views built from three
 * asset folders, and color lookup filters chosen from a horizontal list. A picked photo is shown
 * at once through Glide and then decoded by ImageLoader into sourceBitmap, which every filter task
 * starts from and whose output goes back into mainImage. Stickers are loaded by asset path and
 * stacked in stickerContainer, with selectedSticker tracking the one in edit mode. Saving captures
 * mainFrame, trims its transparent margins, writes a JPEG and starts the result screen. Request
 * codes tie launches to handlers: 1 camera, 2 gallery, 20 a returning screen, and 4, 5, 6 the
 * permission requests.
 */
package com.pro.stylt.menhairstyleapp.Neckless;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pro.stylt.menhairstyleapp.MyTouch.ImageTouchListener;
import com.pro.stylt.menhairstyleapp.NewDesbord;
import com.pro.stylt.menhairstyleapp.R;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.StickerAdapter;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.StickerItem;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.progressview.LoadingDialog;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.stickerview.StickerView;
import com.pro.stylt.menhairstyleapp.Touch.OnTouchCallback;
import com.pro.stylt.menhairstyleapp.Touch.TouchDispatcher;
import com.pro.stylt.menhairstyleapp.EffectAdapter;
import com.pro.stylt.menhairstyleapp.OverlayItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pro.stylt.menhairstyleapp.ThemeAdapter;
import com.pro.stylt.menhairstyleapp.hlistview.widget.AdapterView;
import com.pro.stylt.menhairstyleapp.hlistview.widget.HListView;
import com.bumptech.glide.Glide;
import com.pro.stylt.menhairstyleapp.utility.FileUtils;
import com.pro.stylt.menhairstyleapp.utility.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/**
 * Serves as the click listener for the lock, camera, overlay, water, sticker and save buttons,
 * dispatching on view id in onClick; the other views get their own anonymous listeners.
 */
public class NecklessImageEditingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton, cameraIcon, overlayButton, waterButton, saveButton, textIcon, overlayImage, waterImage;
    private ImageView mainImage, frameImage;
    private int counter = 0;
    /**
     * Boxed flag set to true only in onActivityResult after a camera or gallery result; the save
     * button refuses to save while it is false.
     */
    private Boolean isImageSelected = false;
    private HListView effectsList;
    /**
     * Becomes true after the effects button first calls loadFilters, so later taps on that button
     * do not rebuild the list.
     */
    private boolean filtersLoaded = false;
    /**
     * Filled with 21 names, filter_0 to filter_20, and handed to effectsAdapter; only the list
     * position matters later, since a tap at position n applies the drawable named lookup followed
     * by n.
     */
    private ArrayList<String> filterNames = new ArrayList<String>();
    private EffectAdapter effectsAdapter;
    private LinearLayout effectsLayout;
    private RelativeLayout mainFrame;
    /**
     * After a camera launch it holds "file:/" followed by the absolute output path; after a
     * gallery pick it holds whatever path FileUtils.getPath returned. onActivityResult strips the
     * "file:/" prefix before using it.
     */
    private String currentImageUri;
    private Bundle extras;
    private Boolean overlayListHidden = true;
    private HorizontalListView overlayList, waterList;
    /**
     * Reassigned by setupOverlayList and then by setupWaterList, so after initViews it refers to
     * the water list's adapter; each list keeps its own adapter through setAdapter.
     */
    private ThemeAdapter listAdapter;
    /**
     * Created once in initViews and reused by every LookupFilterTask, which swaps in a new lookup
     * bitmap and source image on each run.
     */
    private GPUImageLookupFilter gpuFilter;
    private GPUImage gpuImage;
    /**
     * sourceBitmap is the decoded photo and the input of every filter run, so filters replace each
     * other instead of stacking; resultBitmap holds the last filter output, or the source itself
     * right after a load.
     */
    private Bitmap sourceBitmap, resultBitmap;
    /**
     * true means the matching list is hidden and the next tap on its button shows it; that tap
     * flips the flag.
     */
    private Boolean overlayToggle = true, waterToggle = true;
    ImageLoader imageLoader;
    private LinearLayout themeLayout;
    private StickerAdapter stickerAdapter;
    private Dialog stickerDialog;
    /**
     * Sticker currently in edit mode; null until the first sticker is added, after which it keeps
     * pointing to the last selected sticker even when deselectSticker has switched edit mode off.
     */
    private StickerView selectedSticker;
    ImageView lockButton;
    /**
     * Starts true while mainImage still carries the ImageTouchListener set in initViews; the lock
     * button then alternates between a TouchDispatcher over touchListener and no touch listener at
     * all.
     */
    boolean isLocked = true;
    /**
     * Sticker choices per tab, rebuilt from the asset folders by loadStickerAssets; each item's
     * selected flag marks a pick waiting for the Done button, and selectedItems gathers those
     * picks.
     */
    ArrayList<StickerItem> mustacheItems = new ArrayList<>();
    ArrayList<StickerItem> eyeItems = new ArrayList<>();
    ArrayList<StickerItem> tattooItems = new ArrayList<>();
    ArrayList<StickerItem> selectedItems = new ArrayList<>();
    private LoadingDialog progressView;
    /**
     * Set true when a photo is decoded, a sticker is added or starts being edited, or the unlocked
     * main image gets a touch-down.
     */
    boolean isEdited = false;
    ArrayList<OverlayItem> overlayItems;
    RelativeLayout stickerContainer;

    /**
     * Sticker views currently in stickerContainer; a sticker's delete callback removes it from
     * both this list and the container.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    private AdView bAdView;
    /**
     * Outcome of the last saveBitmap call, read right after it by saveEditedImage.
     */
    private boolean isSaved;
    public Button galleryButton;
    public Button cameraButton;
    public View dialogView;
    public LayoutInflater inflater;
    public TextView titleText;
    ArrayList<OverlayItem> waterItems;


    /**
     * Filled on every save: the absolute path of the JPEG written and the trimmed bitmap
     * compressed into it. Being static, they outlive this activity after it finishes.
     */
    public static String savedImagePath;
    public static Bitmap savedBitmap;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's output path is kept when the system recreates this screen while the camera
        // app is in front.
        if (savedInstanceState != null)
            currentImageUri = savedInstanceState.getString("imageUri");
        setContentView(R.layout.activity_image_editing);
        // The source dialog appears on every creation, including a recreation after the camera
        // returns; its buttons act only on a later tap, by which time initViews has run.
        showImageSourceDialog(NecklessImageEditingActivity.this);
        initViews();
        setupBannerAd();
        initImageLoader();
        // Fills the three sticker lists on a background task; the sticker dialog shows whatever
        // the lists hold when it opens.
        loadStickerAssets();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must stay identical to the one read back in onCreate.
        outState.putString("imageUri", currentImageUri);
    }
    /**
     * Creates a 50 dp tall banner ad view, adds it to banner_container and starts loading it. The
     * listener's callbacks are empty, so load errors, clicks and impressions cause no action here.
     */
    private void setupBannerAd() {
        bAdView = new AdView(this, getString(R.string.fb_banner_placement_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(bAdView);
        bAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        bAdView.loadAd();
    }
    /**
     * Builds a title-less dialog offering camera or gallery. Each button dismisses the dialog
     * before acting, and each reaches its picker either directly or through a permission request
     * whose result handler opens it.
     */
    public void showImageSourceDialog(Activity context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(R.layout.dialog_common, null);

        titleText = (TextView) dialogView.findViewById(R.id.txt_title);
        cameraButton = (Button) dialogView.findViewById(R.id.btn_camera);
        galleryButton = (Button) dialogView.findViewById(R.id.btn_gallery);




        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // On API 23 and up the camera opens only if camera and write permissions are both
                // held; otherwise checkCameraPermissions asks with code 4 and the result handler
                // opens the camera on a full grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkCameraPermissions()) {
                        openCamera();
                    }
                } else {
                    openCamera();
                }
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Gallery reading uses request code 5; its handler opens the gallery once the
                // grant arrives.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }
                } else {
                    openGallery();
                }
            }
        });


        // The animation style is set on the dialog's window before the content is attached and the
        // dialog shown.
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.CommonDialog;
        dialog.setContentView(dialogView);
        dialog.show();

    }
    @Override
    protected void onResume() {

        super.onResume();
    }
    /**
     * Looks up and wires every control of the editing screen. It has to run before any click,
     * touch or result handler, since they all use the fields assigned here; it also starts the
     * first filter list load and creates the GPU filter objects.
     */
    private void initViews() {
        themeLayout = (LinearLayout) findViewById(R.id.ll_Select_Theme);
        ((ImageView) findViewById(R.id.imgGpuEffct)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View argView) {
                deselectSticker();
                effectsLayout.setVisibility(View.VISIBLE);
                waterList.setVisibility(View.GONE);
                overlayList.setVisibility(View.GONE);
                try {
                    // initViews already calls loadFilters once and filtersLoaded starts false, so
                    // the first tap here builds the list a second time; later taps only show the
                    // panel.
                    if (!filtersLoaded) {
                        loadFilters();
                        filtersLoaded = true;
                    }
                } catch (Exception e) {
                }
            }
        });
        lockButton = (ImageView) findViewById(R.id.img_lock);
        lockButton.setOnClickListener(this);
        cameraIcon = (ImageView) findViewById(R.id.iv_camera);
        cameraIcon.setOnClickListener(this);
        overlayButton = (ImageView) findViewById(R.id.iv_overlay);
        overlayButton.setOnClickListener(this);
        waterButton = (ImageView) findViewById(R.id.iv_water);
        waterButton.setOnClickListener(this);
        textIcon = (ImageView) findViewById(R.id.iv_text);
        // The text button is reused as the sticker button, with a neck icon and its own label; its
        // click opens the sticker dialog in onClick.
        textIcon.setImageResource(R.drawable.ic_neck);
        ((TextView) findViewById(R.id.text)).setText("Mustche");
        textIcon.setOnClickListener(this);
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View view) {
                // backButton below is looked up from the same ivBack view and given a new
                // listener, which replaces this one; the back icon therefore goes through the exit
                // confirmation of onBackPressed.
                Intent intent = new Intent(NecklessImageEditingActivity.this,
                        NewDesbord.class);
                startActivity(intent);
                finish();

            }
        });
        overlayImage = (ImageView) findViewById(R.id.iv_Overlay);
        setupOverlayList();
        // Returning false leaves the touch unconsumed, so deselecting the sticker does not stop
        // other handling of the same gesture.
        overlayImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                deselectSticker();
                return false;
            }
        });
        waterImage = (ImageView) findViewById(R.id.iv_Water);
        setupWaterList();
        waterImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                deselectSticker();
                return false;
            }
        });
        mainFrame = (RelativeLayout) findViewById(R.id.main_frm);
        // Same pattern as the overlay views: a touch anywhere on the frame drops sticker edit mode
        // without consuming the event.
        mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                deselectSticker();
                return false;
            }
        });
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mainImage = (ImageView) findViewById(R.id.iv_img);
        mainImage.setOnClickListener(this);
        mainImage.setOnTouchListener(new ImageTouchListener());

        frameImage = (ImageView) findViewById(R.id.iv_frm);
        frameImage.setOnTouchListener(new ImageTouchListener());
        frameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View argView) {
                deselectSticker();
            }
        });
        // This replaces the listener set to this activity just above, so a tap on mainImage only
        // deselects the sticker and never reaches onClick.
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View argView) {
                deselectSticker();
            }
        });
        saveButton = (ImageView) findViewById(R.id.iv_Save);
        saveButton.setOnClickListener(this);
        stickerContainer = (RelativeLayout) findViewById(R.id.img_sticker_edit);
        // Starts the sticker layer empty; addStickerView is the only code here that adds children
        // to it.
        stickerContainer.removeAllViews();
        effectsLayout = (LinearLayout) findViewById(R.id.effects_hor);
        effectsLayout.setVisibility(View.GONE);
        effectsList = (HListView) findViewById(R.id.effects_layout);
        effectsAdapter = new EffectAdapter(this);
        effectsList.setAdapter(effectsAdapter);
        effectsList.setOnItemClickListener(effectsItemClickListener);
        loadFilters();
        // Both objects are created here, before any filter tap can start a LookupFilterTask that
        // uses them.
        gpuFilter = new GPUImageLookupFilter();
        gpuImage = new GPUImage(this);
    }

    private void loadImage(final String str) {

        MemoryCacheUtils.removeFromCache("file://" + str, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache("file://" + str, imageLoader.getDiskCache());

        imageLoader.loadImage("file://" + str, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {

                showProgress(true);
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason reason) {

                showProgress(false);


            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {

                showProgress(false);

                applyBitmap(loadedImage);


            }

            @Override
            public void onLoadingCancelled(String uri, View view) {

                showProgress(false);
            }
        });
    }

    /**
     * Ignores a null bitmap. Otherwise it makes the decoded photo the filter source, drops any
     * earlier filter result by pointing resultBitmap at the same bitmap, and replaces the Glide
     * preview in mainImage.
     */
    private void applyBitmap(Bitmap b) {

        if (b != null) {
            isEdited = true;
            sourceBitmap = b;
            resultBitmap = sourceBitmap;
            mainImage.setImageBitmap(sourceBitmap);
        }
    }


    /**
     * Rebuilds the name list from scratch on each call, so repeated loads never duplicate entries.
     */
    private void fillFilterNames() {
        filterNames.clear();

        // Positions 0 to 20 are offered; a tap at position n asks for the drawable named lookup
        // followed by n, so this count decides which lookup names can be requested.
        int filtersCount = 21;
        for (int i = 0; i < filtersCount; i++) {
            filterNames.add("filter_" + i);
        }
    }

    /**
     * Builds the name list on a background thread and hands it to the adapter in onPostExecute,
     * which runs on the UI thread; the progress dialog covers the whole load.
     */
    private void loadFilters() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {

                    fillFilterNames();

                } catch (Exception ignored) {

                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                effectsAdapter.setItems(filterNames);
                showProgress(false);
            }
        }.execute();
    }

    /**
     * Fills the frame overlay picker. Position 0 is the none entry and clears overlayImage; any
     * other position first clears the view and then sets that item's image id.
     */
    private void setupOverlayList() {

        buildOverlayItems();

        overlayList = (HorizontalListView) findViewById(R.id.grid_overlay);
        listAdapter = new ThemeAdapter(this, overlayItems);
        overlayList.setAdapter(listAdapter);
        overlayList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long l) {
                deselectSticker();
                if (position == 0) {
                    // A resource id of 0 removes the current drawable from the view.
                    overlayImage.setImageResource(0);
                } else {
                    overlayImage.setImageResource(0);
                    overlayImage.setImageResource(overlayItems.get(position).getImageId());
                }
            }
        });

    }

    private void setupWaterList() {

        buildWaterItems();

        waterList = (HorizontalListView) findViewById(R.id.grid_water);
        listAdapter = new ThemeAdapter(this, waterItems);
        waterList.setAdapter(listAdapter);
        waterList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long l) {

                deselectSticker();

                if (position == 0) {
                    waterImage.setImageResource(0);
                } else {
                    waterImage.setImageResource(0);
                    waterImage.setImageResource(waterItems.get(position).getImageId());
                }
            }
        });

    }

    /**
     * Eleven entries: index 0 is the none choice and indices 1 to 10 pair each f_n drawable with
     * fn, so list position n shows item n.
     */
    private void buildOverlayItems() {
        overlayItems = new ArrayList<OverlayItem>();

        overlayItems.add(new OverlayItem(R.drawable.ic_panel_none, R.drawable.ic_panel_none));
        overlayItems.add(new OverlayItem(R.drawable.f_1, R.drawable.f1));
        overlayItems.add(new OverlayItem(R.drawable.f_2, R.drawable.f2));
        overlayItems.add(new OverlayItem(R.drawable.f_3, R.drawable.f3));
        overlayItems.add(new OverlayItem(R.drawable.f_4, R.drawable.f4));
        overlayItems.add(new OverlayItem(R.drawable.f_5, R.drawable.f5));
        overlayItems.add(new OverlayItem(R.drawable.f_6, R.drawable.f6));
        overlayItems.add(new OverlayItem(R.drawable.f_7, R.drawable.f7));
        overlayItems.add(new OverlayItem(R.drawable.f_8, R.drawable.f8));
        overlayItems.add(new OverlayItem(R.drawable.f_9, R.drawable.f9));
        overlayItems.add(new OverlayItem(R.drawable.f_10, R.drawable.f10));
    }

    /**
     * Ten entries: index 0 is the none choice, indices 1 to 9 hold the water drawables.
     */
    private void buildWaterItems() {
        waterItems = new ArrayList<>();

        waterItems.add(new OverlayItem(R.drawable.ic_panel_none, R.drawable.ic_panel_none));
        waterItems.add(new OverlayItem(R.drawable.w_1, R.drawable.w1));
        waterItems.add(new OverlayItem(R.drawable.w_2, R.drawable.w2));
        waterItems.add(new OverlayItem(R.drawable.w_3, R.drawable.w3));
        waterItems.add(new OverlayItem(R.drawable.w_4, R.drawable.w4));
        waterItems.add(new OverlayItem(R.drawable.w_5, R.drawable.w5));
        waterItems.add(new OverlayItem(R.drawable.w_6, R.drawable.w6));
        waterItems.add(new OverlayItem(R.drawable.w_7, R.drawable.w7));
        waterItems.add(new OverlayItem(R.drawable.w_8, R.drawable.w8));
        waterItems.add(new OverlayItem(R.drawable.w_9, R.drawable.w9));

    }

    private AdapterView.OnItemClickListener effectsItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The list position picks the lookup drawable; position 7, for example, applies
            // lookup7. Each tap starts its own task.
            new LookupFilterTask(position).execute();
        }

    };

    /**
     * Only turns edit mode off; selectedSticker keeps its value, so a later selectSticker or
     * onEdit call switches that same view off again.
     */
    public void deselectSticker () {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
    }

    /**
     * Handles the buttons registered with this activity by view id. The overlay, water and effects
     * panels share the bottom area, so the overlay and water branches hide the other two panels
     * whatever they do with their own list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_text:
                effectsLayout.setVisibility(View.GONE);
                waterList.setVisibility(View.GONE);
                overlayList.setVisibility(View.GONE);
                deselectSticker();
                showStickerDialog(this);
                break;

            case R.id.iv_overlay:
                deselectSticker();
                // overlayToggle true means the list was hidden, so this tap shows it and flips the
                // flag.
                if (overlayToggle == true) {
                    overlayList.setVisibility(View.VISIBLE);
                    overlayToggle = false;
                } else {
                    overlayList.setVisibility(View.GONE);
                    overlayToggle = true;
                }
                effectsLayout.setVisibility(View.GONE);
                waterList.setVisibility(View.GONE);
                break;

            case R.id.iv_water:
                deselectSticker();
                if (waterToggle == true) {
                    waterList.setVisibility(View.VISIBLE);
                    waterToggle = false;
                } else {
                    waterList.setVisibility(View.GONE);
                    waterToggle = true;
                }
                effectsLayout.setVisibility(View.GONE);
                overlayList.setVisibility(View.GONE);
                break;
            case R.id.iv_camera:
                try {
                    showImageSourceDialog(this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_Save:
                // Saving needs a photo from the camera or gallery; without one only a toast is
                // shown.
                if (isImageSelected == true) {
                    deselectSticker();
                    // The sticker edit mode, the lock button and the three panels are taken out of
                    // view before saveEditedImage captures mainFrame from its drawing cache.
                    lockButton.setVisibility(View.GONE);
                    waterList.setVisibility(View.GONE);
                    effectsLayout.setVisibility(View.GONE);
                    overlayList.setVisibility(View.GONE);

                    // From API 23 on, writing needs a runtime grant. Without it the request goes
                    // out with code 6, and the picture is saved once it is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            saveEditedImage();
                        } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                        }
                    } else {
                        saveEditedImage();
                    }
                } else{
                    Toast.makeText(NecklessImageEditingActivity.this, "Image is not selected ",
                            Toast.LENGTH_LONG).show();
                }
                break;



            case R.id.img_lock:
                if (isLocked == true) {
                    isLocked = false;
                    lockButton.setImageResource(R.drawable.btn_unlock);
                    // Unlocking routes main image touches through a TouchDispatcher to
                    // touchListener, replacing the ImageTouchListener installed in initViews.
                    mainImage.setOnTouchListener(new TouchDispatcher(touchListener));
                } else {
                    isLocked = true;
                    lockButton.setImageResource(R.drawable.btn_lock);
                    // Locking removes every touch listener from the main image, including the
                    // original ImageTouchListener.
                    mainImage.setOnTouchListener(null);
                }
                break;
        }
    }


    /**
     * Initializes the shared ImageLoader singleton with its default configuration; every photo and
     * sticker load in this screen goes through it, and an exception is only printed.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen sticker picker with a transparent background that outside taps do not
     * close. One StickerAdapter shows the mustache list first; the three tab buttons swap which
     * list it shows, and Done closes the dialog and turns the flagged items into sticker views.
     */
    public void showStickerDialog(Context ctx) {

        // A dialog left over from an earlier opening is dismissed so only one picker exists.
        if (stickerDialog != null) {
            stickerDialog.dismiss();
            stickerDialog = null;
        }

        stickerDialog = new Dialog(ctx);
        Window window = stickerDialog.getWindow();

        // A window feature has to be requested before setContentView, which is why the title is
        // removed first.
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.dialog_sticker);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        stickerDialog.setCanceledOnTouchOutside(false);


        GridView stickerGrid = (GridView) window.findViewById(R.id.gvStickerlist);
        stickerAdapter = new StickerAdapter(this, imageLoader);
        stickerGrid.setAdapter(stickerAdapter);
        stickerAdapter.setItems(mustacheItems);
        stickerGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long l) {

                // A tap toggles the item's pick state through the adapter; nothing is added to the
                // image until Done.
                stickerAdapter.toggleSelection(position);
            }
        });

        RelativeLayout mustache = (RelativeLayout) window.findViewById(R.id.ryemoj1);
        RelativeLayout emoji = (RelativeLayout) window.findViewById(R.id.ryemoj2);
        RelativeLayout tattoo = (RelativeLayout) window.findViewById(R.id.ryemoj3);
        LinearLayout done = (LinearLayout) window.findViewById(R.id.rydone);
        if (Build.VERSION.SDK_INT >= 21) {
            mustache.setBackgroundResource(R.drawable.ripple_bg);
            emoji.setBackgroundResource(R.drawable.ripple_bg);
            done.setBackgroundResource(R.drawable.ripple_bg);
        }



        mustache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerAdapter.setItems(mustacheItems);
            }
        });

        emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerAdapter.setItems(eyeItems);
            }
        });

        tattoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerAdapter.setItems(tattooItems);
            }
        });


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the stickers are built; their bitmaps load
                // asynchronously afterwards.
                stickerDialog.dismiss();
                addSelectedStickers();
            }
        });

        stickerDialog.show();

    }

    /**
     * Collects the picked items from the mustache, eye and tattoo lists in that order and starts
     * one asynchronous load per item with a non-empty path. For example two mustaches and one
     * tattoo picked give three loads and, as each completes, three new sticker views, added in
     * completion order rather than pick order.
     */
    public void addSelectedStickers() {

        selectedItems.clear();

        for (int i = 0; i < mustacheItems.size(); i++) {
            if (mustacheItems.get(i).selected == true) {
                selectedItems.add(mustacheItems.get(i));
            }
            // Every flag is cleared, picked or not, so the lists carry no picks into the next
            // Done.
            mustacheItems.get(i).selected = false;
        }

        for (int i = 0; i < eyeItems.size(); i++) {
            if (eyeItems.get(i).selected == true) {
                selectedItems.add(eyeItems.get(i));
            }
            eyeItems.get(i).selected = false;
        }

        for (int i = 0; i < tattooItems.size(); i++) {
            if (tattooItems.get(i).selected == true) {
                selectedItems.add(tattooItems.get(i));
            }
            tattooItems.get(i).selected = false;
        }


        if (selectedItems.size() > 0) {

            for (int i=0; i<selectedItems.size(); i++) {

                String imageUrl = selectedItems.get(i).path;

                if (imageUrl != null && imageUrl.length() != 0) {


                    loadSticker(imageUrl);

                }

            }
        }
    }

    public void loadSticker(String stickerUrl) {

        imageLoader.loadImage(stickerUrl, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showProgress(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                showProgress(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                showProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                showProgress(false);



                if (loadedImage != null) {

                    addStickerView(loadedImage);
                }
            }
        });
    }

    /**
     * Wraps a sticker bitmap in a new StickerView that fills stickerContainer, registers it in
     * stickerViews and makes it the one in edit mode. Any exception while building it is
     * swallowed, leaving that sticker out.
     */
    public void addStickerView(Bitmap bitmap) {


        if (bitmap != null) {

            try {
                isEdited = true;
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(bitmap);
                // The delete callback keeps stickerViews and the container in step. onEdit can
                // dereference selectedSticker because selectSticker at the end of this method has
                // already set it before any user edit.
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        stickerViews.remove(stickerView);
                        stickerContainer.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView view) {
                        selectedSticker.setInEdit(false);
                        selectedSticker = view;
                        isEdited = true;
                        selectedSticker.setInEdit(true);
                    }
                });

                // MATCH_PARENT on both axes makes each sticker view cover the whole container,
                // centered in it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                stickerContainer.addView(stickerView, params);
                stickerViews.add(stickerView);
                selectSticker(stickerView);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Moves edit mode to the given sticker: the previous selection, if any, is switched off first
     * so at most one sticker shows edit mode.
     */
    private void selectSticker(StickerView stickerView) {
        try {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
            selectedSticker = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception e) {
        }
    }

    private void loadStickerAssets() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {

                    String[] mustacheNames = getAssets().list("mustche");
                    String[] eyeNames = getAssets().list("eye");
                    String[] tattooNames = getAssets().list("taatoo");

                    mustacheItems.clear();
                    for (String name : mustacheNames) {
                        StickerItem stickerItem = new StickerItem();
                        stickerItem.path="assets://mustche/"+name;

                        mustacheItems.add(stickerItem);

                    }

                    eyeItems.clear();
                    for (String name : eyeNames) {
                        StickerItem stickerItem = new StickerItem();
                        stickerItem.path="assets://eye/"+name;
                        eyeItems.add(stickerItem);

                    }

                    tattooItems.clear();
                    for (String name : tattooNames) {
                        StickerItem stickerItem = new StickerItem();
                        stickerItem.path="assets://taatoo/"+name;

                        tattooItems.add(stickerItem);

                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showProgress(false);
            }
        }.execute();

    }

    /**
     * Shows or hides one lazily created LoadingDialog shared by photo, sticker, filter and asset
     * loads. Exceptions are swallowed both ways, so a failing dialog does not interrupt the load
     * that called it.
     */
    private void showProgress(boolean show) {

        if (show) {
            try {
                if (progressView == null) {
                    progressView = new LoadingDialog(this);
                }
                int color = Color.parseColor("#D32F2F");
                progressView.setColor(color);
                progressView.run();
            } catch (Exception e) {

            }
        } else {
            try {
                if (progressView != null) {
                    progressView.stop();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Receives main image touches only while unlocked. A touch-down marks the image as edited and
     * drops sticker edit mode; move and up events do nothing here.
     */
    OnTouchCallback touchListener = new OnTouchCallback() {
        @Override
        public void onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                isEdited = true;
                deselectSticker();

            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

            }
            if (event.getAction() == MotionEvent.ACTION_UP) {

            }
        }
    };

    /**
     * The toast is shown after the capture and write; a failed write keeps the user on this
     * screen. savedBitmap and savedImagePath are left in static fields when the next screen is
     * started.
     */
    private void saveEditedImage() {

        Log.v("TAG", "saveImageInCache is called");
        // cropToContent captures what mainFrame currently displays, so the saved picture holds the
        // photo as last filtered, with overlays and stickers, trimmed to its opaque area.
        savedBitmap = cropToContent();
        saveBitmap(savedBitmap);
        // saveBitmap reports through isSaved rather than a return value.
        if (!isSaved) {
            Toast.makeText(NecklessImageEditingActivity.this, "Image is not saved", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(NecklessImageEditingActivity.this, "Your Image is Save", Toast.LENGTH_LONG).show();

        Intent intent = new Intent(NecklessImageEditingActivity.this,
                NecklessImageSaveFinalActivity.class);


        // The interstitial request starts here but the ad is shown only from its loaded callback,
        // which can arrive after the result screen has started and this activity has finished.
        loadInterstitialAd();



        startActivity(intent);
        finish();



    }

    /**
     * Builds a fresh interstitial for each save and shows it as soon as it loads; onAdLoaded is
     * the only callback acted on.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
    }

    /**
     * isLoaded is checked again before showing.
     */
    private void showInterstitialAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    /**
     * Captures mainFrame and returns the smallest rectangle holding every non-transparent pixel. A
     * capture with no such pixel keeps left and right at the full width, so the requested width is
     * negative and Bitmap.createBitmap throws IllegalArgumentException.
     */
    private Bitmap cropToContent() {

        Bitmap bitmap;

        mainFrame.setDrawingCacheEnabled(true);
        // createBitmap copies the cache bitmap, so the copy stays valid after the drawing cache is
        // disabled below.
        bitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        mainFrame.setDrawingCacheEnabled(false);
        // left and top track the smallest x and y that hold content. right and bottom track the
        // margin at the far edge, measured as width - x - 1 and height - y - 1. All four start at
        // the full size, so the first content pixel always replaces them.
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int bottom = bitmap.getHeight();
        int right = bitmap.getWidth();

        // Shrink the margins to the bounds of the non-transparent pixels
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                    if (i < left)
                        left = i;
                    if (bitmap.getWidth() - i - 1 < right)
                        right = bitmap.getWidth() - i - 1;
                    if (j < top)
                        top = j;
                    if (bitmap.getHeight() - j - 1 < bottom)
                        bottom = bitmap.getHeight() - j - 1;
                }
            }
        }

        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        // Example: a 100 by 80 capture with content in columns 10 to 89 and rows 5 to 74 ends with
        // left 10, right 100-89-1 = 10, top 5, bottom 80-74-1 = 5, so the crop is 80 by 70
        // starting at (10, 5).
        return Bitmap.createBitmap(bitmap, left, top, bitmap.getWidth() - left
                - right, bitmap.getHeight() - top - bottom);

    }

    /**
     * Returns true only when camera and write storage are both held. Otherwise it requests just
     * the missing ones under code 4 and returns false; the result handler then opens the camera.
     */
    private boolean checkCameraPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<String>();
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded
                            .size()]), 4);

            return false;
        }
        return true;
    }

    /**
     * Writes the bitmap as a quality 100 JPEG into the FOLDER_NAME folder at the root of external
     * storage and asks the media scanner to index it. isSaved starts true and is cleared only if
     * opening, compressing or flushing throws.
     */
    private void saveBitmap(Bitmap bitmap) {

        isSaved = true;
        Log.v("TAG", "saveImageInCache is called");
        File sdCardPath = Environment.getExternalStorageDirectory();
        File sdcard = new File(sdCardPath.getAbsolutePath() + "/" + FileUtils.FOLDER_NAME);
        sdcard.mkdirs();
        // The name is the local time to the second, as eight date digits, an underscore and six
        // time digits, plus .jpg; two saves within the same second use the same name, and the
        // later write replaces the earlier file.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File photoFile = new File(sdcard, fileName);
        photoFile.renameTo(photoFile);
        String cacheUri = "file://" + sdCardPath.getAbsolutePath() + "/" + FileUtils.FOLDER_NAME + "/" + fileName;

        // savedImagePath is set before the write, so it names the file even when the write then
        // fails.
        savedImagePath=sdCardPath.getAbsolutePath() + "/" + FileUtils.FOLDER_NAME + "/" + fileName;

        Log.d("cache uri=", cacheUri);
        try (FileOutputStream out = new FileOutputStream(photoFile)) {


            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The scan broadcast lets gallery apps list the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoFile)));
        } catch (Exception e) {
            e.printStackTrace();
            isSaved = false;
        }

    }

    /**
     * Starts the system image picker on external images; the picked URI comes back under request
     * code 2.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Starts a camera app only if one can handle the capture intent, with the output file given as
     * a file URI; code 1 marks its result. If the file cannot be created the error is logged and
     * no camera starts.
     */
    @SuppressLint("LongLogTag")
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                Log.e("NecklessImageEditingActivity", "opencamera: ", e);
            }

            if (imageFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));

                startActivityForResult(takePictureIntent, 1);
            }
        }

    }

    /**
     * Creates an empty uniquely named JPEG in the Camera subfolder and records it in
     * currentImageUri. createTempFile adds a generated part between the JPG_ timestamp prefix and
     * .jpg, so two captures in the same second still get distinct files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPG_" + timeStamp + "_";


        File sdCardPath = Environment.getExternalStorageDirectory();

        File sdcard = new File(sdCardPath.getAbsolutePath() + "/" + FileUtils.FOLDER_NAME + "/Camera");
        sdcard.mkdirs();
        File imageFile = File.createTempFile(imageFileName, ".jpg", sdcard);

        currentImageUri = "file:/" + imageFile.getAbsolutePath();

        return imageFile;

    }

    /**
     * Acts only on RESULT_OK; a cancelled camera or picker changes nothing. Both picture paths
     * show the image through Glide at once and decode it with loadImage, whose bitmap then
     * replaces the preview and becomes the filter source.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // currentImageUri here was set by createImageFile, or restored in onCreate
                    // when the activity was recreated while the camera ran.
                    String currentUri = currentImageUri.replace("file:/", "");
                    showImage(currentUri);
                    loadImage(currentImageUri.replace("file:/", ""));
                    isImageSelected = true;
                    break;
                case 2:
                    // For a gallery pick the URI is resolved to a file path, which replaces
                    // currentImageUri and feeds both the preview and the decoder.
                    currentImageUri = FileUtils.getPath(this, data.getData());
                    showImage(currentImageUri.replace("file:/", ""));
                    loadImage(currentImageUri);
                    isImageSelected = true;

                    break;

                case 20:
                    // Code 20 carries a ToHome extra; when it is true this screen finishes too.
                    extras = data.getExtras();
                    if (extras.getBoolean("ToHome") == true) {
                        finish();
                    }
                    break;

            }
        }
    }
    /**
     * Loads the file into mainImage as a center-cropped bitmap; this preview is later replaced by
     * applyBitmap.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void showImage(String path) {
        //load image to display
        Glide.with(NecklessImageEditingActivity.this)
                .load(path).asBitmap().centerCrop().into(mainImage);
    }

    @Override
    @SuppressLint("LongLogTag")
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Each request code maps back to the action that asked: 5 gallery, 6 save, 4 camera.
        switch (requestCode) {

            case 5:
                // Request code 5 is the gallery button's: an interrupted request does nothing, and a
                // denial only points to the settings.
                if (grantResults.length == 0)
                    break;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                }
                break;
            case 6:
                // Save's write permission: once it is granted, the picture is saved.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    saveEditedImage();
                break;
            case 4: {

                // Both permissions default to granted, then take the results from this request.
                // checkCameraPermissions asks only for those missing, so one absent from the
                // results was already held. Example: only CAMERA asked and denied gives CAMERA
                // denied and WRITE granted, which takes the else branch.
                Map<String, Integer> perms = new HashMap<String, Integer>();

                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);


                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        Log.d("NecklessImageEditingActivity", "sms & location services permission granted");

                        openCamera();
                    } else {
                        Log.d("NecklessImageEditingActivity", "Some permissions are not granted ask again ");


                        // When the system would show a rationale for either permission, a dialog
                        // explains it and its OK button runs the request again; otherwise a toast
                        // points the user to settings.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showPermissionDialog("SMS and Location Services Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The same listener serves OK and Cancel, so only
                                    // BUTTON_POSITIVE re-requests; Cancel just closes the dialog.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkCameraPermissions();
                                            break;
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
            break;

        }
    }

    /**
     * Builds a message dialog whose OK and Cancel buttons share one listener; the listener tells
     * them apart by the which argument.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Every back press, including the back icon, asks for confirmation in a dialog that back or an
     * outside tap cannot cancel; Yes opens NewDesbord and finishes this screen, No closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NecklessImageEditingActivity.this);
        builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(NecklessImageEditingActivity.this,
                        NewDesbord.class);
                startActivity(intent);
                finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Stay in the current screen
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Applies one lookup filter off the UI thread: the background step filters sourceBitmap with
     * the lookup drawable chosen by position, and the result is shown in mainImage on the UI
     * thread.
     */
    private class LookupFilterTask extends AsyncTask<Void, Void, Bitmap> {
        int position = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            return applyFilter(params);

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onFilterApplied(bitmap);
        }

        public LookupFilterTask(int position) {
            this.position = position;
        }

        protected Bitmap applyFilter(Void... params) {
            try {
                // The drawable is found by name at run time, so position 4 loads the resource
                // named lookup4; no compile-time reference ties filter positions to resources.
                gpuFilter.setBitmap(BitmapFactory.decodeResource(getResources(),
                        getResources().getIdentifier(
                                "lookup" + this.position, "drawable", getPackageName())));

                // The source photo, not the last result, is filtered each time, so choosing a new
                // filter replaces the previous one.
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(gpuFilter);

                // If anything above throws, resultBitmap keeps its previous value and that earlier
                // image is returned and shown.
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
            } catch (Exception ignored) {
            }

            return resultBitmap;
        }

        protected void onFilterApplied(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            showProgress(false);

            // A null result leaves the current image untouched.
            if (bitmap != null) {
                mainImage.setImageBitmap(bitmap);
            }
        }
    }
}
