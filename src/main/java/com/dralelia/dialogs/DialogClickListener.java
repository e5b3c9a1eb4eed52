package com.dralelia.dialogs;

/**
 * Told which row of a list dialog was picked.
 */
public interface DialogClickListener {
    void onClick(BaseDialog dialog, int option);
}
