/*
 * Signs the user in through an authorization-code exchange and keeps the resulting tokens in
 * default shared preferences. With no stored refresh token, onCreate shows a JavaScript-enabled
 * WebView on the authorization page. With a stored refresh token, it skips the layout and either
 * opens MainActivity when AppUtils.isLoggedIn() reports a valid session, or posts a refresh-token
 * request. requestAccessToken exchanges a code for tokens. Both requests are sent asynchronously
 * with OkHttp, and their callback objects receive this activity. saveTokenResponse turns a token
 * response into stored preferences.
 */
package com.gs.apps.feedcenter.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.gs.apps.feedcenter.config.ApiConfig;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.util.AppUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.basekit.android.lib.util.ConnectivityChecker;
import com.basekit.android.lib.util.SecureStrings;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	/**
	 * Set only when onCreate finds a stored refresh token.
	 */
	private boolean refreshing;
	/**
	 * Stays null on the refresh path, because the layout is never inflated there.
	 */
	private WebView loginWebView;
	ProgressBar progressBar;

    /**
     * Posts the authorization code to the token endpoint as a form; the response arrives in
     * LoginTokenCallback off the UI thread.
     */
    final void requestAccessToken(String code) {
    	OkHttpClient client = new OkHttpClient();
    	FormEncodingBuilder bodyBuilder = new FormEncodingBuilder()
        	.add("redirect_uri", "http://localhost")
        	.add("grant_type", "authorization_code")
        	.add("client_id", "YOUR_CLIENT_ID")
        	.add("client_secret", SecureStrings.decrypt("com.gs.apps.feedcenter",
        			"7D0BC3010B6B0D896E9446871C0C548EAD7119B11BBEF1C6100299CD574AA95A"))
            .add("code", code);
        RequestBody body = bodyBuilder.build();
        
        Request request = new Request.Builder()
            .url(ApiConfig.baseUrl + "/v3/auth/token")
            .post(body)
            .build();
        
        client.newCall(request).enqueue(new LoginTokenCallback(this));
    }
    
    /**
     * id and refresh_token are optional via opt, while access_token, expires_in, token_type and
     * plan are required; a missing one throws JSONException and the method returns false. Values
     * are saved with apply, which writes asynchronously.
     */
    final boolean saveTokenResponse(String response) {
        JSONObject json;
		try {
			json = new JSONObject(response);
	        String id = (String) json.opt("id");
	        String refreshToken = (String) json.opt("refresh_token");
	        String accessToken = json.getString("access_token");
	        long expiry = json.getLong("expires_in");
	        String tokenType = json.getString("token_type");
	        String plan = json.getString("plan");
	        
	        if ( accessToken == null || accessToken.isEmpty() ) {
	        	return false;
	        }
	        	
	        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPrefs.edit();
             
            if ( id != null ) editor.putString("PREF_USER_ID", id);
            if ( refreshToken != null ) editor.putString("PREF_REFRESH_TOKEN", refreshToken);
            if ( accessToken != null ) editor.putString("PREF_ACCESS_TOKEN", accessToken);
            // Stores an absolute expiry time in milliseconds: expires_in 3600 received at time T
            // gives T + 3,600,000; an expiry of 0 leaves the old value.
            if ( expiry != 0 ) editor.putLong("PREF_ACCESS_TOKEN_EXPIRY", System.currentTimeMillis() + expiry * 1000);
            if ( tokenType != null )editor.putString("PREF_TOKEN_TYPE", tokenType);
            if ( plan != null ) editor.putString("PREF_PLAN", plan);
           
            editor.apply();

            return true;
		} 
		catch (JSONException e) {
			Log.e(LoginActivity.class.getName(), e.getMessage(), e);
			return false;
		}

	}

    private void openMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}


	// this must run on UI thread because it deals with webview
	final void checkLoginState() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);		
		String refreshToken = sharedPrefs.getString("PREF_REFRESH_TOKEN", null);
		if ( refreshToken != null ) {
			if ( AppUtils.isLoggedIn() ) {
				openMainActivity();
			}
			else {
				refreshAccessToken();
			}
		}
		else {
			loadLoginPage();
		}
	}
	
	/**
	 * Depends on loginWebView, which onCreate sets only on the no-refresh-token path.
	 */
	private void loadLoginPage() {
		loginWebView.setVisibility(View.VISIBLE);

		loginWebView.loadUrl(ApiConfig.baseUrl + "/v3/auth/auth?"
                + "response_type=code"
                + "&redirect_uri=http://localhost"
                + "&scope=https://cloud.feedly.com/subscriptions"
                + "&client_id=YOUR_CLIENT_ID");
	}

	/**
	 * Clears all app preferences, not just the tokens, before closing.
	 */
	final void cancelLogin() {
		AppUtils.clearPreferences(this);
		finish();
	}

	/**
	 * Rechecks the stored token and falls back to the login page if it is absent. Otherwise it
	 * posts a refresh_token grant, with the result going to LoginCallback.
	 */
	private void refreshAccessToken() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String refreshToken = sharedPrefs.getString("PREF_REFRESH_TOKEN", null);
        if ( refreshToken == null ) {
            loadLoginPage();
        }
        else {
        	OkHttpClient client = new OkHttpClient();
        	FormEncodingBuilder bodyBuilder = new FormEncodingBuilder()
            	.add("grant_type", "refresh_token")
            	.add("client_id", "YOUR_CLIENT_ID")
            	.add("client_secret", SecureStrings.decrypt("com.gs.apps.feedcenter",
            			"7D0BC3010B6B0D896E9446871C0C548EAD7119B11BBEF1C6100299CD574AA95A"))
                .add("refresh_token", refreshToken);
            RequestBody body = bodyBuilder.build();
            
            Request request = new Request.Builder()
                .url(ApiConfig.baseUrl + "/v3/auth/token")
                .post(body)
                .build();
            
            client.newCall(request).enqueue(new LoginCallback(this));
        }
	}

	/**
	 * Starts the feed sync and the tag sync with different flags and enables the boot receiver.
	 */
	final void saveLoginSettings() {
		AppUtils.startSyncFeeds(this, true);
		AppUtils.startSyncTags(this, false);
		
		AppUtils.setBootReceiverEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before any login decision, on both paths.
		ConnectivityChecker.check(this);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);		
		String refreshToken = sharedPrefs.getString("PREF_REFRESH_TOKEN", null);
		// On this path no layout is set; checkLoginState either leaves for MainActivity or waits
		// on the refresh request.
		if ( refreshToken != null ) {
			refreshing = true;
			checkLoginState();
		}
		else {
			setContentView(R.layout.activity_login);
	
			progressBar = (ProgressBar) findViewById(R.id.topPB);
			progressBar.setVisibility(View.GONE);
			
			loginWebView = (WebView) findViewById(R.id.mainWV);
	
			WebSettings loginWebSettings = loginWebView.getSettings();
	
			loginWebSettings.setJavaScriptEnabled(true);		
			loginWebView.setWebViewClient(new LoginWebViewClient(this));
			loginWebView.setWebChromeClient(new LoginWebChromeClient(this));
			
			checkLoginState();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
