/*
 * Posts one ongoing notification under a fixed id and replaces it on each update. Each update
 * rebuilds the notification with the elapsed time and a Stop action, whose broadcast is limited to
 * this app's package. setOnlyAlertOnce keeps the repeated updates from sounding again, and stop
 * cancels the notification by the same id.
 */
package core.common.recorder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.att.swipe.assistivetouch.R;

import java.util.Locale;

/**
 * The recording's notification: the time so far, and a Stop action that ends the recording.
 */
public class RecordingTimer {
    private static final int NOTIFICATION_ID = 102;
    private static final String ACTION_STOP = "com.att.swipe.assistivetouch.action.STOP";

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    public RecordingTimer(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void update(long elapsedMillis) {
        // Whole seconds are shown as minutes and seconds; for example, 125400 ms is 125 s and
        // shows "02:05". Minutes never roll over into hours, so 3725 s shows "62:05".
        long seconds = elapsedMillis / 1000;
        PendingIntent stop = PendingIntent.getBroadcast(mContext, 0,
                new Intent(ACTION_STOP).setPackage(mContext.getPackageName()), 0);
        mNotificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_panorama_fish_eye_white_24dp)
                .setContentTitle(mContext.getString(R.string.str_recording))
                .setContentText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .addAction(0, mContext.getString(R.string.str_stop), stop)
                .build());
    }

    public void stop() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }
}
