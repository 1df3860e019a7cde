/*
 * Feeds a menu list from MenuActivity.Item entries, inflating a text-and-icon row for each item
 * and a divider row for items whose text is "Divider". The adapter keeps the caller's list and
 * context and reads the list on every call.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.ui.activity.MenuActivity;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    Context context;
    ArrayList<MenuActivity.Item> items;

    public MenuAdapter(Context context, ArrayList<MenuActivity.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuActivity.Item current = items.get(position);

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi;

        // Written as a literal-first comparison, so a null text gets a normal row rather than
        // throwing.
        if (!"Divider".equals(current.getTexte())) {
            vi = mInflater.inflate(R.layout.item_menu, null);
            final TextView text = vi.findViewById(R.id.item_text);
            final ImageView icon = vi.findViewById(R.id.item_icon);
            text.setText(current.getTexte());
            icon.setImageResource(current.getIcon());
        } else {
            vi = mInflater.inflate(R.layout.item_devider, null);
        }

        return vi;
    }
}
