/*
 * Describes a search-result section holding a list of values, and keeps its collapsed and "more"
 * state across reloads. Sections match by id and type, and values by name and title, so changed
 * counts, hidden flags or content do not break matching.
 */
package ua.com.eldera.shop.model.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SearchResultSection(
    val id: Int,
    val type: String,
    val title: String,
    val count: String,
    var values: MutableList<Value> = mutableListOf(),
    var collapsed: Boolean = true
) : Serializable {

    /**
     * This is not a constructor parameter, so each new instance starts false until updateSections
     * copies it.
     */
    var isMoreShowed = false

    /**
     * The explicit equals and hashCode replace the generated ones, but copy and toString still use
     * every constructor field.
     */
    data class Value(
        var name: String,
        var title: String,
        var count: String,
        var hidden: Boolean,
        val content: Content? = null
    ) : Serializable {

        /**
         * Gson fills this from the "is_default" key. Equality ignores it.
         */
        @SerializedName("is_default")
        var isDefault: Boolean? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Value) return false
            return name == other.name && title == other.title
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + title.hashCode()
            return result
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchResultSection) return false
        return id == other.id && type == other.type
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + type.hashCode()
        return result
    }

    companion object {
        const val POPULAR = "popular_sections"
        const val ANOTHER = "another_sections"
    }
}

// Carries the collapsed and "more" state of matching old sections over to the new ones
fun List<SearchResultSection>.updateSections(newSections: List<SearchResultSection>): List<SearchResultSection> {
    for (section in newSections) {
        val oldSection = find { it == section }
        if (oldSection != null) {
            // Only section-level state is copied; values keep whatever the new load sent.
            section.collapsed = oldSection.collapsed
            section.isMoreShowed = oldSection.isMoreShowed
        }
    }
    return newSections
}
