/*
 * Shows the bonus screen as a RecyclerView fed by BonusViewModel's UI state, and turns the view
 * model's events into navigation. onCreate registers result listeners for activation and auth;
 * these call logout and reset on the view model. onViewCreated builds the toolbar share item and
 * the BonusAdapter before it observes state, because each state update reads both. Every state
 * sets the share item's visibility and submits the item list, and it may scroll to the top once
 * the new list is committed. Adapter events and share clicks go straight to the view model.
 */
package ua.com.eldera.shop.ui.bonus

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentBonusBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.bonus.activation.BonusActivationFragment
import ua.com.eldera.shop.ui.bonus.activation.BonusActivationSuccessFragment
import ua.com.eldera.shop.ui.bonus.history.BonusHistoryFragment
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class BonusFragment : Hilt_BonusFragment(R.layout.fragment_bonus, R.id.screen_bonus, "my_bonuses") {

    override val viewModel: BonusViewModel by viewModels()
    private val binding by viewBinding(FragmentBonusBinding::bind)
    /**
     * The cast only holds after setupViews has installed a BonusAdapter, and while the view
     * binding is alive.
     */
    private val itemsAdapter: BonusAdapter get() = binding.list.adapter as BonusAdapter
    private val isBackNavigationEnabled = false

    /**
     * Assigned in setupViews from the inflated share menu, and read on every state update, so
     * setupViews has to run before observing starts.
     */
    private lateinit var vMenuItemShare: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Result listeners follow the fragment's lifecycle rather than the view's, so they are
        // registered once per fragment instance here.
        registerResultListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must come first, since the first state delivered already uses the share menu
        // item and the adapter it creates.
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() = with(viewModel) {
        liveUiState.observe(viewLifecycleOwner) { updateState(it) }
    }

    private fun updateState(state: BonusViewModel.UiState) {
        vMenuItemShare.isVisible = state.showShare
        // The scroll runs in the commit callback, so position 0 is the first item of the new list,
        // not the old one. The list is taken now: the commit may come after the screen's view is gone.
        val list = binding.list
        itemsAdapter.submitList(state.items) { scrollToTopIfNeeded(list, state) }
    }

    private fun scrollToTopIfNeeded(list: RecyclerView, state: BonusViewModel.UiState) {
        if (state.scrollToBegin) list.smoothScrollToPosition(0)
    }

    private fun registerResultListeners() {
        // The bundles of both results are ignored; only their arrival matters.
        setFragmentResultListener("BONUS_ACTIVATION_FRAGMENT") { _, _ ->
            onBonusActivationResult()
        }
        setFragmentResultListener("AUTH_FRAGMENT") { _, _ ->
            onAuthResult()
        }
    }

    private fun onAuthResult() {
        viewModel.reset()
    }

    private fun onBonusActivationResult() = viewModel.logout()

    private fun setupViews() {
        toolbar?.apply {
            setTitle(R.string.bonus_section_title)
            inflateMenu(R.menu.share)
            vMenuItemShare = menu.findItem(R.id.share)

            // mutate gives this menu item its own drawable, so the tint does not change the same
            // icon wherever else it is used.
            vMenuItemShare.icon = vMenuItemShare.icon?.mutate()?.apply { setTint(ContextCompat.getColor(context, R.color.colorPrimary)) }
            setOnMenuItemClickListener {
                if (it.itemId == R.id.share) viewModel.shareHref()
                // The click counts as handled only for the share item; any other item returns
                // false.
                it.itemId == R.id.share
            }
        }
        with(binding.list) {
            layoutManager = LinearLayoutManager(getRequiredContext())
            adapter = BonusAdapter(object : ItemsListAdapter.ItemListener {
                // Every adapter event is passed to the view model unchanged.
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(action)
            })
        }
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        // Events not matched below are left to the base class alone.
        super.handleEvent(event)
        when (event) {
            is BaseViewModel.ShowInfoPageByName -> navigate(InfoPageFragment.actionInfoPage(event.pageName))
            is BonusViewModel.ShowBonusActivationFragment -> navigate(BonusActivationFragment.buildDirections())
            is BonusViewModel.ShowBonusActivationSuccessFragment -> navigate(BonusActivationSuccessFragment.buildDirections())
            is BonusViewModel.ShowBonusScheduleFragment -> navigate(BonusScheduleDirections.create(event.titleRes, event.items.toTypedArray()))
            is BonusViewModel.ShowBonusHistoryFragment -> navigate(BonusHistoryFragment.getDirections())
        }
    }

    companion object {
        /**
         * With no tags the bundle still holds the key, mapped to null.
         */
        fun actionWithUtmTags(fromNotification: UtmTags? = null): NavDirections = NavigationDirectionsWrapper(
            R.id.actionWithUtmArgs,
            bundleOf("ARG_UTM_TAGS" to fromNotification)
        )
    }
}
