/*
 * Gives typed references to one sensor item, rooted at a MaterialCardView: a proximity progress
 * bar, label, meta and value texts, and a status dot image. Any inflate path runs bind, which
 * resolves five ids in a fixed order and builds the instance only if all are found; otherwise it
 * throws NullPointerException with the first missing id's name. Taking a parent lets the card
 * receive layout params from a container without being attached to it.
 */
package com.misavia.ultrasonic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.misavia.ultrasonic.R;

/**
 * Unlike the screen bindings, the root here is a MaterialCardView, so getRoot returns that type.
 */
public final class ItemSensorBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ProgressBar proximityBar;

  @NonNull
  public final TextView sensorLabel;

  @NonNull
  public final TextView sensorMeta;

  @NonNull
  public final TextView sensorValue;

  @NonNull
  public final ImageView statusDot;

  private ItemSensorBinding(@NonNull MaterialCardView rootView, @NonNull ProgressBar proximityBar,
      @NonNull TextView sensorLabel, @NonNull TextView sensorMeta, @NonNull TextView sensorValue,
      @NonNull ImageView statusDot) {
    this.rootView = rootView;
    this.proximityBar = proximityBar;
    this.sensorLabel = sensorLabel;
    this.sensorMeta = sensorMeta;
    this.sensorValue = sensorValue;
    this.statusDot = statusDot;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSensorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the card itself; with true the inflater would
    // return parent, and the cast in bind would fail.
    View root = inflater.inflate(R.layout.item_sensor, parent, false);
    // Requires a non-null parent when the flag is true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSensorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks to the throw after this block, carrying the id that was not
    // found.
    missingId: {
      // Checked first, so a missing proximityBar is reported ahead of any other missing view.
      id = R.id.proximityBar;
      ProgressBar proximityBar = ViewBindings.findChildViewById(rootView, id);
      if (proximityBar == null) {
        break missingId;
      }

      id = R.id.sensorLabel;
      TextView sensorLabel = ViewBindings.findChildViewById(rootView, id);
      if (sensorLabel == null) {
        break missingId;
      }

      id = R.id.sensorMeta;
      TextView sensorMeta = ViewBindings.findChildViewById(rootView, id);
      if (sensorMeta == null) {
        break missingId;
      }

      id = R.id.sensorValue;
      TextView sensorValue = ViewBindings.findChildViewById(rootView, id);
      if (sensorValue == null) {
        break missingId;
      }

      id = R.id.statusDot;
      ImageView statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      // A root that is not a MaterialCardView makes this cast throw ClassCastException.
      return new ItemSensorBinding((MaterialCardView) rootView, proximityBar, sensorLabel,
          sensorMeta, sensorValue, statusDot);
    }
    // The resolved package:id/name string tells which required child the item layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
