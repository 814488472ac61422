/*
 * Stand-in for the Flutter activity that MainActivity extends: Flutter's engine is not rebuilt
 * here, so this is a plain Activity. The Dart side's channel calls reach MainActivity.onMethodCall
 * directly (see stubs/test/java/unnamed/DartSide.java).
 */
package unnamed;

import android.app.Activity;

public class PluginActivity extends Activity {
}
