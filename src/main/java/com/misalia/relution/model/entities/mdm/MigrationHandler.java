package com.misalia.relution.model.entities.mdm;

import com.misalia.relution.model.entities.MigrationInfo;

/**
 * Takes the migration info that the pages of the migration wizard share.
 */
public interface MigrationHandler {

    void setMigrationInfo(MigrationInfo migrationInfo);
}
