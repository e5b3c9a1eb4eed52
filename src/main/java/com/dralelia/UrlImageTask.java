package com.dralelia;

import android.os.Message;

import com.dralelia.storage.ImageStorage;

import java.net.URL;

/**
 * Downloads an image into the cache folder, then tells the handler the path (arg1 0) or the
 * failure (arg1 1).
 */
class UrlImageTask extends Thread {
	private final URL url;
	private final DownloadHandler handler;

	UrlImageTask(URL url, DownloadHandler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage();
		try {
			message.obj = ImageStorage.downloadToCache(url);
			message.arg1 = 0;
		} catch (Throwable e) {
			message.arg1 = 1;
		}
		handler.sendMessage(message);
	}
}
