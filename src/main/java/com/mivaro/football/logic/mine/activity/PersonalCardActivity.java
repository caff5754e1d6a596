/*
 * Shows a user's profile card, which may be the viewer's own, and lets the viewer chat with that
 * user or add or delete them as a contact. initData draws the UserBaseInfo passed in the intent,
 * then an AsyncDataLoader fetches a fresh profile. Replies arrive in resolveResultData, which
 * redraws with setViewByData and syncs the local ContactController store. setViewByModel picks the
 * visible actions from ownership and the stored contact relation. The add and delete requests
 * reuse the same loader and are told apart by their tag strings, so loadUserBaseInfo must run
 * before either.
 */
package com.mivaro.football.logic.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;
import com.android.volley.task.ICallBackData;
import com.bumptech.glide.Glide;
import com.mivaro.football.IM.entity.QryUserBaseInfoParam;
import com.mivaro.football.IM.entity.UserBaseInfoResult;
import com.mivaro.football.IM.utils.InitLoader;
import com.mivaro.football.R;
import com.mivaro.football.base.IMBaseActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.circle.activity.CirclePersonalActivity;
import com.mivaro.football.logic.circle.activity.PostsPersonalActivity;
import com.mivaro.football.logic.discovery.activity.ActionListActivity;
import com.mivaro.football.logic.mine.InputActivity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.logic.mine.entity.request.AddContactParam;
import com.mivaro.football.logic.mine.entity.request.DeleteContactParam;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.DeviceUtil;
import com.mivaro.football.utils.StatisticsUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.UserPhotoView;
import com.mivaro.football.view.popupwindow.SelectSexPopWindow;
import com.mivaro.mobile.im.control.ContactController;
import com.mivaro.mobile.im.entity.Contact;

public class PersonalCardActivity extends IMBaseActivity   implements View.OnClickListener,ICallBackData{

    /**
     * Intent extra key under which callers must put the UserBaseInfo to show; initData reads it
     * and every later method dereferences the result, so it has to be present.
     */
    public static final String ARG_USER="ARG_USER";
    /**
     * Request code for the remark editor opened from the remark row; onActivityResult only acts on
     * results carrying this code.
     */
    public  static final int REQUEST_EDIT_REMARK = 233;
    private ImageView mBackImg;
    private ImageView mVIPFLagImg;
    private ImageView mSexImg;
    private TextView mCardNameTv;
    private TextView mCardSignTv;
    private TextView mCardRemarkTv;
    private TextView mLocationTv;
    private Button mBtnSendMsg;
    private Button mBtnAddContact;
    private UserPhotoView mPhotoView;
    private FrameLayout mFmActivity;
    private FrameLayout mFmCircle;
    private FrameLayout mFmNote;
    private FrameLayout mFmComment;
    private FrameLayout mFmLocation;
    private LinearLayout mSettingImg;
    private FrameLayout mFmRemark;
    private SelectSexPopWindow mPopWindow;
    /**
     * Created in loadUserBaseInfo and reused by addContact and deleteContact, so those requests
     * rely on initData having run first.
     */
    private AsyncDataLoader mLoader;

    /**
     * Profile currently shown; starts as the intent copy and is replaced by the server copy once a
     * successful profile result arrives.
     */
    private UserBaseInfo userInfo;
    /**
     * Labels handed to the popup from the settings button; only one button shows because
     * showSingleBtn is called, and its click reaches mListener as btn_1.
     */
    private String [] sexArrays={"删除联系人","",""};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_card);
        initView();
        initData();
    }

    /**
     * A message whose what is 1 re-runs setViewByModel to refresh the action buttons; every
     * message returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                setViewByModel();
                break;
        }
        return false;
    }

    protected void initView() {

        mPhotoView = (UserPhotoView) findViewById(R.id.user_photo_view);
        mFmActivity = (FrameLayout) findViewById(R.id.card_activity_layout);
        mFmCircle = (FrameLayout) findViewById(R.id.card_circle_layout);
        mFmComment = (FrameLayout) findViewById(R.id.card_comment_layout);
        mFmNote = (FrameLayout) findViewById(R.id.card_note_layout);
        mSettingImg = (LinearLayout) findViewById(R.id.personal_card_setting);

        mFmActivity.setOnClickListener(this);
        mFmCircle.setOnClickListener(this);
        mFmComment.setOnClickListener(this);
        mFmNote.setOnClickListener(this);

        mBtnSendMsg = (Button) findViewById(R.id.btn_send_message);
        mBtnAddContact = (Button) findViewById(R.id.btn_add_contact);
        mBtnSendMsg.setOnClickListener(this);
        mBtnAddContact.setOnClickListener(this);

        mFmRemark = (FrameLayout) findViewById(R.id.card_remark_layout);
        mCardNameTv = (TextView) findViewById(R.id.card_name_tv);
        mCardSignTv = (TextView) findViewById(R.id.card_sign_tv);
        mFmRemark.setOnClickListener(this);

        // Reads userInfo.face at tap time, so after a refresh the zoom screen gets the server's
        // photo rather than the intent's.
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PersonalCardActivity.this,ZoomViewActivity.class);
                intent.putExtra(ZoomViewActivity.ARG_PHOTO_URL,userInfo.face);
                startActivity(intent);
            }
        });

        mLocationTv = (TextView) findViewById(R.id.card_location_tv);
        mFmLocation = (FrameLayout) findViewById(R.id.card_location_layout);
        mBackImg = (ImageView) findViewById(R.id.personal_card_back_img);
        mBackImg.setOnClickListener(this);
        mSettingImg.setOnClickListener(this);
        mCardRemarkTv = (TextView) findViewById(R.id.card_remark_tv);
        mVIPFLagImg = (ImageView) findViewById(R.id.user_vip_flag2);
        mSexImg = (ImageView) findViewById(R.id.personal_sex_icon);
    }

    /**
     * The intent copy is drawn at once so the card is filled while the request runs, and the
     * visibility rules are applied before the network result can change them.
     */
    protected void initData() {
        userInfo = getIntent().getParcelableExtra(ARG_USER);

        setViewByData(userInfo);
        setViewByModel();
        loadUserBaseInfo();

    }

    /**
     * Asks the server for the profile of userInfo.custNum; the answer comes back as a
     * UserBaseInfoResult in resolveResultData.
     */
    private void loadUserBaseInfo() {
        QryUserBaseInfoParam param=new QryUserBaseInfoParam();
        param.custNum=userInfo.custNum;
        mLoader=new AsyncDataLoader(this,false);
        mLoader.setHostUrl(Common.HOST_URL);
        mLoader.execute(param);

    }

    /**
     * Viewing one's own card (custNum equals the cached user id) hides every contact action.
     * Otherwise a stored contact with relation 1, the value written after a successful add, shows
     * the settings button and remark row and hides the add button. Anything else, including no
     * stored contact, shows the add button instead. The remark text is only set in the second
     * case.
     */
    private void setViewByModel() {

        if(CacheData.getUserId().equals(userInfo.custNum)){
            mSettingImg.setVisibility(View.GONE);
            mBtnAddContact.setVisibility(View.GONE);
            mFmRemark.setVisibility(View.GONE);
            mBtnSendMsg.setVisibility(View.GONE);
        }else{
            Contact contact = ContactController.getInstance().getContact(userInfo.custNum);
            if (contact!=null && 1 == contact.getRelation()) {
                mSettingImg.setVisibility(View.VISIBLE);
                mBtnAddContact.setVisibility(View.GONE);
                mFmRemark.setVisibility(View.VISIBLE);
            } else {
                mSettingImg.setVisibility(View.GONE);
                mBtnAddContact.setVisibility(View.VISIBLE);
                mFmRemark.setVisibility(View.GONE);
            }
            mCardRemarkTv.setText(userInfo.remarks);
        }


    }

    @Override
    public void onClick(View v) {
        // The user number goes to each target screen under a different extra key ("ARG_CUSTNO",
        // "number" or "ARG_USER").
        switch(v.getId()){
            case R.id.personal_card_back_img:
                onBackPressed();
                break;
            case R.id.personal_card_setting:
                // Kept in mPopWindow so mListener can dismiss it when its button is tapped; the
                // window behind is dimmed to 0.5 alpha while it shows.
                SelectSexPopWindow mPopuWindow = new SelectSexPopWindow(this , mListener, true, sexArrays);
                mPopWindow = mPopuWindow;
                mPopuWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPopuWindow.getBtn_secret().setTextColor(getResources().getColor(R.color.color_red_tag));
                mPopuWindow.showSingleBtn();

                DeviceUtil.setBackgroundAlpha(this, 0.5f);
                break;
            case R.id.card_remark_layout:
                Intent intent=new Intent(this,InputActivity.class);
                intent.putExtra("ARG_INPUT",userInfo.remarks);
                intent.putExtra("ARG_CUSTNO",userInfo.custNum);
                // The editor gets the current remark and user number; the edited text returns as
                // "ARG_INPUT" in onActivityResult.
                startActivityForResult(intent,REQUEST_EDIT_REMARK);

                break;
            case R.id.card_activity_layout:

                Intent intentActivity=new Intent(this, ActionListActivity.class);
                intentActivity.putExtra("ARG_CUSTNO",userInfo.custNum);
                startActivity(intentActivity);
                break;
            case R.id.card_circle_layout:
                Intent intentCircle=new Intent(this, CirclePersonalActivity.class);
                intentCircle.putExtra("number",userInfo.custNum);
                startActivity(intentCircle);
                break;
            case R.id.card_note_layout:

                Intent intentPost=new Intent(this, PostsPersonalActivity.class);
                intentPost.putExtra("number",userInfo.custNum);
                startActivity(intentPost);
                break;
            case R.id.card_comment_layout:
                Intent intentComment=new Intent(this, CommentListActivity.class);
                intentComment.putExtra("ARG_USER",userInfo.custNum);
                startActivity(intentComment);
                break;
            case R.id.btn_send_message:
                // Guests are sent to login and no chat opens; the chat intent is built from a
                // Contact that carries only the user number.
                StatisticsUtil.setClickEvent("104302");
                if(!CacheData.isLogin()){
                    startActivity(new Intent(this,LoginActivity.class));
                    return;
                }
                Contact contact=new Contact();
                contact.setId(userInfo.custNum);
                intent= InitLoader.toChat(this,contact);
                startActivity(intent);
                break;
            case R.id.btn_add_contact:
                if(!CacheData.isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // Adds with an empty remark; success is reported in resolveResultData through the
                // save tag.
                addContact("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null data intent ends here before the result code is looked at. Only RESULT_OK for
        // REQUEST_EDIT_REMARK stores the returned remark, and setViewByData redraws the card with
        // it.
        if(data==null)
            return;
        switch (resultCode){
            case Activity.RESULT_CANCELED:
                return;
            case Activity.RESULT_OK:

                switch (requestCode){

                    case REQUEST_EDIT_REMARK:
                        String remark=data.getStringExtra("ARG_INPUT");
                        userInfo.remarks=remark;
                        setViewByData(userInfo);
                        break;
                }
                break;
            default:
                return;
        }
    }

    /**
     * Handles taps in the settings popup: the popup is dismissed on every tap, then btn_1 deletes
     * the contact.
     */
    private  View.OnClickListener mListener = new View.OnClickListener() {

        public void onClick(View v) {
            mPopWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_1:
                    deleteContact();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The tag is what lets resolveResultData tell this reply from the add reply, so it must equal
     * the string checked there.
     */
    private void deleteContact(){
        DeleteContactParam param=new DeleteContactParam();
        param.custNum=userInfo.custNum;
        param.setTag("/snfs-member/member/addressbook/delete");
        mLoader.execute(param);
    }

    /**
     * Tagged the same way as deleteContact; the remark argument is sent unchanged in the save
     * request.
     */
    private void addContact(String remark){
        AddContactParam param=new AddContactParam();
        param.custNum=userInfo.custNum;
        param.remaks=remark;
        param.setTag("/snfs-member/member/addressbook/save");
        mLoader.execute(param);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }



    /**
     * Writes the refreshed profile into the contact store while keeping its relation: an existing
     * contact with relation 1 stays 1, any other or missing contact is stored with 0.
     */
    private void updateContact(UserBaseInfo userInfo) {
        Contact contact = ContactController.getInstance().getContact(userInfo.custNum);
        if (contact!=null && 1 == contact.getRelation()) {

            ContactController.getInstance().replace(UserBaseInfo.getContact(userInfo,1));
        } else {
            ContactController.getInstance().replace(UserBaseInfo.getContact(userInfo,0));
        }

    }

    /**
     * The name falls back to the mobile number when nick is empty or null. The location row is
     * hidden only when both province and city are empty, but its text is set either way. Gender
     * "0" shows the boy icon, "1" the girl icon, and any other value hides it. The VIP flag is
     * reset to hidden first, so a refreshed profile without VIP rights clears it.
     */
    private void setViewByData(UserBaseInfo userInfo) {
        if(!TextUtils.isEmpty(userInfo.nick)){
            mCardNameTv.setText(userInfo.nick);
        }else{
            mCardNameTv.setText(userInfo.mobile);
        }

        mCardSignTv.setText(userInfo.signature);

        mCardRemarkTv.setText(userInfo.remarks);

        if(TextUtils.isEmpty(userInfo.province)&&TextUtils.isEmpty(userInfo.city)){
            mFmLocation.setVisibility(View.GONE);
        }else{
            mFmLocation.setVisibility(View.VISIBLE);
        }
        mLocationTv.setText(userInfo.province + "  "+userInfo.city);
        mPhotoView.setViewByData(userInfo,false);

        if("0".equals(userInfo.gender)){
            mSexImg.setVisibility(View.VISIBLE);
            mSexImg.setImageResource(R.drawable.im_boy);
        }else if("1".equals(userInfo.gender)){
            mSexImg.setVisibility(View.VISIBLE);
            mSexImg.setImageResource(R.drawable.im_gril);

        }else{
            mSexImg.setVisibility(View.GONE);
        }
        mVIPFLagImg.setVisibility(View.GONE);
        if(null!=userInfo.rightList&&userInfo.rightList.vip){
            mVIPFLagImg.setVisibility(View.VISIBLE);
        }
        // Loads the face through CommUtil.getPicUrl with "140"; the default avatar is shown if
        // loading fails.
        Glide.with(this).load(CommUtil.getPicUrl(userInfo.face, "140")).error(R.drawable.my_touxiang_icon).into(mPhotoView.mPhotoImg);

    }

    @Override
    public void resolveResultData(IResult result) {

        // The profile result is tested first, and only retCode "0" replaces userInfo, so a failed
        // fetch leaves the intent copy on screen.
        if(result instanceof UserBaseInfoResult){
            UserBaseInfoResult userBaseInfoResult=(UserBaseInfoResult) result;
            if("0".equals(userBaseInfoResult.retCode)){
                userInfo=userBaseInfoResult.data;
                setViewByData(userInfo);
                updateContact(userInfo);
            }
        }else if(result instanceof BaseResult){
            BaseResult baseResult = (BaseResult) result;
            // Add and delete replies both arrive as BaseResult and are told apart by the tag set
            // in addContact or deleteContact; any other tag is ignored.
            final String tag = (String) baseResult.getTag();
            if ("/snfs-member/member/addressbook/save".equals(tag)) {

                ToastUtil.displayToast(getString(R.string.__card_add_contact_success));
                if (null != userInfo) {
                    // Stored with relation 1 so that setViewByModel then shows the settings button
                    // and remark row.
                    ContactController.getInstance().replace(UserBaseInfo.getContact(userInfo,1));
                    println();
                }

                setViewByModel();
            } else if ("/snfs-member/member/addressbook/delete".equals(tag)) {

                ToastUtil.displayToast(getString(R.string.__card_delete_contact_success));
                if (null != userInfo) {

                    // The remark is cleared because the contact is gone; setViewByModel then finds
                    // no related contact, shows the add button again and blanks the remark text.
                    ContactController.getInstance().delete(UserBaseInfo.getContact(userInfo));
                    userInfo.remarks="";
                    println();
                }

                setViewByModel();
            }
        }

    }

    private void println() {

    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRequestError(VolleyError error) {
        ToastUtil.displayToast(getString(R.string.network_error));
    }

}
