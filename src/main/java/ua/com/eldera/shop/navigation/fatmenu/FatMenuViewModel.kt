package ua.com.eldera.shop.navigation.fatmenu

import ua.com.eldera.shop.navigation.base.BaseViewModel

/**
 * The screen holds no data of its own yet: it takes BaseViewModel's events as they are.
 */
class FatMenuViewModel : BaseViewModel()
