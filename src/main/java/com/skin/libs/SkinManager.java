/*
 * Holds one process-wide skin as a name-to-value map and answers resource lookups through it,
 * falling back to the app's own resources. Loading or resetting a skin replaces the map whole. It
 * then walks every registered activity on the main thread: the activity's inflater factory
 * re-applies its recorded attributes, ISkinItem views repaint, and the activity and the observers
 * are told. init or registerSkin must run before any lookup, since every getter resolves through
 * the stored context. attachBaseContext ties an activity's night-mode configuration bits to
 * whether a skin is loaded.
 */
package com.skin.libs;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.view.LayoutInflaterCompat;

import com.skin.libs.iface.ISkinItem;
import com.skin.libs.iface.OnSkinObserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Skin (night mode) switch. A skin is a text file (an asset registered with
 * {@link #registerAssetSkin(String)}, or a file path) of lines {@code resourceName=value}, where the
 * name is a resource entry name (as in {@code R.color.colorPrimary}) and the value a colour
 * ({@code #RRGGBB}, {@code #AARRGGBB}) or a reference to another resource of the app
 * ({@code @drawable/name}). While a skin is loaded, the getters answer its value for the names it
 * holds and the app's own resource for the rest.
 * <p>
 * {@link #registerSkin(Activity)} installs an inflater factory that records each inflated view's
 * skinnable attributes (see {@link com.skin.libs.attr.SkinAttrFactory}); on each change they are
 * re-applied, every {@link ISkinItem} in the activity's view tree is applied and the observers are told.
 */
public final class SkinManager {

    private static final String TAG = "SkinManager";
    /**
     * Eagerly created singleton, so all state below is shared by every activity and caller.
     */
    private static final SkinManager INSTANCE = new SkinManager();

    /**
     * Bound to the main looper, so notifySkinChange can move itself onto the UI thread when a skin
     * is loaded from another thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> assetSkins = new HashSet<>();
    /**
     * Registered activities with their inflater factories; insertion order fixes the order in
     * which they are repainted. An activity stays here, and keeps being repainted, until
     * unregisterSkin removes it.
     */
    private final Map<Activity, SkinInflaterFactory> activities = new LinkedHashMap<>();
    private final ArrayList<OnSkinObserver> observers = new ArrayList<>();
    private Context context;
    /**
     * Null while no skin is loaded. The map is only ever replaced whole and never changed after it
     * is stored, and volatile makes a map stored on a loader thread visible to lookups on the main
     * thread.
     */
    private volatile Map<String, String> skin;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context when one exists; registerSkin compares against this value
        // to decide whether to initialise again.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** True when the system (not the app's skin) is in night mode. */
    public static boolean isNightMode(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Masks the night bits out of uiMode. Reading through the application context gives the
        // system setting, not the per-activity override that attachBaseContext installs.
        return (app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isNightMode() {
        return context != null && isNightMode(context);
    }

    /**
     * The context an activity attaches: its night-mode bits follow the skin, not the system, so
     * that values-night resources agree with the loaded skin.
     */
    public static Context attachBaseContext(Context base) {
        Configuration config = base.getResources().getConfiguration();
        // A loaded skin means night. With uiMode night bits at NO and a skin loaded, the mask
        // clears them and ORs in YES, while the UI-mode type bits stay as they were.
        int night = INSTANCE.isHasSkin() ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        // When the bits already match, the base context is returned as is and no extra
        // configuration context is created.
        if ((config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == night) {
            return base;
        }
        Configuration override = new Configuration(config);
        override.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
        return base.createConfigurationContext(override);
    }

    public void registerAssetSkin(String assetName) {
        assetSkins.add(assetName);
    }

    public boolean isHasSkin() {
        return skin != null;
    }

    /** Loads the named skin (a registered asset, else a file path) and repaints. */
    public void loadSkin(String name) {
        // A failed read returns null and leaves the current skin and views untouched, with no
        // notification. An empty file yields an empty map, which counts as a loaded skin whose
        // every lookup falls back.
        Map<String, String> loaded = readSkin(name);
        if (loaded == null) {
            return;
        }
        skin = loaded;
        notifySkinChange();
    }

    public void restoreDefaultTheme() {
        // With nothing loaded there is no reset, no repaint and no callback.
        if (skin == null) {
            return;
        }
        skin = null;
        notifySkinChange();
    }

    private Map<String, String> readSkin(String name) {
        // A registered asset name opens from the app's assets, which needs init to have run; any
        // other name opens as a file path. Both are read as UTF-8 and closed by
        // try-with-resources.
        try (InputStream in = assetSkins.contains(name) ? context.getAssets().open(name) : new FileInputStream(new File(name));
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            Map<String, String> map = new HashMap<>();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                // Skips blank lines, lines starting with '#', lines with no '=' and lines starting
                // with '=', which would have an empty name.
                if (line.isEmpty() || line.startsWith("#") || eq <= 0) {
                    continue;
                }
                // Splits at the first '=', so a value may itself contain '='. For example, "
                // colorPrimary = #FF000000 " stores colorPrimary -> #FF000000. A repeated name
                // keeps its last value.
                map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            return map;
        } catch (IOException e) {
            Log.e(TAG, "cannot read skin " + name, e);
            return null;
        }
    }

    public void registerSkin(Activity activity) {
        // Initialises from this activity if init was never called, or re-points to a different
        // application context.
        if (context != activity.getApplicationContext()) {
            init(activity);
        }
        SkinInflaterFactory factory = new SkinInflaterFactory(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // LayoutInflater accepts a factory only once, so an inflater that already has one keeps it
        // and no attributes of its views are recorded. Registration must also come before
        // inflation, because the factory only records views inflated after it is set.
        if (inflater.getFactory() == null) {
            LayoutInflaterCompat.setFactory2(inflater, factory);
        } else {
            Log.w(TAG, activity + " has an inflater factory already; only its ISkinItem views follow the skin");
        }
        // Stored even without the factory, so ISkinItem views and the activity's own observer
        // callback still follow changes.
        activities.put(activity, factory);
    }

    public void unregisterSkin(Activity activity) {
        activities.remove(activity);
    }

    public void addSkinObserver(OnSkinObserver observer) {
        // Duplicates are ignored, so an observer is told once per change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeSkinObserver(OnSkinObserver observer) {
        observers.remove(observer);
    }

    private void notifySkinChange() {
        // When called from another thread, it reposts itself to the main looper and returns, so
        // all view work below runs on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::notifySkinChange);
            return;
        }
        boolean hasSkin = isHasSkin();
        // Iterates a copy so that a callback may register or unregister activities without
        // breaking the loop.
        for (Map.Entry<Activity, SkinInflaterFactory> entry : new ArrayList<>(activities.entrySet())) {
            Activity activity = entry.getKey();
            entry.getValue().applySkin();
            applySkinItems(activity.getWindow().getDecorView());
            // An activity that is an observer but was never added is told here. One that was added
            // is told only in the loop below, so it is never told twice.
            if (activity instanceof OnSkinObserver && !observers.contains(activity)) {
                ((OnSkinObserver) activity).onSkinChange(hasSkin);
            }
        }
        // Iterates a copy again so observers can remove themselves from inside onSkinChange.
        for (OnSkinObserver observer : new ArrayList<>(observers)) {
            observer.onSkinChange(hasSkin);
        }
    }

    /**
     * Depth-first, so a parent's apply runs before its children's.
     */
    private static void applySkinItems(View view) {
        if (view instanceof ISkinItem) {
            ((ISkinItem) view).apply();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkinItems(group.getChildAt(i));
            }
        }
    }

    // ---- lookups ----

    private Context ctx() {
        // Every lookup goes through here, so using a getter before init or registerSkin fails at
        // once.
        if (context == null) {
            throw new IllegalStateException("SkinManager.init(Context) has not been called");
        }
        return context;
    }

    private Resources res() {
        return ctx().getResources();
    }

    /**
     * An id unknown to the resources yields null, which makes skinValue miss and the getter fall
     * back to resId.
     */
    private String entryName(int resId) {
        try {
            return res().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The skin's value for a resource name, or null while no skin holds it. */
    private String skinValue(String resName) {
        // Reads the volatile field once, so a concurrent swap cannot change the map between the
        // null check and the get.
        Map<String, String> current = skin;
        return current == null || resName == null ? null : current.get(resName);
    }

    /** Id of a "@type/name" reference to one of the app's resources, 0 if it is not one. */
    private int refId(String value) {
        int slash = value.indexOf('/');
        if (!value.startsWith("@") || slash < 0) {
            return 0;
        }
        // "@drawable/night_bg" splits into type "drawable" and name "night_bg", looked up in the
        // app's package. getIdentifier answers 0 when there is no such resource, and the getters
        // then fall through.
        return res().getIdentifier(value.substring(slash + 1), value.substring(1, slash), context.getPackageName());
    }

    public int getColor(int resId) {
        return getColor(entryName(resId), resId);
    }

    public int getColor(String resName, int resId) {
        // Resolution order: first a skin reference to another resource, then a '#' literal through
        // Color.parseColor, which throws IllegalArgumentException on a malformed colour. Any other
        // value, or no skin entry at all, falls back to the app's own resId.
        String value = skinValue(resName);
        if (value != null) {
            int ref = refId(value);
            if (ref != 0) {
                return ContextCompat.getColor(ctx(), ref);
            }
            if (value.startsWith("#")) {
                return Color.parseColor(value);
            }
        }
        return ContextCompat.getColor(ctx(), resId);
    }

    public ColorStateList getColorStateList(int resId) {
        return getColorStateList(entryName(resId), resId);
    }

    public ColorStateList getColorStateList(String resName, int resId) {
        String value = skinValue(resName);
        if (value != null) {
            int ref = refId(value);
            if (ref != 0) {
                return ContextCompat.getColorStateList(ctx(), ref);
            }
            if (value.startsWith("#")) {
                // A literal colour becomes a list with that one colour for every state.
                return ColorStateList.valueOf(Color.parseColor(value));
            }
        }
        return ContextCompat.getColorStateList(ctx(), resId);
    }

    public Drawable getDrawable(int resId) {
        return getDrawable(entryName(resId), resId);
    }

    public Drawable getDrawable(String resName, int resId) {
        String value = skinValue(resName);
        if (value != null) {
            int ref = refId(value);
            if (ref != 0) {
                return ContextCompat.getDrawable(ctx(), ref);
            }
            if (value.startsWith("#")) {
                // A literal colour becomes a plain ColorDrawable of that colour.
                return new ColorDrawable(Color.parseColor(value));
            }
        }
        return ContextCompat.getDrawable(ctx(), resId);
    }
}
