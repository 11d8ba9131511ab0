package com.velvavio.babylisten.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.utils.image.ImageUtils;

/**
 * Shows and stores the avatar picture kept on the device.
 */
public class AvatarLoader {

    /**
     * Decodes the file at about the view's size; an unreadable file leaves the view unchanged.
     */
    public static void loadLocalImage(Context context, String path, ImageView imageView) {
        // The view is 0×0 until it has been laid out, and those sizes are passed as they are.
        Bitmap bitmap = ImageUtils.decodeFile(path, imageView.getWidth(), imageView.getHeight());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Like loadLocalImage, but an unreadable file shows the default avatar.
     */
    public static void loadLocalAvatar(Context context, String path, ImageView imageView) {
        // The default is set first, so a failed decode leaves it showing and a successful one
        // overwrites it.
        imageView.setImageResource(R.mipmap.pic_default_avatar);
        loadLocalImage(context, path, imageView);
    }

    /**
     * Writes the bitmap to filePath, as JPEG when jpeg is true and PNG otherwise.
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath, boolean jpeg) {
        // The format goes to ImageUtils as the extension string "jpg" or "png".
        return ImageUtils.saveBitmap(bitmap, filePath, jpeg ? "jpg" : "png");
    }
}
