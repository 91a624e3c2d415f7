/*
 * Signal-only callback whose onSuccess carries no data, so callers learn completion and nothing
 * else.
 */
package com.jalravik.box.intfase;

public interface BoxyszcFace {
     void onSuccess();
}
