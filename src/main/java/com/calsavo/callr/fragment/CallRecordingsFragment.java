/*
 * Lists the call recordings found in the recordings directory on external storage, newest first,
 * and plays or manages them. A background task parses a numeric key from each file name, reads
 * that call's number, date, time and type from Storage, looks up the contact name, and fills
 * parallel lists that share their index with the sorted file array `list`. Tapping an item opens a
 * playback dialog that drives the static MediaPlayer and polls its position once a second through
 * seekHandler. Long-pressing an item opens an icon menu that sends the file to Dropbox, moves it
 * to the favourites folder, or deletes it, removing the same index from every list. newInstance
 * must run first, because the static context and fragment manager it stores are used for contact
 * lookups, toasts and showing dialogs.
 */
package com.calsavo.callr.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calsavo.callr.CustomImageDownloader;
import com.calsavo.callr.DropboxActivity;
import com.calsavo.callr.LoadData;
import com.calsavo.callr.MainActivity;
import com.calsavo.callr.adapter.ListviewCallRecordingsAdapter;
import com.calsavo.callr.storage.Storage;
import com.calsavo.callr.utility.IconContextMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vertice.autocallrecorder.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * This Fragment displays the list of Call Recordings.
 */
public class CallRecordingsFragment extends ListFragment implements
		View.OnClickListener {

	/**
	 * Last instance built by newInstance, kept statically.
	 */
	static CallRecordingsFragment mCallRecordingsFragment;
	/**
	 * Context handed to newInstance; contact queries and the playback failure toast use it instead
	 * of getActivity().
	 */
	public static Context mContext;
	/**
	 * Static, so a single player is shared by every dialog and fragment instance; playFile creates
	 * it, the dialog's back key releases it and sets it to null, and pausePlayer and resumePlayer
	 * act on whatever it holds.
	 */
	public static MediaPlayer player = null;
	/**
	 * Directory scanned by MyAsyncTask; each file name is split on underscores and its second
	 * token must parse as an int key for Storage.
	 */
	public final static String DEFAULT_STORAGE_LOCATION =Environment.getExternalStorageDirectory()+"/CallRecording/files";
	/**
	 * Target folder for the add-as-favourite action, which moves the file here by renaming it.
	 */
	public final static String DEFAULT_FAV_STORAGE_LOCATION =Environment.getExternalStorageDirectory()+"/CallRecording/fav";
	
	

	/**
	 * External storage root, passed to Storage as its database location.
	 */
	public final static String DEFAULT_DATABASE_LOCATION =""+ Environment.getExternalStorageDirectory();
	
	/**
	 * Index of the recording whose dialog is being opened; MyAlertDialog.onCreateView reads every
	 * detail and the file at this index, so it must be set before the dialog is shown.
	 */
	int AudioFilePosition = 0;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructs the
	 * fragment; it carries the dialog's once-a-second position updates.
	 */
	Handler seekHandler = new Handler();

	ListviewCallRecordingsAdapter adapter;
	static DisplayImageOptions options = null;

	MyAlertDialog dFragment = null;
	public static FragmentManager fragmentManager;
	SomeDialog dialog;
	private int lastvisibleitem = 0;
	Storage mStorage = null;

	int limit = 10;
	ListView lv;
	/**
	 * Recording files sorted newest first; entry i here belongs to entry i of each parallel list
	 * below, so additions and removals must keep them in step.
	 */
	File[] list;
	File file;
	TextView emptyText;
	RelativeLayout emptyLayout;
	/**
	 * Name of the long-pressed file, read by the Dropbox, favourite and delete actions.
	 */
	String fileName = "";
	ArrayList<String> listFileExtension = new ArrayList<String>();
	ArrayList<String> listFileSize = new ArrayList<String>();
	/**
	 * Parallel lists filled by MyAsyncTask; the adapter gets the contact name, type, date, time
	 * and number lists.
	 */
	ArrayList<String> listContactName = new ArrayList<String>();
	ArrayList<Integer> listCallType = new ArrayList<Integer>();
	ArrayList<Integer> listCallValue = new ArrayList<Integer>();
	ArrayList<String> listCallDate = new ArrayList<String>();
	ArrayList<String> listCallNumber = new ArrayList<String>();
	ArrayList<String> listCallTime = new ArrayList<String>();
	/**
	 * Map most recently returned by Storage.getData, with the keys "Number", "Date", "Time" and
	 * "Type".
	 */
	HashMap<String, String> dataList = new HashMap<String, String>();
	/**
	 * True once setUserVisibleHint has run while the view existed; onCreateView then reuses the
	 * current lists instead of loading.
	 */
	boolean isViewShown = false;
	/**
	 * Index of the long-pressed row, removed from every list by the favourite and delete actions.
	 */
	int Position_Item = 0;
	AdView adViewBottom;
	
	public InterstitialAd interstitial;
	
	
	public InterstitialAd getInterstitial() {
		return interstitial;
	}

	public void setInterstitial(InterstitialAd interstitial) {
		this.interstitial = interstitial;
	}

	/**
	 * Shows the interstitial only when the shared counter is a multiple of 3 and an ad is loaded,
	 * and then requests the next ad. Worked example: from 0, a loaded ad shows and the count
	 * becomes 1; clicks at 1 and 2 only count up; at 3 the ad shows again. If the count is a
	 * multiple of 3 but no ad is loaded, the count stays put, so the next click tries again.
	 */
	public void showAds() {
		
		Log.e("showAds", "showAds "+MainActivity.mCountAds);
		if (interstitial != null && MainActivity.mCountAds % 3 == 0) {
			if (interstitial.isLoaded()) {
				Log.e("show", "shoowww");
				interstitial.show();
				requestNewInterstitial();
				MainActivity.mCountAds++;

			}

		} else {
			MainActivity.mCountAds++;

		}

	}
	/**
	 * Loads the next interstitial straight after one is shown, so one can be ready the next time
	 * the counter allows.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
			.build();

		interstitial.loadAd(adRequest);
	}
	/**
	 * Stores the context and fragment manager in static fields shared by all instances, attaches
	 * the interstitial, and puts the page and title into the arguments under "someInt" and
	 * "someTitle".
	 */
	public static CallRecordingsFragment newInstance(InterstitialAd inter,
			int page, String title, Context con, FragmentManager manager) {

		mContext = con;
		fragmentManager = manager;
		mCallRecordingsFragment = new CallRecordingsFragment();
		mCallRecordingsFragment.setInterstitial(inter);
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		mCallRecordingsFragment.setArguments(args);
		return mCallRecordingsFragment;
	}

	/**
	 * When the fragment becomes visible after its view exists and no data has been loaded, the
	 * load starts here; getView() being non-null also means lv has been set.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getView() != null) {
			isViewShown = true;
			if (listCallValue.isEmpty()) {
				bindListView();
			}
		} else {
			System.out.println("getView = " + getView());
			isViewShown = false;
		}

	}

	int media_length;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Counts toward the interstitial, remembers the index and opens the playback dialog for that
	 * file.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		showAds();
		AudioFilePosition = position;
		
		dFragment = new MyAlertDialog(mContext, DEFAULT_STORAGE_LOCATION + "/"
				+ list[position].getName());
		dFragment.show(fragmentManager, "");
	}

	/**
	 * Inflates the list, loads the banner ad and wires the click handlers. Then it either starts a
	 * load or attaches an adapter over the lists already filled, and makes sure the recordings and
	 * favourites directories exist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		View rootView = inflater.inflate(R.layout.fragment_callrecordings,
				container, false);

		adViewBottom = (AdView) rootView.findViewById(R.id.adViewBottom);

		// Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest.Builder().build();
		adViewBottom.loadAd(request);
		
		
		lv = (ListView) rootView.findViewById(android.R.id.list);

		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emptyLayout);

		emptyText = (TextView) rootView.findViewById(R.id.txt_empty);

		lv.setOnItemLongClickListener(new CallItemLongClickListener());
		lv.setOnItemClickListener(new CallItemClickListener());
		

		// If the visibility hint has not marked the view as shown, an empty list starts the
		// background load, which builds its own adapter when it finishes; otherwise the existing
		// lists are shown straight away.
		if (!isViewShown) {
			adapter = new ListviewCallRecordingsAdapter(getActivity(),
					listContactName, listCallType, listCallDate, listCallTime,
					listCallNumber);

			if (listCallValue.isEmpty()) {
				bindListView();
			} else {
				lv.setAdapter(adapter);
			}

		} else {
			adapter = new ListviewCallRecordingsAdapter(getActivity(),
					listContactName, listCallType, listCallDate, listCallTime,
					listCallNumber);
			lv.setAdapter(adapter);
		}

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int currentvisibleitem = firstVisibleItem;
				if (currentvisibleitem > lastvisibleitem) {
					// Scrolling Up
					Math.abs(lastvisibleitem - currentvisibleitem);

				} else {
					// Scrolling Down
					Math.abs(lastvisibleitem - currentvisibleitem);
				
				}

			}
		});
		// When the recordings directory is missing, listFiles in the loader returns null, and the
		// resulting exception is swallowed there, so the list simply stays empty.
		File dir = new File(DEFAULT_STORAGE_LOCATION);
		if (!dir.exists()) {
			try {
				dir.mkdirs();
			} catch (Exception e1) {
			}
		} else if (dir.canWrite()) {

		}
		
		File dirfav = new File(DEFAULT_FAV_STORAGE_LOCATION);
		if (!dirfav.exists()) {
			try {
				dirfav.mkdirs();
			} catch (Exception e1) {
			}
		} else if (dirfav.canWrite()) {

		}

		return rootView;
	}

	 /**
	  * Starts the background load. The task appends to the lists without clearing them, which is
	  * why both callers check that listCallValue is empty first.
	  */
	 public void bindListView() {
		 new MyAsyncTask(lv).execute();
		 }
	/*
	 * Get contact name from number; falls back to the number itself when no
	 * contact matches.
	 */
	public String getContactName(String phoneNumber) {
		// Starts from the legacy Contacts filter URL and name column, then switches to
		// PhoneLookup's filter URI and DISPLAY_NAME when reflection finds that class. The field is
		// static, so the argument passed to f.get is ignored.
		Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] projection = new String[] { Contacts.PeopleColumns.NAME };
		try {
			Class<?> mPhoneLookupClass = Class
					.forName("android.provider.ContactsContract$PhoneLookup");
			Field f = mPhoneLookupClass.getField("CONTENT_FILTER_URI");
			mBaseUri = (Uri) f.get(mBaseUri);
			projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
		} catch (Exception e) {
		}
		// The number is URL-encoded and appended as the last path segment of the filter URI.
		Uri uri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNumber));

		Cursor cursor = mContext.getContentResolver().query(uri, projection,
				null, null, null);
		String contactName = "";
		// Takes the first matching row's first column; with several matches, the others are
		// ignored.
		if (cursor != null && cursor.moveToFirst()) {
			contactName = cursor.getString(0);
		}
		if (cursor != null)
			cursor.close();
		// No match gives an empty name, so the number itself is returned; for example, an unknown
		// number comes back unchanged.
		if (contactName.equals(""))
			contactName = phoneNumber;
		return contactName;

	}

	/*
	 * This Method will be used to find size of particular file
	 */
	public static long getFolderSize(File f) {
		// Returns a file's length, or for a directory the recursive sum over its children; a
		// folder holding files of 1000 and 500 bytes gives 1500.
		long size = 0;
		if (f.isDirectory()) {
			for (File file : f.listFiles()) {
				size += getFolderSize(file);
			}
		} else {
			size = f.length();
		}
		return size;
	}
	/*
	 * This Method will be used to get extension of particular file
	 */
	public static String getFileExt(String FileName) {
		// Returns the text after the last dot, for example "amr" for "a_12_b.amr". When there is
		// no dot, lastIndexOf gives -1, so the whole name is returned.
		return FileName .substring(FileName.lastIndexOf(".")+ 1, FileName.length());

	}

	/*
	 * The files without the one at position, so that they stay aligned with the lists
	 */
	static File[] without(File[] files, int position) {
		// Builds a new array without the element at position and leaves the input unchanged;
		// removing index 1 from three files keeps files 0 and 2. An index out of range throws
		// IndexOutOfBoundsException.
		ArrayList<File> kept = new ArrayList<File>(Arrays.asList(files));
		kept.remove(position);
		return kept.toArray(new File[kept.size()]);
	}
	

	/**
	 * Playback dialog for the recording at AudioFilePosition. It starts playing as soon as its
	 * view is built and keeps the seek bar and time label in step with the shared player.
	 */
	public class MyAlertDialog extends DialogFragment {
		public SeekBar seekBar;
		public TextView startTime;
		public ImageButton play;
		public ImageButton prew;
		public ImageButton ffwd;
		public TextView callduration;
		public TextView filesize;
		public TextView fileformat;
		public TextView contactdate;
		public TextView contacttime;
		public ImageView contacttype;
		public TextView contactname;
		public ImageView avatar;
		/**
		 * Step size for the fast-forward and rewind buttons, in milliseconds (10 s).
		 */
		public int seekForwardTime = 10000;
		public int seekBackwardTime = 10000;
		Context context;
		/**
		 * Position in milliseconds last read by seekUpdation.
		 */
		long currentDuration;

		public MyAlertDialog(Context con, String filename) {

			this.context = con;

		}

		/**
		 * Fills the views from the parallel lists at AudioFilePosition, shows the contact photo,
		 * then starts playback of list[AudioFilePosition] and wires the seek bar, back key and
		 * buttons. The play button starts with the pause icon because playback is already running.
		 */
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.alert_playrecording,
					container, false);
			getDialog().setCanceledOnTouchOutside(false);
			setStyle(DialogFragment.STYLE_NORMAL,
					com.actionbarsherlock.R.style.TextAppearance_Sherlock);
			seekBar = (SeekBar) rootView.findViewById(R.id.seekbar_play);

			startTime = (TextView) rootView.findViewById(R.id.starttime);
			contactname = (TextView) rootView.findViewById(R.id.contactname);
			avatar = (ImageView) rootView.findViewById(R.id.contactPick);
			contacttype = (ImageView) rootView.findViewById(R.id.contacttype);
			contactdate = (TextView) rootView.findViewById(R.id.contactdate);
			contacttime = (TextView) rootView.findViewById(R.id.contacttime);

			callduration = (TextView) rootView.findViewById(R.id.callduration);
			filesize = (TextView) rootView.findViewById(R.id.filesize);
			fileformat = (TextView) rootView.findViewById(R.id.fileformat);

			play = (ImageButton) rootView.findViewById(R.id.play);
			prew = (ImageButton) rootView.findViewById(R.id.prew);
			ffwd = (ImageButton) rootView.findViewById(R.id.ffwd);

			play.setBackgroundResource(R.drawable.ic_media_pause);
			contactname.setText(listContactName.get(AudioFilePosition));
			contactdate.setText(listCallDate.get(AudioFilePosition));
			contacttime.setText(listCallTime.get(AudioFilePosition));
			filesize.setText(getResources().getString(R.string.file_size) + " : "
					+ listFileSize.get(AudioFilePosition));
			fileformat.setText(getResources().getString(R.string.file_format) + ": "
					+ listFileExtension.get(AudioFilePosition));

			// The contact _ID found for the number is passed to the image loader, which uses the
			// CustomImageDownloader set up in onActivityCreated and the shared display options.
			ImageLoader.getInstance().displayImage(
					fetchContactIdFromPhoneNumber(listCallNumber
							.get(AudioFilePosition)), avatar,
					getimageoptions());

			// Only the incoming and outgoing constants set an icon; any other type, such as the 0
			// stored for a record whose details failed to load, keeps the layout's background.
			switch (listCallType.get(AudioFilePosition)) {
			case LoadData.incoming:

				contacttype.setBackgroundResource(R.drawable.icon_incoming);

				break;
			case LoadData.outgoing:

				contacttype.setBackgroundResource(R.drawable.icon_outgoing);
				break;

			}

			// If playback fails to start, reading the duration may throw as well; that exception
			// is swallowed, so the duration text just stays unset.
			try {

				String filepath = DEFAULT_STORAGE_LOCATION + "/"
						+ list[AudioFilePosition].getName();
				playFile(filepath);
				callduration.setText(milliSecondsToTimer(player.getDuration()));

			} catch (Exception e) {

			}
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					// Reacts only to user drags. Progress is in milliseconds, because the bar's
					// maximum is the duration. A playing player is paused, started again and moved
					// to the new position. A paused player is started, moved and paused again, so
					// it stays paused at the new spot. Both paths call seekUpdation to refresh the
					// label.
					if (fromUser && player != null) {

						if (player.isPlaying()) {
							if (player != null) {
								player.pause();

								seekBar.setProgress(progress);
								seekBar.setMax(player.getDuration());
								player.start();
								player.seekTo(progress);
								seekUpdation();
							}

						} else {

							seekBar.setProgress(progress);
							seekBar.setMax(player.getDuration());
							player.start();
							player.seekTo(progress);
							player.pause();
							seekUpdation();
							
						}
					}

				}
			});
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Back dismisses the dialog, then resets and releases the shared player and sets it to
			// null, so the next seekUpdation run sees null and removes its callback. Returning
			// false leaves the key event unconsumed.
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						getDialog().dismiss();
						if (player != null) {
							
							player.reset();
							player.release();
							player = null;
						}
						return false;
					}
					return false;
				}
			});
			// Toggles pause and play on the shared player; the icon shows the action the next tap
			// will perform. Does nothing once the player has been released.
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (player != null && player.isPlaying()) {
						if (player != null) {
							player.pause();
							play.setBackgroundResource(R.drawable.ic_media_play);
						}

					} else {

						if (player != null) {

							player.start();
							play.setBackgroundResource(R.drawable.ic_media_pause);
						}

					}

				}
			});
			// Example with a 60 s recording: at 45000 ms it moves to 55000; at 55000, 65000 is
			// past the duration, so it clamps to 60000.
			ffwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (player == null)
						return;
					int currentPosition = player.getCurrentPosition();
					if ((currentPosition + seekForwardTime) <= player
							.getDuration()) {

						player.seekTo(currentPosition + seekForwardTime);
						seekBar.setProgress(currentPosition + seekForwardTime);
						seekUpdation();
					} else {

						player.seekTo(player.getDuration());

						seekBar.setProgress(player.getDuration());
						seekUpdation();
					}

				}
			});
			// Example: at 25000 ms it moves back to 15000; at 4000, 4000 − 10000 is negative, so
			// it clamps to 0.
			prew.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (player == null)
						return;
					int currentPosition = player.getCurrentPosition();
					if ((currentPosition - seekBackwardTime) >= 0) {
						player.seekTo(currentPosition - seekBackwardTime);
						seekBar.setProgress(currentPosition - seekBackwardTime);
						seekUpdation();
					} else {
						player.seekTo(0);
						seekBar.setProgress(0);
						seekUpdation();
					}

				}
			});

			return rootView;
		}

		/**
		 * Opens the file, sets the music stream to its maximum volume, creates a new shared player
		 * on the file descriptor, prepares it synchronously, sizes the seek bar to the duration
		 * and starts playback and polling. setDataSource(FileDescriptor) leaves closing the
		 * descriptor to the caller, and the finally block does so after preparation.
		 */
		public void playFile(String filename) {
			FileInputStream fis = null;
			FileDescriptor fd;
			try {
				fis = new FileInputStream(filename);

				fd = fis.getFD();
				if (fd != null) {
					AudioManager amanager = (AudioManager) getActivity()
							.getSystemService(Context.AUDIO_SERVICE);
					int maxVolume = amanager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					amanager.setStreamVolume(AudioManager.STREAM_MUSIC,
							maxVolume, 0);

					player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setDataSource(fd);
					player.prepare();

					seekBar.setMax(player.getDuration());
					player.setLooping(false);
					player.setVolume(1.0f, 1.0f);
					player.start();
					seekUpdation();

				}

			} catch (Exception e) {
				e.printStackTrace();
				// The same toast is shown for every failure while opening or preparing the file.
				Toast.makeText(
						mContext,
						"This file is Exceed Max Speech Input Length, So You can not play this file ",
						Toast.LENGTH_LONG).show();

			} finally {
				try {
					if (fis != null)
						fis.close();
				} catch (Exception e) {
				}
			}

		}

		/**
		 * Calls seekUpdation, which posts this runnable again, so the two form the once-a-second
		 * polling loop.
		 */
		Runnable run = new Runnable() {

			@Override
			public void run() {
				seekUpdation();
			}
		};

		/**
		 * Shows the position and duration, moves the bar, and reposts the runnable after 1000 ms
		 * while a player exists; the play icon appears once the position reaches the duration.
		 * With no player, it removes the pending runnable, which ends the loop.
		 */
		public void seekUpdation() {
			if (player != null) {
				currentDuration = player.getCurrentPosition();
				startTime.setText(milliSecondsToTimer(currentDuration) + "/"
						+ milliSecondsToTimer(player.getDuration()));
				seekBar.setProgress(player.getCurrentPosition());
				seekHandler.postDelayed(run, 1000);
				if (currentDuration >= player.getDuration()) {
					play.setBackgroundResource(R.drawable.ic_media_play);
				}

			} else {
				seekHandler.removeCallbacks(run);
			}

		}

		/**
		 * Splits milliseconds into h:m:ss, padding only the seconds and leaving out hours when
		 * zero. Example: 3725000 gives hours 1, remainder 125000 gives minutes 2, then 5000 gives
		 * seconds 5, so "1:2:05"; 65000 gives "1:05".
		 */
		public String milliSecondsToTimer(long milliseconds) {
			String finalTimerString = "";
			String secondsString = "";

			int hours = (int) (milliseconds / (1000 * 60 * 60));
			int minutes = (int) (milliseconds % (1000 * 60 * 60))
					/ (1000 * 60);
			int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

			if (hours > 0) {
				finalTimerString = hours + ":";
			}

			if (seconds < 10) {
				secondsString = "0" + seconds;
			} else {
				secondsString = "" + seconds;
			}

			finalTimerString = finalTimerString + minutes + ":"
					+ secondsString;

			// return timer string
			return finalTimerString;
		}
	}

	public void onClick(View v) {

	}
	

	
	/*
	 * This method will be run in background to fetch Call Recording Details
	 * 
	 * and fetch the details from the stored call database and the contacts
	 * provider
	 * 
	 */
	class MyAsyncTask extends
			AsyncTask<Void, Void, Boolean> {

		ListView mListView;
		ProgressDialog mProgressDialog;

		public MyAsyncTask(ListView lview) {
			mListView = lview;

		}

		/**
		 * Runs two passes over the sorted files. The first collects each file's key, size text and
		 * extension; the second loads each key's details from Storage and the contact name. Any
		 * exception outside the per-record catch ends the whole scan and is swallowed.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			// fill list from external/files directory
			file = new File(DEFAULT_STORAGE_LOCATION);
			list = file.listFiles();
			try {
				if (list.length != 0) {

					// Sort list in descending order

					Arrays.sort(list, new Comparator<File>() {
						@Override
						public int compare(File f1, File f2) {
							return Long.valueOf(f2.lastModified()).compareTo(
									f1.lastModified());
						}
					});


					int i;
					for (i = 0; i < list.length; i++) {
						// For a name like "x_42_y.amr", the first token is skipped and the second,
						// "42", becomes the key. A name with fewer than two tokens, or a
						// non-numeric second token, throws, and the outer catch stops the scan at
						// that file.
						StringTokenizer tokens = new StringTokenizer(
								list[i].getName(), "_");

						tokens.nextToken();

						StringTokenizer tokensNext = new StringTokenizer(
								tokens.nextToken(), "_");

						String KeyValue = tokensNext.nextToken();

						listCallValue.add(i, Integer.parseInt(KeyValue));

						// Sizes are truncated by integer division: 3500000 bytes give 3417 KB,
						// shown as "3 Mb"; 500000 bytes give 488 KB, shown as "488 Kb".
						long fileSize = getFolderSize(list[i]) / 1024;

						String value = "";

						if (fileSize >= 1024) {

							value = fileSize / 1024 + " Mb";

						} else {
							value = fileSize + " Kb";

						}
						listFileSize.add(i, value);

						listFileExtension.add(i,
								getFileExt(list[i].getName()));

					}

					for (i = 0; i < listCallValue.size(); i++) {
						try {
							// Storage is created once, on first use, and reused for every later
							// key and load.
							if (mStorage == null) {
								mStorage = new Storage(getActivity()
										.getApplicationContext(), DEFAULT_DATABASE_LOCATION);
							}
							dataList = mStorage.getData(listCallValue.get(i));

							listContactName.add(i,
									getContactName((dataList.get("Number"))));

							listCallNumber.add(i, dataList.get("Number"));
							listCallDate.add(i, dataList.get("Date"));
							listCallTime.add(i, dataList.get("Time"));
							listCallType.add(i,
									Integer.parseInt(dataList.get("Type")));

						} catch (Exception e) {
							System.out.println(" Gotted Exception    .......  "
									+ e);
							// the entry keeps its place without details, so the lists stay aligned with the files
							if (listContactName.size() == i) listContactName.add(i, null);
							if (listCallNumber.size() == i) listCallNumber.add(i, null);
							if (listCallDate.size() == i) listCallDate.add(i, null);
							if (listCallTime.size() == i) listCallTime.add(i, null);
							if (listCallType.size() == i) listCallType.add(i, 0);

						}
					}

				} else {

				}

			} catch (Exception e) {
			}
			// Always returns true; onPostExecute chooses the empty state from the list contents
			// instead.
			return true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// the lists are filled in the background, so no list view shows them meanwhile
			lv.setAdapter(null);
			// A non-cancellable progress dialog covers the screen until the load ends.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			// The empty message shows only when no contact name was loaded; otherwise a new
			// adapter is bound over the filled lists.
			int empty = listContactName.isEmpty() ? View.VISIBLE : View.INVISIBLE;
			emptyLayout.setVisibility(empty);
			emptyText.setVisibility(empty);

			if (!listContactName.isEmpty()) {

				adapter = new ListviewCallRecordingsAdapter(getActivity(),
						listContactName, listCallType, listCallDate,
						listCallTime, listCallNumber);
				lv.setAdapter(adapter);
			}

		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Builds the standard context menu with delete, Dropbox and favourite items, each taking
		// the clicked view's id as its item id.
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.menu_title);

		menu.setHeaderIcon(R.drawable.ic_actionbar);
		menu.add(0, v.getId(), 0, R.string.delete_menu).setIcon(R.drawable.icon_help);
		String send_drop = getResources().getString(R.string.send_on_drop);
		
		send_drop=send_drop+" DropBox";
		menu.add(0, v.getId(), 0, send_drop).setIcon(R.drawable.icon_dropbox);
		menu.add(0, v.getId(), 0, R.string.add_as_fav).setIcon(R.drawable.icon_fav);
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// Returns true for every item without acting on its id.
		switch (menuItem.getItemId()) {
		
		default:

			break;
		}

		return true;

	}

	/**
	 * CONTEXT_MENU_ID identifies the icon menu and selects it in SomeDialog; the three action ids
	 * are dispatched in the icon menu's click listener.
	 */
	private static final int CONTEXT_MENU_ID = 1;
	private IconContextMenu iconContextMenu = null;
	private final int MENU_DROPBOX_ACTION = 1;
	private final int MENU_FAV_ACTION = 2;
	private final int MENU_DELETE_ACTION = 3;

	/**
	 * Replaces the static fragment manager with this fragment's own and builds the icon menu used
	 * on long press. Its listener acts on fileName and Position_Item, which the long-click handler
	 * sets first.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getFragmentManager();

		Resources res = getResources();
		this.iconContextMenu = new IconContextMenu(getActivity(),
				CONTEXT_MENU_ID);
		String send_drop = getResources().getString(R.string.share_via_drop);
		send_drop=send_drop+" DropBox";
		
		
		iconContextMenu.addItem(res,send_drop, R.drawable.cm_dropbox, MENU_DROPBOX_ACTION);
		iconContextMenu.addItem(res, R.string.add_as_fav, R.drawable.cm_fav,
				MENU_FAV_ACTION);

		iconContextMenu.addItem(res, R.string.delete_menu, R.drawable.cm_delete,
				MENU_DELETE_ACTION);
		

		iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {

			public void onClick(int menuId) {

				switch (menuId) {
				case MENU_DROPBOX_ACTION:
					// Closes the menu and swaps the main content for the Dropbox screen with the
					// file's full path; the host activity must be a MainActivity.
					dialog.dismiss();
					((MainActivity) getActivity()).hideTabs();
					((MainActivity) getActivity())
							.switchContent(new DropboxActivity(DEFAULT_STORAGE_LOCATION + "/" + fileName));
					break;
				// Moves the file into the favourites folder by renaming it. It then removes
				// Position_Item from all eight lists and from list, so index i still names the
				// same recording in each, before notifying the adapter.
				case MENU_FAV_ACTION: {
					File sourceFile;
					File destFile;
					sourceFile = new File(DEFAULT_STORAGE_LOCATION + "/"+ fileName);
					destFile = new File(DEFAULT_FAV_STORAGE_LOCATION + "/"+ fileName);

					sourceFile.renameTo(destFile);


					listContactName.remove(Position_Item);
					listCallType.remove(Position_Item);
					listCallDate.remove(Position_Item);
					listCallTime.remove(Position_Item);
					listCallNumber.remove(Position_Item);
					listCallValue.remove(Position_Item);
					listFileExtension.remove(Position_Item);
					listFileSize.remove(Position_Item);
					list = without(list, Position_Item);
					adapter.notifyDataSetChanged();

	            }
					break;									
				
				case MENU_DELETE_ACTION:
				{
					// Deletes the file and removes its entry at the same index from every list and
					// from list, as the favourite action does.
					File file = new File(DEFAULT_STORAGE_LOCATION + "/"+ fileName);
					file.delete();
					listContactName.remove(Position_Item);
					listCallType.remove(Position_Item);
					listCallDate.remove(Position_Item);
					listCallTime.remove(Position_Item);
					listCallNumber.remove(Position_Item);
					listCallValue.remove(Position_Item);
					listFileExtension.remove(Position_Item);
					listFileSize.remove(Position_Item);
					list = without(list, Position_Item);
					adapter.notifyDataSetChanged();
										
					}
					break;
				default:					
					
					break;
				
				}

				

			}
		});

	}

	/**
	 * DialogFragment wrapper that shows the icon menu when built with CONTEXT_MENU_ID; any other
	 * id falls back to the default dialog.
	 */
	public class SomeDialog extends DialogFragment {
		int id = 1;

		public SomeDialog(int id) {
			this.id = id;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			switch (id) {
			case CONTEXT_MENU_ID:
				String lang = getResources().getString(R.string.menu_title);
				
				
				return iconContextMenu.createMenu(lang);
			default:
				break;
			}

			return super.onCreateDialog(savedInstanceState);
		}
	}

	/**
	 * Initialises the global image loader with CustomImageDownloader; this must happen before a
	 * playback dialog asks it to display a contact photo.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getChildFragmentManager().beginTransaction();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				getActivity().getApplicationContext());

		builder.imageDownloader(new CustomImageDownloader(getActivity()
				.getApplicationContext()));

		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Builds the display options once and shares them statically: memory cache on, disc cache off,
	 * the avatar drawable as stub and empty image, and rounded corners of radius 20.
	 */
	public static DisplayImageOptions getimageoptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(false).showStubImage(R.drawable.avatar)
					.showImageForEmptyUri(R.drawable.avatar)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		return options;
	}

	/**
	 * Returns the _ID column of the last row matching the number, or an empty string when nothing
	 * matches; with two matching contacts, the second row's id wins.
	 */
	public String fetchContactIdFromPhoneNumber(String phoneNumber) {
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID },
				null, null, null);
		String photoId = "";
		if (cursor != null && cursor.moveToFirst()) {
			do {
				photoId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.PhoneLookup._ID));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return photoId;
	}

	/**
	 * Inserts each matching display name at pos, so with two matches the second ends up ahead of
	 * the first. With no match it inserts the number; any exception is printed and the list is
	 * left as it was at that point.
	 */
	public void getContactDetails(String phoneNumber, int pos) {
		try {
			ContentResolver contentResolver = mContext.getContentResolver();
			String contactName = "", photoId = "";
			Cursor cursor = null;

			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME,
					ContactsContract.PhoneLookup._ID };

			cursor = contentResolver
					.query(uri, projection, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					contactName = cursor
							.getString(cursor
									.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
					listContactName.add(pos, contactName);
				}
				cursor.close();
			}
			System.out.println(" Got The Photo Id     " + photoId);
			if (contactName.equals("")) {
				listContactName.add(pos, phoneNumber);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 /**
	  * Records the pressed index and file name for the menu actions, then opens the icon menu
	  * through the static fragment manager.
	  */
	 private class CallItemLongClickListener implements
	 AdapterView.OnItemLongClickListener {
	
	 @Override
	 public boolean onItemLongClick(AdapterView<?> parent, View view,
	 int position, long id) {
	
	 Position_Item=position;
		fileName = list[position].getName();
		dialog = new SomeDialog(CONTEXT_MENU_ID);
		dialog.show(fragmentManager, "");
		
	 return true;
	 }
	
	 }

	 /**
	  * Opens the playback dialog for the tapped row, like onListItemClick but without counting
	  * toward the interstitial.
	  */
	 private class CallItemClickListener implements
			 AdapterView.OnItemClickListener {
			
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 
				 
				 AudioFilePosition = position;
					dFragment = new MyAlertDialog(mContext, DEFAULT_STORAGE_LOCATION + "/"
							+ list[position].getName());
					dFragment.show(fragmentManager, "");
			 }
			
			 }	 

	 @Override
	 public void onPause() {
		 super.onPause();
		 pausePlayer();
	 }

	 @Override
	 public void onResume() {
		 super.onResume();
		 resumePlayer();
	 }

	 /**
	  * Stops the polling runnable, pauses playback and remembers the position for resumePlayer. It
	  * reads dFragment.run, so it relies on this fragment having opened a dialog whenever player
	  * is set.
	  */
	 public void pausePlayer() {
		 if (player != null) {
			 seekHandler.removeCallbacks(dFragment.run);
			 player.pause();
			 media_length = player.getCurrentPosition();

		 }
	 }

	 /**
	  * Seeks back to the saved position and starts playback again, even if it was paused in the
	  * dialog before, then restarts the polling through the dialog.
	  */
	 public void resumePlayer() {
		 if (player != null) {
			 player.seekTo(media_length);
			 player.start();
			 dFragment.seekUpdation();

		 }
	 }
}
