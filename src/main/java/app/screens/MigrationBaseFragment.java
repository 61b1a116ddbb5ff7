/*
 * Keeps the migration info for a migration screen and forwards each new instance to an optional
 * parent handler; setting the same instance again does nothing.
 */
package app.screens;

import com.misalia.relution.model.entities.MigrationInfo;
import com.misalia.relution.model.entities.mdm.MigrationHandler;

import app.ui.fragments.TimedCallbackFragment;

public class MigrationBaseFragment
	extends TimedCallbackFragment
	implements MigrationHandler
{
	private MigrationHandler parent;
	private MigrationInfo migrationInfo;

	public MigrationInfo getMigrationInfo()
	{
		return migrationInfo;
	}

	public void setParentHandler(final MigrationHandler parent)
	{
		this.parent = parent;
	}

	@Override
	public void setMigrationInfo(final MigrationInfo migrationInfo)
	{
		if (migrationInfo == this.migrationInfo) { return; }
		this.migrationInfo = migrationInfo;
		// Copied to a local so the null check and the call use the same handler.
		final MigrationHandler parent = this.parent;
		if (parent != null) { parent.setMigrationInfo(migrationInfo); }
	}
}
