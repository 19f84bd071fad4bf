/*
 * Holds the drawable resource id that EffectAdapter shows in one effects-grid cell.
 */
package unnamed;

/** One cell of the effects grid: the picture it shows. */
public class EffectItem {
    public final int drawableId;

    public EffectItem(int drawableId) {
        this.drawableId = drawableId;
    }
}
