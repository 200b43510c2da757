/*
 * Checks the consent dialog that PermissionActivity shows. Its checkbox text holds two clickable
 * spans: the first opens PrivacyPolicyActivity for the user protocol, the second for the privacy
 * policy. Each page shows the matching title string and loads its asset page into a WebView inside
 * web_view_container. The back button finishes the page while the dialog stays open.
 */
package com.prireza.util.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnoto.sanguogj.PermissionActivity;
import com.melnoto.sanguogj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void eachLinkOpensItsPageWithItsTitle_andBackCloses() {
        PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView links = dialog.findViewById(R.id.tv_protocol_checkbox);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);

        // spans[i] is paired by index with titles[i] and pages[i].
        String[] titles = {launcher.getString(R.string.opt_protocol), launcher.getString(R.string.opt_privacy)};
        String[] pages = {"file:///android_asset/user_protocol.html", "file:///android_asset/privacy_policy.html"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            Intent intent = shadowOf(launcher).getNextStartedActivity();
            assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());

            // The page is built from the intent the link started, so whatever the link put in that
            // intent decides the title and the page.
            PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.text_privacy_title)).getText().toString());
            // The WebView is the container's first child.
            WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.web_view_container)).getChildAt(0);
            assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());

            page.findViewById(R.id.btn_back).performClick();
            assertTrue(page.isFinishing());
        }
        // Finishing both pages leaves the launcher's dialog showing.
        assertTrue(dialog.isShowing());
    }
}
