/*
 * Shows a customer's loyalty bonus state and lets them accept the program rules and activate the
 * program. Construction inflates the layout and links the rules checkbox to the activate button.
 * It also builds a two-part rules caption: one part toggles the checkbox when tapped, and the
 * other is passed to the Listener. Callers then choose a mode: showProgramLoyalty, for an enrolled
 * customer, shows the total and its breakdown and hides the title and activate parts, while
 * showTitle and showBonusIfAny show the signup parts.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.checkbox.MaterialCheckBox

import java.util.Locale

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.formatNumber

class BonusInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Receives the rules-link and activate taps; while it is null, both are dropped.
     */
    var listener: Listener? = null

    init {
        inflate(context, R.layout.view_bonus_info, this)

        // This change listener is the only place that sets the activate button's enabled state, so
        // until the box is first toggled the button keeps the state given by the layout.
        vAcceptRules.setOnCheckedChangeListener { view, checked -> onAcceptRulesChanged(view, checked) }

        // Tapping the descriptive part of the caption flips the checkbox, which fires the change
        // listener above and so also updates the activate button; the underline is removed so the
        // text does not look like a link.
        val rulesDescriptionSpan = object : ClickableSpan() {
            override fun onClick(widget: View) { vAcceptRules.isChecked = !vAcceptRules.isChecked }
            override fun updateDrawState(ds: TextPaint) { super.updateDrawState(ds); ds.isUnderlineText = false }
        }
        // Tapping the rules part only notifies the listener; it does not touch the checkbox.
        val rulesSpan = object : ClickableSpan() {
            override fun onClick(widget: View) { listener?.onRulesClick() }
            override fun updateDrawState(ds: TextPaint) { super.updateDrawState(ds); ds.isUnderlineText = false }
        }
        // Each text part is wrapped in a color span and a clickable span
        val sb = SpannableBuilder()
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.rozetka_black)))
            .pushSpan(rulesDescriptionSpan)
            .append(context.getString(R.string.program_loyalty_rules_desc))
            .popSpan()
            .popSpan()
            .appendSpace()
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.rozetka_green)))
            .pushSpan(rulesSpan)
            .append(context.getString(R.string.program_loyalty_rules))
            .popSpan()
            .popSpan()
            .build()
        vAcceptRulesText.text = sb
        // Without LinkMovementMethod the clickable spans would never receive taps; the transparent
        // highlight hides the tint that is painted over a tapped span.
        vAcceptRulesText.movementMethod = LinkMovementMethod.getInstance()
        vAcceptRulesText.highlightColor = Color.TRANSPARENT
        vActivate.setOnClickListener { onActivateClick(it) }
    }

    private fun onAcceptRulesChanged(view: CompoundButton, checked: Boolean) {
        vActivate.isEnabled = checked
    }

    private fun onActivateClick(view: View) {
        // Checks the box again so the listener is told only while the rules are accepted, whatever
        // the button's enabled state is.
        if (vAcceptRules.isChecked) listener?.onActivateClick()
    }

    private fun hideTitleAndActivate() {
        vLayoutTitle.visibility = View.GONE
        vLayoutActivate.visibility = View.GONE
    }

    private fun showTitleAndActivate() {
        vLayoutTitle.visibility = View.VISIBLE
        vLayoutActivate.visibility = View.VISIBLE
    }

    private fun hideBonusWillBe() {
        vBonusWillBe.visibility = View.GONE
    }

    private fun showBonusWillBe() {
        vBonusWillBe.visibility = View.VISIBLE
    }

    private fun showBonusDetails(bonusAmount: Int, bonusCharge: Int) {
        vLayoutBonusDetails.visibility = View.VISIBLE
        vBonusAmount.text = formatNumber(bonusAmount)
        vBonusCharge.text = formatNumber(bonusCharge)
    }

    private fun showBonusTotal(bonusTotal: Int) {
        vLayoutBonusTotal.visibility = View.VISIBLE
        // Digits are grouped with the French locale's thousands separator and followed by the
        // plural word chosen for the same count, so 12345 becomes 12 345 followed by the form for
        // 12345.
        vBonusTotal.text = String.format(Locale.FRANCE, "%,d %s", bonusTotal, context.resources.getQuantityString(R.plurals.bonus_text, bonusTotal))
    }

    fun showProgramLoyalty(programLoyalty: UserInfo.ProgramLoyalty) {
        // The total is the sum of the two bonus fields, and the same two values are also shown
        // separately; the will-be note and the signup parts are hidden.
        showBonusTotal(programLoyalty.contactBonusAmount + programLoyalty.contactBonusCharge)
        showBonusDetails(programLoyalty.contactBonusAmount, programLoyalty.contactBonusCharge)
        hideBonusWillBe()
        hideTitleAndActivate()
    }

    fun showTitle() {
        showTitleAndActivate()
    }

    fun showBonusIfAny(programLoyalty: UserInfo.ProgramLoyalty) {
        // Only a positive sum shows the total and the will-be note; a zero sum leaves those views
        // as they were, while the title and activate parts are shown either way.
        if (programLoyalty.contactBonusAmount + programLoyalty.contactBonusCharge > 0) {
            showBonusTotal(programLoyalty.contactBonusAmount + programLoyalty.contactBonusCharge)
            showBonusWillBe()
        }
        showTitleAndActivate()
    }

    interface Listener {
        fun onRulesClick()
        fun onActivateClick()
    }

    /**
     * Each getter calls findViewById anew, so no view is cached, and reading one before the
     * inflate in init would fail on the non-null type.
     */
    private val vAcceptRules: MaterialCheckBox get() = findViewById(ViewIds.bonusInfoAcceptRules)
    private val vAcceptRulesText: TextView get() = findViewById(ViewIds.bonusInfoAcceptRulesText)
    private val vActivate: Button get() = findViewById(ViewIds.bonusInfoActivate)
    private val vBonusAmount: TextView get() = findViewById(ViewIds.bonusInfoAmount)
    private val vBonusCharge: TextView get() = findViewById(ViewIds.bonusInfoCharge)
    private val vBonusTotal: TextView get() = findViewById(ViewIds.bonusInfoTotal)
    private val vBonusWillBe: TextView get() = findViewById(ViewIds.bonusInfoWillBe)
    private val vLayoutActivate: LinearLayout get() = findViewById(ViewIds.bonusInfoLayoutActivate)
    private val vLayoutBonusDetails: LinearLayout get() = findViewById(ViewIds.bonusInfoLayoutDetails)
    private val vLayoutBonusTotal: LinearLayout get() = findViewById(ViewIds.bonusInfoLayoutTotal)
    private val vLayoutTitle: LinearLayout get() = findViewById(ViewIds.bonusInfoLayoutTitle)
}
