/*
 * Edits a bitmap in place by touch. It keeps an unchanged copy for restoring, and a working copy
 * that is shown and returned by getFinalBitmap. Each touch-down saves a copy of the working bitmap
 * on the undo stack and empties redo, then brushes or flood-fills; moves continue the brush line
 * from the last point. undo and redo swap whole bitmaps between the two stacks and the view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayDeque;

/**
 * The eraser's canvas. It works on a mutable copy of the bitmap it is given and shows it at its
 * own pixel size, so a touch at x,y works on pixel x,y. The point worked on sits offset px above
 * the finger. Modes: 0 no painting (touches go on to the container), 1 manual erase with a round
 * brush, 2 auto erase of the connected pixels near the touched colour, 4 restore of the original
 * with the brush, 5 only shows the bitmap.
 */
public class EraseView extends ImageView {
    public static final int MODE_NONE = 0;
    public static final int MODE_MANUAL = 1;
    public static final int MODE_AUTO = 2;
    public static final int MODE_RESTORE = 4;
    public static final int MODE_SHOW = 5;

    private static final PorterDuffXfermode CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private static final PorterDuffXfermode SRC = new PorterDuffXfermode(PorterDuff.Mode.SRC);

    private Bitmap original;
    private BitmapShader originalShader;
    private Bitmap current;
    /**
     * Each entry is a full copy of the bitmap. Undo entries are dropped only when a new image is
     * set, and redo is emptied by any new touch-down.
     */
    private final ArrayDeque<Bitmap> undoSteps = new ArrayDeque<>();
    private final ArrayDeque<Bitmap> redoSteps = new ArrayDeque<>();

    private int mode = MODE_NONE;
    private boolean paintEnabled = true;
    private int radius = 28;
    /**
     * The largest per-channel difference, from 0 to 255, that auto erase still counts as the same
     * colour.
     */
    private int threshold = 30;
    private int offset;

    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touching;
    private float lastX;
    private float lastY;

    public EraseView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3f);
        cursorPaint.setColor(Color.RED);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The shader over this unchanged copy is what restore paints from, so restoring brings
        // back the pixels first given even after many erases.
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        originalShader = new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        current = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        undoSteps.clear();
        redoSteps.clear();
        super.setImageBitmap(current);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPaintEnabled(boolean paintEnabled) {
        this.paintEnabled = paintEnabled;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public Bitmap getFinalBitmap() {
        return current;
    }

    /** Steps back one stroke or fill; with nothing to undo nothing changes. */
    public void undo() {
        if (!undoSteps.isEmpty()) {
            // The shown bitmap is moved, not copied; later drawing always follows startStep, which
            // copies it first.
            redoSteps.push(current);
            show(undoSteps.pop());
        }
    }

    public void redo() {
        if (!redoSteps.isEmpty()) {
            undoSteps.push(current);
            show(redoSteps.pop());
        }
    }

    private void show(Bitmap bitmap) {
        current = bitmap;
        super.setImageBitmap(current);
    }

    /** Keeps the present state for undo and drops what was undone, before a change. */
    private void startStep() {
        // The copy, not current itself, is saved because the brush and the fill then draw into
        // current.
        undoSteps.push(current.copy(Bitmap.Config.ARGB_8888, true));
        redoSteps.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down hands the whole gesture on, since later events of a gesture
        // not taken on the down are not sent here.
        if (!paintEnabled || current == null
                || (mode != MODE_MANUAL && mode != MODE_AUTO && mode != MODE_RESTORE)) {
            return false;
        }
        float x = event.getX();
        // Shifting y by offset lets the user see the spot being worked above the finger. lastY
        // stores the shifted value, so the cursor is drawn there too.
        float y = event.getY() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                startStep();
                if (mode == MODE_AUTO) {
                    eraseSimilar((int) x, (int) y);
                } else {
                    // A zero-length line with a round cap marks a dot of brush size at the touch
                    // point.
                    brush(x, y, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode != MODE_AUTO) {
                    brush(lastX, lastY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Clears (manual) or paints the original back (restore) along a round brush line. */
    private void brush(float fromX, float fromY, float toX, float toY) {
        brushPaint.setStrokeWidth(radius * 2f);
        boolean restore = mode == MODE_RESTORE;
        brushPaint.setShader(restore ? originalShader : null);
        // In restore, SRC with the original's shader copies the original pixels, alpha included,
        // under the stroke. In manual, CLEAR sets them fully transparent whatever the paint
        // colour.
        brushPaint.setXfermode(restore ? SRC : CLEAR);
        new Canvas(current).drawLine(fromX, fromY, toX, toY, brushPaint);
    }

    /**
     * Clears the pixels joined to x,y whose red, green and blue each lie within threshold of the
     * colour at x,y. Transparent pixels are not part of it.
     */
    private void eraseSimilar(int x, int y) {
        int width = current.getWidth();
        int height = current.getHeight();
        // A touch that falls outside the bitmap, such as one pushed above it by offset, erases
        // nothing.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        int[] pixels = new int[width * height];
        current.getPixels(pixels, 0, width, 0, 0, width, height);
        int target = pixels[y * width + x];
        // Starting on a transparent pixel does nothing, since every neighbour would fail isNear
        // anyway.
        if (Color.alpha(target) == 0) {
            return;
        }
        // Pixels are cleared when pushed, so each index is pushed at most once and width x height
        // slots can't overflow.
        int[] stack = new int[width * height];
        int size = 0;
        stack[size++] = y * width + x;
        pixels[y * width + x] = Color.TRANSPARENT;
        while (size > 0) {
            int p = stack[--size];
            int px = p % width;
            // Left and right neighbours are blocked at row edges so the fill can't wrap: with
            // width 100, index 199 is x 99 and has no right neighbour 200. Steps up or down past
            // the ends fail the bounds check below.
            int[] neighbours = {px > 0 ? p - 1 : -1, px < width - 1 ? p + 1 : -1, p - width, p + width};
            for (int n : neighbours) {
                // Comparing with the start colour, not the neighbour's, keeps a slow gradient from
                // spreading the fill. Target 120 with threshold 30 takes 90 to 150 in each
                // channel.
                if (n >= 0 && n < pixels.length && isNear(pixels[n], target)) {
                    pixels[n] = Color.TRANSPARENT;
                    stack[size++] = n;
                }
            }
        }
        current.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private boolean isNear(int color, int target) {
        return Color.alpha(color) != 0
                && Math.abs(Color.red(color) - Color.red(target)) <= threshold
                && Math.abs(Color.green(color) - Color.green(target)) <= threshold
                && Math.abs(Color.blue(color) - Color.blue(target)) <= threshold;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawCircle(lastX, lastY, radius, cursorPaint);
        }
    }
}
