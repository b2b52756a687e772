package com.lorvidex.adienergy.db.model;

import com.ab.http.AbJsonParams;

/**
 * Request body of every call: a flat JSON object of the put string values, in insertion order.
 * Everything is done by AbJsonParams.
 */
public class JsonParams extends AbJsonParams {

}
