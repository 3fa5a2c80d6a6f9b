/*
 * Drives the text screen, which opens on the image left in two static fields of other screens. One
 * test steps through the font, colour, size and shadow panels and checks each change on the text
 * view's TextPaint, including a custom colour set through the picker dialog. The other checks that
 * the back dialog's Cancel keeps the screen open, while its Apply closes it without replacing the
 * face swap screen's image.
 */
package com.qualeNor.faceeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.widget.SeekBar;

import com.obnodor.bodyshapeeditor.R;
import com.obnodor.bodyshapeeditor.WEDAPPS_FaceSwapScreen;
import com.obnodor.bodyshapeeditor.WEDAPPS_Face_editor_MainActivity;
import com.obnodor.bodyshapeeditor.WEDAPPS_TextActivity;
import com.qualeNor.colorpicker.WEDAPPS_ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TextScreenTest {

    WEDAPPS_TextActivity text;

    @Before
    public void openTextScreen() {
        // As the face swap screen hands over its merged image.
        Bitmap merged = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        merged.eraseColor(Color.WHITE);
        WEDAPPS_Face_editor_MainActivity.fetchedImage = merged;
        WEDAPPS_FaceSwapScreen.orgBitmap = merged;
        text = Robolectric.buildActivity(WEDAPPS_TextActivity.class).setup().get();
    }

    void open(int toggle) {
        // Each toggle shows its panel; idling the main looper runs the posted layout and list
        // binding, so the panel's rows exist before the test looks for them.
        text.findViewById(toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fontListColoursPickerSizeAndShadowChangeTheTextPaint() throws Exception {
        WEDAPPS_CustomTextView view = text.findViewById(R.id.customView);
        TextPaint paint = view.textProperties.textPaint;

        open(R.id.layoutfont);
        RecyclerView fonts = text.findViewById(R.id.my_recycler_view);
        fonts.getChildAt(2).findViewById(R.id.text).performClick();
        // The third row must load the third name listed in the fonts asset folder; assertSame asks
        // for one Typeface object from both loads of that path, not just an equal face.
        String font = text.getAssets().list("fonts")[2];
        assertSame(Typeface.createFromAsset(text.getAssets(), "fonts/" + font), paint.getTypeface());

        open(R.id.colorlayout);
        RecyclerView colours = text.findViewById(R.id.color_recycler);
        colours.getChildAt(3).findViewById(R.id.color_icon).performClick();
        // The fourth swatch sets a preset colour, while the first opens the picker dialog instead.
        assertEquals(Color.parseColor("#9c26b0"), paint.getColor());
        colours.getChildAt(0).findViewById(R.id.color_icon).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof WEDAPPS_ColorPickerDialog);
        SeekBar red = picker.findViewById(R.id.red_seek);
        // The picker opens at red 0xAB; setting red to 10 and blue to 20 leaves green at its
        // starting 0xAD, giving rgb(10, 0xAD, 20) after Apply, which also closes the dialog.
        assertEquals(0xAB, red.getProgress());
        red.setProgress(10);
        ((SeekBar) picker.findViewById(R.id.blue_seek)).setProgress(20);
        picker.findViewById(R.id.img_apply).performClick();
        assertEquals(Color.rgb(10, 0xAD, 20), paint.getColor());
        assertFalse(picker.isShowing());

        open(R.id.sizeLayout);
        ((SeekBar) text.findViewById(R.id.fontSize)).setProgress(70);
        // Font size progress maps one to one onto the paint's text size: 70 gives 70.
        assertEquals(70f, paint.getTextSize(), 0f);

        open(R.id.shadowLayout);
        ((SeekBar) text.findViewById(R.id.blurseek)).setProgress(50);
        ((SeekBar) text.findViewById(R.id.xoffsetseek)).setProgress(45);
        ((SeekBar) text.findViewById(R.id.yoffsetseek)).setProgress(60);
        SeekBar shadowColour = text.findViewById(R.id.shadowSeek);
        // The listener is called directly rather than through setProgress, so the value 600
        // reaches the app as given, whatever the bar's range, and is marked as coming from the
        // user.
        shadowOf(shadowColour).getOnSeekBarChangeListener().onProgressChanged(shadowColour, 600, true);
        // Progress 50 gives a blur radius of 10, 45 gives a dx of 15 and 60 gives a dy of 20.
        assertEquals(10f, paint.getShadowLayerRadius(), 0f);
        assertEquals(15f, paint.getShadowLayerDx(), 0f);
        assertEquals(20f, paint.getShadowLayerDy(), 0f);
        assertEquals(Color.rgb(0, 255, 88), paint.getShadowLayerColor());
        // The offset bars move the shadow, not the view.
        assertEquals(0f, view.getX(), 0f);
        // The Y check is measured against getTop, so the layout position cancels out and only a
        // translation of the view would show.
        assertEquals(0f, view.getY() - view.getTop(), 0f);
    }

    @Test
    public void backDialogLeavesWithoutSaving() {
        Bitmap before = WEDAPPS_FaceSwapScreen.orgBitmap;
        text.findViewById(R.id.text_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_cancle).performClick();
        assertFalse(text.isFinishing());

        text.findViewById(R.id.text_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_apply).performClick();
        // Apply finishes the screen, yet the swap screen's image is still the same object, so
        // nothing was written back.
        assertTrue(text.isFinishing());
        assertSame(before, WEDAPPS_FaceSwapScreen.orgBitmap);
    }
}
