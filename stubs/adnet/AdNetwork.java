package adnet;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for an ad network, which the project does not name. It renders nothing: a show of an
 * ad unit answers shown, completed (video only) and closed at once.
 */
public class AdNetwork {

    public interface InitListener {
        void onInitSuccess();

        void onInitFailed(String msg);
    }

    public interface AdListener {
        void onShow();

        void onComplete();

        void onClosed();

        void onError(String msg);
    }

    public static void init(Context context, String appId, InitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onInitFailed("app id missing");
        } else {
            listener.onInitSuccess();
        }
    }

    public static void showBanner(Context context, String unitId, AdListener listener) {
        show(unitId, false, listener);
    }

    public static void showVideo(Context context, String unitId, AdListener listener) {
        show(unitId, true, listener);
    }

    public static void showInterstitial(Context context, String unitId, AdListener listener) {
        show(unitId, false, listener);
    }

    private static void show(String unitId, boolean video, AdListener listener) {
        if (TextUtils.isEmpty(unitId)) {
            listener.onError("ad unit id missing");
            return;
        }
        listener.onShow();
        if (video)
            listener.onComplete();
        listener.onClosed();
    }
}
