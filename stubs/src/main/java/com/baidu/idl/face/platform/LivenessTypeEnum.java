// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.LivenessTypeEnum): the liveness actions the config names.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight, HeadLeftOrRight
}
