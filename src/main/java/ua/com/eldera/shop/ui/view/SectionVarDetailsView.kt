/*
 * Shows up to three variant rows for an offer, filling three fixed `SectionVarDetailVariantsView`
 * slots in the order of `offer.groupVariants`. A slot counts as free while it is GONE, and
 * rendering into it makes it visible, which is how each group claims the next free slot. In the
 * layout editor, the first two slots are filled with sample color and size data.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ui.binding.VariantSectionsBinding
import ua.com.eldera.shop.model.dto.Offer

class SectionVarDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
  : LinearLayout(context, attrs, defStyleAttr) {

  private lateinit var binding: VariantSectionsBinding

  init {
    binding = VariantSectionsBinding.inflate(LayoutInflater.from(context), this, true)
    if (isInEditMode) {

      binding.viewVarSection1.renderGroupVariant(
        Offer.GroupVariant(
          blockType = "color",
          variants = listOf(
            Offer.GroupVariant.Variant(offerId = 12, color = "#FFF"),
            Offer.GroupVariant.Variant(offerId = 123, color = "#000")
          )
        )
      )
      binding.viewVarSection2.renderGroupVariant(
        Offer.GroupVariant(
          blockType = "block",
          variants = listOf(
            Offer.GroupVariant.Variant(offerId = 123, value = "XL"),
            Offer.GroupVariant.Variant(offerId = 12, value = "12")
          )
        )
      )
    }
  }

  /**
   * Hides the whole view when the offer has no groups. All three slots are reset to GONE before
   * filling, so slots left over from a previous offer do not stay visible.
   */
  fun bindOffer(offer: Offer) {
    if (offer.groupVariants.isNullOrEmpty()) {
      visibility = View.GONE
      return
    }

    visibility = View.VISIBLE
    binding.viewVarSection1.visibility = View.GONE
    binding.viewVarSection2.visibility = View.GONE
    binding.viewVarSection3.visibility = View.GONE

    // Groups with no variants are skipped without using a slot, and any group after the third
    // filled slot is ignored.
    offer.groupVariants.forEach { groupVar ->
      if (groupVar.variants.isNullOrEmpty()) return@forEach

      if (binding.viewVarSection1.visibility == View.GONE) {
        binding.viewVarSection1.renderGroupVariant(groupVar)
      } else if (binding.viewVarSection2.visibility == View.GONE) {
        binding.viewVarSection2.renderGroupVariant(groupVar)
      } else if (binding.viewVarSection3.visibility == View.GONE) {
        binding.viewVarSection3.renderGroupVariant(groupVar)
      }
    }
  }
}
