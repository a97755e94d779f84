/*
 * Downloads one audio item, picked by two indexes into the Lists tables, into a folder under the
 * app's external files directory, away from the UI thread. doInBackground runs getFile, which
 * streams the response into the file in 1 KB chunks, moves the progress bar and checks the static
 * MainActivity.stopDwnld flag between chunks to stop early. Failures are recorded in the err field
 * rather than in the result, which is always null. onPostExecute reads err and the stop flag to
 * pick a toast, then resets the progress bar, the button image and the shared flags.
 */
package com.elvania.shiva;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SaveToSDTask extends AsyncTask<Void, String, String> {
    private Context context;
    private int genre_index, aud_index;
    private boolean set_ringtone = false;
    /**
     * Set on the worker thread in getFile and read in onPostExecute, which AsyncTask runs only
     * after doInBackground has returned.
     */
    private boolean err = false;
    ProgressBar mProgress;
    private ImageButton download;
    private TextView tv;

    public SaveToSDTask(Context aContext, int genre_index, int aud_index, ProgressBar mProgress, ImageButton download) {

        this.genre_index = genre_index;
        this.aud_index = aud_index;
        this.context =  aContext;
        this.mProgress = mProgress;
        this.download = download;
    }
    @Override
    protected String doInBackground(Void... params) {
        getFile();
        return null;
    }
    @Override
    protected void onPostExecute(String result) {

        // An error toast wins over both the cancelled and the completed messages.
        if (err) {
            Toast.makeText(context, R.string.err_saved, Toast.LENGTH_SHORT).show();
        }
        else {
            // The stop flag is still set here because it is cleared only further down, so a
            // download stopped by the user reports as cancelled.
            if (MainActivity.stopDwnld) {
                Toast.makeText(context, context.getString(R.string.cancelled), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(context, context.getString(R.string.dwnld_comp), Toast.LENGTH_SHORT).show();
            }
        }
        mProgress.setProgress(0);
        mProgress.setVisibility(View.INVISIBLE);
        download.setImageResource(R.drawable.download_small);
        // The shared cancel flag and the button state are reset here on the UI thread, so the next
        // download does not stop at once and the next tap on the button starts it.
        MainActivity.stopDwnld = false;
        MediaplayerFragment.dwnld_btn_state = false;
        super.onPostExecute(null);
    }

    /**
     * Any exception sets err, deletes the partial file and closes the streams and the connection;
     * on success the connection is closed before the streams.
     */
    private void getFile() {
        InputStream in = null;
        OutputStream out = null;
        long total = 0;
        HttpURLConnection connection = null;
        File f;
        try {
            URL url = new URL(Lists.audio_links[genre_index][aud_index]);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // This is -1 when the server sends no length; it is the denominator of the progress
            // percentage below.
            int fileLength = connection.getContentLength();

            // The folder path is the external files directory, a separator and the dir_name
            // string; the result of mkdirs is ignored, so a folder that already exists is fine.
            f = new File((context.getExternalFilesDir(null) + File.separator)  + context.getString(R.string.dir_name));
            //create new directory to save
            f.mkdirs();

            in = new BufferedInputStream(url.openStream(), 8192);

            // Opening the FileOutputStream replaces any earlier file saved under the same name.
            out = new FileOutputStream((context.getExternalFilesDir(null) + File.separator) + context.getString(R.string.dir_name) + File.separator + Lists.audio_save_name[genre_index][aud_index]);

            byte[] data = new byte[1024];
            int count = 0;

            while ((count =  in.read(data)) != -1) {
                // The flag is checked after each read, so the chunk that was just read is not
                // written when stopping.
                if (MainActivity.stopDwnld){
                    break;
                }

                total = total + count;
                // Multiplying before dividing keeps whole percents, and total is a long, so it
                // cannot overflow: 3000 of 12000 bytes gives 3000 * 100 / 12000 = 25.
                mProgress.setProgress((int) (total * 100 / fileLength));
                out.write(data, 0, count);
            }
            connection.disconnect();
            out.flush();
            out.close();
            in.close();
            // The file is kept if the stop request arrived only after every byte was counted.
            if (MainActivity.stopDwnld && total != fileLength){
                f = new File((context.getExternalFilesDir(null) + File.separator) + context.getString(R.string.dir_name) + File.separator + Lists.audio_save_name[genre_index][aud_index]);
                f.delete();
            }
        } catch (Exception e) {
            Log.e("saving.error", e.toString());
            err = true;
            if (out != null) { // a partial file would pass for a saved song
                new File((context.getExternalFilesDir(null) + File.separator) + context.getString(R.string.dir_name) + File.separator + Lists.audio_save_name[genre_index][aud_index]).delete();
            }
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (Exception e2) {
            }
            if (connection != null) connection.disconnect();
        }

    }
}
