/*
 * Shows an empty or error state whose picture, texts and button depend on a page type passed in
 * the arguments. newInstance stores the page type and a small-image flag in the arguments bundle,
 * and onViewCreated reads both to fill the views. Each button either opens MainActivity on a tab,
 * posts a RetryRequestEvent on the default EventBus, or asks the hosting activity to open
 * promotions.
 */
package ua.com.eldera.shop.ui.base

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.events.RetryRequestEvent
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.utils.exts.dp
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams

class BaseEmptyFragment : BaseLayoutFragment() {

  override fun getLayoutId(): Int = R.layout.fragment_empty_base

  /**
   * Each getter looks its view up again on every access, so it works only while the fragment has a
   * view; requireView throws before onCreateView or after the view is destroyed.
   */
  private val button: Button
    get() = requireView().findViewById(ViewIds.empty_base_btn_button)

  private val descriptionView: TextView
    get() =  requireView().findViewById(R.id.first_text)

  private val imageView: ImageView
    get() = requireView().findViewById(ViewIds.image)

  private val titleView: TextView
    get() = requireView().findViewById(R.id.second_text)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The flag is false when the arguments are missing, and the layout's own image size is then
    // kept.
    if (arguments?.getBoolean(IS_SMALL_KEY) == true) imageView.mutateLayoutParams {
      height = 168.dp
      width = 168.dp
    }

    // Matching is exact and case-sensitive against the companion's constants. A null bundle, a
    // missing type or any other string falls to the else branch.
    when (arguments?.getString(PAGE_TYPE_KEY)) {
      USER_PROMOTIONS -> {
        titleView.text = getString(R.string.user_promotions_empty_title)
        button.apply {
          text = getString(R.string.promotions_empty_list_button)
          setOnClickListener { onPromotionsClick(it) }
        }
      }
      ORDER -> {
        imageView.setImageResource(R.drawable.im_empty_orders)
        titleView.text = getString(R.string.orders_no_orders_text)
        descriptionView.visibility = View.VISIBLE
        descriptionView.text = getString(R.string.orders_no_orders_hint)
        button.apply {
          text = getString(R.string.menu_home)
          setOnClickListener { onHomeClick(it) }
        }
      }
      CONTACT -> {
        imageView.setImageResource(R.drawable.im_empty_search)
        titleView.setText(R.string.feedback_contact)
        titleView.visibility = View.VISIBLE
        descriptionView.text = getString(R.string.feedback_contact_later)
        descriptionView.visibility = View.VISIBLE
        // INVISIBLE hides the button but keeps its space in the layout, unlike the GONE used for
        // the description.
        button.visibility = View.INVISIBLE
      }
      BAD_REQUEST -> {
        imageView.setImageResource(R.drawable.im_bad_request)
        titleView.text = getString(R.string.request_failure_title)
        descriptionView.apply {
          visibility = View.VISIBLE
          text = getString(R.string.request_failure_subtitle)
        }
        button.apply {
          text = getString(R.string.common_try_again)
          setOnClickListener { onRetryRequestClick(it) }
        }
      }
      BAD_CONNECTION -> {
        imageView.setImageResource(R.drawable.im_bad_connection)
        titleView.text = getString(R.string.common_no_internet)
        descriptionView.apply {
          visibility = View.VISIBLE
          text = getString(R.string.common_check_internet)
        }
        button.apply {
          text = getString(R.string.common_try_again)
          setOnClickListener { onRetryClick(it) }
        }
      }
      WARRANTY_CARDS -> {
        titleView.apply {
          setText(R.string.warranty_serial_numbers_not_found)
          visibility = View.VISIBLE
        }
        descriptionView.visibility = View.GONE
        button.visibility = View.INVISIBLE
      }
      else -> {
        titleView.text = getString(R.string.common_empty_list_title)
        descriptionView.visibility = View.GONE
        button.setOnClickListener { onFatMenuClick(it) }
      }
    }
  }

  /**
   * Only valid when hosted by the user's promotions screen; any other host makes this cast throw.
   */
  private fun onPromotionsClick(v: View) =
    (lifecycleActivity as PromotionsHost).openPromotions()

  /** The user's promotions screen, which opens the promotions list. */
  interface PromotionsHost {
    fun openPromotions()
  }

  /**
   * Restarts MainActivity on the FAT_MENU tab, using the context resolved by fragmentContext.
   */
  private fun onFatMenuClick(v: View) {
    MainActivity.start(fragmentContext(this), Tab.FAT_MENU)
  }

  /**
   * Both retry handlers post the same event, so any subscriber to RetryRequestEvent on the default
   * bus handles BAD_CONNECTION and BAD_REQUEST alike.
   */
  private fun onRetryClick(v: View) {
    EventBus.getDefault().post(RetryRequestEvent())
  }

  private fun onRetryRequestClick(v: View) {
    EventBus.getDefault().post(RetryRequestEvent())
  }

  private fun onHomeClick(v: View) {
    MainActivity.start(fragmentContext(this), Tab.HOME)
  }

  companion object {
    /**
     * These are the bundle keys that newInstance writes and onViewCreated reads; both sides must
     * use the same strings.
     */
    private const val IS_SMALL_KEY = "KEY_IS_SMALL"
    private const val PAGE_TYPE_KEY = "KEY_PAGE_TYPE"

    /**
     * These are the page types that onViewCreated tells apart; ORDER, for example, is the string
     * "Orders".
     */
    const val CONTACT = "Contact"
    const val ORDER = "Orders"
    const val USER_PROMOTIONS = "UserPromotions"
    const val BAD_REQUEST = "badRequest"
    const val BAD_CONNECTION = "badConnection"
    const val WARRANTY_CARDS = "WarrantyCards"

    /**
     * The arguments are set before the fragment is attached, so onViewCreated can read them. For
     * example, newInstance(ORDER) gives the orders picture at its layout size.
     */
    fun newInstance(pageType: String, isSmall: Boolean = false): BaseEmptyFragment {
      val fragment = BaseEmptyFragment()
      val arguments = Bundle()
      arguments.putString(PAGE_TYPE_KEY, pageType)
      arguments.putBoolean(IS_SMALL_KEY, isSmall)
      fragment.arguments = arguments
      return fragment
    }
  }

}
