/*
 * Finds and shows catalog images kept in the app's private files directory. Each stored file is
 * named by toStoredName: the MD5 of the part before the first dot, plus the part after it. The
 * display methods rebuild that path and load it into a Glide-backed ImageView, a zoomable
 * SubsamplingScaleImageView, or a plain Drawable. Each display method skips names that have no
 * dot.
 */
package com.brarito.kfgfarma.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileInputStream;

public class ImageUtils {

    //stored images are named by the md5 of the name plus the original extension
    public static String toStoredName(String imageName) {
        // Only the first two dot-separated parts count: "photo.jpg" becomes md5("photo") + ".jpg",
        // while "a.b.jpg" becomes md5("a") + ".b". A name with no dot yields an empty string.
        String[] parts = imageName.split("\\.");
        return parts.length > 1 ? Hashing.toMd5(parts[0]) + "." + parts[1] : "";
    }

    /**
     * Expects the already-converted stored name, not the original image name; a directory with
     * that name counts as not stored.
     */
    public static boolean isFileStored(Context context, String md5Name) {
        File file = new File(context.getFilesDir().getPath() + "/" + md5Name);
        return file.exists() && !file.isDirectory();
    }

    public static void showThumbnail(Context context, String imageName, ImageView imageView) {
        String[] parts = imageName.split("\\.");
        if (parts.length > 1) {
            String fileName = toStoredName(imageName);
            Glide.with(context).load(context.getFilesDir().getPath() + "/" + fileName).into(imageView);
        }
    }
    public static void showLargeImage(Context context,
                                      String imageName,
                                      SubsamplingScaleImageView subsamplingScaleImageView) {
        String[] parts = imageName.split("\\.");
        if (parts.length > 1) {
            String fileName = toStoredName(imageName);
            subsamplingScaleImageView.setImage(ImageSource.uri(Uri.fromFile(new File(context.getFilesDir().getPath() + "/" + fileName))));
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            try {
                Display display = wm.getDefaultDisplay();
                Point screenSize = new Point();
                display.getSize(screenSize);
                // Example: a screen 1280 pixels wide gives (1280 - 120) / 1160 = 1.0. The scale
                // grows with screen width, and the view is centred on source point (0, 0).
                float scale = (screenSize.x - 120) / 1160f;

                subsamplingScaleImageView.setScaleAndCenter(scale, new PointF(0, 0));
            } catch (Exception e) {
                Log.d("Error", e.getMessage());
            }
        }
    }


    public static void showImageFromFile(Context context, String imageName, ImageView imageView) {
        String[] parts = imageName.split("\\.");
        //only load the image that is valid with name + . + extension
        if (parts.length > 1) {
            try {
                String fileName = toStoredName(imageName);
                File file = new File(context.getFilesDir().getPath() + "/" + fileName);
                FileInputStream input = new FileInputStream(file);
                // If the file is missing, FileInputStream throws and the exception is only logged,
                // so the view keeps its previous image.
                imageView.setImageDrawable(Drawable.createFromStream(input, null));
                input.close();
            } catch (Exception e) {
                Log.e("IMAGE NOT FOUND", e.getMessage());
            }
        }
    }

}
