/*
 * Wraps a row view in BaseChatHolder and adds no fields or behavior.
 */
package com.selrenix.message.holder

import android.view.View

class ChatUnknowHolder(itemView: View) : BaseChatHolder(itemView)
