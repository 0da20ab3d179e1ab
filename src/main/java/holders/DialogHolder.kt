package holders

import android.app.Dialog
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.picker.PultAdapter
import cards.CardType

/**
 * The views kept by the statistics screen, and the hexagon filter dialog of the coefficients layer
 * with its context, callback and selection. The owner creates it empty and fills the fields it
 * uses.
 */
class DialogHolder {
    // Statistics screen
    @JvmField var root: Any? = null
    @JvmField var autoStatisticsCard: Any? = null
    @JvmField var shiftsStatisticsCard: Any? = null
    @JvmField var proceedStatisticsCard: Any? = null
    @JvmField var messageBox: Any? = null
    @JvmField var toolbar: Any? = null

    // Hexagon filter dialog
    lateinit var context: Context
    @JvmField var callback: Any? = null
    @JvmField var selected: ArrayList<CardType> = ArrayList()
    @JvmField var dialog: Dialog? = null
    @JvmField var recycler: RecyclerView? = null
    @JvmField var adapter: PultAdapter? = null
}
