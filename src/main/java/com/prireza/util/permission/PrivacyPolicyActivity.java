/*
 * Displays one of two bundled HTML pages in a WebView under a title, choosing the page by the
 * string-resource id passed in the "title" extra. onCreate inflates the layout by name, wires the
 * back button to finish, and calls initView. initView sets the title and adds a code-built WebView
 * to the container. onDestroy detaches and destroys that WebView.
 */
package com.prireza.util.permission;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity {
    private final static String TAG = PrivacyPolicyActivity.class.getSimpleName();
    private TextView text_privacy_title;
    private FrameLayout web_view_container;
    private WebView web_view;
    private Button btn_back = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int xlayout_activity_privacy_policy = getResources().getIdentifier("activity_privacy_policy", "layout", getPackageName());
        int xid_btn_back = getResources().getIdentifier("btn_back", "id", getPackageName());
        int xopt_privacy = getResources().getIdentifier("opt_privacy", "string", getPackageName());

        setContentView(xlayout_activity_privacy_policy);
        btn_back = findViewById(xid_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without the extra, the opt_privacy id is used, so the privacy page is shown.
        this.initView(getIntent().getIntExtra("title", xopt_privacy));
    }

    private void initView(int xstrId) {
        int xid_text_privacy_title = getResources().getIdentifier("text_privacy_title", "id", getPackageName());
        int xid_web_view_container = getResources().getIdentifier("web_view_container", "id", getPackageName());
        int xopt_privacy = getResources().getIdentifier("opt_privacy", "string", getPackageName());

        text_privacy_title = findViewById(xid_text_privacy_title);
        text_privacy_title.setText(xstrId);
        web_view_container = findViewById(xid_web_view_container);
        // Built with the application context rather than this activity, so the WebView holds no
        // reference to the activity.
        web_view = new WebView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        web_view.setLayoutParams(layoutParams);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view_container.addView(web_view);
        // Compares resource ids: any id other than opt_privacy, including opt_protocol, loads the
        // user protocol page.
        if (xopt_privacy == xstrId) {
            web_view.loadUrl("file:///android_asset/privacy_policy.html");
        } else {
            web_view.loadUrl("file:///android_asset/user_protocol.html");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the WebView from the hierarchy first, so destroy is called on a detached view.
        web_view_container.removeAllViews();
        web_view.destroy();
    }
}
