/*
 * The Guest tab of LoginActivity, shown when the store allows guest checkout: the store turns the
 * session into a guest's with the e-mail given, and checkout goes on to the activity named in
 * activityNameForSuccessfulLogin.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.viviano.prestashopgenericapp.R;

import org.json.JSONObject;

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
        final String email = emailText.getText().toString().trim();
        if (email.isEmpty()) {
            emailText.setError(AppUtils.getLocalizedString(getActivity(), R.string.app_text_required));
            return;
        }
        final Activity activity = getActivity();
        final Context context = activity.getApplicationContext();
        final GlobalClass global = (GlobalClass) context;
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("session_data", global.getSessionData());
        NetworkModel model = new NetworkModel(context).setActivity(activity).setContext(context)
                .setURL(AppConstants.GUEST_CHECKOUT_URL).setMessage("LoginGuestFragment - guest checkout")
                .setHeaderParams(null).setParams(params)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject reply = new JSONObject(response);
                            String installModule = reply.getString("install_module");
                            if (!installModule.trim().isEmpty()) {
                                AppUtils.showInstallModuleMessage(activity, installModule.trim());
                            } else if ("success".equalsIgnoreCase(reply.getString("status"))) {
                                global.setSessionData(reply.getString("session_data"));
                                AppSettings.saveSessionData(context, global.getSessionData());
                                global.setGuestCheckout(true);
                                global.setSignInEmail(email);
                                LoginFragment.openSuccessActivity(LoginGuestFragment.this);
                            } else {
                                AppUtils.showFailureMessage(activity, context, reply.getString("message"));
                            }
                        } catch (Exception exception) {
                            AppUtils.handleException(activity, exception);
                        }
                    }
                });
        NetworkManager.getInstance(context).sendRequest(model);
    }
}
