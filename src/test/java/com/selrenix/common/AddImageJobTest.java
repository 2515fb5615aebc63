/*
 * Robolectric tests of the picture grids used when composing content, run against the shared
 * backend that CommonJobs starts. The first test feeds two PNGs to AddImageAdapter and waits for
 * the server to store both uploads. It then swaps them with ImageDragHelperCallback.onMove and
 * checks that onCheckUpload returns their ids in the shown order. The second test serves a fake
 * camera roll through CameraRoll under the media store authority, opens the picker from the add
 * tile, grants its permission request and checks the listed paths. The third checks that
 * AddNetImageAdapter hands picked rows over on the main thread. Pictures are told apart by width,
 * since the server's image rows record it.
 */
package com.selrenix.common;

import static com.selrenix.common.CommonJobs.idle;
import static com.selrenix.common.CommonJobs.server;
import static com.selrenix.common.CommonJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.db.ImageModel;
import com.luck.picture.lib.adapter.PictureImageGridAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.selrenix.common.adapter.AddNetImageAdapter;
import com.selrenix.common.addimage.AddImageAdapter;
import com.selrenix.common.addimage.ImageDragHelperCallback;
import com.selrenix.common.upload.PostImageListener;
import com.selrenix.network.SelrenixType;
import com.selsario.digit.Taps;
import com.selsario.digit.host.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Pick two pictures for a post, drag the second before the first, and upload them in that order; the picker asks for the photos first. */
@RunWith(RobolectricTestRunner.class)
public class AddImageJobTest {

    /**
     * Started once for the class; every test reaches it through server().
     */
    @BeforeClass
    public static void startBackend() {
        CommonJobs.startBackend();
    }

    @Test
    public void pickTwoPicturesReorderAndUpload() throws Exception {
        // Deleting this account's earlier image rows makes the count of 2 below count only this
        // run's uploads.
        Store.User me = CommonJobs.signIn("13800000701");
        server().store.remove("images", r -> me.id.equals(r.get("user_id")));
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout page = new LinearLayout(screen);
        RecyclerView grid = new RecyclerView(screen);
        EditText input = new EditText(screen);
        // The grid gets the same fixed 1080 by 1200 size that layout() measures it with.
        page.addView(grid, new LinearLayout.LayoutParams(1080, 1200));
        page.addView(input);
        screen.setContentView(page);
        AddImageAdapter adapter = new AddImageAdapter(SelrenixType.FEED);
        adapter.setImageWidthHeight(300);
        grid.setLayoutManager(new GridLayoutManager(screen, 3));
        grid.setAdapter(adapter);
        // As the publish screens join them: the grid, the drag helper and its delete bar.
        ImageDragHelperCallback.addImageDragHelper(grid, adapter, screen, input);

        // The picker hands back two pictures: the grid shows them and the add tile, and uploads them at once.
        String first = picture("first", 40);
        // Widths 40 and 60 differ so that id() can find each upload's row by width.
        String second = picture("second", 60);
        adapter.onResult(new ArrayList<>(List.of(media(first), media(second))));
        layout(grid);
        // Three children: the two pictures plus the add tile.
        assertEquals(3, grid.getChildCount());
        waitFor("both uploaded", () -> images(me).size() == 2);
        // the answers reach the main thread a moment after the server has kept the pictures
        for (int i = 0; i < 10; i++) {
            // Ten rounds of 30 ms real sleep and 30 ms of main looper time give about 300 ms for
            // the posted upload answers to be run.
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
        }

        // Dragging the second onto the first swaps them.
        ImageDragHelperCallback drag = new ImageDragHelperCallback(adapter, new View(screen));
        // Moving adapter position 1 onto 0 swaps the data, so the picture picked second is now
        // first.
        drag.onMove(grid, grid.findViewHolderForAdapterPosition(1), grid.findViewHolderForAdapterPosition(0));
        assertEquals(second, adapter.getData(0).imagePath());
        // The add tile never moves.
        RecyclerView.ViewHolder addTile = grid.findViewHolderForAdapterPosition(2);
        // makeMovementFlags(UP, 0) puts UP in the drag bits, so an AND of zero means the add tile
        // cannot be dragged up.
        assertEquals(0, drag.getMovementFlags(grid, addTile) & ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP, 0));

        // Posting asks for the ids in the order shown; pictures already uploaded are not sent again.
        AtomicReference<String> ids = new AtomicReference<>();
        // Only onSuccess is overridden; data carries the comma-joined ids.
        adapter.onCheckUpload(new PostImageListener() {
            @Override
            public void onSuccess(String data, ImageModel... models) {
                ids.set(data);
            }
        });
        waitFor("the ids", () -> ids.get() != null);
        List<Map<String, Object>> rows = images(me);
        // Still two rows, so no picture was uploaded a second time.
        assertEquals(2, rows.size());
        // The expected ids are the 60-wide picture's then the 40-wide picture's, which is the
        // order after the swap.
        assertEquals(id(rows, 60) + "," + id(rows, 40), ids.get());
    }

    @Test
    public void theFirstPickerAfterThePhotoPermissionIsGrantedShowsThePhotos() throws Exception {
        CommonJobs.signIn("13800000702");
        // Set before the provider is built; rows() reads this static array for every query.
        CameraRoll.files = new String[]{picture("roll-first", 40), picture("roll-second", 50)};
        // Registering under MediaStore.AUTHORITY sends the picker's media queries to CameraRoll.
        Robolectric.buildContentProvider(CameraRoll.class).create(MediaStore.AUTHORITY);
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView grid = new RecyclerView(screen);
        AddImageAdapter adapter = new AddImageAdapter(SelrenixType.FEED);
        adapter.setImageWidthHeight(200);
        grid.setLayoutManager(new GridLayoutManager(screen, 3));
        grid.setAdapter(adapter);
        screen.setContentView(grid);
        // the picker takes no second tap within 0.6 s of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // The add tile opens the picker, which asks for the photos; the person grants them.
        Taps.tap(grid.findViewHolderForAdapterPosition(0).itemView);
        // The add tile's intent is only recorded, so the picker activity is built from that
        // intent's component class by hand.
        Intent open = shadowOf(screen).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        idle();
        // Takes the picker's last permission request and grants it at the application level.
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every asked permission
        // is reported as granted.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        RecyclerView shown = picker.findViewById(com.luck.picture.lib.R.id.recycler);
        // The picker's adapter is set and filled asynchronously, so this waits until both have
        // happened.
        waitFor("the photos", () -> shown.getAdapter() != null && !((PictureImageGridAdapter) shown.getAdapter()).getData().isEmpty());
        idle();
        List<String> paths = new ArrayList<>();
        for (LocalMedia m : ((PictureImageGridAdapter) shown.getAdapter()).getData()) paths.add(m.getRealPath());
        // The provider returns files in array order from offset 0, so the picker lists them in the
        // same order.
        assertEquals(List.of(CameraRoll.files), paths);
    }

    /** The picture grid of the live comment box and the review editor: picked pictures become its rows on the main thread, which lays the grid out from them. */
    @Test
    public void picturesPickedForTheLiveCommentBoxAreRowedOnTheMainThread() throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView grid = new RecyclerView(screen);
        AddNetImageAdapter adapter = new AddNetImageAdapter(SelrenixType.LIVE);
        grid.setLayoutManager(new GridLayoutManager(screen, 4));
        grid.setAdapter(adapter);
        screen.setContentView(grid);
        AtomicReference<Thread> rowedOn = new AtomicReference<>();
        // The listener records the thread it was called on, so the test can check where the rows
        // were handed over.
        adapter.setSelectPicture(rows -> rowedOn.set(Thread.currentThread()));

        adapter.selectImageListResult(new ArrayList<>(List.of(media(picture("live-first", 40)), media(picture("live-second", 50)))));
        waitFor("the rows", () -> rowedOn.get() != null);
        // The rows must be delivered on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), rowedOn.get());
        layout(grid);
        // Three children after layout: the two picked pictures and one more row.
        assertEquals(3, grid.getChildCount());
    }

    /** The phone's photos as its media store lists them: a row per file, with each column the picker asks for. */
    public static class CameraRoll extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; a test fills it before
         * building the provider. It starts empty.
         */
        static String[] files = {};

        /** A page of the photos: the picker asks page by page ("60 offset 60"). */
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            // For a limit of "60 offset 60", removing everything up to "offset" leaves " 60",
            // which is trimmed to 60, so rows start at index 60. A missing limit, or one without
            // "offset", starts at 0.
            String limit = args == null ? null : args.getString("android:query-arg-sql-limit");
            return rows(projection, limit == null || !limit.contains("offset") ? 0 : Integer.parseInt(limit.replaceAll(".*offset", "").trim()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The older overload ignores selection and order and always starts from the first
            // file.
            return rows(projection, 0);
        }

        private static Cursor rows(String[] projection, int offset) {
            // A null projection falls back to five default columns.
            String[] columns = projection != null ? projection : new String[]{"_id", "_data", "mime_type", "_size", "bucket_id"};
            MatrixCursor out = new MatrixCursor(columns);
            // One row per file from the offset on; an offset at or past the array's end gives an
            // empty cursor.
            for (int i = offset; i < files.length; i++) {
                File file = new File(files[i]);
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    switch (columns[c]) {
                        // The _id is the file's index plus one, so the first file gets 1.
                        case "_id": row[c] = i + 1; break;
                        case "_data": row[c] = file.getPath(); break;
                        case "mime_type": row[c] = "image/png"; break;
                        case "_size": row[c] = file.length(); break;
                        case "_display_name": case "bucket_display_name": row[c] = file.getName(); break;
                        // Width and height are fixed here, whatever the file's real size.
                        case "width": row[c] = 40; break;
                        case "height": row[c] = 30; break;
                        case "duration": case "orientation": row[c] = 0; break;
                        // Any other column the picker asks for reads 1.
                        default: row[c] = 1;
                    }
                }
                out.addRow(row);
            }
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns null and delete and update change nothing.
         */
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

    /**
     * Every image row the server holds for that user.
     */
    private static List<Map<String, Object>> images(Store.User user) {
        return server().store.where("images", r -> user.id.equals(r.get("user_id")));
    }

    /** The id of the uploaded picture of that width. */
    private static String id(List<Map<String, Object>> rows, long width) {
        for (Map<String, Object> r : rows) {
            // The width is compared as a long through Number, whatever numeric type the store
            // kept.
            if (((Number) r.get("width")).longValue() == width) return String.valueOf(r.get("id"));
        }
        throw new AssertionError("no picture " + width + " wide in " + rows);
    }

    /**
     * Runs pending main looper work first, then measures and lays out at exactly 1080 by 1200 so
     * the grid creates and places its children for getChildCount.
     */
    private static void layout(RecyclerView grid) {
        idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1200);
    }

    private static LocalMedia media(String path) {
        // Only the path and a PNG MIME type are set.
        LocalMedia m = new LocalMedia();
        m.setPath(path);
        m.setMimeType("image/png");
        return m;
    }

    /** A small PNG of that width, as the camera roll would hold it. */
    private static String picture(String name, int width) throws Exception {
        // A width by 30 bitmap, written losslessly as PNG to a temp file whose path is returned.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, 30, android.graphics.Bitmap.Config.ARGB_8888);
        File file = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
