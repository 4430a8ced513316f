/*
 * Shows a refer-and-earn screen. On creation it shows the promo code at once, asks the server for
 * the share configuration under "PromotionShareConfig", and makes sure a referral link exists,
 * either read from preferences or generated through FirebaseDynamicLinkUrl. When the server
 * answers, onSuccess builds a RefferAndEarnModel and setupView fills in the banner and texts. The
 * copy and invite actions both fill the model's share message with the promo code and referral
 * link kept in Config1, so they do nothing until the response has arrived. Tapping the terms title
 * opens either a web page or a dialog, depending on the terms text.
 */
package com.sydetix.beats.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydetix.beats.Config1;
import com.sydetix.beats.CreateRequestClass;
import com.sydetix.beats.R;
import com.sydetix.beats.TermsActivity;
import com.sydetix.beats.Volley.VolleyCallback;
import com.sydetix.beats.Volley.VolleyRequest;
import com.sydetix.beats.firebase.FirebaseDynamicLinkUrl;
import com.sydetix.beats.interfacee.FirebaseDynamicLinkCallback;
import com.sydetix.beats.karaoke_customui.CustomButton;
import com.sydetix.beats.model.RefferAndEarnModel;
import com.sydetix.beats.refferral.RefferenceManager;
import com.sydetix.beats.util.AlertBoxUtil;
import com.sydetix.beats.util.PrefsManager;
import com.sydetix.beats.util.ProgressDialogClass;

import java.util.Map;

import org.json.JSONObject;

/**
 * Implementing VolleyCallback lets this activity receive onSuccess or onFailure for the request
 * sent in onCreate.
 */
public class InviteFriendsActivity extends AppCompatActivity implements VolleyCallback {
    ImageView headerimage;
    TextView txt_decription;
    TextView txt_reffral;
    TextView txt_title,txt_tnctitle;
    /**
     * Stays null until onSuccess gets a non-null result. The copy, invite and terms handlers all
     * check it, so they do nothing before then.
     */
    RefferAndEarnModel refferAndEarModel;
    PrefsManager objPrefManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitefriends);

        // Custom action bar view whose back button calls onBackPressed and whose title is the
        // invite-friends string.
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_settings, null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbhome);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(viewGroup);
        (viewGroup.findViewById(R.id.but_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView)viewGroup.findViewById(R.id.textView_nav_title)).setText(R.string.invite_friend);
        Config1.actionBarPPadding(this, viewGroup);

        // The request map is built from the code "238" and sent under "PromotionShareConfig". The
        // progress dialog shown first is dismissed in both onSuccess and onFailure, so it closes
        // whichever way the request ends.
        Map<String, String> stringStringMap = CreateRequestClass.CreateMapRequest("238");
        ProgressDialogClass.showProgressDialog(this, getResources().getString(R.string.Loading));
        VolleyRequest.RequestJsonToServer(this, stringStringMap, "PromotionShareConfig", this);

        headerimage = (ImageView) findViewById(R.id.headerimage);
        txt_reffral = (TextView) findViewById(R.id.txt_reffral);
        // The promo code comes from Config1 and is shown right away, not taken from the server
        // response.
        txt_reffral.setText(Config1.promoCode);
        // Must run after headerimage is looked up, because setUpImageMatrix changes that view's
        // layout params.
        setUpImageMatrix();
        txt_decription = (TextView) findViewById(R.id.txt_decription);
        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_tnctitle = (TextView) findViewById(R.id.txt_tnctitle);
        txt_tnctitle.setOnClickListener(onClickListener);
        Button btn_copy = (Button) findViewById(R.id.btn_copy);
        btn_copy.setOnClickListener(onClickListener);
        CustomButton btn_invite_friends = (CustomButton) findViewById(R.id.btn_invite_friends);
        btn_invite_friends.setOnClickListener(onClickListener);

        objPrefManager = new PrefsManager(InviteFriendsActivity.this);
        // A saved value of "NA" is treated as having no link yet. Generation is asynchronous, so
        // until onDynamickLinkSuccess runs, Config1.reffral_link keeps its earlier value, and a
        // share made before then uses it. On failure only a log line is written and nothing is
        // saved, so the next visit tries again.
        if(objPrefManager.getSavedValue(Config1.TAG_reffral_link).equalsIgnoreCase("NA")) {
            FirebaseDynamicLinkUrl.getInstance().sharedynamicLinkGenerateUrl(InviteFriendsActivity.this, new FirebaseDynamicLinkCallback() {
                @Override
                public void onDynamickLinkSuccess(String url) {
                    Config1.reffral_link =url ;
                    objPrefManager.saveValue(Config1.TAG_reffral_link, Config1.reffral_link);
                    Log.d("reffral_link", Config1.reffral_link);
                }
                @Override
                public void onDynamickLinkFailed(String errorMessage) {
                    Log.d("error", errorMessage);
                }
            });
        } else {
            // Reuses the stored link so a new dynamic link is not generated on every visit.
            Config1.reffral_link = objPrefManager.getSavedValue(Config1.TAG_reffral_link);
        }
    }

    @Override
    public void onSuccess(JSONObject result) {
        ProgressDialogClass.dismissProgressDialog();
        // A null result leaves the model null, which keeps the buttons inactive, though the dialog
        // has already been dismissed.
        if (result != null ) {
            refferAndEarModel = new RefferAndEarnModel(result);
            setupView();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        ProgressDialogClass.dismissProgressDialog();
        Config1.showJsonError(this, error, true);
    }

    private void setupView()
    {
        ImageLoader.getInstance().displayImage(refferAndEarModel.getBannerUrl(), headerimage);
        // The "" + prefix turns a null from the model into the text "null" rather than handing
        // null to setText.
        txt_decription.setText("" + refferAndEarModel.getMsg());
        txt_tnctitle.setText("" + refferAndEarModel.getTncTitle());
        txt_title.setText("" + refferAndEarModel.getTitle());
    }

    /**
     * Sets the header height to half the screen width; for example, a width of 1080 px gives 540
     * px. This runs in onCreate, before the first layout pass, so the new height is used when the
     * view is first laid out.
     */
    private void setUpImageMatrix() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int i = displayMetrics.heightPixels;
        int h = (int) (((float) displayMetrics.widthPixels) * 0.50f);
        headerimage.getLayoutParams().height = h;
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id= v.getId();
            switch (id)
            {

                case R.id.btn_copy:
                    if (refferAndEarModel == null) {
                        break;
                    }
                    copyToClipBoard();
                    Toast.makeText(InviteFriendsActivity.this, "Copy to clipboard" , Toast.LENGTH_SHORT).show();
                    break;
                case R.id.btn_invite_friends:
                    inviteData();
                    break;
                case R.id.txt_tnctitle:
                    // Acts only when the terms message passes isNotNull. If the message contains
                    // "http" anywhere, in any letter case, the whole message is passed to
                    // TermsActivity as its URL; otherwise it is shown as plain text in a
                    // confirmation dialog.
                    if(refferAndEarModel != null && isNotNull(refferAndEarModel.getTncMessage())) {

                        if (refferAndEarModel.getTncMessage().toLowerCase().contains("http")) {

                            Intent intent = new Intent(InviteFriendsActivity.this, TermsActivity.class);
                            intent.putExtra("title", refferAndEarModel.getTncTitle());
                            intent.putExtra("url", refferAndEarModel.getTncMessage());
                            startActivity(intent);
                            Config1.pushActivityTrasaction(InviteFriendsActivity.this);
                        } else{
                            AlertBoxUtil alertBoxUtil = new AlertBoxUtil();
                            alertBoxUtil.confirmationAlert(InviteFriendsActivity.this, refferAndEarModel.getTncTitle(), refferAndEarModel.getTncMessage(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The listener captures the local alertBoxUtil and calls
                                    // release on it when the dialog's button is tapped.
                                    alertBoxUtil.release();

                                }
                            });
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Returns true only for a non-null string that is neither empty nor "null" in any letter case;
     * for example, "NULL" gives false and "terms" gives true.
     */
    private boolean isNotNull(String str) {
        if (str != null && !str.equalsIgnoreCase("") && !str.equalsIgnoreCase("null")) {
            return true;
        } else {
            return false;
        }
    }


    private void copyToClipBoard() {
        // The share message is used as a format string: its first placeholder receives the promo
        // code and its second the referral link. For example, "Use %s, join at %s" becomes "Use
        // CODE, join at <link>". The +"" turns a null message into "null".
        String data = String.format(refferAndEarModel.getShareMessage()+"", Config1.promoCode,Config1.reffral_link);

        // Older releases use the legacy android.text clipboard, newer ones android.content
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(InviteFriendsActivity.this.CLIPBOARD_SERVICE);
            clipboard.setText(data+"");
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(InviteFriendsActivity.this.CLIPBOARD_SERVICE);
            clipboard.setText(data+"");
        }
    }

    public void inviteData() {
        if (refferAndEarModel == null) {
            return;
        }
        String shareBody = Config1.reffral_link;
        // Builds the same text as copyToClipBoard, with the promo code first and the referral link
        // second.
        String data = String.format(refferAndEarModel.getShareMessage()+"", Config1.promoCode,shareBody);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Refer");
        sendIntent.putExtra(Intent.EXTRA_TEXT, data + "");
        sendIntent.setType("text/plain");
        // Starts the share only if some app can handle a plain-text ACTION_SEND. Without this
        // check, startActivity would throw ActivityNotFoundException when no app matches.
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        }


    }


}
