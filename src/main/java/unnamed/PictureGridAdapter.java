/*
 * Base adapter for the picture grids. It builds and recycles square ImageView cells, highlights
 * one chosen position, and leaves filling each cell to the subclass through show.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import welledor.bgeraser.R;

/** A grid of square picture cells, one an item; the chosen cell has the main colour behind it. */
abstract class PictureGridAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final List<T> items;
    /**
     * -1 highlights no cell; setting a position changes nothing on screen until the grid rebinds
     * its cells.
     */
    private int selectedPosition = -1;

    PictureGridAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /** Puts the item's picture into its cell. */
    abstract void show(ImageView cell, int position, T item);

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            // 64 dp in pixels, for example 192 at density 3, with a tenth of that, 19 px, as
            // padding on each side.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            cell = new ImageView(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.setPadding(size / 10, size / 10, size / 10, size / 10);
        }
        // The background is set on every bind, not only on creation, because a recycled cell may
        // still carry the highlight of another position.
        cell.setBackgroundColor(position == selectedPosition ? context.getResources().getColor(R.color.custom_main) : Color.TRANSPARENT);
        show(cell, position, items.get(position));
        return cell;
    }
}
