/*
 * Lists the files saved in the app's download folder and hands the tapped one to the hosting
 * activity. onAttach checks that the host implements OnDwnldItemSelectedListener, and onCreateView
 * inflates the layout. onStart rebuilds the list each time the fragment starts, so dList and the
 * adapter follow the folder's current contents.
 */
package com.elvania.shiva;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

public class DownloadsFragment extends Fragment {
    ArrayList<String> dList;
    ListView listView;
    OnDwnldItemSelectedListener mCallback;
    View rootView;
    int selected_frag;

    public interface OnDwnldItemSelectedListener {
        void onDwnldItemSelected(ArrayList<String> dList, int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_downloads, container, false);
        return this.rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.mCallback = (OnDwnldItemSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDwnldItemSelectedListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        list_Files();
    }

    public void list_Files() {
        try {
            // The folder is the dir_name subfolder of the app's external files directory, joined
            // with the platform separator.
            String directory_path = getContext().getExternalFilesDir(null) + File.separator + getActivity().getString(R.string.dir_name);
            File directory = new File(directory_path);
            // Rows of an earlier pass go first, so files deleted while away are not shown.
            this.listView = getActivity().findViewById(R.id.list);
            this.listView.setAdapter(null);
            if (directory.exists()) {
                File[] fList = directory.listFiles();
                // dList is replaced rather than appended to, so names from an earlier onStart
                // don't linger. The click listener reads this field at tap time and so always sees
                // the latest list.
                this.dList = new ArrayList<>();
                if (fList.length > 0) {
                    for (int x = 0; x < fList.length; x++) {
                        // Only bare names are stored, in whatever order listFiles returns them.
                        this.dList.add(fList[x].getName());
                    }
                    ((TextView) getActivity().findViewById(R.id.tv_path)).setText(getActivity().getString(R.string.dir_name) + " :");
                    // The adapter is built over dList itself, so the row at position n and
                    // dList.get(n) name the same file.
                    ListAdapter listAdapter = new ListAdapter(getActivity(), this.dList);
                    this.listView.setAdapter(listAdapter);
                    // The listener is attached only when files exist; an empty or absent folder
                    // leaves no adapter and no rows to click.
                    setListener();
                } else {
                    ((TextView) getActivity().findViewById(R.id.tv_path)).setText(R.string.no_dwnld);
                }
            } else {
                ((TextView) getActivity().findViewById(R.id.tv_path)).setText(R.string.no_dwnld);
            }
        } catch (Exception e) {
            // Any failure while listing is printed and swallowed, leaving the path text as it
            // was.
            e.printStackTrace();
        }
    }

    public void setListener() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Sends the whole list plus the tapped index; for example, position 2 with three
                // files selects the third name.
                DownloadsFragment.this.mCallback.onDwnldItemSelected(DownloadsFragment.this.dList, position);
            }
        });
    }
}
