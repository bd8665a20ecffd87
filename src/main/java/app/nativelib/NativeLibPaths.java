/*
 * Holds two file paths under the app storage directory, computed once at class load, so the
 * context must already be set then.
 */
package app.nativelib;

import context.ContextProvider;
import storage.StorageUtils;

import java.io.File;

public abstract class NativeLibPaths {
    public static final String appDir = StorageUtils.getDirectoryPath(ContextProvider.getContext()) + File.separator;

    public static final String libVdrPath =
            StorageUtils.getDirectoryPath(ContextProvider.getContext()) + File.separator + "libVdr.so";
}
