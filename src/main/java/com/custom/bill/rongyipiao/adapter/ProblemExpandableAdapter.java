/*
 * Backs an expandable question list where each Groupinfo is one header and its ChildInfo is the
 * only child. Headers show count and title, swap the arrow icon by expansion state, and toggle a
 * like flag stored on the Groupinfo when the like icon is clicked. Child rows show the ChildInfo
 * content. Headers and children each cache their views in a holder kept in the view tag.
 */
package com.custom.bill.rongyipiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.bill.rongyipiao.R;
import com.custom.bill.rongyipiao.bean.problem.Groupinfo;

import java.util.List;

//重写BaseExpandableListAdapter的适配器
public class ProblemExpandableAdapter extends BaseExpandableListAdapter {

    private Context context; //上下文
    private List<Groupinfo> group;//用于接收传递过来的值
    /**
     * Shared field reassigned on every getGroupView call, so it points at the holder of the last
     * header drawn.
     */
    HolderParents holderParents;
    boolean isZan;


    //构造器
    public ProblemExpandableAdapter(Context context, List<Groupinfo> group) {
        this.context = context;
        this.group = group;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because getChildrenCount reports exactly one child per group.
        return group.get(groupPosition).getChildInfo();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 每个分组只有一个子项
        return 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        //ViewHolder减少findViewById的次数
        HolderChild holderChild;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_problem_child, null);
            holderChild = new HolderChild();
            holderChild.content = (TextView) convertView.findViewById(R.id.problem_child);
            convertView.setTag(holderChild);
        }

        // Reads the holder for new and recycled rows alike, since the branch above only stores it.
        holderChild = (HolderChild) convertView.getTag();
        holderChild.content.setText(group.get(groupPosition).getChildInfo().getContent());
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        //ViewHolder减少findViewById的次数
        final Groupinfo groupinfo = group.get(groupPosition);


        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_problem_group, null);
            holderParents = new HolderParents();
            holderParents.count = (TextView) convertView.findViewById(R.id.problem_text);
            holderParents.title = (TextView) convertView.findViewById(R.id.problem_title);
            holderParents.jianIma = (ImageView) convertView.findViewById(R.id.problem_image);
            holderParents.zanImg = (ImageView) convertView.findViewById(R.id.problem_zan);
            convertView.setTag(holderParents);
        }

        {
            holderParents = (HolderParents) convertView.getTag();
            holderParents.count.setText(groupinfo.getCount());
            holderParents.title.setText(groupinfo.getTitle());

            // The arrow is set on every bind: wenti_icon_down while expanded, wenti_icon_up while
            // collapsed.
            if (isExpanded) {
                holderParents.jianIma.setImageResource(R.mipmap.wenti_icon_down);
            } else {
                holderParents.jianIma.setImageResource(R.mipmap.wenti_icon_up);
            }

            final ImageView zanImg = holderParents.zanImg;
            // A new listener is attached on each bind so a recycled header acts on its current
            // groupPosition rather than the one it was first drawn for.
            zanImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the flag from the model, not the icon: a liked group
                    // switches to wenti_icon_zanh and is cleared, an unliked one switches to
                    // wenti_icon_zan and is set.
                    if (group.get(groupPosition).isZan()) {
                        zanImg.setImageResource(R.mipmap.wenti_icon_zanh);
                        group.get(groupPosition).setIsZan(false);
                    } else {
                        zanImg.setImageResource(R.mipmap.wenti_icon_zan);
                        group.get(groupPosition).setIsZan(true);
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Ids are the group and child positions, which stay stable only while the group list keeps its
     * order.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }


    //折叠项的ViewHolder
    class HolderParents {
        TextView count;
        TextView title;
        ImageView jianIma;
        ImageView zanImg;
    }

    //折叠子项的ViewHolder
    class HolderChild {
        TextView content;
    }
}
