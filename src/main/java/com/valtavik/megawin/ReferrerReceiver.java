/*
 * Handles the install-referrer broadcast. The URL-encoded referrer is parsed into Config's
 * utm_medium and utm_source, and both are saved to the CASINO_REFEERER preferences. The same
 * intent is then passed on to Google Analytics' CampaignTrackingReceiver and to the SoldaVio
 * ReferrerReceiver.
 */
package com.valtavik.megawin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class ReferrerReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.d("MegaWinAndroidPlugin", "receiver install");
		String referrer = intent.getStringExtra("referrer");
		Log.d("MegaWinAndroidPlugin", "receiver install:" + referrer);
		System.err.println("referrer:   " + referrer);
		// With no referrer, nothing is stored, but both forwarded receivers still run.
		if (referrer!= null)
		{
			trackReferrerAttributes(referrer);
			
			SharedPreferences sharedPref = context.getSharedPreferences(Config.CASINO_REFEERER, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			// Saves Config's current values; if no key=value pair was parsed, these are whatever
			// Config held before.
			editor.putString("utm_medium", Config.utm_medium);
			editor.putString("utm_source", Config.utm_source);
			// commit writes synchronously before the receivers below are called.
			editor.commit();
		}
		new CampaignTrackingReceiver().onReceive(context, intent);
		new vn.soldavio.tracking.utils.ReferrerReceiver().onReceive(context, intent);
	}
	
	
	private static void trackReferrerAttributes(String rawReferrer)
	{
		String referrer = "";
		Log.d("MegaWinAndroidPlugin", rawReferrer);
		try 
        {
			// For example, "utm_source%3Dads%26utm_medium%3Dcpc" decodes to
			// "utm_source=ads&utm_medium=cpc".
			referrer = URLDecoder.decode(rawReferrer,"UTF-8");
        }
        catch (UnsupportedEncodingException e) 
        {
            System.err.println(e.getMessage());
        }

        if(referrer == null || referrer.equals("")) 
        {
            return;
        }

        HashMap<String, String> hashMap = new HashMap<String,String>();

        String[] params = referrer.split("&");
        for(int i=0; i<params.length; i++) 
        {
            // The limit of 2 keeps any further '=' in the value, so "a=b=c" maps a to "b=c".
            String[] val = params[i].split("=", 2);
            // Skip parameters without a value
            if (val.length < 2)
            {
                continue;
            }
            hashMap.put(val[0], val[1]);
            Log.d("MegaWinAndroidPlugin",val[0]+"="+val[1]);
            
        }      
        
        // Once any pair has parsed, both fields are overwritten, so a key missing from the
        // referrer sets its field to null.
        if(hashMap.size()> 0)
        {
        	Config.utm_medium = hashMap.get("utm_medium");
        	Config.utm_source = hashMap.get("utm_source");
        }
    }
}
