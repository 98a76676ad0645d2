/*
 * A settings entry that opens a dialog with the open-source licenses layout. When the dialog is
 * bound, five of its text views get clickable links in a fixed color. The dialog's negative button
 * is cleared.
 */
package flar2.elementalxkernel.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import flar2.elementalxkernel.R;

public class OpenSourceDialogPreference extends DialogPreference {

    public OpenSourceDialogPreference(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);
        // Sets the layout before the dialog is built, so onBindDialogView can find the license
        // text views in it.
        setDialogLayoutResource(R.layout.opensourcelicenses);

    }

    @Override
    protected void onBindDialogView(View v) {

        TextView tv2 = (TextView) v.findViewById(R.id.opensource_tv2);
        tv2.setLinkTextColor(Color.parseColor("#3380c8"));
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // text into links.
        Linkify.addLinks(tv2, Linkify.ALL );
        TextView tv3 = (TextView) v.findViewById(R.id.opensource_tv3);
        tv3.setLinkTextColor(Color.parseColor("#3380c8"));
        Linkify.addLinks(tv3, Linkify.ALL );
        TextView tv6 = (TextView) v.findViewById(R.id.opensource_tv6);
        tv6.setLinkTextColor(Color.parseColor("#3380c8"));
        Linkify.addLinks(tv6, Linkify.ALL );
        TextView tv8 = (TextView) v.findViewById(R.id.opensource_tv8);
        tv8.setLinkTextColor(Color.parseColor("#3380c8"));
        Linkify.addLinks(tv8, Linkify.ALL );
        TextView tv10 = (TextView) v.findViewById(R.id.opensource_tv10);
        tv10.setLinkTextColor(Color.parseColor("#3380c8"));
        Linkify.addLinks(tv10, Linkify.ALL );

        super.onBindDialogView(v);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

    }

    @Override
    protected void onPrepareDialogBuilder(android.app.AlertDialog.Builder builder) {
        // With null text no negative button is shown. This leaves only the buttons the superclass
        // sets up.
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }


}
