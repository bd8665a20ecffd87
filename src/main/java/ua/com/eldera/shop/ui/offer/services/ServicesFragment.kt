/*
 * Shows an offer's services in a list and lets the user pick options, sending list events, toolbar
 * back, Apply and Clear clicks to OfferServicesViewModel. The view model's state feeds the
 * adapter's items and decides whether the bottom bar with the buttons slides in or out. Closing
 * comes back as a Close event, whose checked services are posted as a fragment result before
 * leaving. A description event opens the service description screen. The companion builds
 * navigation directions carrying the offer id, its services and the already checked ones as
 * arguments.
 */
package ua.com.eldera.shop.ui.offer.services

import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentOfferServicesBinding
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.offer.services.description.ServiceDescriptionFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import viewbinding.viewBinding

class ServicesFragment :
    ServicesFragmentBase(R.layout.fragment_offer_services, R.id.screen_services, "offer_services") {
  override val viewModel: OfferServicesViewModel by viewModels()

  private var bottomBarVisible = false

  private val binding by viewBinding(FragmentOfferServicesBinding::bind)

  /**
   * Valid only after setupViews has set the adapter, which is why observeViewModel runs after it
   * in onViewCreated.
   */
  private fun getServicesAdapter() = binding.recyclerView.adapter as OfferServicesAdapter

  private fun observeViewModel() {
    viewModel.getState().observe(viewLifecycleOwner) {
      getServicesAdapter().submitList(it.items)
      updateBottomBar(it.showButtons)
    }
  }

  private fun setupViews() {
    getToolbar()?.setNavigationOnClickListener {
      viewModel.close()
    }
    binding.recyclerView.run {
      layoutManager = LinearLayoutManager(getRequiredContext())
      adapter = OfferServicesAdapter(object : ItemsListAdapter.ItemListener {
        override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
          viewModel.onAdapterAction(action)
        }
      })
    }
    // Apply closes through the view model, which leads to the Close event that posts the current
    // checked services as the result.
    binding.bApply.setThrottledClickListener { viewModel.close() }
    binding.bClear.setThrottledClickListener { viewModel.clearServices() }
  }

  private fun updateBottomBar(visible: Boolean) {
    if (visible) {
      // Animates only when the bar is hidden or still offset, so repeated state updates with
      // buttons shown don't restart the animation.
      if (binding.llBottomBar.visibility != View.VISIBLE || binding.llBottomBar.translationY != 0f) {
        ViewCompat.animate(binding.llBottomBar).setListener(object : ViewPropertyAnimatorListener {
          override fun onAnimationEnd(view: View) {}

          override fun onAnimationStart(view: View) {
            // A hidden bar is moved down by its own height just before it becomes visible, so it
            // slides up into place at 0 instead of appearing at once.
            if (binding.llBottomBar.visibility != View.VISIBLE) binding.llBottomBar.translationY = view.height.toFloat()
            binding.llBottomBar.visibility = View.VISIBLE
            binding.bClear.visibility = if (!visible) View.GONE else View.VISIBLE
          }

          override fun onAnimationCancel(view: View) {}
        })
            .translationY(0f)
            .setInterpolator(DecelerateInterpolator(2f))
      }
    } else {
      // Hiding slides the bar down by its own height and marks it GONE only when the animation
      // ends, so the next show starts from that offset.
      if (binding.llBottomBar.visibility != View.GONE) {
        ViewCompat.animate(binding.llBottomBar).setListener(object : ViewPropertyAnimatorListener {
          override fun onAnimationEnd(view: View) {
            binding.llBottomBar.visibility = View.GONE
          }

          override fun onAnimationStart(view: View) {}

          override fun onAnimationCancel(view: View) {}
        })
            .translationY(binding.llBottomBar.height.toFloat())
            .setInterpolator(AccelerateInterpolator(2f))
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setTitle(R.string.goods_services)
    setupViews()
    observeViewModel()
  }

  override fun onRetry() {
    viewModel.close()
  }

  override fun onUnhandledEvent(event: BaseViewModel.Event) {
    when (event) {
      is OfferServicesViewModel.Close -> {
        // The result is set before navigating away, so the checked services go out with this
        // screen's close.
        setFragmentResult(
            "SERVICES_FRAGMENT",
            bundleOf("RESULT_CHECKED_SERVICES" to event.checkedServices)
        )
        canNavigateUp()
      }
      is OfferServicesViewModel.ServiceDescriptionEvent -> {
        navigate(ServiceDescriptionFragment.createDirections(event.offerService))
      }
    }
  }

  override fun isBottomBarShown(): Boolean = bottomBarVisible

  companion object {
    /**
     * Bundles the offer id with the full service list and the cart's already checked services,
     * keyed for this screen's arguments, under the action from the offer screen.
     */
    fun directions(
      id: Int,
      services: List<OfferService>,
      checkedServices: List<CartPurchase.Service>
    ): NavDirections = NavigationDirectionsWrapper(
        R.id.action_offerFragment_to_servicesFragment,
        bundleOf(
            "offerId" to id,
            "ARG_OFFER_SERVICES" to services,
            "ARG_CHECKED_SERVICES" to checkedServices
        )
    )
  }
}
