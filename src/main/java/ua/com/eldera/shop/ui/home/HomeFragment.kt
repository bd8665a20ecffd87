/*
 * Shows the home screen as a grid of items from a view model shared across the activity and turns
 * that view model's events into navigation or small UI actions. In onViewCreated the list is built
 * before observing uiLiveData, because the observer reaches the adapter through the list. onResume
 * starts a timer that advances the banners every five seconds and attaches the pull-to-refresh
 * listener, and onPause undoes both. onUnhandledEvent maps each known event to a destination or a
 * dialog. A back press closes the activity only when it follows a previous press within two
 * seconds.
 */
package ua.com.eldera.shop.ui.home

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import app.ui.views.ListDividerDecoration
import app.ui.ext.getRequiredContext
import app.ui.ext.hideInvisible
import app.ui.ext.registerRequestPermission
import app.ui.ext.scrollToTopFast
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentHomeBinding
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.barcode_scanner.BarcodeScannerFragment
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.bonus.BonusFragment
import ua.com.eldera.shop.ui.comments.CommentsFragment
import ua.com.eldera.shop.ui.comparisons.ComparisonsFragment
import ua.com.eldera.shop.ui.discounts.DiscountsFragment
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment
import ua.com.eldera.shop.ui.fatmenu.FatMenuViewModel
import ua.com.eldera.shop.ui.fit_profiles.FitProfilesFragment
import ua.com.eldera.shop.ui.home.button.HomeButtonsFragment
import ua.com.eldera.shop.ui.home.splash.SplashFragment
import ua.com.eldera.shop.ui.information.shops.ShopsFragment
import ua.com.eldera.shop.ui.market.chats.MarketChatsFragment
import ua.com.eldera.shop.ui.more.MoreViewModel
import ua.com.eldera.shop.ui.notifications.NotificationCenterFragment
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.ui.order.OrderFragment
import ua.com.eldera.shop.ui.orders.OrdersFragment
import ua.com.eldera.shop.ui.parcels.ParcelsFragment
import ua.com.eldera.shop.ui.promotions.PromotionsFragment
import ua.com.eldera.shop.ui.recent.RecentFragment
import ua.com.eldera.shop.ui.search.SearchFragment
import ua.com.eldera.shop.ui.support.SupportFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.warranty.tickets.WarrantyTicketsFragment
import ua.com.eldera.shop.util.ext.getGridColumns
import ua.com.eldera.shop.util.ext.hasPermissions
import ua.com.eldera.shop.util.ext.openNotificationSettings
import viewbinding.viewBinding

@AndroidEntryPoint
class HomeFragment :
  HomeInjectableFragment(
    R.layout.fragment_home,
    R.id.homeFragment,
    "main"
  ), MainActivity.TabReselectListener {

  companion object {
    fun getNavigation() = NavigationDirectionsWrapper(R.id.action_global_homeFragment)
  }

  /**
   * Scoped to the activity, so this state outlives the fragment's view and is shared with any
   * other fragment that asks for the same model from that activity.
   */
  override val viewModel: HomeViewModel by activityViewModels()
  private val binding by viewBinding(FragmentHomeBinding::bind)
  /**
   * Casts whatever adapter the list holds, so it only works after setupRecyclerView has set a
   * HomeItemsAdapter and while the view binding is alive.
   */
  private val itemsAdapter: HomeItemsAdapter
    get() = binding.rvList.adapter as HomeItemsAdapter
  val exitOnBack: Boolean = false

  /**
   * Starts at 0, so the first back press always falls into the toast branch, because 0 + 2000 is
   * far below the current clock.
   */
  private var lastBackPressTime: Long = 0L
  private lateinit var postNotificationsPermissionLauncher: ActivityResultLauncher<String>
  /**
   * Stays null until the first onResume, which is why onPause cancels it with a safe call.
   */
  private var refreshTimer: CountDownTimer? = null

  private fun observeViewModel() {
    // Observing with viewLifecycleOwner ties the observer to the view, so it is removed when the
    // view is destroyed and the adapter is not touched after that.
    viewModel.uiLiveData.observe(viewLifecycleOwner) { uiState ->
      itemsAdapter.submitList(uiState.items)
    }
  }

  private fun registerPermissionLauncher() {
    // The grant result is ignored. If the user declines, the dialog in
    // requestNotificationPermission is the only other route to the setting.
    postNotificationsPermissionLauncher =
      registerRequestPermission { _ -> }
  }

  private fun registerBannerResultListener() {
    setFragmentResultListener("BannerDialog") { _, bundle ->
      val banner = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        bundle.getParcelable("BannerDialog_RESULT_BANNER", MarketingBanner::class.java)
      } else {
        @Suppress("DEPRECATION")
        bundle.getParcelable<Parcelable>("BannerDialog_RESULT_BANNER") as? MarketingBanner
      }
      // A missing or wrong-typed banner is dropped, so only a real banner reaches
      // onPopupBannerClick.
      banner?.let { viewModel.onPopupBannerClick(it) }
    }
  }

  private fun setupRecyclerView() {
    val columnCount = getRequiredContext().getGridColumns()
    // The view model gets the same column count that the grid and the span lookup use below.
    viewModel.setListPosition(columnCount)
    binding.rvList.apply {
      setHasFixedSize(true)
      addItemDecoration(ListDividerDecoration(context, listOf(R.layout.item_space)))
      // Spacer rows take one cell and every other view type fills the whole row. With 3 columns,
      // three item_space cells share a row, while any other item sits alone.
      val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          return when (adapter?.getItemViewType(position)) {
            R.layout.item_space -> 1
            else -> columnCount
          }
        }
      }
      layoutManager = GridLayoutManager(getRequiredContext(), columnCount).apply {
        this.spanSizeLookup = spanSizeLookup
      }
      adapter = HomeItemsAdapter(object : HomeItemsAdapter.HomeItemsListener {
        override fun onPositionChanged(position: Int) {
          // Offsets are recorded only while the fragment is visible, so scroll callbacks from a
          // hidden screen do not overwrite the saved position.
          if (isVisible) {
            viewModel.setScrollOffset(position)
          }
        }

        override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
          viewModel.onAdapterAction(action)
        }
      })
      addOnScrollListener(object : LoadMoreScrollListener() {
        // Reaching the end of the list simply calls onRetry and ignores the visible range passed
        // in.
        override fun onLoadMore(firstVisible: Int, visibleCount: Int) {
          viewModel
            .onRetry()
        }
      })
    }
    // The button hides itself first, then jumps the list to the top without animation.
    binding.fabUp.setDebouncedClickListener {
      binding.fabUp.hideInvisible()
      binding.rvList.scrollToTopFast()
    }
  }

  private fun requestNotificationPermission() {
    // The system prompt is launched only on API 33 and later, when the permission is missing and
    // no rationale is due. On older versions, when the permission is already granted, or when a
    // rationale is due, the dialog below points the user to the notification settings.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
      !getRequiredContext().hasPermissions(Manifest.permission.POST_NOTIFICATIONS) &&
      !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
    ) {
      postNotificationsPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    } else {
      MaterialAlertDialogBuilder(getRequiredContext())
        .setTitle(getString(R.string.dialog_notification_title))
        .setMessage(getString(R.string.dialog_notification_message))
        .setPositiveButton(
          getString(R.string.dialog_notification_positive)
        ) { _, _ ->
          getRequiredContext().openNotificationSettings()
        }
        .setNegativeButton(
          getString(R.string.dialog_notification_negative)
        ) { _, _ ->
        }
        .setCancelable(false)
        .show()
    }
  }

  /**
   * Kept as one instance so that onResume and onPause attach and detach the same listener.
   */
  private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
    viewModel.onRefresh()
  }

  override fun onReselected() {
    // Tapping the already selected tab scrolls back to the top with animation, unlike the fast
    // jump used by the up button.
    binding.rvList.smoothScrollToPosition(0)
  }

  override fun onPause() {
    super.onPause()
    // Cancels the ticking timer so advanceBanners stops reaching the adapter while the screen is
    // paused.
    refreshTimer?.cancel()
    // Removing the listener means a pull while paused starts no refresh in the view model.
    binding.refreshLayout.setOnRefreshListener(null)
  }

  override fun onResume() {
    super.onResume()
    // Advances the banners every 5 seconds while the screen is resumed
    refreshTimer = object : CountDownTimer(Long.MAX_VALUE, 5000L) {
      override fun onTick(millisUntilFinished: Long) {
        itemsAdapter.advanceBanners()
      }

      // With a duration of Long.MAX_VALUE the timer in practice never finishes, so it stops only
      // when onPause cancels it.
      override fun onFinish() {
      }
    }.start()
    // The listener is attached on every resume because onPause detached it.
    binding.refreshLayout.setOnRefreshListener(onRefreshListener)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The list must be set up before observeViewModel, whose callback casts the list's adapter
    // through itemsAdapter.
    setupRecyclerView()
    observeViewModel()
    registerBannerResultListener()
    registerPermissionLauncher()
  }

  override fun onBackPressed() {
    when {
      // Example: a first press at 10,000 ms shows the toast and stores 10,000. A second press at
      // 11,500 ms passes because 12,000 > 11,500, and the activity finishes. A press at 12,500 ms
      // instead shows the toast again and restarts the window.
      lastBackPressTime + 2000 > System.currentTimeMillis() -> {
        requireActivity().finish()
      }

      else -> {
        Toast.makeText(requireContext(), R.string.tap_two_time_to_exit, Toast.LENGTH_SHORT).show()
        lastBackPressTime = System.currentTimeMillis()
      }
    }
  }

  override fun onUnhandledEvent(event: BaseViewModel.Event) {
    // Handles events the base class passed on. The when has no else branch, so an event type not
    // listed here is silently ignored.
    when (event) {
      is HomeViewModel.ShowSplashScreen -> {
        if (event.show) {
          navigate(SplashFragment.homeDirections())
        } else {
          // The splash is closed only if it is the current destination. The back stack is then
          // popped down to the splashFragmentDialog entry, which stays because inclusive is false.
          findNavController().apply {
            if (currentDestination?.id == R.id.splashFragment) {
              popBackStack(R.id.splashFragmentDialog, false)
            }
          }
        }
      }

      is HomeViewModel.ShowMarketingDialog ->
        navigate(HomeDirections.actionHomeToBanner(event.banner))

      is HomeViewModel.ShowEnableNotifications ->
        requestNotificationPermission()

      is HomeViewModel.ShowOrder -> {
        navigate(OrderFragment.actionById(event.orderId))
      }

      is FatMenuViewModel.SearchAction -> {
        navigate(SearchFragment.createNavigation(voice = event.voice))
      }

      is FatMenuViewModel.ScannerAction -> {
        navigate(BarcodeScannerFragment.createNavDirections())
      }

      is MoreViewModel.PromotionsClick -> {
        // The PromotionsClick event from MoreViewModel and ShowPromotions below both open the same
        // promotions screen.
        navigate(PromotionsFragment.toDirections())
      }

      is OfferViewModel.ShowSupport -> {
        // The screen tag "main" matches the one this fragment passes to its base class and to
        // HomeButtonsFragment.
        navigate(SupportFragment.actionSupport(screen = "main"))
      }

      is HomeViewModel.ShowCatalog -> {
        navigate(FatMenuFragment.navigationDirections)
      }

      is HomeViewModel.ShowPromotions -> {
        navigate(PromotionsFragment.toDirections())
      }

      is HomeViewModel.ShowDiscounts -> {
        navigate(DiscountsFragment.getDirections())
      }

      is BaseViewModel.ShowOrders -> {
        navigate(OrdersFragment.toDirections())
      }

      is HomeViewModel.ShowHomeButtons -> {
        navigate(HomeButtonsFragment.directionsFrom("main"))
      }

      is HomeViewModel.ShowParcels -> {
        navigate(ParcelsFragment.parcelsDirections())
      }

      is HomeViewModel.ShowNotificationCenter -> {
        navigate(NotificationCenterFragment.getDirections())
      }

      is HomeViewModel.ShowMarketChats -> {
        navigate(MarketChatsFragment.toDirections())
      }

      is HomeViewModel.ShowComparisons -> {
        navigate(ComparisonsFragment.toFatMenuDirections())
      }

      is HomeViewModel.ShowComments -> {
        navigate(CommentsFragment.create())
      }

      is HomeViewModel.ShowBonus -> {
        navigate(BonusFragment.actionWithUtmTags())
      }

      is HomeViewModel.ShowRecent -> {
        navigate(RecentFragment.getNavDirections())
      }

      is HomeViewModel.ShowFitSize -> {
        navigate(FitProfilesFragment.getNavDirections())
      }

      is HomeViewModel.ShowWarranty -> {
        navigate(WarrantyTicketsFragment.toDirections())
      }

      is HomeViewModel.ShowShops -> {
        navigate(ShopsFragment.directions())
      }

      is HomeViewModel.HideRefresh -> {
        binding.refreshLayout.apply {
          // Stops the pull-to-refresh spinner, which ends a refresh started through
          // onRefreshListener.
          isRefreshing = false
        }
      }
    }
  }
}
