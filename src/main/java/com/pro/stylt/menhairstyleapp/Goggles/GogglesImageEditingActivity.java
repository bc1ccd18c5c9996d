/*
 * Runs a photo-editing screen where the user picks a picture from the camera or gallery, decorates
 * it, and saves the result. A picked picture is shown at once with Glide and also decoded through
 * the image loader, whose bitmap becomes the source for colour filters. Permission request codes
 * 4, 5 and 6 and activity result codes 1, 2 and 20 link each request to its callback. Filters run
 * on a background task through a shared GPUImage with lookup drawables. Overlay and water pictures
 * are set on stacked ImageViews, and stickers from three asset folders become draggable
 * StickerViews. Saving renders the frame layout, crops its transparent margins, writes a JPEG to
 * external storage and opens the final screen.
 */
package com.pro.stylt.menhairstyleapp.Goggles;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import com.pro.stylt.menhairstyleapp.NewDesbord;
import com.pro.stylt.menhairstyleapp.OverlayItem;
import com.pro.stylt.menhairstyleapp.R;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.StickerAdapter;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.StickerItem;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.progressview.LoadingDialog;
import com.pro.stylt.menhairstyleapp.STICKERDEMO.stickerview.StickerView;
import com.pro.stylt.menhairstyleapp.Touch.OnTouchCallback;
import com.pro.stylt.menhairstyleapp.Touch.TouchDispatcher;
import com.pro.stylt.menhairstyleapp.MyTouch.ImageTouchListener;
import com.pro.stylt.menhairstyleapp.ThemeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pro.stylt.menhairstyleapp.hlistview.widget.AdapterView;
import com.pro.stylt.menhairstyleapp.hlistview.widget.HListView;
import com.bumptech.glide.Glide;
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
 * Implements View.OnClickListener so one onClick switch can handle every view registered with
 * this. The camera, save, lock, sticker, overlay and water icons all route there.
 */
public class GogglesImageEditingActivity extends AppCompatActivity implements
		View.OnClickListener {
	public Button galleryButton;
	public LayoutInflater layoutInflater;
	public TextView titleText;
	/**
	 * Set by saveImage to the cropped frame just before this activity finishes. Because the field
	 * is static, other classes can still read it after the finish.
	 */
	public static Bitmap trimmedBitmap;
	public View dialogView;
	/**
	 * Absolute path of the JPEG most recently written by saveBitmapToStorage. It is assigned
	 * before the write, so after a failed write it still names the file that was attempted.
	 */
	public static String savedImagePath;
	public Button cameraButton;
	/**
	 * saveBitmapToStorage resets this to true at the start of every attempt and clears it only
	 * when the write throws. saveImage reads it immediately afterwards.
	 */
	private boolean imageSaved;
	private ImageView cameraIcon;
	private ThemeAdapter gridAdapter;
	private ImageView overlayIcon;
	ArrayList<OverlayItem> overlayItems;
	private HorizontalListView overlayList;
	private ImageView overlayImage;
	ArrayList<OverlayItem> waterItems;
	private HorizontalListView waterList;
	private ImageView waterImage;
	private ImageView waterIcon;
	private ImageView textIcon;
	private RelativeLayout mainFrame;
	private LinearLayout themeLayout;
	private ImageView backIcon;
	ImageLoader imageLoader;
	ImageView lockIcon;
	/**
	 * Gates the Save button. It becomes true only in onActivityResult, after a camera or gallery
	 * pick returns RESULT_OK.
	 */
	private Boolean imageSelected = false;
	/**
	 * Inverted toggle: true means the next tap on the overlay icon will show the list. The water
	 * flag below works the same way.
	 */
	private Boolean overlayVisible = true;
	private Boolean waterVisible = true;
	LoadingDialog loadingDialog;
	/**
	 * Starts true. The lock button flips it, installing a TouchDispatcher on the main image when
	 * unlocking and clearing the touch listener when locking again.
	 */
	boolean touchLocked = true;
	boolean hasEdits = false;
	private Dialog stickerDialog;
	/**
	 * The three sticker groups are filled by loadStickerAssets on a background thread. Their
	 * selected flags are flipped through the sticker adapter and read back in
	 * applySelectedStickers.
	 */
	ArrayList<StickerItem> sunStickers = new ArrayList<>();
	ArrayList<StickerItem> eyeStickers = new ArrayList<>();
	ArrayList<StickerItem> tattooStickers = new ArrayList<>();
	private StickerAdapter stickerAdapter;
	/**
	 * Holds every sticker placed on the picture. An entry leaves this list, and the container,
	 * when that sticker's delete control fires.
	 */
	private ArrayList<View> stickerViews = new ArrayList<>();
	RelativeLayout stickerContainer;
	/**
	 * The one sticker currently drawn in edit mode. It stays null until the first sticker is
	 * added, which is why clearStickerEdit checks for null.
	 */
	private StickerView selectedSticker;
	/**
	 * Scratch list rebuilt on every Done press from the flagged items in all three groups.
	 */
	ArrayList<StickerItem> selectedStickers = new ArrayList<>();

	private HListView effectsList;
	private LinearLayout effectsLayout;
	private EffectAdapter filterAdapter;
	private AdView bannerAd;
	private Bundle extras;
	private int currentIndex = 0;

	/**
	 * The source dialog is shown before the views are wired, but its buttons only act after
	 * onCreate returns. By then initViews, the banner, the image loader and the sticker asset task
	 * have all been set up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera's output path is kept when the system recreates this screen while the
		// camera app is in front.
		if (savedInstanceState != null)
			imageUri = savedInstanceState.getString("imageUri");
		setContentView(R.layout.activity_image_editing);


		showImageSourceDialog(GogglesImageEditingActivity.this);
		initViews();
		setupBannerAd();
		initImageLoader();
		loadStickerAssets();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageUri", imageUri);
	}

	/**
	 * Builds the banner, attaches it to the banner container, and starts loading it. Every
	 * listener callback is empty, so a failed or loaded ad changes nothing else on this screen.
	 */
	private void setupBannerAd() {
		bannerAd = new AdView(this, getString(R.string.fb_banner_placement_id), AdSize.BANNER_HEIGHT_50);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
		adContainer.addView(bannerAd);
		bannerAd.setAdListener(new AdListener() {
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
		bannerAd.loadAd();
	}

	/**
	 * Each call inflates a fresh dialog and overwrites the inflater, view, title and button
	 * fields. Both buttons dismiss the dialog before acting, so it never stays on screen behind
	 * the camera or gallery.
	 */
	public void showImageSourceDialog(Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		layoutInflater = LayoutInflater.from(activity);
		dialogView = layoutInflater.inflate(R.layout.dialog_common, null);
		titleText = (TextView) dialogView.findViewById(R.id.txt_title);
		cameraButton = (Button) dialogView.findViewById(R.id.btn_camera);
		galleryButton = (Button) dialogView.findViewById(R.id.btn_gallery);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				// Below API 23 permissions are granted at install time, so the camera opens
				// directly. From 23 on, checkCameraPermissions asks for whatever is missing with
				// code 4, and onRequestPermissionsResult opens the camera later.
				if (Build.VERSION.SDK_INT >= 23) {
					if (checkCameraPermissions())
						openCamera();
				} else {
					openCamera();
				}
			}
		});
		galleryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				if (Build.VERSION.SDK_INT >= 23) {
					// When the permission is missing it is requested with
					// code 5, and the gallery opens from the permission result.
					if (checkSelfPermission(
							"android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
						openGallery();
					} else if (checkSelfPermission(
							"android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
						requestPermissions(
								new String[] {
										"android.permission.READ_EXTERNAL_STORAGE" },
								5);
				} else {
					openGallery();
				}
			}
		});
		// The animation style is set on the window attributes before setContentView and show, so
		// it already applies to the entry animation.
		dialog.getWindow().getAttributes().windowAnimations = R.style.CommonDialog;
		dialog.setContentView(dialogView);
		dialog.show();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Looks up and wires every control on the screen, fills the overlay, water and filter lists,
	 * and creates the GPUImage objects used by LookupTask. Most icons share the activity's
	 * onClick. The effects, back, frame and main-image views get their own listeners.
	 */
	private void initViews() {
		themeLayout = (LinearLayout) findViewById(R.id.ll_Select_Theme);

		((ImageView) findViewById(R.id.imgGpuEffct))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// Opening the effects panel leaves sticker editing and hides the water and
						// overlay lists, so only one panel is showing at a time.
						clearStickerEdit();
						effectsLayout.setVisibility(View.VISIBLE);
						waterList.setVisibility(View.GONE);
						overlayList.setVisibility(View.GONE);

						try {
							// loadFilters has already run once from initViews. The first tap here
							// runs it once more, and the flag then blocks any further reloads.
							if (!filtersLoaded) {
								loadFilters();
								filtersLoaded = true;
							}
						} catch (Exception e) {
						}
					}
				});

		lockIcon = (ImageView) findViewById(R.id.img_lock);
		lockIcon.setOnClickListener(this);

		cameraIcon = (ImageView) findViewById(R.id.iv_camera);
		cameraIcon.setOnClickListener(this);
		overlayIcon = (ImageView) findViewById(R.id.iv_overlay);
		overlayIcon.setOnClickListener(this);
		waterIcon = (ImageView) findViewById(R.id.iv_water);
		waterIcon.setOnClickListener(this);
		textIcon = (ImageView) findViewById(R.id.iv_text);
		// The generic text button is reused as the goggles sticker button. It gets a goggles icon
		// and label and opens the sticker dialog through onClick.
		textIcon.setImageResource(R.drawable.ic_goggles_new);
		TextView txt = (TextView) findViewById(R.id.text);
		txt.setText("Goggles");
		textIcon.setOnClickListener(this);

		((ImageView) findViewById(R.id.ivBack))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent intent = new Intent(GogglesImageEditingActivity.this,
								NewDesbord.class);
						startActivity(intent);
						finish();
					}
				});
		overlayImage = (ImageView) findViewById(R.id.iv_Overlay);
		setupOverlayList();
		// Returning false leaves the event unconsumed, so the view's normal touch handling
		// continues after sticker editing ends. The water image and frame listeners below behave
		// the same way.
		overlayImage.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, final MotionEvent motionevent) {
				clearStickerEdit();
				return false;
			}
		});
		waterImage = (ImageView) findViewById(R.id.iv_Water);
		setupWaterList();
		waterImage.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, final MotionEvent motionevent) {
				clearStickerEdit();
				return false;
			}
		});
		mainFrame = (RelativeLayout) findViewById(R.id.main_frm);
		mainFrame.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, final MotionEvent motionevent) {
				clearStickerEdit();
				return false;
			}
		});
		// This replaces the listener set on the same view a few lines above. The back icon
		// therefore goes through the onBackPressed confirmation instead of leaving at once.
		backIcon = (ImageView) findViewById(R.id.ivBack);
		backIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		mainImage = (ImageView) findViewById(R.id.iv_img);

		mainImage.setOnClickListener(this);
		// Both the photo and the frame image get their own ImageTouchListener instance, so each
		// keeps separate gesture state.
		mainImage.setOnTouchListener(new ImageTouchListener());
		frameImage = (ImageView) findViewById(R.id.iv_frm);
		frameImage.setOnTouchListener(new ImageTouchListener());
		frameImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				clearStickerEdit();
			}
		});
		// Replaces the listener set above with setOnClickListener(this). Taps on the main image
		// now only end sticker editing and never reach the activity's onClick.
		mainImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				clearStickerEdit();
			}
		});
		saveIcon = (ImageView) findViewById(R.id.iv_Save);
		saveIcon.setOnClickListener(this);

		stickerContainer = (RelativeLayout) findViewById(R.id.img_sticker_edit);
		// The sticker container starts empty. addStickerBitmap is the only place that puts views
		// into it.
		stickerContainer.removeAllViews();

		effectsLayout = (LinearLayout) findViewById(R.id.effects_hor);
		effectsLayout.setVisibility(View.GONE);
		effectsList = (HListView) findViewById(R.id.effects_layout);

		filterAdapter = new EffectAdapter(this);
		effectsList.setAdapter(this.filterAdapter);
		// itemClickListener is a field initialiser, so it is already built when initViews runs and
		// is not null here.
		effectsList.setOnItemClickListener(this.itemClickListener);
		loadFilters();

		// The lookup filter and the GPUImage are created once and shared by every LookupTask. Each
		// task swaps in a new lookup bitmap and a new source image.
		this.gpuFilter = new GPUImageLookupFilter();

		gpuImage = new GPUImage(this);
	}

	/**
	 * The memory and disk cache entries for this file URI are removed first. A new picture written
	 * under a path the loader has already seen is then decoded again instead of being served from
	 * cache. The loading dialog covers the asynchronous decode.
	 */
	private void loadMainImage(String imageUri) {

		MemoryCacheUtils.removeFromCache("file://" + imageUri, imageLoader.getMemoryCache());
		DiskCacheUtils.removeFromCache("file://" + imageUri, imageLoader.getDiskCache());
		imageLoader.loadImage("file://" + imageUri,
				new ImageLoadingListener() {
					public void onLoadingStarted(String loadedUri, View view) {
						setLoading(true);
					}

					public void onLoadingFailed(String loadedUri, View view,
								   FailReason failReason) {
						setLoading(false);
					}

					public void onLoadingComplete(String loadedUri, View view,
								   Bitmap originalBitmap) {
						setLoading(false);
						setMainBitmap(originalBitmap);
					}

					public void onLoadingCancelled(String loadedUri, View view) {
						setLoading(false);
					}

				});
	}

	/**
	 * Keeps the decoded picture as the source that every filter starts from. filteredBitmap is
	 * reset to it, so a filter applied to an earlier picture is dropped. A null bitmap changes
	 * nothing.
	 */
	private void setMainBitmap(Bitmap originalBitmap) {
		if (originalBitmap != null) {
			hasEdits = true;
			this.originalBitmap = originalBitmap;
			this.filteredBitmap = this.originalBitmap;
			mainImage.setImageBitmap(originalBitmap);
		}
	}

	private Boolean stickerPanelVisible = true;

	private ArrayList<String> filterNames = new ArrayList<>();

	/**
	 * Produces the 21 names filter_0 to filter_20. Their positions match the lookup drawables
	 * LookupTask loads, so tapping position 2 loads the drawable named lookup2.
	 */
	private void buildFilterNames() {
		filterNames.clear();
		for (int i = 0; i < 21; i++) {
			filterNames.add("filter_" + i);
		}
	}

	private boolean filtersLoaded = false;

	/**
	 * The names are built on a background thread and handed to the adapter in onPostExecute on the
	 * UI thread. The loading dialog is shown in onPreExecute and dismissed in onPostExecute, even
	 * if building the names threw.
	 */
	private void loadFilters() {
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				try {
					buildFilterNames();
				} catch (Exception e) {
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				filterAdapter.setItems(filterNames);
				setLoading(false);
			}

			protected void onPreExecute() {
				super.onPreExecute();
				setLoading(true);
			}

		}.execute(new Void[0]);

	}

	/**
	 * Position 0 is the "none" entry, and setImageResource(0) clears the overlay. Any other
	 * position loads that item's image id, so position 3 shows the picture paired with f_3.
	 */
	private void setupOverlayList() {
		buildOverlayItems();
		overlayList = (HorizontalListView) findViewById(R.id.grid_overlay);
		// gridAdapter is reassigned by setupWaterList right after this, but each list keeps its
		// own adapter through setAdapter.
		gridAdapter = new ThemeAdapter(this, overlayItems);
		overlayList.setAdapter(gridAdapter);
		overlayList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(android.widget.AdapterView<?> parent,
											View itemView, int position,
											long id) {
						clearStickerEdit();
						if (position == 0) {
							overlayImage.setImageResource(0);
						} else {
							overlayImage.setImageResource(0);
							overlayImage.setImageResource(overlayItems
									.get(position).getImageId());
						}
					}
				});
	}

	/**
	 * Works like setupOverlayList for the water layer. Position 0 clears waterImage, and any other
	 * position shows the matching water item.
	 */
	private void setupWaterList() {
		buildWaterItems();
		waterList = (HorizontalListView) findViewById(R.id.grid_water);
		gridAdapter = new ThemeAdapter(this, waterItems);
		waterList.setAdapter(gridAdapter);
		waterList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(android.widget.AdapterView<?> parent,
											View itemView, int position,
											long id) {
						clearStickerEdit();
						if (position == 0) {
							waterImage.setImageResource(0);
						} else {
							waterImage.setImageResource(0);
							waterImage.setImageResource(waterItems
									.get(position).getImageId());
						}
					}
				});
	}

	/**
	 * Builds 11 entries: index 0 is the "none" panel, then 10 frame pairs. A list position equals
	 * the index in this list.
	 */
	private void buildOverlayItems() {
		overlayItems = new ArrayList<OverlayItem>();

		overlayItems.add(new OverlayItem(R.drawable.ic_panel_none,
				R.drawable.ic_panel_none));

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
	 * Builds 10 entries: the "none" panel at index 0, then nine water pairs in list order.
	 */
	private void buildWaterItems() {
		waterItems = new ArrayList<OverlayItem>();

		waterItems.add(new OverlayItem(R.drawable.ic_panel_none,
				R.drawable.ic_panel_none));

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

	/**
	 * Before any sticker has been added there is nothing in edit mode, so the call does nothing.
	 */
	public void clearStickerEdit() {
		if (selectedSticker != null)
			this.selectedSticker.setInEdit(false);
	}

	/**
	 * Handles only the views registered with this. Unknown ids fall to the default case and do
	 * nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		case R.id.iv_camera:
			try {

				showImageSourceDialog(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.iv_Save:
			// Saving needs a picked image. The sticker highlight, lock icon and panels are cleared
			// before saveImage captures the frame. On API 23 and above a missing write permission
			// is requested with code 6, and the save resumes from the permission result.
			if (imageSelected) {
				clearStickerEdit();
				lockIcon.setVisibility(View.GONE);
				waterList.setVisibility(View.GONE);
				effectsLayout.setVisibility(View.GONE);
				overlayList.setVisibility(View.GONE);
				if (Build.VERSION.SDK_INT >= 23) {
					if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
						saveImage();
					else if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
						requestPermissions(
								new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
								6);
				} else {
					saveImage();
				}

			} else {
				Toast.makeText(this, "Image is not selected ", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.img_lock:

			// Unlocking routes main-image touches through a TouchDispatcher to touchListener.
			// Locking removes the touch listener entirely, so the ImageTouchListener installed in
			// initViews is not put back.
			if (touchLocked) {
				touchLocked = false;
				lockIcon.setImageResource(R.drawable.btn_unlock);
				mainImage.setOnTouchListener(new TouchDispatcher(touchListener));
			} else {
				touchLocked = true;
				lockIcon.setImageResource(R.drawable.btn_lock);
				mainImage.setOnTouchListener(null);
			}
			break;
		case R.id.iv_text:
			effectsLayout.setVisibility(View.GONE);
			waterList.setVisibility(View.GONE);
			overlayList.setVisibility(View.GONE);
			clearStickerEdit();
			showStickerDialog(this);
			break;

		case R.id.iv_overlay:
			clearStickerEdit();
			// Each tap flips the flag and shows or hides the overlay list. The effects and water
			// panels are always hidden so they do not stack with it.
			if (overlayVisible) {
				overlayList.setVisibility(View.VISIBLE);
				overlayVisible = false;
			} else {
				overlayList.setVisibility(View.GONE);
				overlayVisible = true;
			}
			effectsLayout.setVisibility(View.GONE);
			waterList.setVisibility(View.GONE);
			break;

		case R.id.iv_water:
			clearStickerEdit();
			// Same toggle pattern for the water list. The effects and overlay panels are hidden on
			// every tap.
			if (waterVisible) {
				waterList.setVisibility(View.VISIBLE);
				waterVisible = false;
			} else {
				waterList.setVisibility(View.GONE);
				waterVisible = true;
			}
			effectsLayout.setVisibility(View.GONE);
			overlayList.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Gets the image loader singleton and initialises it with the default configuration. Any
	 * exception is only printed, which would leave later loads without a working loader.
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
	 * Any earlier sticker dialog is dismissed before a new full-screen one is built. A new adapter
	 * is created on every call and starts on the sun group. Selection is stored in the shared
	 * StickerItem objects, so picks survive switching between groups until Done is pressed.
	 */
	public void showStickerDialog(Context context) {
		if (stickerDialog != null) {
			stickerDialog.dismiss();
			stickerDialog = null;
		}

		stickerDialog = new Dialog(context);
		Window window = stickerDialog.getWindow();
		stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		stickerDialog.setContentView(R.layout.dialog_sticker);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// The dialog fills the window.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		stickerDialog.setCanceledOnTouchOutside(false);
		GridView stickerListGrid = (GridView) window
				.findViewById(R.id.gvStickerlist);
		stickerAdapter = new StickerAdapter(this, imageLoader);
		stickerListGrid.setAdapter(stickerAdapter);
		stickerAdapter.setItems(sunStickers);
		stickerListGrid
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(android.widget.AdapterView<?> parent,
											View itemView, int position, long id) {
						stickerAdapter.toggleSelection(position);
					}
				});
		RelativeLayout emoji1Button = (RelativeLayout) window
				.findViewById(R.id.ryemoj1);
		RelativeLayout emoji2Button = (RelativeLayout) window
				.findViewById(R.id.ryemoj2);
		RelativeLayout emoji3Button = (RelativeLayout) window
				.findViewById(R.id.ryemoj3);
		LinearLayout doneButton = (LinearLayout) window.findViewById(R.id.rydone);
		// The ripple background needs API 21. Older devices keep the layout's default backgrounds.
		if (Build.VERSION.SDK_INT >= 21) {
			emoji1Button.setBackgroundResource(R.drawable.ripple_bg);
			emoji2Button.setBackgroundResource(R.drawable.ripple_bg);
			doneButton.setBackgroundResource(R.drawable.ripple_bg);
		}
		emoji1Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				stickerAdapter.setItems(sunStickers);
			}
		});
		emoji2Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				stickerAdapter.setItems(eyeStickers);
			}
		});
		emoji3Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				stickerAdapter.setItems(tattooStickers);
			}
		});
		// The dialog is closed before the stickers are placed, so the new sticker views appear on
		// the editing screen rather than behind the dialog.
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				stickerDialog.dismiss();
				applySelectedStickers();
			}
		});
		stickerDialog.show();
	}

	/**
	 * Collects the flagged items in the order sun, eye, tattoo, and clears every flag so the next
	 * dialog starts with nothing selected. Example: two sun picks and one tattoo pick start three
	 * separate loads. Each load finishes on its own, so the order the stickers appear follows the
	 * loader's callbacks.
	 */
	public void applySelectedStickers() {
		int i = 0;
		selectedStickers.clear();
		for (int j = 0; j < sunStickers.size(); j++) {
			if (sunStickers.get(j).selected) {
				selectedStickers.add(sunStickers.get(j));
			}
			sunStickers.get(j).selected = false;
		}
		for (int j = 0; j < eyeStickers.size(); j++) {
			if (eyeStickers.get(j).selected) {
				selectedStickers.add(eyeStickers.get(j));
			}
			eyeStickers.get(j).selected = false;
		}
		for (int j = 0; j < tattooStickers.size(); j++) {
			if (tattooStickers.get(j).selected) {
				selectedStickers.add(tattooStickers.get(j));
			}
			tattooStickers.get(j).selected = false;
		}
		if (selectedStickers.size() > 0) {
			while (i < selectedStickers.size()) {
				String url = selectedStickers.get(i).path;
				// Items with a null or empty path are skipped, and no load is started for them.
				if (url != null && url.length() != 0) {
					loadStickerFromUrl(url);
				}
				i++;
			}
		}
	}

	public void loadStickerFromUrl(String uri) {
		imageLoader.loadImage(uri, new ImageLoadingListener() {
			public void onLoadingStarted(String loadedUri, View view) {
				setLoading(true);
			}

			public void onLoadingFailed(String loadedUri, View view, FailReason failReason) {
				setLoading(false);
			}

			public void onLoadingComplete(String loadedUri, View view, Bitmap bitmap) {
				setLoading(false);
				if (bitmap != null) {
					addStickerBitmap(bitmap);
				}
			}

			public void onLoadingCancelled(String loadedUri, View view) {
				setLoading(false);
			}

		});
	}

	/** 加可拖拽贴纸 **/
	public void addStickerBitmap(Bitmap bitmap) {
		// Each sticker view fills the container and is centred in it. It is recorded in
		// stickerViews and made the single sticker in edit mode. Any exception while building it
		// is swallowed, and no sticker is added.
		if (bitmap == null)
			return;
		hasEdits = true;
		try {
			final StickerView stickerView = new StickerView(this);
			stickerView.setBitmap(bitmap);
			stickerView.setOperationListener(new StickerView.OperationListener() {
				// Deleting removes the sticker from both the tracking list and the container, so
				// nothing still refers to it.
				public void onDeleteClick() {
					stickerViews.remove(stickerView);
					stickerContainer.removeView(stickerView);
				}

				// Moves the edit highlight from the previously selected sticker to the one being
				// edited.
				public void onEdit(StickerView editedSticker) {
					selectedSticker.setInEdit(false);
					selectedSticker = editedSticker;
					hasEdits = true;
					selectedSticker.setInEdit(true);
				}
			});
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			stickerContainer.addView(stickerView, lp);
			stickerViews.add(stickerView);
			selectSticker(stickerView);
		} catch (Exception e) {

		}
	}

	/**
	 * The previous sticker's edit mode is cleared before the new one is set, so at most one
	 * sticker shows edit controls at a time.
	 */
	private void selectSticker(StickerView stickerView) {
		try {
			if (this.selectedSticker != null) {
				this.selectedSticker.setInEdit(false);
			}
			this.selectedSticker = stickerView;
			this.selectedSticker.setInEdit(true);
		} catch (Exception e) {
		}
	}

	/**
	 * All three folder listings are read before any list is cleared. An IOException from any
	 * listing therefore leaves all three lists as they were. The lists are mutated on a background
	 * thread while the loading dialog is showing.
	 */
	private void loadStickerAssets() {
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				try {
					String[] sunStickerNames = getAssets().list("sun");
					String[] eyeStickerNames = getAssets().list("eye");
					String[] tattooStickerNames = getAssets().list("taatoo");
					sunStickers.clear();
					for (String stickerItem : sunStickerNames) {
						StickerItem item = new StickerItem();
						item.path = ("assets://sun/" + stickerItem);
						sunStickers.add(item);
					}
					eyeStickers.clear();
					for (String stickerItem : eyeStickerNames) {
						StickerItem item = new StickerItem();
						item.path = ("assets://eye/" + stickerItem);
						eyeStickers.add(item);
					}
					tattooStickers.clear();
					for (String stickerItem : tattooStickerNames) {
						StickerItem item = new StickerItem();
						item.path = ("assets://taatoo/" + stickerItem);
						tattooStickers.add(item);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				setLoading(false);
			}

			protected void onPreExecute() {
				super.onPreExecute();
				setLoading(true);
			}
		}.execute(new Void[0]);

	}

	/**
	 * One LoadingDialog is created lazily and reused for every call, and its colour is reapplied
	 * on each show. Exceptions from showing or dismissing it are ignored.
	 */
	private void setLoading(boolean isloading) {
		if (isloading)
			try {
				if (this.loadingDialog == null)
					this.loadingDialog = new LoadingDialog(this);
				int color = Color.parseColor("#D32F2F");
				this.loadingDialog.setColor(color);
				this.loadingDialog.run();
				return;
			} catch (Exception e) {
				return;
			}
		try {
			if (this.loadingDialog != null)
				this.loadingDialog.dismiss();
			return;
		} catch (Exception e) {
		}
	}

	private void saveImage() {
		Log.v("TAG", "saveImageInCache is called");
		// The frame is captured before finish(), while the views are still laid out. A failed
		// write keeps the user on this screen.
		trimmedBitmap = captureTrimmedBitmap();
		saveBitmapToStorage(trimmedBitmap);
		if (!imageSaved) {
			Toast.makeText(this, "Image is not saved", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(this, "Your Image is Save", Toast.LENGTH_LONG).show();
		Intent intent = new Intent(this, GogglesImageSaveFinalActivity.class);
		// The interstitial is only requested here. Its listener shows it once it has loaded, by
		// which time startActivity and finish have already run.
		loadInterstitialAd();
		startActivity(intent);
		finish();
	}
	InterstitialAd interstitialAd;
	/**
	 * Creates a new interstitial on each call, starts loading it, and attaches a listener that
	 * shows the ad as soon as onAdLoaded fires.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
			public void onAdLoaded() {
				showInterstitialIfLoaded();
			}
		});
	}

	/**
	 * show is called only when the ad reports itself loaded.
	 */
	private void showInterstitialIfLoaded() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}

	}

	// Crops the transparent margins of the rendered frame; each trim value is
	// the distance from the matching edge to the nearest opaque pixel.
	private Bitmap captureTrimmedBitmap() {
		// The drawing cache is enabled just long enough to copy the rendered frame. The copy is
		// what the rest of the method reads.
		mainFrame.setDrawingCacheEnabled(true);
		Bitmap viewBitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
		if (Build.VERSION.SDK_INT >= 19) {
			// setConfig is available only from API 19, so older devices keep the copy's original
			// config.
			viewBitmap.setConfig(Bitmap.Config.ARGB_8888);
		}
		mainFrame.setDrawingCacheEnabled(false);
		int imgHeight = viewBitmap.getHeight();
		int imgWidth = viewBitmap.getWidth();
		// Each trim starts at the full dimension, and every non-transparent pixel lowers it. Left
		// and top end at the first opaque column and row. Right and bottom end at the count of
		// columns after the last opaque column and of rows after the last opaque row.
		int bottomTrim = imgHeight;
		int topTrim = imgHeight;
		int rightTrim = imgWidth;
		int leftTrim = imgWidth;
		// Scans column by column and reads every pixel with getPixel, so the cost grows with width
		// times height. Example: width 10 with opaque pixels only in columns 2 to 6 gives leftTrim
		// 2 and rightTrim 10-6-1 = 3.
		for (int colNum = 0; colNum < imgWidth; colNum++) {
			for (int rowNum = 0; rowNum < imgHeight; rowNum++) {
				if (viewBitmap.getPixel(colNum, rowNum) != Color.TRANSPARENT) {
					if (colNum < leftTrim) {
						leftTrim = colNum;
					}
					if (imgWidth - colNum - 1 < rightTrim) {
						rightTrim = imgWidth - colNum - 1;
					}
					if (rowNum < topTrim) {
						topTrim = rowNum;
					}
					if (imgHeight - rowNum - 1 < bottomTrim) {
						bottomTrim = imgHeight - rowNum - 1;
					}
				}
			}
		}
		Log.d("Trimed bitmap", "left:" + leftTrim + " right:" + rightTrim
				+ " top:" + topTrim + " bottom:" + bottomTrim);
		// With those numbers the crop starts at x 2 and is 10-2-3 = 5 wide, keeping columns 2 to
		// 6. If no pixel is opaque, each trim keeps its full value, the width comes out negative,
		// and createBitmap throws.
		return Bitmap.createBitmap(viewBitmap, leftTrim, topTrim, imgWidth
				- leftTrim - rightTrim, imgHeight - topTrim - bottomTrim);
	}

	/**
	 * Returns true only when both the camera and write permissions are already held. Otherwise it
	 * requests just the missing ones with code 4 and returns false, and onRequestPermissionsResult
	 * opens the camera later.
	 */
	private boolean checkCameraPermissions() {
		int cameraPermissionCheck = ContextCompat.checkSelfPermission(this,
				"android.permission.CAMERA");
		int writePermissionCheck = ContextCompat
				.checkSelfPermission(this,
						"android.permission.WRITE_EXTERNAL_STORAGE");
		boolean flagPermissions = true;
		List<String> listPermissionsNeeded = new ArrayList<>();
		if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded
					.add("android.permission.WRITE_EXTERNAL_STORAGE");
		}
		if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add("android.permission.CAMERA");
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this,
					listPermissionsNeeded
							.toArray(new String[listPermissionsNeeded.size()]),
					4);
			flagPermissions = false;
		}
		return flagPermissions;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG into the FileUtils.FOLDER_NAME folder and asks the
	 * media scanner to index it. The name comes from the time to the second, so two saves in the
	 * same second use the same file, and the second write replaces the first.
	 */
	private void saveBitmapToStorage(Bitmap bitmap) {
		imageSaved = true;
		Log.v("TAG", "saveImageInCache is called");
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File sdcard = Environment.getExternalStorageDirectory();
		File folder = new File(sdcard.getAbsolutePath() + "/"
				+ FileUtils.FOLDER_NAME);
		folder.mkdirs();
		String imageName = timeStamp + ".jpg";
		File file = new File(folder, imageName);
		file.renameTo(file);
		String cacheUri = "file://" + sdcard.getAbsolutePath() + "/"
				+ FileUtils.FOLDER_NAME + "/" + imageName;
		savedImagePath = sdcard.getAbsolutePath() + "/"
				+ FileUtils.FOLDER_NAME + "/" + imageName;
		Log.d("cache uri=", cacheUri);
		// try-with-resources closes the stream whether or not compress succeeds. Any exception
		// marks the save as failed for saveImage.
		try (OutputStream outStream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
					Uri.fromFile(file)));
		} catch (Exception e) {
			e.printStackTrace();
			imageSaved = false;
		}
	}

	/**
	 * Opens the media picker for external images. The result comes back as request code 2.
	 */
	private void openGallery() {
		startActivityForResult(new Intent("android.intent.action.PICK",
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				2);
	}

	/**
	 * Nothing happens if no app can take the picture or the output file cannot be created.
	 * Otherwise the camera writes to that file, passed as the "output" extra, and returns request
	 * code 1.
	 */
	private void openCamera() {
		Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException e) {
			}
			if (photoFile != null) {
				takePictureIntent.putExtra("output",
						Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent, 1);
			}
		}
	}

	private String imageUri;

	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPG_" + timeStamp + "_";
		File storageDirectory = Environment.getExternalStorageDirectory();
		File externalStoragePublicDirectory = new File(
				storageDirectory.getAbsolutePath() + "/"
						+ FileUtils.FOLDER_NAME + "/Camera");
		externalStoragePublicDirectory.mkdirs();
		File imageFile = File.createTempFile(imageFileName, ".jpg",
				externalStoragePublicDirectory);
		imageUri = "file:/" + imageFile.getAbsolutePath();
		return imageFile;
	}

	/**
	 * Only RESULT_OK results are handled. Code 1 uses the path saved by createImageFile, code 2
	 * resolves the picked content URI to a file path through FileUtils.getPath, and code 20
	 * finishes this screen when its extras carry ToHome set to true.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Glide shows the picture right away, and loadMainImage decodes the bitmap that
				// setMainBitmap keeps for filtering. After either pick, imageSelected unlocks
				// Save.
				displayImage(imageUri.replace("file:/", ""));
				loadMainImage(imageUri.replace("file:/", ""));
				this.imageSelected = true;
				break;
			case 2:
				imageUri = FileUtils.getPath(this, data.getData());
				displayImage(imageUri.replace("file:/", ""));
				loadMainImage(imageUri);
				this.imageSelected = true;
				break;
			case 20:
				extras = data.getExtras();
				if (extras.getBoolean("ToHome")) {
					finish();
				}
				break;
			}
		}
	}

	@TargetApi(19)
	void displayImage(String uri) {
		Glide.with(this).load(uri).asBitmap().centerCrop()
				.into(mainImage);
	}

	/**
	 * Code 4 answers checkCameraPermissions and opens the camera once both permissions are held.
	 * Code 5 opens the gallery when the first result is granted, and code 6 saves the picture.
	 */
	@TargetApi(23)
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 4:
			// Both permissions start as granted, and only the ones actually in this request are
			// overwritten. Example: if only the camera was asked for because write was already
			// held, write stays granted and only the camera answer decides.
			Map<String, Integer> perms = new HashMap<>();
			perms.put("android.permission.CAMERA", PackageManager.PERMISSION_GRANTED);
			perms.put("android.permission.WRITE_EXTERNAL_STORAGE",
					PackageManager.PERMISSION_GRANTED);
			if (grantResults.length <= 0)
				break;
			for (int i = 0; i < permissions.length; i++) {
				perms.put(permissions[i], grantResults[i]);
			}
			boolean cameraGranted = perms.get("android.permission.CAMERA")
							== PackageManager.PERMISSION_GRANTED;
			boolean writeGranted = perms
					.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
			if ((cameraGranted) && (writeGranted)) {
				openCamera();
			} else if ((ActivityCompat
					.shouldShowRequestPermissionRationale(this,
							"android.permission.CAMERA"))
					|| (ActivityCompat
							.shouldShowRequestPermissionRationale(this,
									"android.permission.WRITE_EXTERNAL_STORAGE"))) {
				showConfirmDialog(
						"SMS and Location Services Permission required for this app",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								// Cancel does nothing. OK asks again
								// for whatever is still missing.
								case DialogInterface.BUTTON_NEGATIVE:
									return;
								case DialogInterface.BUTTON_POSITIVE:
									checkCameraPermissions();
								}
							}
						});
			} else
				Toast.makeText(this, "Go to settings and enable permissions",
						Toast.LENGTH_LONG).show();
			break;
		case 5:
			// An interrupted request does nothing, and a denial only points to the settings.
			if (grantResults.length == 0)
				break;
			// Only the first result is checked, because request code 5 asks for the read
			// permission alone.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openGallery();
			} else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
				Toast.makeText(this, "Go to settings and enable permissions",
						Toast.LENGTH_LONG).show();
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
	 * The same listener serves both buttons, and it tells them apart by the which argument.
	 */
	private void showConfirmDialog(String message,
								   DialogInterface.OnClickListener clickListener) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("OK", clickListener)
				.setNegativeButton("Cancel", clickListener).create().show();
	}

	/**
	 * Receives main-image touches through the TouchDispatcher only while the lock is open.
	 */
	OnTouchCallback touchListener = new OnTouchCallback() {
		public void onTouch(View view, MotionEvent motionEvent) {
			// Any press on the unlocked image marks the work as edited
			// and leaves sticker edit mode.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				hasEdits = true;
				clearStickerEdit();
			}
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			}
			if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			}
		}

	};
	/**
	 * The decoded source picture. Every LookupTask filters this bitmap rather than the last
	 * result, so picking another filter replaces the effect instead of stacking it.
	 */
	private Bitmap originalBitmap;
	private Bitmap filteredBitmap;
	private ImageView saveIcon;
	private ImageView mainImage;
	private ImageView frameImage;
	private GPUImageLookupFilter gpuFilter;
	private GPUImage gpuImage;

	/**
	 * Each tap on the effects list starts a new LookupTask for the tapped position.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
					  long id) {
			new LookupTask(position).execute(new Void[0]);
		}
	};

	/**
	 * Loads the lookup drawable whose name is "lookup" followed by the position, applies it to
	 * originalBitmap through the shared GPUImage, and stores the result in filteredBitmap. Any
	 * exception is swallowed, and the previous filteredBitmap is returned and shown.
	 */
	private class LookupTask extends AsyncTask<Void, Void, Bitmap> {
		int lookupIndex = 0;

		public LookupTask(int i) {
			this.lookupIndex = i;
		}

		protected Bitmap doInBackground(Void... params) {
			try {
				Resources resources = getResources();
				// getIdentifier resolves the drawable by name at run time, so the filter positions
				// must match drawable names that exist.
				Bitmap bitmap = BitmapFactory.decodeResource(resources,
						resources.getIdentifier("lookup" + lookupIndex,
								"drawable", getPackageName()));
				gpuFilter.setBitmap(bitmap);
				gpuImage.setImage(originalBitmap);
				gpuImage.setFilter(gpuFilter);
				filteredBitmap = gpuImage.getBitmapWithFilterApplied();
			} catch (Exception e) {
			}
			return filteredBitmap;
		}

		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			setLoading(false);
			if (result != null) {
				mainImage.setImageBitmap(result);
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			setLoading(true);
		}
	}

	/**
	 * Replaces the default back action with a confirmation that cannot be dismissed by tapping
	 * outside. Yes opens NewDesbord and finishes this screen, and No only closes the dialog.
	 */
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(GogglesImageEditingActivity.this,
										NewDesbord.class);
								startActivity(intent);
								finish();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
