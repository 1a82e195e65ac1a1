/*
 * Shows a modal terms dialog on the activity and reports the user's choice through the bridge.
 * alertAgreement builds one ResultAlertAgreement per call, and both the close and accept buttons
 * dismiss the dialog and notify the bridge with it, differing only in the accept flag. The privacy
 * and user links open a browser on a URL formatted with getPkId from the current config, leaving
 * the dialog open beneath it.
 */
package com.dorbebex.platform.plugin.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dorbebex.common.parser.IdParser;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.R;
import com.dorbebex.platform.data.HpURL;
import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.ResultAlertAgreement;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.INodeAgreement;

/**
 * 协议
 */
public class AgreementImpl implements INodeAgreement {

    /**
     * Created from the first activity passed to alertAgreement and reused afterwards, even when
     * later calls pass another activity.
     */
    private IdParser idParser;

    /**
     * Builds a fresh dialog on every call, so two calls show two dialogs, each with its own result
     * object.
     */
    @Override
    public void alertAgreement(final Activity activity, final Bridge<Null, ResultAlertAgreement> bridge) {
        final ResultAlertAgreement resultAlertAgreement = new ResultAlertAgreement();
        // success is true before the user chooses, so the bridge sees success whether the user
        // accepts or closes; only the accept flag tells them apart.
        resultAlertAgreement.success(true);
        if (idParser == null) {
            idParser = new IdParser(activity, R.class);
        }
        int layoutId = idParser.id(R.layout.honor_platform_agreement);
        final Dialog dialog = new Dialog(activity, idParser.id(R.style.HonorPlatformTheme));
        View contentView = dialog.getLayoutInflater().inflate(layoutId, null, false);
        // Width is 300 dp converted to pixels for this activity's density; height wraps the
        // content.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(Utils.dp2px(activity, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
        View privacyView = contentView.findViewById(idParser.id(R.id.honor_platform_privacy_agreement));
        View userView = contentView.findViewById(idParser.id(R.id.honor_platform_user_agreement));
        View closeView = contentView.findViewById(idParser.id(R.id.honor_platform_iv_close));
        View acceptView = contentView.findViewById(idParser.id(R.id.honor_platform_accept_agreement));
        // With back and outside taps disabled, the bridge is notified only when the close or
        // accept button is pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing counts as declining: the shared result goes out with accept false.
                resultAlertAgreement.setAccept(false);
                bridge.notifyResult(resultAlertAgreement);
            }
        });
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resultAlertAgreement.setAccept(true);
                bridge.notifyResult(resultAlertAgreement);
            }
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.format fills the HpURL template with getPkId, read from the config at
                // click time.
                String url = String.format(HpURL.PRIVACY_AGREEMENT.url(), HpConfig.getConfig().getPkId());
                startBrowser(activity, url);
            }
        });
        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = String.format(HpURL.USER_AGREEMENT.url(), HpConfig.getConfig().getPkId());
                startBrowser(activity, url);
            }
        });
        dialog.show();
    }

    /**
     * ACTION_VIEW lets the system pick the app that handles the URL; startActivity throws
     * ActivityNotFoundException if none can.
     */
    private void startBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
