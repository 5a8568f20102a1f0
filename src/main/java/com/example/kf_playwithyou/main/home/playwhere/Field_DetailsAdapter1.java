/*
 * Binds court projects to list rows. Each row shows the project's remark and price, plus a reserve
 * button that opens the project's URLHref in HttpActivity. Rows are recycled through a ViewHolder
 * kept in the view's tag. The list is the caller's own reference, not a copy.
 */
package com.example.kf_playwithyou.main.home.playwhere;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.CourtProject;
import com.example.kf_playwithyou.main.home.HttpActivity;

import java.util.List;

public class Field_DetailsAdapter1 extends BaseAdapter {
    private Context context;
    private int resource;
    private List<CourtProject> list;

    public Field_DetailsAdapter1(Context context, int resource,
                                 List<CourtProject> list) {
        super();
        this.context = context;
        this.resource = resource;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be created before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHoder = null;
        if (convertView == null) {
            convertView = View.inflate(context, resource, null);
            viewHoder = new ViewHolder();
            viewHoder.title = (TextView) convertView
                    .findViewById(R.id.textView1);
            viewHoder.price = (TextView) convertView
                    .findViewById(R.id.textView2);
            viewHoder.reserve = (Button) convertView.findViewById(R.id.button1);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHolder) convertView.getTag();
        }
        // A new listener is attached on every bind, replacing the one from the row's previous
        // project, so a recycled button opens the correct link.
        final CourtProject cp = list.get(position);
        viewHoder.title.setText(cp.getRemark());
        // The price is appended as a double, so a price of 50 shows as "￥ 50.0".
        viewHoder.price.setText("￥ " + cp.getPrice());
        viewHoder.reserve.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, HttpActivity.class);
                i.putExtra("http", cp.getURLHref());
                context.startActivity(i);
            }
        });
        return convertView;
    }

    class ViewHolder {

        TextView title;
        TextView price;
        Button reserve;
        TextView context;
    }
}
