/*
 * Lets the user pick a photo from the camera or gallery, decorate it and save the result. The
 * decoded picture goes into sourceBitmap, which every color lookup filter starts from. Overlay and
 * water images, and sticker views taken from three asset folders, sit in the layout above it. On
 * save, mainFrame's drawing is captured, cropped to its non-transparent area and written as a
 * JPEG, and the save screen opens. Permissions are requested under codes 4 (camera and write), 5
 * (gallery read) and 6 (write on save), and onRequestPermissionsResult resumes the action that
 * asked.
 */
package com.pro.stylt.menhairstyleapp.LongHair;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pro.stylt.menhairstyleapp.NewDesbord;
import com.pro.stylt.menhairstyleapp.R;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.StickerAdapter;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.StickerItem;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.progressview.LoadingDialog;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.stickerview.StickerView;
import com.pro.stylt.menhairstyleapp.EffectAdapter;
import com.pro.stylt.menhairstyleapp.OverlayItem;
import com.pro.stylt.menhairstyleapp.MyTouch.ImageTouchListener;
import com.pro.stylt.menhairstyleapp.Touch.TouchDispatcher;
import com.pro.stylt.menhairstyleapp.Touch.OnTouchCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bumptech.glide.Glide;
import com.pro.stylt.menhairstyleapp.ThemeAdapter;
import com.pro.stylt.menhairstyleapp.hlistview.widget.AdapterView;
import com.pro.stylt.menhairstyleapp.hlistview.widget.HListView;
import com.pro.stylt.menhairstyleapp.utility.FileUtils;
import com.pro.stylt.menhairstyleapp.utility.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/**
 * Implements View.OnClickListener so the save, lock, camera, hair, overlay and water icons share
 * the onClick switch below.
 */
public class LongHairImageEditingActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView frameImage, mainImage;
    ArrayList<OverlayItem> overlayItems;
    ArrayList<OverlayItem> waterItems;
    private LinearLayout effectsLayout;
    private HorizontalListView waterList, overlayList;
    private HListView effectsList;
    private ImageView cameraIcon, textIcon, overlayIcon, saveIcon, waterToggleIcon;
    /**
     * hasImage gates saving and becomes true only after a camera or gallery pick returns
     * RESULT_OK. overlayHidden and waterHidden remember each panel's toggle state for the icons
     * that flip them.
     */
    private Boolean hasImage = false, themeShown = true,overlayHidden=true,waterHidden = true;
    /**
     * Holds the picked path. For the camera, createImageFile writes it before the camera starts,
     * and onActivityResult reads it back.
     */
    private String _imageUri;
    private Bundle _bundle;
    /**
     * Path of the last written JPEG, set by saveBitmap. It is public static, so it can be read
     * without a reference to this activity.
     */
    public static String savedImagePath;
    ImageView lockIcon;
    private RelativeLayout mainFrame;
    private ThemeAdapter overlayAdapter;
    private GPUImage gpuimage;
    private ArrayList<String> filters = new ArrayList<String>();
    private AdView adView;
    private LinearLayout themeLinear;
    /**
     * Last capture from captureTrimmedBitmap, kept public static like savedImagePath.
     */
    public static Bitmap savedBitmap;
    private  EffectAdapter effectAdapter;
    /**
     * Set to true whenever a pick, a sticker or a touch on the unlocked image changes the edit.
     */
    boolean modified = false;
    private boolean saved;
    /**
     * Starts true even though initViews gives mainImage an ImageTouchListener; the lock case in
     * onClick swaps the listeners.
     */
    boolean locked = true;
    /**
     * Sticker views currently on llSticker. addSticker appends each new one, and its delete
     * callback removes it.
     */
    private ArrayList<View> addedViews = new ArrayList<View>();
    RelativeLayout llSticker;
    /**
     * Installed on mainImage through a TouchDispatcher only while unlocked. A finger going down
     * marks the edit modified and ends editing of the active sticker; the up and move branches do
     * nothing.
     */
    OnTouchCallback mTouchListener = new OnTouchCallback() {
        @Override
        public void onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                modified = true;
                deselectSticker();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }
        }
    };
    ImageLoader imageLoader;
    /**
     * The sticker being edited, or null before the first sticker is added. selectSticker and
     * onEdit move editing from the old sticker to the new one.
     */
    private StickerView mActiveSticker;
    private StickerAdapter adapter;

    /**
     * A new one is created by each successful save in loadInterstitialAd.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's output path is kept when the system recreates this screen while the camera
        // app is in front.
        if (savedInstanceState != null)
            _imageUri = savedInstanceState.getString("imageUri");
        setContentView(R.layout.activity_image_editing);

        // The picker dialog is shown first. Its buttons can only be tapped after onCreate returns,
        // by which time initViews has bound mainImage and the other views they lead to.
        showPickerDialog(this);
        initViews();
        initBannerAd();
        // imageLoader must exist before loadImage, showStickerDialog and loadSticker use it.
        // loadStickerList itself only builds asset paths.
        initImageLoader();

        loadStickerList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageUri", _imageUri);
    }

    private void initBannerAd()
    {
        // A Facebook Audience Network banner of the 50-height size, placed in banner_container.
        // Every listener callback is empty, so load errors and clicks change nothing on screen.
        adView = new AdView(this, getString(R.string.fb_banner_placement_id), AdSize.BANNER_HEIGHT_50);
// Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

// Add the ad view to your activity layout
        adContainer.addView(adView);
        adView.setAdListener(new com.facebook.ads.AdListener() {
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
        adView.loadAd();
    }
    public LayoutInflater mInflater;
    public View view;
    public TextView mTitle;
    public Button btnCamera, btnGallery;
    /**
     * Builds a title-less dialog with camera and gallery buttons; each button dismisses the dialog
     * before starting its flow. The inflater, view, title and button fields are public and
     * reassigned on every call, so they refer to the newest dialog.
     */
    public void showPickerDialog(Activity mActivity)
    {
        final Dialog mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mInflater = LayoutInflater.from(mActivity);
        view = mInflater.inflate(R.layout.dialog_common, null);

        mTitle = (TextView) view.findViewById(R.id.txt_title);
        btnCamera = (Button) view.findViewById(R.id.btn_camera);
        btnGallery = (Button) view.findViewById(R.id.btn_gallery);

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();
                // On API 23 and up, checkCameraPermissions requests any missing camera or write
                // permission under code 4 and returns false. The camera then opens from
                // onRequestPermissionsResult once both permissions are granted.
                if (Build.VERSION.SDK_INT >= 23){
                    if (checkCameraPermissions())
                        openCamera();
                }else{
                    openCamera();
                }
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();
                // Gallery reads need READ_EXTERNAL_STORAGE on API 23 and up. Without it, the
                // request goes out under code 5 and the gallery opens from
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23){
                    if (checkSelfPermission( android.Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED ) {
                        openGallery();
                    } else if (checkSelfPermission( Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
                        requestPermissions( new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }
                }else{
                    openGallery();
                }
            }
        });

        // Applies the CommonDialog style's window animations to this dialog only.
        mDialog.getWindow().getAttributes().windowAnimations = R.style.CommonDialog;
        mDialog.setContentView(view);

        mDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Binds every control and its listener, fills the overlay, water and effect lists, and creates
     * the GPUImage objects that LookupFilterTask uses. It runs once, from onCreate.
     */
    private void initViews() {
        themeLinear = (LinearLayout) findViewById(R.id.ll_Select_Theme);
        ImageView imageView = (ImageView) findViewById(R.id.imgGpuEffct);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectSticker();
                // Shows the effects strip and hides the other two panels.
                effectsLayout.setVisibility(View.VISIBLE);
                waterList.setVisibility(View.GONE);
                overlayList.setVisibility(View.GONE);
                try {
                    // effectsLoaded is set only here, so the first tap reloads the filter names
                    // once even though initViews already started a load. Later taps only change
                    // visibility.
                    if (!effectsLoaded) {
                        loadEffects();
                        effectsLoaded = true;
                    }
                } catch (Exception ignored) {
                }
            }
        });

        lockIcon = (ImageView) findViewById(R.id.img_lock);
        lockIcon.setOnClickListener(this);

        cameraIcon = (ImageView) findViewById(R.id.iv_camera);
        cameraIcon.setOnClickListener(this);

        overlayIcon = (ImageView) findViewById(R.id.iv_overlay);
        overlayIcon.setOnClickListener(this);

        waterToggleIcon = (ImageView) findViewById(R.id.iv_water);
        waterToggleIcon.setOnClickListener(this);

        textIcon = (ImageView) findViewById(R.id.iv_text);
        // The text slot is reused as the hair sticker button, with its own icon and label.
        textIcon.setImageResource(R.drawable.ic_long);
        TextView textView = (TextView) findViewById(R.id.text);
        textView.setText("Hair");

        textIcon.setOnClickListener(this);

        ImageView imageView1 = (ImageView) findViewById(R.id.ivBack);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LongHairImageEditingActivity.this,NewDesbord.class);
                startActivity(intent);
                finish();
            }
        });

        // overlayImage and waterImage must be bound before the list setups, because their click
        // handlers draw into these views.
        overlayImage = (ImageView) findViewById(R.id.iv_Overlay);
        setupOverlayList();
        overlayImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                deselectSticker();
                // Returning false leaves the event unconsumed, so a touch on the overlay both ends
                // sticker editing and goes on to the next handler.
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
        // mainFrame is the view captured on save; touches on it only end sticker editing.
        mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                deselectSticker();
                return false;
            }
        });
        mBack = (ImageView) findViewById(R.id.ivBack);
        // mBack is the same ivBack view found above, and a view keeps only its last click
        // listener. The back icon therefore goes through onBackPressed's exit confirmation.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mainImage = (ImageView) findViewById(R.id.iv_img);
        mainImage.setOnClickListener(this);
        // This ImageTouchListener stays on mainImage until the lock icon is first tapped.
        mainImage.setOnTouchListener( new ImageTouchListener());

        frameImage = (ImageView) findViewById(R.id.iv_frm);

        frameImage.setOnTouchListener( new ImageTouchListener());
        frameImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectSticker();
            }
        });
        // Replaces the activity-wide listener set on mainImage above, so tapping the picture only
        // ends sticker editing and never reaches onClick.
        mainImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectSticker();
            }
        });

        saveIcon = (ImageView) findViewById(R.id.iv_Save);
        saveIcon.setOnClickListener(this);



        llSticker = (RelativeLayout) findViewById(R.id.img_sticker_edit);
        // The sticker layer starts empty; addSticker is the only code here that adds to it.
        llSticker.removeAllViews();

        effectsLayout = (LinearLayout) findViewById(R.id.effects_hor);
        // The effects strip stays hidden until the effects icon is tapped.
        effectsLayout.setVisibility(View.GONE);
        effectsList = (HListView) findViewById(R.id.effects_layout);
        effectAdapter = new EffectAdapter(this);
        effectsList.setAdapter(effectAdapter);
        effectsList.setOnItemClickListener(effectClickListener);
        // Fills the adapter with filter names in the background. The filter and GPUImage below are
        // created right after, before any item can be tapped.
        loadEffects();
        gpuImageFilter = new GPUImageLookupFilter();
        gpuimage=new GPUImage(this);
    }

    private void loadImage(String _imageUri) {
        // drop cached copies so a re-picked file is decoded again
        MemoryCacheUtils.removeFromCache("file://"+_imageUri, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache("file://"+_imageUri, imageLoader.getDiskCache());
        imageLoader.loadImage("file://"+_imageUri, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showProgress(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                showProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                showProgress(false);
                // The loader's full bitmap becomes the base that every lookup filter starts from.
                setMainImage(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                showProgress(false);
            }
        });
    }

    /**
     * Both bitmaps point at the new picture, so the previous filter result is dropped. A null
     * image leaves the current state untouched.
     */
    private void setMainImage(Bitmap loadedImage) {
        if (loadedImage != null) {
            modified = true;
            sourceBitmap = loadedImage;
            resultBitmap = sourceBitmap;
            mainImage.setImageBitmap(sourceBitmap);
        }
    }

    /**
     * Produces the 21 names filter_0 to filter_20. The list is cleared first, so a reload does not
     * duplicate entries. When an effect is tapped, its adapter position picks the lookup resource,
     * not this name.
     */
    private void buildFilterNames(){
        filters.clear();
        for(int i = 0; i < 21; i++){
            filters.add("filter_"+i);
        }
    }


    private void loadEffects() {


        // Raw AsyncTask: doInBackground fills filters off the main thread, and onPostExecute hands
        // them to the adapter on the main thread, so the list is complete before the adapter
        // receives it.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] os) {
                // The cast holds because execute is called with a Void array.
                return setupEffectsList((Void[]) os);
            }

            @Override
            protected void onPostExecute(Object o) {
                // The (Void) cast makes Java choose the onPostExecute(Void) overload below rather
                // than call this method again.
                onPostExecute((Void) o);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            protected Void setupEffectsList(Void... args) {
                try {
                    buildFilterNames();
                } catch (Exception ignored) {
                }
                return null;
            }

            protected void onPostExecute(Void arg) {
                super.onPostExecute(arg);
                effectAdapter.setItems(filters);
                showProgress(false);
           }
        }.execute(new Void[0]);
    }


    /**
     * EFFECTs begin
     */
    public static final int FULLSCREEN_REQUEST_CODE = 20;
    /**
     * Request codes for startActivityForResult, matched by onActivityResult.
     */
    public static final int CAMERA_ACTION_CODE = 1;
    public static final int LIBRARY_ACTION_CODE = 2;

    private boolean effectsLoaded = false;

    private GPUImageLookupFilter gpuImageFilter;
    /**
     * sourceBitmap is the decoded pick and the input of every filter. resultBitmap is the last
     * filter output or, right after a pick, the same bitmap.
     */
    private Bitmap resultBitmap, sourceBitmap;


    /**
     * set EffectClickListener
     */
    AdapterView.OnItemClickListener effectClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each tap starts its own task, and the tapped position picks the lookup resource.
            new LookupFilterTask(position).execute(new Void[0]);
        }
    };

    /**
     * Applies one lookup-table filter in the background. The lookup image is found by name, so
     * position 4 loads the drawable named lookup4. The filter always runs on sourceBitmap, so
     * choosing a new effect replaces the last one instead of stacking on it.
     */
    private class LookupFilterTask extends AsyncTask {

        int lookupIndex = 0;

        public LookupFilterTask(int lookupNum) {
            this.lookupIndex = lookupNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected Object doInBackground(Object[] os) {
            return applyLookupFilter((Void[]) os);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Receives doInBackground's bitmap on the main thread.
            showFilteredBitmap((Bitmap) o);
        }

        protected Bitmap applyLookupFilter(Void... voids) {
            try {
                gpuImageFilter.setBitmap(BitmapFactory.decodeResource(getResources(),
                        getResources().getIdentifier("lookup" + lookupIndex, "drawable", getPackageName())));
                gpuimage.setImage(sourceBitmap);
                gpuimage.setFilter(gpuImageFilter);
                // If any step throws, resultBitmap keeps its earlier value, and that bitmap is
                // returned and shown.
                resultBitmap = gpuimage.getBitmapWithFilterApplied();

            } catch (Exception ignored) {
            }
            return resultBitmap;
        }

        protected void showFilteredBitmap(Bitmap arg) {
            super.onPostExecute(arg);
            showProgress(false);
            // A null result leaves mainImage unchanged.
            if (arg != null) {
                mainImage.setImageBitmap(arg);
            }
        }
    }

    /**
     * EFFECTs end
     */

    private ImageView overlayImage;
    private ImageView waterImage;

    private ImageView mBack;
    private int selectedIndex = 0;

    /**
     * Builds the overlay choices and binds them to grid_overlay. Position 0 is the none entry and
     * clears overlayImage. Any other position first clears it, then shows that item's image.
     */
    private void setupOverlayList(){
        buildOverlayItems();
        overlayList = (HorizontalListView) findViewById(R.id.grid_overlay);
        overlayAdapter = new ThemeAdapter(this,overlayItems);
        overlayList.setAdapter(overlayAdapter);
        overlayList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                deselectSticker();
                if( i == 0 ){
                    overlayImage.setImageResource(0);
                }
                else{
                    overlayImage.setImageResource(0);
                    overlayImage.setImageResource(overlayItems.get(i).getImageId());
                }
            }
        });
    }

    private void setupWaterList(){
        buildWaterItems();
        waterList = (HorizontalListView) findViewById(R.id.grid_water);
        // overlayAdapter is reassigned here, so after initViews the field refers to the water
        // adapter. Each list keeps the adapter it was given.
        overlayAdapter = new ThemeAdapter(this,waterItems);
        waterList.setAdapter(overlayAdapter);
        waterList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                deselectSticker();
                if( i == 0 ){
                    waterImage.setImageResource(0);
                }
                else{
                    waterImage.setImageResource(0);
                    waterImage.setImageResource(waterItems.get(i).getImageId());
                }
            }
        });
    }

    /**
     * Eleven entries: the none panel at index 0, which the click handler treats as clear, then ten
     * overlays. The index equals the tapped position.
     */
    private void buildOverlayItems(){
        overlayItems = new ArrayList<OverlayItem>();
        overlayItems.add(new OverlayItem(R.drawable.ic_panel_none,R.drawable.ic_panel_none));
        overlayItems.add(new OverlayItem(R.drawable.f_1,R.drawable.f1));
        overlayItems.add(new OverlayItem(R.drawable.f_2,R.drawable.f2));
        overlayItems.add(new OverlayItem(R.drawable.f_3,R.drawable.f3));
        overlayItems.add(new OverlayItem(R.drawable.f_4,R.drawable.f4));
        overlayItems.add(new OverlayItem(R.drawable.f_5,R.drawable.f5));
        overlayItems.add(new OverlayItem(R.drawable.f_6,R.drawable.f6));
        overlayItems.add(new OverlayItem(R.drawable.f_7,R.drawable.f7));
        overlayItems.add(new OverlayItem(R.drawable.f_8,R.drawable.f8));
        overlayItems.add(new OverlayItem(R.drawable.f_9,R.drawable.f9));
        overlayItems.add(new OverlayItem(R.drawable.f_10,R.drawable.f10));
    }

    /**
     * Ten entries: the none panel at index 0, then nine images, read by position in the water
     * list's click handler.
     */
    private void buildWaterItems(){
        waterItems = new ArrayList<OverlayItem>();
        waterItems.add(new OverlayItem(R.drawable.ic_panel_none,R.drawable.ic_panel_none));
        waterItems.add(new OverlayItem(R.drawable.w_1,R.drawable.w1));
        waterItems.add(new OverlayItem(R.drawable.w_2,R.drawable.w2));
        waterItems.add(new OverlayItem(R.drawable.w_3,R.drawable.w3));
        waterItems.add(new OverlayItem(R.drawable.w_4,R.drawable.w4));
        waterItems.add(new OverlayItem(R.drawable.w_5,R.drawable.w5));
        waterItems.add(new OverlayItem(R.drawable.w_6,R.drawable.w6));
        waterItems.add(new OverlayItem(R.drawable.w_7,R.drawable.w7));
        waterItems.add(new OverlayItem(R.drawable.w_8,R.drawable.w8));
        waterItems.add(new OverlayItem(R.drawable.w_9,R.drawable.w9));
    }


    /**
     * Ends editing of the active sticker, if there is one. It is called before panel changes and
     * on taps on the image layers, so a sticker leaves edit mode when the user moves on.
     */
    public void deselectSticker() {
        if (mActiveSticker != null)
            mActiveSticker.setInEdit(false);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_Save:
                // Closes the lock icon and every panel and ends sticker editing before saveImage
                // captures mainFrame.
                if(hasImage) {
                deselectSticker();
                lockIcon.setVisibility(View.GONE);
                waterList.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);
                overlayList.setVisibility(View.GONE);
                    // Without the write permission on API 23 and up, this tap only requests it
                    // (code 6), and the picture is saved once it is granted.
                    if (Build.VERSION.SDK_INT >= 23){
                        if (checkSelfPermission( android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED ) {
                            saveImage();
                        } else if (checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
                            requestPermissions( new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                        }
                    }else{
                        saveImage();
                    }
                }else {
                    Toast.makeText(this, "Image is not selected ", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.img_lock:
                // The first tap replaces the ImageTouchListener set in initViews with a
                // TouchDispatcher around mTouchListener. The next tap removes touch handling from
                // mainImage entirely, and later taps alternate between the two.
                if( locked ){
                    locked = false;
                    lockIcon.setImageResource(R.drawable.btn_unlock);
                    mainImage.setOnTouchListener(new TouchDispatcher(mTouchListener));
                }else{
                    locked = true;
                    lockIcon.setImageResource(R.drawable.btn_lock);
                    mainImage.setOnTouchListener(null);
                }
                break;
            case R.id.iv_camera:

                try {
                    // Reopens the picker, so another photo can replace the current one.
                    showPickerDialog(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.iv_text:
                // Hides all three panels before opening the sticker picker.
                effectsLayout.setVisibility(View.GONE);
                waterList.setVisibility(View.GONE);
                overlayList.setVisibility(View.GONE);
                deselectSticker();
                showStickerDialog(this);

                break;
            case R.id.iv_overlay:
                deselectSticker();
                // Flips the overlay panel and always hides the other two, so at most one panel
                // shows after this tap.
                if (overlayHidden) {
                    overlayList.setVisibility(View.VISIBLE);
                    overlayHidden = false;
                } else {
                    overlayList.setVisibility(View.GONE);
                    overlayHidden = true;
                }

                effectsLayout.setVisibility(View.GONE);
                waterList.setVisibility(View.GONE);
                break;
            case R.id.iv_water:
                deselectSticker();
                if (waterHidden) {
                    waterList.setVisibility(View.VISIBLE);
                    waterHidden = false;
                } else {
                    waterList.setVisibility(View.GONE);
                    waterHidden = true;
                }
                effectsLayout.setVisibility(View.GONE);
                overlayList.setVisibility(View.GONE);
                break;
            default:break;
        }

    }

    //sticker

    private void initImageLoader()
    {
        try
        {
            // The loader is a process-wide singleton initialized with the default configuration
            // each time this activity is created. Any exception is only logged.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private Dialog stickerDialog;
    /**
     * Sticker items for the three tabs, filled by loadStickerList from assets. selectedStickers is
     * rebuilt by applyStickers on each Done.
     */
    ArrayList<StickerItem> hairStickers = new ArrayList<StickerItem>();
    ArrayList<StickerItem> eyeStickers = new ArrayList<StickerItem>();
    ArrayList<StickerItem> tattooStickers = new ArrayList<StickerItem>();
    ArrayList<StickerItem> selectedStickers = new ArrayList<StickerItem>();
    /**
     * Opens a full-screen sticker picker after dismissing any earlier one, so only one exists. A
     * new StickerAdapter is made each time and starts on the hair tab. Taps toggle selection
     * through the adapter, the three tabs swap its items, and Done closes the dialog and places
     * every selected sticker.
     */
    public void showStickerDialog(Context context)
    {
        if (stickerDialog != null)
        {
            stickerDialog.dismiss();
            stickerDialog = null;
        }

        stickerDialog = new Dialog(context);
        Window window = stickerDialog.getWindow();
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.dialog_sticker);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside taps do not close it, so a stray touch does not discard the selection in
        // progress.
        stickerDialog.setCanceledOnTouchOutside(false);

        GridView gvStickerlist = (GridView) window.findViewById(R.id.gvStickerlist);

        adapter = new StickerAdapter(this, imageLoader);
        gvStickerlist.setAdapter(adapter);
        adapter.setItems(hairStickers);
        gvStickerlist.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                adapter.toggleSelection(position);
            }
        });

        RelativeLayout ryemoj1 = (RelativeLayout) window.findViewById(R.id.ryemoj1);
        RelativeLayout ryemoj2 = (RelativeLayout) window.findViewById(R.id.ryemoj2);
        RelativeLayout ryemoj3 = (RelativeLayout) window.findViewById(R.id.ryemoj3);
        LinearLayout rydone = (LinearLayout) window.findViewById(R.id.rydone);

        // Ripple backgrounds need API 21; older devices keep the layout's backgrounds.
        if (Build.VERSION.SDK_INT >= 21) {
            ryemoj1.setBackgroundResource(R.drawable.ripple_bg);
            ryemoj2.setBackgroundResource(R.drawable.ripple_bg);
            rydone.setBackgroundResource(R.drawable.ripple_bg);
        }

        ryemoj1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adapter.setItems(hairStickers);
            }
        });
        ryemoj2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setItems(eyeStickers);
            }
        });

        ryemoj3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setItems(tattooStickers);
            }
        });

        rydone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes first; applyStickers then reads the selected flags set while
                // it was open.
                stickerDialog.dismiss();
                applyStickers();

            }
        });



        stickerDialog.show();
    }

    /**
     * Gathers the selected items from hair, eye and tattoo, in that order, and clears each flag,
     * so the next dialog opens with nothing selected. Each selected item with a non-empty path is
     * loaded; for example, two hair picks and one tattoo pick give three loadSticker calls. The
     * loads are asynchronous, so stickers appear in the order their loads finish.
     */
    public void applyStickers()
    {
        selectedStickers.clear();


        for (int i = 0; i < hairStickers.size(); i++) {

            if (hairStickers.get(i).selected) {
                selectedStickers.add(hairStickers.get(i));
            }
            hairStickers.get(i).selected = false;
        }
        for (int i = 0; i < eyeStickers.size(); i++) {

            if (eyeStickers.get(i).selected) {
                selectedStickers.add(eyeStickers.get(i));
            }
            eyeStickers.get(i).selected = false;
        }
        for (int i = 0; i < tattooStickers.size(); i++) {

            if (tattooStickers.get(i).selected) {
                selectedStickers.add(tattooStickers.get(i));
            }
            tattooStickers.get(i).selected = false;
        }

        if (selectedStickers.size() > 0) {

            for (int i = 0; i < selectedStickers.size(); i++) {
                String uri = selectedStickers.get(i).path;
                if (uri != null && uri.length() != 0) {
                    loadSticker(uri);
                }
            }


        }


    }

    public void loadSticker(String uri) {
        imageLoader.loadImage(uri, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

                showProgress(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                showProgress(false);


            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                showProgress(false);

                if (loadedImage != null)
                    addSticker(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

                showProgress(false);


            }
        });
    }

    /**
     * Wraps the bitmap in a StickerView that fills llSticker, registers it in addedViews and makes
     * it the active sticker. Any exception during setup is swallowed without a message.
     */
    public void addSticker(Bitmap bmp)
    {
        if (bmp != null)
        {
            try
            {
                modified = true;

               final StickerView sticker = new StickerView(this);
                sticker.setBitmap(bmp);
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {

                        // Delete removes the view from both addedViews and llSticker, so the two
                        // stay in step.
                        addedViews.remove(sticker);
                        llSticker.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView view) {
                        // Moves editing from the current sticker to the one being edited.
                        mActiveSticker.setInEdit(false);
                        mActiveSticker = view;
                        modified = true;
                        mActiveSticker.setInEdit(true);
                    }
                });

                RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                llSticker.addView(sticker, layoutParams);
                addedViews.add(sticker);
                selectSticker(sticker);

            }
            catch (Exception e)
            {
            }

        }

    }

    /**
     * Turns editing off on the previous sticker before turning it on for the new one, so this path
     * leaves only one sticker in edit.
     */
    private void selectSticker(StickerView view)
    {

        try
        {
            if (mActiveSticker != null)
                mActiveSticker.setInEdit(false);

            mActiveSticker = view;
            mActiveSticker.setInEdit(true);
        }
        catch (Exception e)
        {

        }
    }


    private void loadStickerList() {



        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] os) {
                return setStickerList((Void[]) os);
            }

            @Override
            protected void onPostExecute(Object o) {
                onPostExecute((Void) o);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            protected Void setStickerList(Void... args) {
                try {

                    // All three folders are listed before any list is cleared, so an IOException
                    // from any of them leaves all three lists as they were.
                    String[] hairFileNames = getAssets().list("hair");
                    String[] eyeFileNames = getAssets().list("eye");
                    String[] tattooFileNames = getAssets().list("taatoo");

                    hairStickers.clear();
                    for (String fileName : hairFileNames) {

                        StickerItem item = new StickerItem();
                        item.path = "assets://" + "hair" + "/" + fileName;
                        hairStickers.add(item);
                    }

                    eyeStickers.clear();
                    for (String fileName : eyeFileNames) {

                        StickerItem item = new StickerItem();
                        item.path = "assets://" + "eye" + "/" + fileName;
                        eyeStickers.add(item);
                    }

                    tattooStickers.clear();
                    for (String fileName : tattooFileNames) {

                        StickerItem item = new StickerItem();
                        item.path = "assets://" + "taatoo" + "/" + fileName;
                        tattooStickers.add(item);
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(Void arg) {
                super.onPostExecute(arg);
                showProgress(false);
           }
        }.execute(new Void[0]);

    }

    /**
     * Created on first use and reused for every later show and hide by all showProgress callers;
     * any exception from it is swallowed.
     */
    LoadingDialog progressView;
    private void showProgress(boolean isShow)
    {
        if (isShow)
        {
            try
            {
                if (progressView == null)
                    progressView = new LoadingDialog(this);

                // The same color is set each time, before run shows the dialog.
                int color = Color.parseColor("#D32F2F");
                progressView.setColor(color);
                progressView.run();
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            try
            {
                if (progressView != null)
                    progressView.dismiss();

            }
            catch (Exception e)
            {
            }
        }
    }
    /**
     * Called from the save icon, or after the write permission is granted under code 6. It
     * captures the frame and writes it, and moves on only when the write succeeded. It then starts
     * an ad request and opens LongHairImageSaveFinalActivity as this activity finishes.
     */
    private void saveImage() {
        Log.v("TAG", "saveImageInCache is called");
        savedBitmap = captureTrimmedBitmap();
        saveBitmap(savedBitmap);
        // A failed write keeps the user on this screen.
        if (!saved) {
            Toast.makeText(this, "Image is not saved", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "Your Image is Save", Toast.LENGTH_LONG).show();
        Intent i = new Intent(this, LongHairImageSaveFinalActivity.class);
        loadInterstitialAd();
        startActivity(i);
        finish();
    }

    /**
     * Builds a new AdMob interstitial on each call and shows it as soon as onAdLoaded fires. A
     * load that never completes shows nothing.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        // isLoaded guards show, which is valid only after the ad has loaded.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    // Captures the frame and cuts off the fully transparent border
    private Bitmap captureTrimmedBitmap() {

        // The drawing cache must be on for getDrawingCache. The copy made by createBitmap keeps
        // the pixels after the cache is turned off again.
        mainFrame.setDrawingCacheEnabled( true );

        Bitmap viewBmp = Bitmap.createBitmap( mainFrame.getDrawingCache() );
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            // setConfig is called only from KitKat on, the level where that method exists.
            viewBmp.setConfig(Bitmap.Config.ARGB_8888);

        }
        mainFrame.setDrawingCacheEnabled( false );
        int imgHeight = viewBmp.getHeight(), imgWidth  = viewBmp.getWidth();
        int mImageBottomTrim = imgHeight;
        int mImageTopTrim = imgHeight;
        int mImageRightTrim = imgWidth;
        // Each trim starts at the full size and can only shrink, so any non-transparent pixel
        // pulls the bounds in.
        int mImageLeftTrim = imgWidth;
        // Visits every pixel once with getPixel. Left and top end as the smallest column and row
        // holding a non-transparent pixel. Right and bottom end as the count of columns or rows
        // after the largest such column or row; for example, in a 100-pixel-wide capture whose last
        // opaque column is 89, the right trim is 10.
        for(int x=0; x<imgWidth; x++){
            for(int y=0; y<imgHeight; y++){
                if(viewBmp.getPixel(x, y) != Color.TRANSPARENT){
                    if(x < mImageLeftTrim)
                        mImageLeftTrim = x;
                    if((imgWidth-x-1) < mImageRightTrim)
                        mImageRightTrim = imgWidth-x-1;
                    if(y < mImageTopTrim)
                        mImageTopTrim = y;
                    if((imgHeight-y-1) < mImageBottomTrim)
                        mImageBottomTrim = imgHeight-y-1;
                }
            }
        }

        // Example: in a 100-pixel-wide capture with opaque columns 5 to 89, left is 5 and right is
        // 10, so the crop below starts at column 5 and is 100-5-10 = 85 columns wide. A capture
        // with no opaque pixel leaves every trim at full size and gives a negative width, which
        // Bitmap.createBitmap rejects with an exception.
        Log.d("Trimed bitmap", "left:"+mImageLeftTrim+
                " right:"+mImageRightTrim+
                " top:"+mImageTopTrim+
                " bottom:"+mImageBottomTrim);

        // Crops from the first to the last opaque column and row.
        viewBmp = Bitmap.createBitmap(viewBmp,
                mImageLeftTrim,
                mImageTopTrim,
                imgWidth-mImageLeftTrim-mImageRightTrim,
                imgHeight-mImageTopTrim-mImageBottomTrim);

        return viewBmp;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG in the FileUtils.FOLDER_NAME folder under external
     * storage. saved starts true and is cleared only if opening, compressing or flushing throws,
     * and saveImage checks it. JPEG stores no alpha channel, so transparency is not kept in the
     * file.
     */
    private void saveBitmap(Bitmap bitmap) {
        saved = true;

        Log.v("TAG", "saveImageInCache is called");

        File filepath = Environment.getExternalStorageDirectory();

        File dir = new File(filepath.getAbsolutePath() + "/" + FileUtils.FOLDER_NAME);
        // The result of mkdirs is ignored. If the folder cannot be made, opening the stream fails
        // and saved becomes false.
        dir.mkdirs();
        // Names carry a timestamp to the second, so two saves within one second use the same file,
        // and FileOutputStream overwrites it.
        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File outfile = new File(dir, filename);
        outfile.renameTo(outfile);
        String uriString = "file://" + filepath.getAbsolutePath() + "/" + FileUtils.FOLDER_NAME + "/" + filename;
        // Set before the file is written; when the write fails, saved is cleared and saveImage
        // stops before the next screen.
        savedImagePath = filepath.getAbsolutePath() + "/" + FileUtils.FOLDER_NAME + "/" + filename;

        Log.d("cache uri=", uriString);

        // try-with-resources closes the stream even when compress, flush or the broadcast throws.
        try (OutputStream fout = new FileOutputStream(outfile)) {

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            // The media-scanner broadcast asks the system to index the new file, so galleries list
            // it.
            Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outfile));
            sendBroadcast(intent1);
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        }
    }


    private void openGallery() {
        // Picks from the shared image collection; the result comes back under LIBRARY_ACTION_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, LIBRARY_ACTION_CODE);
    }

    @SuppressLint("LongLogTag")
    private void openCamera() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera starts only when some app can handle image capture and the output file could
        // be created; otherwise the tap does nothing.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                Uri photoURI = Uri.fromFile(photoFile);
                // EXTRA_OUTPUT makes the camera app write the full-size photo to photoFile instead
                // of returning a thumbnail in the result.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(cameraIntent, CAMERA_ACTION_CODE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStorageDirectory();
        File dir = new File(storageDir.getAbsolutePath() + "/" + FileUtils.FOLDER_NAME + "/Camera");
        dir.mkdirs();
        File imageFile = File.createTempFile(imageFileName, ".jpg", dir);
        _imageUri = "file:/" + imageFile.getAbsolutePath();
        return imageFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_ACTION_CODE:
                if (resultCode == RESULT_OK) {
                    // Both loads use the same plain path. Glide draws a center-cropped picture,
                    // while loadImage decodes the bitmap that filters use; whichever finishes last
                    // is what mainImage shows.
                    loadMainImage(_imageUri.replace("file:/", ""));

                    loadImage(_imageUri.replace("file:/", ""));
                    // hasImage turns on only here and in the gallery branch, which enables saving.
                    hasImage = true;
                }
                break;
            case LIBRARY_ACTION_CODE:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    // FileUtils.getPath turns the content URI into a file path, which both loaders
                    // take.
                    _imageUri = FileUtils.getPath(this, selectedImage);
                    loadMainImage(_imageUri.replace("file:/", ""));

                    loadImage(_imageUri);

                    hasImage = true;
                }
                break;
            case FULLSCREEN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Finishes only when the result carries ToHome set to true; other results keep
                    // this screen.
                    _bundle = data.getExtras();
                    boolean _ToHome = _bundle.getBoolean("ToHome");
                    if (_ToHome) {
                        finish();
                    }
                }
                break;
            default:
                break;
        }

    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void loadMainImage(String path){
        // Glide loads the path straight into mainImage, center-cropped to the view's bounds.
        Glide.with(this).load(path).asBitmap().centerCrop().into(mainImage);
    }

    @Override
    @SuppressLint("LongLogTag")
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4: {

                // Each permission starts as granted and is then overwritten by the results.
                // checkCameraPermissions asks only for the missing ones, so a permission already
                // held is absent from permissions and must still count as granted.
                Map<String,Integer> perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for both permissions
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        openCamera();

                    } else {
                        // When the system would still show the request, a dialog explains. Its OK
                        // button calls checkCameraPermissions, which asks again for whatever is
                        // missing; Cancel shares the listener but matches no case.
                        if (ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.CAMERA)
                                || ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showPermissionDialog("SMS and Location Services Permission required for this app", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkCameraPermissions();
                                            break;
                                    }
                                }
                            });
                        }
                        else {
                            // Otherwise the user has chosen not to be asked again, so only the
                            // settings route remains.
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            break;
            case 5:
                // An interrupted request does nothing, and a denial only points to the settings.
                if (grantResults.length == 0)
                    break;
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    openGallery();
                }
                else{
                    if (checkSelfPermission( Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 6:
                // Save's write permission: once it is granted, the picture is saved.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    saveImage();
                break;
            default:
                break;
        }
    }
    /**
     * Returns true only when camera and write permission are both held. Otherwise it requests the
     * missing ones under code 4, with write listed first, and returns false, so the caller waits
     * for onRequestPermissionsResult.
     */
    private boolean checkCameraPermissions() {
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (write != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded
                    .toArray(new String[listPermissionsNeeded.size()]), 4);
            return false;
        }
        return true;
    }
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        // The same listener serves both buttons and tells them apart by the which argument.
        new AlertDialog.Builder(this)
                .setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", okListener)
                .create().show();
    }

    @Override
    public void onBackPressed() {

        // Does not call super, so the back key never leaves without this confirmation. Yes opens
        // NewDesbord and finishes; No just closes the dialog. setCancelable(false) stops the
        // dialog being dismissed with back or a tap outside.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {



                        Intent intent = new Intent(LongHairImageEditingActivity.this,NewDesbord.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
    }
}
