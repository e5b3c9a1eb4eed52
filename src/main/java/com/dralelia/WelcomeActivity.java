/*
 * Provides the start screen, which takes an image result and opens it in ToolActivity_ or
 * EditorActivity_ depending on a preference. For request code 1 it opens the file made by
 * createImageFile. Request code 132 resolves the returned URI to a path, or hands it to a
 * UriImageTask or UrlImageTask that reports through the shared DownloadHandler. The PlusClient
 * feeding the +1 button is connected in onStart and disconnected in onStop. onResume shows the
 * rating dialog on every fourth launch and applies the status bar preference.
 */
package com.dralelia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelia.dialogs.ProgressDialog;
import com.dralelia.dialogs.RateUsDialog;
import com.dralelia.storage.AppPreferences;
import com.dralelia.storage.FontUtils;
import com.dralelia.storage.ImageStorage;
import com.dralelia.storage.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusOneButton.OnPlusOneClickListener;
import com.smoothie.pro.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WelcomeActivity extends LicenseCheckActivity
							implements
								View.OnClickListener, ConnectionCallbacks, OnConnectionFailedListener, OnPlusOneClickListener {

	/**
	 * Static, so it outlives recreation: onCreate creates it once and then rebinds it to the
	 * current activity on every create.
	 */
	private static DownloadHandler downloadHandler;
	private PlusOneButton plusOneButton;
	private PlusClient plusOneClient;
	private ConnectionResult connectionResult;
	private RateUsDialog ratingDialog;
	private ImageView giveawayImage;

	/**
	 * Listing address given to the +1 button; initPlusOneClient replaces it based on
	 * ImageStorage.scanOnSave.
	 */
	private String playStoreUrl = "https://play.google.com/store/apps/details?id=com.smoothie.lite";

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can restore the view hierarchy
		currentPhotoPath = savedInstanceState.getString("current photo path");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(final Bundle out) {
		out.putString("current photo path", currentPhotoPath);
		super.onSaveInstanceState(out);
	}
	
	/**
	 * Both routes send an ImageExtra whose path and original path are the same file, under the
	 * "image" key.
	 */
	final void openImageEditor(String filePath){
		if(AppPreferences.isToolActivityShown(this)){
			startToolActivity(filePath);
		}else{
			startEditorActivity(filePath);
		}
	}
	
	private void startEditorActivity(String filePath){
		Intent editorIntent = new Intent(this, EditorActivity_.class);
		ImageExtra imageExtra = new ImageExtra();
		imageExtra.setPath(filePath);
		imageExtra.setOriginalPath(filePath);
		editorIntent.putExtra("image", imageExtra);
		startActivity(editorIntent);
	}
	
	private void startToolActivity(String filePath){
		ImageExtra imageExtra = new ImageExtra();
		imageExtra.setPath(filePath);
		imageExtra.setOriginalPath(filePath);
		Intent intent = new Intent(this, ToolActivity_.class);
		intent.putExtra("image", imageExtra);
		startActivity(intent);
	}

	/**
	 * This activity serves as both the connection and failure callback, and the client is built
	 * with no scopes.
	 */
	private void initPlusOneClient() {
		plusOneClient = new PlusClient.Builder(this, this, this).clearScopes().build();
		if (ImageStorage.scanOnSave) {
			playStoreUrl = "https://play.google.com/store/apps/details?id=com.smoothie.pro";
		} else {
			playStoreUrl = "https://play.google.com/store/apps/details?id=com.smoothie.lite";
		}
	}

	private void hideStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	private void showStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	@Override
	public void onPlusOneClick(Intent intent) {
		Toast.makeText(this, " plus one.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onConnected(Bundle bundle) {

	}

	/**
	 * When a resolution exists, it is started with request code 9000, and a failure to send it
	 * falls back to reconnecting. The result is stored in every case.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				plusOneClient.connect();
			}
		}
		connectionResult = result;
	}

	/**
	 * State loss is allowed because a background task may report after the activity state was
	 * saved.
	 */
	public void showMessage(String message) {
		progressDialog.dismissAllowingStateLoss();
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onDisconnected() {

	}

	/**
	 * Set only by createImageFile and kept across recreation through the instance state.
	 */
	String currentPhotoPath;

	/**
	 * Makes the app folder, where camera pictures and downloads go.
	 */
	void prepareStorage() {
		new File(ImageStorage.appDirectory).mkdirs();
	}

	/**
	 * True only when external storage is mounted and the app directory exists as a directory.
	 */
	boolean isStorageReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& new File(ImageStorage.appDirectory).isDirectory();
	}

	/**
	 * Creates a uniquely named empty file in the app directory, prefixed with the current time,
	 * and records its absolute path. On failure it returns null and leaves currentPhotoPath
	 * unchanged.
	 */
	final File createImageFile() {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = timeStamp + "_";
		File storageDir = new File(ImageStorage.appDirectory);
		storageDir.mkdirs();
		File image = null;

		try {
			image = File.createTempFile(imageFileName, /* prefix */
					"", /* suffix */
					storageDir /* directory */
			);
			currentPhotoPath = image.getAbsolutePath();
		} catch (Exception e) {
			image = null;
		}
		return image;
	}

	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		Logger.log("DashBoardActivity", "Activity on result");
		// Opens the file whose path was recorded when it was created, so this depends on
		// currentPhotoPath surviving recreation.
		if (requestCode == 1
				&& resultCode == RESULT_OK) {
			openImageEditor(currentPhotoPath);

		}
		if (resultCode == RESULT_OK
				&& requestCode == 132) {
			// The DATA column gives a file path when the provider has one; a null cursor, empty
			// result or missing column leaves it null.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (cursor.moveToFirst() && columnIndex >= 0)
					picturePath = cursor.getString(columnIndex);
				cursor.close();
			}
			// With no path, the image is read from the URI in the background. The method returns
			// early to keep the progress dialog showing, and the superclass is skipped.
			if (picturePath == null) {
				UriImageTask task = new UriImageTask(data.getData(),
						downloadHandler, this);
				task.start();
				progressDialog.show(this);
				return;
			} else {

				try {
					// A plain file path has no URL scheme, so it throws MalformedURLException and
					// is opened directly. Only a path with a scheme is downloaded.
					URL streamUrl = new URL(picturePath);
					new UrlImageTask(streamUrl, downloadHandler).start();
					progressDialog.show(this);
					return;
				} catch (MalformedURLException e1) {
					openImageEditor(picturePath);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	Button galleryButton;
	Button cameraButton;
	ProgressDialog progressDialog;
	private String fetchImageText;

	/**
	 * Only the giveaway image is handled here, by opening a web page. The source buttons have
	 * their own listeners.
	 */
	public void onClick(final View clicked) {
		if(clicked == giveawayImage){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.androidpolice.com/topics/contests/"));
			startActivity(browserIntent);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPlusOneClient();
		Logger.log("DashBoardActivity", "OnCreate");
		ratingDialog = RateUsDialog.findOrCreate(this);
		fetchImageText = getResources().getString(R.string.fetch_image_from_web);
		// A launcher start on top of an existing task finishes at once, so that no second copy of
		// the start screen is created.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				Logger.log("DashBoardActivity",
						"Main Activity is not the root.  Finishing Main Activity instead of launching.");
				finish();
				return;
			}
		}
		getWindow().setFormat(PixelFormat.RGBA_8888);
		progressDialog = ProgressDialog.newInstance(this).restoredIn(this);
		progressDialog.setMessage(fetchImageText);
		// The handler is reused if one already exists, and onCreate always points it at this
		// instance.
		if (downloadHandler == null) {
			downloadHandler = new DownloadHandler(this);
		}
		downloadHandler.setActivity(this);
		setContentView(R.layout.activity_welcome);
		plusOneButton = findViewById(R.id.plus_one_button);
		galleryButton = findViewById(R.id.buttonPhotoGallery);
		cameraButton = findViewById(R.id.buttonFromCamera);
		PackageManager pm = getPackageManager();
		// The camera button is hidden only when the device has neither a back nor a front camera.
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
				&& !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
			cameraButton.setVisibility(View.GONE);
		}
		cameraButton
				.setOnClickListener(new ImageSourceClickListener(this));
		galleryButton
				.setOnClickListener(new ImageSourceClickListener(this));
		TextView welcome = findViewById(R.id.welcome_text);
		welcome.setTypeface(FontUtils.getTypeface(getApplicationContext(), 8));
		welcome.setTextColor(getResources().getColor(R.color.holo_orange_light));
		giveawayImage = findViewById(R.id.giveaway);
		// The giveaway image is hidden but still gets the click listener, so onClick can handle it
		// if it is shown.
		if(giveawayImage != null){
			giveawayImage.setVisibility(View.GONE);
			giveawayImage.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		int launchNumber = AppPreferences.getLaunchNumber(this) ;
		Logger.log("DashBoardActivity", "Launch number:"+launchNumber);
		// Launch numbers 4, 8, 12 and so on qualify, and 0 never does. The dialog must also be
		// enabled, and it is not shown again while already added.
		if(launchNumber != 0 && launchNumber % 4 == 0 && AppPreferences.isRateUsShown(this) ){
			AppPreferences.incrementLaunchNumber(getActivity());
		
			if (!ratingDialog.isAdded())
				ratingDialog.show(this);
		}
		// The button is initialized again on every resume with the current client and URL, using
		// request code 0.
		plusOneButton.initialize(plusOneClient, playStoreUrl, 0);
		try{
			if(AppPreferences.isStatusBarShown(this)){
				showStatusBar();
			}else{
				hideStatusBar();
			}
		}catch(Exception e){
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Called on every start and matched by disconnect() in onStop.
		plusOneClient.connect();
	}

	/**
	 * Matches the connect made in onStart.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		plusOneClient.disconnect();
	}
	
}
