/*
 * Merges a batch of native feed ads into one page of list data at configured slot positions, then
 * hands the combined result to a listener. A load waits for two results: the ads from the SDK
 * (onResult or onError) and the page data (putDataResult). Only after both have arrived does
 * callResult splice ads into the item list and call the listener. All state changes lock on
 * Object.class, a monitor shared by every instance and by MobileAdSdk.
 */
package com.selrenix.common.sdk;

import android.content.Context;

import com.app.addition.ad.MobileAd;
import com.app.addition.ad.MobileAdData;
import com.app.addition.ad.OnAdNativeAdListener;
import com.app.base.bean.BaseResult;
import com.skin.libs.SkinManager;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class AdNativeModel<T> implements OnAdNativeAdListener {

    private volatile MobileAdSdk.OnGdtResultListener<T> methodCallback;
    private final int[] array;
    private final Context context;
    private final String adID;
    /**
     * This counts outstanding results. A load sets it to 2, each arrival decrements it, and
     * delivery happens only once it reaches zero or below.
     */
    private final AtomicInteger resultState = new AtomicInteger(0);
    /**
     * This holds the time the last ads arrived, or 0 after recycler, and is used to throttle
     * reloads.
     */
    private final AtomicLong timeState = new AtomicLong(0);
    private final MobileAdSdk.Convert<T> convert;
    private final List<MobileAdData> adList = new LinkedList<>();
    private volatile BaseResult<T> baseResult;

    public AdNativeModel(Context context, String adPostID, int[] ints, MobileAdSdk.Convert<T> convert) {
        this.context = context;
        this.adID = adPostID;
        this.array = ints;
        this.convert = convert;
    }

    /**
     * 检测是可以更新
     */
    public synchronized boolean checkCanUpdateAd() {
        // Returns true only with a listener bound, positions and id set, and at least
        // AD_MAX_LOAD_TIME (10 s) since the last ads arrived; a recycled model is immediately
        // eligible.
        synchronized (Object.class) {
            return methodCallback != null && array != null && adID != null &&
                    System.currentTimeMillis() - timeState.get() >= MobileAdSdk.AD_MAX_LOAD_TIME;
        }
    }

    public boolean loadFeedInfo(MobileAd sdk) {
        synchronized (Object.class) {
            // A load still waiting on either result is refused, so ads and data from two loads
            // cannot interleave.
            if (resultState.get() > 0) {
                return false;
            }
            resultState.getAndSet(2);
            sdk.setTheme(SkinManager.getInstance().isHasSkin());
            // It asks for one ad per configured slot; ad i later goes to slot array[i].
            sdk.loadNativeAd(context, adID, array.length, this);
            return true;
        }
    }

    public synchronized AdNativeModel<T> bindCallback(MobileAdSdk.OnGdtResultListener<T> methodCallback) {
        this.methodCallback = methodCallback;
        return this;
    }

    private void callResult(int diff) {
        synchronized (Object.class) {
            // No listener, or a result still pending, means nothing is delivered yet; the later
            // arrival triggers delivery.
            if (methodCallback == null || resultState.get() > 0) {
                return;
            }
            if (baseResult != null) {
                List<T> list = baseResult.getItems();
                if (array != null && list != null) {
                    for (int i = 0; i < array.length; i++) {
                        if (adList.size() > i) {
                            // Slots are 1-based absolute positions shifted by diff. With array {3,
                            // 8}, diff 0 and 10 items, ad 0 is inserted at index 2 and ad 1 at
                            // index 7. With diff 5, slot 3 gives -2 and is skipped, while slot 8
                            // lands at index 2.
                            int pos = array[i] - diff;
                            if (pos > 0) {
                                MobileAdData adData = adList.get(i);
                                adData.setPosition(array[i]);
                                pos -= 1;
                                pos = Math.max(pos, 0);
                                if (pos < list.size()) {
                                    list.add(pos, convert.convert(adData));
                                } else if (pos == list.size()) {
                                    list.add(convert.convert(adData));
                                }
                            }
                        }
                    }
                }
            }
            // The listener is called even if no ads were merged or the data result is null.
            methodCallback.onGdtResult(baseResult);
        }
    }

    public void recycler() {
        resultState.getAndSet(0);
        timeState.getAndSet(0);
        // Ad objects are destroyed here but stay in adList until the next onResult replaces them.
        for (MobileAdData data : adList) {
            data.destroy();
        }
        baseResult = null;
        methodCallback = null;
    }

    public boolean isNeedCall() {
        synchronized (Object.class) {
            return methodCallback != null;
        }
    }

    public void putDataResult(BaseResult<T> result) {
        synchronized (Object.class) {
            baseResult = result;
            // Without a preceding load the counter goes negative, so the data is delivered at once
            // with whatever ads are still held.
            resultState.decrementAndGet();
            callResult(0);
        }
    }

    /**
     * diff is the number of items before this page, so slot positions stay absolute across pages.
     */
    public void putDataResult(BaseResult<T> result, int diff) {
        synchronized (Object.class) {
            baseResult = result;
            resultState.decrementAndGet();
            callResult(diff);
        }
    }

    @Override
    public void onResult(List<MobileAdData> data) {
        synchronized (Object.class) {
            // The previous batch is destroyed before being replaced, because each ad is used for
            // only one merge.
            for (MobileAdData adData : adList) {
                adData.destroy();
            }
            adList.clear();
            adList.addAll(data);
            timeState.set(System.currentTimeMillis());
            resultState.decrementAndGet();
            callResult(0);
        }
    }

    @Override
    public void onError(String message) {
        synchronized (Object.class) {
            // An ad failure still counts down, so the page data is delivered without ads instead
            // of waiting forever.
            resultState.decrementAndGet();
            callResult(0);
        }
    }
}
