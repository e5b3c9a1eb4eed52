package com.dralelia.colorcurves;

/**
 * Told which channel a channel selector picked.
 */
public interface ChannelListener {
	void selectChannel(int channel);
}
