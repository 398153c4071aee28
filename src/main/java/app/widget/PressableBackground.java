/*
 * Paints a rounded fill in the given color while the view is pressed and swaps the text color
 * between a pressed and a normal value. Touch handling sets the pressed flag and asks for a
 * redraw, and the drawing callback reads that flag.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.coorchice.library.SuperTextView;

/**
 * Description:按下时绘制圆角背景色，并切换文字颜色
 */
public final class PressableBackground extends SuperTextView.a_2 {
    /**
     * -99 means "not set". When pressedTextColor stays -99 the text color never changes on press.
     */
    public int pressedTextColor = -99;
    public int normalTextColor = -99;
    public boolean pressed = false;
    public int color;
    public Paint paint;
    /**
     * path and rect are reused across draws and reset each time, so no new objects are made per
     * frame.
     */
    public Path path;
    public RectF rect;

    public PressableBackground(int colorid) {
        a = 1;
        this.color = colorid;
        if (paint == null) {
            paint = new Paint();
            paint.reset();//重置
            paint.setAntiAlias(true);//抗锯齿
            paint.setDither(true);//防抖动
        }
    }

    @Override
    public void a(SuperTextView safeView, Canvas canvas) {
        if (pressed) {
            if (path == null)
                path = new Path();
            else
                path.reset();

            if (rect == null)
                rect = new RectF();
            else
                rect.setEmpty();

            float strokeWidth = safeView.getStrokeWidth();
            // Insets the fill by the stroke width on every side so the view's border stays visible
            // around it.
            rect.set(strokeWidth, strokeWidth, safeView.getWidth() - strokeWidth, safeView.getHeight() - strokeWidth);
            path.addRoundRect(rect, safeView.getCorners(), Path.Direction.CW);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean b(SuperTextView safeView, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Captures the view's own text color on the first press only, so later releases
                // restore that first color.
                if (normalTextColor == -99) {
                    normalTextColor = safeView.getCurrentTextColor();
                }
                if (pressedTextColor != -99 && safeView.getCurrentTextColor() != pressedTextColor) {
                    safeView.setTextColor(pressedTextColor);
                }
                pressed = true;
                safeView.postInvalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (normalTextColor != -99 && safeView.getCurrentTextColor() != normalTextColor) {
                    safeView.setTextColor(normalTextColor);
                }
                pressed = false;
                safeView.postInvalidate();
                return true;
            default:
                // Every event, even ones not handled, returns true.
                return true;
        }
    }
}
