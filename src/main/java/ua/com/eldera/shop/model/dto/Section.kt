/*
 * Describes one node of a section tree: id, title, icons, optional content, a link and three
 * optional nested lists of sections. Equality and hashing use only id. writeToParcel puts a 0/1
 * presence flag before each nullable object or list and a size before each list, recursing into
 * nested sections. CREATOR reads the same sequence back, so the two must stay in step.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class Section(
  val id: Int = 0,
  val title: String = "",
  val icon: String? = null,
  val mobileIcon: String? = null,
  var content: Content? = null,
  val href: String = "",
  val popular: ArrayList<Section>? = null,
  val columns: ArrayList<ArrayList<Section>>? = null,
  val children: ArrayList<Section>? = null
) : Parcelable {
  /**
   * Two sections are equal when their ids match, even if titles or nested lists differ.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false
    other as Section
    return id == other.id
  }

  override fun hashCode() = id
  /**
   * Prints nested lists in full, so deep trees give long strings.
   */
  override fun toString() = "Section(id=$id, title=$title, icon=$icon, mobileIcon=$mobileIcon, content=$content, href=$href, popular=$popular, columns=$columns, children=$children)"

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<Section> = object : Parcelable.Creator<Section> {
      // Each nullable object or list starts with a presence int: 0 means null, and nothing more
      // follows for it.
      override fun createFromParcel(source: Parcel): Section = Section(
          source.readInt(),
          source.readString()!!,
          source.readString(),
          source.readString(),
          if (source.readInt() == 0) null else Content.CREATOR.createFromParcel(source),
          source.readString()!!,
          if (source.readInt() == 0) null else ArrayList<Section>().apply {
            repeat(source.readInt()) {
              add(Section.CREATOR.createFromParcel(source))
            }
          },
          if (source.readInt() == 0) null else ArrayList<ArrayList<Section>>().apply {
            // columns nests twice: an outer count, then for each column its own count followed by
            // that many sections.
            repeat(source.readInt()) {
              add(ArrayList<Section>().apply {
                repeat(source.readInt()) {
                  add(Section.CREATOR.createFromParcel(source))
                }
              })
            }
          },
          if (source.readInt() == 0) null else ArrayList<Section>().apply {
            repeat(source.readInt()) {
              add(Section.CREATOR.createFromParcel(source))
            }
          }
      )

      override fun newArray(size: Int): Array<Section?> = arrayOfNulls(size)
    }
  }

  override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
    writeInt(id)
    writeString(title)
    writeString(icon)
    writeString(mobileIcon)
    if (content == null) {
      writeInt(0)
    } else {
      writeInt(1)
      content?.writeToParcel(dest, flags)
    }
    writeString(href)
    if (popular == null) {
      writeInt(0)
    } else {
      writeInt(1)
      // For example, two popular sections write 1, then 2, then both sections' full data in turn.
      writeInt(popular.size)
      popular.forEach { it.writeToParcel(dest, flags) }
    }
    if (columns == null) {
      writeInt(0)
    } else {
      writeInt(1)
      writeInt(columns.size)
      columns.forEach { column ->
        writeInt(column.size)
        column.forEach { it.writeToParcel(dest, flags) }
      }
    }
    if (children == null) {
      writeInt(0)
    } else {
      writeInt(1)
      writeInt(children.size)
      children.forEach { it.writeToParcel(dest, flags) }
    }
  }

  override fun describeContents() = 0
}
