/*
 * Shows the personal-info profile screen, with sex and language choices as radio groups and a
 * birthday with a date picker, all drawn from the view model's observed UI state. Each state
 * emission runs renderState, which rebuilds both radio groups from scratch and refreshes the
 * birthday text. Radio selections, the birthday icon click and the picked date all go straight to
 * the view model. The view model answers the birthday click with a ShowDatePicker event, which
 * reaches onUnhandledEvent and opens the picker.
 */
package ua.com.eldera.shop.ui.profile.personal_info

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.radiobutton.MaterialRadioButton
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentProfilePersonalInfoBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.formatDate
import viewbinding.viewBinding
import java.util.Locale

@AndroidEntryPoint
class ProfilePersonalInfoFragment : HiltProfilePersonalInfoFragment(R.layout.fragment_profile_personal_info, R.id.appBar, "my_profile_personal_info") {

    private val binding by viewBinding(factory = FragmentProfilePersonalInfoBinding::bind)
    override val viewModel by viewModels<ProfilePersonalInfoViewModel>()

    private var pendingChanges = false

    fun hasPendingChanges(): Boolean = pendingChanges

    /**
     * Uses the record item's id as the view id, so the checkedId later passed to the listeners is
     * the item id the view model expects. The text size is read in pixels and applied with
     * COMPLEX_UNIT_PX so the dimension is not scaled twice.
     */
    private fun createRadioButton(context: Context, id: Int, text: CharSequence?, isChecked: Boolean): MaterialRadioButton {
        return MaterialRadioButton(context).apply {
            this.id = id
            this.text = text
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(12.dpToPx, 0, 0, 0)
            }
            setPadding(16.dpToPx, paddingTop, paddingRight, paddingBottom)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.composeCaption))
            this.isChecked = isChecked
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBirthdayButton()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner, ::renderState)
    }

    private fun renderState(state: ProfilePersonalInfoViewModel.UiState) {
        with(binding) {
            // When a record is null its section is hidden, and the forEach below does nothing,
            // which leaves the group empty.
            llSex.isVisible = state.sexRecord != null
            fourthText.text = state.sexRecord?.title
            secondRadioGroup.removeAllViews()
            // The listener is detached before buttons are added, because adding an already checked
            // button to a RadioGroup fires the checked-change callback. Without this, every render
            // would echo the current selection back to the view model as if the user had picked
            // it.
            secondRadioGroup.setOnCheckedChangeListener(null)
            state.sexRecord?.values?.forEach { item ->
                secondRadioGroup.addView(createRadioButton(getRequiredContext(), item.id, item.title, item.id == state.sexRecord?.selectedId))
            }
            // Reattached only after the rebuild, so only user taps from here on reach
            // onSexChecked.
            secondRadioGroup.setOnCheckedChangeListener(::onSexChecked)

            llBirthday.isVisible = state.birthdayRecord != null
            firstText.text = state.birthdayRecord?.title
            // Shows "-" when there is no valid birthday date
            secondText.text = state.birthdayRecord?.date?.takeIf { it.isValid }?.toCalendar()?.time?.formatDate(locale = Locale.getDefault()) ?: "-"

            llLanguage.isVisible = state.languageRecord != null
            thirdText.text = state.languageRecord?.title
            firstRadioGroup.removeAllViews()
            // Same detach, rebuild and reattach order as the sex group, for the same reason.
            firstRadioGroup.setOnCheckedChangeListener(null)
            state.languageRecord?.values?.forEach { language ->
                firstRadioGroup.addView(createRadioButton(getRequiredContext(), language.id, language.title, language.id == state.languageRecord?.selectedId))
            }
            firstRadioGroup.setOnCheckedChangeListener(::onLanguageChecked)
        }
    }

    private fun onSexChecked(radioGroup: RadioGroup, checkedId: Int) {
        viewModel.onSexChecked(checkedId)
    }

    private fun onLanguageChecked(radioGroup: RadioGroup, checkedId: Int) {
        viewModel.onLanguageSelected(checkedId)
    }

    private fun setupBirthdayButton() {
        setTitle(R.string.profile_personal_info_title)
        binding.ivBirthday.setOnDebouncedClickListener(::onBirthdayButtonClick)
    }

    private fun onBirthdayButtonClick(view: View) {
        viewModel.showDatePicker()
    }

    /**
     * Only ShowDatePicker is handled here, and any other event type falls through with no action.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is ProfilePersonalInfoViewModel.ShowDatePicker -> showDatePicker(event.title, event.timeInMillis)
        }
    }

    private fun showDatePicker(title: String, timeInMillis: Long) {
        // The view model's timeInMillis becomes the picker's initial selection, so the dialog
        // opens on the current birthday.
        val picker = MaterialDatePicker.Builder.datePicker()
            .setTitleText(title)
            .setSelection(timeInMillis)
            .build()
        // Only a confirmed choice is forwarded, and dismissing or cancelling the dialog leaves the
        // view model untouched.
        picker.addOnPositiveButtonClickListener(::onDateSelected)
        // The picker is shown in the child fragment manager, with its own toString as the tag, so
        // each picker instance gets its own tag.
        picker.show(childFragmentManager, picker.toString())
    }

    private fun onDateSelected(dateInMillis: Long) {
        viewModel.onDateSelected(dateInMillis)
    }

    companion object {
        /**
         * Navigates to this screen by its destination id, with an empty argument bundle.
         */
        fun getDirections(): NavDirections = NavigationDirectionsWrapper(actionId = R.id.profile_personal_info, bundleOf())
    }
}
