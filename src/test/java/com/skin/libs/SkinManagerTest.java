/*
 * Checks that switching to the night skin and back repaints both kinds of skinned view and tells
 * the registered observer. The test activity initialises SkinManager, registers the asset skin and
 * itself before super.onCreate. The test then creates one TextView through the inflater's Factory2
 * with a textColor attribute, and one view that repaints itself through ISkinItem.apply. It
 * compares their colours after loadSkin and again after restoreDefaultTheme.
 */
package com.skin.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selsario.digit.R;
import com.skin.libs.iface.ISkinItem;
import com.skin.libs.iface.OnSkinObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Night skin on and off: inflated attributes and ISkinItem views repaint, observers are told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinManagerTest {

    public static class SkinActivity extends Activity implements OnSkinObserver {
        /**
         * Stays null until the first callback, so the assertions tell "never told" apart from a
         * false change.
         */
        Boolean lastChange;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The manager is set up and this activity registered before super.onCreate runs.
            SkinManager.getInstance().init(this);
            SkinManager.getInstance().registerAssetSkin("night.skin");
            SkinManager.getInstance().registerSkin(this);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onSkinChange(boolean isHasSkin) {
            lastChange = isHasSkin;
        }
    }

    /** A view painting its background from the skin, as the app's skin views do. */
    static class CardView extends TextView implements ISkinItem {
        CardView(Context context) {
            super(context);
            // Runs apply() in the constructor as well, so the card carries the current skin's
            // colour from the start, not only after a change.
            apply();
        }

        @Override
        public void apply() {
            setBackgroundColor(SkinManager.getInstance().getColor(R.color.colorPrimary));
        }
    }

    @Test
    public void nightSkinRepaintsAndDefaultRestores() {
        SkinActivity activity = Robolectric.buildActivity(SkinActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "@color/color0F2540").build();
        // Calls the Factory2 directly with a null parent and a built attribute set, as inflating a
        // layout containing this TextView would.
        TextView inflated = (TextView) activity.getLayoutInflater().getFactory2()
                .onCreateView(null, "TextView", activity, attrs);
        CardView card = new CardView(activity);
        android.widget.LinearLayout root = new android.widget.LinearLayout(activity);
        root.addView(inflated);
        root.addView(card);
        activity.setContentView(root);
        int dayText = inflated.getCurrentTextColor();
        // The day colour is read back with full alpha, matching the referenced colour resource.
        assertEquals(0xFF0F2540, dayText);

        SkinManager.getInstance().loadSkin("night.skin");
        assertTrue(SkinManager.getInstance().isHasSkin());
        assertEquals(Color.parseColor("#FFE3E8EF"), inflated.getCurrentTextColor());
        // The card's colour is read from the ColorDrawable that setBackgroundColor installs.
        assertEquals(Color.parseColor("#FF1C1C1E"), ((android.graphics.drawable.ColorDrawable) card.getBackground()).getColor());
        assertEquals(Boolean.TRUE, activity.lastChange);

        SkinManager.getInstance().restoreDefaultTheme();
        assertFalse(SkinManager.getInstance().isHasSkin());
        assertEquals(dayText, inflated.getCurrentTextColor());
        // Restoring the default theme repaints through apply() again, bringing the card back to
        // colorPrimary's default value.
        assertEquals(Color.WHITE, ((android.graphics.drawable.ColorDrawable) card.getBackground()).getColor());
        assertEquals(Boolean.FALSE, activity.lastChange);
        // Removes the activity from the singleton, so a later test's skin change does not call
        // back into this finished activity.
        SkinManager.getInstance().unregisterSkin(activity);
    }
}
