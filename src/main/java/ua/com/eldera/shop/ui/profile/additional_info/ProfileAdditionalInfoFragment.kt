/*
 * Shows a profile screen of checkboxes whose text, visibility and checked state come from the view
 * model's record list, and sends each user toggle back to the view model under the record's name.
 * onViewCreated sets the title and then observes uiStateLiveData, so every emitted state rebinds
 * all five checkboxes. The base class receives the layout, a screen id and a string key through
 * its constructor.
 */
package ua.com.eldera.shop.ui.profile.additional_info

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import com.google.android.material.checkbox.MaterialCheckBox
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentProfileAdditionalInfoBinding
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import viewbinding.viewBinding

class ProfileAdditionalInfoFragment : ProfileAdditionalInfoFragmentBase(
    R.layout.fragment_profile_additional_info,
    R.id.screen_profile_additional_info,
    "my_profile_additional_info"
) {

    override val viewModel: ProfileAdditionalInfoViewModel by viewModels()
    private val binding: FragmentProfileAdditionalInfoBinding by viewBinding(FragmentProfileAdditionalInfoBinding::bind)

    private var hasSavedState: Boolean = false

    companion object {
        /**
         * Builds the directions for the profile-to-additional-info action with an empty argument
         * bundle.
         */
        fun navigationAction(): NavDirections =
            NavigationDirectionsWrapper(R.id.action_profileFragment_to_profileAdditionalInfoFragment, bundleOf())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTitle()
        observeState()
    }

    fun shouldRetainState(): Boolean = hasSavedState

    private fun setupTitle() {
        setTitle(R.string.profile_additional_info_title)
    }

    private fun observeState() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // binding is only touched while it exists.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { uiState ->
            updateCheckboxes(uiState)
        }
    }

    // Each checkbox is bound to the record with the matching key; missing records hide the checkbox
    private fun updateCheckboxes(uiState: ProfileAdditionalInfoViewModel.UiState) {
        val records = uiState.records
        bindCheckBox(binding.cbCompany, records.firstOrNull { it.name == "206" })
        bindCheckBox(
            binding.cbEChecks,
            records.firstOrNull { it.name == "receive_electronic_receipt" })
        bindCheckBox(binding.cbCar, records.firstOrNull { it.name == "193" })
        bindCheckBox(binding.cbChildren, records.firstOrNull { it.name == "300" })
        bindCheckBox(
            binding.cbBankCards,
            records.firstOrNull { it.name == "no_bank_cards" })
    }

    private fun bindCheckBox(checkBox: CheckBox, record: SessionData.Detail.Record?) {
        checkBox.text = record?.title
        // When no record matches, the checkbox is hidden and its existing listener is left in
        // place.
        checkBox.visibility = if (record == null) View.GONE else View.VISIBLE
        record?.let {
            /**
             * Detaching the listener first keeps the programmatic isChecked update from calling
             * onValueChecked and echoing the stored value back to the view model.
             */
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = record.isValue
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                viewModel.onValueChecked(record.name, isChecked)
            }
        }
    }
}
