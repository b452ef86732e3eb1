// Stand-in for xUtils 3 (org.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package org.xutils;

import android.app.Application;

/** Entry point: the kept application, the database, http, image and view services. */
public final class x {
    private static Application app;
    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();
    private static final ViewInjector VIEW = new ViewInjector();

    private x() {
    }

    /** The application given to Ext.init (else the running one). */
    public static Application app() {
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
                // not running inside an Android runtime
            }
        }
        return app;
    }

    public static DbManager getDb(DbManager.DaoConfig config) {
        return new DbManager(app(), config);
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }

    public static ViewInjector view() {
        return VIEW;
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }
    }
}
