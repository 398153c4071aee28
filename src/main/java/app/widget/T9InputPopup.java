/*
 * Shows a transparent popup, three slots by three, for one T9 key and turns a tap on one of its
 * five character slots into a keystroke on the host SearchFragment. The host fills keyTexts and
 * shows popupWindow at offsetX and offsetY. ItemListener looks up the tapped character among the
 * full keyboard's keys for the current input type. It replays the character through onKeyPressed
 * with that index, then posts message 14 to the host's handler.
 */
package app.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vod.R;
import com.linklib.utils.Utils;

import java.util.Arrays;

import app.player.ui.SearchFragment;

/**
 * Popup of a T9 key: SearchFragment fills the five slots with the key's characters and shows it
 * over the key. Choosing a slot types its character as the full keyboard's key of that character
 * would, then closes the popup (message 14).
 */
public class T9InputPopup {
    public SearchFragment host;
    public View contentView;
    public TextView[] keyTexts;
    public PopupWindow popupWindow;
    public ItemListener itemListener;
    public int offsetX;
    public int offsetY;

    public T9InputPopup(SearchFragment host) {
        this.host = host;
        contentView = LayoutInflater.from(host.getActivity()).inflate(R.layout.t9_input_popup, null);
        // The five slots in order; only their text is read back on a tap, so whatever the host
        // writes into a slot is what gets typed.
        keyTexts = new TextView[]{contentView.findViewById(R.id.t9_slot0),
                contentView.findViewById(R.id.t9_slot1), contentView.findViewById(R.id.t9_slot2),
                contentView.findViewById(R.id.t9_slot3), contentView.findViewById(R.id.t9_slot4)};
        itemListener = new ItemListener(this);
        for (TextView tv : keyTexts) {
            tv.setOnClickListener(itemListener);
        }
        int slot = host.getResources().getDimensionPixelSize(R.dimen.t9_popup_slot);
        // The centre slot lies over the key's top-left corner.
        offsetX = slot;
        offsetY = slot;
        // A slot size of 60 px, for example, gives a 180 × 180 px popup and offsets of 60 px.
        popupWindow = new PopupWindow(contentView, slot * 3, slot * 3, true);
        // A background drawable is set so the outside-touchable setting takes effect and a touch
        // outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public static final class ItemListener implements View.OnClickListener {
        public T9InputPopup popup;

        public ItemListener(T9InputPopup popup) {
            this.popup = popup;
        }

        @Override
        public final void onClick(View v) {
            // If the popup or its host has been dropped, a tap does nothing.
            if (popup == null || popup.host == null) {
                return;
            }
            SearchFragment f = popup.host;
            String ch = ((TextView) v).getText().toString();
            // The position of the same character on the full keyboard gives the pinyin to add.
            int pos = Arrays.asList(f.inputType == 1 ? f.zhuyinKeys : f.pinyinKeys).indexOf(ch);
            // inputType 1 searches zhuyinKeys and any other value searches pinyinKeys. A character
            // missing from that list is ignored, and the popup stays open because message 14 is
            // not sent.
            if (pos < 0) {
                return;
            }
            f.onKeyPressed(v, ch, pos);
            Utils.sendMsg(f.handler, 14);
        }
    }
}
