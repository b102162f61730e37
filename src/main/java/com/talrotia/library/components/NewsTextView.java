/*
 * Justifies news text by padding lines with spaces, and turns bracketed stock codes into clickable
 * spans. setSpannableString works on a background thread. Non-English text goes through
 * refreshText, where justifyLine adds spaces after punctuation and at each wrap point and logs
 * their offsets in insertedSpaces; English text is kept as it is. applyNewsLinks then scans for
 * bracket pairs, using matchStockCode and the shared stockCode field to choose and label links.
 * The handler sets the spanned text on its own thread, and on copy the logged offsets let
 * copyTrimmedText strip the added spaces.
 */
package com.talrotia.library.components;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.core.TradeLoginManager;
import app.resources3.StyleableAttrs;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A justified text view.
 * <p>
 * Implementation specifics:
 * <ul><li>Spaces are inserted where a line would run past the view's width.</li>
 * <li>Punctuation marks are used as spots to insert the needed spaces.</li>
 * <li>Bracketed stock codes become clickable links.</li>
 * </ul>
 */
public class NewsTextView extends AppCompatTextView {

  private final char spaceChar = ' ';
  /**
   * Set from the lang argument of setSpannableString. In English mode, text skips justification
   * and bare six-digit codes count as mainland stock codes.
   */
  private boolean englishMode;
  /**
   * False until the first justification; that first pass lays text out one space narrower than
   * later passes.
   */
  private boolean spaceMeasured = false;
  /**
   * Scratch result of matchStockCode, read by applyNewsLinks right after each call; it is written
   * even when the match fails.
   */
  private String stockCode;
  private CharSequence realText;
  /**
   * Displayed text: the justified form with inserted spaces, or the raw text in English mode or
   * before layout; copyTrimmedText maps selections back into it.
   */
  private CharSequence formattedText;
  private boolean updateSuspended = false;
  /**
   * Characters after which justifyLine may add padding; they are stored as boxed Characters, so
   * contains(char) matches through autoboxing. Only closing brackets are listed, so padding lands
   * after a bracket closes.
   */
  private static List punctuationChars = new ArrayList<>();
  static {
    punctuationChars.clear();
    punctuationChars.add(',');
    punctuationChars.add('.');
    punctuationChars.add('?');
    punctuationChars.add('!');
    punctuationChars.add(';');
    punctuationChars.add('，');
    punctuationChars.add('。');
    punctuationChars.add('？');
    punctuationChars.add('！');
    punctuationChars.add('；');
    punctuationChars.add('）');
    punctuationChars.add('】');
    punctuationChars.add(')');
    punctuationChars.add(']');
    punctuationChars.add('}');
  }
  /**
   * Created on the thread that builds the view, so it runs on that thread's looper; each message
   * carries a finished SpannableString and installs a fresh movement method so the link spans
   * react to touch.
   */
  private Handler handler = new Handler() {
    @SuppressLint("HandlerLeak")
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      NewsTextView.this.setText((SpannableString) msg.obj);
      NewsTextView.this.setMovementMethod(new NewsLinkMovementMethod());
    }
  };
  /**
   * Read from the punctuationConvert XML attribute, default false; when set, refreshText turns
   * full-width punctuation into ASCII before measuring.
   */
  private boolean punctuationConvert = false;
  private boolean reservedFlag = false;

  public NewsTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CBAlignTextView);
    punctuationConvert = a.getBoolean(StyleableAttrs.CBAlignTextView_punctuationConvert, false);
    a.recycle();
  }

  /**
   * @param input 需要转换的字符串
   * @return String
   * @brief 把字符串中的全角字符都转成半角字符
   */
  public static String ToDBC(final String input) {
    // Ideographic space (12288) becomes an ASCII space; full-width forms 65281 to 65374 shift down
    // by 65248 onto 33 to 126, so '（' (65288) becomes '(' (40). Other characters stay as they are.
    char[] c = input.toCharArray();
    for (int i = 0; i < c.length; i++) {
      if (c[i] == 12288) {
        c[i] = (char) 32;
        continue;
      }
      if (c[i] > 65280 && c[i] < 65375) {
        c[i] = (char) (c[i] - 65248);
      }
    }
    return new String(c);
  }

  /**
   * Checks whether the bracketed text holds a stock code and stores the resolved code in {@link #stockCode}.
   */
  private boolean matchStockCode(String str) {
    boolean isStockCode = false;
    // Spaces are dropped first, then the first and last characters, which are the bracket pair
    // passed in by applyNewsLinks.
    str = str.replaceAll(" ", "");
    str = str.substring(1, str.length() - 1);
    int length = str.length();
    int start = 0;
    // The code starts after the first colon, tried as full-width, ASCII, then small colon; without
    // one the whole inner text is used. For "(沪：600000)" start is 2 and stockCode becomes
    // "600000".
    if (str.contains("：")) {
      start = str.indexOf("：") + 1;
    } else if (str.contains(":")) {
      start = str.indexOf(":") + 1;
    } else if (str.contains("\ufe55")) {
      start = str.indexOf("\ufe55") + 1;
    }
    stockCode = ToDBC(str.substring(start, length));
    // Five digits are accepted in any mode and kept without a prefix; since stockCode went through
    // ToDBC, full-width digits also match here.
    if (stockCode.matches("[0-9]{5}")) {//hshk
      isStockCode = true;
    } else if (TradeLoginManager.pendingAuth) {
      return false;
    } else if (!englishMode) {
      // The whole inner text, not just stockCode, must be a market prefix, one of the three colons
      // and six ASCII digits. Codes starting with 6 get SH., others SZ., so "(深:000001)" yields
      // "SZ.000001".
      if (str.matches("沪:\\d{6}") //shcn
          || str.matches("滬:\\d{6}") //shcn
          || str.matches("深:\\d{6}") //szcn
          || str.matches("沪：\\d{6}") //shcn
          || str.matches("滬：\\d{6}") //shcn
          || str.matches("深：\\d{6}") //szcn
          || str.matches("沪\ufe55\\d{6}") //shcn
          || str.matches("滬\ufe55\\d{6}") //shcn
          || str.matches("深\ufe55\\d{6}")) {//szcn
        isStockCode = true;
        if (stockCode.startsWith("6")) {
          stockCode = "SH." + stockCode;
        } else {
          stockCode = "SZ." + stockCode;
        }
      }
    } else {
      // Only a bare six-digit text qualifies here, because str rather than stockCode is tested.
      if (str.matches("[0-9]{6}")) {
        isStockCode = true;
        if (stockCode.startsWith("6")) {
          stockCode = "SH." + stockCode;
        } else {
          stockCode = "SZ." + stockCode;
        }
      }
    }
    return isStockCode;
  }

  private List insertedSpaces = new ArrayList<>();

  /**
   * Synchronized with refreshText so formattedText and insertedSpaces are not replaced mid-copy.
   * The selection is located by its first occurrence in formattedText, so a repeated passage maps
   * to the earliest one.
   */
  private synchronized void copyTrimmedText(String selectedText) {
    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    String copiedText = selectedText;
    int start = formattedText.toString().indexOf(copiedText);
    int end = start + copiedText.length();
    StringBuilder copyText = new StringBuilder(copiedText);
    // Offsets are ascending, so walking them backwards deletes later characters first and keeps
    // each earlier offset valid. For example, start 10 with spaces at 12 and 15 removes index 5 of
    // the copy, then index 2.
    for (int i = insertedSpaces.size() - 1; i >= 0; i--) {
      int position = (int) insertedSpaces.get(i);
      if (position < end && position >= start) {
        copyText.deleteCharAt(position - start);
      }
    }
    ClipData clip = ClipData.newPlainText(null, copyText.toString());
    clipboard.setPrimaryClip(clip);
  }

  /**
   * Each bracket pair is tested whole and the scan resumes after its closer, so brackets inside it
   * are not tested again.
   */
  private SpannableString applyNewsLinks(String text) {
    SpannableString spanText = new SpannableString(text);
    int sPos = 0; // start position
    int ePos = 0; // end position
    int length = text.length();
    for (int pos = 0; pos < length; ) {
      switch (text.charAt(pos)) {
        case '(':
          // A half-width opener pairs only with the next half-width closer; when there is none,
          // indexOf gives -1 and the opener is stepped over.
          ePos = text.indexOf(")", pos + 1);// make sure close bracket exists
          if (ePos > 0) {
            sPos = pos;
            ePos = ePos + 1;
            if (matchStockCode(text.substring(sPos, ePos))) {
              spanText.setSpan(new NewsClickableSpan(stockCode), sPos, ePos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            pos = ePos;
            break;
          }
          pos++;
          break;
        // A full-width opener with no closer falls through to default to step on.
        case '（':
          ePos = text.indexOf("）", pos + 1);
          if (ePos > 0) {
            sPos = pos;
            ePos = ePos + 1;
            if (matchStockCode(text.substring(sPos, ePos))) {
              spanText.setSpan(new NewsClickableSpan(stockCode), sPos, ePos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            pos = ePos;
            break;
          }
        default:
          pos++;
      }
    }
    return spanText;
  }

  /**
   * lineStart is this line's offset in the joined output; it is added to each recorded space so
   * insertedSpaces hold whole-text offsets.
   */
  private String justifyLine(Paint p, String line, int viewWidth, int lineStart) {
    if (line == null || line.length() == 0) {
      return "";
    }
    StringBuilder sb = new StringBuilder(line);
    // The CJK glyph width is taken as the widest character, so the first tempIndex characters of a
    // row are assumed to fit unmeasured. With a 300 px width and 20 px glyphs, tempIndex is 14.
    float sCjkCharWidth = p.measureText("中");
    float sSpaceWidth = p.measureText(" ");
    int tempIndex = (int) ((float) viewWidth / sCjkCharWidth) - 1;
    if (tempIndex > 0) {
      int checkFrom = 0;
      // Each step measures the row from checkFrom through i; at the first overflow, character i
      // starts the next row.
      for (int i = tempIndex; i < sb.length(); i++) {
        float measuredWidth = p.measureText(sb.substring(checkFrom, i + 1));
        if (measuredWidth > viewWidth - sSpaceWidth) { // Going over the view's width needs to be checked
          // Leftover width of the row without character i, later turned into a whole number of
          // spaces.
          float calculatedExtraWidth = viewWidth - sSpaceWidth - p.measureText(sb.substring(checkFrom, i));
          List insertIndices = new ArrayList();
          for (int j = checkFrom; j < i; j++) {
            char currentChar = sb.charAt(j);
            if (punctuationChars.contains(currentChar)) {
              insertIndices.add(j + 1);
            }
          }
          // Spaces are split over the punctuation gaps, each gap taking the remaining count
          // divided by the gaps left, so 5 spaces over 2 gaps give 2 then 3. With no punctuation
          // the leftover is not filled.
          int spacesToInsert = (int) (calculatedExtraWidth / sSpaceWidth);
          int spacesInserted = 0;
          if (insertIndices.size() > 0) {
            for (int j = 0; j < insertIndices.size(); j++) {
              if (spacesToInsert > 0) {
                int spacesPerIndex = spacesToInsert / (insertIndices.size() - j);
                for (int k = 0; k < spacesPerIndex; k++) {
                  // spacesInserted shifts each recorded gap past the spaces already added in this
                  // row.
                  int insertIndex = (int) insertIndices.get(j) + spacesInserted;
                  //记录插入的空格位置
                  sb.insert(insertIndex, spaceChar);
                  insertedSpaces.add(insertIndex + lineStart);
                  spacesInserted++;
                  spacesToInsert--;
                }
              }
            }
          }
          // A space always goes before the overflowing character, ending the row; the next row
          // starts after it and scanning resumes tempIndex characters on, as at the line start.
          int insertIndex = i + spacesInserted;
          //记录插入的空格位置
          sb.insert(insertIndex, spaceChar);
          insertedSpaces.add(insertIndex + lineStart);
          checkFrom = insertIndex + 1;
          i = insertIndex + tempIndex;

        }
      }
    } else {
      // A width under two CJK glyphs leaves tempIndex at zero or less, and the line comes back
      // empty.
      return "";
    }
    return sb.toString();
  }

  /**
   * Justifies each line of the given text.
   */
  private CharSequence justifyText(Paint p, String text, int viewWidth) {
    if (text == null || text.length() == 0) {
      return "";
    }
    // split drops trailing empty strings, so trailing newlines are lost.
    String[] lines = text.split("\\n");
    StringBuilder sb = new StringBuilder();
    for (String line : lines) {
      sb.append('\n');
      // Each line follows a newline, so sb.length() - 1 is the line's offset once the leading
      // newline is removed below; the first line gets 0.
      sb.append(justifyLine(p, line, viewWidth, sb.length() - 1));
    }
    if (sb.length() > 0) {
      sb.deleteCharAt(0);
    }
    return sb;
  }

  /**
   * Each replacement is one character for one, so the text length does not change.
   */
  public static String replacePunctuation(String originalText) {
    return originalText.replace('，', ',').replace('。', '.')
        .replace('【', '[').replace('】', ']')
        .replace('？', '?').replace('！', '!')
        .replace('（', '(').replace('）', ')')
        .replace('“', '"').replace('”', '"');
  }

  public CharSequence getRealText() {
    return realText;
  }

  @Override
  public boolean onTextContextMenuItem(int id) {
    // Copy is consumed here, even when unfocused. A failed reflective call is printed; when the
    // trimmed copy was not made, it falls back to the default copy.
    if (id == android.R.id.copy) {
      if (isFocused()) {
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();

        // Selection offsets can be -1 when nothing is selected, hence the clamp to zero; min and
        // max also cover a selection made backwards.
        int min = Math.max(0, Math.min(selStart, selEnd));
        int max = Math.max(0, Math.max(selStart, selEnd));
        boolean copied = false;
        try {
          // TextView's hidden methods, reached by reflection
          Class tvClass = TextView.class;
          // getTransformedText returns the shown characters between the offsets, inserted spaces
          // included, which copyTrimmedText then strips.
          Method getTransformedText = tvClass.getDeclaredMethod("getTransformedText", int.class, int.class);
          getTransformedText.setAccessible(true);
          copyTrimmedText(((CharSequence) getTransformedText.invoke(this, min, max)).toString());
          copied = true;
          //结束action模式
          Method stopTextActionMode = tvClass.getDeclaredMethod("stopTextActionMode");
          stopTextActionMode.setAccessible(true);
          stopTextActionMode.invoke(this);
        } catch (Exception e) {
          e.printStackTrace();
          if (!copied) return super.onTextContextMenuItem(id);
        }
      }
      return true;
    }
    return super.onTextContextMenuItem(id);
  }

  public interface NewsContentCallback {
    void onNewsContentCallbale(String text);
  }

  public interface SpannableFinishListener {
    void onFinishSpannable();
  }

  NewsContentCallback newsCallback;

  public void setNewsContentCallBack(NewsContentCallback callback) {
    newsCallback = callback;
  }

  public void setPunctuationConvert(boolean enabled) {
    punctuationConvert = enabled;
  }

  /**
   * Only lang "EN" selects English mode. Only the first listener is called, and it is posted after
   * the text message, so it runs once setText has run.
   */
  public void setSpannableString(String text, String lang, final SpannableFinishListener... listeners) {
    if (lang.equals("EN")) {
      englishMode = true;
    } else {
      englishMode = false;
    }
    new Thread() {
      @Override
      public void run() {
        if (!getEnglishMode(NewsTextView.this)) {
          NewsTextView.updateText(NewsTextView.this, false, text);
        } else {
          // Locked like refreshText so a copy never pairs the raw text with stale space offsets.
          synchronized (NewsTextView.this) {
            formattedText = text;
            insertedSpaces.clear();
          }
        }
        // If refreshText returned early, formattedText keeps its previous value, and that value is
        // spanned and shown.
        if (!"".equals(formattedText) && formattedText != null) {
          Message msg = getHandler(NewsTextView.this).obtainMessage();
          // Span building runs on this worker thread, and matchStockCode writes stockCode while it
          // runs.
          msg.obj = NewsTextView.createSpannable(NewsTextView.this, formattedText.toString());
          getHandler(NewsTextView.this).sendMessage(msg);
          if (listeners != null && listeners.length > 0) {
            getHandler(NewsTextView.this).post(new Runnable() {
              @Override
              public void run() {
                listeners[0].onFinishSpannable();
              }
            });
          }
        }
      }
    }.start();
  }

  /**
   * Holds the resolved code, such as "SH.600000" or "00700", and passes it to the news callback on
   * click; NewsLinkMovementMethod drives the pressed flag.
   */
  private class NewsClickableSpan extends ClickableSpan {
    private int pressedTextColor = Color.GREEN;
    private int pressedBgColor = Color.GRAY;
    private boolean pressed;
    String text;

    public NewsClickableSpan(String str) {
      text = str;
    }

    @Override
    public void onClick(View widget) {
      if (newsCallback != null) {
        newsCallback.onNewsContentCallbale(text);
      }
    }

    public void setPressed(boolean isSelected) {
      pressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      // Pressed links draw green on gray; otherwise they use the paint's link color on a
      // transparent background, never underlined.
      ds.setColor(pressed ? pressedTextColor : ds.linkColor);
      ds.bgColor = pressed ? pressedBgColor : Color.TRANSPARENT;
      ds.setUnderlineText(false);
    }
  }

  static boolean getEnglishMode(NewsTextView newsTextView) {
    return newsTextView.englishMode;
  }

  static Handler getHandler(NewsTextView newsTextView) {
    return newsTextView.handler;
  }

  static CharSequence getFormattedText(NewsTextView newsTextView) {
    return newsTextView.formattedText;
  }

  static void setFormattedText(NewsTextView newsTextView, CharSequence text) {
    newsTextView.formattedText = text;
  }

  static SpannableString createSpannable(NewsTextView newsTextView, String text) {
    return newsTextView.applyNewsLinks(text);
  }

  static void updateText(NewsTextView newsTextView, boolean suspend, String text) {
    newsTextView.refreshText(suspend, text);
  }

  private synchronized void refreshText(boolean suspend, String text) {
    // realText is stored before the checks, so getRealText reports the latest text even when
    // nothing gets justified.
    realText = text;
    if (updateSuspended || TextUtils.isEmpty(realText) || getVisibility() != View.VISIBLE) {
      return;
    }
    insertedSpaces.clear();
    if (punctuationConvert) {
      realText = replacePunctuation(realText.toString());
    }
    int viewWidth = getWidth();
    if (viewWidth == 0) {
      // Not laid out yet: the text is shown as it is, so no earlier article's text stays.
      formattedText = realText;
      return;
    }
    // The first justification subtracts a further space width from the padded content width; later
    // calls do not.
    if (!spaceMeasured) {
      int spaceWidth = (int) getPaint().measureText(" ");
      formattedText = justifyText(getPaint(), realText.toString(), viewWidth - getPaddingLeft() - getPaddingRight() - spaceWidth);
      spaceMeasured = true;
    } else {
      formattedText = justifyText(getPaint(), realText.toString(), viewWidth - getPaddingLeft() - getPaddingRight());
    }
  }

  class NewsLinkMovementMethod extends LinkMovementMethod {
    private NewsClickableSpan activeSpan;

    /**
     * Touch coordinates move into layout space by removing total padding and adding scroll, then
     * map to a line and character offset; the first span covering that offset is returned, or
     * null.
     */
    NewsClickableSpan findSpanAt(TextView widget, Spannable spannable, MotionEvent ev) {
      int x = (int) ev.getX();
      int y = (int) ev.getY();
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();
      x += widget.getScrollX();
      y += widget.getScrollY();
      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);
      NewsClickableSpan[] spans = spannable.getSpans(off, off, NewsClickableSpan.class);
      if (spans.length > 0) {
        return spans[0];
      }
      return null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
      // Down presses the span under the finger and selects its range as a highlight.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        activeSpan = findSpanAt(widget, buffer, event);
        if (activeSpan != null) {
          activeSpan.setPressed(true);
          Selection.setSelection(buffer, buffer.getSpanStart(activeSpan), buffer.getSpanEnd(activeSpan));
        }
      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        NewsClickableSpan span = findSpanAt(widget, buffer, event);
        // Moving off the pressed span releases it and clears the highlight; with activeSpan now
        // null, the following up event clicks nothing.
        if (activeSpan != null) {
          if (span != activeSpan) {
            activeSpan.setPressed(false);
            activeSpan = null;
            Selection.removeSelection(buffer);
          }
        }
      } else {
        // Only a span still pressed reaches LinkMovementMethod, which on up clicks the span under
        // the finger.
        if (activeSpan != null) {
          activeSpan.setPressed(false);
          super.onTouchEvent(widget, buffer, event);
        }
        activeSpan = null;
        Selection.removeSelection(buffer);
      }
      // Every touch is consumed, link or not.
      return true;
    }
  }
}
