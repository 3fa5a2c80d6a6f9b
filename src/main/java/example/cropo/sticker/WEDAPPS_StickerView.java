package example.cropo.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class WEDAPPS_StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(WEDAPPS_StickerView stickerView);

        void onTop(WEDAPPS_StickerView stickerView);
    }

    public WEDAPPS_StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setInEdit(boolean isInEdit) {
    }

    public void setOperationListener(OperationListener operationListener) {
    }
}
