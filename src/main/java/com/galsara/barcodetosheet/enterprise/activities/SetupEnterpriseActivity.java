/*
 * A four-slide setup wizard built on AppIntro: welcome, add enterprise, payment, then add users.
 * Swiping is locked, so the pager moves only through the next button, and `onNextButtonClick`
 * triggers that button from code. That callback comes from the fragment listener interfaces and
 * from a successful purchase result. Purchase results arrive in `onActivityResult`, where the
 * purchase JSON is mapped onto one user-count plan in `LocalSharedPrefs` before the wizard
 * advances. Pressing Skip never skips ahead: it opens a quit confirmation that can send the user
 * to `MainTabActivity` on "tab3". Back is honoured only on the first slide.
 */
package com.galsara.barcodetosheet.enterprise.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.paolorotolo.appintro.AppIntro;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.activities.MainTabActivity;
import com.galsara.barcodetosheet.classes.LocalSharedPrefs;
import com.galsara.barcodetosheet.enterprise.classes.CommonFirebaseMethods;
import com.galsara.barcodetosheet.enterprise.classes.CustomView;
import com.galsara.barcodetosheet.enterprise.fragments.AddEnterpriseFragment;
import com.galsara.barcodetosheet.enterprise.fragments.AddUsersFragment;
import com.galsara.barcodetosheet.enterprise.fragments.PaymentFragment;
import com.galsara.barcodetosheet.enterprise.fragments.WelcomeFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * `onNextButtonClick` is the single implementation that both listener interfaces reach, so every
 * fragment request to advance goes through the same next-button path.
 */
public class SetupEnterpriseActivity extends AppIntro implements AddUsersFragment.OnFragmentInteractionListener, PaymentFragment.OnFragmentInteractionListener {
	/**
	 * The slide fragments are created once in `onCreate` and kept for the life of the activity.
	 */
	private WelcomeFragment welcomeFragment;
	private AddEnterpriseFragment addEnterpriseFragment;
	private AddUsersFragment addUsersFragment;
	private PaymentFragment paymentFragment;
	/**
	 * Holds the most recent quit-confirmation dialog, so that a repeated Skip press can dismiss
	 * the old dialog before a new one is shown.
	 */
	private MaterialDialog dialog;
	/**
	 * This is the activity itself, not the application context, and it is passed to
	 * `LocalSharedPrefs` and `CustomView`.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = SetupEnterpriseActivity.this;

		// The order of construction does not matter; the order of the `addSlide` calls below sets
		// the page order.
		welcomeFragment = new WelcomeFragment();
		addEnterpriseFragment = new AddEnterpriseFragment();
		paymentFragment = new PaymentFragment();
		addUsersFragment = new AddUsersFragment();

		// Add Slides
		addSlide(welcomeFragment);
		// The payment slide comes before add users, so a successful purchase that calls
		// `onNextButtonClick` on the payment page lands on the add-users page.
		addSlide(addEnterpriseFragment);
		addSlide(paymentFragment);
		addSlide(addUsersFragment);

		// Set Bar Color
		setBarColor(ContextCompat.getColor(mContext, R.color.intrBarColor));

		// Set Indicator Color
		setIndicatorColor(ContextCompat.getColor(mContext, R.color.colorAccent), ContextCompat.getColor(mContext, R.color.black_overlay));

		// Set Color Skip Button
		setColorSkipButton(ContextCompat.getColor(mContext, R.color.black_overlay));

		// Set Separator Color
		setSeparatorColor(ContextCompat.getColor(mContext, R.color.white));

		// Set Arrow Color
		setNextArrowColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

		// Set Done Text Color
		setColorDoneText(ContextCompat.getColor(mContext, R.color.colorPrimary));

		// With swiping locked, pages change only through the next button or `onNextButtonClick`,
		// so a user cannot slide past the payment page by gesture.
		setSwipeLock(true);
		// The Skip button stays visible but is relabelled as a quit action. Its press is routed to
		// `onSkipPressed`, which asks for confirmation instead of jumping to the end.
		showSkipButton(true);
		setSkipText(getString(R.string.text_quit_setup));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same screen name is reported twice: once through the app's Firebase helper and once
		// directly to `FirebaseAnalytics` as the current screen.
		CommonFirebaseMethods.trackScreenView(getApplicationContext(), "Setup Enterprise");
		FirebaseAnalytics.getInstance(getApplicationContext()).setCurrentScreen(this, "Setup Enterprise", getClass().getSimpleName());
	}

	@Override
	public void onSkipPressed(Fragment currentFragment) {
		// Skipping is turned into a confirm-to-quit prompt, and the wizard stays on its current
		// slide unless the user confirms.
		showMaterialDialog();
	}

	@Override
	public void onDonePressed(Fragment currentFragment) {
		// The default AppIntro handling is kept; no extra work runs when Done is pressed.
		super.onDonePressed(currentFragment);
	}

	@Override
	public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
		super.onSlideChanged(oldFragment, newFragment);
	}

	@Override
	public void onNextButtonClick() {
		// `nextButton` is the button inherited from AppIntro. Clicking it from code moves the
		// pager through AppIntro's own next-page handling, so the page is not set by hand here.
		nextButton.performClick();
	}

	@Override
	public void onBackPressed() {
		// Back works only on the first slide, where it leaves the activity. On every later slide
		// the press is ignored, so the wizard can be left only through the quit dialog or by
		// finishing.
		if (pager.getCurrentItem() == 0) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Any progress dialog shown through `CustomView` is closed before the activity goes away.
		CustomView.getInstance(mContext).dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Dismissing here as well as in `onDestroy` covers both stopping and destroying the
		// activity.
		CustomView.getInstance(mContext).dismissProgressDialog();
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// purchase result from Google Play billing
		if (requestCode == 786) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// Only `RESULT_OK` updates anything. Any other result code leaves the preferences
			// untouched and keeps the wizard on its current slide.
			if (resultCode == RESULT_OK) {
				try {
					// If `purchaseData` is not valid JSON, the `JSONException` handler shows its
					// message as a toast and the wizard does not advance.
					JSONObject jo = new JSONObject(
							purchaseData);
					if (jo.has("orderId")) {
						String orderId = jo.getString("orderId");
					}
					if (jo.has("purchaseToken")) {
						String purchaseToken = jo.getString("purchaseToken");
						// The purchase token is stored whenever the JSON has one, even if the
						// product id later matches no known SKU.
						LocalSharedPrefs.setPurchaseToken(mContext, purchaseToken);
					}
					if (jo.has("productId")) {
						// All eleven plan flags are cleared first, so at most one stays true after
						// this block. If the product id matches none of the SKU strings, every
						// flag ends up false, while the stored SKU and user count keep their
						// earlier values.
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
						// Each SKU string from resources is compared without regard to case. For
						// example, a `productId` equal to `sku_monthly_10_user_subscription`
						// stores that id as the SKU, sets the number of users to 10, and sets only
						// the 10-user flag to true.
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

					// The wizard advances after any parse that does not throw, including one whose
					// product id matched no plan.
					onNextButtonClick();
				} catch (JSONException e) {
					Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
		// This branch repeats the 786 steps line for line, so any change to the SKU-to-user-count
		// mapping has to be made in both branches.
		if (requestCode == 788) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (resultCode == RESULT_OK) {
				try {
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
						// This is the same case-insensitive SKU match as the 786 branch, with the
						// same user counts: 3, 5, 10, 15, 20, 25, 30, 35, 50, 75 and 100.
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

					// As in the 786 branch, the slide advances only when the JSON parsed.
					onNextButtonClick();
				} catch (JSONException e) {
					Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Builds a light-themed, non-cancelable confirmation dialog. Because the dialog cannot be
	 * cancelled, the user has to pick yes or no, and `autoDismiss` closes it after either button.
	 */
	private void showMaterialDialog() {
		MaterialDialog.Builder instructionDialogBuilder = new MaterialDialog.Builder(SetupEnterpriseActivity.this)
				.title(R.string.title_exit_setup)
				.theme(Theme.LIGHT)
				.content(R.string.message_quit_setup)
				.positiveText(R.string.yes)
				.negativeText(R.string.no)
				.cancelable(false)
				.autoDismiss(true)
				.onAny(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						switch (which) {
							case POSITIVE:
								// Confirming to quit opens `MainTabActivity` with the extra `tab`
								// set to "tab3".
								Intent intent = new Intent(SetupEnterpriseActivity.this, MainTabActivity.class);
								intent.putExtra("tab", "tab3");
								// `REORDER_TO_FRONT` brings an instance of `MainTabActivity` that
								// is already running in the task to the front instead of stacking
								// another one on top.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								// Finishing removes the wizard, so Back from the main screen does
								// not return to setup.
								finish();
								break;
							case NEGATIVE:
								// do nothing
								break;
						}
					}
				});

		// A previous dialog is dismissed before it is replaced, so at most one quit prompt is on
		// screen and the field always refers to the one showing.
		if (dialog == null) {
			dialog = instructionDialogBuilder.build();
			dialog.show();
		} else {
			dialog.dismiss();
			dialog = instructionDialogBuilder.build();
			dialog.show();
		}
	}
}
