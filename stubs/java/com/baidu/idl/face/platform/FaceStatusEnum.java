// Stand-in for the Baidu face liveness SDK (a camera device that can't be had here): how a liveness check ended.
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK
}
