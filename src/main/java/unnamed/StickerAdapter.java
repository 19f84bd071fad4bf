/*
 * Gives the sticker grid its own type while reusing the frame grid's asset decoding and cells.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

/** The sticker grid: the same cells as the frame grid, over the sticker pictures. */
public class StickerAdapter extends FrameAdapter {

    public StickerAdapter(ArrayList<String> paths, Context context) {
        super(paths, context);
    }
}
