/*
 * Lists delivery recipients and passes every adapter event to RecipientsViewModel, then renders
 * the UiState it publishes. Events the base class leaves unhandled either open a single
 * recipient's screen or show a dialog for choosing the main recipient. A confirmed choice is sent
 * back to the view model by id. The adapter is created in setupRecyclerView and then cast in
 * submitRecipients, so the recycler view must be set up before state is observed.
 */
package ua.com.eldera.shop.ui.profile.recipients

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentRecipientsBinding
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.profile.recipients.recipient.RecipientFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatPhone
import viewbinding.viewBinding

class RecipientsFragment : RecipientsFragmentBase(R.layout.fragment_recipients, R.id.recipientsFragment, "recipients") {
    companion object {
        fun createRecipientDirections(): NavDirections = NavigationDirectionsWrapper(R.id.newRecipientAction)
    }

    override val viewModel by viewModels<RecipientsViewModel>()
    private val binding by viewBinding(FragmentRecipientsBinding::bind)
    var isEmptyStateShown = false

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner so updates stop when the view is destroyed and the binding is
        // gone.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { submitRecipients(it) }
    }

    private fun setupRecyclerView() {
        setTitle(R.string.title_delivery)
        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(getRequiredContext())
            adapter = RecipientsAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(event: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(event)
            })
        }
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // The when has no else branch, so any other event type is ignored here.
        when (event) {
            is RecipientsViewModel.ShowRecipientFragment -> navigate(RecipientFragment.actionToRecipient(event.recipient))
            is RecipientsViewModel.ShowChooseMainRecipientDialog -> showRecipientDialog(event.recipients, event.selectedIndex)
        }
    }

    private fun showRecipientDialog(recipients: List<DeliveryRecipient>, selectedIndex: Int) {
        // Each choice shows the recipient's toString on the first line and the formatted phone on
        // the second.
        val items = recipients.map { "${it.toString()}\n${it.phone.formatPhone()}" }.toTypedArray()
        // Stays null until a row is tapped, so pressing yes without changing the preselected row
        // sends nothing.
        var selectedRecipient: DeliveryRecipient? = null
        MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.mark_as_main_recipient)
            .setSingleChoiceItems(items, selectedIndex) { _, which ->
                selectedRecipient = recipients.getOrNull(which)
            }
            .setPositiveButton(R.string.yes) { _, _ -> selectedRecipient?.let { viewModel.onMainRecipientChosen(it.id) } }
            .setNegativeButton(R.string.no, null)
            .create()
            .show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // Must follow setupRecyclerView, since the first state delivered needs the adapter already
        // in place.
        observeViewModel()
    }

    private fun submitRecipients(state: RecipientsViewModel.UiState) {
        // The cast relies on the RecipientsAdapter set in setupRecyclerView.
        with(binding.recyclerView.adapter as RecipientsAdapter) {
            submitList(state.items)
        }
    }
}
