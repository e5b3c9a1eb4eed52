package com.dralelia;

/**
 * A filter gallery, as handed to its listeners.
 */
public interface Gallery extends EffectListener {
}
