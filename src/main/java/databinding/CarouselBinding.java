/*
 * Binds the carousel layout, a LinearLayout root with a RecyclerView and a title TextView. bind
 * finds the list first and the title second, then builds the binding. If either view is missing,
 * control leaves the labelled block and a NullPointerException reports that view's resource name.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout carousel.
 */
public final class CarouselBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCarousel;

  @NonNull
  public final TextView tvCarouselTitle;

  private CarouselBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvCarousel,
      @NonNull TextView tvCarouselTitle) {
    this.rootView = rootView;
    this.rvCarousel = rvCarousel;
    this.tvCarouselTitle = tvCarouselTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // The list is resolved before the title, so when both are absent only the list's id appears
      // in the message.
      id = R.id.rv_carousel;
      RecyclerView rvCarousel = ViewBindings.findChildViewById(rootView, id);
      if (rvCarousel == null) {
        break missingId;
      }

      id = R.id.tv_carousel_title;
      TextView tvCarouselTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCarouselTitle == null) {
        break missingId;
      }

      return new CarouselBinding((LinearLayout) rootView, rvCarousel, tvCarouselTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
