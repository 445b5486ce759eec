package com.midatia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.midatia.common.cache.CacheManager;
import com.midatia.common.kit.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The disk cache the home, product list and area screens read on start: an entry with an expiry
 * is gone once that time has passed (an expiry of 0 keeps it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CacheManagerTest {

    @Test
    public void entryIsGoneOnceItsExpiryHasPassed() throws InterruptedException {
        CacheManager.setCache("short", "x".getBytes(), 1, 1);
        CacheManager.setCache("forever", "y".getBytes(), 0, 0);
        Thread.sleep(20);

        // The wait lets the expiry given to "short" pass, while the 0 given to "forever" keeps
        // that entry.
        assertNull(CacheManager.getCacheData("short"));
        assertEquals("y", CacheManager.getCacheData("forever"));
    }
}
