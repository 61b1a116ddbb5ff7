/*
 * Dashboard screen that collects DashboardViewModel properties into the inherited adapter while
 * the activity is started. It reloads on resume and whenever the base class asks for a reload.
 * Options-menu entries open screens by number through Navigator with FLAG_ACTIVITY_CLEAR_TOP. The
 * two debug entries are removed unless User.isAllowedToDebug passes.
 */
package com.misalia.relution.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import base.ReloadableActivity
import com.misalia.relution.model.entities.User
import app.mdm.ViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import navigation.Navigator
import app.resources.IdIds
import app.resources.MenuIds
import app.viewmodels.DashboardViewModel

class DashboardActivity : ReloadableActivity() {

    val dashboardViewModel: DashboardViewModel by viewModels { factory }

    @Inject
    lateinit var factory: ViewModelFactory

    @Inject
    lateinit var navigator: Navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                dashboardViewModel.propertiesFlow
                    .collect { properties -> if (properties != null) adapter.submitList(properties) }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuIds.dashboard, menu)

        // The check runs each time the menu is created, so the debug entries appear only while it
        // passes.
        if (!User.isAllowedToDebug()) {
            menu.removeItem(IdIds.debugScreen8Item)
            menu.removeItem(IdIds.debugScreen1Item)
        }

        return true
    }

    /**
     * Each handled item returns true to consume the click. Any other id falls through to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        IdIds.screen18Item -> {
            openScreen(18)
            true
        }
        IdIds.screen15Item -> {
            openScreen(15)
            true
        }
        IdIds.debugScreen8Item -> {
            openScreen(8)
            true
        }
        IdIds.debugScreen1Item -> {
            openScreen(1)
            true
        }
        IdIds.screen3Item -> {
            openScreen(3)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        dashboardViewModel.reload()
    }

    override fun reload() = dashboardViewModel.reload()

    private fun openScreen(screenId: Int) {
        // The flag is handed to the navigator. As an Intent flag, CLEAR_TOP brings an existing
        // instance of the target forward and closes the activities above it, instead of stacking a
        // new copy.
        val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        navigator.openScreen(this, screenId, flags = flags)
    }
}
