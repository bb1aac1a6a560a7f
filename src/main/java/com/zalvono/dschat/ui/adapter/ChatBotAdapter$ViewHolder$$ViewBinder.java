/*
 * Wires the views of one chat bot row into a ChatBotAdapter.ViewHolder. bind looks up each view by
 * id in the row, casts it and stores it in the matching holder field. It also attaches debounced
 * click handlers that call the holder's clickChatBotInfo and clickChatBotName. unbind sets the
 * stored view fields back to null.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class ChatBotAdapter$ViewHolder$$ViewBinder<T extends ChatBotAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the row, and the quoted text names the
    // field in that error, so every id used here must exist in the row layout.
    view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
    target.avatarLayout = finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.initial, "field 'initialView'");
    target.initialView = finder.castView(view, R.id.initial, "field 'initialView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.info, "field 'infoView' and method 'clickChatBotInfo'");
    target.infoView = finder.castView(view, R.id.info, "field 'infoView'");
    // The info view both fills a field and gets a click handler, so the same looked-up view serves
    // both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickChatBotInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.desc, "field 'descView'");
    target.descView = finder.castView(view, R.id.desc, "field 'descView'");
    // The name area is looked up only to attach a click handler and has no field, which is why
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.name_layout, "method 'clickChatBotName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // castParam casts the clicked view to LinearLayout, the parameter type of
        // clickChatBotName, and names that method and parameter in its error if the cast fails.
        target.clickChatBotName(finder.<LinearLayout>castParam(clicked, "doClick", 0, "clickChatBotName", 0));
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.avatarLayout = null;
    target.avatarView = null;
    target.initialView = null;
    target.nameView = null;
    target.infoView = null;
    target.descView = null;
  }
}
