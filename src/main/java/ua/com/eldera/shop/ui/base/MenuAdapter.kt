/*
 * Drives a side menu list from an ordered list of MENU entries, where each entry's position is its
 * row in the RecyclerView. Each entry is mapped to a view type, the matching layout and holder are
 * created, and bind fills that row from the entry and from counters kept in the adapter. Counter
 * setters store a number and refresh that entry's row, and the show methods insert optional
 * entries at places found relative to other entries, once each. Every click is reported through
 * the listener as a MENU value, and pageType decides which row is highlighted.
 */
package ua.com.eldera.shop.ui.base

import android.os.Build
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.view.ViewUtils
import ua.com.eldera.shop.manager.UserManager

class MenuAdapter(private val pageType: String, private val listener: OnMenuItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Row order of the menu; DIVIDER and MARGIN occur twice, so indexOf and remove act on the
     * first occurrence only.
     */
    private var items: MutableList<MENU> = ArrayList()

    /**
     * Badge numbers read by MenuItemHolder.bind; a value of zero or less shows no badge.
     */
    private var cartCount: Int = 0
    private var wishListsCount: Int = 0
    private var comparisonCount: Int = 0
    private var notificationsCount: Int = 0
    private var programLoyaltyCount: Int = 0

    /**
     * Default menu of 19 rows, with HEADER at 0 and CART at 8; ACTIVATE_BONUS, NOTIFICATIONS and
     * PROGRAM_LOYALTY appear only after their show methods are called, and DEV is never added
     * here.
     */
    init {
        items = ArrayList()
        items.add(MENU.HEADER)
        items.add(MENU.MARGIN)
        items.add(MENU.HOME)
        items.add(MENU.SECTIONS)
        items.add(MENU.PROMOTIONS)
        items.add(MENU.DISCOUNT)
        items.add(MENU.VIDEO_REVIEWS)
        items.add(MENU.DIVIDER)
        items.add(MENU.CART)
        items.add(MENU.ORDERS)
        items.add(MENU.WISH_LISTS)
        items.add(MENU.RECENT)
        items.add(MENU.COMPARISON)
        items.add(MENU.WAIT_LIST)
        items.add(MENU.DIVIDER)
        items.add(MENU.PERSONAL_INFO)
        items.add(MENU.FEEDBACK)
        items.add(MENU.INFO)
        items.add(MENU.MARGIN)
    }

    /**
     * CART and NOTIFICATIONS share type 3, which uses the item_menu_2 layout, while every other
     * ordinary entry gets type 2; for example, position 0 holds HEADER and gives 0, and position 7
     * holds DIVIDER and gives 4.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            MENU.HEADER -> 0
            MENU.ACTIVATE_BONUS -> 1
            MENU.DIVIDER -> 4
            MENU.MARGIN -> 5
            MENU.CART -> 3
            MENU.NOTIFICATIONS -> 3
            else -> 2
        }
    }

    /**
     * Types 4 and 5 both use the view-less DividerHolder with different layouts; any value other
     * than 0 to 5 throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> return HeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu_header, parent, false))
            1 -> return ActivateBonusHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu_activate_bonus, parent, false))
            2 -> return MenuItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false))
            3 -> return MenuItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu_2, parent, false))
            4 -> return DividerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu_divider, parent, false))
            5 -> return DividerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu_margin, parent, false))
            else -> throw RuntimeException("Unknown type")
        }
    }

    /**
     * Types 4 and 5 are not bound, because dividers and margins have no data or clicks.
     */
    override fun onBindViewHolder(genericHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> (genericHolder as HeaderHolder).bind()
            1 -> (genericHolder as ActivateBonusHolder).bind()
            2 -> (genericHolder as MenuItemHolder).bind()
            3 -> (genericHolder as MenuItemHolder).bind()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Rebinding the row is how a new counter value reaches the screen, since bind reads the
     * counters again.
     */
    fun updateItem(menuItem: MENU) {
        notifyItemChanged(items.indexOf(menuItem))
    }

    /**
     * For example, setCartCount(3) stores 3 and rebinds row 8 in the default list, whose badge
     * then shows "3".
     */
    fun setCartCount(count: Int) {
        cartCount = count
        updateItem(MENU.CART)
    }

    fun setWishListsCount(count: Int) {
        wishListsCount = count
        updateItem(MENU.WISH_LISTS)
    }

    /**
     * The count is kept even while NOTIFICATIONS is not in the list, so it is shown once
     * showNotifications inserts and binds the row.
     */
    fun setNotificationsCount(count: Int) {
        notificationsCount = count
        updateItem(MENU.NOTIFICATIONS)
    }

    fun setComparisonCount(count: Int) {
        comparisonCount = count
        updateItem(MENU.COMPARISON)
    }

    fun setProgramLoyaltyCount(count: Int) {
        programLoyaltyCount = count
        updateItem(MENU.PROGRAM_LOYALTY)
    }

    /**
     * Inserts directly below HEADER, at index 1 in the default list, which shifts every later row
     * down by one; the indexOf check stops it from being added twice.
     */
    fun showActivateBonus() {
        if (items.indexOf(MENU.ACTIVATE_BONUS) == -1) {
            items.add(items.indexOf(MENU.HEADER) + 1, MENU.ACTIVATE_BONUS)
            notifyItemInserted(items.indexOf(MENU.ACTIVATE_BONUS))
        }
    }

    /**
     * Inserts before RECENT, at index 11 in the default list, so RECENT moves to 12.
     */
    fun showNotifications() {
        if (items.indexOf(MENU.NOTIFICATIONS) == -1) {
            items.add(items.indexOf(MENU.RECENT), MENU.NOTIFICATIONS)
            notifyItemInserted(items.indexOf(MENU.NOTIFICATIONS))
        }
    }

    /**
     * Inserts after WISH_LISTS, at index 11 in the default list; whichever of this and
     * showNotifications runs first, the result is WISH_LISTS, PROGRAM_LOYALTY, NOTIFICATIONS,
     * RECENT.
     */
    fun showProgramLoyalty() {
        if (items.indexOf(MENU.PROGRAM_LOYALTY) == -1) {
            items.add(items.indexOf(MENU.WISH_LISTS) + 1, MENU.PROGRAM_LOYALTY)
            notifyItemInserted(items.indexOf(MENU.PROGRAM_LOYALTY))
        }
    }

    /**
     * The index is taken before removal because notifyItemRemoved needs the old position; an entry
     * that is not in the list changes nothing.
     */
    fun removeItem(menuItem: MENU) {
        val index = items.indexOf(menuItem)
        if (index != -1) {
            items.remove(menuItem)
            notifyItemRemoved(index)
        }
    }

    /**
     * Holds the logo, the sign-in and sign-up links, and the user's name and premium icon.
     */
    inner class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val logoLayout: LinearLayout = itemView.findViewById(R.id.menu_item_header_ll_logo_rozetka)
        private var viewSwitcher: ViewSwitcher = itemView.findViewById(R.id.menu_item_header_view_switcher)
        private var signInView: TextView = itemView.findViewById(R.id.menu_item_header_tv_sign_in)
        private var signUpView: TextView = itemView.findViewById(R.id.menu_item_header_tv_sign_up)
        private val premiumIcon: ImageView = itemView.findViewById(R.id.menu_item_header_iv_premium)
        private var profileLayout: LinearLayout = itemView.findViewById(R.id.menu_item_header_rl_profile)
        private var nameView: TextView = itemView.findViewById(R.id.menu_item_header_tv_name)

        /**
         * A logged-in user sees ViewSwitcher child 1, with only the first name and the premium
         * icon when premium is available, or else the first and last names; a guest sees child 0.
         */
        fun bind() {
            logoLayout.setOnClickListener { listener.onMenuItemClick(MENU.HOME) }

            if (UserManager.getInstance().isLoggedIn()) {
                viewSwitcher.displayedChild = 1
                if (UserManager.getUser().premiumAvailable) {
                    ViewUtils.show(premiumIcon)
                    nameView.text = UserManager.getUser().firstName
                } else {
                    ViewUtils.hide(premiumIcon)
                    nameView.text = UserManager.getUser().firstName + " " + UserManager.getUser().lastName
                }
            } else {
                viewSwitcher.displayedChild = 0
            }

            // SIGN_IN, SIGN_UP and PROFILE are never rows in items; they exist only as click
            // results sent to the listener.
            signInView.setOnClickListener { listener.onMenuItemClick(MENU.SIGN_IN) }
            signUpView.setOnClickListener { listener.onMenuItemClick(MENU.SIGN_UP) }
            profileLayout.setOnClickListener { listener.onMenuItemClick(MENU.PROFILE) }
        }
    }

    /**
     * Only reports ACTIVATE_BONUS when clicked; the layout has nothing else to fill.
     */
    inner class ActivateBonusHolder(view: View) : RecyclerView.ViewHolder(view) {

        private var backgroundLayout: LinearLayout = itemView.findViewById(R.id.ll_background)

        fun bind() {
            backgroundLayout.setOnClickListener { listener.onMenuItemClick(MENU.ACTIVATE_BONUS) }
        }
    }

    /**
     * Serves both the item_menu and item_menu_2 layouts, so both must contain the four view ids.
     */
    inner class MenuItemHolder(view: View) : RecyclerView.ViewHolder(view) {

        private var backgroundLayout: RelativeLayout = itemView.findViewById(R.id.menu_item_rl_background)
        private var iconView: ImageView = itemView.findViewById(R.id.menu_item_iv_icon)
        private var titleView: TextView = itemView.findViewById(R.id.menu_item_tv_title)
        private var badgeView: TextView = itemView.findViewById(R.id.menu_item_tv_badge)

        fun bind() {
            // The entry is looked up when the click happens, so after insertions or removals it
            // reports whatever entry is now at this row.
            backgroundLayout.setOnClickListener { listener.onMenuItemClick(items[adapterPosition]) }
            // Holders are recycled, so a badge left visible from an earlier row has to be hidden
            // before the new entry may show its own.
            ViewUtils.hide(badgeView)// hide by default - can be shown using setBadgeCount()

            // Each branch sets the icon, the title and the highlight state; HEADER,
            // ACTIVATE_BONUS, DIVIDER and MARGIN never reach this point because they use other
            // view types.
            val item = items[adapterPosition]
            when (item) {
                MENU.HOME -> {
                    iconView.setImageResource(R.drawable.ic_menu_home)
                    titleView.setText(R.string.menu_home)
                    highlightIfCurrent("Main")
                }
                MENU.SECTIONS -> {
                    iconView.setImageResource(R.drawable.ic_menu_sections)
                    titleView.setText(R.string.menu_sections)
                    highlightIfCurrent("CategoryGroupList")
                }
                MENU.PROMOTIONS -> {
                    iconView.setImageResource(R.drawable.ic_menu_promotions)
                    titleView.setText(R.string.menu_promotions)
                    highlightIfCurrent("PromotionsCatalog")
                }
                MENU.DISCOUNT -> {
                    iconView.setImageResource(R.drawable.ic_menu_discount)
                    titleView.setText(R.string.menu_discount)
                    highlightIfCurrent("Promos")
                }
                MENU.NOTIFICATIONS -> {
                    iconView.setImageResource(R.drawable.ic_notifications)
                    titleView.setText(R.string.menu_notice)
                    // Only NOTIFICATIONS, with white text on red, and CART, with white text on
                    // green, restyle their badges; the other badge rows keep the layout's styling.
                    badgeView.setTextColor(ContextCompat.getColor(titleView.context, android.R.color.white))
                    badgeView.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_red_radius_3dp)
                    highlightIfCurrent("Notices")
                    setBadgeCount(notificationsCount)
                }
                MENU.CART -> {
                    iconView.setImageResource(R.drawable.ic_menu_cart)
                    titleView.setText(R.string.menu_cart)
                    highlightIfCurrent("Cart")
                    badgeView.setTextColor(ContextCompat.getColor(titleView.context, android.R.color.white))
                    badgeView.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_green_radius_3dp)
                    setBadgeCount(cartCount)
                }
                MENU.WISH_LISTS -> {
                    iconView.setImageResource(R.drawable.ic_menu_wishlists)
                    titleView.setText(R.string.menu_wishlist)
                    highlightIfCurrent("WishlistList")
                    setBadgeCount(wishListsCount)
                }
                MENU.PROGRAM_LOYALTY -> {
                    iconView.setImageResource(R.drawable.ic_menu_bonus)
                    titleView.setText(R.string.menu_program_loyalty)
                    highlightIfCurrent("ProgramLoyalty")
                    setBadgeCount(programLoyaltyCount)
                }
                MENU.WAIT_LIST -> {
                    iconView.setImageResource(R.drawable.ic_clock)
                    titleView.setText(R.string.menu_wait_list)
                    highlightIfCurrent("WaitListOffers")
                }
                MENU.ORDERS -> {
                    iconView.setImageResource(R.drawable.ic_menu_orders)
                    titleView.setText(R.string.menu_orders)
                    highlightIfCurrent("Orders")
                }
                MENU.COMPARISON -> {
                    iconView.setImageResource(R.drawable.ic_menu_compare)
                    titleView.setText(R.string.menu_comparison)
                    highlightIfCurrent("Compare")
                    setBadgeCount(comparisonCount)
                }
                MENU.RECENT -> {
                    iconView.setImageResource(R.drawable.ic_menu_recent)
                    titleView.setText(R.string.menu_recent)
                    highlightIfCurrent("RecentHistory")
                }
                MENU.VIDEO_REVIEWS -> {
                    iconView.setImageResource(R.drawable.ic_menu_video_reviews)
                    titleView.setText(R.string.menu_video_reviews)
                    highlightIfCurrent("VideoReviews")
                }
                MENU.PERSONAL_INFO -> {
                    // Resource id 0 clears the icon, so a recycled holder does not keep the
                    // previous row's image.
                    iconView.setImageResource(0)
                    titleView.setText(R.string.menu_personal_info)
                    highlightIfCurrent("PersonalInfo")
                }
                MENU.FEEDBACK -> {
                    iconView.setImageResource(0)
                    titleView.setText(R.string.menu_feedback)
                    highlightIfCurrent("FeedBack")
                }
                MENU.INFO -> {
                    iconView.setImageResource(0)
                    titleView.setText(R.string.menu_info)
                    highlightIfCurrent("InfoPage")
                }
                MENU.DEV -> {
                    iconView.setImageResource(R.drawable.ic_menu_dev)
                    titleView.setText(R.string.menu_dev)
                    highlightIfCurrent("dev")
                }
                else -> {}
            }

        }

        /**
         * For example, a count of 5 shows "5", while 0 or a negative count leaves the badge hidden
         * after bind's reset.
         */
        private fun setBadgeCount(count: Int) {
            if (count > 0) {
                badgeView.text = count.toString()
                ViewUtils.show(badgeView)
            }
        }

        /**
         * Matches the row key against pageType ignoring case, so a pageType of "cart" highlights
         * CART; the else branches reset a recycled row to the plain drawable.
         */
        private fun highlightIfCurrent(s: String) {
            if (s.equals(pageType, ignoreCase = true)) {
                // View.setForeground exists for all views only from API 23, so older devices use
                // the background instead.
                if (Build.VERSION.SDK_INT < 23) {
                    backgroundLayout.background = ContextCompat.getDrawable(backgroundLayout.context, R.drawable.bg_menu_item_selected)
                } else {
                    backgroundLayout.foreground = ContextCompat.getDrawable(backgroundLayout.context, R.drawable.bg_menu_item_selected)
                }
            } else if (Build.VERSION.SDK_INT < 23) {
                backgroundLayout.background = ContextCompat.getDrawable(backgroundLayout.context, R.drawable.bg_menu_item)
            } else {
                backgroundLayout.foreground = ContextCompat.getDrawable(backgroundLayout.context, R.drawable.bg_menu_item)
            }
        }
    }

    /**
     * Has no fields or bind, and serves both the divider and the margin layouts.
     */
    class DividerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Interface for the menu click listener.
     */
    interface OnMenuItemClickListener {
        /**
         * Receives the tapped row's entry, or SIGN_IN, SIGN_UP, PROFILE or HOME from the header.
         */
        fun onMenuItemClick(menu: MENU)
    }

    /**
     * Declaration order does not set the display order; items does.
     */
    enum class MENU {
        HEADER, SIGN_IN, SIGN_UP, PROFILE, MARGIN, DIVIDER, ACTIVATE_BONUS, HOME, SECTIONS, PROMOTIONS, DISCOUNT, CART, ORDERS, WISH_LISTS, RECENT, VIDEO_REVIEWS, COMPARISON, WAIT_LIST, PERSONAL_INFO, PROGRAM_LOYALTY, NOTIFICATIONS, FEEDBACK, INFO, DEV
    }

}
