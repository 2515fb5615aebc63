package com.selsario.digit.host.shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MMKV's store on this host keeps what it is given across a re-open of the process, as its files do on a device. */
@RunWith(RobolectricTestRunner.class)
public class ShadowMMKVTest {

    @Test
    public void valuesOutliveAReopen() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        MMKV.defaultMMKV().encode("nightMode", true);
        MMKV.defaultMMKV().encode("LoginVerToken", "abc");
        MMKV.defaultMMKV().encode("gone", "x");
        MMKV.defaultMMKV().remove("gone");
        MMKV.mmkvWithID("other").encode("nightMode", false);

        ShadowMMKV.reset(); // a new process: nothing held in memory
        MMKV.initialize(app);

        MMKV kv = MMKV.defaultMMKV();
        assertTrue(kv.decodeBool("nightMode"));
        assertEquals("abc", kv.decodeString("LoginVerToken"));
        assertNull(kv.decodeString("gone"));
        assertTrue(kv.decodeBool("WHALE_PIC_TIP", true));
        assertFalse(MMKV.mmkvWithID("other").decodeBool("nightMode", true));
    }
}
