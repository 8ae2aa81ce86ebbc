/*
 * Binds the purchase screen's already inflated view tree; this class has no inflate, so the caller
 * passes in a root that must be a ConstraintLayout. bind looks up, in a fixed order, the
 * free-trial button, three cards with their item layouts and radio images, the saving and price
 * texts, the billing and legal texts, and a ViewPager2. It then builds a holder of final public
 * fields. The guidelines and linear layouts are required to exist and are passed to the
 * constructor, but they are not kept as fields. Any missing required child stops binding with a
 * NullPointerException naming that child.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager2.widget.ViewPager2;

import com.braderia.ivibrate.phone.vibrator.R;

/**
 * Every field is final and set once in the constructor; with no stored root and no getRoot,
 * whoever calls bind has to keep the top-level view.
 */
public final class PurchasePageBinding {
  @NonNull
  public final ConstraintLayout btnFreeTrial;

  @NonNull
  public final CardView cv1;

  @NonNull
  public final CardView cv2;

  @NonNull
  public final CardView cv3;

  @NonNull
  public final RelativeLayout layoutPurchaseItem1;

  @NonNull
  public final RelativeLayout layoutPurchaseItem2;

  @NonNull
  public final RelativeLayout layoutPurchaseItem3;

  @NonNull
  public final RelativeLayout layoutSaving;

  @NonNull
  public final ImageView radio1;

  @NonNull
  public final ImageView radio2;

  @NonNull
  public final ImageView radio3;

  @NonNull
  public final TextView tvFreeTrial;

  @NonNull
  public final TextView tvMonthly;

  @NonNull
  public final TextView tvMonthlyFreeTrial;

  @NonNull
  public final TextView tvOneTime;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvRecurringBilling;

  @NonNull
  public final TextView tvRestorePurchase;

  @NonNull
  public final TextView tvSavingPercentage;

  @NonNull
  public final TextView tvTermsOfUse;

  @NonNull
  public final TextView tvYearlyFreeTrial;

  @NonNull
  public final TextView tvYearlyTotal;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Besides the exposed views, this takes the root, four guidelines (guideline12 may be null) and
   * three linear layouts; the body assigns none of these extra arguments to a field, so they do
   * not outlive construction.
   */
  private PurchasePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnFreeTrial, @NonNull CardView cv1, @NonNull CardView cv2,
      @NonNull CardView cv3, @NonNull Guideline guideline10, @Nullable Guideline guideline12,
      @NonNull Guideline guideline5, @NonNull Guideline guideline7,
      @NonNull RelativeLayout layoutPurchaseItem1, @NonNull RelativeLayout layoutPurchaseItem2,
      @NonNull RelativeLayout layoutPurchaseItem3, @NonNull RelativeLayout layoutSaving,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout9,
      @NonNull LinearLayout pageIndicatorId, @NonNull ImageView radio1, @NonNull ImageView radio2,
      @NonNull ImageView radio3, @NonNull TextView tvFreeTrial, @NonNull TextView tvMonthly,
      @NonNull TextView tvMonthlyFreeTrial, @NonNull TextView tvOneTime,
      @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvRecurringBilling,
      @NonNull TextView tvRestorePurchase, @NonNull TextView tvSavingPercentage,
      @NonNull TextView tvTermsOfUse, @NonNull TextView tvYearlyFreeTrial,
      @NonNull TextView tvYearlyTotal, @NonNull ViewPager2 viewPager) {
    this.btnFreeTrial = btnFreeTrial;
    this.cv1 = cv1;
    this.cv2 = cv2;
    this.cv3 = cv3;
    this.layoutPurchaseItem1 = layoutPurchaseItem1;
    this.layoutPurchaseItem2 = layoutPurchaseItem2;
    this.layoutPurchaseItem3 = layoutPurchaseItem3;
    this.layoutSaving = layoutSaving;
    this.radio1 = radio1;
    this.radio2 = radio2;
    this.radio3 = radio3;
    this.tvFreeTrial = tvFreeTrial;
    this.tvMonthly = tvMonthly;
    this.tvMonthlyFreeTrial = tvMonthlyFreeTrial;
    this.tvOneTime = tvOneTime;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvRecurringBilling = tvRecurringBilling;
    this.tvRestorePurchase = tvRestorePurchase;
    this.tvSavingPercentage = tvSavingPercentage;
    this.tvTermsOfUse = tvTermsOfUse;
    this.tvYearlyFreeTrial = tvYearlyFreeTrial;
    this.tvYearlyTotal = tvYearlyTotal;
    this.viewPager = viewPager;
  }

  @NonNull
  public static PurchasePageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The lookups run in the same order as the constructor parameters. On the first null, the
    // break carries that view's id to the throw. For example, a layout that has every view up to
    // tv_monthly but lacks tv_monthly gives a message ending in the qualified name of tv_monthly.
    missingId: {
      id = R.id.btn_free_trial;
      ConstraintLayout btnFreeTrial = rootView.findViewById(id);
      if (btnFreeTrial == null) {
        break missingId;
      }

      id = R.id.cv1;
      CardView cv1 = rootView.findViewById(id);
      if (cv1 == null) {
        break missingId;
      }

      id = R.id.cv2;
      CardView cv2 = rootView.findViewById(id);
      if (cv2 == null) {
        break missingId;
      }

      id = R.id.cv3;
      CardView cv3 = rootView.findViewById(id);
      if (cv3 == null) {
        break missingId;
      }

      // guideline10, guideline5 and guideline7 are required even though no field holds them, so a
      // layout that lacks any of them fails binding.
      id = R.id.guideline10;
      Guideline guideline10 = rootView.findViewById(id);
      if (guideline10 == null) {
        break missingId;
      }

      // Optional: not every layout variant has this guideline
      Guideline guideline12 = rootView.findViewById(R.id.guideline12);

      // guideline12 is looked up without assigning id, so its absence never reaches the throw; id
      // is set again here before the next required check.
      id = R.id.guideline5;
      Guideline guideline5 = rootView.findViewById(id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = rootView.findViewById(id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.layout_purchase_item1;
      RelativeLayout layoutPurchaseItem1 = rootView.findViewById(id);
      if (layoutPurchaseItem1 == null) {
        break missingId;
      }

      id = R.id.layout_purchase_item2;
      RelativeLayout layoutPurchaseItem2 = rootView.findViewById(id);
      if (layoutPurchaseItem2 == null) {
        break missingId;
      }

      id = R.id.layout_purchase_item3;
      RelativeLayout layoutPurchaseItem3 = rootView.findViewById(id);
      if (layoutPurchaseItem3 == null) {
        break missingId;
      }

      id = R.id.layout_saving;
      RelativeLayout layoutSaving = rootView.findViewById(id);
      if (layoutSaving == null) {
        break missingId;
      }

      // linearLayout2, linearLayout9 and pageIndicatorId are checked only for presence; like the
      // guidelines, they are handed to the constructor and dropped there.
      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout9;
      LinearLayout linearLayout9 = rootView.findViewById(id);
      if (linearLayout9 == null) {
        break missingId;
      }

      id = R.id.pageIndicatorId;
      LinearLayout pageIndicatorId = rootView.findViewById(id);
      if (pageIndicatorId == null) {
        break missingId;
      }

      // radio1 to radio3 are resolved in numeric order, so when several are absent the
      // lowest-numbered one is the one reported.
      id = R.id.radio1;
      ImageView radio1 = rootView.findViewById(id);
      if (radio1 == null) {
        break missingId;
      }

      id = R.id.radio2;
      ImageView radio2 = rootView.findViewById(id);
      if (radio2 == null) {
        break missingId;
      }

      id = R.id.radio3;
      ImageView radio3 = rootView.findViewById(id);
      if (radio3 == null) {
        break missingId;
      }

      id = R.id.tv_free_trial;
      TextView tvFreeTrial = rootView.findViewById(id);
      if (tvFreeTrial == null) {
        break missingId;
      }

      id = R.id.tv_monthly;
      TextView tvMonthly = rootView.findViewById(id);
      if (tvMonthly == null) {
        break missingId;
      }

      id = R.id.tv_monthly_free_trial;
      TextView tvMonthlyFreeTrial = rootView.findViewById(id);
      if (tvMonthlyFreeTrial == null) {
        break missingId;
      }

      id = R.id.tv_one_time;
      TextView tvOneTime = rootView.findViewById(id);
      if (tvOneTime == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = rootView.findViewById(id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_recurring_billing;
      TextView tvRecurringBilling = rootView.findViewById(id);
      if (tvRecurringBilling == null) {
        break missingId;
      }

      id = R.id.tv_restore_purchase;
      TextView tvRestorePurchase = rootView.findViewById(id);
      if (tvRestorePurchase == null) {
        break missingId;
      }

      id = R.id.tv_saving_percentage;
      TextView tvSavingPercentage = rootView.findViewById(id);
      if (tvSavingPercentage == null) {
        break missingId;
      }

      id = R.id.tv_terms_of_use;
      TextView tvTermsOfUse = rootView.findViewById(id);
      if (tvTermsOfUse == null) {
        break missingId;
      }

      id = R.id.tv_yearly_free_trial;
      TextView tvYearlyFreeTrial = rootView.findViewById(id);
      if (tvYearlyFreeTrial == null) {
        break missingId;
      }

      id = R.id.tv_yearly_total;
      TextView tvYearlyTotal = rootView.findViewById(id);
      if (tvYearlyTotal == null) {
        break missingId;
      }

      // The resource entry is viewpager2 while the field is viewPager; the message and the layout
      // both use the entry name, so search by that when the layout changes.
      id = R.id.viewpager2;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast comes last, after every lookup succeeds, so a root that has all the children but
      // is not a ConstraintLayout throws ClassCastException. guideline12 is the only argument here
      // that can be null.
      return new PurchasePageBinding((ConstraintLayout) rootView, btnFreeTrial, cv1, cv2, cv3,
          guideline10, guideline12, guideline5, guideline7, layoutPurchaseItem1, layoutPurchaseItem2,
          layoutPurchaseItem3, layoutSaving, linearLayout2, linearLayout9, pageIndicatorId, radio1,
          radio2, radio3, tvFreeTrial, tvMonthly, tvMonthlyFreeTrial, tvOneTime, tvPrivacyPolicy,
          tvRecurringBilling, tvRestorePurchase, tvSavingPercentage, tvTermsOfUse, tvYearlyFreeTrial,
          tvYearlyTotal, viewPager);
    }
    // getResourceName turns the numeric id back into its qualified package, type and entry name
    // for the message; it throws Resources.NotFoundException if the root's resources do not know
    // the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
