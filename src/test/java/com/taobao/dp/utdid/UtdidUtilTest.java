/*
 * Checks UtdidUtil.readUtdid: a non-empty id that repeats on a second call, then an empty string
 * once the "utdid" preference holds "??", and an empty string for a null context.
 */
package com.taobao.dp.utdid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtdidUtilTest {

    @Test
    public void readsThePhonesIdAndDropsAnUnreadableOne() {
        Context context = RuntimeEnvironment.getApplication();
        String id = UtdidUtil.readUtdid(context);
        assertFalse(id.isEmpty());
        assertEquals(id, UtdidUtil.readUtdid(context));
        // commit rather than apply, so the value is written before the next read.
        context.getSharedPreferences("utdid", Context.MODE_PRIVATE).edit().putString("utdid", "??").commit();
        assertEquals("", UtdidUtil.readUtdid(context));
        assertEquals("", UtdidUtil.readUtdid(null));
    }
}
