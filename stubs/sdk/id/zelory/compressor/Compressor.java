/*
 * Stand-in for Compressor 1.x (only 2.x/3.x are served, with another API): scales an image file down to fit
 * the maximum width and height, keeping its aspect ratio, and re-encodes it with the format and quality
 * into the destination directory (by default the context's cache directory) under the same name.
 */
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * compressToBitmap reads bounds, scales to fit without enlarging, decodes at the largest
 * power-of-two sample size that stays at or above the target, then scales exactly. Example:
 * 2448x3264 with 612x816 gives scale 0.25, sample size 4, decoded 612x816. compressToFile
 * overwrites a same-named file in the destination.
 */
public class Compressor {
    private final int maxWidth, maxHeight, quality;
    private final Bitmap.CompressFormat format;
    private final String destination;

    private Compressor(Builder b) {
        maxWidth = b.maxWidth;
        maxHeight = b.maxHeight;
        quality = b.quality;
        format = b.format;
        destination = b.destination;
    }

    public File compressToFile(File file) {
        Bitmap bitmap = compressToBitmap(file);
        File out = new File(destination, file.getName());
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(format, quality, os);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + out, e);
        }
        return out;
    }

    public Bitmap compressToBitmap(File file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        float scale = Math.min(1f, Math.min((float) maxWidth / o.outWidth, (float) maxHeight / o.outHeight));
        int width = Math.max(1, Math.round(o.outWidth * scale)), height = Math.max(1, Math.round(o.outHeight * scale));
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (o.outWidth / (o.inSampleSize * 2) >= width && o.outHeight / (o.inSampleSize * 2) >= height) {
            o.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), o);
        return Bitmap.createScaledBitmap(decoded, width, height, true);
    }

    public static class Builder {
        private int maxWidth = 612, maxHeight = 816, quality = 80;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private String destination;

        public Builder(Context context) {
            destination = context.getCacheDir().getPath();
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Builder setDestinationDirectoryPath(String path) {
            destination = path;
            return this;
        }

        public Compressor build() {
            return new Compressor(this);
        }
    }
}
