/*
 * Activity that shows Twitter's OAuth authorization page in a WebView, reading its URL from the
 * intent extra "requestToken". When the WebView starts loading the callback URL, a background
 * thread exchanges the stored request token and the verifier for an access token. It then stores
 * that token through UnityPlayerExtended and posts TwitterUnityPlugin.messageToPost as a status.
 * The outcome goes to UnityPlayerExtended, and doFinish then asks mHandler to close the activity
 * on the UI thread. A progress spinner is shown while any other page loads.
 */
package com.peltera.tapdelight;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterDialogActivity extends Activity {
    private WebView twitterWebView;
    private LinearLayout mContent;
    private ProgressDialog mSpinner;

    /**
     * Static, so it holds the most recently created instance. The handler finishes that one, which
     * need not be the instance whose thread sent the message.
     */
    static Activity activity = null;

    Handler mHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpinner = new ProgressDialog(this);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
        mContent = new LinearLayout(this);
        mContent.setOrientation(LinearLayout.VERTICAL);
        // Must come after mContent is created, because the new WebView is added to it.
        setUpTwitterWebView();
        addContentView(mContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        // Despite the key name, this extra holds the authorization URL that the WebView opens.
        String authorizationUrl = bundle.getString("requestToken");
                
        twitterWebView.loadUrl(authorizationUrl);
        activity = this;
        
        // Created in onCreate, so it runs on the UI thread. doFinish posts here from the
        // background thread, which lets finish() run on the UI thread.
        mHandler = new Handler() {
        	@Override  
            public void handleMessage(Message msg) {
        		Log.d("Unity Plugin","handleMessage");
                
                // Only messages carrying a "finish" key act; the int stored under it is not read.
                if (msg.getData().containsKey("finish")) {
                	if(activity != null)
               		{
                		Log.d("TwitterDialogActivity","finish");
               			activity.finish();
               		}
                	else
                		Log.d("TwitterDialogActivity","finish null");
                }
            }
        };
    }
    
    private void setUpTwitterWebView() {
        twitterWebView = new WebView(this);
        twitterWebView.setVerticalScrollBarEnabled(false);
        twitterWebView.setHorizontalScrollBarEnabled(false);
        twitterWebView.setWebViewClient(new TwitterWebViewClient());
        twitterWebView.getSettings().setJavaScriptEnabled(true);
        mContent.addView(twitterWebView);
    }

    private class TwitterWebViewClient extends WebViewClient {
    	
    	/**
    	 * The outcome flags start out as false and null. If oauthLinkCapture sets neither, as when
    	 * a TwitterException is caught, the thread reports "unknown".
    	 */
    	boolean postSuccessfull = false;
    	String postError;
    	
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Returns the default, so the WebView loads every URL itself. Callback detection
        	// therefore depends on onPageStarted.
        	return super.shouldOverrideUrlLoading(view, url);
        }
        
        /**
         * Records a failure and its message, clearing any earlier success.
         */
        private void postError(String s)
        {
        	postSuccessfull = false;
        	postError = s;
        }
        
        private void oauthLinkCapture(String url){
   		 
   		 Log.d("twitter","oauth link capture");
    	 Uri uri = Uri.parse(url);
         if (uri != null) {
             try {
                 // oauth_verifier (optional)
                 String oauth_verifier = uri.getQueryParameter("oauth_verifier");

     		// Checks the plugin's static flag before building a client from its shared
     		// configuration.
     		if(!TwitterUnityPlugin.twitterInitialized)
     		{
     			Log.d("twitter","not initialized");
     			postError("twitter not initialized");
     		}
     			
     		else
     		{
     			     			
     			Twitter twitter = new 
     				TwitterFactory(TwitterUnityPlugin.configuration).getInstance();
     			
     			if (twitter == null) 
                 {       
     				System.out.println("Twitter not initialized");
                     postError("twitter not initialized");
                 }
     			
                 else if ( UnityPlayerExtended.requestToken != null && oauth_verifier != null) 
                 {       
                 	 // A network call, which is one reason this method runs on its own thread and
                 	 // not in the WebView callback.
                 	 AccessToken accessToken = twitter.getOAuthAccessToken(UnityPlayerExtended.requestToken, oauth_verifier);
                 	             	 
                     //Store Access Token
                     UnityPlayerExtended.storeAccessToken(accessToken);                                            
                                                          
                     // The message is cleared only after updateStatus returns. If it throws, the
                     // text stays in messageToPost.
                     twitter.updateStatus(TwitterUnityPlugin.messageToPost);
                 	 postSuccessfull = true;
                     TwitterUnityPlugin.messageToPost = "";  
                 }
                 else
                 {
                 	System.out.println("Twitter request denied");
                 	postError("twitter request denied");
                 }
     		}
     		
                 } catch (TwitterException ex) {
                     // Only logged. If the token exchange or the post throws, no flag is set
                     // and Unity receives "unknown".
                     Log.e("TwitterException", "" + ex.getMessage());
                 } 
         }

   	}
        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        	
        	
       // The OAuth callback URL ends the dialog instead of being loaded. Its network calls run
       // on their own thread, off the UI thread.
       if(url.contains(UnityPlayerExtended.CALLBACK_URL))
        	{
        	 new Thread() { public void run() {
        	 oauthLinkCapture(url);       	
        	 
             // Picks the result in order: success, then a recorded error, else "unknown". For
             // example, an exception leaves postSuccessfull false and postError null, so "unknown"
             // is sent.
             if(postSuccessfull)
             	UnityPlayerExtended.TwitterOnPostSuccess();
             else if(postError != null)
             	UnityPlayerExtended.TwitterOnPostFail(postError);
             else
            	 UnityPlayerExtended.TwitterOnPostFail("unknown");
             // Runs after the Unity callback. It finishes the activity through the handler because
             // this thread is not the UI thread.
             doFinish();        
        	 }}.start();
        	}
        	else
        	{        		
	            Log.d("Twitter-WebView", "Webview loading URL: " + url);            
	            super.onPageStarted(view, url, favicon);
	            // Shown on each non-callback page start and dismissed in onPageFinished.
	            mSpinner.show();
        	}
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mSpinner.dismiss();
        }
    }
    
    /**
     * Sends a Message with a "finish" key to mHandler, whose handler then calls finish() on the
     * stored activity.
     */
    void doFinish() {
    	Message msg = mHandler.obtainMessage();
    	Bundle args = new Bundle();    
        args.putInt("finish", 0);
        msg.setData(args);    		
        mHandler.sendMessage(msg);
    }

}
