/*
 * Binds a queue-ticket screen whose root is a CoordinatorLayout holding a MaterialCardView, three
 * LinearLayouts, twenty-nine TextViews, a QueueGetTicketView, a QueueTicketView and a StateView.
 * bind first casts the root, then resolves the children by ID in one fixed sequence, and each
 * result becomes one constructor argument. The first null stops the sequence with a
 * NullPointerException naming that ID. The private constructor only stores its arguments, and
 * getRoot returns the same root object that the public coordinatorLayout field holds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.ui.view.QueueGetTicketView;
import ua.com.eldera.shop.ui.view.QueueTicketView;
import ua.com.eldera.shop.ui.view.StateView;

public final class QueueTicketBinding2 implements ViewBinding {
    /**
     * Returned by getRoot. bind sets it from rootView, the same object it stores in
     * coordinatorLayout.
     */
    @NonNull
    private final CoordinatorLayout rootLayout;

    /**
     * Public alias of the root. Because bind passes rootView for both, anything done through this
     * field or through getRoot acts on one view.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    /**
     * This card is looked up by ID among the root's descendants, so it is a different view from
     * the root itself.
     */
    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final LinearLayout linearLayoutD;

    @NonNull
    public final LinearLayout linearLayoutE;

    @NonNull
    public final LinearLayout linearLayoutF;

    @NonNull
    public final TextView textG;

    @NonNull
    public final TextView textH;

    @NonNull
    public final TextView textI;

    @NonNull
    public final TextView textJ;

    @NonNull
    public final TextView textK;

    @NonNull
    public final TextView textL;

    @NonNull
    public final TextView textM;

    @NonNull
    public final TextView textN;

    @NonNull
    public final TextView textO;

    @NonNull
    public final TextView textP;

    @NonNull
    public final TextView textQ;

    @NonNull
    public final TextView textR;

    @NonNull
    public final TextView textS;

    @NonNull
    public final TextView textT;

    @NonNull
    public final TextView textU;

    @NonNull
    public final TextView textV;

    @NonNull
    public final TextView textW;

    @NonNull
    public final TextView textX;

    @NonNull
    public final TextView textY;

    @NonNull
    public final TextView textZ;

    /**
     * textA through textF are assigned after textZ in bind, following the constructor's parameter
     * order rather than the alphabet. A missing one is therefore reported only if every view from
     * the card through textZ was found.
     */
    @NonNull
    public final TextView textA;

    @NonNull
    public final TextView textB;

    @NonNull
    public final TextView textC;

    @NonNull
    public final TextView textD;

    @NonNull
    public final TextView textE;

    @NonNull
    public final TextView textF;

    @NonNull
    public final TextView textGroup;

    @NonNull
    public final TextView textHeader;

    @NonNull
    public final TextView textFooter;

    /**
     * bind requires this view, like every other field here, so it is non-null once an instance
     * exists.
     */
    @NonNull
    public final QueueGetTicketView queueGetTicketView;

    @NonNull
    public final QueueTicketView queueTicketView;

    @NonNull
    public final StateView stateView;

    /**
     * The thirty-eight parameters must line up with the argument list at the return in bind. Most
     * are TextViews, so a swapped pair would compile but attach the wrong view to a field.
     */
    private QueueTicketBinding2(@NonNull CoordinatorLayout rootLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull MaterialCardView cardView, @NonNull LinearLayout linearLayoutD,
      @NonNull LinearLayout linearLayoutE, @NonNull LinearLayout linearLayoutF,
      @NonNull TextView textG, @NonNull TextView textH, @NonNull TextView textI,
      @NonNull TextView textJ, @NonNull TextView textK, @NonNull TextView textL,
      @NonNull TextView textM, @NonNull TextView textN, @NonNull TextView textO,
      @NonNull TextView textP, @NonNull TextView textQ, @NonNull TextView textR,
      @NonNull TextView textS, @NonNull TextView textT, @NonNull TextView textU,
      @NonNull TextView textV, @NonNull TextView textW, @NonNull TextView textX,
      @NonNull TextView textY, @NonNull TextView textZ, @NonNull TextView textA,
      @NonNull TextView textB, @NonNull TextView textC, @NonNull TextView textD,
      @NonNull TextView textE, @NonNull TextView textF, @NonNull TextView textGroup,
      @NonNull TextView textHeader, @NonNull TextView textFooter,
      @NonNull QueueGetTicketView queueGetTicketView, @NonNull QueueTicketView queueTicketView,
      @NonNull StateView stateView) {
        this.rootLayout = rootLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.cardView = cardView;
        this.linearLayoutD = linearLayoutD;
        this.linearLayoutE = linearLayoutE;
        this.linearLayoutF = linearLayoutF;
        this.textG = textG;
        this.textH = textH;
        this.textI = textI;
        this.textJ = textJ;
        this.textK = textK;
        this.textL = textL;
        this.textM = textM;
        this.textN = textN;
        this.textO = textO;
        this.textP = textP;
        this.textQ = textQ;
        this.textR = textR;
        this.textS = textS;
        this.textT = textT;
        this.textU = textU;
        this.textV = textV;
        this.textW = textW;
        this.textX = textX;
        this.textY = textY;
        this.textZ = textZ;
        this.textA = textA;
        this.textB = textB;
        this.textC = textC;
        this.textD = textD;
        this.textE = textE;
        this.textF = textF;
        this.textGroup = textGroup;
        this.textHeader = textHeader;
        this.textFooter = textFooter;
        this.queueGetTicketView = queueGetTicketView;
        this.queueTicketView = queueTicketView;
        this.stateView = stateView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static QueueTicketBinding2 bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first required view that is missing.
        int id;
        missingId: {
            // The cast runs before any lookup. A root that is not a CoordinatorLayout throws
            // ClassCastException at once, before any ID is checked and without a resource name in
            // the message.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = 2131362666;
            // Each step sets id before its lookup, so at any break id names exactly the view that
            // came back null.
            MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = 2131363370;
            // IDs here are tried in ascending numeric order, and that order decides which missing
            // view is reported when several are absent.
            LinearLayout linearLayoutD = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutD == null) {
                break missingId;
            }

            id = 2131363371;
            LinearLayout linearLayoutE = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutE == null) {
                break missingId;
            }

            id = 2131363472;
            LinearLayout linearLayoutF = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutF == null) {
                break missingId;
            }

            id = 2131364134;
            TextView textG = ViewBindings.findChildViewById(rootView, id);
            if (textG == null) {
                break missingId;
            }

            id = 2131364135;
            TextView textH = ViewBindings.findChildViewById(rootView, id);
            if (textH == null) {
                break missingId;
            }

            id = 2131364161;
            TextView textI = ViewBindings.findChildViewById(rootView, id);
            if (textI == null) {
                break missingId;
            }

            id = 2131364163;
            TextView textJ = ViewBindings.findChildViewById(rootView, id);
            if (textJ == null) {
                break missingId;
            }

            id = 2131364170;
            TextView textK = ViewBindings.findChildViewById(rootView, id);
            if (textK == null) {
                break missingId;
            }

            id = 2131364172;
            TextView textL = ViewBindings.findChildViewById(rootView, id);
            if (textL == null) {
                break missingId;
            }

            id = 2131364175;
            TextView textM = ViewBindings.findChildViewById(rootView, id);
            if (textM == null) {
                break missingId;
            }

            id = 2131364225;
            TextView textN = ViewBindings.findChildViewById(rootView, id);
            if (textN == null) {
                break missingId;
            }

            id = 2131364226;
            TextView textO = ViewBindings.findChildViewById(rootView, id);
            if (textO == null) {
                break missingId;
            }

            id = 2131364233;
            TextView textP = ViewBindings.findChildViewById(rootView, id);
            if (textP == null) {
                break missingId;
            }

            id = 2131364234;
            TextView textQ = ViewBindings.findChildViewById(rootView, id);
            if (textQ == null) {
                break missingId;
            }

            id = 2131364235;
            TextView textR = ViewBindings.findChildViewById(rootView, id);
            if (textR == null) {
                break missingId;
            }

            id = 2131364259;
            TextView textS = ViewBindings.findChildViewById(rootView, id);
            if (textS == null) {
                break missingId;
            }

            id = 2131364260;
            TextView textT = ViewBindings.findChildViewById(rootView, id);
            if (textT == null) {
                break missingId;
            }

            id = 2131364295;
            TextView textU = ViewBindings.findChildViewById(rootView, id);
            if (textU == null) {
                break missingId;
            }

            id = 2131364363;
            TextView textV = ViewBindings.findChildViewById(rootView, id);
            if (textV == null) {
                break missingId;
            }

            id = 2131364364;
            TextView textW = ViewBindings.findChildViewById(rootView, id);
            if (textW == null) {
                break missingId;
            }

            id = 2131364371;
            TextView textX = ViewBindings.findChildViewById(rootView, id);
            if (textX == null) {
                break missingId;
            }

            id = 2131364372;
            TextView textY = ViewBindings.findChildViewById(rootView, id);
            if (textY == null) {
                break missingId;
            }

            id = 2131364430;
            TextView textZ = ViewBindings.findChildViewById(rootView, id);
            if (textZ == null) {
                break missingId;
            }

            id = 2131364431;
            // Example: if every view up to textZ exists but this one is missing, id is 2131364431
            // when the block is left, and the exception message carries that resource's name.
            TextView textA = ViewBindings.findChildViewById(rootView, id);
            if (textA == null) {
                break missingId;
            }

            id = 2131364432;
            TextView textB = ViewBindings.findChildViewById(rootView, id);
            if (textB == null) {
                break missingId;
            }

            id = 2131364435;
            TextView textC = ViewBindings.findChildViewById(rootView, id);
            if (textC == null) {
                break missingId;
            }

            id = 2131364436;
            TextView textD = ViewBindings.findChildViewById(rootView, id);
            if (textD == null) {
                break missingId;
            }

            id = 2131364460;
            TextView textE = ViewBindings.findChildViewById(rootView, id);
            if (textE == null) {
                break missingId;
            }

            id = 2131364461;
            TextView textF = ViewBindings.findChildViewById(rootView, id);
            if (textF == null) {
                break missingId;
            }

            id = 2131364462;
            TextView textGroup = ViewBindings.findChildViewById(rootView, id);
            if (textGroup == null) {
                break missingId;
            }

            id = 2131364472;
            TextView textHeader = ViewBindings.findChildViewById(rootView, id);
            if (textHeader == null) {
                break missingId;
            }

            id = 2131364488;
            TextView textFooter = ViewBindings.findChildViewById(rootView, id);
            if (textFooter == null) {
                break missingId;
            }

            id = 2131364593;
            // As with every lookup, the result is cast to the declared type on assignment. A view
            // under this ID of another class throws ClassCastException instead of being reported
            // as missing.
            QueueGetTicketView queueGetTicketView = ViewBindings.findChildViewById(rootView, id);
            if (queueGetTicketView == null) {
                break missingId;
            }

            id = 2131364625;
            QueueTicketView queueTicketView = ViewBindings.findChildViewById(rootView, id);
            if (queueTicketView == null) {
                break missingId;
            }

            id = 2131364651;
            // Looked up under 2131364651, the same ID PersonalOffersBinding uses for its
            // StateView, so both layouts report the same name when it is absent.
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            // Reached only when all thirty-six lookups returned non-null, so every field of the
            // new instance is set. rootView is passed twice, once as the private root and once as
            // coordinatorLayout.
            return new QueueTicketBinding2((CoordinatorLayout) rootView, coordinatorLayout, cardView,
                linearLayoutD, linearLayoutE, linearLayoutF, textG, textH, textI, textJ, textK,
                textL, textM, textN, textO, textP, textQ, textR, textS, textT, textU, textV, textW,
                textX, textY, textZ, textA, textB, textC, textD, textE, textF, textGroup, textHeader,
                textFooter, queueGetTicketView, queueTicketView, stateView);
        }
        // getResourceName turns the int ID back into its resource name for the message. id still
        // holds the value from the lookup that failed, because nothing reassigns it after the
        // break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
