/*
 * Holds the single Section that a subsections screen is built around.
 */
package ua.com.eldera.shop.ui.sections.secondlevel

import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BaseModel

class SubSectionsModel(val section: Section) : BaseModel()
