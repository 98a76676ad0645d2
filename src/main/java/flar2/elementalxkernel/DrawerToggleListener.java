package flar2.elementalxkernel;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle for MainActivity. The open drawer shows the app title and the closed drawer the
 * current page title; the options menu is rebuilt each time, since onPrepareOptionsMenu hides the
 * actions while the drawer is open.
 */
class DrawerToggleListener extends ActionBarDrawerToggle {
    final MainActivity owner;

    DrawerToggleListener(MainActivity owner, Activity host, DrawerLayout drawerLayout, int openRes, int closeRes) {
        // ic_drawer is the toggle icon. openRes and closeRes are the accessibility descriptions
        // for the open and closed states.
        super(host, drawerLayout, R.drawable.ic_drawer, openRes, closeRes);
        this.owner = owner;
    }

    @Override
    public void onDrawerClosed(View view) {
        // Calling super first keeps the drawer indicator in step with the drawer before the title
        // changes.
        super.onDrawerClosed(view);
        owner.getActionBar().setTitle(owner.pageTitle);
        owner.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        owner.getActionBar().setTitle(owner.drawerTitle);
        owner.invalidateOptionsMenu();
    }
}
