// Stand-in for Flutter's activity (not served): builds the engine and the Flutter view, joins the
// locale and content-sensitivity parts to it, and hands the engine to configureFlutterEngine.
package embedding;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import app.locale.LocaleManager;
import app.sensitivity.ContentSensitivityController;

import channels.LocaleChannel;

import engine.FlutterEngine;

import messaging.MethodChannel;

import plugin.ChannelHandler;

public class HostActivity extends Activity {
    public FlutterEngine flutterEngine;
    public LocaleManager localeManager;
    public ContentSensitivityController contentSensitivityController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        AutofillView view = new AutofillView(this);
        setContentView(view);
        localeManager = new LocaleManager(this, new LocaleChannel(
            new MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "flutter/localization")));
        localeManager.sendLocales(getResources().getConfiguration());
        contentSensitivityController = new ContentSensitivityController(view.getId(), this, new ChannelHandler(0, this));
        configureFlutterEngine(flutterEngine);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        localeManager.sendLocales(newConfig);
    }

    /**
     * Empty in this stub; Flutter's FlutterActivity registers the app's generated plugins with the
     * engine here.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
