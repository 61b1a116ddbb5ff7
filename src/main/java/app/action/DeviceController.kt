/*
 * Maps each activity lifecycle callback to a single device-management step, each delegated to an
 * injected service. Enrollment starts on create only when there is no logged-in session. Resume
 * sends pending items, pause and checkCompliance run the compliance check, stop sends the
 * violation history, destroy syncs the history and restart refreshes policies. onAttach removes
 * device admin rights and then uninstalls the app's own package through onEvent.
 */
package app.action

import android.content.Context
import android.os.Bundle
import app.device.ActionService
import app.device.AutoEnrollmentScheduler
import app.device.DeviceComplianceService
import app.device.DeviceManager
import app.device.KioskPolicyManager
import app.device.ViolationHistorySender
import app.device.ViolationSender
import app.packages.isPackageInstalled
import app.packages.requestUninstallPackage
import app.packages.showInstallNotification
import app.packages.uninstallPackage
import com.misalia.relution.model.entities.mdm.ViolationHistory
import app.enrollment.DeviceCatalogEnrollmentRepository
import enrollment.EnrollmentCallback
import history.HistoryService
import timber.log.Timber
import app.session.SessionHolder

class DeviceController(
	private val sessionHolder: SessionHolder,
	private val policyManager: DeviceComplianceService,
	private val actionManager: ActionService,
	private val deviceManager: DeviceManager,
	private val relutionDevicePolicyManager: KioskPolicyManager,
	private val violationManager: ViolationSender,
	private val violationHistory: ViolationHistory,
	private val violationHistoryManager: ViolationHistorySender,
	private val sender: ActionSender,
	private val autoEnrollmentManager: AutoEnrollmentScheduler,
	private val historyService: HistoryService,
	private val deviceCatalogEnrollmentRepository: DeviceCatalogEnrollmentRepository
) : ActivityLifecycle {
	override fun onCreate(extras: Bundle) {
		// Without a logged-in session, enrollment starts with the create extras and the current
		// time in milliseconds.
		if (!sessionHolder.getSession().isLoggedIn())
			autoEnrollmentManager.startEnrollment(extras, System.currentTimeMillis())
	}

	override fun onStart() {
		policyManager.isEnrolled
	}

	override fun onResume() {
		sender.processPending(false)
	}

	override fun checkCompliance() {
		policyManager.checkCompliance()
	}

	override fun onPause() {
		policyManager.checkCompliance()
	}

	override fun onStop() {
		violationHistoryManager.sendViolationHistory(true)
	}

	override fun onDestroy() {
		historyService.sync()
	}

	override fun onRestart() {
		policyManager.refresh()
	}

	override fun onAttach(context: Context) {
		// The note is recorded before device admin is removed; after that, the package is
		// uninstalled only if it is still installed.
		violationHistory.addInfo("Uninstall Relution. Remove device admin")
		relutionDevicePolicyManager.removeDeviceAdmin()
		val packageName = context.packageName

		if (isPackageInstalled(packageName))
			onEvent(context, packageName)
		else
			Timber.i("Relution is already uninstalled")
	}

	override fun onBackPressed() {
		actionManager.processActions()
	}

	override fun onSaveState(bundle: Bundle?) {
		// A null bundle and a missing key both give flags 0.
		val flags = bundle?.getInt("com.misalia.relution.constants.EXTRA_FLAGS", 0) ?: 0

		deviceManager.updateDevice(flags, null)
	}

	override fun onLowMemory() {
		violationManager.sendViolations(true, null)
	}

	override fun onEvent(context: Context, packageName: String) {
		// When the direct uninstall returns false, the user is asked to uninstall, and a
		// notification for the package is shown.
		if (!uninstallPackage(packageName)) {
			context.requestUninstallPackage(packageName)
			packageName.showInstallNotification()
		}
	}

	override fun onRefresh() {
		// The enrollment type is fetched, but the callback ignores the result.
		deviceCatalogEnrollmentRepository.fetchEnrollmentType(object : EnrollmentCallback {
			override fun onResult(enrollmentType: EnrollmentType) {
				// the enrollment type is not used here
			}
		})
	}
}
