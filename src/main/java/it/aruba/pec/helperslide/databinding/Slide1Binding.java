/*
 * Turns the slide1 layout into one object whose final fields give typed access to its title and
 * description texts, a logo and an image, a container view and a set of guidelines. Fourteen
 * children are required and three guidelines are optional; the optional ones are stored as null
 * when the layout lacks them. Both inflate overloads inflate the XML without attaching it,
 * optionally add the root to the parent, and hand it to bind. bind either builds the binding
 * through the private constructor or throws naming the first missing required id.
 */
package it.aruba.pec.helperslide.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.aruba.pec.helperslide.R;

public final class Slide1Binding implements ViewBinding {
  /**
   * The inflated layout root that getRoot returns; every other field is a descendant of it found
   * by id in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View LinearForTitleAndDesc;

  @NonNull
  public final Guideline bottom2Guideline;

  @NonNull
  public final Guideline bottomGuideline;

  /**
   * May be null: bind accepts a layout without this guideline, so callers must check for null
   * before using it; the same holds for logoRightGuideline and right2Guideline.
   */
  @Nullable
  public final Guideline bottomUpGuideline;

  @NonNull
  public final TextView descriptor;

  @NonNull
  public final Guideline left2Guideline;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final ImageView logo;

  @Nullable
  public final Guideline logoRightGuideline;

  @NonNull
  public final ImageView miImage;

  @NonNull
  public final Guideline middleGuideline;

  @Nullable
  public final Guideline right2Guideline;

  @NonNull
  public final Guideline right3Guideline;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final TextView title;

  @NonNull
  public final Guideline top2Guideline;

  @NonNull
  public final Guideline topGuideline;

  private Slide1Binding(@NonNull ConstraintLayout rootView,
      @NonNull View LinearForTitleAndDesc, @NonNull Guideline bottom2Guideline,
      @NonNull Guideline bottomGuideline, @Nullable Guideline bottomUpGuideline,
      @NonNull TextView descriptor, @NonNull Guideline left2Guideline,
      @NonNull Guideline leftGuideline, @NonNull ImageView logo,
      @Nullable Guideline logoRightGuideline, @NonNull ImageView miImage,
      @NonNull Guideline middleGuideline, @Nullable Guideline right2Guideline,
      @NonNull Guideline right3Guideline, @NonNull Guideline rightGuideline,
      @NonNull TextView title, @NonNull Guideline top2Guideline,
      @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.LinearForTitleAndDesc = LinearForTitleAndDesc;
    this.bottom2Guideline = bottom2Guideline;
    this.bottomGuideline = bottomGuideline;
    this.bottomUpGuideline = bottomUpGuideline;
    this.descriptor = descriptor;
    this.left2Guideline = left2Guideline;
    this.leftGuideline = leftGuideline;
    this.logo = logo;
    this.logoRightGuideline = logoRightGuideline;
    this.miImage = miImage;
    this.middleGuideline = middleGuideline;
    this.right2Guideline = right2Guideline;
    this.right3Guideline = right3Guideline;
    this.rightGuideline = rightGuideline;
    this.title = title;
    this.top2Guideline = top2Guideline;
    this.topGuideline = topGuideline;
  }

  /**
   * Returns the same root on every call, narrowed to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no LayoutParams are generated for the root and the caller attaches
   * it later.
   */
  @NonNull
  public static Slide1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Slide1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the layout's own root is returned; the parent is used only to build
    // LayoutParams.
    View root = inflater.inflate(R.layout.slide1, parent, false);
    // attachToParent true with a null parent throws NullPointerException here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Required ids are checked in alphabetical order and the first one absent is the one reported;
   * the optional guidelines never stop the lookup.
   */
  @NonNull
  public static Slide1Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below. Optional children may be null.
    int id;
    missingId: {
      id = R.id.LinearForTitleAndDesc;
      View LinearForTitleAndDesc = ViewBindings.findChildViewById(rootView, id);
      if (LinearForTitleAndDesc == null) {
        break missingId;
      }

      id = R.id.bottom2_guideline;
      Guideline bottom2Guideline = ViewBindings.findChildViewById(rootView, id);
      if (bottom2Guideline == null) {
        break missingId;
      }

      id = R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      // Looked up with the literal id and without assigning id, so a null result never reaches the
      // exception; id still holds bottom_guideline, and the next step overwrites it.
      Guideline bottomUpGuideline = ViewBindings.findChildViewById(rootView, R.id.bottomUp_guideline);

      id = R.id.descriptor;
      TextView descriptor = ViewBindings.findChildViewById(rootView, id);
      if (descriptor == null) {
        break missingId;
      }

      id = R.id.left2_guideline;
      Guideline left2Guideline = ViewBindings.findChildViewById(rootView, id);
      if (left2Guideline == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // Optional like bottomUpGuideline: a null result is kept and stored in the field.
      Guideline logoRightGuideline = ViewBindings.findChildViewById(rootView, R.id.logo_right_guideline);

      id = R.id.mi_image;
      ImageView miImage = ViewBindings.findChildViewById(rootView, id);
      if (miImage == null) {
        break missingId;
      }

      id = R.id.middle_guideline;
      Guideline middleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (middleGuideline == null) {
        break missingId;
      }

      // Optional; right3_guideline and right_guideline that follow are still required.
      Guideline right2Guideline = ViewBindings.findChildViewById(rootView, R.id.right2_guideline);

      id = R.id.right3_guideline;
      Guideline right3Guideline = ViewBindings.findChildViewById(rootView, id);
      if (right3Guideline == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top2_guideline;
      Guideline top2Guideline = ViewBindings.findChildViewById(rootView, id);
      if (top2Guideline == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      // The cast runs only after every required lookup succeeds, so a root that is not a
      // ConstraintLayout fails with ClassCastException instead of the missing-view message.
      return new Slide1Binding((ConstraintLayout) rootView, LinearForTitleAndDesc, bottom2Guideline,
          bottomGuideline, bottomUpGuideline, descriptor, left2Guideline, leftGuideline, logo,
          logoRightGuideline, miImage, middleGuideline, right2Guideline, right3Guideline,
          rightGuideline, title, top2Guideline, topGuideline);
    }
    // Reached only through a break, so id always names a required view; getResourceName gives its
    // full name, in the form package:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
