/*
 * Gives typed access to twelve text views of the details layout, either by binding an existing
 * view tree or by inflating the layout into a parent. inflate attaches the layout's views to the
 * parent and then runs bind on that parent, so the parent itself becomes the binding's root. bind
 * looks the twelve text views up in a fixed order. It throws a NullPointerException naming the
 * first one it cannot find, and builds the instance only when all twelve are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class DetailsBinding implements ViewBinding {

    @NonNull
    public final TextView text1;

    /**
     * text10 to text12 are declared before text2 here, but the constructor still fills text1 to
     * text12 in lookup order.
     */
    @NonNull
    public final TextView text10;

    @NonNull
    public final TextView text11;

    @NonNull
    public final TextView text12;

    @NonNull
    public final TextView text2;

    @NonNull
    public final TextView text3;

    @NonNull
    public final TextView text4;

    @NonNull
    public final TextView text5;

    @NonNull
    public final TextView text6;

    @NonNull
    public final TextView text7;

    @NonNull
    public final TextView text8;

    /**
     * text12 is filled from the total_text id, unlike text1 to text11, which come from the
     * text_view ids.
     */
    @NonNull
    public final TextView text9;

    /**
     * Typed as plain View because, when inflate is used, the root is whatever parent the caller
     * supplied rather than a specific layout class.
     */
    @NonNull
    private final View root;

    /**
     * Arguments arrive in the same order as the lookups in bind. Swapping two of these same-typed
     * TextView parameters would silently attach a field to the wrong view.
     */
    private DetailsBinding(@NonNull View view, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView textView9, @NonNull TextView textView10, @NonNull TextView textView11, @NonNull TextView textView12) {
        this.root = view;
        this.text1 = textView;
        this.text2 = textView2;
        this.text3 = textView3;
        this.text4 = textView4;
        this.text5 = textView5;
        this.text6 = textView6;
        this.text7 = textView7;
        this.text8 = textView8;
        this.text9 = textView9;
        this.text10 = textView10;
        this.text11 = textView11;
        this.text12 = textView12;
    }

    @NonNull
    public static DetailsBinding bind(@NonNull View rootView) {
        // Each lookup reassigns id first, so after a failed lookup id still holds the missing
        // view's id. If text_view5_2 is absent, the four earlier lookups succeed and the message
        // names text_view5_2.
        int id = R.id.text_view_4;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textView != null) {
            id = R.id.text_view2_4;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView2 != null) {
                id = R.id.text_view3_4;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (textView3 != null) {
                    id = R.id.text_view4_4;
                    TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (textView4 != null) {
                        id = R.id.text_view5_2;
                        TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (textView5 != null) {
                            id = R.id.text_view6_3;
                            TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (textView6 != null) {
                                id = R.id.text_view7_3;
                                TextView textView7 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (textView7 != null) {
                                    id = R.id.text_view8_3;
                                    TextView textView8 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (textView8 != null) {
                                        id = R.id.text_view9_2;
                                        TextView textView9 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (textView9 != null) {
                                            id = R.id.text_view10_2;
                                            TextView textView10 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (textView10 != null) {
                                                id = R.id.text_view11_3;
                                                TextView textView11 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (textView11 != null) {
                                                    id = R.id.total_text;
                                                    TextView textView12 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (textView12 != null) {
                                                        // rootView is stored unchanged as root. No cast is
                                                        // done, so any View is accepted as long as all
                                                        // twelve children are found beneath it.
                                                        return new DetailsBinding(rootView, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11, textView12);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static DetailsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A null parent is rejected before inflation, with a NullPointerException whose message is
        // just "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent. That lets the following
        // bind find them among parent's descendants; the View that inflate returns is not kept.
        inflater.inflate(R.layout.details, parent);
        // Binding the parent makes getRoot return parent. The lookups search all of parent's
        // children, including any that were there before this inflation.
        return bind(parent);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
