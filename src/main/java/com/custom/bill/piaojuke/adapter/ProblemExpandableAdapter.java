/*
 * Two-level list of questions. Each Groupinfo is a group row with a count, a title, an arrow icon
 * and a like icon, and each group has exactly one child row showing its getChildInfo content.
 * Group and child views are recycled through holders stored in their tags. Tapping the like icon
 * flips the group's isZan flag and swaps the icon, so the like state is kept in the Groupinfo list
 * rather than in the views.
 */
package com.custom.bill.piaojuke.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.bill.piaojuke.R;
import com.custom.bill.piaojuke.bean.problem.Groupinfo;

import java.util.List;

public class ProblemExpandableAdapter extends BaseExpandableListAdapter{
    private Context context;
    private List<Groupinfo> group;
    /**
     * A single field shared by every group row. getGroupView rebinds it on each call, so it refers
     * only to the row bound last.
     */
    HolderParents holderParents;
    boolean isZan;
    public ProblemExpandableAdapter(Context context,List<Groupinfo> group) {
        this.context=context;
        this.group=group;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // childPosition is ignored because each group has exactly one child, matching
        // getChildrenCount.
        return group.get(groupPosition).getChildInfo();//返回每个二级列对应的数据
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;//返回二级列表的id
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Fixed at 1 to match getChild and getChildView, which both read the group's single
        // getChildInfo.
        return 1;//子条目的个数
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only a new view gets a holder, and recycled child views reuse the one in their tag.
        if (convertView==null){
            convertView=View.inflate(context, R.layout.adapter_problem_child,null);
            HolderChild holderChild=new HolderChild();
            holderChild.content= (TextView) convertView.findViewById(R.id.problem_child);

            convertView.setTag(holderChild);
        }
        // Read back for fresh and recycled views alike, then refilled so that a recycled view
        // shows this group's content.
        HolderChild holderChild= (HolderChild) convertView.getTag();
        holderChild.content.setText(group.get(groupPosition).getChildInfo().getContent());
        return convertView;//返回二级列表的view（即布局）
    }

    @Override
    public int getGroupCount() {
        return group.size();//父条目的个数
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);//返回每个一级列对应的数据
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;//返回每个一级列的id
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final Groupinfo groupinfo=group.get(groupPosition);
        if (convertView==null){
            convertView=View.inflate(context, R.layout.adapter_problem_group,null);
            holderParents=new HolderParents();
            holderParents.count= (TextView) convertView.findViewById(R.id.problem_text);
            holderParents.title= (TextView) convertView.findViewById(R.id.problem_title);
            holderParents.jianIma= (ImageView) convertView.findViewById(R.id.problem_image);
            holderParents.zanImg= (ImageView) convertView.findViewById(R.id.problem_zan);
            convertView.setTag(holderParents);
        }
        holderParents= (HolderParents) convertView.getTag();
        holderParents.count.setText(groupinfo.getCount());
        holderParents.title.setText(groupinfo.getTitle());
        // The arrow follows the expanded state the list passes in on each bind: down when
        // expanded, up when collapsed.
        if (isExpanded){
            holderParents.jianIma.setImageResource(R.mipmap.wenti_icon_down);

        }else{
            holderParents.jianIma.setImageResource(R.mipmap.wenti_icon_up);
        }
        //点赞点击事件
        final ImageView zanImg=holderParents.zanImg;
        // A new listener is set on every bind, so the captured groupPosition matches the group
        // this recycled row now shows. On click, the flag is read and flipped: going from liked to
        // not liked shows the zanh icon, and going to liked shows the zan icon.
        zanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (group.get(groupPosition).isZan()){
                    zanImg.setImageResource(R.mipmap.wenti_icon_zanh);
                    group.get(groupPosition).setIsZan(false);
                }else{
                    zanImg.setImageResource(R.mipmap.wenti_icon_zan);
                    group.get(groupPosition).setIsZan(true);
                }
            }
        });
        return convertView;//返回一级列表的view（即布局）
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;//子条目能否被选中，返回true才能对该子条目进行点击
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    class HolderParents{
         TextView count,title;
         ImageView jianIma,zanImg;
    }
    class HolderChild{
        TextView content;
    }

}
