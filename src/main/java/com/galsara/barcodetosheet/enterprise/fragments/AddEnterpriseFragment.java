/*
 * A wizard slide whose fields are bound when its view is created and read only when the wizard
 * asks whether it may go on. That check clears old errors, marks every empty field, then checks
 * e-mail format and password length on the non-empty ones, so the user sees all problems at once.
 * Only a fully valid form is written to local preferences, and it is written again on each valid
 * check.
 */
package com.galsara.barcodetosheet.enterprise.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.paolorotolo.appintro.ISlidePolicy;
import com.galsara.barcodetosheet.R;
import com.galsara.barcodetosheet.classes.CommonMethods;
import com.galsara.barcodetosheet.classes.LocalSharedPrefs;

/**
 * The setup slide that collects the enterprise's name and unique id and its owner's name, e-mail
 * and password. The wizard goes on only when all are given, the e-mail is one and the password is
 * longer than 3; they are then stored for the later slides.
 */
public class AddEnterpriseFragment extends Fragment implements ISlidePolicy {

    /**
     * Set in onCreateView; isPolicyRespected reads them, so it needs the view to exist first.
     */
    private EditText editTextEnterpriseName, editTextEnterpriseUniqueId, editTextOwnerName, editTextOwnerEmail, editTextOwnerPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_enterprise, container, false);
        editTextEnterpriseName = view.findViewById(R.id.editTextEnterpriseName);
        editTextEnterpriseUniqueId = view.findViewById(R.id.editTextEnterpriseUniqueId);
        editTextOwnerName = view.findViewById(R.id.editTextOwnerName);
        editTextOwnerEmail = view.findViewById(R.id.editTextOwnerEmail);
        editTextOwnerPassword = view.findViewById(R.id.editTextOwnerPassword);
        return view;
    }

    @Override
    public boolean isPolicyRespected() {
        // Every check runs even after one fails, so each bad field shows its error in the same
        // pass.
        boolean isFormValid = true;
        for (EditText editText : new EditText[]{editTextEnterpriseName, editTextEnterpriseUniqueId, editTextOwnerName, editTextOwnerEmail, editTextOwnerPassword}) {
            // Clearing first removes errors from an earlier attempt whose fields have since been
            // fixed.
            editText.setError(null);
            if (text(editText).isEmpty()) {
                editText.setError(getString(R.string.msg_required_validation));
                isFormValid = false;
            }
        }
        // Only checked when non-empty, so an empty e-mail shows just the required message.
        if (!text(editTextOwnerEmail).isEmpty() && !CommonMethods.isEmail(text(editTextOwnerEmail))) {
            editTextOwnerEmail.setError(getString(R.string.msg_enter_valid_email));
            isFormValid = false;
        }
        // The length counts the trimmed text: "abc" (3) fails, "abcd" (4) passes, and " abc " also
        // fails.
        if (!text(editTextOwnerPassword).isEmpty() && text(editTextOwnerPassword).length() <= 3) {
            editTextOwnerPassword.setError(getString(R.string.password_should_be_greater_than_3));
            isFormValid = false;
        }
        // Nothing is stored unless every check passed, so preferences never hold a half-valid
        // form.
        if (isFormValid) {
            Context context = getActivity();
            LocalSharedPrefs.setEnterpriseName(context, text(editTextEnterpriseName));
            LocalSharedPrefs.setEnterpriseUniqueId(context, text(editTextEnterpriseUniqueId));
            LocalSharedPrefs.setUserName(context, text(editTextOwnerName));
            LocalSharedPrefs.setUserEmail(context, text(editTextOwnerEmail));
            LocalSharedPrefs.setPassword(context, text(editTextOwnerPassword));
        }
        return isFormValid;
    }

    /**
     * Trimmed, so text of only spaces counts as empty and surrounding spaces are never stored.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * No extra message: the field errors set by isPolicyRespected are the feedback.
     */
    @Override
    public void onUserIllegallyRequestedNextPage() {
    }
}
