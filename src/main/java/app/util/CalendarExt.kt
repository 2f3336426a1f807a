/*
 * Kotlin entry points that forward each call to AppUtilsKt; Java sees them in CalendarExt, the
 * extension as longToCalendar.
 */
@file:JvmName("CalendarExt")

package app.util

import java.util.Calendar

/** Kotlin forms of AppUtilsKt.toCalendar / isSameDay. */
@JvmName("longToCalendar")
fun Long.toCalendar(): Calendar = AppUtilsKt.toCalendar(this)

fun toCalendar(timestamp: Long): Calendar = AppUtilsKt.toCalendar(timestamp)

fun isSameDay(calendar: Calendar, timeInMillis: Long): Boolean = AppUtilsKt.isSameDay(calendar, timeInMillis)
