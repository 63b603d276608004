package cn.gundam.sdk.shell.exception;

/** Stand-in for the channel SDK's exception: a call was made without an activity. */
public class AliLackActivityException extends Exception {
}
