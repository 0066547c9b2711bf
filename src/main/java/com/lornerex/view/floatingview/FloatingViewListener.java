package com.lornerex.view.floatingview;

public interface FloatingViewListener {
    /** Called once every floating view has left the window. */
    void onFinishFloatingView();
}
