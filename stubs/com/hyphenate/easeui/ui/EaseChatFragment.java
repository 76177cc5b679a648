// Stand-in for the easeui kit's EaseChatFragment: the chat screen, built in code — a title bar
// (view id "title_bar"), the conversation's messages in a ScrollView (view id "srcoll"), and the
// input menu. Typed text is sent to the peer (or room) through the chat manager; arriving messages
// of this conversation refresh the list. The album and camera items send an image, the map screen's
// result a location. The host hooks in through EaseChatFragmentHelper; subclasses override
// setUpView and registerExtendMenuItem.
// Arguments: "chatType" (1 single, 2 group, 3 room; default 1) and "userId" (the peer or room).
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.evnerix.togetherlol.R;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class EaseChatFragment extends Fragment {
    protected static final String TAG = "EaseChatFragment";
    protected static final int REQUEST_CODE_MAP = 1;
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    protected static final int ITEM_TAKE_PICTURE = 1;
    protected static final int ITEM_PICTURE = 2;
    protected static final int ITEM_LOCATION = 3;

    /** The host's hooks into the chat screen. */
    public interface EaseChatFragmentHelper {
        void onApplay();

        /** Called for each message before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** true when the click was handled. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** true when the click was handled. */
        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected InputMethodManager inputManager;
    protected ClipboardManager clipboard;
    protected EMMessage contextMenuMessage;
    protected EaseChatFragmentHelper chatFragmentHelper;
    protected boolean isMessageListInited;
    private ScrollView scrollView;

    protected EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener =
            new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
                @Override
                public void onClick(int itemId, View view) {
                    if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                        return;
                    }
                    switch (itemId) {
                        case ITEM_TAKE_PICTURE:
                            selectPicFromCamera();
                            break;
                        case ITEM_PICTURE:
                            selectPicFromLocal();
                            break;
                        case ITEM_LOCATION:
                            startActivityForResult(new Intent(getActivity(), EaseBaiduMapActivity.class), REQUEST_CODE_MAP);
                            break;
                        default:
                            break;
                    }
                }
            };

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                String username = message.getChatType() == EMMessage.ChatType.Chat
                        ? message.getFrom() : message.getTo();
                if (username != null && username.equals(toChatUsername) && isMessageListInited) {
                    messageList.refreshSelectLast();
                    conversation.markMessageAsRead(message.getMsgId());
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            refreshList();
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
            refreshList();
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            refreshList();
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            refreshList();
        }

        private void refreshList() {
            if (isMessageListInited) {
                messageList.refresh();
            }
        }
    };

    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleBar = new EaseTitleBar(context);
        titleBar.setId(R.id.title_bar);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density + 0.5f)));

        scrollView = new ScrollView(context);
        scrollView.setId(R.id.srcoll);
        scrollView.setFillViewport(true);
        messageList = new EaseChatMessageList(context);
        scrollView.addView(messageList, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        inputMenu = new EaseChatInputMenu(context);
        root.addView(inputMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        fragmentArgs = getArguments();
        if (fragmentArgs == null) {
            fragmentArgs = new Bundle();
        }
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        registerExtendMenuItem();
        inputMenu.init();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
    }

    /** Registers the extend menu's items; the kit's own are album, camera and location. */
    protected void registerExtendMenuItem() {
        inputMenu.registerExtendMenuItem("相册", android.R.drawable.ic_menu_gallery, ITEM_PICTURE, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem("拍摄", android.R.drawable.ic_menu_camera, ITEM_TAKE_PICTURE, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem("位置", android.R.drawable.ic_menu_mylocation, ITEM_LOCATION, extendMenuItemClickListener);
    }

    protected void setUpView() {
        titleBar.setTitle(toChatUsername);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onEnterToChatDetails();
                }
            }
        });
        onConversationInit();
        onMessageListInit();
    }

    protected void onConversationInit() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }

    protected void onMessageListInit() {
        messageList.init(toChatUsername, chatType,
                chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarLongClick(username);
                }
            }
        });
        isMessageListInited = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMessageListInited) {
            messageList.refresh();
        }
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    protected void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // ---- sending ----

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendLocationMessage(double latitude, double longitude, String locationAddress) {
        sendMessage(EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        if (isMessageListInited) {
            messageList.refreshSelectLast();
        }
    }

    // ---- pictures and location ----

    /** Lets the user pick a picture from the device's gallery. */
    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /** Lets the user take a picture with the camera app (its preview picture is sent). */
    protected void selectPicFromCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            Bundle extras = data.getExtras();
            Object picture = extras == null ? null : extras.get("data");
            if (picture instanceof Bitmap) {
                File file = newPictureFile();
                try {
                    OutputStream out = new FileOutputStream(file);
                    ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    sendImageMessage(file.getAbsolutePath());
                } catch (IOException e) {
                    Toast.makeText(getActivity(), "图片保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_CODE_LOCAL) {
            Uri uri = data.getData();
            if (uri != null) {
                sendPicByUri(uri);
            }
        } else if (requestCode == REQUEST_CODE_MAP) {
            double latitude = data.getDoubleExtra("latitude", 0);
            double longitude = data.getDoubleExtra("longitude", 0);
            String address = data.getStringExtra("address");
            if (!TextUtils.isEmpty(address)) {
                sendLocationMessage(latitude, longitude, address);
            } else {
                Toast.makeText(getActivity(), "无法获取到您的位置信息！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Copies the picked picture into the app's files and sends it. */
    protected void sendPicByUri(Uri uri) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            sendImageMessage(uri.getPath());
            return;
        }
        File file = newPictureFile();
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("no picture at " + uri);
            }
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            sendImageMessage(file.getAbsolutePath());
        } catch (IOException e) {
            Toast.makeText(getActivity(), "找不到图片", Toast.LENGTH_SHORT).show();
        }
    }

    private File newPictureFile() {
        File dir = new File(getActivity().getFilesDir(), "chat_images");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }
}
