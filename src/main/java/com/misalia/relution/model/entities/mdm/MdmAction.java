package com.misalia.relution.model.entities.mdm;

/**
 * The state of a device-management action as it is reported to the server.
 */
public interface MdmAction {

    Long getId();

    String getUuid();

    String getState();

    String getMessage();

    int getErrorCode();

    String getErrorMessage();

    boolean hasError();

    boolean hasMessage();
}
