/*
 * Tests, under Robolectric, the welcome screen's ways into the app: the launcher entry, the
 * licence dialog, gallery and camera picks, the rate-us prompt and the status bar setting. The
 * about, settings and credits screens are tested as well. Before each test a media provider is
 * registered for the MediaStore authority. It answers DATA queries with the static dataPath and
 * stores the argument of call in the static scanned. Tests set dataPath before a pick and compare
 * scanned after the camera button. Shared helpers build a screen, write preferences, find dialogs
 * by fragment tag and feed a gallery result. opened consumes the next start and returns its image
 * path.
 */
package com.dralelia;

import static com.dralelia.TestSupport.settle;
import static com.dralelia.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.dialogs.LicenseDialogFragment;
import com.dralelia.dialogs.ProgressDialog;
import com.dralelia.dialogs.RateUsDialog;
import com.dralelia.settings.CreditsActivity;
import com.dralelia.settings.SettingsActivity;
import com.dralelia.storage.AppPreferences;
import com.dralelia.storage.FontUtils;
import com.dralelia.storage.ImageFormat;
import com.dralelia.storage.ImageStorage;
import com.google.android.gms.plus.PlusOneButton;
import com.smoothie.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreensTest {
	/**
	 * Static so that the provider instance, which Robolectric builds, and the tests see the same
	 * values.
	 */
	static String dataPath, scanned;
	/**
	 * A MediaStore-authority URI, so queries for it reach the branch that answers dataPath.
	 */
	static final Uri PICKED = Uri.parse("content://media/external/images/media/1");

	/**
	 * The media provider: answers the DATA column of a picked image and indexes scanned files. Under
	 * another authority it is an app's provider with no DATA column and no rows.
	 */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Under any other authority the cursor has only a DISPLAY_NAME column and no rows, so
			// a lookup of DATA finds nothing.
			if (!MediaStore.AUTHORITY.equals(u.getAuthority()))
				return new MatrixCursor(new String[] { MediaStore.Images.Media.DISPLAY_NAME });
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// dataPath may be null, which forces a copy of the stream, or a URL, which forces a
			// download.
			c.addRow(new Object[] { dataPath });
			return c;
		}
		public Bundle call(String method, String arg, Bundle extras) {
			// Stores the path the app passes and returns a fixed media URI under EXTRA_STREAM.
			// cameraPhotoOpens expects exactly that URI as the camera's output.
			scanned = arg;
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/7"));
			return b;
		}
		/**
		 * Always JPEG. The view intent in ToolScreenTest, which carries no type, relies on this.
		 */
		public String getType(Uri u) { return "image/jpeg"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void phone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	static WelcomeActivity welcome() {
		// setup runs create, start and resume, so each call is a new launch that reads the current
		// preferences.
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	void pref(String key, Object value) {
		// commit writes the preference at once, so the next screen built reads it. Only Boolean or
		// Integer values are handled; anything else fails the Integer cast.
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		if (value instanceof Boolean) e.putBoolean(key, (Boolean) value); else e.putInt(key, (Integer) value);
		e.commit();
	}

	static AlertDialog dialog(Activity a, String tag) {
		// Returns null when no fragment has the tag. The cast expects the fragment's dialog to be
		// an AlertDialog.
		DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
		return f == null ? null : (AlertDialog) f.getDialog();
	}

	static void click(AlertDialog d, int button) {
		// settle(1) gives the button handler's follow-up work a chance to run before the test
		// checks the result.
		d.getButton(button).performClick();
		settle(1);
	}

	/** Clicks the gallery button and answers the pick with the image at uri. */
	static void pick(WelcomeActivity a, Uri uri) {
		a.findViewById(R.id.buttonPhotoGallery).performClick();
		// Clearing the started activities removes the pick itself, so opened sees only what the
		// result starts.
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, r.intent.getAction());
		shadowOf(a).clearNextStartedActivities();
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	static String opened(Activity a, Class<?> screen) {
		// Expects a started activity whose "image" extra is an ImageExtra.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		ImageExtra e = (ImageExtra) i.getSerializableExtra("image");
		return e.getPath();
	}

	/**
	 * The launcher activity is resolved from the manifest rather than named. The camera button is
	 * visible because the setup marked a camera present.
	 */
	@Test
	public void startsOnWelcome() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
		ResolveInfo r = ctx.getPackageManager().resolveActivity(main, 0);
		main.setClassName(ctx, r.activityInfo.name);
		Activity a = Robolectric.buildActivity(Class.forName(r.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		assertTrue(a instanceof WelcomeActivity);
		TextView text = a.findViewById(R.id.welcome_text);
		assertSame(FontUtils.getTypeface(a, 8), text.getTypeface());
		assertEquals(a.getColor(R.color.holo_orange_light), text.getCurrentTextColor());
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttonPhotoGallery).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttonFromCamera).getVisibility());
		assertTrue(a.findViewById(R.id.plus_one_button) instanceof PlusOneButton);
	}

	/**
	 * The licence starts ungranted. Positive dismisses the dialog and a new one shows. Negative
	 * finishes the screen.
	 */
	@Test
	public void licenceRefusedRetryExit() {
		WelcomeActivity a = welcome();
		assertFalse(AppPreferences.isLicenseGranted(a));
		AlertDialog d = dialog(a, LicenseDialogFragment.class.getName());
		assertTrue(d.isShowing());
		click(d, DialogInterface.BUTTON_POSITIVE);
		AlertDialog again = dialog(a, LicenseDialogFragment.class.getName());
		assertNotSame(d, again);
		assertTrue(again.isShowing());
		assertFalse(a.isFinishing());
		click(again, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
	}

	/**
	 * With a DATA path, the tool screen opens on that path directly and the launch number reads 1.
	 * Once show_tool_activity is false, the same pick opens the editor instead.
	 */
	@Test
	public void galleryOpensToolOrEditor() {
		dataPath = "/sdcard/DCIM/a.jpg";
		WelcomeActivity a = welcome();
		pick(a, PICKED);
		assertEquals(dataPath, opened(a, ToolActivity_.class));
		assertEquals(1, AppPreferences.getLaunchNumber(a));
		pref("show_tool_activity", false);
		a = welcome();
		pick(a, PICKED);
		assertEquals(dataPath, opened(a, EditorActivity_.class));
	}

	/**
	 * With no DATA path, the bytes are copied into appDirectory/cache. A provider with no DATA
	 * column is copied the same way. For the last case, the stream blocks in read until the latch
	 * is released. The screen is therefore recreated while the copy still runs, and afterwards no
	 * progress dialog is left on the new screen.
	 */
	@Test
	public void contentUriIsCopiedToCache() throws Exception {
		dataPath = null;
		shadowOf(ctx.getContentResolver()).registerInputStream(PICKED, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		WelcomeActivity a = welcome();
		pick(a, PICKED);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		File copy = new File(opened(a, ToolActivity_.class));
		assertEquals(new File(ImageStorage.appDirectory, "cache"), copy.getParentFile());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
		// So is an image from a provider that has no DATA column for it.
		Uri other = Uri.parse("content://com.example.gallery/images/7");
		Robolectric.setupContentProvider(Media.class, other.getAuthority());
		shadowOf(ctx.getContentResolver()).registerInputStream(other, new ByteArrayInputStream(new byte[] { 4, 5 }));
		WelcomeActivity b = welcome();
		pick(b, other);
		waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
		assertArrayEquals(new byte[] { 4, 5 }, Files.readAllBytes(new File(opened(b, ToolActivity_.class)).toPath()));
		// A copy that ends after the screen was made again closes the spinner the screen shows.
		CountDownLatch copying = new CountDownLatch(1);
		shadowOf(ctx.getContentResolver()).registerInputStream(PICKED, new ByteArrayInputStream(new byte[] { 6 }) {
			public synchronized int read(byte[] buffer, int offset, int length) {
				// Blocks each read until countDown. The interrupt is wrapped because this read
				// declares no checked exception.
				try {
					copying.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				return super.read(buffer, offset, length);
			}
		});
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		pick(c.get(), PICKED);
		c.recreate();
		copying.countDown();
		waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
		assertNull(dialog(c.get(), ProgressDialog.class.getName()));
	}

	@Test
	public void failedDownloadShowsMessage() {
		dataPath = "http://localhost:1/x.jpg";
		WelcomeActivity a = welcome();
		pick(a, PICKED);
		String message = a.getString(R.string.failure_download_message);
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void cameraPhotoOpens() {
		WelcomeActivity a = welcome();
		a.findViewById(R.id.buttonFromCamera).performClick();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		// Leaving the app, the file: output is handed over as the media provider's URI for the file.
		assertEquals(Uri.parse("content://media/external/file/7"), r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(ImageStorage.appDirectory, new File(scanned).getParent());
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
		assertEquals(scanned, opened(a, ToolActivity_.class));

		shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
		assertEquals(View.GONE, welcome().findViewById(R.id.buttonFromCamera).getVisibility());
	}

	// The camera's answer may reach a screen recreated meanwhile; the photo path survives in its state.
	@Test
	public void cameraResultAfterRecreate() {
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		c.get().findViewById(R.id.buttonFromCamera).performClick();
		IntentForResult r = shadowOf(c.get()).getNextStartedActivityForResult();
		c.recreate();
		shadowOf(c.get()).receiveResult(r.intent, Activity.RESULT_OK, null);
		assertEquals(scanned, opened(c.get(), ToolActivity_.class));
	}

	@Test
	public void nothingOpensWithoutStorageOrOnCancel() {
		WelcomeActivity a = welcome();
		a.findViewById(R.id.buttonPhotoGallery).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		shadowOf(a).clearNextStartedActivities();
		assertNull(shadowOf(a).getNextStartedActivity());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		a.findViewById(R.id.buttonPhotoGallery).performClick();
		a.findViewById(R.id.buttonFromCamera).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// A recreated screen keeps its one licence dialog rather than stacking a second.
	@Test
	public void licenceDialogOnceAfterRecreate() {
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		c.recreate();
		settle(2);
		// Counts licence fragments after recreation; there must be exactly one.
		assertEquals(1, c.get().getFragmentManager().getFragments().stream().filter(f -> f instanceof LicenseDialogFragment).count());
		click(dialog(c.get(), LicenseDialogFragment.class.getName()), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(c.get().isFinishing());
	}

	/**
	 * No prompt shows with the stored count at 3, and one shows at 4. Its positive button opens
	 * the store page for the package and leaves isRateUsShown false.
	 */
	@Test
	public void rateUsOnFourthLaunch() {
		String tag = RateUsDialog.class.getName();
		pref("launchNumber", 3);
		assertNull(dialog(welcome(), tag));
		pref("launchNumber", 4);
		WelcomeActivity a = welcome();
		click(dialog(a, tag), DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
		assertFalse(AppPreferences.isRateUsShown(a));
	}

	/**
	 * Later dismisses the prompt, leaves isRateUsShown true, and does not bring the prompt back on
	 * pause and resume. At 8, never leaves it false, and no prompt shows at 12. Writing
	 * show_rate_us true brings it back. checkActivities(true) makes a start with no matching
	 * activity fail, which must give the toast.
	 */
	@Test
	public void rateUsLaterNeverNoStore() {
		String tag = RateUsDialog.class.getName();
		pref("launchNumber", 4);
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		AlertDialog d = dialog(c.get(), tag);
		click(d, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(d.isShowing());
		assertTrue(AppPreferences.isRateUsShown(ctx));
		c.pause().resume();
		assertNull("once per fourth launch", dialog(c.get(), tag));

		pref("launchNumber", 8);
		click(dialog(welcome(), tag), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(AppPreferences.isRateUsShown(ctx));
		pref("launchNumber", 12);
		assertNull(dialog(welcome(), tag));

		pref("show_rate_us", true);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(dialog(welcome(), tag), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Couldn't launch Google Play", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The version text and the support button are checked. The button must open a chooser wrapping
	 * a mailto SENDTO intent.
	 */
	@Test
	public void aboutVersionAndSupport() {
		ActivityAbout a = Robolectric.buildActivity(ActivityAbout.class).setup().get();
		assertEquals("Version 1.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
		a.findViewById(R.id.support).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
	}

	static void choose(int row) {
		// Settles before the click so the dialog is up, and after it so the choice is stored.
		settle(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
		settle(1);
	}

	/**
	 * The clicks follow the list's row order. Rows 0 and 3 open a list dialog, answered by choose
	 * with rows 1 and 4. Rows 1 and 2 are clicked once each. The credits text is the second child
	 * of the content root.
	 */
	@Test
	public void settingsSavedAndCredits() {
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView list = s.getListView();
		list.performItemClick(null, 0, 0);
		choose(1);
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 3, 3);
		choose(4);
		assertEquals(ImageFormat.png, AppPreferences.getImageFormat(s));
		assertFalse(AppPreferences.isToolActivityShown(s));
		assertTrue(AppPreferences.isStatusBarShown(s));
		assertEquals(12, AppPreferences.getImageSizeLimit(s));

		CreditsActivity c = Robolectric.buildActivity(CreditsActivity.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(c.getString(R.string.credits_text), ((TextView) root.getChildAt(1)).getText().toString());
	}

	/**
	 * Full screen by default. After show_statusbar is set, a pause and resume clears the flag.
	 */
	@Test
	public void statusBarFollowsSetting() {
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertNotEquals(0, c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		pref("show_statusbar", true);
		c.pause().resume();
		assertEquals(0, c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
