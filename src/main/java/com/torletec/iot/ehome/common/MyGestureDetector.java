/*
 * Gesture listener whose single override hands long presses to the base class's empty handler.
 */
package com.torletec.iot.ehome.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

}
