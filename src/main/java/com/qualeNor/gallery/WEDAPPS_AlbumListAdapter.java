/*
 * Supplies one grid cell per entry in imgAlbumList. getView reuses cells through ViewHolder, sizes
 * them from screen metrics and loads each thumbnail with Glide from
 * WEDAPPS_GalleryActivity.albumFilePath. isImgFile picks the cell content: a check mark driven by
 * state (set through setState), or the album name and file count. callAsync separately loads a
 * MediaStore micro thumbnail off the main thread into the shared cache.
 */
package com.qualeNor.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnodor.bodyshapeeditor.R;
import com.obnodor.bodyshapeeditor.WEDAPPS_GalleryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class WEDAPPS_AlbumListAdapter extends BaseAdapter {

	Bitmap bitmap;
	BitmapFactory.Options options;
	int columnIndex;
	private WEDAPPS_Cache mCache;
	int IMAGE_RESOLUTION = 2;
	/**
	 * One selection flag per position, read by getView in image mode and written by setState; it
	 * must be assigned, with at least getCount() entries, before either runs.
	 */
	boolean[] state;
	Context context;
	WindowManager wm;
	Display display;
	ArrayList<String> imageFilePathArrayList;
	Drawable colorDrawable;
	Boolean isImgFile;
	float scale;
	int screenWidth;
	ArrayList<WEDAPPS_ImageAlbum> imgAlbumList;
	ArrayList<HashMap<String, String>> songsListData;
	List<HashMap<String, String>> mOriginalNames;

	public WEDAPPS_AlbumListAdapter(Context context,
			ArrayList<String> imageFilePathArrayList, WEDAPPS_Cache mCache,
			Boolean isImgFile, ArrayList<WEDAPPS_ImageAlbum> imgAlbumList) {

		this.imageFilePathArrayList = imageFilePathArrayList;
		this.imgAlbumList = imgAlbumList;
		this.isImgFile = isImgFile;
		this.context = context;
		scale = context.getResources().getDisplayMetrics().density;
		colorDrawable = context.getResources().getDrawable(
				R.drawable.color_drawable);

		wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();

		this.mCache = mCache;
		// inSampleSize 2 makes BitmapFactory decode at half width and height, a quarter of the
		// pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = IMAGE_RESOLUTION;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only new cells are inflated and sized; a recycled cell keeps its holder and params,
		// found again through its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wedapps_folder_thumb, null);

			holder = new ViewHolder();
			holder.thumbImage = (ImageView) convertView
					.findViewById(R.id.image_thumbil);
			holder.root = (LinearLayout) convertView.findViewById(R.id.root);

			// Full screen width, since widthPixels*1080/1080 is widthPixels; in integer math the
			// height on a 1080x1920 screen is 1920*(540-50)/1920 = 490 px.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(context.getResources().getDisplayMetrics().widthPixels * (1080) / 1080),
					(context.getResources().getDisplayMetrics().heightPixels * (screenWidth / 2 - 50) / 1920));
			holder.root.setLayoutParams(params);

			holder.av = (ImageView) convertView.findViewById(R.id.av);

			// Both sides scale screenWidth/3 by a screen ratio; on 1080x1920 each comes to
			// 1080*360/1080 = 360 px.
			params = new RelativeLayout.LayoutParams(
					(context.getResources().getDisplayMetrics().widthPixels * (screenWidth / 3) / 1080),
					(context.getResources().getDisplayMetrics().heightPixels * (screenWidth / 3) / 1920));
			holder.av.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(
					(context.getResources().getDisplayMetrics().widthPixels * (screenWidth / 3) / 1080),
					(context.getResources().getDisplayMetrics().heightPixels * (screenWidth / 3) / 1920));
			// Same size as av, but centered in its parent.
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.thumbImage.setLayoutParams(params);

			holder.albumName = (TextView) convertView
					.findViewById(R.id.album_name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		convertView
				.findViewById(android.support.v4.R.id.text)
				.setVisibility(View.VISIBLE);
		// The path is taken from the static albumFilePath list, not imgAlbumList, so that list
		// must be at least as long as getCount().
		Glide.with(context)
				.load(WEDAPPS_GalleryActivity.albumFilePath
						.get(position).toString()).asBitmap()
				.into(holder.thumbImage);
		int no_of_subFiles = imgAlbumList.get(position).getNo_of_subFiles();
		// Image mode clears the count, hides the name and shows the check mark only when
		// state[position] is true; album mode shows the name and a count such as "( 5 )" for five
		// files.
		if (isImgFile) {
			holder.count.setText("");
			ImageView av = (ImageView) convertView
					.findViewById(R.id.image_selection_check);
			if (state[position]) {
				av.setVisibility(View.VISIBLE);
			} else {
				av.setVisibility(View.INVISIBLE);
			}
			holder.albumName.setVisibility(View.GONE);
		} else {

			holder.count.setText("( " + no_of_subFiles + " )");
			holder.albumName.setVisibility(View.VISIBLE);
			holder.albumName.setText(imgAlbumList.get(position).getAlbumName());
		}

		return convertView;
	}

	public static class ViewHolder {

		public ImageView thumbImage;
		public LinearLayout root;
		public TextView count;
		public TextView albumName;
		public ImageView av;
	};

	/**
	 * The decoded thumbnail is cached under the album name at position, then set as v's background
	 * only if v's tag, which must be an Integer, still equals position, so a view reused for
	 * another row meanwhile is left alone.
	 */
	void callAsync(final TextView textView, final ImageView v, final int imageID,
			int position) {
		android.os.AsyncTask<Integer, Void, Integer> task = new android.os.AsyncTask<Integer, Void, Integer>() {
			BitmapDrawable drawable;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected Integer doInBackground(Integer... params) {
				// The result goes into the adapter-wide bitmap field; tasks on the serial executor
				// below run one at a time, so each reads its own result.
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						context.getContentResolver(), imageID,
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
				if (bitmap != null)
					mCache.addBitmapToCache(
							imgAlbumList.get(params[0]).getAlbumName(), bitmap);
				drawable = new BitmapDrawable(bitmap);
				return params[0];
			}

			@Override
			protected void onPostExecute(Integer i) {
				if (((Integer) v.getTag()).equals(i)) {
					v.setBackgroundDrawable(drawable);
					v.setImageResource(0);
				}
				super.onPostExecute(i);
			}

		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
					new Integer[] { position });
		} else {
			task.execute(new Integer[] { position });
		}
	}

	public void setState(int position, boolean state) {
		this.state[position] = state;
	}

	@Override
	public int getCount() {
		return imgAlbumList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not an album object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
