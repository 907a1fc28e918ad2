/*
 * Gives typed, non-null access to the ten views of the activity_cabin layout under its
 * ConstraintLayout root. A caller either inflates the layout through one of the inflate overloads
 * or hands an already inflated root to bind, and both paths end in bind. bind looks every view up
 * by id and builds an instance only when all lookups succeed, so any instance holds all ten views.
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

public final class ActivityCabinBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, as ViewBinding requires; it is the root given to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final GridLayout cabinGrid;

  @NonNull
  public final TextView connText;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final ScrollView gridScroll;

  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final LinearLayout openedPanel;

  @NonNull
  public final TextView openedText;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final TextView title;

  /**
   * Private so that instances come only from bind, after every view has been found.
   */
  private ActivityCabinBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton backButton,
      @NonNull GridLayout cabinGrid, @NonNull TextView connText, @NonNull LinearLayout footer,
      @NonNull ScrollView gridScroll, @NonNull Barrier headerBarrier,
      @NonNull LinearLayout openedPanel, @NonNull TextView openedText,
      @NonNull LinearLayout statusBar, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cabinGrid = cabinGrid;
    this.connText = connText;
    this.footer = footer;
    this.gridScroll = gridScroll;
    this.headerBarrier = headerBarrier;
    this.openedPanel = openedPanel;
    this.openedText = openedText;
    this.statusBar = statusBar;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCabinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCabinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's own root; a given parent
    // only supplies layout parameters, and attaching is done below by addView.
    View root = inflater.inflate(R.layout.activity_cabin, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCabinBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Each step stores its id before the lookup, so at a break id names exactly the view that was
    // null. Checks run in field order and stop at the first miss, so only one missing view is
    // reported. Example: if backButton is found but cabinGrid is absent, id holds R.id.cabinGrid
    // and the message names cabinGrid.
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

      id = R.id.openedPanel;
      LinearLayout openedPanel = ViewBindings.findChildViewById(rootView, id);
      if (openedPanel == null) {
        break missingId;
      }

      id = R.id.openedText;
      TextView openedText = ViewBindings.findChildViewById(rootView, id);
      if (openedText == null) {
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

      // Reached only after all ten lookups returned non-null; a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new ActivityCabinBinding((ConstraintLayout) rootView, backButton, cabinGrid, connText,
          footer, gridScroll, headerBarrier, openedPanel, openedText, statusBar, title);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
