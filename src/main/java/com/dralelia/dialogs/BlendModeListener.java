package com.dralelia.dialogs;

/**
 * Told which blend mode row was picked.
 */
public interface BlendModeListener extends DialogClickListener {
}
