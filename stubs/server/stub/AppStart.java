/*
 * Stand-in for the device: starts the app under Robolectric with the stand-in server, the way a
 * player and a game would, and prints what happens. Run: mvn -B test -Dtest=AppStart
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.galratro.h5shellsdk.H5GameActivity;
import com.galratro.h5shellsdk.H5GameWebview;
import com.galratro.core.res.UIManager;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.widget.poplayer.PopLayerDialog;
import com.velvonex.base.widget.poplayer.PopLayerJsImpl;
import com.velvonex.core.agreement.AgreementDialog;
import com.velvonex.core.agreement.AgreementJsImpl;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.init.InitManager;
import com.velvonex.core.parse.project.Project;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.BaseRoutes;
import stub.server.CoreRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private final List<String> said = new ArrayList<>();

    @Test
    public void run() throws Exception {
        StubServer.start();
        // The platform's operator turns the agreement page on.
        BaseRoutes.SWITCHES.put("show_agreement_confirm", true);
        BaseRoutes.SWITCHES.put("show_privacy", true);
        say("stand-in server on 127.0.0.1:" + StubServer.PORT);
        say("application started: " + RuntimeEnvironment.getApplication().getClass().getName());

        // The launcher.
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        say("launcher: loading dialog showing = " + ShadowDialog.getLatestDialog().isShowing());
        H5GameWebview game = activity.findViewById(UIManager.getID(activity, "wv_h5"));
        say("launcher: game url loaded = " + shadowOf((android.webkit.WebView) game.getView()).getLastLoadedUrl());

        // The game's part: init, with the player accepting the agreement and the phone-state prompt.
        final Project project = InitManager.getInstance().getProject();
        project.init(activity, new InitListener() {
            public void initSuccess() {
                say("init: success");
            }

            public void initFail(int code, String message) {
                say("init: fail " + code + " " + message);
            }
        });
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        ViewGroup root = ShadowDialog.getLatestDialog().findViewById(
                activity.getResources().getIdentifier("jh_rl_root", "id", activity.getPackageName()));
        android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) root.getChildAt(0)).getView();
        say("agreement page: " + shadowOf(page).getLastLoadedUrl());
        ((AgreementJsImpl) shadowOf(page).getJavascriptInterface("unionMessage")).agreeAgreement();
        answerPermission(activity, project);
        waitFor(() -> said.get(said.size() - 1).startsWith("init:"));

        project.login(new LoginListener() {
            public void onLoginSuccess(String authorizeCode) {
                say("login: authorize code " + authorizeCode);
            }

            public void onLoginFail(int code, String message) {
                say("login: fail " + code + " " + message);
            }
        });
        waitFor(() -> said.get(said.size() - 1).startsWith("login:"));
        String last = said.get(said.size() - 1);
        if (!last.startsWith("login: authorize code ")) {
            return;
        }
        // The game's server trades the code for the user; the stand-in server does it here.
        String[] session = CoreRoutes.exchangeCode(last.substring("login: authorize code ".length()));
        UserInfo user = new UserInfo();
        user.setUserId(session[0]);
        user.setAccessToken(session[1]);
        project.onLoginResponse(user);
        say("onLoginResponse: user " + user.getUserId());
        // The user-info answer pops up the certification page; the player certifies on it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PopLayerDialog);
        root = ShadowDialog.getLatestDialog().findViewById(
                activity.getResources().getIdentifier("jh_rl_root", "id", activity.getPackageName()));
        page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) root.getChildAt(0)).getView();
        say("certification page: " + shadowOf(page).getLastLoadedUrl().split("\\?")[0]);
        PopLayerJsImpl bridge = (PopLayerJsImpl) shadowOf(page).getJavascriptInterface("unionMessage");
        // The certification page's JavaScript call is made from Java here. The message the page
        // would post is a /profile/auth request with the player's access token and a sample name
        // and id card, and it goes straight to the bridge.
        bridge.postMessage("{\"action\":3,\"data\":{\"uri\":\"/profile/auth\",\"close\":1,\"body\":{\"access_token\":\""
                + new JSONObject(bridge.getUser()).getString("access_token")
                + "\",\"real_name\":\"张三丰\",\"id_card\":\"11010119900101123X\"}}}");
        waitFor(() -> CoreRoutes.beats(user.getUserId()) > 0);
        say("certified; game-time heartbeat reached the server");

        Role role = new Role();
        role.setRoleId("r1");
        role.setRoleName("Ayla");
        role.setServerId("s1");
        role.setServerName("North");
        project.uploadRoleInfo(role, 1);
        say("uploadRoleInfo: " + role.getRoleName());

        Order order = new Order();
        order.setCpOrderId("cp-" + System.currentTimeMillis());
        order.setProductId("gem60");
        order.setAmount(600);
        project.pay(order, new PayListener() {
            public void paySuccess(String orderId) {
                say("pay: paid " + orderId);
            }

            public void payFail() {
                say("pay: not paid");
            }
        });
        waitFor(() -> said.get(said.size() - 1).startsWith("pay:"));

        project.setLogoutListener(new LogoutListener() {
            public void onLogoutSuccess() {
                say("logout: success");
            }

            public void onLogoutFail() {
                say("logout: fail");
            }
        });
        project.logout();
        waitFor(() -> said.get(said.size() - 1).startsWith("logout:"));

        project.exit(activity, new ExitListener() {
            public void exitSuccess() {
                say("exit: success");
            }

            public void exitCancel() {
                say("exit: cancelled");
            }
        });
        waitFor(() -> said.get(said.size() - 1).startsWith("exit:"));
    }

    private void answerPermission(Activity activity, Project project) {
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null
                || said.get(said.size() - 1).startsWith("init:"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            say("permission asked: " + request.requestedPermissions[0] + ", granted");
            // The grant is passed to the Project directly, whereas on a device the answer comes
            // from the player's choice in the system permission dialog.
            project.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    private void say(String line) {
        said.add(line);
        System.out.println("[app] " + line);
    }

    private void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("no answer; last: " + said);
            }
            // Robolectric's main looper does not run on its own here, so posted work (such as
            // OneTapLogin's results and the listeners' answers) runs only when this loop idles it.
            // On a device that work would run unprompted.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
