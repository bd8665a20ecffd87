/*
 * Lets the user type a street name, pick one of the matching streets, and return it to the
 * previous screen. Each text change goes to the view model, which publishes a UiState that
 * renderState draws. A tapped street is sent as a fragment result under CHOOSE_STREET_FRAGMENT
 * with the key "street", and then the screen pops back. onViewCreated sets up the views before it
 * starts observing, because rendering needs the adapter to be attached first.
 */
package ua.com.eldera.shop.screen.choose_street

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.ui.util.ext.contextOf

class ChooseStreetFragment : BaseViewModelFragment<ChooseStreetViewModel>(
    R.layout.fragment_choose_street,
    R.id.ChooseStreetFragment,
    "ChooseStreet"
) {
    override val viewModel: ChooseStreetViewModel by viewModels()

    /**
     * These getters look the view up again on every access. requireView throws outside the view's
     * lifetime, and this cast fails if the adapter has not been set yet.
     */
    private val streetAdapter get() = recyclerView.adapter as ChooseStreetAdapter
    private val recyclerView get() = requireView().findViewById<RecyclerView>(ViewIds.choose_street_list)
    private val messageView get() = requireView().findViewById<TextView>(ViewIds.choose_street_message)
    private val streetInput get() = requireView().findViewById<TextInputEditText>(ViewIds.choose_street_input)

    override val isNavigationVisible: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeState()
    }

    private fun initViews() {
        setToolbarTitle(navArgs<ChooseStreetArgs>().value.title)

        recyclerView.layoutManager = LinearLayoutManager(contextOf(this))
        recyclerView.adapter = ChooseStreetAdapter(object : ChooseStreetAdapter.StreetClickListener {
            override fun onStreetSelected(item: StreetItem) {
                // The receiver must listen for CHOOSE_STREET_FRAGMENT and read the "street" entry.
                // The result is set before popping, so it is waiting when the earlier screen
                // resumes.
                setFragmentResult(CHOOSE_STREET_FRAGMENT, bundleOf("street" to item.street))
                popBackStackTo()
            }
        })

        streetInput.requestFocus()
        streetInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every keystroke is forwarded at once. The fragment itself does no debouncing or
            // length check.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewModel.onStreetTextChanged(s)
            }
        })
    }

    private fun observeState() {
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // the getters' requireView calls stay valid.
        viewModel.state.observe(viewLifecycleOwner) {
            renderState(it)
        }
    }

    private fun renderState(state: ChooseStreetViewModel.UiState) {
        showLoading(state.loadingType)

        // The message and the list never show together. A non-null messageRes shows the message
        // and hides the list, while null does the reverse.
        messageView.visibility = if (state.messageRes != null) View.VISIBLE else View.GONE
        state.messageRes?.let { messageView.setText(it) }

        recyclerView.visibility = if (state.messageRes != null) View.GONE else View.VISIBLE

        // The items are submitted even while the list is hidden behind a message.
        streetAdapter.submitList(state.items)
    }

    companion object {
        const val CHOOSE_STREET_FRAGMENT = "CHOOSE_STREET_FRAGMENT"
    }
}
