package app.form2

import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView

class DropdownAdapter(
    private val adapter: FormAdapter, private val view: AutoCompleteTextView, objects: List<Any>
) : ArrayAdapter<Any>(adapter.context, android.R.layout.simple_list_item_1, objects) {

    init {
        // Ajuste inicial de altura
        val h = if (objects.size < 5) -2 else adapter.widthPx
        view.dropDownHeight = h
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()

        // Ahora sí, recalculamos según count (tamaño actual después del filtro)
        val newHeight = if (count < 5) -2 else adapter.widthPx
        view.dropDownHeight = newHeight

    }
}
