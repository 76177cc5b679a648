package com.evnerix.togetherlol;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The device's media for the tests that go through the app's media picker: files in storage and the media store. */
final class TestMedia {

    private TestMedia() {
    }

    /** Empties the device's media store and puts it in place of the system's (call in each test's set-up). */
    static void reset() {
        DeviceMedia.rows.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** A 640x480 JPEG picture in the device's storage. */
    static String picture(String name) throws Exception {
        return picture(name, 640, 480);
    }

    /** A JPEG picture of the given size in the device's storage. */
    static String picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x40);
            }
        }
        ImageIO.write(image, "jpg", file);
        return file.getAbsolutePath();
    }

    /** A video file in the device's storage. */
    static String clip(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        return file.getAbsolutePath();
    }

    /**
     * Starts the picker that the screen on top asked for and picks its item at the position (once the grid shows it):
     * the picker closes, and its answer reaches the screen as it comes back.
     */
    static void choose(ShadowActivity.IntentForResult toPicker, int position) throws Exception {
        Activity picker = AppHarness.start(toPicker.intent);
        GridView grid = grid(picker.getWindow().getDecorView());
        assertTrue(AppHarness.waitFor(() -> grid.getChildCount() > position, 3000));
        grid.performItemClick(grid.getChildAt(position), position, position);
        assertTrue(AppHarness.waitFor(picker::isDestroyed, 3000));
    }

    /** The picker's grid of items. */
    static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's media store as the picker queries it: the pictures and videos put into it, newest first. */
    public static class DeviceMedia extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        static void image(String path) {
            rows.add(new Object[]{path, rows.size() + 1L, 0L, false});
        }

        static void video(String path, long millis) {
            rows.add(new Object[]{path, rows.size() + 1L, millis, true});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean video = uri.getPath().contains("video");
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = rows.get(i);
                if ((Boolean) row[3] != video) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    values[c] = MediaStore.MediaColumns.DATA.equals(projection[c]) ? row[0]
                            : MediaStore.MediaColumns.DATE_ADDED.equals(projection[c]) ? row[1] : row[2];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
