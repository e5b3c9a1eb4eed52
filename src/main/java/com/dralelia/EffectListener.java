/*
 * Callbacks for when an effect starts processing and when it has been applied.
 */
package com.dralelia;

public interface EffectListener {
	void onEffectApplied(int position);
	void onEffectProcessingStart(int effectIndex);
}
