/*
 * Maps the cabin selection screen's activity_operation_cabin_select layout to twelve typed child
 * views, the largest set here. The children include two ScrollViews, a cabin grid, an order list
 * and a result panel. The inflate overloads create the tree and hand it to bind. bind looks up
 * each child by ID, in the order of the constructor's parameters. If one is missing, bind stops
 * and throws with that child's resource name. Otherwise it returns a single holder, whose fields
 * and getRoot are how callers reach this screen's widgets.
 */
package com.misavia.ultrasonic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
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

public final class ActivityOperationCabinSelectBinding implements ViewBinding {
  /**
   * Private root returned by getRoot. bind casts it to ConstraintLayout before it reaches the
   * constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  /**
   * A GridLayout looked up directly by ID, even though another view in this layout may contain it.
   * The lookup searches everything beneath the root, not just its direct children.
   */
  @NonNull
  public final GridLayout cabinGrid;

  @NonNull
  public final TextView connText;

  @NonNull
  public final LinearLayout footer;

  /**
   * Both this ScrollView and orderScroll are required. A layout variant that lacks either one
   * makes bind throw.
   */
  @NonNull
  public final ScrollView gridScroll;

  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final LinearLayout orderList;

  @NonNull
  public final ScrollView orderScroll;

  @NonNull
  public final LinearLayout resultPanel;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final TextView title;

  /**
   * The twelve parameters follow the same order as the lookups in bind. The constructor is
   * private, so it only ever receives views that were found.
   */
  private ActivityOperationCabinSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull GridLayout cabinGrid,
      @NonNull TextView connText, @NonNull LinearLayout footer, @NonNull ScrollView gridScroll,
      @NonNull Barrier headerBarrier, @NonNull LinearLayout orderList,
      @NonNull ScrollView orderScroll, @NonNull LinearLayout resultPanel,
      @NonNull TextView resultText, @NonNull LinearLayout statusBar, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cabinGrid = cabinGrid;
    this.connText = connText;
    this.footer = footer;
    this.gridScroll = gridScroll;
    this.headerBarrier = headerBarrier;
    this.orderList = orderList;
    this.orderScroll = orderScroll;
    this.resultPanel = resultPanel;
    this.resultText = resultText;
    this.statusBar = statusBar;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment, so layout parameters from a container are not applied at
   * inflation time.
   */
  @NonNull
  public static ActivityOperationCabinSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the root itself. addView does that when attachToParent is true, so it
   * happens at most once, and that case requires a non-null parent.
   */
  @NonNull
  public static ActivityOperationCabinSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_operation_cabin_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOperationCabinSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment comes before its lookup, so a break carries the missing view's ID out of
    // the block. With twelve lookups, only the first absent view in this order is reported.
    missingId: {
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cabinGrid;
      GridLayout cabinGrid = ViewBindings.findChildViewById(rootView, id);
      if (cabinGrid == null) {
        break missingId;
      }

      id = R.id.connText;
      TextView connText = ViewBindings.findChildViewById(rootView, id);
      if (connText == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.gridScroll;
      ScrollView gridScroll = ViewBindings.findChildViewById(rootView, id);
      if (gridScroll == null) {
        break missingId;
      }

      id = R.id.headerBarrier;
      Barrier headerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (headerBarrier == null) {
        break missingId;
      }

      id = R.id.orderList;
      LinearLayout orderList = ViewBindings.findChildViewById(rootView, id);
      if (orderList == null) {
        break missingId;
      }

      id = R.id.orderScroll;
      ScrollView orderScroll = ViewBindings.findChildViewById(rootView, id);
      if (orderScroll == null) {
        break missingId;
      }

      id = R.id.resultPanel;
      LinearLayout resultPanel = ViewBindings.findChildViewById(rootView, id);
      if (resultPanel == null) {
        break missingId;
      }

      id = R.id.resultText;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.statusBar;
      LinearLayout statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to ConstraintLayout depends on the layout's root element. A root of any other
      // type throws ClassCastException before the holder is built.
      return new ActivityOperationCabinSelectBinding((ConstraintLayout) rootView, backButton,
          cabinGrid, connText, footer, gridScroll, headerBarrier, orderList, orderScroll,
          resultPanel, resultText, statusBar, title);
    }
    // This line runs only after a break. For example, if the first eleven views are found but
    // title is missing, id is R.id.title and the message ends with a name such as
    // package:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
