package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.app.CategoryModel;

/**
 * The store's categories.
 */
public class CategoriesResponse extends BaseResponseOfT<CategoryModel> {
}
