/*
 * Builds a list of three items, hands it to MenuAdapter and, on a tap, opens the tapped item's
 * screen. The middle item has no screen and acts as the divider, so tapping it does nothing.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.teltetia.R;
import com.teltetia.ui.adapter.MenuAdapter;

import java.util.ArrayList;

/**
 * The menu: adding a child and rating the app, split by a divider.
 */
public class MenuActivity extends BaseActivity {

    /**
     * Text, icon resource and target screen of one row. The click listener reads screen directly,
     * since it has no getter.
     */
    public static class Item {
        private final String texte;
        private final int icon;
        private final Class<?> screen;

        public Item(String texte, int icon, Class<?> screen) {
            this.texte = texte;
            this.icon = icon;
            this.screen = screen;
        }

        public String getTexte() {
            return texte;
        }

        public int getIcon() {
            return icon;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<Item> items = new ArrayList<>();
        items.add(new Item("Ajouter un enfant", R.drawable.logo_login, NewSignUpActivity.class));
        // A null screen marks the divider and makes a tap on it do nothing; 0 stands for no icon.
        items.add(new Item("Divider", 0, null));
        items.add(new Item("Noter l'application", R.drawable.star_yellow, RateApplicationActivity.class));
        ListView list = new ListView(this);
        list.setAdapter(new MenuAdapter(this, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the same list that was given to the adapter.
            Class<?> screen = items.get(position).screen;
            if (screen == null) return;
            // Reached from the menu, sign-up adds a child to the signed-in user.
            NewSignUpActivity.Adding = screen == NewSignUpActivity.class;
            startActivity(new Intent(this, screen));
        });
        setContentView(list);
    }
}
