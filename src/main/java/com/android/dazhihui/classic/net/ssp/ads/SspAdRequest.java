/*
 * Builds an ad request for one ad type and turns the server's JSON reply into an ad for a
 * ResponseListener. The constructor stores adType and the listener, then calls setupRequest.
 * setupRequest sets POST, the JSON headers and the user agent. It passes AppConfig.serverUrl to
 * setBody and the UTF-8 bytes of AdRequestBuilder's JSON to setTag, and registers this object as
 * its own callback. onResult parses the reply into ResponseJSON and asks ImpressionUrlCache to
 * build the AdvertData. onError delivers null instead.
 */
package com.android.dazhihui.classic.net.ssp.ads;

import com.android.dazhihui.classic.callback.RequestCallback;
import com.android.dazhihui.classic.net.ssp.bean.ResponseJSON;
import com.android.dazhihui.classic.net.ssp.config.AppConfig;
import com.android.dazhihui.classic.network.BytesPayload;
import com.android.dazhihui.classic.network.HttpRequest;
import com.android.dazhihui.classic.network.RequestTag;
import com.android.dazhihui.classic.network.ResponseData;
import com.android.dazhihui.classic.news.AdvertModels;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.UnsupportedEncodingException;

/**
 * 广告内部数据访问相关类。负责封装请求参数、构建请求对象、接收服务器响应
 */
@NBSInstrumented
public class SspAdRequest extends HttpRequest implements RequestCallback{

    /**
     * -1 means no ad type: setupRequest then builds no parameters and registers no callback, and
     * onResult builds no ad data.
     */
    private int adType = -1;

    public interface ResponseListener{
        void onResult(AdvertModels.AdvertData advertData);
    }

    private ResponseListener listener2;

    /**
     * Both fields are assigned before setupRequest runs, because setupRequest reads adType.
     */
    public SspAdRequest(int adType, ResponseListener listener2){
        this.adType = adType;
        this.listener2 = listener2;
        setupRequest();
    }

    private void setupRequest(){
        setBody(AppConfig.serverUrl);
        method = "POST";
        putHeader("Content-Type", "application/json");
        putHeader("Connection", "Keep-Alive");
        putHeader("Charset", "UTF-8");
        putHeader("User-Agent", AdRequestBuilder.getInstance().getUserAgent());
        // Only with a real ad type are parameters built and this object set as listener, so a -1
        // request never reaches onResult or onError here.
        if(adType != -1){
            String params = AdRequestBuilder.getInstance().buildRequestJson(adType);
            System.out.println("xs, ssp params = " + params);
            try {
                setTag(params.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            setListener(this);
        }
    }

    @Override
    public void onResult(RequestTag tag, ResponseData data){
        // The cast assumes the network layer delivers a BytesPayload; any other ResponseData type
        // throws ClassCastException.
        BytesPayload payload = (BytesPayload) data;
        String response = new String(payload.getData()); //从服务器取数据
        Gson json = new Gson();
        ResponseJSON respBody = null;
        // On malformed JSON the exception is only printed, so respBody stays null and that null is
        // still passed on to buildAdData.
        try{
            respBody = (ResponseJSON) NBSGsonInstrumentation.fromJson(json, response, ResponseJSON.class);
        } catch (JsonSyntaxException js){
            js.printStackTrace();
        }
        if(respBody != null && !respBody.success){
            String errMsg = "error! response is :" + response;
        }
        System.out.println("xs, handle json = " + respBody);
        if(adType != -1){
            // buildAdData receives respBody even when it is null or success is false; the listener
            // gets whatever it returns.
            AdvertModels.AdvertData advertData = ImpressionUrlCache.getInstance().buildAdData(adType, respBody);
            if(listener2 != null){
                listener2.onResult(advertData);
            }
        }
    }

    @Override
    public void onError(RequestTag tag, Exception error){
        // A failed request reports null to the listener, so listeners must treat null as no ad.
        if(listener2 != null){
            listener2.onResult(null);
        }
    }

}
