package cn.gravity.android;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the ad-attribution SDK, which is not served. It sends nothing anywhere: initialize
 * answers onSuccess, and the events it is given are kept in {@link #getEvents} to be seen.
 */
public class GravityEngineSDK {
    public enum AutoTrackEventType {
        APP_INSTALL, APP_END, APP_CRASH, APP_VIEW_SCREEN, APP_CLICK
    }

    private static GravityEngineSDK instance;
    private final List<String> events = new ArrayList<>();
    private List<AutoTrackEventType> autoTrack;
    private String clientId;

    public static GravityEngineSDK setupAndStart(GEConfig config) {
        instance = new GravityEngineSDK();
        return instance;
    }

    /** The SDK started last, or null. */
    public static GravityEngineSDK getInstance() {
        return instance;
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrack = types;
    }

    public void initialize(String accessToken, String clientId, String name, String channel,
                           InitializeCallback callback, boolean asyncInit) {
        this.clientId = clientId != null ? clientId : UUID.randomUUID().toString();
        callback.onSuccess(new JSONObject(), new JSONObject());
    }

    public String getCurrentClientId() {
        return clientId;
    }

    public void trackRegisterEvent() {
        events.add("register");
    }

    public String trackPayEvent(int amount, String currency, String orderId, String item, String payType) {
        events.add("pay:" + amount + ":" + orderId);
        return UUID.randomUUID().toString();
    }

    public List<String> getEvents() {
        return events;
    }
}
