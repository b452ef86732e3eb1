// Stand-in for xUtils 3 (org.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package org.xutils;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/** Shows an image (http(s) address or local file path) in an ImageView through the served Picasso. */
public class ImageManager {
    ImageManager() {
    }

    public void bind(ImageView view, String url) {
        Picasso picasso = Picasso.with(view.getContext());
        if (url == null || url.trim().isEmpty()) {
            picasso.cancelRequest(view);
            view.setImageDrawable(null);
        } else if (url.startsWith("/")) {
            picasso.load(new File(url)).into(view);
        } else {
            picasso.load(url).into(view);
        }
    }
}
