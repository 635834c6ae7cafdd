package tadpole.medicationreminder.utils

import java.util.UUID

import tadpole.medicationreminder.ddbb.MedicationDBHelper
import tadpole.medicationreminder.models.MedicationEvent

/**
 * Utilities to manage [MedicationEvent]
 */
class MedicationEventUtils {

    companion object {

        /**
         * Create the Medication Events for every active [Medication] for the next week.
         * @param edited If creating event because editing a [Medication], so initial timestamp won't be taken from [Medication.medicationEvents].
         */
        fun createNextWeekMedicationEvents(edited: Boolean) {
            val allMedication = MedicationDBHelper.getAllActiveMedication() // Getting all the [Medication] that are active

            for (medication in allMedication) {

                // Finished medication is skipped and not saved.
                if (medication.medicationFinishTimestamp() > System.currentTimeMillis()) {
                    // If medication has not finished yet

                    var eventTimestamp = if (edited) {
                        // If editing use first dose timestamp and calculate the events timestamp from that.
                        var timestamp = medication.firstDoseTimestamp

                        // Increment timestamp until it reaches a value that is in the future (to avoid repeated events)
                        while (timestamp < System.currentTimeMillis()) {
                            // periodicityMilliseconds must be positive, or this loop never ends.
                            // For example, a first dose at 08:00 yesterday with an 8-hour period
                            // steps to 16:00, 00:00 and 08:00 until the slot is not before now.
                            timestamp += medication.periodicityMilliseconds
                        }

                        timestamp
                    } else {

                        // This continues after the last stored event, so existing events are not
                        // recreated. It relies on the last event being the latest.
                        if (medication.medicationEvents.size > 0) {
                            // If there is already events, start to create from the last timestamp.

                            medication.medicationEvents.last().timestamp + medication.periodicityMilliseconds
                        } else {
                            // If there is no events, start creating from first dose timestamp.

                            medication.firstDoseTimestamp
                        }
                    }

                    // 604800000 = 7 × 24 × 60 × 60 × 1000 ms, which is one week.
                    val finish = System.currentTimeMillis() + 604800000 // One week from right now

                    // Create events from initial timestamp while its not future enough
                    while (eventTimestamp < medication.medicationFinishTimestamp() && eventTimestamp < finish) {
                        // The id keeps only the low 32 bits of the UUID's most significant bits.
                        medication.medicationEvents.add(MedicationEvent(UUID.randomUUID().mostSignificantBits.toInt(), medication.name, eventTimestamp, false, medication))
                        eventTimestamp += medication.periodicityMilliseconds
                    }

                    // Save [Medication]
                    MedicationDBHelper.saveMedication(medication)

                }

            }
        }

        /**
         * Create the Medication Events for the [Medication] specified
         * @param medicationId [Medication] id to create events on
         */
        fun createNextWeekMedicationEventsForMedication(medicationId: Int) {
            val medication = MedicationDBHelper.getMedicationById(medicationId)

            if (medication.medicationFinishTimestamp() > System.currentTimeMillis()) {
                // If medication has not finished yet

                var initialTimestamp = if (medication.medicationEvents.size > 0) {
                    var timestamp = medication.firstDoseTimestamp

                    // Increment timestamp until it reaches a value that is in the future (to avoid repeated events)
                    while (timestamp < System.currentTimeMillis()) {
                        timestamp += medication.periodicityMilliseconds
                    }

                    timestamp
                } else {
                    // With no events, creation starts at the first dose even when it is already in
                    // the past.
                    medication.firstDoseTimestamp
                }

                val finish = System.currentTimeMillis() + 604800000 // One week from right now

                // Create events from initial timestamp while its not future enough
                while (initialTimestamp < medication.medicationFinishTimestamp() && initialTimestamp < finish) {
                    medication.medicationEvents.add(MedicationEvent(UUID.randomUUID().mostSignificantBits.toInt(), medication.name, initialTimestamp, false, medication))
                    initialTimestamp += medication.periodicityMilliseconds
                }

                // Save [Medication]
                MedicationDBHelper.saveMedication(medication)

            }
        }

    }

}
