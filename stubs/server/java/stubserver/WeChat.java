// Stand-in for WeChat's sign-in service (its OAuth code exchange and user info), served by the backend stand-in.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** A code gives an openid derived from it and an access token; the token reads that openid's user info. */
final class WeChat extends Api {
    private final Map<String, String> tokens = new HashMap<>();

    WeChat(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, Route> m) {
        m.put("/sns/oauth2/access_token", this::accessToken);
        m.put("/sns/userinfo", this::userInfo);
    }

    private Object accessToken(Req r) {
        String code = r.get("code");
        // appid and secret are ignored and codes are reusable, unlike WeChat, which checks both
        // and accepts a code once.
        if (code == null || !"authorization_code".equals(r.get("grant_type"))) {
            return map("errcode", 40029, "errmsg", "invalid code");
        }
        String openid = "o" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        String token = Store.hex();
        // Tokens here never expire, unlike WeChat's.
        tokens.put(token, openid);
        return map("access_token", token, "expires_in", 7200, "openid", openid, "scope", "snsapi_userinfo");
    }

    private Object userInfo(Req r) {
        String openid = r.get("openid");
        if (openid == null || !openid.equals(tokens.get(r.get("access_token")))) {
            return map("errcode", 40001, "errmsg", "invalid credential");
        }
        return map("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 0,
                "province", "", "city", "", "country", "", "headimgurl", "");
    }
}
