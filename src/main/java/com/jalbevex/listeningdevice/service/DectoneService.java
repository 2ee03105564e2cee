/*
 * Keeps a foreground notification up while a sound profile or the recorder (dictaphone) is active.
 * Start intents carry an int Commands extra: 1 stores the AudioProfile and marks a profile active,
 * 2 marks the recorder visible, and each start rebuilds the notification from those flags.
 * Broadcasts with the stop action carry 3 or 4 to clear one flag; the receiver then refreshes the
 * notification or calls stopSelf once both flags are false. hasProfile and recorderVisible are the
 * state both paths read and write, and the receiver is registered from onCreate to onDestroy.
 */
package com.jalbevex.listeningdevice.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.ui.activities.MainActivity;

import app.profile.AudioProfile;

import utils.ToneUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.content.ContextCompat;

public class DectoneService extends Service {

    /**
     * Set by command 1 and cleared by command 3; while true the notification shows the profile
     * instead of the recorder.
     */
    public boolean hasProfile = false;
    /**
     * Set by command 2 and cleared by command 4; decides the tap extra and whether a stop
     * broadcast keeps the service alive.
     */
    public boolean recorderVisible = false;

    /**
     * Created once in the constructor so the same object is registered in onCreate and
     * unregistered in onDestroy.
     */
    public BroadcastReceiver stopReceiver;
    /**
     * Keeps the last profile even after command 3; it is read only while hasProfile is true.
     */
    public AudioProfile profile = null;

    public DectoneService() {
        stopReceiver = new StopReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter stopIntentFilter = new IntentFilter("Action.Stop.Dectone.Service");
        // Not exported, so the stop broadcast has to come from within the app.
        ContextCompat.registerReceiver(this, stopReceiver, stopIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra gives -1, which matches no command but still refreshes the notification
        // from the current flags.
        int command = intent.getIntExtra("Commands", -1);
        //set AudioProfile
        if (command == 1) {
            hasProfile = true;
            AudioProfile extraProfile = intent.getParcelableExtra("key_intent_profile");
            // Command 1 must carry the profile parcelable; without it this throws.
            Objects.requireNonNull(extraProfile);
            profile = extraProfile;
        }
        // command 2 starts the dictaphone
        if (command == 2) {
            recorderVisible = true;
        }
        int icon = R.drawable.svg_logo_small;
        String message = getString(R.string.service_title_recorder);
        // A profile takes priority over the recorder: its level picks the icon through ToneUtils
        // and its label becomes the text.
        if (hasProfile) {
            icon = ToneUtils.getLevelIcon(profile.level, true);
            message = profile.label;
        }
        updateNotification(icon, message);
        // If the system kills the service it is not recreated; a new start intent is needed.
        return START_NOT_STICKY;
    }

    /**
     * Builds the custom RemoteViews layout, a tap intent to MainActivity and a low-importance
     * channel, then posts the result as the foreground notification, replacing the previous one.
     */
    public final void updateNotification(int icon, String message) {
        RemoteViews notificationLayout =
                new RemoteViews(getPackageName(), R.layout.dectone_notification);
        notificationLayout.setImageViewResource(R.id.iv_notification_large, icon);
        notificationLayout.setTextViewText(R.id.tv_notification_profile_title, getText(R.string.app_name));
        notificationLayout.setTextViewText(R.id.tv_notification_description_title, message);
        Intent intent = new Intent(this, MainActivity.class);
        // True only when the recorder is active without a profile; recorderVisible true with
        // hasProfile false gives true, while any active profile gives false.
        intent.putExtra("Service Dictaphone", recorderVisible && !hasProfile);
        // FLAG_CANCEL_CURRENT drops the earlier PendingIntent so the new extra value is delivered;
        // FLAG_IMMUTABLE meets the mutability rule of newer Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String name = getResources().getString(R.string.app_name);
        NotificationChannel channel = new NotificationChannel("Dectone Petralex Channel ID", name, NotificationManager.IMPORTANCE_LOW);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so repeating this
        // on each update leaves a single channel.
        notificationManager.createNotificationChannel(channel);
        // rebuild notification
        ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
        ArrayList<Person> people = new ArrayList<>();
        ArrayList<NotificationCompat.Action> wearActions = new ArrayList<>();
        // Blank template: its flags are zero, so the ongoing, alert-once, auto-cancel and
        // full-screen settings derived from it below all come out false.
        final Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        List<String> personUris = new ArrayList<>();
        notification.icon = R.drawable.svg_logo_small;
        Bundle extras = new Bundle();
        // build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Dectone Petralex Channel ID");
        // The content intent is the tap target; title and text stay null because the custom layout
        // supplies them.
        builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & 0x2) != 0).setOnlyAlertOnce((notification.flags & 0x8) != 0).setAutoCancel((notification.flags & 0x10) != 0).setDefaults(notification.defaults).setContentTitle(null).setContentText(null).setContentInfo(null).setContentIntent(pendingIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & 0x80) != 0).setLargeIcon(null).setNumber(0).setProgress(0, 0, false);
        builder.setSubText(null).setUsesChronometer(false).setPriority(0);
        for (final NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }
        builder.setShowWhen(true);
        builder.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null);
        builder.setCategory(null).setColor(0).setVisibility(0).setPublicVersion(null).setSound(notification.sound);
        if (Build.VERSION.SDK_INT < 28) {
            for (final Person person : people) {
                personUris.add(person.resolveToLegacyUri());
            }
        }
        if (personUris != null && !personUris.isEmpty()) {
            for (final String person : personUris) {
                builder.addPerson(person);
            }
        }
        Bundle builderExtras;
        if (wearActions.size() > 0) {
            builderExtras = new Bundle();
            Bundle carExtensions = builderExtras.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            Bundle carExtensionsCopy = new Bundle(carExtensions);
            Bundle invisibleActions = new Bundle();
            for (int i = 0; i < wearActions.size(); i++) {
                String actionKey = Integer.toString(i);
                NotificationCompat.Action wearAction = wearActions.get(i);
                Bundle actionBundle = new Bundle();
                Objects.requireNonNull(wearAction);
                actionBundle.putInt("icon", 0);
                actionBundle.putCharSequence("title", null);
                actionBundle.putParcelable("actionIntent", null);
                Bundle actionExtras = new Bundle();
                actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                actionBundle.putBundle("extras", actionExtras);
                actionBundle.putParcelableArray("remoteInputs", null);
                actionBundle.putBoolean("showsUserInterface", false);
                actionBundle.putInt("semanticAction", 0);
                invisibleActions.putBundle(actionKey, actionBundle);
            }
            carExtensions.putBundle("invisible_actions", invisibleActions);
            carExtensionsCopy.putBundle("invisible_actions", invisibleActions);
            builderExtras.putBundle("android.car.EXTENSIONS", carExtensions);
            extras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        } else {
            builderExtras = null;
        }
        builder.setExtras(builderExtras).setRemoteInputHistory(null);
        builder.setCustomContentView(notificationLayout)
                .setBadgeIconType(0).setSettingsText(null).setShortcutId(null).setTimeoutAfter(0L).setGroupAlertBehavior(0);
        // The literal channel id is never empty, so this always runs, clearing sound, defaults,
        // lights and vibration so that refreshes stay silent.
        if (!TextUtils.isEmpty("Dectone Petralex Channel ID")) {
            builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            for (final Person person : people) {
                Objects.requireNonNull(person);
                builder.addPerson(person);
            }
        }
        if (Build.VERSION.SDK_INT >= 29) {
            // On Android 10 and later the system may add suggested actions to this notification.
            builder.setAllowSystemGeneratedContextualActions(true);
            builder.setBubbleMetadata(null);
        }
        final Notification builtNotification = builder.build();
        // The custom layout is also set as contentView on the built notification, which
        // startForeground then posts under one fixed id so each update replaces the same
        // notification.
        builtNotification.contentView = notificationLayout;
        //start foreground
        startForeground(1728, builtNotification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the service.
        unregisterReceiver(stopReceiver);
    }

    /**
     * Inner class so it can change the service's flags directly; it runs on the main thread like
     * onStartCommand, so the two do not interleave.
     */
    public class StopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int command = intent.getIntExtra("Commands", -1);
            // Ignores broadcasts that lack the stop action or the command extra; other command
            // values pass this check and only repeat the refresh-or-stop step.
            if (action != null && action.equals("Action.Stop.Dectone.Service") && command != -1) {
                // command 3 stops the profile, command 4 the dictaphone
                if (command == 3) {
                    hasProfile = false;
                }
                if (command == 4) {
                    recorderVisible = false;
                }
                // With the recorder still active, e.g. command 3 while recording, the notification
                // reverts to the recorder; with neither flag set the service stops; with a profile
                // still active, e.g. command 4 during a profile, the notification stays as it was.
                if (recorderVisible) {
                    String message = getString(R.string.service_title_recorder);
                    updateNotification(R.drawable.svg_logo_small, message);
                } else if (!hasProfile) {
                    stopSelf();
                }
            }
        }
    }
}
