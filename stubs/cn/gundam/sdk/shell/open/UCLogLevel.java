package cn.gundam.sdk.shell.open;

/** Stand-in for the channel SDK's log levels. */
public enum UCLogLevel {
    DEBUG
}
