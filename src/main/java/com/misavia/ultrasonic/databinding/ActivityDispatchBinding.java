/*
 * Binds the activity_dispatch layout: a ConstraintLayout root with eight required children,
 * including back and dispatch buttons, text views, LinearLayout containers for the footer, status
 * bar and location list, and a header barrier. The inflate overloads build the view tree and pass
 * its root to bind, which resolves each child by id and only then constructs the binding. A
 * missing child stops binding with an exception naming its id, so a returned binding never has a
 * null field.
 */
package com.misavia.ultrasonic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.misavia.ultrasonic.R;

public final class ActivityDispatchBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot; the public fields are all views found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextView connText;

  @NonNull
  public final MaterialButton dispatchButton;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final LinearLayout locationList;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final TextView title;

  /**
   * Private: bind is the only way in, so all eight arguments are already checked.
   */
  private ActivityDispatchBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull TextView connText,
      @NonNull MaterialButton dispatchButton, @NonNull LinearLayout footer,
      @NonNull Barrier headerBarrier, @NonNull LinearLayout locationList,
      @NonNull LinearLayout statusBar, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.connText = connText;
    this.dispatchButton = dispatchButton;
    this.footer = footer;
    this.headerBarrier = headerBarrier;
    this.locationList = locationList;
    this.statusBar = statusBar;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDispatchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDispatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the result is the layout root that bind expects; a non-null
    // parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_dispatch, parent, false);
    // Attaching requires a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDispatchBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Every lookup sets id first, so a break leaves id on the view that came back null. The order
    // is fixed, so with several views absent only the earliest is reported; for example, if
    // connText and footer are both missing, the message names connText.
    missingId: {
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.connText;
      TextView connText = ViewBindings.findChildViewById(rootView, id);
      if (connText == null) {
        break missingId;
      }

      id = R.id.dispatchButton;
      MaterialButton dispatchButton = ViewBindings.findChildViewById(rootView, id);
      if (dispatchButton == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.headerBarrier;
      Barrier headerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (headerBarrier == null) {
        break missingId;
      }

      id = R.id.locationList;
      LinearLayout locationList = ViewBindings.findChildViewById(rootView, id);
      if (locationList == null) {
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

      // All eight lookups succeeded; casting the root fails with ClassCastException if it is not a
      // ConstraintLayout.
      return new ActivityDispatchBinding((ConstraintLayout) rootView, backButton, connText,
          dispatchButton, footer, headerBarrier, locationList, statusBar, title);
    }
    // id here is the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
