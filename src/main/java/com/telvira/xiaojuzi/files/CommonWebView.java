/*
 * Shows a file attachment full-screen in a WebView. onCreate reads the file type and attachment
 * from the launching intent and builds the URL to load. PDF attachments are joined to the event
 * server path, get their spaces encoded and are wrapped in the Google Docs viewer. Other types
 * must already be absolute URLs. A progress dialog that the user cannot cancel is dismissed when
 * the page finishes loading, a malformed URL closes the activity, and the back button hides the
 * keyboard and finishes.
 */
package com.telvira.xiaojuzi.files;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.utils.AppUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class CommonWebView extends AppCompatActivity implements View.OnClickListener {

    private WebView notificationWebView;
    private ImageView backBtn;
    ProgressBar pbar;
    private TextView txtTitle;
    String fileName = "";
    String fileType = "";
    String fileEntryDate = "";
    String fileAttachment = "";
    private ProgressDialog iDialog;
    public static String KEY_FILE_NAME = "File_Name";
    public static String KEY_FILE_TYPE = "File_Type";
    public static String KEY_FILE_ENTRY_DATE = "File_Entry_Date";
    public static String KEY_FILE_ATTACHMENT = "File_Attachment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
        Intent webviewIntent = getIntent();
        // Extras are read by the literal names "filename", "filetype" and "fileattachment";
        // fileEntryDate is never set here.
        fileName = webviewIntent.getStringExtra("filename");
        fileType = webviewIntent.getStringExtra("filetype");
        fileAttachment = webviewIntent.getStringExtra("fileattachment");

        notificationWebView = findViewById(R.id.notificationWebView);
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        try {
            String url = "";
            // The type match ignores case, so "PDF FILE" also takes the viewer path.
            if (fileType.equalsIgnoreCase("Pdf File")) {
                // Only spaces are encoded. For example, an attachment "docs/My File.pdf" becomes
                // the server path plus "docs/My%20File.pdf".
                String pdfData = ("https://events.example/eventapp/" + fileAttachment).replaceAll(" ", "%20");

                // Building a URL object checks the address format; a malformed one throws and
                // reaches the catch, which closes the activity.
                url = "http://docs.google.com/gview?embedded=true&url=" + new URL(pdfData).toString();

                Log.e("PDF Path ==>", url);
            } else {
                // Non-PDF attachments are not prefixed, so a relative path fails to parse as a URL
                // and the activity finishes.
                url = new URL(fileAttachment).toString();
            }
            // Returning false lets the WebView follow links itself, keeping navigation inside this
            // screen. onPageFinished is the only place the loading dialog is closed.
            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (iDialog.isShowing()) {
                        iDialog.dismiss();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            };
            notificationWebView.getSettings().setJavaScriptEnabled(true);
            notificationWebView.setWebViewClient(webViewClient);
            // The dialog is created and shown before loadUrl, so it already exists when
            // onPageFinished checks it.
            iDialog = new ProgressDialog(CommonWebView.this);
            iDialog.setMessage("Loading, Please Wait..");
            iDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it; only a finished page load closes it.
            iDialog.setCancelable(false);
            iDialog.show();
            notificationWebView.getSettings().setBuiltInZoomControls(true);
            notificationWebView.getSettings().setLoadWithOverviewMode(true);
            // Wide viewport plus overview mode start the page zoomed out to fit the screen width,
            // and the built-in controls allow zooming back in.
            notificationWebView.getSettings().setUseWideViewPort(true);
            notificationWebView.loadUrl(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener; the keyboard is hidden before the activity
        // finishes.
        switch (v.getId()) {
            case R.id.backBtn:
                AppUtils.getInstance().hideKeyBoard(CommonWebView.this, backBtn);
                finish();
                break;
        }
    }

    /**
     * Loads every clicked link in the same view and closes the shared progress dialog when a page
     * finishes, so iDialog must be created before a page using this client finishes loading.
     */
    public class myWebClient extends WebViewClient {
        @Override

        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

        }

        // Override page so it's load on my view only
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);

            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override

        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            if (iDialog.isShowing()) {
                iDialog.dismiss();
            }
        }

    }

}
