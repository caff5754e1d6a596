/*
 * Subclass of BaseResult that adds no fields or behaviour of its own.
 */
package com.mivaro.football.IM;

import com.android.volley.request.BaseResult;

public class PublicMsgResult extends BaseResult {
}
