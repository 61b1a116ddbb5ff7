/*
 * Base for enrollment screens that keeps the enrollment info and type for a flow and forwards each
 * change to an optional parent handler. Both setters return early on an unchanged value, so a
 * value the parent echoes back stops here instead of being forwarded again.
 */
package app.screens;

import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.entities.mdm.EnrollmentHandler;

import java.util.Objects;

import app.ui.fragments.TimedCallbackFragment;

public abstract class EnrollmentBaseFragment
	extends TimedCallbackFragment
	implements EnrollmentHandler
{
	private EnrollmentHandler parent;
	private EnrollmentInfo enrollmentInfo;
	private String type;

	public EnrollmentInfo getEnrollmentInfo()
	{
		return enrollmentInfo;
	}

	public boolean isAutoEnroll()
	{
		return (enrollmentInfo != null) && enrollmentInfo.isAutoEnrollment();
	}

	public void setParentHandler(final EnrollmentHandler parent)
	{
		this.parent = parent;
	}

	@Override
	public void setEnrollmentInfo(final EnrollmentInfo enrollmentInfo)
	{
		// Identity comparison: an equal but distinct info object still replaces the stored one and
		// is forwarded.
		if (enrollmentInfo == this.enrollmentInfo) { return; }
		this.enrollmentInfo = enrollmentInfo;
		if (parent != null) { parent.setEnrollmentInfo(enrollmentInfo); }
	}

	@Override
	public void setType(final String type)
	{
		// Objects.equals treats two nulls as equal, so setting null twice forwards only once.
		if (Objects.equals(type, this.type)) { return; }
		this.type = type;
		if (parent != null) { parent.setType(type); }
	}
}
