/*
 * Lets the user pick a street. Text typed in the street field goes to the view model, and each
 * UiState it emits is shown either as a message or as a list of streets. Tapping a street
 * publishes it as a fragment result under KEY_RESULT_STREET and closes the screen. Callers reach
 * this screen through create, which packs the title and locality into navigation arguments.
 * setupViews runs before observation starts because renderState reads the adapter installed there.
 */
package ua.com.eldera.shop.ui.choose_street

import android.text.Editable
import android.text.TextWatcher
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentChooseStreetBinding
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import viewbinding.viewBinding

class ChooseStreetFragment : ChooseStreetFragmentBase(R.layout.fragment_choose_street, R.id.choose_street, TAG) {

    override fun isBottomBarShown(): Boolean = false

    override val viewModel: ChooseStreetViewModel by viewModels()
    private val binding: FragmentChooseStreetBinding by viewBinding(FragmentChooseStreetBinding::bind)

    /**
     * The adapter is cast again on every read, so reading it before setupViews has installed a
     * ChooseStreetAdapter throws a ClassCastException.
     */
    private val streetsAdapter: ChooseStreetAdapter
        get() = binding.rvStreets.adapter as ChooseStreetAdapter

    companion object {
        const val KEY_RESULT_STREET = "CHOOSE_STREET_FRAGMENT"
        const val ARG_STREET = "ARG_STREET"
        const val ARG_TITLE = "ARG_TITLE"
        const val ARG_CITY = "ARG_CITY"
        private const val TAG = "choose_street"

        /**
         * bundleOf throws if LocalityAddress is not a type a Bundle can store, such as Parcelable
         * or Serializable.
         */
        fun create(title: String, localityAddress: LocalityAddress): NavDirections = NavigationDirectionsWrapper(R.id.action_choose_street,
            bundleOf(
                ARG_TITLE to title,
                ARG_CITY to localityAddress
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.getState().observe(viewLifecycleOwner) { renderState(it) }
    }

    private fun renderState(state: ChooseStreetViewModel.UiState) {
        setTitle(state.title)
        // The message and the list are mutually exclusive: a non-null messageRes shows the text
        // and hides the list, and a null one does the reverse.
        binding.tvMessage.isVisible = state.messageRes != null
        state.messageRes?.let {
            binding.tvMessage.setText(it)
        }
        binding.rvStreets.isVisible = state.messageRes == null
        // The items are submitted even when the list is hidden.
        streetsAdapter.submitList(state.items)
    }

    private fun setupViews() {
        binding.rvStreets.apply {
            layoutManager = LinearLayoutManager(getRequiredContext())
            adapter = ChooseStreetAdapter(
                object : ChooseStreetAdapter.OnStreetClickListener {
                    override fun onStreetClick(item: ChooseStreetItem) {
                        // The receiving side reads the street from the ARG_STREET entry of this
                        // bundle.
                        setFragmentResult(
                            KEY_RESULT_STREET,
                            bundleOf(ARG_STREET to item.street)
                        )
                        close()
                    }
                }
            )
        }
        binding.etStreet.requestFocus()
        binding.etStreet.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every edit, deletions included, passes the whole current text to the view model, and
            // that text may be null.
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onStreetTextChanged(sequence)
            }
            override fun afterTextChanged(editable: Editable?) {}
        })
    }
}
