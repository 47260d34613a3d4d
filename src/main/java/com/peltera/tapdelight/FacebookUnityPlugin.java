/*
 * Wraps one shared Facebook SDK instance so the Unity side can post to the user's feed.
 * initFacebook must run before the other calls. postMessage does not open any UI itself. It packs
 * the non-empty post fields into a Bundle and sends it as a Message to
 * UnityPlayerExtended.mHandler. publishStream opens the "feed" dialog with such a Bundle. It
 * reports a completed post to UnityPlayerExtended.FacebookOnPostSuccess, and any error or a cancel
 * to FacebookOnPostFail as a string.
 */
package com.peltera.tapdelight;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookUnityPlugin {

	public static Facebook facebookInstance;
	
// Init Facebook
	public static void initFacebook(String AppId)
	{
		// Only the first call creates the instance. Later calls, even with a different AppId, keep
		// it and only log.
		if(facebookInstance == null)
			facebookInstance = new Facebook(AppId);
		else
			Log.d("FACEBOOK UNITY PLUGIN","Facebook already initialized.");		
	}
	
// Hand the post parameters to the Unity player's handler, which opens the feed dialog
	public static void postMessage(String name, String link, String caption, String description, String imagePath, String imageUrl)
	{	
		if(facebookInstance == null)		
			Log.d("Facebook not initialzed", "initialize Facebook");
		else
		{
			Message msg = UnityPlayerExtended.mHandler.obtainMessage();
	    	Bundle args = new Bundle(); 
	    	
	    	// Every post carries a "publish_stream" key with an empty value, whatever fields
	    	// follow.
	    	args.putString("publish_stream", "");
	    	
	    	// Both image branches write the same "picture" key. When both are non-empty, imageUrl
	    	// is written second and replaces imagePath.
	    	if(imagePath != null && imagePath.length() > 0){
	    		args.putString("picture", imagePath);
	    	}
	    	// A web image url, when given, is the picture the feed dialog can load.
	    	if(imageUrl != null && imageUrl.length() > 0){
	    		args.putString("picture", imageUrl);
	    	}
	    	// Name, caption and description are added only inside this branch. Without a non-empty
	    	// link they are dropped even when set.
	    	if(link != null && link.length() > 0){
	    		args.putString("link", link);
	    		if(name != null && name.length() > 0){
		    		args.putString("name", name);
		    	}
		    	if(caption != null && caption.length() > 0){
		    		args.putString("caption", caption);
		    	}
		    	if(description != null && description.length() > 0){
		    		args.putString("description", description);
		    	}
	    	}	    	
	    	
	        msg.setData(args);
	    	         	
	        UnityPlayerExtended.mHandler.sendMessage(msg);
		}		
	}

	
	//Facebook publish dialog
    public static void publishStream(Bundle args, final Activity activityParameter)
    {
        // Success, both error kinds and a cancel reach Unity.
        facebookInstance.dialog(activityParameter, "feed", args, new Facebook.DialogListener() {
			 
            @Override
            public void onComplete(Bundle values) {
                 
                System.out.println("PUBLISH COMPLETE: " + values.toString());
                UnityPlayerExtended.FacebookOnPostSuccess();
            }    
     
            @Override
            public void onFacebookError(FacebookError e) {
            	Log.d("ERROR TYPE", e.getErrorType());
            	Log.d("AUTH FB ERROR: ", e.toString());
            	// Both error kinds pass their toString text to Unity, so the receiver gets one
            	// string and cannot tell them apart by type.
            	UnityPlayerExtended.FacebookOnPostFail(e.toString());
            }
     
            @Override
            public void onError(DialogError e) {
                Log.d("ERROR TYPE", e.getMessage());
            	Log.d("AUTH ERROR: ", e.toString());
            	UnityPlayerExtended.FacebookOnPostFail(e.toString());
            }
     
            @Override
            public void onCancel() {
            	Log.d("AUTH CANCEL", "AUTH CANCEL");
            	// A user cancel is reported through the same fail callback, with the fixed text
            	// "cancel".
            	UnityPlayerExtended.FacebookOnPostFail("cancel");
            }
        });		
    }	

}
