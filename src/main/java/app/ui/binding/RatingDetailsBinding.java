/*
 * Binds a FrameLayout-rooted detail screen holding two buttons, two images, five LinearLayout
 * rows, five progress indicators, a RecyclerView, nineteen text views, a RatingBarSvg and a
 * StateView. bind looks up 36 children by fixed ID in one nested chain and builds the binding only
 * when all are present. The first null ends the chain and throws a NullPointerException naming
 * that ID's resource. The root is cast to FrameLayout only at the final constructor call and has
 * no public field, so getRoot is its only accessor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import ua.com.eldera.shop.ui.view.RatingBarSvg;
import ua.com.eldera.shop.ui.view.StateView;

public final class RatingDetailsBinding implements ViewBinding {
    /**
     * Fields are declared in a different order from the lookups. The constructor's parameter list
     * is what decides which looked-up view lands in which field. authorText, for instance,
     * receives the eighth TextView lookup.
     */
    public final TextView authorText;
    public final TextView badgeText;
    public final TextView bodyText;
    public final TextView dateText;
    public final Button firstButton;
    /**
     * The five progress indicators come from five lookups in a row. firstProgress is the first and
     * fifthProgress the last, with no other view type in between.
     */
    public final LinearProgressIndicator firstProgress;
    public final TextView footerText;
    public final ImageView iconView;
    public final ImageView imageView;
    /**
     * Filled from the nineteenth and last TextView lookup. It comes after ratingBar rather than
     * inside the run of eighteen text lookups, so it has its own constructor slot near the end.
     */
    public final TextView countText;
    public final TextView ratingText;
    public final TextView reviewCountText;
    /**
     * The final lookup in bind. If only this view is missing, all 35 other children were already
     * found and the error message names this ID.
     */
    public final StateView stateView;
    public final TextView titleText;

    /**
     * Filled from the second button lookup. firstButton comes from the first, and both are plain
     * Buttons, so only argument position keeps them apart.
     */
    public final Button secondButton;
    public final LinearProgressIndicator secondProgress;
    public final LinearProgressIndicator thirdProgress;
    public final LinearProgressIndicator fourthProgress;
    public final LinearProgressIndicator fifthProgress;

    /**
     * The five rows are filled in lookup order: topRow first, then middleRow, bottomRow, extraRow
     * and footerRow.
     */
    public final LinearLayout topRow;
    public final LinearLayout middleRow;
    public final LinearLayout bottomRow;
    public final LinearLayout extraRow;
    public final LinearLayout footerRow;
    public final TextView labelText;
    /**
     * The view handed to bind, cast to FrameLayout at the constructor call. It is never null,
     * because bind has already used it for every lookup.
     */
    private final FrameLayout rootFrame;
    public final TextView noteText;
    public final TextView oldPriceText;
    public final TextView priceText;
    /**
     * RatingBarSvg is an app view type looked up between the text views. A view of any other type
     * at this ID fails the cast.
     */
    public final RatingBarSvg ratingBar;
    /**
     * The only RecyclerView here. It is looked up right after the progress indicators and before
     * any text view.
     */
    public final RecyclerView recyclerView;
    public final TextView subtitleText;
    public final TextView summaryText;
    public final TextView discountText;
    public final TextView valueText;
    public final TextView statusText;
    public final TextView detailText;

    /**
     * The parameter order mirrors bind's lookup order: buttons, images, rows, progress indicators,
     * recycler, eighteen text views, rating bar, countText, then stateView. Many arguments share a
     * type, so inserting or removing one TextView parameter would shift every later text field by
     * one without a compile error.
     */
    private RatingDetailsBinding(FrameLayout frameLayout, Button firstButton, Button secondButton, ImageView imageView,
            ImageView iconView, LinearLayout topRow, LinearLayout middleRow, LinearLayout bottomRow,
            LinearLayout extraRow, LinearLayout footerRow, LinearProgressIndicator firstProgress,
            LinearProgressIndicator secondProgress, LinearProgressIndicator thirdProgress,
            LinearProgressIndicator fourthProgress, LinearProgressIndicator fifthProgress,
            RecyclerView recyclerView, TextView titleText, TextView subtitleText, TextView priceText,
            TextView oldPriceText, TextView discountText, TextView ratingText, TextView reviewCountText,
            TextView authorText, TextView dateText, TextView bodyText, TextView summaryText, TextView labelText,
            TextView valueText, TextView statusText, TextView detailText, TextView noteText,
            TextView footerText, TextView badgeText, RatingBarSvg ratingBar, TextView countText, StateView stateView) {
        // Stores the root separately from the children. Only getRoot reads it.
        this.rootFrame = frameLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.imageView = imageView;
        // Receives bind's second image lookup; imageView receives the first.
        this.iconView = iconView;

        this.topRow = topRow;
        this.middleRow = middleRow;
        this.bottomRow = bottomRow;
        this.extraRow = extraRow;
        this.footerRow = footerRow;

        this.firstProgress = firstProgress;
        this.secondProgress = secondProgress;
        this.thirdProgress = thirdProgress;
        this.fourthProgress = fourthProgress;
        this.fifthProgress = fifthProgress;

        this.recyclerView = recyclerView;

        // titleText through badgeText take the eighteen consecutive text lookups in order.
        // textView becomes titleText, textView8 becomes authorText, and textView18 becomes
        // badgeText.
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.oldPriceText = oldPriceText;
        this.discountText = discountText;
        this.ratingText = ratingText;
        this.reviewCountText = reviewCountText;
        this.authorText = authorText;
        this.dateText = dateText;
        this.bodyText = bodyText;
        this.summaryText = summaryText;
        this.labelText = labelText;
        this.valueText = valueText;

        this.statusText = statusText;
        this.detailText = detailText;
        this.noteText = noteText;
        this.footerText = footerText;
        this.badgeText = badgeText;
        this.ratingBar = ratingBar;
        // countText is the nineteenth text view, passed after ratingBar in both bind and this
        // list.
        this.countText = countText;
        this.stateView = stateView;
    }

    /**
     * Returns a complete binding or throws. Before each lookup, i is set to the ID being
     * requested. On a null result, every enclosing if falls through with i still naming the
     * missing child, which the final throw uses to build its message.
     */
    public static RatingDetailsBinding bind(View view) {
        // First ID in the chain, whose view becomes firstButton.
        int i = 2131362318;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = 2131362319;
            Button button2 = (Button) ViewBindings.findChildViewById(view, i);
            if (button2 != null) {
                i = 2131363207;
                // Two ImageView lookups follow. The first fills imageView and the second fills
                // iconView.
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView != null) {
                    i = 2131363244;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView2 != null) {
                        i = 2131363372;
                        // Start of five LinearLayout lookups, filling topRow through footerRow in
                        // order.
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                        if (linearLayout != null) {
                            i = 2131363405;
                            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                            if (linearLayout2 != null) {
                                i = 2131363440;
                                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                if (linearLayout3 != null) {
                                    i = 2131363467;
                                    LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                    if (linearLayout4 != null) {
                                        i = 2131363468;
                                        LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                        if (linearLayout5 != null) {
                                            i = 2131363696;
                                            // For each progress indicator the ID is written again
                                            // as a literal. It equals the value just put in i, so
                                            // a miss still reports the right ID.
                                            LinearProgressIndicator linearProgressIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(view,
                                                    2131363696);
                                            if (linearProgressIndicator != null) {
                                                i = 2131363697;
                                                LinearProgressIndicator linearProgressIndicator2 = (LinearProgressIndicator) ViewBindings.findChildViewById(view,
                                                        2131363697);
                                                if (linearProgressIndicator2 != null) {
                                                    i = 2131363698;
                                                    LinearProgressIndicator linearProgressIndicator3 = (LinearProgressIndicator) ViewBindings.findChildViewById(view,
                                                            2131363698);
                                                    if (linearProgressIndicator3 != null) {
                                                        i = 2131363699;
                                                        LinearProgressIndicator linearProgressIndicator4 = (LinearProgressIndicator) ViewBindings.findChildViewById(view,
                                                                2131363699);
                                                        if (linearProgressIndicator4 != null) {
                                                            i = 2131363701;
                                                            LinearProgressIndicator linearProgressIndicator5 = (LinearProgressIndicator) ViewBindings.findChildViewById(view,
                                                                    2131363701);
                                                            if (linearProgressIndicator5 != null) {
                                                                i = 2131363824;
                                                                // A RecyclerView at this ID is required. Without it
                                                                // the chain stops before any text view is looked up.
                                                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                                                                if (recyclerView != null) {
                                                                    i = 2131364132;
                                                                    // Start of eighteen TextView lookups feeding
                                                                    // titleText through badgeText in order.
                                                                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                                                    if (textView != null) {
                                                                        i = 2131364133;
                                                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                        if (textView2 != null) {
                                                                            i = 2131364136;
                                                                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                            if (textView3 != null) {
                                                                                i = 2131364187;
                                                                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view,
                                                                                        2131364187);
                                                                                if (textView4 != null) {
                                                                                    i = 2131364234;
                                                                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(view,
                                                                                            2131364234);
                                                                                    if (textView5 != null) {
                                                                                        i = 2131364254;
                                                                                        TextView textView6 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                        if (textView6 != null) {
                                                                                            i = 2131364280;
                                                                                            TextView textView7 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                            if (textView7 != null) {
                                                                                                i = 2131364324;
                                                                                                TextView textView8 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView8 != null) {
                                                                                                // Indentation flattens from here, but each if still
                                                                                                // sits inside the previous one. Every lookup below
                                                                                                // therefore runs only when all earlier ones
                                                                                                // succeeded.
                                                                                                i = 2131364325;
                                                                                                TextView textView9 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView9 != null) {
                                                                                                i = 2131364341;
                                                                                                TextView textView10 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView10 != null) {
                                                                                                i = 2131364422;
                                                                                                TextView textView11 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView11 != null) {
                                                                                                i = 2131364425;
                                                                                                TextView textView12 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView12 != null) {
                                                                                                i = 2131364445;
                                                                                                TextView textView13 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView13 != null) {
                                                                                                i = 2131364458;
                                                                                                TextView textView14 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView14 != null) {
                                                                                                i = 2131364459;
                                                                                                TextView textView15 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView15 != null) {
                                                                                                i = 2131364526;
                                                                                                TextView textView16 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView16 != null) {
                                                                                                i = 2131364546;
                                                                                                TextView textView17 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView17 != null) {
                                                                                                i = 2131364638;
                                                                                                TextView textView18 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView18 != null) {
                                                                                                i = 2131364640;
                                                                                                // The rating bar breaks the run of text views. Its
                                                                                                // result goes to ratingBar, and the next TextView
                                                                                                // goes to countText.
                                                                                                RatingBarSvg ratingBarSvg = (RatingBarSvg) ViewBindings.findChildViewById(view, i);
                                                                                                if (ratingBarSvg != null) {
                                                                                                i = 2131364641;
                                                                                                TextView textView19 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView19 != null) {
                                                                                                i = 2131364651;
                                                                                                // stateView is the last child required before
                                                                                                // construction.
                                                                                                StateView stateView = (StateView) ViewBindings.findChildViewById(view, i);
                                                                                                if (stateView != null) {
                                                                                                // The root is cast to FrameLayout only here, after
                                                                                                // all 36 children were found. A root of another type
                                                                                                // throws ClassCastException even though every child
                                                                                                // exists.
                                                                                                return new RatingDetailsBinding((FrameLayout) view, button, button2,
                                                                                                        imageView, imageView2, linearLayout, linearLayout2, linearLayout3,
                                                                                                        linearLayout4, linearLayout5, linearProgressIndicator,
                                                                                                        linearProgressIndicator2, linearProgressIndicator3,
                                                                                                        linearProgressIndicator4, linearProgressIndicator5, recyclerView,
                                                                                                        textView, textView2, textView3, textView4, textView5,
                                                                                                        textView6, textView7, textView8, textView9, textView10,
                                                                                                        textView11, textView12, textView13, textView14, textView15,
                                                                                                        textView16, textView17, textView18, ratingBarSvg, textView19,
                                                                                                        stateView);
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
        // Reached only when some lookup returned null. For example, if both buttons are found but
        // the first image lookup fails, i holds the third ID and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Returns the FrameLayout cast from the view passed to bind.
     */
    @Override
    public FrameLayout getRoot() {
        return this.rootFrame;
    }
}
