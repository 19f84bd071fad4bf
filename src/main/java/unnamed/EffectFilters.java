/*
 * Builds colour effects as ColorMatrix filters and sets them on an ImageView, so the view's pixels
 * are recoloured at draw time without changing its bitmap. applyEffect picks a matrix by number.
 * Most matrices come from a saturation change or from the per-channel scale and offset that
 * channels makes. The numbered applyEffectN methods just pass fixed numbers, so each effect can be
 * called by name.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/** The colour effects of the editor: 0 is the original, 1 to 18 each a colour matrix on the view. */
public class EffectFilters {

    /** Puts effect number 0 to 18 on the view; 0 takes any effect off. */
    static void applyEffect(ImageView view, int effect) {
        // Clearing the filter, rather than setting an identity matrix, leaves the view with no
        // filter at all.
        if (effect == 0) {
            view.clearColorFilter();
        } else {
            view.setColorFilter(new ColorMatrixColorFilter(matrix(effect)));
        }
    }

    private static ColorMatrix matrix(int effect) {
        ColorMatrix m = new ColorMatrix();
        switch (effect) {
            case 1: // grey
                m.setSaturation(0f);
                break;
            case 2: // sepia
                m.setSaturation(0f);
                // postConcat applies the channel scaling after the greying, so grey 200 becomes
                // red 200, green 176 and blue 136.
                m.postConcat(channels(1f, 0.88f, 0.68f, 0f));
                break;
            case 3: // negative
                // Each channel becomes 255 minus itself, so 30 becomes 225; alpha is kept.
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4: // vivid
                m.setSaturation(2f);
                break;
            case 5: // faded
                m.setSaturation(0.35f);
                break;
            case 6: // bright
                // Adds 60 to every channel; results above 255 are clamped, so 220 becomes 255.
                m.set(channels(1f, 1f, 1f, 60f));
                break;
            case 7: // dark
                m.set(channels(0.55f, 0.55f, 0.55f, 0f));
                break;
            case 8: // strong contrast
                // The offset keeps mid-grey about where it was: 1.6 x 128 - 77 = 127.8. Meanwhile
                // 40 drops to -13, which is clamped to 0, and 200 rises to 243.
                m.set(channels(1.6f, 1.6f, 1.6f, -77f));
                break;
            case 9: // soft contrast
                // Here too 0.6 x 128 + 51 = 127.8, but the range shrinks: 0 becomes 51 and 255
                // becomes 204.
                m.set(channels(0.6f, 0.6f, 0.6f, 51f));
                break;
            case 10: // red
                m.set(channels(1.3f, 0.7f, 0.7f, 0f));
                break;
            case 11: // green
                m.set(channels(0.7f, 1.3f, 0.7f, 0f));
                break;
            case 12: // blue
                m.set(channels(0.7f, 0.7f, 1.3f, 0f));
                break;
            case 13: // warm
                m.set(channels(1.15f, 1f, 0.8f, 10f));
                break;
            case 14: // cool
                m.set(channels(0.85f, 1f, 1.15f, 0f));
                break;
            case 15: // red, green and blue turned round once
                // The rows read new red = green, new green = blue, new blue = red.
                m.set(new float[]{0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 16: // and the other way
                // New red = blue, new green = red, new blue = green, which undoes effect 15.
                m.set(new float[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 17: // black and white
                m.setSaturation(0f);
                // After greying, 2.5 x v - 190 turns every grey of 76 or less black and every grey
                // of 178 or more white, with a steep ramp between.
                m.postConcat(channels(2.5f, 2.5f, 2.5f, -190f));
                break;
            case 18: // vintage
                m.setSaturation(0.5f);
                m.postConcat(channels(1.1f, 0.95f, 0.75f, 20f));
                break;
            // A number outside 1 to 18 lands here and returns the identity matrix, which leaves
            // colours unchanged.
            default:
                break;
        }
        return m;
    }

    /** Scales red, green and blue and adds an offset to each. */
    private static ColorMatrix channels(float red, float green, float blue, float offset) {
        // The rows are red, green, blue and alpha; the fifth column adds the offset in 0 to 255
        // units, and alpha passes through unchanged.
        return new ColorMatrix(new float[]{red, 0, 0, 0, offset, 0, green, 0, 0, offset, 0, 0, blue, 0, offset, 0, 0, 0, 1, 0});
    }

    public static void applyEffect0(ImageView view) {
        applyEffect(view, 0);
    }

    public static void applyEffect1(ImageView view) {
        applyEffect(view, 1);
    }

    public static void applyEffect2(ImageView view) {
        applyEffect(view, 2);
    }

    public static void applyEffect3(ImageView view) {
        applyEffect(view, 3);
    }

    public static void applyEffect4(ImageView view) {
        applyEffect(view, 4);
    }

    public static void applyEffect5(ImageView view) {
        applyEffect(view, 5);
    }

    public static void applyEffect6(ImageView view) {
        applyEffect(view, 6);
    }

    public static void applyEffect7(ImageView view) {
        applyEffect(view, 7);
    }

    public static void applyEffect8(ImageView view) {
        applyEffect(view, 8);
    }

    public static void applyEffect9(ImageView view) {
        applyEffect(view, 9);
    }

    public static void applyEffect10(ImageView view) {
        applyEffect(view, 10);
    }

    public static void applyEffect11(ImageView view) {
        applyEffect(view, 11);
    }

    public static void applyEffect12(ImageView view) {
        applyEffect(view, 12);
    }

    public static void applyEffect13(ImageView view) {
        applyEffect(view, 13);
    }

    public static void applyEffect14(ImageView view) {
        applyEffect(view, 14);
    }

    public static void applyEffect15(ImageView view) {
        applyEffect(view, 15);
    }

    public static void applyEffect16(ImageView view) {
        applyEffect(view, 16);
    }

    public static void applyEffect17(ImageView view) {
        applyEffect(view, 17);
    }

    public static void applyEffect18(ImageView view) {
        applyEffect(view, 18);
    }
}
