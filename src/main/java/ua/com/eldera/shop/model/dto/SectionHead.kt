/*
 * Plain data holder for a section's id and title, its parent's id and title, and mpath and href
 * strings.
 */
package ua.com.eldera.shop.model.dto

data class SectionHead(
        var id: Int = 0,
        var title: String = "",
        var parentId: Int = 0,
        var parentTitle: String = "",
        var mpath: String = "",
        var href: String = ""
)
