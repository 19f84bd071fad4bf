/*
 * Runs the background-erasing screen for the bitmap in AppState.sharedBitmap. After layout, it
 * fits that bitmap to the main layout and shows it in an EraseView stacked over a green-tinted
 * copy. On save, it stores the EraseView's final bitmap in AppState.erasedBitmap and opens
 * EditImage. bindViews wires every button and seek bar and then posts loadBitmap, which creates
 * eraseView before setting any seek-bar progress, since all listeners write to it. Each tool click
 * in onClick clears all highlights and seek panels, highlights its own tool, and sets the
 * EraseView mode, its painting flag and the layout's touch listener.
 */
package welledor.bgeraser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppState;
import unnamed.BitmapFitter;
import unnamed.EraseTouchListener;
import unnamed.AdHelper;
import unnamed.EraseView;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {

    public Typeface fontAustieTf;
    public ImageView backButton;
    public ImageView saveBtn;
    public ImageView redoButton;
    public ImageView undoButton;
    /**
     * Created in loadBitmap rather than bindViews, so it stays null until the posted load runs.
     * Every seek-bar listener and every tool click writes to this view.
     */
    public EraseView eraseView;
    /**
     * A second EraseView holding the tinted copy. It is added beneath eraseView and made visible
     * only by the Restore tool; every other click hides it.
     */
    public EraseView overlayView;
    public RelativeLayout mainLayout;
    public LinearLayout offsetSeekLayout;


    public LinearLayout autoButton;
    public LinearLayout zoomButton;
    public LinearLayout restoreButton;
    public LinearLayout manualButton;

    public LinearLayout thresholdSeekLayout;

    public SeekBar radiusSeekBar;

    public SeekBar thresholdSeekBar;
    public ImageView manualImage, autoImage, restoreImage, zoomImage;
    public TextView manualTitle, autoTitle, restoreTitle, zoomTitle;
    public FrameLayout bottomLayer;
    /**
     * Both offset bars share one listener, so either bar writes the same offset to eraseView.
     */
    public SeekBar manualOffsetSeekBar;
    public SeekBar autoOffsetSeekBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Loaded before bindViews because bindViews applies it to the four tool titles.
        fontAustieTf = AppState.loadTypeface(this);
        bindViews();

        AdHelper.loadBanner(EraseActivity.this, (LinearLayout) findViewById(R.id.Fb_banner_cantain));
    }

    public final void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_Back);
        backButton.setOnClickListener(this);

        saveBtn = (ImageView) findViewById(R.id.iv_save);
        saveBtn.setOnClickListener(this);

        zoomButton = (LinearLayout) findViewById(R.id.iv_Zoom);
        zoomButton.setOnClickListener(this);

        restoreButton = (LinearLayout) findViewById(R.id.iv_Restore);
        restoreButton.setOnClickListener(this);

        autoButton = (LinearLayout) findViewById(R.id.iv_Auto);
        autoButton.setOnClickListener(this);

        manualButton = (LinearLayout) findViewById(R.id.iv_Manual);
        manualButton.setOnClickListener(this);

        redoButton = (ImageView) findViewById(R.id.iv_Redo);
        redoButton.setOnClickListener(this);

        undoButton = (ImageView) findViewById(R.id.iv_Undo);
        undoButton.setOnClickListener(this);


        offsetSeekLayout = (LinearLayout) findViewById(R.id.lay_offset_seek);
        radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
        manualOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar);

        thresholdSeekLayout = (LinearLayout) findViewById(R.id.lay_threshold_seek);
        thresholdSeekBar = (SeekBar) findViewById(R.id.threshold_seekbar);
        autoOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar1);

        // Maps progress p to offset p - 300, so progress 300 means offset 0 and 500 means +200.
        // The tool clicks invert this by setting progress to getOffset() + 300.
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraseView.setOffset(progress - 300);
                eraseView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        autoOffsetSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        manualOffsetSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        // Deferred with post so loadBitmap runs after the layout has been measured; otherwise
        // mainLayout.getWidth() and getHeight() could still be zero when passed to
        // BitmapFitter.fit.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                loadBitmap(AppState.sharedBitmap);
            }
        });


        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Radius is progress + 10, so progress 0 still gives radius 10, and the initial
                // progress of 18 gives 28.
                eraseView.setRadius(progress + 10);
                eraseView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Threshold is progress + 10; the initial progress of 20 from loadBitmap gives 30.
                eraseView.setThreshold(seekBar.getProgress() + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        restoreImage = (ImageView) findViewById(R.id.image_restore);
        restoreTitle = (TextView) findViewById(R.id.ttrestore);
        restoreTitle.setTypeface(fontAustieTf);

        zoomImage = (ImageView) findViewById(R.id.image_zoom);
        zoomTitle = (TextView) findViewById(R.id.ttzoom);
        zoomTitle.setTypeface(fontAustieTf);


        autoImage = (ImageView) findViewById(R.id.image_auto);
        autoTitle = (TextView) findViewById(R.id.ttauto);
        autoTitle.setTypeface(fontAustieTf);

        manualImage = (ImageView) findViewById(R.id.image_manual);
        manualTitle = (TextView) findViewById(R.id.tt_manual);
        manualTitle.setTypeface(fontAustieTf);

        bottomLayer = (FrameLayout) findViewById(R.id.bootmlayer);


        // Starts with no tool highlighted.
        resetIconColors();
    }

    /**
     * Every tool click calls this first and then recolors only its own icon and title with
     * custom_main, so at most one tool is highlighted at a time.
     */
    public final void resetIconColors() {
        manualImage.setColorFilter(getResources().getColor(R.color.white));
        manualTitle.setTextColor(getResources().getColor(R.color.white));
        autoImage.setColorFilter(getResources().getColor(R.color.white));
        autoTitle.setTextColor(getResources().getColor(R.color.white));
        restoreImage.setColorFilter(getResources().getColor(R.color.white));
        restoreTitle.setTextColor(getResources().getColor(R.color.white));
        zoomImage.setColorFilter(getResources().getColor(R.color.white));
        zoomTitle.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Collapses both seek panels. Restore and Manual then reopen the offset panel, and Auto
     * reopens the threshold panel.
     */
    public final void hideSeekLayouts() {
        offsetSeekLayout.setVisibility(LinearLayout.GONE);
        thresholdSeekLayout.setVisibility(LinearLayout.GONE);
    }



    private EraseView getEraseView() {
        return eraseView;
    }

    /**
     * Returns a new bitmap of the same size and config: src is drawn unscaled, then drawPaint
     * fills the whole canvas with green at alpha 90 of 255, about 35%. Transparent areas of src
     * therefore come out as translucent green.
     */
    public Bitmap createOverlay(Bitmap src) {
        Bitmap dest = Bitmap.createBitmap(src.getWidth(),
                src.getHeight(), src.getConfig());

        Canvas cs = new Canvas(dest);
        Paint tPaint = new Paint();
        tPaint.setColor(Color.GREEN);
        tPaint.setAlpha(90);
        cs.drawBitmap(src, 0, 0, null);
        cs.drawPaint(tPaint);

        return dest;
    }

    @SuppressLint("WrongConstant")
    public final void loadBitmap(Bitmap originalBitmap) {
        // Both views are rebuilt on each call; removeAllViews below drops any earlier pair from
        // the layout.
        eraseView = new EraseView(this);
        overlayView = new EraseView(this);
        Bitmap bitmap = BitmapFitter.fit(originalBitmap, mainLayout.getWidth(), mainLayout.getHeight());

        eraseView.setImageBitmap(bitmap);
        overlayView.setImageBitmap(createOverlay(bitmap));
        // No tool is active until a button is clicked: painting is off and the mode is NONE.
        eraseView.setPaintEnabled(false);
        eraseView.setMode(EraseView.MODE_NONE);
        eraseView.invalidate();
        // setProgress fires onProgressChanged when the value changes. That is why eraseView must
        // already exist here; it ends with offset 200, radius 28 and threshold 30.
        manualOffsetSeekBar.setProgress(500);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);

        RelativeLayout mainRelativeLayout = (RelativeLayout) findViewById(R.id.main_rel_parent);
        // The parent's current pixel size is read here and set back as its layout params, which
        // fixes it at that size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mainRelativeLayout.getWidth(), mainRelativeLayout.getHeight());

        this.mainLayout.removeAllViews();
        // Scale is reset to 1 so a newly loaded image starts unscaled.
        this.mainLayout.setScaleX(1f);
        this.mainLayout.setScaleY(1f);
        // Added first so it sits below eraseView in drawing order.
        mainLayout.addView(overlayView);
        mainLayout.addView(eraseView);
        mainRelativeLayout.setLayoutParams(layoutParams);
        overlayView.setMode(EraseView.MODE_SHOW);
        overlayView.setPaintEnabled(false);
        eraseView.invalidate();
        // Hidden until the Restore tool is chosen.
        overlayView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // slideUpAnimation slides the bottom layer up from 200 px below to its resting place.
        // With setFillAfter it stays there after the 500 ms run.
        TranslateAnimation slideUpAnimation =new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (v.getId()) {
            // Leaves without storing any result.
            case R.id.iv_Back: {
                resetIconColors();
                hideSeekLayouts();
                overlayView.setVisibility(View.GONE);

                finish();
                return;
            }

            case R.id.iv_save:
                resetIconColors();

                hideSeekLayouts();
                // Stored before EditImage starts so the next screen can read it from AppState.
                AppState.erasedBitmap = eraseView.getFinalBitmap();
                overlayView.setVisibility(View.GONE);
                startActivity(new Intent(this, EditImage.class));
                finish();
                return;

            case R.id.iv_Zoom: {
                resetIconColors();

                hideSeekLayouts();
                zoomImage.setColorFilter(getResources().getColor(R.color.custom_main));
                zoomTitle.setTextColor(getResources().getColor(R.color.custom_main));


                overlayView.setVisibility(View.GONE);
                eraseView.setPaintEnabled(false);
                // Zoom routes layout touches to an EraseTouchListener with painting disabled. The
                // other tools set the listener back to null.
                mainLayout.setOnTouchListener(new EraseTouchListener());
                eraseView.setMode(EraseView.MODE_NONE);
                eraseView.invalidate();
                return;
            }

            case R.id.iv_Restore: {
                resetIconColors();

                hideSeekLayouts();
                restoreImage.setColorFilter(getResources().getColor(R.color.custom_main));
                restoreTitle.setTextColor(getResources().getColor(R.color.custom_main));

                // Restore is the only tool that shows the tinted overlay.
                overlayView.setVisibility(View.VISIBLE);
                // Syncs the slider to the current offset; an offset of 200 gives progress 500,
                // which the listener maps back to 200.
                manualOffsetSeekBar.setProgress(getEraseView().getOffset() + 300);
                offsetSeekLayout.setVisibility(LinearLayout.VISIBLE);
                slideUpAnimation.setDuration(500);
                slideUpAnimation.setFillAfter(true);
                bottomLayer.startAnimation(slideUpAnimation);
                eraseView.setPaintEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMode(EraseView.MODE_RESTORE);
                eraseView.invalidate();
                return;
            }

            case R.id.iv_Auto: {
                resetIconColors();
                hideSeekLayouts();
                autoImage.setColorFilter(getResources().getColor(R.color.custom_main));
                autoTitle.setTextColor(getResources().getColor(R.color.custom_main));

                overlayView.setVisibility(View.GONE);
                // Auto syncs its own offset bar and opens the threshold panel rather than the
                // offset panel.
                autoOffsetSeekBar.setProgress(getEraseView().getOffset() + 300);
                thresholdSeekLayout.setVisibility(LinearLayout.VISIBLE);
                slideUpAnimation.setDuration(500);
                slideUpAnimation.setFillAfter(true);
                bottomLayer.startAnimation(slideUpAnimation);
                eraseView.setPaintEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMode(EraseView.MODE_AUTO);
                eraseView.invalidate();
                return;
            }

            case R.id.iv_Manual: {
                resetIconColors();
                hideSeekLayouts();
                manualImage.setColorFilter(getResources().getColor(R.color.custom_main));
                manualTitle.setTextColor(getResources().getColor(R.color.custom_main));

                overlayView.setVisibility(View.GONE);
                manualOffsetSeekBar.setProgress(getEraseView().getOffset() + 300);
                eraseView.setPaintEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMode(EraseView.MODE_MANUAL);
                eraseView.invalidate();
                offsetSeekLayout.setVisibility(LinearLayout.VISIBLE);
                slideUpAnimation.setDuration(500);
                slideUpAnimation.setFillAfter(true);
                bottomLayer.startAnimation(slideUpAnimation);
                return;
            }

            case R.id.iv_Undo: {
                // The dialog cannot be cancelled. The worker thread posts undo to the UI thread,
                // where views must be changed, then sleeps 500 ms, so the dialog stays up about
                // half a second. If sleep is interrupted, the exception is printed and the dialog
                // is still dismissed.
                final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                dialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    getEraseView().undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).start();
                return;
            }
            case R.id.iv_Redo: {
                // Same pattern as undo, calling redo on the UI thread.
                final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                dialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    getEraseView().redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).start();
                return;
            }

            // Clicks on any other view are ignored.
            default:
                return;
        }
    }
}
