// Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database, not served here).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Random;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCounter = new Random().nextLong() >>> 8;

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, FirebaseDatabase.join(path, pathString));
    }

    /** A child with a new 20-character key: 8 for the time, 12 for a counter, so later pushes sort after. */
    public DatabaseReference push() {
        return child(pushKey());
    }

    public String getKey() {
        return FirebaseDatabase.lastKey(path);
    }

    /** Stores the value at once (null removes the node); the returned task is already complete. */
    public Task<Void> setValue(Object value) {
        db.write(path, value);
        return Tasks.forResult(null);
    }

    private static synchronized String pushKey() {
        lastPushTime = Math.max(lastPushTime, System.currentTimeMillis());
        pushCounter++;
        char[] key = new char[20];
        long time = lastPushTime, count = pushCounter;
        for (int i = 7; i >= 0; i--, time >>>= 6) key[i] = PUSH_CHARS.charAt((int) (time & 63));
        for (int i = 19; i >= 8; i--, count >>>= 6) key[i] = PUSH_CHARS.charAt((int) (count & 63));
        return new String(key);
    }
}
