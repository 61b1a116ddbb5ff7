/*
 * Stores the Gson that a UMCReceiver hands to UMCEnrollment; null is accepted.
 */
package com.misalia.relution.receiver;

import com.google.gson.Gson;

public abstract class UMCReceiverInjector implements dagger.MembersInjector {

    public static void injectGson(UMCReceiver injectable, Gson gson) {
        injectable.gson = gson;
    }

}
