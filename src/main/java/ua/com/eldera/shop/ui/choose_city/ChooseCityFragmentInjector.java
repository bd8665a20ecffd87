package ua.com.eldera.shop.ui.choose_city;

/**
 * ChooseCityFragmentBase.inject() casts the result of c() to this type.
 */
public interface ChooseCityFragmentInjector {
    void injectChooseCity(ChooseCityFragment chooseCityFragment);
}
