package com.dralelia.storage;

/**
 * The formats images are saved in, under the names the settings store.
 */
public enum ImageFormat {
    jpeg("JPEG"), png("PNG");

    private final String name;

    ImageFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * An unknown name gives JPEG.
     */
    public static ImageFormat fromName(String name) {
        return png.name.equalsIgnoreCase(name) ? png : jpeg;
    }
}
