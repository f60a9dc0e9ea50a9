/*
 * Click handler for a photo in the flip view. Unless the adapter holds exactly one image, it opens
 * PhotoGalleryActivity with the clicked file's Uri as data, the position under the Index extra and
 * 3 under extra_type. The position is the one captured when getView bound the page, and it indexes
 * the adapter's current list directly.
 */
package com.renralia.elauncher.gallery.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.renralia.elauncher.gallery.ui.PhotoGalleryActivity;


class PhotoClickListener implements View.OnClickListener {
    final FlipViewAdapter adapter;
    final int position;

    PhotoClickListener(FlipViewAdapter flipViewAdapter, int position) {
        this.adapter = flipViewAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.images.size() != 1) {
            Log.i("jianyigallery",
                    "onItemClick-111position:" + this.position + ",((File)mImages.get(position))):" + this.adapter.images.get(this.position));
            Intent intent = new Intent(this.adapter.context, PhotoGalleryActivity.class);
            intent.setData(Uri.fromFile(this.adapter.images.get(this.position)));
            intent.putExtra("Index", this.position);
            intent.putExtra("extra_type", 3);
            this.adapter.context.startActivity(intent);
        }
    }
}
