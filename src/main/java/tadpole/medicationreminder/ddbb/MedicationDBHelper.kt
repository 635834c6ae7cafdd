/*
 * Stateless Realm data access for medications. Each call opens the default Realm, reads or writes
 * MedicationDB rows, closes the Realm and returns plain Medication objects converted by
 * MedicationDB. Reads detach their results with copyFromRealm, so the objects stay usable after
 * the Realm is closed. Saving assigns the next id when the medication has none. List reads return
 * the highest ids first and turn errors into empty lists.
 */
package tadpole.medicationreminder.ddbb

import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.deleteFromRealm

import tadpole.medicationreminder.ddbb.models.MedicationDB
import tadpole.medicationreminder.models.Medication

class MedicationDBHelper {

    companion object {
        fun hasMedications(): Boolean {
            return getAllMedication().isNotEmpty()
        }

        /**
         * Each save opens its own Realm and transaction, so if one fails partway, the medications
         * saved before it stay stored.
         */
        fun saveMedications(medications: ArrayList<Medication>) {
            for (medication in medications) {
                saveMedication(medication)
            }
        }

        fun saveMedication(medication: Medication): Medication {
            val medicationDB = MedicationDB.getMedicationDB(medication)
            val realm = Realm.getDefaultInstance()
            // NO ID
            if (medicationDB.id == MedicationDB.MEDICATION_NO_ID) {
                // The max query runs outside the transaction: with stored ids 3 and 7 the new id
                // is 8, and with no rows max returns null, so the id becomes 1.
                val number = realm.where(MedicationDB::class.java).max("id")
                medicationDB.id = number?.toInt()?.plus(1) ?: 1
            }
            realm.beginTransaction()
            realm.copyToRealmOrUpdate(medicationDB)
            realm.commitTransaction()
            realm.close()
            // Converts the unmanaged object that was saved, so the returned Medication carries any
            // newly assigned id.
            return MedicationDB.getMedication(medicationDB)
        }

        /**
         * Never returns null: when no row matches or the lookup throws, it returns a Medication
         * built from a blank MedicationDB.
         */
        fun getMedicationById(medicationId: Int): Medication {
            val realm = Realm.getDefaultInstance()
            try {
                return realm.where(MedicationDB::class.java).equalTo("id", medicationId).findFirst()?.let {
                    realm.copyFromRealm(it)?.let {
                        MedicationDB.getMedication(it)
                    } ?: MedicationDB.getMedication(MedicationDB())
                } ?: MedicationDB.getMedication(MedicationDB())
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                realm.close()
            }
            return MedicationDB.getMedication(MedicationDB())
        }

        fun getAllMedication(): List<Medication> {
            val realm = Realm.getDefaultInstance()
            var medications = ArrayList<Medication>()
            try {
                val medicationsDB = realm.copyFromRealm(realm.where(MedicationDB::class.java).findAll().sort("id", Sort.DESCENDING))
                medicationsDB.toList().forEach {
                    medications.add(MedicationDB.getMedication(it))
                }
            } catch (e: Exception) {
                medications = ArrayList()
            } finally {
                realm.close()
            }

            return medications
        }

        fun getAllActiveMedication(): List<Medication> {
            val realm = Realm.getDefaultInstance()
            var medications = ArrayList<Medication>()
            try {
                val medicationsDB = realm.copyFromRealm(realm.where(MedicationDB::class.java).findAll().sort("id", Sort.DESCENDING))
                medicationsDB.toList().forEach {
                    // Keeps medications whose finish timestamp is now or later; each kept row is
                    // converted twice, once for the test and once for the list.
                    if (MedicationDB.getMedication(it).medicationFinishTimestamp() >= System.currentTimeMillis())
                        medications.add(MedicationDB.getMedication(it))
                }
            } catch (e: Exception) {
                medications = ArrayList()
            } finally {
                realm.close()
            }

            return medications
        }

        fun deleteMedication(medication: Medication): Boolean {
            val realm = Realm.getDefaultInstance()
            try {
                realm.beginTransaction()
                // An id with no stored row deletes nothing, and the method still returns true.
                realm.where(MedicationDB::class.java).equalTo("id", medication.id).findFirst()?.deleteFromRealm()
                realm.commitTransaction()
                return true
            } catch (e: Exception) {
                realm.cancelTransaction()
                return false
            } finally {
                realm.close()
            }
        }
    }
}
