/*
 * Shows a paged guide whose set of pages depends on a type string that GuideViewModel reads from
 * the navigation arguments. Each state the fragment observes sets the title, builds fresh pages
 * through GuidePageFactory, hands them to GuidePagerAdapter and wires every page's button. Page
 * changes, pause and resume stop all page animations and play only the current page's animation.
 * The last page's button calls onPrimaryAction, and onUnhandledEvent turns the events that call
 * sends into navigation.
 */
package ua.com.eldera.shop.ui.guide

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.viewpager.widget.ViewPager
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentGuideBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.ui.barcode_scanner.BarcodeScannerFragment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.orders.OrdersFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class GuideFragment : GuideInjectableFragment(R.layout.fragment_guide, R.id.GuideFragment, "") {
  companion object Directions {

    /**
     * Packs the arguments under "type" and "ARG_UTM_TAGS", the same keys GuideViewModel reads from
     * its SavedStateHandle; tags may be null.
     */
    fun toDirections(type: String, tags: UtmTags? = null): NavDirections =
      NavigationDirectionsWrapper(R.id.actionSelfGuide, bundleOf("type" to type, "ARG_UTM_TAGS" to tags))
  }

  private val viewModelDelegate = viewModels<GuideViewModel>()

  override val viewModel by viewModelDelegate

  private val bindingDelegate = viewBinding(FragmentGuideBinding::bind)

  private val binding: FragmentGuideBinding by bindingDelegate

  private val pagerAdapter: GuidePagerAdapter = GuidePagerAdapter()

  /**
   * Always false here, whatever the state.
   */
  val isBannerShown: Boolean
    get() = false

  private val nextButtonListener: View.OnClickListener = View.OnClickListener {
    val pager = binding.pager
    // Moves one page forward unless already on the last page; with three pages, position 2 stays
    // put.
    if (pager.currentItem != pagerAdapter.count - 1) pager.currentItem += 1
  }

  private fun observeState() {
    viewModel.getState().observe(viewLifecycleOwner) { state ->
      setTitleRes(state.titleResId)
      // Each emission builds new page views, so the adapter and indicator are reattached to the
      // pager rather than updated in place.
      val pages = GuidePageFactory.createPages(state.type, getRequiredContext())
      pagerAdapter.items = pages
      binding.pager.adapter = pagerAdapter
      // A limit equal to the page count keeps every page instantiated, so the animation calls
      // always have live views; for "queue" that is 5.
      binding.pager.offscreenPageLimit = pagerAdapter.count
      binding.indicator.setViewPager(binding.pager)

      // The last page's button runs the guide's action, the others move to the next page.
      when (state.type) {
        "barcode" -> pages.forEachIndexed { index, page ->
          if (index == pages.lastIndex) page.setOnButtonClickListener { viewModel.onPrimaryAction() }
          else page.setOnButtonClickListener(nextButtonListener)
        }
        "queue" -> pages.forEachIndexed { index, page ->
          if (index == pages.lastIndex) page.setOnButtonClickListener { viewModel.onPrimaryAction() }
          else page.setOnButtonClickListener(nextButtonListener)
        }
      }
    }
  }

  private fun registerPageListener() {
    binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

      override fun onPageSelected(position: Int) {
        // The casts assume every item is a GuideView, which GuidePageFactory's return type
        // ensures; stopping all first leaves only the selected page animating.
        pagerAdapter.items.forEach { (it as GuideView).stopAnimation() }
        (pagerAdapter.items[position] as GuideView).playAnimation()
      }

      override fun onPageScrollStateChanged(state: Int) {}
    })
  }

  /**
   * BarcodeScanEvent opens the scanner and ShowOrders opens the orders list; any other event is
   * ignored here.
   */
  override fun onUnhandledEvent(event: BaseViewModel.Event) {
    when (event) {
      is GuideViewModel.BarcodeScanEvent -> navigate(BarcodeScannerFragment.createNavDirections())
      is BaseViewModel.ShowOrders -> navigate(OrdersFragment.toDirections())
      else -> return
    }
  }

  override fun onPause() {
    super.onPause()
    pagerAdapter.items.forEach { (it as GuideView).stopAnimation() }
  }

  override fun onResume() {
    super.onResume()
    (pagerAdapter.items.getOrNull(binding.pager.currentItem) as GuideView?)?.playAnimation()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    registerPageListener()
    observeState()
  }

  /**
   * Retrying repeats the guide's primary action rather than reloading the pages.
   */
  override fun onRetry() {
    viewModel.onPrimaryAction()
  }
}
