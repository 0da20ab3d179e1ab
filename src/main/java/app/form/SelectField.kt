/*
 * Single-choice input over (name, key) pairs, with the selection kept behind overridable accessors
 * so subclasses can store it elsewhere. When an auto type is chosen in the vehicle-type-aware
 * service, setting the selection switches brand, model and color fields on or off in the host and
 * notifies its listener. Validation and equality read the key through getSelectedKey, so overrides
 * take part.
 */
package app.form

import androidx.annotation.CallSuper
import app.maps.util.AppType
import ru.seltetia.android.pult.R

open class SelectField(
    dataHolder: FormModel,
    f: FieldType,
    label: String,
    hint: String?,
    needUserInteraction: Boolean = true
) : FormField(f, needUserInteraction) {
    val host: FormModel = dataHolder
    // The caller's label is shown as the input's hint, and its hint as the helper text.
    val hint: String = label
    val helperText: String? = hint
    var items :List<Pair<String,String>>? = null
    private var selectedKey: String? = null
    var ready: Boolean = false
    open fun getSelectedKey(): String? = selectedKey

    @CallSuper
    open fun setSelectedKey(value: String?) {
        selectedKey = value;
        // The check is skipped for other field types and services.
        if (type == FieldType.AUTO_TYPE && host.service == AppType.VEHICLE_TYPE_AWARE) {
            // brand, model and color are enabled for every selection except "107"
            val vehicleFieldsEnabled = getSelectedName() != "107"
            // Only indices whose enabled state actually changes are collected, and the listener is
            // called once and only when there are any.
            val changedFields = HashSet<Int>();
            host.fields.forEachIndexed { idx, field ->
                if (field.type == FieldType.AUTO_BRAND || field.type == FieldType.AUTO_MODEL || field.type == FieldType.AUTO_COLOR) {
                    if (field.enabled != vehicleFieldsEnabled) {
                        (field).enabled = vehicleFieldsEnabled
                        changedFields.add(idx)
                    }
                }
            }
            if (changedFields.isNotEmpty()) host.listener?.invoke(changedFields, vehicleFieldsEnabled)
        }
    }

    /**
     * The name is taken from the first item whose key passes w against the current selection.
     */
    fun getSelectedName(): String? = items?.firstOrNull { it.second.w(getSelectedKey()) }?.first

    override fun getError(): String? {
        // An optional field with nothing selected passes.
        if(!required && getSelectedKey().isNullOrEmpty()) return null;
        val key = getSelectedKey()
        // A non-empty key that matches an item passes.
        if(!key.isNullOrEmpty() && items?.any { it.second.w(key) } == true) return null;
        // With no items to pick from, there is no error even when required. Otherwise the
        // activity-type field gets its own message.
        return if(items.isNullOrEmpty()) null else host.run { when (type) {
            FieldType.TYPE_OF_ACTIVITY -> context.getString(R.string.error_choose_type_of_activity)
            else -> context.getString(R.string.error_choose_type)
        } }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is SelectField) return false
        return type == other?.type && (hint == other.hint) && (helperText == other.helperText) && (items == other.items) && (getSelectedKey() == other.getSelectedKey())
    }
}
