/*
 * Connects the main screen's activity_main layout to typed fields for its eight named children,
 * including a constraint Barrier. inflate creates the view tree and always finishes in bind. bind
 * resolves each child by ID in declaration order. It either returns a holder with all eight views
 * or throws, naming the first ID it could not find. Callers then use getRoot for the content view
 * and the public fields for the individual widgets.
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

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top-level view of the layout, typed as ConstraintLayout because bind casts the root before
   * storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextView commandStatus;

  @NonNull
  public final TextView connText;

  @NonNull
  public final LinearLayout footer;

  /**
   * The Barrier is a ConstraintLayout helper view. bind still requires it to exist under the root,
   * just like the visible widgets.
   */
  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final GridLayout menuGrid;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, once all eight lookups have succeeded, so none of the public fields is
   * null.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull TextView commandStatus,
      @NonNull TextView connText, @NonNull LinearLayout footer, @NonNull Barrier headerBarrier,
      @NonNull GridLayout menuGrid, @NonNull LinearLayout statusBar, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.commandStatus = commandStatus;
    this.connText = connText;
    this.footer = footer;
    this.headerBarrier = headerBarrier;
    this.menuGrid = menuGrid;
    this.statusBar = statusBar;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root's layout parameters come from no container until
   * someone adds it to one.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the root itself. When attachToParent is true the root is added once
   * here, and the parent must then be non-null.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block replaces per-view error handling. Any failed lookup breaks out with id
    // still set to that view's ID, skipping the constructor call.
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

      id = R.id.headerBarrier;
      Barrier headerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (headerBarrier == null) {
        break missingId;
      }

      id = R.id.menuGrid;
      GridLayout menuGrid = ViewBindings.findChildViewById(rootView, id);
      if (menuGrid == null) {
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

      // rootView must be a ConstraintLayout for this cast to succeed. A tree with another root
      // class throws ClassCastException instead of the missing-view error.
      return new ActivityMainBinding((ConstraintLayout) rootView, backButton, commandStatus,
          connText, footer, headerBarrier, menuGrid, statusBar, title);
    }
    // Builds the message from the resource name of the last assigned id. For example, if footer
    // were absent, the message would end in a name such as package:id/footer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
