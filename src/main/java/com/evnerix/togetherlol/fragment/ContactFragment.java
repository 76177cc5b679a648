/*
 * Shows the friend directory fetched with the stored key as a pull-to-refresh list grouped by the
 * pinyin of each nickname, with a side letter bar for jumping, an in-memory search over nickname
 * and numeric ID, and a badge counting new friends. Each successful response (ret 0) replaces the
 * shared contacts or newFriends list in place. Contacts are then reordered by sortByPinyin and the
 * bound adapter is notified. Data reloads on every onStart, on a pull-down, and when a click event
 * on the bus reports true. Search and the letter bar both read the already sorted contacts list,
 * so they reflect the last successful load.
 */
package com.evnerix.togetherlol.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.message.NewFriendActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.ContactListAdapter;
import com.evnerix.togetherlol.bean.BaseInfoBean;
import com.evnerix.togetherlol.bean.ContactPersonBean;
import com.evnerix.togetherlol.event.NewFriendAttentClickEvent;
import com.evnerix.togetherlol.event.TopEvent;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.PinyinUtil;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.view.ContactListView;
import com.evnerix.togetherlol.view.QuickIndexBar;
import com.evnerix.togetherlol.widget.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, text-change and letter-bar listener; setListeners hooks these up once
 * initViews has found the views.
 */
public class ContactFragment extends Fragment implements TextWatcher,View.OnClickListener,QuickIndexBar.OnLetterUpdateListener{

    private Context context;
    private LinearLayout newFriendLayout;
    private ListView contactList;
    private ContactListView contactListView;
    private QuickIndexBar quickIndexBar;
    private EditText searchEdit;
    private ImageView searchIcon;
    private ListView searchResultList;
    private TextView centerLabel;
    private ContactListAdapter contactAdapter,searchAdapter;
    private TextView newFriendCount;
    private TextView searchEmptyText;
    private LinearLayout searchLayout;

    private SharedPreferences prefs;
    /**
     * Read once in onCreate; every request URL in this class is built from this value.
     */
    private String key;
    private FrameLayout quickFrameLayout;

    /**
     * Orders contact entries by their pinyin key during sortByPinyin; it is cleared at the start
     * of each sort and is only used for put and ordered iteration.
     */
    private Map<String,BaseInfoBean> sortedContacts=new TreeMap<String, BaseInfoBean>(new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareKeys((String )o1,(String) o2);
        }
        /**
         * 相等时返回 -1，保留拼音相同的联系人
         */
        public int compareKeys(String s1, String s2) {
            // Because an equal key never compares as 0, two contacts whose pinyin is both
            // "zhangsan" produce two entries, and the one put later is placed ahead of the earlier
            // one.
            return s1.compareTo(s2)==0?-1:s1.compareTo(s2);
        }
    });

    /**
     * Set by onEvent from the latest NewFriendAttentClickEvent; only a true value triggers a
     * reload.
     */
    private Boolean attentClicked;

    /**
     * Contacts, searchResults and newFriends are only cleared and refilled, never reassigned, so
     * the list objects handed to the adapters in initAdapters stay the ones this class updates.
     */
    private List<BaseInfoBean> contacts = new ArrayList<>();
    private List<BaseInfoBean> searchResults = new ArrayList<>();
    private List<BaseInfoBean> newFriends = new ArrayList<>();
    private String tag = ContactFragment.class.getSimpleName();

    /**
     * Runnables posted here run on the looper of the thread that created the fragment; it updates
     * the count badge and ends pull-to-refresh.
     */
    private Handler handler = new Handler();
    private List<String> letters = new ArrayList<>();
    private Set<String> letterSet = new HashSet<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        prefs = getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        // Falls back to an empty string when no key has been stored.
        key = prefs.getString("key", "");
    }

    /**
     * Declared without a thread mode, so it runs on whichever thread posts the event.
     */
    @Subscribe
    public void onEvent(NewFriendAttentClickEvent attentClickEvent){
        attentClicked = attentClickEvent.getClick();
        if (attentClicked){
            loadContacts();
            loadNewFriendCount();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_contact, container, false);
        initViews(view);
        // The order matters: initViews must find the views before the count request and listeners
        // use them, and initAdapters binds the lists that the onStart load later fills.
        loadNewFriendCount();
        setListeners();
        initAdapters();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTop(TopEvent topEvent){
        int top = topEvent.getTop();
        // Only a TopEvent carrying 3 scrolls this list back to its first row; other values are
        // ignored.
        if (top==3){
            contactList.setSelectionFromTop(0,0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment starts, so returning from a profile or the new-friend
        // screen refetches both the directory and the count.
        loadContacts();
        loadNewFriendCount();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        searchIcon = (ImageView) view.findViewById(R.id.iv_contact_search);
        searchEdit = (EditText) view.findViewById(R.id.et_contact_search);
        searchEdit.setFilters(new InputFilter[]{emojiFilter});
        // setFilters replaces the whole array, so the filters in effect are the emoji filter plus
        // an eight-character cap.
        searchEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(8)});
        newFriendLayout = (LinearLayout) view.findViewById(R.id.ll_newfriend);
        newFriendCount = (TextView) view.findViewById(R.id.tv_newfriend_count);
        searchEmptyText = (TextView) view.findViewById(R.id.fl_search_no);
        contactListView = (ContactListView) view.findViewById(R.id.contact_listview);

        // The pull-to-refresh wrapper holds an inner ListView; the adapter, item clicks, selection
        // and header count all go through this inner view.
        contactList = contactListView.getRefreshableView();

        searchResultList = (ListView) view.findViewById(R.id.lv_search_contact);
        centerLabel = (TextView) view.findViewById(R.id.tv_center);
        quickIndexBar = (QuickIndexBar) view.findViewById(R.id.bar);
        quickFrameLayout = (FrameLayout) view.findViewById(R.id.conatack_quick_framelayout);
        searchLayout = (LinearLayout) view.findViewById(R.id.contact_search_ll);
    }


    private void setListeners() {
        searchIcon.setOnClickListener(this);
        newFriendLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the tapped contact up in contacts by the row id and opens its profile,
                // passing the userId extra.
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                Log.i(tag, "onItemClick: "+contacts.get((int) id).getUserId());
                intent.putExtra("userId", contacts.get((int)id).getUserId());
                startActivity(intent);
            }
        });

        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works like the directory click, but indexes searchResults, the list the search
                // adapter shows.
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                Log.i(tag, "onItemClick: "+searchResults.get((int) id).getUserId());
                intent.putExtra("userId", searchResults.get((int)id).getUserId());
                startActivity(intent);
            }
        });

        searchEdit.addTextChangedListener(this);
        quickIndexBar.setOnLetterUpdateListener(this);

        //刷新
        contactListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
               //刷新
                refreshContacts();
            }

            // Pull-up does nothing; only pull-down refreshes.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void initAdapters() {
        // Each adapter gets its own list: the directory shows contacts and the search list shows
        // searchResults.
        contactAdapter = new ContactListAdapter(context,contacts);
        contactList.setAdapter(contactAdapter);
        searchAdapter = new ContactListAdapter(context,searchResults);
        searchResultList.setAdapter(searchAdapter);
    }

    private void loadContacts(){
        String url = "https://api.service.example/dataapi/friend/directories?key="+key;
        Log.i(tag, "getData: url: "+url);
        // On ret 0 the directory list is replaced and re-sorted before the adapter is notified;
        // any other ret leaves the current list and view unchanged.
        HttpClient.getInstance().request(getActivity(), url, ContactPersonBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleBean((ContactPersonBean)bean);
            }

            public void handleBean(ContactPersonBean bean){
                if (bean.getRet()==0){
                    contacts.clear();
                    contacts.addAll(bean.info);
                    sortByPinyin(contacts);
                    contactAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 查询新的好友
     */
    private void loadNewFriendCount(){
        String url = "https://api.service.example/dataapi/friend/new?key="+key;
        Log.i(tag, "getNewfriendCount: url: "+url);
        HttpClient.getInstance().request(getActivity(), url, ContactPersonBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleBean((ContactPersonBean)bean);
            }

            public void handleBean(ContactPersonBean bean){
                // Any other ret keeps the previous count on screen.
                if (bean.getRet()==0){
                    newFriends.clear();
                    newFriends.addAll(bean.info);
                    // The count is written on the UI thread through the main-thread handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            newFriendCount.setText(""+ newFriends.size());
                        }
                    });
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The new-friend row opens its screen, the search icon searches the current text, and the
        // search bar focuses the text box and shows the keyboard.
        switch (v.getId()){
            case R.id.ll_newfriend:
                intent = new Intent(context, NewFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_contact_search:
                search();
                break;
            case R.id.contact_search_ll:
               searchEdit.requestFocus();
                //输入键盘
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so tapping the bar while the keyboard
                // is open can hide it.
                manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    /**
     * 搜索
     */
    private void search() {
        // Starts from the full-directory state, so a failed or empty query never leaves earlier
        // results on screen.
        searchResults.clear();
        searchAdapter.notifyDataSetChanged();

        contactListView.setVisibility(View.VISIBLE);
        quickIndexBar.setVisibility(View.VISIBLE);
        searchResultList.setVisibility(View.GONE);
        searchEmptyText.setVisibility(View.GONE);

        String nickOrId = searchEdit.getText().toString().trim();
        Log.i(tag, "getSearchResult: nickOrId: "+nickOrId);
        // Because the text is trimmed, typing only a space also reaches this toast, through
        // afterTextChanged as well as through the search icon.
        if (TextUtils.isEmpty(nickOrId)){
            ToastUtil.show(context,"搜索内容不能为空");
        }else {
            for (int i = 0; i < contacts.size(); i++) {
                String nickName = contacts.get(i).getNickName();
                String onUserId = ""+contacts.get(i).getOnuserId();
                // The match is a case-sensitive substring test on the nickname or on the decimal
                // form of onuserId: the query "12" matches an ID of 5123 and any nickname
                // containing "12".
                if ((nickName != null && nickName.contains(nickOrId))||onUserId.contains(nickOrId)){
                    //符合昵称或ID
                    Log.i(tag, "getSearchResult: " + contacts.get(i).getNickName());
                    searchResults.add(contacts.get(i));
                    searchAdapter.notifyDataSetChanged();

                    // The first match switches from the directory to the result list; later
                    // matches set the same states again.
                    contactListView.setVisibility(View.GONE);
                    quickIndexBar.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.VISIBLE);
                    searchEmptyText.setVisibility(View.GONE);
                    }
                }

                // With no match, only the empty-result text is left visible.
                if (searchResults.size()==0){
                    searchEmptyText.setVisibility(View.VISIBLE);
                    contactListView.setVisibility(View.GONE);
                    quickIndexBar.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                }
            }
    }

    /**
     * 对联系人进行排序
     */
    private void sortByPinyin(List<BaseInfoBean> list) {
            // Rebuilt from scratch on each call; the list passed in is emptied and refilled in the
            // new order, so callers see the result in the same list object.
            sortedContacts.clear();
            for (int i = 0; i < list.size(); i++) {
                String key;
                // Contacts without a nickname are keyed "#", and since that is not a letter they
                // stay in the "#" group.
                if (list.get(i).getNickName()==null){
                    list.get(i).setPinyin("#");
                    key = "#";
                }else {
                    String namePinyin = PinyinUtil.getPinyin(list.get(i).getNickName());
                    key = namePinyin;
                }
                sortedContacts.put(key, list.get(i));
            }
            list.clear();
            for (Map.Entry<String, BaseInfoBean> entry : sortedContacts.entrySet()) {
                BaseInfoBean bean = entry.getValue();
                // Only a key starting with an ASCII letter becomes the stored pinyin; anything
                // else, such as a key starting with a digit, is grouped under "#".
                if (("" + entry.getKey().charAt(0)).matches("[a-zA-Z]")) {
                    bean.setPinyin(entry.getKey());
                }else {
                    bean.setPinyin("#");
                }
                list.add(bean);
            }
            // The final order is whatever PinyinComparator gives over the map-ordered list; the
            // caller notifies the adapter afterwards.
            Collections.sort(list,new PinyinComparator());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box restores the directory and letter bar without searching; any other
        // change reruns search on every edit.
        if (s.length() == 0) {
            searchEmptyText.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
            quickIndexBar.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
        } else {
            search();
        }
    }

    /**
     * 对EditText的限制
     */
    InputFilter emojiFilter = new InputFilter() {
        //匹配表情字符，命中则替换为空
        Pattern emojiPattern = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",Pattern.UNICODE_CASE|Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int
                dstart, int dend) {
            // Scans the whole source text, and one hit rejects everything being inserted, not just
            // the matching character: pasting letters that contain a single emoji drops all of
            // them.
            Matcher emojiMatcher = emojiPattern.matcher(source);
            if (emojiMatcher.find()){
                Toast.makeText(context, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                // An empty string discards the inserted text, while the null returned below keeps
                // the input as typed.
                return "";
            }
            return null;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新
     */
    public void refreshContacts(){
        // Fetches the same directory as loadContacts, but also ends the pull-to-refresh indicator
        // and reloads the new-friend count.
        String url = "https://api.service.example/dataapi/friend/directories?key="+key;
        //刷新
        HttpClient.getInstance().request(getActivity(), url, ContactPersonBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object obj) {
                ContactPersonBean bean = (ContactPersonBean)obj;
                handleBean(bean);
            }

            private void handleBean(ContactPersonBean bean) {
                if (bean.getRet()==0){
                    contacts.clear();
                    contacts.addAll(bean.info);
                    sortByPinyin(contacts);
                    contactAdapter.notifyDataSetChanged();
                    //可以手动关闭了（刷新成功，更新了数据，用handler调用onRefreshComplete方法，即可停止刷新。）
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(tag, "run: 更新成功");
                            contactListView.onRefreshComplete();
                        }
                    }, 500);

                    //刷新新朋友数量
                    reloadNewFriendCount();
                }
            }
        });

        //5秒后若仍在刷新则关闭刷新
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(tag, "run: 更新成功");
                // This fallback is posted on every refresh, so the indicator also closes when no
                // success callback comes or ret is non-zero; the check skips a refresh that the
                // success path has already ended.
                if (contactListView.isRefreshing()){
                    contactListView.onRefreshComplete();
                }
            }
        }, 5000);

    }

    /**
     * 重新获取朋友数量
     */
    private void reloadNewFriendCount() {
        // Makes the same request and badge update as loadNewFriendCount, plus a log line; it is
        // called only after a successful pull-down refresh.
        String url = "https://api.service.example/dataapi/friend/new?key="+key;
        Log.i(tag, "getNewfriendCount: url: "+url);
        HttpClient.getInstance().request(getActivity(), url, ContactPersonBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleBean((ContactPersonBean)bean);
            }

            public void handleBean(ContactPersonBean bean){
                if (bean.getRet()==0){
                    newFriends.clear();
                    newFriends.addAll(bean.info);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(tag, "run: 新朋友数量更新成功");
                            newFriendCount.setText(""+ newFriends.size());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onLetterUpdate(String letter) {
        //根据字母选择条目
        Log.i(tag, "onLetterUpdate: letter: "+letter);
        // Walks contacts in sorted order, so the first contact whose group matches is the top of
        // that letter's section; with no match the list does not move.
        for (int i = 0; i < contacts.size(); i++) {
            //取到条目首字母 分组
            String constt = PinyinUtil.getPinyin(contacts.get(i).getNickName()).charAt(0)+"";
            // A first pinyin character that is not an ASCII letter maps to "#", the same grouping
            // sortByPinyin applies.
            if (!(constt.matches("[a-zA-Z]"))){
                constt = "#";
            }
            // The star jumps to the first row, but because this check sits inside the loop it does
            // nothing when contacts is empty.
            if ("★".equals(letter)){
                Log.i(tag, "onLetterUpdate: ********");
                contactList.setSelection(0);
                return;
            }

            if (TextUtils.equals(letter, constt)) {
                Log.i(tag, "onLetterUpdate: letter llll: "+constt);
                Log.i(tag, "onLetterUpdate: letter iii: "+i);
                // Header rows come before the data rows, so the index is offset: with one header
                // and groups A, A, B, the letter B selects position 3.
                contactList.setSelection(i + contactList.getHeaderViewsCount());
                return;
            }
        }

    }
}
