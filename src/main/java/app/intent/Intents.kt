package app.intent

import android.content.Intent
import app.intents.IntentResolver

/** True when the intent carries the given action. */
fun Intent?.matches(action: String): Boolean = IntentResolver.matchesAction(this, action)
