/*
 * Hooks the end of the SDK's liveness check. Whatever subscribes to EventBusUtil messages with
 * code 1137 receives the image.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.example.tianheng.tianheng.util.EventBusUtil;
import com.example.tianheng.tianheng.util.EventMessage;

import java.util.HashMap;

/**
 * The face liveness check of the SDK. When it succeeds, the best face image (Base64, NO_WRAP) is
 * posted as event 1137 and the screen closes.
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        // The SDK's own handling runs first.
        super.onLivenessCompletion(status, message, base64ImageMap);
        // On any status other than OK the screen stays open.
        if (status == FaceStatusEnum.OK) {
            String bestImage = base64ImageMap.get("bestImage0");
            // Without a bestImage0 entry nothing is posted, but the screen still closes.
            if (bestImage != null) {
                EventBusUtil.post(new EventMessage(1137, bestImage));
            }
            finish();
        }
    }
}
