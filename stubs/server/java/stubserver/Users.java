// Stand-in for the app's backend server: accounts, sign-in, passwords, profile and authentication.
package stubserver;

import java.util.Map;

/** Users: SMS codes, register, the three logins, passwords, profile, phone change, authentication. */
final class Users extends Api {
    private static final String[] AUTH_KEYS = {"idcardfronturl", "idcardbackurl", "consignorname", "id", "sex", "nation",
            "birthday", "address", "openingBank", "openingDeposit", "faceurl", "businesslicenseurl", "roadpermiturl",
            "companyname", "comanyaadress", "detailedaddress", "companytel"};

    Users(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, Route> m) {
        m.put("/user/sendShortmessageCode", this::sendCode);
        m.put("/user/register", this::register);
        m.put("/user/login", this::login);
        m.put("/user/speedlogin", this::speedLogin);
        m.put("/user/forgetpassword", this::forgetPassword);
        m.put("/user/modifyingPassword", auth(this::modifyPassword));
        m.put("/user/payPwdSet", auth(this::payPwdSet));
        m.put("/user/checkMobileCode", this::checkMobileCode);
        m.put("/user/payPwdUpdate", auth(this::payPwdUpdate));
        m.put("/user/getPayPwd", auth(this::getPayPwd));
        m.put("/user/modifyNickname", auth(this::modifyNickname));
        m.put("/consignor/addNicknameAndImage", auth(this::nicknameAndImage));
        m.put("/user/checkPreviousMobile", auth(this::checkPreviousMobile));
        m.put("/user/checkNewMobile", auth(this::checkNewMobile));
        m.put("/login/thirdPartyLogin", this::thirdPartyLogin);
        m.put("/user/boundUserInfoAfter3PartyLogin", this::bindThirdParty);
        m.put("/user/getUserInfo", auth(this::userInfo));
        m.put("/consignor/getUserInfoByUserType", auth(this::personInfo));
        m.put("/user/consignor/authentication", auth(this::authenticate));
        m.put("/userAuthentication/ocrBusinessLicense", this::ocr);
        m.put("/userAuthentication/ocrIdentityFace", this::ocr);
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** A login reply: LoginBean reads token and the user's fields at the top level. */
    private Map<String, Object> loggedIn(Store.User u, String msg) {
        Map<String, Object> reply = ok(msg);
        reply.putAll(map("token", st.newToken(u), "idcardseqno", u.id, "consignorname", u.consignorname,
                "nickname", u.nickname, "state", u.state, "imUserName", u.imUserName, "imUserPassword", u.imUserPassword,
                "useraccount", u.phone));
        return reply;
    }

    /** A RegisterBean reply: {code, msg, idcardseqno, token}. */
    private Map<String, Object> registered(Store.User u, String msg) {
        Map<String, Object> reply = ok(msg);
        reply.put("idcardseqno", u.id);
        reply.put("token", st.newToken(u));
        return reply;
    }

    private Object sendCode(Req r) {
        String phone = r.get("userAccount", "useraccount", "phone", "mobile");
        String type = r.or("", "type");
        if (phone == null) return missing();
        if (!isPhone(phone)) return fail(400, "手机号格式不正确");
        boolean known = st.userByPhone(phone) != null;
        if (type.equals("1") && known) return fail(400, "该手机号已注册");
        if ((type.equals("2") || type.equals("3") || type.equals("6")) && !known) return fail(400, "账号不存在");
        String code = st.issueCode(phone);
        System.out.println("[sms] " + phone + " type " + type + " code " + code);
        return ok("验证码已发送");
    }

    private Object register(Req r) {
        String phone = r.get("userAccount", "useraccount", "phone");
        String code = r.get("identifyingCode", "identifyingcode", "code");
        String password = r.get("password");
        if (phone == null || code == null || password == null) return missing();
        if (!isPhone(phone)) return fail(400, "手机号格式不正确");
        if (st.userByPhone(phone) != null) return fail(400, "该手机号已注册");
        if (!st.checkCode(phone, code)) return fail(400, "验证码错误");
        Store.User u = st.addUser(phone, password);
        st.award(u, 1);
        Store.User inviter = st.findUser(r.get("inviteCode"));
        if (inviter != null) {
            st.award(inviter, 4);
        }
        st.message(u, "1", "注册成功", "欢迎使用货主,完成认证后即可发布运单", null);
        return registered(u, "注册成功");
    }

    private Object login(Req r) {
        String phone = r.get("userAccount", "useraccount", "phone");
        String password = r.get("password");
        if (phone == null || password == null) return missing();
        Store.User u = st.userByPhone(phone);
        if (u == null) return fail(400, "账号不存在");
        if (!password.equals(u.password)) return fail(400, "密码错误");
        return loggedIn(u, "登录成功");
    }

    private Object speedLogin(Req r) {
        String phone = r.get("userAccount", "useraccount", "phone");
        String code = r.get("identifyingCode", "identifyingcode", "code");
        if (phone == null || code == null) return missing();
        Store.User u = st.userByPhone(phone);
        if (u == null) return fail(400, "账号不存在");
        if (!st.checkCode(phone, code)) return fail(400, "验证码错误");
        return loggedIn(u, "登录成功");
    }

    private Object forgetPassword(Req r) {
        String phone = r.get("userAccount", "useraccount", "phone");
        String code = r.get("identifyingCode", "identifyingcode", "code");
        String password = r.get("password");
        if (phone == null || code == null || password == null) return missing();
        Store.User u = st.userByPhone(phone);
        if (u == null) return fail(400, "账号不存在");
        if (!st.checkCode(phone, code)) return fail(400, "验证码错误");
        u.password = password;
        return ok("密码重置成功");
    }

    private Object modifyPassword(Req r, Store.User u) {
        String old = r.get("previousPassword");
        String now = r.get("newPassword");
        if (old == null || now == null) return missing();
        if (!old.equals(u.password)) return fail(400, "原密码错误");
        u.password = now;
        return registered(u, "密码修改成功");
    }

    private Object payPwdSet(Req r, Store.User u) {
        String pwd = r.get("pwd", "payPwd");
        if (pwd == null) return missing();
        if (u.payPwd != null && System.currentTimeMillis() - u.payCodeChecked > Store.CODE_TTL_MS) {
            return fail(400, "支付密码已设置,请先验证手机号");
        }
        u.payPwd = pwd;
        u.payCodeChecked = 0;
        return ok("支付密码设置成功", map("isSet", true));
    }

    private Object checkMobileCode(Req r) {
        Store.User u = r.user();
        String phone = r.get("useraccount", "userAccount");
        String code = r.get("identifyingcode", "identifyingCode");
        if (phone == null && u != null) {
            phone = u.phone;
        }
        if (phone == null || code == null) return missing();
        if (!st.checkCode(phone, code)) return fail(400, "验证码错误");
        Store.User owner = st.userByPhone(phone);
        if (owner == null) return fail(400, "账号不存在");
        owner.payCodeChecked = System.currentTimeMillis();
        return ok("验证成功", map("isSet", owner.payPwd != null));
    }

    private Object payPwdUpdate(Req r, Store.User u) {
        String pwd = r.get("pwd");
        String old = r.get("oldPwd");
        if (pwd == null || old == null) return missing();
        if (u.payPwd == null) return fail(400, "尚未设置支付密码");
        if (!old.equals(u.payPwd)) return fail(400, "原支付密码错误");
        u.payPwd = pwd;
        return ok("支付密码修改成功", map("isSet", true));
    }

    private Object getPayPwd(Req r, Store.User u) {
        return ok(u.payPwd == null ? "未设置支付密码" : "已设置支付密码", map("isSet", u.payPwd != null));
    }

    private Object modifyNickname(Req r, Store.User u) {
        String nick = r.get("nickName", "nickname");
        if (nick == null) return missing();
        u.nickname = nick;
        return ok("昵称修改成功");
    }

    private Object nicknameAndImage(Req r, Store.User u) {
        String nick = r.get("nickName", "nickname");
        if (nick == null && r.files.isEmpty()) return missing();
        if (nick != null) {
            u.nickname = nick;
        }
        for (Multipart.Part part : r.files) {
            u.imageurl = st.saveUpload(part.fileName, part.contentType, part.data);
        }
        return registered(u, "保存成功");
    }

    private Object checkPreviousMobile(Req r, Store.User u) {
        String code = r.get("identifyingCode", "identifyingcode");
        if (code == null) return missing();
        if (!st.checkCode(u.phone, code)) return fail(400, "验证码错误");
        u.previousPhoneChecked = System.currentTimeMillis();
        return registered(u, "验证成功");
    }

    private Object checkNewMobile(Req r, Store.User u) {
        String phone = r.get("newMobile");
        String code = r.get("identifyingCode", "identifyingcode");
        if (phone == null || code == null) return missing();
        if (!isPhone(phone)) return fail(400, "手机号格式不正确");
        if (System.currentTimeMillis() - u.previousPhoneChecked > Store.CODE_TTL_MS) return fail(400, "请先验证原手机号");
        if (st.userByPhone(phone) != null) return fail(400, "该手机号已注册");
        if (!st.checkCode(phone, code)) return fail(400, "验证码错误");
        st.changePhone(u, phone);
        u.previousPhoneChecked = 0;
        return registered(u, "手机号修改成功");
    }

    private Object thirdPartyLogin(Req r) {
        String openId = r.get("openId");
        if (openId == null) return missing();
        String key = r.or("", "loginType") + ":" + openId;
        Long id = st.thirdPartyIds.get(key);
        if (id == null) {
            id = st.nextId();
            st.thirdPartyIds.put(key, id);
        }
        for (Store.User u : st.users.values()) {
            if (u.boundThirdParty == id) return loggedIn(u, "登录成功");
        }
        Map<String, Object> reply = fail(1001, "请绑定手机号");
        reply.put("openId", id);
        return reply;
    }

    private Object bindThirdParty(Req r) {
        String openId = r.get("openId");
        String phone = r.get("userAccount", "useraccount", "phone");
        String code = r.get("identifyingCode", "identifyingcode");
        String password = r.get("password");
        if (openId == null || phone == null || code == null) return missing();
        if (!st.thirdPartyIds.containsValue(Long.valueOf(openId.matches("\\d{1,18}") ? openId : "0"))) {
            return fail(400, "第三方账号不存在");
        }
        if (!st.checkCode(phone, code)) return fail(400, "验证码错误");
        Store.User u = st.userByPhone(phone);
        if (u == null) {
            if (password == null) return missing();
            u = st.addUser(phone, password);
            st.award(u, 1);
        }
        u.boundThirdParty = Long.parseLong(openId);
        return loggedIn(u, "绑定成功");
    }

    private Object userInfo(Req r, Store.User u) {
        return ok("查询成功", map("nickname", u.nickname, "useraccount", u.phone, "imageurl", u.imageurl, "state", u.state,
                "balance", u.balance, "integral", st.integral(u)));
    }

    private Object personInfo(Req r, Store.User u) {
        Map<String, String> a = u.auth;
        Map<String, Object> company = map("businesslicenseurl", text(a, "businesslicenseurl"), "roadpermiturl", text(a, "roadpermiturl"),
                "companyname", text(a, "companyname"), "comanyaadress", text(a, "comanyaadress"),
                "detailedaddress", text(a, "detailedaddress"), "companytel", text(a, "companytel"));
        Map<String, Object> data = map("faceurl", text(a, "faceurl"), "idcardfronturl", text(a, "idcardfronturl"),
                "idcardbackurl", text(a, "idcardbackurl"), "consignorname", u.consignorname, "id", text(a, "id"),
                "companyInformation", company);
        return ok("查询成功", data);
    }

    private static String text(Map<String, String> m, String k) {
        String v = m.get(k);
        return v == null ? "" : v;
    }

    private Object authenticate(Req r, Store.User u) {
        String name = r.get("consignorname");
        String id = r.get("id");
        if (name == null || id == null) return missing();
        for (String k : AUTH_KEYS) {
            String v = r.get(k);
            if (v != null) {
                u.auth.put(k, v);
            }
        }
        u.consignorname = name;
        u.state = 1;
        st.message(u, "1", "认证已提交", "您的认证资料已提交,请等待审核", null);
        return ok("提交成功,请等待审核", ocrData(u, ""));
    }

    /** IdCardBean.DataBean: what is stored for the user, empty where nothing is. */
    private static Map<String, Object> ocrData(Store.User u, String path) {
        Map<String, String> a = u == null ? new java.util.HashMap<String, String>() : u.auth;
        return map("path", path, "name", u == null ? "" : u.consignorname, "id", text(a, "id"), "sex", text(a, "sex"),
                "nation", text(a, "nation"), "birthday", text(a, "birthday"), "address", text(a, "address"),
                "companyname", text(a, "companyname"), "comanyaadress", text(a, "comanyaadress"));
    }

    private Object ocr(Req r) {
        if (r.files.isEmpty()) return fail(400, "请上传图片");
        Multipart.Part part = r.files.get(0);
        String url = st.saveUpload(part.fileName, part.contentType, part.data);
        Map<String, Object> data = ocrData(r.user(), url);
        if (r.path.endsWith("ocrIdentityFace") && "".equals(data.get("id"))) {
            // No OCR service here: a card of a user with no identity yet reads as the one given to BackendServer.idCard.
            if (st.idCard == null) return fail(400, "身份证识别失败");
            data.putAll(st.idCard);
        }
        Map<String, Object> reply = ok("识别成功", data);
        reply.put("uris", java.util.Collections.singletonList(url));
        return reply;
    }
}
