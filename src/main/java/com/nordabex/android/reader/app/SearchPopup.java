/*
 * Searches the page text of the rendered document for a typed keyword and lists each match as a
 * page title over a sentence snippet, with the match highlighted. Edits in the search field are
 * debounced through a Handler message. When that message is handled, a keyword of at least three
 * characters starts a low-priority thread that scans pages from searchPageNum up to totalPages.
 * Each page's results are posted back to the UI thread and appended to the shared searchResults
 * Vector that the list adapter reads. A run counter and a cancel flag let a new query or a
 * dismissal stop the thread and drop results it already posted. A list footer reports the page
 * being scanned and the match count, and picking a result makes the render view navigate to it.
 */
package com.nordabex.android.reader.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordabex.android.app.RenderView;
import com.nordabex.android.studentphone.R;

import java.text.BreakIterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchPopup extends ActionBarPopup implements Handler.Callback {

	/**
	 * Row for one result, with a bold title above a body whose keyword range is bold and colored;
	 * both text views are built once and refilled through setTitle and highlight when the row is
	 * recycled.
	 */
	private class ResultItemView extends LinearLayout {
		private TextView bodyView;
		private TextView titleView;

		public ResultItemView(Context context, String title, String body,
				int searchStartIndex, int searchEndIndex) {
			super(context);
			setOrientation(VERTICAL);

			titleView = new TextView(context);
			setTitle(title);
			addView(titleView, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			bodyView = new TextView(context);
			highlight(body, searchStartIndex, searchEndIndex);
			addView(bodyView, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		public void highlight(String body, int searchStartIndex,
				int searchEndIndex) {
			// The text is stored as spannable so that spans can be attached to it afterwards;
			// setSpan rejects a range that lies outside the text, which is why getView clamps the
			// end index to the body length.
			bodyView.setText(body, TextView.BufferType.SPANNABLE);
			bodyView.setTextColor(activity.getResources().getColor(
					com.sobot.chat.R.string.sobot_color_custom_name));
			// getText returns the spannable buffer set above, so the spans added to it show
			// without setting the text again.
			Spannable spannable = (Spannable) bodyView.getText();
			StyleSpan sspan = new StyleSpan(android.graphics.Typeface.BOLD);
			spannable.setSpan(sspan, searchStartIndex, searchEndIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan spanRed = new ForegroundColorSpan(activity
					.getResources().getColor(com.sobot.chat.R.string.sobot_choice_test));
			spannable.setSpan(spanRed, searchStartIndex, searchEndIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		public void setTitle(String title) {
			titleView.setTextColor(activity.getResources().getColor(
					com.sobot.chat.R.string.sobot_choice_form_picture));
			titleView.setTypeface(titleView.getTypeface(),
					android.graphics.Typeface.BOLD);
			titleView.setText(title);
		}
	}

	/**
	 * Exposes searchResults to the list, so a position is the index into the Vector; the list
	 * shows the non-selectable footer after these rows.
	 */
	private class SearchAdapter extends BaseAdapter {

		public SearchAdapter() {
		}

		public int getCount() {
			return searchResults.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SearchResult result = searchResults.elementAt(position);
			// The title is a formatted resource with the result's page number put in place of
			// "%1".
			String title = UiUtils.getFormattedString(activity,
					2130968788, "%1",
					Integer.toString(result.getPageNum()));
			String body = result.getText();
			int searchStartIndex = result.getOffset();
			// The highlight spans the keyword's length, and ends at the body's end at the latest.
			// For example, offset 5 and keyword "net" give the range 5..8.
			int searchEndIndex = Math.min(searchStartIndex
					+ result.getKeyword().length(), body.length());

			ResultItemView resultView = null;
			// A recycled row is cast back to ResultItemView, which holds because this adapter only
			// ever creates that row type.
			if (convertView == null) {
				resultView = new ResultItemView(activity, title, body,
						searchStartIndex, searchEndIndex);
			} else {
				resultView = (ResultItemView) convertView;
				resultView.setTitle(title);
				resultView.highlight(body, searchStartIndex, searchEndIndex);
			}
			return resultView;
		}
	}

	/**
	 * One match: the keyword searched, its page, its ordinal among that page's matches counted
	 * from 0, the snippet, and the keyword's start offset within the snippet.
	 */
	public class SearchResult {
		private int index;
		private String keyword;
		private int offset;
		private int pageNum;
		private String text;

		private SearchResult(String keyword, int pageNum, int index,
				String text, int offset) {
			this.keyword = keyword;
			this.pageNum = pageNum;
			this.index = index;
			this.text = text;
			this.offset = offset;
		}

		public int getIndex() {
			return index;
		}

		public String getKeyword() {
			return keyword;
		}

		public int getOffset() {
			return offset;
		}

		public int getPageNum() {
			return pageNum;
		}

		public String getText() {
			return text;
		}
	}

	/**
	 * handleMessage and show start no scan for a keyword shorter than this, and search keeps the
	 * full match bounds for such a keyword when it finds the sentence.
	 */
	private static final int MIN_KEYWORD_LENGTH = 3;
	private static final int MSG_SEARCH_CHANGED = 1;
	private SearchAdapter searchAdapter;
	/**
	 * Set by stopSearching while it waits for the thread; the scan loop checks it before each page
	 * and before posting a page's results.
	 */
	private boolean cancelled;
	private ImageButton clearBtn;
	private EditText searchEdit;
	private ListView listView;
	private ProgressBar footerProgress;
	private TextView footerTitle;
	private TextView footerSubtitle;
	private View footerView;
	private Handler handler;
	private String keyword;
	/**
	 * Non-null while a scan runs; updateProgress reads it to choose between the spinner and the
	 * finished state.
	 */
	private Thread searchThread;
	/** Counts the stops, so that the results a stopped search has posted are not merged. */
	private int searchRun;
	/**
	 * Next page still to scan. It is advanced on the UI thread as each page's results arrive, so a
	 * later startSearching resumes there, and clearSearchResults resets it to 1.
	 */
	private int searchPageNum;
	private Vector<SearchResult> searchResults;

	public SearchPopup(Activity activity, RenderView renderView) {
		super(activity, renderView);
		keyword = "";
		searchResults = new Vector<SearchResult>();
		handler = new Handler(this);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(
				R.layout.aliwx_at_message_send_item, null);
		setContentView(contentView);
		// Dismissal only stops the scan; the results and searchPageNum are kept, so show can
		// resume the same keyword.
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				stopSearching();
			}
		});
		
		
		listView = (ListView) contentView.findViewById(android.R.id.list);

		// Add a progress footer to the list
		footerView = inflater.inflate(R.layout.activity_taobao_item_grid, null);
		footerProgress = (ProgressBar) footerView
				.findViewById(com.sobot.chat.R.dimen.sobot_max_panel_height);
		footerTitle = (TextView) footerView
				.findViewById(com.sobot.chat.R.dimen.sobot_min_keyboard_height);
		footerSubtitle = (TextView) footerView
				.findViewById(com.sobot.chat.R.dimen.sobot_min_panel_height);
		// The footer is added with isSelectable false and before setAdapter, which older platform
		// versions require for footers.
		listView.addFooterView(footerView, null, false);

		searchAdapter = new SearchAdapter();
		listView.setAdapter(searchAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Because the footer is not selectable, positions that reach this listener are
				// indices into searchResults.
				SearchResult result = searchResults.elementAt(position);
				goToSearchResult(
						result,
						activity.getResources().getColor(
								com.sobot.chat.R.string.sobot_close_session));
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			// Returns false so that the list still scrolls and handles item clicks after the
			// keyboard is hidden.
			public boolean onTouch(View view, MotionEvent event) {
				if (view.equals(listView)) {
					showVirtualKeyboard(false);
				}
				return false;
			}
		});
		listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean focus) {
				if (view.equals(listView) && focus) {
					showVirtualKeyboard(false);
				}
			}
		});
		listView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Releasing the search key closes the popup, both here and in the edit field
				// below.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_SEARCH) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		
		searchEdit = (EditText) contentView
				.findViewById(R.dimen.common_text_size_xlarge);
		searchEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
			}

			public void beforeTextChanged(CharSequence charSequence, int start,
					int before, int count) {
			}

			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
				// Each keystroke defers the query by one second.
				handleTextChanged(true);
			}
		});
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_SEARCH) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		clearBtn = (ImageButton) contentView
				.findViewById(R.dimen.common_text_size_xxlarge);
		clearBtn.setEnabled(false);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// setText("") first fires onTextChanged, which queues a one-second query. The call
				// below then finds that message still pending, removes it and sends an immediate
				// one instead.
				searchEdit.setText("");
				searchEdit.requestFocus();
				showVirtualKeyboard(true);
				handleTextChanged(false);
			}
		});
	}

	private void clearSearchResults() {
		// The scan is stopped before the results are emptied, so the thread cannot append pages to
		// the cleared list.
		stopSearching();
		// Remove all the search results
		searchResults.removeAllElements();
		searchAdapter.notifyDataSetChanged();
		// Reset the page number
		searchPageNum = 1;
		updateProgress();
	}

	private void goToSearchResult(SearchResult result, int searchColor) {
		renderView.setSearchColor(searchColor);
		// The spec is the match ordinal and the keyword joined by a colon, so the third match of
		// "net" gives "2:net".
		String spec = Integer.toString(result.getIndex()) + ":"
				+ result.getKeyword();
		renderView.navigateTo(result.getPageNum(),
				2, spec, 0, false);
	}

	/**
	 * The comparison ignores case and surrounding spaces, so such edits start no new search.
	 * keyword changes only when the message is handled, so edits are compared against the last
	 * query sent; a text that comes back to it while another query is pending searches it anew.
	 */
	private void handleTextChanged(boolean deferQuery) {
		String text = searchEdit.getText().toString().trim();
		if (!text.equalsIgnoreCase(keyword) || handler.hasMessages(MSG_SEARCH_CHANGED)) {
			// Removing the pending message and sending it again restarts the delay, so a burst of
			// typing triggers one search, one second after the last edit.
			handler.removeMessages(MSG_SEARCH_CHANGED);
			clearSearchResults();
				
			Message msg = Message.obtain();
			msg.what = MSG_SEARCH_CHANGED;
			msg.obj = text;
			handler.sendMessageDelayed(msg, deferQuery ? 1000 : 0);
			
			clearBtn.setEnabled(text.length() > 0);
			
			// Current search result will be lost, need to clear it (if any)
			if (renderView.getSearchRange() != null) {
				renderView.setSearchRange(null);
				renderView.postInvalidate();							
			}
		}
	}

	/**
	 * Returns the matches on one page in text order. A null key or null page text gives an empty
	 * Vector.
	 */
	private Vector<SearchResult> search(String searchKey, int pageNum) {
		Vector<SearchResult> results = new Vector<SearchResult>();
		if (searchKey == null) {
			return results;
		}

		String pageContent = pdfRender.getPageText(pageNum);
		if (pageContent == null) {
			return results;
		}
		
		int index = 0;
		BreakIterator sentenceIterator = BreakIterator.getSentenceInstance();
		sentenceIterator.setText(pageContent);
		// LITERAL makes regex characters in the keyword match as typed; CASE_INSENSITIVE agrees
		// with the case-insensitive keyword comparisons elsewhere.
		Pattern p = Pattern.compile(searchKey, Pattern.LITERAL | Pattern.CASE_INSENSITIVE);		
		Matcher m = p.matcher(pageContent);

		while (m.find()) {
			// Offset one character from each end of the found string
			// when the keyword is long enough
			int start = (searchKey.length() >= MIN_KEYWORD_LENGTH) ? m.start() + 1 : m
					.start();
			int end = (searchKey.length() >= MIN_KEYWORD_LENGTH) ? m.end() - 1 : m
					.end();

			// Find the sentence around the keyword
			int sentenceStart = sentenceIterator.preceding(start);
			if (sentenceStart == BreakIterator.DONE) {
				sentenceStart = 0;
			}
			int sentenceEnd = sentenceIterator.following(end);
			if (sentenceEnd == BreakIterator.DONE) {
				sentenceEnd = pageContent.length();
			}

			// Find the word corresponding to the search keyword.
			int relativeOffset = m.start() - sentenceStart;
			String sentence = pageContent.substring(sentenceStart, sentenceEnd);
			BreakIterator wordIterator = BreakIterator.getWordInstance();
			wordIterator.setText(sentence);
			// Steps back over word boundaries from the keyword. On the tenth step the sentence is
			// cut at that boundary, and the offset drops by the length of the removed prefix.
			int wordStart = wordIterator.preceding(relativeOffset);
			int wordCount = 0;
			boolean ellipsisLeading = false;
			while (wordStart != BreakIterator.DONE) {
				wordCount++;
				if (wordCount == 10) {
					// There are more than 10 words before the keyword. Truncate
					// the sentence here.
					sentence = sentence.substring(wordStart);
					relativeOffset -= wordStart;
					ellipsisLeading = true;
					break;
				}
				wordStart = wordIterator.previous();
			}
			// A new iterator is needed because the sentence may have just been shortened, and old
			// boundary positions would no longer match it.
			wordIterator = BreakIterator.getWordInstance();
			wordIterator.setText(sentence);
			int wordEnd = wordIterator.following(relativeOffset);
			boolean ellipsisTrailing = false;
			wordCount = 0;
			while (wordEnd != BreakIterator.DONE) {
				wordCount++;
				if (wordCount == 10) {
					// Same as above, except we are looking for the words
					// after the keyword this time
					sentence = sentence.substring(0, wordEnd);
					ellipsisTrailing = true;
					break;
				}
				wordEnd = wordIterator.next();
			}

			// Offset the sentence to the first non-white-space character
			// if necessary.
			String tempSentence = sentence.trim();
			if (tempSentence.length() < sentence.length()) {
				char firstChar = tempSentence.charAt(0);
				int tempIndex = 0;
				while (firstChar != sentence.charAt(tempIndex)) {
					tempIndex++;
					// Need to adjust the relative offset because the resulting
					// sentence is shorter now.
					relativeOffset--;
				}
			}

			if (ellipsisLeading) {
				tempSentence = "..." + tempSentence;
				// The leading "..." shifts the keyword three characters to the right in the
				// snippet.
				relativeOffset += 3;
			}
			if (ellipsisTrailing) {
				tempSentence += "...";
			}

			// Wrap the search result into search result object.
			results.add(new SearchResult(searchKey, pageNum, index++,
					tempSentence, relativeOffset));
		}
		
		return results;
	}

	private void showVirtualKeyboard(final boolean visible) {
		// Delay so that the input method manager has a chance to get ready
		searchEdit.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (visible) {
					searchEdit.requestFocus();
					imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
				} else {
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				}
			}
		}, 100);
	}

	private void startSearching() {
		// The run number is captured here. A post from this thread is dropped once stopSearching
		// has bumped searchRun, even if it was already queued on the UI thread.
		final int startedRun = searchRun;
		searchThread = new Thread() {
			public void run() {
				// The thread reads searchPageNum once as its start page and then counts on its
				// own. The UI thread advances searchPageNum as each page's results are delivered,
				// so the field ends up on the next unscanned page.
				for (int pageNum = searchPageNum; pageNum <= totalPages
						&& !cancelled; pageNum++) {
					updateProgress();
					final Vector<SearchResult> pageResults = search(keyword,
							pageNum);
					if (!cancelled) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								if (startedRun != searchRun) {
									return;
								}
								if (pageResults.size() > 0) {
									searchResults.addAll(pageResults);
									searchAdapter.notifyDataSetChanged();
								}								
								searchPageNum++;
							}
						});
					}
				}
				// Clearing the reference before the last update lets the footer switch from the
				// spinner to the finished state.
				searchThread = null;
				updateProgress();
			}
		};
		searchThread.setPriority(Thread.MIN_PRIORITY);
		searchThread.start();
	}

	private void stopSearching() {
		// The run number is bumped even when no thread exists, which also drops any posts still
		// queued. join blocks the caller until the current page finishes, and then cancelled is
		// reset for the next run.
		searchRun++;
		if (searchThread != null) {
			cancelled = true;
			searchThread.interrupt();
			try {
				searchThread.join();
			} catch (InterruptedException e) {
			} catch (NullPointerException e) {
			} finally {
				cancelled = false;
				searchThread = null;
			}
		}
	}

	private void updateProgress() {
		// Runs on the UI thread. While scanning, the title fills "%1" and "%2" with the current
		// page and totalPages. Once every page is passed, it shows the finished text; otherwise
		// the title is blank. The subtitle has separate texts for 0 and 1 matches, and otherwise
		// fills "%1" with the count, for example "7".
		activity.runOnUiThread(new Runnable() {
			public void run() {
				boolean progress = searchThread != null;
				boolean completed = searchThread == null
						&& searchPageNum > totalPages;
				int progressVisibility;
				String title = "";
				String subtitle = "";

				if (progress) {
					title = UiUtils
							.replaceAllOf(
									UiUtils.getFormattedString(
											activity,
											2130968802,
											"%1",
											Integer.toString(searchPageNum)),
									"%2", Integer.toString(totalPages));
					progressVisibility = View.VISIBLE;
				} else {
					progressVisibility = View.GONE;
					if (completed) {
						title = activity.getResources().getString(
								2130968801);
					}
				}

				if (progress || completed) {
					int matchCount = searchResults.size();
					if (matchCount == 0) {
						subtitle = activity.getResources().getString(
								2130968779);
					} else if (matchCount == 1) {
						subtitle = activity.getResources().getString(
								2130968785);
					} else {
						subtitle = UiUtils.getFormattedString(activity,
								2130968774, "%1",
								Integer.toString(matchCount));
					}
				}

				footerTitle.setText(title);
				footerSubtitle.setText(subtitle);
				footerProgress.setVisibility(progressVisibility);
			}
		});
	}

	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_SEARCH_CHANGED) {
			// The keyword is stored even when it is too short to search, so later edits are
			// compared against it.
			keyword = (String) msg.obj;
			if (keyword.length() >= MIN_KEYWORD_LENGTH) {
				startSearching();
			}
		}
		return true;
	}

	/**
	 * Sizes the popup and then decides what to do. For a null key, or the same keyword, an
	 * unfinished scan resumes: for example, after dismissal at page 4 of 10 it continues at page
	 * 5. Otherwise the edit field gets the keyboard when there are no results, and the list gets
	 * focus when there are.
	 */
	public void show(String searchKey) {
		setWidth(getIdealWidth());
		setHeight(getAvailableHeight());

		// Search again if the search key changed; otherwise resume the
		// search when there are pages left for the current keyword
		if (searchKey == null || searchKey.trim().equalsIgnoreCase(keyword)) {
			if (searchPageNum >= 1 && searchPageNum <= totalPages
					&& keyword.length() >= MIN_KEYWORD_LENGTH) {
				listView.requestFocus();
				startSearching();
			} else if (searchResults.size() == 0) {
				searchEdit.requestFocus();
				showVirtualKeyboard(true);
			} else {
				listView.requestFocus();
			}
		} else {
			// setText queues a deferred query through the watcher, and the call below replaces it
			// with an immediate one.
			searchEdit.setText(searchKey);
			handleTextChanged(false);
			listView.requestFocus();
		}

		showAtLocation(renderView, Gravity.TOP | Gravity.RIGHT, 0,
				getTopPosition());
	}

}
