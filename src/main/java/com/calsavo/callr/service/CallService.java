/*
 * Records phone calls to files on external storage as an Android service, with each step gated by
 * shared preferences. onCreate checks the call direction and a per-number setting, then inserts a
 * row for the call into Storage; the row's key goes into LoadData.CallValue and later into the
 * file name. onStart runs the same checks, creates the output file and starts the MediaRecorder
 * that onCreate built. onDestroy resets and releases the recorder, runs the checks again, probes
 * the file with a MediaPlayer, and then either launches CreateNotificationActivity or deletes the
 * file. Call details come from static LoadData fields, so they must be set before the service
 * starts.
 */
package com.calsavo.callr.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.calsavo.callr.LoadData;
import com.calsavo.callr.storage.Storage;
import com.calsavo.callr.utility.CreateNotificationActivity;
import com.vertice.autocallrecorder.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The recorder's info and error callbacks are implemented here; both of them clear isRecording.
 */
public class CallService extends Service implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener{

	Time today;
	
	int audioformat=0;
	
	public static final String MyPREFERENCES = "Impressive4_Call_Recording_Pref";
	String DataBaseName = "storagesqlite.db"; 
	/**
	 * This path is computed once, when the class loads. makeOutputFile, getFileDuration and the
	 * delete in onDestroy all build file paths from it.
	 */
	public static final String DEFAULT_STORAGE_LOCATION = Environment.getExternalStorageDirectory() + "/CallRecording/files";
	public static final String DEFAULT_DataBase_LOCATION = ""+Environment.getExternalStorageDirectory();
	 
	private static boolean AAC_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;

	private static final String TAG = "CallRecorder";

	/**
	 * The calendar is captured when the instance is created, so the Date and Time stored in
	 * onCreate reflect when the service was created.
	 */
	final Calendar c = Calendar.getInstance();
	private static final int RECORDING_NOTIFICATION_ID = 1;
	
	/**
	 * makeOutputFile overwrites this from the audioSourceRecord preference before onStart hands it
	 * to the recorder.
	 */
	int Media_AudioSource = MediaRecorder.AudioSource.MIC;
	
	private MediaRecorder mMediaRecorder = null;

	Storage storage = null;

	/**
	 * This flag makes onStart return at once while a recording is running. onDestroy, onError and
	 * onInfo clear it.
	 */
	private boolean isRecording = false;
	private File recordingFile = null;

	public static MediaPlayer player = null;
	/**
	 * The field is set when the file probe fails. onDestroy reads it to choose between notifying
	 * the user and deleting the file.
	 */
	Exception mException = null;
	
	PhoneNumberUtil util = PhoneNumberUtil.getInstance();
	/**
	 * These are scratch fields that trimContactNumber overwrites on every region it tries.
	 */
	boolean  isValid;
	Phonenumber.PhoneNumber number;
	
	SharedPreferences sharedpreferences;
	
	/**
	 * Problems with the directory are only reported here; createTempFile decides whether a file
	 * comes back. On IOException the method returns null, and onStart checks for that.
	 */
	private File makeOutputFile(SharedPreferences pre) {
		File dir = new File(DEFAULT_STORAGE_LOCATION);
		
		if (!dir.exists()) {
			try {
				dir.mkdirs();
			} catch (Exception e) {
				Log.e(TAG, "RecordService::makeOutputFile unable to create directory "
						+ dir +": "+e);

				Toast t = Toast.makeText(getApplicationContext(),	getResources().getString(
						R.string.call_record_warn_1)+" "+dir+getResources().getString(
								R.string.call_record_warn_2)+" : "+e, 
						Toast.LENGTH_LONG);
				t.show();

			}
		} else if (!dir.canWrite()) {
			Log.e(TAG, "RecordService::makeOutputFile does not have write permission for directory: "+dir);

			Toast t = Toast.makeText(getApplicationContext(), 
					getResources().getString(
						R.string.call_record_per_1)+dir+getResources().getString(
								R.string.call_record_per_2), 
					Toast.LENGTH_LONG);
			t.show();
		}
		
		// With CallValue 7 the prefix is "call_7_". createTempFile then adds generated characters,
		// giving a name such as call_7_<digits>.mp3, so repeated calls never collide.
		String prefix = "call_"+LoadData.CallValue + "_";
		System.out.println("naming     "+prefix);
		String suffix = ".mp3"; 
		
		File outFile = null;
		
		// The default of 1 selects VOICE_CALL. Values outside 0 to 3 leave the previous source in
		// place.
		int source =  pre.getInt("audioSourceRecord", 1);
		switch(source){
		case 0: Media_AudioSource = MediaRecorder.AudioSource.MIC; break;
		case 1: Media_AudioSource = MediaRecorder.AudioSource.VOICE_CALL; break;
		case 2: Media_AudioSource = MediaRecorder.AudioSource.VOICE_UPLINK; break;
		case 3: Media_AudioSource = MediaRecorder.AudioSource.VOICE_DOWNLINK; break;
		}
		
		try {
			outFile = File.createTempFile(prefix, suffix, dir);
		} catch (IOException e) {
			Log.e(TAG, "RecordService::makeOutputFile unable to create temp file in "
					+ dir +": "+e);
			Toast t = Toast.makeText(getApplicationContext(),	getResources().getString(
						R.string.call_record_per_2)+dir+": "+e, 
					Toast.LENGTH_LONG);
			t.show();
	
		}

		return outFile;
	}

	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		
		boolean shouldRecord = sharedpreferences.getBoolean("shouldRecord", true);
		boolean record = true;
		
		// The recorder is created before any check runs, so it exists even when recording is
		// skipped. onDestroy later resets and releases it either way.
		mMediaRecorder = new MediaRecorder();
		
		// Any value other than the three handled cases leaves record true.
		int callRecordingTypes = sharedpreferences.getInt("callRecordingTypes", LoadData.allCalls);
		
		switch(callRecordingTypes){
			case LoadData.allCalls : record = true; break;
			case LoadData.incoming : if(LoadData.CallType==LoadData.incoming)	record = true;			
					else record=false;
					break;
			case LoadData.outgoing : if(LoadData.CallType==LoadData.outgoing)	record = true;			
					else record = false;
					break;			
		}
		
		if (!shouldRecord) {
			Log.i("CallRecord", "RecordService::onStartCommand with PREF_RECORD_CALLS false, not recording");
				
			return;
		}
		
		if (!record) {
			Log.i("CallRecord", "RecordService::onStartCommand with PREF_RECORD_CALLS false, not recording");
				
			return;
		}
		
		// Per-number opt-outs are keyed by the string that trimContactNumber returns, and they
		// default to recording.
		boolean record_number=sharedpreferences.getBoolean(trimContactNumber(LoadData.CallNumber), true);

		if (!record_number) {
			return;
		}
		
		String dateAndroid = DateFormat.format("E, dd MMM, yyyy", c).toString();
		String timeAndroid  = DateFormat.format("h:mmaa", c).toString();
		
		try{
		// The row is inserted at most once per service instance. CallValue is assigned here,
		// before onStart names the file, which is what links the row to the recording. Exceptions
		// are swallowed, so a storage failure does not stop the recording.
		if (storage == null) {
			storage = new Storage(getApplicationContext(),DEFAULT_DataBase_LOCATION);
			
			LoadData.CallValue = storage.getAvailableKeyValue();
			
			HashMap<String, String> queryValues = new HashMap<String, String>();
			queryValues.put("KeyValue", "" + LoadData.CallValue);
			queryValues.put("Number", LoadData.CallNumber);
			queryValues.put("Type", "" + LoadData.CallType);
			queryValues.put("Date",dateAndroid);
			queryValues.put("Time",timeAndroid);
			queryValues.put("Tag", "");						
			storage.insertData(queryValues);
					
		}
		}catch(Exception e){
			System.out.println("Exceptin gotted..........");
		}
		
		Log.i(TAG, "onCreate created MediaRecorder object");
		
	}

	/**
	 * The checks are repeated because onCreate returns early without leaving any flag behind.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("onStart Calling");
		boolean shouldRecord = sharedpreferences.getBoolean("shouldRecord", true);
		boolean record = true;
		Log.i(TAG, "RecordService::onStartCommand called while isRecording:" + isRecording);

		if (isRecording) 
			return;
				
		int callRecordingTypes = sharedpreferences.getInt("callRecordingTypes", LoadData.allCalls);
		
		switch(callRecordingTypes){
			case LoadData.allCalls : record = true; break;
			case LoadData.incoming : if(LoadData.CallType==LoadData.incoming)	record = true;			
					else record=false;
					break;
			case LoadData.outgoing : if(LoadData.CallType==LoadData.outgoing)	record = true;			
					else record = false;
					break;			
		}
		
		if (!shouldRecord) {
			Log.i("CallRecord", "RecordService::onStartCommand with PREF_RECORD_CALLS false, not recording");
				
			return;
		}
		
		if (!record) {
			Log.i("CallRecord", "RecordService::onStartCommand with PREF_RECORD_CALLS false, not recording");
				
			return;
		}
		
		boolean record_number=sharedpreferences.getBoolean(trimContactNumber(LoadData.CallNumber), true);

		if (!record_number) {
			return;
		}
		
		// If no file could be created, the recorder is released and set to null, so onDestroy
		// skips its post-processing.
		recordingFile = makeOutputFile(sharedpreferences);
		if (recordingFile == null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
			return;
		}

		try {
			// MediaRecorder needs this order: reset, then source, output format, encoder and
			// output file, then prepare and start.
			mMediaRecorder.reset();
			
			mMediaRecorder.setAudioSource(Media_AudioSource);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		
			mMediaRecorder.setOutputFile(recordingFile.getAbsolutePath());
			mMediaRecorder.setOnInfoListener(this);
			mMediaRecorder.setOnErrorListener(this);

			try {
				// If prepare fails, the recorder is released and the empty file is deleted before
				// returning.
				mMediaRecorder.prepare();
			} catch(Exception e) {
				Toast t = Toast.makeText(getApplicationContext(),	getResources().getString(
						R.string.start_record_1)+e, 
						Toast.LENGTH_LONG);
				t.show();
				System.out.println("Exception Media   "+e);
				mMediaRecorder.release();
				mMediaRecorder = null;
				recordingFile.delete();
				return;
			}
			
			try {
				mMediaRecorder.start();
			} catch(Exception e) {
				e.printStackTrace();
				System.out.println("At Media Recorder Start    "+e);
				Log.w("Recorder  ....", e);
				// The exception is rethrown so that the outer catch releases the recorder and
				// deletes the file.
				throw e;
			}
			
			// The flag is set only once start has succeeded.
			isRecording = true;
		} catch (Exception e) {
			Toast t = Toast.makeText(getApplicationContext(),	getResources().getString(
					R.string.start_record_1)+e, 
					Toast.LENGTH_LONG);
			t.show();
			System.out.println("Exception 2nd Media   "+e);
			if (mMediaRecorder != null)
				mMediaRecorder.release();
			mMediaRecorder = null;
			recordingFile.delete();
			
		}
	}
	
	public void onRebind(Intent intent) {};

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means Android will not call onRebind for later binds.
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The recorder is null after onError or after a failed start. In those cases there is no
		// notification and no file deletion.
		if (mMediaRecorder != null) {
			Log.i(TAG, "RecordService::onDestroy calling recorder.release()");
			isRecording = false;
			// reset stops any recording in progress before the recorder is released.
			mMediaRecorder.reset();
			mMediaRecorder.release();
			
			// The same checks run again, so calls that were never recorded produce no notification
			// and no probe.
			boolean shouldRecord = sharedpreferences.getBoolean("shouldRecord", true);
			boolean  record = true;
			
			int callRecordingTypes = sharedpreferences.getInt("callRecordingTypes", LoadData.allCalls);
			
			switch(callRecordingTypes){
				case LoadData.allCalls : record = true; break;
				case LoadData.incoming : if(LoadData.CallType==LoadData.incoming)	record = true;			
						else record=false;
						break;
				case LoadData.outgoing : if(LoadData.CallType==LoadData.outgoing)	record = true;			
						else record = false;
						break;
			}
			
			if (!shouldRecord) {
				Log.i("CallRecord", "RecordService::onStartCommand with PREF_RECORD_CALLS false, not recording");
					
				return; 
			}
			
			if (!record) {
				Log.i("CallRecord", "RecordService::onStartCommand with PREF_RECORD_CALLS false, not recording");
					
				return;
			}
			
			boolean record_number=sharedpreferences.getBoolean(trimContactNumber(LoadData.CallNumber), true);

			if (!record_number) {
				
				return;
			}
			
			// Any exception, whether from the probe itself or raised around it, counts as a failed
			// recording.
			try{
				getFileDuration();
			}catch(Exception e){
				mException = e;
			}			
			if(mException == null) {
				System.out.println("Notification value  =    "+sharedpreferences.getBoolean("shouldGetNotification",true));
				// Notification is on by default; the preference can turn it off.
				boolean isLive = sharedpreferences.getBoolean("shouldGetNotification",true);
				if(isLive){
					
					Intent i = new Intent(this,CreateNotificationActivity.class);					
					// A service context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);			
				}
			} else {
				// The path is rebuilt from the storage folder and the file name. It matches
				// recordingFile because makeOutputFile created the file in that folder.
				File fileToDelete = new File(DEFAULT_STORAGE_LOCATION+"/"+recordingFile.getName());
				fileToDelete.delete();
			}
          
		} 
		
	}	
 	
	/**
	 * The recorder is released and set to null here, so onDestroy's post-processing is skipped.
	 */
	public void onError(MediaRecorder mr, int what, int extra) {
		Log.e(TAG, "RecordService got MediaRecorder onError callback with what: " + what +" extra: "+ extra);
		isRecording = false;
		mr.release();
		mMediaRecorder = null;
	}

	/**
	 * This only clears the flag and keeps the recorder, so a later onStart can reconfigure it
	 * through reset.
	 */
	public void onInfo(MediaRecorder mr, int what, int extra) {
		Log.i(TAG, "RecordService got MediaRecorder onInfo callback with what: " + what +" extra: "+ extra);
		isRecording = false;
	
	}
	
	
	/**
	 * Checks whether the recording file can be opened by a MediaPlayer.
	 * @return 1 on success, 0 on failure 
	 */	
	public long getFileDuration(){
    	// The result stays 1 unless setDataSource throws, in which case it becomes 0. No actual
    	// duration is measured.
    	long duration = 1;
   	
    	System.out.println("recordingFile.getName() "+recordingFile.getName());
    	try {
    		player = new MediaPlayer();
    		// The path is parsed as a URI with no scheme.
    		player.setDataSource(getApplicationContext(),  Uri.parse(DEFAULT_STORAGE_LOCATION+"/"+recordingFile.getName()));
    	} catch(Exception e) {
    		mException = e;
    		player.release();
    		duration= 0;
    		System.out.println("in catch");
    	}
    	player.release();
    	System.out.println("out catch");
    	return duration;
    }
	
	/**
	 * Every supported region is tried in set-iteration order. The first region where the number is
	 * possible and parses to a positive national number wins, and its digits are returned; if none
	 * does, the input is returned unchanged. With a leading + and country code, the region hint
	 * does not change the parsed country. Without one, the result depends on which region comes
	 * first.
	 */
	public String trimContactNumber(String number){		
		for(String r : util.getSupportedRegions()){
			try {
				isValid= util.isPossibleNumber(number, r);
				if(!isValid)	continue;
				this.number = util.parse(number,r);
				long nationalNumber=this.number .getNationalNumber();
				System.out.println("Number   =   "+this.number .getNationalNumber());
				if (nationalNumber > 0) {
					number = "" + nationalNumber;
					break;
				}
			}catch (NumberParseException e) {
					e.printStackTrace();
			}
		}		
		return number;
	}
	
}
