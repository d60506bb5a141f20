package com.calsavo.callr.utility;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The fields are static, so every holder and row shares one set of views, and the last assignment
 * wins.
 */
public class ViewHolder {
    public static TextView contactName;
    public static TextView contactPhone;
    public static ImageView contactImage;
    public static CheckBox mCheckBox;
    public static TextView txttime;
}
