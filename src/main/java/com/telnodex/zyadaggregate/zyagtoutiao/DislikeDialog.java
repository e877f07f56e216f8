/*
 * Shows a plain list of the given words' names as the dialog's only content, built once in the
 * constructor. A tap first dismisses the dialog. Then, if setOnDislikeItemClick has set a
 * listener, it hands that listener the FilterWord at the tapped position. The listener is read at
 * tap time, so it can be set after construction.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the filter words' names; picking one dismisses the dialog and reports the word.
 */
public class DislikeDialog extends Dialog {
    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, final List<FilterWord> words) {
        super(context);
        // Names are added in list order, so position n in the adapter is words.get(n); the same
        // list is read again on every tap.
        List<String> names = new ArrayList<>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(words.get(position));
                }
            }
        });
        setContentView(listView);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }
}
