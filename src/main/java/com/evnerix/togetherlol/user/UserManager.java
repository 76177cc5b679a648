/*
 * Holds the signed-in chat user's profile and a set of global connection listeners on top of
 * UserRepository and UserPrefs. init must run first: it initialises the repository and creates the
 * listener list used by addListener, removeListener and notifyStatusChanged. The current user is
 * built lazily from the chat client's username plus the saved nickname and avatar. Every nickname
 * or avatar change goes to both that cached EaseUser and UserPrefs, and reset drops the cache and
 * clears the preferences.
 */
package com.evnerix.togetherlol.user;

import android.content.Context;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class UserManager {
    
    protected Context context = null;
    private EaseUser currentUser;
    /**
     * True while a fetchUsers request is outstanding; it is cleared in both callbacks and by
     * reset.
     */
    private boolean refreshing;
    private boolean initialized = false;
    private List<ChatManager.ConnectionListener> listeners;


    /**
     * Synchronized and guarded by initialized, so repeated calls return true without
     * re-initialising the repository or replacing the listener list.
     */
    public synchronized boolean init(Context context) {
        if(initialized){
            return true;
        }
        UserRepository.getInstance().init(context);

        listeners = new ArrayList<>();
        initialized = true;
        return true;
    }
    /**
     * add global listener
     */
    public void addListener(ChatManager.ConnectionListener listener){
        // Null and duplicate listeners are ignored, so each registered listener is notified at
        // most once per status change.
        if(listener != null && !listeners.contains(listener)){
            listeners.add(listener);
        }
    }
	
	public void removeListener(ChatManager.ConnectionListener listener){
	    if(listener != null && listeners.contains(listener)){
	        listeners.remove(listener);
        }
    }

    public void fetchUsers(List<String> usernames, final EMValueCallBack<List<EaseUser>> callback){
        // Only one batch fetch runs at a time: a call made while refreshing is dropped without
        // invoking its callback.
        if(refreshing){
            return;
        }
        refreshing = true;
        UserRepository.getInstance().loadUsers(usernames, new EMValueCallBack<List<EaseUser>>() {
            @Override
            public void onSuccess(List<EaseUser> value) {
                refreshing = false;
                // Results are passed on only while the chat client reports a login, so a reply
                // that arrives after logout is discarded; errors are always passed on.
                if(ChatManager.getInstance().isLoggedIn()) {
                    if(callback != null) {
                        callback.onSuccess(value);
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                refreshing = false;
                if(callback != null) {
                    callback.onError(error, errorMsg);
                }
            }
        });
    }

	public void notifyStatusChanged(boolean status) {
	    // Notifies listeners in registration order, and relies on init having created the list.
	    for(ChatManager.ConnectionListener listener : listeners){
            listener.onStatusChanged(status);
        }
    }
	
	public boolean isRefreshing() {
		return refreshing;
	}

    public synchronized void reset(){
	    refreshing = false;
        // Clearing the cached user makes the next getCurrentUserInfo rebuild it from the chat
        // client and the preferences that have just been cleared.
        currentUser = null;
        UserPrefs.getInstance().clear();
    }

    public synchronized EaseUser getCurrentUserInfo() {
        // Built once and then cached; for username alice with no saved nickname, the nick becomes
        // alice.
        if(currentUser == null) {
            String username = EMClient.getInstance().getCurrentUser();
            currentUser = new EaseUser(username);
            String nick = getSavedNickname();
            currentUser.setNick((nick == null) ? username : nick);
            currentUser.setAvatar(getSavedAvatar());
        }
        return currentUser;
    }

    public boolean updateNickname(final String nickname){
        // The nickname is stored only in the cached user and in preferences, and the method always
        // returns true.
        saveNickname(nickname);
        return true;
    }

    public String uploadAvatar(byte[] data) {
        String avatar = UserRepository.getInstance().uploadAvatar(data);
        // When the upload returns null, nothing is saved and null is returned to the caller.
        if(avatar != null){
            saveAvatar(avatar);
        }
        return avatar;
    }

    public void refreshCurrentUser() {
        UserRepository.getInstance().loadCurrentUser(new EMValueCallBack<EaseUser>() {
            @Override
            public void onSuccess(EaseUser value) {
                if(value != null){
                    // Updates the cache and the preferences together through the save helpers.
                    saveNickname(value.getNick());
                    saveAvatar(value.getAvatar());
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
            }
        });
    }

    public void fetchUser(String username, EMValueCallBack<EaseUser> callback) {
        UserRepository.getInstance().loadUser(username, callback);
    }
	
	private void saveNickname(String nickname){
        // Going through getCurrentUserInfo creates the cached user first if it does not exist yet,
        // so the update is never lost.
        getCurrentUserInfo().setNick(nickname);
	    UserPrefs.getInstance().saveNickname(nickname);
    }
	
	public void saveAvatar(String avatar){
        getCurrentUserInfo().setAvatar(avatar);
	    UserPrefs.getInstance().saveAvatar(avatar);
    }
	
	private String getSavedNickname(){
        return UserPrefs.getInstance().getNickname();
    }

	private String getSavedAvatar(){
        return UserPrefs.getInstance().getAvatar();
    }

}
