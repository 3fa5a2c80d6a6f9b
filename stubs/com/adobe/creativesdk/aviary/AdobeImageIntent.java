package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the outside image editor SDK's intent builder, which no registry serves. It builds
 * a plain Android edit intent for the image; the editor itself is not part of this app.
 */
public class AdobeImageIntent {

    public static class Builder {
        private Uri data;

        public Builder(Context context) {
        }

        public Builder setData(Uri data) {
            this.data = data;
            return this;
        }

        public Intent build() {
            return new Intent(Intent.ACTION_EDIT).setDataAndType(data, "image/*");
        }
    }
}
