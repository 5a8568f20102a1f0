/*
 * Shows the details of one court. On creation it reads the court id from the launching intent and
 * posts it to the server. The JSON reply fills the header picture and a list of bookable projects.
 * The reply also gives a details link, which the header's info image opens in HttpActivity, so
 * that click only carries a link after a successful reply. The activity owns the project list and
 * hands it to Field_DetailsAdapter1, and analytics sessions are reported on resume and pause.
 */
package com.example.kf_playwithyou.main.home.playwhere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.Zdy_View.guanggaolunbo.ImageCycleView;
import com.example.kf_playwithyou.Zdy_View.listview.MyListView;
import com.example.kf_playwithyou.entity.CourtProject;
import com.example.kf_playwithyou.main.home.HttpActivity;
import com.example.kf_playwithyou.util.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Field_DetailsActivity extends Activity {

    private Field_DetailsAdapter1 adapter1;
    private MyListView lv1;
    private ImageView xq;
    private ImageCycleView mImageCycleView;
    /**
     * Projects parsed from the reply. It is created empty in onCreate before the request, so the
     * adapter never gets a null list.
     */
    private List<CourtProject> list1;
    /**
     * Court id from the "id" extra. If the extra is absent this is null, and the query then sends
     * the text "null".
     */
    private String iid;
    private List<ImageCycleView.ImageInfo> list;
    /**
     * Details link from the reply, read when the header image is clicked. It is null until
     * onSuccess sets it.
     */
    private String URLHref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_court__details);
        xq = (ImageView) findViewById(R.id.imageView2);
        iid = getIntent().getStringExtra("id");
        list1 = new ArrayList<CourtProject>();
        // the image carousel does not cycle automatically
        ImageCycleView.isAutoCycle = false;
        mImageCycleView = (ImageCycleView) findViewById(R.id.imageCycleView1);
        lv1 = (MyListView) findViewById(R.id.myListView1);
        list = new ArrayList<ImageCycleView.ImageInfo>();
        // The request is asynchronous, so setListener runs before any data exists. This is fine
        // because the click handler reads URLHref only when clicked.
        sendpost();
        setListener();
    }

    private void sendpost() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cateID", "13");
        params.addQueryStringParameter("courtID", iid + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params, new RequestCallBack<String>() {

            // A failure shows the network message; the screen keeps its empty list.
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(Field_DetailsActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
            }

            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String str = responseInfo.result;
                Log.i("球场详情", str + "");
                try {
                    final JSONObject jso = new JSONObject(str);
                    // A missing state makes getString throw, which lands in the catch below. Any
                    // state other than "1" leaves the screen unchanged.
                    String state = jso.getString("state");
                    if (state.equals("1")) {

                        JSONObject jso1 = jso.getJSONObject("message");
                        // CourtProject, URLHref and CourtImgs are all required. If any one is
                        // missing, the parse throws before any project is added.
                        JSONArray array1 = jso1.getJSONArray("CourtProject");
                        URLHref = jso1.getString("URLHref");
                        JSONArray array2 = jso1.getJSONArray("CourtImgs");
                        // An empty CourtImgs array gives no picture; the projects are still listed.
                        JSONObject obj = array2.optJSONObject(0);
                        String imgURL = obj == null ? "" : obj.getString("ImgURL");
                        ImageView image = (ImageView) findViewById(R.id.imageView1);
                        BitmapUtils bt=new BitmapUtils(Field_DetailsActivity.this);
                        bt.display(image,imgURL);
                        // Each element needs all six fields. If one is missing, the parse throws
                        // part way through, so the earlier projects stay in list1 but no adapter
                        // is set, because setAdapter comes after the loop.
                        for (int i = 0; i < array1.length(); i++) {
                            CourtProject cp = new CourtProject();
                            JSONObject obj1 = array1.getJSONObject(i);
                            Log.i("asdjkahsbdnjk", obj1.getDouble("Price")+"");
                            cp.setID(obj1.getInt("ID"));
                            cp.setCourtID(obj1.getInt("CourtID"));
                            cp.setTitle(obj1.getString("Title"));
                            cp.setRemark(obj1.getString("Remark"));
                            cp.setPrice(obj1.getDouble("Price"));
                            cp.setURLHref(obj1.getString("URLHref"));
                            list1.add(cp);
                        }

                            // A new adapter is built on each successful reply. It holds list1 by
                            // reference, so its rows show whatever list1 contains.
                            adapter1 = new Field_DetailsAdapter1(
                                    Field_DetailsActivity.this,
                                    R.layout.item_lv_field_details1, list1);
                            lv1.setAdapter(adapter1);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setListener() {
        xq.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent i = new Intent(Field_DetailsActivity.this,
                        HttpActivity.class);
                // The value of URLHref at click time is passed on, so a click before the reply
                // passes null.
                i.putExtra("http", URLHref);
                startActivity(i);
            }
        });
    }

    /**
     * Only the back view (fanhui) finishes the activity, and other ids are ignored.
     */
    public void doClick(View v) {

        switch (v.getId()) {
            case R.id.fanhui:
                this.finish();
                break;

            default:
                break;
        }
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
