/*
 * Binds parallel recording lists to the rows of a list view, one row per entry of listContact.
 * getView reuses rows through ViewHolder and fills in name, number, date and time from the same
 * position in each list. It also picks the call-direction icon and asks ImageLoader for the
 * contact photo, using the id that fetchContactIdFromPhoneNumber looks up from the row's number.
 * Static display options give every row the same avatar placeholder and rounded corners.
 */
package com.calsavo.callr.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavo.callr.LoadData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vertice.autocallrecorder.R;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The five lists are parallel and indexed by row position. getCount uses listContact, so the other
 * lists must be at least as long. Each adapter keeps its own lists, so the favourites list does not
 * replace the recordings list.
 */
public class ListviewCallRecordingsAdapter extends ArrayAdapter<String> {

	private ArrayList<Integer> listCallType;
	private ArrayList<String> listContact;
	private ArrayList<String> listCallDate;
	private ArrayList<String> listCallTime;
	private ArrayList<String> listCallNumber;
	/**
	 * Static, so all adapter instances share one options object, built lazily by getimageoptions.
	 */
	private static DisplayImageOptions options;
	int count = 0;
	Context mContext;
	Activity mActivity;
	private LayoutInflater mInflater;
	Bitmap my_btmp;
	InputStream photo_stream;

	public ListviewCallRecordingsAdapter(Activity activity, ArrayList<String> results,ArrayList<Integer> calltype,ArrayList<String> calldate,ArrayList<String>calltime,ArrayList<String>callNum)
	{
	    // Only the layout id is passed to the superclass, with no item list, so getCount is
	    // overridden to supply the size.
	    super(activity, R.layout.callrecordings_item);
	    listContact = results;
		listCallType = calltype;
		listCallDate = calldate;
		listCallTime = calltime;
		listCallNumber = callNum;
		mContext = activity;
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return listContact.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		photo_stream=null;
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so the row is inflated and its
		// child views are cached in a holder. Otherwise the holder stored in the tag is reused, so
		// every field below must be set on every call.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.callrecordings_item, null);
			holder = new ViewHolder();
			holder.userPic = (ImageView) convertView
					.findViewById(R.id.icon_user_pic);

			holder.txtname = (TextView) convertView
					.findViewById(R.id.recordingslist);
			holder.txtdate = (TextView) convertView.findViewById(R.id.date);
			holder.txttime = (TextView) convertView.findViewById(R.id.time);
			holder.txtnumber = (TextView) convertView.findViewById(R.id.number);
			holder.imgCallType = (ImageView) convertView
					.findViewById(R.id.calltypeicon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// Runs a synchronous contacts query on each bind, and the returned id string is passed as
		// the image URI. When no contact matches, the id is empty and the options show the avatar
		// drawable.
		ImageLoader.getInstance().displayImage(fetchContactIdFromPhoneNumber(listCallNumber.get(position)), holder.userPic, getimageoptions());
		holder.txtname.setText(listContact.get(position));
		holder.txtnumber.setText(listCallNumber.get(position));
		holder.txtname.setTextColor(Color.parseColor("#313336"));
		holder.txtnumber.setTextColor(Color.parseColor("#313336"));
		holder.txtdate.setText(listCallDate.get(position));
		holder.txttime.setText(listCallTime.get(position));

		// Any other type keeps whatever background the recycled row already had.
		if (listCallType.get(position) == LoadData.incoming){
			holder.imgCallType.setBackgroundResource(R.drawable.icon_incoming);
		}
		if (listCallType.get(position) == LoadData.outgoing) 
		{
			holder.imgCallType.setBackgroundResource(R.drawable.icon_outgoing);
		}

		return convertView;

	}

	static class ViewHolder {
		ImageView userPic;
		TextView txtname;
		TextView txtdate;
		TextView txttime;
		TextView txtnumber;
		ImageView imgCallType;
	}
	
	/**
	 * Looks up contacts by phone number and returns the _ID of the last matching row. It returns
	 * an empty string when the cursor is null or has no rows, and closes the cursor whenever it is
	 * not null.
	 */
	public String fetchContactIdFromPhoneNumber(String phoneNumber) {
	    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
	    Cursor cursor =  
	    mContext.getContentResolver().query(uri, 
	            new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, 
	            null, null, null);

	    String contactId = "";
	    if (cursor != null && cursor.moveToFirst()) {
	        do {
	            contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
	        } while (cursor.moveToNext()) ;
	    }
	    if (cursor != null)
	        cursor.close();
	       
	    return contactId;
	}
	

		public static Bitmap getRoundedBitmap(Bitmap bitmap) {
			// The output is fixed at 70 by 70 pixels, while the rounded rectangle spans the source
			// bitmap's own size with corner radius 20. A larger source is therefore cut off at 70,
			// and a smaller one leaves the rest unpainted.
			Bitmap roundedBitmap = Bitmap.createBitmap(70, 70,
					bitmap.getConfig());
			Canvas canvas = new Canvas(roundedBitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));
			canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(),
					bitmap.getHeight()), 20, 20, paint);
			return roundedBitmap;
		}
		
		// quering contact image with his id...
	    private Bitmap queryContactImage(int imageDataRow) {
	        // Reads the photo blob from the data row whose _ID equals imageDataRow. Returns the
	        // decoded bitmap, or null when there is no such row or no blob.
	        Cursor c = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {
	                        ContactsContract.CommonDataKinds.Photo.PHOTO
	        }, ContactsContract.Data._ID + "=?", new String[] {
	                        Integer.toString(imageDataRow)
	        }, null);
	        byte[] imageBytes = null;
	        if (c != null) {
	                if (c.moveToFirst()) {
	                        imageBytes = c.getBlob(0);
	                }
	                c.close();
	        }

	        if (imageBytes != null) {
	                return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
	        } else {
	                return null;
	        }
	}
	    public static DisplayImageOptions getimageoptions() {
			// Built on the first call and then returned as is: memory caching on, disc caching
			// off, the avatar shown while loading and for an empty URI, and corners rounded with
			// radius 20.
			if (options == null)

				options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisc(false)
						.showStubImage(R.drawable.avatar)
						.showImageForEmptyUri(R.drawable.avatar).displayer(new RoundedBitmapDisplayer(20))
						.build();
			return options;
		}
	
}
