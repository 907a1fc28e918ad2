/*
 * Gives typed, ready-found references to the operator home layout's views so callers avoid
 * repeated id lookups. Both inflate overloads end in bind, and bind can also be called on a view
 * tree that is already inflated. bind resolves eleven child ids in a fixed order and builds an
 * instance only when every one is found. Otherwise it throws NullPointerException naming the first
 * id that was not found. All fields are final and set once, so an instance stays tied to the
 * single view tree it was bound from.
 */
package com.misavia.ultrasonic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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
 * Instances come only from bind, because the constructor is private, so every field is guaranteed
 * to hold a view that was present at bind time.
 */
public final class ActivityOperatorHomeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; typed ConstraintLayout because bind casts the root
   * view to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GridLayout actionGrid;

  @NonNull
  public final ImageView batteryIcon;

  @NonNull
  public final TextView batteryText;

  @NonNull
  public final TextView connText;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final MaterialButton logoutButton;

  @NonNull
  public final LinearLayout missionTimeline;

  @NonNull
  public final HorizontalScrollView missionTimelineScroll;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final TextView title;

  /**
   * Does no checks of its own; it relies on bind having rejected any null lookup before calling
   * it.
   */
  private ActivityOperatorHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull GridLayout actionGrid, @NonNull ImageView batteryIcon,
      @NonNull TextView batteryText, @NonNull TextView connText, @NonNull LinearLayout footer,
      @NonNull Barrier headerBarrier, @NonNull MaterialButton logoutButton,
      @NonNull LinearLayout missionTimeline, @NonNull HorizontalScrollView missionTimelineScroll,
      @NonNull LinearLayout statusBar, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionGrid = actionGrid;
    this.batteryIcon = batteryIcon;
    this.batteryText = batteryText;
    this.connText = connText;
    this.footer = footer;
    this.headerBarrier = headerBarrier;
    this.logoutButton = logoutButton;
    this.missionTimeline = missionTimeline;
    this.missionTimelineScroll = missionTimelineScroll;
    this.statusBar = statusBar;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOperatorHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOperatorHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here so that parent only supplies layout params, and the inflater
    // returns the inflated root itself; passing true would return the parent instead, and bind
    // would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_operator_home, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOperatorHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break below skips the return and falls through to the throw, with id still holding the
    // lookup that failed.
    missingId: {
      // Lookups run in this order and stop at the first null; if both statusBar and title are
      // absent, only statusBar is reported.
      id = R.id.actionGrid;
      GridLayout actionGrid = ViewBindings.findChildViewById(rootView, id);
      if (actionGrid == null) {
        break missingId;
      }

      id = R.id.batteryIcon;
      ImageView batteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (batteryIcon == null) {
        break missingId;
      }

      id = R.id.batteryText;
      TextView batteryText = ViewBindings.findChildViewById(rootView, id);
      if (batteryText == null) {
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

      id = R.id.logoutButton;
      MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.missionTimeline;
      LinearLayout missionTimeline = ViewBindings.findChildViewById(rootView, id);
      if (missionTimeline == null) {
        break missingId;
      }

      id = R.id.missionTimelineScroll;
      HorizontalScrollView missionTimelineScroll = ViewBindings.findChildViewById(rootView, id);
      if (missionTimelineScroll == null) {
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

      // Casting the root fails with ClassCastException rather than NullPointerException if the
      // layout's top view is not a ConstraintLayout.
      return new ActivityOperatorHomeBinding((ConstraintLayout) rootView, actionGrid, batteryIcon,
          batteryText, connText, footer, headerBarrier, logoutButton, missionTimeline,
          missionTimelineScroll, statusBar, title);
    }
    // The resource name, in the form package:id/name, makes the exception message point at the
    // exact view id that is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
