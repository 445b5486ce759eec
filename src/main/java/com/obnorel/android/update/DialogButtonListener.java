/*
 * Callback for a dialog button press, identified by an int.
 */
package com.obnorel.android.update;

public interface DialogButtonListener {

    void onClick(int button);
}
