package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.adobe.creativesdk.aviary.internal.filters.ToolLoaderFactory;
import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;

/**
 * Stand-in for the Adobe Creative SDK image editor intent: no editor here. The builder makes an
 * ACTION_EDIT Intent carrying the image Uri as its data and the output Uri as
 * MediaStore.EXTRA_OUTPUT, for whatever image editor the device has; format, size, quality and
 * tools are editor settings with nothing to apply them.
 */
public class AdobeImageIntent {

    private AdobeImageIntent() {
    }

    public static class Builder {
        private Uri data;
        private Uri output;

        public Builder(Context context) {
        }

        public Builder setData(Uri data) {
            this.data = data;
            return this;
        }

        public Builder withOutput(Uri output) {
            this.output = output;
            return this;
        }

        public Builder withOutputFormat(Bitmap.CompressFormat format) {
            return this;
        }

        public Builder withOutputSize(MegaPixels size) {
            return this;
        }

        public Builder withOutputQuality(int quality) {
            return this;
        }

        public Builder withToolList(ToolLoaderFactory.Tools[] tools) {
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(data, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return intent;
        }
    }
}
