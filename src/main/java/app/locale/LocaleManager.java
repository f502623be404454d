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
    public final LocaleChannel messenger;

    public LocaleManager(Context context, LocaleChannel messenger) {
        ChannelHandler aVar = new ChannelHandler(20, this);
        this.context = context;
        this.messenger = messenger;
        messenger.handler = aVar;
    }

    /**
     * Parses tags such as "zh-Hant-TW" or "en_US". Underscores become hyphens. A four-letter
     * second part is taken as the script. The part after it becomes the region only when it has
     * two or three characters; otherwise it is dropped.
     */
    public static Locale toLocale(String str) {
        Locale.Builder builder = new Locale.Builder();
        String[] split = str.replace('_', '-').split("-");
        builder.setLanguage(split[0]);
        int i2 = 1;
        if (split.length > 1 && split[1].length() == 4) {
            builder.setScript(split[1]);
            i2 = 2;
        }
        if (split.length > i2 && split[i2].length() >= 2 && split[i2].length() <= 3) {
            builder.setRegion(split[i2]);
        }
        return builder.build();
    }

    /**
     * Flattens every configured locale into four entries in a row (language, country, script,
     * variant), so the list sent is always four times the locale count.
     */
    public final void sendLocales(Configuration configuration) {
        ArrayList<Locale> arrayList = new ArrayList<>();
        LocaleList locales = configuration.getLocales();
        int size = locales.size();
        for (int i2 = 0; i2 < size; i2++) {
            arrayList.add(locales.get(i2));
        }
        ArrayList<Object> arrayList2 = new ArrayList<>();
        for (Locale locale : arrayList) {
            arrayList2.add(locale.getLanguage());
            arrayList2.add(locale.getCountry());
            arrayList2.add(locale.getScript());
            arrayList2.add(locale.getVariant());
        }
        this.messenger.channel.invokeMethod("setLocale", arrayList2, null);
    }
}
