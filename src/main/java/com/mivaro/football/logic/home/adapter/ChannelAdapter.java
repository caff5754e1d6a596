/*
 * Fills a list or grid with Channel cells, each holding a circular icon, the channel name and a
 * background image. getView reuses cells through a ViewHolder kept in the view's tag and loads the
 * icon with Glide. While the whole list has at most maxCount entries, it also gives the icon and
 * background fixed square sizes, scaled by the screen density read once in the constructor.
 */
package com.mivaro.football.logic.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.base.AbstractBaseAdapter;
import com.mivaro.football.logic.home.entity.Channel;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.CircleImageView;

import java.util.List;

public class ChannelAdapter extends AbstractBaseAdapter
{
    /**
     * Icon side in dp; at density 2.0 it becomes 80 px.
     */
    private static final int PIC_UNIT_WIDTH = 40;
    /**
     * Background side in dp; at density 2.0 it becomes 120 px.
     */
    private static final int BG_UNIT_WIDTH = 60;
    private float density;
    private int maxCount;
    
    public ChannelAdapter(Context context, List data, int maxCount)
    {
        super(context, data);
        this.density = App.getInstance().getAppPackageInfo().getDensity();
        this.maxCount = maxCount;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if(convertView == null)
        {
            // Inflated once per new cell; recycled cells take their child views from the tag
            // instead of calling findViewById again.
            convertView = getLayoutInflater().inflate(R.layout.match_channel_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (CircleImageView) convertView.findViewById(R.id.channel_item_image);
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.channel_item_tv);
            viewHolder.mBgImg = (ImageView) convertView.findViewById(R.id.channel_item_bg);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Channel channel = (Channel) getItem(position);
        viewHolder.mTextView.setText(channel.name);
        // Passed as both width and height, so the icon URL asks for a 120 by 120 picture; a failed
        // load shows placeholder_grey.
        int size = 120;
        Glide.with(getContext()).load(CommUtil.getPicUrl2(channel.icon, String.valueOf(size), String.valueOf(size))).error(R.drawable.placeholder_grey).into(viewHolder.mImageView);
        // set para
        if(getListData().size() <= maxCount)
        {
            // With more than maxCount entries no cell is resized, and the sizes from the layout
            // file stay.
            setLayoutParam(viewHolder.mImageView, PIC_UNIT_WIDTH * density, PIC_UNIT_WIDTH * density);
            setLayoutParam(viewHolder.mBgImg, BG_UNIT_WIDTH * density, BG_UNIT_WIDTH * density);
        }
        return convertView;
    }
    
    private void setLayoutParam(View view, float width, float height)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Casting drops the fraction: density 2.625 makes the 60 dp background 157.5, set as 157
        // px.
        int w = (int) width;
        int h = (int) height;
        params.width = w;
        params.height = h;
        view.setLayoutParams(params);
    }
    
    class ViewHolder
    {
        CircleImageView mImageView;
        TextView mTextView;
        ImageView mBgImg;
    }
}
