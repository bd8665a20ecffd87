/*
 * A final subclass of BaseViewModel that adds no state or behaviour.
 */
package ua.com.eldera.shop.ui.bonus.schedule;

import ua.com.eldera.shop.ui.base.BaseViewModel;

public final class BonusScheduleViewModel extends BaseViewModel {
}
