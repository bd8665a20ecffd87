/*
 * Turns section clicks into navigation requests: selectSection emits sections that have children
 * on sectionLiveData, and every other click is routed by its content's method through the base
 * view model's sources.
 */
package ua.com.eldera.shop.screen.fatmenu.sections

import androidx.lifecycle.LiveData
import javax.inject.Inject
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.EventLiveData

class SectionsViewModel @Inject constructor(private val analyticsManager: AnalyticsManager) : BaseViewModel() {
    private val sectionEvent = EventLiveData<Section>()
    val sectionLiveData: LiveData<Section> = sectionEvent

    private fun dispatchSectionClick(section: Section) {
        // No content means nothing happens; method "section" shows filters by id and title,
        // "OffersSections" also passes request params and the content, and any other method opens
        // the content.
        section.content?.let { content ->
            when (content.method) {
                "section" -> filtersSource.value = ShowFilters(content.id, section.title)
                "OffersSections" -> filtersSource.value = ShowFilters(content.id, section.title, content.requestParams, content)
                else -> eventSource.value = OpenContent(content)
            }
        }
    }

    fun openSection(section: Section) {
        dispatchSectionClick(section)
    }

    fun openPopularSection(section: Section) {
        // Logged before dispatch, so it is recorded even when the section has no content.
        analyticsManager.logSectionClick(section.title, "popular")
        dispatchSectionClick(section)
    }

    fun selectSection(section: Section) {
        if (section.children == null) dispatchSectionClick(section)
        else sectionEvent.value = section
    }
}
