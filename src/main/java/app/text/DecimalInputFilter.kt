package app.text

import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned

class DecimalInputFilter(private val decimalLimit: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Comma and period are both accepted as the decimal separator.
        val dot = ",."

        // Si no hay límite de espacios decimales, solo acepta dígitos (sin puntos/comas)
        if (decimalLimit <= 0) {
            // A limit of zero or less rejects every separator, so only integers can be typed.
            return source.filter { it.isDigit() }
        }

        // 1. Verificamos si dest ya contiene un punto/coma
        val hasExistingSeparator = dest.any { it in dot }

        // 2. Filtrado de caracteres (Solo numéricos y un separador permitido)
        var separatorPresent = hasExistingSeparator
        val filtered = buildString {
            for (c in source) {
                val isSep = c in dot
                // Si ya existe un separador, bloqueamos OTRO igual o DIFERENTE
                if (c.isDigit() || (!separatorPresent && isSep)) {
                    append(c)
                    if (isSep) separatorPresent = true
                }
            }
        }
        // 3. Lógica de validación decimal
        val newLen = filtered.length
        val addedLen = newLen - start
        val destLen = dest.length

        // Returning the filtered text here also drops disallowed characters when nothing is left
        // to check.
        if (addedLen <= 0) {
            return filtered
        }
        // CASO 1: dest ya tiene un punto/coma antes del cursor
        for (i in 0 until dstart) {
            if (dest[i] in dot) {
                // Solo permitimos si las decimales no exceden decimalLimit
                val newTotalDecimals = (destLen - (i + 1)) + addedLen
                // Returning an empty string rejects the whole insertion. Example: dest "12.3",
                // limit 2, typing "4" at the end gives 1 + 1 = 2 decimals, which is accepted.
                return if (newTotalDecimals <= decimalLimit) SpannableStringBuilder(filtered, start, newLen) else ""
            }
        }
        // CASO 2: El usuario está insertando un separador ahora mismo
        for (i in start until newLen) {
            if (filtered[i] in dot) {
                // Digits after the new separator, in both the inserted text and the rest of dest.
                // Example: inserting "." at position 2 of "12345" gives 0 + 3 = 3, which is
                // rejected for a limit of 2.
                val decimalsAfter = (newLen - (i + 1)) + (destLen - dend)
                if (decimalsAfter > decimalLimit) return ""
                break
            }
        }
        // CASO 3: Ningún separador limita los decimales → se acepta el texto
        return SpannableStringBuilder(filtered, start, newLen)
    }
}
