package com.mivaro.service.ebuy.service.location.task;

import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An address lookup: GET {@code API_M_SUNING_COM + "address/<action>.do"} with the codes it needs
 * and the address data version {@code v}; the reply is {@code {"code":"0","data":[...]}}.
 * Run with the location database it answers from there when the database holds the answer,
 * else it asks the server and keeps the answer in the database.
 */
abstract class AddressTask extends SuningJsonTask {
    private SuningDBHelper mDBHelper;
    private String mVersion = "";

    public void setVersion(String version) {
        mVersion = version == null ? "" : version;
    }

    /**
     * Like execute(), through the database. The result reaches the listener on the main looper.
     */
    public void execute(SuningDBHelper dbHelper, Handler handler) {
        mDBHelper = dbHelper;
        execute();
    }

    protected SuningDBHelper getDBHelper() {
        return mDBHelper;
    }

    protected abstract String getAction();

    /**
     * The query fields besides the version.
     */
    protected abstract void addParams(List<NameValuePair> params);

    /**
     * The answer of the data array, or null for a reply the task can't use.
     */
    protected abstract Object parse(JSONArray data);

    /**
     * What the database holds for this lookup; null or empty when it must be asked from the server.
     */
    protected List<?> queryDatabase(SuningDBHelper dbHelper) {
        return null;
    }

    protected void saveDatabase(SuningDBHelper dbHelper, Object data) {
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return SuningUrl.API_M_SUNING_COM + "address/" + getAction() + ".do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        addParams(params);
        params.add(new BasicNameValuePair("v", mVersion));
        return params;
    }

    @Override
    protected SuningNetResult doInBackground() {
        if (mDBHelper != null) {
            try {
                List<?> cached = queryDatabase(mDBHelper);
                if (cached != null && !cached.isEmpty()) {
                    return new BasicNetResult(true, cached);
                }
            } catch (RuntimeException e) {
                SuningLog.e(this, e);
            }
        }
        SuningNetResult result = super.doInBackground();
        if (mDBHelper != null && result.isSuccess() && result.getData() != null) {
            try {
                saveDatabase(mDBHelper, result.getData());
            } catch (RuntimeException e) {
                SuningLog.e(this, e);
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        JSONArray data = response.optJSONArray("data");
        Object answer = "0".equals(response.optString("code")) && data != null ? parse(data) : null;
        return answer != null ? new BasicNetResult(true, answer) : new BasicNetResult(response.optString("msg"));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }
}
