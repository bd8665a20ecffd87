/*
 * Shows the recipients list and opens the single-recipient screen for adding or editing one. After
 * the view is created, it wires the add button and the list, then observes the view model. Each
 * new state replaces the adapter's items and passes its error type to showError.
 */
package ua.com.eldera.shop.screen.recipients

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.recipients.recipient.RecipientFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.utils.exts.requireContextOf
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class RecipientsFragment :
    BaseViewModelFragment<RecipientsViewModel>(
        R.layout.fragment_recipients,
        R.id.RecipientsFragment,
        "Recipients"
    ) {

    override val viewModel: RecipientsViewModel by viewModels()

    /**
     * Works only after initViews has set the adapter and while the view exists; otherwise the !!
     * or the cast throws.
     */
    private val recipientsAdapter get() = recyclerView!!.adapter as RecipientsAdapter
    /**
     * Looked up from the current view on each access, so it is null once the view is destroyed.
     */
    private val addButton: Button? get() = view?.findViewById(ViewIds.add)
    private val recyclerView: RecyclerView? get() = view?.findViewById(ViewIds.recycler)

    /**
     * Opens the recipient screen with no recipient, the same as the add button.
     */
    override fun openFatMenu() = navigateToRecipient()
    override fun isNavigationVisible() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        // Must follow initViews, because renderState reads recipientsAdapter, which needs the
        // adapter already set.
        observeViewModel()
    }

    private fun observeViewModel() {
        // Tied to the view lifecycle, so updates stop when the view is destroyed and start again
        // for a new view.
        viewModel.uiState.observe(viewLifecycleOwner) { renderState(it) }
    }

    private fun renderState(state: RecipientsViewModel.RecipientsUiState) {
        recipientsAdapter.setItems(state.recipients)
        // The view model sets EMPTY when the user has no recipients and NONE otherwise.
        showError(state.errorType)
    }

    private fun initViews() {
        toolbarTitleRes = R.string.recipients_title

        addButton!!.setDebouncedClickListener { navigateToRecipient() }

        recyclerView!!.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContextOf())
            adapter =
                RecipientsAdapter(listener = object :
                    RecipientsAdapter.OnRecipientEditListener {
                    override fun onRecipientEdit(recipient: DeliveryRecipient) {
                        navigateToRecipient(recipient)
                    }
                })
        }
    }

    /**
     * The add button and the menu pass null; a row's edit icon passes the recipient of that row.
     */
    private fun navigateToRecipient(recipient: DeliveryRecipient? = null) {
        findNavController().navigateTo(RecipientFragment.getNavDirections(recipient))
    }

    companion object {
        /**
         * Uses a global action, so any screen in the graph can open this list.
         */
        fun getNavDirections(): NavDirections =
            NavigationDirectionsWrapper(R.id.action_global_recipients)
    }
}
