// Stand-in for Smartisan's One Step helper (smartisanos.api, a vendor jar, not served). There is no
// One Step sidebar on this host, so it never shows; a drag hands the text or image over as ClipData
// through Android's own drag and drop, as the vendor helper does.
package smartisanos.api;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;

public class OneStepHelper {
    private static OneStepHelper instance;

    private OneStepHelper() {
    }

    public static synchronized OneStepHelper getInstance(Context context) {
        if (instance == null) instance = new OneStepHelper();
        return instance;
    }

    public boolean isOneStepShowing() {
        return false;
    }

    public void dragText(View view, CharSequence text) {
        view.startDragAndDrop(ClipData.newPlainText("text", text), new View.DragShadowBuilder(view), null, View.DRAG_FLAG_GLOBAL);
    }

    public void dragImage(View view, Bitmap thumbnail, File image, String mimeType) {
        ClipData clip = new ClipData(new ClipDescription("image", new String[]{mimeType}),
                new ClipData.Item(Uri.fromFile(image)));
        view.startDragAndDrop(clip, new View.DragShadowBuilder(view), null,
                View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
    }
}
