/*
 * Displays a list of feedback form fields as editable text rows and keeps each field's entered
 * value and validation error in fieldStates, keyed by field id. That map lives apart from the
 * field list, so values survive replacing the list and can be seeded before the fields arrive.
 * Validation writes errors into the map and rebinds all rows, and binding reads the map back into
 * each row. Text typed by the user is written to the map and passed on to valueListener.
 */
package ua.com.eldera.shop.ui.feedback

import androidx.recyclerview.widget.RecyclerView
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import com.rengwuxian.materialedittext.MaterialEditText
import ua.com.eldera.shop.R
import app.ui.listeners.TextWatcherCallbacks
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.model.dto.FeedbackDepartment

class FeedbackCustomFieldsAdapter : RecyclerView.Adapter<FeedbackCustomFieldsAdapter.FieldViewHolder>() {

    /**
     * Defaults to an object that uses the interface's empty method, so the adapter can call it
     * without a null check.
     */
    var valueListener: FieldValueListener = object : FieldValueListener {}

    private var customFields = listOf<FeedbackDepartment.Reason.CustomField>()
    private val fieldStates = mutableMapOf<Int, FieldState>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
        val itemView = parent.inflate(R.layout.item_feedback_custom_field)
        return FieldViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
        holder.bind(customFields[position])
    }

    override fun getItemCount(): Int = customFields.size

    /**
     * Existing values are kept and only errors are cleared, so a new field list starts with no
     * error marks.
     */
    fun setCustomFields(fields: List<FeedbackDepartment.Reason.CustomField>) {
        customFields = fields
        clearErrors()
        notifyDataSetChanged()
    }

    /** Shows the fields, each with the value given for its id. */
    fun setItems(fields: List<FeedbackDepartment.Reason.CustomField>, values: Map<Int, String>) {
        values.forEach { (id, value) -> storeValue(id, value) }
        setCustomFields(fields)
    }

    /**
     * Marks each field that is left empty but must be filled, or whose value doesn't match its pattern, and adds
     * their titles to errorFields.
     */
    fun validate(errorFields: MutableList<String>) {
        // An empty value only fails when the field is required and is never checked against the
        // pattern. Otherwise matches needs the whole value to fit, so with pattern \d+ the value
        // 12 passes and 12a is INVALID.
        customFields.forEach { field ->
            val value = fieldStates[field.id]?.value.orEmpty()
            val error = when {
                value.isEmpty() -> if (field.isAllowEmpty) null else CustomFieldError.EMPTY
                field.pattern.isNotEmpty() && !value.matches(field.pattern.toRegex()) -> CustomFieldError.INVALID
                else -> null
            }
            // Every field gets a state entry here, and a passing field has any earlier error reset
            // to null.
            fieldStates.getOrPut(field.id) { FieldState() }.error = error
            if (error != null) errorFields.add(field.title)
        }
        notifyDataSetChanged()
    }

    fun setFieldError(id: Int, error: CustomFieldError) {
        storeError(id, error)
        notifyFieldChanged(id)
    }

    fun setFieldValue(id: Int, value: String) {
        storeValue(id, value)
        notifyFieldChanged(id)
    }

    /**
     * An id that is not in the current list leaves the stored state changed but refreshes no row.
     */
    private fun notifyFieldChanged(id: Int) {
        val index = customFields.indexOfFirst { it.id == id }
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    private fun storeError(id: Int, error: CustomFieldError) {
        val state = fieldStates.getOrPut(id) { FieldState() }
        state.error = error
    }

    private fun storeValue(id: Int, value: String) {
        val state = fieldStates.getOrPut(id) { FieldState() }
        state.value = value
    }

    private fun clearErrors() {
        fieldStates.values.forEach {
            it.error = null
        }
    }

    inner class FieldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val editText: MaterialEditText = itemView.findViewById(R.id.et_feedback_custom_field_item_field)
        private var textWatcher: TextWatcherCallbacks? = null

        fun bind(data: FeedbackDepartment.Reason.CustomField) {
            // The previous watcher is removed before setText, so filling a recycled row neither
            // overwrites another field's stored value nor reports a change to valueListener.
            textWatcher?.let { editText.removeTextChangedListener(it) }
            val fieldState = fieldStates[data.id]
            // Colons are removed from the shown title, so Phone: becomes Phone.
            val title = data.title.replace(":", "")
            editText.setText(fieldState?.value)
            editText.hint = title
            editText.floatingLabelText = title
            // The error is reset first so a recycled row does not keep the error of the field it
            // showed before.
            editText.error = null
            when (fieldState?.error) {
                CustomFieldError.EMPTY -> editText.error = context.getString(R.string.required_field)
                CustomFieldError.INVALID -> editText.error = data.patternDescription
                null -> {}
            }
            // The watcher is made per bind so it captures this field's id, and it is kept so the
            // next bind can detach it.
            val watcher = object : TextWatcherCallbacks {
                override fun afterTextChanged(editable: Editable) {
                    storeValue(data.id, editable.toString())
                    valueListener.onValueChanged(data.id, editable.toString())
                }
            }
            textWatcher = watcher
            editText.addTextChangedListener(watcher)
        }
    }

    // Entered value and validation error kept per field id
    data class FieldState(var value: String? = null, var error: CustomFieldError? = null)

    enum class CustomFieldError {
        EMPTY,
        INVALID
    }

    interface FieldValueListener {

        fun onValueChanged(id: Int, value: String) {
        }
    }
}
