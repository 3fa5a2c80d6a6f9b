package example.cropo.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WEDAPPS_StickerViewTest {

    static boolean touch(WEDAPPS_StickerView view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        return view.dispatchTouchEvent(event);
    }

    static int pixel(WEDAPPS_StickerView view, int x, int y) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    @Test
    public void dragMovesCornerHandleScalesAndTurnsTouchesOutsidePassThrough() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        WEDAPPS_StickerView view = new WEDAPPS_StickerView(activity);
        view.setOperationListener(new WEDAPPS_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                calls.add("delete");
            }

            @Override
            public void onEdit(WEDAPPS_StickerView stickerView) {
                calls.add("edit");
            }

            @Override
            public void onTop(WEDAPPS_StickerView stickerView) {
                calls.add("top");
            }
        });
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.setBitmap(red);
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 200));
        view.measure(200, 200);
        view.layout(0, 0, 200, 200);

        // centred: 80..120 x 90..110
        assertEquals(Color.RED, pixel(view, 100, 100));
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 10, 10));
        assertTrue(calls.isEmpty());

        // a touch on a sticker not in edit brings it on top and asks for edit; a drag moves it
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 150, 130);
        touch(view, MotionEvent.ACTION_UP, 150, 130);
        assertEquals("[top, edit]", calls.toString());
        assertEquals(Color.RED, pixel(view, 150, 130));
        assertEquals(0, pixel(view, 100, 100));

        // in edit, the bottom-right handle (now at 170,140) doubles the size and turns it a quarter
        view.setInEdit(true);
        calls.clear();
        touch(view, MotionEvent.ACTION_DOWN, 170, 140);
        touch(view, MotionEvent.ACTION_MOVE, 130, 170);
        touch(view, MotionEvent.ACTION_UP, 130, 170);
        assertTrue(calls.isEmpty());
        view.setInEdit(false);
        // 80x40 turned upright about (150,130): 130..170 x 90..170
        assertEquals(Color.RED, pixel(view, 150, 95));
        assertEquals(Color.RED, pixel(view, 150, 165));
        assertEquals(0, pixel(view, 110, 130));

        // the top-left handle deletes, only in edit
        view.setInEdit(true);
        touch(view, MotionEvent.ACTION_DOWN, 170, 90);
        assertEquals("[delete]", calls.toString());
    }
}
