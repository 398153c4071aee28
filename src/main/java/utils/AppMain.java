/*
 * Stores the running Application in a static field when it is created, so static helpers can hand
 * out its context and resources and show short toasts without being passed a Context.
 */
package utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

/**
 * The application: keeps itself so that code without a Context reaches the app's context and
 * resources.
 */
public class AppMain extends Application {
    private static AppMain instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate runs, instance is null: ctx() returns null and res() throws.
        instance = this;
    }

    public static Context ctx() {
        return instance;
    }

    public static Resources res() {
        return instance.getResources();
    }

    public static void showToast(String text) {
        Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
    }
}
