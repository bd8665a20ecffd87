/*
 * Displays the user's subscriptions as a list, plus an optional global subscribe switch, and
 * renders each state emitted by SubscriptionsViewModel. Taps on list items and on the switch are
 * forwarded to the view model. When the view model asks for reasons, the fragment navigates to
 * ChooseReasonDialog. The dialog's result comes back through the fragment result listener: chosen
 * reason ids go to onReasonsSelected, and a cancel goes to cancelToggle.
 * ShowUserSubscriptionToggleCanceled events reset the matching item's switch in the adapter.
 */
package ua.com.eldera.shop.ui.personal_info.subscriptions

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBindings
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult
import ua.com.eldera.shop.databinding.FragmentSubscriptionsBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.utils.exts.toStyledText

class SubscriptionsFragment :
    BaseFragment2<SubscriptionsViewModel>(
        R.layout.fragment_subscriptions,
        R.id.SubscriptionsFragment,
        "Subscriptions"
    ) {

    private val binding by viewBindings(FragmentSubscriptionsBinding::bind)
    /**
     * Cast on each access and reached through binding, so it is usable only while the view exists.
     */
    private val adapter get() = binding.rvSubscriptions.adapter as SubscriptionsAdapter

    override val viewModel: SubscriptionsViewModel by viewModels()

    override val showsToolbar = false

    /**
     * Kept as a single instance so bindGlobalUnsubscribe can detach and reattach the same
     * listener.
     */
    private val globalSwitchListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        if (isChecked) viewModel.onGlobalSubscribe()
        else viewModel.onGlobalUnsubscribe()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered against the fragment's lifecycle rather than the view's, so a result set
        // while the dialog is on top is delivered once this fragment is started again.
        initResults()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        initData()
    }

    private fun initViews() = binding.run {
        setTitle(R.string.personal_info_subscriptions_title)

        switchGlobal.setOnCheckedChangeListener(globalSwitchListener)

        rvSubscriptions.apply {
            addItemDecoration(SimpleDividerItemDecoration(context))
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = SubscriptionsAdapter(object : SubscriptionsAdapter.Listener {
                override fun onSubscribeClicked(id: Int) = viewModel.onSubscribeClicked(id)
                override fun onToggleSubscription(id: Int, isSubscribed: Boolean) =
                    viewModel.onToggleSubscription(id, isSubscribed)
            })
        }
    }

    /**
     * Each state replaces the adapter items. The switch is rebound only when globalUnsubscribe is
     * non-null; otherwise it keeps its previous visibility and checked state.
     */
    private fun initData() = viewModel.stateLiveData.observe(viewLifecycleOwner) {
        adapter.setItems(it.subscribes)
        it.globalUnsubscribe?.let(::bindGlobalUnsubscribe)
        // Runs after bindGlobalUnsubscribe, so this line decides the list's final visibility. The
        // list shows whenever subscribes is non-empty, even if bindGlobalUnsubscribe just hid it.
        binding.rvSubscriptions.isVisible = it.subscribes.isNotEmpty()
    }

    private fun bindGlobalUnsubscribe(globalUnsubscribe: GetUserSubscribesResult.GlobalUnsubscribe) = binding.run {
        rvSubscriptions.isGone = true
        switchGlobal.isVisible = true

        switchGlobal.text = globalUnsubscribe.description.toStyledText()
        // Detaching first keeps the programmatic isChecked change from calling onGlobalSubscribe
        // or onGlobalUnsubscribe; the listener is restored afterwards for user taps.
        switchGlobal.setOnCheckedChangeListener(null)
        switchGlobal.isChecked = globalUnsubscribe.subscribed
        switchGlobal.setOnCheckedChangeListener(globalSwitchListener)
    }

    private fun initResults() {
        setFragmentResultListener("ChooseReasonDialog") { _, bundle ->
            bundle.getIntegerArrayList("result_reason_id")?.let(viewModel::onReasonsSelected)
            // getBoolean returns false when the key is absent, so a positive result carrying
            // reason ids does not also trigger cancelToggle.
            if (bundle.getBoolean("RESULT_CANCEL")) viewModel.cancelToggle()
        }
    }

    /**
     * ShowUserSubscriptionToggleCanceled puts the adapter's switch for that id back. Other events are ignored
     * here.
     */
    override fun onEvent(event: BaseViewModel.Event) {
        // ShowChooseReasonDialog opens the dialog with the reasons carried by the event.
        when (event) {
            is SubscriptionsViewModel.ShowChooseReasonDialog ->
                findNavController().navigateTo(ChooseReasonDialog.toChooseReasonDialog(event.reasons))
            is SubscriptionsViewModel.ShowUserSubscriptionToggleCanceled -> adapter.cancelToggle(event.id)
            else -> {}
        }
    }

    companion object {
        fun toSubscriptions() =
            NavigationDirectionsWrapper(R.id.action_global_SubscriptionsFragment)
    }
}
