package com.briratia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("arrowio", c.getString(com.cmcm.arrowio.R.string.app_name));
    }
}
