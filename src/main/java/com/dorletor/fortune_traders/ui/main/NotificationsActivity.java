/*
 * Lists the signed-in user's notifications from "users/<uid>/notifications" and keeps them live
 * while the screen is visible. onStart attaches a value listener through readNotifications only
 * when a user is signed in, and onStop removes it, so each start adds one listener and each stop
 * removes the latest. Every snapshot rebuilds the list, hands it to NotificationAdapter and
 * toggles the empty-state warning.
 */
package com.dorletor.fortune_traders.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.fcm.Data;
import com.dorletor.fortune_traders.ui.main.adapter.NotificationAdapter;
import com.dorletor.fortune_traders.utils.JavaUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends AppCompatActivity {

    private static final String TAG = "NotificationsActivity";
    private RecyclerView rv_notification;
    private TextView txt_warning_;
    private List<Data> notificationList;
    private NotificationAdapter notificationAdapter;
    private ImageView img_back;
    /**
     * Stored so onStop can detach the listener; it stays null until a signed-in user starts the
     * screen, which is why onStop checks it.
     */
    private DatabaseReference notificationsRef;
    private ValueEventListener notificationsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        rv_notification = findViewById(R.id.rv_notification);
        txt_warning_ = findViewById(R.id.txt_warning_);
        img_back = findViewById(R.id.img_back);

        //notifications recyclerview
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_notification.setLayoutManager(linearLayoutManager);
        notificationAdapter = new NotificationAdapter(this, new ArrayList<Data>());
        rv_notification.setAdapter(notificationAdapter);

        JavaUtils.noInternetDialog(this);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the base back behaviour directly, closing this screen as the system Back
                // key would.
                NotificationsActivity.super.onBackPressed();
            }
        });

        JavaUtils.isDarkMode(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            readNotifications();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart listens again when the screen returns.
        if (notificationsRef != null) notificationsRef.removeEventListener(notificationsListener);
    }


    /**
     * Must be called only with a signed-in user, since the uid is read without a null check;
     * onStart ensures that.
     */
    private void readNotifications() {

        notificationsRef = FirebaseDatabase.getInstance()
                .getReference("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/notifications");

        notificationsListener = notificationsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    // A fresh list per snapshot, so a list already handed to the adapter is not
                    // changed afterwards.
                    notificationList = new ArrayList<>();

                    // One Data per child in key order; three stored notifications give three rows
                    // and hide the warning.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Data data = snapshot.getValue(Data.class);

                        notificationList.add(data);
                    }

                    if (notificationList == null || notificationList.size() == 0) {
                        txt_warning_.setVisibility(View.VISIBLE);
                    } else {
                        txt_warning_.setVisibility(View.GONE);
                    }

                    notificationAdapter.setDataList(notificationList);

                } else {
                    // With the node absent the adapter gets an empty list and the warning shows
                    // with its current text.
                    notificationAdapter.setDataList(new ArrayList<>());
                    txt_warning_.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // The failure message replaces the warning text and stays for later empty states,
                // since the success path only changes visibility.
                txt_warning_.setText("Warning: " + databaseError.getMessage());
                txt_warning_.setVisibility(View.VISIBLE);
            }
        });

    }


}
