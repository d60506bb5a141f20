/*
 * Reports the storage used by recordings and deletes the selected recording folders in the
 * background. onCreateView restores both checkbox states from preferences, and onCheckedChanged
 * writes every toggle straight back. onClick then reads only the preferences and starts
 * MyAsyncTask. That task shows a blocking progress dialog and deletes recursively off the UI
 * thread. It then recounts files and size on the UI thread and refreshes both labels. The ad view
 * follows the fragment's pause, resume and destroy calls.
 */
package com.calsavo.callr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vertice.autocallrecorder.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Shows the file count and total size of everything under DEFAULT_LOCATION, and lets the user
 * delete the files folder, the fav folder or both. Checkbox states are stored in shared
 * preferences, the boxes show them when the view is created, and the cleanup button reads them back
 * from there.
 */
public class MemorySetting extends Fragment  implements  CompoundButton.OnCheckedChangeListener, View.OnClickListener{

	TextView totalFile,totalSpace;
	AdView adViewBottom;
	int Total_No_File = 0;
	public static final String MyPREFERENCES = "Impressive4_Call_Recording_Pref";
	/**
	 * The files and fav paths both sit under this root, so the totals shown include both folders
	 * plus anything else stored there.
	 */
	public static final String DEFAULT_LOCATION = Environment.getExternalStorageDirectory()+"/CallRecording";
	public static final String DEFAULT_STORAGE_LOCATION = Environment.getExternalStorageDirectory()+"/CallRecording/files";
	public static final String DEFAULT_FAV_STORAGE_LOCATION = Environment.getExternalStorageDirectory()+"/CallRecording/fav";
	CheckBox folder_fav,folder_files;
    boolean del_fav = false,del_files =false;
	Button cleanUp;
	SharedPreferences sharedpreferences;  
	SharedPreferences.Editor editor;
	/**
	 * Root that is scanned for the count and size labels, both on creation and after each cleanup.
	 */
	File numFile = new File(DEFAULT_LOCATION);

    public MemorySetting() {
    }
    
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_memoryseeting, container, false);
		adViewBottom =(AdView) rootView.findViewById(R.id.adViewBottom);AdRequest adRequestBottom = new AdRequest.Builder().build();
		adViewBottom.loadAd(adRequestBottom);
				
		WindowManager wm = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display  = wm.getDefaultDisplay();
		DisplayMetrics  dm = new DisplayMetrics();
		display.getMetrics(dm);
		
		sharedpreferences = this.getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		totalFile = (TextView) rootView.findViewById(R.id.totalfile);
		totalSpace = (TextView) rootView.findViewById(R.id.totalspace);

		folder_fav = (CheckBox) rootView.findViewById(R.id.cb_favMemory);
		folder_files = (CheckBox) rootView.findViewById(R.id.cb_fileMemory);
		cleanUp = (Button) rootView.findViewById(R.id.btn_CleanUP);
		
		
		folder_fav.setChecked(sharedpreferences.getBoolean("shouldFavFolderDelete", false));
		folder_files.setChecked(sharedpreferences.getBoolean("shouldFileFolderDelete", false));

		// set checked Listener......
		folder_fav.setOnCheckedChangeListener(this);
		folder_files.setOnCheckedChangeListener(this);
	
		cleanUp.setOnClickListener(this);
	
	
		
	// getFolderSize returns bytes, so this value is kilobytes; at 1024 KB or more the label
	// switches to megabytes. For example, 3,145,728 bytes gives 3072 KB and shows "03.00 Mb".
	double Filesize=getFolderSize(numFile)/1024;
    String value;
	if (Filesize >= 1024) { 
		value = formatFigureToTwoPlaces((Filesize / 1024)) + " Mb";
	} else {
		value = formatFigureToTwoPlaces(Filesize) + " Kb";
	}						
	
	Total_No_File = numberOfFiles(numFile); 
	totalFile.setText(Total_No_File + "");
	totalSpace.setText(value);

		
		return rootView;
	}
	
	// Counting Number of files.....
	public int numberOfFiles(File srcDir) {

		// Recurses into subfolders and counts only entries that are regular files, so folders
		// themselves are not counted. If srcDir cannot be listed, listFiles returns null and the
		// length check throws. The catch then returns whatever was counted so far, which is 0 at
		// the top level.
		int counter = 0;
		try {
			File[] files = srcDir.listFiles();
			if (files.length == 0) {
				return 0;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					counter += numberOfFiles(files[i]);
				} else if (files[i].isFile()) {
					counter++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return counter;
	}

	// Getting size of the of directory in which recording done.....

		public static double getFolderSize(File f) {
			// Sums file lengths in bytes recursively. For a path that does not exist, isDirectory
			// is false and File.length gives 0.
			double size = 0;
			if (f.isDirectory()) {
				// null when the folder cannot be listed, which then counts as empty
				File[] list = f.listFiles();
				for (File file : list != null ? list : new File[0]) {
					size += getFolderSize(file);
				}
			} else {
				size = f.length();
			}
			return size;
		}

		// Formatting a figure with two decimal places....
		public String formatFigureToTwoPlaces(double value) {
			// The pattern pads to at least two integer digits and rounds to two decimals, so 5.5
			// formats as "05.50".
			DecimalFormat myFormatter = new DecimalFormat("00.00");

			return myFormatter.format(value);
		}
		

	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	    }

	    @Override
	    public void onDetach() {
	        super.onDetach();
	    }

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			
			// Each box saves its state under its own preference key at once with commit, and the
			// cleanup button later reads those keys.
			switch (buttonView.getId()) {
			case R.id.cb_fileMemory:
				if (isChecked) {
					editor=sharedpreferences.edit();
					editor.putBoolean("shouldFileFolderDelete", true);// value to store....
					editor.commit(); 
				}
				else{
					editor=sharedpreferences.edit();
					editor.putBoolean("shouldFileFolderDelete", false);// value to store....
					editor.commit(); 
				}
				break;
	        case R.id.cb_favMemory:
	        	
	        	if (isChecked) {
				editor=sharedpreferences.edit();
				editor.putBoolean("shouldFavFolderDelete", true);// value to store....
				editor.commit();
			}
			else {
				editor=sharedpreferences.edit();
				editor.putBoolean("shouldFavFolderDelete", false);// value to store....
				editor.commit(); 
			}
	        	
				break;
		
			default:
				break;
			}
			
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_CleanUP:
			
		    	 // The flags come from preferences, not from the checkboxes. These two fields are
		    	 // also what MyAsyncTask.doInBackground reads, so they must be set before execute.
		    	 del_fav = sharedpreferences.getBoolean("shouldFavFolderDelete", false);;
		    	 del_files = sharedpreferences.getBoolean("shouldFileFolderDelete", false);;
                    
		    	 // When neither folder is selected, nothing runs and a toast asks the user to
		    	 // choose one.
		    	 if (del_fav==false&&del_files==false) {
					Toast.makeText(getActivity(), "Please Select Folder For Delete Operation !!!!", Toast.LENGTH_LONG).show();
				}
				else {
					new MyAsyncTask(del_fav,del_files).execute();
				}
				
				break;
			default:
				break;
			}
			
		}
		
	
    
	/**
	 * Runs the deletion off the UI thread. It returns true only when every selected folder is gone
	 * afterwards, and that result decides whether onPostExecute shows the success toast.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog mProgressDialog;
		boolean  fav,files;
		
		public MyAsyncTask(boolean fav, boolean files) {
		     this.fav = fav;
		     this.files = files;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Reads the fragment's del_fav and del_files set in onClick, not this task's
				// constructor arguments.
				delFolders(del_fav, del_files);
				// A folder that is still there after the deletion was not fully deleted
				if ((del_fav && new File(DEFAULT_FAV_STORAGE_LOCATION).exists())
						|| (del_files && new File(DEFAULT_STORAGE_LOCATION).exists())) {
					throw new IOException("A selected folder could not be deleted");
				}
			} catch (Exception e) {
				// Toasts must be shown on the UI thread
				final Activity activity = getActivity();
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, activity.getResources().getString(R.string.some_error_occur), Toast.LENGTH_LONG).show();
						}
					});
				}
				return false;
			}
			
			return true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not cancelable, so the back key cannot dismiss it; only onPostExecute
			// does.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
					mProgressDialog.dismiss();
					if (!isAdded()) {
						return; // the screen was left while the folders were being deleted
					}
					// Recomputes the same totals as onCreateView, so the labels show what remains
					// whether or not the deletion succeeded.
					double Filesize=getFolderSize(numFile)/1024;
					String value;
					if (Filesize >= 1024) { 
						value = formatFigureToTwoPlaces((Filesize / 1024)) + " Mb";
					} else {
						value = formatFigureToTwoPlaces(Filesize) + " Kb";
					}								
					Total_No_File = numberOfFiles(numFile); 
					totalFile.setText(Total_No_File + "");
					totalSpace.setText(value);
					if (result) {
						Toast.makeText(getActivity(), getResources().getString(R.string.folder_delete), Toast.LENGTH_LONG).show();
					}
		}

		// Delete the folders selected by the passed flags......

				public void delFolders(boolean fav, boolean files) {
					if (fav) {
						deleteDirectory(new File(DEFAULT_FAV_STORAGE_LOCATION));
					}
					if (files) {
						deleteDirectory(new File(DEFAULT_STORAGE_LOCATION));

					}

				}

				// Here we delete all inner Directory of given main Directory...
				public boolean deleteDirectory(File path) {
					System.out.println("path   =  " + path.getName());
					// Children are removed first because File.delete only removes empty
					// directories. A missing path skips this block, and path.delete then returns
					// false. If listFiles returns null, the length access throws, and
					// doInBackground catches and reports it.
					if (path.exists()) {
						{

							File[] files = path.listFiles();
							System.out.println("path   =  " + path.getName()
									+ "   files size    =   " + files.length);

							for (int i = 0; i < files.length; i++) {
								if (files[i].isDirectory()) {

									deleteDirectory(files[i]);
								} else {
									files[i].delete();

								}
							}

						}
					}

					return (path.delete());
				}

			}

	@Override
	public void onPause() {
		// The ad lifecycle follows the fragment's: it pauses before super.onPause, resumes after
		// super.onResume and is destroyed with the fragment.
		adViewBottom.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adViewBottom.resume();
	}

	@Override
	public void onDestroy() {
		adViewBottom.destroy();
		super.onDestroy();
	}
		
}
