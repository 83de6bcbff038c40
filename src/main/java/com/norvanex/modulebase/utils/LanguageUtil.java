package com.norvanex.modulebase.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's own language, apart from the device's.
 */
public class LanguageUtil {
    /**
     * Language tags in the order of the settings' language menu (after its "device language"
     * entry): Chinese, English, Afrikaans, Amharic, Arabic, German, Basque, French, Indonesian,
     * Italian, Japanese, Spanish, Russian, Albanian, Thai, Bengali.
     */
    public static final String[] languagesen = {"zh-CN", "en", "af", "am", "ar", "de", "eu", "fr", "id", "it",
            "ja", "es", "ru", "sq", "th", "bn"};

    public static void setDefaultLanguage(Context context, String languageTag) {
        setDefaultLanguage(context, Locale.forLanguageTag(languageTag));
    }

    /** Applies the locale to the context's resources and to the application's. */
    @SuppressWarnings("deprecation")
    public static void setDefaultLanguage(Context context, Locale locale) {
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        if (context.getApplicationContext() != null && context.getApplicationContext() != context) {
            apply(context.getApplicationContext().getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
