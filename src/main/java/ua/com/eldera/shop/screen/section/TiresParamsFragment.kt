/*
 * Drives a tire filter screen where the user picks year, vendor, model, modification and tire
 * sizes, with TiresParamsViewModel holding the selection. User input goes one way: text watchers
 * and checkbox listeners forward each change to the view model and clear the error shown for that
 * field and the fields below it. State comes back the other way: each UiState is rendered in full
 * by bindViewState, which rebuilds the dropdown adapters and all size checkboxes. One-off events
 * from the view model either show validation errors or publish an empty fragment result and leave
 * the screen. onViewCreated must create the icon spans before observing state, because rendering
 * sizes uses them.
 */
package ua.com.eldera.shop.screen.section

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.TiresParamsResult
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.view.setOnThrottledClickListener

/**
 * The view model comes from viewModels(), so it is created lazily and scoped to this fragment.
 */
class TiresParamsFragment : BaseViewModelFragment<TiresParamsViewModel>(
    R.layout.fragment_tires_params,
    R.id.tiresParamsFragment,
    "PopupWidgetAuto"
) {
    companion object {
        /**
         * Builds the navigation action that opens this screen for the given sectionId.
         */
        fun actionToTiresParams(sectionId: Int): NavDirections = NavActions.actionToTiresParams(sectionId)
    }

    /**
     * These are lateinit and assigned only in onViewCreated, so calling buildSizeTitle before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var iconFront: ImageSpan
    private lateinit var iconBack: ImageSpan
    private lateinit var iconFrontBack: ImageSpan

    override val viewModel by viewModels<TiresParamsViewModel>()

    // The tag carries the size id; -1 stands for "all sizes"
    private fun createSizeCheckBox(context: Context, id: Int, title: CharSequence?, isChecked: Boolean): MaterialCheckBox {
        return MaterialCheckBox(context).apply {
            val padding = resources.getDimensionPixelOffset(R.dimen.dp_4)
            // The id is stored as a string and read back with toString().toInt() in the check
            // handlers, so the all-sizes box carries "-1".
            tag = "$id"
            text = title
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // The negative left margin shifts the box 5dp left of the group's edge.
                setMargins(dpToPx(-5), 0, 0, 0)
            }
            // getDimension already returns scaled pixels, so the size is set in COMPLEX_UNIT_PX to
            // avoid scaling it twice.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_16))
            setPadding(0, padding, 0, padding)
            this.isChecked = isChecked
        }
    }

    /**
     * Equal front and back titles get one combined icon. Otherwise each non-empty side gets its
     * own icon and text. For example, front "205/55 R16" with an empty back yields only the front
     * icon and that title. Two empty titles count as equal, so they produce the combined icon with
     * empty text.
     */
    private fun buildSizeTitle(size: TiresParamsResult.Size): CharSequence {
        val builder = SpannableBuilder()

        when {
            (size.titleFront == size.titleBack) -> {
                builder.apply {
                    appendSpace()
                    appendSpace()
                    appendIcon(iconFrontBack)
                    appendSpace()
                    appendPadding()
                    appendSpace()
                    appendSpace()
                    appendText(size.titleFront)
                }
            }
            else -> {
                if (size.titleFront.isNotEmpty()) {
                    builder.apply {
                        appendSpace()
                        appendSpace()
                        appendIcon(iconFront)
                        appendSpace()
                        appendPadding()
                        appendSpace()
                        appendSpace()
                        appendText(size.titleFront)
                    }
                }

                if (size.titleBack.isNotEmpty()) {
                    // Two spaces separate the back part from the front part, but only when a front
                    // part was written.
                    if (size.titleFront.isNotEmpty()) {
                        builder.appendSpace()
                        builder.appendSpace()
                    }
                    builder.apply {
                        appendIcon(iconBack)
                        appendSpace()
                        appendPadding()
                        appendSpace()
                        appendSpace()
                        appendText(size.titleBack)
                    }
                }
            }
        }

        return builder.build()
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, which
        // matters because every view getter below calls requireView.
        viewModel.uiState.observe(viewLifecycleOwner) { bindViewState(it) }
    }

    /**
     * Every state redraws the whole form, so nothing rendered earlier is kept between states.
     */
    private fun bindViewState(uiState: TiresParamsViewModel.UiState) = with(uiState) {
        showError(errorType)

        yearInput.setAdapter(ArrayAdapter(fragmentContext, android.R.layout.simple_dropdown_item_1line, years))
        // The false argument only suppresses dropdown filtering. The TextWatcher from
        // setupListeners still fires, so the bound value is reported back to the view model.
        yearInput.setText(year?.toString() ?: "", false)

        vendorInput.setAdapter(ArrayAdapter(fragmentContext, android.R.layout.simple_dropdown_item_1line, vendors))
        vendorInput.setText(vendor ?: "", false)

        modelInput.setAdapter(ArrayAdapter(fragmentContext, android.R.layout.simple_dropdown_item_1line, models))
        modelInput.setText(model ?: "", false)
        // Only the model and modification fields are disabled when their option lists are null or
        // empty. Year and vendor stay enabled.
        modelLayout.isEnabled = !models.isNullOrEmpty()

        // Checkboxes are recreated on every state rather than updated, so any reference to an
        // earlier checkbox goes stale.
        sizesGroup.removeAllViews()
        sizesGroup.setOnCheckedChangeListener(null)
        // When sizes is null or empty, no checkbox is added, not even the all-sizes one.
        sizes?.takeIf { it.isNotEmpty() }?.also {
            val allSizesCheckBox = createSizeCheckBox(fragmentContext, -1, "  " + getString(R.string.section_tires_all_sizes), sizesCheckAll)
            sizesGroup.addView(allSizesCheckBox)
            // The listener is attached after createSizeCheckBox has set isChecked, so restoring
            // the checked state does not call back into the view model.
            allSizesCheckBox.setOnCheckedChangeListener { buttonView, isChecked -> onAllSizesChecked(buttonView, isChecked) }

            it.forEach { size ->
                val isChecked = selectedSizesIds.contains(size.id)
                val checkBox = createSizeCheckBox(fragmentContext, size.id, buildSizeTitle(size), isChecked)
                checkBox.setOnCheckedChangeListener { buttonView, isChecked -> onSizeChecked(buttonView, isChecked) }
                sizesGroup.addView(checkBox)
            }
        }

        modificationInput.setAdapter(ArrayAdapter(fragmentContext, android.R.layout.simple_dropdown_item_1line, modifications))
        modificationInput.setText(modification ?: "", false)
        modificationLayout.isEnabled = !modifications.isNullOrEmpty()
    }

    /**
     * Sends -1, taken from the tag, along with the new checked state.
     */
    private fun onAllSizesChecked(buttonView: CompoundButton, isChecked: Boolean) {
        sizesErrorView.isVisible = false
        viewModel.onSizeSelected(buttonView.tag.toString().toInt(), isChecked)
    }

    /**
     * Sends the size id parsed from the tag, along with the new checked state.
     */
    private fun onSizeChecked(buttonView: CompoundButton, isChecked: Boolean) {
        sizesErrorView.isVisible = false
        viewModel.onSizeSelected(buttonView.tag.toString().toInt(), isChecked)
    }

    /**
     * Each getter looks the view up again on every access and throws IllegalStateException when no
     * view exists, so these are usable only between onViewCreated and view destruction.
     */
    private val yearLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vYearLayout)

    private val yearInput: MaterialAutoCompleteTextView
        get() = requireView().findViewById(R.id.vYear)

    private val vendorLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vVendorLayout)

    private val vendorInput: MaterialAutoCompleteTextView
        get() = requireView().findViewById(R.id.vVendor)

    private val modelLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vModelLayout)

    private val modelInput: MaterialAutoCompleteTextView
        get() = requireView().findViewById(R.id.vModel)

    private val modificationLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vModificationLayout)

    private val modificationInput: MaterialAutoCompleteTextView
        get() = requireView().findViewById(R.id.vModification)

    private val sizesGroup: RadioGroup
        get() = requireView().findViewById(R.id.vSizes)

    private val sizesErrorView: TextView
        get() = requireView().findViewById(R.id.vSizesError)

    private val clearButton: Button
        get() = requireView().findViewById(R.id.vClear)

    private val showButton: Button
        get() = requireView().findViewById(R.id.vShow)

    /**
     * Each watcher clears the errors of its own field and of every field after it: year clears all
     * of them, modification only its own and the sizes error.
     */
    private fun setupListeners() {
        yearInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                yearLayout.error = null
                vendorLayout.error = null
                modelLayout.error = null
                modificationLayout.error = null
                sizesErrorView.isVisible = false
                viewModel.onYearSelected(s.toString())
            }
        })

        vendorInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                vendorLayout.error = null
                modelLayout.error = null
                modificationLayout.error = null
                sizesErrorView.isVisible = false
                viewModel.onVendorSelected(s.toString())
            }
        })

        modelInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                modelLayout.error = null
                modificationLayout.error = null
                sizesErrorView.isVisible = false
                viewModel.onModelSelected(s.toString())
            }
        })

        modificationInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                modificationLayout.error = null
                sizesErrorView.isVisible = false
                viewModel.onModificationSelected(s.toString())
            }
        })

        // All errors are cleared here because showErrors only sets errors and never removes them.
        clearButton.setOnThrottledClickListener {
            yearLayout.error = null
            vendorLayout.error = null
            modelLayout.error = null
            modificationLayout.error = null
            sizesErrorView.isVisible = false
            viewModel.onClearClick()
        }

        // The outcome comes back as a ValidationFailed or Applied event, handled in
        // onUnhandledEvent.
        showButton.setOnThrottledClickListener {
            viewModel.onApplyClick()
        }
    }

    /**
     * Each key is checked on its own, so several fields can be flagged at once. A field without an
     * error keeps any message already shown.
     */
    private fun showErrors(errors: TiresParamsViewModel.ValidationErrors) {
        if (errors.hasError("year")) {
            yearLayout.error = getString(R.string.required_field)
        }
        if (errors.hasError("vendor")) {
            vendorLayout.error = getString(R.string.required_field)
        }
        if (errors.hasError("model")) {
            modelLayout.error = getString(R.string.required_field)
        }
        if (errors.hasError("modification")) {
            modificationLayout.error = getString(R.string.required_field)
        }
        if (errors.hasError("size")) {
            sizesErrorView.isVisible = true
        }
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        // Events other than these two are left to the base handler called above.
        when (event) {
            is TiresParamsViewModel.ValidationFailed -> showErrors(event.errors)
            is TiresParamsViewModel.Applied -> {
                // The result bundle is empty, so a listener under "tires_params_fragment" learns
                // only that apply happened and must read the selection elsewhere.
                setFragmentResult("tires_params_fragment", bundleOf())
                popBackStackTo()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarTitleRes = R.string.section_tires
        // The icon spans are created before observeViewModel, since any delivered state renders
        // size titles with them.
        iconFront = ImageSpan(fragmentContext, R.drawable.ic_tires_front)
        iconBack = ImageSpan(fragmentContext, R.drawable.ic_tires_back)
        iconFrontBack = ImageSpan(fragmentContext, R.drawable.ic_tires_front_back)
        // Listeners are registered before observing, so text set while binding state already
        // passes through the watchers.
        setupListeners()
        observeViewModel()
    }
}
