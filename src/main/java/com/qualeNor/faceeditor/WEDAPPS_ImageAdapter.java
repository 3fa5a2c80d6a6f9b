package com.qualeNor.faceeditor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnodor.bodyshapeeditor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The face crop screen's list of saved crops: one thumbnail of each file, read from the file each
 * time a row is shown, so a rewritten crop shows its new pixels.
 */
public class WEDAPPS_ImageAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<File> files;
    int size;

    public WEDAPPS_ImageAdapter(Activity activity, ArrayList<File> files) {
        this.activity = activity;
        this.files = files;
        // 180 px on the 1080 px wide design, inside the 214 px wide list.
        size = activity.getResources().getDisplayMetrics().widthPixels * 180 / 1080;
    }

    public void setFileList(ArrayList<File> files) {
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null)
            row = activity.getLayoutInflater().inflate(R.layout.wedapps_crop_thumb, parent, false);
        ImageView thumb = (ImageView) row.findViewById(R.id.crop_thumb);
        thumb.getLayoutParams().width = size;
        thumb.getLayoutParams().height = size;
        thumb.setImageBitmap(BitmapFactory.decodeFile(files.get(position).getAbsolutePath()));
        return row;
    }
}
