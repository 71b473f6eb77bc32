/*
 * Backs an autocomplete list with suggestions narrowed by typed text. items holds the full list
 * and filteredItems the visible one, and getCount and getItem read only filteredItems. getFilter
 * lazily creates one SuggestionFilter. Its performFiltering builds a matching sublist from items,
 * and its publishResults swaps that sublist into filteredItems and notifies the view. setItems
 * replaces both lists at once, showing every item until the next filter pass.
 */
package com.elleto.grants.ui.util.suggestion;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.text.FormattedText;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ArrayAdapter of suggestions that are filtered by the typed text.
 *
 **/
public class SuggestionAdapter extends ArrayAdapter<FormattedText> {

  public SuggestionFilter filter;
  public List<FormattedText> items;
  /**
   * The filtered items are initially equal to the list of items. Once the
   * user starts typing, they hold only the matching items.
   */
  public List<FormattedText> filteredItems;

  /**
   * Checks whether the text or any of the args of a suggestion match either
   * the query or the space-prefixed phrase query.
   */
  public static boolean matches(final String query, final String phraseQuery,
      final FormattedText suggestion) {
    if (ViewUtils.startsWithIgnoreCase(suggestion.text, query) || ViewUtils
        .containsIgnoreCase(suggestion.text, phraseQuery)) {
      return true;
    }
    for (final String arg : suggestion.args) {
      if (ViewUtils.startsWithIgnoreCase(arg, query) || ViewUtils.containsIgnoreCase(arg, phraseQuery)) {
        return true;
      }
    }
    return false;
  }

  public SuggestionAdapter(@NonNull final Context context, final int resource) {
    this(context, resource, Collections.<FormattedText>emptyList());
  }

  public SuggestionAdapter(@NonNull final Context context, final int resource,
      @NonNull final List<FormattedText> object) {
    // Only the resource is passed up, so ArrayAdapter's own list stays empty and the overridden
    // count and item getters supply the data.
    super(context, resource);

    items = object;
    // Both fields refer to the same list until a filter result replaces filteredItems.
    filteredItems = items;
  }

  private void setFilteredItems(final List<FormattedText> filteredItems) {
    this.filteredItems = filteredItems;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return filteredItems.size();
  }

  @NonNull
  @Override
  public Filter getFilter() {
    if (filter == null) {
      filter = new SuggestionFilter();
    }
    return filter;
  }

  @Nullable
  @Override
  public FormattedText getItem(final int position) {
    // Position must be below getCount, because filteredItems is indexed directly.
    return filteredItems.get(position);
  }

  public void setItems(final List<FormattedText> items) {
    this.items = items;
    setFilteredItems(items);
  }

  public class SuggestionFilter extends Filter {

    @Override
    public FilterResults performFiltering(final CharSequence constraint) {
      final FilterResults results = new FilterResults();
      final List<FormattedText> items;
      // The list reference is read once so the loop below works on one list even if setItems swaps
      // items meanwhile.
      synchronized (this) {
        items = SuggestionAdapter.this.items;
      }
      int length;
      // A blank query publishes the full list itself, not a copy.
      if (ViewUtils.isBlank(constraint)) {
        results.values = items;
        length = items.size();
      } else {
        final String query = constraint.toString();
        // For the query bo the phrase query is " bo", which lets matches also catch a word that
        // starts later in the text.
        final String phraseQuery = ' ' + query;
        final ArrayList<FormattedText> filteredItems = new ArrayList<>();
        for (int n = items.size(), i = 0; i < n; i++) {
          final FormattedText item = items.get(i);
          if (matches(query, phraseQuery, item)) {
            filteredItems.add(item);
          }
        }
        results.values = filteredItems;
        length = filteredItems.size();
      }
      results.count = length;
      return results;
    }

    @Override
    public void publishResults(final CharSequence constraint, final FilterResults results) {
      // The values are always a List, since performFiltering only stores items or a new ArrayList
      // there.
      final List<FormattedText> filteredItems = (List<FormattedText>) results.values;
      setFilteredItems(filteredItems);
    }
  }
}
