/*
 * Gathers the int error codes as constants. They fall in separate ranges: small codes up to 65,
 * 240 to 248, 1000 to 1005, 1100 to 1129, and the two six-digit codes 222222 and 666666. Every
 * constant holds a distinct value, so each code maps back to exactly one name. Declaration order
 * does not follow numeric order, so check the whole interface for a free value before adding a
 * constant.
 */
package com.brabevex.sdk.bean;

public interface FCBleErrorCode {
    /**
     * Interface fields are implicitly public static final, so each code is a compile-time constant
     * that callers can use as a switch case label.
     */
    int FCBleErrorCodeNone = 0;// 无
    int FCBleErrorCodeNormal = 1;// 正常
    int FCBleErrorCodeConnectServerFail = 2;
    int FCBleErrorCodeUserFull = 3;
    int FCBleErrorCodeUserExist = 4;
    int FCBleErrorCodeParamFail = 5;
    int FCBleErrorCodeManageIdUndo = 8;
    int FCBleErrorCodeUserIdNotExist = 10;
    int FCBleErrorCodeCardTypeUnrecognized = 11;
    int FCBleErrorCodeUserTypeMismatch = 14;
    int FCBleErrorCodeFingerTemplate = 16;
    int FCBleErrorCodeTemplateIsExist = 19;
    int FCBleErrorCodeUnauthorizedIdentity = 20;
    int FCBleErrorCodeTemplateIdNotExist = 21;
    int FCBleErrorCodeManualCancel = 22;
    int FCBleErrorCodeUserUnRegistered = 23;
    int FCBleErrorCodeFingerprintRegistered = 24;
    int FCBleErrorCodeFingerprintImgBad = 25;
    int FCBleErrorCodeFingerprintComposeFail = 26;
    int FCBleErrorCodeLowBattery = 27;
    int FCBleErrorCodeUpdateOtherModule = 28;
    int FCBleErrorCodeVerifyCRCFail = 29;
    int FCBleErrorCodeNotKnowSinglePacket = 30;
    int FCBleErrorCodeEnterBootFail = 31;
    int FCBleErrorCodeUserIdOutOfRange = 32;
    int FCBleErrorCodeVerifyFirmwareFail = 33;
    int FCBleErrorCodeInputFingerTimeOut = 35;
    int FCBleErrorCodeUserIDOutError = 36;
    int FCBleErrorCodeFingerGetCountFail = 37;
    int FCBleErrorCodeBufferIdError = 38;
    /**
     * 65 stands well apart from the run that ends at 38 just above it.
     */
    int FCBleErrorCodeFingerCancel = 65;
    /**
     * 1001 is declared before 1000. The 1000 to 1005 run continues with 1002, which is declared
     * further down.
     */
    int FCBleErrorCodeDeviceBound = 1001;// 设备已经被绑定
    int FCBleErrorCodeNoLockId = 1000;
    int FCBleErrorCodeHadNoWorker = 1003;
    int FCBleErrorCodeBluetoothClose = 1004;
    int FCBleErrorCodeSelfSendFail = 1005;

    /**
     * 1110 and 1111 fill part of the gap between 1108 and 1112 in the block below. Only 1109 in
     * that block has no constant.
     */
    int FCBleErrorCodeParamsLengthError = 1110;
    int FCBleErrorCodeParamsTypeError = 1111;

    /**
     * sdk错误码定义, 两个位置1111、666666已被使用
     */

    // 验证失败原因
    int FCBleErrorCodeVerifyParamFail = 1100;// 验证锁失败,请检查传递的参数
    /**
     * 1114 belongs to the 1100 to 1129 block, even though it is declared among the 1000s and 240s.
     */
    int FCBleErrorCodeVerifyUserIDFail = 1114;//检查用户ID
    /**
     * 1002 completes the 1000 to 1005 run begun above.
     */
    int FCBleErrorCodeValidate = 1002;//验证失败
    /**
     * The 240 to 248 run has no constant for 246.
     */
    int FCBleErrorCodeUnsupport = 240;// 设备不支持
    int FCBleErrorCodeHadNoKey = 241;// 无蓝牙秘钥
    int FCBleErrorCodeSearchTimeout = 242;// 搜索蓝牙超时
    int FCBleErrorCodeConnectFail = 243;// 连接失败
    int FCBleErrorCodeSendFail = 244;// 发送指令失败
    int FCBleErrorCodeReceiveFail = 245;// 接收回调失败
    int FCBleErrorCodeQueryLockFail = 247;// 查询门锁失败
    int FCBleErrorCodeDeleteUserFail = 248;// 删除用户失败
    // 密钥验证失败原因
    int FCBleErrorCodeBleKeyFail = 1116; //检查蓝牙密钥
    // 绑定失败原因
    int FCBleErrorCodeBindResultFail = 1117; //mac地址和sn号的绑定关系错误
    // 分别找到对应的apartid和roomid
    int FCBleErrorCodeApartAndRoomIdFail = 1118;
    // 找到对应的网关id
    int FCBleErrorCodeGatewayIdFail = 1119;
    // 查询imei失败
    int FCBleErrorCodeQueryImeiFail = 1120;
    // 设置功能配置设置失败
    int FCBleErrorCodeSetParamFail = 1121;
    // 查询用户信息失败
    int FCBleErrorCodeQueryUserFail = 1122;
    //修改密码失败
    int FCBleErrorCodeModifyPasswordFail = 1123;
    //新增密码失败
    int FCBleErrorCodeAddPasswordFail = 1124;
    //设置NB失败
    int FCBleErrorCodeSetNBFail = 1125;
    //设置Wifi失败
    int FCBleErrorCodeSetWifiFail = 1126;
    //取消Wifi配置失败
    int FCBleErrorCodeCancelWifiFail = 1127;
    //查询433设备列表失败
    int FCBleErrorCodeQuery433Fail = 1128;
    //恢复出厂设置失败
    int FCBleErrorCodeRestoreFactoryFail = 1129;

    // 添加密码
    int FCBleErrorCodeAddPasswordParamFail = 1105;// 添加密码参数错误
    // 修改密码
    int FCBleErrorCodeModifyPasswordParamFail = 1104; // 修改密码参数错误
    // 动态密码
    int FCBleErrorCodeDynamicParamFail = 1107;// 动态密码参数错误
    //设置wifi
    int FCBleErrorCodeSetWifiParamFail = 1106;// wifi配置错误
    // 用户错误
    int FCBleErrorCodeUserParamFail = 1103;// 用户错误
    // 密码太简单
    int FCBleErrorCodePasswordTooSimple = 1102;// 密码太简单
    // 密码不是int
    int FCBleErrorCodePasswordIsNotInt = 1101;// 密码不是int
    //工作模式
    int FCBleErrorCodeWorkerConfigFail = 1112;// 工作模式错误
    //生物sdk未初始化
    int FCBleErrorCodeSDKNotInit = 1113;// 生物sdk未初始化
    //查询动态密码错误
    int FCBleErrorCodeDynamicFail = 1115;//查询动态密码错误

    /**
     * 1108 sits between 1107 and 1110 in the 1100 block.
     */
    int FCBleErrorCodeBleExceptionFail = 1108;// 发送指令时异常
    /**
     * These two six-digit codes lie far outside every other range, so they cannot collide with
     * device codes or with the 1000s and 1100s.
     */
    int FCBleErrorCodeSendDataFail = 666666;// sendData失败
    int FCBleErrorCodeRebindFail = 222222;// 已绑定的设备不能重新绑定
}
