package com.taobao.dp.utdid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtdidUtilTest {

    @Test
    public void readsTheIdAndDropsAnUnreadableOne() {
        bu.a.utdid = "WUx9a2Xb";
        assertEquals("WUx9a2Xb", UtdidUtil.readUtdid(null));
        bu.a.utdid = "??";
        assertEquals("", UtdidUtil.readUtdid(null));
        bu.a.utdid = null;
        assertEquals("", UtdidUtil.readUtdid(null));
    }
}
