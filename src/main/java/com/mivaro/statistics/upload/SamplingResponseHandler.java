/*
 * Parses the JSON reply from the sampling endpoint and applies it to the shared sampling
 * configuration that StatisticsService holds. StatisticsReporter.sendSampling passes a new
 * instance as the callback, and postForm calls onResponse for every response that was not aborted,
 * whatever its status. checkFields first reads every key the reply's sampling mode needs. A
 * missing key therefore throws JSONException before the raw reply is stored or any setter runs,
 * and the error is only logged.
 */
package com.mivaro.statistics.upload;

import com.mivaro.statistics.config.SamplingConfig;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsService;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class SamplingResponseHandler implements
        StatisticsReporter.ResponseCallback {

    final StatisticsReporter reporter;

    SamplingResponseHandler(StatisticsReporter owner) {
        this.reporter = owner;
    }

    @Override
    public final void onResponse(HttpResponse response) throws IOException {
        // Non-200 replies are ignored here, so the configuration keeps its previous values.
        if (response.getStatusLine().getStatusCode() == 200) {
            // 取出应答字符串
            String strResult = EntityUtils.toString(response.getEntity());
            JSONObject jb = null;
            try {
                jb = new JSONObject(strResult);
                SamplingConfig config;
                // 保存取样率配置
                int sampling = jb.getInt("sampling");
                // Validation runs before the save and the setters. A reply with sampling 1 but no
                // "netCheck" key is neither stored under "setting" nor half-applied; without this
                // check, setResRatio and the other setters would already have run before the
                // failure.
                checkFields(jb, sampling);
                config = StatisticsService.getInstance().getSamplingSettings();
                // The whole reply string is stored, not only the fields applied below.
                StatisticsService.getInstance().getDataStore()
                        .save("setting", strResult);
                // Any sampling value other than 0, 1 or 2 passes checkFields untouched and is
                // still saved above, but no case matches, so the configuration is left unchanged.
                switch (sampling) {
                    case 0:
                        config.setSampling(sampling);
                        config.setCustomRatio(0);
                        StatisticsService.getInstance().setIp(
                                jb.getString("ip"));
                        config.setWebviewLatency(0);
                        break;
                    case 1:
                        config.setSampling(sampling);
                        config.setResRatio(jb.getInt("resratio"));
                        config.setNoResRatio(jb.getInt("noresratio"));
                        config.setCustomRatio(jb.getInt("customratio"));
                        StatisticsService.getInstance().setIp(
                                jb.getString("ip"));
                        config.setWebviewRatio(jb.getInt("webviewRatio"));
                        // Only the integer 1 maps to true; 0 or 2 both give false. The same rule
                        // applies to netCheck.
                        config.setUploadInWifi(jb.getInt("uploadInWifi") == 1);
                        config.setWebviewLatency(jb.getInt("webviewLatency"));
                        config.setHttpLatency(jb.getInt("httpLatency"));
                        config.setNetCheck(jb.getInt("netCheck") == 1);
                        break;
                    case 2:
                        config.setSampling(sampling);
                        // Mode 2 applies the same fields as mode 1, except that the custom ratio
                        // is forced to 0 and resratio and noresratio are neither read nor changed.
                        config.setCustomRatio(0);
                        StatisticsService.getInstance().setIp(
                                jb.getString("ip"));
                        config.setUploadInWifi(jb.getInt("uploadInWifi") == 1);
                        config.setWebviewRatio(jb.getInt("webviewRatio"));
                        config.setWebviewLatency(jb.getInt("webviewLatency"));
                        config.setHttpLatency(jb.getInt("httpLatency"));
                        config.setNetCheck(jb.getInt("netCheck") == 1);
                        break;
                }
            } catch (JSONException e) {
                // IOException from reading the entity is not caught here; it propagates to
                // postForm, which logs it.
                StatisticsLog.error("JSONException");
            }
        }
    }

    /**
     * Each value is read only so that a missing or non-numeric key throws; the results are
     * discarded. Mode 1 needs nine keys, mode 2 six, mode 0 only "ip", and any other mode none.
     */
    private static void checkFields(JSONObject jb, int sampling)
            throws JSONException {
        if (sampling == 1) {
            jb.getInt("resratio");
            jb.getInt("noresratio");
            jb.getInt("customratio");
        }
        if (sampling == 1 || sampling == 2) {
            jb.getInt("webviewRatio");
            jb.getInt("uploadInWifi");
            jb.getInt("webviewLatency");
            jb.getInt("httpLatency");
            jb.getInt("netCheck");
        }
        if (sampling >= 0 && sampling <= 2) {
            jb.getString("ip");
        }
    }
}
