/*
 * Keeps three lists in parallel: titles, icons and action tags. Each addItem adds one row to all
 * three, so a row's index is the same in each list. createMenu wraps the titles in an adapter that
 * draws each row's icon at its left. A click on a row gives the listener that row's tag.
 */
package com.calsavo.callr.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A dialog listing rows of an icon and a title; a click hands the row's action tag to the listener.
 */
public class IconContextMenu {

	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	private final Activity parentActivity;
	/**
	 * The three lists are indexed alike; adding to one without the others would shift icons and
	 * tags onto the wrong rows.
	 */
	private final ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
	private final ArrayList<Integer> icons = new ArrayList<Integer>();
	private final ArrayList<Integer> actionTags = new ArrayList<Integer>();
	private IconContextMenuOnClickListener clickHandler;

	public IconContextMenu(Activity parent, int id) {
		parentActivity = parent;
	}

	public void addItem(Resources res, CharSequence title, int imageResourceId, int actionTag) {
		titles.add(title);
		icons.add(imageResourceId);
		actionTags.add(actionTag);
	}

	public void addItem(Resources res, int textResourceId, int imageResourceId, int actionTag) {
		// Resolves the string resource and hands it to the text overload, so both overloads store
		// rows the same way.
		addItem(res, res.getString(textResourceId), imageResourceId, actionTag);
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickHandler = listener;
	}

	/**
	 * Call after the rows are added and the listener is set; the clicked row's tag is looked up
	 * when the click happens.
	 */
	public Dialog createMenu(String menuTitle) {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(parentActivity,
				android.R.layout.select_dialog_item, android.R.id.text1, titles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				// The icon is set on every bind, using the row's index into icons, so a recycled
				// row never keeps its old icon.
				row.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, 0, 0);
				row.setCompoundDrawablePadding(16);
				return row;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(menuTitle);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a listener the click only closes the list dialog.
				if (clickHandler != null) {
					// which is the row index, and it is turned into the tag stored for that row;
					// for example the second addItem's tag for which 1.
					clickHandler.onClick(actionTags.get(which));
				}
			}
		});
		return builder.create();
	}
}
