/*
 * Shows the signed-in user's contacts from ContactController, grouped by the first pinyin letter
 * of each display name, with a side letter bar for jumping. The list reloads on every resume,
 * after a successful delete and on certain handler messages, and each reload replaces mContacts
 * and rebuilds the adapter. A long press offers deletion, which AsyncDataLoader sends with the
 * contact id as the request tag; the result callback then removes the same id locally. When a
 * Contact is passed in, it is left out of the list, and tapping another contact opens a selection
 * popup whose choice goes back to the calling activity; without one, a tap opens the contact's
 * card.
 */
package com.mivaro.football.IM.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.pojos.result.IResult;
import com.android.volley.request.BaseResult;
import com.android.volley.task.ICallBackData;
import com.mivaro.football.IM.adapter.ContactAdapter;
import com.mivaro.football.IM.view.QuicLocationBar;
import com.mivaro.football.IM.view.SelectContactPopupWindow;
import com.mivaro.football.R;
import com.mivaro.football.base.IMBaseFragment;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.mine.activity.PersonalCardActivity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.logic.mine.entity.request.DeleteContactParam;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.football.utils.ToastUtil;
import com.mivaro.football.view.NoDataView;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.control.ContactController;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.util.IMCommonUtil;
import com.mivaro.mobile.util.PinYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 显示联系人
 */
public class ContactFragment extends IMBaseFragment implements AdapterView.OnItemLongClickListener, ICallBackData {

    /**
     * Index of the delete entry in the long-press dialog, which holds only this item.
     */
    private static final int DELETE_CONTACT = 0;

    private ListView mListView;
    private ContactAdapter mAdapter;
    private QuicLocationBar mQuicLocationBar;
    private PinyinComparator mComparator;
    private List<Contact> mContacts = new ArrayList<>();

    private NoDataView mNoDataView;
    private AsyncDataLoader mLoader;
    /**
     * Contact passed in by newInstance. Null means plain browsing (MessageActivity passes null);
     * non-null hides this contact from the list and switches taps to the selection popup.
     */
    private Contact mContact;

    public static ContactFragment newInstance(Contact contact) {
        Bundle args = new Bundle();
        args.putParcelable(Contact.class.getSimpleName(),contact);
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mComparator = new PinyinComparator();
        mContact = getArguments().getParcelable(Contact.class.getSimpleName());
        mLoader = new AsyncDataLoader(this);
        mLoader.setHostUrl(Common.HOST_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_friend_list, null);
        mListView = (ListView) view.findViewById(R.id.list_contacts);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mNoDataView = (NoDataView) view.findViewById(R.id.contact_no_data_view);
        mAdapter = new ContactAdapter(getActivity(), mContacts, ContactAdapter.MODE.friend);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(this);
        mQuicLocationBar = (QuicLocationBar) view.findViewById(R.id.friend_list_locationbar);
        mQuicLocationBar.setOnTouchLitterChangedListener(mChangedListener);
        // With no signed-in user id there is nothing to load, so the empty view shows from the
        // start.
        showNoDataView(TextUtils.isEmpty(CacheData.getClientUserId()));
        return view;
    }

    /**
     * Sets each contact's letter and then sorts the list in place; null or empty input is left
     * untouched.
     */
    private void sortData(List<Contact> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        for (Contact contact : list) {
            String name = IMCommonUtil.getShowName(contact);
            String pinyin = PinYinUtil.getPinYin(name);
            // Default bucket used when the name yields no pinyin.
            String sortString = "#";
            if (!TextUtils.isEmpty(pinyin)) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }
            // Only A to Z keep their own bucket: pinyin starting with 'z' gives Z, while pinyin
            // starting with a digit such as '7' gives #.
            if (sortString.matches("[A-Z]")) {
                contact.letter = sortString.toUpperCase();
            } else {
                contact.letter = "#";
            }
        }
        // The comparator reads only letter, and Collections.sort is stable, so contacts under one
        // letter keep their previous relative order.
        Collections.sort(list, mComparator);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            final Contact contact = mContacts.get(position);
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String[] items = {getString(R.string.__IM_delete_msg)};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    switch (which) {
                        case DELETE_CONTACT:
                            DeleteContactParam param = new DeleteContactParam();
                            param.custNum = contact.getId();
                            // The contact id travels on the request tag so resolveResultData can
                            // tell which contact to drop locally once the server answers.
                            param.setTag(contact.getId());
                            mLoader.execute(param);
                            builder.create().cancel();
                            break;
                        default:
                            break;
                    }
                }
            }).create().show();
        }
        return true;
    }

    @Override
    public void resolveResultData(IResult result) {
        // Any BaseResult counts as a completed delete, and the tag set in onItemLongClick must
        // still be the contact id String for the cast below to succeed.
        if (result instanceof BaseResult) {
            ToastUtil.displayToast(getString(R.string.__card_delete_contact_success));
            BaseResult delete = (BaseResult) result;
            String id = (String) delete.getTag();
            ContactController.getInstance().deleteContactById(id);
            // Reloads from ContactController so the list reflects the local deletion.
            doAsyncLoaderData();
        }
    }

    @Override
    public void onRequestError(VolleyError error) {
        ToastUtil.displayToast(getString(R.string.network_error));
    }

    @Override
    public void onResume() {
        super.onResume();
        doAsyncLoaderData();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 1 also hides the empty view and then falls through, with no break, into the reload
        // shared by 769, 771, 776 and 800. Other codes do nothing, and every path returns false.
        switch (msg.what) {
            case 1:
                showNoDataView(false);
            case 769:
            case 771:
            case 776:
            case 800:
                doAsyncLoaderData();
                break;
        }
        return false;
    }

    private void doAsyncLoaderData() {
        new AsyncTask<Void, Void, List<Contact>>() {

            @Override
            protected List<Contact> doInBackground(Void... voids) {
                List<Contact> contactList = null;
                // With no user id the query is skipped, and the null result shows the empty view.
                if (!TextUtils.isEmpty(CacheData.getClientUserId())) {
                    contactList = ContactController.getInstance().getContacts(CacheData.getClientUserId());
                }
                return contactList;
            }

            @Override
            protected void onPostExecute(List<Contact> list) {
                if (list != null) {
                    showNoDataView(list.size() <= 0);
                    mContacts.clear();
                    mContacts.addAll(list);
                    // Removes the passed-in contact by id so it is not offered in the list. The
                    // break right after remove stops the for-each before it advances over the
                    // changed list, which would otherwise throw ConcurrentModificationException.
                    if(mContact != null){
                        for (Contact contact : mContacts){
                            if(contact.getId().equals(mContact.getId())){
                                mContacts.remove(contact);
                                break;
                            }
                        }
                    }

                    // Checked again because removing the passed-in contact can empty a one-item
                    // list.
                    if(CommUtil.isEmpty(mContacts)){
                        showNoDataView(true);
                    } else {
                        sortData(mContacts);
                        // A new adapter is built on each reload, so getIndexer in the letter
                        // listener reads the latest grouping.
                        mAdapter = new ContactAdapter(getActivity(), mContacts, ContactAdapter.MODE.friend);
                        mListView.setAdapter(mAdapter);
                    }
                } else {
                    showNoDataView(true);
                }
            }
        }.execute();
    }

    /**
     * Shows either the empty view or the list with its letter bar, never both.
     */
    private void showNoDataView(boolean show) {
        mNoDataView.setVisibility(show ? View.VISIBLE : View.GONE);
        mQuicLocationBar.setVisibility(show ? View.GONE : View.VISIBLE);
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter.clear();
    }

    private QuicLocationBar.OnTouchLetterChangedListener mChangedListener = new QuicLocationBar.OnTouchLetterChangedListener() {
        @Override
        public void touchLetterChanged(String s) {
            HashMap<String, Integer> map = mAdapter.getIndexer();
            // Jumps only when the adapter's letter-to-position index holds the touched letter;
            // letters with no contacts are ignored.
            if (map != null && !map.isEmpty() && map.get(s) != null) {
                int position = map.get(s);
                mListView.setSelection(position);
            }
        }
    };


    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Contact contact = mContacts.get(i);
            // In picker mode the popup receives both the passed-in contact and the tapped one, and
            // it reports the choice through mListener.
            if(mContact != null){
                SelectContactPopupWindow popupWindow = new SelectContactPopupWindow(getActivity(),mContact,contact);
                popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                popupWindow.setOnSelectContactListener(mListener);
            } else {
            Intent intent = new Intent(getActivity(),PersonalCardActivity.class);
            intent.putExtra("ARG_USER",  new UserBaseInfo(contact));
            startActivity(intent);
            }
        }
    };

    /**
     * Returns the chosen contact to the caller as a Parcelable extra under Contact's simple class
     * name with RESULT_OK, then closes the host activity.
     */
    private SelectContactPopupWindow.OnSelectContactListener mListener = new SelectContactPopupWindow.OnSelectContactListener() {
        @Override
        public void onSelectContactListener(View view, Contact contact) {
            Intent intent = new Intent();
            intent.putExtra(Contact.class.getSimpleName(),(Parcelable) contact);
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }
    };

    /**
     * Orders by letter with # after every letter. For Z and #, compare(Z, #) is -1, so Z comes
     * first. Two # values tie at 0, and letters compare alphabetically, so B sorts before M.
     */
    public class PinyinComparator implements Comparator<Contact> {
        @Override
        public int compare(Contact o1, Contact o2) {
            if (o2.letter.equals("#")) {
                return o1.letter.equals("#") ? 0 : -1;
            } else if (o1.letter.equals("#")) {
                return 1;
            } else {
                return o1.letter.compareTo(o2.letter);
            }
        }
    }
}
