package com.obverix.reunion.messages;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class ConversationMessageDataModel {
}
