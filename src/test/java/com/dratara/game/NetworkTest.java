package com.dratara.game;

import static com.dratara.game.SurfaceHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkTest {

    /**
     * Created lazily by listen() and shared by every connect() within one test.
     */
    private ServerSocket server;
    private Socket peer;
    private ActivityController<MainGame> controller;
    private MainGame game;

    @After
    public void stop() throws IOException {
        // Each resource is closed only if the test created it. The offline tests never listen, so
        // server stays null for them.
        if (controller != null) SurfaceHost.stop(controller);
        if (peer != null) peer.close();
        if (server != null) server.close();
    }

    private Socket accept() throws IOException {
        return server.accept();
    }

    private void listen() throws IOException {
        // A second connect() in the same test reuses the open listener, because binding the port
        // again while it is open would fail.
        if (server != null) return;
        // The backlog is 5 and only loopback is bound. The 10-second timeout makes accept() throw
        // SocketTimeoutException instead of hanging when nothing connects.
        server = new ServerSocket(5060, 5, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(10000);
    }

    /** Starts the game against a listener that answers its first query with the reply; returns the query. */
    private String serve(String reply) throws IOException {
        listen();
        controller = SurfaceHost.start();
        game = controller.get();
        // This blocks until the activity started above opens its connection, or until the timeout.
        peer = accept();
        // Reads exactly one newline-ended line, and the reply below is framed the same way.
        String query = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8)).readLine();
        peer.getOutputStream().write((reply + "\n").getBytes(StandardCharsets.UTF_8));
        return query;
    }

    private AlertDialog info(String message) {
        // Polls while running the main looper, because the dialog appears only after the reply is
        // handled. Matching the message text keeps an earlier dialog from satisfying the wait.
        assertTrue(await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        }, 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("INFO", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void startSendsTheNoticeQueryAndShowsTheNotice() throws IOException {
        String query = serve("CMD=NOT&TXT=Hello");
        // The expected query is built from the default locale's ISO3 country instead of being
        // fixed, so it passes on any locale.
        assertEquals("CMD=NOT&GID=gh_mosquito&NID=" + Locale.getDefault().getISO3Country()
                + "&TID=Mosquito&PAY=free&FROM=store&VER=1.0.0", query);
        info("Hello");
        // After a NOT reply the client drops the connection by itself.
        assertTrue(await(() -> !game.canvas.netClient.connected, 3000));
    }

    @Test
    public void updateNoticeOpensItsUrlOrCloses() throws IOException {
        serve("CMD=XUX&URL=http://store.example/app&TXT=New version");
        AlertDialog dialog = info("New version");
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SurfaceHost.run(100);
        // The positive button starts ACTION_VIEW with the URL from the reply.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://store.example/app", intent.getDataString());

        // Opens the update dialog directly, with no second reply, so that the negative button can
        // be tested.
        game.canvas.showDialog(MainGame.DIALOG_UPDATE, "INFO", "Again");
        dialog = info("Again");
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SurfaceHost.run(100);
        assertFalse(dialog.isShowing());
        // A null result here means no activity was started.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void adReplyShowsTheWebStripAndItsText() throws IOException {
        serve("CMD=ADG&URL=http://ads.example/strip&AID=7&TXT=Hi");
        info("Hi");
        // Child 1 of rootLayout is the strip's slot. After an ADG reply it holds a WebView loading
        // the reply's URL, while the no-fill test finds an AdView in the same slot.
        View strip = game.rootLayout.getChildAt(1);
        assertTrue(strip instanceof WebView);
        assertEquals("http://ads.example/strip", shadowOf((WebView) strip).getLastLoadedUrl());
    }

    @Test
    public void errorReplyShowsItsTextAndReturnsToTheTitle() throws IOException {
        serve("CMD=ERR&TXT=Busy");
        info("Busy");
        // An ERR reply leaves the menu scene in GAME_TITLE.
        MenuScene menu = (MenuScene) game.canvas.touchHandler;
        assertEquals(AppPhase.GAME_TITLE, menu.state);
    }

    private int noFills() {
        int n = 0;
        // Counts the "no fill" messages under tag MOSQX, which the next test uses to time the ad
        // reloads.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MOSQX")) {
            if (item.msg.equals("no fill")) n++;
        }
        return n;
    }

    @Test
    public void withoutServerTheAdStripShowsAndReloadsAfterNoFill() {
        controller = SurfaceHost.start();
        game = controller.get();
        assertTrue(await(() -> noFills() == 1, 5000));
        AdView ad = (AdView) game.rootLayout.getChildAt(1);
        SurfaceHost.offline();                        // the reload's own "no fill" schedules no more
        // Both polls are measured from the first no fill: no second one within 9 s, then one
        // within 3 s more. Together they place the reload roughly 9 to 12 s after the failure.
        assertFalse(await(() -> noFills() == 2, 9000));
        assertTrue(await(() -> noFills() == 2, 3000));

        // An extra view is added last so that onAdLoaded has to move the ad, and the assertion
        // checks that the same AdView becomes the last child.
        game.rootLayout.addView(new View(game));
        new MainGameAdListener(game).onAdLoaded();
        assertSame(ad, game.rootLayout.getChildAt(game.rootLayout.getChildCount() - 1));
    }

    @Test
    public void backShowsTheExitToastThenASecondBackWhileItShowsFinishes() {
        // Offline, so no server dialog competes with the toast.
        SurfaceHost.offline();
        controller = SurfaceHost.start();
        game = controller.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // The first back press only shows the toast.
        assertFalse(game.isFinishing());
        // The host's part: below target 30 Android gives a text toast its view and shows it in a window.
        View shown = new TextView(game);
        ShadowToast.getLatestToast().setView(shown);
        game.getWindowManager().addView(shown, new WindowManager.LayoutParams());
        // With the toast's view now attached to a window, the second press counts as pressed while
        // the toast shows, and the activity finishes.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(game.isFinishing());
    }

    @Test
    public void repliesAreFramedByLinesAndBinaryPayloads() throws Exception {
        // This client is not owned by a game (null argument), so only socket and parsing behaviour
        // is exercised.
        NetClient client = connect();
        // Two replies in one write are split at the newlines into two messages, kept in order.
        peer.getOutputStream().write("CMD=NOT&TXT=a\nCMD=ADG&URL=u\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(await(() -> client.messages.size() == 2, 3000));
        assertEquals("NOT", client.messages.get(0).getCommand());
        assertEquals("u", client.messages.get(1).getParam("URL"));

        client.messages.clear();
        // The BIN= value is kept as raw bytes in bytes, here 1, 2 and 3, up to the newline.
        peer.getOutputStream().write(new byte[] {'C', 'M', 'D', '=', 'I', 'M', 'G', '&', 'B', 'I', 'N', '=', 1, 2, 3, '\n'});
        assertTrue(await(() -> client.messages.size() == 1, 3000));
        QueryBuilder image = client.messages.get(0);
        assertEquals("IMG", image.getCommand());
        assertArrayEquals(new byte[] {1, 2, 3}, image.bytes);
        // Replies other than ERR leave the connection open.
        assertTrue(client.connected);
    }

    @Test
    public void anErrorReplyOrAClosedStreamEndsTheConnectionWithErr() throws Exception {
        NetClient client = connect();
        peer.getOutputStream().write("CMD=ERR&TXT=busy\n".getBytes(StandardCharsets.UTF_8));
        // ERR makes the client disconnect and sets errorCode to ERROR_TYPE_CONNECTION.
        assertTrue(await(() -> !client.connected, 3000));
        QueryBuilder error = client.messages.get(0);
        assertEquals("ERR", error.getCommand());
        assertEquals("busy", error.getParam("TXT"));
        assertEquals(NetClient.ERROR_TYPE_CONNECTION, client.errorCode);

        NetClient closed = connect();
        // Closing the client's own socket ends its reads. The client then queues an ERR message of
        // its own as the first message.
        closed.socket.close();
        assertTrue(await(() -> !closed.connected, 3000));
        assertEquals("ERR", closed.messages.get(0).getCommand());
    }

    private NetClient connect() throws IOException {
        listen();
        NetClient client = new NetClient(null);
        client.connect("127.0.0.1", 5060);
        assertTrue(client.open());
        peer = accept();
        return client;
    }

    @Test
    public void queryParametersAreSetReplacedAndRead() {
        QueryBuilder query = new QueryBuilder();
        query.setCommand("NOT");
        query.setParam("GID", "a");
        query.setParam("VER", "1");
        // toBytes writes CMD first, then each parameter in insertion order as key=value joined by
        // &.
        assertEquals("CMD=NOT&GID=a&VER=1", new String(query.toBytes(), StandardCharsets.UTF_8));
        query.setParam("GID", "b");
        assertEquals("CMD=NOT&GID=b&VER=1", new String(query.toBytes(), StandardCharsets.UTF_8));
        assertTrue(query.hasParam("VER"));
        assertNull(query.getParam("TXT"));
        query.setParam("URL", "a=b");
        query.setParam("ID", "c");                    // a key inside another key is a key of its own
        query.setParam("TXT", "");
        query.setParam("TXT", "d");                   // an empty value is replaced
        query.setParam("ID", "e");
        // Replacing a value keeps the key's first position: GID stays second and TXT stays last.
        // URL's value a=b is kept whole.
        assertEquals("CMD=NOT&GID=b&VER=1&URL=a=b&ID=e&TXT=d", new String(query.toBytes(), StandardCharsets.UTF_8));
        assertEquals("e", query.getParam("ID"));

        // The string constructor parses a reply into the same command and parameters.
        QueryBuilder reply = new QueryBuilder("CMD=XUX&URL=http://x/y&TXT=hi");
        assertEquals("XUX", reply.getCommand());
        assertEquals("http://x/y", reply.getParam("URL"));
        assertEquals("hi", reply.getParam("TXT"));
    }
}
