/*
 * Tests the whiteboard of the meeting screen on real pixels and on the whiteboard messages a Peer
 * exchanges with it. The ShownSurface shadow gives each SurfaceView a Bitmap that exists while the
 * view is shown and laid out, so DoodleView draws into memory, and inked and showsPage sample that
 * Bitmap. Touches are real MotionEvents dispatched through the window's decor view, so a view
 * lying on top of the target would get them first. idle advances the paused main looper so posted
 * work and delays run. awaitBoard unpacks the peer's batched whiteboard messages and hands them
 * out by code, in arrival order.
 */
package com.soltetra.anychat.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alvinor.anychatmeeting.Peer;
import com.alvinor.anychatmeeting.StandIns;
import com.alvinor.anychatmeetingsdk.Meetings;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVideoMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserCameraState;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserMicrophoneState;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserRole;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.whiteboard.utils.DownloadUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.MediaServer;

/**
 * The whiteboard of the meeting screen (BaseMeetingActivity over WhiteBoardManager and DoodleView)
 * against the stand-ins; the other participant is a Peer of the media server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DoodleViewTest.ShownSurface.class, qualifiers = "w731dp-h411dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleViewTest {

    /**
     * The first entry of the comma-separated APP_IDS list.
     */
    private static final String APP_ID = MediaServer.APP_IDS.split(",")[0];
    /**
     * The pen colour the board sends as lineColor "#d1021c" once red is chosen.
     */
    private static final int RED = Color.parseColor("#d1021c");
    /**
     * The colour the peer's copy of the stroke is drawn in, sent as "#7dd21f".
     */
    private static final int GREEN = Color.parseColor("#7dd21f");

    private String room;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // A new nine-digit room, 700000000 to 799999998, per test, so whiteboard history left by
        // another test is not seen.
        room = String.valueOf(700000000 + new Random().nextInt(99999999));
    }

    @After
    public void tearDown() throws Exception {
        Meetings.closeAll();
    }

    @Test
    public void strokesGoBothWaysBetweenTheBoardsOfTwoParticipants() throws Exception {
        // The peer is in the room before the meeting starts, so it receives every whiteboard
        // message.
        Peer b = peer();
        NewVideoMeetingActivity meeting = enter("甲", AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
        openWhiteBoard(meeting);
        createBoard(meeting, "白板一");
        JsonObject created = awaitBoard(b, "createwhiteboard");
        assertEquals("白板一", created.get("whiteboardName").getAsString());
        assertEquals("甲", created.get("whiteboardCreator").getAsString());

        // The paint button opens the palette. After red is picked, its circle must show the
        // selected drawable, and a second press of the same button closes the palette.
        meeting.findViewById(R.id.choose_paint_btn).performClick();
        View red = meeting.findViewById(R.id.paint_red_color_image);
        red.performClick();
        assertEquals(R.drawable.red_circle_shape_select, shadowOf(red.getBackground()).getCreatedFromResId());
        meeting.findViewById(R.id.choose_paint_btn).performClick();
        DoodleView doodle = meeting.findViewById(R.id.doodle_view);
        // A stroke from (100,100) to (200,150) in board pixels passes through its midpoint
        // (150,125), where the red ink is sampled.
        stroke(meeting, doodle, 100, 100, 200, 150);
        assertTrue(inked(doodle, RED, 150, 125));

        JsonObject start = awaitBoard(b, "adddrawdata");
        // The first point of a stroke has pointStatus 1, and the loop below reads points until
        // pointStatus 3 ends the stroke.
        assertEquals(1, start.get("pointStatus").getAsInt());
        assertEquals("#d1021c", start.get("lineColor").getAsString());
        assertEquals(DrawMode.FREE, start.get("lineStyle").getAsInt());
        // Positions are sent as fractions of the board's size: x 100 on a board 1000 pixels wide
        // is sent as 0.1.
        assertEquals(100f / doodle.getWidth(), start.get("xPosition").getAsFloat(), 0.01f);
        List<JsonObject> drawn = new ArrayList<>();
        drawn.add(start);
        JsonObject point;
        do {
            point = awaitBoard(b, "adddrawdata");
            drawn.add(point);
        } while (point.get("pointStatus").getAsInt() != 3);

        // The other participant draws the same stroke lower down and in green.
        JsonArray back = new JsonArray();
        // Each point is copied with yPosition raised by 0.4, that is, 0.4 of the board's height
        // lower. Only messages that carry lineColor get the green colour. Each copy is wrapped as
        // {code, data}, as the board sends them.
        for (JsonObject o : drawn) {
            JsonObject d = o.deepCopy();
            d.addProperty("yPosition", d.get("yPosition").getAsFloat() + 0.4f);
            if (d.has("lineColor")) {
                d.addProperty("lineColor", "#7dd21f");
            }
            JsonObject item = new JsonObject();
            item.addProperty("code", "adddrawdata");
            item.add("data", d);
            back.add(item);
        }
        // The midpoint moved down by 0.4 of the height: on a board 500 pixels high, 125 + 200 =
        // 325.
        float lower = 125 + 0.4f * doodle.getHeight();
        // Green is checked absent first, so the wait below shows that the peer's stroke drew it.
        assertFalse(inked(doodle, GREEN, 150, lower));
        send(b, back);
        StandIns.waitFor(() -> inked(doodle, GREEN, 150, lower));
        // The incoming stroke must not erase the board's own red stroke.
        assertTrue(inked(doodle, RED, 150, 125));
    }

    @Test
    public void boardListAndBoardLieBetweenTheTitleBarAndTheBottomMenu() throws Exception {
        NewVideoMeetingActivity meeting = enter("甲", AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
        openWhiteBoard(meeting);
        Rect title = Meetings.onScreen(meeting.findViewById(R.id.sdk_meeting_audio_title_layout));
        Rect menu = Meetings.onScreen(meeting.findViewById(R.id.sdk_meeting_bottom_menu_layout));
        Rect board = Meetings.onScreen(meeting.findViewById(R.id.whiteboard_scrollview));
        // The board's on-screen rectangle must start at or below the title bar's bottom and end at
        // or above the bottom menu's top.
        assertTrue(board + " between " + title + " and " + menu, board.top >= title.bottom && board.bottom <= menu.top);
        View decor = meeting.getWindow().getDecorView();
        // Each board button must be the view a touch at its centre reaches, so no other clickable
        // view lies over it.
        for (int id : new int[] {R.id.create_whiteBoard, R.id.delete_whiteBoard, R.id.exit_whiteBoard}) {
            Rect r = Meetings.onScreen(meeting.findViewById(id));
            assertEquals(r.toString(), meeting.findViewById(id), touched(decor, r.centerX(), r.centerY()));
        }
        // The exit button is tapped through the window, which also tests that it can be reached,
        // and the whiteboard layout must then be gone.
        tap(meeting, meeting.findViewById(R.id.exit_whiteBoard));
        assertEquals(View.GONE, meeting.findViewById(R.id.sdk_meeting_white_board_parent_layout).getVisibility());
    }

    /** The clickable view that a finger at (x, y) of the window reaches: the one drawn last there. */
    private static View touched(View view, int x, int y) {
        // Any view that is not VISIBLE, or whose on-screen rectangle does not hold the point, ends
        // that branch. Views above it in the tree are checked by the same recursion from the decor
        // view.
        if (view.getVisibility() != View.VISIBLE || !Meetings.onScreen(view).contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are scanned from last to first because a later child is drawn on top of
            // earlier ones.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = touched(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // A view that is not clickable lets the touch pass on, and its parent then tries its
        // remaining children and finally itself.
        return view.isClickable() ? view : null;
    }

    @Test
    public void participantJoiningLaterSeesTheBoardFromTheHistory() throws Exception {
        NewVideoMeetingActivity host = enter("甲", AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
        openWhiteBoard(host);
        createBoard(host, "白板一");
        // The host draws one stroke in the default black and leaves. The whiteboard service keeps
        // that history for the room.
        stroke(host, host.findViewById(R.id.doodle_view), 100, 100, 200, 150);
        leave();

        NewVideoMeetingActivity later = enter("丙", AnyChatMeetingUserRole.AnyChatMeetingUserRoleParticipant);
        // A participant entering later is asked through the common dialog whether to load the
        // board's history. Its text must be the history tip string.
        StandIns.waitFor(() -> SDK_Meeting_CommonDialog.getInstance().isDialogShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(later.getString(R.string.sdk_whiteboard_history_tip),
                ((TextView) ask.findViewById(R.id.common_content_view)).getText().toString());
        ask.findViewById(R.id.common_btn_ok).performClick();
        idle(1000);
        DoodleView doodle = later.findViewById(R.id.doodle_view);
        // After confirming, the host's stroke appears through its midpoint (150,125). A check at
        // (150,300) must find no black, so the board is not simply painted over.
        StandIns.waitFor(() -> inked(doodle, Color.BLACK, 150, 125));
        assertFalse(inked(doodle, Color.BLACK, 150, 300));
    }

    @Test
    public void undoTakesBackTheLastStrokeAndClearEmptiesThePage() throws Exception {
        Peer b = peer();
        NewVideoMeetingActivity meeting = enter("甲", AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
        openWhiteBoard(meeting);
        createBoard(meeting, "白板一");
        DoodleView doodle = meeting.findViewById(R.id.doodle_view);
        stroke(meeting, doodle, 100, 100, 200, 150);
        stroke(meeting, doodle, 400, 100, 500, 150);
        // Only the first message of each stroke carries actionId. The loop skips the first
        // stroke's later points until the second stroke's start.
        String first = awaitBoard(b, "adddrawdata").get("actionId").getAsString();
        JsonObject point;
        do {
            point = awaitBoard(b, "adddrawdata");
        } while (!point.has("actionId"));
        String second = point.get("actionId").getAsString();
        assertTrue(inked(doodle, Color.BLACK, 450, 125));

        // Undo must remove the later stroke at (450,125) and keep the first one at (150,125).
        meeting.findViewById(R.id.back_btn).performClick();
        idle(100);
        assertFalse(inked(doodle, Color.BLACK, 450, 125));
        assertTrue(inked(doodle, Color.BLACK, 150, 125));
        // The peer is told to undo the second stroke by its actionId, and the service's history
        // for this user then holds only the first.
        assertEquals(second, awaitBoard(b, "undolastdraw").get("actionId").getAsString());
        JsonArray kept = strokes(b, AnyChatSDK.getInstance().myUserid);
        assertEquals(1, kept.size());
        assertEquals(first, kept.get(0).getAsJsonObject().get("actionId").getAsString());

        // Clear must empty the screen, send clearpage, and leave no strokes of this user in the
        // service's history.
        meeting.findViewById(R.id.clean_btn).performClick();
        idle(100);
        assertFalse(inked(doodle, Color.BLACK, 150, 125));
        awaitBoard(b, "clearpage");
        assertEquals(0, strokes(b, AnyChatSDK.getInstance().myUserid).size());
    }

    @Test
    public void documentIsUploadedConvertedAndShownAsPages() throws Exception {
        Peer b = peer();
        NewVideoMeetingActivity meeting = enter("甲", AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
        openWhiteBoard(meeting);
        // A three-slide document yields three pages, and the board must show the first page's
        // image.
        List<String> pages = documentBoard(meeting, b, "季度汇报", 3);
        DoodleView doodle = meeting.findViewById(R.id.doodle_view);
        StandIns.waitFor(() -> showsPage(doodle, pages.get(0)));
        // The next-page button is shown because the document has more than one page.
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.next_page_btn).getVisibility());
    }

    @Test
    public void pagesOfADocumentBoardAreTurnedForEveryone() throws Exception {
        Peer b = peer();
        NewVideoMeetingActivity meeting = enter("甲", AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
        openWhiteBoard(meeting);
        List<String> pages = documentBoard(meeting, b, "季度汇报", 3);
        DoodleView doodle = meeting.findViewById(R.id.doodle_view);
        StandIns.waitFor(() -> showsPage(doodle, pages.get(0)));

        meeting.findViewById(R.id.next_page_btn).performClick();
        idle(100);
        StandIns.waitFor(() -> showsPage(doodle, pages.get(1)));
        // Page indexes sent to the room count from 0, so the second page is index 1.
        assertEquals(1, awaitBoard(b, "switchpage").get("whiteboardPageIndex").getAsInt());

        meeting.findViewById(R.id.sdk_meeting_skipping_page_layout).performClick();
        idle(0);
        Dialog go = ShadowDialog.getLatestDialog();
        ((EditText) go.findViewById(R.id.skipping_page_dialog_edit_text)).setText("4");
        go.findViewById(R.id.skipping_page_dialog_btn_ok).performClick();
        assertEquals("请输入有效的页码", ShadowToast.getTextOfLatestToast());
        ((EditText) go.findViewById(R.id.skipping_page_dialog_edit_text)).setText("3");
        go.findViewById(R.id.skipping_page_dialog_btn_ok).performClick();
        idle(100);
        StandIns.waitFor(() -> showsPage(doodle, pages.get(2)));
        assertEquals(2, awaitBoard(b, "switchpage").get("whiteboardPageIndex").getAsInt());

        meeting.findViewById(R.id.last_page_btn).performClick();
        idle(100);
        StandIns.waitFor(() -> showsPage(doodle, pages.get(1)));
        assertEquals(1, awaitBoard(b, "switchpage").get("whiteboardPageIndex").getAsInt());

        // the board reopened from the list comes back on the page the jump left it on
        meeting.findViewById(R.id.sdk_meeting_skipping_page_layout).performClick();
        idle(0);
        go = ShadowDialog.getLatestDialog();
        ((EditText) go.findViewById(R.id.skipping_page_dialog_edit_text)).setText("1");
        go.findViewById(R.id.skipping_page_dialog_btn_ok).performClick();
        idle(100);
        StandIns.waitFor(() -> showsPage(doodle, pages.get(0)));
        assertEquals(0, awaitBoard(b, "switchpage").get("whiteboardPageIndex").getAsInt());
        // Back to the board list. The chat is hidden first because it lies over the list, and then
        // the first board in the grid is tapped to reopen it.
        tap(meeting, meeting.findViewById(R.id.back_whiteboard));
        idle(100);
        tap(meeting, meeting.findViewById(R.id.sdk_meeting_audio_chat_hide_layout)); // 收起: the chat lies over the list
        tap(meeting, ((GridView) meeting.findViewById(R.id.gridView)).getChildAt(0));
        idle(100);
        // The reopened board must come back on the page the last jump left it on, index 0.
        assertEquals(0, awaitBoard(b, "switchpage").get("whiteboardPageIndex").getAsInt());
        StandIns.waitFor(() -> showsPage(doodle, pages.get(0)));
    }

    @Test
    public void fileOfAnotherTypeIsRefusedBeforeAnyUpload() throws Exception {
        NewVideoMeetingActivity meeting = enter("甲", AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
        openWhiteBoard(meeting);
        // A .txt file is refused by its type before any upload, and the board preview stays shown.
        pickDocument(meeting, "名单", "名单.txt", "张三".getBytes(StandardCharsets.UTF_8));
        assertEquals(meeting.getString(R.string.sdk_meeting_file_type_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.whiteboard_preview_view).getVisibility());
    }

    @Test
    public void emptyDocumentIsRefusedWithTheDocumentServersAnswer() throws Exception {
        NewVideoMeetingActivity meeting = enter("甲", AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
        openWhiteBoard(meeting);
        // An empty .pptx passes the type check. The answer from the document server's upload is
        // shown as the toast.
        pickDocument(meeting, "空白", "空白.pptx", new byte[0]);
        StandIns.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("文件为空(1)", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.whiteboard_preview_view).getVisibility());
    }

    @Test
    public void pageImageAddressKeepsItsEscapesAndEscapesItsChinese() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 picks a free port on the loopback address. The handler records the raw, undecoded
        // path and query of each request.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery());
            // Answers every request with a one-byte body, so the download has something to save.
            ex.sendResponseHeaders(200, 1);
            ex.getResponseBody().write('x');
            ex.close();
        });
        server.start();
        List<File> got = new ArrayList<>();
        try {
            // The address carries a query value with %20 already encoded, and one in plain
            // non-ASCII text.
            DownloadUtil.get().download("http://127.0.0.1:" + server.getAddress().getPort() + "/fileService/pic/down?fileId=a%20b&waterMark=会议",
                    RuntimeEnvironment.getApplication().getCacheDir().getPath(), "page.png", new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            got.add(file);
                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                        }
                    });
        } finally {
            server.stop(0);
        }
        // The %20 must arrive as it was, not encoded again as %2520, and the non-ASCII text must
        // arrive percent-encoded as UTF-8 bytes. Checking right after the call requires download
        // to have finished and called onDownloadSuccess before returning.
        assertEquals(List.of("/fileService/pic/down?fileId=a%20b&waterMark=%E4%BC%9A%E8%AE%AE"), asked);
        assertEquals(1, got.size());
    }

    // ------------------------------------------------------------------ the meeting

    /** Logs into the core as QuickMeetingActivity does, then starts the meeting screen through AnyChatMeetingComponent. */
    private NewVideoMeetingActivity enter(String name, int role) throws Exception {
        // The meeting is built for this test's room, with a title and the given name as host.
        JsonObject board = Meetings.unsavedMeeting(room);
        board.addProperty("title", "白板会议");
        board.addProperty("hostName", name);
        // Enters with camera and microphone closed, so no media is needed for the board.
        NewVideoMeetingActivity meeting = (NewVideoMeetingActivity) Meetings.enter(board, name, role,
                AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose,
                AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateClose);
        // The whiteboard is usable only once the screen has its whiteBoardManager. The extra
        // second lets the screen's delayed startup run.
        StandIns.waitFor(() -> meeting.whiteBoardManager != null);
        idle(1000);
        return meeting;
    }

    private Peer peer() throws Exception {
        return Peer.inRoom(APP_ID, room);
    }

    /** Leaves the meeting as the screen does when it is closed, and logs out of the core (Meetings.closeAll). */
    private void leave() throws Exception {
        // Closing every Meetings leaves the meeting and logs out, as closing the screen would.
        Meetings.closeAll();
        idle(100);
    }

    /**
     * A document board: new board, its name, the document button, and the document picked in the
     * picker; the upload and conversion follow. Returns the page images, as the peer was told.
     */
    private List<String> documentBoard(NewVideoMeetingActivity meeting, Peer b, String name, int slides) throws Exception {
        // A minimal .pptx: a zip with one ppt/slides/slideN.xml entry per slide, each holding an
        // empty slide element. The converter's page count must equal slides.
        ByteArrayOutputStream pptx = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(pptx)) {
            for (int i = 1; i <= slides; i++) {
                zip.putNextEntry(new ZipEntry("ppt/slides/slide" + i + ".xml"));
                zip.write("<p:sld/>".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        pickDocument(meeting, name, name + ".pptx", pptx.toByteArray());
        View preview = meeting.findViewById(R.id.whiteboard_preview_view);
        // The preview hides once the document board has been created from the upload.
        StandIns.waitFor(() -> preview.getVisibility() == View.GONE);
        idle(100);
        JsonObject created = awaitBoard(b, "createwhiteboard");
        assertEquals(name, created.get("whiteboardName").getAsString());
        List<String> pages = new ArrayList<>();
        // The createpage message lists the pages, and each page's pageBgImage is the file id
        // showsPage downloads.
        for (JsonElement e : awaitBoard(b, "createpage").getAsJsonArray("whiteboardPage")) {
            pages.add(e.getAsJsonObject().get("pageBgImage").getAsString());
        }
        assertEquals(slides, pages.size());
        // A new document board starts on page index 0.
        assertEquals(0, awaitBoard(b, "switchpage").get("whiteboardPageIndex").getAsInt());
        return pages;
    }

    /** New board, its name, the document button, and this file picked in the document picker. */
    private static void pickDocument(NewVideoMeetingActivity meeting, String name, String fileName, byte[] content) throws Exception {
        // The file is written to the screen's cache directory so its file Uri can be handed back
        // as the picked document.
        File file = new File(meeting.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        meeting.findViewById(R.id.create_whiteBoard).performClick();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(name);
        dialog.findViewById(R.id.create_ppt_whiteboard).performClick();
        // The document button must start an ACTION_GET_CONTENT picker. receiveResult then answers
        // it with RESULT_OK and the file's Uri, as if the user picked it.
        ShadowActivity.IntentForResult pick = shadowOf(meeting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(meeting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Whether the board shows this page image as its background (sampled where the page has its band and border). */
    private static boolean showsPage(View doodle, String fileId) {
        Bitmap page;
        // The page image is fetched by file id from StandIns.web's file service. An IO failure is
        // rethrown unchecked, so it fails the test rather than reading as "not shown".
        try (InputStream in = new URL(StandIns.web.baseUrl() + "/fileService/pic/down?fileId=" + fileId).openStream()) {
            page = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Bitmap frame = ((ShownSurface) Shadow.extract(doodle)).frame();
        // The page is scaled to the board's width. For a 1280-pixel page on a 640-pixel board the
        // scale is 0.5, and (640,50) is sampled at (320,25).
        float scale = (float) doodle.getWidth() / page.getWidth();
        // Three sample points of the page image. The image must therefore be at least 641 by 301
        // pixels, and each colour channel may differ by at most 30.
        for (int[] at : new int[][]{{640, 50}, {640, 300}, {300, 50}}) {
            int want = page.getPixel(at[0], at[1]);
            int got = frame.getPixel((int) (at[0] * scale), (int) (at[1] * scale));
            if (Math.abs(Color.red(want) - Color.red(got)) > 30 || Math.abs(Color.green(want) - Color.green(got)) > 30
                    || Math.abs(Color.blue(want) - Color.blue(got)) > 30) {
                return false;
            }
        }
        return true;
    }

    /**
     * The strokes of a user on the current board's first page as the whiteboard service holds
     * them: the history a participant joining now gets (syncdrawdata), asked by the peer.
     */
    private JsonArray strokes(Peer p, int userId) throws Exception {
        // A server object with a random name is registered on the peer's link and then asked for
        // syncdrawdata for the room, which is the history a newcomer gets.
        String service = UUID.randomUUID().toString();
        JsonObject register = new JsonObject();
        register.addProperty("cmd", 1);
        register.addProperty("serverobject", service);
        register.addProperty("svrflags", 2164260864L);
        p.ctrl(104, register.toString());
        JsonObject sync = new JsonObject();
        sync.addProperty("cmd", 4);
        sync.addProperty("serverobject", service);
        sync.addProperty("appid", APP_ID);
        sync.addProperty("userid", String.valueOf(p.userId));
        sync.addProperty("sync", 0);
        sync.addProperty("databuf", "{\"cmd\":\"whiteboardcmd\",\"code\":\"syncdrawdata\",\"data\":{\"roomId\":\"" + room + "\"}}");
        sync.addProperty("timeout", 3000);
        p.ctrl(104, sync.toString());
        // The answer is the first core message of type 104 whose JSON mentions syncdrawdata.
        JsonObject answer = JsonParser.parseString(p.await(o -> "core".equals(o.get("t").getAsString())
                && o.get("type").getAsInt() == 104 && o.get("json").getAsString().contains("syncdrawdata")).get("json").getAsString()).getAsJsonObject();
        // Strokes sit under content.whiteboard[0].whiteboardPage[0].pageDrawData, keyed by user id
        // as a string.
        JsonObject page = answer.getAsJsonObject("content").getAsJsonArray("whiteboard").get(0).getAsJsonObject()
                .getAsJsonArray("whiteboardPage").get(0).getAsJsonObject().getAsJsonObject("pageDrawData");
        // A user with no strokes has no key there, which counts as an empty array.
        return page.has(String.valueOf(userId)) ? page.getAsJsonArray(String.valueOf(userId)) : new JsonArray();
    }

    /** More menu, then its whiteboard entry. */
    private static void openWhiteBoard(NewVideoMeetingActivity meeting) {
        // The whiteboard entry of the more menu opens the board preview; the second of idle lets
        // it settle.
        Meetings.moreMenu(meeting).findViewById(R.id.sdk_meeting_menu_white_board_layout).performClick();
        idle(1000);
    }

    /** New board from the preview: the name, then the empty-board button. */
    private static void createBoard(NewVideoMeetingActivity meeting, String name) {
        // Tapped through the window rather than clicked, so a view lying over the button would
        // make the test fail.
        tap(meeting, meeting.findViewById(R.id.create_whiteBoard));
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(name);
        dialog.findViewById(R.id.create_empty_whiteboard).performClick();
        idle(1000);
    }

    /** A finger's tap at the middle of this view, through the window. */
    private static void tap(Activity activity, View view) {
        // A tap is a stroke of zero length at the view's centre, in the view's own coordinates.
        stroke(activity, view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger drawn over the board from (x1, y1) to (x2, y2), in the doodle view's pixels, through the window. */
    private static void stroke(Activity activity, View doodle, float x1, float y1, float x2, float y2) {
        int[] at = new int[2];
        // The view's offset in the window turns board coordinates into window coordinates for the
        // decor view.
        doodle.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x1, at[1] + y1, 0));
        // Four moves in equal steps 10 ms apart. From x 100 to 200 they land at 125, 150, 175 and
        // 200, followed by the up at 60 ms.
        for (int i = 1; i <= 4; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    at[0] + x1 + (x2 - x1) * i / 4, at[1] + y1 + (y2 - y1) * i / 4, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2, 0));
        // Lets the board's posted drawing and sending run before the caller samples pixels or
        // messages.
        idle(100);
    }

    /** Whether the board shows a pixel of about this colour near (x, y). */
    private static boolean inked(View doodle, int color, float x, float y) {
        // Needs the board to be shown and laid out: with no frame the result is null, and sampling
        // throws.
        Bitmap frame = ((ShownSurface) Shadow.extract(doodle)).frame();
        // Scans the 7 by 7 square around the point. Any pixel within 39 of the colour on every
        // channel counts, which allows for antialiased edges of a line.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                int p = frame.getPixel((int) x + dx, (int) y + dy);
                if (Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 40) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whiteboard messages received by a peer and not yet taken, in order. */
    private final Map<Peer, List<JsonObject>> boardItems = new HashMap<>();

    /** Takes the next whiteboard message with this code the peer received (peer channel batches) and returns its data. */
    private JsonObject awaitBoard(Peer p, String code) throws Exception {
        // Messages already unpacked but not taken are served first, in order. Messages with other
        // codes stay for later calls.
        List<JsonObject> items = boardItems.computeIfAbsent(p, k -> new ArrayList<>());
        while (true) {
            for (JsonObject item : items) {
                if (code.equals(item.get("code").getAsString())) {
                    items.remove(item);
                    return item.getAsJsonObject("data");
                }
            }
            // Otherwise waits for the peer's next core message of type 32 whose cmd is
            // whiteboardcmd. Its data.msg is a JSON array, in text, of {code, data} items, and
            // each item is buffered.
            JsonObject batch = p.await(o -> "core".equals(o.get("t").getAsString()) && o.get("type").getAsInt() == 32
                    && JsonParser.parseString(o.get("json").getAsString()).getAsJsonObject().get("cmd").getAsString().equals("whiteboardcmd"));
            JsonObject envelope = JsonParser.parseString(batch.get("json").getAsString()).getAsJsonObject();
            for (JsonElement e : JsonParser.parseString(envelope.getAsJsonObject("data").get("msg").getAsString()).getAsJsonArray()) {
                items.add(e.getAsJsonObject());
            }
        }
    }

    /** A batch of whiteboard messages from a peer to the room, on the peer channel as TransactionDataCenter sends them. */
    private static void send(Peer p, JsonArray batch) throws Exception {
        // Mirrors the shape awaitBoard unpacks: the batch as text under msg, the sender's id, and
        // userid -1 with cmd whiteboardcmd around it.
        JsonObject data = new JsonObject();
        data.addProperty("msg", batch.toString());
        data.addProperty("fromUserid", p.userId);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("userid", -1);
        envelope.addProperty("cmd", "whiteboardcmd");
        envelope.add("data", data);
        p.ctrl(95, envelope.toString());
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms, running every task that falls due.
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // ------------------------------------------------------------------ the screen's surface

    /**
     * A SurfaceView whose surface exists, as on a device, while the view is shown and laid out: the
     * callbacks are told of it and lockCanvas draws into the frame the screen shows.
     */
    @Implements(SurfaceView.class)
    public static class ShownSurface extends ShadowSurfaceView {
        /**
         * Copy-on-write, so a callback may add or remove callbacks while layout is telling them of
         * a change.
         */
        private final List<SurfaceHolder.Callback> callbacks = new CopyOnWriteArrayList<>();
        /**
         * Null while the view has no surface. It is replaced, and the old content lost, whenever
         * the view's size changes.
         */
        private Bitmap frame;

        /** What the surface shows now, or null while it has none. */
        public Bitmap frame() {
            return frame;
        }

        @Override
        @Implementation
        protected void onAttachedToWindow() {
            // Replaces the SurfaceView's own attach handling. Every layout pass then re-checks
            // whether the surface should exist.
            realView.getViewTreeObserver().addOnGlobalLayoutListener(this::layout);
        }

        private void layout() {
            int w = realView.getWidth();
            int h = realView.getHeight();
            // A surface exists only while the view is shown and has a nonzero size. Going from 0x0
            // to 1280x600, for example, calls surfaceCreated and then surfaceChanged.
            if (realView.isShown() && w > 0 && h > 0) {
                boolean created = frame == null;
                // A resize makes a new bitmap and calls only surfaceChanged; an unchanged size
                // calls nothing.
                if (created || frame.getWidth() != w || frame.getHeight() != h) {
                    frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    for (SurfaceHolder.Callback c : callbacks) {
                        if (created) {
                            c.surfaceCreated(holder);
                        }
                        c.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
                    }
                }
            } else if (frame != null) {
                frame = null;
                for (SurfaceHolder.Callback c : callbacks) {
                    c.surfaceDestroyed(holder);
                }
            }
        }

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            // Both the screen's code and the helpers get this holder, so callbacks and canvases go
            // through the shadow.
            return holder;
        }

        private final SurfaceHolder holder = new SurfaceHolder() {
            @Override
            public void addCallback(Callback callback) {
                callbacks.add(callback);
            }

            @Override
            public void removeCallback(Callback callback) {
                callbacks.remove(callback);
            }

            @Override
            public boolean isCreating() {
                return false;
            }

            @Override
            public void setType(int type) {
            }

            @Override
            public void setFixedSize(int width, int height) {
            }

            @Override
            public void setSizeFromLayout() {
            }

            @Override
            public void setFormat(int format) {
            }

            @Override
            public void setKeepScreenOn(boolean screenOn) {
            }

            @Override
            public Canvas lockCanvas() {
                // Draws straight into the shown frame, so nothing needs posting. With no surface
                // it returns null, which callers must handle.
                return frame == null ? null : new Canvas(frame);
            }

            @Override
            public Canvas lockCanvas(Rect dirty) {
                return lockCanvas();
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }

            @Override
            public Rect getSurfaceFrame() {
                // An empty rectangle while there is no surface.
                return frame == null ? new Rect() : new Rect(0, 0, frame.getWidth(), frame.getHeight());
            }

            @Override
            public Surface getSurface() {
                return null;
            }
        };
    }
}
