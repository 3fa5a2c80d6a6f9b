/*
 * Supplies grid cells for a gallery screen: each cell loads the path at its position in
 * imageFilePathArrayList through Glide and shows a check mark for selected paths. getCount comes
 * from imgAlbumList, while getView indexes both lists and the state array by the same position, so
 * all three must be at least that long. If the Glide call throws, the cell falls back to the
 * shared WEDAPPS_Cache keyed by album name. When that misses and the activity's grid is not
 * scrolling, callAsync loads a MediaStore micro thumbnail, resizes it, rounds its corners, caches
 * it and applies it only if the view's position tag still matches. Cell sizes scale from a
 * 1080x1920 reference to the screen.
 */
package com.qualeNor.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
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
public class WEDAPPS_ImageGridAdapter extends BaseAdapter {

	ArrayList<String> imageFilePathArrayList;
	ArrayList<WEDAPPS_ImageAlbum> imgAlbumList;
	Context context;
	int columnIndex;
	private WEDAPPS_Cache mCache;
	Boolean isImgFile;
	/**
	 * One flag per path, filled in the constructor and changed through setState; getView shows a
	 * check only where this flag is set.
	 */
	boolean[] state;
	int IMAGE_RESOLUTION = 2;
	WindowManager wm;
	Display display;
	int displayWidth;
	BitmapFactory.Options options;
	Drawable placeholder;
	/**
	 * Written by every callAsync task; from Honeycomb on they run one at a time on
	 * SERIAL_EXECUTOR, so they don't overlap on this field there.
	 */
	Bitmap bitmap = null;
	DisplayMetrics metrics;
	int screenwidth, screenheight;
	List<HashMap<String, String>> mOriginalNames;
	/**
	 * Rebound to the hidden LinearLayout of the most recently inflated cell.
	 */
	LinearLayout text;

	ArrayList<HashMap<String, String>> songsListData;

	/**
	 * Created once per inflated cell and kept as its plain tag, so recycled cells skip the
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		public TextView albumName;
		public TextView count;
		public ImageView folder_image;
		public ImageView thumbImage;
		public ImageView img_rhumb;
		public RelativeLayout main;

	}

	@SuppressLint("NewApi")
	public WEDAPPS_ImageGridAdapter(Context context,
			ArrayList<String> imageFilePathArrayList, WEDAPPS_Cache mCache,
			Boolean isImgFile, ArrayList<WEDAPPS_ImageAlbum> imgAlbumList) {

		this.imageFilePathArrayList = imageFilePathArrayList;
		this.imgAlbumList = imgAlbumList;
		this.isImgFile = isImgFile;
		this.context = context;

		// This is a snapshot of which paths are in the activity's selectedSlots. The context must
		// be a WEDAPPS_GalleryActivity, or the cast throws.
		state = new boolean[imageFilePathArrayList.size()];

		for (int i = 0; i < this.state.length; i++) {

			if (((WEDAPPS_GalleryActivity) this.context).selectedSlots
					.containsKey(imageFilePathArrayList.get(i))) {
				this.state[i] = true;
			} else {
				this.state[i] = false;
			}
		}

		// Installs a VM policy with no checks enabled, which replaces any earlier policy for the
		// whole process.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		displayWidth = display.getWidth();
		this.mCache = mCache;
		options = new BitmapFactory.Options();
		options.inSampleSize = IMAGE_RESOLUTION;

		// These pixel sizes drive both the cell size in getView and the bounds passed to
		// bitmapResize.
		metrics = context.getResources().getDisplayMetrics();
		screenwidth = metrics.widthPixels;
		screenheight = metrics.heightPixels;

	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		if (convertView == null) {
			vi = LayoutInflater.from(this.context).inflate(
					R.layout.wedapps_image_thumb, null);
			// Looked up by the support library's id and hidden in every newly inflated cell.
			text = (LinearLayout) vi.findViewById(android.support.v4.R.id.text);

			this.text.setVisibility(View.GONE);

			ViewHolder holder = new ViewHolder();
			holder.thumbImage = (ImageView) vi.findViewById(R.id.image_thumbil);
			holder.img_rhumb = (ImageView) vi.findViewById(R.id.img_rhumb);
			holder.main = (RelativeLayout) vi.findViewById(R.id.main);
			holder.albumName = (TextView) vi.findViewById(R.id.album_name);
			holder.count = (TextView) vi.findViewById(R.id.count);

			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.main
					.getLayoutParams();
			// Scales a 312-pixel cell from a 1080x1920 reference: on a 720x1280 screen this gives
			// 720*312/1080 = 208 wide and 1280*312/1920 = 208 high.
			layoutParams1.width = (screenwidth * 312) / 1080;
			layoutParams1.height = (screenheight * 312) / 1920;
			layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.main.setLayoutParams(layoutParams1);

			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.img_rhumb
					.getLayoutParams();
			layoutParams2.width = (screenwidth * 312) / 1080;
			layoutParams2.height = (screenheight * 312) / 1920;
			layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.img_rhumb.setLayoutParams(layoutParams2);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.thumbImage
					.getLayoutParams();
			layoutParams.width = (screenwidth * 312) / 1080;
			layoutParams.height = (screenheight * 312) / 1920;
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.thumbImage.setLayoutParams(layoutParams);

			vi.setTag(holder);

		}
		// Holds for both a new and a recycled view, since each inflated view gets its holder as
		// its tag above.
		final ViewHolder holder = (ViewHolder) vi.getTag();

		// Tags the view with its position so a late async result is applied only if the row still
		// shows it. The tag is keyed, as Glide keeps the view's plain tag for itself.
		holder.thumbImage.setTag(R.id.image_thumbil, Integer.valueOf(position));
		// Clears any image a recycled cell was showing before the new load starts.
		holder.thumbImage.setImageResource(R.drawable.imagepreview); // set some
																	// default
																	// thumbnail
		int imageId = (int) this.imgAlbumList.get(position)
				.getThumbId();

		// The catch covers only exceptions thrown by this call chain itself.
		try {
			Glide.with(context)
					.load(imageFilePathArrayList.get(position).toString())
					.asBitmap().into(holder.thumbImage);
		} catch (Exception e) {

			// Uses the album name at this position as key, the same key callAsync stores under.
			Bitmap cachedBitmap = this.mCache.getBitmapFromCache(this.imgAlbumList
					.get(position).getAlbumName());
			if (cachedBitmap != null) {
				holder.thumbImage.setImageBitmap(cachedBitmap);

				holder.thumbImage.setBackgroundColor(Color
						.parseColor("#e1e1e1"));
			}
			else if (!WEDAPPS_GalleryActivity.mIsGridScrolling) {
				// Left to the placeholder while the grid scrolls, so fast flings start no
				// MediaStore queries.
				callAsync(holder.albumName, holder.thumbImage,
						imageId, position);

			}

		}

		int count = this.imgAlbumList.get(position).getNo_of_subFiles();

		holder.count.setText("");
		// Looked up on every call because the holder does not keep it.
		ImageView imgView = (ImageView) vi
				.findViewById(R.id.image_selection_check);

		// Shares the thumbnail's layout params object, so the check covers the same scaled box.
		imgView.setLayoutParams(holder.thumbImage.getLayoutParams());

		// The check shows only when state is set and the path is still in the activity's
		// selectedSlots.
		if (this.state[position]) {

			{

				if (((WEDAPPS_GalleryActivity) this.context).selectedSlots
						.containsKey(imageFilePathArrayList.get(position)))
					imgView.setVisibility(View.VISIBLE);
				else
					imgView.setVisibility(View.GONE);
			}

		} else {
			imgView.setVisibility(View.GONE);

		}

		// The album name is hidden in every cell, although the holder keeps it.
		holder.albumName.setVisibility(View.GONE);

		return vi;

	}

	void callAsync(final TextView textView, final ImageView imgView,
			final int imageID, int position) {

		AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {

			BitmapDrawable drawable;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				// Uses the micro kind here, which is much smaller than the screen, so bitmapResize
				// below scales it up.
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						context.getContentResolver(), imageID,
						MediaStore.Images.Thumbnails.MICRO_KIND, null);

				if (bitmap != null) {
					bitmap = bitmapResize(bitmap, screenwidth, screenheight);
				}

				if (bitmap != null) {

					bitmap = WEDAPPS_ImageGridAdapter
							.getRoundedCornerBitmap(bitmap);

					// params[0] is the position passed to execute, so the key is that position's
					// album name.
					mCache.addBitmapToCache(imgAlbumList.get(params[0])
							.getAlbumName(), bitmap);
				}
				drawable = new BitmapDrawable(bitmap);

				return params[0];
			}

			protected void onPostExecute(Integer result) {
				// A recycled cell now tagged with another position ignores this result, so a late
				// thumbnail never lands in the wrong cell.
				if (((Integer) imgView.getTag(R.id.image_thumbil)).equals(result)) {
					imgView.setBackgroundDrawable(drawable);
					imgView.setImageResource(0);
				}
				super.onPostExecute(result);
			}
		};
		// SERIAL_EXECUTOR keeps these tasks on one thread, in the order they were started.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, position);
		} else {
			task.execute(position);
		}
	}

	/**
	 * Fits the bitmap inside maxWidth by maxHeight and keeps its aspect ratio, scaling up or down
	 * with integer math. With a 200x100 bitmap and a 100x40 box: height becomes 100*100/200 = 50
	 * at width 100; 50 exceeds 40, so width becomes 100*40/50 = 80 and height 40, giving 80x40.
	 */
	public Bitmap bitmapResize(Bitmap bitmap, int maxWidth, int maxHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		if (width >= height) {
			height = (height * maxWidth) / width;
			width = maxWidth;
			if (height > maxHeight) {
				width = (width * maxHeight) / height;
				height = maxHeight;

			}
		} else {
			width = (width * maxHeight) / height;
			height = maxHeight;
			if (width > maxWidth) {
				height = (height * maxWidth) / width;
				width = maxWidth;
			}
		}

		return Bitmap.createScaledBitmap(bitmap, width, height,
				true);

	}

	/**
	 * Draws a rounded rectangle of radius 2 pixels on a transparent ARGB_8888 canvas of the same
	 * size. SRC_IN then keeps the source pixels only where that shape was painted, which clips the
	 * four corners.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 2;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * position indexes imageFilePathArrayList. An index outside it throws.
	 */
	public void setState(int position, boolean selected) {
		// Only the flag changes; the check mark also needs the path in the activity's
		// selectedSlots and appears on the next getView for that position.
		this.state[position] = selected;
	}

	@Override
	public int getCount() {
		// Counts albums rather than paths, so imageFilePathArrayList and state must be at least
		// this long.
		return this.imgAlbumList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself; the data at that position is reached through the two lists.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
