/*
 * Checks that the api client's provider call for a store name builds a path ending in that name,
 * e.g. fleurs, without executing the call.
 */
package com.teltetia.service.Client;

import static org.junit.Assert.assertEquals;

import com.teltetia.global.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Test
    public void storeCallsPutTheStoreNameInTheirPath() {
        assertEquals("/application-client/stores/fleurs",
                Global.getInstance().getApiClient().createProvider("fleurs").request().url().encodedPath());
    }
}
