/*
 * Shows the checkout screen: the user's default delivery address and the selected cart items with
 * their total, then submits them as an order and hands off to payment. onCreate reads the user ID
 * from the private "config" preferences and starts two asynchronous POSTs to Util.Url, one for the
 * address (cateID 28) and one for the cart (cateID 40). Their callbacks fill the views and the
 * shared list that the adapter displays. The address row opens address management in one of two
 * ways: plainly, after which onResume reloads both requests, or for a result that replaces the
 * shown address and addressid. Submitting posts cateID 25 with uid and addressid; on success it
 * opens the payment screen and closes this screen and the cart screen.
 */
package com.example.kf_playwithyou.main.home.playshopping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.alipay.PayActivity;
import com.example.kf_playwithyou.entity.Address;
import com.example.kf_playwithyou.entity.Car;
import com.example.kf_playwithyou.main.mine.AddressManagementActivity;
import com.example.kf_playwithyou.main.mine.OrderDetailsAdapter;
import com.example.kf_playwithyou.main.mine.ShoppingCarActivity;
import com.example.kf_playwithyou.util.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class SubmitOrdersActivity extends Activity{
    /**退出*/
    public static Activity exit;
    /**
     * Total as text from the cart response, set by sendpost; the order response carries its own
     * total, and that one is what goes to payment.
     */
    public String AllPrice;
    /** 选择地址*/
    private RelativeLayout selectaddress;
    private TextView addressHint,name,tel,add,allprices;
    private ListView listView;
    private List<Car> list;
    private OrderDetailsAdapter adapter;
    private int noAddress;
    /**
     * ID is the user's key read from preferences and may be null. addressid is the address to ship
     * to, filled from the default-address response or from the address picked in address
     * management.
     */
    private String ID,addressid;
    /**
     * Set to 11 when address management is opened without a result, so onResume reloads address
     * and cart. It is never reset, so every later resume repeats the reload.
     */
    private int pendingReload;
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_orders);
        // Static reference so that code holding the class can finish this screen.
        exit=this;
        list=new ArrayList<Car>();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        // Null when no ID was saved under "ID".
        ID = config.getString("ID", null);
        selectaddress=(RelativeLayout) findViewById(R.id.rrrr);
        addressHint=(TextView) findViewById(R.id.textView3);
        name=(TextView) findViewById(R.id.textView4);
        tel=(TextView) findViewById(R.id.textView5);
        add=(TextView) findViewById(R.id.textView6);
        // Only starts the request; its callback runs later on the main thread, so the views it
        // fills must already be bound, as they are on the lines above.
        GetAddress();
        if(addressHint.getText().toString().equals("请先完善地址")){
            noAddress=1;
        }
        allprices=(TextView) findViewById(R.id.textView8);
        listView=(ListView) findViewById(R.id.listView1);
        // The cart response arrives after onCreate returns, so the adapter created below is
        // already set when the callback calls notifyDataSetChanged.
        sendpost();
        // The adapter wraps the same list object that sendpost clears and fills, so its changes
        // show after notifyDataSetChanged.
        adapter = new OrderDetailsAdapter(this, R.layout.item_lv_orderdetails, list);
        listView.setAdapter(adapter);
        setListener();
    }
    private void setListener(){
        selectaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This hint text is the marker GetAddress sets when the user has no address. In
                // that case address management opens plainly, and the reload happens in onResume.
                if(addressHint.getText().toString().equals("请先完善地址")){
                    pendingReload=11;
                    Intent i=new Intent(SubmitOrdersActivity.this,AddressManagementActivity.class);
                    startActivity(i);
                }else{
                    // With an address present, the screen opens with extra in=111 and request code
                    // 100; a chosen address comes back with result code 200.
                    Intent i=new Intent(SubmitOrdersActivity.this,AddressManagementActivity.class);
                    i.putExtra("in", 111);
                    startActivityForResult(i, 100);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a pick from address management with result 200 is handled; any other result leaves
        // the shown address and addressid unchanged.
        if(requestCode==100&&resultCode==200){
            Address address=(Address) data.getSerializableExtra("address");
            name.setText(address.getName());
            tel.setText(address.getPhone());
            // Overrides the default address ID, so the order goes to the picked address.
            addressid=address.getID();
            add.setText(address.getUserArea()+address.getAddress());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //获取默认地址
    private void GetAddress() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // cateID 28 returns the user's addresses as a JSON array string inside message, and the
        // first entry is taken as the default.
        params.addQueryStringParameter("cateID", "28");
        params.addQueryStringParameter("id", ID);
        httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Log.i("默认地址", str);
                try {
                    JSONObject jsObject = new JSONObject(str);
                    String message = jsObject.getString("message");
                    JSONArray jsonArray = new JSONArray(message);
                    // An empty array sets the no-address hint. getJSONObject(0) then throws, and
                    // the catch leaves the name, phone and address views as they were.
                    if (jsonArray.length() == 0) {
                        addressHint.setText("请先完善地址");
                    }
                    JSONObject o = jsonArray.getJSONObject(0);
                    String UserTel = o.getString("UserTel");
                    String UserAddress = o.getString("UserAddress");
                    String UserName = o.getString("UserName");
                     addressid=o.getString("ID");
                    String UserArea = o.getString("UserArea");
                    name.setText(UserName);
                    tel.setText(UserTel);
                    add.setText(UserArea+UserAddress);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(SubmitOrdersActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
            }
        });
    }
    //获取购物车
    private void sendpost() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // cateID 40 returns the cart: message holds an object with AllPrice and a Pros array of
        // items.
        params.addQueryStringParameter("cateID", "40");
        params.addQueryStringParameter("uid", ID);
        httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Log.i("购物车列表(提交订单)", str);
                try {
                    // Cleared first so that a repeated call, as from onResume, replaces the items
                    // rather than appending to them.
                    list.clear();
                    JSONObject jsObject = new JSONObject(str);
                    String state = jsObject.getString("state");
                    String message = jsObject.getString("message");
                    // On state 0 the message is shown as a toast; if that message is not a JSON
                    // object, the parse below throws and the list stays empty.
                    if (state.equals("0")) {
                        Toast.makeText(SubmitOrdersActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    JSONObject j = new JSONObject(message);
                     AllPrice=j.getString("AllPrice");
                    allprices.setText("￥"+AllPrice);
                    String Pros=j.getString("Pros");
                    JSONArray jsonArray = new JSONArray(Pros);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        String ImgURL = o.getString("ImgURL");
                        String ShopCarID = o.getString("ShopCarID");
                        String Remark = o.getString("Remark");
                        String Price = o.getString("Price");
                        String Color = o.getString("Color");
                        String Size = o.getString("Size");
                        String ID = o.getString("ID");
                        String Title = o.getString("Title");
                        String Count = o.getString("Count");
                        int IsClick = o.getInt("IsClick");
                        // Only items with a nonzero IsClick are kept in the list.
                        if (IsClick != 0) {
                            Car car = new Car();
                            // Display strings are built here: Price 12 gives "￥12  ", Count 2
                            // gives "x2", and color and size are joined into one label.
                            car.setPrice("￥" + Price + "  ");
                            car.setSize("颜色:"+Color+" , 尺寸:"+Size);
                            car.setCount("x"+Count);
                            car.setShopCarID(ShopCarID);
                            car.setRemark(Remark);
                            car.setTitle(Title);
                            car.setID(ID);
                            car.setImgURL(ImgURL);
                            car.setIsClick(IsClick);
                            list.add(car);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(SubmitOrdersActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
            }
        });
    }
    //添加订单
    private void sendpostaddorder() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // cateID 25 creates the order with an empty remark; the "" + prefix turns a null ID into
        // the text "null". With no address, addressid is null and goes as no value.
        params.addQueryStringParameter("cateID", "25");
        params.addQueryStringParameter("uid", "" + ID);
        params.addQueryStringParameter("remark","");
        params.addQueryStringParameter("address", addressid);
        httpUtils.send(HttpRequest.HttpMethod.POST, Util.Url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String str = arg0.result;
                Log.i("添加订单", "" + str);
                try {
                    JSONObject jsObject = new JSONObject(str);
                    String state = jsObject.getString("state");
                    // AllPrice and orderNum are read before the state check, so a reply lacking
                    // either key goes to the catch and shows no message.
                    String AllPrice=jsObject.getString("AllPrice");
                    String orderNum=jsObject.getString("orderNum");
                    // State 1 means the order was created, and payment opens with the server's
                    // total and order number.
                    if (state.equals("1")) {
                        Intent intent=new Intent(SubmitOrdersActivity.this,PayActivity.class);
                        intent.putExtra("money", AllPrice);
                        intent.putExtra("orderNum", orderNum);
                        startActivity(intent);
                        Toast.makeText(SubmitOrdersActivity.this,"添加订单成功，若支付未成功稍后可前去“我的订单”中再次支付",Toast.LENGTH_SHORT).show();
                        // Both this screen and the cart screen close, so going back from payment
                        // does not return to them; the toast points to the orders list for paying
                        // later.
                        finish();
                        ShoppingCarActivity.exit.finish();
                    } else{
                        String message = jsObject.getString("message");
                        Toast.makeText(SubmitOrdersActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(SubmitOrdersActivity.this, R.string.wangluo, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onResume(){
        // Reloads only after address management was opened with no address. Clearing the hint
        // stops the click handler from treating it as the no-address marker until GetAddress sets
        // it again.
        if(pendingReload==11){
            addressHint.setText("");
            GetAddress();
            // Clearing and notifying at once empties the shown items until the new cart response
            // fills them.
            list.clear();
            adapter.notifyDataSetChanged();
            sendpost();
        }
        super.onResume();
    }
    public void doClick(View view){
        // Handles clicks routed here by view ID: fanhui closes the screen and button2 submits the
        // order.
        switch(view.getId()){
            case R.id.fanhui:
                finish();
                break;
            case R.id.button2://点击支付
                sendpostaddorder();
                break;
        }
    }
}
