/*
 * Moves and pinch-scales the view it is set on. Between events it keeps the last finger position,
 * plus the scale and finger spacing at the start of a pinch. Moves are applied as raw screen
 * deltas added to the view's translation.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** One finger moves the view it is set on; two fingers pinch to scale it. */
public class EraseTouchListener implements View.OnTouchListener {
    /**
     * Raw screen positions are not affected by the view moving under the finger. NaN means the
     * next move only records a position.
     */
    private float lastRawX;
    private float lastRawY;
    private float startSpacing;
    private float startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startSpacing = spacing(view, event);
                    startScale = view.getScaleX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (startSpacing > 0f) {
                        // Scale follows the spacing ratio from the pinch start: at scale 1 with
                        // fingers 100 px apart, spreading them to 150 px gives 1.5.
                        float scale = startScale * spacing(view, event) / startSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    if (!Float.isNaN(lastRawX)) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastRawX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastRawY);
                    }
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen moves the view from its next move on.
                lastRawX = Float.NaN;
                // Zero spacing stops scaling until a new second finger sets a start again.
                startSpacing = 0f;
                break;
            default:
                break;
        }
        return true;
    }

    /** The distance between the first two fingers on screen: local distance times the scale. */
    private static float spacing(View view, MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        // Local coordinates shrink as the view grows, so multiplying by the scale gives the
        // on-screen distance. Without it, scaling would change the very measure it is based on.
        return (float) Math.hypot(dx, dy) * view.getScaleX();
    }
}
