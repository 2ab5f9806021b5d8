/*
 * Walks the sign-up wizard in Robolectric, from a first login through each step to the main
 * screen, then checks the profile fields the test server stored and the gender row that the
 * profile screen shows. `walk` chains `step` calls, and each call taps a control and takes the
 * activity that tap started, so the calls must follow the wizard's own order. Wheel steps are
 * moved by synthetic drags, and list steps are moved by tapping fixed cells. One more test feeds
 * the address and name steps a status of 0, an error page and an error code, and checks the toast
 * each one shows.
 */
package com.obvolia.blinddate;

import android.app.Activity;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvolia.blinddate.Mine.UserInfoActivity;
import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.Public.MainActivity;
import com.obvolia.blinddate.Public.SubmitAddressInfoActivity;
import com.obvolia.blinddate.Public.SubmitNameInfoActivity;
import com.obvolia.blinddate.Public.SubmitSexInfoActivity;
import com.obvolia.blinddate.Public.Bean.LoginInfoBean;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WizardTest extends ScreenTest {

    /** Drags a wheel up by the given number of rows, as a finger would. */
    private static void drag(Activity activity, int id, int rows) {
        View wheel = activity.findViewById(id);
        // One row is taken as twice 18sp in pixels; at a scaled density of 1 that is 36 px, so 9
        // rows moves the finger 324 px.
        float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        // The drag starts at the wheel's vertical middle; a wheel that is not laid out has height
        // 0, so the drag would start at its top.
        float y = wheel.getHeight() / 2f;
        // All three events share down time t and have rising event times, so the wheel sees them
        // as one gesture going down, moving halfway, and lifting at the full distance.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - rows * row / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
    }

    private static Activity step(Activity activity, int id) {
        click(activity, id);
        // The label only names the awaited step in a failure message.
        return next("step after " + activity.getClass().getSimpleName());
    }

    /** The gender row of the profile screen once the wizard is done. */
    private static String genderShown() {
        UserInfoActivity info = open(UserInfoActivity.class);
        ListView list = info.findViewById(R.id.list_view);
        waitFor("profile", () -> list.getAdapter() != null);
        // Row 1 is the gender row, which the tests expect to read like "性别 男".
        return rows(list).get(1);
    }

    /** Walks the wizard from the first login, choosing the gender by its label; returns the stored user. */
    private JsonObject walk(String gender) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_password, "123456");
        click(login, R.id.layout_login);
        Activity sex = next("wizard");
        assertTrue(sex instanceof SubmitSexInfoActivity);

        ArrayList<View> cells = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text views containing the label; the first match's parent
        // cell is tapped, since its id is the one the step reacts to.
        sex.getWindow().getDecorView().findViewsWithText(cells, gender, View.FIND_VIEWS_WITH_TEXT);
        Activity address = step(sex, ((View) cells.get(0).getParent()).getId());
        // the first entries of the loaded tree are accepted as they are shown
        waitFor("city tree", () -> {
            click(address, R.id.layout_next);
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        Activity birthday = next("birthday step");

        // year and month are accepted as the wheels show them
        drag(birthday, R.id.wheelview_2, 9);
        Activity height = step(birthday, R.id.layout_next);
        // A 22-row drag gives the height "172" that the first test expects.
        drag(height, R.id.wheelView, 22);
        Activity education = step(height, R.id.layout_next);
        // The fixed cells of the next four steps are the ones the first test expects as 大学本科, 离异,
        // 12001-20000元 and 事业单位, in that order.
        Activity marriage = step(education, R.id.layout_cell_3);
        Activity income = step(marriage, R.id.layout_cell_1);
        Activity company = step(income, R.id.layout_cell_4);
        Activity name = step(company, R.id.layout_cell_1);
        // Typing waits until the screen has filled in a nickname, so the typed name is not
        // replaced when the generated one arrives afterwards.
        waitFor("generated nickname", () -> text(name, R.id.et_name).length() > 0);
        type(name, R.id.et_name, "小雨");
        click(name, R.id.layout_submit);
        assertTrue(next("main screen") instanceof MainActivity);
        return server.user("13800000002");
    }

    @Test
    public void firstLoginWalksTheNineStepsAndSubmitsTheProfile() {
        JsonObject user = walk("男");
        String[][] expected = {{"NickName", "小雨"}, {"Gender", "0"}, {"WordCityId", "3"}, {"WorkCityName", "西湖区"},
                {"Birthday", "1951-1-10"}, {"Height", "172"}, {"Qualifications", "大学本科"}, {"Marital", "离异"},
                {"Income", "12001-20000元"}, {"UnitType", "事业单位"}};
        for (String[] field : expected) {
            // The field name is the assertion message, so a failure names the field that differs.
            assertEquals(field[0], field[1], user.get(field[0]).getAsString());
        }
        // The gender is checked a second time, on the profile screen, after the server shows
        // Gender "0" for 男; the woman test expects "1".
        assertEquals("性别 男", genderShown());
    }


    /** The address and name steps on a failing server or without network show why, and end nothing. */
    @Test
    public void addressAndNameStepsShowWhatFailed() throws Exception {
        signIn("13800000002");
        String tree = "api/Sys_Citys/GetCityTree", nick = "api/User/GetNickName", submit = "api/User/UpdateAppUserInfo";
        // A status of 0 with an empty body is answered like the no-network case and shows 网络出现了问题.
        server.answerNext(tree, 0, "");
        Activity address = open(SubmitAddressInfoActivity.class);
        waitForToast("网络出现了问题");
        waitFor("city tree asked again", () -> { // back is held on this step: next asks for the tree again
            click(address, R.id.layout_next);
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        next("birthday step");
        // Old toasts are cleared so each `waitForToast` can only be met by the answer that
        // follows.
        ShadowToast.reset();
        server.answerNext(tree, 502, ERROR_PAGE);
        open(SubmitAddressInfoActivity.class);
        waitForToast("网络出现了问题");
        // A 200 answer carrying an error code is told apart from a failed request: it shows 服务器错误
        // instead.
        server.answerNext(tree, 200, ERROR_CODE);
        open(SubmitAddressInfoActivity.class);
        waitForToast("服务器错误");

        ShadowToast.reset();
        server.answerNext(nick, 502, ERROR_PAGE);
        // The served count is taken before the screen opens, so `waitForAnswer` waits for the
        // nickname request this screen makes.
        int before = server.served(nick);
        Activity name = open(SubmitNameInfoActivity.class);
        waitForAnswer(nick, before);
        server.answerNext(nick, 200, ERROR_CODE);
        // Asking for another nickname sends the second queued answer, which is the error code.
        click(name, R.id.layout_change);
        waitForToast("服务器错误");
        ShadowToast.reset();
        Hawk.put("info", new LoginInfoBean());
        type(name, R.id.et_name, "小雨");
        tapOnErrorPage(name, R.id.layout_submit, submit);
        server.answerNext(submit, 200, ERROR_CODE);
        click(name, R.id.layout_submit);
        waitForToast("服务器错误");
    }

    @Test
    public void aWomanChosenInTheWizardIsShownAsAWoman() {
        assertEquals("1", walk("女").get("Gender").getAsString());
        assertEquals("性别 女", genderShown());
    }
}
