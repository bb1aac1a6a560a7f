/*
 * Supplies recipient suggestions for a dropdown. addAll stores the full set, and a Filter picks
 * from it the names that contain the typed text, ignoring case. getView shows each match in a
 * one-line platform row. When a RecipientEditText is bound, recipients already chosen in it are
 * left out of the suggestions. The full set and the shown matches live in separate lists, so
 * filtering never changes what find and originalValues see.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.data.model.Recipient;
import com.zalvono.dschat.widget.RecipientEditText;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RecipientAdapter extends BaseAdapter implements Filterable {

  private List<Recipient> mOriginalValues = new ArrayList<>();
  private List<Recipient> mEntries = new ArrayList<>();
  private Context mContext;
  private LayoutInflater mInflater;
  private RecipientEditText mRecipientEditText;

  @Inject
  public RecipientAdapter(Context context) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
  }

  public void bind(RecipientEditText recipientEditText) {
    mRecipientEditText = recipientEditText;
  }

  public void addAll(List<? extends Recipient> items) {
    // Copies the items, so later changes to the caller's list do not reach the adapter. The shown
    // entries keep the last filter result until the next filter runs.
    mOriginalValues = new ArrayList<>(items);
  }

  public List<Recipient> originalValues() {
    return mOriginalValues;
  }

  public Recipient find(String name) {
    for (Recipient recipient : mOriginalValues) {
      // TextUtils.equals is null-safe. The first recipient whose name matches wins, and null means
      // no match.
      if (TextUtils.equals(recipient.recipientName(), name)) {
        return recipient;
      }
    }
    return null;
  }

  public List<? extends Recipient> getItems() {
    return mEntries;
  }

  @Override
  public int getCount() {
    return mEntries.size();
  }

  @Override
  public Recipient getItem(int position) {
    return mEntries.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are plain positions, so they are not stable across filter changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v;
    ViewHolder holder;

    final String displayName = mEntries.get(position).recipientName();

    // Rows are reused. A new one is inflated only when no convertView is given, and its holder
    // travels in the view's tag.
    if (convertView == null) {
      v = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
      holder = new ViewHolder(v);
      v.setTag(holder);
    } else {
      v = convertView;
      holder = (ViewHolder) v.getTag();
    }

    holder.displayView.setText(displayName);

    return v;
  }

  class ViewHolder {
    TextView displayView;

    public ViewHolder(View v) {
      ButterKnife.bind(this, v);
    }
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults result = new FilterResults();

        // An empty constraint returns a result with count 0, which publishResults handles as no
        // matches.
        if (TextUtils.isEmpty(constraint)) {
          return result;
        }

        // Matching is a lowercase substring test. Typing "an" matches "Dana" and "ANDY" but skips
        // any of them already chosen.
        String keyword = constraint.toString().toLowerCase();
        List<Recipient> filteredList = new ArrayList<>();

        for (Recipient recipient : mOriginalValues) {

          String name = recipient.recipientName().toLowerCase();

          if (hasChosen(recipient) || !name.contains(keyword)) {
            continue;
          }

          filteredList.add(recipient);
        }

        result.count = filteredList.size();
        result.values = filteredList;

        return result;
      }

      @SuppressWarnings("unchecked")
      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // With no matches, mEntries keeps its previous entries and the list is only invalidated.
        // Otherwise the filtered list replaces mEntries.
        if (results.count == 0) {
          notifyDataSetInvalidated();
        } else {
          mEntries = (List<Recipient>) results.values;
          notifyDataSetChanged();
        }
      }

      // The recipient's name is the text the field receives when a suggestion is picked.
      @Override
      public CharSequence convertResultToString(Object r) {
        Recipient recipient = (Recipient) r;
        return recipient.recipientName();
      }
    };
  }

  private boolean hasChosen(Recipient recipient) {
    // With no bound edit text, nothing counts as chosen. Otherwise a recipient counts as chosen
    // when its name equals one returned by getRecipients.
    if (mRecipientEditText == null) {
      return false;
    }

    List<? extends Recipient> chosenRecipients = mRecipientEditText.getRecipients();

    for (Recipient chosen : chosenRecipients) {
      if (TextUtils.equals(chosen.recipientName(), recipient.recipientName())) {
        return true;
      }
    }

    return false;
  }
}
