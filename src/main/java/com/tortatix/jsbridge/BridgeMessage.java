package com.tortatix.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message between native and the page. A call carries handlerName, data and, when it wants
 * an answer, callbackId; the answer carries responseId (the callbackId) and responseData.
 */
public class BridgeMessage {
    private static final String DATA = "data";
    private static final String CALLBACK_ID = "callbackId";
    private static final String HANDLER_NAME = "handlerName";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";

    /**
     * All fields are text; toJson writes them as JSON strings, so an object in data goes back to
     * the page as quoted text.
     */
    private String data;
    private String callbackId;
    private String handlerName;
    private String responseId;
    private String responseData;

    public BridgeMessage() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    /**
     * Null fields are left out.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(DATA, data);
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(HANDLER_NAME, handlerName);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
        } catch (JSONException e) {
            // only thrown for non-finite numbers
        }
        return json.toString();
    }

    /**
     * Reads the page's queue, a JSON array of messages. A data or responseData that the page sent
     * as an object comes back as its JSON text.
     */
    public static List<BridgeMessage> toArrayList(String jsonArray) throws JSONException {
        // A malformed queue throws JSONException to the caller, and none of its messages are read.
        JSONArray array = new JSONArray(jsonArray);
        List<BridgeMessage> list = new ArrayList<>();
        // Messages keep the order the page queued them in.
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws when an element is not an object, failing the whole batch.
            JSONObject json = array.getJSONObject(i);
            BridgeMessage message = new BridgeMessage();
            message.setData(optString(json, DATA));
            message.setCallbackId(optString(json, CALLBACK_ID));
            message.setHandlerName(optString(json, HANDLER_NAME));
            message.setResponseId(optString(json, RESPONSE_ID));
            message.setResponseData(optString(json, RESPONSE_DATA));
            list.add(message);
        }
        return list;
    }

    private static String optString(JSONObject json, String key) {
        // isNull covers a missing key and JSON null alike, so both read back as Java null;
        // optString turns numbers and booleans into text, so 5 becomes "5".
        return json.isNull(key) ? null : json.optString(key);
    }
}
