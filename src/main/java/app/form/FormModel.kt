/*
 * Keeps one service's form fields in a single ordered list that every method reads and changes in
 * place. applyValues and setChoiceOptions fill it, applyValues and removeFieldsByIds prune it, and
 * removeEmptyGroups then drops category headers left with no fields under them. hasRequiredFields
 * checks a set of ids against the required fields. toJsonArray turns whatever is still filled into
 * id and value objects, so pruning done earlier decides what is sent.
 */
package app.form

import android.content.Context
import android.util.Base64
import app.build.BuildVariantConfig
import app.maps.util.AppType
import app.settings.AppSettings
import app.ui.binding.PreferencesStore
import app.ui.insets.InsetsPaddingFunction
import time.DateFormatter
import java.io.File
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

abstract class FormModel(
        val service: AppType,
        val context: Context,
        val dataHolder: PreferencesStore,
        val redraw_required: () -> Unit,
        val listener: InsetsPaddingFunction? = null
) {
    /**
     * Category fields act as headers for the fields after them, up to the next category.
     */
    val fields = mSyncList<FormField>()

    /** The service the form is filled for, under the name the status screen reads it by. */
    val appType: AppType
        get() = service

    /** The city the driver registers in, as the registration store holds it; -1 while none is chosen. */
    val cityId: Int
        get() = dataHolder.cityId

    /** The entered first name; null when the form has no such field or it is not filled. */
    val firstName: String?
        get() = (fields.find { it.type == FieldType.FIRST_NAME } as? ValidatedField)?.text

    /** The entered surname (the form's second name field); null when there is none. */
    val lastName: String?
        get() = (fields.find { it.type == FieldType.SECOND_NAME } as? ValidatedField)?.text

    /**
     * Removes each category followed directly by another category or by the end of the list, e.g.
     * [Cat A, Cat B, Name, Cat C] loses A and C; matches are collected first so the list is not
     * changed while it is iterated.
     */
    fun removeEmptyGroups() {
        val remove = ArrayList<FormField>()
        for ((i, f) in fields.withIndex()) {
            if (f is CategoryField && fields.getOrNull(i + 1).let { ff -> ff == null || ff is CategoryField })
                remove.add(f)
        }
        fields.removeAll(remove)
    }

    fun getEnabledFields() = fields.filterTo(ArrayList<FormField>()) { it.enabled }

    /**
     * With an empty set the result is true only for an empty form. Otherwise every field must
     * pass: phone fields, optional fields and select fields without items pass at once; any other
     * field needs its id in the set or, for a dependent select, a child of some sub-item whose id
     * is in the set.
     */
    fun hasRequiredFields(ids: Set<Int>): Boolean =
        if (ids.isEmpty())
            fields.isEmpty()
        else {
            val t = fields
            val r = HashSet<Int>(ids)
            if (service === AppType.x) {
                // ids 16, 17 and 15 always count as present for this service
                r.add(16)
                r.add(17)
                r.add(15)
            }

            t.all { f ->
                if (f is PhoneField || !f.required || f is SelectField && f.items.isNullOrEmpty())
                    true
                else
                    r.contains(f.type.id) || f is DependentSelectField && f.subItems
                        .takeIf { it.isNotNull() && it.isNotEmpty() }
                        ?.any { it.second.any { cf -> r.contains(cf.type.id) } } ?: false
            }
        }

    /**
     * Builds one object per filled field, with the type id under "id" and the value under "d";
     * fields whose id is zero or less or whose value is null or empty are skipped. Images send the
     * file bytes as unwrapped Base64 with their count under "s"; a missing file is skipped.
     */
    internal fun toJsonArray(): JSONArray {
        val jsonArray = JSONArray()
        fields.forEach { f ->
            if (f is ValidatedField) {
                val t = f.type
                var v = f.text

                // unchecked address fields take the registration address
                if (f is CheckableField && !f.checked &&
                        (f.type == FieldType.WHERE_LIVES_ADDRESS || f.type == FieldType.WHERE_LIVED_ADDRESS))
                    // Without a registration address field the value becomes null, so the field is
                    // skipped below.
                    v = (fields.find { it.type == FieldType.REGISTRATION_ADDRESS } as? ValidatedField)?.text
                if (v != null && v.isNotEmpty() && t.id > 0) {
                    if (t == FieldType.SECOND_NAME || t == FieldType.FIRST_NAME || t == FieldType.PATRONYMIC_NAME)
                        // names start with an upper case letter
                        v = v[0].toString().uppercase(Locale.ROOT) + (if (v.length > 1) v.substring(1) else "")
                    else if (t == FieldType.AUTO_LICENSE_PLATE_NUMBER)
                        v = v.uppercase(Locale.ROOT)
                    JSONObject().apply {
                        put("id", t.id)
                        put("d", v)
                        jsonArray.put(this)
                    }
                }
            } else if (f is ImageField) {
                val t = f.type
                f.text?.let {
                    if (it.isNotEmpty() && t.id > 0)
                        JSONObject().apply {
                            File(it).let { f ->
                                if (f.exists()) {
                                    val b = f.readBytes()
                                    put("id", t.id)
                                    put("d", Base64.encodeToString(b, Base64.NO_WRAP))
                                    put("s", b.size)
                                    jsonArray.put(this)
                                }
                            }
                        }
                }
            } else if (f is SelectField) {
                val t = f.type
                f.getSelectedName().let {
                    // Read as (nothing selected and items present) or a non-positive id, so a
                    // select field with no items still sends an empty string.
                    if (it == null && !f.items.isNullOrEmpty() || t.id <= 0)
                        return@forEach
                    JSONObject().apply {
                        put("id", t.id)
                        put("d", it ?: "")
                        jsonArray.put(this)
                    }
                }
            } else if (f is DateField) {
                val t = f.type
                f.calendar?.let {
                    if (t.id > 0)
                        JSONObject().apply {
                            put("id", t.id)
                            put("d", SDateF.formatDate(lazyTimeFormat.value as DateFormatter, it.time))
                            jsonArray.put(this)
                        }
                }
            }
        }

        // messaging token and build type go under the fixed ids 20 and 21
        AppSettings.run { notificationMessagingToken.get()?.takeIf { it.isNotEmpty() } }?.let {
            JSONObject().apply {
                put("id", 20)
                put("d", it)
                jsonArray.put(this)
            }
            JSONObject().apply {
                put("id", 21)
                put("d", BuildVariantConfig.getGcmType())
                jsonArray.put(this)
            }
        }
        return jsonArray
    }

    /**
     * Keeps only the fields matching the data, marks them dirty and sets their values from it
     */
    fun applyValues(data: Map<Int, String>) {
        // An empty map leaves the form as it is instead of removing every field.
        if (data.isEmpty())
            return
        fields.apply {
            removeAll { !data.containsKey(it.type.id) }
            forEach {
                it.dirty = true
                it.value = data[it.type.id]
            }
        }
        removeEmptyGroups()
    }

    fun setChoiceOptions(data: Map<Int, List<Pair<String, String>>>) {
        // Only the first field with a matching id gets the list, and only if it is a select field;
        // other ids are ignored.
        data.forEach { (i, l) ->
            (fields.find { it.type.id == i } as? SelectField)?.items = l
        }
    }

    fun removeFieldsByIds(ids: Set<Int>) {
        if (ids.isEmpty())
            return

        // A copy, so the ids added below do not change the caller's set.
        val h = HashSet<Int>(ids)
        if (service === AppType.x) {
            // id 19 brings ids 16, 17 and 15 along unless one of them is already there
            if (h.contains(19)) {
                // E.g. {19} becomes {19, 16, 17, 15}, while {19, 16} stays as it is.
                if (!h.any { it == 16 || it == 17 || it == 15 }) {
                    h.add(16)
                    h.add(17)
                    h.add(15)
                }
            }
        }

        // Keeps only required fields whose id is not in the set, so optional fields go too; a
        // dependent select is rebuilt with the sub-items that still hold such children, and is
        // dropped when none remain.
        val list = fields.mapNotNull { f ->
            when (f) {
                is DependentSelectField -> {
                    f.subItems.mapNotNull {
                        val l = it.second.filter { c ->
                            !h.contains(c.type.id) && c.required
                        }
                        if (l.isNotEmpty()) Pair(it.first, l) else null
                    }
                            .takeIf { it.isNotEmpty() }?.let { ni ->
                        DependentSelectField(this@FormModel, f.type, f.hint, f.helperText, ni)
                    }
                }
                else -> if (!h.contains(f.type.id) && f.required) f else null
            }
        }
        fields.clear()
        fields.addAll(list)
        removeEmptyGroups()
    }
}
