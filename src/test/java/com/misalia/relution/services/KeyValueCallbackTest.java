/*
 * Registers a callback with KeyValueService by sending a raw registerCallback transaction through
 * the binder the service returns from onBind. It then reads the "enrolled" entry and expects the
 * callback to have heard exactly one KeyValue: "enrolled" with the value false.
 */
package com.misalia.relution.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyValueCallbackTest {

    /** A callback that a client registers over the service's binder hears the value that a later read finds changed. */
    @Test
    public void registeredCallbackHearsChangedValue() throws Exception {
        // The service is created and bound directly; onBind returns the binder that both calls
        // below use.
        IBinder binder = Robolectric.buildService(KeyValueService.class).create().get().onBind(new Intent());
        List<KeyValue> heard = new ArrayList<>();
        KeyValueCallback.KeyValueCallbackStub callback = new KeyValueCallback.KeyValueCallbackStub() {
            @Override
            public void onValueChanged(KeyValue value) {
                heard.add(value);
            }
        };
        Parcel data = Parcel.obtain();
        // Written in order: interface token, then key, then callback binder, which is the layout
        // passed to the registerCallback transaction.
        data.writeInterfaceToken(IKeyValueService.DESCRIPTOR);
        data.writeString("enrolled");
        data.writeStrongBinder(callback);
        // Flag 0 makes this a two-way Binder call; the fresh reply parcel is never read.
        binder.transact(IKeyValueService.KeyValueServiceStub.TRANSACTION_registerCallback, data, Parcel.obtain(), 0);

        ((IKeyValueService) binder).getEntry("enrolled");

        // Compared with List equality, so the callback must have heard exactly one value, and it
        // must be equal to KeyValue("enrolled", false).
        assertEquals(Collections.singletonList(new KeyValue("enrolled", false)), heard);
    }
}
