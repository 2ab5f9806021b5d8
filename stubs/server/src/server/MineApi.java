// Stand-in for the app's backend: the "me" endpoints (phone and password change, real-name verification, own profile
// and partner conditions, avatar and photo-wall uploads, privacy switches, feedback, complaints, app versions).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.str;

final class MineApi {
    /** App_UserInfo/UpdateInfo: the user field each Type ("0".."25") sets; nickname and marital status wait for review. */
    private static final String[] INFO = {"HeadImageUrl", "CoverVideo", "AuditNickName", "AuditMarital", null, null, "Hobbys",
            "Profile", "Birthday", "Height", "Income", "Qualifications", "OnlySon", "HasChildren", "Vocation", "HasBuyRoom",
            "HasBuyCar", "NativePlace", "Weight", "UnitName", "UnitType", "Schools", "BloodType", "Constellation", "Zodiac", "Nation"};
    private static final String[] PRIVACY = {"ShowHobbys", "ShowOnlySon", "ShowHasChildren", "ShowVocation", "ShowHasBuyRoom",
            "ShowHasBuyCar", "ShowWeight", "ShowUnitType", "ShowSchools", "ShowBloodType", "ShowZodiac", "ShowNation", "ShowConstellation"};

    private MineApi() {
    }

    static void register(StandInServer s) {
        // ChangePhoneOne sends OldPhoneNo, OldCode and NewCode; ChangePhoneTwo only the new number's Code
        s.route("api/User/ModifyPhoneNo", true, r -> {
            String phone = r.str("NewPhoneNo"), old = r.str("OldPhoneNo");
            if (phone.isEmpty() || s.user(phone) != null) {
                return fail(400, "新手机号为空或已注册");
            }
            if (r.body.has("OldCode") && !old.equals(str(r.user, "PhoneNo"))) {
                return fail(400, "原手机号不正确");
            }
            if (r.body.has("OldCode") && !code(s, old, r.str("OldCode")) || !code(s, phone, r.body.has("Code") ? r.str("Code") : r.str("NewCode"))) {
                return fail(400, "验证码错误");
            }
            r.user.addProperty("PhoneNo", phone);
            r.user.addProperty("UserName", phone);
            return ok(311, "修改成功", null);
        });
        s.route("api/User/ModifyPwd", true, r -> {
            String old = SysApi.password(s, r, "OldPwd"), password = SysApi.password(s, r, "NewPwd");
            if (old == null || !old.equals(str(r.user, "UserPwd"))) {
                return fail(400, "原密码错误");
            }
            if (password == null || password.isEmpty()) {
                return fail(400, "新密码无效");
            }
            r.user.addProperty("UserPwd", password);
            return ok(311, "密码修改成功", null);
        });
        s.route("api/App_UserInfo/UpdateNameCertification", true, r -> {
            if (r.str("UserTrueName").trim().isEmpty() || !r.str("IdCard").matches("\\d{17}[\\dX]")) {
                return fail(400, "姓名或身份证号不正确");
            }
            r.user.addProperty("UserTrueName", r.str("UserTrueName").trim());
            r.user.addProperty("IdCard", r.str("IdCard"));
            r.user.addProperty("IsNameCertification", 1);
            return ok(311, "认证成功", null);
        });
        s.route("api/App_UserInfo/Upload", true, r -> StandInServer.saveUpload(r, "UserInfo"));
        s.route("api/App_UserInfo/UploadFile", true, r -> StandInServer.saveUpload(r, "UserInfo"));
        // the photo wall: Images "p1,p2,..." added to the user's own, answered with code 200
        s.route("api/App_UserInfo/AddImages", true, r -> {
            if (r.str("Images").trim().isEmpty()) {
                return fail(400, "没有图片");
            }
            String wall = str(r.user, "Images");
            r.user.addProperty("Images", (wall.isEmpty() ? "" : wall + ",") + r.str("Images"));
            return ok(200, "添加成功", null);
        });
        s.route("api/App_UserInfo/UpdateInfo", true, r -> {
            int type = r.str("Type").matches("\\d{1,2}") ? Integer.parseInt(r.str("Type")) : -1;
            if (type < 0 || type >= INFO.length || INFO[type] == null) {
                return fail(400, "修改类型不存在");
            }
            r.user.addProperty(INFO[type], r.str("Content"));
            if (type == 3) {
                r.user.addProperty("Proves", r.str("Proves"));
            }
            return ok(311, "修改成功", null);
        });
        // MainData {UserId, Age (index), Height, ...}: kept on the user as CAge, CHeight, ...
        s.route("api/App_UserConditions/Update", true, r -> {
            for (Map.Entry<String, JsonElement> e : mainData(r).entrySet()) {
                if (!e.getKey().equals("UserId")) {
                    r.user.add("C" + e.getKey(), e.getValue());
                }
            }
            return ok(311, "修改成功", null);
        });
        s.route("api/App_UserPrivacy/GetPageData", true, r -> StandInServer.list(r, Collections.singletonList(privacy(s, r.user))));
        s.route("api/App_UserPrivacy/Update", true, r -> {
            JsonObject row = privacy(s, r.user), main = mainData(r);
            for (String key : PRIVACY) {
                if (main.has(key)) {
                    row.addProperty(key, main.get(key).getAsInt() == 1 ? 1 : 0);
                }
            }
            return ok(311, "修改成功", null);
        });
        s.route("api/App_Feedback/Add", true, r -> {
            JsonObject row = mainData(r).deepCopy();
            if (str(row, "Content").trim().isEmpty()) {
                return fail(400, "反馈内容不能为空");
            }
            row.add("CreateID", r.user.get("Id"));
            row.addProperty("CreateDate", StandInServer.now());
            s.store.insert("feedbacks", row);
            return ok(311, "提交成功", null);
        });
        s.route("api/App_Complaints/Upload", true, r -> StandInServer.saveUpload(r, "Complaints"));
        // a flat body: Id is the reported user
        s.route("api/App_Complaints/AddAppComplaints", true, r -> {
            JsonObject target = s.store.find("users", "Id", r.str("Id"));
            if (target == null || target == r.user || r.str("Description").trim().isEmpty()) {
                return fail(400, target == null || target == r.user ? "被举报的用户不存在" : "举报内容不能为空");
            }
            JsonObject row = new JsonObject();
            row.add("UserId", target.get("Id"));
            row.add("CreateID", r.user.get("Id"));
            row.addProperty("Description", r.str("Description"));
            row.addProperty("Images", r.str("Images"));
            row.addProperty("CreateDate", StandInServer.now());
            s.store.insert("complaints", row);
            return ok(311, "提交成功", null);
        });
        s.route("api/App_Versions/GetVersion", false, r -> StandInServer.list(r, s.store.table("versions")));
    }

    /** The user's own full profile (Mine.Bean.UserInfoAllBean, conditions included) without secrets, its Id also as User_Id. */
    static JsonObject own(JsonObject user) {
        JsonObject row = user.deepCopy();
        row.remove("UserPwd");
        row.remove("IdCard");
        row.add("User_Id", user.get("Id"));
        return row;
    }

    /** Whether code is the last SMS code sent to phone. */
    private static boolean code(StandInServer s, String phone, String code) {
        return !code.isEmpty() && code.equals(s.smsCodes.get(phone));
    }

    private static JsonObject mainData(StandInServer.Req r) {
        JsonElement main = r.body.get("MainData");
        return main != null && main.isJsonObject() ? main.getAsJsonObject() : new JsonObject();
    }

    /** The user's privacy row, made with every field shown when the user has none yet. */
    private static JsonObject privacy(StandInServer s, JsonObject user) {
        JsonObject row = s.store.find("privacy", "UserId", str(user, "Id"));
        if (row == null) {
            row = new JsonObject();
            row.add("UserId", user.get("Id"));
            for (String key : PRIVACY) {
                row.addProperty(key, 1);
            }
            s.store.insert("privacy", row);
        }
        return row;
    }
}
