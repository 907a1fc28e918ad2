/*
 * Gives typed references to the web tool layout: back and reload buttons, a progress bar, a title
 * and a WebView. Every inflate path ends in bind, which checks five ids in order and throws
 * NullPointerException naming the first absent one. When all five are found, it wraps them in an
 * immutable instance rooted at a ConstraintLayout.
 */
package com.misavia.ultrasonic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.misavia.ultrasonic.R;

/**
 * Has a private constructor, so bind is the only route to an instance, and every field is non-null
 * once built.
 */
public final class ActivityWebtoolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialButton reloadButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final WebView webView;

  private ActivityWebtoolBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull ProgressBar progress,
      @NonNull MaterialButton reloadButton, @NonNull TextView title, @NonNull WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.progress = progress;
    this.reloadButton = reloadButton;
    this.title = title;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebtoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebtoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at the inflater so that the returned view is this layout's root,
    // which bind needs; parent still shapes its layout params.
    View root = inflater.inflate(R.layout.activity_webtool, parent, false);
    // A null parent together with a true flag fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebtoolBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips construction and reaches the throw, with id set to the
    // failed lookup.
    missingId: {
      // The order decides which view is named: if progress and webView are both missing, progress
      // is reported.
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.reloadButton;
      MaterialButton reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Throws ClassCastException instead if the root view is not a ConstraintLayout.
      return new ActivityWebtoolBinding((ConstraintLayout) rootView, backButton, progress,
          reloadButton, title, webView);
    }
    // Turns the numeric id into its package:id/name form for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
