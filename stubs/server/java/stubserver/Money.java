// Stand-in for the app's backend server: payments, wallet and bank cards.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Deposit and recharge payments (paid only through the test hook), the wallet and bank cards. */
final class Money extends Api {
    private final Orders orders;

    Money(Store st) {
        super(st);
        orders = new Orders(st);
    }

    @Override
    void routes(Map<String, Route> m) {
        m.put("/consignor/query/depositWeixinPaymentResult", this::paymentResult);
        m.put("/user/userRecharge", auth(this::recharge));
        m.put("/user/userWithdraw", auth(this::withdraw));
        m.put("/user/getUserBalance", auth(this::balance));
        m.put("/user/walletCount", auth(this::walletCount));
        m.put("/user/getUserBalanceKeepDetail", auth(this::details));
        m.put("/user/getUserBalanceKeepDetailInfo", auth(this::detailInfo));
        m.put("/user/getOrderInfo", this::orderInfo);
        m.put("/user/bank/userBankTypeList", this::bankTypes);
        m.put("/user/bank/boundUserBank", auth(this::bindCard));
        m.put("/user/bank/boundUserBankList", auth(this::cards));
        m.put("/user/getBankByUserIdType", auth(this::userBank));
    }

    /** Opens an unpaid WeChat payment and returns the prepay data payBean reads. */
    static Map<String, Object> prepay(Store st, Store.User u, double amount, String orderId) {
        Store.Payment pay = new Store.Payment();
        pay.orderPayId = "PAY" + st.nextId();
        pay.prepayId = "wx" + Store.hex();
        pay.userId = u.id;
        pay.orderId = orderId;
        pay.amount = round2(amount);
        String nonce = Store.hex().substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = Store.md5("appid=wx-stub-app&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=stub-partner&prepayid="
                + pay.prepayId + "&timestamp=" + timestamp).toUpperCase();
        pay.prepay = map("appId", "wx-stub-app", "partnerId", "stub-partner", "prepayId", pay.prepayId, "nonceStr", nonce,
                "timestamp", timestamp, "sign", sign, "orderPayId", pay.orderPayId);
        st.payments.put(pay.orderPayId, pay);
        return pay.prepay;
    }

    private Object paymentResult(Req r) {
        String id = r.get("orderPayId", "out_trade_no");
        String prepayId = r.get("prepayId");
        if (id == null && prepayId == null) return missing();
        Store.Payment pay = id == null ? null : st.payments.get(id);
        if (pay == null && prepayId != null) {
            for (Store.Payment p : st.payments.values()) {
                if (prepayId.equals(p.prepayId)) {
                    pay = p;
                }
            }
        }
        if (pay == null) return fail(404, "支付记录不存在");
        if (!pay.paid) return fail(400, "订单未支付");
        return ok("支付成功", pay.prepay);
    }

    private Object recharge(Req r, Store.User u) {
        double money = r.num(-1, "money");
        if (money <= 0) return fail(400, "充值金额错误");
        Object refused = payPwdRefused(r, u);
        if (refused != null) return refused;
        return ok("下单成功", prepay(st, u, money, null));
    }

    private Object withdraw(Req r, Store.User u) {
        double money = r.num(-1, "money");
        if (money <= 0) return fail(400, "提现金额错误");
        if (u.cards.isEmpty()) return fail(400, "请先绑定银行卡");
        Store.Card card = u.cards.get(0);
        int bankId = r.integer(0, "bankId");
        if (bankId > 0) {
            card = null;
            for (Store.Card c : u.cards) {
                if (c.id == bankId) {
                    card = c;
                }
            }
            if (card == null) return fail(404, "银行卡不存在");
        }
        if (money > u.balance) return fail(400, "余额不足");
        Object refused = payPwdRefused(r, u);
        if (refused != null) return refused;
        st.book(u, 2, "提现到" + card.bankName, money, "WD" + st.nextId());
        st.message(u, "3", "提现申请已提交", "提现" + money + "元到" + card.bankName, null);
        return ok("提现申请已提交", map("balance", u.balance));
    }

    /** The refusal when the pay password sent (under "resource") is not the user's, else null. */
    private static Object payPwdRefused(Req r, Store.User u) {
        if (u.payPwd == null) return fail(400, "请先设置支付密码");
        return u.payPwd.equals(r.get("payPwd", "pwd", "resource")) ? null : fail(400, "支付密码错误");
    }

    private Object balance(Req r, Store.User u) {
        return ok("查询成功", map("balance", u.balance));
    }

    private List<Store.Record> records(Store.User u, int kind, long since) {
        List<Store.Record> out = new ArrayList<>();
        for (Store.Record rec : st.wallet) {
            if (rec.userId == u.id && (kind != 1 && kind != 2 || rec.kind == kind) && rec.time >= since) {
                out.add(rec);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** A wallet record with the one key its path's bean reads beside these: the list's id or the detail's balance. */
    private static Map<String, Object> recordData(Store.Record rec, String key, Object value) {
        return map(key, value, "title", rec.title, "money", rec.amount, "createTime", rec.createTime);
    }

    private Object walletCount(Req r, Store.User u) {
        double total = 0;
        int count = 0;
        for (Store.Record rec : records(u, r.integer(0, "optType"), 0)) {
            total += rec.amount;
            count++;
        }
        return ok("查询成功", map("total", round2(total), "count", count));
    }

    private Object details(Req r, Store.User u) {
        int time = r.integer(0, "timeStaus", "timeStatus");
        long[] spans = {0, 7, 30, 90};
        long since = time > 0 && time < spans.length ? System.currentTimeMillis() - spans[time] * 24 * 3600 * 1000L : 0;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Record rec : records(u, r.integer(0, "optType"), since)) {
            out.add(recordData(rec, "id", rec.id));
        }
        return ok("查询成功", page(out, r.integer(0, "pageNum", "page")));
    }

    private Object detailInfo(Req r, Store.User u) {
        String id = r.get("id");
        if (id == null) return missing();
        for (Store.Record rec : st.wallet) {
            if (rec.userId == u.id && String.valueOf(rec.id).equals(id)) return ok("查询成功", recordData(rec, "balance", rec.after));
        }
        return fail(404, "明细不存在");
    }

    private Object orderInfo(Req r) {
        String trade = r.get("tradeId");
        if (trade == null) return missing();
        Store.Payment pay = st.payments.get(trade);
        Store.Order o = st.orders.get(pay != null && pay.orderId != null ? pay.orderId : trade);
        if (o == null) return fail(404, "运单不存在");
        return ok("查询成功", Collections.singletonList(orders.orderData(o)));
    }

    /** The address of the icon of the bank type at this position (1-based). */
    private static String bankIcon(Req r, int number) {
        return r.base + "/banner/bank" + number + ".png";
    }

    private Object bankTypes(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < st.banks.size(); i++) {
            out.add(map("cname", st.banks.get(i), "iconUrl", bankIcon(r, i + 1)));
        }
        return ok("查询成功", out);
    }

    private Object bindCard(Req r, Store.User u) {
        // the app sends the bank name under "type", the card number under "num" and the card type under "remark"
        String bank = r.get("bankName", "type");
        String cardNo = r.get("cardNo", "num");
        if (bank == null || cardNo == null) return missing();
        for (Store.Card c : u.cards) {
            if (c.cardNo.equals(cardNo)) return fail(400, "该银行卡已绑定");
        }
        Store.Card c = new Store.Card();
        c.id = (int) st.nextId();
        c.personName = u.consignorname;
        c.bankName = bank;
        c.cardNo = cardNo;
        c.cardType = r.or("储蓄卡", "cardType", "remark");
        c.createTime = Store.now();
        u.cards.add(c);
        int icon = st.banks.indexOf(c.bankName) + 1;
        return ok("绑定成功", Collections.singletonList(map("cname", c.bankName,
                "iconUrl", icon > 0 ? bankIcon(r, icon) : "")));
    }

    private static String tail(Store.Card c) {
        return c.cardNo.length() > 4 ? c.cardNo.substring(c.cardNo.length() - 4) : c.cardNo;
    }

    private Object cards(Req r, Store.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Card c : u.cards) {
            out.add(map("bankName", c.bankName, "cardTail", tail(c)));
        }
        return ok("查询成功", out);
    }

    private Object userBank(Req r, Store.User u) {
        if (u.cards.isEmpty()) return fail(404, "未绑定银行卡");
        Store.Card c = u.cards.get(0);
        return ok("查询成功", map("bankId", c.id, "cname", c.bankName, "cardTail", tail(c)));
    }
}
