/*
 * Turns the layout_for_bottom_navigator layout into one object whose final fields give typed
 * access to its child views: a ViewPager, two buttons, two LinearLayouts and a set of guidelines.
 * Both inflate overloads inflate the XML without attaching it, add the root to the parent by hand
 * if asked, and then pass the root to bind. bind looks up every child by id and either builds the
 * binding through the private constructor or throws naming the first id it could not find. Every
 * child is required, so a constructed binding never holds a null view.
 */
package it.aruba.pec.helperslide.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.aruba.pec.helperslide.R;

public final class LayoutForBottomNavigatorBinding implements ViewBinding {
  /**
   * The inflated layout root that getRoot returns; every public field is a descendant of this view
   * found by id in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Named exactly after the id LinearBall, while other fields are converted from snake_case ids,
   * e.g. btn_next becomes btnNext.
   */
  @NonNull
  public final LinearLayout LinearBall;

  @NonNull
  public final Guideline bottom2Guideline;

  @NonNull
  public final Guideline bottomForBallGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final LinearLayout layoutBottomNavigator;

  @NonNull
  public final Guideline left2Guideline;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline leftGuidelineForBall;

  @NonNull
  public final Guideline right2Guideline;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final Guideline rightGuidelineForBall;

  @NonNull
  public final Guideline topForBallGuideline;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after all fifteen
   * child lookups have succeeded.
   */
  private LayoutForBottomNavigatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout LinearBall, @NonNull Guideline bottom2Guideline,
      @NonNull Guideline bottomForBallGuideline, @NonNull Guideline bottomGuideline,
      @NonNull Button btnNext, @NonNull Button btnSkip, @NonNull LinearLayout layoutBottomNavigator,
      @NonNull Guideline left2Guideline, @NonNull Guideline leftGuideline,
      @NonNull Guideline leftGuidelineForBall, @NonNull Guideline right2Guideline,
      @NonNull Guideline rightGuideline, @NonNull Guideline rightGuidelineForBall,
      @NonNull Guideline topForBallGuideline, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.LinearBall = LinearBall;
    this.bottom2Guideline = bottom2Guideline;
    this.bottomForBallGuideline = bottomForBallGuideline;
    this.bottomGuideline = bottomGuideline;
    this.btnNext = btnNext;
    this.btnSkip = btnSkip;
    this.layoutBottomNavigator = layoutBottomNavigator;
    this.left2Guideline = left2Guideline;
    this.leftGuideline = leftGuideline;
    this.leftGuidelineForBall = leftGuidelineForBall;
    this.right2Guideline = right2Guideline;
    this.rightGuideline = rightGuideline;
    this.rightGuidelineForBall = rightGuidelineForBall;
    this.topForBallGuideline = topForBallGuideline;
    this.viewPager = viewPager;
  }

  /**
   * Returns the same root on every call, narrowed from ViewBinding's View return type to
   * ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the parent generates no LayoutParams for the root; the caller must
   * attach the returned root itself.
   */
  @NonNull
  public static LayoutForBottomNavigatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutForBottomNavigatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so inflate returns the layout's own root rather than the parent;
    // the parent is used only to build LayoutParams from the root's layout attributes.
    View root = inflater.inflate(R.layout.layout_for_bottom_navigator, parent, false);
    // Attaching is done by hand after inflation; attachToParent true with a null parent throws
    // NullPointerException here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any exception from bind reaches the caller of inflate.
    return bind(root);
  }

  /**
   * Works on any view that was already inflated from this layout; ids are checked in alphabetical
   * order, so if both btn_next and view_pager are absent only btn_next is reported.
   */
  @NonNull
  public static LayoutForBottomNavigatorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.LinearBall;
      LinearLayout LinearBall = ViewBindings.findChildViewById(rootView, id);
      if (LinearBall == null) {
        break missingId;
      }

      id = R.id.bottom2_guideline;
      Guideline bottom2Guideline = ViewBindings.findChildViewById(rootView, id);
      if (bottom2Guideline == null) {
        break missingId;
      }

      id = R.id.bottomForBall_guideline;
      Guideline bottomForBallGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomForBallGuideline == null) {
        break missingId;
      }

      id = R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.layoutBottomNavigator;
      LinearLayout layoutBottomNavigator = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomNavigator == null) {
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

      id = R.id.left_guidelineForBall;
      Guideline leftGuidelineForBall = ViewBindings.findChildViewById(rootView, id);
      if (leftGuidelineForBall == null) {
        break missingId;
      }

      id = R.id.right2_guideline;
      Guideline right2Guideline = ViewBindings.findChildViewById(rootView, id);
      if (right2Guideline == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.right_guidelineForBall;
      Guideline rightGuidelineForBall = ViewBindings.findChildViewById(rootView, id);
      if (rightGuidelineForBall == null) {
        break missingId;
      }

      id = R.id.topForBall_guideline;
      Guideline topForBallGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topForBallGuideline == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a root that is not a ConstraintLayout
      // fails with ClassCastException rather than the missing-view message.
      return new LayoutForBottomNavigatorBinding((ConstraintLayout) rootView, LinearBall,
          bottom2Guideline, bottomForBallGuideline, bottomGuideline, btnNext, btnSkip,
          layoutBottomNavigator, left2Guideline, leftGuideline, leftGuidelineForBall,
          right2Guideline, rightGuideline, rightGuidelineForBall, topForBallGuideline, viewPager);
    }
    // Reached only through a break; getResourceName turns the stored integer id into its full
    // resource name, in the form package:id/btn_skip, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
