package base

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import kotlin.reflect.KClass

/**
 * Inflates a view binding with the activity's inflater and makes its root the content view.
 */
fun <T : Any> Activity.bindContent(inflate: (LayoutInflater) -> T): T {
    val binding = inflate(layoutInflater)
    setContentView(binding.javaClass.getMethod("getRoot").invoke(binding) as View)
    return binding
}

fun <T : Any> Activity.inflate(inflate: (LayoutInflater) -> T): T = bindContent(inflate)

/** Starts the activity of the given class. */
fun Activity.launchActivity(activity: KClass<out Activity>) {
    startActivity(Intent(this, activity.java))
}

fun Activity.start(activity: KClass<out Activity>) = launchActivity(activity)
