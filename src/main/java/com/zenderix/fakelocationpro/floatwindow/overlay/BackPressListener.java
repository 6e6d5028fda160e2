/*
 * Callback that FloatWindowController calls once for each released back key.
 */
package com.zenderix.fakelocationpro.floatwindow.overlay;

/**
 * Told when the back key is pressed while the floating window has the focus.
 */
public interface BackPressListener {
    void onBackPress();
}
