/*
 * A spinner that keeps its own copy of an item list and, on each replacement, shows it through a
 * new adapter with one text row per item.
 */
package com.calnevel.oktopos.utils.Spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import com.calnevel.oktopos.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends com.toptoche.searchablespinnerlibrary.SearchableSpinner
{
	ArrayAdapter adapter;
	List items;

	public SearchableSpinner(Context context) {
		super(context);
	}

	public SearchableSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setItems(List items) {
		if (this.items == null)
			this.items = new ArrayList();
		// Copying rather than keeping the caller's list means later edits to that list do not
		// reach the adapter.
		this.items.clear();
		this.items.addAll(items);
		this.adapter = new ArrayAdapter<>(MainApplication.getInstance(), android.R.layout.simple_list_item_1, this.items);
		setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public List getItems() {
		// Before setItems is called, each call returns a new empty list that is not linked to the
		// spinner.
		if (items == null)
			return new ArrayList();
		return items;
	}
}
