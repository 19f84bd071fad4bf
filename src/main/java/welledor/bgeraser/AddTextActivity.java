/*
 * The font loaded in onCreate serves both the text field and renderText, so the sticker matches
 * what was typed. Blank input keeps the screen open with a prompt. Otherwise textBitmap is set
 * before setResult and finish, so it is ready when the editor handles the result.
 */
package welledor.bgeraser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.AppState;

/**
 * Text tool. Done renders the typed text in the app's font into textBitmap, sized to the text,
 * and returns RESULT_OK to the editor, which adds it as a sticker.
 */
public class AddTextActivity extends Activity {
    public static Bitmap textBitmap;

    private EditText textField;
    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        textField = (EditText) findViewById(R.id.et_text);
        typeface = AppState.loadTypeface(this);
        textField.setTypeface(typeface);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textField.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(AddTextActivity.this, "Please type some text", Toast.LENGTH_SHORT).show();
                    return;
                }
                textBitmap = renderText(text);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** White letters with a black outline, readable on any background. */
    public final Bitmap renderText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(36 * getResources().getDisplayMetrics().density);
        // The outline is a twelfth of the text size: at density 2 the size is 72 px and the
        // outline 6 px.
        float outline = paint.getTextSize() / 12f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The outline width is added on both sides so the stroke, which spreads half its width
        // beyond each glyph edge, isn't cut off.
        int width = (int) Math.ceil(paint.measureText(text) + 2 * outline);
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + 2 * outline);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // ascent is negative, so this puts the top of the tallest glyphs one outline width below
        // the bitmap's top edge.
        float baseline = outline - metrics.ascent;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outline);
        paint.setColor(Color.BLACK);
        canvas.drawText(text, outline, baseline, paint);
        // Filling after stroking lays white over the inner half of the black stroke, leaving a
        // black rim outside the letters.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, outline, baseline, paint);
        return bitmap;
    }
}
