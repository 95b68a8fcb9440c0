/*
 * A single screen for buying an enterprise subscription outside the setup wizard. It hosts a
 * `PaymentFragment` inside the `linearLayout` container. A purchase result with request code 786
 * or 788 is mapped onto one user-count plan in `LocalSharedPrefs`, then
 * `CommonFirebaseMethods.renewSubscription` is called, and the user is sent to `MainTabActivity`
 * on "tab3". Both the Back button and the fragment's next callback also lead to "tab3" and finish
 * this activity.
 */
package com.galsara.barcodetosheet.enterprise.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.activities.MainTabActivity;
import com.galsara.barcodetosheet.classes.LocalSharedPrefs;
import com.galsara.barcodetosheet.enterprise.classes.CommonFirebaseMethods;
import com.galsara.barcodetosheet.enterprise.classes.CustomView;
import com.galsara.barcodetosheet.enterprise.fragments.PaymentFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionBuyActivity extends AppCompatActivity implements PaymentFragment.OnFragmentInteractionListener {
	@BindView(R.id.linearLayout)
	LinearLayout linearLayoutHolder;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription_buy);

		// Unlike the setup wizard, this activity uses the application context for
		// `LocalSharedPrefs` and `CustomView`.
		mContext = this.getApplicationContext();

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The four animations cover the enter and exit of this add, plus the pop-enter and
		// pop-exit used when it is popped.
		fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
		PaymentFragment fragment = new PaymentFragment();
		// The payment fragment is placed into the layout's `linearLayout` container and committed
		// straight away, so the purchase UI is this activity's only content.
		fragmentTransaction.add(R.id.linearLayout, fragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Screen tracking runs in `onPostResume`, after the activity and its fragments have
		// resumed, and reports the same name both through the helper and directly to
		// `FirebaseAnalytics`.
		CommonFirebaseMethods.trackScreenView(getApplicationContext(), "Buy Subscription-Enterprise Edition");
		FirebaseAnalytics.getInstance(getApplicationContext()).setCurrentScreen(this, "Buy Subscription-Enterprise Edition", getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		// Any `CustomView` progress dialog is closed whether the activity is stopped or destroyed.
		CustomView.getInstance(mContext).dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		CustomView.getInstance(mContext).dismissProgressDialog();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// After the default Back handling, the user is always routed to "tab3" of
		// `MainTabActivity`, and this activity is finished so it leaves the back stack.
		super.onBackPressed();

		Intent intent = new Intent(SubscriptionBuyActivity.this, MainTabActivity.class);
		// Only `REORDER_TO_FRONT` is used here, so an existing `MainTabActivity` instance in the
		// task is brought forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("tab", "tab3");
		startActivity(intent);
		finish();
	}

	@Override
	public void onNextButtonClick() {
		Intent intent = new Intent(SubscriptionBuyActivity.this, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("tab", "tab3");
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// purchase result from Google Play billing
		if (requestCode == 786 || requestCode == 788) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (resultCode == RESULT_OK) {
				try {
					// Invalid purchase JSON lands in the empty catch below. In that case nothing
					// is stored, no subscription renewal runs, and the user stays on the payment
					// screen with no message.
					JSONObject jo = new JSONObject(
							purchaseData);
					if (jo.has("orderId")) {
						String orderId = jo.getString("orderId");
					}
					if (jo.has("purchaseToken")) {
						String purchaseToken = jo.getString("purchaseToken");
						LocalSharedPrefs.setPurchaseToken(mContext, purchaseToken);
					}
					if (jo.has("productId")) {
						// Clearing all eleven flags first leaves at most one plan true. For
						// example, a `productId` matching `sku_monthly_50_user_subscription`,
						// ignoring case, stores that id, sets 50 users, and sets only the 50-user
						// flag.
						LocalSharedPrefs.setMonthly3Users(mContext, false);
						LocalSharedPrefs.setMonthly5Users(mContext, false);
						LocalSharedPrefs.setMonthly10Users(mContext, false);
						LocalSharedPrefs.setMonthly15Users(mContext, false);
						LocalSharedPrefs.setMonthly25Users(mContext, false);
						LocalSharedPrefs.setMonthly35Users(mContext, false);
						LocalSharedPrefs.setMonthly50Users(mContext, false);
						LocalSharedPrefs.setMonthly20Users(mContext, false);
						LocalSharedPrefs.setMonthly30Users(mContext, false);
						LocalSharedPrefs.setMonthly75Users(mContext, false);
						LocalSharedPrefs.setMonthly100Users(mContext, false);
						if (jo.getString("productId").equalsIgnoreCase(getString(R.string.sku_monthly_3_user_subscription))) {
							LocalSharedPrefs.setPurchaseSKU(mContext, jo.getString("productId"));
							LocalSharedPrefs.setNumberOfUsers(mContext, 3);
							LocalSharedPrefs.setMonthly3Users(mContext, true);
						} else if (jo.getString("productId").equalsIgnoreCase(getString(R.string.sku_monthly_5_user_subscription))) {
							LocalSharedPrefs.setPurchaseSKU(mContext, jo.getString("productId"));
							LocalSharedPrefs.setNumberOfUsers(mContext, 5);
							LocalSharedPrefs.setMonthly5Users(mContext, true);
						} else if (jo.getString("productId").equalsIgnoreCase(getString(R.string.sku_monthly_10_user_subscription))) {
							LocalSharedPrefs.setPurchaseSKU(mContext, jo.getString("productId"));
							LocalSharedPrefs.setNumberOfUsers(mContext, 10);
							LocalSharedPrefs.setMonthly10Users(mContext, true);
						} else if (jo.getString("productId").equalsIgnoreCase(getString(R.string.sku_monthly_15_user_subscription))) {
							LocalSharedPrefs.setPurchaseSKU(mContext, jo.getString("productId"));
							LocalSharedPrefs.setNumberOfUsers(mContext, 15);
							LocalSharedPrefs.setMonthly15Users(mContext, true);
						} else if (jo.getString("productId").equalsIgnoreCase(getString(R.string.sku_monthly_20_user_subscription))) {
							LocalSharedPrefs.setPurchaseSKU(mContext, jo.getString("productId"));
							LocalSharedPrefs.setNumberOfUsers(mContext, 20);
							LocalSharedPrefs.setMonthly20Users(mContext, true);
						} else if (jo.getString("productId").equalsIgnoreCase(getString(R.string.sku_monthly_25_user_subscription))) {
							LocalSharedPrefs.setPurchaseSKU(mContext, jo.getString("productId"));
							LocalSharedPrefs.setNumberOfUsers(mContext, 25);
							LocalSharedPrefs.setMonthly25Users(mContext, true);
						} else if (jo.getString("productId").equalsIgnoreCase(getString(R.string.sku_monthly_30_user_subscription))) {
							LocalSharedPrefs.setPurchaseSKU(mContext, jo.getString("productId"));
							LocalSharedPrefs.setNumberOfUsers(mContext, 30);
							LocalSharedPrefs.setMonthly30Users(mContext, true);
						} else if (jo.getString("productId").equalsIgnoreCase(getString(R.string.sku_monthly_35_user_subscription))) {
							LocalSharedPrefs.setPurchaseSKU(mContext, jo.getString("productId"));
							LocalSharedPrefs.setNumberOfUsers(mContext, 35);
							LocalSharedPrefs.setMonthly35Users(mContext, true);
						} else if (jo.getString("productId").equalsIgnoreCase(getString(R.string.sku_monthly_50_user_subscription))) {
							LocalSharedPrefs.setPurchaseSKU(mContext, jo.getString("productId"));
							LocalSharedPrefs.setNumberOfUsers(mContext, 50);
							LocalSharedPrefs.setMonthly50Users(mContext, true);
						} else if (jo.getString("productId").equalsIgnoreCase(getString(R.string.sku_monthly_75_user_subscription))) {
							LocalSharedPrefs.setPurchaseSKU(mContext, jo.getString("productId"));
							LocalSharedPrefs.setNumberOfUsers(mContext, 75);
							LocalSharedPrefs.setMonthly75Users(mContext, true);
						} else if (jo.getString("productId").equalsIgnoreCase(getString(R.string.sku_monthly_100_user_subscription))) {
							LocalSharedPrefs.setPurchaseSKU(mContext, jo.getString("productId"));
							LocalSharedPrefs.setNumberOfUsers(mContext, 100);
							LocalSharedPrefs.setMonthly100Users(mContext, true);
						}
					}
					// The renewal call runs only after the token and plan fields have been
					// written, and only when the JSON parsed. It receives both the application
					// context and this activity.
					CommonFirebaseMethods.renewSubscription(mContext, SubscriptionBuyActivity.this, true);

					onNextButtonClick();
				} catch (JSONException e) {
				}
			}
		}
	}
}
