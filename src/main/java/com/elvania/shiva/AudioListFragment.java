/*
 * Shows the tracks of one genre as a list and reports a tap to the hosting activity. onCreate
 * builds the rows from the static tables in Lists for genre_index. onAttach requires the host to
 * implement OnAudioSelectedListener, and onListItemClick forwards the genre and the tapped
 * position through that listener.
 */
package com.elvania.shiva;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioListFragment extends ListFragment {
    static final String ARG_aud_index = "aud_index";
    static final String ARG_genre_index = "genre_index";
    int genre_index;
    OnAudioSelectedListener mCallback;
    int selected_frag;

    public interface OnAudioSelectedListener {
        void onAudioSelected(int genre_index, int aud_index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each row map pairs the genre's image resource id with a title looked up from the string
        // id in audio_display. The image id is stored as a decimal string, which SimpleAdapter
        // binds to the ImageView, and every row of a genre shares that one image.
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < Lists.audio_display[this.genre_index].length; i++) {
            Map<String, String> data2 = new HashMap<>();
            data2.put("image", Integer.toString(Lists.genre_images[this.genre_index]));
            data2.put("title", getResources().getString(Lists.audio_display[this.genre_index][i]));
            data.add(data2);
        }
        String[] from = {"image", "title"};
        // The from keys map in order onto the two view ids: image to listImage, then title to
        // listTitle.
        SimpleAdapter adapter = new SimpleAdapter(getActivity().getBaseContext(), data, R.layout.aarti_list_item_view, from, new int[]{R.id.listImage, R.id.listTitle});
        setListAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here at attach time, with a
            // message naming it, rather than at the first tap.
            this.mCallback = (OnAudioSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnAudioSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // position equals the index into audio_display[genre_index], because rows were added in
        // that order.
        this.mCallback.onAudioSelected(this.genre_index, position);
        getListView().setItemChecked(position, true);
    }
}
