/*
 * Loads the image named by the image_Uri extra, scales it to fit the screen, and lets the user
 * outline a region with a CropView whose points are read from the static CropView.points list. On
 * Done, applyCropMask draws the image through a blurred mask of that outline into resultImage.
 * After 100 ms, saveCroppedImage snapshots rootLayout, trims it to its non-transparent bounds,
 * caps it to the display size, stores it in AppState.sharedBitmap and opens EraseActivity. Reset
 * and each successful save rebuild the CropView through initCropView, which also sizes its
 * container to the scaled bitmap.
 */
package welledor.bgeraser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AppState;
import unnamed.CropView;

public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView showImage;
    public ImageView resultImage;
    public ProgressDialog progressDialog;
    public Uri imageUri;

    public LinearLayout resetButton;
    public LinearLayout doneButton;

    public Typeface fontAustieTf;

    /**
     * These start as the decoded size and end as the scaled size that bitmap is resized to.
     */
    public int imageWidth;
    public int imageHeight;

    /**
     * The full display size in pixels, also used as the size of the mask canvas in applyCropMask.
     */
    public int screenWidth;
    public int screenHeight;

    public TextView resetTv,doneTv;


    public RelativeLayout cropContainer;
    public CropView cropView;

    public ImageView resetImage,doneImage;

    /**
     * Holds the scaled image after onCreate; initCropView sizes the container to it, and
     * applyCropMask draws it.
     */
    public Bitmap bitmap;

    public RelativeLayout closeView;

    public RelativeLayout rootLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fontAustieTf = AppState.loadTypeface(this);
        // Expects the source image as a URI string in the image_Uri extra.
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream inputStream = null;
        try {
            // If opening fails, the stream stays null and decoding yields no bitmap, which the
            // null check below turns into a toast and finish.
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Must run before initCropView, which needs cropContainer.
        bindViews();
        
        this.imageWidth = bitmap.getWidth();
        this.imageHeight = bitmap.getHeight();
        
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        float density = getResources().getDisplayMetrics().density;

        // The target area leaves 1 dp in width and 60 dp in height. With density 3 on a 1080x2340
        // screen, this gives 1077x2160.
        int width = screenWidth - ((int)(density));
        int height = screenHeight - ((int)(density * 60));

        // Small images grow by 10% per step, truncated to int, and by at least 1 pixel. The test
        // runs before each step, so the last step can pass width - 20 by up to 10%. For example,
        // 500x400 with width 1077 ends at 1069x854.
        if(imageWidth< width && imageHeight< height) {
            while (imageWidth < width - 20 && imageHeight < height) {
                imageWidth = Math.max(imageWidth + 1, (int)(imageWidth * 1.1));
                imageHeight = Math.max(imageHeight + 1, (int)(imageHeight * 1.1));
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
            System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
        }else{
            // Shrinks both sides by 10%, truncating to int, until both fit. The test runs first,
            // so a size that already fits is only rescaled to itself. For example, 4000x3000
            // against 1077x2160 takes 13 steps and ends at 1013x760.
            while(true){
                if(imageWidth <= width && imageHeight <= height){
                    bitmap = Bitmap.createScaledBitmap(bitmap,imageWidth,imageHeight,true);
                    System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
                    break;
                }
                imageWidth = (int)(imageWidth*0.9);
                imageHeight = (int)(imageHeight* 0.9);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
        }

        initCropView();
    }

    @SuppressLint("WrongConstant")
    public final void bindViews() {
        cropContainer = (RelativeLayout) findViewById(R.id.crop_it);
        resetButton = (LinearLayout) findViewById(R.id.reset);
        resetButton.setOnClickListener(this);



        this.closeView =(RelativeLayout) findViewById(R.id.closeView);
        closeView.setOnClickListener(this);

        showImage = (ImageView) findViewById(R.id.show);

        resultImage = (ImageView) findViewById(R.id.our_image);
        doneButton = (LinearLayout) findViewById(R.id.done);
        doneButton.setOnClickListener(this);

        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.INVISIBLE);

        resetTv = (TextView) findViewById(R.id.tv_reset);
        resetTv.setTypeface(fontAustieTf);

        resetImage = (ImageView) findViewById(R.id.iv_reset);
        doneImage = (ImageView) findViewById(R.id.iv_done);
        doneImage.setOnClickListener(this);

        doneTv =(TextView) findViewById(R.id.tv_done);
        doneTv.setTypeface(fontAustieTf);
        resetButtonColors();

    }


    /**
     * Scans every pixel to find the bounding box of all pixels with nonzero alpha and returns that
     * region as a new bitmap. If opaque pixels span only x 10..19 and y 5..9, the result is 10x5,
     * taken from (10, 5).
     */
    public Bitmap cropToContent(Bitmap bitmap) {
        int firstX = bitmap.getWidth();
        int lastX = -1;
        int firstY = bitmap.getHeight();
        int lastY = -1;

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Alpha is the top byte of the packed ARGB color.
                int alpha = (bitmap.getPixel(x, y) >> 24) & 255;

                if (alpha > 0) { // pixel is not 100% transparent
                    if (x < firstX)
                        firstX = x;
                    if (x > lastX)
                        lastX = x;
                    if (y < firstY)
                        firstY = y;
                    if (y > lastY)
                        lastY = y;
                }
            }
        }

        // If no pixel has alpha, lastX stays -1, below firstX, so the method returns null.
        if (lastX >= firstX && lastY >= firstY) {
            return Bitmap.createBitmap(bitmap, firstX, firstY, (lastX - firstX) + 1, (lastY - firstY) + 1);
        } else
            return null;
    }


    /**
     * Draws the outline's filled, blurred shape onto a screen-sized transparent canvas, then draws
     * the image over it through an xfermode. SRC_IN keeps the image only where the shape was drawn
     * (inverse mode), and SRC_OUT keeps it only outside. The 40 px blur softens the edge of the
     * kept region.
     */
    public void applyCropMask(boolean isInverseMode) {

        System.out.println("ImageCrop=-=-=-=-=-");
        Bitmap alpha = Bitmap.createBitmap(screenWidth, screenHeight, bitmap.getConfig());
        Canvas alphaCanvas = new Canvas(alpha);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);

        Path path = new Path();
        for (int i = 0; i < CropView.points.size(); i++) {
            path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);

        }

        System.out.println("points"+CropView.points.size());

        alphaCanvas.drawPath(path, paint);

        // The xfermode is set only after the path is drawn, so the shape itself is painted
        // normally and only the bitmap draw is masked.
        if (isInverseMode) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        }

        alphaCanvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);


        // Shown in resultImage so that saveCroppedImage can capture it from rootLayout.
        resultImage.setImageBitmap(alpha);


    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Clears both highlights; each click handler then recolors only its own button.
     */
    public final void resetButtonColors() {
        resetImage.setColorFilter(getResources().getColor(R.color.white));
        resetTv.setTextColor(getResources().getColor(R.color.white));

        doneImage.setColorFilter(getResources().getColor(R.color.white));
        doneTv.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.closeView:
                closeView.setVisibility(View.GONE);


                break;
            case R.id.reset:
                resetButtonColors();
                resetImage.setColorFilter(getResources().getColor(R.color.custom_main));
                resetTv.setTextColor(getResources().getColor(R.color.custom_main));
                // Clears the previous result and starts a fresh outline.
                resultImage.setImageBitmap(null);
                initCropView();
                break;

            case R.id.done:
            case R.id.iv_done:
                resetButtonColors();
                doneImage.setColorFilter(getResources().getColor(R.color.custom_main));
                doneTv.setTextColor(getResources().getColor(R.color.custom_main));
                // rootLayout starts INVISIBLE from bindViews and is shown here so it can be drawn
                // into the snapshot.
                rootLayout.setVisibility(View.VISIBLE);

                // With no outline points, nothing is cropped; the user is only prompted.
                if (CropView.points.size()== 0) {
                    Snackbar snackbar = Snackbar.make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);
                    TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.WHITE);
                    snackbar.show();

                } else {

                    boolean isInverted = CropView.isInverted();
                    System.out.println("boolean_value"+isInverted);
                    applyCropMask(isInverted);

                    saveCroppedImage();
                }
                break;
        }
    }


    public final void saveCroppedImage() {

        /**
         * <p>
         * This will take screenshot of cropped image
         */
        progressDialog = ProgressDialog.show( FreeCropActivity.this, "Please Wait", "Image is saving");


        int delay = 100; // delay before capturing the cropped view
        // The Handler is bound to the UI thread's looper, so the capture runs on the UI thread
        // after the click has returned.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppState.sharedBitmap = captureViewBitmap(rootLayout);
                                    // An outline that encloses no area keeps nothing: ask again.
                                    if (AppState.sharedBitmap == null) {
                                        Snackbar.make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT).show();
                                        resultImage.setImageBitmap(null);
                                        initCropView();
                                        progressDialog.dismiss();
                                        return;
                                    }

                                    Display display = getWindowManager().getDefaultDisplay();
                                    int width = display.getWidth();
                                    int height = display.getHeight();

                                    // Caps the result to the display while keeping its shape. Tall
                                    // images check height first and wide ones check width first,
                                    // and integer division truncates. On a 1080x2160 display,
                                    // 900x2400 becomes 810x2160, and 3000x1200 becomes 1080x432.
                                    if (AppState.sharedBitmap.getHeight() > AppState.sharedBitmap.getWidth()) {
                                        if (AppState.sharedBitmap.getHeight() > height) {
                                            AppState.sharedBitmap = Bitmap.createScaledBitmap(AppState.sharedBitmap, (AppState.sharedBitmap.getWidth() * height) / AppState.sharedBitmap.getHeight(), height, false);
                                        }
                                        if (AppState.sharedBitmap.getWidth() > width) {
                                            AppState.sharedBitmap = Bitmap.createScaledBitmap(AppState.sharedBitmap, width, (AppState.sharedBitmap.getHeight() * width) / AppState.sharedBitmap.getWidth(), false);
                                        }
                                    } else {
                                        if (AppState.sharedBitmap.getWidth() > width) {
                                            AppState.sharedBitmap = Bitmap.createScaledBitmap(AppState.sharedBitmap, width, (AppState.sharedBitmap.getHeight() * width) / AppState.sharedBitmap.getWidth(), false);
                                        }
                                        if (AppState.sharedBitmap.getHeight() > height) {
                                            AppState.sharedBitmap = Bitmap.createScaledBitmap(AppState.sharedBitmap, (AppState.sharedBitmap.getWidth() * height) / AppState.sharedBitmap.getHeight(), height, false);
                                        }
                                    }

                                    // EraseActivity reads AppState.sharedBitmap once it has laid
                                    // out. This screen then resets its crop so it is ready for a
                                    // new outline.
                                    Intent intent = new Intent(FreeCropActivity.this, EraseActivity.class);
                                    startActivity(intent);
                                    resultImage.setImageBitmap(null);
                                    initCropView();

                                    progressDialog.dismiss();
                                }

                            }

                , delay);
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size, then trims it with
     * cropToContent. The view must have a nonzero size, and the result is null if nothing drawn is
     * visible.
     */
    public final Bitmap captureViewBitmap(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        b = cropToContent(b);
        return b;
    }


    /**
     * Sizes the container to the scaled bitmap, then replaces any existing CropView with a new one
     * built from that bitmap.
     */
    public final void initCropView() {
        RelativeLayout.LayoutParams cropRelLayoutParams = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        cropRelLayoutParams.height = bitmap.getHeight();
        cropRelLayoutParams.width = bitmap.getWidth();
        cropContainer.setLayoutParams(cropRelLayoutParams);
        cropContainer.removeView(cropView);
        cropView = new CropView(this, bitmap);
        cropContainer.addView(cropView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
