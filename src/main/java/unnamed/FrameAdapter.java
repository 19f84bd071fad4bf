/*
 * Fills a grid with pictures decoded from app assets, one cell per asset path.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** The frame grid: a cell for each asset picture at the given paths. */
public class FrameAdapter extends PictureGridAdapter<String> {

    public FrameAdapter(ArrayList<String> paths, Context context) {
        super(context, paths);
    }

    @Override
    void show(ImageView cell, int position, String path) {
        // The asset is decoded on every bind, on the calling thread. On an IOException the cell
        // keeps whatever picture its recycled view last had.
        try (InputStream stream = context.getAssets().open(path)) {
            cell.setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
