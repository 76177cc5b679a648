/*
 * Implements a player search screen that looks up users by nickname through a remote API and keeps
 * a local search history in an SQLite table named records. Tapping the placeholder entry bar hides
 * it, shows the real search bar, focuses it and opens the keyboard. Typing narrows the history to
 * rows containing the text. A search from the icon, the Enter key or a history tap saves the
 * keyword and sends an asynchronous request. The reply fills the result list on the UI thread, and
 * tapping a result opens the player info screen with its userId. The two lists behind the adapters
 * are shared state that every view update reads.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.HistorySearchAdapter;
import com.evnerix.togetherlol.adapter.SearchUserAdapter;
import com.evnerix.togetherlol.bean.BaseInfoBean;
import com.evnerix.togetherlol.bean.ContactPersonBean;
import com.evnerix.togetherlol.cache.TempDbHelper;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.interf.HistorySearchDeleteClickListener;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索界面
 */

public class FirstPageSearchActivity extends BaseActivity implements TextWatcher,View.OnClickListener, HistorySearchDeleteClickListener {
    /**
     * Holds the trimmed text last submitted from the icon or the Enter key; history taps pass
     * their keyword directly and leave it unchanged.
     */
    private String searchKeyword; //搜索关键字
    private RelativeLayout searchEntryLayout,searchBarLayout,noResultLayout;
    private ImageView searchEntryIcon,searchBarIcon;
    private EditText searchEntryInput,searchInput;
    private TextView cancelButton,clearHistoryButton;
    private FrameLayout resultLayout;
    private LinearLayout historyLayout;
    private ListView historyListView,resultListView;
    /**
     * Backing list shared with resultAdapter, which is created once; it is cleared and refilled in
     * place so the adapter sees new rows after notifyDataSetChanged.
     */
    private List<BaseInfoBean> searchResults = new ArrayList<>();
    /**
     * Backing list for the history adapter, rebuilt by every loadHistory call; item clicks and
     * delete clicks index into it by position, so it must match what the list shows.
     */
    private List<String> historyRecords = new ArrayList<>();
    private SearchUserAdapter resultAdapter;    //搜索结果的适配器
    private HistorySearchAdapter historyAdapter;
    private TempDbHelper dbHelper = new TempDbHelper(this);
    /**
     * Reassigned by each write operation and closed right after that write, so no connection is
     * held between calls.
     */
    private SQLiteDatabase database;
    private SharedPreferences preferences;
    /**
     * apiKey is read from preferences in initViews and appended to every search URL; a missing
     * entry yields an empty key.
     */
    private String apiKey ,searchUrl;  //api接口中需要的key

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_page_search);

        // Must run before initViews, which reads the API key from these preferences.
        preferences = getSharedPreferences("tt", Context.MODE_PRIVATE); //加载首选项

        initViews(); //初始化控件
        // Runs after initViews because loadHistory touches historyLayout and historyListView; the
        // empty keyword becomes the pattern "%%", which matches every row.
        loadHistory("");        //加载搜索历史列表
        initResultAdapter();      //设置搜索结果适配器
        bindListeners();        //事件联动
    }

    //初始化控件
    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        apiKey = preferences.getString("key",""); //获取访问api的key
        searchEntryLayout = (RelativeLayout)findViewById(R.id.rl_search2); //搜索入口
        searchEntryIcon = (ImageView)findViewById(R.id.iv_search2);
        searchEntryInput = (EditText)findViewById(R.id.et_search2);
        searchBarLayout = (RelativeLayout)findViewById(R.id.rl_search);   //搜索栏
        searchBarIcon = (ImageView)findViewById(R.id.iv_search);
        searchInput = (EditText)findViewById(R.id.et_search);
        // Filters run in order: the emoji check first, then the eight-character cap, so longer
        // pasted text is cut to eight characters.
        searchInput.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(8)}); //设置表情过滤, 限定输入字数
        cancelButton = (TextView)findViewById(R.id.tv_search_cancel);  //取消搜索按钮
        resultLayout = (FrameLayout)findViewById(R.id.fl_result_layout); //搜索结果整个布局
        historyLayout = (LinearLayout)findViewById(R.id.ll_history_search); //搜索历史记录布局
        historyListView = (ListView)findViewById(R.id.lv_search_history); //搜索历史列表
        clearHistoryButton = (TextView)findViewById(R.id.tv_clear_history); //清除历史按钮
        resultListView = (ListView)findViewById(R.id.lv_search_result); //搜索结果列表
        noResultLayout = (RelativeLayout)findViewById(R.id.rl_search_no_result); //没有搜索结果提示layout
    }

    //设置搜索结果列表的适配器
    private void initResultAdapter() {
        resultAdapter = new SearchUserAdapter(searchResults,this);
        resultListView.setAdapter(resultAdapter);
    }

    //事件联动
    private void bindListeners() {
        searchBarIcon.setOnClickListener(this);     //搜索按钮
        cancelButton.setOnClickListener(this);      //取消搜索
        clearHistoryButton.setOnClickListener(this); //清楚历史
        searchEntryLayout.setOnClickListener(this);
        searchEntryIcon.setOnClickListener(this);
        searchEntryInput.setOnClickListener(this);
        searchInput.setOnKeyListener(keyListener);   //软键盘搜索触发
        searchInput.addTextChangedListener(this);    //文本改变启动
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = historyRecords.get(position);  //获取关键字
                // setText fires afterTextChanged, which hides the results and filters the history
                // by this keyword before doSearch runs.
                searchInput.setText(keyword);                   //设置搜索框的文本,并进行搜索
                doSearch(keyword);
            }
        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // searchResults is the adapter's own list, so position maps directly to the tapped
                // row.
                int userId = searchResults.get(position).getUserId(); //查找出指定位置搜索结果的userID
                Intent intent = new Intent(FirstPageSearchActivity.this, PlayerInfoActivity.class);
                intent.putExtra("userId",userId);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search:
                //搜索内容
                searchKeyword = searchInput.getText().toString().trim();
                // Whitespace-only input trims to an empty string, which doSearch rejects with a
                // toast.
                doSearch(searchKeyword);
                break;
            case R.id.tv_search_cancel:
                //取消搜索
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.tv_clear_history:
                //清楚历史
                clearHistory();
                // After every row is deleted, reloading rebuilds the list and its adapter empty.
                loadHistory("");
                break;
            case R.id.rl_search2:
            case R.id.et_search2:
            case R.id.iv_search2:
                //启动搜索界面
                searchEntryLayout.setVisibility(View.GONE);
                // Any of the three entry views leads here and reveals the editable bar and the
                // result area.
                searchBarLayout.setVisibility(View.VISIBLE);
                focusSearchInput();
                resultLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    //搜索框激活
    private void focusSearchInput() {
        // Focusability is enabled first because requestFocus has no effect on a view that cannot
        // take focus.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit hides stale results, so results appear only after a fresh search completes.
        resultListView.setVisibility(View.GONE);
        // Keeps the cursor at the end, for example after a history tap puts a whole keyword in the
        // box.
        searchInput.setSelection(s.length());

        // An empty box also hides the no-result hint and shows the full history; otherwise only
        // rows containing the text remain, e.g. typing "ab" keeps a stored "cab".
        if(s.length()== 0){
            noResultLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            loadHistory("");
        }else {
            loadHistory(searchInput.getText().toString());
        }
    }

    //表情符号过滤器
    InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the incoming source text is checked; any match rejects the whole inserted chunk
            // by returning an empty string, while null accepts it unchanged.
            Matcher emojiMatcher = emoji.matcher(source);
            if( emojiMatcher.find()){
                Toast.makeText(FirstPageSearchActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    //根据关键字进行搜索
    public void doSearch(String keyword){
        // A null or empty keyword stops here with a prompt, before anything is saved or requested.
        if (TextUtils.isEmpty(keyword)){
            ToastUtil.show(this,"请输入昵称");
            return;
        }

        //将搜索的记录进行保存
        if(!hasRecord(keyword)){
            saveRecord(keyword); //保存记录
            loadHistory("");                //如果没有此记录，则加载记录
        }

        //拼接搜索请求地址
        searchUrl = "https://api.gameapp.example/dataapi/cg/user/search/name?nickName="+Uri.encode(keyword)+"&key="+apiKey;
        // The keyword in the URL above is encoded with Uri.encode, so a space becomes %20 and an
        // '&' in a nickname cannot split the query parameters.
        Log.i("", "doSearch: nickName: "+keyword);
        // The request completes asynchronously; getBean receives the parsed response and casts it
        // to ContactPersonBean, the class passed as the response type.
        HttpClient.getInstance().request(this, searchUrl, ContactPersonBean.class, new HttpClient.ResponseCallback() {

            @Override
            public void getBean(Object o) {
                handleResult((ContactPersonBean) o);
            }

            public void handleResult(final ContactPersonBean bean) {
                // A ret of 0 counts as success; any other value shows the returned message as a
                // toast and leaves the current views as they are.
                if(bean.getRet() == 0){
                    // The list and views are touched only on the UI thread, since the callback is not
                    // assumed to run on it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The same list object is cleared and refilled, not replaced, because
                            // resultAdapter keeps a reference to it.
                            searchResults.clear();
                            searchResults.addAll(bean.info);
                            // A non-empty result shows the list and hides the history; an empty
                            // one shows the no-result hint instead.
                            if (searchResults.size()>0){
                                noResultLayout.setVisibility(View.GONE);
                                historyLayout.setVisibility(View.GONE);
                                resultListView.setVisibility(View.VISIBLE);
                                resultAdapter.notifyDataSetChanged();
                            }else {
                                noResultLayout.setVisibility(View.VISIBLE);
                                historyLayout.setVisibility(View.GONE);
                                resultListView.setVisibility(View.GONE);
                            }
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(FirstPageSearchActivity.this,bean.getMsg());
                        }
                    });
                }
            }
        });
    }

    //增加监听触发搜索
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean search = false;
            //如果按下的是enter键
            if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                InputMethodManager imm =
                        (InputMethodManager)v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()){
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
                }
                searchKeyword = searchInput.getText().toString().trim();
                doSearch(searchKeyword);
                search = true;
            }
            // Returning true consumes Enter so the EditText does not handle it as well; every
            // other key passes through with false.
            return search;
        }
    };

    //将搜索关键字保存到数据表中
    private void saveRecord(String keyword) {
        database = dbHelper.getWritableDatabase();
        // The keyword is bound as a parameter rather than concatenated into the SQL.
        database.execSQL("insert into records(name) values(?)", new Object[]{keyword});
        // Keeps only the ten highest ids, which are the ten newest entries; after an eleventh
        // insert the row with the lowest id is deleted.
        database.execSQL("DELETE FROM records where id NOT IN (SELECT id from records ORDER BY id DESC LIMIT 10)");
        database.close();
    }

    //加载记录，根据参数默认加载所有的记录，或者加载关键字相识的记录(用于表的模糊查询)
    @SuppressWarnings("ConstantConditions")
    private void loadHistory(String keyword) {
        historyLayout.setVisibility(View.VISIBLE);      //将记录的布局进行显示
        historyRecords.clear();        //清空集合
        // id is aliased to _id and rows come back newest first; wrapping the keyword in % makes
        // LIKE match it anywhere in the name.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        //查询数据库
        Cursor cursor = database.rawQuery("select id as _id,"
                        + "name from records where name like ? order by _id desc "
                , new String[]{"%" + keyword + "%"});
        if (null != cursor){
            while (cursor.moveToNext()){
                String name = cursor.getString(cursor.getColumnIndex("name"));
                historyRecords.add(name);
            }
        }
        cursor.close();
        // A new adapter is created and set on every load, with this activity passed as the
        // listener for its delete buttons.
        historyAdapter = new HistorySearchAdapter(historyRecords,this,this);
        historyListView.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Exact-match lookup that returns true when at least one row has this name.
     */
    private boolean hasRecord(String keyword){
        boolean hasRecord = false;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select id as _id,name from records where name =?",new String[]{keyword});
        if (cursor.moveToNext()){
            hasRecord = true;
        }
        cursor.close();
        return hasRecord;
    }

    //清除全部记录
    private void clearHistory() {
        // Removes every history row; the caller reloads the list afterwards.
        database = dbHelper.getWritableDatabase();
        String sql = "delete from records";
        database.execSQL(sql);
        database.close();
    }

    //历史记录中删除按钮点击的实现
    @Override
    public void historySearchDeleteClick(int position) {
        database = dbHelper.getWritableDatabase();
        // position comes from the history adapter and indexes historyRecords; the delete matches
        // by name, so every row with that name goes.
        String keyWord = historyRecords.get(position);
        String sql = "delete from records where name=?";
        database.execSQL(sql,new String[]{keyWord});
        database.close();
        // Reloading rebuilds historyRecords so positions match the table again.
        loadHistory("");
    }

}
