/*
 * Lists purchasable multi-user subscription options as cards in a RecyclerView, one card per
 * InAppSku in the list given to the constructor. onCreateViewHolder inflates a card and caches its
 * Context. onBindViewHolder uses that Context for every string, colour and drawable lookup, so
 * binding depends on a view having been created first. Binding fills the trial and
 * introductory-price text, maps the product id to a seat count and a badge, and then restyles the
 * card if the SKU is already purchased. Taps are passed on as the adapter position to the
 * PaymentClickListener installed with setListener.
 */
package com.galsara.barcodetosheet.enterprise.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.enterprise.interfaces.PaymentClickListener;
import com.galsara.barcodetosheet.enterprise.models.InAppSku;

import java.util.ArrayList;

public class PaymentOptionAdapter extends RecyclerView.Adapter<PaymentOptionAdapter.PaymentHolder> {
    /**
     * Backing list; its size is the item count and it is indexed by adapter position, so it must
     * be non-null and any change to it needs the matching RecyclerView notify call.
     */
    private ArrayList<InAppSku> arrayListInAppSKU;
    private Activity mActivity;
    private Context mContext;
    /**
     * Receiver of card taps; it stays null until setListener is called, and the click handler
     * dereferences it.
     */
    PaymentClickListener paymentClickListener;
    public PaymentOptionAdapter(ArrayList<InAppSku> arrayListInAppSKU, Activity mActivity) {
        this.arrayListInAppSKU = arrayListInAppSKU;
        this.mActivity = mActivity;
    }

    @Override
    public PaymentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_subscription, parent, false);
        // Overwritten on every creation; binding can rely on it because RecyclerView always
        // creates a holder before binding one.
        mContext=parent.getContext();
        return new PaymentHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PaymentHolder holder, int position) {
        // Reads the item at the holder's current adapter position, which is the same indexing the
        // click handler uses.
        final InAppSku model = arrayListInAppSKU.get(holder.getAdapterPosition());

        // There is no else branch, so a null trial length leaves the trial row in whatever
        // visibility the layout or an earlier bind of this holder gave it.
        if (model.getFree_trial_days() != null) {

            holder.textViewFreeTrial.setVisibility(View.VISIBLE);
            // Example: with free_trial_days "7" the text is the localized label, one space, then
            // 7.
            String freeTrial = mContext.getString(R.string.text_free_trial_for) + " " + model.getFree_trial_days();
            holder.textViewFreeTrial.setText(freeTrial);

        }

        if (model.getIntroductory_price() != null) {
            holder.textViewIntroductoryPrice.setVisibility(View.VISIBLE);
            String introductorPrice = "\n" + mContext.getString(R.string.text_introductory_price) + "\n" + model.getIntroductory_price() + "\n" + mContext.getString(R.string.text_for_the_first_month);
            // Example: an introductory price of "$0.99" gives a blank first line, the label,
            // $0.99, the first-month note, a blank line, the regular-price notice and a trailing
            // newline.
            String regularPrice = introductorPrice + "\n\n" + mContext.getString(R.string.text_regular_prices_will_be_charged) + "\n";
            holder.textViewIntroductoryPrice.setText(regularPrice);
        }

        // Each tier is a separate if, not else-if, matched case-insensitively against a SKU id
        // held in string resources. An id that matches no tier leaves the seat count, label and
        // price unchanged. getProductId must not return null.
        if (model.getProductId().equalsIgnoreCase(mContext.getString(R.string.sku_monthly_3_user_subscription))) {
            // The large number is the tier's seat count (3 here), and the label under it reads as
            // users.
            holder.textViewPeriod.setText(Integer.toString(3));
            holder.textViewPeriodType.setText(R.string.text_users);
            // The price is shown exactly as the preformatted string on the model.
            holder.textViewPriceOriginal.setText(model.getPrice());
            holder.textViewMostPopular.setVisibility(View.GONE);
        }

        // The 5-user tier is the only one given the orange most-popular badge.
        if (model.getProductId().equalsIgnoreCase(mContext.getString(R.string.sku_monthly_5_user_subscription))) {
            holder.textViewPeriod.setText(Integer.toString(5));
            holder.textViewPeriodType.setText(R.string.text_users);
            holder.textViewPriceOriginal.setText(model.getPrice());
            holder.textViewMostPopular.setVisibility(View.VISIBLE);
            holder.textViewMostPopular.setText(R.string.text_most_popular);
            holder.textViewMostPopular.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.subscription_orange));
        }

        // For this tier the badge text and purple background are set, but the badge itself stays
        // hidden.
        if (model.getProductId().equalsIgnoreCase(mContext.getString(R.string.sku_monthly_10_user_subscription))) {
            holder.textViewPeriod.setText(Integer.toString(10));
            holder.textViewPeriodType.setText(R.string.text_users);
            holder.textViewPriceOriginal.setText(model.getPrice());
            holder.textViewMostPopular.setVisibility(View.GONE);
            holder.textViewMostPopular.setText(R.string.text_popular);
            holder.textViewMostPopular.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.subscription_purple));
        }

        // From 15 users upward, every tier shows the same purple best-value badge.
        if (model.getProductId().equalsIgnoreCase(mContext.getString(R.string.sku_monthly_15_user_subscription))) {
            holder.textViewPeriod.setText(Integer.toString(15));
            holder.textViewPeriodType.setText(R.string.text_users);
            holder.textViewPriceOriginal.setText(model.getPrice());
            holder.textViewMostPopular.setVisibility(View.VISIBLE);
            holder.textViewMostPopular.setText(R.string.text_best_value);
            holder.textViewMostPopular.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.subscription_purple));
        }

        if (model.getProductId().equalsIgnoreCase(mContext.getString(R.string.sku_monthly_20_user_subscription))) {
            holder.textViewPeriod.setText(Integer.toString(20));
            holder.textViewPeriodType.setText(R.string.text_users);
            holder.textViewPriceOriginal.setText(model.getPrice());
            holder.textViewMostPopular.setVisibility(View.VISIBLE);
            holder.textViewMostPopular.setText(R.string.text_best_value);
            holder.textViewMostPopular.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.subscription_purple));
        }
        if (model.getProductId().equalsIgnoreCase(mContext.getString(R.string.sku_monthly_25_user_subscription))) {
            holder.textViewPeriod.setText(Integer.toString(25));
            holder.textViewPeriodType.setText(R.string.text_users);
            holder.textViewPriceOriginal.setText(model.getPrice());
            holder.textViewMostPopular.setVisibility(View.VISIBLE);
            holder.textViewMostPopular.setText(R.string.text_best_value);
            holder.textViewMostPopular.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.subscription_purple));
        }
        if (model.getProductId().equalsIgnoreCase(mContext.getString(R.string.sku_monthly_30_user_subscription))) {
            holder.textViewPeriod.setText(Integer.toString(30));
            holder.textViewPeriodType.setText(R.string.text_users);
            holder.textViewPriceOriginal.setText(model.getPrice());
            holder.textViewMostPopular.setVisibility(View.VISIBLE);
            holder.textViewMostPopular.setText(R.string.text_best_value);
            holder.textViewMostPopular.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.subscription_purple));
        }
        if (model.getProductId().equalsIgnoreCase(mContext.getString(R.string.sku_monthly_35_user_subscription))) {
            holder.textViewPeriod.setText(Integer.toString(35));
            holder.textViewPeriodType.setText(R.string.text_users);
            holder.textViewPriceOriginal.setText(model.getPrice());
            holder.textViewMostPopular.setVisibility(View.VISIBLE);
            holder.textViewMostPopular.setText(R.string.text_best_value);
            holder.textViewMostPopular.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.subscription_purple));
        }
        if (model.getProductId().equalsIgnoreCase(mContext.getString(R.string.sku_monthly_50_user_subscription))) {
            holder.textViewPeriod.setText(Integer.toString(50));
            holder.textViewPeriodType.setText(R.string.text_users);
            holder.textViewPriceOriginal.setText(model.getPrice());
            holder.textViewMostPopular.setVisibility(View.VISIBLE);
            holder.textViewMostPopular.setText(R.string.text_best_value);
            holder.textViewMostPopular.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.subscription_purple));
        }

        if (model.getProductId().equalsIgnoreCase(mContext.getString(R.string.sku_monthly_75_user_subscription))) {
            holder.textViewPeriod.setText(Integer.toString(75));
            holder.textViewPeriodType.setText(R.string.text_users);
            holder.textViewPriceOriginal.setText(model.getPrice());
            holder.textViewMostPopular.setVisibility(View.VISIBLE);
            holder.textViewMostPopular.setText(R.string.text_best_value);
            holder.textViewMostPopular.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.subscription_purple));
        }
        if (model.getProductId().equalsIgnoreCase(mContext.getString(R.string.sku_monthly_100_user_subscription))) {
            holder.textViewPeriod.setText(Integer.toString(100));
            holder.textViewPeriodType.setText(R.string.text_users);
            holder.textViewPriceOriginal.setText(model.getPrice());
            holder.textViewMostPopular.setVisibility(View.VISIBLE);
            holder.textViewMostPopular.setText(R.string.text_best_value);
            holder.textViewMostPopular.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.subscription_purple));
        }

        // Runs after all the tier blocks, so a purchased SKU's grey card and green
        // currently-subscribed badge replace any tier badge. The check icon is hidden.
        if (model.is_purchased()) {
            holder.cardViewSubscription.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_transparent3));
            holder.imageViewCheckedIcon.setVisibility(View.GONE);
            holder.textViewMostPopular.setVisibility(View.VISIBLE);
            holder.textViewMostPopular.setText(R.string.text_currently_Subscribed);
            holder.textViewMostPopular.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.subscription_green));
        }

        // A new listener is attached on every bind. It reads the adapter position at tap time, so
        // the reported index follows any shift in the list since binding. RecyclerView reports
        // NO_POSITION (-1) if the item is gone.
        holder.cardViewSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setListener must have been called before the first tap, because the listener
                // field is used without a check.
                paymentClickListener.onLinearLayoutClick(holder.getAdapterPosition());
            }
        });


    }

    @Override
    public int getItemCount() {
        return arrayListInAppSKU.size();
    }



    /**
     * Looks up the card's views once per inflated view, so binding does not repeat findViewById.
     */
    public class PaymentHolder extends RecyclerView.ViewHolder {
        TextView textViewPeriod, textViewPeriodType, textViewPriceOriginal, textViewFreeTrial, textViewMostPopular, textViewIntroductoryPrice;
        CardView cardViewSubscription;
        ImageView imageViewCheckedIcon;

        public PaymentHolder(View itemView) {
            super(itemView);

            cardViewSubscription = itemView.findViewById(R.id.cv_monthly_buy_subscription);
            imageViewCheckedIcon = itemView.findViewById(R.id.imageViewCheckedIcon);
            textViewPeriod = itemView.findViewById(R.id.textViewPeriod);
            textViewPeriodType = itemView.findViewById(R.id.textViewPeriodType);
            textViewFreeTrial = itemView.findViewById(R.id.textViewFreeTrial);
            textViewIntroductoryPrice = itemView.findViewById(R.id.textViewIntroductoryPrice);
            textViewPriceOriginal = itemView.findViewById(R.id.textViewPriceOriginal);
            textViewMostPopular = itemView.findViewById(R.id.textViewMostPopular);


        }
    }


    /**
     * Only one listener is kept; a later call replaces the earlier one for every card, including
     * cards already bound.
     */
    public void setListener(PaymentClickListener listener) {
        this.paymentClickListener = listener;
    }
}
