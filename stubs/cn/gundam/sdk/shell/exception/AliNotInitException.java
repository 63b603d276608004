package cn.gundam.sdk.shell.exception;

/** Stand-in for the channel SDK's exception: a call was made before initSdk succeeded. */
public class AliNotInitException extends Exception {
}
