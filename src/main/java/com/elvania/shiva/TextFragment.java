/*
 * Shows an asset text file, named in the fragment arguments, as HTML with tappable links over a
 * faint scroll background. onCreate copies the name out of the arguments. onCreateView then reads
 * the asset line by line and passes the whole text to Html.fromHtml.
 */
package com.elvania.shiva;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TextFragment extends Fragment {
    private String file_name;
    View rootView;

    public TextFragment() {
    }

    /**
     * The file name is kept in the arguments, so a fragment the system re-creates through the
     * no-argument constructor reads the same file.
     */
    public TextFragment(String file_name) {
        Bundle args = new Bundle();
        args.putString("file_name", file_name);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on the arguments set by the one-argument constructor.
        file_name = getArguments().getString("file_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_text, container, false);

        View scroll_view = rootView.findViewById(R.id.scroll_view);
        // Drawable alpha runs from 0 to 255, so 30 leaves the background at about 12% opacity (30
        // / 255 ≈ 0.118).
        scroll_view.getBackground().setAlpha(30);

        StringBuilder returnString = new StringBuilder();
        BufferedReader input = null;
        try {

            input = new BufferedReader
                    (new InputStreamReader(getContext().getAssets().open(file_name)));

            String line = "";
            while ((line = input.readLine()) != null) {
                // readLine strips line ends, so a newline is added back after each line.
                // Html.fromHtml treats it as whitespace, so visible breaks must come from HTML
                // tags.
                returnString.append(line).append('\n');
            }
        }
        catch (IOException e) {
            // After a read failure, whatever text was read before the error is still shown below,
            // even if it is empty.
            Toast.makeText(getContext(), "Error reading file!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException e2) {
                // close failures are ignored
            }
        }


        TextView text_view = rootView.findViewById(R.id.file_text);
        text_view.setText(Html.fromHtml(returnString.toString()));
        // Without this movement method, links produced by fromHtml would show up but could not be
        // tapped.
        text_view.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }
}
