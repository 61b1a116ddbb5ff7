/*
 * Holds the device's current policy, stores it as JSON in private preferences, and works out a
 * compliance state from a static list of built-in policy services plus services for the policy's
 * configurations. A new policy enters through applyPolicy(DevicePolicy, Callback). Under the lock
 * it disables the parts of the old policy that don't overlap, computes a diff, saves the policy
 * and reapplies it, posts the diff on the EventBus, sends the executed policy and rechecks
 * compliance. checkCompliance gathers violations into a ComplianceState, and only when that state
 * differs from the cached one does it post a badge, write a history entry, queue an app
 * restriction task and update the installer. The shared lock is held around policy replacement,
 * the policy write and the building of the uuid-to-service map, and that map is cleared on every
 * policy change.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.action.AppId;
import app.action.AppRestrictionHandler;
import app.action.Identifiable;
import app.alert.ExecutionHistory;
import maps.MapFactory;
import database.AppDatabase;
import org.greenrobot.eventbus.EventBus;
import app.install.ApkInstaller;
import app.install.PolicyDiff;
import app.install.PolicyDiffs;
import app.kiosk.AppRestrictionTask;
import app.kiosk.ExecutedPolicySendTask;
import app.kiosk.PolicyFetchTask;
import app.logging.Logger2;
import app.kiosk.PolicyFetchTaskFactory;
import app.badges.Badge;
import app.kiosk.KioskModel;
import app.module.RequestFactory;
import app.packages.Callbacks;
import app.events.ComplianceCheckFinishedEvent;
import app.resources.ColorIds;
import app.resources.RawIds;
import app.session.SessionHolder;
import app.text.Strings;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ViolationHistory;
import com.misalia.relution.model.policies.AbstractPolicyService;
import com.misalia.relution.model.policies.AppComplianceConfiguration;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.relution.model.policies.ComplianceState;
import com.misalia.relution.model.policies.ConfigurationCallback.PolicyListener;
import com.misalia.relution.model.policies.DeviceAdminConfigurationService;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.model.policies.GcmServiceConfigurationService;
import com.misalia.relution.model.policies.KioskConfiguration;
import com.misalia.relution.model.policies.KioskConfigurationService;
import com.misalia.relution.model.policies.PolicyService;
import com.misalia.relution.model.policies.RestrictionsConfiguration;
import com.misalia.relution.model.policies.RestrictionsConfigurationService;
import com.misalia.relution.model.policies.RootDetectionConfigurationService;
import com.misalia.relution.model.policies.SafeModeConfigurationService;
import com.misalia.relution.model.policies.WifiConfiguration;
import com.misalia.relution.model.policies.WifiConfigurationService;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.receiver.DataStateReceiver;
import com.misalia.relution.services.Scheduler;
import com.misalia.relution.ui.activities.ComplianceActivity;
import com.misalia.threading.Task3.Callback;
import com.misalia.threading.TaskQueue;

import java.util.Objects;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class PolicyManager implements DeviceComplianceService {
   /**
    * Static, so every instance shares it; each constructor call appends the root detection, device
    * admin and GCM services, plus the safe mode service when enabled, and every loop over built-in
    * services reads this list.
    */
   public static final List policyServices = new ArrayList();
   private final Context context;
   /**
    * Held while the policy is replaced, while the policy JSON is written, while configuration
    * violations are collected and while the uuid map is built or read.
    */
   private final Object lock = new Object();
   private final Gson gson;
   private final SessionHolder sessionManager;
   private final RequestQueue requestQueue;
   private final KioskModel eventPublisher;
   private final SettingsStore settingsProvider;
   private final PolicyFetchTaskFactory policyTaskFactory;
   private final PendingRequestQueue errorReporter;
   private final ViolationHistory complianceHistory;
   private final PolicyChecker configurationHelper;
   private final TaskQueue policySendQueue;
   private final TaskQueue taskQueue;
   private final NetworkStatus networkState;
   private final AppRestrictionHandler callbackHandler;
   private final RequestFactory deviceInfo;
   /**
    * Several getters such as getKioskConfiguration2, getRestrictions and sync read this without
    * the lock; volatile makes the latest assignment visible to them.
    */
   private volatile DevicePolicy currentPolicy;
   /**
    * Cached result; stays null until the first checkCompliance, and clearCompliance sets it back
    * to null so the next isEnabled recomputes it.
    */
   private ComplianceState complianceState;
   /**
    * -1 means no level has been set; getInstance calls wipe while it is -1, and applyNewPolicy
    * resets it so the next setPolicyLevel with any real level counts as a change.
    */
   private int deviceState = -1;
   /**
    * Persisted in the default shared preferences rather than the private file, so a history entry
    * is written only when the status really changes, even across restarts.
    */
   private String lastComplianceStatus;
   /**
    * Lazily built lookup from uuid to service; null means it must be rebuilt on the next
    * getPolicyService call.
    */
   private Map servicesByUuid;

   public PolicyManager(Context context, Gson gson, SessionHolder sessionManager, RequestQueue requestQueue, KioskModel eventPublisher, SettingsStore settingsProvider, PolicyFetchTaskFactory policyFetchTaskFactory, PendingRequestQueue pendingPolicyRequestQueue, ViolationHistory complianceHistory, PolicyChecker configurationHelper, RootDetectionConfigurationService rootDetectionService, DeviceAdminConfigurationService deviceAdminService, GcmServiceConfigurationService gcmService, TaskQueue policySendQueue, TaskQueue taskQueue, NetworkStatus networkState, AppRestrictionHandler callbackHandler, RequestFactory deviceInfo, AppDatabase appDatabase, SafeModeConfigurationService safeModeService) {
      this.context = context;
      this.gson = gson;
      this.sessionManager = sessionManager;
      this.requestQueue = requestQueue;
      this.eventPublisher = eventPublisher;
      this.settingsProvider = settingsProvider;
      this.policyTaskFactory = policyFetchTaskFactory;
      this.errorReporter = pendingPolicyRequestQueue;
      this.complianceHistory = complianceHistory;
      this.configurationHelper = configurationHelper;
      this.policySendQueue = policySendQueue;
      this.taskQueue = taskQueue;
      this.networkState = networkState;
      this.callbackHandler = callbackHandler;
      this.deviceInfo = deviceInfo;
      // Runs after gson and context are assigned, because loadStoredPolicy parses with this.gson
      // and reads preferences through this.context.
      this.currentPolicy = this.loadStoredPolicy();
      Logger2.debug("Applied policy: %s", this.currentPolicy);
      this.lastComplianceStatus = PreferenceManager.getDefaultSharedPreferences(context).getString("com.misalia.relution.managers.PolicyManager.mHistoryComplianceStatus", null);
      policyServices.add(rootDetectionService);
      policyServices.add(deviceAdminService);
      policyServices.add(gcmService);
      // The safe mode flag is read only once, at construction, so later changes to it do not add
      // or remove the service.
      if (appDatabase.isSafeModeEnabled()) {
         policyServices.add(safeModeService);
      }
   }

   /**
    * Puts each built-in service under its uuid; if two share a uuid, the later one replaces the
    * earlier.
    */
   private void addServicesByUuid(Map map) {
      Iterator iterator = policyServices.iterator();

      while(iterator.hasNext()) {
         PolicyService policyService = (PolicyService)iterator.next();
         map.put(policyService.getUuid(), policyService);
      }

   }

   /**
    * Adds only the built-in services that report themselves as enabled; the set drops duplicates.
    */
   private void collectEnabledUuids(Set uuids) {
      Iterator iterator = policyServices.iterator();

      while(iterator.hasNext()) {
         PolicyService policyService = (PolicyService)iterator.next();
         if (policyService.isEnabled()) {
            uuids.add(policyService.getUuid());
         }
      }

   }

   /**
    * Null configurations are skipped, and a uuid is added only when the checker says the
    * configuration is enforced.
    */
   private void collectConfigurationUuid(Set uuids, Identifiable configuration) {
      if (configuration != null) {
         if (this.configurationHelper.isPolicyEnforced(configuration)) {
            uuids.add(configuration.getUuid());
         }

      }
   }

   /**
    * Calls apply on every built-in service, whether enabled or not.
    */
   private void applyServices() {
      Iterator iterator = policyServices.iterator();

      while(iterator.hasNext()) {
         PolicyService policyService = (PolicyService)iterator.next();
         policyService.apply(null);
      }

   }

   /**
    * Capacity hint for the map, e.g. 3 built-in services and a policy with 5 configurations give
    * 8; addPolicyServices may put fewer entries in because it skips non-compliant configurations.
    */
   private int countServices(DevicePolicy policy) {
      int size = policyServices.size();
      if (policy == null) {
         return size;
      } else {
         List configurations = policy.getConfigurations().asList();
         return size + configurations.size();
      }
   }

   /**
    * Feeds the state only from enabled built-in services; disabled ones cannot raise a violation.
    */
   private void collectViolations(ComplianceState state) {
      Iterator iterator = policyServices.iterator();

      while(iterator.hasNext()) {
         PolicyService service = (PolicyService)iterator.next();
         if (service.isEnabled()) {
            state.update(service.getViolation());
         }
      }

   }

   /**
    * Four cases: null to X gives created, X to Y gives changed, X to null gives removed, and null
    * to null gives null, in which case applyNewPolicy posts no event.
    */
   private PolicyDiff diffPolicies(DevicePolicy oldPolicy, DevicePolicy newPolicy) {
      if (oldPolicy == null && newPolicy != null) {
         return PolicyDiffs.created(newPolicy);
      } else {
         return oldPolicy != null && newPolicy != null ? PolicyDiffs.changed(oldPolicy, newPolicy) : (oldPolicy != null ? PolicyDiffs.removed(oldPolicy) : null);
      }
   }

   /**
    * Built-in services go in first and configuration services second, so a configuration with the
    * same uuid as a built-in service replaces it in the map.
    */
   private Map buildServiceMap(DevicePolicy policy) {
      int size = this.countServices(policy);
      Map services = MapFactory.create(size);
      this.addServicesByUuid(services);
      if (policy != null) {
         this.addPolicyServices(services, policy);
      }

      return services;
   }

   /**
    * VIOLATED and PENDING get their own colours; any other status, null included, gets the
    * compliant colour.
    */
   private int statusColor(ComplianceState state) {
      String status = state.getStatus();
      return Objects.equals(status, "VIOLATED") ? ContextCompat.getColor(this.context, ColorIds.violated) : (Objects.equals(status, "PENDING") ? ContextCompat.getColor(this.context, ColorIds.pending) : ContextCompat.getColor(this.context, ColorIds.compliant));
   }

   /**
    * The first call runs a full checkCompliance with all its side effects; later calls reuse the
    * result until clearCompliance.
    */
   private ComplianceState currentComplianceState() {
      if (this.complianceState == null) {
         this.complianceState = this.checkCompliance();
      }

      return this.complianceState;
   }

   /**
    * Only a PENDING state gives a non-zero badge count; a VIOLATED state shows 0.
    */
   private int pendingCount(ComplianceState state) {
      return Strings.equals(state.getStatus(), "PENDING") ? state.getCount() : 0;
   }

   /**
    * Static and synchronized, so concurrent callers run one at a time; while the component's level
    * is still -1 it calls wipe, which reads the device state and passes it to setPolicyLevel.
    */
   public static synchronized DeviceComplianceService getInstance() {
      DeviceComplianceService complianceService = Relution.getInstance().getAppComponent().getComplianceService();
      if (complianceService.getComplianceCount() == -1) {
         complianceService.wipe();
      }

      return complianceService;
   }

   /**
    * Mode 0 is Context.MODE_PRIVATE; this file holds the saved policy JSON and the optional local
    * policy resource id.
    */
   private SharedPreferences getPreferences() {
      return this.context.getSharedPreferences("com.misalia.relution.managers.PolicyManager", 0);
   }

   /**
    * appCompliance may be null when there is no active app configuration. When blocking of managed
    * apps is off, the static enqueue is used without the status; when it is on, the task carries
    * the current status and goes on taskQueue.
    */
   private void applyAppBlocking(ComplianceState state) {
      AppComplianceConfigurationService appCompliance = this.getAppCompliance();
      boolean canBlock = this.settingsProvider.getMdm().isBlockManagedAppsWhileNoncompliant();
      if (!canBlock) {
         AppRestrictionTask.enqueue(appCompliance, this.callbackHandler);
      } else {
         String status = state.getStatus();
         AppRestrictionTask restriction = new AppRestrictionTask(appCompliance, status, this.callbackHandler, null);
         this.taskQueue.enqueue(restriction);
      }
   }

   /**
    * Saved JSON takes precedence; a missing or empty value falls back to the bundled local policy,
    * which is also what happens after savePolicy(null) or reset removed the key.
    */
   private DevicePolicy loadStoredPolicy() {
      Gson gson = this.gson;
      SharedPreferences prefs = this.getPreferences();
      String savedJson = prefs.getString("com.misalia.relution.managers.PolicyManager.mPolicy", null);
      if (TextUtils.isEmpty(savedJson)) {
         return this.loadLocalPolicy();
      } else {
         return gson.fromJson(savedJson, DevicePolicy.class);
      }
   }

   /**
    * The thread id is printed as hex padded to at least four digits, e.g. id 26 becomes 001a.
    */
   private void logPolicy(int level, String format, Object... args) {
      String message = String.format(format, args);
      long threadId = Thread.currentThread().getId();
      Logger2.log(level, "%1$s @ %2$04x: %3$s", this, threadId, message);
   }

   // Drops configurations of the current policy that the given policy also contains
   private void removeDuplicateConfigurations(DevicePolicy newPolicy) {
      // For each current configuration, scans the new policy and calls matchesDevice with the new
      // configuration first; on the first match the current one is removed and the inner scan
      // stops.
      Iterator currentIterator = this.currentPolicy.getConfigurations().iterator();

      while(currentIterator.hasNext()) {
         Identifiable configuration1 = (Identifiable)currentIterator.next();
         Iterator newIterator = newPolicy.getConfigurations().iterator();

         while(newIterator.hasNext()) {
            Identifiable configuration2 = (Identifiable)newIterator.next();
            boolean sameService = this.configurationHelper.matchesDevice(configuration2, configuration1);
            if (sameService) {
               this.currentPolicy.getConfigurations().remove(configuration1);
               break;
            }
         }
      }

   }

   /**
    * The editor is created outside the lock, but the put or remove and apply happen inside it;
    * apply writes to disk asynchronously, and a null policy removes the saved key.
    */
   private void savePolicy(DevicePolicy policy) {
      SharedPreferences prefs = this.getPreferences();
      SharedPreferences.Editor editor = prefs.edit();

      synchronized(this.lock) {
         if (policy != null) {
            editor.putString("com.misalia.relution.managers.PolicyManager.mPolicy", this.gson.toJson(policy));
         } else {
            editor.remove("com.misalia.relution.managers.PolicyManager.mPolicy");
         }

         editor.apply();
      }

   }

   /**
    * The bundled local policy, recognised by its fixed uuid, is sent as null. Checks run in order:
    * the 4-hour window (skipped when forceSend), then enrollment, then network. Each early exit
    * completes the callback and returns false. Only the enqueue path returns true, and there the
    * callback goes to the send task instead. Scheduler.startSync runs for every call that passes
    * the time window, even if a later check aborts.
    */
   private boolean sendExecutedPolicy(boolean forceSend, Callback callback) {
      DeviceCredentials credentials = this.sessionManager.getCredentials();
      DevicePolicy executed = null;
      if (this.currentPolicy != null && !Objects.equals(this.currentPolicy.getUuid(), "LOCAL-POLICY-UUID")) {
         executed = this.currentPolicy;
      }

      boolean recent = ExecutionHistory.wasWithin("com.misalia.relution.services.History.TASK_SEND_EXECUTED_POLICY", 4L, TimeUnit.HOURS);
      if (recent && !forceSend) {
         Logger2.info("Executed policy last sent less than 4 hours ago, no need to update.");
         Callbacks.complete(callback);
         return false;
      } else {
         Logger2.info("Send executed policy to server");
         Scheduler.startSync();
         if (!credentials.isEnrolled()) {
            Logger2.warn("Session is not enrolled, aborted.");
            Callbacks.complete(callback);
            return false;
         } else if (!this.networkState.isNetworkConnected()) {
            Logger2.info("Device is offline, cannot send executed policy.");
            String key = "EXECUTED_POLICY_SENDER";
            // Offline sends are recorded under this key in the pending queue rather than dropped.
            this.errorReporter.enqueue(key);
            Callbacks.complete(callback);
            return false;
         } else {
            ExecutedPolicySendTask delivery = new ExecutedPolicySendTask(this.requestQueue, this.errorReporter, executed, callback, this.networkState, this.deviceInfo);
            this.policySendQueue.enqueue(delivery);
            return true;
         }
      }
   }

   /**
    * The equality check keeps an unchanged state from posting a badge again, adding a history
    * entry, queuing another restriction task or updating the installer.
    */
   private void updateComplianceState(ComplianceState newState) {
      if (!Objects.equals(newState, this.complianceState)) {
         this.complianceState = newState;
         this.notifyComplianceChanged(newState);
         this.recordStatusChange(newState);
         this.applyAppBlocking(newState);
         ApkInstaller.update(null);
      }

   }

   /**
    * Writes history only when the status string changes, e.g. PENDING to VIOLATED gives
    * "Compliance state changed from PENDING to VIOLATED", and the first status ever seen gives
    * "Compliance state initialized to VIOLATED" because that format uses only %2$s.
    */
   private void recordStatusChange(ComplianceState newState) {
      String newStatus = newState.getStatus();
      if (!Objects.equals(newStatus, this.lastComplianceStatus)) {
         String formatString;
         if (this.lastComplianceStatus != null) {
            formatString = "Compliance state changed from %1$s to %2$s";
         } else {
            formatString = "Compliance state initialized to %2$s";
         }

         String oldStatus = this.lastComplianceStatus;
         newState.setDescription(formatString, oldStatus, newStatus);
         this.complianceHistory.add(newStatus, newState);
         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
         SharedPreferences.Editor editor = prefs.edit();
         editor.putString("com.misalia.relution.managers.PolicyManager.mHistoryComplianceStatus", newStatus);
         this.lastComplianceStatus = newStatus;
         editor.apply();
      }

   }

   /**
    * The badge is addressed to the ComplianceActivity component, counts pending items and is
    * coloured by status; it is posted through the KioskModel.
    */
   private void notifyComplianceChanged(ComplianceState newState) {
      int pendingCount = this.pendingCount(newState);
      int color = this.statusColor(newState);
      Context context = this.context;
      Class cls = ComplianceActivity.class;
      AppId component = new AppId(context, cls);
      String componentName = component.getFullPath();
      Badge badge = new Badge(componentName, pendingCount, color);
      this.eventPublisher.post(badge);
   }

   /**
    * Sync is stopped first; the forced sendExecutedPolicy at the end always gets past the time
    * window and so always reaches Scheduler.startSync again.
    */
   private void applyNewPolicy(DevicePolicy newPolicy, Callback callback) {
      Scheduler.stopSync();
      DevicePolicy targetPolicy;
      if (newPolicy == null) {
         // A null policy means the local policy is used in memory, while savePolicy(newPolicy)
         // below removes the saved JSON so a restart also falls back to it.
         targetPolicy = this.loadLocalPolicy();
      } else {
         targetPolicy = newPolicy;
      }

      if (this.currentPolicy != null) {
         // Configurations that the new policy also has are pruned from the old one, and only the
         // rest is disabled; the diff below therefore sees the pruned old policy.
         this.disablePolicy(targetPolicy, null);
      }

      PolicyDiff diff = this.diffPolicies(this.currentPolicy, targetPolicy);
      Logger2.info("Update policy %s to %s", this.currentPolicy, targetPolicy);
      this.logPolicyChange(this.currentPolicy, targetPolicy);
      // Clears the uuid map so the next getPolicyService builds it from the new policy.
      this.servicesByUuid = null;
      this.currentPolicy = targetPolicy;
      this.savePolicy(newPolicy);
      if (this.currentPolicy != null) {
         // Reset to -1 so the next setPolicyLevel with any real level is treated as a change and
         // reaches the new configurations.
         this.deviceState = -1;
         this.applyPolicy(true, null);
      }

      if (diff != null) {
         EventBus bus = EventBus.getDefault();
         bus.post(diff);
      }

      // Forced, so the executed policy is sent even if one was sent less than 4 hours ago.
      this.sendExecutedPolicy(true, callback);
      this.checkCompliance();
   }

   /**
    * Passes the new level to each built-in service, enabled or not.
    */
   private void notifyDeviceStateChanged(int state) {
      Iterator iterator = policyServices.iterator();

      while(iterator.hasNext()) {
         PolicyService policyService = (PolicyService)iterator.next();
         policyService.onDeviceStateChanged(state);
      }

   }

   /**
    * Only configurations the checker reports as compliant get a service in the map; lookups for
    * the others return null from getPolicyService.
    */
   private void addPolicyServices(Map map, DevicePolicy policy) {
      Iterator iterator = policy.getConfigurations().iterator();

      while(iterator.hasNext()) {
         Identifiable configuration = (Identifiable)iterator.next();
         PolicyChecker policyChecker = this.configurationHelper;
         boolean compliant = policyChecker.isCompliant(configuration);
         if (compliant) {
            policyChecker = this.configurationHelper;
            PolicyService service = policyChecker.getPolicyService(configuration);
            String uuid = configuration.getUuid();
            map.put(uuid, service);
         }
      }

   }

   /**
    * Equal policies log nothing. A missing or default old policy logs "applied" for the new one. A
    * real old policy replaced by null or a default one logs "removed". Same uuids log "updated
    * from v1 to v2", and different uuids log "changed".
    */
   private void logPolicyChange(DevicePolicy oldPolicy, DevicePolicy newPolicy) {
      if (!Objects.equals(oldPolicy, newPolicy)) {
         if (oldPolicy != null && !oldPolicy.isDefault()) {
            if (newPolicy != null && !newPolicy.isDefault()) {
               String oldUuid = oldPolicy.getUuid();
               String newUuid = newPolicy.getUuid();
               if (Objects.equals(oldUuid, newUuid)) {
                  this.logPolicyUpdate("Policy \"%1$s\" was updated from v%2$s to v%4$s", oldPolicy, newPolicy);
               } else {
                  this.logPolicyUpdate("Policy was changed from \"%1$s\" (v%2$s) to \"%3$s\" (v%4$s)", oldPolicy, newPolicy);
               }
            } else {
               this.logPolicyEvent("Policy \"%1$s\" (v%2$s) was removed", oldPolicy);
            }
         } else {
            this.logPolicyEvent("Policy \"%1$s\" (v%2$s) was applied", newPolicy);
         }

      }
   }

   private void logPolicyEvent(String format, DevicePolicy devicePolicy) {
      String name = devicePolicy.getNames();
      String version = devicePolicy.getVersions();
      this.complianceHistory.addInfo(format, name, version);
   }

   /**
    * Arguments are passed in the order the format's positional specifiers expect: old name, old
    * version, new name, new version.
    */
   private void logPolicyUpdate(String format, DevicePolicy oldDevicePolicy, DevicePolicy newDevicePolicy) {
      String oldName = oldDevicePolicy.getNames();
      String oldVersion = oldDevicePolicy.getVersions();
      String newName = newDevicePolicy.getNames();
      String newVersion = newDevicePolicy.getVersions();
      this.complianceHistory.addInfo(format, oldName, oldVersion, newName, newVersion);
   }

   /**
    * Hands the current policy to the checker; sendExecutionUpdate and the listener are passed
    * through unchanged.
    */
   public void applyPolicy(boolean sendExecutionUpdate, PolicyListener callback) {
      this.logPolicy(4, "Applying\u2026");
      this.configurationHelper.updatePolicy(this.currentPolicy, sendExecutionUpdate, callback);
   }

   /**
    * Needs a non-null current policy; checkCompliance calls it under the lock after checking for
    * null.
    */
   public void applyConfigViolations(ComplianceState state) {
      Iterator iterator = this.currentPolicy.getConfigurations().iterator();

      while(iterator.hasNext()) {
         Identifiable configuration = (Identifiable)iterator.next();
         boolean enforced = this.configurationHelper.isPolicyEnforced(configuration);
         if (enforced) {
            PolicyChecker policyChecker = this.configurationHelper;
            state.update(policyChecker.findViolation(configuration));
         }
      }

   }

   /**
    * A null basePolicy skips pruning, so every configuration of the current policy is disabled.
    */
   public void disablePolicy(DevicePolicy basePolicy, PolicyListener callback) {
      if (basePolicy != null) {
         this.removeDuplicateConfigurations(basePolicy);
      }

      this.disableCurrent(true, callback);
   }

   /**
    * Passes the current policy and the flag to the checker's enablePolicy; the logged text says
    * disabling.
    */
   public void disableCurrent(boolean allowViolations, PolicyListener callback) {
      this.logPolicy(4, "Disabling\u2026");
      this.configurationHelper.enablePolicy(this.currentPolicy, allowViolations, callback);
   }

   // Reads the bundled fallback policy from a raw resource
   public DevicePolicy loadLocalPolicy() {
      // A resource id saved in preferences overrides the default raw policy; try-with-resources
      // closes both streams, and a missing resource or read error is logged and gives null.
      SharedPreferences prefs = this.getPreferences();
      int resourceType = RawIds.localPolicy;
      int rawResource = prefs.getInt("com.misalia.relution.managers.PolicyMaanger.mLocalPolicyId", resourceType);
      Resources resources = this.context.getResources();

      try (InputStream resourceStream = resources.openRawResource(rawResource);
           InputStreamReader json = new InputStreamReader(resourceStream)) {
         return this.gson.fromJson(json, DevicePolicy.class);
      } catch (Resources.NotFoundException | IOException e) {
         Logger2.error(e);
         return null;
      }
   }

   /**
    * Forwards the level and listener to the checker together with the current policy.
    */
   public void updateDeviceState(int deviceState, PolicyListener listener) {
      this.logPolicy(4, "Update device state\u2026");
      this.configurationHelper.applyPolicy(this.currentPolicy, deviceState, listener);
   }

   /**
    * Removes only the saved JSON; the in-memory policy remains until replaced, and the next load
    * falls back to the local policy.
    */
   @Override
   public void reset() {
      Logger2.debug("Prepare enrollment, remove old policy");
      SharedPreferences prefs = this.getPreferences();
      SharedPreferences.Editor editor = prefs.edit();
      editor.remove("com.misalia.relution.managers.PolicyManager.mPolicy");
      editor.apply();
   }

   /**
    * Same as checkIn with no callback.
    */
   @Override
   public void refresh() {
      this.checkIn(null);
   }

   /**
    * Only adds a warning to the compliance history; no retry is scheduled here.
    */
   @Override
   public void onPolicyRetrievalFailed() {
      this.complianceHistory.addWarning("Failed to retrieve the policy from the server.");
   }

   /**
    * Built-in violations count only when enrolled, while configuration violations count whenever a
    * policy is present. A fresh state is always returned, but updateComplianceState acts only when
    * it differs from the cached one.
    */
   @Override
   public ComplianceState checkCompliance() {
      ComplianceState complianceStates;

      try {
         complianceStates = new ComplianceState();
         DeviceCredentials credentials = this.sessionManager.getCredentials();
         boolean enrolled = credentials.isEnrolled();
         if (enrolled) {
            this.collectViolations(complianceStates);
         }

         synchronized(this.lock) {
            if (this.currentPolicy != null) {
               this.applyConfigViolations(complianceStates);
            }
         }

         ExecutionHistory.recordNow("com.misalia.relution.services.History.CHECK_COMPLIANCE");
         this.updateComplianceState(complianceStates);
         EventBus.getDefault().post(new ComplianceCheckFinishedEvent());
      } finally {
         // In finally, so the next check is scheduled 4 hours ahead even if collecting violations
         // throws.
         Scheduler.scheduleCompliance(4L, TimeUnit.HOURS, true);
      }

      return complianceStates;
   }

   /**
    * Applies every built-in service, then under the lock reapplies any current policy and sends
    * the executed policy; the flag also forces the send, otherwise the 4-hour window applies.
    */
   @Override
   public void setEnforced(boolean forceEnforcement) {
      this.applyServices();
      synchronized(this.lock) {
         DevicePolicy policy = this.currentPolicy;
         if (policy != null) {
            this.applyPolicy(forceEnforcement, null);
         }

         this.sendExecutedPolicy(forceEnforcement, null);
      }
   }

   /**
    * Schedules the policy check before the gates. It then checks enrollment and network in the
    * same way as sendExecutedPolicy: offline attempts are recorded under POLICY_RETRIEVAL, and
    * only an enqueued fetch returns true, with the callback handed to the fetch task.
    */
   @Override
   public boolean checkIn(Callback callback) {
      Logger2.debug("Request to check for policy update.");
      Scheduler.startPolicyCheck();
      DeviceCredentials credentials = this.sessionManager.getCredentials();
      boolean enrolled = credentials.isEnrolled();
      if (!enrolled) {
         Logger2.warn("Session is not enrolled, aborted.");
         Callbacks.complete(callback);
         return false;
      } else if (!this.networkState.isNetworkConnected()) {
         Logger2.info("Device is offline, cannot retrieve policy.");
         String key = "POLICY_RETRIEVAL";
         this.errorReporter.enqueue(key);
         Callbacks.complete(callback);
         return false;
      } else {
         Logger2.debug("Enqueue check for policy update.");
         PolicyFetchTaskFactory fetchFactory = this.policyTaskFactory;
         PolicyFetchTask fetchTask = fetchFactory.newTask(callback);
         this.taskQueue.enqueue(fetchTask);
         return true;
      }
   }

   /**
    * Compares with equals under the lock; an equal policy just completes the callback and returns
    * false, otherwise the whole replacement runs while the lock is held.
    */
   @Override
   public boolean applyPolicy(DevicePolicy policy, Callback callback) {
      boolean changed;
      synchronized(this.lock) {
         if (Objects.equals(policy, this.currentPolicy)) {
            Callbacks.complete(callback);
            changed = false;
         } else {
            this.applyNewPolicy(policy, callback);
            changed = true;
         }
      }

      return changed;
   }

   /**
    * Calls disable(null, automate) on every built-in service, passing the flag through.
    */
   @Override
   public void setAutoCompliance(boolean automate) {
      Iterator iterator = policyServices.iterator();

      while(iterator.hasNext()) {
         PolicyService policyService = (PolicyService)iterator.next();
         policyService.disable(null, automate);
      }

   }

   /**
    * The map is built on first use and after each policy change; unknown uuids and non-compliant
    * configurations give null.
    */
   @Override
   public PolicyService getPolicyService(String policyUuid) {
      synchronized(this.lock) {
         if (this.servicesByUuid == null) {
            DevicePolicy policy = this.currentPolicy;
            Map services = this.buildServiceMap(policy);
            this.servicesByUuid = services;
         }

         Map services = this.servicesByUuid;
         return (PolicyService)services.get(policyUuid);
      }
   }

   /**
    * Returns null when there is no policy, no kiosk configuration, or the checker's service is not
    * a kiosk service.
    */
   @Override
   public KioskConfigurationService getKioskConfiguration2() {
      DevicePolicy devicePolicy = this.currentPolicy;
      if (devicePolicy == null) {
         return null;
      } else {
         KioskConfiguration kioskConfiguration = devicePolicy.getConfigurations().getKioskConfiguration();
         if (kioskConfiguration == null) {
            return null;
         } else {
            PolicyService policyService = this.configurationHelper.getPolicyService(kioskConfiguration);
            boolean kioskService = policyService instanceof KioskConfigurationService;
            if (!kioskService) {
               return null;
            } else {
               KioskConfigurationService kioskService1 = (KioskConfigurationService)policyService;
               return kioskService1;
            }
         }
      }
   }

   /**
    * Only drops the cache; nothing is recomputed until isEnabled or another caller needs the
    * state.
    */
   @Override
   public void clearCompliance() {
      this.complianceState = null;
   }

   /**
    * Uuids of enforced configurations of the current policy plus enabled built-in services, with
    * duplicates merged by the set.
    */
   @Override
   public Set getPolicies() {
      Set uuids = new HashSet();
      if (this.currentPolicy != null) {
         Iterator iterator = this.currentPolicy.getConfigurations().iterator();

         while(iterator.hasNext()) {
            Identifiable c = (Identifiable)iterator.next();
            this.collectConfigurationUuid(uuids, c);
         }
      }

      this.collectEnabledUuids(uuids);
      return uuids;
   }

   /**
    * Returns whether an executed-policy send was enqueued without forcing, so it is false within 4
    * hours of the last send, when not enrolled or when offline.
    */
   @Override
   public boolean isEnrolled() {
      return this.sendExecutedPolicy(false, null);
   }

   /**
    * An unchanged level is ignored. Built-in services are notified outside the lock, then
    * configurations are updated under it with a listener that clears the cached compliance when
    * done.
    */
   @Override
   public void setPolicyLevel(int level) {
      if (level != this.deviceState) {
         this.deviceState = level;
         this.notifyDeviceStateChanged(level);
         synchronized(this.lock) {
            if (this.currentPolicy != null) {
               ConfigurationListener listener = new ConfigurationListener(this);
               this.updateDeviceState(this.deviceState, listener);
            }
         }
      }

   }

   /**
    * Returns the service only when it is non-null and active, otherwise null.
    */
   @Override
   public RestrictionsConfigurationService getRestrictions() {
      DevicePolicy devicePolicy = this.currentPolicy;
      if (devicePolicy == null) {
         return null;
      } else {
         RestrictionsConfiguration restrictionsConfiguration = devicePolicy.getConfigurations().getRestrictionsConfiguration();
         if (restrictionsConfiguration == null) {
            return null;
         } else {
            PolicyService policyService = this.configurationHelper.getPolicyService(restrictionsConfiguration);
            RestrictionsConfigurationService restrictions = (RestrictionsConfigurationService)policyService;
            return restrictions != null && restrictions.isActive() ? restrictions : null;
         }
      }
   }

   /**
    * Reads the current device state from DataStateReceiver and applies it as the level.
    */
   @Override
   public void wipe() {
      int complianceCount = DataStateReceiver.getDeviceState();
      this.setPolicyLevel(complianceCount);
   }

   /**
    * Starts from a copy of all built-in services, enabled or not, and adds only the enabled
    * services of the current policy's configurations.
    */
   @Override
   public List getViolations() {
      List services = new ArrayList(policyServices);
      if (this.currentPolicy != null) {
         Iterator iterator = this.currentPolicy.getConfigurations().iterator();

         while(iterator.hasNext()) {
            Identifiable configuration = (Identifiable)iterator.next();
            PolicyChecker policyChecker = this.configurationHelper;
            PolicyService service = policyChecker.getPolicyService(configuration);
            boolean enabled = service.isEnabled();
            if (enabled) {
               services.add(service);
            }
         }
      }

      return services;
   }

   /**
    * Delegates to applyPolicy with no callback, so the result is true when the given policy
    * replaced the current one.
    */
   @Override
   public boolean isPolicyActive(DevicePolicy devicePolicy) {
      return this.applyPolicy(devicePolicy, (Callback)null);
   }

   /**
    * Returns the last level set through setPolicyLevel, or -1 before the first one and after a
    * policy change.
    */
   @Override
   public int getComplianceCount() {
      return this.deviceState;
   }

   /**
    * Reapplies each active Wi-Fi configuration with force set, then rechecks compliance; without a
    * policy it does nothing.
    */
   @Override
   public void sync() {
      DevicePolicy devicePolicy = this.currentPolicy;
      if (devicePolicy != null) {
         Iterator iterator = devicePolicy.getConfigurations().getWifiConfigurations().iterator();

         while(iterator.hasNext()) {
            WifiConfiguration configuration = (WifiConfiguration)iterator.next();
            PolicyChecker policyChecker = this.configurationHelper;
            AbstractPolicyService wifiService = (WifiConfigurationService)policyChecker.getPolicyService(configuration);
            boolean isActive = wifiService.isActive();
            if (isActive) {
               boolean force = true;
               wifiService.apply(null, force);
            }
         }

         this.checkCompliance();
      }
   }

   /**
    * Returns null when there is no policy, no app configuration, the service is inactive, or it is
    * of another type.
    */
   @Override
   public AppComplianceConfigurationService getAppCompliance() {
      DevicePolicy currentPolicy = this.currentPolicy;
      if (currentPolicy == null) {
         return null;
      } else {
         AppComplianceConfiguration complianceConfiguration = currentPolicy.getConfigurations().getAppConfiguration();
         if (complianceConfiguration == null) {
            return null;
         } else {
            PolicyService policyService = this.configurationHelper.getPolicyService(complianceConfiguration);
            boolean isActive = policyService.isActive();
            if (isActive) {
               boolean service = policyService instanceof AppComplianceConfigurationService;
               if (service) {
                  AppComplianceConfigurationService complianceService = (AppComplianceConfigurationService)policyService;
                  return complianceService;
               }
            }

            return null;
         }
      }
   }

   /**
    * Compliant while no violation has reached VIOLATED, ignoring case. The state is computed once
    * and cached until clearCompliance resets it.
    */
   @Override
   public boolean isEnabled() {
      // On the first call, or after clearCompliance, this runs checkCompliance, which can post a
      // badge, write history and reschedule the next check.
      ComplianceState complianceState = this.currentComplianceState();
      String status = complianceState.getStatus();
      return !Strings.equalsIgnoreCase(status, "VIOLATED");
   }

   @Override
   public DevicePolicy getDevicePolicy() {
      return this.currentPolicy;
   }

   /**
    * Holds the compliance service and clears its cached compliance once a configuration update
    * completes, so the next isEnabled recomputes it.
    */
   private static class ConfigurationListener implements PolicyListener {
      private final DeviceComplianceService manager;

      ConfigurationListener(DeviceComplianceService manager) {
         this.manager = manager;
      }

      @Override
      public void onCompleted(PolicyService policyService) {
         this.manager.clearCompliance();
      }
   }
}
