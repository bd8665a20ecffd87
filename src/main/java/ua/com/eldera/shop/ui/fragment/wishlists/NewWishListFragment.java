/*
 * Creates a new wishlist or edits an existing one, taking the list and a set of goods ids through
 * fragment arguments. The save button validates the title, then calls addWishList when the id is
 * -1 and editWishList otherwise. The server reply comes back as an AddEditWishListEvent. When
 * goods ids were passed and a record came back, those goods are added to the saved list, and
 * AddOffersToWishListEvent returns the list id and goods ids to the calling activity with
 * RESULT_OK. onResume opens the auth chooser while no user is logged in, and any result other than
 * RESULT_OK finishes the host activity.
 */
package ua.com.eldera.shop.ui.fragment.wishlists;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.eventbus.AddEditWishListEvent;
import ua.com.eldera.shop.model.eventbus.AddOffersToWishListEvent;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.widget.MaterialButton;

public class NewWishListFragment extends BaseFragmentNew {

    /**
     * Request code for the auth chooser, matched only in onActivityResult.
     */
    private static final int REQUEST_CODE = 11;

    @BindView(R.id.et_title)
    MaterialEditText vTitle;
    @BindView(R.id.cb_is_default)
    CheckBox vIsDefault;
    @BindView(R.id.b_save)
    MaterialButton vSave;

    private WishList mWishList;
    private List<Integer> mGoodsIds;

    public static NewWishListFragment newInstance(WishList wishList, List<Integer> goodsIds) {
        NewWishListFragment fragment = new NewWishListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(WishList.class.getSimpleName(), wishList);
        // The ids are copied into an ArrayList because the Bundle stores only that type; a null
        // goodsIds list would throw here.
        bundle.putIntegerArrayList("goods_ids", new ArrayList<>(goodsIds));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWishList = (WishList) getArguments().getSerializable(WishList.class.getSimpleName());
        mGoodsIds = getArguments().getIntegerArrayList("goods_ids");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_edit_wishlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vTitle.setText(mWishList.getTitle());
        // isDefault is an int flag where 1 means default.
        vIsDefault.setChecked(mWishList.getIsDefault() == 1);
        vTitle.requestFocus();

        // A default list keeps its checkbox checked but hidden, so saving still writes 1 and the
        // flag cannot be cleared from this form.
        if (mWishList.getIsDefault() == 1) {
            vIsDefault.setVisibility(View.GONE);
        }

        // An id of -1 marks a list that does not exist on the server yet, so the button reads as
        // create rather than save.
        vSave.setText(mWishList.getId() == -1 ? getString(R.string.wishlists_create) : getString(R.string.wishlists_save));
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!App.DATA_MANAGER.isUserLogged()) {
            App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CODE) {
            if(resultCode != Activity.RESULT_OK) {
                getActivity().finish();
            }
        }
    }

    @OnClick(R.id.b_save)
    public void onSaveClick() {
        if (validate()) {
            // The loader stays up until one of the onEvent handlers hides it or the activity
            // finishes.
            showLoader(getString(R.string.data_sending));

            mWishList.setTitle(vTitle.getText().toString());
            mWishList.setIsDefault(vIsDefault.isChecked() ? 1 : 0);
            if (mWishList.getId() == -1) {
                App.getInstance().getTagManager().sendEventSaveNewListClick();
                App.API_MANAGER.addWishList(mWishList);
            } else {
                App.getInstance().getTagManager().sendEventSaveListClick();
                App.API_MANAGER.editWishList(mWishList);
            }
        }
    }

    private boolean validate() {
        boolean isValid = true;

        // Untrimmed length counts, so "A" fails, "AB" passes, and two spaces also pass.
        if (vTitle.length() < 2) {
            vTitle.setError(getString(R.string.wishlists_error_title));
            isValid = false;
        }

        return isValid;
    }

    public void onEvent(AddEditWishListEvent event) {
        if (event.result.getCode() == 0) {
            // The first returned record is taken as the saved list, which replaces the local copy
            // so its server id is used for adding goods.
            if (mGoodsIds.size() > 0 && ((BaseListResult) event.result.getResult()).getRecords().size() > 0) {
                // Add offers to wishlist if id array has incoming params
                mWishList = (WishList) ((BaseListResult) event.result.getResult()).getRecords().get(0);
                App.API_MANAGER.addOffersToWishList(mWishList.getId(), mGoodsIds);
            } else {
                showLoader(false);
                getActivity().finish();
            }
        } else {
            showLoader(false);
            // Falls back to a generic message when the server sent an empty error text.
            Toast.makeText(getActivity(), TextUtils.isEmpty(event.result.getError()) ? getString(R.string.complaint_review_try_later)
                    : event.result.getError(), Toast.LENGTH_LONG).show();
        }
    }

    public void onEvent(AddOffersToWishListEvent event) {
        showLoader(false);

        Intent intent = new Intent();
        // mWishList is the server record set in the add step, so the caller receives the real id,
        // not -1.
        intent.putExtra("wishlist_id", mWishList.getId());
        intent.putIntegerArrayListExtra("goods_ids", new ArrayList<>(event.goodsIds));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
