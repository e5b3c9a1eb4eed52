package com.dralelia.history;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dralelia.storage.ImageStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * One step of the history. The image lives in a PNG under the session folder, so the entry
 * survives recreation and process death; in memory it is only softly cached.
 */
public class HistoryEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int THUMBNAIL_SIZE = 64;

    private String path;
    private final String description;
    private transient SoftReference<Bitmap> cache;
    private transient Bitmap thumbnail;

    public HistoryEntry(Bitmap bitmap, HistorySession session, String description) {
        this.description = description;
        cache = new SoftReference<Bitmap>(bitmap);
        File dir = new File(ImageStorage.appDirectory, session.getSessionKey());
        dir.mkdirs();
        try {
            // createTempFile picks a name no other entry has, even one from before process death.
            File file = File.createTempFile("entry", ".png", dir);
            path = file.getPath();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Without the file the soft cache still serves the bitmap while memory lasts.
        }
    }

    public String getDescription() {
        return description;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void loadThumbnail() {
        if (thumbnail != null)
            return;
        Bitmap b = getBitmapReference().get();
        float scale = (float) THUMBNAIL_SIZE / Math.max(b.getWidth(), b.getHeight());
        thumbnail = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
                Math.max(1, Math.round(b.getHeight() * scale)), true);
    }

    /**
     * The cached bitmap, or the file decoded again once the cache was cleared or deserialized.
     */
    public Reference<Bitmap> getBitmapReference() {
        if (cache == null || cache.get() == null)
            cache = new SoftReference<Bitmap>(BitmapFactory.decodeFile(path));
        return cache;
    }
}
