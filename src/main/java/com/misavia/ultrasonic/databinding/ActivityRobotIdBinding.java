/*
 * Gives typed references to the robot id layout's views: two buttons, the id display, the keypad
 * grid, the header barrier, the status bar and the title. Inflating goes through bind, and bind
 * checks seven ids in a fixed order before building the instance. If any id is absent, it throws
 * NullPointerException naming the first one missing.
 */
package com.misavia.ultrasonic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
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

/**
 * Construction goes only through bind, so a caller never receives an instance with an unresolved
 * view.
 */
public final class ActivityRobotIdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final TextView idDisplay;

  @NonNull
  public final GridLayout keypad;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final TextView title;

  private ActivityRobotIdBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull Barrier headerBarrier,
      @NonNull TextView idDisplay, @NonNull GridLayout keypad, @NonNull MaterialButton nextButton,
      @NonNull LinearLayout statusBar, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.headerBarrier = headerBarrier;
    this.idDisplay = idDisplay;
    this.keypad = keypad;
    this.nextButton = nextButton;
    this.statusBar = statusBar;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Gives back the root received by bind, already cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ActivityRobotIdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRobotIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, which keeps its return value the layout's own root
    // rather than parent; attaching, when requested, happens by hand below.
    View root = inflater.inflate(R.layout.activity_robot_id, parent, false);
    // Requires parent to be non-null whenever the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRobotIdBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from any lookup lands after this block, where id names the view that was not found.
    missingId: {
      // Only the first missing id in this order is reported, even if later ones are also absent.
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.headerBarrier;
      Barrier headerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (headerBarrier == null) {
        break missingId;
      }

      id = R.id.idDisplay;
      TextView idDisplay = ViewBindings.findChildViewById(rootView, id);
      if (idDisplay == null) {
        break missingId;
      }

      id = R.id.keypad;
      GridLayout keypad = ViewBindings.findChildViewById(rootView, id);
      if (keypad == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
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

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new ActivityRobotIdBinding((ConstraintLayout) rootView, backButton, headerBarrier,
          idDisplay, keypad, nextButton, statusBar, title);
    }
    // The full resource name in the message identifies which layout entry lacks the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
