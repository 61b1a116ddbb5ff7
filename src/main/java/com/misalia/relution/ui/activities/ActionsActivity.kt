/*
 * Lists the actions stored by ActionDao in a RecyclerView and switches between the list and an
 * empty-state status. Tapping an action opens ActionDetailActivity with that action's id.
 * Pull-to-refresh runs actionManager.sync in the lifecycle scope. The refresh spinner is cleared
 * when sync returns and also whenever the DAO emits. The activity is registered with EventBus only
 * between onResume and onPause.
 */
package com.misalia.relution.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.kiosk2.BaseActivity
import com.misalia.relution.model.entities.mdm.ActionModel
import dao.ActionDao
import database.AppDatabase
import databinding.ActivityActionsBinding
import org.greenrobot.eventbus.EventBus
import app.format.ActionFormatter
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.device.ActionService
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.ResourceIds
import com.misalia.relution.ui.adapters.ActionAdapter
import com.misalia.relution.ui.adapters.SpacingItemDecoration

class ActionsActivity : BaseActivity(), ActionAdapter.OnActionClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: ActivityActionsBinding

    private lateinit var adapter: ActionAdapter

    @Inject
    lateinit var actionDao: ActionDao

    @Inject
    lateinit var actionManager: ActionService

    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var appDatabase: AppDatabase

    @Inject
    lateinit var actionFormatter: ActionFormatter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityActionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        binding.swipeRefresh.setOnRefreshListener(this)

        adapter = ActionAdapter().apply { setActionListener(this@ActionsActivity) }

        // Only the second of the four dip values is nonzero, so each item gets 1 dip of spacing on
        // one side.
        val topSpaceDecoration = SpacingItemDecoration.fromDip(0f, 1f, 0f, 0f)
        binding.recyclerView.addItemDecoration(topSpaceDecoration)

        // Change animations are turned off on the next line, and only when the animator is a
        // SimpleItemAnimator, so items updated in place are not cross-faded.
        binding.recyclerView.adapter = adapter
        (binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        if (appDatabase.useStatusBarColor()) {
            // Change also the status bar color.
            val colorPrimaryDark = ContextCompat.getColor(this, ColorIds.statusBar)
            window.statusBarColor = colorPrimaryDark
        }

        observeActions()
    }

    private fun observeActions() {
        // With asLiveData, observation follows this activity's lifecycle. Every emission stops the
        // refresh spinner, including an empty list.
        actionDao.actionsFlow().asLiveData(Dispatchers.Main).observe(this) { actions ->
            binding.swipeRefresh.isRefreshing = false
            // On an empty list the adapter keeps its previous models. Only the list is hidden and
            // the status is shown.
            if (actions.isEmpty()) {
                binding.recyclerView.visibility = View.GONE
                showStatus(DrawableIds.emptyState, ResourceIds.noActions)
            } else {
                adapter.setModels(actions)
                hideStatusBanner()
                binding.recyclerView.visibility = View.VISIBLE
            }
        }
    }

    override fun onActionClicked(action: ActionModel) {
        Intent(this, ActionDetailActivity::class.java).apply {
            // Only the action's id is passed, not the model itself.
            putExtra("com.misalia.relution.constants.EXTRA_ID", action.id)
            startActivity(this)
        }
    }

    /**
     * Unregistering here pairs with the register call in onResume, so each registration is undone
     * before the next one.
     */
    override fun onPause() {
        eventBus.unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        eventBus.register(this)
    }

    /**
     * The spinner is cleared after sync returns. The DAO observer may clear it sooner if new
     * actions arrive first.
     */
    override fun onRefresh() {
        lifecycleScope.launch {
            actionManager.sync()
            binding.swipeRefresh.isRefreshing = false
        }
    }
}
