package com.sybelia.teacher;

import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.teacher.api.ConnectToServer;
import com.sybelia.teacher.utils.Constant;

import org.junit.Before;

/**
 * Base of the older screens' tests: their API (ConnectToServer.BASE_URL) is the stand-in too.
 */
public abstract class OldAppTest extends AppTest {

    @Before
    public void pointOldApiAtStandIn() {
        ConnectToServer.BASE_URL = server.base();
        Constant.httpStr = server.base();
    }

    /** A signed-in teacher as the old screens see it: the token is the old API's session id. */
    protected static void signInOld(String phone) {
        signIn(phone);
        PreferencesManager.getInstance().putString("sessionid", PreferencesManager.getInstance().getString("tbkt_token", ""));
    }
}
