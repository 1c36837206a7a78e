/*
 * Wraps Firebase Realtime Database and Storage calls. Each typed write method resolves a reference
 * for the given path and replaces the value stored there with one number, boolean or string,
 * without waiting for or reporting the result. File deletion reports its outcome through a
 * callback that the passed context must implement. The static list writer reports through a toast
 * instead. An instance keeps the database handle from construction and the reference of its last
 * write, which each write overwrites.
 */
package com.dorletor.fortune_traders.firebase.db;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

public class FirebaseRealtimeDB {
    private static final String TAG = "FirebaseRealtime";
    /**
     * getInstance returns the app's default database, so every instance talks to the same backend.
     */
    private FirebaseDatabase firebaseDatabase;
    /**
     * Stays null when the no-argument constructor is used.
     */
    private Context mContext;
    /**
     * Holds only the reference of the most recent write and is replaced on every call, so it is
     * not tied to one path.
     */
    private DatabaseReference mDatabaseReference;
    private ChildEventListener childEventListener;

    public FirebaseRealtimeDB(Context context) {
        this.mContext = context;
        firebaseDatabase = FirebaseDatabase.getInstance();
    }

    public FirebaseRealtimeDB() {
        firebaseDatabase = FirebaseDatabase.getInstance();
    }

    /**
     * setValue replaces the whole node at path, children included; the returned Task is not
     * observed, so the caller cannot tell when or whether the write lands.
     */
    public void writeIntData(String path, int data)  {
        Log.d(TAG, "path: " + path + "   data: " + data);
        mDatabaseReference = firebaseDatabase.getReference(path);
        mDatabaseReference.setValue(data);
    }

    public void writeLongData(String path, long data)  {
        Log.d(TAG, "path: " + path + "   data: " + data);
        mDatabaseReference = firebaseDatabase.getReference(path);
        mDatabaseReference.setValue(data);
    }

    /**
     * A null data argument makes setValue remove the node at path, because the database treats a
     * null value as a deletion.
     */
    public void writeStringData(String path, String data) {
        Log.d(TAG, "path: " + path + "   data: " + data);
        mDatabaseReference = firebaseDatabase.getReference(path);
        mDatabaseReference.setValue(data);
    }

    public void writeBoolData(String path, boolean data) {
        Log.d(TAG, "path: " + path + "   data: " + data);
        mDatabaseReference = firebaseDatabase.getReference(path);
        mDatabaseReference.setValue(data);
    }

    public interface OnJobPublishedInterface {
        void onJobPublished();
    }

    /**
     * Receives true when the Storage object was deleted and false on any failure, such as a
     * missing object.
     */
    public interface OnFirebaseFileDeleteListener {
        void onDeleteSuccess(boolean isSuccess);
    }

    public void removeFileFromStorage(Context context, String fileURL) {
        OnFirebaseFileDeleteListener listener = (OnFirebaseFileDeleteListener) context;
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        StorageReference storageReferenceFromUrl = firebaseStorage.getReferenceFromUrl(fileURL);
        storageReferenceFromUrl.delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        listener.onDeleteSuccess(true);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("firebasestorage", "onFailure: did not delete file");
                        listener.onDeleteSuccess(false);
                    }
                });
    }

    /**
     * Lists are stored as index-keyed children, so ["A", "B"] becomes {"0": "A", "1": "B"} at
     * path. The toast runs once the write finishes and tells whether it succeeded.
     */
    public static void writeArrayList(Context context, ArrayList<String> countryName, String path){

        // Static, so it fetches the default database itself rather than using an instance's
        // handle; a null list would remove the node at path.
        FirebaseDatabase.getInstance().getReference(path).setValue(countryName)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Toast.makeText(context, task.isSuccessful() ? "Successful!" : "Failed!", Toast.LENGTH_SHORT).show();
                    }
                });

    }

}
