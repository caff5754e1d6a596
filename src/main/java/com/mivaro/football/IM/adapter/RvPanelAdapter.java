/*
 * Shows a list of panel entries in a RecyclerView, each with an icon and a name.
 * onCreateViewHolder inflates the item layout, and onBindViewHolder fills it from the Panel at
 * that position. A tap is passed to the OnItemClickListener registered through
 * setOnItemClickListener, with the row's view and position.
 */
package com.mivaro.football.IM.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.football.IM.utils.Panel;
import com.mivaro.football.R;

import java.util.List;

public class RvPanelAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<Panel> mPanels;

    public RvPanelAdapter(Context context, List<Panel> panels) {
        this.mContext = context;
        this.mPanels = panels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply and
        // RecyclerView adds the view itself.
        return new PanelItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_panel_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Panel mPanel = mPanels.get(position);
        // onCreateViewHolder only creates PanelItemViewHolder, so this check passes for every row
        // here.
        if (holder instanceof PanelItemViewHolder) {
            final PanelItemViewHolder mHolder = (PanelItemViewHolder) holder;
            // Panel.id is used directly as a drawable resource id.
            mHolder.mIcon.setImageResource(mPanel.id);
            mHolder.mName.setText(mPanel.name);
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding is still
                    // called; until one is set, clicks are ignored.
                    if (mOnItemClickListener != null) {
                        // position is the value captured when this row was last bound.
                        mOnItemClickListener.onItemClickListener(mHolder.itemView, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mPanels.size();
    }

    class PanelItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIcon;
        public TextView mName;

        public PanelItemViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.item_panel_icon);
            mName = (TextView) itemView.findViewById(R.id.item_panel_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }
}
