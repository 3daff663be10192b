/*
 * Static helpers for the screens: a connectivity check, device strings, alerts whose button
 * finishes the calling activity, and an image loader. loadImage runs each fetch on OkHttp's
 * threads through one shared client and returns the decoded bitmap through Activity.runOnUiThread,
 * since views may be changed only on the UI thread.
 */
package beldedor.solutions.teva.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import beldedor.solutions.teva.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Utils {

    /**
     * One client for every image request, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient imageClient = new OkHttpClient();

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, so the null check must come before isConnected.
        return info != null && info.isConnected();
    }

    public static String getDeviceName() {
        // For example, manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Shows the message in an alert whose one button closes the activity. */
    public static void ShowAlertDialogClose(String message, Context context, final Activity activity) {
        // Not cancelable, so back or a tap outside cannot dismiss it; the button, which finishes
        // the activity, is the only way out.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /** The session has expired: the user must log in again, on a screen outside this code. */
    public static void ShowAlertDialogLogin(Context context, Activity activity) {
        ShowAlertDialogClose(context.getString(R.string.loginagain), context, activity);
    }

    /**
     * Fetches the image off the main thread and sets it on the UI thread. A failed fetch leaves the
     * view as it was.
     */
    public static void loadImage(String url, final ImageView view, final Activity activity) {
        // Request.Builder.url throws on a null or malformed URL, on the caller's thread, before
        // anything is queued.
        imageClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for every status, not only success; whatever
                // decodeStream returns, null included, is what the view receives.
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                // Closing after the decode returns the connection to the pool; the body can't be
                // read after this.
                response.close();
                // The activity is used only to post to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
