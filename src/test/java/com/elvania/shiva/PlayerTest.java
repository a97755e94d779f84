/*
 * Tests the song list and the streaming player through MainActivity, and holds the helpers the
 * other test classes import. launch resets MainActivity's statics, registers every genre-0 link
 * with ShadowMediaPlayer as 65-second media, then builds and resumes the activity through
 * Robolectric. The helpers click views, tap list rows and idle the main looper, so posted work and
 * fragment transactions finish before a test asserts. Icons are compared by their
 * Drawable.ConstantState, matching a view's icon against a fresh load of the expected resource.
 */
package com.elvania.shiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The song list, the streaming player and its controls, as MainActivity joins them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    MainActivity activity;
    /** Drives the lifecycle of the activity that launch started last. */
    static ActivityController<MainActivity> controller;

    /** Statics on MainActivity outlive a test: start each one with no player. */
    static MainActivity launch() {
        // Registered before the activity exists, so whichever link is tapped can be prepared.
        for (String link : Lists.audio_links[0]) {
            media(link);
        }
        // These statics would otherwise carry the previous test's player and flags into this one.
        MainActivity.mediaPlayer = null;
        MainActivity.player_init = MainActivity.player_pause = MainActivity.isPlayer = false;
        MainActivity.currentSongIndex = MainActivity.genre_index = MainActivity.currentPlaylist = 0;
        // setup creates, starts and resumes the activity; the controller is kept for tests that
        // pause, stop or recreate it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs only what is due now on the main looper; delayed work stays queued until time is
        // advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's part: the media that a data source stands for. */
    static void media(String source) {
        // Duration 65000 ms and no preparation delay, which the player shows as "1:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    static void assertPlaying(String source) {
        assertEquals(DataSource.toDataSource(source), shadowOf(MainActivity.mediaPlayer).getDataSource());
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Drawable.ConstantState icon(MainActivity activity, int viewId) {
        return ((ImageView) activity.findViewById(viewId)).getDrawable().getConstantState();
    }

    static Drawable.ConstantState drawable(MainActivity activity, int id) {
        return activity.getDrawable(id).getConstantState();
    }

    static void offline(MainActivity activity) {
        // With no active network the app's connectivity check must see none.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void tapRow(MainActivity activity, int position) {
        // The song list uses the platform list id.
        ListView list = activity.findViewById(android.R.id.list);
        // The position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Before
    public void setUp() {
        activity = launch();
    }

    @Test
    public void launchShowsTheSeventeenTitlesWithTheirImages() {
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(17, list.getAdapter().getCount());
        for (int i = 0; i < 17; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(activity.getString(Lists.audio_display[0][i]),
                    ((TextView) row.findViewById(R.id.listTitle)).getText().toString());
            assertEquals(drawable(activity, R.drawable.genre1_75),
                    ((ImageView) row.findViewById(R.id.listImage)).getDrawable().getConstantState());
        }
    }

    @Test
    public void tappingARowStreamsThatSong() {
        tapRow(activity, 4);
        assertPlaying(Lists.audio_links[0][4]);
        // Ties the streamed links to the domain the download tests serve on.
        assertTrue(Lists.audio_links[0][4].startsWith(System.getProperty("shiva.domain")));
        assertEquals(activity.getString(R.string.song5), text(activity, R.id.aarti_title));
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals("1:05", text(activity, R.id.end_text));
        // Once the song is prepared the buffering indicator must be hidden again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.prog_bar_buffering).getVisibility());
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() {
        // 16 is the last of the 17 songs: next wraps to 0 and previous back to 16.
        tapRow(activity, 16);
        click(activity, R.id.next);
        assertPlaying(Lists.audio_links[0][0]);
        assertEquals(activity.getString(R.string.song1), text(activity, R.id.aarti_title));
        click(activity, R.id.previous);
        assertPlaying(Lists.audio_links[0][16]);
        assertEquals(activity.getString(R.string.song17), text(activity, R.id.aarti_title));
    }

    @Test
    public void playPauseToggles() {
        tapRow(activity, 0);
        click(activity, R.id.play_stop);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertTrue(MainActivity.player_pause);
        assertEquals(drawable(activity, R.drawable.play), icon(activity, R.id.play_stop));
        click(activity, R.id.play_stop);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(drawable(activity, R.drawable.pause), icon(activity, R.id.play_stop));
    }

    @Test
    public void repeatAndShuffleAreKeptForTheNextPlayer() {
        tapRow(activity, 0);
        click(activity, R.id.repeat);
        click(activity, R.id.shuffle);
        // Leaving the player and opening a new one for another row shows the settings were stored,
        // not just kept on the old screen.
        activity.onBackPressed();
        idle();
        tapRow(activity, 1);
        assertEquals(drawable(activity, R.drawable.repeat_focussed), icon(activity, R.id.repeat));
        assertEquals(drawable(activity, R.drawable.shuffle_focussed), icon(activity, R.id.shuffle));

        // With repeat on, the end of a track plays it again.
        shadowOf(MainActivity.mediaPlayer).invokeCompletionListener();
        idle();
        assertPlaying(Lists.audio_links[0][1]);

        click(activity, R.id.repeat);
        assertEquals(drawable(activity, R.drawable.repeat), icon(activity, R.id.repeat));
        // The default true makes a missing "repeat" key fail the check, so turning it off must
        // store false.
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("repeat", true));
    }

    /** The seek-bar updates that the player has queued on the main thread. */
    static int timerUpdates() {
        // A one-element array lets the lambda below count.
        int[] updates = {0};
        // Counts queued messages whose callback is an inner class of MediaplayerFragment, matched
        // by its class name followed by "$".
        Looper.getMainLooper().dump(line -> {
            if (line.contains("callback=" + MediaplayerFragment.class.getName() + "$")) updates[0]++;
        }, "");
        return updates[0];
    }

    @Test
    public void theSeekBarIsUpdatedByOneChainThatEndsWithThePlayer() {
        tapRow(activity, 0);
        click(activity, R.id.next);
        click(activity, R.id.next);
        // Two song changes must still leave one chain, not one per song.
        assertEquals(1, timerUpdates());
        activity.onBackPressed();
        idle();
        // Leaving the player must remove the chain, so nothing updates a gone screen.
        assertEquals(0, timerUpdates());
    }

    @Test
    public void timesShowHoursOnlyWhenThereAreAny() {
        // 3725000 ms is 3725 s, 1 h 2 min 5 s: hours and minutes unpadded, seconds two digits.
        assertEquals("1:2:05", new MediaplayerFragment().time_format(3725000));
    }

    @Test
    public void withNoNetworkASongIsNotPlayed() {
        offline(activity);
        // The player is created but never given a source, so it stays IDLE and player_init stays
        // false.
        tapRow(activity, 2);
        assertEquals(activity.getString(R.string.net_err), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.player_init);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(MainActivity.mediaPlayer).getState());
    }
}
