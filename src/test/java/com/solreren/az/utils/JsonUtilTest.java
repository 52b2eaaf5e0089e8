package com.solreren.az.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solreren.az.bean.UriBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void readsJsonAndSwallowsBadInput() {
        assertEquals("b", JsonUtil.getStringValueFromJson("{\"a\":\"b\"}", "a"));
        assertNull(JsonUtil.getStringValueFromJson("{\"a\":\"b\"}", "missing"));
        assertNull(JsonUtil.getStringValueFromJson("not json", "a"));
        assertEquals(UriBean.OPEN_STYLE_ENTER_FROM_RIGHT,
                JsonUtil.fromJson("{\"open_style\":1}", UriBean.class).getOpen_style());
        assertNull(JsonUtil.fromJson("{broken", UriBean.class));
        assertNull(JsonUtil.toJson(null));
    }
}
