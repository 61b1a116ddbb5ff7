/*
 * Support screen that lists app version history and has buttons that open the actions, database,
 * FAQ and contact screens. The view model comes from the injected factory. On each resume the
 * activity subscribes again to the history LiveData, and every emitted list replaces the adapter's
 * items.
 */
package com.misalia.relution.ui.activities

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import app.kiosk2.BaseActivity
import base.inflate
import base.start
import com.misalia.relution.databinding.ActivitySupportBinding
import javax.inject.Inject
import app.mdm.ViewModelFactory
import app.resources.ColorIds
import app.resources.StringIds
import ui.SupportAdapter
import ui.spacingDecoration
import app.viewmodels.AppVersionHistoryViewModel

class SupportActivity : BaseActivity() {

	@Inject
	lateinit var factory: ViewModelFactory

	private val adapter = SupportAdapter(StringIds.supportListTitle, textRes = StringIds.supportListText)
	private lateinit var binding: ActivitySupportBinding
	/**
	 * viewModels is lazy, so the factory lambda runs only when viewModel is first read, which
	 * happens in onResume.
	 */
	private val viewModel: AppVersionHistoryViewModel by viewModels { factory }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = inflate(ActivitySupportBinding::inflate)
		val toolbarColor = ContextCompat.getColor(this, ColorIds.statusBar)
		window.statusBarColor = toolbarColor
		binding.recyclerView.adapter = adapter
		binding.recyclerView.addItemDecoration(
			spacingDecoration(0F, 2F)
		)
		binding.actionsButton.setOnClickListener {
			start(ActionsActivity::class)
		}
		binding.databaseButton.setOnClickListener {
			start(DatabaseActivity::class)
		}
		binding.faqButton.setOnClickListener { start(SupportFaqActivity::class) }
		binding.contactButton.setOnClickListener { start(SupportContactActivity::class) }
	}

	override fun onResume() {
		// This drops the observers added by an earlier onResume. Without it, each resume would
		// stack another observer, and each update would set the items several times.
		viewModel.getHistoryLiveData().removeObservers(this)
		viewModel.getHistoryLiveData().observe(this) {
			// The emitted list is asserted non-null, so a null value throws NullPointerException
			// here.
			adapter.setItems(it!!)
		}
		super.onResume()
	}
}
