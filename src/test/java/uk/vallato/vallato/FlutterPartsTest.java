/*
 * Robolectric tests for the parts the host activity wires to Flutter: locale messages on the
 * localization channel, locale tag parsing, content sensitivity, key-event replies, runnables that
 * hand values to callbacks, and platform helpers for text, popups, insets and image readers. Tests
 * that need an activity build MainActivity through setup(). They then check results through the
 * stub messenger or through Android's own view and widget getters.
 */
package uk.vallato.vallato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.ImageReader;
import android.os.LocaleList;
import android.view.View;
import android.widget.TextView;

import app.locale.LocaleManager;
import app.sensitivity.ContentSensitivityController;
import app.vpn.VpnCompatHelpers;
import app.vpn.VpnMethodCallHandler;
import app.vpn.VpnStatusRunnable;
import app.vpn.WindowHelpers;

import callbacks.ListNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import plugin.ChannelHandler;

import widget.ClippedPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class FlutterPartsTest {
    @Test
    public void sendsDeviceLocalesToDart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartSide dart = new DartSide(controller.get(), "flutter/localization");
        Locale locale = controller.get().getResources().getConfiguration().getLocales().get(0);
        // The first setLocale was sent in onCreate before DartSide listened, so it arrives through
        // the replay; each locale is flattened as language, country, script, variant, which leaves
        // two empty trailing fields here.
        assertEquals(List.of("setLocale=[" + locale.getLanguage() + ", " + locale.getCountry() + ", , ]"), dart.heard);

        Configuration changed = new Configuration(controller.get().getResources().getConfiguration());
        changed.setLocales(LocaleList.forLanguageTags("zh-Hant-TW,en-GB"));
        // The test expects the new list as the second entry on the same messenger: zh-Hant-TW
        // becomes zh, TW, Hant and an empty variant, followed by en-GB.
        controller.configurationChange(changed);
        assertEquals("setLocale=[zh, TW, Hant, , en, GB, , ]", dart.heard.get(1));
    }

    @Test
    public void parsesLocaleTags() {
        assertEquals(Locale.forLanguageTag("zh-Hant-TW"), LocaleManager.toLocale("zh-Hant-TW"));
        // An underscore separator is accepted as well as a hyphen.
        assertEquals(Locale.US, LocaleManager.toLocale("en_US"));
        // The trailing five-letter subtag is expected to be dropped, leaving zh-Hant.
        assertEquals(Locale.forLanguageTag("zh-Hant"), LocaleManager.toLocale("zh-Hant-ABCDE"));
    }

    @Test
    public void contentSensitivityFollowsTheFlutterView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.contentSensitivityController.setContentSensitivity(View.CONTENT_SENSITIVITY_SENSITIVE);
        assertEquals(View.CONTENT_SENSITIVITY_SENSITIVE, activity.contentSensitivityController.getContentSensitivity());
        // No view in the activity has id -7, so asking this controller for the sensitivity is
        // expected to throw IllegalArgumentException.
        ContentSensitivityController missing = new ContentSensitivityController(-7, activity, new ChannelHandler(0, activity));
        assertThrows(IllegalArgumentException.class, missing::getContentSensitivity);
    }

    @Test
    public void keyEventReplyHandsOnHandled() throws Exception {
        List<Boolean> responses = new ArrayList<>();
        // The outer handler's reply is expected to pass handled on to the key-event callback: true
        // for {"handled":true}, and false both for null and for an object with no handled field.
        VpnMethodCallHandler reply = new VpnMethodCallHandler(new VpnMethodCallHandler(
            (embedding.EventResponseHandler) responses::add));
        reply.reply(new JSONObject("{\"handled\":true}"));
        reply.reply(null);
        reply.reply(new JSONObject("{}"));
        assertEquals(List.of(true, false, false), responses);
    }

    @Test
    public void otherRunnablesNotifyAListAndApplyATypeface() {
        List<Object> seen = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>(List.of("a"));
        // Given a ListNotifier, the runnable is expected to pass the list to its callback; given a
        // TypefaceApplier, it applies the typeface; seen keeps the order of the two runs.
        new VpnStatusRunnable(2, new ListNotifier(seen::add), list).run();
        new VpnStatusRunnable(3, (widget.TypefaceApplier) seen::add, Typeface.MONOSPACE).run();
        assertEquals(List.of(list, Typeface.MONOSPACE), seen);
    }

    @Test
    public void apiHelpersCallThePlatform() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // AutofillView marks itself important for autofill in its constructor, and the
        // controller's viewId finds that same view.
        assertEquals(View.IMPORTANT_FOR_AUTOFILL_YES,
            activity.findViewById(activity.contentSensitivityController.viewId).getImportantForAutofill());
        TextView text = new TextView(activity);
        // Uniform autosize from 10 to 40 in steps of 2; only the type and the maximum are checked
        // afterwards.
        VpnCompatHelpers.setAutoSizeUniform(text, 10, 40, 2);
        VpnCompatHelpers.setFontVariation(text, "'wght' 700");
        assertEquals(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM, text.getAutoSizeTextType());
        assertEquals(40, text.getAutoSizeMaxTextSize());
        assertEquals("'wght' 700", text.getFontVariationSettings());
        assertEquals(9, WindowHelpers.createBottomInsets(9).bottom);
        // ClippedPopupWindow is a plain PopupWindow, so the clipping and touch-modal getters below
        // are Android's own.
        ClippedPopupWindow popup = new ClippedPopupWindow(activity);
        WindowHelpers.setClippedToScreen(popup);
        WindowHelpers.disableTouchModal(popup);
        assertTrue(popup.isClippedToScreen());
        assertFalse(popup.isTouchModal());
        ImageReader reader = WindowHelpers.createImageReader(16, 8);
        assertEquals(3, reader.getMaxImages());
    }
}
