/*
 * Shows a list of menu rows in a RecyclerView, built from MoreItem values, and passes taps on them
 * to a MoreItemsListener. setItems replaces the whole list. getItemViewType reads each item's type
 * number, onCreateViewHolder turns that number into a layout and holder, and onBindViewHolder
 * fills the holder according to the item's subclass. The holders are inner classes, so they share
 * the adapter's items list and listener. Each item's type number must match the subclass that the
 * bind step casts its holder to, or the cast throws.
 */
package ua.com.eldera.shop.screen.more

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import ua.com.eldera.shop.BuildConfig
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.utils.exts.badgeText
import ua.com.eldera.shop.ui.util.ext.unknownViewType
import ua.com.eldera.shop.ui.util.ext.contextOf
import app.ui.ext.inflateView
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.loadImageWithCallback
import app.ui.ext.setOnDebouncedClickListener

class MoreItemsAdapter(private val listener: MoreItemsListener) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Owned by the adapter; setItems copies the caller's elements in, so later changes to the
     * caller's list do not reach it.
     */
    private val items = arrayListOf<MoreItem>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<MoreItem>) {
        this.items.clear()
        this.items.addAll(items)
        // No diff is computed, so every row is rebound; the lint suppression above covers this
        // call.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The value must be 0–7 to get a holder in onCreateViewHolder; any other value goes to
     * unknownViewType.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items[position].let {
            // CounterEntryItem must stay above EntryItem: it is passed on to bindEntry, so it is
            // an EntryItem subtype and the EntryItem branch would otherwise catch it and skip the
            // badge. Auth, activate-bonus and empty rows carry no data, so they fall through to
            // Unit.
            when (it) {
                is MoreItem.HeaderItem -> (holder as HeaderViewHolder).bind(it)
                is MoreItem.ProfileItem -> (holder as ProfileViewHolder).bind(it)
                is MoreItem.CounterEntryItem -> (holder as EntryViewHolder).bindCounterEntry(it)
                is MoreItem.EntryItem -> (holder as EntryViewHolder).bindEntry(it)
                is MoreItem.BannerItem -> (holder as BannerViewHolder).bind(it.banner)
                else -> Unit
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        when (viewType) {
            0 -> HeaderViewHolder(parent.inflateView(R.layout.item_menu_header))
            1 -> ProfileViewHolder(parent.inflateView(R.layout.item_menu_profile))
            2 -> AuthViewHolder(parent.inflateView(R.layout.item_menu_auth))
            3 -> ActivateBonusViewHolder(parent.inflateView(R.layout.item_menu_activate_bonus))
            4 -> EntryViewHolder(parent.inflateView(R.layout.item_menu_entry))
            // Types 5 and 6 share one data-less holder and differ only in layout.
            5 -> EmptyViewHolder(parent.inflateView(R.layout.item_menu_margin))
            6 -> EmptyViewHolder(parent.inflateView(R.layout.item_menu_divider))
            7 -> BannerViewHolder(parent.inflateView(R.layout.item_main_header_banner))
            else -> unknownViewType(viewType)
        }

    /**
     * Its listeners are set once per created holder in init, because the row has no per-item data
     * to bind.
     */
    inner class AuthViewHolder(itemView: View) : ViewHolder(itemView) {
        private val signInButton: Button = itemView.findViewById(ViewIds.vSignIn)
        private val signUpButton: Button = itemView.findViewById(ViewIds.vSignUp)

        init {
            signInButton.setOnDebouncedClickListener { listener.onSignInClick() }
            signUpButton.setOnDebouncedClickListener { listener.onSignUpClick() }
        }
    }

    inner class ProfileViewHolder(itemView: View) : ViewHolder(itemView) {
        private val profileLayout: LinearLayout = itemView.findViewById(ViewIds.vLayoutProfile)
        private val nameView: TextView = itemView.findViewById(ViewIds.vName)
        private val premiumIcon: ImageView = itemView.findViewById(ViewIds.vPremiumIcon)

        init {
            profileLayout.setOnDebouncedClickListener { listener.onProfileClick() }
        }

        /**
         * Premium users see only the first name and the icon. Other users see "last first",
         * trimmed, so an empty last name with first name "Ann" gives "Ann" rather than " Ann".
         */
        fun bind(item: MoreItem.ProfileItem) {
            with(item.user) {
                if (premiumAvailable) {
                    premiumIcon.visibility = View.VISIBLE
                    nameView.text = firstName
                } else {
                    premiumIcon.visibility = View.GONE
                    nameView.text = "$lastName $firstName".trim()
                }
            }
        }
    }

    inner class ActivateBonusViewHolder(itemView: View) : ViewHolder(itemView) {
        init {
            itemView.setOnDebouncedClickListener { listener.onActivateBonusClick() }
        }
    }

    inner class HeaderViewHolder(itemView: View) : ViewHolder(itemView) {
        private val logo: ImageView = itemView.findViewById(ViewIds.vLogo)
        private val defaultLogoLayout: LinearLayout = itemView.findViewById(ViewIds.vLayoutDefaultLogo)
        private val ruButton: Button = itemView.findViewById(ViewIds.vRu)
        private val ukButton: Button = itemView.findViewById(ViewIds.vUk)
        private val languageDivider: View = itemView.findViewById(ViewIds.vLanguageDivider)

        init {
            logo.setOnDebouncedClickListener { listener.onLogoClick() }
            defaultLogoLayout.setOnDebouncedClickListener { listener.onLogoClick() }
            ruButton.setOnDebouncedClickListener { listener.onLanguageSelect("ru") }
            ukButton.setOnDebouncedClickListener { listener.onLanguageSelect("uk") }
        }

        /**
         * Shows the image when loading succeeds and the default logo layout when it fails, so only
         * one of the two is visible after the callback.
         */
        private fun loadLogo(url: String?) {
            logo.loadImageWithCallback(url) { success ->
                logo.visibility = if (success) View.VISIBLE else View.GONE
                defaultLogoLayout.visibility = if (success) View.GONE else View.VISIBLE
            }
        }

        fun bind(item: MoreItem.HeaderItem) {
            with(item.logo) {
                // With no light logo the default layout shows at once; otherwise loadLogo's
                // callback sets both visibilities.
                defaultLogoLayout.visibility = if (light == null) View.VISIBLE else View.GONE
                light?.let { loadLogo(it) }
            }

            // QA builds can switch the logo between its light and dark variants
            if (BuildConfig.BUILD_TYPE.contentEquals("qa") && item.logo.light != null && item.logo.dark != null) {
                // The flag lives in the click closure and starts false, so the first tap loads the
                // dark logo and the next tap loads the light one. This listener replaces the init
                // listener on the logo, so here a tap no longer calls onLogoClick.
                var showLightLogo = false
                logo.setOnDebouncedClickListener {
                    showLightLogo = if (showLightLogo) {
                        loadLogo(item.logo.light)
                        false
                    } else {
                        loadLogo(item.logo.dark)
                        true
                    }
                }
            }

            when {
                // Highlights the selected language. For any other non-empty code the colours stay
                // as a previous bind left them.
                item.language == "ru" -> {
                    ukButton.setTextColor(ContextCompat.getColorStateList(contextOf(), R.color.black_40))
                    ruButton.setTextColor(ContextCompat.getColorStateList(contextOf(), R.color.rozetka_green))
                }
                item.language == "uk" -> {
                    ukButton.setTextColor(ContextCompat.getColorStateList(contextOf(), R.color.rozetka_green))
                    ruButton.setTextColor(ContextCompat.getColorStateList(contextOf(), R.color.black_40))
                }
            }
            // INVISIBLE rather than GONE hides the language switch but keeps its space, so the
            // header layout does not shift.
            languageDivider.visibility = if (item.language.isEmpty()) View.INVISIBLE else View.VISIBLE
            ukButton.visibility = if (item.language.isEmpty()) View.INVISIBLE else View.VISIBLE
            ruButton.visibility = if (item.language.isEmpty()) View.INVISIBLE else View.VISIBLE
        }
    }

    inner class EntryViewHolder(itemView: View) : ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(ViewIds.vIcon)
        private val titleView: TextView = itemView.findViewById(ViewIds.vTitle)
        private val badgeView: TextView = itemView.findViewById(ViewIds.vBadge)

        init {
            // The item is looked up when the tap happens rather than captured at bind time, so a
            // recycled holder reports its current row. Only EntryItem rows, counters included,
            // send a key.
            itemView.setOnDebouncedClickListener {
                (getCurrentItem() as? MoreItem.EntryItem)
                    ?.let { listener.onEntryClick(it.key) }
            }
        }

        /**
         * The position is NO_POSITION while the row is being removed or a layout is pending; a tap
         * then finds no item and does nothing.
         */
        private fun getCurrentItem(): MoreItem? =
            if (absoluteAdapterPosition == RecyclerView.NO_POSITION) null
            else items[absoluteAdapterPosition]

        fun bindEntry(item: MoreItem.EntryItem) {
            iconView.setImageResource(item.iconRes)
            titleView.text = item.title

            if (item.highlighted) {
                iconView.backgroundTintList = ContextCompat.getColorStateList(contextOf(), R.color.red_10)
                iconView.imageTintList = ContextCompat.getColorStateList(contextOf(), R.color.red)
            } else {
                iconView.backgroundTintList = ContextCompat.getColorStateList(contextOf(), R.color.black_5)
                iconView.imageTintList = ContextCompat.getColorStateList(contextOf(), R.color.black_60)
            }

            // Hidden on every bind so a reused holder does not keep an old badge; bindCounterEntry
            // may show it again.
            badgeView.visibility = View.GONE
        }

        fun bindCounterEntry(item: MoreItem.CounterEntryItem) {
            bindEntry(item)

            // A count of zero or less leaves the badge hidden by bindEntry. A count of 3, for
            // example, shows badgeText(3).
            if (item.badgeCount > 0) {
                badgeView.visibility = View.VISIBLE
                badgeView.text = badgeText(item.badgeCount)
            }
            val bg =
                item.backgroundRes?.let { ContextCompat.getDrawable(contextOf(), it) }
            badgeView.setTextColor(ContextCompat.getColor(contextOf(), item.textColorRes))
            badgeView.background = bg
            // The primary tint is applied whether or not a background drawable was set.
            badgeView.backgroundTintList = ContextCompat.getColorStateList(contextOf(), R.color.colorPrimary)
        }
    }

    inner class BannerViewHolder(itemView: View) : ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(ViewIds.vImage)

        fun bind(banner: MarketingBanner) {
            imageView.loadImage(url = banner.image)
            // Set on each bind so the closure captures this banner; a reused holder reports the
            // banner it was last bound to.
            itemView.setOnDebouncedClickListener { listener.onBannerClick(banner) }
        }
    }

    /**
     * Not inner, since it uses neither the items list nor the listener.
     */
    class EmptyViewHolder(itemView: View) : ViewHolder(itemView)

    /**
     * Each method is called from a debounced click handler in one of the holders above;
     * onLanguageSelect receives "ru" or "uk".
     */
    interface MoreItemsListener {
        fun onProfileClick()
        fun onActivateBonusClick()
        fun onLogoClick()
        fun onEntryClick(key: String)
        fun onLanguageSelect(code: String)
        fun onBannerClick(banner: MarketingBanner)
        fun onSignUpClick()
        fun onSignInClick()
    }
}
