/*
 * Shows the become-a-landlord screen, whose underlined link text opens the srm_url string resource
 * through a VIEW intent and then records a landlord link click in the operation log.
 */
package com.Nornetec.activity.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.viewinject.annotation.Find;

public class OwnerActivity extends QBaseActivity{
    @Find(R.id.tv_srm_url)
    private TextView tvUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我要当房东");
        setContentView(R.layout.activity_owner);
        // setFlags replaces every paint flag with the underline flag alone, so any other flags on
        // the paint, such as anti-aliasing, are cleared.
        tvUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(getResources().getString(R.string.srm_url));
                intent.setData(content_url);
                startActivity(intent);
                // The log entry is added only after startActivity returns; if no app can handle
                // the URL, startActivity throws and no entry is written.
                OperationLogs.addLog(OwnerActivity.this, OperationLogs.LandlordClkUrl);
            }
        });
    }
}
