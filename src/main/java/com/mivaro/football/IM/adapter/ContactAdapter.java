/*
 * Backs a contact ListView whose rows are grouped under letter headers, where the list is laid out
 * as runs of contacts sharing the same letter. The constructor builds mIndexer from the list once,
 * mapping each letter to the position where its run starts. getView shows a row's header only
 * where its letter differs from the row above, so headers line up with the indexer positions.
 * Names and signatures are shortened for display by getName and getSign before being bound to a
 * recycled ViewHolder.
 */
package com.mivaro.football.IM.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mivaro.football.R;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.view.CircleImageView;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.util.IMCommonUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

    /**
     * Upper length a signature may have to be shown in full over two lines in getSign; longer ones
     * are cut.
     */
    private static final int MAX_SIZE = 16;
    /**
     * Number of signature characters placed on the first line before getSign inserts a line break.
     */
    private static final int MAX_LENGTH = 8;

    /**
     * @category 视图展示模式
     */
    public enum MODE {
        friend, // 好友
        select, // 选择群聊列表
        newFirend
    }

    private Context context;
    private LayoutInflater mInflater;
    private List<Contact> mList;
    private HashSet<Contact> checkSet;
    private MODE mode = MODE.friend;
    /**
     * Maps each letter to the position of the first row in its run. For example, letters A,A,B,C,C
     * give {A:0, B:2, C:3}.
     */
    private HashMap<String, Integer> mIndexer = new HashMap<String, Integer>();

    public ContactAdapter(Context context,
                          List<Contact> list, MODE mode) {
        this.context = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
        this.mode = mode;
        checkSet = new HashSet<Contact>();
        getIndexerMap(list);
    }

    /**
     * Walks the list comparing each letter with the previous one, and records i whenever they
     * differ. Row 0 is compared with " ", so its letter is recorded unless it is " " itself. If a
     * letter appears in two separate runs, the later run overwrites the earlier position. When
     * CommUtil.isEmpty reports the list empty, the old map is left as it was.
     */
    private void getIndexerMap(List<Contact> list) {
        if (!CommUtil.isEmpty(list)) {
            mIndexer.clear();
            for (int i = 0; i < list.size(); i++) {
                String currentStr = list.get(i).letter;
                String previewStr = (i - 1) >= 0 ? list.get(i - 1).letter
                        : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = list.get(i).letter;
                    mIndexer.put(name, i);
                }
            }
        }
    }

    /**
     * Returns the adapter's own map rather than a copy, so clear() and any caller changes affect
     * both sides.
     */
    public HashMap<String, Integer> getIndexer() {
        return mIndexer;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflated without a parent, so the layout is built on its own before the ListView
            // takes it.
            convertView = mInflater.inflate(R.layout.item_friend, null);
            holder = new ViewHolder();

            holder.mContactAvatar = (CircleImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
            holder.mContactName = (TextView) convertView.findViewById(R.id.contactitem_name);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.check_box);

            holder.mConfirmBtn = (Button) convertView.findViewById(R.id.btn_confirm);
            holder.mIndexer = (TextView) convertView.findViewById(R.id.item_friend_index);
            holder.mSignTv = (TextView) convertView.findViewById(R.id.contact_sign_tv);
            holder.mFlagIcon = (ImageView) convertView.findViewById(R.id.user_daka_icon);
            holder.mVIPIcon = (ImageView) convertView.findViewById(R.id.user_vip_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Contact contact = mList.get(position);
        holder.mContactName.setText(getName(IMCommonUtil.getShowName(contact)));

        // Each branch sets the header visibility explicitly because a recycled view keeps whatever
        // state it had for its previous row. Row 0 always shows its letter; later rows show it
        // only when it differs from the row above.
        if (position == 0) {
            holder.mIndexer.setVisibility(View.VISIBLE);
            holder.mIndexer.setText(mList.get(position).letter);
        } else if (mList.get(position).letter.equals(mList.get(position - 1).letter)) {
            holder.mIndexer.setVisibility(View.GONE);
        } else {
            holder.mIndexer.setVisibility(View.VISIBLE);
            holder.mIndexer.setText(mList.get(position).letter);
        }

        convertView.setVisibility(contact != null ? View.VISIBLE : View.GONE);
        holder.mSignTv.setVisibility(!TextUtils.isEmpty(contact.getSignature())?View.VISIBLE:View.GONE);
        holder.mSignTv.setText(getSign(contact.getSignature()));
        // This last call wins, so the signature line ends up hidden whatever text was set on it
        // above.
        holder.mSignTv.setVisibility(View.GONE);

        // The URL comes from CommUtil.getPicUrl with the avatar type and size "210". On a load
        // failure the default avatar drawable is shown, and both source and resized images go to
        // disk cache.
        Glide.with(context).load(CommUtil.getPicUrl(contact.getAvatarType(), "210")).
                error(R.drawable.my_touxiang_icon).
                diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.mContactAvatar);

        holder.mFlagIcon.setVisibility(!TextUtils.isEmpty(contact.getAvatarCode())?View.VISIBLE:View.GONE);//个人认证
        // A null email gives "0".equals(null) == false, so the VIP icon is hidden for it.
        holder.mVIPIcon.setVisibility(!"0".equals(contact.getEmail())?View.GONE:View.VISIBLE);//0 为vip

        return convertView;
    }

    class ViewHolder {
        CircleImageView mContactAvatar;
        TextView mContactName;
        Button mConfirmBtn;
        TextView mIndexer;
        CheckBox mCheckBox;
        TextView mSignTv;
        ImageView mFlagIcon,mVIPIcon;//v标志
    }

    /**
     * Returns "" for null or empty input. A 12-character "abcdefghijkl" becomes "abcdefgh\nijkl".
     * A 20-character signature keeps characters 0 to 7, a newline, characters 8 to 13, then
     * "....".
     */
    private String getSign(String sign) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(sign)) {
            if (sign.length() > MAX_LENGTH && sign.length() <= MAX_SIZE) {
                sb.append(sign.substring(0, MAX_LENGTH));
                sb.append("\n");
                sb.append(sign.substring(MAX_LENGTH, sign.length()));
            } else if (sign.length() > MAX_SIZE) {
                sb.append(sign.substring(0, MAX_LENGTH));
                sb.append("\n");
                sb.append(sign.substring(MAX_LENGTH, MAX_LENGTH + 6));
                sb.append("....");
            } else {
                sb.append(sign);
            }
        }
        return sb.toString();
    }

    /**
     * Returns "" for null or empty input. Names over 11 characters keep their first 11 plus "...",
     * so a 15-character name shows as 14 characters.
     */
    private String getName(String name) {
        String str = "";

        if (TextUtils.isEmpty(name)) {
            str = "";
        } else if (name.length() > 11) {
            str = name.substring(0, 11) + "...";
        } else {
            str = name;
        }

        return str;
    }

    /**
     * Empties only the letter index; the contact list and the rows stay as they are.
     */
    public void clear() {
        mIndexer.clear();
    }

}
