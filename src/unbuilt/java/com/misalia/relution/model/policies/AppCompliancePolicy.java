/*
 * Applies an app-compliance policy: app-list rules are read from Gson-exposed fields, shown as
 * policy properties, checked through a queued ComplianceVerifyCall, and missing required apps are
 * handed to an auto-deploy processor. doEnable registers an AppControlCallback with the policy
 * observer registry, resets auto-deploy, starts AppBlocker and queues a verification. A successful
 * VerifyResultCallback passes the returned details to onVerified, which starts auto-deploy and
 * re-runs checkCompliance to pick a status. The AppControlResult from the observer callback is
 * written to shared preferences as JSON and reloaded in the constructor, so property highlights
 * and notices survive a restart. Package-name lookups go through maps built lazily from the listed
 * and required app sets.
 */
package com.misalia.relution.model.policies;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.core.AutoDeployProcessor;
import com.misalia.relution.core.AppControlResult;
import com.misalia.relution.core.PolicyObserverRegistry;
import com.misalia.relution.core.calls.ComplianceVerifyCall;
import platform.AndroidVersion;
import com.misalia.relution.model.entities.mdm.ListedApp;
import com.misalia.relution.model.entities.mdm.RequiredApp;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.entities.mdm.ViolationDetailsAppCompliance;
import com.misalia.relution.services.AppBlocker;
import com.misalia.relution.services.usage.UsageStatsAccess;
import com.misalia.relution.ui.activities.AppComplianceActivity;
import com.misalia.relution.ui.activities.ComplianceUsageStatsActivity;
import com.misalia.relution.util.AppLabelResolver;

import support.base.collections.MapFactory;
import lib.core.call.Response;
import support.base.network.Request;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AppCompliancePolicy extends BasePolicy {

    /**
     * Used as a notice reason when getCompatibilityLevel is below 2, that is, when the device is
     * compatible but some listed app asks for an internet revoke that this device cannot perform.
     */
    private static final String REASON_INCOMPATIBLE = "The device complies with app restrictions, but some restrictions are not supported by this device"; // Not L10n

    private static final String REASON_RESOLVED = "The device complies with app restrictions."; // Not L10n

    private static final String REASON_VIOLATED = "The device does not comply with app restrictions."; // Not L10n

    /**
     * The %s is filled by createNotice with the comma-separated package names of the unrevoked
     * apps.
     */
    private static final String REASON_NOTICE = "Could not disable or revoke permissions: %s"; // Not L10n

    /**
     * The key is built from the class name, so it stays distinct from other preference keys; the
     * stored value is the JSON form of the last AppControlResult.
     */
    private static final String KEY_APP_COMPLIANCE_RESULT = AppCompliancePolicy.class.getName() + ".appControlResult";

    /**
     * When true, isDisableApps, isUninstallApps and isRevokeInternetPermissionFromApps all report
     * false, and the per-app uninstall and disable flags of listed apps take effect instead.
     */
    @Expose
    @SerializedName( "isBlacklist" )
    private volatile boolean mIsBlacklist;

    @Expose
    @SerializedName( "disableAll" )
    private volatile boolean mIsDisableApps;

    @Expose
    @SerializedName( "disableSystemApps" )
    private volatile boolean mIsDisableSystemApps;

    @Expose
    @SerializedName( "uninstallForbiddenApps" )
    private volatile boolean mIsUninstallApps;

    @Expose
    @SerializedName( "revokeInternetPermissionAll" )
    private volatile boolean mIsRevokeInternetPermissionAll;

    @Expose
    @SerializedName( "allowOnWiFi" )
    private volatile boolean mIsAllowedOnWiFi;

    @Expose
    @SerializedName( "restrictToRoaming" )
    private volatile boolean mIsRestrictedToRoaming;

    /**
     * Starts as an empty set; the listed-app and uninstall maps below are built from it on first
     * use.
     */
    @Expose
    @SerializedName( "whitelistedApps" )
    private final Set< ListedApp > mListedApps = Collections.emptySet();

    @Expose
    @SerializedName( "requiredApps" )
    private final Set< RequiredApp > mRequiredApps = Collections.emptySet();

    /**
     * Tracks auto-deployment of required apps for this policy; while it is pending,
     * checkCompliance does not raise the violation.
     */
    private final AutoDeployProcessor  processor;

    /**
     * Replaced by the details of each successful verification; a violation is raised only when
     * these details are not empty.
     */
    private ViolationDetailsAppCompliance mViolationDetails;

    private Map< String, ListedApp > mListedAppMap;

    private Map< String, RequiredApp > mRequiredAppMap;

    private Map< String, ListedApp > mUninstallAppMap;

    /**
     * Set when a verification is queued, not when it returns, so checkCompliance does not queue a
     * second call while one is in flight; a failed call clears it so the next check retries.
     */
    private boolean mIsAppComplianceVerified;

    private AppControlResult result;

    public AppCompliancePolicy() {

        super( R.string.policy_app_compliance_name );

        processor = new AutoDeployProcessor();
        mViolationDetails = new ViolationDetailsAppCompliance();
        // Loading the stored result here lets addProperties and checkCompliance use the last known
        // outcome before any new observer callback arrives.
        result = loadResult();
    }

    /**
     * Clears this policy's pending deployments before re-checking, so the re-check no longer waits
     * on them.
     */
    private void cancelAutoDeploy() {

        processor.clear( this );

        checkCompliance();
    }

    /**
     * For example, entries with package names a.b and c.d give the reason "Could not disable or
     * revoke permissions: a.b, c.d"; notices show no notification.
     */
    private void createNotice( final ViolationBuilder builder, final Collection< AppControlResult.UnrevokedAppEntry > unrevoked ) {

        final StringBuilder packageNames = new StringBuilder();
        for( final AppControlResult.UnrevokedAppEntry app : unrevoked ) {

            // A separator goes only between entries, never before the first, so a single entry
            // gives no comma.
            if( packageNames.length() > 0 ) {

                packageNames.append( ", " ); // Not L10n
            }

            packageNames.append( app.getPackageName() );
        }

        builder.setStatus( "NOTICE" ); // Not L10n
        builder.setReason( REASON_NOTICE, packageNames.toString() );
        builder.setShowNotification( false );
    }

    private void createViolation( final ViolationBuilder builder ) {

        builder.setReason( REASON_VIOLATED );
        builder.setResolution( R.string.policy_app_compliance_violation_resolution );
        builder.setContentIntent( getAppComplianceIntent() );
        builder.setStatus( "PENDING" ); // Not L10n
        builder.setDetails( mViolationDetails );
        // The violation starts as pending and counts as violated once it has stayed pending for
        // four hours; the content intent opens AppComplianceActivity.
        builder.setViolatedIfPendingAfter( 4, TimeUnit.HOURS );
        builder.setShowNotification( true );
    }

    private void createViolationUsageStats( final ViolationBuilder builder ) {

        builder.setReason( "Relution must have access to usage stats." ); // Not L10n
        builder.setResolution( R.string.policy_kiosk_usage_stats );
        builder.setStatus( "PENDING" ); // Not L10n
        // Missing usage-stats access gets a shorter ten-minute grace than the app-list violation.
        builder.setViolatedIfPendingAfter( 10, TimeUnit.MINUTES );
        builder.setShowNotification( true );
    }

    @Override
    protected void addProperties( final Context context, final PolicyProperties properties ) {

        if( mIsRestrictedToRoaming ) {

            properties.addInfo( R.string.policy_restricted_to_roaming );
        }

        // The WiFi exception is listed only together with the roaming restriction, since it is
        // shown as part of it.
        if( mIsRestrictedToRoaming && mIsAllowedOnWiFi ) {

            properties.addInfo( R.string.policy_allowed_on_wifi );
        }

        if( isUsageStatsRequired( context ) ) {

            properties.add( UsageStatsAccess.hasAccess( context ), R.string.policy_kiosk_usage_stats );
        }

        // At most one global action is listed, with uninstall before disable before revoke; in
        // blacklist mode all three getters return false, so none is listed.
        if( isUninstallApps() ) {

            properties.addInfo( R.string.policy_app_compliance_whitelist_uninstall );
        }
        else if( isDisableApps() ) {

            properties.addInfo( R.string.policy_app_compliance_whitelist_disable );
        }
        else if( isRevokeInternetPermissionFromApps() ) {

            final boolean isSupported = isRevokeInternetSupported();
            // The revoke info is flagged with whether this device can revoke internet permission
            // at all.
            properties.addInfo( isSupported, R.string.policy_app_compliance_whitelist_revoke_internet );
        }

        if( isDisableSystemApps() ) {

            properties.addInfo( R.string.policy_app_compliance_whitelist_disable_system );
        }
        else {

            properties.addInfo( R.string.policy_app_compliance_whitelist_enable_system );
        }

        for( final ListedApp listedApp : mListedApps ) {

            final String packageName = listedApp.getPackageName();
            final String displayName = listedApp.getDisplayName();

            // Per-app uninstall and disable entries apply only in blacklist mode; every other
            // listed app is shown as allowed.
            if( mIsBlacklist && listedApp.isUninstall() ) {

                properties.addInfo( R.string.policy_app_compliance_exception_uninstall, displayName );
            }
            else if( mIsBlacklist && listedApp.isDisabled() ) {

                // Highlighted when the stored result does not list this package under the value 1.
                final boolean highlighted = !result.isListed( packageName, 1 );
                properties.addInfo( highlighted, R.string.policy_app_compliance_exception_disabled, displayName );
            }
            else  {

                properties.addInfo( R.string.policy_app_compliance_exception_allowed, displayName );
            }

            if( listedApp.isInternetPermissionRevoked() ) {

                // The internet-revoke entry is added in either mode, and it is highlighted only
                // when the stored result does not list the package under the value 2 and the
                // device supports revoking.
                final boolean highlighted = !result.isListed( packageName, 2 );
                final boolean supported = isRevokeInternetSupported();
                properties.addInfo( highlighted && supported, R.string.policy_app_compliance_exception_revoke_internet, displayName );
            }
        }

        for( final RequiredApp requiredApp : mRequiredApps ) {

            final String displayName = requiredApp.getDisplayName();
            final String packageName = requiredApp.getPackageName();
            // The flag for each required app is the result of resolving its package name with
            // AppLabelResolver.
            properties.add( AppLabelResolver.resolve( packageName ), R.string.policy_app_compliance_exception_required, displayName );
        }
    }

    @Override
    protected void checkCompliance( final ViolationBuilder builder ) {

        // Verification is queued only when none has been started; its result arrives later through
        // VerifyResultCallback, which calls checkCompliance again.
        if( !mIsAppComplianceVerified ) {

            verifyAppCompliance();
        }

        final Relution relution = Relution.getInstance();
        // Usage-stats access matters only when isUsageStatsRequired says so; without it the
        // app-list status is not evaluated at all and a usage-stats violation is raised instead.
        if( !isUsageStatsRequired( relution ) || UsageStatsAccess.hasAccess( relution ) ) {

            // The order decides the status: a pending violation wins over unrevoked-app notices,
            // which win over the incompatibility notice. Only when none apply is the policy
            // resolved. A violation needs non-empty details and no deployment still pending in the
            // processor.
            if( !mViolationDetails.isEmpty() && !processor.isPending() ) {

                createViolation( builder );
            }
            else if( result.hasUnrevokedApps() ) {

                createNotice( builder, result.getUnrevokedApps() );
            }
            else if( getCompatibilityLevel() < 2 ) {

                // Lowest-priority case: everything complies, but the device cannot apply every
                // listed restriction.
                builder.setStatus( "NOTICE" ); // Not L10n
                builder.setReason( REASON_INCOMPATIBLE );
                builder.setShowNotification( false );
            }
            else {

                builder.resolve( REASON_RESOLVED );
            }
        }
        else {

            createViolationUsageStats( builder );
        }
    }

    @Override
    protected void doDisable( final PolicyCallback callback ) {

        if( AndroidVersion.sdkInt >= 2 ) {

            // Disabling the policy makes the device admin removable again, whatever enable had
            // set.
            Relution.getDeviceAdmin().setAdminRemovable( true );
        }

        final AppControlCallback callbacks = new AppControlCallback( this, callback );
        PolicyObserverRegistry.getInstance().unregister( this, callbacks );

        AppBlocker.stop();
        // Clearing auto-deploy also triggers a final checkCompliance.
        cancelAutoDeploy();
    }

    @Override
    protected void doEnable( final PolicyCallback callback ) {

        if( AndroidVersion.sdkInt >= 2 ) {

            // Admin removal is blocked while the Relution package itself is among the required
            // apps.
            Relution.getDeviceAdmin().setAdminRemovable( getRequiredApp( "com.misalia.relution" ) == null );
        }

        final AppControlCallback callbacks = new AppControlCallback( this, callback );
        PolicyObserverRegistry.getInstance().register( this, callbacks );

        // Auto-deploy state is reset before the blocker starts and verification is queued, so the
        // first check after enabling does not see old pending deployments.
        AutoDeployProcessor.reset();
        AppBlocker.start();
        verifyAppCompliance();
    }

    @Override
    @TargetApi( 21 )
    protected void doEnforce( final PolicyCallback callback, final Context context ) {
        // Usage stats access must be granted before the app compliance can be verified

        if( isUsageStatsRequired( context ) && !UsageStatsAccess.hasAccess( context ) ) {

            final Intent intent = new Intent( context, ComplianceUsageStatsActivity.class );
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            // Returns without verifying; enforcement proceeds on a later call once access has been
            // granted.
            context.startActivity( intent );
            return;
        }

        AppBlocker.stop();
        AppBlocker.start();

        // Passing the callback and context makes VerifyResultCallback report to the caller and
        // open AppComplianceActivity when the call finishes.
        verifyAppCompliance( callback, context );
    }

    @Override
    public boolean equals( final Object other ) {

        if( other == null ) {

            return false;
        }

        if( other == this ) {

            return true;
        }

        if( other instanceof AppCompliancePolicy ) {

            final AppCompliancePolicy that = ( AppCompliancePolicy )other;
            // Only the enabled state and the blacklist flag are compared, so two policies with
            // different app lists are equal and, through isMergeable, mergeable.
            return this.isEnabled() == that.isEnabled() && this.isBlacklist() == that.isBlacklist();
        }

        return false;
    }

    @Override
    public int getCompatibilityLevel() {

        // Level 0 means not compatible, 1 means some listed app requests an internet revoke the
        // device cannot perform, and 2 means fully supported.
        if( !isCompatible() ) {

            return 0;
        }

        for( final ListedApp listedApp : mListedApps ) {

            if( listedApp.isInternetPermissionRevoked() && !isRevokeInternetSupported() ) {

                return 1;
            }
        }

        return 2;
    }

    @Override
    public String getDescription() {

        return getString( R.string.policy_app_compliance_description );
    }

    @Override
    public int getExplanation() {

        return R.string.policy_app_compliance_explanation;
    }

    public ListedApp getListedApp( final String packageName ) {

        // Returns null for a package that is not listed.
        return getListedAppMap().get( packageName );
    }

    public Set< String > getListedPackageNames() {

        return Collections.unmodifiableSet( getListedAppMap().keySet() );
    }

    private Intent getAppComplianceIntent() {

        final Relution relution = Relution.getInstance();

        final Intent intent = new Intent( relution, AppComplianceActivity.class );
        // A fresh action per call keeps intents created at different times from being treated as
        // equal by Intent.filterEquals.
        intent.setAction( String.valueOf( System.currentTimeMillis() ) );
        intent.putExtra( "com.misalia.relution.constants.EXTRA_ENABLE_NAVIGATION", true );

        return intent;
    }

    private Map< String, ListedApp > getListedAppMap() {

        // Built on first use and cached from then on; if two listed apps share a package name, the
        // later one in iteration order replaces the earlier.
        if( mListedAppMap == null ) {

            mListedAppMap = MapFactory.create( mListedApps.size() );

            for( final ListedApp listedApp : mListedApps ) {

                mListedAppMap.put( listedApp.getPackageName(), listedApp );
            }
        }

        return mListedAppMap;
    }

    public RequiredApp getRequiredApp( final String packageName ) {

        return getRequiredAppMap().get( packageName );
    }

    private Map< String, RequiredApp > getRequiredAppMap() {

        if( mRequiredAppMap == null ) {

            mRequiredAppMap = MapFactory.create( mRequiredApps.size() );

            for( final RequiredApp requiredApp : mRequiredApps ) {

                mRequiredAppMap.put( requiredApp.getPackageName(), requiredApp );
            }
        }

        return mRequiredAppMap;
    }

    public Set< RequiredApp > getRequiredApps() {

        return Collections.unmodifiableSet( mRequiredApps );
    }

    public Set< String > getRequiredPackageNames() {

        return Collections.unmodifiableSet( getRequiredAppMap().keySet() );
    }

    @Override
    public String getViolationType() {

        return "APP_COMPLIANCE_INVALID"; // Not L10n
    }

    public Set< String > getUninstallPackageNames() {

        // Uninstall entries apply only in blacklist mode, so in whitelist mode the set is always
        // empty.
        if( !mIsBlacklist ) {

            return Collections.emptySet();
        }

        return Collections.unmodifiableSet( getUninstallAppMap().keySet() );
    }

    private Map< String, ListedApp > getUninstallAppMap() {

        if( mUninstallAppMap == null ) {

            // Sized for all listed apps, though only those flagged for uninstall are added.
            mUninstallAppMap = MapFactory.create( mListedApps.size() );

            for( final ListedApp listedApp : mListedApps ) {

                if( listedApp.isUninstall() ) {

                    mUninstallAppMap.put( listedApp.getPackageName(), listedApp );
                }
            }

        }

        return mUninstallAppMap;
    }

    @Override
    public int hashCode() {

        // A constant hash keeps hashCode consistent with equals, which ignores most fields.
        return AppCompliancePolicy.class.getName().hashCode();
    }

    @Override
    protected boolean isForceRequired( final String packageName ) {

        // Every package is reported as needing forced handling, whatever name is passed.
        return true;
    }

    @Override
    public boolean isAllowedOnWifi() {

        return mIsAllowedOnWiFi;
    }

    public boolean isBlacklist() {

        return mIsBlacklist;
    }

    public boolean isDisableApps() {

        // In blacklist mode this is false even when disableAll is set; the same holds for the
        // uninstall and revoke getters below.
        return !mIsBlacklist && mIsDisableApps;
    }

    public boolean isDisableSystemApps() {

        return mIsDisableSystemApps;
    }

    @Override
    public boolean isMergeable( final BasePolicy other ) {

        return equals( other );
    }

    @Override
    public boolean isRestrictedToRoaming() {

        return mIsRestrictedToRoaming;
    }

    private boolean isRevokeInternetSupported() {

        return Relution.hasEnterpriseApi() && AndroidVersion.sdkInt >= 5;
    }

    public boolean isRevokeInternetPermissionFromApps() {

        return !mIsBlacklist && mIsRevokeInternetPermissionAll;
    }

    public boolean isUninstallApps() {

        return !mIsBlacklist && mIsUninstallApps;
    }

    /**
     * Devices with the enterprise API never need usage-stats access; otherwise the decision comes
     * from UsageStatsAccess.
     */
    private boolean isUsageStatsRequired( final Context context ) {

        if( Relution.hasEnterpriseApi() ) {

            return false;
        }

        return UsageStatsAccess.isRequiredOn( context );
    }

    private AppControlResult loadResult() {

        final SharedPreferences preferences = Relution.getPreferences();
        final Gson gson = Relution.getInstance().getGson();
        final String json = preferences.getString( KEY_APP_COMPLIANCE_RESULT, null );

        // A missing or empty stored value yields a new, empty AppControlResult rather than a parse
        // attempt.
        if( TextUtils.isEmpty( json ) ) {

            return new AppControlResult();
        }

        return gson.fromJson( json, AppControlResult.class );
    }

    private void onVerified( final ViolationDetailsAppCompliance details ) {

        mIsAppComplianceVerified = true;
        // The new details replace the previous ones before auto-deploy runs, because
        // startAutoDeploy and checkCompliance read them.
        mViolationDetails = details;
        startAutoDeploy( details );
    }

    private void setResult( final AppControlResult result ) {

        final SharedPreferences.Editor editor = Relution.editPreferences();
        final Relution relution = Relution.getInstance();
        final Gson gson = relution.getGson();

        final String json = gson.toJson( result );
        editor.putString( KEY_APP_COMPLIANCE_RESULT, json );
        // The in-memory field is updated at once, while apply writes the JSON to preferences in
        // the background.
        this.result = result;
        editor.apply();
    }

    private void startAutoDeploy( final ViolationDetailsAppCompliance details ) {

        final Set< RequiredApp > requiredApps = details.getAutoDeployApps();

        // An empty auto-deploy set clears the processor, so isPending turns false and
        // checkCompliance reports the violation of these details at once.
        if( requiredApps.size() > 0 ) {

            // Required apps that should be installed automatically go to the processor, which
            // keeps the violation pending while it works.
            processor.deploy( this, requiredApps );
        }
        else {

            processor.clear( this );
        }

        // Re-evaluates the status with the new details and the updated processor state.
        checkCompliance();
    }

    public void verifyAppCompliance() {

        // No listener and no context, so completion neither reports back nor opens an activity.
        verifyAppCompliance( null, null );
    }

    private void verifyAppCompliance( final Request.Callback< Void > listener, final Context context ) {

        final VerifyResultCallback callback = new VerifyResultCallback( listener, context );
        final ComplianceVerifyCall call = new ComplianceVerifyCall( this, callback );

        // The flag is set before the call is queued, so a checkCompliance that runs in between
        // does not queue another call.
        mIsAppComplianceVerified = true;
        final Relution relution = Relution.getInstance();
        relution.getRequestQueue().enqueue( call );
    }

    /**
     * Receives app-control results for this policy from the observer registry and stores each one,
     * even on failure, before reporting to the policy callback.
     */
    private static class AppControlCallback implements Request.Callback< AppControlResult > {

        private final AppCompliancePolicy policy;
        private final PolicyCallback      callback;

        AppControlCallback ( final AppCompliancePolicy policy, final PolicyCallback callback ) {

            this.policy = policy;
            this.callback = callback;
        }

        @Override
        public void onFailure( final Request< AppControlResult > call,
                               final Response< AppControlResult > response ) {

            final AppControlResult result = response.getBody();
            if( result == null ) {

                // With no body on failure, an empty result is stored, which replaces the
                // highlights from the previous outcome.
                policy.setResult( new AppControlResult() );
            }
            else {

                policy.setResult( result );
            }

            // A cancelled request is reported as aborted rather than as a failure.
            if( response.isCancelled() ) {

                callback.aborted( "%s has been cancelled.", call ); // Not L10n
                return;
            }

            callback.failure( response.getError() );
        }

        @Override
        public void onSuccess( final Request< AppControlResult > call,
                               final AppControlResult result ) {

            policy.setResult( result );
            callback.success();
        }
    }

    /**
     * Inner class so that it can update the policy's verified flag and details and build the
     * compliance intent.
     */
    private class VerifyResultCallback implements Request.Callback< ViolationDetailsAppCompliance > {

        private final Request.Callback< Void > mListener;
        private final Context mContext;

        VerifyResultCallback( final Request.Callback< Void > listener, final Context context ) {

            mListener = listener;
            mContext = context;
        }

        private void resolve() {

            // Without a context, as for the public verifyAppCompliance, no activity is opened.
            if( mContext == null ) {

                return;
            }

            final Intent intent = getAppComplianceIntent();
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            mContext.startActivity( intent );
        }

        @Override
        public void onFailure( final Request< ViolationDetailsAppCompliance > call,
                               final Response< ViolationDetailsAppCompliance > response ) {

            if( mListener != null ) {

                // The listener gets null arguments; it only learns that the call failed.
                mListener.onFailure( null, null );
            }

            // Clearing the flag makes the next checkCompliance queue a new verification.
            mIsAppComplianceVerified = false;
            resolve();
        }

        @Override
        public void onSuccess( final Request< ViolationDetailsAppCompliance > call,
                               final ViolationDetailsAppCompliance body ) {

            // The details are stored and auto-deploy started before the activity opens and the
            // listener is told, so both see the new state.
            onVerified( body );
            resolve();

            if( mListener != null ) {

                mListener.onSuccess( null, null );
            }
        }
    }
}
