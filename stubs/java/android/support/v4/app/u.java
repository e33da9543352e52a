/* Stand-in: obfuscated name the code calls for android.support.v4.app.NotificationCompat; its builder hands on to
   the framework's android.app.Notification.Builder. */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** NotificationCompat. */
public class u {

    /** NotificationCompat.Builder. */
    public static class b_2 {
        private final Notification.Builder builder;

        public b_2(Context context) {
            builder = new Notification.Builder(context);
        }

        public b_2(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** setSmallIcon */
        public b_2 a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setWhen */
        public b_2 a(long when) {
            builder.setWhen(when);
            return this;
        }

        /** setDefaults */
        public b_2 b(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** setTicker */
        public b_2 c(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** setContentIntent */
        public b_2 a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setContentTitle */
        public b_2 a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public b_2 b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** build */
        public Notification a() {
            return builder.build();
        }
    }
}
