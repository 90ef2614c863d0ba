package com.dalbero.app.lib.cc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down choice list of the players' screen-size, definition and subtitle buttons. The item at
 * the checked position is marked; a tap marks the new item, closes the menu and reports it to the
 * listener, by position or by its text.
 */
public class PopMenu extends PopupWindow {

  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  public interface OnMenuItemClickListener {
    void onMenuItemClick(CharSequence item);
  }

  private final ListView listView;
  private final ArrayAdapter<String> adapter;
  private int checkedPosition;
  private OnItemClickListener itemClickListener;
  private OnMenuItemClickListener menuItemClickListener;

  public PopMenu(Context context, int backgroundRes, int checkedPosition) {
    super(context);
    this.checkedPosition = checkedPosition;
    adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice);
    listView = new ListView(context);
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PopMenu.this.checkedPosition = position;
        dismiss();
        if (itemClickListener != null) {
          itemClickListener.onItemClick(position);
        }
        if (menuItemClickListener != null) {
          menuItemClickListener.onMenuItemClick(adapter.getItem(position));
        }
      }
    });
    setContentView(listView);
    setBackgroundDrawable(context.getResources().getDrawable(backgroundRes));
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setFocusable(true);
    setOutsideTouchable(true);
  }

  public void addItems(String[] items) {
    adapter.addAll(items);
    listView.setItemChecked(checkedPosition, true);
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    itemClickListener = listener;
  }

  public void setOnItemClickListener(OnMenuItemClickListener listener) {
    menuItemClickListener = listener;
  }

  /**
   * Opens the menu below the anchor, moved by the given offsets.
   */
  public void show(View anchor, int xoff, int yoff) {
    listView.setItemChecked(checkedPosition, true);
    showAsDropDown(anchor, xoff, yoff);
  }
}
