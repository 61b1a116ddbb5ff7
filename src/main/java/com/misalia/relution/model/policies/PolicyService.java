/*
 * Declares the operations a policy service offers: applying, disabling and enforcing the policy,
 * checking compliance, describing it for display, and reacting to device state changes. The public
 * apply, disable and enforce calls take a PolicyListener, while the do-prefixed methods take a
 * ConfigurationCallback that reports the outcome.
 */
package com.misalia.relution.model.policies;

import app.action.Identifiable;

import android.content.Context;

import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;

public interface PolicyService
{
    boolean apply(ConfigurationCallback.PolicyListener listener);

    /**
     * The force flag selects the forced variant of apply; disable takes the same flag.
     */
    boolean apply(ConfigurationCallback.PolicyListener listener,
                  boolean force);

    boolean canResolveViolation();

    String checkCompliance();

    /**
     * Fills the given builder with status and reason, unlike the overload above, which returns a
     * String.
     */
    void checkCompliance(ViolationBuilder violationBilder);

    boolean disable(ConfigurationCallback.PolicyListener listener);

    boolean disable(ConfigurationCallback.PolicyListener listener,
                    boolean force);

    void doDisable(ConfigurationCallback configurationCallback);

    void doEnable(ConfigurationCallback configurationCallback);

    void doEnforce(ConfigurationCallback listener, Context context);

    void enforce(ConfigurationCallback.PolicyListener listener,
                 Context context);

    int getCompatibilityLevel();

    String getDescription();

    int getExplanation();

    String getName();

    int getNameResId();

    int getNotActiveResource();

    int getNotCompatibleResource();

    int getNoticeResource();

    PolicyProperties getProperties(Context context);

    PolicyState getState();

    String getUuid();

    Violation getViolation();

    ViolationBuilder getViolationBuilder();

    String getViolationType();

    boolean isActive();

    boolean isActive(int state);

    boolean isAllowedOnWifi();

    boolean isCompatible();

    boolean isEnabled();

    /**
     * Tells whether another configuration can be merged into this policy.
     */
    boolean isMergeable(Identifiable otherConfiguration);

    boolean isRestrictedToRoaming();

    boolean onDeviceStateChanged(int deviceState);

    /**
     * Variant of onDeviceStateChanged that also reports through a listener.
     */
    boolean onDeviceStateChanged(int deviceState,
                                 ConfigurationCallback.PolicyListener listener);

    void resetState();

    boolean willTransition(int deviceState);
}
