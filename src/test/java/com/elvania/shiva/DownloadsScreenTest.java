/*
 * Opens the downloads screen from the options menu over files placed in the app's dir_name folder,
 * and checks its header, rows and icons, then plays downloads from it. save registers each empty
 * file with ShadowMediaPlayer so the player can prepare it, and tap finds a row by its text rather
 * than its position. menu and save are static so NowPlayingTest reuses them.
 */
package com.elvania.shiva;

import static com.elvania.shiva.PlayerTest.assertPlaying;
import static com.elvania.shiva.PlayerTest.click;
import static com.elvania.shiva.PlayerTest.drawable;
import static com.elvania.shiva.PlayerTest.idle;
import static com.elvania.shiva.PlayerTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The downloads screen, and playing a download from it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {
    MainActivity activity;
    File folder;

    @Before
    public void setUp() {
        activity = PlayerTest.launch();
        // The same folder DownloadTest expects downloads to be saved in.
        folder = new File(activity.getExternalFilesDir(null), activity.getString(R.string.dir_name));
    }

    /**
     * Idles so the fragment transaction the menu item starts has run before the test looks at the
     * screen.
     */
    static void menu(MainActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** Saves empty files of the given names in the downloads folder, each playable by the host. */
    static void save(File folder, String... names) throws IOException {
        // The folder does not exist after launch, as the first test relies on.
        folder.mkdirs();
        for (String name : names) {
            new File(folder, name).createNewFile();
            // Each file path gets the same 65-second media as the online links.
            PlayerTest.media(new File(folder, name).getPath());
        }
    }

    /** Taps the row of the given name. */
    void tap(String name) {
        // The downloads list has its own id, unlike the song list's android.R.id.list.
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(name)) {
                // The row view comes from the adapter, so the listener gets a real row as it would
                // from a touch.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // Fails rather than tapping nothing when the name is missing.
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void withNoFolderTheScreenSaysNoDownloads() {
        menu(activity, R.id.menu_downloads);
        assertEquals(activity.getString(R.string.no_dwnld), text(activity, R.id.tv_path));
    }

    @Test
    public void savedFilesAreListedWithTheirIcons() throws IOException {
        // The upper-case JPG is expected to get the image icon too, so extensions must match
        // regardless of case.
        save(folder, "a.mp3", "b.JPG", "c.txt");
        menu(activity, R.id.menu_downloads);
        assertEquals(activity.getString(R.string.dir_name) + " :", text(activity, R.id.tv_path));
        Map<String, Integer> icons = new HashMap<>();
        icons.put("a.mp3", R.drawable.icon_mp3);
        icons.put("b.JPG", R.drawable.icon_image);
        icons.put("c.txt", R.drawable.icon_file);
        ListView list = activity.findViewById(R.id.list);
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.listTitle)).getText().toString();
            // remove lets each title match once; an unexpected or repeated title gives null and
            // fails the test.
            assertEquals(drawable(activity, icons.remove(name)),
                    ((ImageView) row.findViewById(R.id.listImage)).getDrawable().getConstantState());
        }
    }

    @Test
    public void rowsOfFilesDeletedWhileAwayAreDropped() throws IOException {
        save(folder, "a.mp3");
        menu(activity, R.id.menu_downloads);
        // Deleting while the activity is stopped checks that the screen reloads the folder when it
        // comes back.
        PlayerTest.controller.pause().stop();
        new File(folder, "a.mp3").delete();
        PlayerTest.controller.restart().resume();
        idle();
        assertEquals(activity.getString(R.string.no_dwnld), text(activity, R.id.tv_path));
        assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getCount());
    }

    @Test
    public void tappingAnMp3PlaysItFromItsFile() throws IOException {
        save(folder, "a.mp3", "b.JPG", "c.txt", "d.mp3");
        menu(activity, R.id.menu_downloads);
        tap("a.mp3");
        assertPlaying(new File(folder, "a.mp3").getPath());
        assertEquals("a.mp3", text(activity, R.id.aarti_title));
        // A local file has nothing to download, so the button is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.download).getVisibility());

        // Next skips the JPG and the text file: the local playlist is expected to hold only the
        // mp3 files.
        click(activity, R.id.next);
        assertPlaying(new File(folder, "d.mp3").getPath());
        assertEquals("d.mp3", text(activity, R.id.aarti_title));
    }
}
