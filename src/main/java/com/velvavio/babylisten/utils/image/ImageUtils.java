/*
 * Static bitmap helpers for decoding, combining and saving images. Decoding reads the image bounds
 * first, then picks a sample size with calculateInSampleSize so pixels load already scaled down.
 * Files wider or taller than MAX_SIZE, or at least three times taller than wide, are decoded as a
 * top-left region instead. The drawing helpers copy immutable bitmaps before drawing on them.
 * applyMask uses one shared Paint whose transfer mode is set once when the class loads.
 */
package com.velvavio.babylisten.utils.image;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.velvavio.babylisten.utils.LoggerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static final String TAG = "ImageUtils___";
    /**
     * Read once through OpenGL ES when the class loads. The decode helpers use it as the default
     * target size and as the limit above which a file is region-decoded.
     */
    private static final int MAX_SIZE = queryMaxTextureSize();
    private static final PorterDuffXfermode XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN); // Dst中和Src重叠的部分显示Src的图
    /**
     * Shared by every applyMask call. It is declared before the static block, so it exists when
     * the block sets its transfer mode.
     */
    private static final Paint paint = new Paint();

    private ImageUtils() {

    }

    static {
        paint.setXfermode(XFERMODE);
    }

    public static int queryMaxTextureSize() {
        // 2048 is what is returned if the call leaves the array untouched.
        final int[] maxSize = new int[]{2048};
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        return maxSize[0];
    }

    @SuppressLint("NewApi")
    public static int getBitmapSize(Bitmap bitmap) {
        // getByteCount exists from API 12; earlier releases get the same figure as bytes per row
        // times rows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }

        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static Bitmap decodeResource(Resources resources, int resourceId, int reqWidth, int reqHeight) {
        return decodeResource(resources, resourceId, reqWidth, reqHeight, false);
    }

    /**
     * The first decode only fills in the image's width and height. For example, a 1000x800
     * resource asked for at 200x200 gives ratios 5 and 4, so inSampleSize is 5.
     */
    public static Bitmap decodeResource(Resources resources, int resourceId, int reqWidth, int reqHeight, boolean mutable) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resourceId, opts);

        opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
        opts.inJustDecodeBounds = false;

        if (mutable && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
            opts.inMutable = true;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId, opts);

        // When mutable is requested, the result is always a fresh ARGB_8888 copy on any API level;
        // null stays null.
        return mutable ? copyToMutable(bitmap) : bitmap;
    }

    /**
     * 从文件得到相应大小的bitmap
     */
    public static Bitmap decodeFile(String pathName, int sampleSize) {
        // The sample size is used exactly as given: 2 halves width and height, leaving a quarter
        // of the pixels.
        final BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inJustDecodeBounds = true; // 只解析图片边沿，获取宽高
        BitmapFactory.decodeFile(pathName, opts);

        opts.inSampleSize = sampleSize; // 设置缩放比例, 1/sampleSize
        opts.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pathName, opts);
    }

    public static Bitmap decodeFile(String pathName, int reqWidth, int reqHeight) {
        return decodeFile(pathName, reqWidth, reqHeight, false);
    }

    public static Bitmap decodeFile(String pathName, int reqWidth, int reqHeight, boolean mutable) {
        Bitmap bitmap = null;

        if (pathName != null) {
            // 0 for either size means no limit on that side, and MAX_SIZE is used instead.
            if (reqHeight == 0) {
                reqHeight = MAX_SIZE;
            }

            if (reqWidth == 0) {
                reqWidth = MAX_SIZE;
            }

            final BitmapFactory.Options opts = new BitmapFactory.Options();

            // 获取路径所指向的图片的宽高, ecg: width = 2160(或-1), height = 1920(或-1)
            opts.inJustDecodeBounds = true; // 只解析图片边沿，获取宽高
            BitmapFactory.decodeFile(pathName, opts);

            // BitmapFactory leaves -1 in the bounds when it cannot read the file as an image, and
            // null is then returned.
            if (opts.outWidth != -1 && opts.outHeight != -1) {
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);

                if (mutable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    opts.inMutable = true;
                }

                // A 600x1800 file takes this path because 1800 >= 3 * 600, whatever MAX_SIZE is.
                // Such files are cropped, not scaled, because opts and the sample size are not
                // used there.
                if (opts.outWidth > MAX_SIZE || opts.outHeight > MAX_SIZE
                        || (opts.outHeight >= opts.outWidth * 3)) {
                    try {
                        bitmap = decodeLargeRegion(pathName, reqWidth, reqHeight, opts.outWidth, opts.outHeight);
                    } catch (IOException e) {
                        // On failure bitmap stays null, and copyToMutable then returns null too.
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(pathName, opts);
                }

                if (mutable) {
                    bitmap = copyToMutable(bitmap);
                }
            }
        }

        return bitmap;
    }

    /**
     * Decodes the top-left corner at full resolution, clamped to the image. For example, 400x1000
     * asked of a 600x1800 image gives the area from (0,0) to (400,1000); 1080x1920 would be
     * clamped to the whole 600x1800.
     */
    private static Bitmap decodeLargeRegion(String pathName, int reqWidth, int reqHeight, int w, int h)
            throws IOException {
        final BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(pathName, true);

        final int width = reqWidth > w ? w : reqWidth;
        final int height = reqHeight > h ? h : reqHeight;

        return decoder.decodeRegion(new Rect(0, 0, width, height), null);
    }

    /**
     * Returns 1 when the image fits both bounds. Otherwise each side that is too big gives a
     * rounded ratio of raw to requested size, and the larger ratio wins; a side that fits gives
     * nothing. For example, 4000x3000 into 1000x1000 gives 4 and 3, so 4. 500x2000 into 1000x1000
     * gives 0 for width and 2 for height, so 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int inSampleSize = 1;
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;

        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            int ratio;

            if (reqWidth < rawWidth) {
                ratio = Math.round((float) rawWidth / (float) reqWidth);
            } else {
                ratio = 0;
            }

            if (reqHeight < rawHeight) {
                inSampleSize = Math.max(ratio, Math.round((float) rawHeight / (float) reqHeight));
            } else {
                inSampleSize = ratio;
            }
        }

        return inSampleSize;
    }

    /**
     * Always makes a new ARGB_8888 bitmap, even when src is already mutable; the source is left as
     * it is.
     */
    public static Bitmap copyToMutable(Bitmap src) {
        return src == null ? null : src.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * @param dst  目标bitmap
     * @param scr  源bitmap
     * @param dstR 在canvas paint下，目标bitmap的下的位置
     * @param scrR 在canvas paint下，源bitmap的下的位置
     */
    public static Bitmap overlay(Bitmap dst, Bitmap scr, Rect dstR, Rect scrR) {
        // Draws the scrR part of scr, scaled into dstR of dst. A mutable dst is drawn on and
        // returned as is; an immutable one is copied, and the copy is returned. A null scr returns
        // dst unchanged, and a null dst returns null.
        Bitmap bitmap = dst;

        if (scr != null) {
            if (bitmap == null) {
                bitmap = null;
            } else {
                if (!bitmap.isMutable()) {
                    bitmap = copyToMutable(bitmap);
                }

                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(scr, scrR, dstR, null);
            }
        }

        return bitmap;
    }

    public static Bitmap overlay(Bitmap dst, Bitmap scr) {
        Bitmap bitmap = dst;

        if (scr != null) {
            if (bitmap == null) {
                bitmap = null;
            } else {
                // Stretches the whole of scr over the whole of dst.
                bitmap = overlay(bitmap, scr, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Rect(0, 0, scr.getWidth(), scr.getHeight()));
            }
        }

        return bitmap;
    }

    /**
     * 以scr为遮罩绘制src，只保留src与scr重叠的部分
     */
    public static Bitmap applyMask(Bitmap src, Bitmap scr) {
        // The result is a new ARGB_8888 bitmap the size of src; if either input is null, src
        // itself is returned.
        Bitmap bitmap = src;

        if (src != null && scr != null) {
            bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            // Drawing happens in an offscreen layer that restoreToCount later merges into the
            // bitmap.
            int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                    Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // The mask is stretched to src's size first and becomes the destination for the SRC_IN
            // paint.
            canvas.drawBitmap(scr, new Rect(0, 0, scr.getWidth(), scr.getHeight()),
                    new Rect(0, 0, src.getWidth(), src.getHeight()), null);

            // With SRC_IN, src pixels remain only where the mask has alpha, scaled by that alpha.
            canvas.drawBitmap(src, 0, 0, paint);

            canvas.restoreToCount(saveCount);
        }

        return bitmap;
    }

    public static Bitmap extractAlpha(Bitmap bitmap) {
        // An ALPHA_8 target stores only alpha, so drawing into it keeps each pixel's transparency
        // and drops colour.
        final Bitmap alpha = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);

        final Canvas canvas = new Canvas(alpha);
        canvas.drawBitmap(bitmap, 0, 0, null);

        return alpha;
    }

    /**
     * 通过uri获取图片
     */
    public static Bitmap getBitmapFromUri(Uri uri, ContentResolver cr) {
        // Decodes the full image behind the URI; an IOException is logged and gives null.
        Bitmap bitmap = null;

        try {
            bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
        } catch (IOException e) {
            LoggerUtils.debug("ImageUtils___" + Log.getStackTraceString(e));
        }

        return bitmap;
    }

    /**
     * Writes at quality 100, as JPEG when saveFormat is exactly jpg or jpeg and as PNG otherwise,
     * replacing any file at the path. true means the stream opened and closed without an
     * IOException; null or empty arguments give false at once.
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath, String saveFormat) {
        boolean saveSuccess = false;

        if (bitmap == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(saveFormat)) {
            return saveSuccess;
        }

        File file = new File(filePath);
        FileOutputStream fos;

        try {
            fos = new FileOutputStream(file);

            if (saveFormat.equals("jpg") || saveFormat.equals("jpeg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }

            fos.close();

            saveSuccess = true;
        } catch (IOException e) {
            LoggerUtils.debug(TAG, Log.getStackTraceString(e));
        }

        return saveSuccess;
    }
}
