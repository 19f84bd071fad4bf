/*
 * Decodes the JPEG whose path the editor left in AppState.savedImagePath into the image view, and
 * on the share button sends that same file to a chooser as an image stream.
 */
package welledor.bgeraser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import unnamed.AppState;

/** Shows the picture the editor saved and shares that file. */
public class SaveShare extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share);
        ((ImageView) findViewById(R.id.iv_saved)).setImageBitmap(BitmapFactory.decodeFile(AppState.savedImagePath));
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The path is read again at click time, so the file shared is whatever
                // savedImagePath names then, not only the one decoded at creation.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppState.savedImagePath)));
                startActivity(Intent.createChooser(share, "Share image"));
            }
        });
    }
}
