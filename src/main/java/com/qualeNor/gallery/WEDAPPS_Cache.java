/*
 * Keeps decoded thumbnails in a byte-bounded LRU cache keyed by string, and loads missing ones on
 * an AsyncTask that stores the result and then calls notifyDataSetChanged on the adapter passed
 * in. loadBitmap writes the media kind and target view into shared fields: the task reads the kind
 * in doInBackground and the view in onPostExecute, so a later loadBitmap call can change what an
 * earlier task uses. mCurrentTasks holds the keys of tasks in flight. For images the key is parsed
 * as an integer MediaStore id; for video and audio it is used as a path.
 */
package com.qualeNor.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

public class WEDAPPS_Cache {
	/**
	 * Measured in bytes through sizeOf below, so the cacheSize given to the constructor is a byte
	 * budget, not an entry count.
	 */
	private LruCache<String, Bitmap> mBitmapCache;
	private ArrayList<String> mCurrentTasks;
	BitmapLoaderTask task;
	EnumMedia enumMedia;
	ImageView imageView;
	private int mMaxHeight;
	private int mMaxWidth;
	final int THUMBSIZE = 128;


	public static enum EnumMedia {
		VIDEO, AUDIO, IMAGE;
	}

	/**
	 * mMaxWidth and mMaxHeight bound the scaling done by the three createBitmapFor methods.
	 */
	public WEDAPPS_Cache(int cacheSize, int mMaxWidth, int mMaxHeight) {

		this.mMaxWidth = mMaxWidth;
		this.mMaxHeight = mMaxHeight;
		// Counts 4 bytes per pixel, so a 128x128 bitmap uses 65536 bytes of the budget; entries
		// are evicted least recently used first once the total passes cacheSize.
		this.mBitmapCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getHeight() * value.getWidth() * 4;
			}
		};
		this.mCurrentTasks = new ArrayList<String>();


	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		// An existing entry is never replaced, so the first bitmap stored under a key stays until
		// evicted or cleared.
		if (getBitmapFromCache(key) != null || this.mBitmapCache == null)
			return;
		this.mBitmapCache.put(key, bitmap);
	}

	public Bitmap getBitmapFromCache(String key) {
		return this.mBitmapCache.get(key);
	}

	/**
	 * On a hit, the bitmap becomes the background and the foreground drawable is cleared. A key
	 * that already has a task running is not loaded again. cancelLoad cancels the last task
	 * started, if any, whatever key it loads.
	 */
	public void loadBitmap(BaseAdapter adapter, String key, ImageView imageView, boolean cancelLoad, EnumMedia enumMedia, Context ctx, int position)
	{
		// Kept in fields instead of handed to the task, so the task reads whatever the latest call
		// stored.
		this.enumMedia = enumMedia;
		this.imageView = imageView;
		Bitmap cachedBitmap = getBitmapFromCache(key);
		if (cachedBitmap != null) {
			imageView.setBackgroundDrawable(new BitmapDrawable(ctx.getResources(), cachedBitmap));
			imageView.setImageDrawable(null);
		}
		else  if ((cancelLoad) || (this.mCurrentTasks.contains(key)))
		{
			// With cancelLoad set, nothing new starts even for a key that is not loading; only the
			// last started task is cancelled.
			if (cancelLoad && this.task != null)
				this.task.cancel(true);
		}
		else
		{
			task = new BitmapLoaderTask(key, adapter, ctx,position);
			task.execute();
		}	
	}


	public void clear() {
		this.mBitmapCache.evictAll();
	}

	public Bitmap createBitmapForAudio(String path,Context ctx) throws IOException {
		// Below API level 10 no embedded art is read and the result is null.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1)
			return null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		BitmapFactory.Options options = new BitmapFactory.Options();
		byte[] embeddedPicture;
		try {
			retriever.setDataSource(ctx, Uri.parse(path));
			embeddedPicture = retriever.getEmbeddedPicture();
		} finally {
			// Released in finally so the retriever is freed even when setDataSource throws.
			retriever.release();
		}
		Bitmap bitmap = null;
		if (embeddedPicture != null)
			bitmap = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length, options);
		if (bitmap == null)
			return bitmap;
		// Scales to exactly mMaxWidth and keeps the aspect ratio: with mMaxWidth 300, a 600x400
		// picture gives 300/600*400 = 200, so 300x200.
		int scaledHeight = (int) (this.mMaxWidth / (1.0F * bitmap.getWidth()) * bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, this.mMaxWidth, scaledHeight, false);
	}

	public Bitmap createBitmapForImage(String path,Context ctx) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		System.gc();
		if (bitmap == null)
			return bitmap;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Returned unscaled only when both sides are below the limits. Otherwise both sides halve
		// together while both exceed them: with limits 300x300, 1200x900 becomes 600x450, then
		// 300x225, and stops because 300 is not above 300. A 1000x200 bitmap skips the loop and
		// keeps its size.
		if ((width < this.mMaxWidth) && (height < this.mMaxHeight))
			return bitmap;
		while ((width > this.mMaxWidth) && (height > this.mMaxHeight)) {
			width /= 2;
			height /= 2;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, false);
	}

	public Bitmap createBitmapForVideo(String path,Context ctx) {
		// Same size rule as createBitmapForImage, applied to the platform's micro-kind video
		// thumbnail.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
		System.gc();
		if (bitmap == null)
			return bitmap;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if ((width < this.mMaxWidth) && (height < this.mMaxHeight))
			return bitmap;
		while ((width > this.mMaxWidth) && (height > this.mMaxHeight)) {
			width /= 2;
			height /= 2;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, false);
	}

	private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {
		private BaseAdapter baseAdapter;
		private String mImageKey;
		private Context context;
		private int pos;

		public BitmapLoaderTask(String imageKey, BaseAdapter baseAdapter, Context ctx,int position) {
			this.baseAdapter = baseAdapter;
			this.mImageKey = imageKey;
			this.context= ctx;
			this.pos=position;
		}

		/**
		 * The key stays in mCurrentTasks until onPostExecute or onCancelled, so loadBitmap skips
		 * it while it is in flight.
		 */
		protected void onPreExecute() {
			mCurrentTasks.add(mImageKey);
		}

		/**
		 * Any exception, such as a non-numeric key for IMAGE, is printed and gives a null result,
		 * so onPostExecute does not notify the adapter.
		 */
		protected Bitmap doInBackground(Void[] params) {
			try {

				Bitmap bitmap = null;
				switch (enumMedia) {
				default:
					break;
				case IMAGE:
					// The key must parse as an int image id here; the full-screen-kind thumbnail
					// is fetched, not the micro one.
					bitmap=MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), Integer.parseInt(this.mImageKey), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, null);
					break;
				case VIDEO:
					bitmap = createBitmapForVideo(this.mImageKey,context);
					break;
				case AUDIO:
					bitmap = createBitmapForAudio(this.mImageKey,context);
					break;
				}
				addBitmapToCache(this.mImageKey, bitmap);
				return bitmap;
			} catch (Exception e) {
				if (e == null)
					return null;
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Bitmap bitmap) {
			// Removed before the null check so a failed key can be requested again.
			mCurrentTasks.remove(this.mImageKey);
			if (bitmap == null) {
				return;                                            
			}

			Integer tag = (Integer)imageView.getTag();
			// Causes the adapter to redraw its views rather than setting the bitmap on a view
			// directly.
			this.baseAdapter.notifyDataSetChanged();

		}

		protected void onCancelled() {
			mCurrentTasks.remove(this.mImageKey);
		}
	}


}
