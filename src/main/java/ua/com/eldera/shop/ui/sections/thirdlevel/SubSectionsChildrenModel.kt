/*
 * Holds the Section for the child-sections screen; callers can read it but cannot reassign it.
 */
package ua.com.eldera.shop.ui.sections.thirdlevel

import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BaseModel

class SubSectionsChildrenModel(section: Section) : BaseModel() {
    var section: Section = section
        private set
}
