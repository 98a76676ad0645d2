// Stand-in for the tutorial overlay library: the view a tutorial step points at.
package com.showcase.tutorial.view.target;

import android.view.View;

public class ShowcaseTarget {

    private final View view;

    public ShowcaseTarget(View view) {
        this.view = view;
    }

    /** The marked view; used by the overlay to find the on-screen rectangle. */
    public View getView() {
        return view;
    }
}
