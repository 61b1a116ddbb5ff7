/*
 * Writes the injected KioskPolicyManager into the fragment's package-private field.
 */
package app.screens;

import dagger.MembersInjector;
import app.device.KioskPolicyManager;

public abstract class OptionalStepFragmentBinder implements MembersInjector {

    public static void setFeatureFlags(OptionalStepFragment receiver, KioskPolicyManager featureFlags) {
        receiver.featureFlags = featureFlags;
    }
}
