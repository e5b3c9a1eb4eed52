package com.dralelia.dialogs;

import android.graphics.PorterDuff;

/**
 * The background patterns, each an asset image with the blend mode it starts with. The picker
 * grid lists them in declaration order.
 */
public enum BackgroundPattern {
    DARK_TILE("patterns/dark_tile.png", PorterDuff.Mode.MULTIPLY),
    LIGHT_TILE("patterns/light_tile.png", PorterDuff.Mode.SCREEN),
    DOTS("patterns/dots.png", PorterDuff.Mode.ADD),
    STRIPES("patterns/stripes.png", PorterDuff.Mode.MULTIPLY);

    private final String imageName;
    private final PorterDuff.Mode blendMode;

    BackgroundPattern(String imageName, PorterDuff.Mode blendMode) {
        this.imageName = imageName;
        this.blendMode = blendMode;
    }

    public String getImageName() {
        return imageName;
    }

    public PorterDuff.Mode getBlendMode() {
        return blendMode;
    }
}
