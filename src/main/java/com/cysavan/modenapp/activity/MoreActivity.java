/*
 * Lists the sub-columns of the CompanyColumn passed in the Intent extra "CompanyColumn", with
 * header buttons to go back, dial the company and open its website. initWebDatas requests
 * Constants.COMPANYCOLUMN plus the column id. On success, the "JSONARRAY" string is kept in the
 * content field, parsed by fastjson into companyColumns, shown through initData and then cached in
 * a file named after the column. On failure, the same file is read into content and shown instead.
 * Back, website and call clicks all go to this activity's onClick, which builds one Intent and
 * starts it at the end.
 */
package com.cysavan.modenapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavan.modenapp.activity.utils.AsyncHttpHelper;
import com.cysavan.modenapp.activity.utils.BizRequest;
import com.cysavan.modenapp.activity.utils.CommonCheckUtils;
import com.cysavan.modenapp.activity.utils.HttpErrorBean;
import com.cysavan.modenapp.activity.utils.WriteOrReadFile;
import com.cysavan.modenapp.adapter.AdapterMore;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements OnClickListener {

    private TextView tv_top_title, tv_wangzhan;
    private ImageView iv_top_back, iv_top_call;
    private ListView lv_fuwu;
    private CompanyColumn companyColumn;
    private List<CompanyColumn> companyColumns;
    private AdapterMore adapterMore;
    private String content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more);
        // Read before super.onCreate. initViews and initWebDatas both use companyColumn without a
        // null check, so this extra has to be present.
        companyColumn = (CompanyColumn) getIntent().getSerializableExtra("CompanyColumn");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_titel);
        tv_wangzhan = (TextView) findViewById(R.id.tv_wangzhan);
        iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
        iv_top_call = (ImageView) findViewById(R.id.iv_top_call);
        lv_fuwu = (ListView) findViewById(R.id.lv_fuwu);
    }

    @Override
    protected void initViews() {
        tv_top_title.setText(companyColumn.getColumnName());
        tv_wangzhan.setOnClickListener(this);
        iv_top_back.setOnClickListener(this);
        iv_top_call.setOnClickListener(this);

        // Set before any data arrives. Rows exist to click only after initData has given the list
        // an adapter, and by then companyColumns is assigned.
        lv_fuwu.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(MoreActivity.this,
                        ArticleMasterplateListView_No_PictureActivity.class);
                intent.putExtra("CompanyColumn",
                        companyColumns.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initLocalDatas() {

    }

    @Override
    protected void initWebDatas() {
        BizRequest bizRequest = new BizRequest();
        // Example: a column with id 5 requests Constants.COMPANYCOLUMN followed by "5".
        bizRequest.setApiUrl(Constants.COMPANYCOLUMN + "" + companyColumn.getId());
        showLoadingProgress();
        new AsyncHttpHelper() {

            @Override
            protected void onHttpSucceed(int type, JSONObject json) {
                dismissLoadingProgress();
                try {
                    // Both a null and an empty "JSONARRAY" string are reported as a network error.
                    // A missing key or a parse failure is caught by the broad catch below, which
                    // shows the same message.
                    if (CommonCheckUtils.isNull(json.toString())) {
                        content = json.getString("JSONARRAY");
                        if (content == null || "".equals(content)) {
                            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            companyColumns = com.alibaba.fastjson.JSONObject.parseArray(content, CompanyColumn.class);
                            // The list is shown before it is written to the cache, so the display
                            // does not wait on the file write.
                            initData();
                            WriteOrReadFile.writeFile(companyColumn.getColumnName(), content);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
                            .show();
                }

            }

            @Override
            protected void onHttpFailed(int type, HttpErrorBean error) {
                dismissLoadingProgress();
                // 网络失败时读取本地缓存
                content = WriteOrReadFile.readFile(companyColumn.getColumnName());
                if (content == null || "".equals(content)) {
                    Toast.makeText(getApplicationContext(), "获得缓存失败...", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    companyColumns = com.alibaba.fastjson.JSONObject.parseArray(
                            content,
                            CompanyColumn.class);
                    initData();
                }
            }
        }.loadHttpContent(bizRequest, true);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Back finishes and returns at once. The website and call cases return early when their
        // value is null or empty, so no Intent is built for them.
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                return;
            case R.id.tv_wangzhan:
                String wangzhan = MainActivity.company.getWapstite();
                if (wangzhan == null || "".equals(wangzhan)) {
                    return;
                } else {
                    // Opens the company's mobile site address in whichever app handles ACTION_VIEW
                    // for that URI.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.company.getWapstite()));
                }
                break;
            case R.id.iv_top_call:
                String phone = MainActivity.company.getPhone();
                if (phone == null || "".equals(phone)) {
                    return;
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + MainActivity.company.getPhone()));
                }
                break;

            default:
                break;
        }
        // Reached by the website and call cases with the Intent each one built.
        startActivity(intent);
    }

    /**
     * Wraps companyColumns in a new AdapterMore on each call. It must run after companyColumns has
     * been assigned.
     */
    public void initData() {
        adapterMore = new AdapterMore(companyColumns, this);
        lv_fuwu.setAdapter(adapterMore);
        adapterMore.notifyDataSetChanged();
    }
}
