/*
 * Reads the EXIF orientation tag of an image behind a content Uri and turns it into a rotation in
 * degrees (0, 90, 180 or 270).
 */
package news.readerapp.settings.country;

import android.content.Context;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class ExifUtils {
    public static int getImageRotation(Uri imageUri, Context context) {
        ExifInterface exif;
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri)) {
            exif = new ExifInterface(inputStream);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        } catch (IOException e) {
            // On a read failure the orientation stays normal, so the method returns 0.
            e.printStackTrace();

        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Mirrored and transposed orientations, like normal, return 0.
            default:
                return 0;
        }
    }
}
