package com.qualeNor.faceeditor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;

public class WEDAPPS_ImageAdapter extends BaseAdapter {
    ArrayList<File> files;

    public WEDAPPS_ImageAdapter(Activity activity, ArrayList<File> files) {
        this.files = files;
    }

    public void setFileList(ArrayList<File> files) {
        this.files = files;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
