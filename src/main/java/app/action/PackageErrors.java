package app.action;

import androidx.annotation.NonNull;

import app.packages.PackageUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Bucket for {@link PackageError}.
 */
public class PackageErrors {
    /**
     * Holds one PackageError per package name. Repeated errors for the same package are merged
     * into its bit flags rather than added as new entries.
     */
    @Expose
    @SerializedName("errors")
    private final Map<String, PackageError> errors = new HashMap<>();

    /**
     * Adds an error with a package name and the error code.
     *
     * @param packageName Non null package name.
     * @param errorType   The error code.
     */
    public void addError(@NonNull final String packageName, final int errorType) {
        PackageError packageError = this.errors.get(packageName);

        if (packageError == null) {
            packageError = new PackageError(packageName);
            this.errors.put(packageName, packageError);
        }

        // Types are OR-ed together. For example, adding 1 and then 4 for the same package leaves
        // errorType at 5.
        packageError.addErrorType(errorType);
    }

    /**
     * @return List of {@link PackageError}
     */
    public Collection<PackageError> getErrors() {
        // This is a live view of the map's values, so later addError calls show up in a collection
        // returned earlier.
        return this.errors.values();
    }

    /**
     * Checks whether an error exists for a given  package name and error code.
     *
     * @param packageName Non null package name.
     * @param errorType   The error code.
     * @return {@code true}, if and only if an error exists.
     */
    public boolean hasError(@NonNull final String packageName,
                            final int errorType) {
        final PackageError packageError = this.errors.get(packageName);

        // This is true if any queried bit is set. With a stored 5, querying 4 gives true and
        // querying 2 gives false. Querying 0 is always false.
        return packageError != null && (packageError.getErrorType() & errorType) != 0;
    }

    /**
     * @return True, if and only if the errors map contains at least one entry
     */
    public boolean hasErrors() {
        return this.errors.size() > 0;
    }

    /**
     * Represents an error once a package was not correctly applied.
     */
    public static class PackageError {
        @Expose
        @SerializedName("errorType")
        private int errorType;

        @Expose
        @SerializedName("packageName")
        private final String packageName;

        /**
         * Constructor with package name.
         *
         * @param packageName Non null package name.
         */
        PackageError(@NonNull final String packageName) {
            this.packageName = packageName;
        }

        /**
         * Adds an error type as a bit flag.
         *
         * @param errorType The error code.
         */
        void addErrorType(final int errorType) {
            // OR-ing makes repeated adds of the same type harmless: adding 4 twice still leaves 4.
            this.errorType = this.errorType | errorType;
        }

        /**
         * Get the app label for the package name.
         *
         * @return The app label for the package name.
         */
        public String getPackageName() {
            // This returns the app label, not the stored package name. Gson serializes the raw
            // packageName field, not this getter.
            return PackageUtils.getAppLabelForPackage(this.packageName);
        }

        /**
         * @return The error type which occurred.
         */
        public int getErrorType() {
            return this.errorType;
        }
    }
}
