/*
 * Turns a camera or gallery result into a bitmap scaled down to the view limits, and opens
 * PhotoEditorActivity only when decoding yields one. The bitmap, its EXIF orientation, the sorted
 * saved-photo list and the language are kept in fields. The @Produce methods offer them to bus
 * subscribers, so late subscribers get the latest values. Mode numbers from onNewIntent extras or
 * TaggedValue events go through handleMode to swap the container fragment or open
 * PhotoViewActivity. The language is saved as an ordinal and posted as FilterRef on every apply.
 */
package com.valvaria.iticket.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.valvaria.iticket.ITicketApplication;
import com.valvaria.iticket.R;
import com.valvaria.iticket.bus.ColorChangeHolder;
import com.valvaria.iticket.dialog.AlertMessageDialog;
import com.valvaria.iticket.editor.InstructionFragment;
import com.valvaria.iticket.editor.PhotoListFragment;
import com.valvaria.iticket.editor.TutorialFragment;
import com.valvaria.iticket.event.BitmapCountHolder;
import com.valvaria.iticket.event.FileListHolder;
import com.valvaria.iticket.event.FilterRef;
import com.valvaria.iticket.event.TaggedValue;
import com.valvaria.iticket.model.Language;
import com.valvaria.iticket.view.MaxBitmapView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Entry screen: camera and gallery pick, language toggle, saved photo list and tutorial. It
 * registers with the ColorChangeHolder bus in onCreate and unregisters in onDestroy.
 */
public class MainActivity extends android.support.v4.app.FragmentActivity {

	private final String logTag = "MainActivity";

	private PhotoListFragment photoListFragment;
	private TutorialFragment tutorialFragment;
	/**
	 * Last decoded photo, or null after a failed decode. producePhotoOriginal hands it out.
	 */
	private Bitmap photoBitmap;
	private Language language;
	/**
	 * Last non-empty, date-sorted listing from showPhotoList, replayed by producePhotoList.
	 */
	private File[] photoFiles;
	/**
	 * EXIF orientation set by decodeSampledBitmap. It keeps its previous value if reading EXIF
	 * fails.
	 */
	private int orientation;
	private SharedPreferences prefs;

	private ImageView cameraButton;
	private ImageView galleryButton;
	private MaxBitmapView bitmapView;
	/**
	 * Restored from saved state. Used only to fill bitmapView's limits when they read 0 after
	 * recreation.
	 */
	private int maxBitmapWidth;
	private int maxBitmapHeight;
	private ImageView settingsButton;
	RelativeLayout languagePanel;
	private TextView thaiLabel;
	private View thaiIndicator;
	private TextView enLabel;
	private View enIndicator;
	private TextView languageLabel;
	private ImageView infoButton;
	/**
	 * Path set by createImageFile, which resets it to null first, so a failed creation leaves
	 * null.
	 */
	private String tempPhotoPath;
	boolean languagePanelShown;


	/**
	 * Mode 1 opens PhotoViewActivity with data as its "bundle" extra, so data must be a Bundle or
	 * null. Mode 2 puts back the existing photoListFragment without rescanning. Mode 3 rescans
	 * through showPhotoList. Any other value does nothing, including -1 when onNewIntent finds no
	 * extra.
	 */
	private void handleMode(int mode, Object data) {
		switch (mode) {
			case 1:
				Intent intent = new Intent(this, PhotoViewActivity.class);
				intent.putExtra("bundle", (Bundle) data);
				startActivity(intent);
				break;
			case 2:
				// commitAllowingStateLoss does not throw after the state is saved, but the change
				// can be lost if the activity is restored.
				getSupportFragmentManager().beginTransaction().replace(R.id.container, photoListFragment).commitAllowingStateLoss();
				break;
			case 3:
				showPhotoList();
				break;
			default:
				break;
		}
	}

	/**
	 * Copies the content into a new file from createImageFile, so tempPhotoPath names the copy
	 * afterwards. If the content cannot be opened or that file cannot be created, tempPhotoPath is
	 * null, which the caller checks.
	 */
	private void copyUriToFile(Uri uri) {
		InputStream in = null;
		// A missing file is swallowed here. in stays null and the check below handles it.
		try {
			in = getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
		}
		if (in == null) {
			tempPhotoPath = null;
			return;
		}

		OutputStream out = null;

		try {
			// If createImageFile throws, the catch below runs with out still null and
			// tempPhotoPath null.
			out = new FileOutputStream(createImageFile());
			// Copies in 1024-byte chunks and writes only the bytes read, since the last chunk may
			// be short. For example, 2500 bytes go as 1024, 1024 and 452, then read returns -1.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			System.out.println("Done!");

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}


	}

	/**
	 * The stored value is an ordinal that onCreate reads back by index, so the constant order of
	 * Language fixes what a saved number means. It is written only on change, so onCreate's call
	 * with the loaded value writes nothing.
	 */
	void applyLanguage(Language lang) {
		if (lang != language) {
			prefs.edit().putInt("currentLanguage", lang.ordinal()).apply();
		}

		language = lang;
		switch (language) {
			case EN:
				languageLabel.setText("Language");
				thaiLabel.setAlpha(0.5f);
				enLabel.setAlpha(1f);
				enIndicator.setVisibility(View.VISIBLE);
				thaiIndicator.setVisibility(View.GONE);
				break;

			case THAI:
				languageLabel.setText("ภาษา");
				thaiLabel.setAlpha(1f);
				enLabel.setAlpha(0.5f);
				enIndicator.setVisibility(View.GONE);
				thaiIndicator.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		// Posted on every call, even when the language is unchanged, so subscribers always
		// re-sync.
		ColorChangeHolder.getBus().post(new FilterRef(language));
	}

	/**
	 * Reads the EXIF orientation into the field, decodes only the bounds, then doubles sampleSize
	 * until both scaled sides fall below the limits. Example: a 4000x3000 image with limits
	 * 1080x1920 goes 1 (4000 is at least 1080), then 2 (2000), then 4 (1000 and 750 both below),
	 * so about 1000x750 is decoded.
	 */
	private Bitmap decodeSampledBitmap(String photoPath) {
		Bitmap bm;
		ExifInterface exif = null;
		int sampleSize = 1;
		try {

			exif = new ExifInterface(photoPath);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);


		} catch (IOException e) {
			e.printStackTrace();
		}
		// Asks the VM to collect garbage before the full-size allocation. The VM may ignore the
		// request.
		System.gc();
		BitmapFactory.Options op = new BitmapFactory.Options();

		// With inJustDecodeBounds, decodeFile fills outWidth and outHeight without allocating
		// pixels.
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, op);

		// Unset (0) view limits are filled from the values restored in onRestoreInstanceState.
		if (bitmapView.maxWidth == 0) {
			bitmapView.maxWidth = maxBitmapWidth;
		}
		if (bitmapView.maxHeight == 0) {
			bitmapView.maxHeight = maxBitmapHeight;
		}

		while (op.outWidth / sampleSize >= bitmapView.maxWidth
				|| op.outHeight / sampleSize >= bitmapView.maxHeight) {
			sampleSize *= 2;
		}
		// The decoder keeps one pixel in sampleSize along each axis, and the loop keeps it a power
		// of two.
		op.inSampleSize = sampleSize;
		op.inJustDecodeBounds = false;


		try {
			bm = BitmapFactory.decodeFile(photoPath, op);
		} catch (OutOfMemoryError ex) {
			switch (language) {
				case EN:
					AlertMessageDialog.newInstance("Sorry...", "The image is too large.").show(getSupportFragmentManager(), "dialog");
					break;
				case THAI:
					AlertMessageDialog.newInstance("ขออภัย...", "รูปที่ท่านเลือกขนาดใหญ่เกินไป").show(getSupportFragmentManager(), "dialog");
					break;
				default:
					break;
			}
			bm = null;
		}


		return bm;
	}

	/**
	 * One TutorialFragment is reused, and its listener is set again on each call. The "tutorial"
	 * back-stack entry lets Back restore the previous container fragment. animateFromBelow only
	 * swaps the enter animation: none instead of fade_in. commit throws if it runs after the state
	 * is saved.
	 */
	void showTutorial(boolean animateFromBelow) {
		if (tutorialFragment == null) {
			tutorialFragment = new TutorialFragment();
		}
		tutorialFragment.setListener(new VisibilityChangeListener(this));
		if (animateFromBelow) {
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(0, R.anim.scale_zoom_center_out, R.anim.scale_zoom_center_in,
							R.anim.fade_out)
					.replace(R.id.container, tutorialFragment).addToBackStack("tutorial")
					.commit();
		} else {

			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.scale_zoom_center_out, R.anim.scale_zoom_center_in,
							R.anim.fade_out)
					.replace(R.id.container, tutorialFragment).addToBackStack("tutorial")
					.commit();
		}
	}

	/**
	 * Only starts the animation. Neither this nor hideLanguagePanel changes languagePanel's
	 * visibility.
	 */
	final void showLanguagePanel() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.scale_top_in);
		languagePanel.startAnimation(animation);
	}

	final void hideLanguagePanel() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.scale_top_out);
		languagePanel.startAnimation(animation);
	}

	/**
	 * listFiles returns null when the photo folder does not exist, which is treated like an empty
	 * folder and shows InstructionFragment. An empty result leaves photoFiles as it was.
	 */
	private void showPhotoList() {
		File photoFolder = new File(getFilesDir() + "/photo/");
		File[] files = photoFolder.listFiles();
		if (files != null && files.length > 0) {
			Arrays.sort(files, new FileDateComparator(this));
			getSupportFragmentManager().beginTransaction().setCustomAnimations(
				R.anim.scale_zoom_center_in,
				R.anim.scale_zoom_center_out,
				R.anim.scale_zoom_center_in,
				R.anim.scale_zoom_center_out
			).replace(R.id.container, photoListFragment).commitAllowingStateLoss();
			// Cached so producePhotoList can replay the list to subscribers that register later.
			photoFiles = files;
			ColorChangeHolder.getBus().post(new FileListHolder(files));
		} else {
			getSupportFragmentManager().beginTransaction().setCustomAnimations(
				R.anim.scale_zoom_center_in,
				R.anim.scale_zoom_center_out,
				R.anim.scale_zoom_center_in,
				R.anim.scale_zoom_center_out
			).replace(R.id.container, new InstructionFragment()).commitAllowingStateLoss();
		}


	}

	/**
	 * createTempFile puts a generated number between the prefix and ".jpg", so two calls in the
	 * same second still get distinct files. The file goes in the shared public Pictures directory.
	 */
	final File createImageFile() throws IOException {
		tempPhotoPath = null;
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);


		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg" /* suffix */, storageDir /* directory */);

		tempPhotoPath = image.getAbsolutePath();

		return image;
	}

	/**
	 * Asks the media scanner to index the file at tempPhotoPath. Does nothing when it is null.
	 */
	private void scanMediaFile() {
		if (tempPhotoPath != null) {
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(tempPhotoPath));
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
		}


	}

	/**
	 * Called again from onResume, since the fullscreen flag can be cleared while the activity is
	 * away.
	 */
	private void hideSystemUi() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN
			);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK change nothing. Code 1 decodes the file at tempPhotoPath
		// after a media scan. Code 2 resolves the picked content to a path or a copied file.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				scanMediaFile();
				photoBitmap = decodeSampledBitmap(tempPhotoPath);

			} else if (requestCode == 2) {
				if (data == null) {
					return;
				}
				Uri selectedImage = data.getData();
				// MediaStore's DATA column holds the file path of the image.
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// No cursor, no row or no DATA column means no file path, so the content is copied.
				String picturePath = null;
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex != -1) {
						picturePath = cursor.getString(columnIndex);
					}
					cursor.close();
				}


				// With no file path from the media store, the content is first copied to a file so
				// it can be decoded by path and read for EXIF. A failed copy leaves no photo, not the
				// previous one.
				if (picturePath == null) {
					photoBitmap = null;
					copyUriToFile(selectedImage);
					if (tempPhotoPath != null) {
						photoBitmap = decodeSampledBitmap(tempPhotoPath);
					}

				} else {
					photoBitmap = decodeSampledBitmap(picturePath);
				}

			}

			// The editor is started only with a bitmap; it is handed out through
			// producePhotoOriginal.
			if (photoBitmap != null) {
				Intent intent = new Intent(this,
						PhotoEditorActivity.class);
				startActivity(intent);

			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		com.a.a.d.a(this);
		ITicketApplication
				.trackScreen("Main Screen");

		// Drops the window background so only the layout draws behind the content.
		getWindow().setBackgroundDrawable(null);
		hideSystemUi();
		setContentView(R.layout.activity_main);
		Log.e("applog", "onCreate MainActivity");

		// On an Otto bus, registering also runs this object's @Produce methods for subscribers
		// already registered. language is still null here, so ProduceLanguage hands out EN and
		// stores it until the saved value is loaded below.
		ColorChangeHolder.getBus().register(this);

		prefs = getPreferences(MODE_PRIVATE);
		// The default index is 1 when the default locale string is exactly th_TH, otherwise 0. A
		// saved value takes precedence.
		int langCode = prefs.getInt("currentLanguage", (Locale.getDefault()
				.toString().equals("th_TH")) ? 1 : 0);
		// Indexing values() throws if the stored number is out of range. applyLanguage stores only
		// ordinals.
		language = Language.values()[langCode];

		cameraButton = (ImageView) findViewById(R.id.btCamera);
		galleryButton = (ImageView) findViewById(R.id.btGallery);

		cameraButton.setOnClickListener(new CaptureButtonListener(this));
		galleryButton.setOnClickListener(new GalleryClickListener(this));

		bitmapView = (MaxBitmapView) findViewById(R.id.maxBitmapView);
		ImageView settingsOutButton = (ImageView) findViewById(R.id.ivSettingOut);
		languagePanel = (RelativeLayout) findViewById(R.id.rlLanguage);
		thaiLabel = (TextView) findViewById(R.id.tvThai);
		thaiIndicator = findViewById(R.id.vThai);
		enLabel = (TextView) findViewById(R.id.tvEn);
		enIndicator = findViewById(R.id.vEn);
		languageLabel = (TextView) findViewById(R.id.tvLanguage);
		settingsButton = (ImageView) findViewById(R.id.ivSettingIn);
		RelativeLayout rlThai = (RelativeLayout) findViewById(R.id.rlThai);
		RelativeLayout rlEn = (RelativeLayout) findViewById(R.id.rlEn);

		settingsButton.setOnClickListener(new ShowControlsListener(this));
		settingsOutButton.setOnClickListener(new HideControlsListener(this));
		languageLabel.setOnClickListener(new DismissControlsListener(this));

		thaiLabel.setTypeface(ITicketApplication.getLightTypeface());
		enLabel.setTypeface(ITicketApplication.getLightTypeface());
		languageLabel.setTypeface(ITicketApplication.getLightTypeface());

		rlThai.setOnClickListener(new ThaiLanguageListener(this));
		rlEn.setOnClickListener(new EnglishLanguageListener(this));
		// Syncs the labels with the loaded language. No preference write happens, since the value
		// is unchanged.
		applyLanguage(language);

		infoButton = (ImageView) findViewById(R.id.ivInfo);

		infoButton.setOnClickListener(new ReloadClickListener(this));

		// Created before showPhotoList, which may place it in the container.
		photoListFragment = new PhotoListFragment();
		showPhotoList();

		// The flag is cleared before the tutorial is shown, so it runs automatically once per this
		// activity's preferences file.
		boolean showTutorialFirst = prefs.getBoolean("showTutorial", true);
		if (showTutorialFirst) {
			prefs.edit().putBoolean("showTutorial", false).apply();
			showTutorial(true);
		}

	}

	protected void onDestroy() {
		// Unregistering keeps the bus from calling this activity after it is destroyed.
		ColorChangeHolder.getBus().unregister(this);
		super.onDestroy();
		Log.e("applog", "onDestroy MainActivity");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("applog", "onNewIntent MainActivity");
		// Later getIntent calls then return this intent rather than the one that started the
		// activity.
		setIntent(intent);
		handleMode(intent.getIntExtra("mode", -1), intent
				.getBundleExtra("bundle"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("applog", "onPause MainActivity");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		maxBitmapWidth = savedInstanceState.getInt("maxBitmapWidth");
		maxBitmapHeight = savedInstanceState.getInt("maxBitmapHeight");
		// The camera's file, for a result that comes to a recreated activity.
		tempPhotoPath = savedInstanceState.getString("tempPhotoPath");

	}

	@Override
	protected void onResume() {
		super.onResume();
		hideSystemUi();
		Log.e("applog", "onResume MainActivity");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// If bitmapView was never bound, the limits are not saved, and the restore then reads 0.
		if (bitmapView != null) {
			outState.putInt("maxBitmapWidth", bitmapView.maxWidth);
			outState.putInt("maxBitmapHeight", bitmapView.maxHeight);
		}
		outState.putString("tempPhotoPath", tempPhotoPath);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Never returns a null language. If none is set yet, EN is stored and returned.
	 */
	@Produce
	public FilterRef ProduceLanguage() {

		if (language == null) {
			language = Language.EN;
		}


		return new FilterRef(language);
	}

	/**
	 * VISIBLE shows the four buttons with fade_in. Any other value hides them and also hides
	 * languagePanel without animating it. One Animation instance is shared by the four views.
	 */
	public void animateButtons(int visibility) {
		Animation animation;
		if (visibility == View.VISIBLE) {
			animation = AnimationUtils
					.loadAnimation(this, R.anim.fade_in);

			cameraButton.setVisibility(View.VISIBLE);
			galleryButton.setVisibility(View.VISIBLE);
			settingsButton.setVisibility(View.VISIBLE);
			infoButton.setVisibility(View.VISIBLE);

		} else {
			animation = AnimationUtils
					.loadAnimation(this, R.anim.fade_out);
			cameraButton.setVisibility(View.GONE);
			galleryButton.setVisibility(View.GONE);
			settingsButton.setVisibility(View.GONE);
			languagePanel.setVisibility(View.GONE);
			infoButton.setVisibility(View.GONE);
		}
		cameraButton.startAnimation(animation);
		galleryButton.startAnimation(animation);
		settingsButton.startAnimation(animation);
		infoButton.startAnimation(animation);
	}


	/**
	 * Routes the event's key as a mode through handleMode, the same path onNewIntent uses.
	 */
	@Subscribe
	public void getFragmentStateEvent(TaggedValue event) {

		handleMode(event.key, event.payload);
	}

	@Produce
	public FileListHolder producePhotoList() {
		// Subscribers get an empty array, never null, until a non-empty listing has been cached.
		if (photoFiles == null) {
			photoFiles = new File[0];
		}
		return new FileListHolder(photoFiles);
	}

	@Produce
	public BitmapCountHolder producePhotoOriginal() {
		Log.d(logTag, "produce photoOriginal");
		// The bitmap may be null, paired with whatever orientation the last decode set.
		return new BitmapCountHolder(photoBitmap, orientation);
	}
}
