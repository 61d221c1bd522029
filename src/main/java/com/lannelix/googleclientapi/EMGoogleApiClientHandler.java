package com.lannelix.googleclientapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.lannelix.base.EMConstant;
import com.lannelix.survey.EMActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.plus.Plus;

////////////////////////////////////////////////////////////////
// helper class to manage Google Play Services connection      /
////////////////////////////////////////////////////////////////
public class EMGoogleApiClientHandler 	implements 
								LocationListener,
								GoogleApiClient.ConnectionCallbacks,
								GoogleApiClient.OnConnectionFailedListener {

	// private fields
	LocationRequest 		mLocationRequest = null;
	GoogleApiClient 		mGoogleApiClient = null;		
	Location 				mLastLocation = null;
	EMActivity				mAct = null;
	
	int 					mMaxAskLogin = 10; 				// Do not ask for sign in each time we get an error. This is because GMS can return error very fast and we don't want to have dialog box queuing up.
	int 					mCurrCounterAskLogin = 0;		// this prevent our app to pop 1000 of SSO window.
	
	/**
	 * onActivityResult acts only on this code. The hosting activity must forward its result here,
	 * or mIntentInProgress stays set.
	 */
	private static final int RC_SIGN_IN 	= 0; 			// Request code to use when launching the resolution activity
	private boolean 		mIntentInProgress;				// true while a resolution intent is in progress
    private boolean 		mSignInClicked;
    
    // public fields
    public EMGoogleCloudMsg	mGoogleCloudMsg = null;

    ////////////////////////////////////////////////////////////////
	// construction
	
    // called once after activity is created
	public void createGoogleApi(EMActivity aActivity, boolean aLogin)
	{
		// Resets the prompt budget on each call. The cloud messaging helper is built only once, so
		// it stays bound to the first activity passed in.
		mAct = aActivity;
		mCurrCounterAskLogin = 0;
		
		// optional - setup cloud messaging for receiving messages from lannelix
		if (mGoogleCloudMsg == null)
		{
			mGoogleCloudMsg = new EMGoogleCloudMsg(mAct);
			mGoogleCloudMsg.onCreate();
		}
		
		// connect to google services
		buildGoogleApiClient(aActivity, aLogin);
	}	

	////////////////////////////////////////////////////////////////
	// interrogation
	
	// getter - returns last known location
    public synchronized Location getGooglesLastKnowLocation()
    {
    	// Null until buildGoogleApiClient has run. The fused API can also return null when no
    	// location is known yet.
    	if (mGoogleApiClient != null) 
    		return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    	else
    		return null;
    }

    ////////////////////////////////////////////////////////////////
    /**
     * Builds a GoogleApiClient. Adds the Google Plus API when a login is requested.
     */
    protected synchronized void buildGoogleApiClient(Context aContext, boolean aLogin) {
    	
    	// Only the login variant adds the Plus API and the profile scope.
    	if (aLogin)
    	{
	        mGoogleApiClient = new GoogleApiClient.Builder(aContext)
	        	.addConnectionCallbacks(this)
	        	.addOnConnectionFailedListener(this)
	        	.addApi(LocationServices.API)	// location required on all devices
	        	.addApi(Plus.API) 				// be required for SSO
	        	.addScope(new  Scope(Scopes.PROFILE))
	        	.build();        
    	}
    	else
    	{
	        mGoogleApiClient = new GoogleApiClient.Builder(aContext)
	        	.addConnectionCallbacks(this)
	        	.addOnConnectionFailedListener(this)
	        	.addApi(LocationServices.API)	// location required on all devices
	        	.build();        
    	}

        // Connection is asynchronous. The outcome arrives in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

	////////////////////////////////////////////////////////////////
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    	
        // This is to handle the error correctly. If it's possible to return
        // a suitable error to fix connection (such as login into G+)
        if (!mIntentInProgress && result.hasResolution()) 
        {
            try {
                // The counter rises only after a launch succeeds. Past mMaxAskLogin (10), the flag
                // below is still set, so later failures are ignored until onActivityResult with
                // RC_SIGN_IN clears it.
                if (mCurrCounterAskLogin < mMaxAskLogin)
                {
                	result.startResolutionForResult(mAct, RC_SIGN_IN);
                	mCurrCounterAskLogin++;
                }
                // Blocks a second resolution from starting while one is pending.
                mIntentInProgress = true;
            } 
            catch (IntentSender.SendIntentException e) 
            {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                mIntentInProgress = false;
                // Clears the flag first so the new failure result can start a resolution again.
                mGoogleApiClient.connect();
            }
        }
    }

    ////////////////////////////////////////////////////////////////
	// disconnects the Google+ API
	
	public void googleSignOut()
	{
		// Acts only on a connected client; otherwise nothing happens.
		if (mGoogleApiClient.isConnected()) 
		{
			mGoogleApiClient.clearDefaultAccountAndReconnect();
		}
	}
	
    ////////////////////////////////////////////////////////////////
    @Override
    public void onConnected(Bundle connectionHint) {
    	
    	// get location
    	getGooglesLastKnowLocation();

      	// associate email
    	String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
    	// The email is stored only when an activity is attached and the account name is not null.
    	if (mAct != null && (email != null))
        	mAct.getUserDevice().setEmail(email);
    }    	
    	
	////////////////////////////////////////////////////////////////
	// special action result management
	
	// when the activity return from the sign in activity
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            if (responseCode != Activity.RESULT_OK) {
                mSignInClicked = false;
            }

            // Cleared whatever the response, so the next failure can prompt again.
            mIntentInProgress = false;

            // Reconnects only if the sign-in flow did not already leave the client connected.
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.reconnect();
            }
        }		
	}
	
    ////////////////////////////////////////////////////////////////
    @Override
    public void onLocationChanged(Location location) {
    }
    
    // sign in suspended
    @Override
    public void onConnectionSuspended(int cause) {
    }	
    
	////////////////////////////////////////////////////////////////
    // location related api
	
    // receive update location
    protected void createLocationRequest() {
    	// Built once; later calls keep the first settings.
    	if (mLocationRequest == null)
    	{
	        mLocationRequest = new LocationRequest();
	        mLocationRequest.setInterval(EMConstant.GPS_MIN_TIME_BW_UPDATES);			// in ms
	        mLocationRequest.setFastestInterval(EMConstant.GPS_MIN_TIME_BW_UPDATES);	// in ms
	        // With PRIORITY_NO_POWER, no fix is requested actively. Updates only arrive when other
	        // apps request location.
	        mLocationRequest.setPriority(LocationRequest.PRIORITY_NO_POWER); 
    	}
    }

    // stop location update
    public void stopLocationUpdates() {
        // Removing updates needs a built, connected client; otherwise this does nothing.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }    

    ////////////////////////////////////////////////////////////////
    
    // check if google services already setup
    public boolean isGoogleSetup()
    {
    	// True once createGoogleApi has run. It does not mean the client is connected.
    	return ((mAct != null) && (mGoogleCloudMsg != null));
    }

    ////////////////////////////////////////////////////////////////
}
