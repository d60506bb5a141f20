/*
 * Links the app to a Dropbox app folder. onCreateView inflates a screen with one button, builds a
 * session from the key and secret constants and starts OAuth2 sign-in at once, which leaves the
 * screen for the Dropbox flow. When the fragment resumes, onResume completes the sign-in if the
 * session reports success. A private helper uploads one file from the recordings directory.
 */
package com.calsavo.callr;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.vertice.autocallrecorder.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class DropBoxFragment extends Fragment implements View.OnClickListener{
	
	private DropboxAPI<AndroidAuthSession> mDBApi;

	final static private String ACCESS_SECRET = "YOUR_APP_SECRET";
	final static private String ACCESS_KEY = "YOUR_APP_KEY";
	
	/**
	 * onActivityResult passes any other request code to the superclass and takes this one with no
	 * action.
	 */
	final static private int REQUEST_LINK_TO_DBX = 0;  
	
	private static final String DROPBOX_NAME = "dropbox_prefs";
	/**
	 * Evaluated once when the class loads, from the external storage directory at that moment.
	 */
	public static final String DEFAULT_STORAGE_LOCATION = Environment.getExternalStorageDirectory() + "/CallRecording/files";
	File[] list;
	Button Link;
	
	private static final String FILE_DIR = "/callV/";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dropbox,
				container, false);
		
		Link = (Button) rootView.findViewById(R.id.btn_link);
		Link.setOnClickListener(this);
		
		AppKeyPair appKeys = new AppKeyPair(ACCESS_KEY, ACCESS_SECRET);
		AccessTokenPair access = new AccessTokenPair(ACCESS_KEY, ACCESS_SECRET);
		
		AndroidAuthSession session = new AndroidAuthSession(appKeys, Session.AccessType.APP_FOLDER,access);
		mDBApi = new DropboxAPI<AndroidAuthSession>(session);
		// Runs on every creation of the view, so returning to or recreating this screen starts
		// sign-in again.
		mDBApi.getSession().startOAuth2Authentication(getActivity().getApplicationContext());
		
		return rootView;
	}
	
	@Override
	public void onResume() {
	    super.onResume();

	    // True only after the sign-in flow has returned successfully; finishAuthentication must
	    // run before the access token is read.
	    if (mDBApi.getSession().authenticationSuccessful()) {
	        try {
	            // Required to complete auth, sets the access token on the session
	            mDBApi.getSession().finishAuthentication();

	            mDBApi.getSession().getOAuth2AccessToken();
	            
	           
	        } catch (IllegalStateException e) {
	            Log.i("DbAuthLog", "Error authenticating", e);
	        }
	    }
	}
	/**
	 * The link button is red for the linked state and blue for the unlinked one.
	 */
	private void showLinkedView() {

		Link.setBackgroundColor(Color.RED);
	}
	private void showUnlinkedView() {

		Link.setBackgroundColor(Color.BLUE);
	}
	private void onClickLinkToDropbox() {
		
	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.btn_link:
			
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LINK_TO_DBX) {
            super.onActivityResult(requestCode, resultCode, data);
        }
	}
	/**
	 * Expects the recordings directory to exist and hold at least one file, and takes whichever
	 * file listFiles returns first, an order the platform does not fix. The remote path is the
	 * same string as the local path, and an existing remote file is overwritten.
	 */
	private void uploadDropboxTest() {
		File DefaultDir = null;
		DefaultDir = new File(DEFAULT_STORAGE_LOCATION);
		list = DefaultDir.listFiles();
		FileInputStream inputStream = null;
		
		try {
		    inputStream = new FileInputStream(DEFAULT_STORAGE_LOCATION + "/" + list[0].getName());
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		}
		
		DropboxAPI.Entry response = null;
		try {
			response = mDBApi.putFileOverwrite(DEFAULT_STORAGE_LOCATION + "/" + list[0].getName(), inputStream,
				    list[0].length(), null);
		}
		catch(Exception ex)
		{
			System.out.println("DropBox Exception !!!!!!    "+ ex);
		}
		Log.i("DbExampleLog", "The uploaded file's rev is: " + response.rev);
	}
	

}
