/*
 * Shows one skin on a 3D preview and lets the user mark it as a favourite or save its image.
 * onCreate reads the "id" and "fav" extras, derives the full texture's drawable id into skinId,
 * converts old-format textures and hands the bitmap to SkinRenderer. The favourite button inserts
 * or deletes a Favourites row and switches on the shared fav field. Both save buttons go through
 * permissionsCheck first; if write permission is missing, the clicked view waits in pendingSave
 * and is clicked again from onRequestPermissionsResult under request code 112. Saving writes a PNG
 * either to a MySkins folder or to custom.png in another app's folder.
 */
package com.pribenia.skins.horror;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pribenia.skins.horror.dBase.MySQLiteOpenHelper;
import com.pribenia.skins.horror.rndr.SkinGLSurfaceView;
import com.pribenia.skins.horror.rndr.SkinRenderer;
import com.pribenia.skins.horror.rndr.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PreviewActivity extends AppCompatActivity {
    private ImageView favorites;
    private Button gallery, min;
    private SkinRenderer renderer;
    /**
     * Drawable id of the full texture, set in onCreate from the "id" extra's entry name plus "s";
     * both save listeners decode from it.
     */
    private int skinId;
    /**
     * The bitmap given to the renderer: either the decoded texture or its converted form.
     */
    private Bitmap skin;
    private SQLiteDatabase db;
    /**
     * 1 means the skin is already a favourite; set from the "fav" extra (default 0) and reset to 0
     * after a delete.
     */
    private int fav;
    // The save button clicked while the storage permission was being asked for.
    private View pendingSave;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The window fills the screen in both directions.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setTitle("");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        favorites = findViewById(R.id.btn_favourite);
        gallery = findViewById(R.id.saveGallery);
        min = findViewById(R.id.saveMin);
        // A missing extra reads as 0, so the button starts in its insert state.
        fav = getIntent().getIntExtra("fav", 0);
        if (fav == 1) {
            favorites.setImageResource(R.drawable.favorite_black);
        }

        LinearLayout layout = findViewById(R.id.banner);

        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner));
        adView.setAdSize(AdSize.SMART_BANNER);
        // The banner takes its request from the same Consent.getAdRequest helper the splash screen
        // uses.
        AdRequest adRequest = Consent.getAdRequest(this);
        adView.loadAd(adRequest);
        layout.addView(adView);
        favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch starts from the launch extra and turns to insert after a delete. After
                // an insert the button is disabled, so this screen inserts a row at most once.
                if (fav != 1) {
                    db = new MySQLiteOpenHelper(PreviewActivity.this).getWritableDatabase();
                    ContentValues values = new ContentValues();
                    // The stored key is the raw "id" extra, not the derived skinId, so the delete
                    // branch matches on the same value.
                    values.put("imageindex", getIntent().getIntExtra("id", 0));
                    db.insert("Favourites", null, values);
                    db.close();
                    Toast.makeText(PreviewActivity.this, getString(R.string.saved_favorites), Toast.LENGTH_LONG).show();
                    favorites.setImageResource(R.drawable.favorite_black);
                    favorites.setEnabled(false);
                } else {
                    db = new MySQLiteOpenHelper(PreviewActivity.this).getReadableDatabase();
                    // A missing "id" extra gives "0", so the delete would then target rows whose
                    // imageindex is 0.
                    String index = "" + getIntent().getIntExtra("id", 0);
                    db.delete("Favourites", "imageindex=" + index, null);
                    db.close();
                    Toast.makeText(PreviewActivity.this, getString(R.string.deleted_favorites), Toast.LENGTH_LONG).show();
                    favorites.setImageResource(R.drawable.favorite);
                    // The button stays enabled here, so the next click takes the insert branch.
                    fav = 0;


                }


            }
        });
        min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestPermissions is asynchronous, so without the permission the save waits for
                // the answer and runs from onRequestPermissionsResult.
                if (!permissionsCheck(view)) {
                    return;
                }
                // skinId is always assigned in onCreate before any click can arrive. decodeResource
                // closes the stream it opens; inScaled = false keeps the file's own pixel size.
                BitmapFactory.Options unscaled = new BitmapFactory.Options();
                unscaled.inScaled = false;
                // The texture is decoded again on each click instead of reusing skin, so the file
                // gets the resource as stored, never the converted bitmap.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), skinId, unscaled);
                long timeStamp = System.currentTimeMillis();
                // With millis 12345 and entry name "abc_s", the name is "12345abc_s"; saveToGall
                // adds ".png", and saveToMine always writes custom.png whatever the name.
                String resName = getResources().getResourceEntryName(skinId);
                if (saveToMine(PreviewActivity.this, bitmap, timeStamp + resName)) {
                    Toast.makeText(PreviewActivity.this, R.string.saved_min, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PreviewActivity.this, R.string.failed_min, Toast.LENGTH_SHORT).show();
                }
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!permissionsCheck(view)) {
                    return;
                }
                BitmapFactory.Options unscaled = new BitmapFactory.Options();
                unscaled.inScaled = false;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), skinId, unscaled);
                long timeStamp = System.currentTimeMillis();
                String resName = getResources().getResourceEntryName(skinId);
                if (saveToGall(PreviewActivity.this, bitmap, timeStamp + resName)) {
                    Toast.makeText(PreviewActivity.this, getString(R.string.Downloaded), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PreviewActivity.this, getString(R.string.Failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
        int id = getIntent().getIntExtra("id", 0);
        // With an "id" whose entry name is "skin3", this looks up the drawable "skin3s" in this
        // package; getIdentifier returns 0 if no such drawable exists.
        skinId = getResources().getIdentifier(getResources().getResourceEntryName(id) + "s", "drawable",
                getPackageName());
        SkinGLSurfaceView preview = findViewById(R.id.preview);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap skinBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), skinId, options);

        // The old-format flag is taken from the undecoded bitmap, because skin may be replaced by
        // the Utils.convertOldSkin result.
        if (Utils.isOldSkin(skinBitmap)) {
            skin = Utils.convertOldSkin(this, skinBitmap, R.drawable.empty);
        } else {
            skin = skinBitmap;
        }
        // The third argument is true when the texture is not Steve-shaped. The fourth is the
        // old-format flag from the undecoded bitmap.
        renderer = new SkinRenderer(this, skin, !Utils.isSteveSkin(skin), Utils.isOldSkin(skinBitmap));
        preview.setRenderer(renderer, getResources().getDisplayMetrics().density);
        // Draws the GL surface above the window so the preview is not hidden behind it.
        preview.setZOrderOnTop(true);
        renderer.mCharacter.SetRunning(false);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 112 is the request code used in permissionsCheck.
            case 112: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // performClick runs the same save listener again, and this time it passes
                    // permissionsCheck.
                    if (pendingSave != null) pendingSave.performClick();
                } else {
                    // A denial or an empty result (for example, a cancelled request) only shows
                    // this message and drops the pending save.
                    Toast.makeText(this, "App wasn't allowd to write your storage. It needs permission", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * The request is made only when the permission is missing, and then this keeps the clicked
     * save button and returns false. The answer arrives in onRequestPermissionsResult.
     */
    private boolean permissionsCheck(View save) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            pendingSave = save;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
            return false;
        }
        return true;
    }


    /**
     * Writes name + ".png" into MySkins under the external storage root, then asks the media
     * scanner to index the file. Returns true only when creating the stream, compressing and
     * closing all finish without throwing; any Throwable is printed and gives false.
     */
    public static boolean saveToGall(Context context, Bitmap bitmap, String name) {
        String newName = name + ".png";
        String Dir = String.valueOf(Environment.getExternalStorageDirectory());
        File mediaStorageDir = new File(Dir + "/MySkins/");
        try {
            // The result of mkdirs is not checked. If the folder cannot be made, the
            // FileOutputStream constructor throws and the method returns false.
            if (!mediaStorageDir.exists())
                mediaStorageDir.mkdirs();
            OutputStream outputStream = new FileOutputStream(new File(mediaStorageDir, newName));
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            try {
                outputStream.close();
                // The scan broadcast comes after close so that the scanner sees the finished file.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mediaStorageDir, newName))));
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stops the named package's background processes, then overwrites custom.png in that app's
     * folder under external storage with the given bitmap. Returns false on any Exception after
     * printing it.
     */
    public static boolean saveToMine(Context context, Bitmap bitmap, String imageName) {
        killMine(context);
        try {
            String Dir = String.valueOf(Environment.getExternalStorageDirectory());
            File mediaStorageDir = new File(Dir + "/games/com.mojang/minecraftpe");
            if (!mediaStorageDir.exists())
                mediaStorageDir.mkdirs();
            String mediaDir = mediaStorageDir.getPath();
            String imageFileName = "/custom.png";
            OutputStream outputStream = new FileOutputStream(mediaDir + imageFileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * killBackgroundProcesses affects only processes in the background and requires the
     * KILL_BACKGROUND_PROCESSES permission.
     */
    public static void killMine(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses("com.mojang.minecraftpe");
    }
}
