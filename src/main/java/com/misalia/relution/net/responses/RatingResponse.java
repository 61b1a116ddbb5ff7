/*
 * Specializes BaseResponseOfT to a RatingModel payload and adds no members.
 */
package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.eas.RatingModel;

public class RatingResponse extends BaseResponseOfT<RatingModel> {

}
