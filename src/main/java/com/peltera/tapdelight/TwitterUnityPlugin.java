/*
 * Passes Twitter posting requests from Unity to UnityPlayerExtended using process-wide static
 * state. initTwitter must run first: it stores the consumer key and secret and builds the shared
 * OAuth Configuration once. postTwitterMessage then parks the text in messageToPost and starts
 * UnityPlayerExtended.OAuthLogin(), which can read it from there.
 */
package com.peltera.tapdelight;

import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUnityPlugin 
{
	public static Twitter twitter; 
	public static RequestToken requestToken; 
	public static Configuration configuration; 
	public static String consumerKey; 
	public static String consumerSecret; 
	public static String messageToPost = "";
	public static boolean twitterInitialized = false;
	
	public static void initTwitter(String inConsumerKey, String inConsumerSecret) throws TwitterException 
	{
		// Only the first call takes effect; later calls, even with other credentials, just log and
		// keep the first key, secret and configuration.
		if(!twitterInitialized)
		{
	        consumerKey = inConsumerKey; 
	        consumerSecret = inConsumerSecret; 
	        ConfigurationBuilder cb = new ConfigurationBuilder(); 
	        cb.setOAuthConsumerKey(consumerKey); 
	        cb.setOAuthConsumerSecret(consumerSecret);
	    
	        configuration = cb.build(); 
	        twitterInitialized = true;
	        Log.d( "Twitter" , "Twitter sucessfully initialized");
		}
		else
		{
	        Log.d( "Twitter" , "Twitter already initialized");
		}
	}
	
	public static void postTwitterMessage(String inMessage) throws TwitterException 
	{
		if(twitterInitialized)
		{
			// Stored before OAuthLogin() runs, so a later post overwrites any text not yet used.
			messageToPost = inMessage;
			UnityPlayerExtended.OAuthLogin();
		}
		else
		{
			Log.d( "Twitter" , "Initialize Twitter before use." );
		}
	}
}
