/*
 * Shows an offer's services in a list, lets the user check them and hands the chosen set back to
 * the previous screen. Adapter check callbacks go to the view model, and its observed UI state
 * drives both the list contents and the slide-in or slide-out of the Apply/Clear button bar. The
 * Apply button, the toolbar navigation icon and the back key all call onApply. The view model then
 * answers with a CheckedServicesEvent, which this fragment publishes as a fragment result before
 * popping back. Callers open the screen through createDirections.
 */
package ua.com.eldera.shop.screen.offer.services

import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.OfferService
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.offer.services.description.ServiceDescriptionFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.utils.exts.safeNavigate
import ua.com.eldera.shop.utils.exts.view.onThrottledClick

class ServicesFragment :
    BaseViewModelFragment<ServicesViewModel>(
        R.layout.fragment_offer_services,
        R.id.services,
        "OfferServices"
    ),
    MainActivity.BackPressHandler {

    companion object ServicesDirections {
        /**
         * Packs the offer id, the offered services and the already checked items under fixed
         * string keys, so whatever reads the arguments has to use the same keys.
         */
        fun createDirections(
            offerId: Int,
            services: List<OfferService>,
            checkedServices: Map<Int, CartPurchase.ServiceItem>
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_services,
            bundleOf(
                "offerId" to offerId,
                "services" to services,
                "checked_services" to checkedServices
            )
        )
    }

    override val viewModel: ServicesViewModel by viewModels()

    /**
     * The cast only works after initViews has installed the adapter; reading it earlier throws.
     */
    private val servicesAdapter get() = recyclerView.adapter as ServicesAdapter

    /**
     * Each getter looks the view up again through requireView, so it is valid only while the
     * fragment's view exists.
     */
    private val applyButton get() = requireView().findViewById<Button>(ViewIds.vApply)
    private val clearButton get() = requireView().findViewById<Button>(ViewIds.vClear)
    private val layoutButtonsView get() = requireView().findViewById<LinearLayout>(ViewIds.vLayoutButtons)
    private val recyclerView get() = requireView().findViewById<RecyclerView>(ViewIds.vRecyclerView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarTitleRes(R.string.services_title)
        // The adapter has to be set up before observing starts, because applyState reaches it
        // through the servicesAdapter cast.
        initViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) {
            applyState(it)
        }
    }

    private fun applyState(state: ServicesViewModel.ServicesUiState) {
        servicesAdapter.submitList(state.items)
        animateButtons(state.showButtons)
    }

    private fun initViews() {
        toolbar?.setNavigationOnClickListener(::onNavigationClick)
        recyclerView.layoutManager = LinearLayoutManager(safeContext())
        recyclerView.adapter = ServicesAdapter(
            object : ServicesAdapter.ItemListener {
                // The check state is forwarded unchanged as an Int, together with the group id, so
                // the view model decides how checks inside a group interact.
                override fun onServiceChecked(serviceId: Int, groupId: Int, checkedState: Int) {
                    viewModel.onItemChecked(serviceId, groupId, checkedState)
                }

                override fun onServiceDetailsClick(service: OfferService) {
                    findNavController().safeNavigate(
                        ServiceDescriptionFragment.newInstance(service)
                    )
                }
            }
        )
        applyButton.onThrottledClick { viewModel.onApply() }
        clearButton.onThrottledClick { viewModel.onClear() }
    }

    private fun onNavigationClick(v: View) {
        // The navigation icon does not pop the screen directly; leaving happens once the view
        // model emits its result event.
        viewModel.onApply()
    }

    private fun animateButtons(show: Boolean) {
        when {
            // Animations run only when the flag disagrees with the current visibility. For
            // example, a state with showButtons true while the bar is already visible falls to the
            // else branch, so repeated states don't restart the slide.
            show && !layoutButtonsView.isVisible -> {
                ViewCompat.animate(layoutButtonsView)
                    .setListener(object : ViewPropertyAnimatorListener {
                        override fun onAnimationStart(view: View) {
                            // The bar starts one full height below its resting place and then
                            // animates translationY back to 0, which makes it slide up into view.
                            layoutButtonsView.translationY = view.height.toFloat()
                            layoutButtonsView.visibility = View.VISIBLE
                            // This branch is reached only when show is true, so this line always
                            // makes the clear button visible.
                            clearButton.visibility = if (!show) View.GONE else View.VISIBLE
                        }

                        override fun onAnimationEnd(view: View) {
                        }

                        override fun onAnimationCancel(view: View) {
                        }
                    })
                    .translationY(0f)
                    .setInterpolator(DecelerateInterpolator(2f))
            }
            !show && !layoutButtonsView.isGone -> {
                ViewCompat.animate(layoutButtonsView)
                    .setListener(object : ViewPropertyAnimatorListener {
                        override fun onAnimationStart(view: View) {}

                        override fun onAnimationEnd(view: View) {
                            // The bar is hidden only at the end, so it stays visible while it
                            // slides down by its own height.
                            layoutButtonsView.visibility = View.GONE
                        }

                        override fun onAnimationCancel(view: View) {}
                    })
                    .translationY(layoutButtonsView.height.toFloat())
                    .setInterpolator(AccelerateInterpolator(2f))
            }
            else -> { /* Do nothing */ }
        }
    }

    /**
     * Always reports the back press as handled, so the system back action is consumed and applying
     * the checks replaces it.
     */
    override fun canHandleBack() = true.apply { viewModel.onApply() }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        when (event) {
            is ServicesViewModel.CheckedServicesEvent -> {
                setFragmentResult(
                    "services_fragment",
                    bundleOf("result_checked_services" to event.checkedServices)
                )
                // The result is set before popping, so the previous screen gets the checked
                // services when it returns to the front.
                popBackStackTo()
            }
        }
    }
}
