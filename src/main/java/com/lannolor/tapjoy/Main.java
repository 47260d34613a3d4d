/*
 * Activity that shows the main layout and keeps itself in a static field, so getContext returns
 * null until onCreate has run.
 */
package com.lannolor.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lannolor.mof.R;

public class Main extends Activity{
	
	private static Context context;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        context = this;
    }
    
    public static Context getContext(){
		return context;
	}
}
