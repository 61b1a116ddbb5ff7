package app.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misalia.relution.model.entities.app.AppRestriction;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.threading.Task3;

import java.util.Set;

/**
 * Handles {@link AppRestriction app restrictions} and app compliance.
 */
public interface AppRestrictionHandler {

    /**
     * Updates an existing stored {@link AppRestriction} with the information in the given appRestriction.
     *
     * @param appRestrictionConfigurationService The service object that manages business logic related to AppRestriction handling.
     * @param packageErrors                      The errors that occurred during specifying the application restriction.
     * @param appRestriction                     The application restrictions to be updated.
     */
    void updateRestriction(@NonNull final AppComplianceConfigurationService
                                           appRestrictionConfigurationService,
                           @NonNull final PackageErrors packageErrors,
                           @NonNull final AppRestriction appRestriction);

    /**
     * Checks compliance by processing all stored {@link AppRestriction}.
     *
     * @param appRestrictionConfigurationService The service object that manages business logic related to AppRestriction handling.
     * @param callback                           The callback to return waiting tasks.
     */
    void checkCompliance(@NonNull final AppComplianceConfigurationService
                                         appRestrictionConfigurationService,
                         @NonNull final Task3.Callback callback);

    /**
     * Applies the restriction for the given package.
     *
     * @param appRestrictionConfigurationService The service object that manages business logic related to AppRestriction handling.
     * @param packageErrors                      The errors that occurred during specifying the application restriction.
     * @param restrictionPackageName             The package name of the app to be restricted.
     */
    void applyRestriction(@NonNull final AppComplianceConfigurationService
                                          appRestrictionConfigurationService,
                          @NonNull final PackageErrors packageErrors,
                          @NonNull final String restrictionPackageName);

    /**
     * Removes the restriction for the given package.
     *
     * @param appRestrictionConfigurationService The service object that manages business logic related to AppRestriction handling.
     * @param packageErrors                      The errors that occurred during specifying the application restriction.
     * @param restrictionPackageName             The package name of the restricted app.
     */
    void removeRestriction(@NonNull final AppComplianceConfigurationService
                                           appRestrictionConfigurationService,
                           @NonNull final PackageErrors packageErrors,
                           @NonNull final String restrictionPackageName);

    /**
     * Finds the {@link AppRestriction} with the given package name.
     *
     * @param packageName The package name to look up.
     * @return The restriction for the package, or null when none is in force.
     */
    @Nullable
    AppRestriction findRestriction(@NonNull final String packageName);

    /**
     * Stores the given {@link AppRestriction} to a list of all handled applications.
     *
     * @param packageErrors     The errors that occurred on applying the application restriction.
     * @param appRestrictionDto The application restrictions to be stored.
     */
    void storeRestriction(@NonNull final PackageErrors packageErrors,
                          @NonNull final AppRestriction appRestrictionDto);

    /**
     * Refreshes all related {@link AppRestriction app restrictions} before checking compliance.
     *
     * @param appRestrictionConfigurationService The service object that manages business logic related to AppRestriction handling.
     * @param callback                           The callback to return waiting tasks.
     */
    void refreshCompliance(@NonNull final AppComplianceConfigurationService
                                           appRestrictionConfigurationService,
                           @NonNull final Task3.Callback callback);

    /**
     * @param restrictedPackageName a package name
     * @return true, if and only if the given package is part of the filtered list of packages
     */
    boolean isRestricted(@NonNull final String restrictedPackageName);

    /**
     * @param allowedPackageName a package name
     * @return true, if and only if the given package is allowed by the mdm configuration
     */
    boolean isAllowedPackage(@NonNull final String allowedPackageName);

    /**
     * Return a subset of all given packages, which do match the allow list as it is.
     *
     * @param appRestrictionConfigurationService config service
     * @param allInstalledPackages               package names to filter
     * @return Set of package names, which are not part of any allow list.
     */
    @NonNull
    Set filterAllowed(@NonNull final AppComplianceConfigurationService
                                      appRestrictionConfigurationService,
                      @NonNull final Set allInstalledPackages);

    /**
     * Return a subset of all given packages, which do match the deny list as it is.
     *
     * @param appRestrictionConfigurationService config service
     * @param allInstalledPackages               package names to filter
     * @return Set of package names, which are part of any deny list.
     */
    @NonNull
    Set filterRestricted(@NonNull final AppComplianceConfigurationService
                                         appRestrictionConfigurationService,
                         @NonNull final Set allInstalledPackages);
}
