/*
 * Fills the effects grid, previewing effect number n in the cell at position n.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

/** The effects grid: each cell shows its item's picture with that cell's effect on it. */
public class EffectAdapter extends PictureGridAdapter<EffectItem> {

    public EffectAdapter(Context context, ArrayList<EffectItem> items) {
        super(context, items);
    }

    @Override
    void show(ImageView cell, int position, EffectItem item) {
        cell.setImageResource(item.drawableId);
        // Position doubles as the effect number, so the items must be listed in EffectFilters'
        // order, 0 to 18.
        EffectFilters.applyEffect(cell, position);
    }
}
