/*
 * Hands JSON replies straight to PrivacyConfigResponseCallback.onComplete and records which
 * listener method it calls.
 */
package com.dorrivan.integrate.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConfigResponseCallbackTest {
    private String outcome;

    private void reply(String json) {
        new PrivacyConfigResponseCallback(new PrivacyConfigListener() {
            @Override
            public void onSucceed() {
                outcome = "succeed";
            }

            @Override
            public void onFailed() {
                outcome = "failed";
            }
        }).onComplete(json, null);
    }

    @Test
    public void onlyStatusOneWithObjectElementsSucceeds() {
        // A status other than 1 fails.
        reply("{\"status\":2,\"agreement\":1}");
        assertEquals("failed", outcome);

        // Status 1 with an empty power_config succeeds, and isPower then stays false although
        // power is 1; a number where an object element is expected fails the whole reply.
        reply("{\"status\":1,\"power\":1,\"power_config\":[]}");
        assertEquals("succeed", outcome);
        assertFalse(PrivacyConfig.getInstance().isPower());

        reply("{\"status\":1,\"power\":1,\"power_config\":[3]}");
        assertEquals("failed", outcome);
    }
}
