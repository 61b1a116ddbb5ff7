/*
 * Installs the apps a compliance policy requires by downloading each one and then queuing a
 * DEPLOY_APP action for it, and cancels stored actions for that policy whose package is no longer
 * required. startAutoDeployment matches stored actions to apps by package name, deployApp marks
 * the managed app and starts the download, and AutoDeployCallback saves the action and waits on
 * the event bus for it to finish. One shared AtomicInteger counts the work in flight: compliance
 * is checked when it rises to 1 and again when it falls back to 0.
 */
package app.action

import app.device.ActionService
import app.device.AppDownloadManager
import com.google.gson.Gson
import com.misalia.relution.Relution
import com.misalia.relution.model.actions.Action
import com.misalia.relution.model.entities.mdm.ActionModel
import com.misalia.relution.model.entities.mdm.RequiredApp
import com.misalia.relution.model.policies.AppComplianceConfigurationService
import com.misalia.threading.DownloadError
import com.misalia.threading.Task
import dao.ActionDao
import dao.ManagedAppDao
import app.entities.ActionEntityService
import app.events.ActionEvent
import timber.log.Timber
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import maps.MapFactory
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

internal class AutoDeploymentManager(private val gson: Gson, private val actionDao: ActionDao, private val managedAppDao: ManagedAppDao, private val actionManager: ActionService, private val actionEntityService: ActionEntityService, private val eventBus: EventBus, private val downloadManager: AppDownloadManager) {
	/**
	 * Handles one app's download, and queues the deploy action on success and failure alike. It
	 * then releases the count taken in deployApp, so the count stays above zero until the action's
	 * completion event arrives: deployApp goes 0→1, queueDownloadDeploy 1→2, the decrement after
	 * it 2→1, and the matching ActionEvent 1→0, which rechecks compliance.
	 */
	class AutoDeployCallback(private val actionManager: ActionService, private val actionEntityService: ActionEntityService, private val eventBus: EventBus, private val working: AtomicInteger, private val service: AppComplianceConfigurationService, private val app: RequiredApp) : Task.Callback<Any?> {
		private var currentAction: ActionModel? = null

		private fun buildDeployAction(complianceService: AppComplianceConfigurationService, app: RequiredApp): ActionModel {
			val appName = app.displayName
			val arguments = Action.ActionMap()

			arguments.put("policyUuid", complianceService.uuid)
			arguments.put("packageName", app.packageName)
			arguments.put("fileUuid", app.appUuid)
			if (appName != null)
				arguments.put("appName", appName)
			arguments.put("uninstallOnWithdraw", true)
			arguments.put("silent", true)
			// The arguments carry the policy uuid, which is what indexActionsByPackage later
			// matches on; appName is left out when the app has none.
			return ActionModel("DEPLOY_APP", arguments)
		}

		private fun queueDownloadDeploy() {
			var working = working.incrementAndGet()
			// Registers before the action is saved and processed, so that its completion event can
			// reach onEvent, which unregisters once it matches.
			eventBus.register(this)
			if (working == 1)
				service.checkCompliance()

			val currentAction = buildDeployAction(service, app)
			Timber.d("Queue auto-deployment %s for %s (%d working)", currentAction, app.displayName, working)
			actionEntityService.save(currentAction)
			actionManager.processActions()
			// Kept for onEvent, which only reacts to events whose action equals this one.
			this.currentAction = currentAction
		}

		fun onDownloaded(task: Task?, file: File?) {
			queueDownloadDeploy()

			var working = working.decrementAndGet()
			Timber.d("Auto-deployment download for %s: success (%d working)", app.displayName, working)
		}

		@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
		fun onEvent(event: ActionEvent) {
			// Only status 1 for this callback's own action is handled; other events are ignored
			// and the registration stays.
			if (event.status == 1 && event.action == this.currentAction) {
				var working = working.decrementAndGet()
				eventBus.unregister(this)
				Timber.d("Auto-deployment %s completed for %s (%d working)", event.action, app.displayName, working)
				if (working == 0) {
					Timber.d("Auto-deployments completed")
					service.checkCompliance()
				}
			}
		}

		override fun onFailure(task: Task?, error: DownloadError?) {
			queueDownloadDeploy()

			var working = working.decrementAndGet()
			Timber.d("Auto-deployment download for %s: failure (%d working)", app.displayName, working)
		}

		override fun onSuccess(task: Task?, file: Any?) {
			onDownloaded(task, file as File?)
		}
	}

	private val working = AtomicInteger()

	private fun indexActionsByPackage(complianceService: AppComplianceConfigurationService): MutableMap<String?, ActionModel> {
		// Finds the actions whose arguments text contains the policy uuid anywhere, by using a %…%
		// pattern.
		val actions = actionDao.findByArguments("%" + complianceService.uuid + "%")
		val workingActions = MapFactory.createMap<String?, ActionModel>(actions.size)

		// Keyed by the packageName argument. When two actions share a package, the later one
		// replaces the earlier one, and an action without that argument is keyed by null.
		for (action in actions) {
			val arguments = gson.fromJson(action.arguments, Action.ActionMap::class.java)
			val packageName = arguments.get("packageName") as String?
			workingActions.put(packageName, action)
		}
		return workingActions
	}

	private fun deployApp(complianceService: AppComplianceConfigurationService, app: RequiredApp) {
		val packageName = app.packageName
		var managedApp = managedAppDao.getOrCreateForPackage(packageName)

		// An app already flagged as auto-deployed is skipped, so repeated calls to
		// startAutoDeployment do not download it twice.
		if (managedApp.isAutoDeployed) {
			Timber.d("%s is auto-deployed, cancel auto-deployment", app.displayName)
			return
		}
		managedApp.isUninstallOnWithdraw = true
		managedApp.isRequiredByAdmin = true
		managedApp.isAutoDeployed = true // manage auto-deployment state
		managedAppDao.update(managedApp)

		var working = working.incrementAndGet()
		if (working == 1)
			complianceService.checkCompliance()

		val callback = AutoDeployCallback(actionManager, actionEntityService, eventBus, this.working, complianceService, app)

		Timber.d("Queue auto-deployment download for %s (%d working)", app.displayName, working)
		downloadManager.downloadRequiredApp(app, callback)
	}

	private fun queueDeployments(complianceService: AppComplianceConfigurationService, apps: MutableSet<RequiredApp>) {
		Timber.d("Queue %d apps for auto-deployment for %s", apps.size, complianceService)
		val workingActions = indexActionsByPackage(complianceService)

		// Apps that already have an action are removed from the map; whatever remains belongs to
		// packages that are no longer required, and it is cancelled below.
		for (app in apps) {
			val packageName = app.packageName
			val action = workingActions.get(packageName)
			if (action != null) {
				Timber.d("Remove %s from auto-deployment", app.displayName)
				workingActions.remove(packageName)
			} else {
				Timber.d("Queue %s for auto-deployment", app.displayName)
				deployApp(complianceService, app)
			}
		}
		actionManager.cancelActions(workingActions.values)
		actionManager.processActions()
	}

	fun startAutoDeployment(service: AppComplianceConfigurationService, apps: MutableSet<RequiredApp>) {
		Timber.d("Start auto-deployment of %d apps for %s", apps.size, service)
		queueDeployments(service, apps)
	}

	fun cancelPendingDeployments(service: AppComplianceConfigurationService) {
		val workingActions = indexActionsByPackage(service)
		actionManager.cancelActions(workingActions.values)
	}

	/**
	 * compareAndSet(0, 0) succeeds only when the count is 0 and leaves it unchanged, so this is a
	 * plain zero check.
	 */
	fun isIdle(): Boolean {
		return working.compareAndSet(0, 0)
	}

	companion object {
		@JvmStatic
		fun resetAppFlags() {
			val dao = Relution.getInstance().component().managedAppDao()
			val apps = dao.findAll()

			for (app in apps)
				// Clears the bit with value 4 in every managed app's flags, and then writes all of
				// them back in one update.
				app.flags = app.flags and 4.inv()
			dao.updateAll(apps)
		}
	}
}
