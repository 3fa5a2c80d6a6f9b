/*
 * Adapter for a RecyclerView of sticker thumbnails, each decoded from the assets file at folder()
 * plus the name at that position in imgsticker. Tapping a cell passes its position to the hosting
 * editor through select, so the context given to the constructor must be a WEDAPPS_PhotoEditor or
 * the cast fails on click. Subclasses can change the asset folder and the selection call by
 * overriding folder and select.
 */
package com.obnodor.bodyshapeeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WEDAPPS_FlowerStickerAdapter extends RecyclerView.Adapter<WEDAPPS_FlowerStickerAdapter.ViewHolder> {

    ArrayList<String> arrlst1;
    /**
     * Both fields are shared by every bind and overwritten each time, so they only ever hold the
     * latest thumbnail and stream.
     */
    Bitmap thumbnail=null;
    InputStream is;
    String[] imgsticker;
    Context con;
    public WEDAPPS_FlowerStickerAdapter(Context con, String[] imgsticker) {
        this.imgsticker = imgsticker;
        this.con = con;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.wedapps_flower_cardview,parent,false);
            return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {
            // For example, "Flower/" plus "rose.png" opens "Flower/rose.png"; the asset is decoded
            // again on every bind with no caching, and a missing asset leaves the cell's previous
            // image in place.
            is=con.getAssets().open(folder()+imgsticker[position]);
            thumbnail = BitmapFactory.decodeStream(is);
            is.close();
            holder.image.setImageBitmap(thumbnail);


        } catch (IOException e) {
            e.printStackTrace();
        }

        // The listener is replaced on every bind and captures this bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select((WEDAPPS_PhotoEditor) con, position);

            }
        });
    }

    /**
     * The assets folder the thumbnails come from; the other sticker adapters name their own.
     */
    String folder() {
        return "Flower/";
    }

    void select(WEDAPPS_PhotoEditor photoEditor, int position) {
        photoEditor.setStickerFlower(position);
    }

    @Override
    public int getItemCount() {
        // The item count is the length of the name array, one cell per asset name.
        return imgsticker.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ViewHolder(View vie) {
            super(vie);
            image = (ImageView) vie.findViewById(R.id.imgflower);

        }
    }
}
