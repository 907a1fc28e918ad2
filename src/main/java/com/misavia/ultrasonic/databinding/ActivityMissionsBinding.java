/*
 * Binds the missions screen's activity_missions layout to four typed children: a back button, a
 * header barrier, a list container and a title. inflate builds the tree and passes it to bind.
 * bind finds each child by ID, and it either returns a holder with all four or throws, naming the
 * first one missing. getRoot gives callers the ConstraintLayout to set as content.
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

public final class ActivityMissionsBinding implements ViewBinding {
  /**
   * The root of the bound tree, which bind has already cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final Barrier headerBarrier;

  /**
   * A LinearLayout container whose children are not fixed by this layout binding. Only the
   * container itself must exist.
   */
  @NonNull
  public final LinearLayout missionsList;

  @NonNull
  public final TextView title;

  /**
   * Callable only from bind, once each of the four views has been found.
   */
  private ActivityMissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull Barrier headerBarrier,
      @NonNull LinearLayout missionsList, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.headerBarrier = headerBarrier;
    this.missionsList = missionsList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated with attachment false and added only by addView when asked, so it is
   * never added twice. Asking for attachment requires a non-null parent.
   */
  @NonNull
  public static ActivityMissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_missions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMissionsBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment comes before its lookup, so breaking out leaves id on the view that was
    // not found.
    missingId: {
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

      id = R.id.missionsList;
      LinearLayout missionsList = ViewBindings.findChildViewById(rootView, id);
      if (missionsList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound tree's root is not a ConstraintLayout.
      return new ActivityMissionsBinding((ConstraintLayout) rootView, backButton, headerBarrier,
          missionsList, title);
    }
    // Only a break reaches this line. For example, if missionsList is absent, the message ends
    // with a name such as package:id/missionsList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
