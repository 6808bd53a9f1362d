/*
 * Follows a first launch through the guide, the index screen and the automatic skips. The guide
 * has four pages and only the last one can end it. Once the guide is ended, a later launch goes
 * straight to the index. The protocol page loads the address from the officecamp.protocolUrl
 * property and otherwise a built-in default. A stored login skips the index and goes to the
 * enterprise choice or the main screen.
 */
package com.st.officecamp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.st.officecamp.R;
import com.st.officecamp.activity.ChooseEnterpriseActivity;
import com.st.officecamp.activity.GuideActivity;
import com.st.officecamp.activity.IndexActivity;
import com.st.officecamp.activity.MainActivity;
import com.st.officecamp.activity.ProtocolActivity;
import com.st.officecamp.activity.RegistActivity;

import org.junit.Test;

import java.net.URL;

public class FirstRunTest extends AccountTestBase {

    @Test
    public void guideEndsOnLastPageAndIsSkippedNextLaunch() throws Exception {
        GuideActivity guide = start(GuideActivity.class, null);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
        // Four pages, so index 3 is the last one.
        assertEquals(4, pages.getAdapter().getCount());
        pages.setCurrentItem(3);
        // the button that ends the guide is on the last page only
        View last = pages.getChildAt(3).findViewById(R.id.tiyan);
        // The first page hides the end button, so the guide can only be left from page 3.
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.tiyan).getVisibility());
        last.performClick();
        waitForStarted(guide, IndexActivity.class);
        assertTrue(guide.isFinishing());

        // A second guide in the same run finishes at once and opens the index, so ending the guide
        // is remembered beyond the activity instance.
        GuideActivity again = start(GuideActivity.class, null);
        waitForStarted(again, IndexActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void indexOpensAgreementAndRegistration() throws Exception {
        IndexActivity index = start(IndexActivity.class, null);
        click(index, R.id.regist);
        waitForStarted(index, RegistActivity.class);
        click(index, R.id.xieyi_layout);
        ProtocolActivity protocol = start(ProtocolActivity.class, waitForStarted(index, ProtocolActivity.class));
        WebView web = (WebView) protocol.findViewById(R.id.protocol_web);
        String page = server.getBaseUrl() + "/protocol.html";
        // The web view loads the address from the property, which points at the test server here.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The page really is served at that address and holds the agreement heading.
        assertTrue(new String(new URL(page).openStream().readAllBytes(), "UTF-8").contains("<h1>用户协议</h1>"));
        // with the setting unset, the given address
        System.clearProperty("officecamp.protocolUrl");
        web = (WebView) start(ProtocolActivity.class, null).findViewById(R.id.protocol_web);
        // With the property cleared the screen falls back to its built-in address.
        assertEquals("http://app.example/protocol.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void loggedInUserSkipsIndex() throws Exception {
        login(EMPLOYEE_PHONE);
        // Logged in but with no enterprise picked, the index hands over to the enterprise choice.
        waitForStarted(start(IndexActivity.class, null), ChooseEnterpriseActivity.class);
        // once an enterprise is chosen, straight to the main screen
        enter(EMPLOYEE_PHONE);
        // After enter has picked an enterprise, the index opens the main screen.
        waitForStarted(start(IndexActivity.class, null), MainActivity.class);
    }
}
