/*
 * Shows a safe-mode screen with a tinted status bar and a message that embeds the kiosk app name.
 * Its buttons open the self-update and support screens.
 */
package com.misalia.relution.ui.activities

import android.os.Bundle
import androidx.core.content.ContextCompat
import app.kiosk2.BaseActivity
import base.bindContent
import base.launchActivity
import com.misalia.relution.R
import com.misalia.relution.databinding.ActivitySafeModeBinding

class SafeModeActivity : BaseActivity() {

    lateinit var binding: ActivitySafeModeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is assigned here before any of its views are touched below.
        binding = bindContent(ActivitySafeModeBinding::inflate)

        val statusBarColor: Int = ContextCompat.getColor(this, R.color.relution_status_bar)
        val appName = getString(R.string.relution_kiosk_name)

        window.statusBarColor = statusBarColor
        binding.message.text = getString(R.string.ren_safe_mode_message, appName)
        binding.btnUpdate.setOnClickListener { launchActivity(SelfUpdateActivity::class) }
        binding.btnSupport.setOnClickListener { launchActivity(SupportActivity::class) }
    }
}
