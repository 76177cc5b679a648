package com.evnerix.togetherlol;

import static com.evnerix.togetherlol.AppHarness.loggedInHome;
import static com.evnerix.togetherlol.AppHarness.openDiscover;
import static com.evnerix.togetherlol.AppHarness.pageList;
import static com.evnerix.togetherlol.AppHarness.row;
import static com.evnerix.togetherlol.TestMedia.clip;
import static com.evnerix.togetherlol.TestMedia.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnerix.togetherlol.activity.find.AccountPopActivity;
import com.evnerix.togetherlol.activity.find.CameraActivity;
import com.evnerix.togetherlol.activity.find.DynamicDetailsActivity;
import com.evnerix.togetherlol.activity.find.GiftPopActivity;
import com.evnerix.togetherlol.activity.message.GiftsRecordActivity;
import com.evnerix.togetherlol.activity.my.MyTidingsActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.fragment.VideoListFragment;
import com.evnerix.togetherlol.TestMedia.DeviceMedia;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.luck.picture.lib.PictureSelectorActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Publishing a post from the Discover tab (text and a picture or video chosen in the media picker, which lists the
 * device's MediaStore), and sending gifts on a post or a profile, paid in the sender's coins and listed in the gift
 * records. Seeded users (password 123456) log in as the app does; the backend stand-in lives for the whole JVM, so
 * counts and coins are compared with what the screens showed before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // room for the comments under a post's square picture
public class PostAndGiftTest {

    private static final String XIAO_LU = "13800000001";
    private static final String A_JIE = "13800000002";
    private static final String TANG_TANG = "13800000003";
    private static final String LAO_WANG = "13800000004";
    private static final String SONG_POST = "唱首歌给你听";

    @Before
    public void startAsGuest() throws Exception {
        AppHarness.backend();
        EMClient.getInstance().logout(true);
        AppConstants.needLogin = true;
        AppConstants.needStartDefault = false;
        AppConstants.defaultActivityClass = null;
        AppConstants.dynamicPublished = false;
        TestMedia.reset();
    }

    @After
    public void logOutOfChat() throws Exception {
        AppHarness.close();
    }

    // ---- the jobs ----

    @Test
    public void pictureDynamicPublishedFromTheDiscoverTabIsListedInTheFeedAndInMyDynamics() throws Exception {
        String text = "新皮肤到手" + System.nanoTime() % 100000;
        DeviceMedia.image(picture("skin.jpg"));
        Activity home = loggedInHome(XIAO_LU);
        ListView feed = openDiscover(home);

        home.findViewById(R.id.disconver_camera).performClick();
        ShadowActivity.IntentForResult toCamera = shadowOf(home).getNextStartedActivityForResult();
        CameraActivity camera = (CameraActivity) AppHarness.start(toCamera.intent);
        pick(camera, R.id.choose_image, 0);
        assertTrue(AppHarness.waitFor(() -> ((ImageView) camera.findViewById(R.id.iv_dynamic_public_img))
                .getDrawable() != null, 3000));
        ((EditText) camera.findViewById(R.id.et_dynamic)).setText(text);
        camera.findViewById(R.id.dynamicdetail_tv).performClick();

        assertTrue(AppHarness.waitFor(camera::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // the Discover tab reloads its feeds: the new post is listed under the user's name
        assertTrue(AppHarness.waitFor(() -> lists(feed, text), 8000));
        assertTrue(AppHarness.texts(row(feed, text)).contains("小鹿"));

        // and under the user's own dynamics on the "my" tab
        home.findViewById(R.id.my_layout).performClick();
        AppHarness.waitFor(() -> false, 1500);
        home.findViewById(R.id.myself_mytidings_rl).performClick();
        Activity mine = AppHarness.follow(home, 1000);
        assertEquals(MyTidingsActivity.class, mine.getClass());
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.mytidings_listview)).getRefreshableView();
        assertTrue(AppHarness.waitFor(() -> lists(list, text), 5000));
    }

    @Test
    public void giftOnAPostTakesTheCoinsAndIsShownOnThePost() throws Exception {
        Activity home = loggedInHome(LAO_WANG);
        ListView feed = openDiscover(home);
        Activity details = openDetails(home, feed, SONG_POST);
        int giftsBefore = count(((TextView) details.findViewById(R.id.tv_gift_num)).getText());

        GiftPopActivity pop = openGift(details, R.id.ll_gift);
        double coins = balance(pop);
        ((EditText) pop.findViewById(R.id.gift_num_et)).setText("2");
        pop.findViewById(R.id.btn_gift).performClick();

        assertTrue(AppHarness.waitFor(() -> balance(pop) == coins - 20, 5000));
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // the post counts the gift and lists it among its comments
        assertTrue(AppHarness.waitFor(() -> count(((TextView) details.findViewById(R.id.tv_gift_num)).getText())
                > giftsBefore, 5000));
        assertTrue(AppHarness.waitFor(() -> comments(details).contains("送了2个"), 5000));
    }

    @Test
    public void giftOnAProfileIsListedOnTheProfileAndInTheReceiversGiftRecords() throws Exception {
        Activity home = loggedInHome(A_JIE);
        ListView feed = openDiscover(home);
        Activity profile = openProfile(home, feed, SONG_POST);

        GiftPopActivity pop = openGift(profile, R.id.play_info_gift_ll);
        double coins = balance(pop);
        ((EditText) pop.findViewById(R.id.gift_num_et)).setText("1");
        pop.findViewById(R.id.btn_gift).performClick();
        assertTrue(AppHarness.waitFor(() -> balance(pop) == coins - 10, 5000));

        // the profile's gift tab lists it (shown again on a later visit)
        AppHarness.backTo(home);
        Activity again = openProfile(home, feed, SONG_POST);
        again.findViewById(R.id.rb_playinfo_gift).performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(again.findViewById(R.id.gift_recycle)).stream()
                .anyMatch(t -> t.startsWith("阿杰送了1个")), 5000));

        // the receiver logs in: the gift notice in the message tab opens the gift records, which list it
        EMClient.getInstance().logout(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE).edit().clear().commit();
        AppConstants.needLogin = true;
        Activity receiver = loggedInHome(TANG_TANG);
        receiver.findViewById(R.id.message_layout).performClick();
        String notice = "阿杰送给你1个棒棒糖";
        ListView[] conversations = new ListView[1];
        assertTrue("the message tab lists the gift notice", AppHarness.waitFor(() -> {
            conversations[0] = find(receiver.getWindow().getDecorView(), ListView.class,
                    l -> AppHarness.texts(l).contains(notice));
            return conversations[0] != null;
        }, 8000));
        ListView list = conversations[0];
        for (int c = 0; c < list.getChildCount(); c++) {
            if (AppHarness.texts(list.getChildAt(c)).contains(notice)) {
                int pos = list.getFirstVisiblePosition() + c;
                list.performItemClick(list.getChildAt(c), pos, list.getAdapter().getItemId(pos));
                break;
            }
        }
        Activity records = AppHarness.follow(receiver, 1000);
        assertEquals(GiftsRecordActivity.class, records.getClass());
        View giftList = records.findViewById(R.id.gift_record_list_view);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(giftList).contains("阿杰")
                && AppHarness.texts(giftList).contains("送了1个"), 5000));
    }

    // ---- the rules they rest on ----

    /** The publish screen takes a picture or a video of at most 60 s; a video is uploaded, then the post. */
    @Test
    public void publishNeedsAPictureOrAVideoOfAtMostSixtySeconds() throws Exception {
        String text = "五杀集锦" + System.nanoTime() % 100000;
        DeviceMedia.video(clip("long.mp4"), 61000);
        DeviceMedia.video(clip("short.mp4"), 60900);
        Activity home = loggedInHome(XIAO_LU);
        openDiscover(home);
        home.findViewById(R.id.disconver_camera).performClick();
        ShadowActivity.IntentForResult toCamera = shadowOf(home).getNextStartedActivityForResult();
        CameraActivity camera = (CameraActivity) AppHarness.start(toCamera.intent);

        // text alone is not sent
        ((EditText) camera.findViewById(R.id.et_dynamic)).setText(text);
        camera.findViewById(R.id.dynamicdetail_tv).performClick();
        assertEquals("请选择图片或者视频", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isFinishing());

        // a video of 61 s is refused, one of 60.9 s is taken
        pick(camera, R.id.choose_video, 1);
        assertEquals("视频时间不能超过60秒", ShadowToast.getTextOfLatestToast());
        AppHarness.waitFor(() -> false, 1100);
        pick(camera, R.id.choose_video, 0);
        camera.findViewById(R.id.dynamicdetail_tv).performClick();

        assertTrue("the video post is sent after the video upload", AppHarness.waitFor(camera::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        home.findViewById(R.id.rb_video).performClick();
        ListView videos = pageList(home, VideoListFragment.class);
        assertTrue(AppHarness.waitFor(() -> lists(videos, text), 8000));
    }

    /** Count and coins: an empty count is asked for, too few coins lead to the top-up prompt and take nothing. */
    @Test
    public void giftNeedsACountAndEnoughCoins() throws Exception {
        Activity home = loggedInHome(TANG_TANG);
        ListView feed = openDiscover(home);
        Activity profile = openProfile(home, feed, "上分成功");
        GiftPopActivity pop = openGift(profile, R.id.play_info_gift_ll);
        double coins = balance(pop);

        pop.findViewById(R.id.btn_gift).performClick();
        assertEquals("请输入礼物数量", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.gift_num_et)).setText("05");
        assertEquals("", ((EditText) pop.findViewById(R.id.gift_num_et)).getText().toString());
        assertEquals("首位不能为0", ShadowToast.getTextOfLatestToast());

        AppHarness.waitFor(() -> false, 1100);
        ((EditText) pop.findViewById(R.id.gift_num_et)).setText(String.valueOf((int) (coins / 10) + 1));
        pop.findViewById(R.id.btn_gift).performClick();
        assertTrue(pop.isFinishing());
        Intent topUp = shadowOf(pop).getNextStartedActivity();
        assertEquals(AccountPopActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals(coins, topUp.getDoubleExtra("balance", -1), 0);
        AppHarness.start(topUp);
        AppHarness.backTo(profile);

        GiftPopActivity next = openGift(profile, R.id.play_info_gift_ll);
        assertEquals(coins, balance(next), 0);
    }

    /** The popup starts with the first gift chosen; a tapped gift is the one chosen, sent and paid for. */
    @Test
    public void theChosenGiftIsShownChosenAndIsTheOnePaidFor() throws Exception {
        Activity home = loggedInHome(LAO_WANG);
        ListView feed = openDiscover(home);
        Activity profile = openProfile(home, feed, "上分成功");
        GiftPopActivity pop = openGift(profile, R.id.play_info_gift_ll);
        double coins = balance(pop);
        RecyclerView grid = pop.findViewById(R.id.recycle_gift);
        assertTrue(AppHarness.waitFor(() -> grid.getChildCount() == 4, 3000));
        assertEquals("only the first gift is shown chosen", List.of(true, false, false, false), chosen(grid));

        grid.getChildAt(1).findViewById(R.id.ll_room_gift).performClick();
        AppHarness.waitFor(() -> false, 200);
        assertEquals(List.of(false, true, false, false), chosen(grid));
        ((EditText) pop.findViewById(R.id.gift_num_et)).setText("1");
        pop.findViewById(R.id.btn_gift).performClick();
        assertTrue(AppHarness.waitFor(() -> balance(pop) == coins - 20, 5000));
    }

    /** The publish screen opens with the WeChat Moments share on, as the publish will share there. */
    @Test
    public void publishScreenShowsTheMomentsShareItWillDo() throws Exception {
        Activity home = loggedInHome(XIAO_LU);
        openDiscover(home);
        home.findViewById(R.id.disconver_camera).performClick();
        Activity camera = AppHarness.start(shadowOf(home).getNextStartedActivityForResult().intent);
        assertTrue(((CompoundButton) camera.findViewById(R.id.tb_friendcircle)).isChecked());
        for (int other : new int[]{R.id.tb_weixin, R.id.tb_qq, R.id.tb_qzone}) {
            assertFalse(((CompoundButton) camera.findViewById(other)).isChecked());
        }
    }

    /** A gift on a post is told to its author through the chat: the Discover tab shows the unread strip. */
    @Test
    public void giftOnAPostShowsTheUnreadStripOnTheAuthorsDiscoverTab() throws Exception {
        Activity home = loggedInHome(LAO_WANG);
        GiftPopActivity pop = openGift(openDetails(home, openDiscover(home), SONG_POST), R.id.ll_gift);
        double coins = balance(pop);
        ((EditText) pop.findViewById(R.id.gift_num_et)).setText("1");
        pop.findViewById(R.id.btn_gift).performClick();
        assertTrue(AppHarness.waitFor(() -> balance(pop) == coins - 10, 5000));
        // the author's phone: a fresh start, logged out
        EMClient.getInstance().logout(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE).edit().clear().commit();
        AppConstants.needLogin = true;
        AppConstants.unreadMsgCount = 0;

        Activity author = loggedInHome(TANG_TANG);
        openDiscover(author);
        View strip = author.findViewById(R.id.unread_notify_ll);
        assertTrue(AppHarness.waitFor(() -> strip.getVisibility() == View.VISIBLE, 8000));
        assertTrue(AppConstants.unreadMsgCount >= 1);
        assertEquals("查看" + AppConstants.unreadMsgCount + "条消息",
                ((TextView) author.findViewById(R.id.unread_notify_num_tv)).getText().toString());
    }

    /** A gift sent from a post's row in the Nearby feed goes to that post, as from the other feeds. */
    @Test
    public void giftFromANearbyFeedRowIsCountedOnThePost() throws Exception {
        Activity home = loggedInHome(LAO_WANG);
        ListView feed = openDiscover(home);
        Activity details = openDetails(home, feed, SONG_POST);
        int giftsBefore = count(((TextView) details.findViewById(R.id.tv_gift_num)).getText());
        details.findViewById(R.id.dynamicdetails_back_image).performClick();

        row(feed, SONG_POST).findViewById(R.id.disconver_gift_layout).performClick();
        GiftPopActivity pop = giftPop(home);
        double coins = balance(pop);
        ((EditText) pop.findViewById(R.id.gift_num_et)).setText("1");
        pop.findViewById(R.id.btn_gift).performClick();
        assertTrue(AppHarness.waitFor(() -> balance(pop) == coins - 10, 5000));

        AppHarness.backTo(home);
        Activity after = openDetails(home, feed, SONG_POST);
        assertTrue(count(((TextView) after.findViewById(R.id.tv_gift_num)).getText()) > giftsBefore);
    }

    // ---- the app's own paths ----

    /** Whether one of the list's rows shows the text. */
    private static boolean lists(ListView list, String text) {
        for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
            if (AppHarness.texts(list.getAdapter().getView(pos, null, list)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the post's row and opens the details screen it asks for, once it shows the post. */
    private Activity openDetails(Activity home, ListView feed, String post) throws Exception {
        View row = row(feed, post);
        row.findViewById(R.id.detail).performClick();
        Activity details = AppHarness.follow(home, 1000);
        assertEquals(DynamicDetailsActivity.class, details.getClass());
        View header = details.findViewById(R.id.dynamiclistview);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(header).contains(post), 10000));
        return details;
    }

    /** Taps the author's picture on the post's row: the author's profile, once it shows the author. */
    private Activity openProfile(Activity home, ListView feed, String post) throws Exception {
        View row = row(feed, post);
        row.findViewById(R.id.disconver_item_head).performClick();
        Activity profile = AppHarness.follow(home, 1000);
        assertEquals(PlayerInfoActivity.class, profile.getClass());
        AppHarness.waitFor(() -> false, 1500);
        return profile;
    }

    /** Taps the publish screen's picture, the popup's choice, then the picker's item at the position. */
    private void pick(CameraActivity camera, int choice, int position) throws Exception {
        camera.findViewById(R.id.iv_dynamic_public_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(choice).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        TestMedia.choose(toPicker, position);
    }

    /** Taps the view that sends a gift: the gift popup, once it shows the sender's coins. */
    private static GiftPopActivity openGift(Activity from, int view) throws Exception {
        from.findViewById(view).performClick();
        return giftPop(from);
    }

    private static GiftPopActivity giftPop(Activity from) throws Exception {
        GiftPopActivity pop = (GiftPopActivity) AppHarness.follow(from, 1000);
        assertTrue(AppHarness.waitFor(() -> !Double.isNaN(balance(pop)), 5000));
        return pop;
    }

    /** The coins the gift popup shows. */
    private static double balance(GiftPopActivity pop) {
        String shown = ((TextView) pop.findViewById(R.id.et_extra)).getText().toString();
        return shown.isEmpty() ? Double.NaN : Double.parseDouble(shown);
    }

    /** Which gift cells show the chosen background. */
    private static List<Boolean> chosen(RecyclerView grid) {
        List<Boolean> chosen = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            chosen.add(grid.getChildAt(i).findViewById(R.id.ll_room_gift).getBackground() != null);
        }
        return chosen;
    }

    /** The texts of the details' comment rows (the list's rows after its header). */
    private static List<String> comments(Activity details) {
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.dynamiclistview)).getRefreshableView();
        List<String> texts = new ArrayList<>();
        for (int c = 0; c < list.getChildCount(); c++) {
            if (list.getFirstVisiblePosition() + c >= list.getHeaderViewsCount()) {
                texts.addAll(AppHarness.texts(list.getChildAt(c)));
            }
        }
        return texts;
    }

    private static int count(CharSequence text) {
        String s = text.toString();
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE && test.test((T) view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
