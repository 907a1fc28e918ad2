/*
 * Binds the login screen's layout to typed view references. Both inflate methods build the
 * activity_login tree and pass its root to bind. bind looks up seven child views by ID, checking
 * them in a fixed order, and stores them with the root in a new immutable holder. A caller can
 * either inflate a fresh tree or bind one that already exists. Either way bind throws as soon as a
 * required child is missing.
 */
package com.misavia.ultrasonic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.misavia.ultrasonic.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private and returned only through getRoot, which meets the ViewBinding contract by handing
   * back the layout's top-level ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView connText;

  @NonNull
  public final ImageView eyeToggle;

  @NonNull
  public final GridLayout keypad;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final TextView pinDisplay;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, and only after all seven lookups have returned
   * non-null views.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView connText,
      @NonNull ImageView eyeToggle, @NonNull GridLayout keypad,
      @NonNull MaterialButton nextButton, @NonNull TextView pinDisplay,
      @NonNull LinearLayout statusBar, @NonNull TextView title) {
    this.rootView = rootView;
    this.connText = connText;
    this.eyeToggle = eyeToggle;
    this.keypad = keypad;
    this.nextButton = nextButton;
    this.pinDisplay = pinDisplay;
    this.statusBar = statusBar;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attachment, so the inflater has no parent to build the root's layout
   * parameters from.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only to build layout parameters, and attachment is always
   * false there. This means addView is the one place the root can be attached. Passing true needs
   * a non-null parent.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it naming the first view not found, and
    // later IDs are not checked.
    missingId: {
      id = R.id.connText;
      TextView connText = ViewBindings.findChildViewById(rootView, id);
      if (connText == null) {
        break missingId;
      }

      id = R.id.eyeToggle;
      ImageView eyeToggle = ViewBindings.findChildViewById(rootView, id);
      if (eyeToggle == null) {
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

      id = R.id.pinDisplay;
      TextView pinDisplay = ViewBindings.findChildViewById(rootView, id);
      if (pinDisplay == null) {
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

      // The cast requires the bound tree's root to be a ConstraintLayout. Any other root type
      // fails here with ClassCastException.
      return new ActivityLoginBinding((ConstraintLayout) rootView, connText, eyeToggle, keypad,
          nextButton, pinDisplay, statusBar, title);
    }
    // Reached only by a break. For example, if keypad is missing, id still holds R.id.keypad, and
    // the message ends with its resource name, such as package:id/keypad.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
