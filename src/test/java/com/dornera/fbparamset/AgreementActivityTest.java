package com.dornera.fbparamset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Test
    public void opensItsLayoutWithTheGivenIdsAndTheBackIconCloses() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        View back = activity.findViewById(R.id.img_back);
        // The id keeps the value the given R.java holds, and the linked resource table names it.
        assertEquals(0x7f090418, R.id.img_back);
        assertEquals("img_back", activity.getResources().getResourceEntryName(back.getId()));
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
