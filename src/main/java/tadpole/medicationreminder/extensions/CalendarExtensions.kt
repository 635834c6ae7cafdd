package tadpole.medicationreminder.extensions

import java.util.Calendar

/**
 * The day of the year and the year are compared.
 */
fun Calendar.isSameDay(newDate: Calendar): Boolean {  return this.get(Calendar.DAY_OF_YEAR) == newDate.get(Calendar.DAY_OF_YEAR) && this.get(Calendar.YEAR) == newDate.get(Calendar.YEAR)
}
