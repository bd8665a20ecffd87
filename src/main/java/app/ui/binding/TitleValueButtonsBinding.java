/*
 * Binds a CoordinatorLayout screen to five TitleValueButtonView children and a StateView. bind
 * casts the root into container first, then searches six ids in order and throws naming the first
 * one absent; when all are found the private constructor keeps them, and getRoot and container
 * return the same root. The fields never change after construction.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.TitleValueButtonView;

/**
 * Five title-value buttons and a state view in a coordinator layout.
 *
 * @see CoordinatorLayout
 * @see View
 * @see TitleValueButtonView
 * @see StateView
 */
public final class TitleValueButtonsBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CoordinatorLayout container;

    @NonNull
    public final TitleValueButtonView buttonOne;

    @NonNull
    public final TitleValueButtonView buttonTwo;

    @NonNull
    public final TitleValueButtonView buttonThree;

    @NonNull
    public final TitleValueButtonView buttonFour;

    /**
     * Declared between the fourth and fifth buttons, and bind looks it up in that same place,
     * before the fifth button.
     */
    @NonNull
    public final StateView stateView;

    @NonNull
    public final TitleValueButtonView buttonFive;

    /**
     * Several parameters share TitleValueButtonView, so arguments in the wrong order would compile
     * yet bind buttons to the wrong fields.
     */
    private TitleValueButtonsBinding(@NonNull CoordinatorLayout rootView,
                                     @NonNull CoordinatorLayout container,
                                     @NonNull TitleValueButtonView buttonOne,
                                     @NonNull TitleValueButtonView buttonTwo,
                                     @NonNull TitleValueButtonView buttonThree,
                                     @NonNull TitleValueButtonView buttonFour,
                                     @NonNull StateView stateView,
                                     @NonNull TitleValueButtonView buttonFive) {
        this.rootView = rootView;
        this.container = container;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
        this.buttonFour = buttonFour;
        this.stateView = stateView;
        this.buttonFive = buttonFive;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleValueButtonsBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so that a missing view can be reported.
        int id;
        // Every break leaves with id on the lookup that failed; if the state view is missing, four
        // buttons were found and the fifth is never searched.
        missingId:
        {
            // Cast before any lookup, so a root of the wrong type throws ClassCastException before
            // any id is tried.
            CoordinatorLayout container = (CoordinatorLayout) rootView;

            id = 2131364573;
            TitleValueButtonView buttonOne = ViewBindings.findChildViewById(rootView, id);
            if (buttonOne == null) {
                break missingId;
            }

            id = 2131364578;
            TitleValueButtonView buttonTwo = ViewBindings.findChildViewById(rootView, id);
            if (buttonTwo == null) {
                break missingId;
            }

            id = 2131364595;
            TitleValueButtonView buttonThree = ViewBindings.findChildViewById(rootView, id);
            if (buttonThree == null) {
                break missingId;
            }

            id = 2131364599;
            TitleValueButtonView buttonFour = ViewBindings.findChildViewById(rootView, id);
            if (buttonFour == null) {
                break missingId;
            }

            id = 2131364651;
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            id = 2131364653;
            TitleValueButtonView buttonFive = ViewBindings.findChildViewById(rootView, id);
            if (buttonFive == null) {
                break missingId;
            }

            return new TitleValueButtonsBinding((CoordinatorLayout) rootView, container, buttonOne,
                    buttonTwo, buttonThree, buttonFour, stateView, buttonFive);
        }
        // Reached only through a break; getResourceName maps the stored id to its resource name
        // and throws Resources.NotFoundException if it is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
