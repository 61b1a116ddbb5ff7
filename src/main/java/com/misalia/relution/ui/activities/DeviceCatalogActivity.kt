/*
 * Shows the device catalog layout, then listens on an IO coroutine for the enrollment type
 * reported by the injected repository. When that type is Unspecified, it launches setup with a
 * flag marking the automatic enrollment check as done and closes itself. The coroutine scope lives
 * from creation until onDestroy cancels it.
 */
package com.misalia.relution.ui.activities

import android.os.Bundle
import app.enrollment.DeviceCatalogEnrollmentRepository
import app.kiosk2.BaseActivity
import com.misalia.relution.databinding.ActivityDeviceCatalogBinding
import app.action.EnrollmentType
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import navigation.Navigator

class DeviceCatalogActivity: BaseActivity() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var autoEnrollmentRepository: DeviceCatalogEnrollmentRepository

    private val coroutineScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDeviceCatalogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Any enrollment type other than Unspecified leaves this screen open and waiting.
        coroutineScope.launch(Dispatchers.IO) {
                 this@DeviceCatalogActivity.autoEnrollmentRepository.event { enrollmentType ->
                        if (enrollmentType is EnrollmentType.Unspecified) {
                            navigateWithCheckedFlag(Bundle())
                        }
                 }
         }
    }

    override fun onDestroy() {
        // Cancels the launched listener so it cannot outlive the activity.
        coroutineScope.cancel()
        super.onDestroy()
    }

    private fun navigateWithCheckedFlag(extras: Bundle) {
        extras.let {
            it.putBoolean("com.misalia.relution.EXTRA_CHECKED_AUTO_ENROLLMENT", true)
            navigator.launchSetup(this, 7, it)
            // Finishing removes the catalog screen from the task once setup has been started.
            finish()
        }
    }
}
