/*
 * Posts an auto-cancelling notification whose text is picked at random from one of two string
 * arrays and whose tap opens the given activity class. The PendingIntent's request code and an int
 * extra on the intent both come from an enum read by reflection, with the extra's key built by
 * decodeText. Every call uses notification id 0, so each one replaces the previous notification.
 */
package com.briravio.loader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public final class NotificationHelper {

    private static final byte[] key = new byte[]{
            0x61, -0x5c, 0x32, 0x2f, 0x0b, -0x0a
    };
    private static int salt = 0x9e;

    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(Class<?> cls, boolean isRating)
            throws Exception {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(pickMessage(isRating));
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        // The request code and the extra value come from two separate runs of the same reflective
        // lookup, and a missing class or field throws out of this method. FLAG_UPDATE_CURRENT
        // keeps an existing PendingIntent with that request code but replaces its extras.
        builder.setContentIntent(PendingIntent.getActivity(
                context,
                EnumIds.idOf((Enum) ClassBridge.findClass("com.briravio.dew.fs")
                        .getField("rl")
                        .get(null)),
                new Intent(context, cls)
                        .putExtra(decodeText((byte) 0, (short) 0, (short) 0).intern(),
                                EnumIds.idOf((Enum) ClassBridge.findClass("com.briravio.dew.fs")
                                        .getField("rl")
                                        .get(null))),
                PendingIntent.FLAG_UPDATE_CURRENT)
        );
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(0, builder.build());
    }

    private String pickMessage(boolean isRating) {
        // Seeded from the clock, so calls in the same millisecond pick the same message.
        Random rnd = new Random(System.currentTimeMillis());
        String[] msgs;
        if (isRating) {
            msgs = context.getResources().getStringArray(R.array.unlock_rating_notifications);
        } else {
            msgs = context.getResources().getStringArray(R.array.rating_notifications);
        }
        // An empty array makes nextInt(0) throw IllegalArgumentException.
        return msgs[rnd
                .nextInt(msgs.length)];
    }

    // Rebuilds an encoded string from the byte table above.
    static String decodeText(byte y, short x, short w) {
        // Output length is 3 - 2*y bytes. The first byte is z, and each later byte is the previous
        // one minus the next key byte minus 4, with key reads starting at index 4 - 3*x. With all
        // arguments 0, this gives three bytes built from key[4] and key[5].
        int z = 114 - w * 4;
        int xx = 3 - x * 3;
        byte[] src = key;
        int l_k = 3 - y * 2;
        byte[] dest = new byte[l_k];
        int dest_len = dest.length - 1;
        if(src == null)
            z += -xx - 4;
        dest[0] = (byte) z;
        for(int cnt = 0; cnt != dest_len;) {
            dest[++cnt] = (byte)(z += -src[++xx] - 4);
        }
        // The hibyte constructor turns each byte into a char with a zero high byte, giving one
        // char per byte.
        return new String(dest, 0);
    }
}
