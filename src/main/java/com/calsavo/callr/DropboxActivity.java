/*
 * Lets the user sign in to Dropbox, upload the recording named in the arguments, and list the
 * names in the remote folder. onCreateView checks the local recordings directory, wires three
 * buttons, restores their state from a saved login flag and builds a session, using the saved
 * token pair when both halves exist. A login click leaves the app for sign-in; onResume completes
 * it, saves the tokens and flag and enables the other buttons, while a second click unlinks and
 * clears them. Listing and uploading run off the main thread and report back through the handler
 * and onPostExecute.
 */
package com.calsavo.callr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.client2.session.TokenPair;
import com.vertice.autocallrecorder.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Dropbox login and single-file upload screen. The recording to upload is given by its path in the
 * constructor, so that it may come from the recordings or from the favourites; the path is kept in
 * the arguments, so that the system can recreate the screen through the no-argument constructor.
 */
public class DropboxActivity extends Fragment implements View.OnClickListener {
	/**
	 * Built without a Looper argument, so it delivers on the thread that constructs the fragment,
	 * normally the main thread, where views may be changed. Each list click appends fresh rows, as
	 * the container is not cleared here.
	 */
	public final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return; // the screen was left or rotated while the names were read
			}
			ArrayList<String> result = msg.getData()
					.getStringArrayList("data");
			for (String fileName : result) {
				Log.i("ListFiles", fileName);
				TextView tv = new TextView(getActivity());
				tv.setText(fileName);
				container.addView(tv);
			}
		}

	};

	SharedPreferences prefs;
	private static final int RECORDING_NOTIFICATION_ID = 1;
	public static final String DEFAULT_STORAGE_LOCATION = Environment
			.getExternalStorageDirectory() + "/CallRecording/files";
	final static private String ACCESS_SECRET = "YOUR_APP_SECRET";
	final static private String ACCESS_KEY = "YOUR_APP_KEY";
	String FileName;
	private DropboxAPI<AndroidAuthSession> dropbox;
	private static final String DROPBOX_NAME = "dropbox_prefs";
	public boolean isLoggedIn;
	private Button logIn;
	private static final String FILE_DIR = "/callV/";
	private static final String TAG = "CallRecorder";
	private Button listFiles;
	private Button uploadFile;
	private LinearLayout container;
	public DropboxActivity() {
	}

	public DropboxActivity(String FileName) {
		Bundle args = new Bundle();
		args.putString("FileName", FileName);
		setArguments(args);
	}

	Intent i;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_dropbox, container,
				false);
		// getArguments is null after the no-argument constructor unless arguments were set, so the
		// file name must come through arguments.
		FileName = getArguments().getString("FileName");

		File dir = new File(DEFAULT_STORAGE_LOCATION);
		// A missing directory is created, and the toast appears only if mkdirs throws; an existing
		// directory without write access is reported too. Either way the screen still opens.
		if (!dir.exists()) {
			try {
				dir.mkdirs();
			} catch (Exception ex) { // directory does not exist and cannot be
										// created
				Log.e(TAG,
						"RecordService::makeOutputFile unable to create directory "
								+ dir + ": " + ex);
				Toast t = Toast.makeText(getActivity().getApplicationContext(),
						"CallRecorder was unable to create the directory "
								+ dir
								+ " to store recordings: " + ex, Toast.LENGTH_LONG);
				t.show();
			}
		} else {
			if (!dir.canWrite()) {
				Log.e(TAG,
						"RecordService::makeOutputFile does not have write permission for directory: "
								+ dir);
				Toast t = Toast.makeText(
						getActivity().getApplicationContext(),
						"CallRecorder does not have write permission for the directory directory "
								+ dir + " to store recordings",
						Toast.LENGTH_LONG);
				t.show();
			}
		}
		logIn = (Button) rootView.findViewById(R.id.dropbox_login);
		// loggedIn later replaces this label with the log-in or log-out text.
		String send_drop = getResources().getString(R.string.login_to_drop);
		send_drop = send_drop + " DropBox";
		logIn.setText(send_drop);
		logIn.setOnClickListener(this);
		uploadFile = (Button) rootView.findViewById(R.id.upload_file);
		uploadFile.setOnClickListener(this);
		 send_drop = getResources().getString(R.string.send_file_to_drop);
		send_drop = send_drop + " DropBox";
		uploadFile.setText(send_drop);
		listFiles = (Button) rootView.findViewById(R.id.list_files);
		listFiles.setOnClickListener(this);
		this.container = (LinearLayout) rootView.findViewById(R.id.container_files);
		prefs = getActivity().getSharedPreferences(DROPBOX_NAME, Context.MODE_PRIVATE);
		// Must follow the lookup of all three buttons, since loggedIn enables and relabels them.
		loggedIn(prefs.getBoolean("login",false));
		AppKeyPair appKeys = new AppKeyPair(ACCESS_KEY, ACCESS_SECRET);
		AndroidAuthSession session;

		// The token halves are stored under the key and secret constants used as preference keys,
		// the same keys onResume writes and logout removes. Without both, an unauthenticated
		// session is built.
		String key = prefs.getString(ACCESS_KEY, null);
		String secret = prefs.getString(ACCESS_SECRET, null);

		if (key != null && secret != null) {
			AccessTokenPair token = new AccessTokenPair(key, secret);
			session = new AndroidAuthSession(appKeys, Session.AccessType.APP_FOLDER,
					token);
		} else {
			session = new AndroidAuthSession(appKeys, Session.AccessType.APP_FOLDER);
		}
		dropbox = new DropboxAPI<AndroidAuthSession>(session);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		AndroidAuthSession session = dropbox.getSession();

		// True only when returning from a successful startAuthentication; otherwise resuming
		// changes nothing. The flag and both token halves are committed together, so the next
		// onCreateView sees them consistently.
		if (session.authenticationSuccessful()) {
			try {
				// Mandatory call to complete the auth
				session.finishAuthentication();

				// Store it locally in our app for later use
				TokenPair tokens = session.getAccessTokenPair();
				SharedPreferences prefs = getActivity().getSharedPreferences(DROPBOX_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(ACCESS_KEY, tokens.key);
				editor.putString(ACCESS_SECRET, tokens.secret);
				editor.putBoolean("login", true);
				editor.commit();

				loggedIn(true);
			} catch (IllegalStateException e) {
				Toast.makeText(getActivity(),
						"Error during Dropbox authentication",
						Toast.LENGTH_SHORT).show();
				
			}
		}
	}

	/**
	 * Keeps isLoggedIn and the buttons in step: upload and list are enabled only while signed in.
	 */
	public void loggedIn(boolean isLogged) {
		isLoggedIn = isLogged;
		uploadFile.setEnabled(isLogged);
		listFiles.setEnabled(isLogged);
		logIn.setText(isLogged ? R.string.log_out : R.string.log_in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.dropbox_login:
			if (isLoggedIn) {
				// Removing the flag and both token keys makes the next onCreateView build an
				// unauthenticated session.
				dropbox.getSession().unlink();
				loggedIn(false);
				prefs.edit().putBoolean("login", false).remove(ACCESS_KEY).remove(ACCESS_SECRET).commit();
			} else {
				// Start the remoteauthentication
				 dropbox.getSession().startAuthentication(getActivity());
				 // The flag is written by onResume once the sign-in has succeeded, and onCreateView
				 // reads it to restore the buttons.
			}

			break;

		case R.id.upload_file:
			// Uploads FileName to FILE_DIR in the app folder, so ".../call1" goes to "/callV/call1".
			UploadFileToDropbox upload = new UploadFileToDropbox(
					getActivity(), dropbox, FILE_DIR);
			upload.execute();
			break;

		case R.id.list_files:
			// Reads the names in FILE_DIR off the main thread and hands them to the handler.
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					ArrayList<String> names = new ArrayList<String>();
					try {
						// Asks for at most 1000 entries of FILE_DIR with children listed. On a
						// DropboxException the empty list is still posted, so no rows are added.
						for (DropboxAPI.Entry entry : dropbox.metadata(FILE_DIR, 1000, null, true, null).contents) {
							names.add(entry.fileName());
						}
					} catch (DropboxException e) {
						Log.e(TAG, "Listing " + FILE_DIR + " failed", e);
					}
					Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					data.putStringArrayList("data", names);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			});
			break;} 

		
	}
	/**
	 * Inner, not static, because it reads the fragment's FileName and calls getActivity,
	 * getResources and isAdded. path is the remote folder prefix and needs its trailing slash,
	 * since the file name is appended directly.
	 */
	public class UploadFileToDropbox extends AsyncTask<Void, Void, Boolean> {

		private DropboxAPI<?> dropbox;
		private String path;

		private DropboxAPI.UploadRequest mRequest;
		
		ProgressDialog mProgressBar;
		boolean Result = false;
		public Context context;
		String naming = null;

		public UploadFileToDropbox(Context context,
				DropboxAPI<?> dropbox, String path) {
			// Keep the application context so the activity is not leaked
			this.context = context.getApplicationContext();

			this.dropbox = dropbox;
			this.path = path;

		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Needs the fragment attached when the task starts; the dialog cannot be cancelled, so
			// it stays until onPostExecute dismisses it.
			mProgressBar = ProgressDialog.show(getActivity(), getResources()
					.getString(R.string.wait), getResources().getString(
					R.string.processing));
			mProgressBar.setCancelable(false);
		}
		@Override
		protected Boolean doInBackground(Void... params) {

			FileInputStream fis = null;
			try {
				
				File file = new File(FileName);
				fis = new FileInputStream(file);

				// Only the last part of the local path is kept, so files with the same name from
				// different local folders overwrite one another remotely.
				String Path = path + file.getName();

				mRequest = dropbox.putFileOverwriteRequest(Path, fis,
						file.length(), new ProgressListener() {
							@Override
							public long progressInterval() {
								// Report progress every half-second
								return 500;
							}

							@Override
							public void onProgress(long progress, long total) {
							}
						});

				// true means the upload finished without an exception; an unreadable file or a
				// Dropbox error gives false. The finally block closes the stream on every path.
				if (mRequest != null) {
					mRequest.upload();
					return true;
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (DropboxException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs for both outcomes; a screen left or rotated meanwhile stays as it is. The host
			// activity must be a MainActivity, or the cast throws.
			mProgressBar.dismiss();
			if (!isAdded()) {
				return; // the screen was left or rotated during the upload
			}
			 Result = result;
				naming = "yes";
				System.out.println("second");
				((MainActivity)getActivity()).switchContent(null);
		}
	}
}
