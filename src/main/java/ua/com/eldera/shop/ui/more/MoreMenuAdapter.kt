/*
 * Turns a list of MoreItem rows into views for a menu screen. Each row's view type is a layout
 * resource id: onCreateViewHolder inflates that layout and picks a holder, and onBindViewHolder
 * fills the holder from the MoreItem subtype at that position. Each holder attaches its click
 * listeners once, when it is created, and reports taps to the single ItemListener as the ListEvent
 * objects declared at the end of the class. Binding only changes text, images, tints and
 * visibility, and the listener decides what a tap does. Space and separator rows are never bound.
 */
package ua.com.eldera.shop.ui.more

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import binding.ActionRowBinding
import app.ui.binding.ButtonGroupBinding
import app.ui.binding.IconLabelBinding
import binding.IconRowBinding
import app.ui.binding.IconTextPairBinding
import app.ui.binding.ImageBinding
import app.ui.binding.ItemInfoBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.loadUrl
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.formatCompactCount
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.isDarkTheme
import ua.com.eldera.shop.util.ext.maskEmail
import ua.com.eldera.shop.util.ext.maskPhone

class MoreMenuAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    /**
     * viewType is used directly as the layout resource id to inflate, so each supported layout
     * maps to exactly one holder class; any other id goes to throwUnknownViewType instead of
     * returning a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, @LayoutRes viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_more_user -> UserViewHolder(
                view
            )

            R.layout.item_more_logo -> LogoViewHolder(
                view
            )

            R.layout.item_more_banner -> BannerViewHolder(
                view
            )

            R.layout.item_more_sign_in -> SignInViewHolder(
                view
            )

            R.layout.item_more_title -> TitleViewHolder(
                view
            )

            R.layout.item_more_loyalty -> LoyaltyViewHolder(
                view
            )

            R.layout.item_more_selected -> MenuItemViewHolder(
                view
            )

            R.layout.item_more_space -> SpaceViewHolder(view)
            R.layout.item_more_separator -> SeparatorViewHolder(
                view
            )

            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Each cast assumes the holder was created for the layout that matches this item's type; a
        // mismatch throws ClassCastException at bind time. Items of any other type are left as
        // inflated.
        when (val item = getItem(position)) {
            is MoreItem.HeaderItem -> (holder as LogoViewHolder).bindLogo(item)
            is MoreItem.AuthItem -> (holder as SignInViewHolder).setLargeSignInVisible(item.isUkraine)
            is MoreItem.ProfileItem -> (holder as UserViewHolder).bindUser(item)
            is MoreItem.BadgeItem -> (holder as MenuItemViewHolder).bindMenuItem(item)
            is MoreItem.BannerItem -> (holder as BannerViewHolder).bindBanner(item.banner)
            is MoreItem.BonusItem -> (holder as LoyaltyViewHolder).bindLoyalty(item)
            is MoreItem.CityItem -> (holder as TitleViewHolder).bindTitle(item)
            else -> Unit
        }
    }

    inner class UserViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = IconTextPairBinding.bind(itemView)

        /**
         * The listener is attached once, when the holder is created, so rebinding the holder to
         * another user does not add more handlers.
         */
        init {
            binding.root.setOnDebouncedClickListener {
                listener.onItemEvent(OnUserClick)
            }
        }

        /**
         * Picks the main line (subtitleText) in the order first name, masked email, masked phone,
         * and fills titleText with an email warning when one applies, otherwise with what is left.
         * Example: with no first name and both email and phone set, the subtitle is the masked
         * email and showPhone is true, so the title is the masked phone; with no phone the title
         * text is null and the title is hidden.
         */
        fun bindUser(item: MoreItem.ProfileItem) = with(binding) {
            val firstName = item.user.firstName.trim().takeIf { it.isNotEmpty() }
            val email = item.user.email.takeIf { it.isNotEmpty() }?.maskEmail()
            val phone = item.user.phones.firstOrNull()?.title?.maskPhone()
            // Email and phone may only appear on the second line when they are not already the main line
            val showEmail = when {
                !firstName.isNullOrEmpty() -> true
                !email.isNullOrEmpty() -> false
                else -> true
            }
            val showPhone = when {
                !firstName.isNullOrEmpty() -> true
                !email.isNullOrEmpty() -> true
                else -> false
            }
            subtitleText.text = when {
                !firstName.isNullOrEmpty() -> firstName
                email.isNullOrEmpty() -> phone
                else -> email
            }

            // Status text wins over contact details: an empty email, or an emailStatus of
            // unconfirmed or unreachable, puts the matching string resource in titleText
            // regardless of showEmail and showPhone.
            icon.isVisible = item.user.showEmailWarning()
            titleText.text = when {
                item.user.email.isEmpty() -> context.getString(R.string.user_info_email_required)
                item.user.emailStatus == "unconfirmed" -> context.getString(R.string.user_info_email_not_verified)
                item.user.emailStatus == "unreachable" -> context.getString(R.string.user_info_email_is_unreachable)
                else -> when {
                    showPhone && phone != null -> phone
                    showEmail -> email
                    else -> null
                }
            }
            // The second line is hidden when there is no warning and the main line is empty, or
            // when it has no text of its own.
            titleText.isVisible = when {
                !item.user.showEmailWarning() && subtitleText.text.isNullOrEmpty() -> false
                titleText.text.isNullOrEmpty() -> false
                else -> true
            }
        }
    }

    inner class TitleViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = IconLabelBinding.bind(itemView)

        init {
            itemView.setOnDebouncedClickListener {
                listener.onItemEvent(OnCityClick)
            }
        }

        /**
         * A null city title falls back to the 'not selected' string, so the row never shows a
         * blank label.
         */
        fun bindTitle(item: MoreItem.CityItem) {
            with(binding) {
                labelView.text = item.title ?: context.getString(R.string.more_city_not_selected)
            }
        }
    }

    inner class SignInViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ButtonGroupBinding.bind(itemView)

        /**
         * The first and second buttons both send OnSignInClick; setLargeSignInVisible decides
         * which of the two is on screen.
         */
        init {
            with(binding) {
                firstButton.setOnDebouncedClickListener {
                    listener.onItemEvent(OnSignInClick)
                }
                thirdButton.setOnDebouncedClickListener {
                    listener.onItemEvent(OnSignUpClick)
                }
                secondButton.setOnDebouncedClickListener {
                    listener.onItemEvent(OnSignInClick)
                }
            }
        }

        /**
         * true shows only the large secondButton and hides the buttonFlow group; false does the
         * reverse. The value comes from item.isUkraine in onBindViewHolder.
         */
        fun setLargeSignInVisible(value: Boolean) = with(binding) {
            buttonFlow.isVisible = !value
            secondButton.isVisible = value
        }
    }

    inner class LogoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = IconRowBinding.bind(itemView)

        /**
         * icon2 and container both send OnLogoClick, so a tap works whether the loaded logo or the
         * fallback container is showing; icon1 sends OnDarkModeClick.
         */
        init {
            binding.icon2.setOnDebouncedClickListener {
                listener.onItemEvent(OnLogoClick)
            }
            binding.container.setOnDebouncedClickListener {
                listener.onItemEvent(OnLogoClick)
            }
            binding.icon1.setOnDebouncedClickListener {
                listener.onItemEvent(OnDarkModeClick)
            }
        }

        fun bindLogo(item: MoreItem.HeaderItem) {
            with(binding) {
                // Chooses the logo URL for the current theme. When that URL is null the container
                // is shown instead; when it is set, loadLogo decides visibility once loading ends.
                val isDarkTheme = context.isDarkTheme()
                if (isDarkTheme) {
                    container.isVisible = item.logo.dark == null
                    if (item.logo.dark != null) {
                        loadLogo(item.logo.dark)
                    }
                } else {
                    container.isVisible = item.logo.light == null
                    if (item.logo.light != null) {
                        loadLogo(item.logo.light)
                    }
                }

                // Tapping the logo toggles between the light and dark logo in qa builds
                if ("release".contentEquals("qa") && item.logo.light != null && item.logo.dark != null) {
                    var showLightLogo = false
                    icon2.setOnDebouncedClickListener {
                        loadLogo(
                            if (showLightLogo) {
                                showLightLogo = false
                                item.logo.light
                            } else {
                                showLightLogo = true
                                item.logo.dark
                            }
                        )
                    }
                }
                // The theme icon follows item.darkMode: MODE_NIGHT_NO gives the light icon,
                // MODE_NIGHT_YES the dark icon, and any other mode, such as following the system,
                // the system icon.
                icon1.setImageResource(
                    when (item.darkMode) {
                        AppCompatDelegate.MODE_NIGHT_NO -> R.drawable.rds_ic_light_theme
                        AppCompatDelegate.MODE_NIGHT_YES -> R.drawable.rds_ic_dark_theme
                        else -> R.drawable.rds_ic_system_theme
                    }
                )
            }
        }

        /**
         * The callback's Boolean is the load result: true shows icon2 and hides container, while
         * false hides icon2 and shows container as the fallback.
         */
        private fun loadLogo(url: String) = with(binding) {
            icon2.loadUrlWithCallback(url) {
                icon2.isVisible = it
                container.isVisible = !it
            }
        }
    }

    inner class MenuItemViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemInfoBinding.bind(itemView)

        init {
            // The tapped row is read from item when the tap happens, not captured at bind, so a
            // recycled holder reports the page it currently shows; an item that is not a BadgeItem
            // sends nothing.
            binding.root.setOnDebouncedClickListener {
                (item as? MoreItem.BadgeItem)?.also {
                    listener.onItemEvent(OnMenuClick(it.page))
                }
            }
        }

        /**
         * item.position is set as the image's drawable resource, and item.pageCount as a string
         * resource id for subtitleText.
         */
        fun bindMenuItem(item: MoreItem.BadgeItem) = with(binding) {
            imageView.setImageResource(item.position)
            subtitleText.setText(item.pageCount)
            // Both branches set both tints, so a recycled row never keeps the selection colours of
            // the row it showed before.
            if (item.selected) {
                imageView.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.bg_selected_page)
                imageView.imageTintList =
                    ContextCompat.getColorStateList(context, R.color.ic_selected_page)
            } else {
                imageView.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.bg_page)
                imageView.imageTintList =
                    ContextCompat.getColorStateList(context, R.color.ic_page)
            }

            val style = item.badgeStyle
            // With no iconRes the badge background is cleared, and textColorRes is applied as a
            // background tint only when iconRes is set.
            if (style.iconRes == null) {
                titleText.background = null
            } else {
                titleText.setBackgroundResource(style.iconRes)
                style.textColorRes?.let {
                    titleText.backgroundTintList =
                        ContextCompat.getColorStateList(context, it)
                }
            }
            titleText.text = item.badgeCount?.formatCompactCount()
            titleText.setTextColor(context.getColorCompat(style.backgroundRes))
            // The badge shows only for a count above zero; null counts as 0, so a null or 0
            // badgeCount hides the badge even though its text was set.
            titleText.isVisible = (item.badgeCount ?: 0) > 0
        }
    }

    inner class LoyaltyViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ActionRowBinding.bind(itemView)

        init {
            binding.root.setOnDebouncedClickListener {
                listener.onItemEvent(OnLoyaltyClick)
            }
            binding.button.setOnDebouncedClickListener {
                listener.onItemEvent(OnActivateClick)
            }
        }

        /**
         * A null programLoyalty, or null fields, count as zero. Example: contactBonusAmount 120
         * and contactBonusCharge 30 give a pendingBonus of 150.
         */
        fun bindLoyalty(item: MoreItem.BonusItem) = with(binding) {
            val pendingBonus = (item.programLoyalty?.contactBonusAmount ?: 0) +
                    (item.programLoyalty?.contactBonusCharge ?: 0)
            val goldBonus = item.programLoyalty?.goldBonuses ?: 0
            // True only when loyalty is offered but the user has no program or has not activated
            // it; then the activate button shows and both bonus containers are hidden.
            val isLoyaltyNotActivated = with(item) {
                isProgramLoyaltyAvailable &&
                        (programLoyalty == null || !programLoyalty.isActivated)
            }

            button.isVisible = isLoyaltyNotActivated

            secondText.text = goldBonus.toDouble().formatPrice(false)
            firstText.text = pendingBonus.toDouble().formatPrice(false)
            // Each container is shown only for a positive amount and only once loyalty is active,
            // so zero balances never appear.
            secondContainer.isVisible = goldBonus > 0 && !isLoyaltyNotActivated
            firstContainer.isVisible = pendingBonus > 0 && !isLoyaltyNotActivated
        }
    }

    inner class BannerViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ImageBinding.bind(itemView)

        init {
            // As with menu rows, the banner sent in the event is read from item when the tap
            // happens, so a recycled holder reports the banner it currently shows.
            binding.root.setOnDebouncedClickListener {
                (item as? MoreItem.BannerItem)?.also {
                    listener.onItemEvent(OnBannerClick(it.banner))
                }
            }
        }

        /**
         * Loads banner.image into the image view without a result callback; the click target comes
         * from item, not from this argument.
         */
        fun bindBanner(banner: MarketingBanner) = with(binding) {
            image.loadUrlWithCallback(banner.image)
        }
    }

    inner class SpaceViewHolder(itemView: View) : InnerItemViewHolder(itemView)

    inner class SeparatorViewHolder(itemView: View) : InnerItemViewHolder(itemView)

    /**
     * Events sent through listener.onItemEvent. The objects carry no data, while OnMenuClick and
     * OnBannerClick carry the page type or banner of the tapped row.
     */
    object OnUserClick : ListEvent
    object OnLogoClick : ListEvent
    object OnDarkModeClick : ListEvent
    object OnSignInClick : ListEvent
    object OnSignUpClick : ListEvent
    object OnCityClick : ListEvent
    data class OnMenuClick(val pageType: String) : ListEvent
    object OnLoyaltyClick : ListEvent
    object OnActivateClick : ListEvent
    data class OnBannerClick(val banner: MarketingBanner) : ListEvent
}
