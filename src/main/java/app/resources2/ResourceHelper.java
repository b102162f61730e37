package app.resources2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.n0_2;
import androidx.core.content.ContextCompat;

public abstract class ResourceHelper {

    /**
     * Thin static wrappers so callers avoid importing the compat classes; the drawable lookup goes
     * through the shared n0_2 instance.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return n0_2.get().getDrawable(context, resId);
    }
}
