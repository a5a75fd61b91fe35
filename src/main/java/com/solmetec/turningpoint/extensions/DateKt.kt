/*
 * Formats dates as US-English month, day and weekday strings, and compares a date with the current
 * time. Each call builds a new SimpleDateFormat in the default time zone.
 */
package com.solmetec.turningpoint.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Date.airDateFormatted(): String {
    val formatter = SimpleDateFormat("MMM d, EEEE", Locale.US)
    return formatter.format(this)
}

fun Date.airDateFormattedToThreeLiterals(): String {
    val formatter = SimpleDateFormat("MMM d, EEE", Locale.US)
    return formatter.format(this)
}

fun Date.airDateFormattedMonthAndDay(): String {
    val formatter = SimpleDateFormat("MMM d", Locale.US)
    return formatter.format(this)
}
/**
 * The 5th of March in the current year gives "5" and "MAR". In any other year, the month part also
 * carries the year after a comma.
 */
fun Date.airDateSeparateFormatted(): Array<String>{
    val formatterDay = SimpleDateFormat("d", Locale.US)
    var formatterMonth : SimpleDateFormat
    //Check current year
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this.time
    val programYear =  calendar[Calendar.YEAR]
    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
    formatterMonth = if(programYear == currentYear){
        SimpleDateFormat("MMM", Locale.US)
    }else{
        SimpleDateFormat("MMM, yyyy", Locale.US)
    }
   // The month is formatted in US English and then uppercased with the device locale.
   return arrayOf(formatterDay.format(this),formatterMonth.format(this).toUpperCase(Locale.getDefault()))
}
fun Date.airDateDayFormatted(): String {
    val formatter = SimpleDateFormat("EEE", Locale.US)
    return formatter.format(this)
}

fun Date.isPastOrPresentDate(): Boolean {
    // The comparison is on milliseconds and strictly greater, so a later time today, or exactly
    // now, gives false.
    return Calendar.getInstance().time.time > this.time
}
