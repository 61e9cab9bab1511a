/*
 * The Signup tab of LoginSignupActivity and LoginActivity: the store creates the customer from
 * the name, e-mail and password (an e-mail already taken is refused with the store's message),
 * and the new customer is logged in as LoginFragment does it.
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

public class SignupFragment extends Fragment {

    private EditText[] fields;

    /** The form parameter of each field, in the order of fields. */
    private static final String[] PARAMS = {"firstname", "lastname", "email", "password"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        Context context = getActivity().getApplicationContext();
        fields = new EditText[]{(EditText) view.findViewById(R.id.editTextFirstName), (EditText) view.findViewById(R.id.editTextLastName),
                (EditText) view.findViewById(R.id.editTextEmail), (EditText) view.findViewById(R.id.editTextPassword)};
        int[] hints = {R.string.app_text_first_name, R.string.app_text_last_name, R.string.app_text_email, R.string.app_text_password};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setHint(AppUtils.getLocalizedString(context, hints[i]));
        }
        Button signupButton = (Button) view.findViewById(R.id.buttonSignup);
        signupButton.setText(AppUtils.getLocalizedString(context, R.string.app_text_signup));
        AppUtils.styleButton(signupButton);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
        return view;
    }

    /**
     * Checks that every field is filled, then asks the store to create the customer.
     */
    private void signup() {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < fields.length; i++) {
            String value = i == 3 ? fields[i].getText().toString() : fields[i].getText().toString().trim();
            if (value.isEmpty()) {
                fields[i].setError(AppUtils.getLocalizedString(getActivity(), R.string.app_text_required));
                return;
            }
            params.put(PARAMS[i], value);
        }
        LoginFragment.sendLoginRequest(this, AppConstants.SIGNUP_URL, params, LoginFragment.NORMAL_LOGIN);
    }
}
