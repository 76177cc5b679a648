/*
 * Lets the user pick one contact and returns that contact's name, icon, age and sex to the caller
 * as an activity result. onCreate finds the views, requests the friend directory over HTTP, then
 * wires the index bar, listeners and two adapters. When the response arrives, contactList is
 * filled, sorted by pinyin through sortMap and shown. The search button filters contactList by
 * nickname into searchResults, shown in a second list, and emptying the input brings the full list
 * back. Picking a row in either list sets RESULT_OK with the extras and finishes.
 */
package com.evnerix.togetherlol.activity.message;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.PersonListAdapter;
import com.evnerix.togetherlol.bean.BaseInfoBean;
import com.evnerix.togetherlol.bean.ContactPersonBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.PinyinUtil;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.view.QuickIndexBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChoosePersonActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private List<BaseInfoBean> contactList = new ArrayList<>();
    private PersonListAdapter personAdapter;
    private PersonListAdapter searchResultAdapter;
    private QuickIndexBar quickIndexBar;
    private ListView personListView;
    private ListView searchResultListView;
    private EditText searchInput;
    private TextView noResultView;
    private String searchKeyword;
    private List<BaseInfoBean> searchResults = new ArrayList<>();
    private ImageView searchButton;
    private ImageView backImage;
    private TextView titleView;
    private SharedPreferences preferences;
    private String userKey;
    private final int maxCount = 9;

    // Never returns 0, so contacts with the same pinyin key are all kept
    private Map<String,BaseInfoBean> sortMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return compareKeys(o1,o2);
        }

        // Equal keys return -1, so a contact whose pinyin matches an earlier one goes in as a new
        // entry placed before it instead of replacing it; unequal keys keep plain String order.
        public int compareKeys(String key1,String key2){
            if (key1.compareTo(key2)==0){
                return -1;
            }
            return key1.compareTo(key2);
        }
    });

    public ChoosePersonActivity(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_person);
        preferences = getSharedPreferences("tt",MODE_PRIVATE);
        findViews();
        loadContacts();
        initIndexBar();
        bindListeners();
        setupAdapters();
    }

    private void findViews(){
        // userKey is read here, before loadContacts runs in onCreate, because the request URL is
        // built from it; a missing entry gives an empty key.
        userKey = preferences.getString("key","");
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        searchButton = (ImageView) findViewById(R.id.iv_choose_person_search);
        searchInput = (EditText) findViewById(R.id.et_choose_person);
        noResultView = (TextView) findViewById(R.id.fl_search_no);
        personListView = (ListView) findViewById(R.id.lv_choose_person);
        searchResultListView = (ListView) findViewById(R.id.lv_choose_person2);
        quickIndexBar = (QuickIndexBar) findViewById(R.id.bar);
    }

    private void initIndexBar() {
        titleView.setText("选择联系人");
        quickIndexBar.setOnLetterUpdateListener(new QuickIndexBar.OnLetterUpdateListener() {
            @Override
            public void onLetterUpdate(String letter) {
                // 弹出一个字母提示框
                ToastUtil.show(ChoosePersonActivity.this, letter);
                // 根据字母获取联系人列表中的位置,选中它
                for (int i=0;i<contactList.size();i++){
                    if(!TextUtils.equals(letter,PinyinUtil.getPinyin(contactList.get(i).getNickName()).charAt(0)+"")){
                        continue;
                    }else {
                        personListView.setSelection(i);
                        return;
                    }
                }
            }
        });
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The row id, cast to int, is used as the index into contactList, so the adapter's
                // ids must line up with list positions.
                intent.putExtra("userName",contactList.get((int)id).getNickName());
                intent.putExtra("userIcon",contactList.get((int)id).getHeadIcon());
                intent.putExtra("userAge",contactList.get((int)id).getAge());
                intent.putExtra("userSex",contactList.get((int)id).getSex());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("userName",searchResults.get((int)id).getNickName());
                intent.putExtra("userIcon",searchResults.get((int)id).getHeadIcon());
                intent.putExtra("userAge",searchResults.get((int)id).getAge());
                intent.putExtra("userSex",searchResults.get((int)id).getSex());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * contactList and searchResults are filled and cleared in place, never reassigned, and each
     * change is followed by notifyDataSetChanged on the matching adapter.
     */
    private void setupAdapters() {
        personAdapter = new PersonListAdapter(contactList, this);
        personListView.setAdapter(personAdapter);
        searchResultAdapter = new PersonListAdapter(searchResults,this);
        searchResultListView.setAdapter(searchResultAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.iv_choose_person_search:
                // Each search starts by emptying the old results and restoring the full list, so a
                // failed search never shows stale matches.
                searchResults.clear();
                searchResultAdapter.notifyDataSetChanged();
                noResultView.setVisibility(View.GONE);
                personListView.setVisibility(View.VISIBLE);
                searchResultListView.setVisibility(View.GONE);
                searchKeyword = searchInput.getText().toString();
                // An empty keyword only shows a toast and leaves the full list visible.
                if(TextUtils.isEmpty(searchKeyword)){
                    ToastUtil.show(ChoosePersonActivity.this,"请输入要查找的用户名");
                    return;
                }else {
                    for (int i=0;i<contactList.size();i++){
                        // Case-sensitive substring match on the nickname: the keyword "an" matches
                        // "Dan" and "Jane" but not "Anne".
                        if(contactList.get(i).getNickName().contains(searchKeyword)){
                            searchResults.add(contactList.get(i));
                            searchResultAdapter.notifyDataSetChanged();
                            personListView.setVisibility(View.INVISIBLE);
                            searchResultListView.setVisibility(View.VISIBLE);
                        }
                    }
                    // No match at all hides both lists and shows the no-result view instead.
                    if(searchResults.size()==0){
                        noResultView.setVisibility(View.VISIBLE);
                        personListView.setVisibility(View.INVISIBLE);
                        searchResultListView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only an emptied input changes the screen; typing text does not filter, as searching
        // happens only on the button.
        if(s.length()==0){
            personListView.setVisibility(View.VISIBLE);
            searchResultListView.setVisibility(View.GONE);
            noResultView.setVisibility(View.GONE);
        }
    }

    /**
     * 请求网络，获取联系人数据
     */
    private void loadContacts(){
        // The stored userKey is passed as the key query parameter.
        String url = "https://api.service.example/dataapi/friend/directories?key=" + userKey;

        HttpClient.getInstance().request(this, url, ContactPersonBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleContacts((ContactPersonBean) o);
            }

            public void handleContacts(ContactPersonBean bean){
                // Only ret 0 is accepted; any other value leaves the list empty.
                if(bean.getRet() == 0){
                    contactList.addAll(bean.info);
                    sortContacts(contactList);
                    personAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * 对集合进行排序
     */
    private void sortContacts(List<BaseInfoBean> infos){
        // Puts every contact into sortMap under the pinyin of its nickname, then rebuilds the list
        // in key order; nicknames with pinyin "zhang" and "li" come out as "li", then "zhang".
        for(int i=0;i<infos.size();i++){
            sortMap.put(PinyinUtil.getPinyin(infos.get(i).getNickName()),infos.get(i));
            //按照字母将map映射好后清空原来的集合，然后再按照字母顺序将数据存入集合
        }
        infos.clear();
        for (Map.Entry<String, BaseInfoBean> entry : sortMap.entrySet()) {
            infos.add(entry.getValue());
        }
    }

}
