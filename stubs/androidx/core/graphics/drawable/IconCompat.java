// Stand-in for androidx.core: IconCompat, over the framework Icon.
package androidx.core.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

/**
 * Builds its Icon once; androidx builds one per toIcon call.
 */
public class IconCompat {
    private final Icon icon;

    private IconCompat(Icon icon) {
        this.icon = icon;
    }

    public static IconCompat createWithAdaptiveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("Bitmap must not be null.");
        }
        return new IconCompat(Icon.createWithAdaptiveBitmap(bitmap));
    }

    public Icon toIcon() {
        return icon;
    }
}
