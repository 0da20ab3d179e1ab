/*
 * Routes edit-text changes from form rows into the form's items. The dropdown constructor (action
 * 0) passes each text to the SelectField at the holder's position. The text-field constructor
 * (action 1) clamps, uppercases and filters the text using the TextFieldViewHolder's settings,
 * stores it in the ValidatedField, and writes it back when it changed. Only onTextChanged does
 * work, because the before and after hooks route to empty methods. Writing back relies on the
 * holder's suppressChange flag to skip the nested callback.
 */
package app.form2

import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.RecyclerView
import app.form.SelectField
import app.form.ValidatedField

class FormTextWatcher private constructor(private val action: Int,private val adapter: FormAdapter, private val holder: RecyclerView.ViewHolder) : TextWatcher {

    constructor(holder: TextFieldViewHolder, adapter: FormAdapter) : this(1, adapter, holder)

    constructor(adapter: FormAdapter, holder: DropdownViewHolder) : this(0, adapter, holder)

    override fun afterTextChanged(editableText: Editable?) {
        return when(action)
        {
            0->onEditableChanged(editableText)
            else->onEditableUpdated(editableText)
        }
    }
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        return when(action)
        {
            0->onBeforeChange(start, count, after, sequence)
            else->onAfterUpdated(start, count, after, sequence)
        }
    }

    private fun onBeforeChange(start: Int, count: Int, after: Int, sequence: CharSequence?) {
    }

    private fun onEditableUpdated(editableText: Editable?) {
    }

    private fun onAfterUpdated(start: Int, count: Int, after: Int, sequence: CharSequence?) {
    }

    private fun onEditableChanged(editableText: Editable?) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        return when(action)
            {
                // The holder type is checked again, so a mismatched holder is ignored instead of
                // throwing.
                0 ->when (holder) {
                    is DropdownViewHolder ->onDropdownChange(holder,adapter, sequence)
                    else->{}
                }
                else->{
                    when (holder) {
                        is TextFieldViewHolder ->onAfterChange(holder,adapter, sequence)
                        else->{}
                    }

                }
            }
    }

    // Envía el texto al SelectField y limpia el error
    private fun onDropdownChange(holder1: DropdownViewHolder, adapter2: FormAdapter, sequence: CharSequence?) {
        val item = adapter2.items?.getOrNull(holder1.absoluteAdapterPosition) as? SelectField
        // Also clears any shown error, so typing hides an earlier validation message.
        item?.setSelectedKey(sequence?.toString())
        if (holder1.inputLayout?.error != null) {
            holder1.inputLayout?.error = null
        }
    }

    private fun onAfterChange(holder1: TextFieldViewHolder,adapter2: FormAdapter, sequence: CharSequence?) {
        val suppress = holder1.suppressChange

        // The setText call below re-enters this method. The flag it sets makes that nested call
        // return once and reset itself, so the corrected text is not processed again and does not
        // loop.
        if (suppress) { holder1.suppressChange = false; return }

        var editText = sequence?.toString()

        if (!editText.isNullOrEmpty()) {
            // 2. Limite de caracteres
            val max = holder1.maxLength
            // Example: a max of 5 turns "abcdefg" into "abcde"; a max of 0 or less means no limit.
            // Uppercasing and filtering run after this cut.
            if (max > 0 && editText.length > max) editText = editText.substring(0, max)

            // 3. Mayúsculas
            if (holder1.uppercase) editText = editText.uppercase()

            // 4. Filtros de caracteres
            editText = when {
                // Alphanumeric wins when both flags are set; for example, "ab-1 2" becomes "ab12".
                holder1.alphanumericOnly -> editText.filter { c -> c.isLetterOrDigit() }
                holder1.lettersOnly      -> editText.filter { c -> c.isLetter() }
                else -> editText
            }

        }

        // 5. Limpiar Error
        holder1.inputLayout?.error?.takeIf { it != null }?.let { holder1.inputLayout?.error = null }
        val item = adapter2.items?.getOrNull(holder1.absoluteAdapterPosition) as? ValidatedField
        // 6. Enviamos ValidatedField
        item?.let {
            // Null or empty text is stored as it is, so clearing the field clears the item.
            it.text = editText
        }

        // 9. Actualizar el EditText si cambio
        if (editText != sequence?.toString()) {
            holder1.suppressChange = true
            holder1.inputLayout?.editText?.setText(editText)
            if (!editText.isNullOrEmpty()) {
                // Puts the cursor after the rewritten text.
                holder1.inputLayout?.editText?.setSelection(editText.length)
            }
        }
    }
}
