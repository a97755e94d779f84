/*
 * Renders each downloaded file name as a list row with a title and an icon chosen by file
 * extension. getView builds the row and delegates the icon choice to assignThumbToIV.
 */
package com.elvania.shiva;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ListAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final List<String> values;

    public ListAdapter(Context context, List<String> values) {
        super(context, R.layout.dwnld_list_item_view, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, so convertView is not reused. Passing false
        // leaves attaching the row to the ListView.
        View rowView = inflater.inflate(R.layout.dwnld_list_item_view, parent, false);
        TextView tv = rowView.findViewById(R.id.listTitle);
        ImageView iv = rowView.findViewById(R.id.listImage);
        tv.setText(this.values.get(position));
        assignThumbToIV(iv, this.values.get(position));
        return rowView;
    }

    public void assignThumbToIV(ImageView iv, String name) {
        // The suffix checks are case-sensitive and cover only all-lowercase or all-uppercase
        // forms: "a.MP3" gets icon_mp3, but "a.Mp3" falls through to icon_file.
        if (name.endsWith(".mp3") || name.endsWith(".MP3")) {
            iv.setImageResource(R.drawable.icon_mp3);
        } else if (name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".JPEG") || name.endsWith(".JPG")) {
            iv.setImageResource(R.drawable.icon_image);
        } else {
            iv.setImageResource(R.drawable.icon_file);
        }
    }
}
