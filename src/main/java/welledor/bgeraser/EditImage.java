/*
 * Composes the edited cutout. A background frame from bundled assets goes behind it, sticker
 * overlays come from assets or from text made in AddTextActivity, and a tapped effect is applied
 * to the cutout image. The result is captured as one JPEG. onCreate binds the views, shows the
 * frame stored in AppState.selectedFrame and wires the three grids. onClick opens at most one tool
 * panel at a time and runs save. Stickers are StickerViews added to mainLayout and tracked in
 * stickerViews, and the static currentSticker is the one in edit mode. Bitmaps, asset lists and
 * the saved path pass through static AppState fields shared with other screens.
 */
package welledor.bgeraser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.DeselectListener;
import unnamed.EffectAdapter;
import unnamed.EffectFilters;
import unnamed.EffectItem;
import unnamed.EraseTouchListener;
import unnamed.FrameAdapter;
import unnamed.StickerAdapter;
import unnamed.StickerView;
import unnamed.AppState;
import unnamed.AdHelper;

public class EditImage extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rebuilt on every frame-tool tap over the frame asset list; the frame grid's click handler
     * marks its selection.
     */
    public FrameAdapter frameAdapter;
    /**
     * Created only in the sticker branch of onClick, which is also the only place the sticker grid
     * is made visible.
     */
    public StickerAdapter stickerAdapter;
    public EffectAdapter effectAdapter;
    /**
     * Static, so it belongs to the class rather than to one activity instance; it holds the
     * sticker currently in edit mode, or null before any sticker exists.
     */
    public static StickerView currentSticker;
    public GridView frameGrid;
    public GridView stickerGrid;
    public GridView effectGrid;
    public ImageView eraseImage;
    public ImageView backgroundImage;
    public ImageView frameButton;
    public ImageView stickerButton;
    public ImageView saveButton;
    public ImageView effectButton;
    public ImageView textButton;
    public ImageView backButton;
    public TextView frameLabel;
    public TextView stickerLabel;
    public TextView effectLabel;
    public TextView textLabel;
    public TextView titleLabel;
    public FrameLayout mainLayout;
    public Animation showAnimation;
    public Animation hideAnimation;
    /**
     * Ordered list of the stickers on mainLayout, with the last element treated as topmost by
     * onBringToFront; removal callbacks keep it in step with the layout.
     */
    public ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Takes the current sticker out of edit mode, if one exists, so its handles are hidden;
     * resetToolColors calls it on every tool tap and on taps on the canvas.
     */
    public DeselectListener deselectListener = new DeselectListener() {
        @Override
        public void onDeselect() {
            if (EditImage.currentSticker != null) {
                EditImage.currentSticker.setInEdit(false);
            }
        }
    };
    /**
     * Filled by initEffectItems; its positions must line up with the switch in setupEffectGrid.
     */
    public ArrayList<EffectItem> effectItems;
    public Typeface typeface;

    /**
     * Wraps a decoded asset bitmap in a StickerView, places it on mainLayout, records it in
     * stickerViews and makes it the sticker being edited. The stickerGrid click handler calls it
     * once per tapped item.
     */
    public final void addSticker(Bitmap bitmap) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemove() {
                stickerViews.remove(sticker);
                mainLayout.removeView(sticker);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // For the topmost sticker the index equals size minus one and nothing changes;
                // otherwise it moves to the end. Example: in a list of 3, index 0 is removed and
                // appended, becoming index 2. Only the list order changes here, not mainLayout's
                // child order.
                int i = stickerViews.indexOf(stickerView);
                if (i == stickerViews.size() - 1) {
                    return;
                }
                StickerView raisedSticker = (StickerView) stickerViews.remove(i);
                stickerViews.add(stickerViews.size(), raisedSticker);
            }

            @Override
            public void onSelect(StickerView stickerView) {
                // Hands edit mode over: the old sticker loses its handles before the tapped one
                // gains them.
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                currentSticker.setInEdit(true);
            }
        });
        // These are the params passed to addView below, and addView keeps them, so the sticker
        // view fills mainLayout centred; the 300x300 set on the next lines is replaced.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        FrameLayout.LayoutParams fixedSizeParams = new FrameLayout.LayoutParams(300, 300, Gravity.CENTER);
        sticker.setLayoutParams(fixedSizeParams);
        mainLayout.addView(sticker, params);
        stickerViews.add(sticker);
        // Puts the new sticker in edit mode and takes the previous one out of it.
        setActiveSticker(sticker);
    }

    /**
     * Builds 19 entries, positions 0 to 18, all drawn with the same preview drawable. The effect
     * grid's click switch has one case for each position, so adding an entry needs a matching
     * case.
     */
    public final void initEffectItems() {
        effectItems = new ArrayList<>();
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
        effectItems.add(new EffectItem(R.drawable.effect));
    }

    /**
     * Must run after effectGrid is bound in onCreate, since it sets the adapter and click handler
     * on that view.
     */
    public final void setupEffectGrid() {
        initEffectItems();
        effectAdapter = new EffectAdapter(this, effectItems);
        effectGrid.setAdapter(effectAdapter);
        effectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter highlights the tapped cell, and notifyDataSetChanged redraws the
                // grid so the old highlight clears.
                effectAdapter.setSelectedPosition(i);
                effectAdapter.notifyDataSetChanged();
                // The position picks one EffectFilters method, which works on eraseImage, the
                // cutout, not on the background. A position with no case does nothing.
                switch (i) {
                    case 0:
                        EffectFilters.applyEffect0(eraseImage);
                        break;
                    case 1:
                        EffectFilters.applyEffect1(eraseImage);
                        break;
                    case 2:
                        EffectFilters.applyEffect2(eraseImage);
                        break;
                    case 3:
                        EffectFilters.applyEffect3(eraseImage);
                        break;
                    case 4:
                        EffectFilters.applyEffect4(eraseImage);
                        break;
                    case 5:
                        EffectFilters.applyEffect5(eraseImage);
                        break;
                    case 6:
                        EffectFilters.applyEffect6(eraseImage);
                        break;
                    case 7:
                        EffectFilters.applyEffect7(eraseImage);
                        break;
                    case 8:
                        EffectFilters.applyEffect8(eraseImage);
                        break;
                    case 9:
                        EffectFilters.applyEffect9(eraseImage);
                        break;
                    case 10:
                        EffectFilters.applyEffect10(eraseImage);
                        break;
                    case 11:
                        EffectFilters.applyEffect11(eraseImage);
                        break;
                    case 12:
                        EffectFilters.applyEffect12(eraseImage);
                        break;
                    case 13:
                        EffectFilters.applyEffect13(eraseImage);
                        break;
                    case 14:
                        EffectFilters.applyEffect14(eraseImage);
                        break;
                    case 15:
                        EffectFilters.applyEffect15(eraseImage);
                        break;
                    case 16:
                        EffectFilters.applyEffect16(eraseImage);
                        break;
                    case 17:
                        EffectFilters.applyEffect17(eraseImage);
                        break;
                    case 18:
                        EffectFilters.applyEffect18(eraseImage);
                        break;
                }
            }
        });
    }

    @SuppressLint("WrongConstant")
    public final void resetToolColors() {
        deselectListener.onDeselect();

        frameButton.setColorFilter(getResources().getColor(R.color.white));
        stickerButton.setColorFilter(getResources().getColor(R.color.white));
        saveButton.setColorFilter(getResources().getColor(R.color.white));
        effectButton.setColorFilter(getResources().getColor(R.color.white));
        textButton.setColorFilter(getResources().getColor(R.color.white));

        frameLabel.setTextColor(getResources().getColor(R.color.white));
        stickerLabel.setTextColor(getResources().getColor(R.color.white));
        effectLabel.setTextColor(getResources().getColor(R.color.white));
        textLabel.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Decodes the asset at position i of AppState.assetPaths into AppState.backgroundBitmap and
     * shows it behind the cutout. If opening or decoding throws IOException, the stack trace is
     * printed and the background stays as it was.
     */
    public final void loadAssetImage(int i) {
        AssetManager assetManager = getAssets();
        InputStream stream;
        try {
            // get input stream
            stream = assetManager.open(AppState.assetPaths.get(i));
            // decode the image
            AppState.backgroundBitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            // set image to ImageView
            backgroundImage.setImageBitmap(AppState.backgroundBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders the view and all its children, the background, the cutout and any stickers, into a
     * new ARGB_8888 bitmap of the view's current size. The view must already be laid out, since
     * Bitmap.createBitmap rejects a width or height of zero.
     */
    public final Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            final StickerView sticker = new StickerView(this);
            sticker.setBitmap(AddTextActivity.textBitmap);
            sticker.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onRemove() {
                    stickerViews.remove(sticker);
                    mainLayout.removeView(sticker);
                }

                @Override
                public void onBringToFront(StickerView stickerView) {
                    // Same reordering as in addSticker: only stickerViews changes, and the topmost
                    // sticker is left in place.
                    int i = stickerViews.indexOf(stickerView);
                    if (i == stickerViews.size() - 1) {
                        return;
                    }
                    StickerView raisedSticker = (StickerView) stickerViews.remove(i);
                    stickerViews.add(stickerViews.size(), raisedSticker);
                }

                @Override
                public void onSelect(StickerView stickerView) {
                    currentSticker.setInEdit(false);
                    currentSticker = stickerView;
                    currentSticker.setInEdit(true);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            // Replaced by the MATCH_PARENT params passed to addView on the next line, as in
            // addSticker.
            sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
            mainLayout.addView(sticker, params);
            stickerViews.add(sticker);
            setActiveSticker(sticker);
        }
    }

    @Override
    public void onBackPressed() {
        showDiscardDialog();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the canvas itself closes all three panels and clears highlights and sticker
            // selection.
            case R.id.fl_Main:
                resetToolColors();
                frameGrid.setVisibility(View.GONE);
                stickerGrid.setVisibility(View.GONE);
                effectGrid.setVisibility(View.GONE);
                return;
            case R.id.iv_effect:
                resetToolColors();
                // A hidden grid opens with the show animation, and a second tap hides it. The other
                // grids are always closed, so only one panel is open at a time.
                if (effectGrid.getVisibility() == View.GONE) {
                    effectButton.setColorFilter(getResources().getColor(R.color.custom_main));
                    effectLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    effectGrid.setVisibility(View.VISIBLE);
                    effectGrid.startAnimation(showAnimation);
                } else {
                    effectGrid.startAnimation(hideAnimation);
                    effectGrid.setVisibility(View.GONE);
                }
                stickerGrid.setVisibility(View.GONE);
                frameGrid.setVisibility(View.GONE);
                return;
            case R.id.iv_fram:
                // The frame list and adapter are rebuilt on every tap, before the visibility
                // toggle, so the grid's contents are fresh whether it opens or closes.
                resetToolColors();
                AppState.loadAssetList("frame",this);
                frameAdapter = new FrameAdapter(AppState.assetPaths, this);
                frameGrid.setAdapter(frameAdapter);
                if (frameGrid.getVisibility() == View.GONE) {
                    frameButton.setColorFilter(getResources().getColor(R.color.custom_main));
                    frameLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    frameGrid.setVisibility(View.VISIBLE);
                    frameGrid.startAnimation(showAnimation);
                } else {
                    frameGrid.startAnimation(hideAnimation);
                    frameGrid.setVisibility(View.GONE);
                }
                stickerGrid.setVisibility(View.GONE);
                effectGrid.setVisibility(View.GONE);
                return;
            case R.id.iv_sticker:
                resetToolColors();
                // Same toggle as the frame tool, but over the sticker asset list. The stickerGrid
                // click handler indexes AppState.assetPaths by position, matching this adapter.
                AppState.loadAssetList("sticker",this);
                stickerAdapter = new StickerAdapter(AppState.assetPaths, this);
                stickerGrid.setAdapter(stickerAdapter);
                if (stickerGrid.getVisibility() == View.GONE) {
                    stickerButton.setColorFilter(getResources().getColor(R.color.custom_main));
                    stickerLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    stickerGrid.setVisibility(View.VISIBLE);
                    stickerGrid.startAnimation(showAnimation);
                } else {
                    stickerGrid.setVisibility(View.GONE);
                    stickerGrid.startAnimation(hideAnimation);
                }
                effectGrid.setVisibility(View.GONE);
                frameGrid.setVisibility(View.GONE);
                return;
            case R.id.iv_text:
                resetToolColors();
                textButton.setColorFilter(getResources().getColor(R.color.custom_main));
                textLabel.setTextColor(getResources().getColor(R.color.custom_main));
                // Request code 102 is the value onActivityResult checks to turn the returned text
                // bitmap into a sticker.
                startActivityForResult(new Intent(this, AddTextActivity.class), 102);
                stickerGrid.setVisibility(View.GONE);
                effectGrid.setVisibility(View.GONE);
                frameGrid.setVisibility(View.GONE);
                return;
            case R.id.save:
                resetToolColors();
                saveButton.setColorFilter(getResources().getColor(R.color.custom_main));
                // The capture is stored in AppState.editedBitmap and written to disk before
                // SaveShare starts; if it cannot be written, the editor stays open.
                AppState.editedBitmap = captureView(mainLayout);
                if (!saveImageToStorage(AppState.editedBitmap)) {
                    return;
                }

                // checkInterstitial with true decides whether an interstitial is due. The same
                // call with false is made once the ad is dismissed or fails. SaveShare starts from
                // those two callbacks, or at once when no ad is due.
                boolean showInterstitial = AdHelper.checkInterstitial(EditImage.this, true);
                if(showInterstitial){
                    Splash.interstitialAd.loadAd(
                            Splash.interstitialAd.buildLoadAdConfig()
                                    .withAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            Log.e("TAG", "Interstitial ad dismissed.");
                                            AdHelper.checkInterstitial(EditImage.this, false);
                                            // Inside the anonymous listener, EditImage.this is
                                            // needed because plain this would be the listener.
                                            startActivity(new Intent(EditImage.this, SaveShare.class));
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            Log.e("TAG", "Interstitial ad dismissed.");
                                            AdHelper.checkInterstitial(EditImage.this, false);
                                            startActivity(new Intent(EditImage.this, SaveShare.class));
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    }).build());
                } else {
                    startActivity(new Intent(this, SaveShare.class));
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_image);
        // setContentView must come before any findViewById, or the lookups return null.
        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.Fb_banner_cantain));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The typeface is loaded before the labels are bound, because each label applies it right
        // after lookup.
        this.typeface = AppState.loadTypeface(this);
        this.eraseImage = (ImageView) findViewById(R.id.erase_img);
        this.backgroundImage = (ImageView) findViewById(R.id.selectedbg);
        this.stickerButton = (ImageView) findViewById(R.id.iv_sticker);
        this.effectButton = (ImageView) findViewById(R.id.iv_effect);
        this.textButton = (ImageView) findViewById(R.id.iv_text);
        this.frameButton = (ImageView) findViewById(R.id.iv_fram);
        this.saveButton = (ImageView) findViewById(R.id.save);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.frameGrid = (GridView) findViewById(R.id.gv_frame);
        this.stickerGrid = (GridView) findViewById(R.id.gv_sticker);
        this.effectGrid = (GridView) findViewById(R.id.gv_effect);
        this.stickerLabel = (TextView) findViewById(R.id.tv_sticker);
        this.stickerLabel.setTypeface(this.typeface);
        this.effectLabel = (TextView) findViewById(R.id.tv_effect);
        this.effectLabel.setTypeface(this.typeface);
        this.textLabel = (TextView) findViewById(R.id.tv_text);
        this.textLabel.setTypeface(this.typeface);
        this.frameLabel = (TextView) findViewById(R.id.tv_frame);
        this.frameLabel.setTypeface(this.typeface);
        this.titleLabel = (TextView) findViewById(R.id.tv_title);
        this.titleLabel.setTypeface(this.typeface);
        this.mainLayout = (FrameLayout) findViewById(R.id.fl_Main);
        this.frameButton.setOnClickListener(this);
        this.stickerButton.setOnClickListener(this);
        this.effectButton.setOnClickListener(this);
        this.textButton.setOnClickListener(this);
        this.mainLayout.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDiscardDialog();
            }
        });
        this.showAnimation = AppState.loadShowAnimation(this);
        this.hideAnimation = AppState.loadHideAnimation(this);
        // The cutout comes from AppState.erasedBitmap, and its touch listener lets it be moved on
        // the canvas.
        this.eraseImage.setImageBitmap(AppState.erasedBitmap);
        this.eraseImage.setOnTouchListener(new EraseTouchListener());

        // set the FrameAdapter
        AppState.loadAssetList("frame",this);
        // Loading the frame list here lets loadAssetImage(AppState.selectedFrame) below read the
        // frame paths by index before the user opens any panel.
        frameAdapter = new FrameAdapter(AppState.assetPaths, this);
        frameGrid.setAdapter(frameAdapter);

        // Set the selected frame as background
        loadAssetImage(AppState.selectedFrame);

        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The chosen position is stored in AppState.selectedFrame, so the same frame is
                // used the next time this screen is created.
                frameAdapter.setSelectedPosition(position);
                frameAdapter.notifyDataSetChanged();
                AppState.selectedFrame = position;
                loadAssetImage(position);
            }
        });
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // stickerAdapter exists by now, because the grid only becomes visible in the
                // sticker branch of onClick, which creates the adapter. If opening or decoding the
                // asset throws IOException, no sticker is added.
                stickerAdapter.setSelectedPosition(i);
                stickerAdapter.notifyDataSetChanged();
                AssetManager assetManager = getAssets();
                InputStream inputStream;
                try {
                    // get input stream
                    inputStream = assetManager.open(AppState.assetPaths.get(i));
                    // decode the image
                    Bitmap stickerBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    // Each tap adds a new sticker, so tapping the same item twice gives two
                    // independent stickers.
                    addSticker(stickerBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs last, after effectGrid has been bound above.
        setupEffectGrid();
    }

    /**
     * The dialog is not cancelable, so only its buttons close it. The transparent window
     * background lets the custom layout's shape show.
     */
    public final void showDiscardDialog() {
        // The Go Back button starts EraseActivity and finishes this activity, so unsaved edits are
        // dropped. The layout is shared with other dialogs, so its rate button is hidden here.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dailog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView messageView = (TextView) dialog.findViewById(R.id.txt_dia);
        messageView.setText("Are You Sure ? \nDiscard this Image !");
        messageView.setTypeface(this.typeface);
        TextView stayButton = (TextView) dialog.findViewById(R.id.btn_no);
        stayButton.setText("Stay Here");
        stayButton.setTypeface(this.typeface);
        stayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView goBackButton = (TextView) dialog.findViewById(R.id.btn_yes);
        goBackButton.setText("Go Back");
        goBackButton.setTypeface(this.typeface);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditImage.this, EraseActivity.class);
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        });
        TextView rateButton = (TextView) dialog.findViewById(R.id.btn_rate);
        rateButton.setVisibility(View.GONE);

        dialog.show();
    }

    /**
     * Writes the bitmap as a JPEG into AppState.folderName under external storage. On success it
     * asks the media scanner to index the file and returns true. Any exception, including a failed
     * compress, is logged, shown as a toast, and gives false.
     */
    public final boolean saveImageToStorage(Bitmap bitmap) {
        Log.v("TAG", "saveImageToStorage is called");

        // Files go into AppState.folderName directly under the external storage root. The result
        // of mkdirs is not checked, so a failure surfaces only as an exception from the stream
        // below, and then false is returned.
        File exportDir = Environment.getExternalStorageDirectory();
        // dir
        String destinationPath = exportDir.getAbsolutePath() + "/" + AppState.folderName;
        File dir = new File(destinationPath);
        dir.mkdirs();

        // file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String destinationImageName = "Photo" + "_" + timeStamp + ".jpeg";
        File destinationImageFile = new File(dir, destinationImageName);

        // uri
        String destinationImageUri = "file://" + exportDir.getAbsolutePath()
                + "/" + AppState.folderName + "/"
                + destinationImageName;

        // set Stored Image path ->static
        AppState.savedImagePath = exportDir.getAbsolutePath()
                + "/" + AppState.folderName + "/"
                + destinationImageName;

        Log.d("cache uri=", destinationImageUri);

        // save
        try (OutputStream out = new FileOutputStream(destinationImageFile)) {
            // write the file.
            // Quality 100 is the highest JPEG quality. JPEG has no alpha, so any transparent
            // pixels in the capture lose their transparency.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                // compress returns false rather than throwing when it cannot encode, so this throw
                // routes that case into the catch below.
                throw new IOException("The JPEG could not be written");
            }
            out.flush();
            out.close();

            // broadcast to the File system to notify it added a new image
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destinationImageFile));

            sendBroadcast(intent);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Called by both sticker-adding paths. It deselects the previous sticker if there is one, with
     * null on the first sticker, then puts the given sticker in edit mode.
     */
    public final void setActiveSticker(StickerView sticker){
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = sticker;
        currentSticker.setInEdit(true);
    }

}
