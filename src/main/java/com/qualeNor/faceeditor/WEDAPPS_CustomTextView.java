/*
 * Overlays editable text items on the shared image WEDAPPS_Face_editor_MainActivity.fetchedImage
 * and lets the user drag, resize, rotate, delete and edit them by touch. Every item is drawn into
 * transBitmap, an off-screen layer the size of the image. Each item is translated by its tx/ty and
 * rotated about its rect centre, and onDraw lays that layer over the image shifted by shiftx.
 * onTouchEvent first tests the handles of the selected item held in textProperties, then hit-tests
 * items from top to bottom; later MOVE events, the setters and the colour dialog all change that
 * same item. savebitmap bakes the layer into both fetchedImage and
 * WEDAPPS_FaceSwapScreen.orgBitmap. Because the image is drawn unscaled at y 0, a touch maps to
 * image pixels by subtracting shiftx from x alone.
 */
package com.qualeNor.faceeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.qualeNor.colorpicker.WEDAPPS_ColorPickerDialog;
import com.obnodor.bodyshapeeditor.R;
import com.obnodor.bodyshapeeditor.WEDAPPS_FaceSwapScreen;
import com.obnodor.bodyshapeeditor.WEDAPPS_Face_editor_MainActivity;
import com.obnodor.bodyshapeeditor.WEDAPPS_TextActivity;

import java.util.ArrayList;

public class WEDAPPS_CustomTextView extends View {
	/**
	 * preangle is the finger's angle about the selected item's centre from the last DOWN or MOVE,
	 * and setAngle adds the change since then to the item's angle. lastX/lastY hold the previous
	 * touch point for per-event deltas.
	 */
	float currentX, currentY, lastX, lastY, preangle, dx, dy;
	StaticLayout staticLayout;
	TextPaint textPaint;
	Context context;
	ArrayList<WEDAPPS_TextProperties> textItems;
	/**
	 * textProperties is the selected item that handles, drags and setters act on. The DOWN
	 * hit-test loop also uses it as its cursor, so when every item is missed it is left on the
	 * bottom item at index 0. lastTappedProperties is the item hit by the previous DOWN.
	 */
	WEDAPPS_TextProperties textProperties, lastTappedProperties;
	Rect rect;
	Bitmap scale, cscale, rotate, crotate, cancel, ccancel;
	int halfScreenWidth, halfScreenHeight;
	Paint rectPaint, mPaint;
	GestureDetector gestureDetector;
	Path mPath;
	long current, previous;
	DynamicLayout dynamicLayout;
	/**
	 * Screen x of the image's left edge; hit tests add it to item x values because items live in
	 * image coordinates.
	 */
	float shiftx;
	/**
	 * Colour the picker in colorDialog opens with.
	 */
	int filterColor = Color.parseColor("#ABADCB");
	Canvas transCanvas;
	Bitmap transBitmap;
	int width = 100, height = 400;
	/**
	 * isTextTouch stays true after UP and is cleared only on the next DOWN, so the selection frame
	 * stays drawn between touches; the scale and rotation flags are cleared on UP. isSavingTime
	 * hides the frame and handles.
	 */
	boolean isScaleButtonTouch = false, isRotationTouch = false,
			isTextTouch = false, isSavingTime, isDoubleTap = false;

	public WEDAPPS_CustomTextView(Context context) {
		super(context);
		init(context);
	}

	public WEDAPPS_CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WEDAPPS_CustomTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * fetchedImage must be set before the view is built, since transBitmap and shiftx are sized
	 * from it. addText runs first, so the view starts with one placeholder item that is also
	 * selected.
	 */
	public void init(Context context) {
		this.context = context;
		gestureDetector = new GestureDetector(context, new GestureListener());
		textItems = new ArrayList<WEDAPPS_TextProperties>();
		addText();
		halfScreenWidth = getResources().getDisplayMetrics().widthPixels / 2;
		halfScreenHeight = getResources().getDisplayMetrics().heightPixels / 2;
		scale = BitmapFactory.decodeResource(getResources(), R.drawable.scale);
		cscale = BitmapFactory.decodeResource(getResources(), R.drawable.scale);
		rotate = BitmapFactory.decodeResource(getResources(),
				R.drawable.rotateonly);
		crotate = BitmapFactory.decodeResource(getResources(),
				R.drawable.rotateonly);
		cancel = BitmapFactory
				.decodeResource(getResources(), R.drawable.close);
		ccancel = BitmapFactory.decodeResource(getResources(),
				R.drawable.close);
		rectPaint = new Paint();
		rectPaint.setColor(Color.parseColor("#ffffff"));
		rectPaint.setStyle(Paint.Style.STROKE);
		rectPaint.setStrokeWidth(5);
		mPath = new Path();
		mPaint = new Paint();
		// transBitmap matches the image size, so item positions are image pixels and savebitmap
		// can draw the layer at (0,0) onto the full image.
		transBitmap = Bitmap.createBitmap(
				WEDAPPS_Face_editor_MainActivity.fetchedImage.getWidth(),
				WEDAPPS_Face_editor_MainActivity.fetchedImage.getHeight(),
				Bitmap.Config.ARGB_8888);
		transCanvas = new Canvas(transBitmap);
		// halfScreenWidth is half the display width, so this x centres the image horizontally. It is
		// the same offset onDraw uses.
		shiftx = halfScreenWidth
				- WEDAPPS_Face_editor_MainActivity.fetchedImage.getWidth() * 0.5f;
	}

	/**
	 * The text layer is rebuilt from textItems on every frame, so any change to an item needs only
	 * invalidate().
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.drawBitmap(
				WEDAPPS_Face_editor_MainActivity.fetchedImage,
				halfScreenWidth
						- WEDAPPS_Face_editor_MainActivity.fetchedImage
								.getWidth() * 0.5f, 0, null);
		drawtransbitmap();
		canvas.drawBitmap(transBitmap, shiftx, 0, null);
		// Drawing transparent bitmap
		canvas.restore();
	}

	/**
	 * Each call builds a new Rect and TextPaint, so each item gets its own size and style. The new
	 * item is appended last, which draws it on top, and becomes textProperties, the target of
	 * later setters.
	 */
	public void addText() {
		rect = new Rect(0, 0, 300, 300);
		textPaint = new TextPaint();
		textPaint.setColor(Color.BLUE);
		textPaint.setTextSize(40);
		textPaint.setStrokeWidth(110);
		textPaint.setShadowLayer(10, 20, 10, Color.GRAY);
		textProperties = new WEDAPPS_TextProperties("Double Tap To Edit",
				Layout.Alignment.ALIGN_CENTER, textPaint, rect);
		textItems.add(textProperties);
		invalidate();
	}

	public void drawtransbitmap() {
		// PorterDuff CLEAR wipes the previous frame to transparent; drawColor's default blending
		// of a transparent colour would leave the old text in place.
		transCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		for (WEDAPPS_TextProperties properties : textItems) {
			transCanvas.save();
			// Translating before rotating makes tx/ty move the item in unrotated image space while
			// the rotation pivots on the rect centre; the hit tests invert exactly this transform.
			transCanvas.translate(properties.tx, properties.ty);
			transCanvas.rotate(properties.angle,
					properties.rect.right * 0.5f, properties.rect.bottom * 0.5f);
			// The frame and handles appear only on the selected item, only after a touch has
			// selected it, and not while saving, so baked images carry text alone.
			if (isTextTouch || isRotationTouch || isScaleButtonTouch) {
				if (properties.equals(textProperties) && !isSavingTime) {
					transCanvas.drawRect(properties.rect, rectPaint);
					// Handles sit 25 px outside the rect corners: scale at bottom right, rotate at
					// bottom left, close at top left. The c-prefixed bitmap is drawn instead while
					// that handle is being dragged.
					if (isScaleButtonTouch) {
						transCanvas.drawBitmap(cscale,
								properties.rect.right - scale.getWidth() + 25,
								properties.rect.bottom - scale.getHeight() + 25,
								null);
					} else {
						transCanvas.drawBitmap(scale, properties.rect.right
								- scale.getWidth() + 25, properties.rect.bottom
								- scale.getHeight() + 25, null);
					}
					if (isRotationTouch) {
						transCanvas.drawBitmap(crotate, properties.rect.left
								- 25,
								properties.rect.bottom - rotate.getHeight() + 25,
								null);
					} else {
						transCanvas.drawBitmap(rotate, properties.rect.left
								- 25,
								properties.rect.bottom - rotate.getHeight() + 25,
								null);
					}
					transCanvas.drawBitmap(cancel, properties.rect.left - 25,
							properties.rect.top - 25, null);
				}
			}
			drawText(transCanvas, properties);
			transCanvas.restore();
		}
	}

	/**
	 * The layout is rebuilt on each draw and wraps lines to the rect width, so a scale drag
	 * rewraps the text. The rect height is not passed, so lines are not cut at rect.bottom.
	 */
	public void drawText(Canvas canvas, WEDAPPS_TextProperties textProp) {
		mPath.addCircle(textProp.rect.right * 0.5f, textProp.rect.bottom * 0.5f,
				textProp.rect.width(), Path.Direction.CCW);
		mPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
		mPaint.setColor(Color.YELLOW);
		staticLayout = new StaticLayout(textProp.text, textProp.textPaint,
				textProp.rect.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
		staticLayout.draw(canvas);
	}

	/**
	 * Every event reaches the gesture detector before the switch. When it reports a double tap on
	 * the second DOWN, isTextTouch still holds the first tap's result, because the reset below has
	 * not run yet.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			isTextTouch = false;
			lastX = event.getX();
			lastY = event.getY();
			// The close, scale and rotation handles are tested against the item selected by an
			// earlier touch, before any new hit test, so a handle wins over text lying beneath it.
			if (isCanceButtonTouch(event.getX(), event.getY())) {
				textItems.remove(textProperties);
				invalidate();
			}
			if (isScaleButtonTouch(event.getX(), event.getY())) {
				isScaleButtonTouch = true;
				isDoubleTap = false;
				Log.d("Tag", "isScaleTouch " + isScaleButtonTouch);
			}
			if (isRotationButtonTouch(event.getX(), event.getY())) {
				isRotationTouch = true;
				isDoubleTap = false;
				// Records the finger's starting angle about the item centre in screen coordinates;
				// MOVE events then rotate by the difference from it.
				preangle = rotationAngle(textProperties.rect.right * 0.5f
						+ shiftx + textProperties.tx,
						textProperties.rect.bottom * 0.5f
								+ textProperties.ty, lastX, lastY);
				Log.d("Tag", "isRotationTouch " + isRotationTouch);
			}
			// Scanning from the end of the list, where the topmost drawn item sits, means
			// overlapping text resolves to the one on top.
			if (!isRotationTouch && !isScaleButtonTouch) {
				for (int i = textItems.size() - 1; i >= 0; i--) {
					textProperties = textItems.get(i);
					if (isTextTouch(event.getX(), event.getY())) {
						isTextTouch = true;
						if (lastTappedProperties != null) {

							// A double tap counts only when the same item was hit by the previous
							// DOWN.
							if (lastTappedProperties.equals(textProperties)) {
								isDoubleTap = true;
							} else {
								isDoubleTap = false;
							}
						}
						lastTappedProperties = textProperties;
						// Moving the hit item to the end makes it draw on top and be tested first
						// next time.
						textItems.remove(textProperties);
						textItems.add(textProperties);
						Log.d("Tag", "isTouchTrue " + isTextTouch);
						break;
					} else {
						isDoubleTap = false;
					}
				}
			}
			Log.d("Text", "Down");
			break;
		}

		case MotionEvent.ACTION_MOVE:

			currentX = event.getX();
			currentY = event.getY();
			dx = currentX - lastX;
			dy = currentY - lastY;
			// tx/ty take the raw screen delta because translation comes before rotation when
			// drawing, so the item follows the finger at any angle.
			if (isTextTouch) {
				textProperties.tx += dx;
				textProperties.ty += dy;
				// Only a drag moving both right and down by more than half a pixel cancels a
				// pending double tap here.
				if (dx > .5 && dy > .5) {
					isDoubleTap = false;
				}
			}
			if (isScaleButtonTouch) {
				// Rects start at (0,0) in addText and only right and bottom change, so right/2,
				// bottom/2 stays the rotation pivot and centre. Deltas are truncated to int and
				// applied without undoing the rotation. Example: right 300 and dx -310 give -10,
				// which is reset to 2.
				textProperties.rect.right += (int) dx;
				if (textProperties.rect.right <= 0) {
					textProperties.rect.right = 2;
					isDoubleTap = false;
				}
				textProperties.rect.bottom += (int) dy;
				if (textProperties.rect.bottom <= 0) {
					textProperties.rect.bottom = 2;
					isDoubleTap = false;
				}
			}
			if (isRotationTouch) {
				setAngle(currentX, currentY);
				isDoubleTap = false;
			}
			// Storing the current point makes each MOVE apply only the delta since the previous
			// event.
			lastX = currentX;
			lastY = currentY;
			Log.d("Text", "Move");
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			if (isDoubleTap) {
				previous = System.currentTimeMillis();
			}
			isRotationTouch = false;
			isScaleButtonTouch = false;
			break;

		default:
			break;

		}
		return true;
	}

	/**
	 * Works in screen coordinates: the rect is offset by tx+shiftx and ty, and the touch is
	 * rotated by minus the item angle around the rect centre, which undoes canvas.rotate so a
	 * plain bounds check suffices. Example: angle 0, tx and ty 0, shiftx 60, rect 0,0,300,300 give
	 * 60..360 by 0..300, so (100,50) hits and (60,50) misses as edges are excluded.
	 */
	public boolean isTextTouch(float x, float y) {
		final double cos = Math.cos(-textProperties.angle * Math.PI / 180.0);
		final double sin = Math.sin(-textProperties.angle * Math.PI / 180.0);
		final int left = textProperties.rect.left
				+ (int) textProperties.tx + (int) shiftx;
		final int right = textProperties.rect.right
				+ (int) textProperties.tx + (int) shiftx;
		final int top = textProperties.rect.top
				+ (int) textProperties.ty;
		final int bottom = textProperties.rect.bottom
				+ (int) textProperties.ty;
		// Rotate the touch point back around the text's center into its unrotated frame
		double centerX = textProperties.rect.right * 0.5f
				+ textProperties.tx + (int) shiftx;
		double centerY = textProperties.rect.bottom * 0.5f
				+ textProperties.ty;
		double x_temp = ((x - centerX) * cos) - ((y - centerY) * sin) + centerX;
		double y_temp = ((x - centerX) * sin) + ((y - centerY) * cos) + centerY;
		Log.d("Tag", "Touch Left:" + left + " right: " + right + " top: "
				+ top + " bottom: " + bottom);
		Log.d("Tag", "x " + x_temp + " y: " + y_temp);
		if (left >= x_temp || x_temp >= right || top >= y_temp
				|| y_temp >= bottom) {
			return false;
		}
		return true;
	}

	/**
	 * Same inverse rotation as isTextTouch, but the target is a box twice the icon size centred on
	 * the rect's bottom-right corner. Example: right 300, tx 0, shiftx 60 and a 50-wide icon give
	 * x from 310 to 410.
	 */
	public boolean isScaleButtonTouch(float x, float y) {
		final double cos = Math.cos(-textProperties.angle * Math.PI / 180.0);
		final double sin = Math.sin(-textProperties.angle * Math.PI / 180.0);
		final int left = textProperties.rect.right
				+ (int) textProperties.tx + (int) shiftx
				- scale.getWidth();
		final int right = textProperties.rect.right + scale.getWidth()
				+ (int) textProperties.tx + (int) shiftx;
		final int top = textProperties.rect.bottom
				+ (int) textProperties.ty - scale.getHeight();
		final int bottom = textProperties.rect.bottom + scale.getHeight()
				+ (int) textProperties.ty;
		double centerX = textProperties.rect.right * 0.5f
				+ textProperties.tx + (int) shiftx;
		double centerY = textProperties.rect.bottom * 0.5f
				+ textProperties.ty;
		double x_temp = ((x - centerX) * cos) - ((y - centerY) * sin) + centerX;
		double y_temp = ((x - centerX) * sin) + ((y - centerY) * cos) + centerY;
		Log.d("Tag", "Scale Left:" + left + " right: " + right + " top: "
				+ top + " bottom: " + bottom);
		Log.d("Tag", "x " + x_temp + " y: " + y_temp);
		if (left >= x_temp || x_temp >= right || top >= y_temp
				|| y_temp >= bottom) {
			return false;
		}
		return true;
	}

	/**
	 * The box spans one icon width right of the rect's left edge and one icon height either side
	 * of its bottom edge, in the item's unrotated frame.
	 */
	public boolean isRotationButtonTouch(float x, float y) {
		final double cos = Math.cos(-textProperties.angle * Math.PI / 180.0);
		final double sin = Math.sin(-textProperties.angle * Math.PI / 180.0);
		final int left = textProperties.rect.left
				+ (int) textProperties.tx + (int) shiftx;
		final int right = textProperties.rect.left + rotate.getWidth()
				+ (int) textProperties.tx + (int) shiftx;
		final int top = textProperties.rect.bottom
				+ (int) textProperties.ty - rotate.getHeight();
		final int bottom = textProperties.rect.bottom + rotate.getHeight()
				+ (int) textProperties.ty;
		double centerX = textProperties.rect.right * 0.5f
				+ textProperties.tx + (int) shiftx;
		double centerY = textProperties.rect.bottom * 0.5f
				+ textProperties.ty;
		double x_temp = ((x - centerX) * cos) - ((y - centerY) * sin) + centerX;
		double y_temp = ((x - centerX) * sin) + ((y - centerY) * cos) + centerY;
		Log.d("Tag", "Rotation Left:" + left + " right: " + right + " top: "
				+ top + " bottom: " + bottom);
		Log.d("Tag", "x " + x_temp + " y: " + y_temp);
		if (left >= x_temp || x_temp >= right || top >= y_temp
				|| y_temp >= bottom) {
			return false;
		}
		return true;
	}

	/**
	 * Angle of point 2 about point 1 in degrees, in (-180, 180]. Screen y grows downward, so a
	 * growing angle turns clockwise, the same sense as Canvas.rotate. Example: centre (100,100)
	 * and touch (100,200) give atan2(100, 0) = 90.
	 */
	public float rotationAngle(float x1, float y1, float x2, float y2) {
		return (float) Math.toDegrees(Math.atan2((y2 - y1), (x2 - x1)));
	}

	/**
	 * onDown returns true so the detector keeps tracking the gesture and can report double taps.
	 */
	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		/**
		 * The host context must be a WEDAPPS_TextActivity, or the cast below throws
		 * ClassCastException.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			// Only a double tap on a text item edits it.
			if (isTextTouch) {
				((WEDAPPS_TextActivity) context).textDialog();
			}
			Log.d("Double Tap", "Tapped at: (" + x + "," + y + ")");
			return true;
		}
	}

	/**
	 * Adding only the change since the last call keeps the angle the item had when the drag began,
	 * instead of snapping it to the finger. A step from 179 to -179 gives a delta of -358, which
	 * draws the same as +2.
	 */
	public void setAngle(float x, float y) {
		float newangle = rotationAngle(textProperties.rect.right * 0.5f
				+ textProperties.tx + shiftx, textProperties.rect.bottom
				* 0.5f + textProperties.ty, x, y);
		float deltaAngle = newangle - preangle;
		preangle = newangle;
		Log.d("Tag", "new Angle");
		textProperties.angle += deltaAngle;
	}

	public void setFontStyle(Typeface typeface) {
		textProperties.textPaint.setTypeface(typeface);
		invalidate();
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
	 */
	public void setColorFont(String string) {
		textProperties.textPaint.setColor(Color.parseColor(string));
		invalidate();
	}

	public void setColorFont(int i) {
		textProperties.textPaint.setColor(i);
		invalidate();
	}

	/**
	 * A size of 0 becomes 3; any other value, negative included, goes straight to the paint.
	 */
	public void setFontSize(int size) {
		if (size == 0)
			size = 3;
		textProperties.textPaint.setTextSize(size);
		invalidate();
	}

	/**
	 * Integer division maps the input to a radius: 12 gives 2, 0 is first raised to 5 and gives 1,
	 * and 1 to 4 give 0, which makes setShadowLayer remove the shadow.
	 */
	public void setBlurness(int b) {
		if (b == 0)
			b = 5;
		textProperties.blur = b / 5;
		textProperties.textPaint.setShadowLayer(textProperties.blur,
				textProperties.shadowDx, textProperties.shadowDy,
				textProperties.shadowColor);
		invalidate();
	}

	/**
	 * The offset is x/3 in integer division: 7 gives 2, 0 is raised to 3 and gives 1, and -4 gives
	 * -1 since division truncates toward zero.
	 */
	public void setShadowDx(int x) {
		if (x == 0)
			x = 3;
		textProperties.shadowDx = x / 3;
		textProperties.textPaint.setShadowLayer(textProperties.blur,
				textProperties.shadowDx, textProperties.shadowDy,
				textProperties.shadowColor);
		invalidate();
	}

	/**
	 * Same mapping as setShadowDx, for the vertical offset.
	 */
	public void setShadowDy(int y) {
		if (y == 0)
			y = 3;
		textProperties.shadowDy = y / 3;
		textProperties.textPaint.setShadowLayer(textProperties.blur,
				textProperties.shadowDx, textProperties.shadowDy,
				textProperties.shadowColor);
		invalidate();
	}

	/**
	 * Both results are built before either static field is replaced, so temp comes from the old
	 * fetchedImage. isSavingTime is set before drawtransbitmap so the frame and handles stay out
	 * of the baked pixels. The layer goes at (0,0), not shiftx, because both bitmaps use image
	 * coordinates.
	 */
	public void savebitmap() {
		final Bitmap temp = Bitmap
				.createBitmap(
						WEDAPPS_Face_editor_MainActivity.fetchedImage.getWidth(),
						WEDAPPS_Face_editor_MainActivity.fetchedImage.getHeight(),
						Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(temp);
		tempCanvas.save();
		isSavingTime = true;
		drawtransbitmap();
		tempCanvas.drawBitmap(
				WEDAPPS_Face_editor_MainActivity.fetchedImage, 0, 0, null);
		tempCanvas.drawBitmap(transBitmap, 0, 0, null);
		tempCanvas.restore();
		
		// temp2 is also sized from fetchedImage, so orgBitmap drawn at (0,0) is cropped to that
		// size.
		final Bitmap temp2 = Bitmap
				.createBitmap(
						WEDAPPS_Face_editor_MainActivity.fetchedImage.getWidth(),
						WEDAPPS_Face_editor_MainActivity.fetchedImage.getHeight(),
						Bitmap.Config.ARGB_8888);
		Canvas tempCanvas2 = new Canvas(temp2);
		tempCanvas2.save();
		isSavingTime = true;
		drawtransbitmap();
		tempCanvas2.drawBitmap(
				WEDAPPS_FaceSwapScreen.orgBitmap, 0, 0, null);
		tempCanvas2.drawBitmap(transBitmap, 0, 0, null);
		tempCanvas2.restore();
		WEDAPPS_FaceSwapScreen.orgBitmap = temp2;
		WEDAPPS_Face_editor_MainActivity.fetchedImage = temp;
	}

	public void changeText(String string) {
		textProperties.text = string;
		invalidate();
	}

	/**
	 * setShadowLayer takes all four values at once, so the stored blur and offsets are passed back
	 * in with the new colour.
	 */
	public void changeShadowColor(int color) {
		textProperties.shadowColor = color;
		textProperties.textPaint.setShadowLayer(textProperties.blur,
				textProperties.shadowDx, textProperties.shadowDy,
				textProperties.shadowColor);
		invalidate();
	}

	/**
	 * The box has the close icon's size with its top-left at the rect's top-left, after the same
	 * inverse rotation as isTextTouch. A hit on DOWN removes the selected item from textItems.
	 */
	public boolean isCanceButtonTouch(float x, float y) {
		final double cos = Math.cos(-textProperties.angle * Math.PI / 180.0);
		final double sin = Math.sin(-textProperties.angle * Math.PI / 180.0);
		final int left = textProperties.rect.left
				+ (int) textProperties.tx + (int) shiftx;
		final int right = textProperties.rect.left
				+ (int) textProperties.tx + (int) shiftx
				+ cancel.getWidth();
		final int top = textProperties.rect.top
				+ (int) textProperties.ty;
		final int bottom = textProperties.rect.top
				+ (int) textProperties.ty + cancel.getHeight();
		double centerX = textProperties.rect.right * 0.5f
				+ textProperties.tx + (int) shiftx;
		double centerY = textProperties.rect.bottom * 0.5f
				+ textProperties.ty;
		double x_temp = ((x - centerX) * cos) - ((y - centerY) * sin) + centerX;
		double y_temp = ((x - centerX) * sin) + ((y - centerY) * cos) + centerY;
		if (left >= x_temp || x_temp >= right || top >= y_temp
				|| y_temp >= bottom) {
			return false;
		}
		return true;
	}

	/**
	 * Opens the picker at filterColor; the chosen colour reaches the selected item through
	 * FontColorListener and setColorFont(int).
	 */
	public void colorDialog() {
		WEDAPPS_ColorPickerDialog colorPickerDialog = new WEDAPPS_ColorPickerDialog(
				context, filterColor, new FontColorListener());
		colorPickerDialog.show();
	}

	class FontColorListener implements
			WEDAPPS_ColorPickerDialog.OnColorSelectedListener {
		@Override
		public void onColorSelected(int color) {
			setColorFont(color);
		}
	}
}
