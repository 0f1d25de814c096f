/*
 * Serializable model of one conversation row: the other user's details, the chat messages and an
 * unread count. The adapter previews the last chat element and styles the row bold when
 * unreadcount is above zero.
 */
package com.obverix.reunion.messages;

import java.io.Serializable;

public class MessageListItemDataModel implements Serializable{
    private UserDetail userdetail;


    private ChatDataModel[] chat;
    private int unreadcount;

    public UserDetail getUserdetail() {
        return userdetail;
    }

    public void setUserdetail(UserDetail userdetail) {
        this.userdetail = userdetail;
    }


    public int getUnreadcount() {
        return unreadcount;
    }

    public void setUnreadcount(int unreadcount) {
        this.unreadcount = unreadcount;
    }

    public ChatDataModel[] getChat() {
        return chat;
    }

    public void setChat(ChatDataModel[] chat) {
        this.chat = chat;
    }
}
