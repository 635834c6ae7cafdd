package tadpole.medicationreminder.ui.renderers.medicationimages

import android.content.Context

/**
 * [MedicationImageListRenderer] declares a [MedicationImageRenderer] to use with a list of records in [RecyclerView].
 */
class MedicationImageListRenderer(context: Context) : MedicationImageRenderer(context)
