/*
 * Binds a grid of team members, each cell showing a round photo, a name and a label built from the
 * shirt number. Views are recycled through a holder stored in the cell's tag, and Glide loads the
 * photo, falling back to a grey drawable when the load fails.
 */
package com.mivaro.football.match.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.football.R;
import com.mivaro.football.base.AbstractBaseAdapter;
import com.mivaro.football.match.entity.TeamPlayer;
import com.mivaro.football.view.CircleImageView;

import java.util.List;

public class TeamInfoGridAdapter extends AbstractBaseAdapter{


    public TeamInfoGridAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.team_info_grid_item_view, null);
            holder = new ViewHolder();
            holder.mPhotoImg = (CircleImageView) convertView.findViewById(R.id.team_info_grid_item_photo);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.team_info_grid_team_name);
            holder.mPositionTv = (TextView) convertView.findViewById(R.id.team_info_grid_team_position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each item is cast to TeamPlayer, so the list must hold only that type.
        TeamPlayer teamPlayer = (TeamPlayer) this.getItem(position);
        holder.mNameTv.setText(teamPlayer.name);
        // TextUtils.isEmpty treats null as empty, so a member with no number is labelled as coach
        // ("教练"); otherwise number 10 is shown as "10号".
        holder.mPositionTv.setText(TextUtils.isEmpty(teamPlayer.number) ? "教练" : String.format("%s号", teamPlayer.number));
        // error() sets only the failure image; no image is set for the time while the photo is
        // loading.
        Glide.with(this.getContext()).load(teamPlayer.face).error(R.drawable.placeholder_grey).into(holder.mPhotoImg);

        return convertView;
    }

    class ViewHolder {
        CircleImageView mPhotoImg;
        TextView mNameTv;
        TextView mPositionTv;
    }
}
