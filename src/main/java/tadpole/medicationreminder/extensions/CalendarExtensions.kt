package tadpole.medicationreminder.extensions

import java.util.Calendar

/**
 * Only the day of the month is compared; month and year are ignored.
 */
fun Calendar.isSameDay(newDate: Calendar): Boolean {  return this.get(Calendar.DAY_OF_MONTH) == newDate.get(Calendar.DAY_OF_MONTH)
}
