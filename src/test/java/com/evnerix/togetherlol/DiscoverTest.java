/*
 * Robolectric tests that drive the home screen's Discover tab with real taps against the running
 * backend. Each test logs in through AppHarness, opens the feed, and then opens a post's details
 * activity to check like counts, comments and paging. Tests that need extra data create posts and
 * comments with direct backend GET calls under a second account's key, and delete those posts in
 * finally blocks. Helpers read counts and comment texts back from the rendered views, and a label
 * without digits counts as zero. Every test resets the login flags before it runs and closes the
 * harness after.
 */
package com.evnerix.togetherlol;

import static com.evnerix.togetherlol.AppHarness.loggedInHome;
import static com.evnerix.togetherlol.AppHarness.openDiscover;
import static com.evnerix.togetherlol.AppHarness.pageList;
import static com.evnerix.togetherlol.AppHarness.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnerix.togetherlol.activity.LoginActivity;
import com.evnerix.togetherlol.activity.find.DynamicDetailsActivity;
import com.evnerix.togetherlol.activity.imageBrowser.ImagePagerActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.fragment.VideoListFragment;
import com.evnerix.togetherlol.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltedex.smc.sdk.utils.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's Discover tab: its start page (Nearby) lists the backend's posts, and from a post the user opens
 * its details, likes it and comments on it. The seeded user 13800000001 (小鹿, 上海) logs in as the app does.
 * The backend stand-in lives for the whole JVM, so counts are compared with what the screen showed before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // room for the comments under a post's square picture
public class DiscoverTest {

    /**
     * row(feed, text) finds a feed row by its exact text, so these strings must match the seeded
     * posts as the backend stores them.
     */
    private static final String OWN_POST = "今晚八点开黑，来人！";
    private static final String VIDEO_POST = "上分成功";
    private static final String SONG_POST = "唱首歌给你听";

    /**
     * Runs before each test so that the app requires a login and has no default activity; a flag
     * left set by an earlier test would otherwise change where the launch leads.
     */
    @Before
    public void startAsGuest() {
        AppConstants.needLogin = true;
        AppConstants.needStartDefault = false;
        AppConstants.defaultActivityClass = null;
    }

    /**
     * Closing the harness after each test lets the next test start from a fresh launch.
     */
    @After
    public void tearDown() throws Exception {
        AppHarness.close();
    }

    // ---- the jobs ----

    @Test
    public void discoverTabListsTheBackendsPosts() throws Exception {
        Activity home = loggedInHome("13800000001");
        ListView feed = openDiscover(home);

        // texts gathers every text in the row, so each contains check below matches one whole
        // label, not a substring of it.
        List<String> own = AppHarness.texts(row(feed, OWN_POST));
        List<String> video = AppHarness.texts(row(feed, VIDEO_POST));
        List<String> song = AppHarness.texts(row(feed, SONG_POST));
        assertTrue(own.toString(), own.contains("小鹿"));
        assertTrue(video.toString(), video.contains("阿杰"));
        // an author in the user's own city shows the distance, one elsewhere shows the city
        assertTrue(video.toString(), video.contains("1.5km"));
        assertTrue(song.toString(), song.contains("糖糖") && song.contains("北京"));
        // the empty-feed message stays hidden while posts are listed
        assertFalse(AppHarness.texts(home.getWindow().getDecorView()).contains("附近还没有人发动态呢"));
    }

    @Test
    public void likeAndCommentOnAPostAreStoredAndShownInItsDetails() throws Exception {
        Activity home = loggedInHome("13800000001");
        ListView feed = openDiscover(home);
        // The nanoTime suffix makes the comment unique, because the backend keeps comments from
        // earlier tests and a fixed text could match an old one.
        String comment = "好听！" + System.nanoTime();

        Activity details = openDetails(home, feed, SONG_POST);
        // The baseline is read from the screen, because earlier tests in the same JVM may already
        // have changed this post's likes.
        int likes = likeCount(details);
        details.findViewById(R.id.ll_appraise).performClick();
        // waitFor polls the condition for up to 5000 ms, because the like goes through the backend
        // and the count updates asynchronously.
        assertTrue(AppHarness.waitFor(() -> likeCount(details) == likes + 1, 5000));
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
        sendComment(details, comment);
        assertTrue(AppHarness.waitFor(() -> comments(details).contains(comment), 5000));
        // Destroying the details first means the second open must load the like and the comment
        // from the backend, not from the old screen.
        close(details);

        Activity again = openDetails(home, feed, SONG_POST);
        // The count is exactly one above the baseline, which shows that the like was stored and
        // not only drawn.
        assertEquals(likes + 1, likeCount(again));
        assertTrue(AppHarness.waitFor(() -> comments(again).contains(comment), 5000));
        close(again);
    }

    // ---- the rules they rest on ----

    @Test
    public void firstPullUpOnEssenceBringsItsSecondPage() throws Exception {
        // 阿杰's phone posts 21 posts that three comments each make essence: more than the first page's 20
        String key = AppHarness.get("/sso/sw/login?userName=13800000002&password=" + MD5Util.encryptMD5("123456"))
                .getAsJsonObject("info").get("key").getAsString();
        // The ids are kept so that the finally block can delete every created post, even when an
        // assertion fails partway through.
        List<Integer> posts = new ArrayList<>();
        // Each of the 21 posts gets 3 comments. With a first page of 20, at least one of them can
        // only arrive with the second page.
        for (int i = 0; i < 21; i++) {
            int did = AppHarness.get("/uploadapi/servlet/upload/adddy?key=" + key + "&dynamic=essence" + i)
                    .getAsJsonObject("info").get("dynamicId").getAsInt();
            posts.add(did);
            for (int c = 0; c < 3; c++) {
                AppHarness.get("/dataapi/cg/dynamic/add/comment?key=" + key + "&dynamicId=" + did + "&comment=c" + c);
            }
        }
        try {
            Activity home = loggedInHome("13800000001");
            openDiscover(home);
            home.findViewById(R.id.rb_essence).performClick();
            PullToRefreshListView essence = home.findViewById(R.id.disconver_listview_essence);
            ListView list = essence.getRefreshableView();
            // Header rows are subtracted so that only post rows count toward the 20 of a full
            // first page.
            assertTrue(AppHarness.waitFor(() -> list.getCount() - list.getHeaderViewsCount() >= 20, 8000));
            // The raw count, headers included, is kept because the next check also compares raw
            // counts.
            int firstPage = list.getCount();
            // PULL_FROM_END simulates the pull up at the list's end that loads the next page; the
            // assertion requires the pull to have started.
            assertTrue(essence.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END));
            assertTrue(AppHarness.waitFor(() -> list.getCount() > firstPage, 5000));
        } finally {
            for (int did : posts) {
                AppHarness.get("/dataapi/cg/dynamic/del/dynamic?key=" + key + "&dynamicId=" + did);
            }
        }
    }

    @Test
    public void firstPullUpOnAPostsCommentsBringsTheirSecondPage() throws Exception {
        // 阿杰's phone posts and comments on it 21 times: one more than the first page's 20
        String key = AppHarness.get("/sso/sw/login?userName=13800000002&password=" + MD5Util.encryptMD5("123456"))
                .getAsJsonObject("info").get("key").getAsString();
        // The remainder keeps the text short (at most five digits after the word) while still
        // varying it between runs, so the row found is this post.
        String post = "comments" + System.nanoTime() % 100000;
        int did = AppHarness.get("/uploadapi/servlet/upload/adddy?key=" + key + "&dynamic=" + post)
                .getAsJsonObject("info").get("dynamicId").getAsInt();
        try {
            // There are 21 comments: a full first page of 20 and exactly one more for the second
            // page.
            for (int c = 0; c < 21; c++) {
                AppHarness.get("/dataapi/cg/dynamic/add/comment?key=" + key + "&dynamicId=" + did + "&comment=c" + c);
            }
            Activity home = loggedInHome("13800000001");
            Activity details = openDetails(home, openDiscover(home), post);
            PullToRefreshListView comments = details.findViewById(R.id.dynamiclistview);
            ListView list = comments.getRefreshableView();
            // Here the count must be exactly 20 rather than at least 20, because the post is new
            // and holds only these comments.
            assertTrue(AppHarness.waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 20, 8000));
            assertTrue(comments.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END));
            assertTrue(AppHarness.waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 21, 5000));
        } finally {
            // The post is deleted even when an assertion fails, so its comments never reach later
            // tests' feeds.
            AppHarness.get("/dataapi/cg/dynamic/del/dynamic?key=" + key + "&dynamicId=" + did);
        }
    }

    @Test
    public void guestTappingTheDiscoverTabIsSentToLogin() throws Exception {
        // The app is launched without a login and followed to the home screen, so the user is a
        // guest.
        Activity home = AppHarness.follow(AppHarness.launch(), 6000);
        home.findViewById(R.id.find_layout).performClick();
        // Idling runs the work posted by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A null nearby list shows that the Discover tab's content was never shown to the guest.
        assertNull(home.findViewById(R.id.disconver_listview_nearby));
    }

    @Test
    public void secondTapOnLikeTakesTheFirstBack() throws Exception {
        Activity home = loggedInHome("13800000001");
        ListView feed = openDiscover(home);

        Activity details = openDetails(home, feed, OWN_POST);
        int likes = likeCount(details);
        details.findViewById(R.id.ll_appraise).performClick();
        // Any change is accepted here, so the first tap may move the count either way. The second
        // tap must then restore the baseline.
        assertTrue(AppHarness.waitFor(() -> likeCount(details) != likes, 5000));
        details.findViewById(R.id.ll_appraise).performClick();
        assertTrue(AppHarness.waitFor(() -> likeCount(details) == likes, 5000));
        close(details);

        Activity again = openDetails(home, feed, OWN_POST);
        // Reopening reads the count from the backend, so the two taps must have cancelled out
        // there too, not only on screen.
        assertEquals(likes, likeCount(again));
        close(again);
    }

    @Test
    public void blankCommentIsNotSent() throws Exception {
        Activity home = loggedInHome("13800000001");
        ListView feed = openDiscover(home);

        Activity details = openDetails(home, feed, VIDEO_POST);
        ((EditText) details.findViewById(R.id.et_dyamic_comment)).setText("   ");
        details.findViewById(R.id.iv_comment_send).performClick();

        // The whitespace-only text is refused with a toast.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // a sent comment shows the sending dialog until the backend answers
        Dialog latest = ShadowDialog.getLatestDialog();
        // The check passes only if the latest dialog is not a showing LoadingDialog, which means
        // no send was started.
        assertFalse(latest instanceof LoadingDialog && latest.isShowing());
        close(details);
    }

    @Test
    public void feedRowTakesBackTheCommentOnceAfterTheDetailsStoppedTwice() throws Exception {
        Activity home = loggedInHome("13800000001");
        ListView feed = openDiscover(home);
        // The feed row's count is read before commenting; the check at the end expects exactly one
        // more.
        int commentsBefore = commentCount(row(feed, OWN_POST));

        Activity details = openDetails(home, feed, OWN_POST);
        String comment = "冲！" + System.nanoTime();
        sendComment(details, comment);
        assertTrue(AppHarness.waitFor(() -> comments(details).contains(comment), 5000));
        // the big picture opens the image viewer over the details, then the user comes back
        AppHarness.open(details, details.findViewById(R.id.detaillayout_up_bigimg), ImagePagerActivity.class);
        // Opening the viewer stops the details once, and closing them stops them again. The row
        // must still gain only one comment.
        AppHarness.backTo(details);
        close(details);

        // The row is looked up again, because the list may have rebuilt its rows while the details
        // were open.
        assertEquals(commentsBefore + 1, commentCount(row(feed, OWN_POST)));
    }

    @Test
    public void nearbyPostsDetailsLeaveTheVideoPagesRowsAlone() throws Exception {
        Activity home = loggedInHome("13800000001");
        ListView feed = openDiscover(home);
        home.findViewById(R.id.rb_video).performClick();
        ListView videos = pageList(home, VideoListFragment.class);
        // Opening the video page first builds its rows, so the video post's count can be recorded
        // before the Nearby post is commented on.
        assertTrue(AppHarness.waitFor(() -> videos.getAdapter().getCount() >= 1, 10000));
        int videoComments = commentCount(row(videos, VIDEO_POST));
        home.findViewById(R.id.rb_near).performClick();
        // Idling lets the switch back to Nearby finish before the feed row is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        Activity details = openDetails(home, feed, SONG_POST);
        String comment = "再来一首" + System.nanoTime();
        sendComment(details, comment);
        assertTrue(AppHarness.waitFor(() -> comments(details).contains(comment), 5000));
        close(details);

        home.findViewById(R.id.rb_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The comment went to a different post, so the video page's row must keep the count it
        // had.
        assertEquals(videoComments, commentCount(row(videos, VIDEO_POST)));
    }

    // ---- the app's own paths ----

    /** Taps the post's row and opens the details screen it asks for, once it shows the post. */
    private Activity openDetails(Activity home, ListView feed, String post) throws Exception {
        // open taps the row's detail view and returns the DynamicDetailsActivity that the tap
        // started.
        Activity details =
                AppHarness.open(home, row(feed, post).findViewById(R.id.detail), DynamicDetailsActivity.class);
        // The post's own text sits in the comment list's header, so seeing it there means the
        // details have loaded.
        View header = details.findViewById(R.id.dynamiclistview);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(header).contains(post), 10000));
        return details;
    }

    private void sendComment(Activity details, String text) {
        ((EditText) details.findViewById(R.id.et_dyamic_comment)).setText(text);
        details.findViewById(R.id.iv_comment_send).performClick();
    }

    /** The back arrow, then the lifecycle that finishing runs. */
    private void close(Activity details) throws Exception {
        details.findViewById(R.id.dynamicdetails_back_image).performClick();
        // Waiting for isDestroyed makes sure the finishing lifecycle has run before the caller
        // reads the feed or reopens the post.
        assertTrue(AppHarness.waitFor(details::isDestroyed, 5000));
    }

    /** The like count under the post's picture ("点赞" while there is none). */
    private int likeCount(Activity details) {
        return count(((TextView) details.findViewById(R.id.tv_praise_num)).getText());
    }

    /** The comment count a feed row shows ("评论" while there is none). */
    private int commentCount(View row) {
        return count(((TextView) row.findViewById(R.id.tv_comment_num)).getText());
    }

    private static int count(CharSequence text) {
        String s = text.toString();
        // Only all-digit text is parsed. For example, "12" gives 12, while the word shown for
        // none, or an empty text, gives 0.
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    /** The texts of the details' comment rows (the list's rows after its header). */
    private List<String> comments(Activity details) {
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.dynamiclistview)).getRefreshableView();
        List<String> texts = new ArrayList<>();
        // Only attached children are walked, so comments scrolled off screen are not included.
        for (int c = 0; c < list.getChildCount(); c++) {
            // Child c sits at adapter position firstVisible + c. For example, with one header and
            // first visible position 0, child 0 is skipped and children from 1 on are comments.
            if (list.getFirstVisiblePosition() + c >= list.getHeaderViewsCount()) {
                texts.addAll(AppHarness.texts(list.getChildAt(c)));
            }
        }
        return texts;
    }
}
