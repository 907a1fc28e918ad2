/*
 * Holds typed references to the five views of the activity_diagnostics layout: back and reset
 * buttons, a LinearLayout for the list, a header barrier and a title, under a ConstraintLayout
 * root. inflate creates the views and optionally adds them to a parent, then delegates to bind,
 * which fails fast with the first missing id.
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

public final class ActivityDiagnosticsBinding implements ViewBinding {
  /**
   * Returned by getRoot; set once from the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final LinearLayout diagnosticsList;

  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final MaterialButton resetButton;

  @NonNull
  public final TextView title;

  /**
   * Stores the found views as they are; reachable only from bind once all five lookups have
   * succeeded.
   */
  private ActivityDiagnosticsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull LinearLayout diagnosticsList,
      @NonNull Barrier headerBarrier, @NonNull MaterialButton resetButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.diagnosticsList = diagnosticsList;
    this.headerBarrier = headerBarrier;
    this.resetButton = resetButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiagnosticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiagnosticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attachment is left to addView so this method returns the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_diagnostics, parent, false);
    // parent must be non-null here, because addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiagnosticsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Lookups run in field order and the first null one breaks out with id still set to it.
    // Example: if only resetButton is absent, the three earlier views are found and the message
    // names resetButton.
    missingId: {
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.diagnosticsList;
      LinearLayout diagnosticsList = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticsList == null) {
        break missingId;
      }

      id = R.id.headerBarrier;
      Barrier headerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (headerBarrier == null) {
        break missingId;
      }

      id = R.id.resetButton;
      MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityDiagnosticsBinding((ConstraintLayout) rootView, backButton,
          diagnosticsList, headerBarrier, resetButton, title);
    }
    // Converts the numeric id to its resource name so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
