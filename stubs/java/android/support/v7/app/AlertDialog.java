// Stand-in for appcompat-v7's AlertDialog (not served by Maven Central): the platform dialog and builder under
// the support name. The app uses new AlertDialog.Builder(Context), setPositive/Neutral/NegativeButton,
// setMessage and show(), all inherited.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
