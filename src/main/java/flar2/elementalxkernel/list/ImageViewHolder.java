/*
 * Holds the image view of an image row while getView fills it in.
 */
package flar2.elementalxkernel.list;

import android.widget.ImageView;

class ImageViewHolder {
    final SettingsAdapter adapter;

    ImageViewHolder(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView imageView;
}
