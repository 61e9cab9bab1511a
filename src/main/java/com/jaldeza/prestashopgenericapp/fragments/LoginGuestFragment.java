/*
 * The Guest tab of LoginActivity, shown when the store allows guest checkout: the store turns the
 * session into a guest's with the e-mail given, and checkout goes on to the activity named in
 * activityNameForSuccessfulLogin.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.viviano.prestashopgenericapp.R;

import java.util.HashMap;

public class LoginGuestFragment extends Fragment {

    private EditText emailText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_guest, container, false);
        Context context = getActivity().getApplicationContext();
        emailText = (EditText) view.findViewById(R.id.editTextEmail);
        emailText.setHint(AppUtils.getLocalizedString(context, R.string.app_text_email));
        Button continueButton = (Button) view.findViewById(R.id.buttonContinueGuest);
        continueButton.setText(AppUtils.getLocalizedString(context, R.string.app_text_continue_guest));
        AppUtils.styleButton(continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueAsGuest();
            }
        });
        return view;
    }

    /**
     * Sends the guest's e-mail with the session; on success the session and e-mail are kept, the
     * guest flag set, and checkout goes on.
     */
    private void continueAsGuest() {
        String email = emailText.getText().toString().trim();
        if (email.isEmpty()) {
            emailText.setError(AppUtils.getLocalizedString(getActivity(), R.string.app_text_required));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        LoginFragment.sendLoginRequest(this, AppConstants.GUEST_CHECKOUT_URL, params, LoginFragment.GUEST);
    }
}
