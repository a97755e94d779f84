/*
 * Checks that the Now Playing menu item reopens the player already running, for an online song or
 * a download, without starting the song over, and that the about page renders its HTML asset with
 * a working link and survives recreation. leaveThePlayer backs out of the player and confirms its
 * title is gone, so what a later menu tap shows must come from the menu.
 */
package com.elvania.shiva;

import static com.elvania.shiva.DownloadsScreenTest.menu;
import static com.elvania.shiva.PlayerTest.assertPlaying;
import static com.elvania.shiva.PlayerTest.click;
import static com.elvania.shiva.PlayerTest.drawable;
import static com.elvania.shiva.PlayerTest.icon;
import static com.elvania.shiva.PlayerTest.idle;
import static com.elvania.shiva.PlayerTest.tapRow;
import static com.elvania.shiva.PlayerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** Reopening the running player from the menu, and the text page. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    MainActivity activity;

    @Before
    public void setUp() {
        activity = PlayerTest.launch();
    }

    void leaveThePlayer() {
        activity.onBackPressed();
        idle();
        assertNull(activity.findViewById(R.id.aarti_title));
    }

    @Test
    public void nowPlayingShowsTheRunningSongWithoutPreparingItAgain() {
        // Before any song is started player_init is false, so the item must do nothing.
        menu(activity, R.id.menu_now_playing);
        assertNull("nothing to reopen before a song is started", activity.findViewById(R.id.aarti_title));

        tapRow(activity, 6);
        // Lets five seconds of playback pass, so the position check below shows the song was not
        // restarted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        leaveThePlayer();
        menu(activity, R.id.menu_now_playing);
        assertEquals(activity.getString(R.string.song7), text(activity, R.id.aarti_title));
        assertEquals(drawable(activity, R.drawable.pause), icon(activity, R.id.play_stop));
        // The media is registered as 65000 ms long, which is 1 minute 5 seconds.
        assertEquals("1:05", text(activity, R.id.end_text));
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertTrue(MainActivity.mediaPlayer.getCurrentPosition() >= 5000);

        // From index 6 the next song is 7, so the reopened player still knows the online playlist
        // and index.
        click(activity, R.id.next);
        assertPlaying(Lists.audio_links[0][7]);
        assertEquals(activity.getString(R.string.song8), text(activity, R.id.aarti_title));
    }

    @Test
    public void aReopenedDownloadsPlaylistPlaysTheNextFileFromItsPath() throws Exception {
        File folder = new File(activity.getExternalFilesDir(null), activity.getString(R.string.dir_name));
        DownloadsScreenTest.save(folder, "a.mp3", "b.mp3");
        menu(activity, R.id.menu_downloads);
        ((ListView) activity.findViewById(R.id.list)).performItemClick(null, 0, 0);
        idle();
        String first = text(activity, R.id.aarti_title);
        leaveThePlayer();

        menu(activity, R.id.menu_now_playing);
        assertEquals(first, text(activity, R.id.aarti_title));
        click(activity, R.id.next);
        // Next gives the other file of the folder, so the reopened player is still on the local
        // playlist.
        assertPlaying(new File(folder, first.equals("a.mp3") ? "b.mp3" : "a.mp3").getPath());
    }

    @Test
    public void theTextPageShowsTheAssetWithAClickableLink() {
        menu(activity, R.id.menu_about);
        TextView text = activity.findViewById(R.id.file_text);
        assertTrue(text.getText().toString().contains("streamed from the net"));
        // Exactly one link span is expected in the page.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
        // Without LinkMovementMethod a link span shows but does not react to a tap.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);

        // Turning the phone re-creates the page from its saved state.
        activity = PlayerTest.controller.recreate().get();
        idle();
        assertEquals(text.getText().toString(), text(activity, R.id.file_text));
    }
}
