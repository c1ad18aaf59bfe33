package com.alvinor.anychatmeeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingConstant;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.MediaServer;
import standin.MeetingWebServer;

/**
 * The stand-in servers of stubs/ on loopback, started once, and the app's runtime settings
 * pointed at them. With -Dstandin.web=URL and -Dstandin.media=PORT the running servers are used.
 */
public final class StandIns {
    public static MeetingWebServer web;
    public static MediaServer media;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        String webUrl = System.getProperty("standin.web");
        String mediaPort = System.getProperty("standin.media");
        if (webUrl == null) {
            if (web == null) {
                web = MeetingWebServer.start(0);
                MediaServer.DOC_SERVER_URL = web.baseUrl();
                media = MediaServer.start(0);
            }
            webUrl = web.baseUrl();
            mediaPort = String.valueOf(media.getPort());
        }
        Constant.API_SERVER = webUrl;
        Constant.ANYCHAT_IP = "127.0.0.1";
        Constant.ANYCHAT_PORT = mediaPort;
        com.alvinor.anychatmeeting.ui.activity.WebViewActivity.privacy_policy_url = webUrl + "/html/privacy.html";
        com.alvinor.anychatmeetingsdk.config.Constant.API_SERVER = webUrl;
        com.alvinor.anychatmeetingsdk.config.Constant.ANYCHAT_IP = "127.0.0.1";
        com.alvinor.anychatmeetingsdk.config.Constant.ANYCHAT_PORT = mediaPort;
        AnyChatMeetingConstant.API_SERVER = webUrl;
        AnyChatMeetingConstant.PIC_DOWNLOAD = webUrl;
        AnyChatMeetingConstant.GET_INVITE_URL = webUrl + "/inviteeInfo/insert";
        AnyChatMeetingConstant.MEETING_CHATMESSAGE = webUrl + "/meetingMessage/chatMessage";
        AnyChatMeetingConstant.GET_SUMMARY_LIST = webUrl + "/meetingInfo/findSummaryMessage";
        AnyChatMeetingConstant.SAVE_SUMMARY_LIST = webUrl + "/meetingMessage/summaryMessage";
        AnyChatMeetingConstant.EXPORT_SUMMARY_LIST = webUrl + "/meetingInfo/summaryMessageDownload";
    }

    /** Runs the main looper until the condition holds (answers from the servers come from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(Duration.ZERO, condition);
    }

    /** Runs the main looper, its clock going clockStep on at each turn (delays the screens post), until the condition holds. */
    public static void waitFor(Duration clockStep, BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            if (clockStep.isZero()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the latest dialog to be showing the given view, and returns it. */
    public static Dialog awaitDialogShowing(int viewId) throws InterruptedException {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null
                    && dialog.findViewById(viewId).isShown();
        });
        return ShadowDialog.getLatestDialog();
    }
}
