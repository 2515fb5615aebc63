/*
 * The whole board is built in code: the constructor copies and sorts every emoji code from
 * EmojiParser, then lays out a seven-column grid above a fixed-height key bar. The adapter draws
 * each cell from the sorted codes, looking up its token and image by code, and a tap passes the
 * token to input(), which replaces the EditText's selection with the emoji span. The EditText and
 * the switch action are set after construction and may be absent, in which case those taps do
 * nothing.
 */
package com.selrenix.commonview.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji keyboard: a grid of the app's emoji; a tap puts the emoji's "{:name:}" token (shown as
 * its image) into the bound EditText at the cursor. Below the grid, a key to switch back to the
 * text keyboard (switchButtonClickListener) and a delete key.
 */
public class EmojiBoardLayout extends LinearLayout {
    private static final int COLUMNS = 7;
    /**
     * A copy of the parser's code keys taken once in the constructor; codes the parser gains later
     * are not shown.
     */
    private final List<String> codes = new ArrayList<>();
    private EditText editText;
    private Runnable switchButtonClickListener;

    public EmojiBoardLayout(Context context) {
        this(context, null);
    }

    public EmojiBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        codes.addAll(EmojiParser.emojiCodeToStrings.keySet());
        // Sorting fixes the grid order by code text, whatever order the map yields its keys in.
        Collections.sort(codes);
        // Sizes are given in dp and multiplied by density: 44 dp at density 3.0 gives rows and a
        // bar 132 px high.
        float density = getResources().getDisplayMetrics().density;

        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        grid.setAdapter(new EmojiAdapter((int) (44 * density)));
        // Height 0 with weight 1 lets the grid take all the height the bar leaves.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        TextView switchKey = key(context, "ABC", density);
        switchKey.setOnClickListener(v -> {
            if (switchButtonClickListener != null) {
                switchButtonClickListener.run();
            }
        });
        TextView deleteKey = key(context, "\u232B", density);
        deleteKey.setOnClickListener(v -> {
            if (editText != null) {
                // A down and up pair of the delete key, so the EditText's own key handling does
                // the deletion just as a typed backspace would.
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        });
        bar.addView(switchKey);
        bar.addView(deleteKey);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));
    }

    private static TextView key(Context context, String text, float density) {
        TextView key = new TextView(context);
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Each key is 64 dp wide and as tall as the bar.
        key.setLayoutParams(new LayoutParams((int) (64 * density), ViewGroup.LayoutParams.MATCH_PARENT));
        return key;
    }

    public void bindEditText(EditText editText) {
        this.editText = editText;
    }

    public Runnable getSwitchButtonClickListener() {
        return switchButtonClickListener;
    }

    public void setSwitchButtonClickListener(Runnable switchButtonClickListener) {
        this.switchButtonClickListener = switchButtonClickListener;
    }

    private void input(String token) {
        if (editText == null) {
            return;
        }
        // getSelectionStart gives -1 when there is no cursor, so start is clamped to 0; an end
        // before start becomes start, and the emoji is then inserted without removing text.
        // Example: a selection 3..7 is replaced by the emoji, and no cursor at all inserts it at
        // position 0.
        int start = Math.max(0, editText.getSelectionStart());
        int end = Math.max(start, editText.getSelectionEnd());
        // The span built from the token replaces the range, so the field's text holds the token
        // while it shows the image.
        editText.getText().replace(start, end, EmojiParser.buildEmojiSpan(token));
    }

    private final class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Height in pixels, worked out from dp by the board before the adapter is made.
         */
        private final int cellHeight;

        EmojiAdapter(int cellHeight) {
            this.cellHeight = cellHeight;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cells are TextViews made in code: full column width, fixed height, small text for
            // the fallback name.
            TextView cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView cell = (TextView) holder.itemView;
            String code = codes.get(position);
            String token = EmojiParser.emojiCodeToStrings.get(code);
            Bitmap bitmap = EmojiParser.sEmojiLoader.get("emoji/" + code + ".png");
            // Cells are recycled, so each branch resets what the other one sets: the image branch
            // clears the text, the name branch clears the drawables.
            if (bitmap != null) {
                cell.setText("");
                // The image goes on top at its own size, with the empty text below it.
                cell.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(cell.getResources(), bitmap), null, null);
            } else {
                // Without the emoji's image the cell shows its name.
                cell.setCompoundDrawables(null, null, null, null);
                // Drops the two characters at each end of the token, e.g. "{:smile:}" shows as
                // "smile".
                cell.setText(token.substring(2, token.length() - 2));
            }
            // A new listener on each bind captures this position's token, so a recycled cell never
            // inserts its previous emoji.
            cell.setOnClickListener(v -> input(token));
        }

        @Override
        public int getItemCount() {
            return codes.size();
        }
    }
}
