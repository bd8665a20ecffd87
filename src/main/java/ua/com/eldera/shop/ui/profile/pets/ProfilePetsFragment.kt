/*
 * Shows a list of checkboxes built from the view model's UI state and sends each toggle back to
 * the view model. Every state emission rebuilds the whole list. The group is emptied, one box is
 * made per value with its id kept as a string tag, and a listener is attached afterwards. That
 * listener parses the tag back to an Int for onPetChecked.
 */
package ua.com.eldera.shop.ui.profile.pets

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.google.android.material.checkbox.MaterialCheckBox
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentProfilePetsBinding
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.dpToPx
import viewbinding.viewBinding

class ProfilePetsFragment : HiltProfilePetsFragment(
    R.layout.fragment_profile_pets,
    R.id.profile_pets_fragment_app_bar,
    "my_profile_pets"
) {

    private val binding by viewBinding(FragmentProfilePetsBinding::bind)
    override val viewModel: ProfilePetsViewModel by viewModels()

    override fun isBottomBarShown(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.uiLiveData.observe(viewLifecycleOwner, ::renderState)
    }

    private fun renderState(state: ProfilePetsViewModel.UiState) {
        setTitle(state.title)

        binding.radioGroup.removeAllViews()
        // reset checked listener before the views are re-added
        binding.radioGroup.setOnCheckedChangeListener(null)
        state.values.forEach {
            val checkBox = createCheckBox(getRequiredContext(), it.id, it.title, it.isSelected)
            binding.radioGroup.addView(checkBox)
            // Attached only after createCheckBox has set the initial checked state, so building
            // the list does not report selections back to the view model.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                viewModel.onPetChecked(buttonView.tag.toString().toInt(), isChecked)
            }
        }
    }

    private fun createCheckBox(
        context: Context,
        id: Int,
        text: CharSequence,
        isChecked: Boolean
    ) = MaterialCheckBox(context).apply {
        tag = id.toString()
        this.text = text
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(48)).apply {
            setMargins(dpToPx(12), 0, 0, 0)
        }
        setPadding(dpToPx(16), paddingTop, paddingRight, paddingBottom)
        // getDimension already returns pixels, so the pixel unit keeps the size from being scaled
        // a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_16sp))
        this.isChecked = isChecked
    }

    companion object {

        /**
         * Targets the pets destination with an empty argument bundle.
         */
        fun getNavigationDirections(): NavigationDirectionsWrapper {
            return NavigationDirectionsWrapper(
                actionId = R.id.profile_pets_dest,
                arguments = bundleOf()
            )
        }
    }
}
