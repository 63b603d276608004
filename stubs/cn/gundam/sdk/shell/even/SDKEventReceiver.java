package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the channel SDK's event receiver (the real SDK is not served). Subclasses mark
 * private methods with {@link Subscribe}; UCGameSdk calls them by reflection.
 */
public abstract class SDKEventReceiver {
}
