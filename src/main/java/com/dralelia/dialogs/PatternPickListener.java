package com.dralelia.dialogs;

/**
 * Told which pattern was picked.
 */
public interface PatternPickListener {
    void onPatternPicked(BackgroundPattern pattern);
}
