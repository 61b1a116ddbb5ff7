package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.LegalTerm;

import java.util.List;

/**
 * The body of a 451 answer: the legal terms the user has to accept before signing in.
 */
public class OpenTermsResponse extends BaseResponseOfT<LegalTerm> {
    public List<LegalTerm> getTerms() {
        return getResults();
    }
}
