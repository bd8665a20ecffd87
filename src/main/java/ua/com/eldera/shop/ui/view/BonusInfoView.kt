/*
 * Shows a card with the user's bonus balance and either the activation prompt or the bonus
 * details. The init block wires the history and activate buttons and builds the rules sentence,
 * whose second part is a clickable link. setBonusInfo then sets texts, visibility and click
 * handlers from the given values, and can be called again to refresh the card. Every tap is passed
 * to the nullable listener, which is read at tap time, so it can be set before or after binding.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import databinding.BonusInfoBinding
import java.util.Locale
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.setForegroundResource
import ua.com.eldera.shop.util.ext.formatPrice

class BonusInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.bonusInfoViewStyle,
) : MaterialCardView(context, attrs, defStyleAttr) {
    private val binding = BonusInfoBinding.inflate(LayoutInflater.from(context), this)
    var listener: BonusInfoListener? = null

    init {
        binding.bHistory.setDebouncedClickListener { listener?.onHistoryClick() }
        val rulesSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                listener?.onRulesClick()
            }
        }
        // Each pushed span covers only the text appended before its matching pop. So the first
        // phrase gets the primary color, and the second phrase gets both the link color and the
        // clickable span.
        val rulesText = SpannableBuilder()
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.f1_primary)))
            .append(context.getString(R.string.bonus_info_accept_rules_description_1))
            .popSpan()
            .appendSpace()
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_link)))
            .pushSpan(rulesSpan)
            .append(context.getString(R.string.bonus_info_accept_rules_description_2))
            .popSpan()
            .popSpan()
            .build()
        binding.tvAcceptRules.run {
            text = rulesText
            // Without LinkMovementMethod the TextView does not send touches to the ClickableSpan,
            // so onRulesClick would never run.
            movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight stops the link from flashing a background color while it is
            // pressed.
            highlightColor = 0
        }
        binding.bActivate.setDebouncedClickListener { listener?.onActivateClick() }
    }

    fun setBonusInfo(
        isActive: Boolean,
        bonusTotal: Int,
        bonusPlanned: Int,
        bonusSpent: Int,
        hasHistory: Boolean,
    ) {
        // The total is hidden only when the card is inactive and the balance is zero or negative.
        // For example, inactive with 0 hides it, but inactive with 150 shows it.
        val isTotalVisible = isActive || bonusTotal > 0
        binding.tvBonusTotalTitle.isVisible = isTotalVisible
        binding.tvBonusTotal.isVisible = isTotalVisible
        // Locale.FRANCE makes %,d group thousands with a space, so 12345 becomes "12 345",
        // followed by the plural form for that count and a currency sign.
        binding.tvBonusTotal.text =
            "%,d %s %s".format(
                Locale.FRANCE,
                bonusTotal,
                context.resources.getQuantityString(R.plurals.bonuses, bonusTotal),
                "\u20b4",
            )
        binding.llDetails.isVisible = isActive
        binding.tvBonusPending.text = bonusPlanned.formatPrice()
        // Both branches set the same properties, because on a refresh the row must lose any
        // foreground or click handler left by an earlier call with a nonzero spent value.
        if (bonusSpent == 0) {
            binding.llInactive.foreground = null
            binding.llInactive.setOnClickListener(null)
            binding.tvInactiveTitle.setText(R.string.bonus_info_inactive_title_no_spent)
            binding.ivInactiveInfo.isVisible = false
            binding.ivInactiveInfo.setOnClickListener(null)
        } else {
            binding.llInactive.setForegroundResource(R.drawable.view_clickable_foreground_background)
            binding.llInactive.setDebouncedClickListener { listener?.onInactiveInfoClick() }
            binding.tvInactiveTitle.setText(R.string.bonus_info_inactive_title_spent)
            binding.ivInactiveInfo.isVisible = true
            binding.ivInactiveInfo.setDebouncedClickListener { listener?.onInactiveInfoClick() }
        }
        binding.bonusSpent.text = bonusSpent.formatPrice()
        // These four views belong to the inactive state and are shown exactly when the details
        // block is hidden.
        binding.tvTitlePart1.isVisible = !isActive
        binding.tvTitlePart2.isVisible = !isActive
        binding.tvAcceptRules.isVisible = !isActive
        binding.bActivate.isVisible = !isActive
        // History is offered only for an active card that has history.
        binding.bHistory.isVisible = isActive && hasHistory
    }

    interface BonusInfoListener {
        fun onHistoryClick()
        fun onRulesClick()
        fun onActivateClick()
        fun onInactiveInfoClick()
    }
}
