// Stand-in for the library's backend server: sign-in (SMS code, WeChat), tokens, reader cards and the user's profile.
package backend;

import backend.Backend.Err;
import backend.Backend.Req;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

class Accounts {
    private static final String[] CARD_KEYS = {"reader_iccode", "password", "reader_id", "reader_phone", "reader_mail", "identity_card"};
    private final Backend b;
    private final JSONArray users, cards;

    Accounts(Backend b) {
        this.b = b;
        users = b.db.getJSONArray("users");
        cards = b.db.getJSONArray("cards");
        b.on("/sns/oauth2/access_token", false, this::wechatOauth);
        b.on("/api/cloud/PhoneValidateCode", false, this::sendCode);
        b.on("/api/cloud/MobileLogin", false, r -> enter(user(r.need("phone"), r.need("code"), null, null)));
        b.on("/api/cloud/WechatLogin", false, this::wechatLogin);
        b.on("/api/cloud/WechatLoginWithPhone", false, this::wechatWithPhone);
        b.on("/api/cloud/MobileLoginWithSite", false, r -> withSite(r, true));
        b.on("/api/cloud/WechatLoginWithSite", false, r -> withSite(r, false));
        b.on("/api/cloud/RefreshToken", false, this::refresh);
        b.on("/api/cloud/CancelAccount", true, this::cancel);
        b.on("/api/client/UserValidator", true, this::validate);
        b.on("/api/social/UnBindReaderCard", true, this::unbindCard);
        b.on("/api/client/UserDetail", true, r -> new JSONObject().fluentPut("dto", info(r.user)));
        b.on("/api/client/UserIndex", true, r -> new JSONObject().fluentPut("isHasWork", r.user.getBooleanValue("hasWork")));
        b.on("/api/client/SetNickName", true, r -> set(r, "nickname", r.need("nickName")));
        b.on("/api/client/SetSex", true, r -> set(r, "sex", r.need("sex")));
        b.on("/api/client/SetPersonalizedSignature", true, r -> set(r, "personalizedSignature", r.need("personalizedSignature")));
        b.on("/api/social/SetOpenStatus", true, r -> set(r, "openStatus", flag(r, "openStatus")));
        b.on("/api/social/SetAttendStatus", true, r -> set(r, "attendStatus", flag(r, "attendStatus")));
        b.on("/api/social/BindWechat", true, this::bindWechat);
        b.on("/api/social/UnbindWechat", true, r -> { r.user.remove("unionId"); return set(r, "openId", null); });
        b.on("/api/social/SetUserFace", true, this::setFace);
        b.on("/api/social/UserQrcode", true, this::qrcode);
    }

    // WeChat's sign-in server: the openid/unionid of an auth code are derived from the code itself.
    private Object wechatOauth(Req r) {
        // WeChat's real endpoint also requires appid, secret and grant_type and accepts each code
        // only once; this one checks only the code's form, so it can be reused.
        String code = r.p("code");
        if (code == null || code.isEmpty()) return new JSONObject().fluentPut("errcode", 41008).fluentPut("errmsg", "missing code");
        if (!code.matches("[A-Za-z0-9_-]{1,64}")) return new JSONObject().fluentPut("errcode", 40029).fluentPut("errmsg", "invalid code");
        return new JSONObject().fluentPut("access_token", b.token()).fluentPut("expires_in", 7200).fluentPut("refresh_token", b.token())
                .fluentPut("openid", "o_" + code).fluentPut("scope", "snsapi_userinfo").fluentPut("unionid", "u_" + code);
    }

    private Object sendCode(Req r) {
        String phone = r.need("Phone");
        if (!phone.matches("1\\d{10}")) throw new Err(400, "手机号格式不正确");
        String code = String.format("%06d", b.rnd.nextInt(1_000_000));
        b.codes.put(phone, code);
        System.out.println("[SMS " + phone + "] 您的验证码是 " + code);
        return new JSONObject().fluentPut("content", "验证码已发送");
    }

    private void checkCode(String phone, String code) {
        if (code == null || phone == null || !code.equals(b.codes.get(phone))) throw new Err(400, "验证码错误");
    }

    /** The user of a phone checked by its SMS code, created on first sign-in. */
    private JSONObject user(String phone, String code, String openId, String unionId) {
        checkCode(phone, code);
        JSONObject u = Backend.find(users, "phone", phone);
        if (u == null) {
            int id = 1000;
            for (int i = 0; i < users.size(); i++) id = Math.max(id, users.getJSONObject(i).getIntValue("id"));
            u = new JSONObject().fluentPut("id", String.valueOf(id + 1)).fluentPut("phone", phone)
                    .fluentPut("nickname", "读者" + phone.substring(7)).fluentPut("openStatus", 1).fluentPut("attendStatus", 1);
            users.add(u);
        }
        if (openId != null) u.fluentPut("openId", openId).put("unionId", unionId);
        return u;
    }

    private Object enter(JSONObject u) { return u.getString("site") == null ? bean(u, 3, null) : login(u); }

    private Object wechatLogin(Req r) {
        JSONObject u = Backend.find(users, "openId", r.need("openId"));
        return u == null ? new JSONObject().fluentPut("status_bindphone", 0) : enter(u);
    }

    private Object wechatWithPhone(Req r) {
        String phone = r.need("phone"), openId = r.need("openId");
        JSONObject owner = Backend.find(users, "phone", phone);
        checkCode(phone, r.p("code"));
        if (owner != null && owner.getString("openId") != null && !openId.equals(owner.getString("openId")))
            return new JSONObject().fluentPut("status_bindphone", 2).fluentPut("phone", phone);
        return enter(user(phone, r.p("code"), openId, r.p("unionId")));
    }

    private Object withSite(Req r, boolean byPhone) {
        JSONObject site = Backend.find(b.db.getJSONArray("sites"), "siteId", r.need("siteId"));
        if (site == null) throw new Err(404, "图书馆不存在");
        String code = r.p("code");
        JSONObject u = byPhone ? Backend.find(users, "phone", r.need("phone")) : Backend.find(users, "openId", r.need("openId"));
        JSONObject last = b.sessions.get("r:" + r.p("lastRefreshToken"));
        if (u != null && last != null && u.getString("id").equals(last.getString("user"))) drop(last);
        else if (byPhone) u = user(r.need("phone"), code, null, null);
        else if (u == null) throw new Err(400, "该微信尚未绑定手机号");
        else if (code == null || !(("o_" + code).equals(u.getString("openId")) || code.equals(b.codes.get(u.getString("phone")))))
            throw new Err(400, "验证码错误");
        u.put("site", site.getString("siteId"));
        return login(u);
    }

    String loginForTest(String phone) { return login(Backend.find(users, "phone", phone)).toJSONString(); }

    private JSONObject login(JSONObject u) {
        JSONObject s = new JSONObject().fluentPut("user", u.getString("id")).fluentPut("site", u.getString("site"))
                .fluentPut("access", b.token()).fluentPut("refresh", b.token());
        b.sessions.put("a:" + s.getString("access"), s);
        b.sessions.put("r:" + s.getString("refresh"), s);
        return bean(u, 1, s);
    }

    private void drop(JSONObject s) {
        b.sessions.remove("a:" + s.getString("access"));
        b.sessions.remove("r:" + s.getString("refresh"));
    }

    private Object refresh(Req r) {
        JSONObject s = b.sessions.get("r:" + r.need("RefreshToken"));
        String site = r.p("SiteId");
        if (s == null || site != null && !site.isEmpty() && !site.equals(s.getString("site"))) throw new Err(401, "登录已失效，请重新登录");
        JSONObject u = Backend.find(users, "id", s.getString("user"));
        if (u == null) throw new Err(401, "账号不存在");
        drop(s);
        return login(u);
    }

    private JSONObject card(JSONObject u) {
        JSONObject c = Backend.find(cards, "id", u.getString("card"));
        return c != null && c.getString("site").equals(u.getString("site")) ? c : null;
    }

    JSONObject bean(JSONObject u, int status, JSONObject s) {
        JSONObject site = Backend.find(b.db.getJSONArray("sites"), "siteId", u.getString("site"));
        JSONArray clients = new JSONArray();
        if (site != null) clients.add(new JSONObject().fluentPut("siteId", site.getIntValue("siteId")).fluentPut("siteName", site.getString("siteName")));
        return new JSONObject().fluentPut("user_id", u.getString("id")).fluentPut("phone", u.getString("phone"))
                .fluentPut("openId", u.getString("openId")).fluentPut("unionId", u.getString("unionId"))
                .fluentPut("user_site", u.getString("site")).fluentPut("is_validate", card(u) != null)
                .fluentPut("status_bindphone", status).fluentPut("clients", clients)
                .fluentPut("access_token", s == null ? null : s.getString("access")).fluentPut("refresh_token", s == null ? null : s.getString("refresh"));
    }

    private Object cancel(Req r) {
        if (!r.user.getString("id").equals(r.p("userId"))) throw new Err(400, "账号不匹配");
        checkCode(r.user.getString("phone"), r.p("code"));
        users.remove(r.user);
        b.codes.remove(r.user.getString("phone"));
        b.sessions.values().removeIf(s -> r.user.getString("id").equals(s.getString("user")));
        return new JSONObject().fluentPut("content", "账号已注销");
    }

    private Object validate(Req r) {
        JSONObject data = r.body == null ? null : r.body.getJSONObject("data");
        JSONObject hit = null;
        boolean named = false;
        for (String k : CARD_KEYS) named |= data != null && !k.equals("password") && data.getString(k) != null;
        for (int i = 0; named && hit == null && i < cards.size(); i++) {
            JSONObject c = cards.getJSONObject(i);
            boolean ok = c.getString("site").equals(r.user.getString("site"));
            for (String k : CARD_KEYS) ok &= data.getString(k) == null || data.getString(k).equals(c.getString(k));
            JSONObject holder = Backend.find(users, "card", c.getString("id"));
            if (ok && (holder == null || holder == r.user)) hit = c;
        }
        JSONObject res = new JSONObject().fluentPut("status", hit == null ? 400 : 200).fluentPut("info", hit == null ? "读者信息不匹配" : "认证成功");
        if (hit != null) res.put("result", bean(r.user.fluentPut("card", hit.getString("id")), 1, r.session));
        return new JSONObject().fluentPut("jObject", res);
    }

    private Object unbindCard(Req r) {
        JSONObject c = card(r.user);
        if (c == null || !c.getString("id").equals(r.p("userKey"))) throw new Err(400, "读者证不匹配");
        r.user.remove("card");
        return new JSONObject().fluentPut("content", "读者证已解绑");
    }

    private JSONObject info(JSONObject u) {
        JSONObject c = card(u), d = new JSONObject();
        if (c != null) d.fluentPut("readerId", c.getString("reader_id")).fluentPut("readerNumber", c.getString("id"))
                .fluentPut("readerMail", c.getString("reader_mail")).fluentPut("identityCard", c.getString("identity_card"))
                .fluentPut("departmentName", c.getString("departmentName")).fluentPut("gradeName", c.getString("gradeName"))
                .fluentPut("readerType", c.getString("readerType")).fluentPut("status", c.getIntValue("status"))
                .fluentPut("isActive", c.getIntValue("isActive")).fluentPut("showActiveTime", c.getString("activeTime"));
        return d.fluentPut("readerPhone", c != null ? c.getString("reader_phone") : u.getString("phone"))
                .fluentPut("imageUrl", u.getString("imageUrl")).fluentPut("nickname", u.getString("nickname"))
                .fluentPut("sex", u.getString("sex")).fluentPut("personalizedSignature", u.getString("personalizedSignature"))
                .fluentPut("openStatus", u.getIntValue("openStatus")).fluentPut("attendStatus", u.getIntValue("attendStatus"))
                .fluentPut("bindWechat", u.getString("openId") == null ? 0 : 1);
    }

    private JSONObject set(Req r, String key, Object value) {
        r.user.put(key, value);
        return new JSONObject().fluentPut("content", value == null ? "" : String.valueOf(value));
    }

    private static int flag(Req r, String key) {
        String v = r.need(key);
        if (!v.equals("0") && !v.equals("1")) throw new Err(400, key + " 只能是 0 或 1");
        return Integer.parseInt(v);
    }

    private Object bindWechat(Req r) {
        String openId = r.need("openId");
        JSONObject other = Backend.find(users, "openId", openId);
        if (other != null && other != r.user) throw new Err(400, "该微信已绑定其他账号");
        r.user.put("unionId", r.p("unionId"));
        return set(r, "openId", openId);
    }

    private Object setFace(Req r) {
        int at = r.type.indexOf("boundary=");
        byte[] img = null;
        if (at >= 0) {
            String boundary = "--" + r.type.substring(at + 9).split(";")[0].replace("\"", "").trim();
            for (String part : new String(r.raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).contains("name=\"imageface\"")) continue;
                String data = part.substring(head + 4);
                img = data.substring(0, data.endsWith("\r\n") ? data.length() - 2 : data.length()).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (img == null || img.length == 0) throw new Err(400, "缺少头像文件 imageface");
        boolean jpg = img.length > 1 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
        String path = "/files/face/" + r.user.getString("id") + "-" + b.token().substring(0, 8) + (jpg ? ".jpg" : ".png");
        b.files.put(path, img);
        return set(r, "imageUrl", r.base + path);
    }

    /** The user code the app's scanner reads (user|id|nickname), as a QR code. */
    private Object qrcode(Req r) throws Exception {
        String id = r.p("ToUserId");
        JSONObject u = id == null || id.isEmpty() ? r.user : Backend.find(users, "id", id);
        if (u == null) throw new Err(404, "用户不存在");
        BitMatrix m = new QRCodeWriter().encode("user|" + u.getString("id") + "|" + u.getString("nickname"), BarcodeFormat.QR_CODE, 200, 200,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new JSONObject().fluentPut("userFace", u.getString("imageUrl")).fluentPut("nickName", u.getString("nickname"))
                .fluentPut("base64Image", "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray()));
    }
}
