/*
 * Runs a photo editing screen: the user picks a picture from the camera or the gallery, then lays
 * an overlay image, a water image, colour lookup filters and movable stickers over it, and saves
 * the composed frame as a JPEG. onCreate shows the source dialog and wires the views. The chosen
 * picture returns through onActivityResult, where Glide previews it and the image loader decodes
 * it into originalBitmap, the bitmap every lookup filter starts from. Stickers are listed from
 * three asset folders in the background, ticked in a dialog, loaded one by one and added to
 * relFrame as StickerView children, with currentSticker marking the one in edit mode. Saving
 * captures mainFrame, trims its transparent borders, writes the file and leaves the bitmap and its
 * path in static fields. Permission requests use codes 4 (camera), 5 (gallery read) and 6 (save
 * write), and activity results use 1 (camera), 2 (gallery) and 20.
 */
package com.pro.stylt.menhairstyleapp.EyeLence;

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
import com.pro.stylt.menhairstyleapp.EffectAdapter;
import com.pro.stylt.menhairstyleapp.MyTouch.ImageTouchListener;
import com.pro.stylt.menhairstyleapp.NewDesbord;
import com.pro.stylt.menhairstyleapp.OverlayItem;
import com.pro.stylt.menhairstyleapp.R;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.StickerAdapter;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.StickerItem;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.progressview.LoadingDialog;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.stickerview.StickerView;
import com.pro.stylt.menhairstyleapp.ThemeAdapter;
import com.pro.stylt.menhairstyleapp.Touch.OnTouchCallback;
import com.pro.stylt.menhairstyleapp.Touch.TouchDispatcher;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.pro.stylt.menhairstyleapp.hlistview.widget.AdapterView;
import com.pro.stylt.menhairstyleapp.hlistview.widget.HListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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
 * Serves as the click listener for the lock, save, camera, overlay, water and sticker tool
 * buttons, dispatched by view id in onClick; other views get their own anonymous listeners.
 */
public class EyeLenceImageEditingActivity extends AppCompatActivity implements View.OnClickListener {
    public static String savedImagePath;
    /**
     * Holds the trimmed capture from the last save and stays set after this activity finishes;
     * each save replaces it rather than clearing it.
     */
    public static Bitmap savedBitmap;
    public Button btnCamera;
    public Button btnGallery;
    public LayoutInflater inflater;
    public View dialogView;
    public TextView txtTitle;
    private ImageView imgOverlayLayer;
    private ImageView imgWaterTool;
    private ImageView imgWaterLayer;
    private ImageView imgCameraTool;
    private ImageView imgStickerTool;
    private ImageView imgOverlayTool;
    private ImageView imgSave;
    /**
     * Extras of the last request-code-20 result; only its ToHome flag is read.
     */
    private Bundle resultExtras;
    /**
     * The camera flow stores "file:/" plus the temp file's absolute path, and the gallery flow
     * stores the path FileUtils.getPath resolves. onSaveInstanceState keeps it across a
     * recreation.
     */
    private String imagePath;
    /**
     * Outcome of the latest saveBitmapToGallery call, read by saveImage right after that call.
     */
    private boolean imageSaved;
    private HorizontalListView overlayList;
    private HorizontalListView waterList;
    private ThemeAdapter themeAdapter;
    private LinearLayout themeContainer;
    private AdView adView;
    private LinearLayout effectsContainer;
    private HListView effectsList;
    private EffectAdapter effectAdapter;
    private GPUImageLookupFilter lookupFilter;
    private GPUImage gpuImage;
    /**
     * originalBitmap is the decoded picture that each filter is applied to. filteredBitmap is the
     * latest filter result, or the original when no filter has run since the picture loaded.
     */
    private Bitmap originalBitmap;
    private Bitmap filteredBitmap;
    private Dialog dialogSticker;
    private StickerAdapter adapterSticker;
    /**
     * The sticker in edit mode, or null before the first sticker is added; setActiveSticker and
     * onEdit turn the previous one off before turning the new one on.
     */
    private StickerView currentSticker;
    ArrayList<OverlayItem> overlayItems;
    ArrayList<OverlayItem> waterItems;
    RelativeLayout relFrame;
    ImageView imgLock;
    ImageLoader mImageLoader;
    LoadingDialog mProgress;
    InterstitialAd interstitialAd;
    private RelativeLayout mainFrame;
    private ImageView imgMain;
    private ImageView imgBack;
    private ImageView imgFrame;
    private int selectedIndex = 0;
    private Boolean imageSelected = false;
    private Boolean panelHidden = true;
    /**
     * These flags record only what the overlay and water buttons last did; other buttons hide the
     * same lists without changing them.
     */
    private Boolean overlayListHidden = true;
    private Boolean waterListHidden = true;
    /**
     * Starts true; unlocking routes imgMain's touches to touchListener through a TouchDispatcher.
     */
    boolean mLocked = true;
    /**
     * Set after the effects button first fills the filter list, so later taps only show the panel.
     */
    private boolean effectsLoaded = false;
    /**
     * Filled by fillFilterNames with 21 names; each list position also picks the lookup drawable a
     * tap applies.
     */
    private ArrayList<String> filterNames = new ArrayList<>();
    /**
     * The tapped position becomes the LookupFilterTask index; position 4 loads the drawable named
     * lookup4.
     */
    AdapterView.OnItemClickListener onEffectClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Each tap starts a new task. execute() queues AsyncTasks on the shared serial
            // executor, so quick taps are filtered in order and the last one to finish is what
            // imgMain shows.
            new LookupFilterTask(position).execute(new Void[0]);
        }
    };
    /**
     * Receives imgMain touches only while unlocked, through the TouchDispatcher set in onClick.
     */
    OnTouchCallback touchListener = new OnTouchCallback() {
        @Override
        public void onTouch(View v, MotionEvent event) {
            // A press on the picture counts as an edit and takes edit mode off the active sticker.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isEdited = true;
                deselectSticker();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }
        }
    };
    /**
     * Sticker catalogues, one per asset folder, filled by loadStickerAssets; selectedStickers is
     * rebuilt by addSelectedStickers each time the dialog's done button is pressed.
     */
    ArrayList<StickerItem> beardStickers = new ArrayList<>();
    ArrayList<StickerItem> eyeStickers = new ArrayList<>();
    ArrayList<StickerItem> tattooStickers = new ArrayList<>();
    ArrayList<StickerItem> selectedStickers = new ArrayList<>();
    /**
     * Set true by picture loads, sticker additions and touches on the picture; no code in this
     * class sets it back to false.
     */
    boolean isEdited = false;
    /**
     * Mirrors the StickerView children added to relFrame; a delete removes the view from both.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's output path is kept when the system recreates this screen while the camera
        // app is in front.
        if (savedInstanceState != null) {
            this.imagePath = savedInstanceState.getString("imagePath");
        }
        // The layout must be set before initViews, whose findViewById calls depend on it.
        setContentView(R.layout.activity_image_editing);
        // The dialog's buttons can only be tapped after onCreate returns, so the views and image
        // loader set up below are ready by then.
        showImageSourceDialog(this);
        initViews();
        initBannerAd();
        // The shared ImageLoader must be initialised before loadImageFromPath, loadStickerImage or
        // the sticker dialog use it.
        initImageLoader();
        loadStickerAssets();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would reach onActivityResult case 1 with imagePath
        // null.
        outState.putString("imagePath", this.imagePath);
    }

    private void initBannerAd() {
        // The banner is built in code from a placement id in resources with a fixed 50 dp height,
        // added to banner_container, then loaded.
        this.adView = new AdView(this, getString(R.string.fb_banner_placement_id), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.adView);
        // All four callbacks are empty, so load errors, loads and clicks have no effect on this
        // screen.
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad arg0, AdError arg1) {
            }

            @Override
            public void onAdLoaded(Ad arg0) {
            }

            @Override
            public void onAdClicked(Ad arg0) {
            }

            @Override
            public void onLoggingImpression(Ad arg0) {
            }
        });
        this.adView.loadAd();
    }

    /**
     * Builds a new title-less dialog on each call; both buttons dismiss it before acting, so the
     * permission prompt or picker opens over the editor.
     */
    public void showImageSourceDialog(final Activity mActivity) {
        final Dialog mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(mActivity);
        dialogView = inflater.inflate(R.layout.dialog_common, null);
        txtTitle = (TextView) dialogView.findViewById(R.id.txt_title);
        btnCamera = (Button) dialogView.findViewById(R.id.btn_camera);
        btnGallery = (Button) dialogView.findViewById(R.id.btn_gallery);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // On API 23 and above the camera opens here only when checkCameraPermissions finds
                // both permissions granted; otherwise that method has already asked with code 4,
                // and onRequestPermissionsResult resumes the launch.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkCameraPermissions()) {
                        dispatchTakePictureIntent();
                    }
                } else {
                    dispatchTakePictureIntent();
                }
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Activity.checkSelfPermission and requestPermissions exist only from API 23,
                // which is why the version test guards them; a grant for code 5 opens the gallery
                // from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5);
                    }
                } else {
                    openGallery();
                }
            }
        });
        // The animation style goes on the window attributes before the content is set and the
        // dialog shown.
        mDialog.getWindow().getAttributes().windowAnimations = R.style.CommonDialog;
        mDialog.setContentView(dialogView);
        mDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up and wires the tool views, builds the overlay and water lists, and creates the
     * effect adapter, the lookup filter and the GPUImage instance. Most listeners set here call
     * deselectSticker, so the active sticker leaves edit mode when another part of the screen is
     * used.
     */
    private void initViews() {
        this.themeContainer = (LinearLayout) findViewById(R.id.ll_Select_Theme);
        ((ImageView) findViewById(R.id.imgGpuEffct)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening effects hides the water and overlay lists, so only one panel shows.
                deselectSticker();
                effectsContainer.setVisibility(View.VISIBLE);
                waterList.setVisibility(View.GONE);
                overlayList.setVisibility(View.GONE);
                try {
                    // The flag limits filling to the first tap; an exception leaves it false, so
                    // the next tap tries again.
                    if (!effectsLoaded) {
                        loadFilterThumbnails();
                        effectsLoaded = true;
                    }
                } catch (Exception e) {
                }
            }
        });
        this.imgLock = (ImageView) findViewById(R.id.img_lock);
        this.imgLock.setOnClickListener(this);
        this.imgCameraTool = (ImageView) findViewById(R.id.iv_camera);
        this.imgCameraTool.setOnClickListener(this);
        this.imgOverlayTool = (ImageView) findViewById(R.id.iv_overlay);
        this.imgOverlayTool.setOnClickListener(this);
        this.imgWaterTool = (ImageView) findViewById(R.id.iv_water);
        this.imgWaterTool.setOnClickListener(this);
        this.imgStickerTool = (ImageView) findViewById(R.id.iv_text);
        this.imgStickerTool.setImageResource(R.drawable.ic_eyeline);
        TextView mtxt = (TextView) findViewById(R.id.text);
        mtxt.setText("Beard");
        this.imgStickerTool.setOnClickListener(this);
        this.imgOverlayLayer = (ImageView) findViewById(R.id.iv_Overlay);
        initOverlayList();
        // Returning false leaves the touch unconsumed, so views beneath this layer still receive
        // it after the sticker is deselected.
        this.imgOverlayLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deselectSticker();
                return false;
            }
        });
        this.imgWaterLayer = (ImageView) findViewById(R.id.iv_Water);
        initWaterList();
        // Same pattern as the overlay layer: deselect, then let the touch pass on.
        this.imgWaterLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deselectSticker();
                return false;
            }
        });
        this.mainFrame = (RelativeLayout) findViewById(R.id.main_frm);
        // A ViewGroup's own touch listener runs only for touches none of its children took; it
        // also returns false.
        this.mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deselectSticker();
                return false;
            }
        });
        this.imgBack = (ImageView) findViewById(R.id.ivBack);
        this.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.imgMain = (ImageView) findViewById(R.id.iv_img);
        this.imgMain.setOnClickListener(this);
        // imgMain starts with an ImageTouchListener even though mLocked starts true; the lock
        // button later replaces this listener.
        this.imgMain.setOnTouchListener(new ImageTouchListener());
        this.imgFrame = (ImageView) findViewById(R.id.iv_frm);
        this.imgFrame.setOnTouchListener(new ImageTouchListener());
        this.imgFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectSticker();
            }
        });
        // A view holds one click listener, so this replaces the activity listener set above, and
        // taps on imgMain only deselect the sticker.
        this.imgMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectSticker();
            }
        });
        this.imgSave = (ImageView) findViewById(R.id.iv_Save);
        this.imgSave.setOnClickListener(this);
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EyeLenceImageEditingActivity.this, NewDesbord.class);
                startActivity(i);
                finish();
            }
        });
        this.relFrame = (RelativeLayout) findViewById(R.id.img_sticker_edit);
        // relFrame holds only the StickerView children added later, so it starts empty.
        this.relFrame.removeAllViews();
        this.effectsContainer = (LinearLayout) findViewById(R.id.effects_hor);
        // The effects panel stays hidden until the effects button is tapped.
        this.effectsContainer.setVisibility(View.GONE);
        this.effectsList = (HListView) findViewById(R.id.effects_layout);
        this.effectAdapter = new EffectAdapter(this);
        this.effectsList.setAdapter(this.effectAdapter);
        this.effectsList.setOnItemClickListener(this.onEffectClick);
        // Fills the adapter with the filter names in the background during setup.
        loadFilterThumbnails();
        // One filter and one GPUImage instance are shared by every LookupFilterTask.
        this.lookupFilter = new GPUImageLookupFilter();
        this.gpuImage = new GPUImage(this);
    }

    /**
     * Decodes the file at path through the image loader and hands the bitmap to setMainBitmap; the
     * progress indicator runs from start until completion, failure or cancel.
     */
    private void loadImageFromPath(String path) {
        String uri = "file://" + path;
        // Both cache entries are removed first, so a path that held an earlier picture is decoded
        // again instead of served from cache.
        MemoryCacheUtils.removeFromCache(uri, this.mImageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, this.mImageLoader.getDiskCache());
        this.mImageLoader.loadImage(uri, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                showProgress(true);
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                showProgress(false);
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap loadedBitmap) {
                showProgress(false);
                setMainBitmap(loadedBitmap);
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
                showProgress(false);
            }
        });
    }

    /**
     * A null bitmap changes nothing. Otherwise both bitmap fields point at the new picture, which
     * drops any filter applied before.
     */
    private void setMainBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.isEdited = true;
            this.originalBitmap = bitmap;
            this.filteredBitmap = this.originalBitmap;
            this.imgMain.setImageBitmap(this.originalBitmap);
        }
    }

    /**
     * Produces filter_0 through filter_20, 21 entries; clearing first stops repeated calls from
     * doubling the list.
     */
    private void fillFilterNames() {
        this.filterNames.clear();
        for (int i = 0; i < 21; i++) {
            this.filterNames.add("filter_" + i);
        }
    }

    /**
     * Runs fillFilterNames off the main thread and passes the list to effectAdapter in
     * onPostExecute, which runs on the main thread; an exception in fillFilterNames is swallowed
     * and the adapter gets whatever the list holds.
     */
    private void loadFilterThumbnails() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    fillFilterNames();
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                effectAdapter.setItems(filterNames);
                showProgress(false);
            }
        }.execute(new Void[0]);
    }

    /**
     * Builds overlayItems and binds them to the overlay list through a ThemeAdapter stored in
     * themeAdapter.
     */
    private void initOverlayList() {
        buildOverlayItems();
        this.overlayList = (HorizontalListView) findViewById(R.id.grid_overlay);
        this.themeAdapter = new ThemeAdapter(this, this.overlayItems);
        this.overlayList.setAdapter(this.themeAdapter);
        this.overlayList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long j) {
                deselectSticker();
                // Item 0 is the "none" entry added first in buildOverlayItems, and it clears the
                // layer. Other positions index overlayItems directly.
                if (i == 0) {
                    // Passing resource id 0 removes the drawable, leaving the layer empty.
                    imgOverlayLayer.setImageResource(0);
                } else {
                    imgOverlayLayer.setImageResource(0);
                    imgOverlayLayer.setImageResource(overlayItems.get(i).getImageId());
                }
            }
        });
    }

    /**
     * Same wiring as initOverlayList for waterItems; it reassigns themeAdapter, which afterwards
     * refers to the water list's adapter.
     */
    private void initWaterList() {
        buildWaterItems();
        this.waterList = (HorizontalListView) findViewById(R.id.grid_water);
        this.themeAdapter = new ThemeAdapter(this, this.waterItems);
        this.waterList.setAdapter(this.themeAdapter);
        this.waterList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long j) {
                deselectSticker();
                // As in the overlay list, item 0 clears the layer, and other positions index
                // waterItems.
                if (i == 0) {
                    imgWaterLayer.setImageResource(0);
                } else {
                    imgWaterLayer.setImageResource(0);
                    imgWaterLayer.setImageResource(waterItems.get(i).getImageId());
                }
            }
        });
    }

    /**
     * Eleven entries: the none entry at position 0 and ten overlays at positions 1 to 10, matching
     * the positions the click handler receives.
     */
    private void buildOverlayItems() {
        this.overlayItems = new ArrayList<>();
        this.overlayItems.add(new OverlayItem(R.drawable.ic_panel_none, R.drawable.ic_panel_none));
        this.overlayItems.add(new OverlayItem(R.drawable.f_1, R.drawable.f1));
        this.overlayItems.add(new OverlayItem(R.drawable.f_2, R.drawable.f2));
        this.overlayItems.add(new OverlayItem(R.drawable.f_3, R.drawable.f3));
        this.overlayItems.add(new OverlayItem(R.drawable.f_4, R.drawable.f4));
        this.overlayItems.add(new OverlayItem(R.drawable.f_5, R.drawable.f5));
        this.overlayItems.add(new OverlayItem(R.drawable.f_6, R.drawable.f6));
        this.overlayItems.add(new OverlayItem(R.drawable.f_7, R.drawable.f7));
        this.overlayItems.add(new OverlayItem(R.drawable.f_8, R.drawable.f8));
        this.overlayItems.add(new OverlayItem(R.drawable.f_9, R.drawable.f9));
        this.overlayItems.add(new OverlayItem(R.drawable.f_10, R.drawable.f10));
    }

    /**
     * Ten entries: the none entry at position 0 and nine images at positions 1 to 9.
     */
    private void buildWaterItems() {
        this.waterItems = new ArrayList<>();
        this.waterItems.add(new OverlayItem(R.drawable.ic_panel_none, R.drawable.ic_panel_none));
        this.waterItems.add(new OverlayItem(R.drawable.w_1, R.drawable.w1));
        this.waterItems.add(new OverlayItem(R.drawable.w_2, R.drawable.w2));
        this.waterItems.add(new OverlayItem(R.drawable.w_3, R.drawable.w3));
        this.waterItems.add(new OverlayItem(R.drawable.w_4, R.drawable.w4));
        this.waterItems.add(new OverlayItem(R.drawable.w_5, R.drawable.w5));
        this.waterItems.add(new OverlayItem(R.drawable.w_6, R.drawable.w6));
        this.waterItems.add(new OverlayItem(R.drawable.w_7, R.drawable.w7));
        this.waterItems.add(new OverlayItem(R.drawable.w_8, R.drawable.w8));
        this.waterItems.add(new OverlayItem(R.drawable.w_9, R.drawable.w9));
    }

    /**
     * Does nothing while currentSticker is null; otherwise it turns off edit mode and
     * currentSticker keeps its value.
     */
    public void deselectSticker() {
        if (this.currentSticker != null) {
            this.currentSticker.setInEdit(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_lock:
                // Unlocking hands imgMain's touches to touchListener; locking again sets the
                // listener to null, which also drops the ImageTouchListener attached in initViews.
                if (this.mLocked) {
                    this.mLocked = false;
                    this.imgLock.setImageResource(R.drawable.btn_unlock);
                    this.imgMain.setOnTouchListener(new TouchDispatcher(this.touchListener));
                    return;
                }
                this.mLocked = true;
                this.imgLock.setImageResource(R.drawable.btn_lock);
                this.imgMain.setOnTouchListener(null);
                return;
            case R.id.iv_Save:
                // Without a loaded picture Save only shows a toast; imageSelected becomes true in
                // onActivityResult once a camera or gallery result is OK.
                if (this.imageSelected) {
                    // Edit mode, the lock button and the tool panels are cleared before saving;
                    // nothing in this branch makes the lock button visible again.
                    deselectSticker();
                    this.imgLock.setVisibility(View.GONE);
                    this.waterList.setVisibility(View.GONE);
                    this.effectsContainer.setVisibility(View.GONE);
                    this.overlayList.setVisibility(View.GONE);
                    // On API 23 and above without write permission, this only asks for it (code 6);
                    // the picture is saved once it is granted.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            saveImage();
                            return;
                        } else if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 6);
                            return;
                        } else {
                            return;
                        }
                    }
                    saveImage();
                    return;
                }
                Toast.makeText(this, "Image is not selected ", Toast.LENGTH_LONG).show();
                return;
            case R.id.iv_camera:
                try {
                    // Reopens the camera-or-gallery dialog; a new pick replaces the picture
                    // through onActivityResult.
                    showImageSourceDialog(this);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.iv_overlay:
                deselectSticker();
                // Toggles the overlay list, then hides the other two panels whichever way the
                // toggle went.
                if (this.overlayListHidden) {
                    this.overlayList.setVisibility(View.VISIBLE);
                    this.overlayListHidden = false;
                } else {
                    this.overlayList.setVisibility(View.GONE);
                    this.overlayListHidden = true;
                }
                this.effectsContainer.setVisibility(View.GONE);
                this.waterList.setVisibility(View.GONE);
                return;
            case R.id.iv_text:
                this.effectsContainer.setVisibility(View.GONE);
                this.waterList.setVisibility(View.GONE);
                this.overlayList.setVisibility(View.GONE);
                deselectSticker();
                // The tool panels are hidden and the sticker dialog opens; stickers are added only
                // when its done button is pressed.
                showStickerDialog(this);
                return;
            case R.id.iv_water:
                deselectSticker();
                if (this.waterListHidden) {
                    this.waterList.setVisibility(View.VISIBLE);
                    this.waterListHidden = false;
                } else {
                    this.waterList.setVisibility(View.GONE);
                    this.waterListHidden = true;
                }
                this.effectsContainer.setVisibility(View.GONE);
                this.overlayList.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * Initialises the shared ImageLoader with the default configuration; an exception is printed
     * and not rethrown.
     */
    private void initImageLoader() {
        try {
            this.mImageLoader = ImageLoader.getInstance();
            this.mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A dialog kept from an earlier call is dismissed first, so a single sticker dialog is held at
     * a time. The grid opens on the beard list, and each category button swaps the list the
     * adapter shows; addSelectedStickers later reads the selected flag on the items of all three
     * lists.
     */
    public void showStickerDialog(Context mContext) {
        if (this.dialogSticker != null) {
            this.dialogSticker.dismiss();
            this.dialogSticker = null;
        }
        this.dialogSticker = new Dialog(mContext);
        Window window = this.dialogSticker.getWindow();
        this.dialogSticker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialogSticker.setContentView(R.layout.dialog_sticker);
        // The transparent window background lets the layout's own background show through.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog window fills the screen. Touches outside do not close it, so the
        // done button is the normal exit and it adds the selected stickers.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.dialogSticker.setCanceledOnTouchOutside(false);
        GridView stickerGrid = (GridView) window.findViewById(R.id.gvStickerlist);
        // Each call builds a new adapter that shares mImageLoader.
        this.adapterSticker = new StickerAdapter(this, this.mImageLoader);
        stickerGrid.setAdapter(this.adapterSticker);
        this.adapterSticker.setItems(this.beardStickers);
        stickerGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                adapterSticker.toggleSelection(position);
            }
        });
        RelativeLayout beardButton = (RelativeLayout) window.findViewById(R.id.ryemoj1);
        RelativeLayout eyeButton = (RelativeLayout) window.findViewById(R.id.ryemoj2);
        RelativeLayout tattooButton = (RelativeLayout) window.findViewById(R.id.ryemoj3);
        LinearLayout doneButton = (LinearLayout) window.findViewById(R.id.rydone);
        if (Build.VERSION.SDK_INT >= 21) {
            beardButton.setBackgroundResource(R.drawable.ripple_bg);
            eyeButton.setBackgroundResource(R.drawable.ripple_bg);
            doneButton.setBackgroundResource(R.drawable.ripple_bg);
        }
        beardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterSticker.setItems(beardStickers);
            }
        });
        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterSticker.setItems(eyeStickers);
            }
        });
        tattooButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterSticker.setItems(tattooStickers);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing and then calling addSelectedStickers starts one image load per ticked
                // sticker.
                dialogSticker.dismiss();
                addSelectedStickers();
            }
        });
        this.dialogSticker.show();
    }

    /**
     * Turns the ticks into stickers: each ticked item with a non-empty path is loaded through
     * loadStickerImage.
     */
    public void addSelectedStickers() {
        // This collects the ticked stickers from all three categories, in beard, eye, tattoo
        // order. It resets every selected flag, so the next dialog opens with nothing ticked.
        this.selectedStickers.clear();
        for (int i = 0; i < this.beardStickers.size(); i++) {
            if (this.beardStickers.get(i).selected) {
                this.selectedStickers.add(this.beardStickers.get(i));
            }
            this.beardStickers.get(i).selected = false;
        }
        for (int i = 0; i < this.eyeStickers.size(); i++) {
            if (this.eyeStickers.get(i).selected) {
                this.selectedStickers.add(this.eyeStickers.get(i));
            }
            this.eyeStickers.get(i).selected = false;
        }
        for (int i = 0; i < this.tattooStickers.size(); i++) {
            if (this.tattooStickers.get(i).selected) {
                this.selectedStickers.add(this.tattooStickers.get(i));
            }
            this.tattooStickers.get(i).selected = false;
        }
        // The loads run at once and can finish in any order, so stickers appear in completion
        // order, and the last to arrive is left in edit mode by setActiveSticker.
        if (this.selectedStickers.size() > 0) {
            for (int i = 0; i < this.selectedStickers.size(); i++) {
                String sourcePath = this.selectedStickers.get(i).path;
                // Items whose path is null or empty are skipped without notice.
                if (sourcePath != null && sourcePath.length() != 0) {
                    loadStickerImage(sourcePath);
                }
            }
        }
    }

    public void loadStickerImage(String path) {
        this.mImageLoader.loadImage(path, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                showProgress(true);
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                showProgress(false);
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap loadedBitmap) {
                showProgress(false);
                if (loadedBitmap != null) {
                    addStickerView(loadedBitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
                showProgress(false);
            }
        });
    }

    /**
     * Wraps bitmap in a new StickerView, adds it to relFrame and stickerViews, and makes it the
     * sticker in edit mode; any exception in these steps is swallowed.
     */
    public void addStickerView(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                this.isEdited = true;
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(bitmap);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Deleting removes the view from both the list and relFrame.
                        stickerViews.remove(stickerView);
                        relFrame.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        currentSticker.setInEdit(false);
                        currentSticker = stickerView;
                        isEdited = true;
                        currentSticker.setInEdit(true);
                    }
                });
                // The sticker view fills relFrame and is centred in it.
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.relFrame.addView(stickerView, mLayoutParams);
                this.stickerViews.add(stickerView);
                setActiveSticker(stickerView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Within this method only one sticker keeps edit mode: the old one is turned off before the
     * new one is stored and turned on.
     */
    private void setActiveSticker(StickerView stickerView) {
        try {
            if (this.currentSticker != null) {
                this.currentSticker.setInEdit(false);
            }
            this.currentSticker = stickerView;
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
                    String[] beardNames = getAssets().list("beard");
                    String[] eyeNames = getAssets().list("eye");
                    String[] tattooNames = getAssets().list("taatoo");
                    beardStickers.clear();
                    for (String name : beardNames) {
                        StickerItem item = new StickerItem();
                        item.path = "assets://beard/" + name;
                        beardStickers.add(item);
                    }
                    eyeStickers.clear();
                    for (String name : eyeNames) {
                        StickerItem item = new StickerItem();
                        item.path = "assets://eye/" + name;
                        eyeStickers.add(item);
                    }
                    tattooStickers.clear();
                    for (String name : tattooNames) {
                        StickerItem item = new StickerItem();
                        item.path = "assets://taatoo/" + name;
                        tattooStickers.add(item);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                showProgress(false);
            }
        }.execute(new Void[0]);
    }

    /**
     * A single LoadingDialog is created on first use and reused; show runs it, hide stops it, and
     * exceptions from either are ignored.
     */
    private void showProgress(boolean show) {
        if (show) {
            try {
                if (this.mProgress == null) {
                    this.mProgress = new LoadingDialog(this);
                }
                this.mProgress.setColor(Color.parseColor("#D32F2F"));
                this.mProgress.run();
                return;
            } catch (Exception e) {
                return;
            }
        }
        try {
            if (this.mProgress != null) {
                this.mProgress.stop();
            }
        } catch (Exception e) {
        }
    }

    private void saveImage() {
        Log.v("TAG", "saveImageInCache is called");
        // The bitmap goes to the next screen through the static savedBitmap field. The order is:
        // capture, write the file, start the interstitial request, open the save screen, then
        // finish this one. A failed write keeps the user on this screen.
        savedBitmap = getTrimmedBitmap();
        saveBitmapToGallery(savedBitmap);
        if (!this.imageSaved) {
            Toast.makeText(this, "Image is not saved", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "Your Image is Save", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, EyeLenceImageSaveFinalActivity.class);
        // The interstitial is requested here and shows itself from its listener once loaded, after
        // this screen has already started the next activity.
        loadInterstitialAd();
        startActivity(intent);
        finish();
    }

    /**
     * Creates a new interstitial on each call, sets its unit id from resources and requests an ad;
     * onAdLoaded then shows it through showInterstitial.
     */
    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    /**
     * Shows the ad only if loading has finished; otherwise nothing happens.
     */
    private void showInterstitial() {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    // Captures the frame and crops away fully transparent borders.
    private Bitmap getTrimmedBitmap() {
        // The drawing cache must be on for getDrawingCache to return a rendering of mainFrame; it
        // is turned off again once the pixels are taken.
        this.mainFrame.setDrawingCacheEnabled(true);
        Bitmap fullBitmap = Bitmap.createBitmap(this.mainFrame.getDrawingCache());
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above the capture is copied into an immutable ARGB_8888 bitmap, a
            // config with an alpha channel, before the scan.
            fullBitmap = fullBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        this.mainFrame.setDrawingCacheEnabled(false);
        int height = fullBitmap.getHeight();
        int width = fullBitmap.getWidth();
        // Each bound starts at its largest value so the first non-transparent pixel lowers it;
        // left and top track positions, while right and bottom track margins from the far edges.
        int bottom = height;
        int top = height;
        int right = width;
        int left = width;
        // The scan reads each pixel with getPixel, so a 1000 by 800 capture takes 800,000 calls,
        // all before saveImage continues.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (fullBitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    if (x < left) {
                        left = x;
                    }
                    if (width - x - 1 < right) {
                        right = width - x - 1;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (height - y - 1 < bottom) {
                        bottom = height - y - 1;
                    }
                }
            }
        }
        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        // The crop box comes from the scan above. left and top are the first non-transparent
        // column and row. right and bottom are the margins at the far edge, each the smallest
        // width - x - 1 or height - y - 1 seen. Example: width 100 with content in columns 10 through
        // 89 gives left 10 and right 10, so the crop is 100 - 10 - 10 = 80 columns. The capture must
        // hold at least one pixel other than 0. With none, left and right both stay at width, the
        // width argument becomes negative, and createBitmap throws IllegalArgumentException.
        return Bitmap.createBitmap(fullBitmap, left, top, (width - left) - right, (height - top) - bottom);
    }

    /**
     * Returns true when camera and storage write are both granted. Otherwise it requests only the
     * missing ones with code 4 and returns false, and the launch resumes in
     * onRequestPermissionsResult.
     */
    private boolean checkCameraPermissions() {
        int permissionCamera = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        int permissionWriteExtStorage = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWriteExtStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.CAMERA");
        }
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);
        return false;
    }

    /**
     * Writes bitmap as a JPEG under FileUtils.FOLDER_NAME in external storage and records its path
     * in savedImagePath; imageSaved is set true first and becomes false only when an exception
     * reaches the catch.
     */
    private void saveBitmapToGallery(Bitmap bitmap) {
        this.imageSaved = true;
        Log.v("TAG", "saveImageInCache is called");
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath() + "/" + FileUtils.FOLDER_NAME);
        // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
        // below throws and the catch handles it.
        dir.mkdirs();
        // The name follows yyyyMMdd_HHmmss, so two saves in the same second share a name and the
        // second write replaces the first file.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        final File destination = new File(dir, fileName);
        destination.renameTo(destination);
        String cacheUri = "file://" + root.getAbsolutePath() + "/" + FileUtils.FOLDER_NAME + "/" + fileName;
        savedImagePath = root.getAbsolutePath() + "/" + FileUtils.FOLDER_NAME + "/" + fileName;
        Log.d("cache uri=", cacheUri);
        // try-with-resources closes the stream after both success and failure.
        try (FileOutputStream out = new FileOutputStream(destination)) {
            // The JPEG is written at quality 100. The broadcast below asks the media scanner to
            // index the new file. A write error clears imageSaved, and saveImage stops there.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(destination)));
        } catch (Exception e) {
            e.printStackTrace();
            this.imageSaved = false;
        }
    }

    /**
     * Opens a picker on the external images collection; the choice returns with request code 2.
     */
    private void openGallery() {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    /**
     * Launches a camera app only when one resolves and the temp file could be made; either failure
     * returns with nothing shown. The output extra tells the camera to write the full image to
     * that file, whose path createImageFile stored in imagePath.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
            }
            if (photoFile != null) {
                takePictureIntent.putExtra("output", Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * Creates an empty, uniquely named JPEG in the Camera subfolder: createTempFile puts random
     * digits between the JPG_ prefix, which carries the current time, and the .jpg suffix.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "JPG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FileUtils.FOLDER_NAME + "/Camera");
        storageDir.mkdirs();
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        this.imagePath = "file:/" + image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current image and imageSelected untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera wrote into the file from createImageFile, so the path comes from
                    // imagePath rather than from data. Glide shows a center-cropped view at once,
                    // and the image loader's full decode later replaces it through setMainBitmap.
                    displayImage(this.imagePath.replace("file:/", ""));
                    loadImageFromPath(this.imagePath.replace("file:/", ""));
                    this.imageSelected = true;
                    return;
                case 2:
                    // data.getData() is the picked item's content URI, which FileUtils.getPath
                    // turns into a path string.
                    this.imagePath = FileUtils.getPath(this, data.getData());
                    displayImage(this.imagePath.replace("file:/", ""));
                    loadImageFromPath(this.imagePath);
                    this.imageSelected = true;
                    return;
                case 20:
                    // A true ToHome extra closes this editor too.
                    this.resultExtras = data.getExtras();
                    if (this.resultExtras.getBoolean("ToHome")) {
                        finish();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Loads imgPath into imgMain through Glide as a center-cropped bitmap.
     */
    @TargetApi(19)
    void displayImage(String imgPath) {
        Glide.with(this).load(imgPath).asBitmap().centerCrop().into(this.imgMain);
    }

    /**
     * Resumes the flow that asked: code 4 retries the camera launch, code 5 opens the gallery and
     * code 6 saves.
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        Map<String, Integer> perms;
        boolean showRationale1;
        boolean showRationale2;
        switch (permsRequestCode) {
            case 4:
                // Both entries start as granted, so a permission left out of this request because
                // it was already held counts as granted. Example: with only CAMERA requested and
                // then granted, the map holds GRANTED for both and the camera opens.
                perms = new HashMap<>();
                perms.put("android.permission.CAMERA", PackageManager.PERMISSION_GRANTED);
                perms.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
                // An empty grantResults means the request was interrupted, and nothing happens.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED && perms.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        dispatchTakePictureIntent();
                        return;
                    }
                    showRationale1 = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA");
                    showRationale2 = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                    // If either permission may still show a rationale, the dialog offers a retry:
                    // the positive button requests again. Otherwise only a toast is shown.
                    if (showRationale1 || showRationale2) {
                        showMessageDialog("SMS and Location Services Permission required for this app", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        checkCameraPermissions();
                                        return;
                                    default:
                                        return;
                                }
                            }
                        });
                        return;
                    } else {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            // Request code 5 is the gallery's read permission. An interrupted request does nothing,
            // and a denial only points the user to the settings.
            case 5:
                if (grantResults.length == 0) {
                    return;
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                    return;
                } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    return;
                }
            // Request code 6 is Save's write permission: once it is granted, the picture is saved.
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Both buttons share one listener; its which argument tells them apart, and the caller above
     * acts only on BUTTON_POSITIVE.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", okListener).create().show();
    }

    @Override
    public void onBackPressed() {
        // The dialog cannot be dismissed with back or outside taps. Yes opens NewDesbord and
        // finishes this screen; No closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(EyeLenceImageEditingActivity.this, NewDesbord.class);
                startActivity(i);
                finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    // Applies the lookup filter drawable "lookup<index>" to the original bitmap.
    private class LookupFilterTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * The list position passed in from onEffectClick.
         */
        int index = 0;

        public LookupFilterTask(int index) {
            this.index = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // If any step throws, the earlier filteredBitmap is returned and shown again.
            try {
                // getIdentifier finds the drawable named lookup plus index at run time, so each
                // list position needs a lookup drawable of that number.
                lookupFilter.setBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("lookup" + this.index, "drawable", getPackageName())));
                // Each run starts from originalBitmap, so choosing another filter replaces the
                // previous one instead of stacking on it.
                gpuImage.setImage(originalBitmap);
                gpuImage.setFilter(lookupFilter);
                filteredBitmap = gpuImage.getBitmapWithFilterApplied();
            } catch (Exception e) {
            }
            return filteredBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            showProgress(false);
            // A null result leaves imgMain unchanged.
            if (result != null) {
                imgMain.setImageBitmap(result);
            }
        }
    }

}
