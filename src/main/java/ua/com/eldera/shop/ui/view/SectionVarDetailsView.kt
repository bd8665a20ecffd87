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
    // Inflated into this view and attached at once.
    binding = VariantSectionsBinding.inflate(LayoutInflater.from(context), this, true)
    // Sample data only for the layout preview in the editor.
    if (isInEditMode) {

      bindOffer(
        Offer(
          id = 12,
          groupVariants = listOf(

            Offer.GroupVariant(
              blockType = "color",
              variants = listOf(
                Offer.GroupVariant.Variant(
                  id = 12,
                  variantColor = "#FFF"
                ),
                Offer.GroupVariant.Variant(
                  id = 123,
                  variantColor = "#000"
                )
              )
            ),
            Offer.GroupVariant(
              blockType = "block",
              variants = listOf(
                Offer.GroupVariant.Variant(
                  id = 123,
                  variantTitle = "XL"
                ),
                Offer.GroupVariant.Variant(
                  id = 12,
                  variantTitle = "12"
                )
              )
            )
          )
        )
      )
    }
  }

  fun bindOffer(offer: Offer) {
    if (offer.groupVariants.isNullOrEmpty()) {
      visibility = View.GONE
      return
    }

    visibility = View.VISIBLE
    // GONE marks a slot as free. renderGroupVariant makes it visible, so each group fills the next
    // free slot.
    binding.vVariants1.visibility = View.GONE
    binding.vVariants2.visibility = View.GONE
    binding.vVariants3.visibility = View.GONE

    // Groups with no variants are skipped without using a slot. Any group after the third finds no
    // free slot and is not shown.
    offer.groupVariants.forEach { groupVar ->
      if (groupVar.variants.isNullOrEmpty()) return@forEach

      if (binding.vVariants1.visibility == View.GONE) {
        binding.vVariants1.renderGroupVariant(groupVar)
      } else if (binding.vVariants2.visibility == View.GONE) {
        binding.vVariants2.renderGroupVariant(groupVar)
      } else if (binding.vVariants3.visibility == View.GONE) {
        binding.vVariants3.renderGroupVariant(groupVar)
      }
    }
  }
}
