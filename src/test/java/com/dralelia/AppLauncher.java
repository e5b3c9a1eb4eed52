package com.dralelia;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the Android host would and writes a PNG of the screen that opens:
 * {@code mvn test -Dtest=AppLauncher} opens the launcher activity; with {@code -Dimage=<file>}
 * the file is handed over as another app's Share does (ACTION_SEND, image/*).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	/**
	 * The sharing app's side: like a gallery, it tells the file behind the URI it shares.
	 */
	public static class SharingApp extends ContentProvider {
		static final String AUTHORITY = "launcher.share";

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] arguments, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] arguments) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
			return 0;
		}
	}

	@Test
	public void launch() throws Exception {
		String image = System.getProperty("image");
		Intent intent;
		if (image == null) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		} else {
			Robolectric.setupContentProvider(SharingApp.class, SharingApp.AUTHORITY);
			intent = new Intent(Intent.ACTION_SEND).setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + SharingApp.AUTHORITY + new File(image).getAbsolutePath()));
		}
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Lets the app's own background start-up finish before the screen is drawn.
		for (int i = 0; i < 100; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(png));
		File out = new File("target", image == null ? "launch.png" : "share.png");
		FileOutputStream stream = new FileOutputStream(out);
		png.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Started " + target.activityInfo.name + "; screen written to " + out.getAbsolutePath());
	}
}
