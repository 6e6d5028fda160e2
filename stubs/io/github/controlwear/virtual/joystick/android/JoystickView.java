// Stand-in for the virtual joystick library's JoystickView (stubs/, see README): a round pad that
// turns each touch into onMove(angle, strength): the angle 0-359 counter-clockwise from east
// (90 is north), the strength 0-100 % of the pad's radius.
package io.github.controlwear.virtual.joystick.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class JoystickView extends View {

    public interface OnMoveListener {
        void onMove(int angle, int strength);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMoveListener listener;
    private float knobX = -1;
    private float knobY = -1;

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || radius <= 0) {
            knobX = -1;
        } else {
            float dx = event.getX() - getWidth() / 2f;
            float dy = getHeight() / 2f - event.getY();
            int angle = ((int) Math.round(Math.toDegrees(Math.atan2(dy, dx))) + 360) % 360;
            int strength = (int) Math.min(100, Math.round(100 * Math.hypot(dx, dy) / radius));
            knobX = event.getX();
            knobY = event.getY();
            if (listener != null) {
                // onMove fires only when a touch event arrives, unlike the library, which also
                // repeats onMove on a timer while the pad is held.
                listener.onMove(angle, strength);
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(0xFF455A64);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(0xFFFFB300);
        canvas.drawCircle(knobX < 0 ? getWidth() / 2f : knobX, knobX < 0 ? getHeight() / 2f : knobY, radius / 3, paint);
    }
}
