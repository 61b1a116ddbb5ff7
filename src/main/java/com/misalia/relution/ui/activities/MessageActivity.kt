/*
 * Displays a title and message taken from the launching intent, falling back to default strings
 * when either is missing. A bit in the intent's flags extra chooses between two layouts.
 * Dismissing, by the home button or by back, goes through finishWithHome, which opens the launcher
 * home screen when the home bit is set, then calls onMessageDismissed and finishes. The base
 * class's startup-intent handling does nothing here.
 */
package com.misalia.relution.ui.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.kiosk2.BaseActivity
import com.misalia.relution.R
import timber.log.Timber

class MessageActivity : BaseActivity() {

    companion object {
        /**
         * These are bits of one int extra and can combine: a value of 3 selects the custom layout
         * and also sends the user home on dismissal, while a missing extra reads as 0, so neither
         * applies.
         */
        const val EXTRA_FLAGS_CUSTOM_LAYOUT = 1
        const val EXTRA_FLAGS_HOME = 2
    }

    private val hasLayoutFlag: Boolean
        get() = (intent.getIntExtra("com.misalia.relution.constants.EXTRA_FLAGS", 0) and EXTRA_FLAGS_CUSTOM_LAYOUT) != 0

    private val hasHomeFlag: Boolean
        get() = (intent.getIntExtra("com.misalia.relution.constants.EXTRA_FLAGS", 0) and EXTRA_FLAGS_HOME) != 0

    override fun openStartupIntent() {
        // intentionally does nothing for this screen
    }

    private fun finishWithHome() {
        if (hasHomeFlag) {
            // NEW_TASK is set so the home launcher starts in its own task rather than on top of
            // this one.
            val homeIntent = Intent(Intent.ACTION_MAIN).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addCategory(Intent.CATEGORY_HOME)
            }

            startActivity(homeIntent)
        }

        onMessageDismissed()

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // show over the lock screen and turn the screen on before O_MR1
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        val layout = when {
            hasLayoutFlag -> R.layout.activity_kiosk_message
            else -> R.layout.activity_message
        }

        setContentView(layout)

        // The non-null assertions mean both layouts must contain title, message and home views, or
        // onCreate throws.
        val titleView: TextView = findViewById<TextView>(R.id.title)!!
        val messageView: TextView = findViewById<TextView>(R.id.message)!!
        val homeButton: View = findViewById<View>(R.id.home)!!

        homeButton.setOnClickListener { finishWithHome() }

        val title = intent.getStringExtra("com.misalia.relution.constants.EXTRA_TITLE") ?: this.getString(R.string.relution_message_title)
        val message = intent.getStringExtra("com.misalia.relution.constants.EXTRA_MESSAGE") ?: this.getString(R.string.relution_message_text)

        Timber.d("Showing message %s, %s", title, message)

        this.title = title
        titleView.text = title
        messageView.text = message

        // Only the default layout gets the main tint on the home button; the custom layout keeps
        // its own styling.
        if (layout == R.layout.activity_message) {
            ViewCompat.setBackgroundTintList(
                homeButton,
                ContextCompat.getColorStateList(this, R.color.relution_main)
            )
        }

        // Back is routed to the same dismissal path, so it also honors the home flag and reports
        // the dismissal.
        onBackPressedDispatcher.addCallback(this) {
            finishWithHome()
        }
    }
}
