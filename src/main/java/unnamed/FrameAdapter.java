package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import welledor.bgeraser.R;

/** A grid of the asset pictures at the given paths; the chosen cell is marked. */
public class FrameAdapter extends BaseAdapter {
    private final ArrayList<String> paths;
    private final Context context;
    private int selectedPosition = -1;

    public FrameAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = cell(context, convertView, position == selectedPosition);
        try (InputStream stream = context.getAssets().open(paths.get(position))) {
            cell.setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cell;
    }

    /** A square grid cell, with the main colour behind it when it is the chosen one. */
    static ImageView cell(Context context, View convertView, boolean selected) {
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            cell = new ImageView(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.setPadding(size / 10, size / 10, size / 10, size / 10);
        }
        cell.setBackgroundColor(selected ? context.getResources().getColor(R.color.custom_main) : 0);
        return cell;
    }
}
