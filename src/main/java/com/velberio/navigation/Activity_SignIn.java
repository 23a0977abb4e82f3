/*
 * Signs the user in with an email and password. setUpViews binds the two fields and the helpers.
 * onSignIn checks the email format, then sends both values to the remote-login endpoint through
 * AQuery, and the reply reaches onReceivingData by method name. A reply with a token and a user id
 * stores both in Basic_Application.CACHE and closes the screen. onLater closes the screen without
 * signing in.
 */
package com.velberio.navigation;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SearchView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.base.ValidationClassSingleTon;
import com.velberio.main.Activity_Parent;
import com.velberio.ycoins.R;

import org.json.JSONObject;

public class Activity_SignIn extends Activity_Parent implements
        SearchView.OnQueryTextListener, ExpandableListView.OnChildClickListener {

    private EditText mEmail, mPassword;
    private AQuery aquery;
    private Basic_Application ob_BA;
    private ValidationClassSingleTon mValidation;

    /**
     * Function to set VIew and initialize values
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.changeApplanguage();
        setContentView(R.layout.activity__sign_in);
        super.setupUI();
        super.getCategoryData();
        super.setCommonPanel();
        setUpViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Function to set View for this page
     */
    public void setUpViews() {
      
        ob_BA = ((Basic_Application) getApplication());
        aquery = new AQuery(this);
        mValidation = ValidationClassSingleTon.getInstance();
        mEmail = (EditText) findViewById(R.id.txt_signinphonel);
        mPassword = (EditText) findViewById(R.id.txt_signinpword);
    }

    /**
     * Function to implement the onSignIn button functionality
     */
    public void onSignIn(View v) {
        String Email = mEmail.getText().toString();
        String password = mPassword.getText().toString();

        // Only the email format is checked here; an empty password is still sent.
        if (!mValidation.isEmailValid(Email)) {
            ob_BA.showToast(R.string.toast_erroremailinvalid);
            

        } else {

            String getUrl = "https://api.store.example/api/remote-login";
            AjaxCallback<JSONObject> jobject = new AjaxCallback<JSONObject>();
            // weakHandler finds onReceivingData by name on this activity, so that method's name
            // and parameter types must match.
            jobject.url(getUrl).type(JSONObject.class)
                    .weakHandler(this, "onReceivingData");

            // Sends the User-Agent string saved by the splash screen, the same one other requests
            // use.
            jobject.header("User-Agent", Basic_Application.CACHE.getString(Basic_Data.USER_AGENT_VALUE, ""));
            jobject.header("Chap-Id", "YOUR_CHAP_ID");
            jobject.param("username", Email);
            jobject.param("password", password);
            aquery.ajax(jobject);
        }
    }

    public void onLater(View v) {
        finish();
    }

    /**
     * Any failure lands in the catch and shows the login-failed toast, including a null json from
     * a failed request or a missing key. The two values are committed separately, so if "token"
     * exists but "user" does not, the token is already saved when the failure toast appears.
     */
    public void onReceivingData(String url, JSONObject json, AjaxStatus ajax) {
        try {

            Basic_Application.CACHE.edit()
                    .putString("token", json.getString("token")).commit();
            Basic_Application.CACHE.edit()
                    .putString("user_id", json.getString("user")).commit();
            ob_BA.showToast(R.string.toast_infologinsuccess);
            // Closes the screen only after both values are stored.
            finish();

        } catch (Exception e) {

            ob_BA.showToast(R.string.toast_errorloginfail);

        }

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {

        // Returning false leaves the child click unhandled.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        super.onQueryTextSubmit(query);
        return true;
    }

    @Override
    public void onHome(View view) {
        super.onHome(view);
    }

    @Override
    public void onAbout(View view) {
        super.onAbout(view);
    }

    @Override
    public void onHelp(View view) {
        super.onHelp(view);
    }

    @Override
    public void onAccount(View view) {
        super.onAccount(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

}
