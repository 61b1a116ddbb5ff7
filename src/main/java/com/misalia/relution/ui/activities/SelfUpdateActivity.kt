/*
 * Lets the user check for and start an update of this app. Refreshes are requested from the view
 * model on every resume, on swipe and on a tap on the progress indicator. Results return through
 * two LiveData streams: the version model, which enables the update button or shows that none is
 * available, and status events, which switch between error, available, loading and idle views. The
 * visual states share one progress indicator and one status text, drawn through showStatus or
 * hidden by hideProgress.
 */
package com.misalia.relution.ui.activities

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import app.kiosk2.BaseActivity
import base.bindContent
import com.misalia.relution.R
import com.misalia.relution.databinding.ActivitySelfUpdateBinding
import com.misalia.relution.model.entities.app.AppVersionModel
import app.events.AppStatusEvent
import app.mdm.ViewModelFactory
import javax.inject.Inject
import app.session.SessionHolder
import timber.log.Timber
import app.viewmodels.AppVersionViewModel

class SelfUpdateActivity : BaseActivity() {

    @Inject
    lateinit var factory: ViewModelFactory
    @Inject
    lateinit var appVersionRepository: SessionHolder

    /**
     * Created lazily on first access, using the injected factory.
     */
    private val viewModel: AppVersionViewModel by viewModels { factory }

    lateinit var binding: ActivitySelfUpdateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = bindContent(ActivitySelfUpdateBinding::inflate)

        val statusBarColor: Int = ContextCompat.getColor(this, R.color.relution_status_bar)

        window.statusBarColor = statusBarColor

        // Both observers are bound to this activity's lifecycle, so callbacks arrive only while it
        // is at least started.
        viewModel.getVersionLiveData().observe(this, ::onAppVersionRefreshed)
        viewModel.getVersionEventLiveData().observe(this, ::onAppVersionEvent)

        binding.currentVersion.text = "5.33-126-gb5ed8503a"
        binding.deviceId.text = viewModel.fetchDeviceUuid()
        binding.bearerId.text = viewModel.getDeviceUuid()

        binding.swipeRefresh.setOnRefreshListener {
            // disable the swipe refresh indicator, we use our own
            binding.swipeRefresh.isRefreshing = false

            // Swipe and progress taps force a refresh, whereas onResume passes false.
            checkForUpdate(true)
        }
        binding.progress.setOnClickListener { checkForUpdate(true) }
        binding.update.setOnClickListener { startUpdateDownload() }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first after onCreate, so the screen enters the
        // checking state each time it becomes visible.
        checkForUpdate(false)
    }

    private fun onAppVersionRefreshed(app: AppVersionModel?) {
        // Progress and status are hidden first; showUnavailableState shows them again when no
        // version is returned.
        hideProgress()

        if (app != null) {
            showAppVersion(app)
        } else {
            showUnavailableState()
        }
    }

    private fun onAppVersionEvent(event: AppStatusEvent) {
        Timber.d("onAppVersionEvent($event)")

        when (event.status) {
            // error
            1 -> showErrorState(event)
            // update available
            2 -> showAvailableState(event)
            // loading
            3 -> showLoadingState()
            else -> showIdleState()
        }
    }

    private fun showAppVersion(model: AppVersionModel) {
        // Only a version code above this threshold enables the button. Otherwise the unavailable
        // state is shown, yet the button text below is still replaced with the model's version
        // name.
        if (model.versionCode > 300020804) {
            binding.update.isEnabled = true
        } else {
            showUnavailableState()
        }

        binding.update.text = getString(R.string.relution_update_relution, model.versionName)
    }

    private fun showAvailableState(status: AppStatusEvent) {
        this.binding.update.text =
            getString(R.string.relution_update_available, status.version.versionName)

        // Progress 100 draws a full determinate bar, and the version name fills the format
        // argument of the tap-to-install text.
        showStatus(R.string.relution_update_tap_to_install, R.color.relution_password, 100,
            status.version.name
        )
    }

    private fun showIdleState() {
        binding.update.isEnabled = true

        hideProgress()
    }

    private fun showErrorState(status: AppStatusEvent) {
        // A null percent reaches showStatus as null, which makes the indicator indeterminate.
        showStatus(R.string.relution_update_store_error, R.color.relution_error,
            status.progress?.percent
        )
    }

    private fun showLoadingState() {
        binding.progress.setIndicatorColor(ContextCompat.getColor(this, R.color.relution_error))
        binding.progress.isIndeterminate = true
        binding.progress.visibility = View.VISIBLE

        binding.status.setText(R.string.relution_update_reloading_store)
        binding.status.visibility = View.VISIBLE
    }

    private fun showUnavailableState() {
        binding.update.setText(R.string.relution_update_no_updates)
        binding.update.isEnabled = false

        showStatus(R.string.relution_update_no_updates, R.color.relution_gold,
            100
        )
    }

    /**
     * Disables the button and shows an indeterminate indicator until a version or status event
     * arrives.
     */
    private fun checkForUpdate(forceRefresh: Boolean) {
        binding.update.setText(R.string.relution_update_checking_update)
        binding.update.isEnabled = false

        showStatus(R.string.relution_update_checking_update, R.color.relution_error)

        viewModel.refreshStoreData(forceRefresh)
    }

    /**
     * A null progress gives an indeterminate indicator with value 0; otherwise the bar is
     * determinate at that value, so 100 shows it full. The arguments fill the format placeholders
     * of resId.
     */
    private fun showStatus(resId: Int, colorId: Int, progress: Int? = null, vararg arguments: Any) {
        val color = ContextCompat.getColor(this, colorId)
        val colors = intArrayOf(color)

        this.binding.status.text = getString(resId, *arguments)
        this.binding.status.setTextColor(color)

        binding.progress.setIndicatorColor(*colors)
        binding.progress.isIndeterminate = progress == null
        binding.progress.progress = progress ?: 0
        binding.progress.visibility = View.VISIBLE

        binding.status.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        binding.progress.visibility = View.GONE

        binding.status.visibility = View.GONE
    }

    private fun startUpdateDownload() {
        binding.update.isEnabled = false

        binding.progress.isIndeterminate = true
        binding.progress.visibility = View.VISIBLE

        binding.status.setText(R.string.relution_update_downloading)
        binding.status.visibility = View.VISIBLE

        // When the view model reports the app as not installed, the button is re-enabled and the
        // progress and status are hidden again.
        if (!viewModel.isAppInstalled()) {
            showIdleState()
        }
    }
}
