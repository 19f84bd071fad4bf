/*
 * Records one free-hand outline for cutting out part of a picture. Every handled touch adds to the
 * shared points list and triggers a redraw of the picture and a dashed yellow path. After the
 * first finger lift the outline is final, and other code reads points and isInverted to know what
 * to keep.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap at 0,0 and lets the finger draw an outline over it. The outline's points, in
 * the bitmap's coordinates, are in the static points list, which each new CropView starts anew;
 * lifting the finger closes the outline back to its first point.
 */
public class CropView extends View {
    public static List<PointF> points = new ArrayList<>();
    /**
     * Shared by all instances, like points; once it is true, new touches are refused until another
     * CropView is made.
     */
    private static boolean closed;

    private final Bitmap bitmap;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points = new ArrayList<>();
        closed = false;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5f);
        linePaint.setColor(Color.YELLOW);
        linePaint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));
    }

    /** True once the outline is closed: the inside of it is the part kept. */
    public static boolean isInverted() {
        return closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        Path path = new Path();
        // Only straight segments join the samples, so the outline is as smooth as the move events
        // are dense.
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Not consuming the down means the rest of that gesture is not sent here either,
                // so a closed outline can't be extended.
                if (closed) {
                    return false;
                }
                points.add(new PointF(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(new PointF(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                if (!points.isEmpty()) {
                    // Adding a copy of the first point draws the closing segment; closed is set
                    // only when at least one point exists.
                    points.add(new PointF(points.get(0).x, points.get(0).y));
                    closed = true;
                }
                break;
            default:
                // Other actions, such as a second finger going down, are consumed without adding a
                // point or redrawing.
                return true;
        }
        invalidate();
        return true;
    }
}
