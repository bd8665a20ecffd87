/*
 * Shows the hobby list from the view model as checkboxes and reports each toggle back to it. Once
 * the view exists the fragment observes uiStateLiveData, and each state it receives sets the title
 * and rebuilds every checkbox from scratch, tagged with its record name. A toggle sends that tag
 * and the new value to the view model, whose refresh emits a new state and so redraws the list.
 */
package ua.com.eldera.shop.ui.profile.hobby

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.ui.ext.requiredContext
import viewbinding.viewBinding
import com.google.android.material.checkbox.MaterialCheckBox
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentProfileHobbyBinding
import ua.com.eldera.shop.ui.profile.hobby.ProfileHobbyViewModel.UiState
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.dpToPx

@AndroidEntryPoint
class ProfileHobbyFragment : HiltProfileHobbyFragment(R.layout.fragment_profile_hobby, R.id.screen_profile_hobby, "my_profile_hobby") {

    override val viewModel by viewModels<ProfileHobbyViewModel>()

    private val binding by viewBinding(FragmentProfileHobbyBinding::bind)

    private var hasCheckedState = false

    /**
     * Builds one full-width row 48dp tall, indented by a 12dp margin and 16dp start padding; the
     * text size is applied in raw pixels because getDimension already returns pixels, so it isn't
     * scaled a second time.
     */
    private fun createCheckBox(context: Context, tag: String, text: CharSequence, checked: Boolean): MaterialCheckBox {
        return MaterialCheckBox(context).apply {
            this.tag = tag
            this.text = text
            layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, 48.dpToPx).apply {
                setMargins(12.dpToPx, 0, 0, 0)
            }
            setPadding(16.dpToPx, paddingTop, paddingRight, paddingBottom)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_base))
            isChecked = checked
        }
    }

    private fun observeState() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner, ::renderState)
    }

    private fun renderState(uiState: UiState) {
        /* Toolbar title. */
        setTitle(uiState.title)

        /* UI. */
        binding.radioGroup.apply {
            // Clearing old views means each state shows only its own records; without it, the
            // refresh after a toggle would append a second copy of the list.
            removeAllViews()

            setOnCheckedChangeListener(null)
            uiState.records.forEach { pair ->
                val checkBox = createCheckBox(requiredContext, pair.name, pair.title, pair.isValue)
                addView(checkBox)

                // The listener is attached only after createCheckBox has set isChecked, so
                // restoring the server value does not echo a toggle back to the view model.
                checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    onHobbyToggled(buttonView, isChecked)
                }
            }
        }
    }

    private fun onHobbyToggled(buttonView: CompoundButton, isChecked: Boolean) =
        viewModel.onHobbyChecked(buttonView.tag.toString(), isChecked)

    val shouldRestoreState get() = hasCheckedState

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* Functional. */
        observeState()
    }

    companion object {

        /**
         * Each read builds a new wrapper for the navigation action, with an empty argument bundle.
         */
        val navigationDirections: NavigationDirectionsWrapper
            get() = NavigationDirectionsWrapper(
                actionId = R.id.nav_profileHobbyFragment,
                arguments = bundleOf()
            )
    }
}
