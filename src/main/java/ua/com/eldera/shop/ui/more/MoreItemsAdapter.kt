/*
 * Drives a list screen of mixed rows: header, separator, spacer, menu entry, profile, auth
 * buttons, city, bonus and banner. Each row's view type is a layout resource id, so
 * onCreateViewHolder inflates that layout and picks the matching holder. onBindViewHolder then
 * casts the holder to the type its item needs, so an item's view type and its holder must agree or
 * the cast throws. Holders attach click listeners once in init and report taps to the single
 * listener as ListEvent values, some of them carrying data read from the holder's item at click
 * time.
 */
package ua.com.eldera.shop.ui.more

import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import databinding.AuthItemBinding
import databinding.BannerItemBinding
import databinding.BonusItemBinding
import databinding.CityItemBinding
import databinding.EntryItemBinding
import databinding.HeaderItemBinding
import databinding.ProfileItemBinding
import ua.com.eldera.shop.BuildConfig
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.more.MoreListItem.AuthItem
import ua.com.eldera.shop.ui.more.MoreListItem.BannerItem
import ua.com.eldera.shop.ui.more.MoreListItem.BonusItem
import ua.com.eldera.shop.ui.more.MoreListItem.CityItem
import ua.com.eldera.shop.ui.more.MoreListItem.EntryItem
import ua.com.eldera.shop.ui.more.MoreListItem.HeaderItem
import ua.com.eldera.shop.ui.more.MoreListItem.ProfileItem
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.loadImageWithCallback
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.unknownViewType
import ua.com.eldera.shop.util.ext.formatCount
import ua.com.eldera.shop.util.ext.formatEmail
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.isDarkTheme
import ua.com.eldera.shop.util.ext.resolveColor

class MoreItemsAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {
    /**
     * The view type is inflated as the layout itself, so each branch pairs a layout with the
     * holder built for it; any other id goes to unknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        when (viewType) {
            R.layout.header_item -> HeaderViewHolder(parent.inflate(viewType))
            R.layout.separator_item -> SeparatorViewHolder(parent.inflate(viewType))
            R.layout.spacer_item -> SpacerViewHolder(parent.inflate(viewType))
            R.layout.entry_item -> EntryViewHolder(parent.inflate(viewType))
            R.layout.profile_item -> ProfileViewHolder(parent.inflate(viewType))
            R.layout.auth_item -> AuthViewHolder(parent.inflate(viewType))
            R.layout.city_item -> CityViewHolder(parent.inflate(viewType))
            R.layout.bonus_item -> BonusViewHolder(parent.inflate(viewType))
            R.layout.banner_item -> BannerViewHolder(parent.inflate(viewType))
            else -> unknownViewType(viewType)
        }

    /**
     * Item types with no branch here are left unbound, which matches the separator and spacer
     * holders, since neither has a bind method.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is HeaderItem -> (holder as HeaderViewHolder).bind(item)
            is AuthItem -> (holder as AuthViewHolder).setLargeSignInVisible(item.largeSignIn)
            is ProfileItem -> (holder as ProfileViewHolder).bindProfile(item)
            is EntryItem -> (holder as EntryViewHolder).bindEntry(item)
            is BannerItem -> (holder as BannerViewHolder).bindBanner(item.banner)
            is BonusItem -> (holder as BonusViewHolder).bindBonus(item)
            is CityItem -> (holder as CityViewHolder).bindCity(item)
        }
    }

    /**
     * Events passed to the listener; the objects carry nothing, while OnMenuClick and
     * OnBannerClick carry the page type or banner of the tapped row.
     */
    object OnLogoClick : ListEvent
    object OnDarkModeClick : ListEvent
    object OnProfileClick : ListEvent
    object OnSignInClick : ListEvent
    object OnSignUpClick : ListEvent
    data class OnMenuClick(val pageType: String) : ListEvent
    data class OnBannerClick(val banner: MarketingBanner) : ListEvent
    object OnBonusActivateClick : ListEvent
    object OnBonusClick : ListEvent
    object OnCityClick : ListEvent

    inner class HeaderViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = HeaderItemBinding.bind(itemView)

        init {
            binding.ivLogo.setDebouncedClickListener { listener.onItemEvent(OnLogoClick) }
            binding.llLogoRozetka.setDebouncedClickListener { listener.onItemEvent(OnLogoClick) }
            binding.ivDarkMode.setDebouncedClickListener { listener.onItemEvent(OnDarkModeClick) }
        }

        /**
         * On a successful load the image is shown and the llLogoRozetka fallback hidden; on
         * failure it is the reverse, so exactly one of them ends up visible.
         */
        private fun loadLogo(logo: String) = with(binding) {
            ivLogo.loadImageWithCallback(logo) { success ->
                ivLogo.isVisible = success
                llLogoRozetka.isVisible = !success
            }
        }

        /**
         * The logo follows the current theme: dark uses logos.dark, otherwise logos.light, and a
         * null logo shows the fallback without starting a load.
         */
        fun bind(item: HeaderItem) = with(binding) {
            if (itemView.context.isDarkTheme) {
                llLogoRozetka.isVisible = item.logos.dark == null
                item.logos.dark?.let { loadLogo(it) }
            } else {
                llLogoRozetka.isVisible = item.logos.light == null
                item.logos.light?.let { loadLogo(it) }
            }
            // Only in the qa build type, and only when both logos exist, the logo tap is replaced
            // by a toggle, so that tap no longer sends the OnLogoClick set in init.
            if (BuildConfig.BUILD_TYPE.contentEquals("qa") &&
                item.logos.light != null && item.logos.dark != null
            ) {
                // Local to this bind call, so each rebind starts again: the first tap loads the
                // dark logo, the second the light one, and so on.
                var showLightLogo = false
                ivLogo.setDebouncedClickListener {
                    if (showLightLogo) {
                        showLightLogo = false
                        loadLogo(item.logos.light)
                    } else {
                        showLightLogo = true
                        loadLogo(item.logos.dark)
                    }
                }
            }
            // logoType 2 and 1 pick themed icons; any other value, including 0 or a negative, uses
            // the default icon.
            ivDarkMode.setImageResource(
                when (item.logoType) {
                    2 -> R.drawable.ic_dark_theme_ramadan
                    1 -> R.drawable.ic_dark_theme_halloween
                    else -> R.drawable.ic_dark_theme
                }
            )
        }
    }

    inner class SeparatorViewHolder(itemView: View) : InnerItemViewHolder(itemView)

    inner class SpacerViewHolder(itemView: View) : InnerItemViewHolder(itemView)

    inner class EntryViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = EntryItemBinding.bind(itemView)

        init {
            // Set once per holder; it reads the currently bound item at tap time, and does nothing
            // while that item is null.
            binding.root.setDebouncedClickListener {
                (item as EntryItem?)?.let { listener.onItemEvent(OnMenuClick(it.pageType)) }
            }
        }

        fun bindEntry(item: EntryItem) = with(binding) {
            ivIcon.setImageResource(item.iconRes)
            tvTitle.text = item.title

            // Icons get the tertiary colours unless the entry is highlighted, in which case the
            // red state colours replace both background and tint.
            @ColorRes var iconBackground = R.color.base_tertiary
            @ColorRes var iconTint = R.color.base_tertiary_dark
            if (item.highlighted) {
                iconBackground = R.color.state_red_default
                iconTint = R.color.state_red_dark
            }
            ivIcon.backgroundTintList = ContextCompat.getColorStateList(itemView.context, iconBackground)
            ivIcon.imageTintList = ContextCompat.getColorStateList(itemView.context, iconTint)

            val badge = item.badge
            // With no badge background the drawable is cleared; otherwise it is set, and a tint is
            // applied only when tintRes is non-null.
            if (badge.backgroundRes == null) {
                tvBadge.background = null
            } else {
                tvBadge.setBackgroundResource(badge.backgroundRes)
                badge.tintRes?.let {
                    tvBadge.backgroundTintList = ContextCompat.getColorStateList(itemView.context, it)
                }
            }
            // A null count gives null text and a hidden badge, a count of 0 is also hidden, and a
            // count of 3 shows formatted text.
            tvBadge.text = item.count?.formatCount()
            tvBadge.setTextColor(itemView.context.resolveColor(item.badge.textColor))
            tvBadge.isVisible = (item.count ?: 0) > 0
        }
    }

    inner class ProfileViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ProfileItemBinding.bind(itemView)

        init {
            binding.root.setDebouncedClickListener { listener.onItemEvent(OnProfileClick) }
        }

        fun bindProfile(item: ProfileItem) = with(binding) {
            val user = item.user
            // The title falls back from the trimmed first name to the formatted email, then to the
            // formatted phone of the first phone entry.
            var name: CharSequence? = user.firstName.trim()
            val formattedEmail = if (user.email.isEmpty()) null else user.email.formatEmail()
            val formattedPhone = user.phones.firstOrNull()?.title?.formatPhone()

            // These flags record which contact value moved into the title, so the subtitle does
            // not repeat it.
            var emailIsValidSubtitle = false
            var phoneIsValidSubtitle = false
            if (name.isNullOrEmpty()) {
                // Name is empty - set email
                name = formattedEmail
                if (name.isNullOrEmpty()) {
                    // Both name and email are empty - set phone
                    name = formattedPhone
                    phoneIsValidSubtitle = true
                } else {
                    // Name is empty but email is not empty - email is shown as the name
                    emailIsValidSubtitle = true
                }
            }

            tvName.text = name
            ivPremium.isVisible = user.premiumAvailable
            ivWarning.isVisible = user.showEmailWarning()

            // Subtitle order: a prompt when the email is empty, then the unconfirmed or
            // unreachable messages, then the phone, then the email. Example: blank name, email set
            // and confirmed, no phone; the title becomes the email, the phone branch fails, and
            // emailIsValidSubtitle leaves null.
            tvSubtitle.text = when {
                user.email.isEmpty() -> itemView.context.getString(R.string.info_ask_for_email_more_action_text)
                user.emailStatus == "unconfirmed" ->
                    itemView.context.getString(R.string.error_email_not_confirmed)
                user.emailStatus == "unreachable" ->
                    itemView.context.getString(R.string.error_email_unreachable)
                formattedPhone != null && !phoneIsValidSubtitle -> formattedPhone
                !emailIsValidSubtitle -> formattedEmail
                else -> null
            }

            // Hidden when there is no text, or when the title is empty and no email warning
            // applies.
            tvSubtitle.isGone = (!user.showEmailWarning() && name.isNullOrEmpty()) ||
                tvSubtitle.text.isNullOrEmpty()
        }
    }

    inner class AuthViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = AuthItemBinding.bind(itemView)

        init {
            // The small and large sign-in buttons send the same event, so which one is visible
            // does not change handling.
            binding.bSignIn.setDebouncedClickListener { listener.onItemEvent(OnSignInClick) }
            binding.bSignUp.setDebouncedClickListener { listener.onItemEvent(OnSignUpClick) }
            binding.bSignInLarge.setDebouncedClickListener { listener.onItemEvent(OnSignInClick) }
        }

        /**
         * True shows only the large sign-in button; false shows the sign-in and sign-up
         * pair.
         */
        fun setLargeSignInVisible(visible: Boolean) = with(binding) {
            flowButtons.isVisible = !visible
            bSignInLarge.isVisible = visible
        }
    }

    inner class CityViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = CityItemBinding.bind(itemView)

        init {
            itemView.setDebouncedClickListener { listener.onItemEvent(OnCityClick) }
        }

        fun bindCity(item: CityItem) {
            // A null city name shows the selection hint string instead.
            binding.tvCity.text = item.cityName ?: itemView.context.getString(R.string.city_selection_hint)
        }
    }

    inner class BonusViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = BonusItemBinding.bind(itemView)

        init {
            binding.root.setDebouncedClickListener { listener.onItemEvent(OnBonusClick) }
            binding.bActivate.setDebouncedClickListener { listener.onItemEvent(OnBonusActivateClick) }
        }

        fun bindBonus(item: BonusItem) = with(binding) {
            val loyalty = item.loyalty
            val isLoyaltyAvailable = item.isLoyaltyAvailable
            // Activation is offered only when loyalty is available and there is either no loyalty
            // data or it is not yet activated.
            val isActivateVisible = isLoyaltyAvailable &&
                (loyalty == null || !loyalty.isActivated)
            val goldBonuses = loyalty?.goldBonuses ?: 0
            // Bonuses are contactBonusAmount plus contactBonusCharge, for example 100 + 20 = 120;
            // a null loyalty or a null amount gives 0.
            val bonuses = loyalty?.contactBonusAmount?.plus(loyalty.contactBonusCharge) ?: 0

            bActivate.isVisible = isActivateVisible
            tvGoldBonuses.text = goldBonuses.toDouble().formatPrice(false)
            tvBonuses.text = bonuses.toDouble().formatPrice(false)
            // Each counter shows only when its value is above zero and the activate button is
            // hidden, so an unactivated account sees just the button.
            llBonusGold.isVisible = goldBonuses > 0 && !isActivateVisible
            llBonus.isVisible = bonuses > 0 && !isActivateVisible
        }
    }

    inner class BannerViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = BannerItemBinding.bind(itemView)

        init {
            // Reads the bound BannerItem at tap time so the event carries the banner currently
            // shown; a null item sends nothing.
            binding.root.setDebouncedClickListener {
                (item as BannerItem?)?.let { listener.onItemEvent(OnBannerClick(it.banner)) }
            }
        }

        fun bindBanner(banner: MarketingBanner) {
            binding.ivImage.loadImage(banner.image)
        }
    }
}
