/*
 * Favorite-check response carrying one boolean state, false by default.
 */
package com.Nornetec.model.result;

import com.Nornetec.netcenter.RequestResult;

public class FavoriteCheckResult extends RequestResult {
    public boolean state;
}
