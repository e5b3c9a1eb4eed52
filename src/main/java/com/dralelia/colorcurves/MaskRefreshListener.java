/*
 * Registered by MaskedCircleDecorator.attach and removed in its detach. Holding the lock keeps
 * each refresh from overlapping the owner's drawing and touch handling.
 */
package com.dralelia.colorcurves;

import android.graphics.Matrix;

import com.dralelia.storage.Logger;
import com.dralelia.surface.SurfaceRefreshListener;

/**
 * Reapplies the owner's mask filter on each refresh, holding the owner's maskLock.
 */
class MaskRefreshListener implements SurfaceRefreshListener {
    final MaskedCircleDecorator owner;

    MaskRefreshListener(MaskedCircleDecorator owner) {
        this.owner = owner;
    }

    @Override
    public void refresh() {
        this.owner.maskLock.lock();
        try {
            Matrix matrix = this.owner.host.surfaceController.getTransform().getMatrix();
            float[] values = new float[9];
            matrix.getValues(values);
            // Dividing the screen orbitRadius by the matrix X scale (values[0]) gives image units:
            // orbitRadius 400 at scale 2 is 200, matching radius 200. A gap above half a unit is
            // only logged.
            if (Math.abs(this.owner.getRadius() - (this.owner.getOrbitRadius() / values[0])) > 0.5f) {
                Logger.debug(MaskedCircleDecorator.TAG, "Circle radius:" + this.owner.getRadius());
                Logger.debug(MaskedCircleDecorator.TAG, "Circle radius to draw:" + this.owner.getOrbitRadius() / values[0]);
            }
            this.owner.host.surfaceController.applyFilter(this.owner.filter);
        } finally {
            this.owner.maskLock.unlock();
        }
    }
}
