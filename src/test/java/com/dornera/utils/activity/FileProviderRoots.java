package com.dornera.utils.activity;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test helper: FileProvider caches its roots in a static map, which outlives the app data folder
 * Robolectric makes anew for every test. Forgetting them lets each test's app find its own folder.
 */
final class FileProviderRoots {

    private FileProviderRoots() {
    }

    static void forget() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
