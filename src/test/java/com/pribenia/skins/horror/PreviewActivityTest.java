/*
 * Opens PreviewActivity with id and fav extras and checks what it does with the skin. It covers
 * what the renderer receives, how the favourite button adds and removes Favourites rows, and the
 * two save buttons with and without storage permission. Private renderer state is read by
 * reflection through field, and the database is queried directly to count the rows for a drawable
 * id.
 */
package com.pribenia.skins.horror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.pribenia.skins.horror.dBase.MySQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    private static PreviewActivity open(int id, int fav) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("id", id).putExtra("fav", fav);
        // setup carries the activity through create, start and resume, so the renderer and the
        // banner exist on return.
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static long favourites(int id) {
        SQLiteDatabase db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Counts the rows with this imageindex; the id is bound as a string argument.
        long rows = DatabaseUtils.queryNumEntries(db, "Favourites", "imageindex=?", new String[]{"" + id});
        db.close();
        return rows;
    }

    @Test
    public void previewHandsClassicSlimAndOldSkinsToRenderer() throws Exception {
        // zombie is the plain case: not slim, not legacy, and 64 pixels high.
        Object classic = field(open(R.drawable.zombie, 0), "renderer");
        assertEquals(false, field(classic, "slim"));
        assertEquals(false, field(classic, "oldFormat"));
        assertEquals(64, ((Bitmap) field(classic, "skin")).getHeight());

        // witch is the slim case.
        assertEquals(true, field(field(open(R.drawable.witch, 0), "renderer"), "slim"));

        // mummy is a legacy skin: the renderer gets a bitmap 64 pixels high yet is still told the
        // skin was in the old format.
        PreviewActivity old = open(R.drawable.mummy, 0);
        Object renderer = field(old, "renderer");
        assertEquals(true, field(renderer, "oldFormat"));
        assertEquals(false, field(renderer, "slim"));
        assertEquals(64, ((Bitmap) field(renderer, "skin")).getHeight());
        LinearLayout banner = old.findViewById(R.id.banner);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void favouriteButtonAddsOrRemovesTheSkin() {
        PreviewActivity activity = open(R.drawable.ghost, 0);
        ImageView button = activity.findViewById(R.id.btn_favourite);
        // The tap writes one row, switches to the filled icon, disables the button and shows the
        // saved toast.
        button.performClick();
        assertEquals(1, favourites(R.drawable.ghost));
        assertEquals(R.drawable.favorite_black, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.saved_favorites), ShadowToast.getTextOfLatestToast());

        // fav 1 opens the skin as a favourite, so the filled icon shows from the start; a tap then
        // deletes its row and switches back to the outline icon.
        activity = open(R.drawable.ghost, 1);
        button = activity.findViewById(R.id.btn_favourite);
        assertEquals(R.drawable.favorite_black, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(0, favourites(R.drawable.ghost));
        assertEquals(R.drawable.favorite, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.deleted_favorites), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveToGalleryWritesPngAndScansIt() {
        // Permission is granted up front, so the save goes straight to writing the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreviewActivity activity = open(R.drawable.zombie, 0);
        activity.findViewById(R.id.saveGallery).performClick();
        // The file is written in the MySkins folder on external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "MySkins").listFiles();
        assertEquals(1, saved.length);
        // Any run of digits before zombies.png is accepted, so the test doesn't depend on the
        // exact number.
        assertTrue(saved[0].getName().matches("\\d+zombies\\.png"));
        // The first broadcast asks the media scanner to index the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals(activity.getString(R.string.Downloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingWithoutPermissionWaitsForTheAnswer() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreviewActivity activity = open(R.drawable.zombie, 0);
        activity.findViewById(R.id.saveGallery).performClick();
        // Without permission the save only requests it, with code 112, and writes nothing, so the
        // folder doesn't exist yet.
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
        File folder = new File(Environment.getExternalStorageDirectory(), "MySkins");
        assertNull(folder.list());
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial result shows a toast that mentions permission.
        activity.onRequestPermissionsResult(112, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("permission"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A granted result for the same code carries out the save that was waiting.
        activity.onRequestPermissionsResult(112, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, folder.list().length);
        assertEquals(activity.getString(R.string.Downloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveIntoGameStopsItAndWritesCustomSkin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreviewActivity activity = open(R.drawable.witch, 0);
        // Saving into the game stops the game's package in the background and writes custom.png
        // under its folder.
        activity.findViewById(R.id.saveMin).performClick();
        ShadowActivityManager am = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        // getBackgroundPackage reports the package last passed to killBackgroundProcesses.
        assertEquals("com.mojang.minecraftpe", am.getBackgroundPackage());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/custom.png").isFile());
        assertEquals(activity.getString(R.string.saved_min), ShadowToast.getTextOfLatestToast());
    }
}
