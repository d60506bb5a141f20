package com.calsavo.callr.utility;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row; each row has its own holder.
 */
public class ViewHolder {
    public TextView contactName;
    public TextView contactPhone;
    public ImageView contactImage;
    public CheckBox mCheckBox;
    public TextView txttime;
}
