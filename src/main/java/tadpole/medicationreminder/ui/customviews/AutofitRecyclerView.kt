package tadpole.medicationreminder.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that lays its items in a grid with as many fixed-width columns as its width holds.
 */
class AutofitRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private val columnWidth = (96 * resources.displayMetrics.density).toInt()
    private val gridLayoutManager = GridLayoutManager(context, 1)

    init {
        layoutManager = gridLayoutManager
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        gridLayoutManager.spanCount = Math.max(1, measuredWidth / columnWidth)
    }
}
