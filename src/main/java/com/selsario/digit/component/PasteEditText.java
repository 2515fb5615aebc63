/*
 * EditText whose paste action inserts the clipboard text through EmojiParser, so pasted emoji
 * codes appear as emotion spans instead of plain text. Every other context menu action is left to
 * EditText.
 */
package com.selsario.digit.component;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.EditText;

import com.selsario.digit.util.EmojiParser;

public class PasteEditText extends EditText {
	
	public PasteEditText(Context context) {
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean consumed = false;
		if (android.R.id.paste == id) {
			ClipboardManager clip = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clip.getText() != null) {
				String content = clip.getText().toString();
				// turn emoji codes in the pasted text into emotion spans
				SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(content, 25, 25);

				int iCursorEnd = Selection.getSelectionEnd(getText());
				int iCursorStart = Selection.getSelectionStart(getText());
				// A collapsed selection inserts at the cursor; otherwise the selected range is
				// replaced. Min and max are used because the selection start can lie after its
				// end.
				if (iCursorEnd == iCursorStart) {
					getText().insert(iCursorEnd, ssb);
				}else {
					getText().replace(Math.min(iCursorStart, iCursorEnd), Math.max(iCursorStart, iCursorEnd), ssb);
				}
			}
			// Paste is reported as handled even when the clipboard has no text, so EditText's own
			// paste never runs.
			consumed = true;
		}else{
			consumed = super.onTextContextMenuItem(id);
		}
		return consumed;
	}
}
