/*
 * The Login tab of LoginSignupActivity and LoginActivity: e-mail and password checked by the
 * store, or a Google or Facebook sign-in whose account the store then logs in. A successful login
 * keeps the session and the customer in GlobalClass and AppSettings, adds the product it was
 * given to the wishlist, and opens the activity named in activityNameForSuccessfulLogin.
 * SignupFragment and LoginGuestFragment send their requests through the same helpers.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jaldeza.prestashopgenericapp.callbacks.WishlistAddCallback;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.viviano.prestashopgenericapp.R;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The connection-failed listener is needed because the Google client is auto-managed by the
 * activity.
 */
public class LoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    /** The kinds of login, as the login flags name them. */
    static final String NORMAL_LOGIN = "normal";
    /**
     * These values also decide which of the three login flags keepLogin turns on.
     */
    static final String GOOGLE_LOGIN = "google";
    static final String FACEBOOK_LOGIN = "facebook";
    /** Not a login: checkout goes on as a guest. */
    static final String GUEST = "guest";

    /**
     * The code matches the Google sign-in result in onActivityResult.
     */
    private static final int GOOGLE_SIGN_IN_CODE = 9001;

    private EditText emailText;
    private EditText passwordText;
    private GoogleApiClient googleApiClient;
    /**
     * Facebook's login results are delivered through this manager to the callback registered
     * below.
     */
    private CallbackManager callbackManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // The application context supplies the localized texts, and later the Facebook SDK setup.
        Context context = getActivity().getApplicationContext();
        emailText = (EditText) view.findViewById(R.id.editTextEmail);
        passwordText = (EditText) view.findViewById(R.id.editTextPassword);
        emailText.setHint(AppUtils.getLocalizedString(context, R.string.app_text_email));
        passwordText.setHint(AppUtils.getLocalizedString(context, R.string.app_text_password));
        Button loginButton = (Button) view.findViewById(R.id.buttonLogin);
        Button googleButton = (Button) view.findViewById(R.id.buttonGoogleLogin);
        Button facebookButton = (Button) view.findViewById(R.id.buttonFacebookLogin);
        loginButton.setText(AppUtils.getLocalizedString(context, R.string.app_text_login));
        googleButton.setText(AppUtils.getLocalizedString(context, R.string.app_text_login_google));
        facebookButton.setText(AppUtils.getLocalizedString(context, R.string.app_text_login_facebook));
        AppUtils.styleButton(loginButton);
        AppUtils.styleButton(googleButton);
        AppUtils.styleButton(facebookButton);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Asking for the e-mail scope lets account.getEmail return an address for socialLogin.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage connects and disconnects the client with the activity's lifecycle; an
        // activity manages only one such client per id, so onDestroyView must stop it before a new
        // view builds another.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build();
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the intent from the fragment brings the result to this fragment's
                // onActivityResult.
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), GOOGLE_SIGN_IN_CODE);
            }
        });

        // The app id is set before the SDK is initialized.
        FacebookSdk.setApplicationId(AppSettings.getFacebookAppId(context));
        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The e-mail, name and picture come from the Graph API's "me" request.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject user, GraphResponse response) {
                        // A missing picture object gives an empty photo URL; the URL itself sits
                        // under picture.data.url.
                        JSONObject picture = user.optJSONObject("picture");
                        String photoUrl = picture == null ? "" : picture.optJSONObject("data").optString("url");
                        // optString gives "" for a missing e-mail or name, and that empty text is
                        // what gets sent.
                        socialLogin(user.optString("email"), user.optString("name"), photoUrl, FACEBOOK_LOGIN);
                    }
                });
                Bundle fields = new Bundle();
                // The fields parameter limits what the me request returns.
                fields.putString("fields", "id,name,email,picture");
                request.setParameters(fields);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getActivity(), AppUtils.getLocalizedString(getActivity(), R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the fragment routes the login result back through this fragment.
                LoginManager.getInstance().logInWithReadPermissions(LoginFragment.this, Arrays.asList("public_profile", "email"));
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google request code is handled here.
        if (requestCode == GOOGLE_SIGN_IN_CODE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A failed or cancelled Google sign-in does nothing and shows no message.
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                // Google may give no photo, which is sent as an empty URL.
                socialLogin(account.getEmail(), account.getDisplayName(),
                        account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString(), GOOGLE_LOGIN);
            }
        }
    }

    /**
     * The pager destroys the view of a tab that is far away; the client is built again with it.
     */
    @Override
    public void onDestroyView() {
        googleApiClient.stopAutoManage(getActivity());
        googleApiClient.disconnect();
        super.onDestroyView();
    }

    /**
     * Connection failures are ignored and show nothing.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Checks that both fields are filled, then asks the store to log the customer in.
     */
    private void login() {
        // The e-mail is trimmed but the password is not, so spaces in a password are kept.
        String email = emailText.getText().toString().trim();
        String password = passwordText.getText().toString();
        String required = AppUtils.getLocalizedString(getActivity(), R.string.app_text_required);
        // Only the first empty field gets an error; the e-mail is checked before the password.
        if (email.isEmpty()) {
            emailText.setError(required);
            return;
        }
        if (password.isEmpty()) {
            passwordText.setError(required);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        sendLoginRequest(this, AppConstants.LOGIN_URL, params, NORMAL_LOGIN);
    }

    /**
     * Logs in, or signs up, the customer whom the sign-in service names.
     */
    private void socialLogin(String email, String name, String photoUrl, String loginKind) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("name", name);
        // keepLogin later reads this photo back from the same map.
        params.put("photo", photoUrl);
        sendLoginRequest(this, AppConstants.SOCIAL_LOGIN_URL, params, loginKind);
    }

    /**
     * Sends a login, signup or guest request with the current session. On success the login is
     * kept and the success activity opened; the store's refusal shows its message.
     */
    static void sendLoginRequest(final Fragment fragment, String url, final HashMap<String, String> params,
                                 final String loginKind) {
        // The fragment must be attached when this is called; the activity captured here is the one
        // the callbacks use.
        final Activity activity = fragment.getActivity();
        final Context context = activity.getApplicationContext();
        // The current session is added to the caller's own map, which keepLogin later reads again.
        params.put("session_data", ((GlobalClass) context).getSessionData());
        NetworkModel model = new NetworkModel(context).setActivity(activity).setContext(context).setURL(url)
                .setMessage("LoginFragment - " + url).setHeaderParams(null).setParams(params)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // Every network error gives the same generic message.
                        Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // A reply for a fragment that has left its activity is dropped.
                        if (fragment.getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject reply = new JSONObject(response);
                            // The install-module message is checked before the status, and a
                            // missing key throws into handleException.
                            String installModule = reply.getString("install_module");
                            if (!installModule.trim().isEmpty()) {
                                AppUtils.showInstallModuleMessage(activity, installModule.trim());
                            } else if ("success".equalsIgnoreCase(reply.getString("status"))) {
                                // The login is stored before the next activity opens, so that
                                // activity starts with the new state.
                                keepLogin(context, reply, params, loginKind);
                                openSuccessActivity(fragment);
                            } else {
                                // The store's own message explains the refusal.
                                AppUtils.showFailureMessage(activity, context, reply.getString("message"));
                            }
                        } catch (Exception exception) {
                            AppUtils.handleException(activity, exception);
                        }
                    }
                });
        NetworkManager.getInstance(context).sendRequest(model);
    }

    /**
     * Keeps the store's session, and the guest's e-mail or the customer in GlobalClass and
     * AppSettings, with the flag of the login's kind; the Facebook name and picture also under
     * their own settings.
     */
    private static void keepLogin(Context context, JSONObject reply, HashMap<String, String> params, String loginKind) throws Exception {
        GlobalClass global = (GlobalClass) context.getApplicationContext();
        // The reply's session replaces the old one and is also saved in AppSettings, where it
        // outlives the app process.
        global.setSessionData(reply.getString("session_data"));
        AppSettings.saveSessionData(context, global.getSessionData());
        // A guest keeps only the session, the guest flag and the e-mail, with no customer id and
        // no logged-in flag.
        if (GUEST.equals(loginKind)) {
            global.setGuestCheckout(true);
            global.setSignInEmail(params.get("email"));
            return;
        }
        // The name parts are joined and trimmed, so a first name with an empty last name gives
        // just the first name.
        String name = (reply.getString("firstname") + " " + reply.getString("lastname")).trim();
        String email = reply.getString("email");
        // A missing profile_image gives "".
        String profileImage = reply.optString("profile_image");
        // Only social logins put a photo in the map, so for a normal login this is null.
        String photoUrl = params.get("photo");
        global.setCustomerId(reply.getString("id_customer"));
        global.setLoggedIn(true);
        // For the three login kinds exactly one flag is true; any other kind leaves all three
        // false.
        global.setNormalLogin(NORMAL_LOGIN.equals(loginKind));
        global.setGoogleLogin(GOOGLE_LOGIN.equals(loginKind));
        global.setFacebookLogin(FACEBOOK_LOGIN.equals(loginKind));
        AppSettings.setLoggedIn(context, true);
        AppSettings.setNormalLogin(context, global.isNormalLogin());
        AppSettings.setGoogleLogin(context, global.isGoogleLogin());
        AppSettings.setFacebookLogin(context, global.isFacebookLogin());
        global.setUserName(name);
        // Only a Google login keeps a display name; the others store "".
        global.setDisplayName(global.isGoogleLogin() ? name : "");
        global.setSignInEmail(email);
        global.setPhotoUrl(photoUrl);
        global.setProfileImage(profileImage);
        AppSettings.setUserName(context, name);
        AppSettings.setDisplayName(context, global.getDisplayName());
        AppSettings.setSignInEmail(context, email);
        AppSettings.setPhotoUrl(context, photoUrl);
        AppSettings.setProfileImage(context, profileImage);
        // A Facebook login also saves the name and picture under the Facebook settings.
        if (global.isFacebookLogin()) {
            AppSettings.setFacebookUserName(context, name);
            AppSettings.setFacebookProfileImage(context, photoUrl);
        }
        // The refresh flag tells other screens to reload with the logged-in customer.
        global.setRefreshNeeded(true);
    }

    /**
     * Adds the product given in addProductToWishlist, if any, then opens the activity named in
     * activityNameForSuccessfulLogin (MainActivity when none is named) and closes the login screen.
     */
    static void openSuccessActivity(Fragment fragment) {
        final Activity activity = fragment.getActivity();
        // Without arguments an empty bundle is used, so both defaults below apply.
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        // The default class name is MainActivity in the app's package.
        final String activityName = args.getString("activityNameForSuccessfulLogin", AppConstants.PACKAGE_NAME + ".MainActivity");
        String productId = args.getString("addProductToWishlist", "");
        // The null test is needed too, because a bundle key can hold an explicit null, which the
        // default does not replace.
        if (productId == null || productId.isEmpty()) {
            startActivityByName(activity, activityName);
            return;
        }
        // The next activity opens whether the wishlist add succeeds or fails; only success shows a
        // message.
        AppUtils.addToWishlist(activity.getApplicationContext(), activity, productId, new WishlistAddCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(activity, AppUtils.getLocalizedString(activity, R.string.app_text_wishlist_item_added), Toast.LENGTH_SHORT).show();
                startActivityByName(activity, activityName);
            }

            @Override
            public void onFailure() {
                startActivityByName(activity, activityName);
            }
        });
    }

    /**
     * Starts an activity of the app by its class name; CLEAR_TOP brings back one already in the
     * task, afresh, so that it shows the login.
     */
    static void startActivityByName(Activity activity, String activityName) {
        // The class name is resolved within this app's package, since the activity itself serves
        // as the package context.
        Intent intent = new Intent().setClassName(activity, activityName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // The login screen is finished, so Back does not return to it.
        activity.finish();
    }
}
