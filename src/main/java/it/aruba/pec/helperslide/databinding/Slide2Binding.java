/*
 * Keeps direct references to the views of the slide2 layout so callers can reach them without
 * repeated lookups. Either inflate overload turns the layout into a view tree, optionally adds it
 * to a parent, and hands the root to bind. bind looks up each id under that root and passes the
 * results to the private constructor. Eleven views are required and make bind throw when absent;
 * the other eleven guidelines are stored as found and may be null. Every field is final, so a
 * binding never changes once built.
 */
package it.aruba.pec.helperslide.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.aruba.pec.helperslide.R;

import androidx.constraintlayout.widget.Guideline;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

// Binds the views of R.layout.slide2
public final class Slide2Binding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the given view to ConstraintLayout, so only a
   * ConstraintLayout root can produce a binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Required: bind throws before construction if this id is not found, so this field, like every
   * NonNull field, is never null on a built binding.
   */
  @NonNull
  public final LinearLayout LinearForTitleAndDesc;

  /**
   * Optional: bind stores whatever the lookup returns without checking it, so callers must test
   * this and the other Nullable guidelines for null before use.
   */
  @Nullable
  public final Guideline bottom2Guideline;

  @NonNull
  public final Guideline bottomGuideline;

  @Nullable
  public final Guideline bottomLineForImg;

  @Nullable
  public final Guideline bottomUpGuideline;

  @NonNull
  public final TextView descriptor;

  @NonNull
  public final Guideline left2Guideline;

  @NonNull
  public final Guideline leftGuideline;

  @Nullable
  public final Guideline leftLineForImg;

  @Nullable
  public final Guideline logoLeftGuideline;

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

  @Nullable
  public final Guideline rightLineForImg;

  @NonNull
  public final TextView title;

  @Nullable
  public final Guideline top2Guideline;

  @NonNull
  public final Guideline topGuideline;

  @Nullable
  public final Guideline topImgGuideline;

  @Nullable
  public final Guideline topLineForImg;

  /**
   * Private so that instances come only from bind, which has already checked the required views;
   * arguments follow the field order.
   */
  private Slide2Binding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout LinearForTitleAndDesc,
      @Nullable Guideline bottom2Guideline, @NonNull Guideline bottomGuideline,
      @Nullable Guideline bottomLineForImg, @Nullable Guideline bottomUpGuideline,
      @NonNull TextView descriptor, @NonNull Guideline left2Guideline,
      @NonNull Guideline leftGuideline, @Nullable Guideline leftLineForImg,
      @Nullable Guideline logoLeftGuideline, @Nullable Guideline logoRightGuideline,
      @NonNull ImageView miImage, @NonNull Guideline middleGuideline,
      @Nullable Guideline right2Guideline, @NonNull Guideline right3Guideline,
      @NonNull Guideline rightGuideline, @Nullable Guideline rightLineForImg, @NonNull TextView title,
      @Nullable Guideline top2Guideline, @NonNull Guideline topGuideline,
      @Nullable Guideline topImgGuideline, @Nullable Guideline topLineForImg) {
    this.rootView = rootView;
    this.LinearForTitleAndDesc = LinearForTitleAndDesc;
    this.bottom2Guideline = bottom2Guideline;
    this.bottomGuideline = bottomGuideline;
    this.bottomLineForImg = bottomLineForImg;
    this.bottomUpGuideline = bottomUpGuideline;
    this.descriptor = descriptor;
    this.left2Guideline = left2Guideline;
    this.leftGuideline = leftGuideline;
    this.leftLineForImg = leftLineForImg;
    this.logoLeftGuideline = logoLeftGuideline;
    this.logoRightGuideline = logoRightGuideline;
    this.miImage = miImage;
    this.middleGuideline = middleGuideline;
    this.right2Guideline = right2Guideline;
    this.right3Guideline = right3Guideline;
    this.rightGuideline = rightGuideline;
    this.rightLineForImg = rightLineForImg;
    this.title = title;
    this.top2Guideline = top2Guideline;
    this.topGuideline = topGuideline;
    this.topImgGuideline = topImgGuideline;
    this.topLineForImg = topLineForImg;
  }

  /**
   * Returns the ConstraintLayout given to bind, the view to place in an activity or container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static Slide2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is used directly in addView.
   */
  @NonNull
  public static Slide2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from the parent
    // while still returning the layout's own root, which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.slide2, parent, false);
    // Adding the view by hand gives the same result as attaching during inflation while keeping
    // the layout root for binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the ids in a fixed order, and id always holds the id last looked up, so a null required
   * lookup that breaks out leaves id naming exactly that view. For example, if descriptor and
   * title are both absent, descriptor is checked first and is the one reported.
   */
  @NonNull
  public static Slide2Binding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id; the other views may be null.
    int id;
    missingId: {
      id = R.id.LinearForTitleAndDesc;
      // The cast throws ClassCastException if a view with this id exists but is of another type.
      LinearLayout LinearForTitleAndDesc = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (LinearForTitleAndDesc == null) {
        // Leaves the labeled block with id still set to R.id.LinearForTitleAndDesc, skipping every
        // later lookup.
        break missingId;
      }

      // No null check follows, so an absent optional guideline simply becomes a null field.
      id = R.id.bottom2_guideline;
      Guideline bottom2Guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);

      id = R.id.bottom_guideline;
      Guideline bottomGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.bottomLine_forImg;
      Guideline bottomLineForImg = (Guideline) ViewBindings.findChildViewById(rootView, id);

      id = R.id.bottomUp_guideline;
      Guideline bottomUpGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);

      id = R.id.descriptor;
      TextView descriptor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptor == null) {
        break missingId;
      }

      id = R.id.left2_guideline;
      Guideline left2Guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (left2Guideline == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.leftLine_forImg;
      Guideline leftLineForImg = (Guideline) ViewBindings.findChildViewById(rootView, id);

      id = R.id.logo_left_guideline;
      Guideline logoLeftGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);

      id = R.id.logo_right_guideline;
      Guideline logoRightGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);

      id = R.id.mi_image;
      ImageView miImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (miImage == null) {
        break missingId;
      }

      id = R.id.middle_guideline;
      Guideline middleGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (middleGuideline == null) {
        break missingId;
      }

      id = R.id.right2_guideline;
      Guideline right2Guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);

      id = R.id.right3_guideline;
      Guideline right3Guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (right3Guideline == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.rightLine_forImg;
      Guideline rightLineForImg = (Guideline) ViewBindings.findChildViewById(rootView, id);

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top2_guideline;
      Guideline top2Guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);

      id = R.id.top_guideline;
      Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.topImg_guideline;
      Guideline topImgGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);

      id = R.id.topLine_forImg;
      Guideline topLineForImg = (Guideline) ViewBindings.findChildViewById(rootView, id);

      // Reached only when all eleven required lookups succeeded; a root that is not a
      // ConstraintLayout fails this cast instead of reaching the throw below.
      return new Slide2Binding((ConstraintLayout) rootView, LinearForTitleAndDesc, bottom2Guideline,
          bottomGuideline, bottomLineForImg, bottomUpGuideline, descriptor, left2Guideline,
          leftGuideline, leftLineForImg, logoLeftGuideline, logoRightGuideline, miImage,
          middleGuideline, right2Guideline, right3Guideline, rightGuideline, rightLineForImg, title,
          top2Guideline, topGuideline, topImgGuideline, topLineForImg);
    }
    // Turns the numeric id into its full resource name so the message names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the first missing required view as a NullPointerException; no binding is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
