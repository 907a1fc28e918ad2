/*
 * Binds the activity_locations layout, a ConstraintLayout root with a back button, a header
 * barrier, a LinearLayout list container and a title. inflate creates the views and passes the
 * root to bind, which finds the four children by id and throws naming the first one that is
 * missing.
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

public final class ActivityLocationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final LinearLayout locationsList;

  @NonNull
  public final TextView title;

  /**
   * Called only from bind once all four views are found.
   */
  private ActivityLocationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull Barrier headerBarrier,
      @NonNull LinearLayout locationsList, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.headerBarrier = headerBarrier;
    this.locationsList = locationsList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root; attaching happens next, only
    // when asked.
    View root = inflater.inflate(R.layout.activity_locations, parent, false);
    // parent must be non-null here, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // id is set before each lookup so a break leaves it on the missing view. Example: if
    // locationsList is absent, backButton and headerBarrier are found, the block ends there and
    // title is never looked up.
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

      return new ActivityLocationsBinding((ConstraintLayout) rootView, backButton, headerBarrier,
          locationsList, title);
    }
    // Reached only through a break; getResourceName gives the missing id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
