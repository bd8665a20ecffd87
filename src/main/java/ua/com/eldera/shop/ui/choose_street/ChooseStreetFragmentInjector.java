package ua.com.eldera.shop.ui.choose_street;

/**
 * ChooseStreetFragmentBase.inject() casts the result of c() to this type.
 */
public interface ChooseStreetFragmentInjector {
    void injectChooseStreet(ChooseStreetFragment chooseStreetFragment);
}
