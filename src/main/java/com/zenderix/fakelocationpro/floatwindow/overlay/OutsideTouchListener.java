package com.zenderix.fakelocationpro.floatwindow.overlay;

/**
 * Told when a touch lands outside the floating window.
 */
public interface OutsideTouchListener {
    void onOutsideTouch();
}
