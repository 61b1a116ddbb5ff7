/*
 * Wraps a received PolicyConfiguration so that it can pass through a policy run without touching
 * the device. The uuid, the names and the enabled flag come from the wrapped configuration.
 * Compliance, the description and the explanation report it as not compatible.
 */
package com.misalia.relution.model.policies;

import android.content.Context;

import app.action.Identifiable;
import app.resources.ResourceIds;
import app.session.SessionHolder;

import com.misalia.relution.model.entities.mdm.ViolationBuilder;

import database.AppDatabase;

/**
 * The service of a configuration that this device cannot apply (hotspot, ethernet, smart board):
 * it is listed with its policy and reported as not compatible.
 */
public class UnsupportedConfigurationService extends AbstractPolicyService {

    /**
     * Only its uuid, names and enabled flag are read; this service never applies its settings.
     */
    private final PolicyConfiguration configuration;

    public UnsupportedConfigurationService(SessionHolder sessionHolder, AppDatabase appDatabase, PolicyConfiguration configuration) {
        super(sessionHolder, appDatabase);
        this.configuration = configuration;
    }

    @Override
    public boolean isCompatible() {
        return false;
    }

    @Override
    public void checkCompliance(ViolationBuilder builder) {
        builder.setNotCompatible();
    }

    @Override
    public void doEnable(ConfigurationCallback callback) {
        callback.success();
    }

    @Override
    public void doDisable(ConfigurationCallback callback) {
        callback.success();
    }

    @Override
    public void doEnforce(ConfigurationCallback callback, Context context) {
        // Enforce reports completed, while enable and disable report success.
        callback.completed();
    }

    @Override
    public boolean isEnabled() {
        // Follows the wrapped configuration's own flag rather than the session's enrollment, as
        // the pseudo policies do.
        return configuration.getEnabled();
    }

    @Override
    public boolean isMergeable(Identifiable other) {
        // Unlike the pseudo policies, which merge with anything, this service refuses to merge
        // with any other.
        return false;
    }

    @Override
    public String getUuid() {
        return configuration.getUuid();
    }

    @Override
    public int getNameResId() {
        return configuration.getNameResId();
    }

    @Override
    public String getName() {
        return configuration.getName();
    }

    @Override
    public String getDescription() {
        return getString(ResourceIds.policyNotCompatible);
    }

    @Override
    public int getExplanation() {
        return ResourceIds.policyNotCompatible;
    }

    @Override
    public String getViolationType() {
        return "UNSUPPORTED_CONFIGURATION";
    }
}
