/*
 * Defines the rows of a section list: a marketing banner, a title with its description, and a
 * block of sections that holds its own Section cells. Each row gives its layout resource as its
 * type. Each row also answers two comparisons against another ListItem2; both are false for a row
 * of a different class, and the two differ in which fields they read.
 */
package ua.com.eldera.shop.ui.section

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class SectionItem : ListItem2 {

  data class BannerItem(
    val banner: MarketingBanner
  ) : SectionItem() {

    override val type: Int = R.layout.item_list_image_banner

    /**
     * Content is compared by the whole banner, so a banner with the same id but changed fields is
     * reported changed.
     */
    override fun isSameItem(other: ListItem2) = other is BannerItem && banner == other.banner

    override fun hasSameContent(other: ListItem2) =
      other is BannerItem && banner.id == other.banner.id
  }

  /**
   * The highlight flag is stored, but neither comparison reads it, so titles that differ only in
   * highlight match in both.
   */
  class TitleItem(
    val title: String,
    val description: String,
    private val highlight: Boolean?
  ) : SectionItem() {

    override val type: Int = R.layout.item_section_title

    override fun isSameItem(other: ListItem2) = other is TitleItem &&
      title == other.title && description == other.description

    /**
     * Any other TitleItem passes, whatever its text.
     */
    override fun hasSameContent(other: ListItem2) = other is TitleItem
  }

  /**
   * The expanded flag is mutable, so the same instance can change what isSameItem reports.
   */
  class Sections(
    val sections: List<Section>,
    var expanded: Boolean = false
  ) : SectionItem() {

    override val type: Int = R.layout.item_section_sections

    /**
     * The lists are matched by hashCode, which for data-class Sections is built from each one's
     * id, title and image, in order. Toggling expanded changes only this result, not
     * hasSameContent.
     */
    override fun isSameItem(other: ListItem2) = other is Sections &&
      sections.hashCode() == other.sections.hashCode() && expanded == other.expanded

    override fun hasSameContent(other: ListItem2) =
      other is Sections && sections.hashCode() == other.sections.hashCode()

    data class Section(
      val id: Int,
      val title: String?,
      val image: String?
    ) : SectionItem() {

      override val type: Int = R.layout.item_section_topsection

      // Compares what the cell shows, its title and image, but not its id; hasSameContent matches
      // on the id alone.
      override fun isSameItem(other: ListItem2) =
        other is Section && title == other.title && image == other.image

      override fun hasSameContent(other: ListItem2) =
        other is Section && id == other.id
    }
  }
}
