/*
 * Binds to the Play billing service when its view is created and unbinds when the view is
 * destroyed. The connection callback loads the plans into a list that the adapter shares, so the
 * list stays empty until the service answers. A tap on an owned plan moves on through the host's
 * listener. Any other tap asks the service for a buy intent and launches it from the activity.
 * Whether the wizard may go on depends only on a plan product id in local preferences, which this
 * fragment reads but does not write.
 */
package com.galsara.barcodetosheet.enterprise.fragments;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.classes.LocalSharedPrefs;
import com.galsara.barcodetosheet.enterprise.adapters.PaymentOptionAdapter;
import com.galsara.barcodetosheet.enterprise.interfaces.PaymentClickListener;
import com.galsara.barcodetosheet.enterprise.models.InAppSku;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the subscription plans that Google Play's billing service offers and starts the purchase
 * of the tapped one: request code 786 for a first plan, 788 to change an owned one. In the setup
 * wizard the user goes on once a plan is recorded.
 */
public class PaymentFragment extends Fragment implements ISlidePolicy, PaymentClickListener {

    /**
     * Resource ids of the plan product ids; loadPlans resolves all eleven to strings and asks for
     * them in one query.
     */
    private static final int[] PLAN_SKUS = {R.string.sku_monthly_3_user_subscription, R.string.sku_monthly_5_user_subscription,
            R.string.sku_monthly_10_user_subscription, R.string.sku_monthly_15_user_subscription, R.string.sku_monthly_20_user_subscription,
            R.string.sku_monthly_25_user_subscription, R.string.sku_monthly_30_user_subscription, R.string.sku_monthly_35_user_subscription,
            R.string.sku_monthly_50_user_subscription, R.string.sku_monthly_75_user_subscription, R.string.sku_monthly_100_user_subscription};

    private OnFragmentInteractionListener mListener;
    /**
     * Set only while the billing service is bound: null before the connection and after a
     * disconnect.
     */
    private IInAppBillingService mService;
    /**
     * The adapter holds this same list, so loadPlans refills it in place and notifies; replacing
     * it would leave the adapter showing the old list.
     */
    private final ArrayList<InAppSku> arrayListInAppSKU = new ArrayList<>();
    private PaymentOptionAdapter paymentOptionAdapter;

    /**
     * Plans load from here because the service interface exists only once the connection is made.
     */
    private final ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            loadPlans();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public interface OnFragmentInteractionListener {
        void onNextButtonClick();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails on attach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewPlans);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with the empty list and is refreshed once the billing service
        // answers.
        paymentOptionAdapter = new PaymentOptionAdapter(arrayListInAppSKU, getActivity());
        paymentOptionAdapter.setListener(this);
        recyclerView.setAdapter(paymentOptionAdapter);

        // Explicit package, since Android requires an explicit intent to bind a service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs the bind in onCreateView, so each created view binds once and each destroyed view
        // unbinds once.
        getActivity().unbindService(mServiceConn);
        super.onDestroyView();
    }

    /** Asks the billing service for the plans and which of them the user owns. */
    private void loadPlans() {
        ArrayList<String> skuList = new ArrayList<>();
        for (int sku : PLAN_SKUS) {
            skuList.add(getString(sku));
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skuList);
        String packageName = getActivity().getPackageName();
        try {
            // Billing API version 3 with product type "subs". DETAILS_LIST holds one JSON string
            // per offered plan, and INAPP_PURCHASE_ITEM_LIST holds the product ids the user owns.
            // The null continuation token asks for the first page of purchases.
            ArrayList<String> details = mService.getSkuDetails(3, packageName, "subs", query).getStringArrayList("DETAILS_LIST");
            ArrayList<String> owned = mService.getPurchases(3, packageName, "subs", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            // Cleared only after both queries returned, so a failure in either query keeps the
            // previous list.
            arrayListInAppSKU.clear();
            for (String detail : details) {
                JSONObject sku = new JSONObject(detail);
                // Price, free trial and introductory price become null when absent. A missing
                // productId throws into the catch, which keeps the plans added so far.
                arrayListInAppSKU.add(new InAppSku().setProductId(sku.getString("productId"))
                        .setPrice(sku.optString("price", null))
                        .setFree_trial_days(sku.optString("freeTrialPeriod", null))
                        .setIntroductory_price(sku.optString("introductoryPrice", null))
                        .setIs_purchased(owned.contains(sku.getString("productId"))));
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Runs after success and failure alike, so the list shows whatever was loaded.
        paymentOptionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLinearLayoutClick(int position) {
        InAppSku inAppSku = arrayListInAppSKU.get(position);
        // An owned plan needs no purchase; tapping it only advances the wizard.
        if (inAppSku.is_purchased()) {
            mListener.onNextButtonClick();
            return;
        }
        // Example: with the 5-user plan owned, tapping the 10-user plan uses request code 788.
        // With no plan owned, the code is 786.
        boolean ownsPlan = false;
        for (InAppSku plan : arrayListInAppSKU) {
            ownsPlan = ownsPlan || plan.is_purchased();
        }
        // Asks Play for a purchase flow for this product id, with an empty developer payload.
        Bundle buyIntentBundle = mService.getBuyIntent(3, getActivity().getPackageName(), inAppSku.getProductId(), "subs", "");
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        // A non-zero response code or a missing intent means no purchase flow can start.
        if (buyIntentBundle.getInt("RESPONSE_CODE") != 0 || pendingIntent == null) {
            Toast.makeText(getActivity(), R.string.msg_purchase_not_available, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Launched from the activity, so the result reaches the activity's onActivityResult
            // with code 786 or 788, not this fragment.
            getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), ownsPlan ? 788 : 786, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean isPolicyRespected() {
        // Only the presence of a stored purchase product id is checked, not which plan it names.
        return !LocalSharedPrefs.getPurchaseSKU(getActivity()).isEmpty();
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        // Shown when the user tries to go on without a stored plan.
        Toast.makeText(getActivity(), R.string.title_choose_plan, Toast.LENGTH_SHORT).show();
    }
}
