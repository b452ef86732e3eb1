// Stand-in for appcompat-v7's AppCompatActivity (not served by Maven Central); only the members this app calls:
// getSupportFragmentManager (inherited from support-v4's FragmentActivity), setSupportActionBar(Toolbar) and
// getSupportActionBar(). The platform setActionBar is not used (under a theme with a decor action bar it
// throws): the toolbar is kept, takes the decor bar's place and carries the options menu.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

public class AppCompatActivity extends FragmentActivity {
    private Toolbar toolbar;
    private ActionBar supportActionBar;

    public void setSupportActionBar(final Toolbar toolbar) {
        this.toolbar = toolbar;
        if (toolbar == null) {
            return;
        }
        android.app.ActionBar decorBar = getActionBar();
        if (decorBar != null) {
            decorBar.hide();
        }
        // menu items picked on the toolbar go to onOptionsItemSelected unless the caller sets its own listener
        toolbar.setOnMenuItemClickListener(new android.widget.Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        // fill the toolbar's menu from the options menu once the caller has finished setting up
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                if (AppCompatActivity.this.toolbar != toolbar || isFinishing()) {
                    return;
                }
                Menu menu = toolbar.getMenu();
                menu.clear();
                if (onCreateOptionsMenu(menu)) {
                    onPrepareOptionsMenu(menu);
                }
            }
        });
    }

    /** Never null: it acts on the support toolbar when one was set, else on the window's own action bar. */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(this);
        }
        return supportActionBar;
    }

    Toolbar supportToolbar() {
        return toolbar;
    }
}
