/*
 * Stand-in for the persistent search box library (com.quinny898.library.persistentsearch), which
 * can't be had here: a small working replacement written from the app's calls, under the
 * library's public names. A row with a menu button, the text box and a microphone button, and
 * below it the list of results (the searchables that contain the typed text) while the search is
 * open. Submitting the text calls onSearch, a tap on a result onResultClick, and the microphone
 * starts speech recognition for VOICE_RECOGNITION_CODE.
 */
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class SearchBox extends LinearLayout {

    /** The request code of the speech recognition that the microphone starts. */
    public static final int VOICE_RECOGNITION_CODE = 1234;

    /** Told when the menu button is tapped. */
    public interface MenuListener {
        void onMenuClick();
    }

    /** Told what happens in the box. */
    public interface SearchListener {
        void onSearchOpened();

        /**
         * Nothing in this stub ever calls onSearchClosed, because it has no way to close an open
         * search. The library calls this when its search closes.
         */
        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String result);

        void onResultClick(SearchResult result);
    }

    private final EditText editText;
    private final ImageView micButton;
    private final ListView resultList;
    private final ArrayList<SearchResult> searchables = new ArrayList<>();
    private final ArrayList<SearchResult> shownResults = new ArrayList<>();
    private final ArrayAdapter<SearchResult> resultAdapter;
    private MenuListener menuListener;
    private SearchListener searchListener;
    private Activity voiceActivity;
    private boolean searchOpen;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        ImageView menuButton = new ImageView(context);
        menuButton.setImageResource(android.R.drawable.ic_menu_revert);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onMenuClick();
                }
            }
        });
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        micButton = new ImageView(context);
        micButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        micButton.setVisibility(GONE);
        bar.addView(menuButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(micButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        resultList = new ListView(context);
        resultAdapter = new ArrayAdapter<SearchResult>(context, android.R.layout.simple_list_item_1, shownResults) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setCompoundDrawablesWithIntrinsicBounds(getItem(position).icon, null, null, null);
                return row;
            }
        };
        resultList.setAdapter(resultAdapter);
        resultList.setVisibility(GONE);
        addView(resultList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchListener != null) {
                    searchListener.onResultClick(shownResults.get(position));
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    search();
                    return true;
                }
                return false;
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch(true);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateResults();
                if (searchListener != null) {
                    searchListener.onSearchTermChanged(s.toString());
                }
            }
        });
        micButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                voiceActivity.startActivityForResult(intent, VOICE_RECOGNITION_CODE);
            }
        });
    }

    /** Shows the microphone; its result comes to the activity's onActivityResult. */
    public void enableVoiceRecognition(Activity activity) {
        voiceActivity = activity;
        micButton.setVisibility(VISIBLE);
    }

    public void addSearchable(SearchResult result) {
        searchables.add(result);
        updateResults();
    }

    public void clearSearchable() {
        searchables.clear();
        updateResults();
    }

    /** Puts the text in the box, such as a recognized phrase. */
    public void populateEditText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    /** Opens the search with the results, and the keyboard when asked; an open search stays so. */
    public void openSearch(Boolean openKeyboard) {
        if (searchOpen) {
            return;
        }
        searchOpen = true;
        editText.requestFocus();
        if (openKeyboard) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        resultList.setVisibility(VISIBLE);
        if (searchListener != null) {
            searchListener.onSearchOpened();
        }
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    private void search() {
        String text = editText.getText().toString();
        if (!text.trim().isEmpty() && searchListener != null) {
            searchListener.onSearch(text);
        }
    }

    private void updateResults() {
        String typed = editText.getText().toString().trim().toLowerCase(Locale.ROOT);
        shownResults.clear();
        for (SearchResult result : searchables) {
            if (result.title.toLowerCase(Locale.ROOT).contains(typed)) {
                shownResults.add(result);
            }
        }
        resultAdapter.notifyDataSetChanged();
    }
}
