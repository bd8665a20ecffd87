/*
 * Holds no members of its own; behaviour comes from BaseModel.
 */
package ua.com.eldera.shop.ui.web

import ua.com.eldera.shop.ui.base.BaseModel

class WebModel : BaseModel()
