/*
 * Chat history provider whose authority is based on the app's package name.
 */
package com.cysavan.modenapp.data;

import im.momo.mochat.data.ChatHistoryProvider;

public class ChatProvider extends ChatHistoryProvider {

	@Override
	protected String getAuthorityPackage() {
		return "com.cysavan.modenapp.yimeier.w";
	}
}
