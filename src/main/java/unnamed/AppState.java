/*
 * Holds static state that the screens share for the whole process: the bitmaps passed along the
 * editing flow, the save folder and path, the last chosen frame, and the asset list the frame and
 * sticker grids read. It also loads the app font and builds the slide animations that show and
 * hide the grids. These are plain static fields, so any screen may read or replace them, and they
 * last only as long as the process.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.io.IOException;
import java.util.ArrayList;

/**
 * State handed from screen to screen: the crop result goes to the eraser in sharedBitmap, the
 * erased result to the editor in erasedBitmap, and the edited picture to the share screen.
 */
public class AppState {
    public static Bitmap sharedBitmap;
    public static Bitmap erasedBitmap;
    public static Bitmap backgroundBitmap;
    public static Bitmap editedBitmap;
    public static String savedImagePath;
    /** Folder under the external storage root that saved pictures go into. */
    public static String folderName = "Background Eraser";
    /** Index of the frame last chosen, kept while the app runs. */
    public static int selectedFrame = 0;
    /** Asset paths, such as frame/frame1.png, of the folder that loadAssetList read last. */
    public static ArrayList<String> assetPaths = new ArrayList<>();

    private static final String FONT_PATH = "fonts/austie.ttf";

    /** Replaces assetPaths with a new list of the pictures under the given assets folder. */
    public static void loadAssetList(String folder, Context context) {
        // A fresh list is built and assigned at the end, so a grid still holding the previous list
        // keeps its items. If listing throws, assetPaths becomes whatever was added before the
        // failure, possibly empty.
        ArrayList<String> paths = new ArrayList<>();
        try {
            for (String name : context.getAssets().list(folder)) {
                paths.add(folder + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        assetPaths = paths;
    }

    public static Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), FONT_PATH);
    }

    /** A grid slides up into place from its own height below. */
    public static Animation loadShowAnimation(Context context) {
        return slide(1f, 0f);
    }

    /** A grid slides down out of sight. */
    public static Animation loadHideAnimation(Context context) {
        return slide(0f, 1f);
    }

    private static Animation slide(float fromY, float toY) {
        // Y is measured in units of the grid's own height, so 1 is exactly its height below its
        // place whatever its size, and x never moves.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }
}
