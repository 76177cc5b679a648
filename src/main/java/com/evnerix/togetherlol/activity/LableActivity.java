/*
 * Lets the user pick personal tags from server-defined categories, then saves them and moves on to
 * the hobbies screen. onCreate reads sex and key from the "tt" preferences, builds the list with a
 * header, binds TagListAdapter to systemTags and calls loadTags, which fills systemTags and marks
 * the tags the user already owns. The adapter reports taps to onTagSelect, which toggles a tag's
 * check flag within the category's maxNum. The sure button gathers checked tags per category,
 * posts them as JSON, and on success opens HobbiesActivity carrying the taste lists that loadTags
 * stored. Every tag lookup uses the woman lists when sex is 0 and the man lists when sex is 1.
 */
package com.evnerix.togetherlol.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.my.EditPersonActivity;
import com.evnerix.togetherlol.adapter.TagListAdapter;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.bean.ChooseLableBean;
import com.evnerix.togetherlol.bean.LableBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.event.EditLableEvent;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.PreferenceListStore;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LableActivity extends BaseActivity implements View.OnClickListener, TagListAdapter.OnTagSelectListener {
    /**
     * Equals the value 1 that the man branches compare sex against; sex 0 selects the woman lists
     * instead.
     */
    public static final int SEX_MAN = 1;
    private TextView sureButton;
    private TextView cancelButton;
    private ImageView ivBack;
    private View headView;
    private ListView listView;
    private TagListAdapter adapter;
    private SharedPreferences prefs;
    /**
     * Read once in onCreate with -1 as default; any value other than 0 or 1 makes loadTags mark
     * nothing, onTagSelect change nothing and the sure button post with no chosen categories.
     */
    private int sex;
    /**
     * User key from preferences, defaulting to an empty string; it is sent as a query parameter in
     * loadTags and as the key field of the save request.
     */
    private String key;
    /**
     * Shared with the adapter: loadTags appends categories, and onTagSelect and the sure button
     * read and change the Tag check flags in place, so the adapter shows each change after
     * notifyDataSetChanged.
     */
    private List<LableBean.InfoBean.SystemTagListBean> systemTags = new ArrayList<>();
    /**
     * Tag list of the category last touched in onTagSelect; it stays null until a tap happens
     * while sex is 0 or 1.
     */
    private List<LableBean.InfoBean.SystemTagListBean.Tag> currentTags;
    private String TAG = "LableActivity";
    /**
     * Rebuilt on every sure tap; holds one entry per category that has at least one checked tag.
     */
    private List<ChooseLableBean> chosenLables = new ArrayList<>();
    /**
     * JSON of chosenLables that the save request sends and that, after a successful save from the
     * edit-profile flow, is carried by the EditLableEvent.
     */
    private String tagJson;
    /**
     * Intent extra naming the calling screen; cancel uses it to choose where to return, and it is
     * forwarded to HobbiesActivity.
     */
    private String where;
    /**
     * Raw manTasteList or womanTasteList string from the server, stored by loadTags and passed to
     * HobbiesActivity; null until loadTags succeeds.
     */
    private String tasteList;
    /**
     * Raw userTasteList string from loadTags, passed on as the myTasteArrayStr extra.
     */
    private String myTasteList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lable);
        // Preferences are read before the views and the request are set up, since loadTags builds
        // its URL from key and its tag matching depends on sex.
        prefs = getSharedPreferences("tt", 0);
        sex = prefs.getInt(AppConstants.KEY_SEX, -1);
        key = prefs.getString("key", "");
        where = getIntent().getStringExtra("where");
        // Runs first because bindListeners and initAdapter use the views it looks up.
        initViews();
        bindListeners();
        // The adapter must exist before loadTags runs, because its result callback calls
        // adapter.notifyDataSetChanged.
        initAdapter();
        loadTags();
    }

    /**
     * 绑定标签列表的适配器
     */
    private void initAdapter() {
        // The adapter is given the same systemTags list object, which loadTags only appends to, so
        // filling it and calling notifyDataSetChanged is enough to show the data.
        adapter = new TagListAdapter(this, systemTags, this);
        listView.setAdapter(adapter);
    }

    /**
     * 加载系统标签和自己已选的标签
     */
    private void loadTags() {
        // The key travels as a query parameter; the log on the next line cuts the URL at '?' so
        // only the path is written.
        String url = "https://api.tagservice.example/dataapi/cg/user/tag/systemTag?key=" + key;
        Log.i(TAG, "getData: url:" + url.substring(0, url.indexOf('?')));
        // Sends a GET; the StringCallback receives the response body as text.
        HttpClient.getInstance().get(this, url, new HttpClient.StringCallback() {
            @Override
            public void onResponse(String result) {
                Log.i(TAG, "getString: result: " + result);
                try {
                    JSONObject jsobj = new JSONObject(result);
                    // A response without "ret" is ignored; ret 0 means success, and any other
                    // value shows the server's msg when one is present.
                    if (jsobj.has("ret")) {
                        int ret = jsobj.getInt("ret");
                        if (ret == 0) {
                            if (jsobj.has("info")) {
                                JSONObject info = jsobj.getJSONObject("info");
                                //系统标签
                                if (info.has("systemTagList")) {
                                    JSONArray systemTagList = info.getJSONArray("systemTagList");
                                    // Each category object becomes one SystemTagListBean; fields
                                    // absent from the JSON are left unset on the bean.
                                    for (int i = 0; i < systemTagList.length(); i++) {
                                        LableBean.InfoBean.SystemTagListBean systemTagListBean = new LableBean.InfoBean.SystemTagListBean();
                                        JSONObject tagList = systemTagList.getJSONObject(i);
                                        if (tagList.has("id")) {
                                            systemTagListBean.setId(tagList.getInt("id"));
                                        }
                                        if (tagList.has("maxNum")) {
                                            systemTagListBean.setMaxNum(tagList.getInt("maxNum"));
                                        }
                                        if (tagList.has("name")) {
                                            systemTagListBean.setName(tagList.getString("name"));
                                        }
                                        if (tagList.has("manTagList")) {
                                            List<LableBean.InfoBean.SystemTagListBean.Tag> manTagList = new ArrayList<>();
                                            JSONArray manTags = tagList.getJSONArray("manTagList");
                                            for (int j = 0; j < manTags.length(); j++) {
                                                String tags = manTags.getString(j);
                                                // Every tag starts unchecked; the userTagList pass
                                                // below sets the flags for tags the user already
                                                // owns.
                                                LableBean.InfoBean.SystemTagListBean.Tag tag = new LableBean.InfoBean.SystemTagListBean.Tag(tags, false);
                                                manTagList.add(tag);
                                            }
                                            systemTagListBean.setManTagList(manTagList);
                                        }
                                        if (tagList.has("womanTagList")) {
                                            List<LableBean.InfoBean.SystemTagListBean.Tag> womanTagList = new ArrayList<>();
                                            JSONArray womanTags = tagList.getJSONArray("womanTagList");
                                            for (int j = 0; j < womanTags.length(); j++) {
                                                String tags = womanTags.getString(j);
                                                LableBean.InfoBean.SystemTagListBean.Tag tag = new LableBean.InfoBean.SystemTagListBean.Tag(tags, false);
                                                womanTagList.add(tag);
                                            }
                                            systemTagListBean.setWomanTagList(womanTagList);
                                        }
                                        // Appended to the list shared with the adapter, in server
                                        // order.
                                        systemTags.add(systemTagListBean);
                                    }
                                }
                                //自己标签
                                if (info.has("userTagList")) {
                                    // Category name of the current user entry; it is declared
                                    // outside the loop, so an entry without "name" is matched with
                                    // the previous entry's name, and while it is null no category
                                    // name equals it, so nothing is checked.
                                    String name = null;
                                    JSONArray userTagList = info.getJSONArray("userTagList");
                                    for (int k = 0; k < userTagList.length(); k++) {
                                        JSONObject user = userTagList.getJSONObject(k);
                                        if (user.has("name")) {
                                            name = user.getString("name");
                                            Log.i(TAG, "getString: 自己标签name: " + name);
                                        }
                                        if (user.has("userTagList")) {
                                            List<String> list = new ArrayList<>();
                                            JSONArray userTagLists = user.getJSONArray("userTagList");
                                            for (int j = 0; j < userTagLists.length(); j++) {
                                                String tag = userTagLists.getString(j);
                                                // Each owned tag string is compared against every
                                                // category, and a tag is checked only when both the
                                                // tag text and the category name match. Example: an
                                                // entry named "A" with tag "x" checks "x" under
                                                // category "A" but leaves an "x" under category "B"
                                                // unchecked.
                                                for (int i = 0; i < systemTags.size(); i++) {
                                                    if (sex == 0) {
                                                        List<LableBean.InfoBean.SystemTagListBean.Tag> womanTagList = systemTags.get(i).getWomanTagList();
                                                        for (int l = 0; l < womanTagList.size(); l++) {
                                                            if (womanTagList.get(l).getTagName().equals(tag) && systemTags.get(i).getName().equals(name)) {
                                                                womanTagList.get(l).setCheck(true);
                                                            }
                                                        }

                                                    } else if (sex == 1) {
                                                        List<LableBean.InfoBean.SystemTagListBean.Tag> manTagList = systemTags.get(i).getManTagList();
                                                        for (int l = 0; l < manTagList.size(); l++) {
                                                            if (manTagList.get(l).getTagName().equals(tag) && systemTags.get(i).getName().equals(name)) {
                                                                manTagList.get(l).setCheck(true);
                                                            }
                                                        }
                                                    }

                                                }
                                                Log.i(TAG, "getString: 自己标签内容: " + tag);
                                                list.add(tag);
                                            }
                                        }
                                    }
                                }
                                // Called after both passes so the list redraws once, with
                                // categories and preset checks together.
                                adapter.notifyDataSetChanged();
                                // Only the taste list for the user's sex is kept; with any other
                                // sex value tasteList stays null and HobbiesActivity gets no
                                // tasteArrayStr extra.
                                if (sex == 1) {
                                    if (info.has("manTasteList")) {
                                        tasteList = info.getString("manTasteList");
                                        Log.i(TAG, "getString: man: " + tasteList);
                                    }
                                }
                                if (sex == 0) {
                                    if (info.has("womanTasteList")) {
                                        tasteList = info.getString("womanTasteList");
                                        Log.i(TAG, "getString:  woman: " + tasteList);
                                    }
                                }
                                // Kept as the raw string, not parsed, and forwarded unchanged.
                                if (info.has("userTasteList")) {
                                    myTasteList = info.getString("userTasteList");
                                }

                            }
                        } else {
                            if (jsobj.has("msg")) {
                                String msg = jsobj.getString("msg");
                                ToastUtil.show(LableActivity.this, msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    ToastUtil.show(LableActivity.this, "标签数据加载失败");
                }

            }
        });
    }

    private void bindListeners() {
        // All three clickable views go to onClick, which dispatches on the view id.
        ivBack.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.lable_iv_back);
        listView = (ListView) findViewById(R.id.lable_listview);
        // Inflated without a parent so that it can be attached as a list header.
        headView = View.inflate(this, R.layout.lable_headview, null);
        // The header is added here, before initAdapter sets the adapter. Older Android
        // versions throw if a header is added after the adapter.
        listView.addHeaderView(headView);
        sureButton = (TextView) findViewById(R.id.lable_sure);
        cancelButton = (TextView) findViewById(R.id.lable_cancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back only closes the screen with the exit animation, returning to whatever is
            // beneath it.
            case R.id.lable_iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            // Cancel discards the selection and opens a screen chosen by where; with any other
            // where value it only closes this one.
            case R.id.lable_cancel:
                if ("FillInformationActivity".equals(where)) {
                    // needStartDefault is cleared right after use, so the default activity starts
                    // only once and later cancels from the fill-information flow go to
                    // HomeActivity.
                    if (AppConstants.needStartDefault) {
                        AppConstants.startDefaultActivity(this);
                        AppConstants.needStartDefault = false;
                    } else {
                        startActivity(new Intent(this, HomeActivity.class));
                    }
                } else if ("EditPersonActivity".equals(where)) {
                    startActivity(new Intent(this, EditPersonActivity.class));
                }
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.lable_sure:
                // Cleared first so that entries from a tap aborted by an over-limit category are
                // not carried into this one.
                chosenLables.clear();
                Log.i(TAG, "onClick: sex: " + sex);
                //女
                if (sex == 0) {
                    for (int i = 0; i < systemTags.size(); i++) {
                        ChooseLableBean bean = new ChooseLableBean();
                        //小类名字
                        String name = systemTags.get(i).getName();
                        bean.setName(name);
                        //最大数量
                        int maxNum = systemTags.get(i).getMaxNum();
                        bean.setMaxNum(maxNum);
                        List<LableBean.InfoBean.SystemTagListBean.Tag> womanTagList = systemTags.get(i).getWomanTagList();
                        List<String> userTagList = new ArrayList<String>();
                        // Collects the names of checked tags in list order.
                        for (int j = 0; j < womanTagList.size(); j++) {
                            if (womanTagList.get(j).isCheck()) {
                                userTagList.add(womanTagList.get(j).getTagName());
                                Log.i(TAG, "onClick: nv----" + userTagList.toString());
                            }
                        }
                        // Categories with no checked tag are left out of chosenLables entirely.
                        if (userTagList.size() != 0) {
                            bean.setUserTagList(userTagList);
                            // maxNum 0 means no limit. Example: maxNum 2 with three checked tags
                            // shows the over-limit toast and returns, so no request is sent.
                            if (maxNum != 0 && userTagList.size() > maxNum) {
                                ToastUtil.show(this, name + "数量超出上限");
                                return;
                            } else {
                                chosenLables.add(bean);
                            }
                        }
                    }
                }
                //男
                else if (sex == 1) {
                    // Same steps as the woman branch, reading the man tag lists.
                    for (int i = 0; i < systemTags.size(); i++) {
                        ChooseLableBean bean = new ChooseLableBean();
                        //小类名字
                        String name = systemTags.get(i).getName();
                        bean.setName(name);
                        //最大数量
                        int maxNum = systemTags.get(i).getMaxNum();
                        bean.setMaxNum(maxNum);
                        List<LableBean.InfoBean.SystemTagListBean.Tag> manTagList = systemTags.get(i).getManTagList();
                        List<String> userTagList = new ArrayList<String>();
                        for (int j = 0; j < manTagList.size(); j++) {
                            if (manTagList.get(j).isCheck()) {
                                userTagList.add(manTagList.get(j).getTagName());
                                Log.i(TAG, "onClick: nan----" + userTagList.toString());
                            }
                        }
                        if (userTagList.size() != 0) {
                            bean.setUserTagList(userTagList);
                            if (maxNum != 0 && userTagList.size() > maxNum) {
                                ToastUtil.show(this, name + "数量超出上限");
                                return;
                            } else {
                                chosenLables.add(bean);
                            }
                        }
                    }
                }
                Log.i(TAG, "onClick: chooses: " + chosenLables.toString());
                //把选中的标签转成json发送给服务器
                tagJson = new PreferenceListStore().toJson(chosenLables);
                Log.i(TAG, "onClick: tagjson: " + tagJson);
                String url = "https://api.tagservice.example/dataapi/cg/user/userTag";
                Log.i(TAG, "onClick: url: " + url);
                //key   tag
                Map<String, String> map = new HashMap<>();
                map.put("key", key);
                // A null result from toJson is sent as an empty string, so the tag field is
                // always present.
                if (tagJson == null) {
                    tagJson = "";
                }
                map.put("tag", tagJson);
                Log.i(TAG, "onClick: map: tag=" + tagJson);
                // Posts the form; each UI step below is wrapped in runOnUiThread so it runs on the
                // main thread whichever thread delivers the response.
                HttpClient.getInstance().post(url, map, new HttpClient.StringCallback() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsObj = new JSONObject(result);
                            if (jsObj.has("ret")) {
                                int ret = jsObj.getInt("ret");
                                // ret 0 means the tags were saved; any other value shows the
                                // server's msg, and a response without ret does nothing.
                                if (ret == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //给服务器的post发送成功跳转
                                            Intent intent = new Intent(LableActivity.this, HobbiesActivity.class);
                                            // Taste extras are added only when non-empty; if
                                            // loadTags has not finished or has failed,
                                            // HobbiesActivity is started without them.
                                            if (tasteList != null && !"".equals(tasteList)) {
                                                intent.putExtra("tasteArrayStr", tasteList);
                                            }
                                            if (myTasteList != null && !"".equals(myTasteList)) {
                                                intent.putExtra("myTasteArrayStr", myTasteList);
                                            }
                                            intent.putExtra("where", where);
                                            startActivity(intent);
                                            // Only the edit-profile flow is notified, through an
                                            // EditLableEvent built with the value 1 and the JSON
                                            // that was sent.
                                            if ("EditPersonActivity".equals(where)) {
                                                EventBus.getDefault().post(new EditLableEvent(1, tagJson));
                                            }
                                        }
                                    });
                                } else {
                                    if (jsObj.has("msg")) {
                                        final String msg = jsObj.getString("msg");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.show(LableActivity.this, msg);
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // An unparseable save response shows a save-failed toast on the main
                            // thread.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(LableActivity.this, "保存失败");
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    /**
     * Called by the adapter when a tag is tapped: pos is the category index in systemTags,
     * position is the tag index inside it, and b is the requested check state.
     */
    @Override
    public void onTagSelect(int pos, int position, boolean b) {
        if (sex == 0) {
            Log.i(TAG, "onChooseLable: 小类" + systemTags.get(pos).getWomanTagList().get(position).getTagName());
            currentTags = systemTags.get(pos).getWomanTagList();
        } else if (sex == 1) {
            Log.i(TAG, "onChooseLable: 小类" + systemTags.get(pos).getManTagList().get(position).getTagName());
            currentTags = systemTags.get(pos).getManTagList();
        }
        if (currentTags != null) {
            //计算数量超出上限的情况，不能选择
            int i = 0;
            int nums = 0;
            // Counts tags already checked in the category, then adjusts by one for the requested
            // change.
            for (; i < currentTags.size(); i++) {
                if (currentTags.get(i).isCheck()) {
                    nums++;
                }
            }
            // Example: maxNum 3 with three checked tags and b true gives nums 4, over the limit,
            // so the toast shows and the flag is not set; unchecking from three gives nums 2,
            // which passes.
            if (b) {
                nums++;
            } else {
                nums--;
            }
            // A maxNum of 0 disables the limit for that category.
            if (nums > systemTags.get(pos).getMaxNum() && systemTags.get(pos).getMaxNum() != 0) {
                ToastUtil.show(LableActivity.this, "最多选" + systemTags.get(pos).getMaxNum());
            } else {
                currentTags.get(position).setCheck(b);
                // Only the Tag flag changes here; the list redraws through notifyDataSetChanged.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
