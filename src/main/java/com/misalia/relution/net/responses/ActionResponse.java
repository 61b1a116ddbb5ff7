package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.mdm.ActionModel;

/**
 * The server's answer to a fetch of actions or to a state report: the actions it holds.
 */
public class ActionResponse extends BaseResponseOfT<ActionModel> {
}
