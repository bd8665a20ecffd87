/*
 * Renders car parameter rows as either a dropdown select or a list of wheel checkboxes, choosing
 * the view holder by the item's layout id and leaving other view types to the base adapter. User
 * edits are reported to the listener as OnValueChanged or OnWheelsChecked events keyed by the
 * field name. The select holder also writes the new value into the bound item and clears its error
 * flag there, so a later rebind shows the edit. Wheel checkboxes are rebuilt from the item's field
 * on every bind rather than reused.
 */
package ua.com.eldera.shop.ui.section.car_params

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import androidx.core.view.isGone
import com.google.android.material.checkbox.MaterialCheckBox
import databinding.DropdownFieldBinding
import binding.RadioGroupTextBinding
import app.ui.ext.getContext
import app.ui.ext.getResources
import app.ui.ext.inflateView
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

class CarParamsAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = parent.inflateView(viewType).run {
        // view types are the layout resource ids of the items
        when(viewType) {
            R.layout.item_select -> SelectViewHolder(this)
            R.layout.item_wheels -> WheelsViewHolder(this)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when(val listItem = getItem(position)) {
            is CarParamItem.Select -> {
                (holder as SelectViewHolder).bind(listItem)
            }
            is CarParamItem.Wheels -> {
                (holder as WheelsViewHolder).bind(listItem)
            }
            else -> Unit
        }
    }

    inner class SelectViewHolder(view: View): InnerItemViewHolder(view) {
        private val binding = DropdownFieldBinding.bind(view)

        init {
            binding.tvSelect.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun afterTextChanged(s: Editable?) {}

                // This also fires when bind calls setText. Because bind writes item.value itself,
                // the comparison below skips those refills, so only a real change updates the
                // item, hides the error and notifies the listener.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    (getItem() as CarParamItem.Select?)?.let { item ->
                        if (item.value != s.toString()) {
                            item.value = s.toString()
                            item.showError = false
                            binding.inputLayout.error = null
                            binding.inputLayout.isErrorEnabled = false
                            listener.onItemEvent(OnValueChanged(name = item.field.name, value = s.toString()))
                       }
                    }
                }
            })
        }

        /**
         * The suggestion adapter is set before the text. Passing false to setText fills the field
         * without filtering the suggestions.
         */
        fun bind(item: CarParamItem.Select) {
            binding.inputLayout.isEnabled = item.field.enabled
            binding.inputLayout.isErrorEnabled = item.showError
            binding.inputLayout.error = if (item.showError) getContext().getString(R.string.car_params_empty_values_error) else null
            binding.tvSelect.setAdapter(ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, item.field.values.map { it.title }))
            binding.tvSelect.hint = item.field.title
            binding.tvSelect.setText(item.value, false)
        }
    }

    inner class WheelsViewHolder(view: View): InnerItemViewHolder(view) {
        private val binding = RadioGroupTextBinding.bind(view)

        private val frontIcon = ImageSpan(getContext(), R.drawable.ico_wheel_front)
        private val backIcon = ImageSpan(getContext(), R.drawable.ico_wheel_back)
        private val bothIcon = ImageSpan(getContext(), R.drawable.ico_wheel_both)

        fun bind(item: CarParamItem.Wheels) {
            binding.tvSizesError.isGone = !item.showError
            // Holders are recycled, so checkboxes left from a previously bound item are removed
            // before new ones are added.
            binding.rgValues.removeAllViews()

            // When "ALL" is checked, the event lists the tags of every box that is neither "ALL"
            // nor already checked. For example, with values A, B and C and only B checked, it
            // sends [A, C]. When "ALL" is unchecked, it sends an empty list. This handler does not
            // change the other boxes itself.
            val onAllChecked = { checkBox: CompoundButton, checked: Boolean ->
                item.showError = false
                binding.tvSizesError.isGone = true
                if (checked) {
                    listener.onItemEvent(
                        OnWheelsChecked(
                            name = item.field.name,
                            values = (0 until binding.rgValues.childCount).mapNotNull {
                                (binding.rgValues.getChildAt(it) as MaterialCheckBox).takeUnless { box -> box.tag.toString() == "ALL" || box.isChecked }?.tag?.toString()
                            }
                        )
                    )                } else listener.onItemEvent(OnWheelsChecked(name = item.field.name, values = emptyList()))
            }
            // The "ALL" box is added only when there are values. It starts checked only when the
            // selection is non-empty and its size matches the value count, so 3 of 3 selected
            // checks it and 2 of 3 leaves it unchecked.
            if (item.field.values.isNotEmpty()) {
                binding.rgValues.addView(createCheckBox(
                    getContext(),
                    tag = "ALL",
                    title = "  ${getContext().getString(R.string.product_pick_all)}",
                    isChecked = item.field.selected.isNotEmpty() && item.field.selected.size == item.field.values.size)
                    .also { it.setOnCheckedChangeListener(onAllChecked) }
                )
            }
            // Each toggle, check or uncheck, sends a single-element list holding that box's tag.
            // The checked flag is not part of the event.
            val onItemChecked = { checkBox: CompoundButton, isChecked: Boolean ->
                item.showError = false
                listener.onItemEvent(OnWheelsChecked(name = item.field.name, values = listOf(checkBox.tag.toString())))
                binding.tvSizesError.isGone = true
            }
            item.field.values.forEach {
                val isChecked = it.name in item.field.selected
                // createCheckBox sets isChecked before the listener is attached, so restoring the
                // saved state during bind fires no events.
                binding.rgValues.addView(
                    createCheckBox(
                        getContext(),
                        tag = it.name,
                        title = buildLabel(it.titleFront.orEmpty(), it.titleBack.orEmpty()),
                        isChecked = isChecked
                    ).also { it.setOnCheckedChangeListener(onItemChecked) }
                )
            }
        }

        /**
         * The same offset gives the top and bottom margins and padding, and the other offset gives
         * only the start margin. Text size is applied in raw pixels taken from the dimension
         * resource.
         */
        private fun createCheckBox(context: Context, tag: String, title: CharSequence, isChecked: Boolean): MaterialCheckBox {
            val verticalOffset = getResources().getDimensionPixelOffset(R.dimen.material_grid_item_padding_horizontal)
            val horizontalOffset = getResources().getDimensionPixelOffset(R.dimen.material_grid_item_padding_vertical)
            return MaterialCheckBox(context).apply {
                this.tag = tag
                this.text = title
                layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                    it.setMargins(horizontalOffset, verticalOffset, 0, verticalOffset)
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.regular))
                setPadding(0, verticalOffset, 0, verticalOffset)
                this.isChecked = isChecked
            }
        }

        /**
         * Each icon is an ImageSpan over a single space, padded with two spaces on each side.
         * Equal front and back titles, including two empty ones, produce one "both" icon followed
         * by that title. For example, "205/55" and "205/55" becomes two spaces, the both icon, two
         * spaces and then "205/55". Otherwise the front part and the back part are each added only
         * if their title is non-empty, with two extra spaces between them when both are present.
         */
        private fun buildLabel(imageFront: String, imageBack: String) = SpannedTextBuilder().apply {
            if (imageFront == imageBack) {
                appendSpace()
                appendSpace()
                pushSpan(bothIcon)
                appendSpace()
                popSpan()
                appendSpace()
                appendSpace()
                appendString(imageFront)
            } else {
                if (imageFront.isNotEmpty()) {
                    appendSpace()
                    appendSpace()
                    pushSpan(frontIcon)
                    appendSpace()
                    popSpan()
                    appendSpace()
                    appendSpace()
                    appendString(imageFront)
                }
                if (imageBack.isNotEmpty()) {
                    if (imageFront.isNotEmpty()) {
                        appendSpace()
                        appendSpace()
                    }
                    pushSpan(backIcon)
                    appendSpace()
                    popSpan()
                    appendSpace()
                    appendSpace()
                    appendString(imageBack)
                }
            }
        }.build()
    }

    /**
     * Sent when a select's text changes to a new value. The name identifies the field and the
     * value is the new text.
     */
    data class OnValueChanged(
        val name: String,
        val value: String
    ): ItemsListAdapter.ListEvent

    /**
     * Carries the field name and the tags reported by a checkbox toggle. Its meaning depends on
     * the sender: the "ALL" box sends the unchecked tags or an empty list, and a single box sends
     * its own tag.
     */
    data class OnWheelsChecked(
        val name: String,
        val values: List<String>
    ): ItemsListAdapter.ListEvent
}
