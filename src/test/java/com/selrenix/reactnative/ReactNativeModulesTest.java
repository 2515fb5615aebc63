/*
 * Robolectric tests of React Native native modules and an ad view manager, run without a JS
 * runtime. Host stands in for the React context: it always reports an active instance and returns
 * an event emitter that records each event name and payload in emitted, so the tests check what
 * would have reached JS. SettingsModule is checked to read settings and to emit a change once a
 * listener is added, and GeneralEventEmitter to forward an EventBus refresh while listened and to
 * drop one after removeListeners. The ad tests cache a proxy ad bound to a new container under an
 * id, point a view at that id, lay the view out and inspect the container.
 */
package com.selrenix.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.robolectric.RuntimeEnvironment;

import com.app.base.config.AppSwitch;
import com.app.base.event.InterestRefreshEvent;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The native modules of AppPackage answer JS calls and push events while JS listens. */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeModulesTest {

    /** The app reads the backend's address once, when its classes load: the replacement starts first. */
    @BeforeClass
    public static void startBackend() {
        com.selsario.digit.host.BackendServer.start();
    }

    /** The React host as far as a module sees it: an active instance whose device emitter records what is sent. */
    static final class Host extends ReactApplicationContext {
        /**
         * Each entry is the event name and its payload, in emit order; a new Host in each test
         * starts empty.
         */
        final List<Object[]> emitted = new ArrayList<>();

        Host(Context context) {
            super(context);
        }

        @Override
        public boolean hasActiveReactInstance() {
            // Always true, so modules that check for an instance before emitting go on to emit.
            return true;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
            // A new recording emitter is made on every call, whatever interface is asked for; the
            // cast holds because these modules ask for the device event emitter.
            DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> emitted.add(new Object[]{name, data});
            return (T) emitter;
        }
    }

    @Test
    public void settingsAreReadAndChangesEmitted() {
        Host host = new Host(RuntimeEnvironment.getApplication());
        SettingsModule settings = new SettingsModule(host);
        // Set to false before reading, so the first read does not depend on what an earlier test
        // left.
        AppSwitch.setDisableContentPersonalized(false);
        // Settings come back as JSON text: a boolean unquoted, a string in quotes.
        assertEquals("false", settings.getSetting("disableContentPersonalized"));
        assertEquals("\"opser\"", settings.getSetting("environment"));

        settings.addListener("disableContentPersonalized");
        AppSwitch.setDisableContentPersonalized(true);
        // The change reaches the listener through the main looper, so the looper is idled before
        // the emitted list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", settings.getSetting("disableContentPersonalized"));
        // One event, named after the setting, carrying the new value as a Boolean.
        assertEquals(1, host.emitted.size());
        assertEquals("disableContentPersonalized", host.emitted.get(0)[0]);
        assertEquals(true, host.emitted.get(0)[1]);
        // removeListeners takes a count, here the one listener added above.
        settings.removeListeners(1);
    }

    @Test
    public void interestRefreshReachesJsOnlyWhileListened() {
        Host host = new Host(RuntimeEnvironment.getApplication());
        GeneralEventEmitter emitter = new GeneralEventEmitter(host);
        emitter.addListener("DGInterestNeedToRefresh");
        // The HOT scene reaches JS in the payload as the lowercase "hot".
        EventBus.getDefault().post(new InterestRefreshEvent(InterestRefreshEvent.Scene.HOT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.emitted.size());
        assertEquals("DGInterestNeedToRefresh", host.emitted.get(0)[0]);
        assertEquals("hot", ((ReadableMap) host.emitted.get(0)[1]).getString("scene"));

        // With the only listener removed, the FOCUSED refresh is not emitted, so the count stays
        // at 1.
        emitter.removeListeners(1);
        EventBus.getDefault().post(new InterestRefreshEvent(InterestRefreshEvent.Scene.FOCUSED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.emitted.size() == 1);
    }

    @Test
    public void adContainerFillsTheAdViewWhereverItSits() {
        Context app = RuntimeEnvironment.getApplication();
        // cacheAd puts an ad bound to this container in the module's cache under ad-1.
        RNGDTNativeAdContainer container = cacheAd("ad-1");
        try {
            RNGDTUnifiedNativeAdView view = new RNGDTUnifiedNativeAdView(app);
            // The data id links the view to the cached ad and its container.
            new RNGDTUnifiedNativeAdViewManager().setDataId(view, "ad-1");
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            // The ad sits below and right of its parent's corner.
            view.layout(40, 200, 340, 300);
            // The container fills the view from the view's own origin: left and top 0 and the
            // view's 300 by 100 size, not offset by the view's 40, 200 place in its parent.
            assertEquals(0, container.getLeft());
            assertEquals(0, container.getTop());
            assertEquals(300, container.getWidth());
            assertEquals(100, container.getHeight());
        } finally {
            // Removing the entry in finally keeps the shared cache clear for other tests even when
            // an assertion fails.
            GDTUnifiedNativeAdKt.getAdDataCache().remove("ad-1");
        }
    }

    /** A child JS removes from the ad view is not put back under the ad's container by the next layout. */
    @Test
    public void aChildRemovedByJsStaysRemoved() {
        Context app = RuntimeEnvironment.getApplication();
        RNGDTNativeAdContainer container = cacheAd("ad-2");
        try {
            RNGDTUnifiedNativeAdView view = new RNGDTUnifiedNativeAdView(app);
            RNGDTUnifiedNativeAdViewManager manager = new RNGDTUnifiedNativeAdViewManager();
            manager.setDataId(view, "ad-2");
            View title = new View(app);
            View image = new View(app);
            // Two children are added through the manager, as JS would add them, and then the one
            // at index 1 is removed.
            manager.addView(view, title, 0);
            manager.addView(view, image, 1);
            manager.removeViewAt(view, 1);
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 100);
            // After layout only title remains under the container.
            assertEquals(1, container.getChildCount());
            assertEquals(title, container.getChildAt(0));
        } finally {
            GDTUnifiedNativeAdKt.getAdDataCache().remove("ad-2");
        }
    }

    /** An ad in the module's cache under this id, bound to a new container, which is returned. */
    private RNGDTNativeAdContainer cacheAd(String id) {
        RNGDTNativeAdContainer container = new RNGDTNativeAdContainer(RuntimeEnvironment.getApplication());
        // A dynamic proxy implements the ad interface, with every call returning null, so a real
        // ad object is not needed.
        NativeUnifiedADData ad = (NativeUnifiedADData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NativeUnifiedADData.class}, (proxy, method, args) -> null);
        GDTUnifiedNativeAdKt.getAdDataCache().put(id, new RNGDTAdDataCacheValue(ad, container));
        return container;
    }
}
