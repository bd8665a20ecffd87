/*
 * Finds the search field, the result list and three image views of the fragment_search layout by
 * resource id and keeps them, with the root, in final fields. The static bind method is the only
 * way to build an instance. It checks list, iv_clear, iv_scan, et_query and iv_microphone in that
 * order and passes them to the private constructor. The first absent view ends the call with a
 * NullPointerException naming its id.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_search.
 */
public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final TextInputEditText etQuery;

  @NonNull
  public final ImageView ivMicrophone;

  /**
   * Three parameters are ImageView, so the order ivClear, ivScan, ivMicrophone must match the
   * argument order in bind, or the icons would land in the wrong fields without a compile error.
   */
  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull ImageView ivClear, @NonNull ImageView ivScan, @NonNull TextInputEditText etQuery,
      @NonNull ImageView ivMicrophone) {
    this.rootView = rootView;
    this.list = list;
    this.ivClear = ivClear;
    this.ivScan = ivScan;
    this.etQuery = etQuery;
    this.ivMicrophone = ivMicrophone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break from any step leaves the block with id set to the failing id; only the first missing
    // view in this order is named.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_scan;
      ImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.et_query;
      TextInputEditText etQuery = ViewBindings.findChildViewById(rootView, id);
      if (etQuery == null) {
        break missingId;
      }

      id = R.id.iv_microphone;
      ImageView ivMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (ivMicrophone == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new FragmentSearchBinding((LinearLayout) rootView, list, ivClear, ivScan, etQuery,
          ivMicrophone);
    }
    // For example, with iv_microphone absent, id is R.id.iv_microphone and the message names it in
    // the form package:id/iv_microphone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
