/*
 * Starts activities by screen number. Each number maps to an activity class name in one package,
 * and the intent is built from that name plus optional extras and flags. Every public call goes
 * through intentFor, then ends in navigate or startActivityForResult. Numbers 0 and 5 both open
 * the dashboard, and a number missing from the table throws.
 */
package navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Opens the app's screens by their number. The screens are named, not referenced, so that a
 * screen can be opened from a part built without it.
 */
class Navigator {

    @JvmOverloads
    fun navigate(activity: Activity, screen: Int, extras: Bundle? = null, flags: Int = 0) {
        activity.startActivity(intentFor(activity, screen, extras, flags))
    }

    @JvmOverloads
    fun navigateTo(activity: Activity, screen: Int, extras: Bundle? = null) = navigate(activity, screen, extras)

    fun navigateWithExtras(activity: Activity, screen: Int, extras: Bundle?) = navigate(activity, screen, extras)

    @JvmOverloads
    fun openScreen(activity: Activity, screen: Int, extras: Bundle? = null, flags: Int = 0) =
        navigate(activity, screen, extras, flags)

    fun open(activity: Activity, screen: Int) = navigate(activity, screen)

    fun launch(activity: Activity, screen: Int) = navigate(activity, screen)

    fun start(activity: Activity, screen: Int) = navigate(activity, screen)

    fun launchSetup(activity: Activity, screen: Int, extras: Bundle?) = navigate(activity, screen, extras)

    fun navigateForResult(activity: Activity, screen: Int, requestCode: Int, extras: Bundle?) {
        // Flags are always 0 on this path, so only the extras can be added.
        activity.startActivityForResult(intentFor(activity, screen, extras, 0), requestCode)
    }

    private fun intentFor(activity: Activity, screen: Int, extras: Bundle?, flags: Int): Intent {
        // An unknown number fails here with IllegalArgumentException before anything starts;
        // screen 6, for example, has no entry.
        val name = SCREENS[screen] ?: throw IllegalArgumentException("Unknown screen $screen")
        // Because the class is named by a string, a missing activity fails only when startActivity
        // runs, with ActivityNotFoundException.
        val intent = Intent().setClassName(activity, "$PACKAGE.$name")
        if (extras != null) {
            intent.putExtras(extras)
        }
        // A flags value of 0 adds nothing to the intent.
        return intent.addFlags(flags)
    }

    companion object {
        private const val PACKAGE = "com.misalia.relution.ui.activities"

        /** Screen number to activity. */
        private val SCREENS = mapOf(
            2 to "EnrollmentActivity",
            4 to "LoginActivity",
            5 to "DashboardActivity",
            7 to "SplashActivity",
            16 to "AcceptTermsAndConditionsActivity",
            17 to "SwitchSessionActivity",
            19 to "ManagedAppsActivity",
            20 to "SetupManualActivity",
            21 to "ConsentAndPermissionsActivity",
            0 to "DashboardActivity",
            15 to "SettingsActivity",
            18 to "SupportImprintActivity",
            8 to "SupportActivity",
            1 to "StatisticsActivity",
            3 to "AppListActivity",
            // [screens] end
        )
    }
}
