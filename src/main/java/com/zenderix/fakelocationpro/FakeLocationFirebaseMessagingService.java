/*
 * Receives Firebase Cloud Messaging messages that reach this service and only logs them: the
 * sender, the data payload when it has entries, and the notification body when there is one. It
 * takes no other action.
 */
package com.zenderix.fakelocationpro;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FakeLocationFirebaseMessagingService extends FirebaseMessagingService {

   private static final String TAG = FakeLocationFirebaseMessagingService.class.getSimpleName();

   //implement onMessageReceived for receiving messages

   @Override

   public void onMessageReceived(RemoteMessage remoteMessage) {

       super.onMessageReceived(remoteMessage);

       Log.d(TAG,"From: " + remoteMessage.getFrom());

       if (remoteMessage.getData().size() > 0) {

           Log.d(TAG,"Message data payload: " + remoteMessage.getData());

       }

       if (remoteMessage.getNotification() != null) {

           Log.d(TAG,"Message Notification Body: " + remoteMessage.getNotification().getBody());

       }

   }

}
