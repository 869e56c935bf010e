/*
 * Returns a Context wrapper whose resources use the given locale, built through
 * createConfigurationContext from the current configuration.
 */
package ru.pelvaFen.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    /**
     * Метод установки необходимого языка.
     */
    public static ContextWrapper wrap(Context context, Locale newLocale) {
        Context newContext;
        Configuration configuration = context.getResources().getConfiguration();

        // From API 24 the process-wide default LocaleList and the configuration's locale list are
        // also set to just this locale; older versions set only the single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            newContext = context.createConfigurationContext(configuration);
        } else {
            configuration.setLocale(newLocale);
            newContext = context.createConfigurationContext(configuration);
        }

        return new ContextWrapper(newContext);
    }
}
