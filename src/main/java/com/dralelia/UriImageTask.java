/*
 * On its own thread, copies the content at uri into a timestamp-named .cache file in the app's
 * cache folder, then sends exactly one message to handler.
 */
package com.dralelia;

import android.net.Uri;
import android.os.Message;

import com.dralelia.storage.ImageStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the image behind a content URI into the cache folder, then tells the handler the new
 * path (arg1 0) or the failure (arg1 1).
 */
class UriImageTask extends Thread {
	private final Uri uri;
	private final DownloadHandler handler;
	private final WelcomeActivity activity;

	UriImageTask(Uri uri, DownloadHandler handler, WelcomeActivity activity) {
		this.uri = uri;
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage();
		File file = new File(ImageStorage.appDirectory + File.separator + "cache", System.currentTimeMillis() + ".cache");
		try {
			// Creates the cache folder on first use; if that fails, opening the output stream
			// throws and failure is reported.
			file.getParentFile().mkdirs();
			InputStream in = activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read signals the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
			} finally {
				in.close();
				out.close();
			}
			message.arg1 = 0;
			message.obj = file.getAbsolutePath();
		} catch (Exception e) {
			// Any exception while opening or copying reports failure, and obj stays unset.
			message.arg1 = 1;
		}
		handler.sendMessage(message);
	}
}
