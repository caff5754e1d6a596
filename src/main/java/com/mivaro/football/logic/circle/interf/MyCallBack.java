/*
 * Adds no members to OkHttp's Callback; implementers still supply onFailure and onResponse.
 */
package com.mivaro.football.logic.circle.interf;

import okhttp3.Callback;

public interface MyCallBack extends Callback{
}
