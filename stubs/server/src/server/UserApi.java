// Stand-in for the app's backend: the api/User endpoints (SMS code, sign-up, login, password reset, basic profile).
package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

final class UserApi {
    private static final Random RANDOM = new SecureRandom();
    private static final String[] PROFILE = {"NickName", "Gender", "WordCityId", "WorkCityName", "Birthday", "Height",
            "Qualifications", "Marital", "Income", "UnitType"};
    private static final String[] ADJECTIVES = {"快乐的", "温柔的", "阳光的", "安静的", "勇敢的", "可爱的", "浪漫的", "认真的"};
    private static final String[] NOUNS = {"小鹿", "星星", "白云", "海豚", "向日葵", "月亮", "小猫", "蒲公英"};

    private UserApi() {
    }

    static void register(StandInServer s) {
        s.route("api/User/SendPhoneMsg", false, r -> {
            String phone = r.str("PhoneNo");
            if (phone.isEmpty()) {
                return fail(400, "手机号不能为空");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.smsCodes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return ok(311, "验证码已发送", null);
        });
        s.route("api/User/AppLogin", false, r -> {
            JsonObject user = s.user(r.str("UserName"));
            String password = SysApi.password(s, r, "UserPwd");
            return user != null && StandInServer.str(user, "UserPwd").equals(password) ? login(s, user) : fail(400, "账号或密码错误");
        });
        s.route("api/User/AppLoginByMessage", false, r -> {
            JsonObject user = s.user(r.str("PhoneNo"));
            return user == null ? fail(400, "该手机号未注册") : codeOk(s, r) ? login(s, user) : fail(400, "验证码错误");
        });
        // RegisterOne sends PhoneNo, ValidateCode, UserName, UserPwd (RSA), RsaId; RegisterTwo a plain UserPwd and profile fields
        s.route("api/User/AddAppRegister", false, r -> {
            String phone = r.str("PhoneNo"), password = SysApi.password(s, r, "UserPwd");
            if (phone.isEmpty() || password == null || password.isEmpty()) {
                return fail(400, password == null ? "密码解密失败" : "手机号和密码不能为空");
            }
            if (s.user(phone) != null) {
                return fail(400, "该手机号已注册");
            }
            if (r.body.has("ValidateCode") && !codeOk(s, r)) {
                return fail(400, "验证码错误");
            }
            JsonObject user = r.body.deepCopy();
            user.remove("ValidateCode");
            user.remove("RsaId");
            user.addProperty("UserPwd", password);
            user.addProperty("InfoSubmitted", false);
            s.store.insert("users", user);
            return ok(200, "注册成功", null);
        });
        s.route("api/User/ForgetPwd", false, r -> {
            JsonObject user = s.user(r.str("PhoneNo"));
            String password = SysApi.password(s, r, "NewPwd");
            if (user == null) {
                return fail(400, "该手机号未注册");
            }
            if (!codeOk(s, r)) {
                return fail(400, "验证码错误");
            }
            if (password == null || password.isEmpty()) {
                return fail(400, "新密码无效");
            }
            user.addProperty("UserPwd", password);
            return ok(311, "密码修改成功", null);
        });
        s.route("api/User/GetInfoCount", true, r ->
                ok(311, "查询成功", r.user.has("InfoSubmitted") && r.user.get("InfoSubmitted").getAsBoolean() ? 1 : 0));
        s.route("api/User/GetNickName", true, r ->
                ok(311, "获取成功", ADJECTIVES[RANDOM.nextInt(ADJECTIVES.length)] + NOUNS[RANDOM.nextInt(NOUNS.length)] + RANDOM.nextInt(100)));
        s.route("api/User/UpdateAppUserInfo", true, r -> {
            for (String key : PROFILE) {
                if (r.body.has(key)) {
                    r.user.add(key, r.body.get(key));
                }
            }
            r.user.addProperty("InfoSubmitted", true);
            return ok(311, "提交成功", null);
        });
    }

    /** Whether ValidateCode is the last code sent to PhoneNo. */
    private static boolean codeOk(StandInServer s, StandInServer.Req r) {
        String code = s.smsCodes.get(r.str("PhoneNo"));
        return code != null && code.equals(r.str("ValidateCode"));
    }

    /** A fresh token for the user: data {token, userId}. */
    private static JsonObject login(StandInServer s, JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, user.get("Id").getAsInt());
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("userId", user.get("Id").getAsInt());
        return ok(311, "登录成功", data);
    }
}
