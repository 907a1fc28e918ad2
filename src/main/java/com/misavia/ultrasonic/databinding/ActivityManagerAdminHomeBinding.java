/*
 * Ties the manager/admin home layout, activity_manager_admin_home, to ten typed child views plus
 * its ConstraintLayout root. The two inflate overloads create the tree and route it into bind.
 * bind queries the children one ID at a time, in the same order as the constructor parameters. It
 * builds the holder only if all ten are present. If a child is missing, the method stops at that
 * child and throws an exception naming its resource, so nothing is returned in a half-filled
 * state.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.misavia.ultrasonic.R;

public final class ActivityManagerAdminHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot. Because of the cast in bind, this is the same object that was passed to
   * bind.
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
  public final TextView commandStatus;

  @NonNull
  public final TextView connText;

  @NonNull
  public final LinearLayout footer;

  /**
   * Listed with the views, so this Barrier must also exist under the root or bind throws.
   */
  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final MaterialButton logoutButton;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final TextView title;

  private ActivityManagerAdminHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull GridLayout actionGrid, @NonNull ImageView batteryIcon,
      @NonNull TextView batteryText, @NonNull TextView commandStatus, @NonNull TextView connText,
      @NonNull LinearLayout footer, @NonNull Barrier headerBarrier,
      @NonNull MaterialButton logoutButton, @NonNull LinearLayout statusBar,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.actionGrid = actionGrid;
    this.batteryIcon = batteryIcon;
    this.batteryText = batteryText;
    this.commandStatus = commandStatus;
    this.connText = connText;
    this.footer = footer;
    this.headerBarrier = headerBarrier;
    this.logoutButton = logoutButton;
    this.statusBar = statusBar;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment. The caller is responsible for placing getRoot
   * into a window or container.
   */
  @NonNull
  public static ActivityManagerAdminHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if any, informs the layout parameters during inflation. Adding the root to the
   * parent happens only through addView when attachToParent is true, so a true flag with a null
   * parent cannot be attached.
   */
  @NonNull
  public static ActivityManagerAdminHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_manager_admin_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManagerAdminHomeBinding bind(@NonNull View rootView) {
    int id;
    // Because id is written before each lookup, the value left when a break exits this block is
    // exactly the ID of the missing view. Lookups after it are skipped.
    missingId: {
      // The lookup order matches the constructor's parameter order. Reordering the steps changes
      // which missing view gets reported first when several are absent.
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

      id = R.id.logoutButton;
      MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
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

      // The cast to ConstraintLayout assumes the layout's root element has that type. A different
      // root throws ClassCastException rather than the NullPointerException below.
      return new ActivityManagerAdminHomeBinding((ConstraintLayout) rootView, actionGrid,
          batteryIcon, batteryText, commandStatus, connText, footer, headerBarrier, logoutButton,
          statusBar, title);
    }
    // Converts the numeric id back to its resource name. For example, if logoutButton is absent,
    // the message ends with a name such as package:id/logoutButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
