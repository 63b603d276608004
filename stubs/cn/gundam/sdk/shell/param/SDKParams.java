package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/** Stand-in for the channel SDK's parameter map. */
public class SDKParams extends HashMap<String, Object> {
}
