/*
 * Plays a playlist of audio tracks, streamed from URLs in Lists.audio_links for the current genre
 * or read from files in the app's external files folder, and drives the player screen's title,
 * image, seek bar, time labels and buttons. Playback state lives in static fields of MainActivity
 * (the single MediaPlayer, current index, genre, init and pause flags, download stop flag), so a
 * recreated fragment picks up the same player. onCreate reads the mode and builds pList, and
 * onCreateView wires views and listeners and starts play. playAudio resets and prepares the player
 * asynchronously, and onPrepared starts it along with the 100 ms timer.
 */
package com.elvania.shiva;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as its own MediaPlayer prepared listener and rewarded video listener, so async prepare
 * results and ad events both come back into this instance.
 */
public class MediaplayerFragment extends Fragment implements
        MediaPlayer.OnPreparedListener, RewardedVideoAdListener {

    /**
     * dwnld_btn_state is static, so its download or cancel state is shared across fragment
     * instances until initStateVars, cancel_dwnld or the end of the download resets it.
     */
    public static boolean dwnld_btn_state;//for download button
    private SeekBar seekbar;
    private ImageButton play_stop, previous, next, repeat, shuffle, download, ringtone;
    private TextView start_tv, end_tv, tv;
    public static boolean isAttach;

    /**
     * Shown from the start of prepareAsync until onPrepared; handle_play_stop reads its visibility
     * to tell that a prepare is still pending.
     */
    private ProgressBar prog_bar_buffering;
    View rootView;

    /**
     * Loaded from and saved to the activity preferences under the keys repeat and shuffle by
     * getPref and writePref.
     */
    private boolean isRepeat, isShuffle;

    static final String ARG_genre_index = "genre_index";
    static final String ARG_aud_index = "aud_index";
    /**
     * Values of player_mode, taken from the MODE argument; MODE_PLAYER reopens the player over
     * whichever playlist MainActivity.currentPlaylist names, compared against MODE_ONLINE and
     * MODE_LOCAL.
     */
    static final int MODE_LOCAL = 2;
    static final int MODE_ONLINE = 1;
    static final int MODE_PLAYER = 3;
    /**
     * Static, set by onAttach and onDetach; the completion listener left on the shared MediaPlayer
     * reads it so it does not start the next track after this fragment detaches.
     */
    private static boolean isDetach;

    private ImageView imgv;

    /**
     * Entries indexed by MainActivity.currentSongIndex: URLs in online mode, bare file names in
     * local mode.
     */
    private String[] pList;
    private int player_mode;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set in onRewardedVideoCompleted; onDetach then skips the interstitial.
     */
    private boolean rewardAdShown = false;
    private boolean pausedForAd; //audio paused by onRewardedVideoStarted

    TextView tv_status;
    private ProgressBar mProgress;
    int mCurrentPosition = -1;


    /**
     * Milliseconds from MediaPlayer, held as double and cast to int for the seek bar.
     */
    private double startTime = 0;
    private double finalTime = 0;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment; UpdateSongTime runs there and touches views.
     */
    private Handler myHandler = new Handler();
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments player_mode stays 0, which no case matches, so getPlayList,
        // set_img_title and playAudio fall to their online defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            player_mode = bundle.getInt("MODE");
        }
        // Registers this fragment for rewarded video events, then starts loading one so
        // dialog_dwnld can show it once loaded.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        AdRequest adRequest = new AdRequest.Builder().build();
        // Preloads the shared interstitial that onDetach shows when leaving the player.
        MainActivity.mInterstitialAd.loadAd(adRequest);
        // The player and playlist are ready here, before onCreateView sets listeners on
        // MainActivity.mediaPlayer and first_play indexes pList.
        initMediaPlayer();
        initStateVars();
        getPlayList();
    }

    /**
     * Creates the shared MediaPlayer only when none exists; an existing one is kept, so reopening
     * the player in MODE_PLAYER keeps the current track.
     */
    public void initMediaPlayer() {
        //initialise mediaplayer instance, etc.
        if (MainActivity.mediaPlayer == null) {
            MainActivity.mediaPlayer = new MediaPlayer(); //initialize
        }
    }

    /**
     * Runs on each fragment creation, so a new player screen starts with the download icon state
     * and no pending stop request.
     */
    public void initStateVars() {
        MainActivity.stopDwnld = false;
        dwnld_btn_state = false;
        rewardAdShown = false;
    }

    /**
     * In MODE_PLAYER the choice follows MainActivity.currentPlaylist; any mode or playlist not
     * matched falls back to the online links of the current genre. Local lists hold every entry
     * name in the folder, including non-mp3 ones, which the navigation loops step over.
     */
    public void getPlayList() {

        switch (player_mode) {
            case MODE_LOCAL:
                ArrayList<String> playlist = list_Files();
                // Local pList order is the folder listing order, so currentSongIndex points into
                // that order.
                pList = playlist.toArray(new String[playlist.size()]);
                break;

            case MODE_ONLINE:
                pList = Lists.audio_links[MainActivity.genre_index];
                break;

            case MODE_PLAYER:
                switch (MainActivity.currentPlaylist) {
                    case MODE_ONLINE: // online playlist
                        pList = Lists.audio_links[MainActivity.genre_index];
                        break;

                    case MODE_LOCAL: // local playlist
                        ArrayList<String> playlist1 = list_Files();
                        pList = playlist1.toArray(new String[playlist1.size()]);
                        break;

                    default:
                        pList = Lists.audio_links[MainActivity.genre_index];
                        break;

                }
                break;

            default:
                pList = Lists.audio_links[MainActivity.genre_index];
                break;

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt(ARG_genre_index);
        }
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_player, container, false);
        // Order matters: getRefer finds the views set_img_title fills, initListeners finds
        // play_stop, repeat, shuffle and download that get_player_state updates, and first_play
        // runs last because playAudio touches play_stop and the buffering bar.
        getRefer(); //to get reference of components of the player layout
        set_img_title();
        initListeners();
        get_player_state(); //set status (shuffle, repeat, play/pause, etc.)
        first_play();
        return rootView;
    }

    public void getRefer() {
        prog_bar_buffering = rootView.findViewById(R.id.prog_bar_buffering);
        seekbar = rootView.findViewById(R.id.seekBar);
        start_tv = rootView.findViewById(R.id.start_text);
        end_tv = rootView.findViewById(R.id.end_text);

        imgv = rootView.findViewById(R.id.image_disp);
        tv = rootView.findViewById(R.id.aarti_title);

    }

    /**
     * The image follows the genre; the title is the file name for a local playlist and a string
     * resource from Lists.audio_display for online, chosen by the same mode rules as getPlayList.
     */
    public void set_img_title() {
        imgv.setImageResource(Lists.audio_images_512[MainActivity.genre_index]);

        switch (player_mode) {
            case MODE_LOCAL:
                tv.setText(pList[MainActivity.currentSongIndex]);
                break;

            case MODE_ONLINE:
                tv.setText(getResources().getString
                        (Lists.audio_display[MainActivity.genre_index][MainActivity.currentSongIndex]));
                break;

            case MODE_PLAYER:
                switch (MainActivity.currentPlaylist) {
                    case MODE_LOCAL: // local playlist
                        tv.setText(pList[MainActivity.currentSongIndex]);
                        break;

                    case MODE_ONLINE: // online playlist
                        tv.setText(getResources().getString
                                (Lists.audio_display[MainActivity.genre_index][MainActivity.currentSongIndex]));
                        break;

                    default:
                        tv.setText(getResources().getString
                                (Lists.audio_display[MainActivity.genre_index][MainActivity.currentSongIndex]));
                        break;

                }
                break;

            default:
                tv.setText(getResources().getString
                        (Lists.audio_display[MainActivity.genre_index][MainActivity.currentSongIndex]));
                break;
        }
    }

    public void initListeners() {

        // Listener for play/stop button
        play_stop = rootView.findViewById(R.id.play_stop);
        play_stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handle_play_stop();
            }
        });

        previous = rootView.findViewById(R.id.previous);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prevSong();
            }
        });

        next = rootView.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextSong();
            }
        });

        //Repeat Button
        repeat = rootView.findViewById(R.id.repeat);
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press flips the flag, swaps the icon and saves both flags at once through
                // writePref.
                isRepeat = !isRepeat;
                if (isRepeat) {
                    repeat.setImageResource(R.drawable.repeat_focussed);
                } else {
                    repeat.setImageResource(R.drawable.repeat);
                }

                writePref();
            }
        });

        //Shuffle Button
        shuffle = rootView.findViewById(R.id.shuffle);
        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShuffle = !isShuffle;
                if (isShuffle) {
                    shuffle.setImageResource(R.drawable.shuffle_focussed);
                } else {
                    shuffle.setImageResource(R.drawable.shuffle);
                }

                writePref();
            }
        });

        download = rootView.findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_dwnld();
            }
        });


        // Set on the shared MediaPlayer, so it replaces any listener a previous player fragment
        // left there and stays after this one detaches.
        MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                play_stop.setImageResource(R.drawable.play);

                // With repeat on, the index is left as is, so playAudio below replays the same
                // track.
                if (!isRepeat) {
                    if (isShuffle) {
                        // Shuffle picks any index in 0..pList.length-1 (nextInt(n) returns
                        // 0..n-1), so the same track can be chosen again. In local mode the draw
                        // is repeated until an ".mp3" entry is hit, as in nextSong.
                        do {
                            MainActivity.currentSongIndex = new Random().nextInt(pList.length);
                        } while (player_mode == MODE_LOCAL && !(pList[MainActivity.currentSongIndex].endsWith(".mp3")));
                    } else {
                        // Sequential advance wraps from the last entry to 0; with 5 entries, index
                        // 4 becomes 0.
                        if (MainActivity.currentSongIndex < pList.length - 1) {
                            MainActivity.currentSongIndex++;
                        } else {
                            MainActivity.currentSongIndex = 0;
                        }
                    }
                }

                if (!isDetach) {
                    playAudio();
                }
            }
        });

    }


    /**
     * commit writes synchronously; the keys match those read in getPref.
     */
    public void writePref() { //to write in shared pref.
        SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean("repeat", isRepeat);
        editor.putBoolean("shuffle", isShuffle);
        editor.commit();
    }

    public void get_player_state() { //to get the status of player, when player fragment is created

        getPref();
        if (isRepeat) {
            repeat.setImageResource(R.drawable.repeat_focussed);
        } else {
            repeat.setImageResource(R.drawable.repeat);
        }
        if (isShuffle) {
            shuffle.setImageResource(R.drawable.shuffle_focussed);
        } else {
            shuffle.setImageResource(R.drawable.shuffle);
        }

        try {

            // The play/pause icon mirrors the shared player, which may still be playing from an
            // earlier fragment.
            if (MainActivity.mediaPlayer != null) //if instance exists
            {
                if (MainActivity.mediaPlayer.isPlaying()) {
                    play_stop.setImageResource(R.drawable.pause);
                } else {
                    play_stop.setImageResource(R.drawable.play);
                }
            }

            // The timer starts only when a track is loaded, playing or paused, so getDuration and
            // getCurrentPosition refer to it.
            if (MainActivity.mediaPlayer != null && (MainActivity.mediaPlayer.isPlaying() || MainActivity.player_pause)) {
                setTimer();
            }

        } catch (Exception e) {
            Log.e(getActivity().getString(R.string.dir_name), "Error accessing mediaplayer instance in get_player_state:" + e);
        }

        // Local tracks are already on disk, so the download button is hidden.
        if (player_mode == MODE_LOCAL) { //local mode
            download = rootView.findViewById(R.id.download);
            download.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Both flags default to false when never saved.
     */
    public void getPref() { //to get state of repeat, shuffle

        SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
        isRepeat = sp.getBoolean("repeat", false);
        isShuffle = sp.getBoolean("shuffle", false);

    }

    /**
     * MODE_PLAYER reopens the screen over the current playback, so it does not restart it; online
     * and local modes start the selected track at once.
     */
    public void first_play() { //to set player at the start, when its fragment is created.
        if (player_mode != MODE_PLAYER) { //mode is online or local
            playAudio();
            play_stop.setImageResource(R.drawable.pause);
            MainActivity.player_pause = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MainActivity.isPlayer = true;
        isDetach = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        //set static var stopDwnld to true if downloading. no need to check if downloading
        MainActivity.stopDwnld = true; // will stop download only if there is some
        MainActivity.isPlayer = false;
        isDetach = true;

        // The interstitial loaded in onCreate is shown on leaving, unless a rewarded video was
        // completed in this fragment.
        if (MainActivity.mInterstitialAd.isLoaded() && !rewardAdShown) {
            MainActivity.mInterstitialAd.show();
        }
    }

    //to play previous song in the list when previous button is clicked
    public void prevSong() {

        // Steps back and wraps to the last entry (with 5 entries, index 0 becomes 4); in local
        // mode it keeps stepping until the name ends in .mp3.
        do {
            if (MainActivity.currentSongIndex > 0) {
                MainActivity.currentSongIndex -= 1;
            } else {
                MainActivity.currentSongIndex = pList.length - 1;
            }
        } while (player_mode == MODE_LOCAL && !(pList[MainActivity.currentSongIndex].endsWith(".mp3")));

        set_img_title();
        // Plays only when the player was set up before; otherwise just the title changes, and the
        // next play press starts the new index through playAudio.
        if (MainActivity.player_init) {
            playAudio();
        }
    }

    public void nextSong() {
        //to play next song in the list when next button is clicked

        if (!isShuffle) {
            do {
                if (MainActivity.currentSongIndex < (pList.length - 1)) {
                    MainActivity.currentSongIndex += 1;
                } else {
                    MainActivity.currentSongIndex = 0;
                }
            } while (player_mode == MODE_LOCAL && !(pList[MainActivity.currentSongIndex].endsWith(".mp3")));
        } else {

            do {
                MainActivity.currentSongIndex = new Random().nextInt(pList.length);
            } while (player_mode == MODE_LOCAL && !(pList[MainActivity.currentSongIndex].endsWith(".mp3")));
        }

        set_img_title();
        if (MainActivity.player_init) {
            playAudio();
        }
    }

    public void handle_play_stop() { // to start or stop songs when play button is clicked

        try {
            // Three cases: a playing track is paused, a player never prepared is started through
            // playAudio, and a prepared but paused player is resumed.
            if (MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.pause();
                play_stop.setImageResource(R.drawable.play);
                MainActivity.player_pause = true;

            } else if (!MainActivity.player_init) {
                playAudio();
                MainActivity.player_pause = false;

            } else {
                // While prepareAsync is pending the buffering bar is shown, and MediaPlayer does
                // not allow start before preparation ends, so the press is ignored.
                if (!prog_bar_buffering.isShown()) {//for online, wait till buffering is over to start
                    MainActivity.mediaPlayer.start();
                    play_stop.setImageResource(R.drawable.pause);
                    MainActivity.player_pause = false;
                }
            }
        } catch (Exception e) {
            Log.e(getActivity().getString(R.string.dir_name), "Error accessing media player instance in handle_play_stop:" + e);
        }
    }

    public void playAudio() {
        //to start/resume media player after previous/next is clicked or if it is fragment is started from main screen.

        //get file to play
        switch (player_mode) {
            case MODE_LOCAL:
                playAudioLocal();
                break;

            case MODE_ONLINE:
                playAudioOnline();
                break;

            case MODE_PLAYER: //reopened player: its playlist may be the downloads one
                if (MainActivity.currentPlaylist == MODE_LOCAL) {
                    playAudioLocal();
                    break;
                }

            default: //online mode
                playAudioOnline();
                break;
        }

        // The title is refreshed after each play so it matches the new currentSongIndex.
        set_img_title();

    }

    public void playAudioOnline() {// function called when playing audio file from internet.

        if (connAvailable()) { //if connected to internet

            try {
                String url = pList[MainActivity.currentSongIndex];

                // reset returns the shared player to the idle state, where setDataSource is
                // accepted, dropping any track it held.
                MainActivity.mediaPlayer.reset();

                MainActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //audio stream
                MainActivity.mediaPlayer.setDataSource(url);


                MainActivity.mediaPlayer.setOnPreparedListener(this);
                // Preparation is asynchronous and onPrepared starts playback, so the pause icon
                // and player_init are set ahead of it.
                MainActivity.mediaPlayer.prepareAsync();

                prog_bar_buffering.setVisibility(View.VISIBLE);
                MainActivity.player_init = true; //to set that mediaplayer is initialised.
                play_stop.setImageResource(R.drawable.pause);

            } catch (IOException e) {
                Log.e(getActivity().getString(R.string.dir_name), "Error playing media");
                play_stop.setImageResource(R.drawable.play);
            }

        } else {//for no internet connection
            // Without Wi-Fi or cellular nothing is reset, so any current track keeps its state.
            Toast.makeText(getActivity(), R.string.net_err, Toast.LENGTH_SHORT).show();
        }

    }

    public void playAudioLocal() {
        try {
            // Files live in the app's external files folder under the dir_name subfolder, the same
            // path list_Files scans and file_exists checks.
            String url = getActivity().getExternalFilesDir(null) + File.separator + getActivity().getString(R.string.dir_name)
                    + File.separator + pList[MainActivity.currentSongIndex];

            MainActivity.mediaPlayer.reset();

            MainActivity.mediaPlayer.setDataSource(url);
            MainActivity.mediaPlayer.setOnPreparedListener(this);
            MainActivity.mediaPlayer.prepareAsync();

            prog_bar_buffering.setVisibility(View.VISIBLE); //until onPrepared, as online
            MainActivity.player_init = true; //to set that mediaplayer is initialised.
            play_stop.setImageResource(R.drawable.pause);

        } catch (IOException e) {
            Log.e(getActivity().getString(R.string.dir_name), "Error playing media");
            play_stop.setImageResource(R.drawable.play);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The argument is the shared player that just finished prepareAsync.
        mediaPlayer.start();
        prog_bar_buffering.setVisibility(View.INVISIBLE); //not visible after starting
        setTimer();
    }

    public void setTimer() {

        // Position and duration are in milliseconds; the seek bar max is the duration, so progress
        // maps one to one onto playback time.
        startTime = MainActivity.mediaPlayer.getCurrentPosition(); //set only after played for some time.
        start_tv.setText(time_format(startTime));
        finalTime = MainActivity.mediaPlayer.getDuration();
        end_tv.setText(time_format(finalTime));

        seekbar.setMax((int) finalTime);
        seekbar.setProgress((int) startTime);
        // UpdateSongTime re-posts itself every 100 ms. A queued one is removed first, so calls
        // from get_player_state and onPrepared keep a single chain; onDestroy ends it.
        myHandler.removeCallbacks(UpdateSongTime);
        myHandler.postDelayed(UpdateSongTime, 100);

    }

    /**
     * Updates only the elapsed label and seek bar; any exception skips the repost at the end and
     * so ends the chain.
     */
    private Runnable UpdateSongTime = new Runnable() {

        @Override
        public void run() {
            try {

                startTime = MainActivity.mediaPlayer.getCurrentPosition();

                start_tv.setText(time_format(startTime));

                seekbar.setProgress((int) startTime);

                myHandler.postDelayed(this, 100);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Splits milliseconds into hours, minutes and seconds; only seconds are zero padded, and hours
     * appear only when non-zero. For example, 3723000 ms gives 1, 2 and 3 and returns 1:2:03,
     * while 65000 ms returns 1:05.
     */
    public String time_format(double msTime) {//function to get time in string as hh:mm:ss
        String time_t = "";
        int hours_left, mins_left, secs_left;
        hours_left = (int) msTime / (60 * 60 * 1000);
        mins_left = (int) (msTime % (60 * 60 * 1000)) / (60 * 1000);
        secs_left = (int) ((msTime % (60 * 60 * 1000)) % (60 * 1000)) / 1000;

        if (hours_left > 0) {
            time_t = hours_left + ":" + mins_left + ":";
        } else {
            time_t = mins_left + ":";
        }
        time_t += (secs_left < 10) ? ("0" + secs_left) : ("" + secs_left);
        return time_t;

    }

    public void dialog_dwnld() {

        AlertDialog.Builder dialog_dwnld = new AlertDialog.Builder(getActivity());

        // The shared static state picks the dialog: offer a download, or offer to cancel a running
        // one.
        if (!dwnld_btn_state) { //btn state is download
            dialog_dwnld.setMessage(R.string.dialog_dwnld)
                    .setPositiveButton(R.string.choice_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // With a loaded rewarded video the download waits for
                            // onRewardedVideoCompleted, so closing the ad before it completes
                            // starts no download; without a loaded ad the download begins at once.
                            if (mRewardedVideoAd.isLoaded()) {
                                mRewardedVideoAd.show();
                            } else {
                                download_file();
                            }

                        }
                    })

                    .setNegativeButton(R.string.choice_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setTitle(R.string.dwnld);
        } else {
            dialog_dwnld.setMessage(R.string.dialog_cancel)
                    .setPositiveButton(R.string.choice_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            cancel_dwnld();
                        }
                    })

                    .setNegativeButton(R.string.choice_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setTitle(R.string.dwnld);
        }

        AlertDialog dialog = dialog_dwnld.create();
        dialog.show();

    }

    public void download_file() {
        // Checks run in order: file already saved, network present, no download already running;
        // only then does the button switch to cancel and the task start.
        if (!file_exists()) { //file does not exists in external storage

            if (connAvailable()) {

                if (!(dwnld_btn_state)) {//if download btn state is download
                    download.setImageResource(R.drawable.cancel);
                    dwnld_btn_state = true; //change download btn state

                    mProgress = rootView.findViewById(R.id.progress_bar);
                    mProgress.setVisibility(View.VISIBLE);

                    // The task gets the genre and song index as they are at this moment, plus the
                    // progress bar and download button views.
                    new SaveToSDTask(getActivity(), MainActivity.genre_index, MainActivity.currentSongIndex, mProgress, download).execute();
                }
            } else {
                Toast.makeText(getActivity(), R.string.net_err, Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.file_exists), Toast.LENGTH_SHORT).show();
        }

    }

    private void cancel_dwnld() {
        // Only raises the shared stop flag and restores the icon and state; the running task is
        // not touched here.
        MainActivity.stopDwnld = true;
        dwnld_btn_state = false; //change state to download
        download.setImageResource(R.drawable.download_small);
    }

    /**
     * True only when the active network has Wi-Fi or cellular transport; other transports, no
     * active network, or no service return false. API 23 and up uses NetworkCapabilities, and
     * older versions use the NetworkInfo type.
     */
    public boolean connAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)//marshmallow and above
        {
            if (connectivityManager != null) {
                NetworkCapabilities netCap = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (netCap != null) {
                    if (netCap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                        return true;
                    else if (netCap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                        return true;
                    else
                        return false;
                } else
                    return false;
            } else
                return false;

        } else {
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null)//connected or connecting
                {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    } else
                        return false;
                } else
                    return false;

            } else
                return false;
        }


    }

    /**
     * Local mode checks the listed file name itself; online mode checks the name from
     * Lists.audio_save_name for the current genre and index.
     */
    public boolean file_exists() { //checks if file already exists in directory
        File file;

        if (player_mode == MODE_LOCAL) {

            file = new File(getContext().getExternalFilesDir(null) + File.separator + getActivity().getString(R.string.dir_name)
                    + File.separator + pList[MainActivity.currentSongIndex]);

        } else {
            file = new File(getContext().getExternalFilesDir(null) + File.separator + getActivity().getString(R.string.dir_name)
                    + File.separator +
                    Lists.audio_save_name[MainActivity.genre_index][MainActivity.currentSongIndex]);
        }
        if (file.exists()) //if file exist
            return true;
        else
            return false;
    }


    /**
     * Returns every entry name in the folder in listFiles order, an empty list for an empty
     * folder, and null when the folder is missing or an exception is caught.
     */
    public ArrayList<String> list_Files() { //function to list files in the directory.

        ArrayList<String> myList = null;
        try {
            String path = getContext().getExternalFilesDir(null) + File.separator
                    + getActivity().getString(R.string.dir_name);

            File f = new File(path);
            if (f.exists()) {
                File file[] = f.listFiles();
                myList = new ArrayList<>();
                if (file.length > 0) {
                    for (int i = 0; i < file.length; i++) {
                        myList.add(file[i].getName());
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return myList;
    }


    @Override
    public void onResume() {
        // Forwards the resume to the rewarded ad and loads a new one on each resume.
        mRewardedVideoAd.resume(getContext());
        super.onResume();
        loadRewardedVideoAd();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(getContext());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Ends the UpdateSongTime chain so it stops touching this fragment's views; the shared
        // player is left playing.
        myHandler.removeCallbacks(UpdateSongTime);
        mRewardedVideoAd.destroy(getContext());
        super.onDestroy();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_ad_unit_id),
                new AdRequest.Builder().build());
    }


    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
        //using handle-play-stop as background audio needs to stop
        try {
            // pausedForAd records that the ad, not the user, paused the audio; handle_play_stop
            // then takes its pause branch.
            if (MainActivity.mediaPlayer.isPlaying()) {
                pausedForAd = true;
                handle_play_stop();
            }
        } catch (Exception e) {
            Log.e(getActivity().getString(R.string.dir_name), "Error accessing media player instance in handle_play_stop:" + e);
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        try {
            // Closing the ad resumes only the audio that onRewardedVideoStarted paused.
            if (pausedForAd && !MainActivity.mediaPlayer.isPlaying()){
                pausedForAd = false;
                handle_play_stop();
            }
        }
        catch (Exception e) {
            Log.e(getActivity().getString(R.string.dir_name), "Error accessing media player instance in handle_play_stop:" + e);
        }

        // Loads the next ad so a later download can show one.
        loadRewardedVideoAd();

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completing the video sets the flag that suppresses the interstitial, then starts the
        // download.
        rewardAdShown = true;
        download_file();
    }
}
