/*
 * Builds a RecyclerView form from a list of FormField items, picking a row layout and view holder
 * per field type and copying each field's hint, helper text, value and error state into that row.
 * getItemViewType maps a field's class to an integer id from the companion object, and
 * onCreateViewHolder inflates the layout for that id. onBindViewHolder dispatches on the holder's
 * class and then checks the field's class before writing to any view. Every bind reads the shared
 * items list and showErrors flag, so callers change those and then notify the adapter to redraw.
 * Holders receive the adapter itself, so they can reach its context, inflater and the three
 * ItemClickAction callbacks.
 */
package app.form2

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.form.CategoryField
import app.form.CharsetRule
import app.form.CheckableField
import app.form.DateField
import app.form.FormField
import app.form.ImageField
import app.form.PhoneField
import app.form.SelectField
import app.form.DependentSelectField
import app.form.ValidatedField
import app.registration.ItemClickAction
import time.DateFormatter
import ru.seltetia.android.pult.R

class FormAdapter(
    val context: Context,
    val onTakePhone: ItemClickAction,
    val onTakeDate: ItemClickAction,
    val onToggleActivatableField: ItemClickAction
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null and empty lists both give zero rows. Assigning a new list does not notify the adapter
     * by itself.
     */
    var items: List<FormField>? = null

    /**
     * Set only in onAttachedToRecyclerView, so reading it before the adapter is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * When false, errors appear only on fields that already flag themselves: dirty2 for text
     * fields and ready for selects. When true, bound text, select and date fields show getError(),
     * and image fields do too.
     */
    var showErrors = false
    val inflater = LayoutInflater.from(context)
    val accentColor = Color.parseColor("#33B885") //green
    /**
     * Converts 250 dp to pixels, adding 0.5f so truncation rounds to the nearest pixel. At density
     * 1.5 this is 375.5, giving 375; at density 2.0 it gives 500.
     */
    val widthPx = (250 * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * The first matching class wins, so order matters when an item is an instance of more than one
     * field class. For example, an item that is both a CheckableField and a ValidatedField gets
     * typeToggle. Categories give 0, and any other item or a missing position gives -1.
     */
    override fun getItemViewType(position: Int): Int {
        val currentItem = items?.getOrNull(position)
        return when (currentItem) {
            // category titles use view type 0
            is CategoryField -> 0
            is PhoneField -> typeText
            is SelectField -> typeDropdown
            is ImageField -> typeImage
            is DateField -> typeDate
            is CheckableField -> typeToggle
            is ValidatedField -> typeInput
            else -> -1
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Types 0 and -1 have no companion id and fall to the else branch. typeInput and typeText
     * inflate the same item_form_input layout but use different holder classes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeInput -> {
                val view = inflater.inflate(
                    R.layout.item_form_input,
                    parent, false
                )
                TextFieldViewHolder(this, view)
            }
            typeText -> {
                val view = inflater.inflate(
                    R.layout.item_form_input,
                    parent, false
                )
                DisabledFieldViewHolder(this, view)
            }
            typeDropdown -> {
                val view = inflater.inflate(
                    R.layout.item_form_dropdown,
                    parent, false
                )
                DropdownViewHolder(this, view)
            }
            typeImage -> {
                val view = inflater.inflate(
                    R.layout.screen_branch,
                    parent, false
                )
                IconFieldViewHolder(this, view)
            }
            typeDate -> {
                val view = inflater.inflate(
                    R.layout.item_form_date,
                    parent, false
                )
                InputViewHolder(this, view)
            }
            typeToggle -> {
                val view = inflater.inflate(
                    R.layout.item_checkbox,
                    parent, false
                )
                CheckBoxViewHolder(this, view)
            }
            else -> {
                val view = inflater.inflate(R.layout.check, parent, false)
                ActivityFotoapparatBinding(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If items is null or the position is past the end, the holder keeps whatever it showed
        // before.
        val currentItem = items?.getOrNull(position) ?: return
        // Branches are tried in order, and each one first checks that the item has the matching
        // field class. On a mismatch, nothing is bound.
        when (holder) {
            is ActivityFotoapparatBinding -> {
                if (currentItem is CategoryField) {
                    (holder.itemView as? TextView)?.let {
                        it.text = currentItem.text
                    }
                }
            }
            is DisabledFieldViewHolder -> {
                if (currentItem is PhoneField) {
                    holder.inputLayout?.let { layout ->
                        if (layout.hint != currentItem.hint) layout.hint = currentItem.hint
                        if (layout.helperText != currentItem.helperText) layout.helperText =
                            currentItem.helperText
                        // The edit text is always overwritten with the dialing code on every bind.
                        layout.editText?.setText(currentItem.getDialingCode())
                    }
                }
            }
            is TextFieldViewHolder -> {
                if (currentItem is ValidatedField) {
                    val inputLayout = holder.inputLayout
                    // The checkbox label and checked state are touched only when the holder is a
                    // CheckBoxViewHolder.
                    if (currentItem is CheckableField) {
                        (holder as? CheckBoxViewHolder)?.checkBox?.text = currentItem.checkableText
                    }
                    // An unchecked toggle hides the input, unchecks the box and returns early. The
                    // hint, text, filters and error keep whatever the recycled row last held until
                    // the field is checked again.
                    if (currentItem is CheckableField && !currentItem.checked) {
                        inputLayout?.apply {
                            visibility = View.GONE
                        }
                        (holder as? CheckBoxViewHolder)?.checkBox?.apply {
                            isChecked = false
                        }

                        return
                    }
                    val currentFlags = currentItem.flags
                    val helperText = currentItem.helperText
                    val hint = currentItem.hint
                    val options = currentItem.options
                    // When options is null, all three charset flags become false.
                    holder.maxLength = currentItem.maxLength
                    holder.uppercase = options?.contains(CharsetRule.UPPER_CASE) == true
                    holder.lettersOnly = options?.contains(CharsetRule.LETTERS) == true
                    holder.alphanumericOnly = options?.contains(CharsetRule.LETTER_OR_DIGIT) == true
                    (holder as? CheckBoxViewHolder)?.checkBox?.apply {
                        isChecked = true
                    }


                    if (inputLayout?.visibility != View.VISIBLE) {
                        inputLayout?.apply {
                            visibility = View.VISIBLE
                        }
                    }

                    if (inputLayout?.hint != hint) inputLayout?.hint = hint
                    if (inputLayout?.helperText != helperText) inputLayout?.helperText = helperText

                    // suppressChange is raised only when the input type must change, and before
                    // that change is applied. Nothing in this method lowers it again.
                    if (inputLayout?.editText?.inputType != currentFlags) {
                        holder.suppressChange = true
                        inputLayout?.editText?.inputType = currentFlags
                    }

                    // setText moves the cursor and notifies TextWatchers, so it runs only when the
                    // text differs. A null item text never equals the edit text's string, so that
                    // field is rewritten to an empty string on every bind.
                    if (inputLayout?.editText?.text?.toString() != currentItem.text) {
                        inputLayout?.editText?.setText(currentItem.text ?: "")
                    }

                    // There are three outcomes, checked in order. A dirty field not yet marked
                    // dirty2 with a nonempty value shows that value as its error and stops. With
                    // showErrors off and dirty2 unset, the error is cleared. Otherwise getError()
                    // is shown, written only when it changed.
                    if (currentItem.dirty && !currentItem.dirty2 && !currentItem.value.isNullOrEmpty()) {
                        inputLayout?.error = currentItem.value
                        return
                    }
                    if (!showErrors && !currentItem.dirty2) {
                        inputLayout?.error = null
                    } else {
                        val error = currentItem.getError()
                        if (inputLayout?.error != error) inputLayout?.error = error
                    }
                }
            }
            is DropdownViewHolder -> {
                if (currentItem is SelectField) {
                    val autoCompleteView = holder.autoCompleteView
                    val inputLayout = holder.inputLayout

                    if (inputLayout?.hint != currentItem.hint) inputLayout?.hint =
                        currentItem.hint
                    if (inputLayout?.helperText != currentItem.helperText) inputLayout?.helperText =
                        currentItem.helperText

                    // The edit text shows the key from getSelectedKey(), while the suggestion list
                    // is built from the second element of each entry in items.
                    if (inputLayout?.editText?.text?.toString() != currentItem.getSelectedKey()) {
                        inputLayout?.editText?.setText(currentItem.getSelectedKey() ?: "")
                    }

                    // This follows the same three-way order as text fields, with ready in place of
                    // dirty2 and no early return.
                    if (currentItem.dirty && !currentItem.ready && !currentItem.value.isNullOrEmpty()) {
                        inputLayout?.error = currentItem.value
                    } else if (!showErrors && !currentItem.ready) {
                        inputLayout?.error = null
                    } else {
                        val error = currentItem.getError()
                        if (inputLayout?.error != error) inputLayout?.error = error
                    }

                    // TYPE_NULL keeps the soft keyboard from typing into dependent selects. Other
                    // selects accept free text.
                    if (currentItem is DependentSelectField) {
                        inputLayout?.editText?.inputType = InputType.TYPE_NULL
                    } else {
                        inputLayout?.editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE
                    }

                    // When items is missing or empty, an existing DropdownAdapter is cleared in
                    // place rather than replaced, and any other adapter is removed.
                    val strings: ArrayList<String>? =
                        currentItem.items?.map { it.second }?.toCollection(ArrayList())
                    if (!strings.isNullOrEmpty()) {
                        autoCompleteView?.setAdapter(DropdownAdapter(this, autoCompleteView, strings))
                    } else {
                        val adapter = autoCompleteView?.adapter
                        if (adapter is DropdownAdapter) {
                            adapter.clear()
                        } else {
                            autoCompleteView?.setAdapter(null)
                        }
                    }
                }
            }
            is IconFieldViewHolder -> {
                if (currentItem is ImageField) {
                    val dropdownToggle = holder.dropdownToggle
                    val inputLayout = holder.inputLayout

                    if (inputLayout?.hint != currentItem.hint) inputLayout?.hint =
                        currentItem.hint
                    if (inputLayout?.helperText != currentItem.helperText) inputLayout?.helperText =
                        currentItem.helperText

                    val value = currentItem.text
                    // A dirty image field with no text but a nonempty value shows that value as
                    // its error and returns.
                    if (value.isNullOrEmpty() && currentItem.dirty && !currentItem.value.isNullOrEmpty()) {
                        inputLayout?.error = currentItem.value
                        return
                    }
                    val error = currentItem.getError()
                    // With no error and some text, the row switches to preview mode. The text is
                    // cleared, the toggle is shown, the bitmap goes on the end icon, and the left
                    // padding equals profile_avatar_size.
                    if (error.isNullOrEmpty() && currentItem.text?.isNotEmpty() == true) {
                        if (inputLayout?.error != null) inputLayout?.error = null
                        inputLayout?.editText?.setText("")
                        dropdownToggle?.visibility = View.VISIBLE
                        (holder.endIcon)?.setImageBitmap(currentItem.bitmap)
                        inputLayout?.setPadding(
                            context.resources.getDimensionPixelSize(R.dimen.profile_avatar_size), 0, 0, 0)
                        return
                    }
                    // When showErrors is false, any existing error is left in place. The row then
                    // returns to the empty state with the toggle hidden and zero padding.
                    if (showErrors && inputLayout?.error != error) inputLayout?.error =
                        error
                    inputLayout?.editText?.setText("")
                    dropdownToggle?.visibility = View.GONE
                    inputLayout?.setPadding(0, 0, 0, 0)
                }
            }
            is InputViewHolder -> {
                if (currentItem is DateField) {
                    val inputLayout = holder.inputLayout
                    if (inputLayout?.hint != currentItem.hint) inputLayout?.hint =
                        currentItem.hint
                    if (inputLayout?.helperText != currentItem.helperText) inputLayout?.helperText =
                        currentItem.helperText

                    // A dirty date field with no calendar and a nonempty value shows that value as
                    // its error and returns.
                    if (currentItem.calendar == null && currentItem.dirty && !currentItem.value.isNullOrEmpty()) {
                        inputLayout?.error = currentItem.value
                        return
                    }
                    val error = currentItem.getError()
                    // An error empties the text even when showErrors is false and the message
                    // stays hidden. With no error, the calendar is formatted with the pattern dd
                    // MMM yyyy, or left blank when calendar is null.
                    if (!error.isNullOrEmpty()) {
                        if (showErrors && inputLayout?.error != error) inputLayout?.error = error
                        inputLayout?.editText?.setText("")
                    } else {
                        if (inputLayout?.error != null) inputLayout?.error = null
                        val date = currentItem.calendar?.let {
                            DateFormatter("dd MMM yyyy").format(it, null)
                        } ?: ""
                        inputLayout?.editText?.setText(date)
                    }
                }
            }
        }
    }

    /**
     * Ids start at 1, so they never collide with 0 for category titles or -1 for unknown items.
     */
    companion object {
        val typeInput = 1
        val typeText = 2
        val typeDropdown = 3
        val typeImage = 4
        val typeDate = 5
        val typeToggle = 6
    }
}
