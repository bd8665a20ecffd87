/*
 * Holds typed references to the four required child views of an action bar layout. Instances can
 * be built in two ways. bind looks each view up beneath a given root view and fails on the first
 * one that is absent. inflate first adds the layout's views to a parent and then binds against
 * that parent. Every field is set once in the private constructor, so any instance a caller
 * receives has all four views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class ActionBarBinding implements ViewBinding {
    /**
     * Typed as plain View, so bind accepts any root and never casts it.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayout container;

    private ActionBarBinding(
        @NonNull View rootView,
        @NonNull Button firstButton,
        @NonNull Button secondButton,
        @NonNull ImageView icon,
        @NonNull LinearLayout container
    ) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.icon = icon;
        this.container = container;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionBarBinding bind(@NonNull View rootView) {
        // id always holds the last ID that was tried, so after a break it names the view that was
        // missing.
        int id;
        missingId: {
            // The lookups run in this order, and the first null leaves the block. Only the first
            // absent view is reported, even if later ones are missing too.
            id = R.id.firstButton;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.secondButton;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            return new ActionBarBinding(rootView, firstButton, secondButton, icon, container);
        }

        // getResourceName turns the numeric ID into a readable resource name for the message. For
        // example, if firstButton is found but secondButton is not, id still equals
        // R.id.secondButton, so the exception names that view.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }

    @NonNull
    public static ActionBarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // An explicit check fails with the message "parent" before any inflation is attempted.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // This inflate call attaches the new views to parent, so its return value is not needed.
        // bind then searches the parent's whole subtree, and getRoot returns parent rather than
        // the inflated layout's top view.
        inflater.inflate(R.layout.action_bar, parent);
        return bind(parent);
    }
}
