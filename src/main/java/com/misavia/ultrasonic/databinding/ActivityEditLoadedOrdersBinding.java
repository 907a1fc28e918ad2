/*
 * Exposes the seven views of the activity_edit_loaded_orders layout as typed, non-null fields: a
 * back button, a title, a header barrier, and two ScrollView and LinearLayout pairs, one for
 * orders and one for delivery locations. Both inflate overloads inflate the layout and hand its
 * root to bind. bind resolves each child by id in a fixed order and builds the binding only when
 * every child is present, otherwise throwing with the first missing id.
 */
package com.misavia.ultrasonic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.misavia.ultrasonic.R;

public final class ActivityEditLoadedOrdersBinding implements ViewBinding {
  /**
   * The root from bind, cast to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final LinearLayout deliveryLocationList;

  @NonNull
  public final ScrollView deliveryLocationScroll;

  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final LinearLayout ordersList;

  @NonNull
  public final ScrollView ordersScroll;

  @NonNull
  public final TextView title;

  /**
   * Only bind constructs instances, after confirming all seven views exist.
   */
  private ActivityEditLoadedOrdersBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull LinearLayout deliveryLocationList,
      @NonNull ScrollView deliveryLocationScroll, @NonNull Barrier headerBarrier,
      @NonNull LinearLayout ordersList, @NonNull ScrollView ordersScroll, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.deliveryLocationList = deliveryLocationList;
    this.deliveryLocationScroll = deliveryLocationScroll;
    this.headerBarrier = headerBarrier;
    this.ordersList = ordersList;
    this.ordersScroll = ordersScroll;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditLoadedOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given layout parameters by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditLoadedOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is this layout's root; a non-null parent
    // still supplies layout parameters for it.
    View root = inflater.inflate(R.layout.activity_edit_loaded_orders, parent, false);
    // When true, parent must not be null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditLoadedOrdersBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Each lookup first writes its id, so when one returns null the break leaves id pointing at
    // it. Example: with the delivery-location views present but ordersList absent, the four
    // earlier lookups succeed and the error names ordersList, leaving ordersScroll and title
    // unchecked.
    missingId: {
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.deliveryLocationList;
      LinearLayout deliveryLocationList = ViewBindings.findChildViewById(rootView, id);
      if (deliveryLocationList == null) {
        break missingId;
      }

      id = R.id.deliveryLocationScroll;
      ScrollView deliveryLocationScroll = ViewBindings.findChildViewById(rootView, id);
      if (deliveryLocationScroll == null) {
        break missingId;
      }

      id = R.id.headerBarrier;
      Barrier headerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (headerBarrier == null) {
        break missingId;
      }

      id = R.id.ordersList;
      LinearLayout ordersList = ViewBindings.findChildViewById(rootView, id);
      if (ordersList == null) {
        break missingId;
      }

      id = R.id.ordersScroll;
      ScrollView ordersScroll = ViewBindings.findChildViewById(rootView, id);
      if (ordersScroll == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; a root that is not a ConstraintLayout
      // throws ClassCastException.
      return new ActivityEditLoadedOrdersBinding((ConstraintLayout) rootView, backButton,
          deliveryLocationList, deliveryLocationScroll, headerBarrier, ordersList, ordersScroll,
          title);
    }
    // The name lookup puts a readable id in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
