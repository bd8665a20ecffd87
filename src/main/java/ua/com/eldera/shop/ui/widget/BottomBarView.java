package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.App;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.managers.SectionManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.eventbus.BottomBarClickEvent;

/**
 * Row of bottom buttons built from integer type codes; each button's tag is its type.
 */
@Deprecated
public class BottomBarView extends LinearLayout {

	private LinearLayout buttonsContainer;
	private View bottomBarShadow;

	public BottomBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(getContext(), R.layout.view_bottom_bar, this);
		bottomBarShadow = findViewById(R.id.bottom_bar_shadow);
		buttonsContainer = (LinearLayout) findViewById(R.id.ll_buttons);
	}

	/**
	 * Maps a section code to a button set; unknown codes leave the bar as it is.
	 */
	public void setState(int section) {
		switch (section) {
			case 1:
				clearButtons();
				addButton(4); // sort
				setButtonText(4, SectionManager.getInstance().getCurrentSection().getTitle().toUpperCase());
				addButton(5); // comment
				break;
			case 2:
				// Section 2 rebuilds only when no category button exists, so a present one keeps
				// its text.
				if (findButtonByTag(9) == null) {
					clearButtons();
					addButton(9); // category
				}
				break;
			case 3:
				clearButtons();
				addButton(12); // type
				addButton(11); // categories
				break;
			case 4:
				clearButtons();
				addButton(9); // category
				break;
			case 5:
				clearButtons();
				addButton(7); // create wishlist
				break;
			case 6:
			case 7:
				clearButtons();
				addButton(8); // clear viewed
				addButton(11); // categories
				break;
			default:
				break;
		}
	}

	/**
	 * The screens' bars by section, whose buttons post these codes: 0 an offer (cart 1, wish 2, buy
	 * 3, comparison 11), 1 its comments (sort 4, comment 6), 2 its accessories (category 10), 3 the
	 * catalogue (sort 5, filter 7), 5 the search (category 10), 7 the viewed goods (clear 9,
	 * categories 12).
	 */
	public void init(int section) {
		init(section, null);
	}

	/**
	 * An offer's bar (section 0) shows cart, wish and buy only where the offer can be bought or
	 * wished, each marked when the offer is already there.
	 */
	public void init(int section, Goods goods) {
		removeButtons();
		switch (section) {
			case 0:
				GoodsManager goodsManager = App.getInstance().getGoodsManager();
				if (GoodsManager.isBuyAvailable(goods)) {
					addButton(1, 1);
					refreshButton(1, goodsManager.isCartContainsOffer(goods.getId()));
				}
				if (GoodsManager.isWishAvailable(goods)) {
					addButton(2, 2);
					refreshButton(2, goodsManager.isOfferInWishLists(goods.getId()));
				}
				if (GoodsManager.isBuyAvailable(goods)) addButton(3, 3);
				addButton(10, 11);
				refreshButton(11, goodsManager.isInComparison(goods));
				break;
			case 1:
				addButton(4, 4);
				addButton(5, 6);
				break;
			case 2:
			case 5:
				addButton(9, 10);
				break;
			case 3:
				addButton(4, 5);
				addButton(6, 7);
				break;
			case 7:
				addButton(8, 9);
				addButton(11, 12);
				break;
		}
	}

	/** Clears the bar for the builder's buttons, with its shadow shown again. */
	public void removeButtons() {
		clearButtons();
		bottomBarShadow.setVisibility(VISIBLE);
	}

	public void hideShadow() {
		bottomBarShadow.setVisibility(GONE);
	}

	public void addToCompare(boolean inComparison) {
		addButton(10);
		refreshButton(10, inComparison);
	}

	public void addBasket(boolean inCart) {
		addButton(1);
		refreshButton(1, inCart);
	}

	public void addWish(boolean inWishList) {
		addButton(2);
		refreshButton(2, inWishList);
	}

	public void addBuy() {
		addButton(3);
	}

	public void addCommentSort() {
		addButton(4);
	}

	public void addComment() {
		addButton(5);
	}

	public void addCatalogSort() {
		addButton(4);
	}

	public void addFilter() {
		addButton(6);
	}

	public void addCategory() {
		addButton(9);
	}

	public void addWishLists() {
		addButton(7);
		refreshWishLists();
	}

	public void addClearViewed() {
		addButton(8);
	}

	public View getButton(int type) {
		return findButtonByTag(type);
	}

	public void refreshFilter(String text) {
		setButtonText(6, text);
	}

	/** The wishlists' button creates a list for a signed-in user and asks a guest to sign in to sync. */
	public void refreshWishLists() {
		setButtonText(7, getContext().getString(App.DATA_MANAGER.isUserLogged()
				? R.string.bottom_bar_new_wishlist : R.string.bottom_bar_sync_wishlists));
	}

	/** Shows this text on the button of this code, if the bar has it. */
	public void refreshButton(int type, String text) {
		View button = findButtonByTag(type);
		if (button != null) ((TextView) button.findViewById(R.id.tv_text)).setText(text);
	}

	/**
	 * Marks the button of this code as on (the offer in the cart, a wishlist or the comparison);
	 * the cart's says whether it is in the basket.
	 */
	public void refreshButton(int type, boolean on) {
		View button = findButtonByTag(type);
		if (button == null) return;
		button.setActivated(on);
		if (type == 1) refreshButton(1, getContext().getString(on ? R.string.bottom_bar_in_basket : R.string.bottom_bar_to_basket));
	}

	public void addButton(int type) {
		addButton(type, type);
	}

	/**
	 * Appends one button of this type, posting the code when tapped; weight is 1 by default, 2 for
	 * buy and 3 for the wait list, so buy takes twice a normal button's width.
	 */
	private void addButton(int type, int code) {
		View button;
		int weight = 1;

		boolean drawDivider = true;
		switch (type) {
		case 4:
			button = inflate(getContext(), R.layout.item_bottom_bar_sort, null);
			break;
		case 6:
			button = inflate(getContext(), R.layout.item_bottom_bar_filter, null);
			// Filter, categories and category buttons hide their divider when they are the first
			// in the row.
			drawDivider = buttonsContainer.getChildCount() != 0;
			break;
		case 1:
			button = inflate(getContext(), R.layout.item_bottom_bar_cart, null);
			break;
		case 5:
			button = inflate(getContext(), R.layout.item_bottom_bar_comment, null);
			break;
		case 2:
			button = inflate(getContext(), R.layout.item_bottom_bar_wish, null);
			break;
		case 8:
			button = inflate(getContext(), R.layout.item_bottom_bar_clear_viewed, null);
			break;
		case 7:
			button = inflate(getContext(), R.layout.item_bottom_bar_create_wishlist, null);
			break;
		case 3:
			button = inflate(getContext(), R.layout.item_bottom_bar_buy, null);
			weight = 2;
			break;
		case 14:
			button = inflate(getContext(), R.layout.item_bottom_bar_wait_list, null);
			weight = 3;
			break;
		case 12:
			button = inflate(getContext(), R.layout.item_bottom_bar_type, null);
			break;
		case 11:
			button = inflate(getContext(), R.layout.item_bottom_bar_categories, null);
			drawDivider = buttonsContainer.getChildCount() != 0;
			break;
		case 9:
			button = inflate(getContext(), R.layout.item_bottom_bar_category, null);
			drawDivider = buttonsContainer.getChildCount() != 0;
			break;
		case 10:
			button = inflate(getContext(), R.layout.item_bottom_bar_compare, null);
			break;
		case 13:
			button = inflate(getContext(), R.layout.item_bottom_bar_to_section, null);
			break;
		default:
			button = inflate(getContext(), 0, null);
			break;
		}
		// Zero width plus a weight makes the row split its space by weight.
		setButtonWeight(button, weight);
		bindClick(button, code);
		// The tag is the code boxed as Integer, and findButtonByTag relies on it.
		button.setTag(code);
		if (!drawDivider) button.findViewById(R.id.divider).setVisibility(INVISIBLE);
		buttonsContainer.addView(button);
	}

	/**
	 * Only types 4, 6, 7, 9, 11 and 12 take text; other types and missing buttons are ignored.
	 */
	public void setButtonText(int type, String text) {
		View button = findButtonByTag(type);
		if (button != null) {
			TextView tv = (TextView) button.findViewById(R.id.tv_text);
			switch (type) {
			case 4:
			case 6:
			case 7:
			case 9:
			case 11:
			case 12:
				tv.setText(text);
				break;
			}
		}
	}

	/**
	 * Returns the first button with this type, or null; untagged children are skipped.
	 */
	public View findButtonByTag(int type) {
		for (int i = 0; i < buttonsContainer.getChildCount(); i++) {
			if (buttonsContainer.getChildAt(i).getTag() != null &&
					((int) buttonsContainer.getChildAt(i).getTag()) == type) {
				return buttonsContainer.getChildAt(i);
			}
		}
		return null;
	}

	private void setButtonWeight(View view, int w) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = w;
		view.setLayoutParams(params);
	}

	private void bindClick(View what, final int which) {
		what.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new BottomBarClickEvent(which));
			}
		});
	}

	public void clearButtons() {
		buttonsContainer.removeAllViews();
	}

	public void slideIn(){
		animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
	}

	/**
	 * Slides down by the bar's own height; slideIn brings translation back to 0.
	 */
	public void slideOut(){
		animate().translationY(getHeight()).setInterpolator(new AccelerateInterpolator(2));
	}
}
