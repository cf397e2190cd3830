package com.evvotec.lafabrica;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the user drag the view it is set on. Data.isMoving is true once a touch has moved the view
 * past the touch slop and false for a plain tap, so the view's click listener, which still runs on
 * release, can tell a tap from the end of a drag.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private final int touchSlop;
    private float inicioX, inicioY, dX, dY;

    public MultiTouchListener(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Data.isMoving = false;
                inicioX = event.getRawX();
                inicioY = event.getRawY();
                dX = view.getX() - inicioX;
                dY = view.getY() - inicioY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - inicioX) > touchSlop || Math.abs(event.getRawY() - inicioY) > touchSlop) {
                    Data.isMoving = true;
                }
                if (Data.isMoving) {
                    view.setX(event.getRawX() + dX);
                    view.setY(event.getRawY() + dY);
                }
                break;
        }
        // The view's own handling goes on, so a release still delivers the click.
        return false;
    }
}
