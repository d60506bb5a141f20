package com.calsavo.callr.utility;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * Uses SharedPreferences.Editor.apply() when available, commit() otherwise.
 */
public class SharedPreferencesCompat{
    /**
     * Looked up once when the class loads; null means Editor has no apply().
     */
    private static final Method sApplyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            Class cls = SharedPreferences.Editor.class;
            return cls.getMethod("apply");   //if it works then method will be set
        } catch (NoSuchMethodException unused) {
            //ignore and fall through.
        }
        return null;        //we can use commit otherwise
    }

    /**
     * apply() writes asynchronously, commit() synchronously. If the reflective call fails, the
     * edit is still written through commit().
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (sApplyMethod != null) {
            try {
                sApplyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException unused) {
                // fall through
            } catch (IllegalAccessException unused) {
                // fall through
            }
        }
        editor.commit();
    }
}
