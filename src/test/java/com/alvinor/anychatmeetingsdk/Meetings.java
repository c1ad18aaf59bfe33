package com.alvinor.anychatmeetingsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvinor.anychatmeeting.StandIns;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;

/** Meetings entered as the app enters them, and the screens they open. */
public final class Meetings {

    private Meetings() {
    }

    /** Waits for a meeting screen of this class to be started from the given screen, and returns the config it is given. */
    public static AnyChatMeetingConfig awaitMeetingStarted(Activity from, Class<?> screen) throws InterruptedException {
        StandIns.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return (AnyChatMeetingConfig) intent.getSerializableExtra("data");
    }
}
