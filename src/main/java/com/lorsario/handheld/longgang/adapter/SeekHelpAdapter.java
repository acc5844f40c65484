/*
 * Lists volunteer help requests as rows showing status, creation time and content, and colors the
 * status label by its value. Tapping a row opens SeekHelpDetailActivity with that record's idx.
 * Every method reads the list reference given to the constructor directly, so edits to it show
 * once notifyDataSetChanged is called.
 */
package com.lorsario.handheld.longgang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.yanbian.SeekHelpDetailActivity;
import com.lorsario.handheld.longgang.yanbian.VolunteerSeekHelpActivity;
import com.lorsario.handheld.longgang.yanbian.bean.VolunteerSeekBean;

import java.util.List;

public class SeekHelpAdapter extends BaseAdapter{

    private Context context;
    private List<VolunteerSeekBean.DataBeanX.DataBean> arrayList;

    /**
     * The context must be a VolunteerSeekHelpActivity, and it is also what starts the detail
     * activity on tap.
     */
    public SeekHelpAdapter(VolunteerSeekHelpActivity context, List<VolunteerSeekBean.DataBeanX.DataBean> arrayList) {
        this.arrayList=arrayList;
        this.context=context;

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // Views are inflated and looked up once, then fetched from the tag when a row is recycled.
        if(convertView==null) {
            vh= new ViewHolder();
            convertView = View.inflate(context, R.layout.item_seekhelp, null);
            vh.ll_parent=(LinearLayout)convertView.findViewById(R.id.ll_parent);
            vh.tv_statue=(TextView)convertView.findViewById(R.id.tv_statue);
            vh.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
            vh.tv_contact=(TextView)convertView.findViewById(R.id.tv_contact);
            convertView.setTag(vh);
        }else{
            vh=(ViewHolder)convertView.getTag();
        }
        // Text and colors are set only when the list is non-empty and the item at this position is
        // not null.
        if (arrayList != null && arrayList.size() != 0) {
            VolunteerSeekBean.DataBeanX.DataBean item = arrayList.get(position);
            if (item != null) {
                String Status = item.getStatus();
                vh.tv_statue.setText(Status);
                vh.tv_time.setText(item.getCreateDateTime());
                vh.tv_contact.setText(item.getContent());

                // Three status strings, meaning issued, viewed and pending review, each get their
                // own text color and background drawable. The match is exact, so any other text,
                // even with extra whitespace, matches none.
                if ("已签发".equals(Status)) {
                    vh.tv_statue.setTextColor(Color.parseColor("#428EFF"));
                    vh.tv_statue.setBackgroundResource(R.drawable.volunteer_selectoring);
                } else if ("已查阅".equals(Status)) {
                    vh.tv_statue.setTextColor(Color.parseColor("#999999"));
                    vh.tv_statue.setBackgroundResource(R.drawable.volunteer_selectored);
                }else if ("待审核".equals(Status)){
                    vh.tv_statue.setTextColor(Color.parseColor("#DF3031"));
                    vh.tv_statue.setBackgroundResource(R.drawable.volunteer_selector);
                }
            }
        }

        // A new listener is set on each bind. It looks up the item by position when tapped, so the
        // idx sent comes from whatever record is at that index at click time.
        vh.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idx = arrayList.get(position).getIdx();
                Intent intent = new Intent(context, SeekHelpDetailActivity.class);
                intent.putExtra("idx",idx);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Views of one row, kept in the row's tag.
     */
    class ViewHolder{
        LinearLayout ll_parent;
        TextView tv_statue,tv_time,tv_contact;

    }
}
