package ui

import app.ui.DatabaseTableAdapter
import com.misalia.relution.model.entities.common.Property
import com.misalia.relution.ui.adapters.SpacingItemDecoration

/**
 * Shows the rows it is given: captions in the title layout, values in the text layout.
 */
class SupportAdapter private constructor(private val items: Items, titleRes: Int, textRes: Int) :
    DatabaseTableAdapter(items, textRes, titleRes) {

    constructor(titleRes: Int, textRes: Int) : this(Items(), titleRes, textRes)

    fun setItems(list: List<Property>) {
        items.list = list
        reload()
    }

    private class Items : DatabaseTableAdapter.AdapterFactory {
        var list: List<Property> = emptyList()

        override fun createRows(): List<Property> = list
    }
}

/** A decoration that keeps the given space in dp between the items of a list. */
fun spacingDecoration(horizontal: Float, vertical: Float) = SpacingItemDecoration.create(horizontal, vertical)
