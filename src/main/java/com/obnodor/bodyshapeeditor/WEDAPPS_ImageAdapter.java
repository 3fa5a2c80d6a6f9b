/*
 * A grid adapter that shows one image file per path as a square half the screen width, with a
 * border image of the same size laid over it. Screen size is read once in the constructor from the
 * system resources, and getView decodes the file each time a cell is bound.
 */
package com.obnodor.bodyshapeeditor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class WEDAPPS_ImageAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    ArrayList<String> array;
    int width,height;
    private Activity activity;

    /**
     * Uses the system display metrics, not the activity's, e.g. a 1080 px wide screen gives 540 x
     * 540 cells.
     */
    public WEDAPPS_ImageAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.array = paths;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

    }

    public int getCount() {
        return array.size();
    }

    /**
     * Returns the position itself, not the path.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // Reuses a recycled cell when given one; only a new cell is inflated.
        if (convertView == null)
            vi = inflater.inflate(R.layout.wedapps_activity_grid_layout, null);

        ImageView img_thumb = (ImageView) vi.findViewById(R.id.image);
        ImageView imgBorder = (ImageView) vi.findViewById(R.id.imgBorder);
        // Decoded at full size with no sampling on every bind; a file that cannot be decoded gives
        // null, and the cell shows no image.
        Bitmap bitmap = BitmapFactory.decodeFile(array.get(position));
        img_thumb.setLayoutParams(new RelativeLayout.LayoutParams(width/2,width/2));
        img_thumb.setScaleType(ImageView.ScaleType.FIT_XY);
        img_thumb.setPadding(5,5,5,5);

        imgBorder.setLayoutParams(new RelativeLayout.LayoutParams(width/2,width/2));
        imgBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imgBorder.setPadding(5,5,5,5);

        img_thumb.setImageBitmap(bitmap);
        return vi;

    }

}
