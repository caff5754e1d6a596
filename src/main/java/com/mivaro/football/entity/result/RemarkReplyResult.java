/*
 * Response for replying to a remark, carrying a RemarkRiskEntity as its data.
 */
package com.mivaro.football.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.entity.RemarkRiskEntity;

public class RemarkReplyResult extends BaseResult {

			public RemarkRiskEntity data;

}
