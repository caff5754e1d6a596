/*
 * Acts as an OkHttp application interceptor that times HTTP phases for statistics. A request whose
 * call was registered in SNInstrumentation.callRequest, under the request's hashCode, is
 * re-executed here with OkHttp's HttpEngine, stamping send, first-packet, connect and redirect
 * times into the current StatisticsRecorder entry. Other requests, or any request when no client
 * is set, pass straight down the chain. It sits in the okhttp3 package so it can reach RealCall's
 * engine and canceled members. setHttpClient must run before timing can happen.
 */
package okhttp3;

import android.text.TextUtils;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.http.ResponseBuilderWrapper;
import com.mivaro.statistics.tools.http.StatisticsRecorder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ProtocolException;
import java.util.Collections;

import okhttp3.internal.http.HttpEngine;
import okhttp3.internal.http.OkHeaders;
import okhttp3.internal.http.RequestException;
import okhttp3.internal.http.RouteException;
import okhttp3.internal.http.StreamAllocation;

/**
 * 在拦截器中复制原来的拦截器链的逻辑 获取当前的requestcall新建call值
 */
public class SNInterceptor implements okhttp3.Interceptor{


    /**
     * When this is null, intercept never re-executes a request and only proceeds down the chain.
     */
    private OkHttpClient mHttpClient;

    /**
     * 根据请求的hash值获取对应的call值
     */
    public RealCall getLocalCall(Request originalRequest){
        // A one-shot lookup: the mapping is removed as it is read, so a second interception of a
        // request with the same hash falls through to the chain.
        RealCall call = null;
        if(SNInstrumentation.callRequest.containsKey(originalRequest.hashCode())){
            call = (RealCall) SNInstrumentation.callRequest.get(originalRequest.hashCode());

            SNInstrumentation.callRequest.remove(originalRequest.hashCode());
        }
        return call;
    }

    /**
     * 设置当前的httpclient
     */
    public void setHttpClient(OkHttpClient httpClient){
        this.mHttpClient = httpClient;
    }

    /**
     * 重写intercept方法，用于另外生成call请求，设置以前的信息
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        StatisticsLog.debug("SNInterceptor intercept start.");
        // The flag is read by reflection from the chain's private field. Any other chain type, or
        // any reflection failure, counts as a non-WebSocket request.
        boolean forWebSocket;
        try {
            //获取chain中的forWebsocket信息
            if(chain instanceof RealCall.ApplicationInterceptorChain){
                Class clazz = ((RealCall.ApplicationInterceptorChain) chain).getClass();
                Field fieldForWebsocket = clazz.getDeclaredField("forWebSocket");
                fieldForWebsocket.setAccessible(true);
                forWebSocket = fieldForWebsocket.getBoolean(chain);
            }else{
                forWebSocket = false;
            }
        }catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e){
            forWebSocket = false;
        }


        //获取对应的call请求的值
        Response response;
        // Calling this consumes the registered call, so it has to happen exactly once per
        // interception.
        RealCall call = getLocalCall(chain.request());
        if(mHttpClient==null||call==null){
            response = chain.proceed(chain.request());
        }else{
            //开始记录
            StatisticsRecorder.begin();
            response = getResponse(chain.request(),forWebSocket,call);
            response = new ResponseBuilderWrapper(response.newBuilder()).body(response.body()).build();

            //开始采集数据
            StatisticsRecorder recorder = StatisticsRecorder.current();

            // Stays empty when the response has no headers.
            String heads = "";
            try {
                if(response.headers().size()>0){
                    // Wrapping in a singleton list puts brackets around the headers' text.
                    heads = Collections.singletonList(response.headers()).toString();

                    //从响应头中取出时间信息
                    String sendMillis = response.header(OkHeaders.SENT_MILLIS);
                    String receivedMillis = response.header(OkHeaders.RECEIVED_MILLIS);

                    //重新赋值
                    if(sendMillis!=null){
                        recorder.getEntry().sendStart = Long.valueOf(sendMillis);
                    }
                    if(receivedMillis!=null){
                        recorder.getEntry().setFirstPkgEnd(Long.valueOf(receivedMillis));
                    }

                    //重新校准数据
                    if(recorder.getEntry().secureConnStart>0){
                        //连接时间差
                        recorder.getEntry().secureConnEnd = recorder.getEntry().sendStart;
                    }else{
                        //连接时间差
                        recorder.getEntry().connectEnd = recorder.getEntry().sendStart;
                    }
                }

            }catch (Exception e){
                // A malformed stamp, such as one that makes Long.valueOf throw, is only logged,
                // and the recorder is still finished.
                e.printStackTrace();
            }

            // The content length can be -1 when the body size is unknown.
            recorder.finish(response.body().contentLength(),response.code(),heads);
        }

        return response;
    }


    /**
     * 执行请求并跟随重定向，同时记录各阶段的时间
     */
    Response getResponse(Request request, boolean forWebSocket,RealCall call) throws IOException {
        // Reproduces OkHttp's engine loop of send, read and follow-up, with timing stamps added
        // between the steps.
        StatisticsLog.debug("SNInterceptor getResponse start. url: " + request.url().toString());

        RequestBody body = request.body();
        // Body headers are normalised before sending. A 42-byte body gets Content-Length 42 and
        // loses Transfer-Encoding, and an unknown length (-1) gets chunked encoding instead.
        if (body != null) {
            Request.Builder requestBuilder = request.newBuilder();

            MediaType contentType = body.contentType();
            if (contentType != null) {
                requestBuilder.header("Content-Type", contentType.toString());
            }

            long contentLength = body.contentLength();
            if (contentLength != -1) {
                requestBuilder.header("Content-Length", Long.toString(contentLength));
                requestBuilder.removeHeader("Transfer-Encoding");
            } else {
                requestBuilder.header("Transfer-Encoding", "chunked");
                requestBuilder.removeHeader("Content-Length");
            }

            request = requestBuilder.build();
        }

        HttpInformationEntry entry = StatisticsRecorder.current().getEntry();
        //更新url
        if (TextUtils.isEmpty(entry.getRequestHostUrl())) {
            entry.setRequestHostUrl(request.url().toString());
        }

        //设置请求头
        if (request.headers().size() > 0) {
            entry.setRequestHead(Collections.singletonList(request.headers()).toString());
        }

        // The first engine has no stream allocation and no prior response. Follow-ups pass both.
        call.engine = new HttpEngine(mHttpClient, request, false, false, forWebSocket, null, null, null);

        int followUpCount = 0;
        while (true) {
            // Cancellation is checked before every attempt, including retries and redirects.
            if (call.canceled) {
                call.engine.releaseStreamAllocation();
                throw new IOException("Canceled");
            }

            // The flag stays true only when an exception escapes. Retries clear it so that the
            // finally block does not close the freshly assigned retry engine.
            boolean releaseConnection = true;
            try {
                //记录redirect结束时间
                if (entry.getRedirectStart() > 0) {
                    entry.redirectEnd = System.currentTimeMillis();
                }
                //开始记录请求头的发送时间
                entry.sendStart = System.currentTimeMillis();
                call.engine.sendRequest();
                //请求头数据发送完毕
                entry.sendEnd = System.currentTimeMillis();
                // The wait for the first response packet is measured from the moment sending
                // finished.
                entry.firstPkgStart = entry.sendEnd;
                call.engine.readResponse();
                releaseConnection = false;
            }catch (RequestException e){
                // The attempt to interpret the request failed. Give up.
                throw e.getCause();
            }catch (RouteException e) {
                // The attempt to connect via a route failed. The request will not have been sent.
                HttpEngine retryEngine = call.engine.recover(e.getLastConnectException(), null);
                if (retryEngine != null) {
                    releaseConnection = false;
                    call.engine = retryEngine;
                    continue;
                }
                // Give up; recovery is not possible.
                throw e.getLastConnectException();
            } catch (IOException e) {
                // An attempt to communicate with a server failed. The request may have been sent.
                HttpEngine retryEngine = call.engine.recover(e, null);
                if (retryEngine != null) {
                    releaseConnection = false;
                    call.engine = retryEngine;
                    continue;
                }

                // Give up; recovery is not possible.
                throw e;
            } finally {
                // We're throwing an exception. Release any resources.
                if (releaseConnection) {
                    call.engine.close().release();
                }
            }

            Response response = call.engine.getResponse();
            Request followUp = call.engine.followUpRequest();

            // No follow-up means this is the final response. WebSocket calls keep their stream
            // allocation for the socket.
            if (followUp == null) {
                if (!forWebSocket) {
                    call.engine.releaseStreamAllocation();
                }
                //重定向请求找到最后一个结束
                return response;
            }

            // Set once, from the send time of the first attempt that led to a follow-up.
            if (entry.getRedirectStart() == 0) {
                entry.setRedirectStart(entry.sendStart);
            }

            StreamAllocation streamAllocation = call.engine.close();
            // The count includes the new follow-up, so the 21st redirect or auth follow-up fails
            // after releasing its stream.
            if (++followUpCount > 20) {
                streamAllocation.release();
                throw new ProtocolException("Too many follow-up requests: " + followUpCount);
            }

            // The stream allocation is reused only when the follow-up URL can share the current
            // connection.
            if (!call.engine.sameConnection(followUp.url())) {
                streamAllocation.release();
                streamAllocation = null;
            }

            // The prior response is passed on so the final response can record the chain of
            // responses before it.
            call.engine = new HttpEngine(mHttpClient, followUp, false, false, forWebSocket, streamAllocation, null,
                    response);
        }
    }
}
