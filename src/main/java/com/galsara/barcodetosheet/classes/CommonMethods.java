/*
 * Static helpers used by the screens: a connectivity check, name splitting, a timestamp, e-mail
 * validation, and the row editor pair, where showEditForm builds the fields and getFormValues
 * later reads them back in the same order.
 */
package com.galsara.barcodetosheet.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsara.barcodetosheet.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class CommonMethods {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline rather than failing.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /** The first word of a full name: "Ann Marie Lee" gives "Ann". */
    public static String getFirstName(String fullName) {
        // Trimming first keeps leading spaces from producing an empty first word; a blank name
        // gives "".
        return fullName.trim().split("\\s+")[0];
    }

    /** The last word of a full name, or "" for a single name: "Ann Marie Lee" gives "Lee". */
    public static String getLastName(String fullName) {
        String[] names = fullName.trim().split("\\s+");
        return names.length > 1 ? names[names.length - 1] : "";
    }

    public static String getCurrentDateTime() {
        // Day, three-letter month, year and 24-hour time; Locale.US keeps the month name in
        // English whatever the device language.
        return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(new Date());
    }

    public static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shows a row editor: a Toolbar, each column's name above a field holding its value, and Save.
     * Returns the fields in column order.
     */
    public static ArrayList<EditText> showEditForm(AppCompatActivity activity, String sheetName, List<String> names, List<String> values, View.OnClickListener onSave) {
        // Replaces the activity's whole content with the editor layout. The Save listener is
        // attached before the fields exist, so it should read them through the returned list.
        activity.setContentView(R.layout.activity_edit_row);
        activity.setSupportActionBar(activity.findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here because setSupportActionBar has just set the
        // toolbar.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setSubtitle(sheetName);
        activity.setTitle(R.string.title_edit_row);
        activity.findViewById(R.id.buttonSave).setOnClickListener(onSave);
        LinearLayout form = activity.findViewById(R.id.linearLayoutForm);
        Context context = activity;
        ArrayList<EditText> fields = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            TextView label = new TextView(context);
            label.setText(names.get(i));
            form.addView(label);
            EditText field = new EditText(context);
            // Missing values leave a field empty, and values beyond the column count are not
            // shown.
            field.setText(i < values.size() ? values.get(i) : "");
            form.addView(field);
            fields.add(field);
        }
        return fields;
    }

    public static ArrayList<String> getFormValues(List<EditText> fields) {
        ArrayList<String> values = new ArrayList<>();
        for (EditText field : fields) {
            // Values are trimmed, so a field holding only spaces saves as "".
            values.add(field.getText().toString().trim());
        }
        return values;
    }
}
