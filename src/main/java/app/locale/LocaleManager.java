/*
 * Passes the device's locale settings over a platform channel and parses locale tag strings back
 * into Locale objects. The constructor installs a ChannelHandler, built with this manager, as the
 * handler of the given LocaleChannel. sendLocales flattens every locale in a Configuration into a
 * list of strings and calls the channel's "setLocale" method with it.
 */
package app.locale;

import channels.LocaleChannel;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Locale;

import plugin.ChannelHandler;

public final class LocaleManager {
    public final Context context;
    public final LocaleChannel localeChannel;

    public LocaleManager(Context context, LocaleChannel localeChannel) {
        ChannelHandler handler = new ChannelHandler(20, this);
        this.context = context;
        this.localeChannel = localeChannel;
        localeChannel.handler = handler;
    }

    /**
     * Accepts '_' or '-' as separator. Part 0 is the language. A second part of exactly four
     * characters is taken as the script, which moves the region to part 2. A region is set only if
     * it has two or three characters, and later parts are ignored. Examples: "zh_Hant_TW" gives
     * zh, Hant, TW; "en-US" gives en, US; "sr-Latn" gives sr with script Latn and no region.
     * Locale.Builder throws IllformedLocaleException for values it rejects.
     */
    public static Locale toLocale(String str) {
        Locale.Builder builder = new Locale.Builder();
        String[] split = str.replace('_', '-').split("-");
        builder.setLanguage(split[0]);
        int regionIndex = 1;
        if (split.length > 1 && split[1].length() == 4) {
            builder.setScript(split[1]);
            regionIndex = 2;
        }
        if (split.length > regionIndex && split[regionIndex].length() >= 2 && split[regionIndex].length() <= 3) {
            builder.setRegion(split[regionIndex]);
        }
        return builder.build();
    }

    public final void sendLocales(Configuration configuration) {
        ArrayList<Locale> configuredLocales = new ArrayList<>();
        LocaleList locales = configuration.getLocales();
        int size = locales.size();
        for (int i = 0; i < size; i++) {
            configuredLocales.add(locales.get(i));
        }
        // Each locale adds four entries in the order language, country, script, variant, so two
        // locales give eight entries. Fields a locale lacks come through as empty strings.
        ArrayList<Object> localeParts = new ArrayList<>();
        for (Locale locale : configuredLocales) {
            localeParts.add(locale.getLanguage());
            localeParts.add(locale.getCountry());
            localeParts.add(locale.getScript());
            localeParts.add(locale.getVariant());
        }
        // The null callback means no reply from the other side is handled.
        this.localeChannel.channel.invokeMethod("setLocale", localeParts, null);
    }
}
