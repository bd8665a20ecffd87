/*
 * Screen for entering a wish list's title and default flag and saving it. When saving succeeds,
 * the host activity finishes with the saved list as its result. The presenter is kept across
 * recreation through PresenterManager: it is saved in onSaveInstanceState and restored in
 * onCreate. It is bound in onResume and unbound in onPause. Input handlers copy the field values
 * into the presenter's model, and the save handler checks the title before passing control to the
 * presenter. A user who is not logged in is sent to the auth chooser.
 */
package ua.com.eldera.shop.ui.wishlistaddedit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FabricManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.managers.PresenterManager;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.ui.base.BaseMvpFragment;
import ua.com.eldera.shop.ui.widget.MaterialButton;

/**
 * Фрагмент добавления/изамнения списков желаний
 */
public class WishListAddEditFragment extends BaseMvpFragment implements WishListAddEditMvpView {

    @BindView(R.id.et_title) MaterialEditText vTitle;
    @BindView(R.id.cb_is_default) AppCompatCheckBox vIsDefault;
    @BindView(R.id.b_save) MaterialButton vSave;

    private WishListAddEditPresenter mPresenter;

    /**
     * Request code for the auth chooser, which onActivityResult matches before deciding whether to
     * close the screen.
     */
    private static final int REQUEST_CODE = 11;

    public static WishListAddEditFragment newInstance(WishList wishList) {
        Bundle args = new Bundle();
        args.putSerializable(WishList.class.getSimpleName(), wishList);
        WishListAddEditFragment fragment = new WishListAddEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // region Lifecycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored presenter keeps the edited model and any save already in progress. A new
        // presenter is built only when none was saved, and only then are the screen-open and
        // action events logged.
        mPresenter = (WishListAddEditPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);
        if (mPresenter == null) {
            WishList wishList = (WishList) getArguments().getSerializable(WishList.class.getSimpleName());
            GtmManager.getInstance().sendOpenScreenEvent("CreateNewWishLists");
            FabricManager.getInstance().logActionDescription(wishList.getId());
            mPresenter = new WishListAddEditPresenter();
            mPresenter.getModel().setWishList(wishList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wishlist_add_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Binding before load lets load push the model into the views. Unbinding in onPause means
        // the presenter's view() checks find no view while the fragment is paused.
        mPresenter.bindView(this);
        mPresenter.load();

        if (!App.DATA_MANAGER.isUserLogged()) {
            App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the auth chooser returns anything other than RESULT_OK, the host activity is closed.
        if (requestCode == REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PresenterManager.getInstance().savePresenter(mPresenter, outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unbindView();
    }
    // endregion

    // region MVP
    @Override
    public void showWishList(WishList wishList) {

        // An id of -1 marks a list that has no server id yet. It selects the "new" title and the
        // "create" button label, and it matches the add path in the presenter.
        setTitle(getString(wishList.getId() == -1
                ? R.string.wishlists_new
                : R.string.wishlists_edit));

        vTitle.setText(wishList.getTitle());
        vIsDefault.setChecked(wishList.getIsDefault() == 1);
        vTitle.requestFocus();

        // If the list is already the default, the checkbox is hidden, so this screen can set the
        // flag but cannot clear it.
        if (wishList.getIsDefault() == 1) {
            vIsDefault.setVisibility(View.GONE);
        }

        vSave.setText(wishList.getId() == -1
                ? getString(R.string.wishlists_create)
                : getString(R.string.wishlists_save));
    }
    // endregion

    @OnTextChanged(R.id.et_title)
    void onTitleTextChanged(CharSequence title) {
        // Runs on every edit, including the setText in showWishList, so the model's title follows
        // the field in trimmed form.
        mPresenter.setTitle(title.toString().trim());
    }

    @OnCheckedChanged(R.id.cb_is_default)
    void onIsDefaultOnCheckedChanged(boolean isChecked) {
        mPresenter.setIsDefaultChecked(isChecked);
    }

    @OnClick(R.id.b_save)
    void onSaveClick() {
        if (validate()) {
            if (mPresenter.getModel().getWishList().getId() == -1) {

                GtmManager.getInstance().sendEventWishlistsSaveNewListClick();
            }else {
                GtmManager.getInstance().sendEventWishlistsSaveListClick();
            }
            mPresenter.saveWishList();
        }
    }

    // region Validation
    private boolean validate() {
        boolean isValid = true;

        // After trimming, the title needs at least two characters. For "  a " the trimmed length
        // is 1, so the error is shown and the save does not start.
        if (vTitle.getText().toString().trim().length() < 2) {
            vTitle.setError(getString(R.string.wishlists_error_title));
            isValid = false;
        }

        return isValid;
    }
    // endregion

    @Override
    public void showWishListSaved(WishList wishList) {
        // Returns the list from the server reply to the caller, under the same extra key that was
        // used to open this screen.
        Intent intent = new Intent();
        intent.putExtra(WishList.class.getSimpleName(), wishList);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
