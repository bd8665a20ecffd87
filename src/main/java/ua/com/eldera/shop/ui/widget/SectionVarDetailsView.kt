/*
 * Shows an offer's variant groups in three fixed slots, each a SectionVarDetailVariantsView, with
 * the offer's own id marked as selected. bindOffer hides the whole view when there are no groups.
 * Otherwise it resets every slot to GONE and gives each non-empty group to the first slot that is
 * still GONE; this works because showGroupVariant makes its slot visible. Non-empty groups after
 * the third are not shown.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer

class SectionVarDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val vVariants1: SectionVarDetailVariantsView
        get() = findViewById(ViewIds.varDetailsVariants1)
    private val vVariants2: SectionVarDetailVariantsView
        get() = findViewById(ViewIds.varDetailsVariants2)
    private val vVariants3: SectionVarDetailVariantsView
        get() = findViewById(ViewIds.varDetailsVariants3)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_var_details, this, true)
        // Sample color and block groups give the layout editor preview some content; this block
        // runs only in edit mode.
        if (isInEditMode) {
            vVariants1.showGroupVariant(
                Offer.GroupVariant(
                    blockType = "color", variants = listOf(
                        Offer.GroupVariant.Variant(offerId = 12, color = "#FFF"),
                        Offer.GroupVariant.Variant(offerId = 123, color = "#000")
                    )
                ), 12
            )
            vVariants2.showGroupVariant(
                Offer.GroupVariant(
                    blockType = "block", variants = listOf(
                        Offer.GroupVariant.Variant(offerId = 123, name = "XL"),
                        Offer.GroupVariant.Variant(offerId = 12, name = "12")
                    )
                ), 12
            )
        }
    }

    fun bindOffer(offer: Offer) {
        val variants = offer.groupVariants
        if (variants.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // Every slot must start GONE on each bind, because the when below treats the first
            // GONE slot as free.
            vVariants1.visibility = View.GONE
            vVariants2.visibility = View.GONE
            vVariants3.visibility = View.GONE

            // Example: groups [empty, sizes, colors, materials, styles] put sizes in slot 1,
            // colors in slot 2 and materials in slot 3, leaving no slot for styles.
            variants.forEach { item ->
                if (!item.variants.isNullOrEmpty()) {
                    when {
                        vVariants1.visibility == View.GONE -> {
                            vVariants1.showGroupVariant(item, offer.id)
                        }
                        vVariants2.visibility == View.GONE -> {
                            vVariants2.showGroupVariant(item, offer.id)
                        }
                        vVariants3.visibility == View.GONE -> {
                            vVariants3.showGroupVariant(item, offer.id)
                        }
                    }
                }
            }
        }
    }
}
