/*
 * Lists the call recordings kept in the favourites folder on external storage and plays a chosen
 * one in a dialog with seek controls. A background task reads the folder newest first and takes a
 * numeric key from each file name. It looks up that key's number, date, time and type in Storage,
 * adds the contact name, and fills parallel lists that line up by index with list. A tap opens
 * MyAlertDialog, which reads those lists at AudioFilePosition and plays the file through one
 * static MediaPlayer, with seekHandler refreshing the seek bar each second; the fragment's pause
 * and resume hooks pause and continue that player. A long press remembers the file and opens an
 * icon menu to send it to the Dropbox screen or delete it from disk and from every list.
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
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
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
 * Holds its recording data in instance lists, but the player, context and fragment manager are
 * static, so every instance of the fragment shares them and they outlive it.
 */
public class FavFragment extends ListFragment implements View.OnClickListener{


	static FavFragment mFavFragment;
	AdView adViewBottom;
	/**
	 * One player at a time: playFile assigns a new one here, and the dialog's back key releases it
	 * and sets it back to null, which is what the null checks throughout test.
	 */
	public static MediaPlayer player = null;
	/**
	 * Set by the two-argument constructor and again in onCreate from getFragmentManager; both the
	 * playback dialog and the menu dialog are shown through it.
	 */
	public static FragmentManager fragmentManager;

	public static  Context mContext;
	ListviewCallRecordingsAdapter adapter;
	RelativeLayout emptyLayout;
	File file;
	/**
	 * Favourites folder contents, sorted newest first by the background task; row i of the list
	 * view and index i of each list below refer to list[i].
	 */
	File list[];
	ListView lv;	
	TextView emptyText;
	/**
	 * Playback position in milliseconds, saved by pausePlayer and restored by resumePlayer.
	 */
	int media_length;
	/**
	 * Row last tapped; the playback dialog reads each list and the file at this index.
	 */
	int AudioFilePosition =0;
	Handler seekHandler = new Handler();
	/**
	 * Evaluated once when the class loads; the listing and every path built for playback, sharing
	 * and deletion start from it.
	 */
	public static final String DEFAULT_STORAGE_LOCATION = android.os.Environment.getExternalStorageDirectory()+"/CallRecording/fav";
	public static final String DEFAULT_DATABASE_LOCATION = android.os.Environment.getExternalStorageDirectory()+"";
	MyAlertDialog dFragment=null;
	private int lastvisibleitem=0;
	Storage mStorage=null;
	 int limit=10;
	 /**
	  * Name of the file last long-pressed; the menu actions build their path from it.
	  */
	 String fileName = "";
	 
	 /**
	  * Parallel per-recording lists, filled at matching indexes by the background task and pruned
	  * together by the delete action; listCallValue holds the numeric key parsed from each file
	  * name.
	  */
	 ArrayList<String> listFileExtension = new ArrayList<String>();
	 ArrayList<String> listFileSize = new ArrayList<String>();
	 ArrayList<String> listContactName = new ArrayList<String>();
	 ArrayList<Integer> listCallType = new ArrayList<Integer>();
	 ArrayList<Integer> listCallValue = new ArrayList<Integer>();
	 ArrayList<String> listCallDate = new ArrayList<String>();
	 ArrayList<String> listCallNumber = new ArrayList<String>();
	 ArrayList<String> listCallTime = new ArrayList<String>();
	 
	 /**
	  * Map from the latest Storage lookup, read through the keys Number, Date, Time and Type.
	  */
	 HashMap<String, String> dataList = new HashMap<String, String>();
	 /**
	  * Records whether the view existed at the last visibility change; onCreateView uses it to
	  * choose between loading and only attaching an adapter.
	  */
	 boolean isViewShown=false;
	 /**
	  * Row last long-pressed, the index removed by the delete action.
	  */
	 int Position_Item =0;


	/**
	 * The framework recreates the fragment through this constructor after a rotation or restore.
	 */
	public FavFragment() {
	}

	/**
	 * Writes the context and manager to static fields, so the most recently constructed instance
	 * sets them for all.
	 */
	public FavFragment(Context con,FragmentManager manager) {
		mContext = con;
		fragmentManager = manager;
	}

	/**
	 * When the page's visibility changes and the view already exists with nothing loaded, loading
	 * starts here; otherwise onCreateView decides. The listCallValue check keeps a repeat call
	 * from appending the same entries a second time.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (this.getView() != null) {
			isViewShown = true;
			if(this.listCallValue.isEmpty())
				bindListView();

		} else {
			System.out.println("getView = "+this.getView());
			isViewShown = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	
		 // Stored before the dialog opens, because the dialog takes its details and file from this
		 // index.
		 AudioFilePosition =position;
		 dFragment = new MyAlertDialog(getActivity().getApplicationContext(),DEFAULT_STORAGE_LOCATION+"/"+list[position].getName());
		 dFragment.show(fragmentManager, "");

	}


	/**
	 * Builds the list screen, starts the banner ad and wires the tap and long-press handlers. It
	 * then either starts loading or attaches an adapter over lists already filled. When
	 * isViewShown is true, setUserVisibleHint has already started loading, so only an adapter is
	 * attached.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_callrecordings,	container, false);  


	adViewBottom = (AdView)rootView.findViewById(R.id.adViewBottom);
	AdRequest adRequestBottom = new AdRequest.Builder().build();
	adViewBottom.loadAd(adRequestBottom);
	
		lv = (ListView) rootView.findViewById(android.R.id.list);
		emptyLayout = (RelativeLayout)rootView.findViewById(R.id.emptyLayout);
		emptyText  = (TextView)rootView.findViewById(R.id.txt_empty);
		
		lv.setOnItemLongClickListener(new CallItemLongClickListener());
	    lv.setOnItemClickListener(new CallItemClickListener());
	    
		// A first view with empty lists starts the background load; a view recreated after data
		// was loaded just reattaches it.
		if(!isViewShown){
			adapter = new ListviewCallRecordingsAdapter(getActivity(), listContactName,listCallType,listCallDate,listCallTime,listCallNumber);

			if(this.listCallValue.isEmpty())
				bindListView();
		
			else
				lv.setAdapter(adapter);
		}
		else{
			adapter = new ListviewCallRecordingsAdapter(getActivity(), listContactName,listCallType,listCallDate,listCallTime,listCallNumber);
			lv.setAdapter(adapter);

		}

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		// Creates the favourites folder when missing so the listing has a target; any failure to
		// create it is ignored.
		File dir = new File(DEFAULT_STORAGE_LOCATION);;
		if(!dir.exists()){
			try{
				dir.mkdirs();
			}catch(Exception e){}
		}
		else{
			if(dir.canWrite()){
				
			}
		}

		
		return rootView;
		
	}

	/**
	 * Loads the folder off the UI thread while a non-cancelable progress dialog blocks input, then
	 * shows either the list or the empty-state views.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, Boolean> {
		
		ProgressDialog mProgressDialog;
        ListView mListView;
 
        public MyAsyncTask(ListView lview) {
        	mListView = lview;
        }
		
	
		@Override
		protected Boolean doInBackground(Void... params) {

			file = new File(DEFAULT_STORAGE_LOCATION);
			// If the folder is missing or unreadable, listFiles returns null and the length check
			// throws; the outer catch swallows it, the lists stay empty and the empty state is
			// shown.
			list = file.listFiles();
			
			try{
				if(list.length!=0){
				
					
					// Newest first: f2 is compared with f1, so a file modified later sorts ahead
					// of an older one.
					Arrays.sort( list, new Comparator<File>() {
						 public int compare(File f1, File f2)
					        {
					            return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
					        } });
					
					for(int i=0;i<list.length;i++){
						// The key is the second underscore-separated field of the name, e.g.
						// rec_42_555.amr gives 42. A name with fewer fields or a non-numeric field
						// throws here; the outer catch then skips the rest of this loop and the
						// whole detail loop, so no names are filled and the empty state is shown.
						StringTokenizer tokens = new StringTokenizer(list[i].getName(), "_");
						tokens.nextToken();
						StringTokenizer tokensNext =  new StringTokenizer(tokens.nextToken(), "_");

						String KeyValue =  tokensNext.nextToken();

						listCallValue.add(i, Integer.parseInt(KeyValue));
						
				
						
						
						// Integer division throughout, e.g. 3,500,000 bytes is 3417 Kb, and at
						// 1024 Kb or more it is shown in whole megabytes, so 3417 Kb becomes 3 Mb.
						long Filesize = getFolderSize(list[i])/1024;
						String value="";
						if(Filesize>=1024){
							 value = Filesize/1024+" Mb";
						}
						else{
							 value = Filesize+" Kb";
						}
						
						listFileSize.add(i, value);
						listFileExtension.add(i, getFileExt(list[i].getName()));

					
					}

					// Each recording's details are looked up by its key. A failure is only logged,
					// and that entry keeps its place with no name, number, date, time or type.
					for(int i=0;i<listCallValue.size();i++){

						try{
							// One Storage is created on first use and reused for every key.
							if(mStorage==null)
								mStorage = new Storage(getActivity().getApplicationContext(),DEFAULT_DATABASE_LOCATION);
							// A missing Type value makes parseInt throw, which sends this entry to
							// the fallback below.
							dataList = mStorage.getData(listCallValue.get(i));

							System.out.println(" HashMap    .......  "+dataList.toString()+"  number     ===    "+dataList.get("Number"));
							// getContactName returns the number itself when no contact matches.
							listContactName.add(i, getContactName(dataList.get("Number")));
							listCallNumber.add(i, dataList.get("Number"));
							listCallDate.add(i, dataList.get("Date"));
							listCallTime.add(i, dataList.get("Time"));
							listCallType.add(i, Integer.parseInt(dataList.get("Type")));	

						}catch(Exception e){

							System.out.println(" Gotted Exception    .......  "+e);
							// The entry keeps its place without details, so the lists stay aligned with the files.
							if(listContactName.size()==i) listContactName.add(i, null);
							if(listCallNumber.size()==i) listCallNumber.add(i, null);
							if(listCallDate.size()==i) listCallDate.add(i, null);
							if(listCallTime.size()==i) listCallTime.add(i, null);
							if(listCallType.size()==i) listCallType.add(i, 0);

						}

					}		
				}
				else{
					
				}
				}catch(Exception e){
				}
			// Always reports success; onPostExecute decides what to show from listContactName
			// alone.
			return true;
		}
		

		  @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		       
		        // Created on the UI thread and dismissed in onPostExecute; it cannot be cancelled,
		        // so the screen stays blocked until loading ends.
		        mProgressDialog = new ProgressDialog(getActivity());
		        mProgressDialog.setCancelable(false);
		        mProgressDialog.show();
		       
		    }
		  @Override
			protected void onPostExecute(Boolean result) {
		    	super.onPostExecute(result);
		    	 mProgressDialog.dismiss();
		    	 // The empty-state views appear when no name was loaded; otherwise they are hidden
		    	 // but keep their space, since INVISIBLE is used rather than GONE.
		    	 int empty = listContactName.isEmpty() ? View.VISIBLE : View.INVISIBLE;
		    	 emptyLayout.setVisibility(empty);
		    	 emptyText.setVisibility(empty);
		  
			if(!listContactName.isEmpty()){

				
				// A new adapter over the filled lists makes the list view show them.
				adapter = new ListviewCallRecordingsAdapter(getActivity(),listContactName,listCallType,listCallDate,listCallTime,listCallNumber);

				lv.setAdapter(adapter);	
			}
	}
		 

	}
	
	 /**
	  * Each call starts a new task that appends to the lists, which is why callers only call it
	  * while listCallValue is empty.
	  */
	 public void bindListView(){
		 new MyAsyncTask(lv).execute();
	        
	 }
	
	/**
	 * Returns a display name for the number, or the number itself. It starts from the older
	 * Contacts.Phones filter URI and name column, and switches to the PhoneLookup URI and
	 * display_name column when reflection finds that class. Where the reflection throws, the older
	 * pair is kept. A failed query leaves the cursor null, so the number is returned.
	 */
	public String getContactName(final String phoneNumber)
	{
		Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] projection = new String[] { "name" };
		try{
		Class<?> c =Class.forName("android.provider.ContactsContract$PhoneLookup");
		Field f = c.getField("CONTENT_FILTER_URI");
		// The field is static, so the argument passed to get is ignored.
		mBaseUri =  (Uri)f.get(mBaseUri);
		projection = new String[]{ "display_name"};
		}catch(Exception e){
		}
		String contactName ="";

		Cursor cursor = null;
		try{
			Uri uri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNumber));
		   cursor = getActivity().getApplicationContext().getContentResolver().query(uri,projection,null,null, null);
		}catch(Exception e){
			System.out.println(" Controlll comes inside getContactName   "+e);
		}

		if (cursor != null && cursor.moveToFirst()) {
			// Only the first matching row's name is used.
			contactName = cursor.getString(0);
		}

		if (cursor != null)
			cursor.close();
		cursor = null;
		if(contactName.equals(""))
			contactName = phoneNumber;
		return contactName;
	}

	/**
	 * Inserts into listContactName at pos rather than replacing: each matching contact row inserts
	 * its name and shifts later entries, and when none matched the number itself is inserted. An
	 * exception is printed and stops any further inserts.
	 */
	public void getContactDetails(String phoneNumber, int pos) {
		try{
			ContentResolver contentResolver = getActivity().getApplicationContext().getContentResolver();
			String contactName = "";
			String photoId = "";
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			String[] projection = new String[] {
					ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID };
			Cursor cursor = contentResolver.query(uri, projection, null, null, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
					listContactName.add(pos, contactName);
				}
				cursor.close();
			}
			System.out.println(" Got The Photo Id     "+photoId);
			if(contactName.equals(""))
				listContactName.add(pos, phoneNumber);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the icon menu for the pressed row after remembering its position and file name for the
	 * menu actions.
	 */
	private class CallItemLongClickListener implements AdapterView.OnItemLongClickListener
	  {
	    CallItemLongClickListener()
	    {
	    }

	    @Override
	    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,  long id)
	    {

	    	Position_Item=position;
	    	fileName = list[position].getName();
	  
	    	dialog = new SomeDialog(CONTEXT_MENU_ID);
	        dialog.show(fragmentManager, "");
	    
	      // Returning true consumes the press, so no tap is reported after it.
	      return true;
	    }
	  }
	
	 /**
	  * Playback dialog for the recording at AudioFilePosition. It shows that row's details from
	  * the parallel lists and starts the file at once through the shared static player. The
	  * Runnable run and seekHandler keep the seek bar and time text current.
	  */
	 public class MyAlertDialog extends DialogFragment {
		 
	    	Context context;
	    	public ImageButton play,prew,ffwd;
	    	/**
	    	 * Skip step of the forward and back buttons, in milliseconds, so 10 seconds each.
	    	 */
	    	public int seekForwardTime = 10000;
	    	public int seekBackwardTime = 10000;
	    	public SeekBar seekBar;
	    	 public ImageView avatar;
	         public ImageView contacttype;
	         public TextView contactname;
	         public TextView contactdate;
	         public TextView contacttime,callduration;
	         public TextView filesize,fileformat;
	    	
	    	
	    	/**
	    	 * Last position read by seekUpdation, compared with the duration to tell when playback
	    	 * has reached the end.
	    	 */
	    	long currentDuration;
	    	public MyAlertDialog(Context con,String filename) {
				context = con;		
				
			}
	    	    	
	    	// refreshes the seek bar and elapsed time
	    	Runnable run = new Runnable() {
	   	       public void run() {
	   	          seekUpdation();
	   	       }
	   	    };
	  
	      public TextView startTime;
		/**
		 * Binds the views, fills them from the lists at AudioFilePosition, starts playback, then
		 * wires the seek bar, the back key and the three buttons.
		 */
		@Override
	      public View onCreateView(LayoutInflater inflater, ViewGroup container,
	              Bundle savedInstanceState) {
	          View rootView = inflater.inflate(R.layout.alert_playrecording,container, false);
	           getDialog().setCanceledOnTouchOutside(false);
	          setStyle(DialogFragment.STYLE_NORMAL, com.actionbarsherlock.R.style.TextAppearance_Sherlock);
	            seekBar = (SeekBar)rootView.findViewById(R.id.seekbar_play);
	             startTime = (TextView)rootView.findViewById(R.id.starttime);
	            contactname=(TextView)rootView.findViewById(R.id.contactname);
	            avatar=(ImageView)rootView.findViewById(R.id.contactPick);
	            contacttype=(ImageView)rootView.findViewById(R.id.contacttype);
	            contactdate=(TextView)rootView.findViewById(R.id.contactdate);
	            contacttime=(TextView)rootView.findViewById(R.id.contacttime);
	            callduration=(TextView)rootView.findViewById(R.id.callduration);
	            filesize =  (TextView)rootView.findViewById(R.id.filesize);
	            fileformat = (TextView)rootView.findViewById(R.id.fileformat);
	            play = (ImageButton)rootView.findViewById(R.id.play);
	            prew=(ImageButton)rootView.findViewById(R.id.prew);
	            ffwd=(ImageButton)rootView.findViewById(R.id.ffwd);
	  
	            
	        	// The pause icon goes first because playFile starts playback straight away.
	        	play.setBackgroundResource(R.drawable.ic_media_pause);
	    
	            contactname.setText(listContactName.get(AudioFilePosition));
	            contactdate.setText(listCallDate.get(AudioFilePosition));
	            contacttime.setText(listCallTime.get(AudioFilePosition));
	            filesize.setText(getResources().getString(R.string.file_size)+": "+listFileSize.get(AudioFilePosition));
	            fileformat.setText(getResources().getString(R.string.file_format)+": "+listFileExtension.get(AudioFilePosition));
	                    
	            // The contact id is handed to the image loader as the image URI; when no contact
	            // matches, the empty string makes it show the avatar placeholder set in
	            // getimageoptions.
	            ImageLoader.getInstance().displayImage(fetchContactIdFromPhoneNumber(listCallNumber.get(AudioFilePosition)), avatar, getimageoptions());
	              
	            // Any other type leaves the icon unset.
	            switch (listCallType.get(AudioFilePosition)) {
				case LoadData.incoming:
					contacttype.setBackgroundResource(R.drawable.icon_incoming);
					break;
					
				case LoadData.outgoing:
					contacttype.setBackgroundResource(R.drawable.icon_outgoing);
		            
					break;

				default:
					break;
				}
	
	            try{
	   	    		playFile(DEFAULT_STORAGE_LOCATION+"/"+list[AudioFilePosition].getName());
		            // If playFile failed before creating a player, player can be null here; the
		            // exception is swallowed and the duration text stays empty.
		            callduration.setText(milliSecondsToTimer(player.getDuration()));

	            }catch(Exception e){}
	          
	           seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
	   		    @Override
	   		    public void onStopTrackingTouch(SeekBar seekBar) {
	   		    }   

	   		    @Override
	   			public void onStartTrackingTouch(SeekBar seekBar) {

	   		    }

	   		    @Override
	   		    public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {

	   		      // Only user drags seek; setProgress calls from seekUpdation arrive with fromUser
	   		      // false and are ignored, so updates do not turn into seeks.
	   		      if(fromUser && player!=null){
	   		        // While playing, the player is paused around the seek and started again, so
	   		        // playback goes on from the dragged position.
	   		        if (player.isPlaying()) {
	   		            if (player != null) {
	   		                player.pause();
	   		                seekBar.setProgress(progress);
	   		                seekBar.setMax(player.getDuration());
	   		                player.start();
	   		                player.seekTo(progress);                
	   		                seekUpdation();
	   		        }}else{
	   		            // While paused, the player is started, moved and paused again, so it stays
	   		            // paused at the new position.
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
	            
		        // Requested before the dialog's content is shown.
		        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		        getDialog().setOnKeyListener(new Dialog.OnKeyListener() {

		            @Override
		            public boolean onKey(DialogInterface arg0, int keyCode,
		                    KeyEvent arg2) {

		                // Back closes the dialog and frees the shared player. Setting it to null
		                // makes seekUpdation stop rescheduling and makes the fragment's pause and
		                // resume do nothing. Returning false passes the key on to default
		                // handling.
		                if (keyCode == KeyEvent.KEYCODE_BACK) {
		                	
		        			getDialog().dismiss();
			        		
		            		if(player!=null){
		            			player.reset(); 
		     				    player.release(); 
		     				    player = null; 
		     	      		}
	             
		                }
	     
		                return false;
		            }
		        });
              
              // play and pause play recording functionality
              
	        	  play.setOnClickListener(new View.OnClickListener() {
	                  @Override
	                  public void onClick(View arg0) {
	                          // Toggles between pause and play, and the icon shows the action the
	                          // next tap will take; after the back key has released the player,
	                          // taps do nothing.
	                          if(player!=null && player.isPlaying()){
	                              if(player!=null){
	                                  player.pause();
	                                  // Changing button image to play button
	                                  play.setBackgroundResource(R.drawable.ic_media_play);
	                              }
	                          }else{
	                              // Resume song
	                              if(player!=null){
	                                  player.start();
	                                  // Changing button image to pause button
	                                  play.setBackgroundResource(R.drawable.ic_media_pause);  
	                              }
	                          }
	                  }
	              });
	        	  
	              //fast forward
	            ffwd.setOnClickListener(new View.OnClickListener() {
	            
	           @Override
	           public void onClick(View arg0) {
	               if(player==null)
	                   return;
	               // get current song position  
	               int currentPosition = player.getCurrentPosition();
	               // check if seekForward time is lesser than song duration
	               if(currentPosition + seekForwardTime <= player.getDuration()){
	                   // forward song
	                   player.seekTo(currentPosition + seekForwardTime);
	                   // The seek bar's range is the duration in milliseconds, so the new position
	                   // is set in the same unit.
	                   seekBar.setProgress(currentPosition + seekForwardTime);
	                   
	                   seekUpdation();
	               }else{
	                   // jump to end position
	            	   player.seekTo(player.getDuration());
	            	   // e.g. at 55,000 ms of a 60,000 ms file, 65,000 would be past the end, so
	            	   // the player moves to 60,000.
	            	   seekBar.setProgress(player.getDuration());
	            	   seekUpdation();
	               }
	           }
	       });
	          //backward fuctionality using button	
	            prew.setOnClickListener(new View.OnClickListener(){

	            @Override
	            public void onClick(View arg0) {
	                if(player==null)
	                    return;
	                // get current song position  
	                int currentPosition = player.getCurrentPosition();
	                // check if seekBackward time is greater than 0 sec
	                if(currentPosition - seekBackwardTime >= 0){
	                    // rewind song
	                	player.seekTo(currentPosition - seekBackwardTime);
	                    seekBar.setProgress(currentPosition - seekBackwardTime);
	                    seekUpdation();
	                    
	                }else{
	                    // backward to start position
	                	player.seekTo(0);
	                    // e.g. at 4,000 ms, a 10,000 ms step back would be negative, so it stops
	                    // at 0.
	                    seekBar.setProgress(0);
	                    seekUpdation();
	                }
	            }
	        });     	
			return rootView;
	    }
		 /**
		  * Opens the file and prepares a new player from its descriptor synchronously. It sets the
		  * seek bar range, starts playback and begins the once-a-second updates. Any failure is
		  * printed and leaves playback unstarted; the finally block closes the stream on failure
		  * as well.
		  */
		 public void playFile(String filename){
				
		    	FileInputStream fis = null;
		    	try {
		        fis                             = new FileInputStream(filename);
		        FileDescriptor fd               = fis.getFD();
			        if(fd!=null){
			        	// raise the music stream to its maximum volume
				        AudioManager amanager=(AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
				        int maxVolume           = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				        amanager.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolume, 0);
				     // create the media player
				        player = new MediaPlayer();
				        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				        
				        // The data source is the opened stream's file descriptor; the player keeps its
				        // own copy, so the stream is closed once playback is set up.
				        player.setDataSource(fd);
				        player.prepare();
						// The range is in milliseconds, matching getCurrentPosition in
						// seekUpdation.
						seekBar.setMax(player.getDuration());
						player.setLooping(false);
				        
				        float volume        = 1.0f;
				        player.setVolume(volume,volume);
				        player.start();
				        seekUpdation();		       
			        }
		    	}
			        catch (Exception e) {
			        	try {
							e.printStackTrace();
						} catch (Exception ef) {
						}}
			        finally {
			        	try {
							if(fis!=null)
								fis.close();
						} catch (Exception ef) {
						}}
			       }
		   
		    /**
		     * Refreshes the time text and seek bar from the player, then posts run again a second
		     * later, so one call keeps updates going. Once the player is null, pending runs are
		     * removed and the cycle ends. Each call posts one more run, and pausePlayer removes
		     * them.
		     */
		    public void seekUpdation(){

		    	// Displaying elapsed and total duration time
		    	if(player!=null){
		         currentDuration = player.getCurrentPosition();
		        startTime.setText(""+ milliSecondsToTimer(currentDuration)+"/" + milliSecondsToTimer(player.getDuration()));
		    	seekBar.setProgress(player.getCurrentPosition());

		    	// Schedule the next update in one second
		        seekHandler.postDelayed(run, 1000);
		    // Once the position reaches the duration, the icon switches back to play.
		    if(currentDuration>=player.getDuration())
		    	play.setBackgroundResource(R.drawable.ic_media_play);
		   
		        }
		        else
		        	seekHandler.removeCallbacks(run);
		    }
		    
		    
		    /**
		     * Formats milliseconds as [h:]m:ss, padding only the seconds; e.g. 3,725,000 ms gives
		     * hours 1, minutes 2 and seconds 5, so "1:2:05", and 65,000 ms gives "1:05". Hours
		     * appear only when at least one.
		     */
		    public String milliSecondsToTimer(long milliseconds){
		        String finalTimerString = "";
		        String secondsString = "";
		 
		        // Convert total duration into time
		           int hours = (int)( milliseconds / (1000*60*60));
		           int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		           int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		           // Add hours if there
		           if(hours > 0){
		               finalTimerString = hours + ":";
		           }
		        
		           // Prepending 0 to seconds if it is one digit
		           if(seconds < 10){ 
		               secondsString = "0" + seconds;
		           }else{
		               secondsString = "" + seconds;}
		           
		           finalTimerString = finalTimerString + minutes + ":" + secondsString;
		        
		        // return timer string
		        return finalTimerString;
		    }
		    
	 }
	 /**
	  * Built on first use and then shared: memory cache on, disk cache off, the avatar drawable as
	  * placeholder and for empty URIs, and corners rounded with radius 20.
	  */
	 static DisplayImageOptions options=null;
		public static DisplayImageOptions getimageoptions(){
			if(options==null){
			 options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(false).
					showStubImage(R.drawable.avatar).showImageForEmptyUri(R.drawable.avatar).
					displayer(new RoundedBitmapDisplayer(20)).build();}
			return options;
		}
		/**
		 * Queries contacts matching the number and returns the _ID of the last row read, or an
		 * empty string when nothing matches or no cursor comes back.
		 */
		public String fetchContactIdFromPhoneNumber(String phoneNumber) {
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phoneNumber));
			Cursor cursor = getActivity().getApplicationContext().getContentResolver().query(uri,
			            new String[] {
			                ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID },
			          	      null, null, null);
			        String contactId = "";
			        if (cursor != null && cursor.moveToFirst()) {
			            do {
			            	
			            	contactId = cursor.getString(cursor
							        .getColumnIndex(ContactsContract.Contacts._ID));
				        
			            } while (cursor.moveToNext());
			        }
			         
			        if (cursor != null && !cursor.isClosed()) {
			            cursor.close();
			        }
			        
			        return contactId;
			    }

	/**
	 * Stops the dialog's update loop and pauses the shared player, saving its position in
	 * media_length for resumePlayer.
	 */
	public  void pausePlayer() {
		if(player!=null){
			 seekHandler.removeCallbacks(dFragment.run);
				player.pause();
				media_length=player.getCurrentPosition();
		}
	}

	/**
	 * Seeks to the saved position and restarts playback and updates. It runs on every resume while
	 * a player exists, so a recording paused in the dialog also starts again.
	 */
	public  void resumePlayer() {
		if(player!=null){
			player.seekTo(media_length);
			player.start();
			dFragment.seekUpdation();
		}
	}

	@Override
	public void onPause() {
		// Ties playback to the fragment's lifecycle: leaving the screen pauses the recording and
		// returning continues it.
		super.onPause();
		pausePlayer();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumePlayer();
	}
	/**
	 * Same action as onListItemClick: remember the row, then open the playback dialog for it.
	 */
	private class CallItemClickListener implements AdapterView.OnItemClickListener
	  {
	    CallItemClickListener()
	    {
	    }

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	    {
	    	   AudioFilePosition =position;
	    	   dFragment = new MyAlertDialog(getActivity().getApplicationContext(),DEFAULT_STORAGE_LOCATION+"/"+list[position].getName());
	    	   dFragment.show(fragmentManager, "");
	    }
	  }

	/**
	 * Returns a file's length in bytes, or for a folder the sum over everything inside it,
	 * recursing into subfolders.
	 */
	public static long getFolderSize(File f) {
	    long size = 0;
	    if (f.isDirectory()) {
	        for (File file : f.listFiles()) {
	            size += getFolderSize(file);
	        }
	    } else {
	        size=f.length();
	    }
	    return size;
	}
	
	//return file extension
	public static String getFileExt(String FileName){
		
		// Returns the text after the last dot, e.g. call.amr gives amr; a name without a dot comes
		// back whole, since lastIndexOf gives -1 and the substring starts at 0.
		return FileName.substring(FileName.lastIndexOf(".")+1, FileName.length());
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Each of the three items takes the pressed view's id as its item id.
		menu.setHeaderTitle(R.string.menu_title);
		menu.setHeaderIcon(R.drawable.ic_actionbar);
		menu.add(0, v.getId(), 0, R.string.delete_menu).setIcon(R.drawable.icon_help);
		menu.add(0, v.getId(), 0, R.string.send_on_drop).setIcon(R.drawable.icon_dropbox);
		menu.add(0, v.getId(), 0, R.string.add_as_fav).setIcon(R.drawable.icon_fav);
		
		
		}
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
	            // Returns true for every item, marking the selection handled with no further
	            // action.
	            switch (menuItem.getItemId()) {
	            case 1:
	                return true;
	            case 2:
	                return true;
	            case 3:
	                return true;
	            }
	            return true;
	        }
      
      private IconContextMenu iconContextMenu = null;
      /**
       * CONTEXT_MENU_ID picks the icon menu in SomeDialog, while the action ids are what the menu
       * passes to its click listener. CONTEXT_MENU_ID and MENU_DROPBOX_ACTION share the value 1
       * but are used in separate places. Being final with constant initialisers lets them serve as
       * case labels.
       */
      private final int CONTEXT_MENU_ID = 1;
      private final int MENU_DROPBOX_ACTION = 1;
      private final int MENU_FAV_ACTION = 2;
      private final int MENU_DELETE_ACTION = 3;
      
      SomeDialog dialog;

      /**
       * Replaces fragmentManager with this fragment's own manager and builds the long-press menu.
       * Its two items, Dropbox sharing and delete, are each tagged with the action id the listener
       * below switches on.
       */
      @Override
      public void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              fragmentManager = getFragmentManager();
              Resources res = getResources();
              iconContextMenu = new IconContextMenu(getActivity(), CONTEXT_MENU_ID);
              
              String send_drop = getResources().getString(R.string.share_via_drop);
              send_drop =  send_drop +" DropBox";
              
              iconContextMenu.addItem(res, send_drop, R.drawable.cm_dropbox, MENU_DROPBOX_ACTION);
              iconContextMenu.addItem(res, R.string.delete_menu, R.drawable.cm_delete, MENU_DELETE_ACTION);
              
              iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
                      @Override
                      public void onClick(int menuId) {
                              switch(menuId) {
                                      case MENU_DROPBOX_ACTION:
                                    	  // The menu dialog is closed before the content switches
                                    	  // to the Dropbox screen, which gets the remembered file's
                                    	  // path in the favourites folder.
                                    	  dialog.dismiss();
                                    	  ((MainActivity)getActivity()).hideTabs();
                                    	  ((MainActivity)getActivity()).switchContent(new DropboxActivity(DEFAULT_STORAGE_LOCATION+"/"+fileName));
                                         break;
                                      case MENU_FAV_ACTION:
                                              Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.you_have_click), 1000).show();
                                              break;
                                      case MENU_DELETE_ACTION:
                                    	  // Deletes the file, then removes Position_Item from
                                    	  // every parallel list and from list before the adapter
                                    	  // refreshes; leaving any one out would shift later rows
                                    	  // onto the wrong file or details.
                                    	  File del_file = new File(DEFAULT_STORAGE_LOCATION+"/"+fileName);
                                    	  del_file.delete();
                                    	  listContactName.remove(Position_Item);
                                    	  listCallType.remove(Position_Item);
                                    	  listCallDate.remove(Position_Item);
                                    	  listCallTime.remove(Position_Item);
                                    	  listCallNumber.remove(Position_Item);
                                    	  listCallValue.remove(Position_Item);
                                    	  listFileExtension.remove(Position_Item);
                                    	  listFileSize.remove(Position_Item);
                                    	  list = CallRecordingsFragment.without(list, Position_Item);
                                    	  adapter.notifyDataSetChanged();
                                    	  break;
                              }
                      }
              });
      }

      
      /**
       * Wraps the icon menu in a dialog: built with CONTEXT_MENU_ID it returns the menu made in
       * onCreate, otherwise a plain dialog.
       */
      public class SomeDialog extends DialogFragment {
              int id=1;
              public SomeDialog(int id){
                      this.id = id;
              }
              @Override
              public Dialog onCreateDialog(Bundle savedInstanceState) {
                      if(id == CONTEXT_MENU_ID) {
                              return iconContextMenu.createMenu(getResources().getString(R.string.choose_an_action));
                      }
                      return super.onCreateDialog(savedInstanceState);
              }
     
      }
      /**
       * Initialises the shared ImageLoader with CustomImageDownloader; this must happen before the
       * playback dialog loads an avatar.
       */
      @Override
         public void onActivityCreated(@Nullable Bundle savedInstanceState) {
         	super.onActivityCreated(savedInstanceState);
         	getChildFragmentManager().beginTransaction();
         	
             ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext());
             
             builder.imageDownloader(new CustomImageDownloader(getActivity().getApplicationContext()));
             
           	 ImageLoaderConfiguration config = builder.build();
            	 ImageLoader.getInstance().init(config);
            	
     	}
}
