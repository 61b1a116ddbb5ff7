package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.mdm.ViolationHistoryEntry;

/**
 * The compliance history entries the server stored, as its results.
 */
public class ViolationHistoryResponse extends BaseResponseOfT<ViolationHistoryEntry> {
}
