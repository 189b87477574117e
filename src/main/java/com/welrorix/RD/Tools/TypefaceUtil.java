package com.welrorix.RD.Tools;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/**
 * Replaces one of Typeface's static default faces (such as SERIF) with a font from the assets,
 * so every view using that family draws with it.
 */
public class TypefaceUtil {

    @SuppressWarnings("unchecked")
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Since Lollipop a family name ("serif") is looked up in sSystemFontMap.
                final Field fontMapField = Typeface.class.getDeclaredField("sSystemFontMap");
                fontMapField.setAccessible(true);
                ((Map<String, Typeface>) fontMapField.get(null)).put(defaultFontNameToOverride.toLowerCase(Locale.US), customFontTypeface);
            } else {
                final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
                defaultFontTypefaceField.setAccessible(true);
                defaultFontTypefaceField.set(null, customFontTypeface);
            }
        } catch (Exception e) {
            // The default face stays as it is.
            Log.e("NVS::TypefaceUtil", "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride + ": " + e);
        }
    }
}
