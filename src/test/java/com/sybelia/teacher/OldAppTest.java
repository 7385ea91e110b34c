package com.sybelia.teacher;

import com.sybelia.teacher.api.ConnectToServer;
import com.sybelia.teacher.utils.Constant;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Base of the older screens' tests: their API (ConnectToServer.BASE_URL) is the stand-in too.
 */
public abstract class OldAppTest extends AppTest {

    @Before
    public void pointOldApiAtStandIn() {
        ConnectToServer.BASE_URL = server.base();
        Constant.httpStr = server.base();
    }

    /** Waits for a prompt (not a request's progress dialog) and returns it. */
    protected static AlertDialog prompt() {
        AlertDialog[] d = new AlertDialog[1];
        waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(d[0] instanceof ProgressDialog) && d[0].isShowing());
        return d[0];
    }
}
