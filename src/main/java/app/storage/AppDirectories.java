package app.storage;

import com.misalia.relution.model.entities.app.AppVersionModel;

import java.io.File;

/**
 * Where downloaded app files are kept: a directory of the app's own storage.
 */
public class AppDirectories {

    private final File directory;

    public AppDirectories(File directory) {
        this.directory = directory;
    }

    /**
     * The file of that name in the apps directory, which is created when missing.
     */
    public File getFile(String name) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, name);
    }

    public File resolveFile(String name) {
        return getFile(name);
    }

    /**
     * The file that a version's download is stored in, as AppVersionSource names it.
     */
    public File locate(AppVersionModel version) {
        return getFile((version.getFile() != null ? version.getFile().getUuid() : version.getUuid()) + ".apk");
    }
}
