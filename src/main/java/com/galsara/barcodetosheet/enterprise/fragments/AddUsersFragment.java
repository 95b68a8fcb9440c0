/*
 * Collects the user accounts for a new enterprise during setup, then writes the enterprise, its
 * admin and those users to the Firebase Realtime Database. Each user is an input row added to
 * layoutCreateUsers, and the number of rows is capped by whichever monthly plan flag
 * LocalSharedPrefs reports. When the intro slide calls isPolicyRespected, the rows are validated;
 * if the plan still has room, a dialog offers to add more users, and otherwise creation starts.
 * Creation is a chain of completion callbacks: createEnterprise, then registerAdminToFirebase,
 * then createUsersInFirebase. All three share the enterprise and enterpriseId fields set in the
 * first step, and the last step saves the login state and opens MainTabActivity.
 */
package com.galsara.barcodetosheet.enterprise.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.activities.MainTabActivity;
import com.galsara.barcodetosheet.classes.CommonMethods;
import com.galsara.barcodetosheet.classes.LocalSharedPrefs;
import com.galsara.barcodetosheet.enterprise.activities.SetupEnterpriseActivity;
import com.galsara.barcodetosheet.enterprise.classes.CommonFirebaseMethods;
import com.galsara.barcodetosheet.enterprise.classes.CustomView;
import com.galsara.barcodetosheet.enterprise.interfaces.AddEnterpriseCallback;
import com.galsara.barcodetosheet.enterprise.interfaces.UpgradeSubscriptionCallback;
import com.galsara.barcodetosheet.enterprise.models.Enterprise;
import com.galsara.barcodetosheet.enterprise.models.User;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as an AppIntro slide policy, so isPolicyRespected decides whether the slide may advance. It
 * also implements the enterprise and subscription callback interfaces, so it can pass itself to
 * the upgrade and more-users dialogs.
 */
public class AddUsersFragment extends Fragment implements ISlidePolicy, AddEnterpriseCallback, UpgradeSubscriptionCallback {

    /**
     * Set in onAttach to the host context, then replaced in onCreateView by the application
     * context. It is used for preferences, animations, toasts and the progress dialog.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Holds the host cast to the listener type; onAttach fails fast if the host does not implement
     * it.
     */
    private OnFragmentInteractionListener mListener;

    //Views
    @BindView(R.id.text_add_user_add_user)
    TextView textAddUserLayout;
    @BindView(R.id.layout_user_create_add_user)
    LinearLayout layoutCreateUsers;
    @BindView(R.id.progress_bar_add_user)
    ProgressBar progressBar;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Built in createEnterprise and read again in createUsersInFirebase, both for the
     * enterprise_users_map entries and for the preferences saved on success.
     */
    private Enterprise enterprise;
    private DatabaseReference dbRefEnterprise;
    private DatabaseReference dbRefUsers;
    /**
     * Push key generated under "enterprises" in createEnterprise. This is not the unique
     * enterprise id read from preferences. registerAdminToFirebase and createUsersInFirebase use
     * it as the node name, so they must run after createEnterprise has assigned it.
     */
    private String enterpriseId;
    private boolean isRequestSentOnNextButtonClick = false;
    private MaterialDialog materialDialog;

    public AddUsersFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment machinery adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_add_users, container, false);

        // Replaces the context stored in onAttach with the application context, so later
        // preference and toast calls do not hold on to the activity.
        mContext = getActivity().getApplicationContext();
        ButterKnife.bind(this, view);

        // Rows and the add-user action exist only when the host is the setup activity. In any
        // other host the list starts empty and tapping the add text does nothing.
        if(getActivity() instanceof SetupEnterpriseActivity){
            // Starts with one blank row. Its remove icon is shown, so the user can delete even
            // this first row.
            AddLayoutToCreateUser(null, true);//Default
            textAddUserLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first plan flag whose limit is above the current row count adds a
                    // row. For example, on the 3-user plan with 2 rows a third row is added. With
                    // 3 rows, every branch fails unless another flag is also set, so the last
                    // branch shows the upgrade option. On the 100-user plan with 100 rows, no
                    // branch matches and the tap does nothing.
                    if(LocalSharedPrefs.getIsMonthly3Users(mContext) && layoutCreateUsers.getChildCount() < 3){
                        AddLayoutToCreateUser(null, true);
                    }else if(LocalSharedPrefs.getIsMonthly5Users(mContext) && layoutCreateUsers.getChildCount() < 5){
                        AddLayoutToCreateUser(null, true);
                    } else if(LocalSharedPrefs.getIsMonthly10Users(mContext) && layoutCreateUsers.getChildCount() < 10) {
                        AddLayoutToCreateUser(null, true);
                    }  else if(LocalSharedPrefs.getIsMonthly15Users(mContext) && layoutCreateUsers.getChildCount() < 15){
                        AddLayoutToCreateUser(null, true);
                    } else if(LocalSharedPrefs.getIsMonthly20Users(mContext) && layoutCreateUsers.getChildCount() < 20) {
                        AddLayoutToCreateUser(null, true);
                    } else if(LocalSharedPrefs.getIsMonthly25Users(mContext) && layoutCreateUsers.getChildCount() < 25) {
                        AddLayoutToCreateUser(null, true);
                    }   else if(LocalSharedPrefs.getIsMonthly30Users(mContext) && layoutCreateUsers.getChildCount() < 30){
                        AddLayoutToCreateUser(null, true);
                    } else if(LocalSharedPrefs.getIsMonthly35Users(mContext) && layoutCreateUsers.getChildCount() < 35) {
                        AddLayoutToCreateUser(null, true);
                    } else if(LocalSharedPrefs.getIsMonthly50Users(mContext) && layoutCreateUsers.getChildCount() < 50) {
                        AddLayoutToCreateUser(null, true);
                    }   else if(LocalSharedPrefs.getIsMonthly75Users(mContext) && layoutCreateUsers.getChildCount() < 75){
                        AddLayoutToCreateUser(null, true);
                    } else if(LocalSharedPrefs.getIsMonthly100Users(mContext) && layoutCreateUsers.getChildCount() < 100) {
                        AddLayoutToCreateUser(null, true);
                    } else if(!LocalSharedPrefs.getIsMonthly100Users(mContext)){
                        CommonFirebaseMethods.showUpgradeOption(getActivity(), AddUsersFragment.this);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host makes attachment throw immediately
        // instead of failing later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            mContext = context;
            mActivity = getActivity();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the same screen name both through the shared tracking helper and directly to
        // FirebaseAnalytics, with the class name as the screen class.
        CommonFirebaseMethods.trackScreenView(mContext, "Add users Screen");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Add users Screen", getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Contract the host activity must fulfil; onAttach rejects hosts that do not implement it.
     */
    public interface OnFragmentInteractionListener {
        void onNextButtonClick();
    }

    /**
     * Appends one username, password and email row to layoutCreateUsers. When a User is given, its
     * values are copied in and the fields are locked, so the row is read-only. Otherwise focus
     * moves to the new username field and the soft keyboard is requested.
     */
    private void AddLayoutToCreateUser(User user , boolean allowRemoval) {

        // Inflates with a null parent so the row can be added to layoutCreateUsers manually below.
        final View layoutItem = LayoutInflater.from(getActivity()).inflate(R.layout.item_create_user, null, false);
        Animation animSlideDown = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
        layoutItem.startAnimation(animSlideDown);

        final EditText editTextUsername = layoutItem.findViewById(R.id.edit_text_username_item_create_user);
        final EditText editTextPassword = layoutItem.findViewById(R.id.edit_text_password_item_create_password);
        final EditText editTextEmail = layoutItem.findViewById(R.id.edit_text_username_item_create_email);
        ImageView imageViewRemoval = layoutItem.findViewById(R.id.image_remove_add_user_layout);

        // When removal is not allowed, the remove icon keeps whatever visibility the item layout
        // gives it, and no click handler is attached.
        if(allowRemoval){
            imageViewRemoval.setVisibility(View.VISIBLE);
            imageViewRemoval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animSlideUp = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right);
                    layoutItem.startAnimation(animSlideUp);
                    // The view is removed right after the slide-out animation starts, so the
                    // removal takes effect at once. The add text is shown again in case it had
                    // been hidden.
                    layoutCreateUsers.removeView(layoutItem);
                    textAddUserLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        // The row is added before it is filled, so validateForm and createUsersInFirebase see it
        // among the children at once. Both read rows by their position in this layout.
        this.layoutCreateUsers.addView(layoutItem);

        if(user != null){
            editTextEmail.setText(user.getEmail_id());
            editTextEmail.setEnabled(false);

            editTextPassword.setText(user.getPassword());
            editTextPassword.setEnabled(false);

            editTextUsername.setText(user.getUser_name());
            editTextUsername.setEnabled(false);
        }else {
            editTextUsername.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editTextUsername, InputMethodManager.SHOW_IMPLICIT);
        }


        // Posted so it runs after the new row has been laid out. This lets fullScroll reach the
        // real bottom, which now includes the new row, before focus returns to its username field.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                editTextUsername.requestFocus();
            }
        });
    }

    @Override
    public void upgradeCallback() {
        //Do Nothing
    }

    @Override
    public void addEnterpriseCallback() {
        createEnterprise();
    }

    @Override
    public void addUsersNowCallback() {
        AddLayoutToCreateUser(null, true);
    }

    /**
     * Slide policy check. It returns false only when validation fails. When validation passes it
     * returns true, and then either shows the more-users dialog or starts createEnterprise.
     */
    @Override
    public boolean isPolicyRespected() {

        if(validateForm()){
            // Counts rows, not filled rows. Validation has already rejected empty fields, so each
            // counted row is a complete user.
            int currentUsers = layoutCreateUsers.getChildCount();
            // Limit of the subscribed plan when fewer users than allowed were added, otherwise 0
            int userLimit = 0;

            if(LocalSharedPrefs.getIsMonthly3Users(mContext) && currentUsers < 3)
                userLimit = 3;

            else if(LocalSharedPrefs.getIsMonthly5Users(mContext) && currentUsers < 5)
                userLimit = 5;

            else if(LocalSharedPrefs.getIsMonthly10Users(mContext) && currentUsers < 10)
                userLimit = 10;

            else if(LocalSharedPrefs.getIsMonthly15Users(mContext) && currentUsers < 15)
                userLimit = 15;

            else if(LocalSharedPrefs.getIsMonthly20Users(mContext) && currentUsers < 20)
                userLimit = 20;

            else if(LocalSharedPrefs.getIsMonthly25Users(mContext) && currentUsers < 25)
                userLimit = 25;

            else if(LocalSharedPrefs.getIsMonthly30Users(mContext) && currentUsers < 30)
                userLimit = 30;

            else if(LocalSharedPrefs.getIsMonthly35Users(mContext) && currentUsers < 35)
                userLimit = 35;

            else if(LocalSharedPrefs.getIsMonthly50Users(mContext) && currentUsers < 50)
                userLimit = 50;

            else if(LocalSharedPrefs.getIsMonthly75Users(mContext) && currentUsers < 75)
                userLimit = 75;

            else if(LocalSharedPrefs.getIsMonthly100Users(mContext) && currentUsers < 100)
                userLimit = 100;

            // A limit above zero means the plan allows more users than were entered. For example,
            // 2 rows on the 5-user plan show the dialog with "2" and "5". With 5 rows on that plan
            // no branch matches, userLimit stays 0, and creation starts directly.
            if(userLimit > 0){
                CommonFirebaseMethods.showMoreUsers(getActivity(), Integer.toString(currentUsers), Integer.toString(userLimit), this);
                return  true;
            }

           createEnterprise();
            return true;
        }

        return false;
    }

    /**
     * First step of the creation chain. It shows a progress dialog that stays up until a later
     * step fails or the final step succeeds.
     */
    public void createEnterprise(){

        CustomView.getInstance(mContext).showProgressDialog(getString(R.string.please_wait),
                getString(R.string.msg_setting_up_enterprise), getActivity());

        String enterpriseName = LocalSharedPrefs.getEnterpriseName(mContext);
        // This local value shadows the field. It holds the unique enterprise id from preferences,
        // while this.enterpriseId receives the push key below.
        String enterpriseId = LocalSharedPrefs.getEnterpriseUniqueId(mContext);
        String ownerName = LocalSharedPrefs.getUserName(mContext);

        //Create Enterprise in firebase
        dbRefEnterprise = FirebaseDatabase.getInstance().getReference("enterprises");
        // push() creates a new chronological key on the client without a network call. Each call
        // to createEnterprise therefore creates a new enterprise node.
        this.enterpriseId = dbRefEnterprise.push().getKey();

        String currentTime = CommonMethods.getCurrentDateTime();
        enterprise = new Enterprise()
                .setId(this.enterpriseId)
                .setEnterprise_name(enterpriseName)
                .setUnique_enterprise_id(enterpriseId)
                .setHas_subscription(true)
                .setSubscription_expiry_date("")
                .setOwner_id("")
                .setNumber_of_users(LocalSharedPrefs.getNumberOfUsers(mContext))
                .setPurchase_sku(LocalSharedPrefs.getPurchaseSKU(mContext))
                .setPurchase_token(LocalSharedPrefs.getPurchaseToken(mContext))
                .setOwner_name(ownerName)
                .setCreated_date(currentTime)
                .setModified_date(currentTime);

        Map<String, Object> enterpriseMap = enterprise.toMap();

        Map<String, Object> childUpdates = new HashMap<>();
        // Wraps the enterprise under its own key, so the update writes only enterprises/<key> and
        // leaves sibling enterprises alone.
        childUpdates.put(this.enterpriseId, enterpriseMap);

        dbRefEnterprise.updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                // Only a successful write continues to the admin step. On error the progress
                // dialog is closed and the database message is shown as a toast.
                if (databaseError == null) {
                    registerAdminToFirebase();
                } else {
                    CustomView.getInstance(mContext).dismissProgressDialog();
                    Toast.makeText(mContext, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Second step of the chain. It relies on enterpriseId and dbRefEnterprise set by
     * createEnterprise, and it builds the admin User from the signed-in account stored in
     * preferences.
     */
    public void registerAdminToFirebase(){

       String ownerName = LocalSharedPrefs.getUserName(mContext);
       final String usernameEmail = LocalSharedPrefs.getUserEmail(mContext);
       String password = LocalSharedPrefs.getPassword(mContext);
       // The admin password is stored only after passing through generateMD5Hash, the same helper
       // applied to each added user's password.
       password = CommonFirebaseMethods.generateMD5Hash(password);
       dbRefUsers = FirebaseDatabase.getInstance().getReference("users");


       //node in users for referencing enterprise
        dbRefUsers.child(enterpriseId).child(CommonFirebaseMethods.encodedEmail(usernameEmail)).setValue("");

        //Create admin.
        String currentTime = CommonMethods.getCurrentDateTime();
        // Both the admin record's id and its node key use the encoded form of the email. Firebase
        // keys cannot contain certain characters, such as '.', that emails usually have.
        final User admin = new User()
                .setId(CommonFirebaseMethods.encodedEmail(usernameEmail))
                .setUser_name(LocalSharedPrefs.getUserName(mContext))
                .setUser_type("Admin")
                .setUser_name(ownerName)
                .setEmail_id(usernameEmail)
                .setPassword(password)
                .setEnterprise_id(enterpriseId)
                .setEnterprise_name(LocalSharedPrefs.getEnterpriseName(mContext))
                .setCreated_date(currentTime)
                .setModified_date(currentTime);

        Map<String, Object> postValues = admin.toMap();
        Map<String, Object> childUpdates = new HashMap<>();

        // This update is applied to the "users" root, so the admin record lands at users/<encoded
        // email>. The placeholder above sits at users/<enterpriseId>/<encoded email>.
        childUpdates.put(CommonFirebaseMethods.encodedEmail(usernameEmail), postValues);

        DatabaseReference.CompletionListener myComplete = new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError == null){
                    Toasty.success(mContext, getString(R.string.message_enterprise_created), Toast.LENGTH_LONG).show();
                    // owner_id receives the raw email, not the encoded key used for the user node.
                    // This write has no completion listener, so a failure here does not stop the
                    // chain.
                    dbRefEnterprise.child(enterpriseId).child("owner_id").setValue(usernameEmail);
                    // Passes the admin on so that createUsersInFirebase both stores the admin in
                    // the enterprise's user map and saves the admin's details locally.
                    createUsersInFirebase(usernameEmail, admin);
                } else {
                    CustomView.getInstance(mContext).dismissProgressDialog();
                    Toast.makeText(mContext, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        };

        dbRefUsers.updateChildren(childUpdates, myComplete);
    }

    /**
     * Final step of the chain. It writes enterprise_users_map entries for the admin and for each
     * row, collects all users in one map and writes that map as users/<enterpriseId>. The
     * enterprise_users_map writes are not awaited; only the final write decides success.
     */
    public void createUsersInFirebase(final String usernameEmail, final User user){

        
        final DatabaseReference dbRefEnterpriseUserMap = FirebaseDatabase.getInstance().getReference("enterprise_users_map");
        final DatabaseReference dbRefUsers = FirebaseDatabase.getInstance().getReference("users");


       String key = dbRefEnterpriseUserMap.child(CommonFirebaseMethods.encodedEmail(usernameEmail)).getKey();
       // Map the enterprise under the admin's email
       Map enterpriseUserMap = new HashMap();
       enterpriseUserMap.put("/" + CommonFirebaseMethods.encodedEmail(usernameEmail) + "/" + enterpriseId, enterprise.toMap());
       dbRefEnterpriseUserMap.updateChildren(enterpriseUserMap);


        // Keys are encoded emails, so two rows with the same email would overwrite each other
        // here. checkForDuplicateEmail in validateForm rejects such rows before this runs.
        final HashMap mapOfUsers = new HashMap<>();

        mapOfUsers.put(CommonFirebaseMethods.encodedEmail(usernameEmail), user.toMap());

        //Create users
        String currentTime = CommonMethods.getCurrentDateTime();
        // Reads the rows as they are at the moment creation runs, so rows added or removed after
        // validation are included or left out accordingly.
        for(int i = 0; i < layoutCreateUsers.getChildCount();i++){

            LinearLayout layoutItem = (LinearLayout) layoutCreateUsers.getChildAt(i);
            EditText editTextUsername = layoutItem.findViewById(R.id.edit_text_username_item_create_user);
            EditText editTextPassword = layoutItem.findViewById(R.id.edit_text_password_item_create_password);
            EditText editTextEmail = layoutItem.findViewById(R.id.edit_text_username_item_create_email);

            editTextUsername.setError(null);
            editTextPassword.setError(null);

            String username = editTextUsername.getText().toString().trim();
            String password = editTextPassword.getText().toString().trim();
            String email = editTextEmail.getText().toString().trim();

            // The trimmed password text is hashed before it is put into the user record; the plain
            // text is not stored.
            password = CommonFirebaseMethods.generateMD5Hash(password);


            //Add Node in users with enterprise id to reference the above user..
            dbRefUsers.child(enterpriseId).child(CommonFirebaseMethods.encodedEmail(email)).setValue("");

            final User normalUser = new User()
                    .setId(CommonFirebaseMethods.encodedEmail(email))
                    .setUser_name(LocalSharedPrefs.getUserName(mContext))
                    .setUser_type("Normal")
                    .setUser_name(username)
                    .setEmail_id(email)
                    .setPassword(password)
                    .setEnterprise_id(enterpriseId)
                    .setEnterprise_name(LocalSharedPrefs.getEnterpriseName(mContext))
                    .setCreated_date(currentTime)
                    .setModified_date(currentTime);

            mapOfUsers.put(CommonFirebaseMethods.encodedEmail(email), normalUser.toMap());


             // getKey returns the last path segment, so key is simply this user's encoded email.
             key = dbRefEnterpriseUserMap.child(CommonFirebaseMethods.encodedEmail(email)).getKey();
            // Map the enterprise under this user's email
             enterpriseUserMap = new HashMap();
            enterpriseUserMap.put("/" + key + "/" + enterpriseId, enterprise.toMap());
            dbRefEnterpriseUserMap.updateChildren(enterpriseUserMap);
        }

        Map<String, Object> childUpdates = new HashMap<>();
        // updateChildren sets users/<enterpriseId> to this whole map. This replaces the empty
        // placeholders written earlier with the full user records.
        childUpdates.put(this.enterpriseId, mapOfUsers);

        DatabaseReference.CompletionListener myComplete = new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError == null){
                    Toasty.success(mContext, getString(R.string.message_users_created_successfully), Toast.LENGTH_SHORT).show();

                    // The locally saved user is the admin passed in, so the device is treated as
                    // signed in as the enterprise's admin.
                    LocalSharedPrefs.setUserType(mContext, user.getUser_type());
                    LocalSharedPrefs.setUserName(mContext, user.getUser_name());
                    LocalSharedPrefs.setEnterpriseFirebaseId(mContext, enterprise.getId());
                    LocalSharedPrefs.setPurchaseSKU(mContext, enterprise.getPurchase_sku());
                    LocalSharedPrefs.setNumberOfUsers(mContext, enterprise.getNumber_of_users());

                    LocalSharedPrefs.setPurchaseSKU(mContext, enterprise.getPurchase_sku());
                    LocalSharedPrefs.setNumberOfUsers(mContext, enterprise.getNumber_of_users());
                    LocalSharedPrefs.setPurchaseToken(mContext, enterprise.getPurchase_token());
                    LocalSharedPrefs.setEnterpriseName(mContext,enterprise.getEnterprise_name());

                    // The enterprise built in createEnterprise never sets a platform, so the saved
                    // value comes from the fallback unless Enterprise supplies a default.
                    if(enterprise.getSubscription_platform() != null && !enterprise.getSubscription_platform().isEmpty()){
                        LocalSharedPrefs.setSubscriptionPlatform(mContext, enterprise.getSubscription_platform());
                    }else {
                        LocalSharedPrefs.setSubscriptionPlatform(mContext, "Android");
                    }


                    // Login and subscription flags are saved only after every write has succeeded.
                    // A failure anywhere leaves the device in its previous state.
                    LocalSharedPrefs.saveIsLoggedIn(mContext, true);
                    LocalSharedPrefs.saveIsSubscribed(mContext, true);

                    CustomView.getInstance(mContext).dismissProgressDialog();

                    //Start Activity
                    Intent intent = new Intent(getActivity(), MainTabActivity.class);
                    // Opens the main screen on the tab named "tab3" and finishes the setup
                    // activity, so pressing back does not return to this slide.
                    intent.putExtra("tab", "tab3");
                    getActivity().startActivity(intent);
                    getActivity().finish();

                    //Loggedin Successfully
                    Toasty.success(mContext, getString(R.string.toast_login_successful), Toast.LENGTH_LONG).show();
                } else {
                    CustomView.getInstance(mContext).dismissProgressDialog();
                    Toast.makeText(mContext, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        };

        dbRefUsers.updateChildren(childUpdates, myComplete);

    }


    /**
     * Checks every row and marks each bad field with an error instead of stopping at the first
     * one. focus ends on the last failing field that was checked. An empty list of rows passes.
     */
    public boolean validateForm(){

        boolean isFormValid = true;

        for(int i = 0; i < layoutCreateUsers.getChildCount();i++){

            LinearLayout layoutItem = (LinearLayout) layoutCreateUsers.getChildAt(i);
            EditText editTextUsername = layoutItem.findViewById(R.id.edit_text_username_item_create_user);
            EditText editTextPassword = layoutItem.findViewById(R.id.edit_text_password_item_create_password);
            EditText editTextEmail = layoutItem.findViewById(R.id.edit_text_username_item_create_email);

            editTextUsername.setError(null);
            editTextPassword.setError(null);

            String username = editTextUsername.getText().toString().trim();
            String password = editTextPassword.getText().toString().trim();
            String email = editTextEmail.getText().toString().trim();


            if(username.isEmpty()){
                editTextUsername.setError(getString(R.string.msg_required_validation));
                editTextUsername.requestFocus();
                isFormValid = false;
            }

            if(email.isEmpty()){
                editTextEmail.setError(getString(R.string.msg_required_validation));
                editTextEmail.requestFocus();
                isFormValid = false;
            }else if(!CommonMethods.isEmail(email)){
                editTextEmail.setError(getString(R.string.msg_enter_valid_email));
                editTextEmail.requestFocus();
                isFormValid = false;
            }

            if(password.isEmpty()){
                editTextPassword.setError(getString(R.string.msg_required_validation));
                editTextPassword.requestFocus();
                isFormValid = false;
            }

            // An empty password also fails this check, so its "required" error is replaced by the
            // length message. Passwords of four or more characters pass.
            if(password.length() <= 3){
                editTextPassword.setError(getString(R.string.password_should_be_greater_than_3));
                editTextPassword.requestFocus();
                isFormValid = false;
            }

            // Runs once per row and rescans all rows each time. Any repeated email in any row
            // therefore makes every pass of the loop fail.
            if(checkForDuplicateEmail()){
                isFormValid = false;
            }
        }

        return isFormValid;
    }

    /**
     * Returns true when a row's email equals the signed-in admin's email or an email in an earlier
     * row. The list is seeded with the admin email, so reusing it fails. Only the first repeat is
     * marked and focused, because the loop stops there.
     */
    private boolean checkForDuplicateEmail(){

        List<String> emailCheck = new ArrayList<String>();

        //Add user email
        emailCheck.add(LocalSharedPrefs.getUserEmail(mContext));

        String email;
        boolean hasAdminDuplicate = false;
        for(int i = 0; i < layoutCreateUsers.getChildCount();i++) {
            LinearLayout layoutItem = (LinearLayout) layoutCreateUsers.getChildAt(i);
            EditText editTextEmail = layoutItem.findViewById(R.id.edit_text_username_item_create_email);

            email = editTextEmail.getText().toString().trim();
            if(emailCheck.contains(email)){
                editTextEmail.setError(getString(R.string.message_email_already_used));
                editTextEmail.requestFocus();
                hasAdminDuplicate = true;
                break;
            }else {
                emailCheck.add(email);
            }
        }

        return hasAdminDuplicate;
    }


    /**
     * AppIntro calls this when isPolicyRespected returns false. It is left empty because
     * validateForm has already put error messages on the failing fields.
     */
    @Override
    public void onUserIllegallyRequestedNextPage() {
    }
}
