/*
 * Small working replacement for the class of Flutter's shared_preferences plugin, which no
 * registry here serves. It keeps the plugin's values in Android's SharedPreferences named
 * FlutterSharedPreferences.
 */
package io.flutter.plugins.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SharedPreferencesAsyncApiRegistrar {
    public final Context context;

    public SharedPreferencesAsyncApiRegistrar(Context context) {
        this.context = context;
    }

    /**
     * Removes the keys in allowList, or every key when it is null; completes without suspending.
     */
    public Object clear(List<String> allowList, Continuation<? super Unit> continuation) {
        SharedPreferences.Editor editor =
            context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit();
        if (allowList == null) {
            editor.clear();
        } else {
            for (String key : allowList) {
                editor.remove(key);
            }
        }
        editor.commit();
        return Unit.INSTANCE;
    }
}
