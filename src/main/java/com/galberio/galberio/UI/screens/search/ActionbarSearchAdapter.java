/*
 * Supplies the rows of the search box's suggestion list from a cursor, but takes each row's text
 * from a parallel list of strings, indexed by the cursor's position, rather than from the cursor's
 * columns. newView inflates a row and keeps its text view, and bindView then fills it with the
 * quoted phrase.
 */
package com.galberio.galberio.UI.screens.search;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galberio.galberio.R;

import java.util.List;

public class ActionbarSearchAdapter extends CursorAdapter {

	private TextView suggestionText;
	private List<String> suggestions;



	public ActionbarSearchAdapter(Context context, Cursor cursor, List<String> suggestions) {
		super(context, cursor, false);
		this.suggestions = suggestions;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The cursor position indexes the list, so the list needs at least as many entries as the
		// cursor has rows.
		String query = suggestions.get(cursor.getPosition());
		suggestionText.setText("Search for \"" + query + "\"");
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.search_suggestion, parent, false);
		suggestionText = (TextView)v.findViewById(R.id.search_suggestion_text);
		return v;
	}
}
