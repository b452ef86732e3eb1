// Stand-in for appcompat-v7's Toolbar (not served by Maven Central): the platform Toolbar under the support
// name. The app calls setTitle, setNavigationIcon, setNavigationOnClickListener, setOnMenuItemClickListener
// (Toolbar.OnMenuItemClickListener is the platform's, inherited) and getHeight, all inherited.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
