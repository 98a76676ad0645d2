// Stand-in for the tutorial overlay library: builds one tutorial step (Showcase).
package com.showcase.tutorial.view;

import android.app.Activity;
import android.view.View;

import com.showcase.tutorial.view.target.ShowcaseTarget;

/** Collects a step's target, title, message and button listener; build() puts it on screen. */
public class ShowcaseBuilder {

    private final Activity activity;
    private ShowcaseTarget target;
    private CharSequence title;
    private CharSequence message;
    private View.OnClickListener listener;

    public ShowcaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public ShowcaseBuilder setTarget(ShowcaseTarget target) {
        this.target = target;
        return this;
    }

    public ShowcaseBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ShowcaseBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /** The listener replaces the button's default action (hiding the step). */
    public ShowcaseBuilder setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Adds the step over the activity's content and shows it at once. */
    public Showcase build() {
        Showcase showcase = new Showcase(activity, target, title, message, listener);
        showcase.show();
        return showcase;
    }
}
