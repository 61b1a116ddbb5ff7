package app.util

import java.text.DateFormat
import java.util.Date

/**
 * Milliseconds from then to now; a time that never was (Long.MIN_VALUE) lies infinitely far back.
 */
fun elapsedMillis(now: Long, then: Long): Long =
    if (then == Long.MIN_VALUE) Long.MAX_VALUE else now - then

/**
 * The time as date and time in the device's locale, or "never" for Long.MIN_VALUE.
 */
fun Long.toLocalizedString(): String =
    if (this == Long.MIN_VALUE) "never" else DateFormat.getDateTimeInstance().format(Date(this))
