/*
 * Binds the activity_commands layout to typed fields: a ConstraintLayout root with back and clear
 * buttons, a LinearLayout list container, a header barrier and a title. Both inflate overloads
 * funnel into bind, which resolves the five children by id and creates the object only when none
 * is missing.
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

public final class ActivityCommandsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final MaterialButton clearButton;

  @NonNull
  public final LinearLayout commandsList;

  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, so every field it sets is already known to be non-null.
   */
  private ActivityCommandsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull MaterialButton clearButton,
      @NonNull LinearLayout commandsList, @NonNull Barrier headerBarrier,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.clearButton = clearButton;
    this.commandsList = commandsList;
    this.headerBarrier = headerBarrier;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommandsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommandsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // needs; a true attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_commands, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommandsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // id is reassigned before each lookup so that the break leaves it on the missing view.
    // Example: if backButton and clearButton are found but commandsList is not, the error names
    // commandsList and the later views are never looked up.
    missingId: {
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.clearButton;
      MaterialButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.commandsList;
      LinearLayout commandsList = ViewBindings.findChildViewById(rootView, id);
      if (commandsList == null) {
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

      return new ActivityCommandsBinding((ConstraintLayout) rootView, backButton, clearButton,
          commandsList, headerBarrier, title);
    }
    // Only reached through a break, with id holding the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
