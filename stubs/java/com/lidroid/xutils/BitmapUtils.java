// Stand-in for xUtils 2 (com.lidroid.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

/** Shows a remote or local image in an ImageView through the served Picasso loader. */
public class BitmapUtils {
    public BitmapUtils(Context context) {
    }

    public void display(ImageView view, String uri) {
        org.xutils.x.image().bind(view, uri);
    }
}
