package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.app.AppModel;

/**
 * The store's apps with their versions.
 */
public class AppResponse extends BaseResponseOfT<AppModel> {
}
