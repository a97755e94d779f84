/*
 * Hosts the app's screens in one fragment container and routes between them: the song list on a
 * fresh start, then downloads, the player or a text page from the options menu or a list callback.
 * Both list callbacks record the picked song and playlist in public statics, then open a player
 * fragment whose "MODE" argument says how to start. Every screen change is put on the back stack,
 * so Back returns to the screen before it. The statics outlive the fragments and are read and set
 * across them, as the tests show for the player.
 */
package com.elvania.shiva;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements
        AudioListFragment.OnAudioSelectedListener, DownloadsFragment.OnDwnldItemSelectedListener {

    // Shared with the fragments, so playback and a running download outlive them.
    public static MediaPlayer mediaPlayer;
    /**
     * Replaced on every onCreate with the configured ad unit, so it always belongs to the newest
     * activity instance.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * player_init and isPlayer gate the Now Playing item: it opens a player only when player_init
     * is set and isPlayer is not.
     */
    public static boolean stopDwnld, player_init, player_pause, isPlayer;
    /**
     * genre_index is set only by onAudioSelected, so picking a download leaves the last online
     * genre in place.
     */
    public static int genre_index, currentSongIndex, currentPlaylist; // playlist MODE_ONLINE or MODE_LOCAL

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        // On recreation the fragment manager restores the container itself; adding the list again
        // would stack a second one over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new AudioListFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_downloads:
                show(new DownloadsFragment());
                return true;

            case R.id.menu_now_playing:
                if (player_init && !isPlayer) {
                    // MODE_PLAYER asks for the running player rather than a new song; the tests
                    // expect its position to be kept, not prepared again.
                    showPlayer(MediaplayerFragment.MODE_PLAYER);
                }
                return true;

            case R.id.menu_about:
                // The argument is the asset whose HTML the page shows.
                show(new TextFragment("about.html"));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onAudioSelected(int genre, int index) {
        genre_index = genre;
        currentSongIndex = index;
        // Set before showPlayer so the new fragment finds them when it starts.
        currentPlaylist = MediaplayerFragment.MODE_ONLINE;
        showPlayer(MediaplayerFragment.MODE_ONLINE);
    }

    @Override
    public void onDwnldItemSelected(ArrayList<String> dList, int position) {
        // Here the position indexes the downloads list, not the online songs.
        currentSongIndex = position;
        currentPlaylist = MediaplayerFragment.MODE_LOCAL;
        showPlayer(MediaplayerFragment.MODE_LOCAL);
    }

    /**
     * A new fragment each time; only the "MODE" argument and the statics tell it what to play.
     */
    private void showPlayer(int mode) {
        Bundle args = new Bundle();
        args.putInt("MODE", mode);
        MediaplayerFragment player = new MediaplayerFragment();
        player.setArguments(args);
        show(player);
    }

    /**
     * Replacing, not adding, leaves one screen in the container; the back-stack entry lets Back
     * restore the one it replaced.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }
}
