/*
 * Shows a list of properties from ActionsViewModel in the adapter inherited from the base
 * activity, skipping null emissions. The view model is refreshed on every resume and whenever the
 * base class asks for a reload.
 */
package com.misalia.relution.ui.activities

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import base.ReloadableActivity
import app.mdm.ViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.viewmodels.ActionsViewModel

class ActionInfoActivity : ReloadableActivity() {

    private val viewModel: ActionsViewModel by viewModels { factory }

    @Inject
    lateinit var factory: ViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts on each
            // return to that state, so the list is not updated while the activity is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.propertiesFlow
                    .collect { properties -> if (properties != null) adapter.submitList(properties) }
            }
        }
    }

    override fun reload() = viewModel.refresh()

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }
}
