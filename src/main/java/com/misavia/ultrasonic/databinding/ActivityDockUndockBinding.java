/*
 * Gives typed access to the activity_dock_undock layout: an action row, a back button, a status
 * text, a header barrier and a title under a ConstraintLayout root. Inflating goes through bind,
 * which finds the five views by id and throws on the first one that is absent.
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

public final class ActivityDockUndockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextView commandStatus;

  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final TextView title;

  /**
   * Takes already-checked views from bind and stores them unchanged.
   */
  private ActivityDockUndockBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionRow, @NonNull MaterialButton backButton,
      @NonNull TextView commandStatus, @NonNull Barrier headerBarrier, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionRow = actionRow;
    this.backButton = backButton;
    this.commandStatus = commandStatus;
    this.headerBarrier = headerBarrier;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDockUndockBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDockUndockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root rather than the parent, so bind
    // always gets the view the layout defines.
    View root = inflater.inflate(R.layout.activity_dock_undock, parent, false);
    // Needs a non-null parent when true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDockUndockBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Lookups follow field order, with id set before each so the break leaves it naming the failed
    // view. Example: if actionRow is absent, the block ends at once with id equal to
    // R.id.actionRow and no other view is looked up.
    missingId: {
      id = R.id.actionRow;
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All five views were found; the root must be a ConstraintLayout for the cast to succeed.
      return new ActivityDockUndockBinding((ConstraintLayout) rootView, actionRow, backButton,
          commandStatus, headerBarrier, title);
    }
    // getResourceName makes the message show the id's name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
