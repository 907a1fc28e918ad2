/*
 * Links the move-to-location screen's activity_move_to_location layout to five typed children: a
 * back button, a command status text, a header barrier, a locations list and a title. inflate
 * creates the tree and always delegates to bind. bind resolves the children by ID in a fixed
 * order. It either constructs the holder with all five or throws, naming the first missing ID.
 * Callers use getRoot as the screen's content and the public fields to reach the individual
 * widgets.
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

public final class ActivityMoveToLocationBinding implements ViewBinding {
  /**
   * Holds the ConstraintLayout that getRoot returns, set from the cast root passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextView commandStatus;

  @NonNull
  public final Barrier headerBarrier;

  /**
   * A container for location entries. The binding only requires that the container exists, not
   * that it has any children.
   */
  @NonNull
  public final LinearLayout locationsList;

  @NonNull
  public final TextView title;

  /**
   * Reached only from bind after all five lookups have succeeded, so each stored field is
   * non-null.
   */
  private ActivityMoveToLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull TextView commandStatus,
      @NonNull Barrier headerBarrier, @NonNull LinearLayout locationsList,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.commandStatus = commandStatus;
    this.headerBarrier = headerBarrier;
    this.locationsList = locationsList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflated root receives no layout parameters from a parent until it is
   * added somewhere.
   */
  @NonNull
  public static ActivityMoveToLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent helps inflation build layout parameters, but attachment is left to the addView
   * call. A true attachToParent with a null parent fails at that call.
   */
  @NonNull
  public static ActivityMoveToLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_move_to_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoveToLocationBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view currently being looked up, so after a break it identifies the missing
    // one. The views that follow are never checked.
    missingId: {
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.commandStatus;
      TextView commandStatus = ViewBindings.findChildViewById(rootView, id);
      if (commandStatus == null) {
        break missingId;
      }

      id = R.id.headerBarrier;
      Barrier headerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (headerBarrier == null) {
        break missingId;
      }

      id = R.id.locationsList;
      LinearLayout locationsList = ViewBindings.findChildViewById(rootView, id);
      if (locationsList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Another root type raises ClassCastException
      // here.
      return new ActivityMoveToLocationBinding((ConstraintLayout) rootView, backButton,
          commandStatus, headerBarrier, locationsList, title);
    }
    // Turns the stored id into its resource name for the error. For example, if commandStatus is
    // absent, the message ends in a name such as package:id/commandStatus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
