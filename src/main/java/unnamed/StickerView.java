/*
 * Lets a sticker bitmap be placed, dragged and scaled on top of a picture. One matrix holds its
 * whole placement: onSizeChanged sets it once per bitmap, touches change it, and onDraw, the
 * handle tests and the bitmap hit test all map through it. A touch on the bitmap reports
 * bring-to-front and select to the listener, and a tap on the delete corner reports remove. The
 * listener must therefore be set before such touches.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker over the picture. The view spans its whole container and draws its bitmap through a
 * matrix, centred at first. In edit mode it draws a border, a delete corner (top left) and a
 * scale handle (bottom right). Touches that miss the bitmap and the handles are not consumed, so
 * what lies under the sticker gets them.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onRemove();

        void onBringToFront(StickerView stickerView);

        void onSelect(StickerView stickerView);
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * True once the initial centring is done, so later size changes keep the user's moves and
     * scale.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;
    private int gesture = NONE;
    private float lastX;
    private float lastY;

    /**
     * 14 dp in pixels; a touch within 1.5 times this distance of a handle's centre hits that
     * handle.
     */
    private final float handleRadius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        handleRadius = 14 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.GRAY);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && bitmap != null && w > 0 && h > 0) {
            // A bitmap larger than the view is scaled down to fit it.
            float scale = Math.min(1f, Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()));
            // For a 400x200 bitmap in a 300x600 view, scale is min(1, 0.75, 3) = 0.75. That gives
            // 300x150, moved down by (600 - 150) / 2 = 225.
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
            placed = true;
        }
    }

    /** The bitmap's corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        // Mapping gives the corners after any scale and move, so the border and handles follow the
        // sticker.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            Path border = new Path();
            border.moveTo(c[0], c[1]);
            border.lineTo(c[2], c[3]);
            border.lineTo(c[4], c[5]);
            border.lineTo(c[6], c[7]);
            border.close();
            canvas.drawPath(border, borderPaint);
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
        }
    }

    private boolean near(float x, float y, float cx, float cy) {
        return Math.hypot(x - cx, y - cy) <= handleRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse takes the touch back into bitmap pixels, so the test stays exact after
        // scaling.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is tested before the scale handle and ends the touch at once, so no
                // gesture starts.
                if (inEdit && near(x, y, c[0], c[1])) {
                    operationListener.onRemove();
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    gesture = SCALE;
                } else if (onBitmap(x, y)) {
                    gesture = DRAG;
                    operationListener.onBringToFront(this);
                    operationListener.onSelect(this);
                } else {
                    // Refusing the down means the rest of the gesture is not sent here either.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (gesture == DRAG) {
                    // Moves by the finger's change since the last event, in view pixels.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (gesture == SCALE) {
                    // The bitmap's centre, mapped into the view, is the fixed point of the
                    // scaling.
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    float before = (float) Math.hypot(lastX - centre[0], lastY - centre[1]);
                    float after = (float) Math.hypot(x - centre[0], y - centre[1]);
                    // A finger exactly on the centre would give a zero distance, so that step is
                    // skipped.
                    if (before > 0f && after > 0f) {
                        // Scale is the ratio of the finger's distances from the centre: 100 px
                        // growing to 120 gives 1.2, so the handle keeps following the finger.
                        float scale = after / before;
                        matrix.postScale(scale, scale, centre[0], centre[1]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gesture = NONE;
                break;
            default:
                break;
        }
        // Kept for every handled event, so the first move after a down measures from the down
        // point.
        lastX = x;
        lastY = y;
        return true;
    }
}
