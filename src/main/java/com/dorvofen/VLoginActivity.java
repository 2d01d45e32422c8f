/*
 * Logs the user in against a configurable server. onCreate makes sure a base URL is stored,
 * falling back to the default, and wires the settings icon to showSettings for changing the
 * domain. If preferences say the user is already logged in, it forwards to realtime occupancy,
 * queue alarm or the dashboard according to push-intent extras and finishes. Otherwise the login
 * button, when wireless is available, shows a loading popup, disables itself and runs Login. Login
 * posts the credentials, Firebase push token and device type. A reply of "1" stores the
 * credentials and opens the dashboard, while other replies re-enable the button.
 */
package com.dorvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//-------------------------------------------------------------------//
public class VLoginActivity extends Activity {
    //-------------------------------------------------------------------//

    //*Variables---------------------------------------------------------//
    SharedPF sharedPf;
    private static final String TAG = "LoginActivity";
    EditText lUserName, lPassword;
    Button lLoginButton;
    ImageView settingsBtn;
    /**
     * Loading popup shown during a login request; onPostExecute dismisses it and sets it back to
     * null.
     */
    PopupWindow currentWindow;
    //-------------------------------------------------------------------//


    //-------------------------------------------------------------------//

    //*Push token
    //-------------------------------------------------------------------//

    private String getToken() {
        // FirebaseInstanceId.getToken may return null if no token has been generated yet; the
        // value is returned as is.
        String token = FirebaseInstanceId.getInstance().getToken();
        getString(R.string.msg_token_fmt, token);
        return token;
    }

    //-------------------------------------------------------------------//


    //*Change Domain-----------------------------------------------------//
    public void showSettings() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.changeDomainNameTitle);
        final EditText input = new EditText(VLoginActivity.this);
        input.setHint(R.string.enterDomainAddressTitle);

        // Only a custom address is prefilled; when the stored URL is the built-in default the
        // field stays empty and shows the hint.
        if (sharedPf.getBaseUrl() != null) {
            if (!sharedPf.getBaseUrl().equals("https://cloud.service.example")) {
                input.setText(sharedPf.getBaseUrl());
            }
        }

        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        builder.setView(input);
        builder.setPositiveButton(R.string.okTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newDomain = input.getText().toString();
                // An empty entry resets to the default address instead of storing an empty string.
                if (newDomain.isEmpty()) {
                    sharedPf.setBaseUrl("https://cloud.service.example");
                } else {
                    if (newDomain.startsWith("http://") || newDomain.startsWith("https://")) {
                        sharedPf.setBaseUrl(newDomain);
                    } else {
                        sharedPf.setBaseUrl("https://" + newDomain);
                    }
                }
                Log.v("baseURL: ", sharedPf.getBaseUrl());
            }
        });
        builder.setNegativeButton(R.string.cancelTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Cancel stores nothing; a saved address affects later requests, since each task reads
        // getBaseUrl when it runs.
        builder.show();
    }
    //-------------------------------------------------------------------//

    //*Override----------------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vac_login);


        //*Push token
        getToken();
        //-------------------------------------------------------------------//

        //*Preferences
        sharedPf = SharedPF.getInstance(getBaseContext());

        // Ensures a base URL exists before showSettings or any request reads it.
        if (sharedPf.getBaseUrl() == null) {
            sharedPf.setBaseUrl("https://cloud.service.example");
        }

        lUserName = (EditText) findViewById(R.id.lUserName);
        lPassword = (EditText) findViewById(R.id.lPassword);
        lLoginButton = (Button) findViewById(R.id.lLoginButton);
        settingsBtn = (ImageView) findViewById(R.id.settingsBtn);
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettings();
            }
        });


        //*Skip the login screen if the user is already logged in
        if (sharedPf.isUserLogin()) {
            // Push launches go to VRealTimeOccupancy when IsComingToRealtimeOccupancy is true,
            // otherwise to VQueueAlarm; normal launches go to the dashboard.
            if (getIntent().getBooleanExtra("AppOpenedFromPush", false)) {
                Log.v("ScreenNumberBooleand", Boolean.toString(getIntent().getBooleanExtra("IsComingToRealtimeOccupancy", false)));
                if (getIntent().getBooleanExtra("IsComingToRealtimeOccupancy", false)) {
                    Intent cIntent = new Intent(VLoginActivity.this, VRealTimeOccupancy.class);
                    startActivity(cIntent);
                } else {
                    Intent cIntent = new Intent(VLoginActivity.this, VQueueAlarm.class);
                    startActivity(cIntent);
                }
            } else {
                Intent cIntent = new Intent(VLoginActivity.this, VDashBoardActivity.class);
                startActivity(cIntent);
            }
            // Finishing removes the login screen from the back stack so Back does not return to
            // it; onCreate still continues below.
            finish();
            lLoginButton.setEnabled(false);
        }


        lLoginButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // A request starts only when the wireless check passes; otherwise an error popup
                // is shown and the button stays enabled.
                if (InternetUtils.checkWireless(getApplicationContext())) {
                    currentWindow = LoadingBar.showLoadingBar(VLoginActivity.this, getString(R.string.loggingInTitle));
                    // Disabled so a second login cannot start until onPostExecute decides whether
                    // to re-enable it.
                    lLoginButton.setEnabled(false);
                    new Login().execute();
                } else {
                    InternetErrorWindow.initiateInternetPopupWindow(VLoginActivity.this);
                }
            }


        });
    }
    //-------------------------------------------------------------------//


    //*AsyncTask---------------------------------------------------------//
    private class Login extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username", lUserName.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("password", lPassword.getText().toString()));
            // The push token is fetched again at request time.
            nameValuePairs.add(new BasicNameValuePair("device_token", getToken()));
            nameValuePairs.add(new BasicNameValuePair("device_type", "ANDROID"));


            // Returns the raw response body; onPostExecute expects "1", "0" or null.
            return ServerCommunicator.getStringFromConnectionPOST(sharedPf.getBaseUrl() + "/vcountapi_mobile/login.php", "Login", nameValuePairs);
        }

        @Override
        protected void onPostExecute(String result) {

            LG.l("RESULT>" + result);

            // Any exception from dismissing is ignored, and finally always clears the reference.
            try {
                if (currentWindow != null)
                    if (currentWindow.isShowing()) {
                        currentWindow.dismiss();
                    }
            } catch (Exception e) {


            } finally {
                currentWindow = null;
            }

            // A null result means no response was obtained, so the user may retry.
            if (result == null) {
                lLoginButton.setEnabled(true);
                Toast.makeText(getBaseContext(), R.string.connectionErrorTitle, Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("0")) {
                Toast.makeText(getBaseContext(), R.string.invalidInfoTitle, Toast.LENGTH_LONG).show();
                lLoginButton.setEnabled(true);
            } else if (result.equalsIgnoreCase("1")) {
                // Only a successful reply stores the credentials; VLiveStreamActivity later reads
                // them back for each data request.
                sharedPf.setCurrentUserName(lUserName.getText().toString());
                sharedPf.setCurrentUserPass(lPassword.getText().toString());
                Toast.makeText(getBaseContext(), R.string.loginSuccessfulTitle, Toast.LENGTH_LONG).show();
                Intent cIntent = new Intent(VLoginActivity.this, VDashBoardActivity.class);
                startActivity(cIntent);
                lLoginButton.setEnabled(false);
                finish();
            } else {
                // Any other reply re-enables the button without showing a message.
                lLoginButton.setEnabled(true);
            }
        }
    }
    //-------------------------------------------------------------------//


}
