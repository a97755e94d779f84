/*
 * Drives the player's download button against a local HTTP server on the port of the shiva.domain
 * system property, and checks the saved file, the toast and the button icon. Each test launches a
 * fresh activity, taps a song row, taps download and answers the dialog, then waits for the toast
 * that the download posts from its own thread. Files to serve are written to a temporary folder
 * and compared byte for byte with what lands in the app's external files folder. A server a test
 * starts is stopped after it, so the next test can bind the same port.
 */
package com.elvania.shiva;

import static com.elvania.shiva.PlayerTest.click;
import static com.elvania.shiva.PlayerTest.drawable;
import static com.elvania.shiva.PlayerTest.icon;
import static com.elvania.shiva.PlayerTest.idle;
import static com.elvania.shiva.PlayerTest.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubserver.FileServer;

/** Downloading the playing song from the server, here the stand-in in stubs/ on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static final int PORT = URI.create(System.getProperty("shiva.domain")).getPort();

    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    HttpServer server;
    MainActivity activity;

    @Before
    public void setUp() {
        activity = PlayerTest.launch();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Where the app is expected to write genre-0 song i: the dir_name folder under external files,
     * under the song's save name.
     */
    File saved(int i) {
        return new File(activity.getExternalFilesDir(null), activity.getString(R.string.dir_name) + File.separator + Lists.audio_save_name[0][i]);
    }

    /** Taps the download button and answers the dialog, which must ask the given question, with Yes. */
    void tapDownload(int question) {
        click(activity, R.id.download);
        // The latest dialog is the one this click just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(question), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the Yes button posted on the main thread.
        idle();
    }

    /**
     * Polls up to 500 times at 20 ms, about ten seconds, idling the looper each time so a toast
     * posted from the download thread gets shown; null means no toast yet.
     */
    void awaitToast(int text) throws InterruptedException {
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Seeded by i, so each song gets its own length and bytes yet the same ones every run; song 3,
     * say, gets 20003 bytes. FileServer looks a file up by the request's last path segment, so the
     * test relies on that segment being the save name.
     */
    byte[] serve(int i) throws IOException {
        byte[] bytes = new byte[20000 + i];
        new Random(i).nextBytes(bytes);
        Files.write(served.getRoot().toPath().resolve(Lists.audio_save_name[0][i]), bytes);
        return bytes;
    }

    @Test
    public void downloadSavesTheServedSongAndASecondOneAfterIt() throws Exception {
        // Files must exist before the server starts answering.
        byte[] third = serve(3), fourth = serve(4);
        server = FileServer.start(served.getRoot().toPath(), PORT);
        tapRow(activity, 3);

        tapDownload(R.string.dialog_dwnld);
        awaitToast(R.string.dwnld_comp);
        assertArrayEquals(third, Files.readAllBytes(saved(3).toPath()));
        // After completion the button goes back from cancel to the download icon.
        assertEquals(drawable(activity, R.drawable.download_small), icon(activity, R.id.download));

        // Without clearing, the first download's toast would satisfy the next wait at once.
        ShadowToast.reset();
        click(activity, R.id.next);
        tapDownload(R.string.dialog_dwnld);
        awaitToast(R.string.dwnld_comp);
        assertArrayEquals(fourth, Files.readAllBytes(saved(4).toPath()));
    }

    @Test
    public void aSavedSongIsNotFetchedAgain() throws Exception {
        // No server runs in this test, so only the app's own existence check can produce the
        // file_exists toast.
        saved(2).getParentFile().mkdirs();
        Files.write(saved(2).toPath(), new byte[]{1});
        tapRow(activity, 2);
        tapDownload(R.string.dialog_dwnld);
        // Checked at once, without waiting: nothing is fetched, so the toast comes straight from
        // the click.
        assertEquals(activity.getString(R.string.file_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(drawable(activity, R.drawable.download_small), icon(activity, R.id.download));
    }

    @Test
    public void aCancelMidwayLeavesNoFile() throws Exception {
        // A server that sends part of the song, then holds until the download is cancelled.
        CountDownLatch cancelled = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // Announces 100000 bytes, so after the first 10000 the download cannot count as
            // finished.
            exchange.sendResponseHeaders(200, 100000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[10000]);
                out.flush();
                // Holds the response open until the test has cancelled, or ten seconds pass.
                cancelled.await(10, TimeUnit.SECONDS);
                out.write(new byte[90000]);
            } catch (IOException | InterruptedException e) {
                // the app stopped reading
            }
        });
        server.start();
        tapRow(activity, 0);

        tapDownload(R.string.dialog_dwnld);
        // The file appearing shows the download has started and written part of the song.
        for (int i = 0; i < 500 && !saved(0).exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(saved(0).exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(drawable(activity, R.drawable.cancel), icon(activity, R.id.download));
        // While a download runs, the same button asks the cancel question instead.
        tapDownload(R.string.dialog_cancel);
        // Released only after Yes on cancel, so the app stops mid-stream rather than finishing.
        cancelled.countDown();
        awaitToast(R.string.cancelled);
        // The partly written file must be removed on cancel.
        assertFalse(saved(0).exists());
        assertEquals(drawable(activity, R.drawable.download_small), icon(activity, R.id.download));
    }

    @Test
    public void aSongTheServerLacksIsReportedAndNotSaved() throws Exception {
        // The folder is empty, so the server answers 404 and the app must report err_saved and
        // keep nothing.
        server = FileServer.start(served.getRoot().toPath(), PORT);
        tapRow(activity, 5);
        tapDownload(R.string.dialog_dwnld);
        awaitToast(R.string.err_saved);
        assertFalse(saved(5).exists());
    }

    @Test
    public void withNoNetworkNothingIsFetched() {
        tapRow(activity, 1);
        // Cut after the row is tapped, so the player opens first; with no network before the tap
        // the song would not even play.
        PlayerTest.offline(activity);
        tapDownload(R.string.dialog_dwnld);
        assertEquals(activity.getString(R.string.net_err), ShadowToast.getTextOfLatestToast());
        assertFalse(saved(1).exists());
    }
}
