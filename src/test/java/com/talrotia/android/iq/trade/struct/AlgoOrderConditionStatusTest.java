package com.talrotia.android.iq.trade.struct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline: a string that the code reads by its id table's value loads from res/. */
@RunWith(RobolectricTestRunner.class)
public class AlgoOrderConditionStatusTest {

    @Test
    public void apiCodeMapsToItsDisplayedString() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Trigger failed", AlgoOrderConditionStatus.fromApiString("F").getDisplayedString(context));
        assertNull(AlgoOrderConditionStatus.fromApiString("f"));
    }
}
