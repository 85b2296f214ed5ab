package com.brabevex.sdk.protocol;

/**
 * 协议缺省值：登录换取会话密钥之前使用的 AES-128 密钥（16 字节全 0）
 */
public class ProtocolDefaults {

    /**
     * Every user shares this one array, so nothing may write into it.
     */
    public static final byte[] DEFAULT_KEY = new byte[16];
}
