/*
 * Binds rows of a live-stream list, each showing the anchor, a viewer count, a square cover and
 * whether the stream is live or a replay. The first row also carries a block of upcoming-broadcast
 * previews built from the list passed to setAppointData. Taps on a row and on a preview's remind
 * button are both forwarded to the BroadCastClickListener given to the constructor.
 */
package com.mivaro.football.logic.biggie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.BaseRvCommonAdapter;
import com.mivaro.football.logic.biggie.entity.result.LiveBroadCastListResult;
import com.mivaro.football.utils.DateUtil;
import com.mivaro.football.view.CircleImageView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class LiveBroadCastAdapter extends BaseRvCommonAdapter<LiveBroadCastListResult.LiveBroadCastEntity.BroadCastEntity> {

    private Context mContext;

    /**
     * Only read when position 0 is bound, so new data shows after that row is rebound; null or an
     * empty list hides the preview block.
     */
    public void setAppointData(List<LiveBroadCastListResult.LiveBroadCastEntity.AppointEntity> appointData) {
        this.appointList = appointData;
    }

    private List<LiveBroadCastListResult.LiveBroadCastEntity.AppointEntity> appointList;
    public BroadCastClickListener broadCastClickListener;
    public LiveBroadCastAdapter(Context context, int layoutId, List<LiveBroadCastListResult.LiveBroadCastEntity.BroadCastEntity> datas, BroadCastClickListener clickListener) {
        super(context, layoutId, datas);
        mContext = context;
        broadCastClickListener = clickListener;
    }

    @Override
    protected void convert(ViewHolder holder, final LiveBroadCastListResult.LiveBroadCastEntity.BroadCastEntity broadCastEntity, int position) {
        Glide.with(mContext).load(broadCastEntity.headPic).into((CircleImageView)holder.getView(R.id.anchor_head));
        holder.setText(R.id.anchor_name,broadCastEntity.nickName);
        // Counts below 10000 are shown as-is; larger ones in units of 万 (ten thousand) with one
        // decimal, e.g. 15000 gives "1.5万" and 12345 gives 1.2345, shown as "1.2万".
        if (broadCastEntity.mockCount < 10000){
            holder.setText(R.id.total_num,broadCastEntity.mockCount + "");
        }else {
            DecimalFormat df = new DecimalFormat("0.0");
            holder.setText(R.id.total_num,df.format(broadCastEntity.mockCount/10000.0f)+"万");
        }

        Glide.with(mContext).load(broadCastEntity.coverUrl).into((ImageView)holder.getView(R.id.live_cover));
        // Flag 0 means replay (watched label, no live icon) and 1 means live (online label, icon
        // shown); any other value sets none of these three views, so a reused row keeps its
        // earlier values.
        if (broadCastEntity.onLineFlag == 0){
            holder.setText(R.id.live_status,"回放");
            holder.setVisible(R.id.live_icon,false);
            holder.setText(R.id.online_tip,"人看过");
        }else if (broadCastEntity.onLineFlag == 1){
            holder.setText(R.id.live_status,"直播");
            holder.setVisible(R.id.live_icon,true);
            holder.setText(R.id.online_tip,"人在线");
        }
        holder.setText(R.id.anchor_title,broadCastEntity.title);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.getView(R.id.live_cover).getLayoutParams();
        params.width = width;
        params.height = width;
        holder.getView(R.id.live_cover).setLayoutParams(params);
        // The listener is called without a null check, so the constructor must receive one.
        holder.setOnClickListener(R.id.live_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                broadCastClickListener.broadcastClick(broadCastEntity);
            }
        });

        // The preview block lives only in the first row; every other row hides it explicitly
        // because a reused view may have been position 0 before.
        if (position == 0){
            if (appointList != null && appointList.size()>0){
                holder.setVisible(R.id.yugao_layout,true);
                LinearLayout layoutView = (LinearLayout) holder.getView(R.id.appoint_layout);
                // Old preview views are removed first so rebinding row 0 does not stack
                // duplicates; one item_appoint_list view is then inflated and appended per
                // appointment, in list order.
                layoutView.removeAllViews();
                View singleView;
                for (int i=0;i<appointList.size();i++){
                    final LiveBroadCastListResult.LiveBroadCastEntity.AppointEntity appointEntity = appointList.get(i);
                    singleView = LayoutInflater.from(mContext).inflate(R.layout.item_appoint_list,null);
                    ImageView appointPic = (ImageView)singleView.findViewById(R.id.appoint_pic);
                    TextView appointTime = (TextView)singleView.findViewById(R.id.appoint_time);
                    TextView appointTitle = (TextView)singleView.findViewById(R.id.appoint_title);
                    TextView anchorName = (TextView)singleView.findViewById(R.id.anchor_name);
                    TextView appointBtn = (TextView)singleView.findViewById(R.id.appoint_btn);
                    Glide.with(mContext).load(appointEntity.coverUrl).into(appointPic);
                    appointTime.setText("预告 | "+ DateUtil.getFormatTime4(appointEntity.beginTime));
                    appointTitle.setText(appointEntity.title);
                    anchorName.setText("主播："+appointEntity.nickName);
                    appointBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click requests the opposite of the current status: "0" requests
                            // "1", anything else requests "0". The button text changes only after
                            // the caller updates the data and row 0 is rebound.
                            if ("0".equals(appointEntity.status)){
                                broadCastClickListener.remindClick(appointEntity.id+"","1");
                            }else {
                                broadCastClickListener.remindClick(appointEntity.id+"","0");
                            }
                        }
                    });
                    // Status "1" is drawn as an active reminder with a cancel label; every other
                    // value, including "0", shows the remind-me label.
                    if ("1".equals(appointEntity.status)){
                        appointBtn.setText("取消提醒");
                        appointBtn.setTextColor(Color.parseColor("#006ebb"));
                        appointBtn.setBackgroundResource(R.drawable.bg_circle_blue_tip);
                    }else{
                        appointBtn.setText("提醒我");
                        appointBtn.setTextColor(Color.parseColor("#303030"));
                        appointBtn.setBackgroundResource(R.drawable.bg_circle_apply_btn);
                    }
                    layoutView.addView(singleView);
                }
            }else {
                holder.setVisible(R.id.yugao_layout,false);
            }
        }else {
            holder.setVisible(R.id.yugao_layout,false);
        }
    }


    /**
     * broadcastClick receives the tapped row's entity; remindClick receives the appointment id as
     * a string and the status to request, "1" or "0".
     */
    public interface BroadCastClickListener{
        void broadcastClick(LiveBroadCastListResult.LiveBroadCastEntity.BroadCastEntity entity);
        void remindClick(String id, String status);
    }
}
