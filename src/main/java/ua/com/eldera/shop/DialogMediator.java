/*
 * Opens each of the app's dialogs through one helper without state: every method builds a
 * DialogFragment, through the dialog's newInstance factory when it takes data or through the plain
 * constructor when it does not. It then shows the dialog on the FragmentManager that the caller
 * passes, and that manager decides where the dialog attaches. The tag is always the dialog class's
 * fully qualified name, so the caller's manager can find an open dialog by that name. Nothing
 * checks whether one is already open, so two calls show two copies.
 */
package ua.com.eldera.shop;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.PromotionFilter;
import ua.com.eldera.shop.model.dto.PromotionSection;
import ua.com.eldera.shop.model.dto.PromotionType;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.ui.dialog.AboutAppDialog;
import ua.com.eldera.shop.ui.dialog.AccessoriesCategoriesDialog;
import ua.com.eldera.shop.ui.dialog.AlreadyBindedDialog;
import ua.com.eldera.shop.ui.dialog.ChooseWishListDialog;
import ua.com.eldera.shop.ui.dialog.CommentsSortDialog;
import ua.com.eldera.shop.ui.dialog.DeleteWishListDialog;
import ua.com.eldera.shop.ui.dialog.HtmlDialog;
import ua.com.eldera.shop.ui.dialog.PromotionsFilterDialog;
import ua.com.eldera.shop.ui.dialogs.RateDialog;
import ua.com.eldera.shop.ui.dialog.SearchCategoriesDialog;
import ua.com.eldera.shop.ui.dialog.UserAlreadyExistsDialog;
import ua.com.eldera.shop.ui.dialog.ViewedCategoriesDialog;
import ua.com.eldera.shop.ui.dialog.ViewedClearAllDialog;
import ua.com.eldera.shop.ui.promotions.PromotionSectionsDialog;
import ua.com.eldera.shop.ui.promotions.PromotionTypesDialog;

/**
 * Holds no fields, so one instance can serve any number of screens.
 */
public class DialogMediator {

    public void showUserAlreadyExistDialog(FragmentManager fm, String email) {
        DialogFragment dialog = UserAlreadyExistsDialog.newInstance(email);
        // show commits a fragment transaction that runs later rather than at once; calling it
        // after the manager has saved its state throws IllegalStateException, so every method here
        // must run while the host is active.
        dialog.show(fm, UserAlreadyExistsDialog.class.getName());
    }

    public void showAlreadyBindedDialog(FragmentManager fm,
                                        String email,
                                        String accessToken,
                                        String socialNetwork
    ) {
        DialogFragment dialog = AlreadyBindedDialog.newInstance(email, accessToken, socialNetwork);
        dialog.show(fm, AlreadyBindedDialog.class.getName());
    }

    public void showAboutAppDialog(FragmentManager fm) {
        DialogFragment dialog = AboutAppDialog.newInstance();
        dialog.show(fm, AboutAppDialog.class.getName());
    }

    public void showSortCommentsDialog(FragmentManager fm, int serverSortOrder) {
        // serverSortOrder goes straight through to the dialog; its range is not checked here.
        DialogFragment finalDialog = CommentsSortDialog.newInstance(serverSortOrder);
        finalDialog.show(fm, CommentsSortDialog.class.getName());
    }

    public void showSearchCategoriesDialog(FragmentManager fm) {
        DialogFragment finalDialog = SearchCategoriesDialog.newInstance();
        finalDialog.show(fm, SearchCategoriesDialog.class.getName());
    }

    public void showPromotionTypesDialog(FragmentManager fm, List<PromotionType> types) {
        DialogFragment finalDialog = PromotionTypesDialog.newInstance(types);
        finalDialog.show(fm, PromotionTypesDialog.class.getName());
    }

    public void showPromotionSectionsDialog(FragmentManager fm, List<PromotionSection> sections) {
        DialogFragment finalDialog = PromotionSectionsDialog.newInstance(sections);
        finalDialog.show(fm, PromotionSectionsDialog.class.getName());
    }

    public void showPromotionsFilterDialog(FragmentManager fm, List<PromotionFilter> promotionsFilter) {
        DialogFragment finalDialog = PromotionsFilterDialog.newInstance(promotionsFilter);
        finalDialog.show(fm, PromotionsFilterDialog.class.getName());
    }

    public void showViewedCategoriesDialog(FragmentManager fm) {
        // No factory is used, so this dialog starts without an arguments bundle.
        DialogFragment dialog = new ViewedCategoriesDialog();
        dialog.show(fm, ViewedCategoriesDialog.class.getName());
    }

    public void showViewedClearAllDialog(FragmentManager fm) {
        DialogFragment dialog = new ViewedClearAllDialog();
        dialog.show(fm, ViewedClearAllDialog.class.getName());
    }

    public void showAccessoriesCategoriesDialog(FragmentManager fm, ArrayList<Category> items, int selectedItem) {
        DialogFragment finalDialog = AccessoriesCategoriesDialog.newInstance(items, selectedItem);
        finalDialog.show(fm, AccessoriesCategoriesDialog.class.getName());
    }

    public void showDeleteWishListDialog(FragmentManager fm, WishList wish) {
        DialogFragment dialog = DeleteWishListDialog.newInstance(wish);
        dialog.show(fm, DeleteWishListDialog.class.getName());
    }

    /**
     * The three ChooseWishListDialog overloads share one tag, so a lookup by that name cannot tell
     * which variant is open.
     */
    public void showChooseWishListDialog(FragmentManager fm, WishList excludedWish) {
        DialogFragment dialog = ChooseWishListDialog.newInstance(excludedWish);
        dialog.show(fm, ChooseWishListDialog.class.getName());
    }

    public void showChooseWishListDialog(FragmentManager fm) {
        DialogFragment dialog = new ChooseWishListDialog();
        dialog.show(fm, ChooseWishListDialog.class.getName());
    }

    /**
     * The choice is made for one goods, which the chosen list's event carries; the list of the id
     * given (null for none) is left out.
     */
    public void showChooseWishListDialog(FragmentManager fm, Goods goods, Integer excludedWishListId) {
        // excludedWishListId is an Integer, so a null passes through without unboxing.
        DialogFragment dialog = ChooseWishListDialog.newInstance(goods, excludedWishListId);
        dialog.show(fm, ChooseWishListDialog.class.getName());
    }

    public void showHtmlDialog(FragmentManager fm, String pageTitle, String content) {
        DialogFragment dialog = HtmlDialog.newInstance(pageTitle, content);
        dialog.show(fm, HtmlDialog.class.getName());
    }

    public void showRateDialog(FragmentManager fm) {
        DialogFragment dialog = new RateDialog();
        // Not cancelable: back presses and outside taps no longer dismiss it, so only a dismiss
        // call closes it.
        dialog.setCancelable(false);
        dialog.show(fm, RateDialog.class.getName());
    }

    /** The rate dialog that a screen opens itself: pageType names the screen, and the dialog may offer "never ask". */
    public void showRateDialog(FragmentManager fm, String pageType, boolean showNeverAskButton) {
        // This overload leaves the dialog cancelable, the DialogFragment default, unlike the one
        // above.
        DialogFragment dialog = new RateDialog();
        Bundle args = new Bundle();
        // These are literal keys: the dialog sees the values only if it reads the exact same
        // strings, and a mismatch on either side yields the Bundle defaults, null and false.
        args.putString("pageType", pageType);
        args.putBoolean("showNeverAskButton", showNeverAskButton);
        // Arguments are set before show so they are in place when the dialog is created;
        // setArguments on a fragment already added to a manager whose state is saved throws.
        dialog.setArguments(args);
        dialog.show(fm, RateDialog.class.getName());
    }
}
