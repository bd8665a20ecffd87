/*
 * Displays the user's subscriptions, or a single global subscribe toggle, from
 * SubscriptionsViewModel's state, and forwards user taps to the view model. Unsubscribing goes
 * through the view model: it emits ShowChooseReasonDialog, the fragment opens ChooseReasonDialog,
 * and the dialog's result comes back through a listener registered in onCreate. That listener
 * passes the chosen IDs to onUnsubscribeConfirmed or reports a cancel. On a cancel the view model
 * emits ShowUserSubscriptionToggleCanceled, and the affected row or the global toggle is redrawn
 * from the current state.
 */
package ua.com.eldera.shop.ui.profile.subscriptions

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import ua.com.eldera.shop.databinding.FragmentSubscriptionsBinding
import app.ui.views.FilteredSpaceDecoration
import viewbinding.viewBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import ua.com.eldera.shop.util.ext.parseHtml

class SubscriptionsFragment : SubscriptionsFragmentBase(
    R.layout.fragment_subscriptions,
    R.id.toolbar,
    "my_subscription"
) {
    override val viewModel by viewModels<SubscriptionsViewModel>()

    val isSubscribed: Boolean = false

    private val binding by viewBinding(FragmentSubscriptionsBinding::bind)
    /**
     * The cast relies on setupViews having installed a SubscriptionsAdapter, so this is only valid
     * after onViewCreated.
     */
    private val subscriptionsAdapter: SubscriptionsAdapter
        get() = binding.rvSubscriptions.adapter as SubscriptionsAdapter

    /**
     * Kept as one instance so showGlobalUnsubscribe can detach it and attach it again around its
     * own isChecked change.
     */
    private val globalToggleListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        if (isChecked) viewModel.onGlobalSubscribe() else viewModel.onGlobalUnsubscribe()
    }

    private fun observeViewModel() {
        viewModel.liveState.observe(viewLifecycleOwner) { renderState(it) }
    }

    private fun renderState(state: SubscriptionsViewModel.UiState) {
        subscriptionsAdapter.subscriptions = state.subscribes
        state.globalUnsubscribe?.let { showGlobalUnsubscribe(it) }

        // This runs after showGlobalUnsubscribe, so the list's final visibility depends only on
        // whether subscribes is empty.
        binding.rvSubscriptions.isVisible = state.subscribes.isNotEmpty()
    }

    private fun registerResultListener() {
        // Confirm and cancel share this key. Each bundle holds only one of the two keys, and
        // getBoolean returns false when RESULT_CANCEL is absent.
        setFragmentResultListener(ChooseReasonDialog.REQUEST_KEY) { _, bundle ->
            bundle.getIntegerArrayList(ChooseReasonDialog.RESULT_REASON_IDS)?.let(viewModel::onUnsubscribeConfirmed)
            if (bundle.getBoolean(ChooseReasonDialog.RESULT_CANCEL)) viewModel.onToggleCanceled()
        }
    }

    private fun setupViews() {
        setTitle(R.string.profile_my_subscription)
        // showGlobalUnsubscribe detaches it while it sets isChecked, so only user taps reach it.
        binding.toggle.setOnCheckedChangeListener(globalToggleListener)
        binding.rvSubscriptions.apply {
            addItemDecoration(FilteredSpaceDecoration(context))
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = SubscriptionsAdapter(object : SubscriptionsAdapter.SubscriptionListener {
                // The row's isActive flag is forwarded so the view model can decide whether to ask
                // for reasons.
                override fun onUnsubscribe(subscriptionId: Int, isActive: Boolean) {
                    viewModel.onSubscriptionToggled(subscriptionId, isActive)
                }

                override fun onSubscribe(subscriptionId: Int) {
                    viewModel.onSubscribe(subscriptionId)
                }
            })
        }
    }

    private fun showGlobalUnsubscribe(globalUnsubscribe: GetUserSubscribesResult.GlobalUnsubscribe) {
        binding.rvSubscriptions.isGone = true
        binding.toggle.apply {
            isVisible = true
            text = globalUnsubscribe.description.parseHtml()
            setOnCheckedChangeListener(null)
            isChecked = globalUnsubscribe.subscribed
            setOnCheckedChangeListener(globalToggleListener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than with the view, so it is attached once per fragment
        // instance.
        registerResultListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        // Observing starts only after setupViews, because renderState needs the adapter and
        // binding to exist.
        observeViewModel()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is SubscriptionsViewModel.ShowChooseReasonDialog -> findNavController()
                .navigateIfAvailable(ChooseReasonDialog.toDirections(event.reasons))
            is SubscriptionsViewModel.ShowUserSubscriptionToggleCanceled -> {
                // Rebinds the row so its switch shows the model's state again after the user
                // backed out of the dialog.
                subscriptionsAdapter.notifyRecordChanged(event.id)
                // If the canceled ID is the global toggle's, it is redrawn from the current state,
                // which resets isChecked without calling the view model.
                viewModel.liveState.value?.globalUnsubscribe?.takeIf { it.id == event.id }?.let(::showGlobalUnsubscribe)
            }
        }
    }

    companion object {
        fun toDirections() = NavigationDirectionsWrapper(R.id.subscriptionsFragment)
    }
}
