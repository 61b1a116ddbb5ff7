/*
 * Holds a Context privately and exposes no members.
 */
package app.alert

import android.content.Context

internal class ContextHolder(private val context:Context)
