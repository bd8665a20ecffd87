/*
 * Lists the user's delivery recipients. It sets up the list and the add button, then observes the
 * view model's state to fill the adapter and to show or hide an empty placeholder. The add button,
 * the placeholder and each row's edit icon all open the recipient screen. The edit icon passes the
 * tapped recipient, and the other two pass none.
 */
package ua.com.eldera.shop.ui.recipients

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.FragmentRecipientsBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.profile.recipients.recipient.RecipientFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.ui.util.ext.setOnClick
import viewbinding.viewBinding

class RecipientsFragment : ViewModelFragment<RecipientsViewModel>(
    R.layout.fragment_recipients, R.id.RecipientsFragment, "Recipients"
) {
    override val viewModel: RecipientsViewModel by viewModels()

    private val binding by viewBinding(FragmentRecipientsBinding::bind)

    override val isBackEnabled: Boolean = false

    /**
     * The adapter is read back from the RecyclerView, so it exists only after initViews has set
     * it. This is why onViewCreated calls initViews before initData.
     */
    private val adapter get() = binding.rvRecipients.adapter as RecipientsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }

    /**
     * Observing with viewLifecycleOwner stops updates once the view is destroyed, so the binding
     * is not touched after that.
     */
    private fun initData() = viewModel.liveState.observe(viewLifecycleOwner) { state ->
        adapter.setRecipients(state.recipients)
        binding.vEmpty.visibility = if (state.showEmpty) View.VISIBLE else View.GONE
    }

    private fun initViews() {
        setTitleRes(R.string.recipients_title)
        binding.bAdd.setOnClick { openRecipient() }
        binding.rvRecipients.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(fragmentContext())
            // The anonymous listener sends every edit tap through openRecipient, the same path the
            // add button uses.
            adapter = RecipientsAdapter(object : RecipientsAdapter.RecipientClickListener {
                override fun onRecipientClick(recipient: DeliveryRecipient) = openRecipient(recipient)
            })
        }
        binding.vEmpty.setOnClick { openRecipient() }
    }

    /**
     * The add button and the placeholder use the null default, and the edit icon passes its
     * recipient.
     */
    private fun openRecipient(recipient: DeliveryRecipient? = null) {
        navigate(RecipientFragment.actionToRecipient(recipient))
    }

    companion object Navigation {
        /**
         * Uses a global action id, so any screen in the navigation graph can reach this one.
         */
        fun toRecipients(): NavDirections = NavigationDirectionsWrapper(R.id.action_global_recipients)
    }
}
